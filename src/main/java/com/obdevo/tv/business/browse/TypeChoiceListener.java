package com.obdevo.tv.business.browse;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class TypeChoiceListener implements DialogInterface.OnClickListener {

    final Context context;
    final String path;

    TypeChoiceListener(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String mime;
        switch (which) {
            case 0:
                mime = "text/plain";
                break;
            case 1:
                mime = "audio/*";
                break;
            case 2:
                mime = "video/*";
                break;
            case 3:
                mime = "image/*";
                break;
            default:
                mime = "*/*";
        }

        // The cast requires the dialog to have been built with an Activity context.
        FileOpener.tryOpenWithApp((Activity) context, path, mime);
    }
}
