package com.zenlavex.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
