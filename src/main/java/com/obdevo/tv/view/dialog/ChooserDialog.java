/*
 * The grid's adapter holds the caller's apps list, so a clicked position indexes the same list. A
 * pick first stores a RelateInfoBean and then starts that app's component with the original
 * intent. A failure in either step is logged and not rethrown.
 */
package com.obdevo.tv.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdevo.clean.R;
import com.obdevo.tv.bean.app.RelateInfoBean;
import com.obdevo.tv.business.appstore.AppItem;
import com.obdevo.tv.business.browse.FileOpener;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.view.adapter.UninstallAdapter;

import java.util.List;

/**
 * Lets the user pick the app that opens the intent. The pick is launched and remembered for the
 * intent's mime type and URI scheme, so that files of that type open in it from then on.
 */
public class ChooserDialog extends Dialog {

    public ChooserDialog(final Activity activity, final List<AppItem> apps, final Intent intent) {
        super(activity);
        setTitle(R.string.store_choose_app);
        GridView grid = new GridView(activity);
        // Apps are laid out in four columns.
        grid.setNumColumns(4);
        UninstallAdapter adapter = new UninstallAdapter(activity);
        adapter.setApps(apps);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppItem app = apps.get(position);
                // The dialog is dismissed before the app is started.
                dismiss();
                try {
                    RelateInfoBean relate = new RelateInfoBean();
                    relate.setPackageName(app.packageName);
                    relate.setClassName(app.className);
                    // The record keys on the intent's type and scheme, so one pick covers every
                    // intent with that pair.
                    relate.setMime(intent.getType());
                    relate.setScheme(intent.getScheme());
                    // The record is saved before launching, so if saving throws, the app is not
                    // started.
                    CommonDatabase.getInstance().getDao(RelateInfoBean.class).create(relate);
                    // The saved pick is used to start this app's component with the original
                    // intent.
                    FileOpener.startComponent(activity, intent, app.packageName, app.className);
                } catch (Exception e) {
                    // Any failure while saving or launching is only logged, and the dialog is
                    // already closed.
                    ErrorLogger.log(e);
                }
            }
        });
        setContentView(grid);
    }
}
