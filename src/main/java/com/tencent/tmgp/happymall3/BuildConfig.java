package com.tencent.tmgp.happymall3;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
