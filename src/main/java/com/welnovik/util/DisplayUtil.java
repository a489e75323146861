package com.welnovik.util;

import android.content.Context;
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
}
