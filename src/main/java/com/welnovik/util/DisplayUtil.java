package com.welnovik.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;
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
        // The dialog can be cancelled: back closes it without calling the listener.
        showSimpleDialog(context, title, message, true, listener);
    }

    public static void showSimpleDialog(Context context, String title, String message, boolean cancelable,
                                        DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setPositiveButton("确定", listener).show();
    }

    /**
     * Asks, then opens the dialler on the number.
     */
    public static void showCallDialog(final Context context, final String phone) {
        new AlertDialog.Builder(context).setTitle("拨打电话").setMessage(phone)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills in the dialler and places no call itself.
                        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /** Asks, then dials the company's service line. */
    public static void CallWanBaoE(Activity activity) {
        showCallDialog(activity, ConstantKey.COMPANY_PHONE);
    }

    /** A distance in metres as "850m" or "3.2km". */
    public static String formartDistance(float metres) {
        // Distances under 1000 m are rounded to whole metres, so 849.6 gives "850m".
        if (metres < 1000) {
            return Math.round(metres) + "m";
        }
        // Locale.US keeps '.' as the decimal separator on any device locale. 3240 gives "3.2km"
        // and 3250 gives "3.3km", because the formatter rounds half up.
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }

    /** An amount with two decimals. */
    public static String formartFloat2f(double value) {
        // For example, 1234.5 gives "1234.50", with no grouping separators.
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * An amount in 万 (ten thousands) with the given decimals, which are dropped when they are all
     * zero and ConstantKey.wantNoDecimal is set; zero gives ConstantKey.getZeroStr().
     */
    public static String formartToMillon(double value, int digits) {
        // Only an exact zero, either 0.0 or -0.0, takes this branch. 0.001 still goes on to the
        // division.
        if (value == 0) {
            return ConstantKey.getZeroStr();
        }
        // 125000 with 2 digits gives "12.50", and 120000 gives "12.00". With 0 digits, 125000
        // gives "13".
        String text = String.format(Locale.US, "%." + digits + "f", value / 10000);
        // Only fractions made of zeros match, with an optional minus: "-3.00" becomes "-3" and
        // "12.50" stays as it is. A result with 0 digits has no '.', so it never matches.
        if (ConstantKey.wantNoDecimal && text.matches("-?\\d+\\.0+")) {
            text = text.substring(0, text.indexOf('.'));
        }
        return text + "万";
    }

    /** A question with 确定 (the listener) and 取消 (closes it). */
    public static void showOkOrCancelDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null).show();
    }

    /** A message with two buttons, each with its own text and listener. */
    public static void showCustomTwoButtonDialog(Context context, String title, String message, String positiveText,
                                                 String negativeText, DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {
        // Either listener may be null; that button then only closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).show();
    }
}
