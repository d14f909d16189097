package com.torravan.reminder;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
