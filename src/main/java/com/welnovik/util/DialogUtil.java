package com.welnovik.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Process-wide singleton; the first Context passed to getInstance is kept for the life of the
 * process.
 */
public class DialogUtil {
    private ProgressDialog progressDialog;

    private DialogUtil(Context context) {
        progressDialog = new ProgressDialog(context);
    }

    private static DialogUtil dialogUtil;

    public static synchronized DialogUtil getInstance(Context context) {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil(context);
        }
        return dialogUtil;
    }

    /**
     *关闭dialog
     */
    public  void dismissDialog() {
           progressDialog.dismiss();
    }

    /**
     * 配置进度dialog
     */
    public void showDialog(Context context,String string) {
        // Each call replaces the dialog with one bound to the given context; the one it replaces
        // is closed first, since dismissDialog only reaches the most recent one.
        progressDialog.dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(string);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
