/*
 * Receives the apps that can handle a view intent and decides how to open the file. With no apps,
 * the user picks a type by hand. With exactly one app, that app is launched directly. With
 * several, a chooser dialog is shown and given the same intent.
 */
package com.obdevo.tv.business.browse;

import android.app.Activity;
import android.content.Intent;

import com.obdevo.tv.business.ResultCallback;
import com.obdevo.tv.business.appstore.AppItem;
import com.obdevo.tv.view.dialog.ChooserDialog;

import java.util.List;

final class AppChooserCallback implements ResultCallback<List<AppItem>> {

    final Activity activity;
    final String path;
    final Intent intent;

    AppChooserCallback(Activity activity, String path, Intent intent) {
        this.activity = activity;
        this.path = path;
        this.intent = intent;
    }

    @Override
    public void onResult(List<AppItem> result) {
        // A null result and an empty result are handled the same way. The type dialog then calls
        // tryOpenWithApp again with the MIME type the user picked.
        if (result == null || result.size() == 0) {
            FileOpener.showTypeDialog(activity, path);
            return;
        }

        if (result.size() == 1) {
            AppItem item = result.get(0);
            FileOpener.startComponent(activity, intent, item.packageName, item.className);
        } else {
            ChooserDialog dialog = new ChooserDialog(activity, result, intent);
            dialog.show();
        }

    }
}
