/*
 * Each flag reads false, Java's default for a boolean field, until StorageConfig assigns it.
 */
package com.obdevo.tv;

/**
 * Build flags that StorageConfig sets when it loads.
 */
public class AppFlags {
    public static boolean qipoEnabled;
    public static boolean debugMode;
    public static boolean releaseMode;
    public static boolean logEnabled;
    public static boolean slowQueryEnabled;
}
