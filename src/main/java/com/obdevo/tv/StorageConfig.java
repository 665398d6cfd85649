package com.obdevo.tv;

public class StorageConfig {
	public static Integer flagOn = 1;
	public static Integer flagOff = 0;
	public static CategoryType currentCategory;
	static {
		AppFlags.qipoEnabled = false;
		currentCategory = CategoryType.CLEAN;
		AppFlags.debugMode = false;
		AppFlags.releaseMode = true;

		AppFlags.logEnabled = false;
		AppFlags.qipoEnabled = false;
		AppFlags.slowQueryEnabled = false;
	}

    public static final String hiddenRootDir; // path of hidden root directory
    public static final String thumbnailHiddenDir; // path of hidden thumbnail directory
    public static final String rootDir; // path of root directory
    public static final String thumbnailDir; // path of thumbnail directory
    public static final String thumbnailFilesDir; // path of thumbnail files directory
    public static final String downloadDir;
    public static final String smbTag; // smb type tag
    public static final String essentialTag; // essential type tag

    static {
        // With CLEAN, hiddenRootDir is "/.xbfile_clean", rootDir is "/xbfile_clean",
        // thumbnailFilesDir is "/files/xbfile_clean/thumbnails" and downloadDir is
        // "/xbfile_clean/down".
        hiddenRootDir = "/." + currentCategory.getTag();
        thumbnailHiddenDir = hiddenRootDir + "/.thumbnails";
        rootDir = "/" + currentCategory.getTag();
        thumbnailDir = rootDir + "/thumbnails";
        thumbnailFilesDir = "/files" + thumbnailDir;
        downloadDir = rootDir + "/down";
        essentialTag = "ess";
        smbTag = "smb";
    }
}
