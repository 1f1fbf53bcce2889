// Injected by brweb into each film page: starts the page's video, so that its address loads and
// the screen catches it. When the player has not made its <video> yet, its play button is tapped.
(function () {
    var tries = 0;
    function start() {
        var video = document.querySelector('video');
        if (video) {
            video.muted = true;
            var playing = video.play();
            if (playing && playing.catch) {
                playing.catch(function () {});
            }
            return;
        }
        var button = document.querySelector('.vjs-big-play-button, .jw-icon-display, .play-button, [aria-label="Play"]');
        if (button) {
            button.click();
        }
        if (++tries < 10) {
            setTimeout(start, 1000);
        }
    }
    start();
})();
