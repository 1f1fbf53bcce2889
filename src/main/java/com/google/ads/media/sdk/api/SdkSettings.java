package com.google.ads.media.sdk.api;

/** Settings of the ad SDK that travel with an ads request. */
public class SdkSettings {
}
