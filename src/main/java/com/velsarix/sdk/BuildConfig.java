package com.velsarix.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
