package com.mibetia.evaptor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
