/*
 * Maps file extensions to a CategoryInfo and type numbers to mime types; both maps are built once
 * in the static block. Lookups lower-case the extension first. The is* checks classify a type by
 * its numeric range: images 10 to 19, audio 20 to 39, video 40 and up, and apk exactly 1.
 */
package com.obdevo.tv.business.browse.category;

import com.obdevo.tv.util.FileUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * The file types the scanner and the lists know, found by extension. Images, audio and video
 * each take a range of type numbers.
 */
public class FileTypes {
    public static final int APK = 1;

    public static final int PNG = 10;
    public static final int JPG = 11;
    public static final int GIF = 12;
    public static final int BMP = 13;
    public static final int WEBP = 14;

    public static final int MP3 = 20;
    public static final int WMA = 21;
    public static final int WAV = 22;
    public static final int MID = 23;
    public static final int AAC = 24;
    public static final int FLAC = 25;
    public static final int OGG = 26;
    public static final int M4A = 27;
    public static final int APE = 28;

    public static final int MP4 = 40;
    public static final int AVI = 41;
    public static final int MKV = 42;
    public static final int FLV = 43;
    public static final int RMVB = 44;
    public static final int WMV = 45;
    public static final int MOV = 46;
    public static final int TS = 47;
    public static final int THREE_GP = 48;
    public static final int MPG = 49;

    /**
     * Each extension gets its own CategoryInfo. Extensions of one type, such as jpg and jpeg, map
     * to the same type and mime.
     */
    private static final HashMap<String, CategoryInfo> sByExtension = new HashMap<String, CategoryInfo>();
    /**
     * Each type has one mime, so getMimeType(JPG) gives image/jpeg whichever extension was seen.
     */
    private static final HashMap<Integer, String> sMimes = new HashMap<Integer, String>();

    static {
        add(APK, "application/vnd.android.package-archive", "apk");
        add(PNG, "image/png", "png");
        add(JPG, "image/jpeg", "jpg", "jpeg");
        add(GIF, "image/gif", "gif");
        add(BMP, "image/bmp", "bmp");
        add(WEBP, "image/webp", "webp");
        add(MP3, "audio/mpeg", "mp3");
        add(WMA, "audio/x-ms-wma", "wma");
        add(WAV, "audio/x-wav", "wav");
        add(MID, "audio/midi", "mid", "midi");
        add(AAC, "audio/aac", "aac");
        add(FLAC, "audio/flac", "flac");
        add(OGG, "audio/ogg", "ogg");
        add(M4A, "audio/mp4", "m4a");
        add(APE, "audio/ape", "ape");
        add(MP4, "video/mp4", "mp4", "m4v");
        add(AVI, "video/x-msvideo", "avi");
        add(MKV, "video/x-matroska", "mkv");
        add(FLV, "video/x-flv", "flv");
        add(RMVB, "video/vnd.rn-realvideo", "rmvb", "rm");
        add(WMV, "video/x-ms-wmv", "wmv");
        add(MOV, "video/quicktime", "mov");
        add(TS, "video/mp2t", "ts");
        add(THREE_GP, "video/3gpp", "3gp");
        add(MPG, "video/mpeg", "mpg", "mpeg");
    }

    /**
     * Adding an extension a second time would replace its earlier entry; the static block lists
     * every extension once.
     */
    private static void add(int type, String mime, String... extensions) {
        sMimes.put(type, mime);
        for (String ext : extensions) {
            sByExtension.put(ext, new CategoryInfo(type, mime));
        }
    }

    public static CategoryInfo getCategory(String path) {
        return getCategoryByExtension(FileUtils.getExtension(path));
    }

    public static CategoryInfo getCategoryByExtension(String ext) {
        // Locale.US keeps the lower-casing free of locale-specific rules, so JPG and Jpg both find
        // jpg. An unknown extension gives null, which addFile treats as no category.
        return sByExtension.get(ext.toLowerCase(Locale.US));
    }

    public static String getMimeType(int type) {
        return sMimes.get(type);
    }

    public static boolean isApk(int type) {
        return type == APK;
    }

    public static boolean isImage(int type) {
        // MP3 is the upper bound, so a new image type has to stay below 20.
        return type >= PNG && type < MP3;
    }

    public static boolean isAudio(int type) {
        return type >= MP3 && type < MP4;
    }

    public static boolean isVideo(int type) {
        // There is no upper bound: every type from 40 up counts as video.
        return type >= MP4;
    }

    /**
     * Types whose thumbnail comes from the file's content: an apk's icon or a video frame.
     */
    public static boolean hasPreview(int type) {
        return isApk(type) || isVideo(type);
    }
}
