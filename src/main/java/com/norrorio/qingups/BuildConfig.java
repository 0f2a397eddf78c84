package com.norrorio.qingups;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
