/*
 * Holds global feature switches as static, non-final fields, so any class can read them and code
 * can turn one off at run time; readers see whatever value is current when they read it.
 */
package com.obdevo.tv;

/**
 * Feature switches read by the screens, receivers and services. Every feature is on.
 */
public class AppConfig {
    public static boolean appStoreEnabled = true;
    public static boolean cleanOnStart = true;
    public static boolean enableMountDialog = true;
    public static boolean enableNetworkScan = true;
    public static boolean proEnabled = true;
    public static boolean pushEnabled = true;
    public static boolean silentInstallEnabled = true;
    public static boolean splashEnabled = true;
    public static boolean uninstallEnabled = true;
    public static boolean weixinEnabled = true;
}
