/*
 * Groups the fixed labels, under the Enter enum, that other code can attach to analytics events.
 */
package com.obdevo.tv.umeng;

/**
 * Labels of the analytics events.
 */
public class UmengDef {
    public enum Enter {
        ClearRelateHome, EssentialHome, Setting, WUKongHome
    }
}
