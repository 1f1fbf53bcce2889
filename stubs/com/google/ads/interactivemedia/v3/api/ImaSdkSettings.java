// Stand-in for the IMA SDK's ImaSdkSettings (not served here): an ad config holds one for its loader.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    boolean autoPlayAdBreaks;

    /** Whether ad breaks play by themselves; the player turns it on for the loaders it makes. */
    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks) {
        this.autoPlayAdBreaks = autoPlayAdBreaks;
    }
}
