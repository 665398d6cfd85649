package com.obdevo.tv.view.dialog;

import android.app.Dialog;

import com.obdevo.tv.GlobalApplication;

// PLACEHOLDER: to be written in full.
public class MountDialog extends Dialog {
    public MountDialog(String rootPath) { super(GlobalApplication.appContext); }
}
