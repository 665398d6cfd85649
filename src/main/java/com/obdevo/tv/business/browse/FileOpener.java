/*
 * Static entry points for opening a file from the browser. openFile derives a MIME type from the
 * extension. APKs go to the installer, silently when the config allows and the device supports it.
 * Other known types go to tryOpenWithApp, and unknown or wildcard types ask the user to choose a
 * type. tryOpenWithApp builds a VIEW intent and looks up a stored app association for the MIME
 * type and URI scheme. It then launches that component or queries installed activities for
 * AppChooserCallback, and the dialog listeners call it again with the type the user picked.
 */
package com.obdevo.tv.business.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obdevo.clean.R;
import com.obdevo.tv.AppConfig;
import com.obdevo.tv.util.Analytics;
import com.obdevo.tv.util.DeviceUtils;
import com.obdevo.tv.util.FileUtils;
import com.obdevo.tv.util.Prefs;
import com.obdevo.tv.util.Toast2;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.appstore.CleanManager;
import com.obdevo.tv.business.browse.category.CategoryInfo;
import com.obdevo.tv.business.browse.category.FileTypes;
import com.obdevo.tv.business.smb.SmbProvider;
import com.obdevo.tv.database.CommonDatabase;

import java.io.File;
import java.util.List;

public class FileOpener {

    public static void openFile(Activity context, String path) {
        // getMimeType returns null for a path without an extension, which leads to the last
        // branch.
        String mime = getMimeType(path);
        if (FileTypes.getMimeType(FileTypes.APK).equals(mime)) {
            installApk(path);
        } else if (!TextUtils.isEmpty(mime) && !TextUtils.equals(mime, "*/*")) {
            // tryOpenWithApp returns false only when something threw, and in that case the user
            // picks a type instead.
            if (!tryOpenWithApp(context, path, mime)) {
                showTypeDialog(context, path);
            }
        } else {
            showTypeDialog(context, path);
        }
    }

    public static void installApk(String path) {
        // A silent install needs both the config flag and device support. Its outcome arrives
        // later through SilentInstallCallback, which falls back to the normal installer.
        boolean silent = AppConfig.silentInstallEnabled && DeviceUtils.canInstallSilently();
        if (silent) {
            Toast2.show(R.string.tip_install_silent);
            Analytics.trackEvent("install", "apk", "SILENT");
            CleanManager.getInstance().installSilently(path, new SilentInstallCallback(path));
        } else {
            Analytics.trackEvent("install", "apk", "NORMAL");
            CleanManager.getInstance().install(path);
        }
    }

    /**
     * Returns true once a launch or an activity query has started, and false only if an exception
     * was thrown. True does not mean an app exists: with no matches, AppChooserCallback still
     * shows the type dialog.
     */
    static boolean tryOpenWithApp(Activity context, String path, String mime) {
        boolean suc = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            // smb paths are handed on as a stream URL; path stays, so the type dialog streams again.
            if (path.startsWith("smb://")) {
                intent.setDataAndType(Uri.parse(SmbProvider.toStreamUrl(path)), mime);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), mime);
            }

            Dao<RelateInfoBean, Integer> dao = CommonDatabase.getInstance().getDao(RelateInfoBean.class);
            QueryBuilder<RelateInfoBean, Integer> query = dao.queryBuilder();
            // Rows must match both the MIME type and the scheme, so a stream URL and a file URI of
            // the same type can map to different apps. The first matching row wins.
            query.where().eq("MIME", mime).and().eq("SCHEME", intent.getScheme());
            List<RelateInfoBean> list = dao.query(query.prepare());
            if (list == null || list.size() == 0) {
                openWithChooser(context, path, intent);
            } else {
                RelateInfoBean info = list.get(0);
                startComponent(context, intent, info.getPackageName(), info.getClassName());
            }
            suc = true;
        } catch (Exception e) {
        }
        return suc;
    }

    /**
     * Sets an explicit component, then adjusts the intent by MIME prefix. Audio and video get
     * FLAG_ACTIVITY_CLEAR_TOP with oneshot and configchange set to 0. Text gets
     * FLAG_ACTIVITY_NEW_TASK. Images get CLEAR_TOP with configchange set to 0. Because getType is
     * dereferenced, the intent must carry a type, as the intents built in tryOpenWithApp do.
     */
    public static void startComponent(Activity context, Intent intent, String pack, String cls) {
        intent.setComponent(new ComponentName(pack, cls));
        String type = intent.getType();
        if (type.startsWith("audio/") || type.startsWith("video/")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
        } else if (type.startsWith("text/")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (type.startsWith("image/")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("configchange", 0);
        }
        context.startActivity(intent);
    }

    private static void openWithChooser(Activity activity, String path, Intent intent) {
        // The activity query hands its result to AppChooserCallback together with this intent and
        // path, which are used for the launch or for the type-dialog fallback.
        CleanManager.getInstance().queryActivities(new AppChooserCallback(activity, path, intent), intent);
    }

    /**
     * 音频/视频先尝试用关联应用打开，其他已知类型直接执行 runnable，未知类型弹出选择框
     */
    public static void openFileOrChoose(Activity context, String path, Runnable runnable) {
        CategoryInfo cat = FileTypes.getCategory(path);
        if (cat != null) {
            // Recognized files that are not audio or video run the runnable without trying an
            // external app.
            if (!FileTypes.isVideo(cat.type) && !FileTypes.isAudio(cat.type)) {
                runnable.run();
            } else {
                Prefs.put("s_open_file_path", path);
                String mime = mimeOf(cat);
                if (!tryOpenWithApp(context, path, mime)) {
                    showOpenDialog(context, path, runnable);
                }
            }
        } else {
            showOpenDialog(context, path, runnable);
        }
    }

    private static void showOpenDialog(Activity context, String path, Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_select_type);
        String[] items = new String[3];
        items[0] = context.getString(R.string.dialog_type_down);
        items[1] = context.getString(R.string.dialog_type_audio);
        items[2] = context.getString(R.string.dialog_type_video);
        builder.setItems(items, new OpenChoiceListener(runnable, context, path));
        builder.show();
    }

    /**
     * Takes a Context, but TypeChoiceListener casts it to Activity, so callers must pass an
     * Activity.
     */
    static void showTypeDialog(Context context, String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_select_type);

        String[] items = new String[4];
        items[0] = context.getString(R.string.dialog_type_text);
        items[1] = context.getString(R.string.dialog_type_audio);
        items[2] = context.getString(R.string.dialog_type_video);
        items[3] = context.getString(R.string.dialog_type_image);
        builder.setItems(items, new TypeChoiceListener(context, path));
        builder.show();
    }

    private static String getMimeType(String path) {
        String ext = FileUtils.getExtension(path);
        String mime = null;
        if (!TextUtils.isEmpty(ext)) {
            CategoryInfo cat = FileTypes.getCategoryByExtension(ext);
            mime = mimeOf(cat);
            if (TextUtils.isEmpty(mime)) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
        }
        return mime;
    }

    /**
     * Collapses image, video and audio categories into wildcard types. Other categories keep their
     * own mime, and a null category gives null.
     */
    private static String mimeOf(CategoryInfo cat) {
        return cat == null ? null : (FileTypes.isImage(cat.type) ? "image/*" :
                (FileTypes.isVideo(cat.type) ? "video/*" :
                        (FileTypes.isAudio(cat.type) ? "audio/*" : cat.mime)));
    }

}
