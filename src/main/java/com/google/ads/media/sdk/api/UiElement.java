package com.google.ads.media.sdk.api;

/** A piece of the ad's own user interface shown over it. */
public enum UiElement {
}
