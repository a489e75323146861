/*
 * Keeps one ProgressDialog per instance: show sets the message and displays it, hide dismisses it,
 * and the same instance can be shown again.
 */
package com.welnovik.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog of one screen.
 */
public class ProgressDialogUtil {
    private final ProgressDialog dialog;

    public ProgressDialogUtil(Context context) {
        dialog = new ProgressDialog(context);
        // A tap outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
