// Stand-in for the web player's Promise polyfill: the WebViews the SDK runs in have Promise.
