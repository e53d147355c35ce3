package com.telretec.myhouse;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
