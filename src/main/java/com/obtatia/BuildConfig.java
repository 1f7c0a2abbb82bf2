package com.obtatia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
