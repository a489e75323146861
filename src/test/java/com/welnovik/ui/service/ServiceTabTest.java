/*
 * Robolectric tests of MainActivity's service tab. Before each test, Server.fresh() supplies the
 * StubServer the test runs against. page(position) opens the tab once per activity, caches the
 * activity in main, and returns the view of the pager fragment at that position: 0 is the
 * insurance consultant page and 1 is the repair consultant list. Tests click views and pass view
 * conditions to Server.await. They then check the shown texts, the started intents, and the
 * server's tables and call counter. Some tests edit those tables first to steer what the app
 * receives.
 */
package com.welnovik.ui.service;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.model.FourService;
import com.welnovik.ui.MainActivity;
import com.welnovik.ui.me.SettingAndSuggestTest;
import com.welnovik.ui.me.applyeco.ApplyEcoActivity;
import com.welnovik.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {
    /**
     * The test's server: its tables can be edited, reset, stopped and restarted mid-test.
     */
    private StubServer server;
    /**
     * Stays null until the first page call; setting it back to null makes the next page call build
     * a new activity that loads its data again.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Server.fresh();
    }

    private View page(int position) {
        // Reusing the cached activity keeps every page call in one test on the same fragments, so
        // a later page(0) sees the state left by earlier clicks.
        main = main != null ? main : openServiceTab();
        // The tag has the form FragmentPagerAdapter gives its pages: the pager's view id and the
        // page position.
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.layout_service).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        // A page the pager has not created has no fragment under that tag, and this line then
        // throws a NullPointerException.
        return fragment.getView();
    }

    private MainActivity openServiceTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_tab_service).performClick();
        // Idling the main looper runs the work posted by the tab click, so the pager's fragments
        // exist before page() looks them up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void consultantOfGuestThenOfTheUserWhoLogsIn() throws Exception {
        final View guest = page(0);
        // The content layout turns visible once a consultant has loaded.
        Server.await(() -> guest.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals("为您推荐的保险顾问", text(guest, R.id.tv_insurance_type));
        assertEquals("王强", text(guest, R.id.tv_insurance_counselor_name));
        assertEquals("平安保险北京分公司", text(guest, R.id.tv_company_name));

        // Logs in as a seeded user through the "me" tab's form.
        main.findViewById(R.id.tv_tab_me).performClick();
        ((EditText) main.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) main.findViewById(R.id.et_password)).setText("123456");
        main.findViewById(R.id.btn_login).performClick();
        // Login is done when preferences hold userid 2; the default of -1 means no user is stored
        // yet.
        Server.await(() -> PreferenceUtil.load(main, "userid", -1) == 2);
        main.findViewById(R.id.tv_tab_service).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Same activity as before, so this is the page reloaded for the logged-in user.
        final View agent = page(0);
        Server.await(() -> agent.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals("我的保险顾问", text(agent, R.id.tv_insurance_type));
        assertEquals("赵敏", text(agent, R.id.tv_insurance_counselor_name));
        assertEquals("13900000011", text(agent, R.id.tv_mobile_number));
        assertEquals("自由代理人", text(agent, R.id.tv_company_name));
    }

    @Test
    public void consultantFailureShowsRetryThatLoadsAgain() throws Exception {
        // With the server stopped, the first consultant load fails.
        server.stop();
        final View agent;
        try {
            agent = page(0);
            Server.await(() -> agent.findViewById(R.id.tv_try_again).getVisibility() == View.VISIBLE);
        } finally {
            // Restarting in finally keeps the server up even if the wait fails; start reuses the
            // first port, so the app's base URL still reaches it.
            server.start();
        }
        assertEquals("网络请求失败，请检查网络连接", text(agent, R.id.tv_fail));
        // On failure the content stays hidden and only the failure text and retry show.
        assertEquals(View.GONE, agent.findViewById(R.id.layout_content).getVisibility());

        // Deleting the recommended consultant's row makes getMyConsultant answer with an empty
        // myConsultant list.
        for (int i = 0; i < server.table("users").size(); i++) { // the recommended consultant has left
            if ("王强".equals(server.table("users").get(i).getAsJsonObject().get("name").getAsString())) server.table("users").remove(i);
        }
        agent.findViewById(R.id.tv_try_again).performClick(); // a list with no consultant
        // An empty list is reported with a different message from a network failure.
        Server.await(() -> "未知原因获取顾问信息失败".equals(text(agent, R.id.tv_fail)));
        // Reloading the seed brings the consultant back, so the next retry succeeds and hides the
        // retry view.
        server.reset();
        agent.findViewById(R.id.tv_try_again).performClick();
        Server.await(() -> agent.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals("王强", text(agent, R.id.tv_insurance_counselor_name));
        assertEquals(View.GONE, agent.findViewById(R.id.tv_try_again).getVisibility());
    }

    /**
     * Selects the last row, which is the footer. It idles so the list lays out, then sends the
     * list's own scroll listener an idle state, the event that makes the page ask for its next
     * page.
     */
    private static void scrollToFooter(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) Server.listener(list, AbsListView.class, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void repairConsultantsPageRefreshAndOpen() throws Exception {
        final View repair = page(1);
        final ListView list = (ListView) repair.findViewById(R.id.lv_repair_agent);
        // 10 rows of page 1 plus the footer row, so 11 items.
        Server.await(() -> list.getAdapter().getCount() == 10 + 1);
        TextView status = (TextView) repair.findViewById(R.id.tv_status);
        // The footer reads "loading" while more pages remain.
        assertEquals("正在加载", status.getText().toString());
        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no location fix in the test, the distance column shows "not located".
        assertEquals("未定位", text(list.getChildAt(0), R.id.tv_merchant_distance));

        // The extra idle event below arrives while page 2 is still in flight; the count then
        // reaching exactly 21 shows no page was asked for twice.
        scrollToFooter(list);
        ((AbsListView.OnScrollListener) Server.listener(list, AbsListView.class, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // while in flight
        Server.await(() -> list.getAdapter().getCount() == 20 + 1);
        scrollToFooter(list);
        // The seed holds 25 merchants, so page 3 holds 5 rows: 25 + 1.
        Server.await(() -> list.getAdapter().getCount() == 25 + 1);
        assertEquals("全部加载完毕", status.getText().toString());
        // Once everything is loaded, a scroll to the footer must not reach the server; the 200 ms
        // sleep gives a stray request time to be counted.
        int calls = server.calls;
        scrollToFooter(list); // no page past the last
        Thread.sleep(200);
        assertEquals(calls, server.calls);

        // The refresh listener is read from SwipeRefreshLayout's mListener field and called
        // directly, as a pull gesture would.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) Server.listener(
                repair.findViewById(R.id.swipe_refresh_layout), SwipeRefreshLayout.class, "mListener");
        refresh.onRefresh();
        // Right after onRefresh the rows are cleared and only the footer is counted, before any
        // reply.
        assertEquals(1, list.getCount()); // the list is told of the cleared rows
        Server.await(() -> list.getAdapter().getCount() == 10 + 1);
        // Page 1 after a refresh holds ids 101 to 110.
        assertEquals(101, ((FourService) list.getAdapter().getItem(0)).getId());
        assertEquals(110, ((FourService) list.getAdapter().getItem(9)).getId());
        scrollToFooter(list);
        // A refresh starts while page 2 is requested; the count must settle at 11, so the late
        // page 2 is not appended.
        refresh.onRefresh(); // while page 2 is asked for: only page 1 is shown
        Server.settles(list, 10 + 1);
        assertEquals(101, ((FourService) list.getAdapter().getItem(0)).getId());

        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The call button asks for confirmation; its positive button starts a dial intent with the
        // merchant's number.
        list.getChildAt(0).findViewById(R.id.layout_call).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001001", dial.getDataString());
        // Clicking the row starts RepairMerchantActivity; building it from that intent shows the
        // same merchant.
        list.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RepairMerchantActivity.class.getName(), intent.getComponent().getClassName());
        RepairMerchantActivity merchant = Robolectric.buildActivity(RepairMerchantActivity.class, intent).setup().get();
        assertEquals("第1汽车维修中心", text(merchant.getWindow().getDecorView(), R.id.tv_merchant_name));
    }

    @Test
    public void twentyMerchantsMakeTwoPagesAndNoneSaysSo() throws Exception {
        // Removing index 20 five times drops rows 21 to 25, leaving exactly 20: two full pages.
        for (int i = 0; i < 5; i++) server.table("fourServices").remove(20);
        final View repair = page(1);
        final ListView list = (ListView) repair.findViewById(R.id.lv_repair_agent);
        Server.await(() -> list.getAdapter().getCount() == 10 + 1);
        scrollToFooter(list);
        Server.await(() -> list.getAdapter().getCount() == 20 + 1);
        // The footer says all is loaded after page 2, even though page 2 is full, because the
        // reply's amount is 20.
        assertEquals("全部加载完毕", text(repair, R.id.tv_status));

        // Removing index 0 twenty times empties the table; clearing main makes the next page call
        // load into a new activity.
        for (int i = 0; i < 20; i++) server.table("fourServices").remove(0);
        main = null;
        final View none = page(1);
        Server.await(() -> none.findViewById(R.id.tv_fail).getVisibility() == View.VISIBLE);
        assertEquals("暂时没有维修顾问", text(none, R.id.tv_fail));
    }

    @Test
    public void tabsSwitchPageAndHighlight() {
        page(0);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        TextView repairTab = (TextView) main.findViewById(R.id.tv_repair_agent);
        TextView insuranceTab = (TextView) main.findViewById(R.id.tv_insurance_agent);
        // base_color marks the current sub-tab's text and dark_gray the other; base_pressed is the
        // background of the current bottom tab.
        int base = main.getResources().getColor(R.color.base_color);
        int gray = main.getResources().getColor(R.color.dark_gray);
        int current = main.getResources().getColor(R.color.base_pressed);
        assertEquals(current, ((ColorDrawable) main.findViewById(R.id.tv_tab_service).getBackground()).getColor());
        // The bottom tab that is not selected has no background at all.
        assertEquals(null, main.findViewById(R.id.tv_tab_me).getBackground());
        repairTab.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(base, repairTab.getCurrentTextColor());
        assertEquals(gray, insuranceTab.getCurrentTextColor());
        insuranceTab.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(gray, repairTab.getCurrentTextColor());
        assertEquals(base, insuranceTab.getCurrentTextColor());
    }

    @Test
    public void applyAsMerchantReachesTheServerAndEmptyIsRefused() throws Exception {
        page(0);
        // The title bar's right button starts ApplyEcoActivity, built here from the captured
        // intent.
        main.findViewById(R.id.title_right_container).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ApplyEcoActivity apply = Robolectric.buildActivity(ApplyEcoActivity.class, intent).setup().get();
        TextView submit = SettingAndSuggestTest.findText(apply.findViewById(R.id.title_bar), "提交");
        ((EditText) apply.findViewById(R.id.et_contact_name)).setText("周杰");
        ((EditText) apply.findViewById(R.id.et_phone)).setText("13712345678");
        ((EditText) apply.findViewById(R.id.et_merchant_name)).setText("周氏汽修");
        // Without an address, submitting only shows a toast; the single row checked at the end
        // shows this attempt posted nothing.
        submit.performClick();
        assertEquals("请填写完整的商家信息", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.et_address)).setText("北京市昌平区1号");
        submit.performClick();
        // The activity finishes once the server accepts the application.
        Server.await(apply::isFinishing);
        assertEquals(1, server.table("ecoApplications").size());
        assertEquals("周氏汽修", server.table("ecoApplications").get(0).getAsJsonObject().get("name").getAsString());
    }
}
