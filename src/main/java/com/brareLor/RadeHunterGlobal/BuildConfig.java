package com.brareLor.RadeHunterGlobal;

/** Automatically generated file. Do not modify! */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
