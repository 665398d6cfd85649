package com.obdevo.tv.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.obdevo.tv.business.appstore.AppItem;

import java.util.List;

// PLACEHOLDER signatures: to be written in full.
public class ChooserDialog extends Dialog {
    public ChooserDialog(Activity activity, List<AppItem> apps, Intent intent) { super(activity); }
}
