/*
 * Checks the first-run guide and the phone-and-password login on MainActivity, with setUp
 * reloading the StubServer's seed state before each test. The guide test drives the pager to its
 * last page and relies on the is_already_guide preference to skip the guide on a second launch.
 * The login tests fill both fields through login() and click, then poll with Server.await because
 * the reply arrives off the main thread.
 */
package com.welnovik.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.ui.guide.GuideActivity;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.ScrollableViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideAndLoginTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Server.fresh();
    }

    @Test
    public void guideRunsOnceThenOpensHome() {
        org.robolectric.android.controller.ActivityController<GuideActivity> controller =
                Robolectric.buildActivity(GuideActivity.class).setup();
        // A full pause-to-resume cycle before use checks the guide survives being backgrounded
        // with its image still set.
        controller.pause().stop().restart().start().resume();
        GuideActivity guide = controller.get();
        assertNotNull(((ImageView) guide.findViewById(R.id.iv_guide)).getDrawable());
        ScrollableViewPager pager = (ScrollableViewPager) guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        guide.findViewById(R.id.iv_go).performClick();
        // This flag is what makes the second GuideActivity below finish at once and start
        // MainActivity directly.
        assertTrue(PreferenceUtil.load(guide, "is_already_guide", false));
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // Preferences persist within the test method, so this launch sees the flag just written.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds a fresh MainActivity on each call; the returned screen is the only handle on the
     * values it saves.
     */
    private MainActivity login(String phone, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) main.findViewById(R.id.et_password)).setText(password);
        main.findViewById(R.id.btn_login).performClick();
        return main;
    }

    @Test
    public void loginSavesTheUserAndShowsTheEntries() throws Exception {
        final MainActivity main = login("13800000002", "123456");
        // Waits on userid because the save happens only after the server replies; the other keys
        // are read once it equals 2.
        Server.await(() -> PreferenceUtil.load(main, "userid", -1) == 2);
        assertEquals("13800000002", PreferenceUtil.load(main, "phone", ""));
        // The stored pwd differs from the typed 123456, so the test expects the value to come from
        // the server's user record rather than the form.
        assertEquals("888888", PreferenceUtil.load(main, "pwd", ""));
        assertEquals("李娜", PreferenceUtil.load(main, "name", ""));
        assertEquals(2, PreferenceUtil.load(main, "user_type", 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_user).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_login).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.tv_user_name)).getText().toString().contains("李娜"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldSavesNothing() throws Exception {
        MainActivity main = login("13800000002", "bad");
        Server.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, PreferenceUtil.load(main, "userid", -1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login).getVisibility());

        // calls counts requests that reached the server; an unchanged count after the sleep shows
        // an empty password is rejected locally with no request.
        int calls = server.calls;
        login("13800000002", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        // Gives a wrongly sent request time to reach the server before the counts are compared.
        Thread.sleep(100);
        assertEquals(calls, server.calls);
        // Read through the application context because this second MainActivity is not kept.
        assertEquals(-1, PreferenceUtil.load(RuntimeEnvironment.getApplication(), "userid", -1));
    }
}
