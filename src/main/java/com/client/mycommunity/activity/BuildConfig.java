package com.client.mycommunity.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
