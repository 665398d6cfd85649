/*
 * Chooses the icon for a file list row and, where a thumbnail file exists, loads it through
 * ImageDisplayHelper. A static table maps lower-case extensions to specific drawables. Extensions
 * missing from it fall back through FileTypes to a generic video, music or picture icon, then to a
 * default. showIcon starts from the plain icon each time, then either shows an APK thumbnail in
 * the second view or draws a picture thumbnail into the icon view. Visibility changes go through
 * setVisibilityIfChanged, so views whose state already matches are not touched.
 */
package com.obdevo.tv.business.browse;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.obdevo.clean.R;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.ImageDisplayHelper;
import com.obdevo.tv.business.browse.category.CategoryInfo;
import com.obdevo.tv.business.browse.category.FileTypes;

import java.io.File;
import java.util.HashMap;

public class FileIconHelper {
    /**
     * Filled once in the static block; the keys are lower case, so lookups in iconFor ignore case.
     */
    private static HashMap<String, Integer> sIconMap = new HashMap<String, Integer>();
    static {
        // 音频类型
        putIcons(new String[] { "mp3" }, R.drawable.file_icon_mp3);
        putIcons(new String[] { "wma" }, R.drawable.file_icon_wma);
        putIcons(new String[] { "wav" }, R.drawable.file_icon_wav);
        putIcons(new String[] { "mid" }, R.drawable.file_icon_mid);
        putIcons(new String[] { "aac" }, R.drawable.file_icon_aac);

        // 视频类型
        putIcons(new String[] { "avi" }, R.drawable.file_icon_avi);
        putIcons(new String[] { "flac" }, R.drawable.file_icon_flac);
        putIcons(new String[] { "flv" }, R.drawable.file_icon_flv);
        putIcons(new String[] { "mkv" }, R.drawable.file_icon_mkv);
        putIcons(new String[] { "mp4" }, R.drawable.file_icon_mp4);
        putIcons(new String[] { "rmvb" }, R.drawable.file_icon_rmvb);
        putIcons(new String[] { "wmw" }, R.drawable.file_icon_wmw);

        // 图片类型
        putIcons(new String[] { "gif" }, R.drawable.file_icon_gif);
        putIcons(new String[] { "jpg", "jpeg" }, R.drawable.file_icon_jpg);
        putIcons(new String[] { "png" }, R.drawable.file_icon_png);

        // 文档类型
        putIcons(new String[] { "txt", "log", "xml", "ini", "lrc" }, R.drawable.file_icon_txt);
        putIcons(new String[] { "xls", "xlsx" }, R.drawable.file_icon_excel);
        putIcons(new String[] { "ppt", "pptx" }, R.drawable.file_icon_ppt);
        putIcons(new String[] { "doc", "docx" }, R.drawable.file_icon_word);
        putIcons(new String[] { "pdf" }, R.drawable.file_icon_pdf);

        // 压缩文件
        putIcons(new String[] { "zip" }, R.drawable.file_icon_zip);
        putIcons(new String[] { "mtz" }, R.drawable.file_icon_theme);
        putIcons(new String[] { "rar" }, R.drawable.file_icon_rar);

        // 应用文件
        putIcons(new String[] { "apk" }, R.drawable.file_icon_apk);
    }

    /**
     * Several extensions can share one drawable, and a later put for the same extension replaces
     * the earlier one.
     */
    private static void putIcons(String[] exts, int resid) {
        if (exts != null) {
            for (String ext : exts) {
                sIconMap.put(ext.toLowerCase(), resid);
            }
        }
    }

    /**
     * Example: "JPEG" lowercases to "jpeg" and gets file_icon_jpg. An extension absent from the
     * map that FileTypes classes as audio gets file_icon_music, and one FileTypes does not know
     * gets file_icon_default. Table entries win over the category fallback.
     */
    private static int iconFor(String extension) {
        int iconResId = R.drawable.file_icon_default;
        final Integer iconRes = sIconMap.get(extension.toLowerCase());
        if (iconRes != null) {
            iconResId = iconRes.intValue();
        } else {
            final CategoryInfo category = FileTypes.getCategoryByExtension(extension);
            if (category != null) {
                if (FileTypes.isVideo(category.type)) {
                    iconResId = R.drawable.file_icon_video;
                } else if (FileTypes.isAudio(category.type)) {
                    iconResId = R.drawable.file_icon_music;
                } else if (FileTypes.isImage(category.type)) {
                    iconResId = R.drawable.file_icon_picture;
                }
            }
        }
        return iconResId;
    }

    /**
     * Uses the APK icon as the placeholder while loading, for an empty URI and on failure, and
     * caches decoded bitmaps in memory; the picture and video options follow the same pattern with
     * their own drawables.
     */
    private DisplayImageOptions apkOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
            .showImageForEmptyUri(R.drawable.file_icon_apk).showImageOnFail(R.drawable.file_icon_apk)
            .showImageOnLoading(R.drawable.file_icon_apk).cacheInMemory(true).build();

    private DisplayImageOptions pictureOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
            .showImageForEmptyUri(R.drawable.file_icon_picture).showImageOnFail(R.drawable.file_icon_picture)
            .showImageOnLoading(R.drawable.file_icon_picture).cacheInMemory(true)
            .build();

    private DisplayImageOptions videoOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
            .showImageForEmptyUri(R.drawable.file_icon_video).showImageOnFail(R.drawable.file_icon_video)
            .showImageOnLoading(R.drawable.file_icon_video).cacheInMemory(true).build();

    /**
     * Resets both views first, which matters for reused rows: a row that showed an APK thumbnail
     * goes back to the icon view. The category is looked up from the full path here, while the
     * icon comes from the extension alone.
     */
    public void showIcon(FileItem item, ImageView iconView, ImageView thumbView) {
        setVisibilityIfChanged(iconView, View.VISIBLE);
        setVisibilityIfChanged(thumbView, View.GONE);
        String path = item.filePath;
        String ext = FileUtils.getExtension(path);
        iconView.setImageResource(iconFor(ext));
        CategoryInfo category = FileTypes.getCategory(path);
        if (category != null) {
            if (FileTypes.isApk(category.type)) {
                showApkThumb(item, iconView, thumbView);
            } else if (FileTypes.isImage(category.type)) {
                showPictureThumb(item, iconView, thumbView, pictureOptions);
            } else if (FileTypes.isVideo(category.type)) {
            }
        }
    }

    /**
     * The APK thumbnail replaces the icon only when its file exists; it is then shown in thumbView
     * with iconView hidden, and otherwise the extension icon stays.
     */
    private void showApkThumb(FileItem item, ImageView iconView, ImageView thumbView) {
        if (fileExists(item.thumbPath)) {
            setVisibilityIfChanged(thumbView, View.VISIBLE);
            setVisibilityIfChanged(iconView, View.GONE);
            ImageDisplayHelper.display(item.thumbPath, thumbView, apkOptions);
        }

    }

    /**
     * Pictures draw their thumbnail into iconView itself and keep thumbView hidden; if the
     * thumbnail file is missing, the extension icon set earlier stays.
     */
    private void showPictureThumb(FileItem item, ImageView iconView, ImageView thumbView, DisplayImageOptions options) {
        if (fileExists(item.thumbPath)) {
            setVisibilityIfChanged(iconView, View.VISIBLE);
            setVisibilityIfChanged(thumbView, View.GONE);
            ImageDisplayHelper.display(item.thumbPath, iconView, options);
        }
    }

    /**
     * A null view is ignored.
     */
    public void setVisibilityIfChanged(View view, int visibility) {
        if (view != null && visibility != view.getVisibility()) {
            view.setVisibility(visibility);
        }
    }

    /**
     * A null or empty path counts as missing without touching the file system.
     */
    private boolean fileExists(String filePath) {
        return TextUtils.isEmpty(filePath) ? false : new File(filePath).exists();
    }
}
