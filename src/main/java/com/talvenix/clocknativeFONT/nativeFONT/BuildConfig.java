package com.talvenix.clocknativeFONT.nativeFONT;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
