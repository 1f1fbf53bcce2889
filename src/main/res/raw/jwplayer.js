// Stand-in for the web player (the maker's engine is not rebuilt here). It defines only what the
// SDK's Java side calls: jwplayer(id) and the player it returns (setup, on, trigger, play, pause,
// setControls, getContainer, getState, getPlugin, getSafeRegion, setCues), jwplayer.events and the
// skin class on #container. Events reach the SDK through the handlers the SDK binds with on(),
// which pass them to WebPlayerEventHandler. Media is played by the provider in
// html5_provider_mobile.js. It checks no key and reports none.
(function (window, document) {
    var players = {};

    function jwplayer(id) {
        if (players[id]) {
            return players[id];
        }
        var handlers = {};
        var state = 'idle';
        var controls = true;
        var item = null;
        var player = {};

        function element(parent, className) {
            var el = document.createElement('div');
            el.className = className;
            parent.appendChild(el);
            return el;
        }

        function setState(newstate) {
            var oldstate = state;
            if (newstate === oldstate) {
                return;
            }
            state = newstate;
            player.trigger(newstate === 'playing' ? 'play' : newstate === 'paused' ? 'pause'
                    : newstate === 'buffering' ? 'buffer' : newstate, { oldstate: oldstate, newstate: newstate });
        }

        player.on = function (name, fn) {
            (handlers[name] = handlers[name] || []).push(fn);
            return player;
        };
        player.trigger = function (name, data) {
            var list = (handlers[name] || []).slice();
            for (var i = 0; i < list.length; i++) {
                list[i](data || {});
            }
            return player;
        };
        player.getContainer = function () {
            return document.getElementById(id);
        };
        player.getState = function () {
            return state;
        };
        player.getPlugin = function (name) {
            return null;
        };
        // The stand-in draws no ad cue marks.
        player.setCues = function (list) {
        };
        player.getSafeRegion = function () {
            var container = player.getContainer();
            var bar = container.querySelector('.jw-controlbar');
            return { x: 0, y: 0, width: container.clientWidth,
                height: container.clientHeight - (controls && bar ? bar.offsetHeight : 0) };
        };
        player.setControls = function (on) {
            controls = !!on;
            player.getContainer().querySelector('.jw-controlbar').style.visibility = controls ? '' : 'hidden';
            player.trigger('controls', { controls: controls });
        };
        player.setup = function (config) {
            var container = player.getContainer();
            var playlist = config.playlist && config.playlist.length ? config.playlist
                    : [{ file: config.file, sources: [{ file: config.file }] }];
            if (!playlist[0].file && !(playlist[0].sources && playlist[0].sources.length)) {
                player.trigger('setupError', { message: 'Error loading player: No playable sources found' });
                return player;
            }
            container.className = 'jw-skin-' + ((config.skin && config.skin.name) || 'seven')
                    + ' jw-stretch-' + (config.stretching || 'uniform');
            element(container, 'jw-preview');
            element(container, 'jw-captions');
            var bar = element(container, 'jw-controlbar');
            element(bar, 'jw-icon-cc');
            element(bar, 'jw-icon-fullscreen').onclick = function () {
                var fullscreen = !player.fullscreen;
                if (SDKRouter.setFullscreen(fullscreen)) {
                    player.fullscreen = fullscreen;
                    player.trigger('fullscreen', { fullscreen: fullscreen });
                }
            };
            container.onclick = function () {
                player.trigger('displayClick', {});
            };
            if (config.controls === false) {
                bar.style.visibility = 'hidden';
                controls = false;
            }
            item = playlist[0];
            item.file = item.file || item.sources[0].file;
            // Ready comes after the script that called setup, which binds the handlers.
            window.setTimeout(function () {
                player.trigger('ready', { setupTime: 0 });
                player.trigger('playlist', { playlist: playlist });
                player.trigger('playlistItem', { index: 0, item: item });
                jwplayer.provider.load(player, item);
                if (config.autostart) {
                    player.play(true);
                }
            }, 0);
            return player;
        };
        player.play = function (on) {
            if (on === false) {
                return player.pause(true);
            }
            if (item && state !== 'playing') {
                player.trigger('beforePlay', {});
                jwplayer.provider.play();
                setState('buffering');
            }
            return player;
        };
        player.pause = function (on) {
            if (on === false) {
                return player.play(true);
            }
            if (state === 'playing' || state === 'buffering') {
                jwplayer.provider.pause();
                setState('paused');
            }
            return player;
        };
        // Used by the provider for the states the native side reports.
        player.setState = setState;
        players[id] = player;
        return player;
    }

    jwplayer.events = {
        JWPLAYER_AD_ERROR: 'adError',
        JWPLAYER_AD_COMPLETE: 'adComplete',
        JWPLAYER_AD_CLICK: 'adClick',
        JWPLAYER_AD_SKIPPED: 'adSkipped',
        JWPLAYER_AD_IMPRESSION: 'adImpression',
        JWPLAYER_AD_PAUSE: 'adPause',
        JWPLAYER_AD_PLAY: 'adPlay'
    };
    window.jwplayer = jwplayer;
})(window, document);
