// Stand-in for the web player's mobile provider: it hands the media to the SDK's native player
// through SDKRouter, and defines triggerEvent(name, itemId, ...), by which the native side reports
// back; each report becomes the player's event. oldState is the state before the last change.
var oldState = 'idle';
(function (window) {
    var current = null;
    var itemId = null;
    var levels = [];

    function type(file) {
        var path = String(file).split('?')[0].toLowerCase();
        return /\.m3u8$/.test(path) ? 'hls' : /\.mpd$/.test(path) ? 'mpd' : /\.ism(\/manifest)?$/.test(path) ? 'ism'
                : path.substring(path.lastIndexOf('.') + 1);
    }

    jwplayer.provider = {
        load: function (player, item) {
            current = player;
            itemId = String(new Date().getTime());
            SDKRouter.load(itemId, item.file, type(item.file),
                    item.httpheaders ? JSON.stringify(item.httpheaders) : 'undefined', item.duration || -1);
        },
        play: function () {
            SDKRouter.play();
        },
        pause: function () {
            SDKRouter.pause();
        }
    };

    window.triggerEvent = function (name, id, a, b, c) {
        if (current === null || id !== itemId) {
            return;
        }
        if (name === 'stateChange') {
            var state = String(a).replace('states.', '').toLowerCase();
            oldState = current.getState();
            current.setState(state);
            if (state === 'complete') {
                current.trigger('playlistComplete', {});
            }
        } else if (name === 'itemLoaded') {
            current.trigger('firstFrame', { loadTime: 0 });
        } else if (name === 'seeked') {
            current.trigger('seeked', {});
        } else if (name === 'time') {
            current.trigger('time', { position: a, duration: b });
        } else if (name === 'qualityLevels') {
            levels = a;
            current.trigger('levels', { levels: a, currentQuality: b });
        } else if (name === 'audioTracks') {
            current.trigger('audioTracks', { tracks: a, currentTrack: b });
        } else if (name === 'visualQuality') {
            current.trigger('visualQuality', { mode: a, reason: c, label: levels[b] || {} });
        } else if (name === 'metadata') {
            current.trigger('meta', { meta: a });
        } else if (name === 'error') {
            current.setState('idle');
            current.trigger('error', { message: a, exceptionIdentifier: parseInt(b, 10) });
        }
    };
})(window);
