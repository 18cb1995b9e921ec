package com.velsatro.rh.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The anti-addiction dialog's "退出游戏" button: finishes the activity the dialog stands on and ends
 * the process.
 */
class ExitGameListener implements DialogInterface.OnClickListener {
    final GreenPlayDialogHandler handler;

    ExitGameListener(GreenPlayDialogHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (handler.helper.context instanceof Activity) {
            ((Activity) handler.helper.context).finish();
        }
        System.exit(0);
    }
}
