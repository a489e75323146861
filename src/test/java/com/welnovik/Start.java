/*
 * Drives the app from its launcher guide to whatever screen the guide's go button starts, then
 * dumps that screen for a reader. Server.fresh() resets the shared StubServer first, so the
 * screen's requests see seed data. The test builds the guide, moves to its last page and clicks
 * through, then rebuilds the started activity from the captured intent. It prints every visible
 * text or hint depth-first and renders the decor view into a PNG under target/.
 */
package com.welnovik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnovik.ui.guide.GuideActivity;
import com.welnovik.widget.ScrollableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: runs the stand-in server, launches the app's launcher, goes through the
 * guide to the screen it opens, prints that screen's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Server.fresh();
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ScrollableViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        guide.findViewById(R.id.iv_go).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        // The next screen is not hard-coded: its class is read from the captured intent, and
        // asSubclass throws ClassCastException if it is not an Activity.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(screen, next).setup().get();
        View root = home.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getSimpleName());
        print(root);
        // The bitmap takes the decor view's laid-out size from setup() under the configured screen
        // qualifiers; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no parent directories, so target/ must already exist or this
        // throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void print(View view) {
        // Returning here also skips the recursion below, so a hidden group hides its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still print what they
            // ask for; a view with neither prints nothing.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
