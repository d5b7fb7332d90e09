package com.zalmevik.yzbus;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
