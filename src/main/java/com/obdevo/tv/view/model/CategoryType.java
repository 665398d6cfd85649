/*
 * MountDialog stores the ordinal under "s_category", so new constants belong at the end.
 */
package com.obdevo.tv.view.model;

/**
 * The categories the screens open. The explorer lists Picture like Image and Music like Audio.
 */
public enum CategoryType {
    All, File, Apk, Video, Picture, Image, Audio, Music, More, Setting, Lan, Remote, WeiXin, Essential,
    Telecontroller, Related, Uninstall, Clear
}
