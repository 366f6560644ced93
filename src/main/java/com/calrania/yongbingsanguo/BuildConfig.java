package com.calrania.yongbingsanguo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
