// Stand-in for the web player's mobile workarounds: the page's player, playerInstance, bound to
// #container, and mk.mtp, the page's key hook. The stand-in has no key check: mk.mtp accepts no
// key and the page reports none (InitializationHandler.storeKeyInformation is never called), so
// the SDK keeps the setup waiting for the key.
var playerInstance = jwplayer('container');
var mk = {
    mtp: function (key) {
        return null;
    }
};
