/*
 * Exercises the car-insurance order flow from order confirmation through the agreement page,
 * payment page and resulting policy list. Before each test the StubServer is reset and a logged-in
 * user is seeded in preferences. confirm() builds the confirmation screen from a fixed quote plus
 * region and start extras, and pay() clicks its pay button; most tests read the intents
 * Robolectric captured instead of running the next screens. Replies are awaited by idling the main
 * looper. Failure paths stop the server and restart it in finally, so later tests still have one.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.constant.PreferenceConstant;
import com.welnovik.model.CommPriceData;
import com.welnovik.model.Vehicleordertable2;
import com.welnovik.ui.me.SettingAndSuggestTest;
import com.welnovik.ui.me.myinsurance.MyVehicleInsureActivity;
import com.welnovik.ui.me.myinsurance.MyVehicleInsureDetailActivity;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.customswitch.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderAndPayTest {
    /**
     * Lenient JSON with unquoted keys and single quotes; orderId 3001 ties this quote to the
     * server's order rows that later steps mark confirmed or paid.
     */
    private static final String QUOTE = "{huanPriceData:{companyName:'华安保险',message:'ok',companyId:1,orderId:3001,"
            + "compulsoryAmount:950,commerceAmount:3300.5,compulsoryBaseInfo:{cal_app_no:'CALJ3001'},commerceBaseInfo:{cal_app_no:'CALS3001'}}}";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Server.fresh();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtil.save(app, "userid", 2);
        PreferenceUtil.save(app, "phone", "13800000002");
        PreferenceUtil.save(app, "buyCarInsuranceRecognizeeName", "李娜");
        PreferenceUtil.save(app, PreferenceConstant.buyInsuranceLicensePlateNumber, "京A12345");
    }

    /**
     * Only the ID number varies between tests: one tested value is refused by the server's audit,
     * the other passes.
     */
    private HuaAnConfirmOrderActivity confirm(String idNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaAnConfirmOrderActivity.class);
        intent.putExtra("CommPriceData", JsonUtil.fromJson(QUOTE, CommPriceData.class));
        intent.putExtra("idcard_number", idNumber);
        intent.putExtra("cardType", "01");
        intent.putExtra("city_no", "110100");
        intent.putExtra("country_no", "110108");
        intent.putExtra("province_no", "110000");
        intent.putExtra("province", "北京市");
        // Both covers get the same start value; the policy detail later checks the period derived
        // from it.
        intent.putExtra("commercestartdate", 1767225600000L);
        intent.putExtra("compulsorystartdate", 1767225600000L);
        return Robolectric.buildActivity(HuaAnConfirmOrderActivity.class, intent).setup().get();
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void pay(Activity activity) {
        activity.findViewById(R.id.tv_pay).performClick();
    }

    @Test
    public void checksRefuseEachMissingOrWrongField() {
        HuaAnConfirmOrderActivity activity = confirm("11010519491231002X");
        // Each row is insured phone, receiver phone, receiver address and expected toast; each row
        // breaks exactly one check. For example, the second row has a five-digit insured phone
        // with valid receiver fields, so only the insured-phone toast can appear.
        String[][] cases = {
                {"", "13800000002", "北京市海淀区1号", "请输入被保人信息"},
                {"12345", "13800000002", "北京市海淀区1号", "请输入正确的被保人手机号"},
                {"13800000002", "13800000002", "", "请输入收件地址"},
                {"13800000002", "1380000", "北京市海淀区1号", "请输入正确的收件人手机号"}};
        // The three fields are reset on every row, so one case's bad value never leaks into the
        // next.
        for (String[] c : cases) {
            set(activity, R.id.et_insure_user_phone_number, c[0]);
            set(activity, R.id.et_insure_order_receive_user_phone_number, c[1]);
            set(activity, R.id.et_insure_order_receive_user_address, c[2]);
            pay(activity);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        set(activity, R.id.et_insure_order_receive_user_phone_number, "13800000002");
        set(activity, R.id.et_insure_order_receive_user_name, "");
        pay(activity);
        assertEquals("请输入收件人姓名", ShadowToast.getTextOfLatestToast());
        // While any check fails, pay starts no screen at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((SwitchButton) activity.findViewById(R.id.switch_tab_view_distribute)).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_receive_info).getVisibility());
        pay(activity);
        assertEquals(ConfirmOrderLicenseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementThenTheChainOpensThePayPage() throws Exception {
        final HuaAnConfirmOrderActivity activity = confirm("11010519491231002X");
        set(activity, R.id.et_insure_order_receive_user_address, "北京市海淀区中关村大街1号");
        pay(activity);
        // The agreement is started for a result, and this same intent is reused below as the
        // request being answered.
        Intent license = shadowOf(activity).getNextStartedActivityForResult().intent;
        ConfirmOrderLicenseActivity agreement = Robolectric.buildActivity(ConfirmOrderLicenseActivity.class, license).setup().get();
        SettingAndSuggestTest.findText(agreement.getWindow().getDecorView(), "同意").performClick();
        // Result code 1 means agreed; the confirm screen is fed 0 and then 1 below to show that
        // only 1 continues.
        assertEquals(1, shadowOf(agreement).getResultCode());
        assertTrue(agreement.isFinishing());

        // Result 0 does not continue: the next pay opens the agreement again, and the server's
        // call count stays at 1.
        shadowOf(activity).receiveResult(license, 0, null);
        pay(activity);
        assertEquals(ConfirmOrderLicenseActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(1, server.calls);
        // Cleared so that the awaited getNextStartedActivity below sees only what follows the
        // agreement.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity).receiveResult(license, 1, null);
        final Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        Server.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PayActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(server.url() + "pay/3001", next[0].getStringExtra("pay_url"));
        assertEquals("PDZA3001", next[0].getStringExtra("compulsoryNo"));
        // The test expects the next-to-last order row to be cancelled and the last one confirmed,
        // with the typed delivery address.
        JsonObject earlier = server.table("orders").get(server.table("orders").size() - 2).getAsJsonObject();
        JsonObject order = server.table("orders").get(server.table("orders").size() - 1).getAsJsonObject();
        assertEquals("cancelled", earlier.get("state").getAsString());
        assertEquals("confirmed", order.get("state").getAsString());
        assertEquals("北京市海淀区中关村大街1号", order.get("deliveryAddress").getAsString());

        // once paid, 我的保单 shows its numbers and its year from the requested start
        server.markPaid(3001);
        MyVehicleInsureActivity policies = Robolectric.buildActivity(MyVehicleInsureActivity.class).setup().get();
        final ListView list = (ListView) policies.findViewById(R.id.list_view);
        // More than one item is awaited before the list's first item is handed to the detail
        // screen as a Vehicleordertable2.
        Server.await(() -> list.getAdapter().getCount() > 1);
        Intent detail = new Intent(policies, MyVehicleInsureDetailActivity.class).putExtra("vehicleOrderTable",
                (Vehicleordertable2) list.getAdapter().getItem(0));
        ListView items = (ListView) Robolectric.buildActivity(MyVehicleInsureDetailActivity.class, detail).setup().get()
                .findViewById(R.id.lv_vehicle_insure_detail);
        // Position 1 is expected to be the compulsory cover row, holding its policy number and a
        // one-year period from the requested start to the day before its anniversary.
        View compulsory = items.getAdapter().getView(1, null, items);
        assertEquals("PDZA3001", ((TextView) compulsory.findViewById(R.id.tv_order_num)).getText().toString());
        assertEquals("2026-01-01 至 2026-12-31", ((TextView) compulsory.findViewById(R.id.tv_time_limit)).getText().toString());
    }

    /**
     * Shared failure path: it fills the address and feeds result 1 without building the agreement
     * screen. It then expects FailMessageActivity with the audit-failure title; callers check the
     * message.
     */
    private Intent failAfterAgreeing(HuaAnConfirmOrderActivity activity) throws Exception {
        set(activity, R.id.et_insure_order_receive_user_address, "北京市海淀区中关村大街1号");
        pay(activity);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 1, null);
        shadowOf(activity).clearNextStartedActivities();
        final Intent[] next = new Intent[1];
        Server.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(FailMessageActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("核保失败", next[0].getStringExtra("title"));
        return next[0];
    }

    @Test
    public void auditRefusedOrServerDownShowsTheFailure() throws Exception {
        // This ID number is refused by the server's audit, and its reason reaches the failure
        // screen unchanged.
        Intent refused = failAfterAgreeing(confirm("110101199003071234"));
        assertEquals("被保人身份证号码有误，请核对后重新投保", refused.getStringExtra("message"));
        server.table("orders").remove(server.table("orders").size() - 1); // the quote is gone: the confirm is refused
        // This message comes from the server's refusal, not from any local field check.
        assertEquals("没有这个订单", failAfterAgreeing(confirm("11010519491231002X")).getStringExtra("message"));

        HuaAnConfirmOrderActivity activity = confirm("11010519491231002X");
        // Stopped after the screen is set up, so only the later confirm request meets a closed
        // port; restarted in finally because the server is shared across tests.
        server.stop();
        try {
            assertEquals("网络错误，请检查网络并重试", failAfterAgreeing(activity).getStringExtra("message"));
        } finally {
            server.start();
        }
    }

    @Test
    public void refereeOfTheUserIsShown() throws Exception {
        final HuaAnConfirmOrderActivity activity = confirm("11010519491231002X");
        // Awaited because the block becomes visible only after an asynchronous reply; the phone
        // shown is the referee's, not the user's own number saved in setUp.
        Server.await(() -> activity.findViewById(R.id.layout_recommend_info).getVisibility() == View.VISIBLE);
        assertEquals("13800000003", ((TextView) activity.findViewById(R.id.tv_insure_recommend_user_phone)).getText().toString());
    }

    @Test
    public void addressIsFilledFromALocationFixOnlyWhileEmpty() {
        Context app = RuntimeEnvironment.getApplication();
        // The permission and the enabled network provider are set up before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市朝阳区建国路88号");
        // The geocoder is the one held by the location library's helper, reached by reflection, so
        // the canned address set on its shadow is what the screen receives.
        shadowOf(geocoder(app)).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);

        // With the address field empty, the simulated fix is reverse-geocoded and its first
        // address line fills the field.
        HuaAnConfirmOrderActivity empty = confirm("11010519491231002X");
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市朝阳区建国路88号", ((EditText) empty.findViewById(R.id.et_insure_order_receive_user_address)).getText().toString());

        HuaAnConfirmOrderActivity typed = confirm("11010519491231002X");
        set(typed, R.id.et_insure_order_receive_user_address, "自填地址");
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("自填地址", ((EditText) typed.findViewById(R.id.et_insure_order_receive_user_address)).getText().toString());
    }

    /**
     * Any reflection failure is rethrown as AssertionError, so the caller needs no checked
     * exception and the test fails plainly.
     */
    private static Geocoder geocoder(Context app) {
        try {
            Method m = Class.forName("com.amap.api.location.LocationHelper").getDeclaredMethod("geocoder", Context.class);
            m.setAccessible(true);
            return (Geocoder) m.invoke(null, app);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the pay page directly with a pay URL on the StubServer for order 3001, skipping the
     * order flow.
     */
    private PayActivity payPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra("orderidString", "3001");
        intent.putExtra("pay_url", server.url() + "pay/3001");
        intent.putExtra("type", "0");
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** The page's title (null: none yet), then its source through the bridge, on the bridge's own thread. */
    private static void pageReports(PayActivity activity, String title, String html) throws Exception {
        // A null title skips the title callback, as for a page that has not reported one yet.
        WebView web = (WebView) activity.findViewById(R.id.webView);
        if (title != null) shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        // The page's script reaches the activity through the object registered as local_obj;
        // showSource is called by reflection the way the WebView would call it.
        final Object js = shadowOf(web).getJavascriptInterface("local_obj");
        final Method showSource = js.getClass().getDeclaredMethod("showSource", String.class);
        showSource.setAccessible(true);
        final Exception[] thrown = new Exception[1];
        // Runs on its own thread, as WebView bridge calls do, so the activity must post UI work to
        // the main thread, which the final idle then runs. Exceptions are kept in the array and
        // asserted null after join, because an assertion failing inside this thread would not fail
        // the test.
        Thread bridge = new Thread(() -> {
            try {
                showSource.invoke(js, html);
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        assertNull(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void finishedPaymentIsPolledUntilPaid() throws Exception {
        final PayActivity activity = payPage();
        // Two reports in order: an in-progress page without a title, then a finished page with a
        // title. After the second, the query button shows and a capture file named after the title
        // is written under the files directory.
        pageReports(activity, null, "<head>正在支付</head>");
        pageReports(activity, "支付宝", "<head>支付成功</head>");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_query_status).getVisibility());
        assertTrue(new File(activity.getFilesDir(), "WanbeoeTest/支付宝捕获").exists());
        // A second query while the first is pending must not break polling; null stands in for the
        // clicked view.
        activity.queryStats(null); // a second query while the first one's dialog shows
        Intent fail = null;
        // Up to 40 rounds, each sleeping 30 ms for server replies and then advancing the looper 10
        // s, so delayed re-polls run without real waiting; the still-unpaid order ends in
        // PayFailActivity.
        for (int i = 0; i < 40 && fail == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            fail = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(PayFailActivity.class.getName(), fail.getComponent().getClassName());
        PayFailActivity failed = Robolectric.buildActivity(PayFailActivity.class, fail).setup().get();
        failed.findViewById(R.id.tv_try_again).performClick();
        // TRY_AGAIN is what PayFailActivity returns; fed back below, it restarts the status query,
        // now against a paid order.
        assertEquals(PayActivity.TRY_AGAIN, shadowOf(failed).getResultCode());

        server.markPaid(3001);
        shadowOf(activity).receiveResult(fail, PayActivity.TRY_AGAIN, null);
        Server.await(() -> "保单购买成功，保险公司需要您上传证照，请进入“我的保单”栏目上传证照。".equals(Server.dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyVehicleInsureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Once polling ends, no progress dialog may still be showing.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog) assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void payedAsksThenOpensMyPoliciesAndLeavingAsks() {
        PayActivity activity = payPage();
        // Clicking paid only asks; the positive button is what opens the policy list.
        activity.findViewById(R.id.btn_payed).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyVehicleInsureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PayActivity leaving = payPage();
        // Back does not leave at once: it shows a confirm dialog, and the screen finishes only
        // after the positive button.
        leaving.onBackPressed();
        assertEquals("您确定要退出支付吗？", Server.dialogMessage());
        assertFalse(leaving.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leaving.isFinishing());
    }
}
