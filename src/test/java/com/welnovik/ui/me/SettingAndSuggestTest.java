/*
 * Robolectric tests for the settings and feedback screens, each run against a stub server that
 * setUp replaces before every test. The settings tests click views on SettingActivity and then
 * read back files, the car database, preferences and toasts to check four features: clearing the
 * cache, the work-fee switch, the about-us link and logout. The feedback tests fill
 * SuggestActivity's text box and press the title-bar submit label, located with findText. They
 * then check the stub's feedbacks table or the latest dialog. findText is public so other screen
 * tests can find title-bar actions by their label.
 */
package com.welnovik.ui.me;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.constant.PreferenceConstant;
import com.welnovik.db.DBManager;
import com.welnovik.ui.me.aboutUs.AboutUsActivity;
import com.welnovik.ui.me.setting.SettingActivity;
import com.welnovik.ui.me.suggest.SuggestActivity;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.UploadInsuranceCertificatePicImageUtils;
import com.welnovik.widget.customswitch.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingAndSuggestTest {
    /**
     * Set by setUp through Server.fresh() before every test; the feedback tests read its calls
     * counter and feedbacks table, and one test stops and restarts it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Server.fresh();
    }

    @Test
    public void clearCacheDeletesPicturesCacheCarInfoAndInputs() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Seeds one item of each kind the clear action must remove: a picture in the upload image
        // folder, a stray cache file, a saved car row keyed by plate, and the two car form inputs
        // kept in preferences.
        File picture = new File(UploadInsuranceCertificatePicImageUtils.getImageFolderPath(activity), "idcard.jpg");
        // createNewFile returns false when the file already exists, so asserting true makes sure
        // the later assertFalse checks prove deletion by the click rather than a file that was
        // never made.
        assertTrue(picture.createNewFile());
        File cached = new File(activity.getCacheDir(), "x.tmp");
        assertTrue(cached.createNewFile());
        ContentValues car = new ContentValues();
        car.put(DBManager.LICENSE_PLATE, "京A12345");
        car.put("owner_name", "张伟");
        DBManager.getInStance(activity).saveCarInfo(car);
        PreferenceUtil.save(activity, "etLicensePlateNumber", "京A12345");
        PreferenceUtil.save(activity, "etOwnerName", "张伟");

        // A single click must remove all five seeded items and show the cache-cleared toast.
        activity.findViewById(R.id.layout_clear_cache).performClick();

        assertFalse(picture.exists());
        assertFalse(cached.exists());
        assertNull(DBManager.getInStance(activity).getCarInfo("京A12345"));
        // Loading with default "x" tells an emptied value apart from a missing key; the inputs
        // must read back as the empty string.
        assertEquals("", PreferenceUtil.load(activity, "etLicensePlateNumber", "x"));
        assertEquals("", PreferenceUtil.load(activity, "etOwnerName", "x"));
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());

        File folder = picture.getParentFile(); // a plain file where the picture folder was
        // The second click must still end in the success toast even though the picture path now
        // names a plain file and not a directory.
        assertTrue(folder.delete() && folder.createNewFile());
        // Without the reset, the toast left over from the first click would satisfy the next
        // assertion.
        ShadowToast.reset();
        activity.findViewById(R.id.layout_clear_cache).performClick();
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workFeeSwitchStartsOnAndStoresChanges() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchButton switchButton = (SwitchButton) activity.findViewById(R.id.switch_btn_is_show_work_fee);
        // With no stored value the switch starts checked.
        assertTrue(switchButton.isChecked());
        switchButton.performClick();
        // The load default is true, so reading false can only come from the value the click
        // stored.
        assertFalse(PreferenceUtil.load(activity, "is_show_work_fee", true));
        // A second, newly built activity shows the switch off, so the setting is read from
        // preferences at setup.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.switch_btn_is_show_work_fee)).isChecked());
    }

    @Test
    public void aboutUsOpensFromSettingsAndShowsTheVersion() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.layout_about_us).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the about screen is
        // built directly to check its version label.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains("V1.0"));
    }

    @Test
    public void logoutIsHiddenForGuestsAndClearsTheUser() {
        SettingActivity guest = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // No user id is saved yet, so the logout button is hidden.
        assertEquals(View.GONE, guest.findViewById(R.id.btn_logout).getVisibility());

        PreferenceUtil.save(guest, "userid", 2);
        PreferenceUtil.save(guest, "pwd", "888888");
        PreferenceUtil.save(guest, "phone", "13800000002");
        PreferenceUtil.save(guest, "name", "李娜");
        PreferenceUtil.save(guest, "user_type", 2);
        PreferenceUtil.save(guest, PreferenceConstant.isHasTeamNotice, true);
        // A new activity is built because the guest one was set up before these login values
        // existed.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = activity.findViewById(R.id.btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // Each default (5, "x", true) differs from the expected value, so every assertion proves
        // logout wrote the reset value: -1 for userid, empty strings, 0 for user_type and false
        // for the team-notice flag.
        assertEquals(-1, PreferenceUtil.load(activity, "userid", 5));
        assertEquals("", PreferenceUtil.load(activity, "pwd", "x"));
        assertEquals("", PreferenceUtil.load(activity, "phone", "x"));
        assertEquals("", PreferenceUtil.load(activity, "name", "x"));
        assertEquals(0, PreferenceUtil.load(activity, "user_type", 5));
        assertFalse(PreferenceUtil.load(activity, PreferenceConstant.isHasTeamNotice, true));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndStoredWithVersionAndUser() throws Exception {
        // The user id is saved before the activity is built; the stored feedback must carry it as
        // "2".
        PreferenceUtil.save(org.robolectric.RuntimeEnvironment.getApplication(), "userid", 2);
        final SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        TextView right = findText(activity.findViewById(R.id.title_bar), "提交");
        right.performClick();
        assertEquals("请输入您的宝贵建议与问题反馈", ShadowToast.getTextOfLatestToast());
        // The empty-content toast appears and server.calls is still 0, so no request reached the
        // stub.
        assertEquals(0, server.calls);

        ((EditText) activity.findViewById(R.id.et_content)).setText("报价太慢");
        right.performClick();
        // Submission is asynchronous, so the test waits for exactly one feedbacks row before
        // reading it.
        Server.await(() -> server.table("feedbacks").size() == 1);
        JsonObject stored = server.table("feedbacks").get(0).getAsJsonObject();
        assertEquals("报价太慢", stored.get("content").getAsString());
        assertEquals("1", stored.get("versionCode").getAsString());
        assertEquals("2", stored.get("userid").getAsString());
        // After the success dialog appears, its positive button must close the screen; finishing
        // is awaited as well.
        Server.await(() -> "提交成功，感谢您的宝贵意见".equals(Server.dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.await(activity::isFinishing);
    }

    @Test
    public void feedbackWithServerDownSaysSo() throws Exception {
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("报价太慢");
        // The content is set before the stub stops, so only the network failure can produce the
        // dialog; finally restarts the stub even if the wait fails.
        server.stop();
        try {
            findText(activity.findViewById(R.id.title_bar), "提交").performClick();
            Server.await(() -> "提交失败，请检查网络".equals(Server.dialogMessage()));
        } finally {
            server.start();
        }
        // On failure the screen stays open, keeping the typed text for another try.
        assertFalse(activity.isFinishing());
    }

    /** The text view under root that shows text. */
    public static TextView findText(View root, String text) {
        // Depth-first search: the root is checked before its children, children are walked in
        // index order and the first exact match is returned; null when nothing matches, and text
        // must not be null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
