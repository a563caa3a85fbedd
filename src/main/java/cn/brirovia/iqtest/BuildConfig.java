package cn.brirovia.iqtest;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
