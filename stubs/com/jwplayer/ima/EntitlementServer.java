// Stand-in for the licence server that the ads entitlement check asks (not to be had here): it
// entitles no token, so ads stay off.
package com.jwplayer.ima;

final class EntitlementServer {
    private EntitlementServer() {
    }

    static boolean isEntitled(String token) {
        return false;
    }
}
