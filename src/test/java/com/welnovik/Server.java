package com.welnovik;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one running stand-in server that server.url points at, and a wait for its replies.
 */
public final class Server {
    /**
     * Shared by every test in the JVM: started on first use only, so a test that stops it must
     * start it again itself.
     */
    private static StubServer server;

    /** The running stand-in, with its seed state loaded again. */
    public static StubServer fresh() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start();
            // Set once, before any screen reads server.url, so the app talks to this server.
            System.setProperty("server.url", server.url());
        }
        // Runs on every call so no test sees orders or calls left by another.
        server.reset();
        return server;
    }

    /** The message of the newest alert dialog, or null. */
    public static String dialogMessage() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // A dialog with no message gives the string "null", not null.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Calls a listener held in a private field of a view class, as a touch or scroll would. */
    public static Object listener(Object view, Class<?> owner, String field) throws Exception {
        // getDeclaredField sees only fields declared in owner itself, so owner must be the
        // declaring class, not a subclass of it.
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(view);
    }

    /** Waits until the list holds that many rows, then lets a late reply arrive and checks it still does. */
    public static void settles(android.widget.ListView list, int rows) throws Exception {
        // At most 200 rounds of 25 ms sleep plus looper idling, about 5 s of waiting.
        await(() -> list.getAdapter().getCount() == rows);
        // Leaves time for a reply still in flight, so one that lands late and adds rows fails the
        // check below.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertEquals(rows, list.getAdapter().getCount());
    }

    /** Runs the main looper until the condition holds. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(25);
        }
        // Reached only after all 200 rounds have passed without the condition holding.
        fail("timed out");
    }
}
