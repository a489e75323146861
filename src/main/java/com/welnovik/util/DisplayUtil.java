package com.welnovik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Display helpers.
 */
public class DisplayUtil {

    /**
     * Decodes a raw picture into a drawable.
     */
    public static Drawable rebuildRawPicture(Context context, int rawId) {
        return new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeStream(context.getResources().openRawResource(rawId)));
    }

    /**
     * A message with one 确定 button; a null listener just closes it.
     */
    public static void showSimpleDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", listener).show();
    }
}
