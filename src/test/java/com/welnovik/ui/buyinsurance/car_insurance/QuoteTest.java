/*
 * Follows the car quote flow: the buy tab on MainActivity opens the base-info form, filledBaseInfo
 * fills it, and quoteIntent walks the car-type search to the quote screen's intent. quotes() then
 * waits until two insurers have answered. Later tests check row totals and the work fee, refused
 * and network-failed quotes, and leaving the quote screen. Others cover the paged list of the
 * user's vehicles with reopen, delete and refresh. setUp resets the StubServer and logs in user 2
 * through preferences; server-down cases restart it in finally.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.constant.PreferenceConstant;
import com.welnovik.db.DBManager;
import com.welnovik.model.CommPriceData;
import com.welnovik.model.HuanPriceData;
import com.welnovik.ui.MainActivity;
import com.welnovik.ui.me.SettingAndSuggestTest;
import com.welnovik.ui.me.historyprice.MyHistoryPriceListActivity;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest {
    private StubServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Server.fresh();
        PreferenceUtil.save(app, "userid", 2);
        PreferenceUtil.save(app, "phone", "13800000002");
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call consumes the next captured start, so a second call returns a later intent or null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The plate is typed in lower case without its region prefix; the prefix comes from the area
     * chooser or the screen's default.
     */
    private CarInsuranceBaseInfoActivity filledBaseInfo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_buy).performClick();
        CarInsuranceBaseInfoActivity base = Robolectric.buildActivity(CarInsuranceBaseInfoActivity.class, next(main)).setup().get();
        set(base, R.id.et_license_plate, "b12345");
        set(base, R.id.et_owner_name, "李娜");
        set(base, R.id.et_idcard_number, "11010519491231002X");
        set(base, R.id.et_engine_number, "EN778899");
        set(base, R.id.et_frame_number, "LSVAU2180N2778899");
        set(base, R.id.et_registration_date, "2020-05-06");
        return base;
    }

    @Test
    public void baseInfoAreaHelpRequiredFieldsAndNext() {
        CarInsuranceBaseInfoActivity base = filledBaseInfo();
        base.findViewById(R.id.tv_plate_area).performClick();
        Intent areaIntent = shadowOf(base).getNextStartedActivityForResult().intent;
        // Cleared so the later next(base) calls see only intents started after the area pick.
        shadowOf(base).clearNextStartedActivities();
        ChooseCarLinceseAreaActivity area = Robolectric.buildActivity(ChooseCarLinceseAreaActivity.class, areaIntent).setup().get();
        GridView grid = (GridView) area.findViewById(R.id.gridView);
        // Grid position 2 comes back as result code 2, and feeding that code to the base screen
        // sets the area to 沪.
        grid.performItemClick(null, 2, 2);
        assertEquals(2, shadowOf(area).getResultCode());
        shadowOf(base).receiveResult(areaIntent, 2, null);
        assertEquals("沪", text(base.getWindow().getDecorView(), R.id.tv_plate_area));

        base.findViewById(R.id.tv_how_to_fill).performClick();
        Intent howTo = next(base);
        assertEquals(R.raw.how_to_fill_license, howTo.getIntExtra("picId", -1));
        Robolectric.buildActivity(HowToFillActivity.class, howTo).setup();
        base.findViewById(R.id.tv_serve_license).performClick();
        assertEquals(ServeLicenseActivity.class.getName(), next(base).getComponent().getClassName());

        set(base, R.id.et_engine_number, "");
        base.findViewById(R.id.btn_next).performClick();
        assertEquals("请填写完整的车辆信息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(base));

        set(base, R.id.et_engine_number, "EN778899");
        set(base, R.id.et_registration_date, "2020/05/06");
        base.findViewById(R.id.btn_next).performClick();
        assertEquals("日期格式为 yyyy-MM-dd", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(base));

        set(base, R.id.et_registration_date, "2020-05-06");
        base.findViewById(R.id.btn_next).performClick();
        Intent pick = next(base);
        assertEquals(CarInsurancePickCarTypeActivity.class.getName(), pick.getComponent().getClassName());
        // Worked example: typed b12345 with chosen area 沪 gives 沪B12345. That plate is also saved
        // to preferences and keys the local car table that holds the engine number.
        assertEquals("沪B12345", pick.getStringExtra("license"));
        assertEquals("110108", pick.getStringExtra("countyNo"));
        assertEquals("沪B12345", PreferenceUtil.load(base, PreferenceConstant.buyInsuranceLicensePlateNumber, ""));
        assertEquals("李娜", PreferenceUtil.load(base, "buyCarInsuranceRecognizeeName", ""));
        assertEquals("EN778899", DBManager.getInStance(base).getCarInfo("沪B12345").getAsString("engine_number"));
    }

    /**
     * series is searched on the server and model picks a row of the result list. Quoting before
     * any model is chosen is refused with a toast first.
     */
    private Intent quoteIntent(String series, int model) throws Exception {
        CarInsuranceBaseInfoActivity base = filledBaseInfo();
        base.findViewById(R.id.btn_next).performClick();
        final CarInsurancePickCarTypeActivity pick = Robolectric.buildActivity(CarInsurancePickCarTypeActivity.class, next(base)).setup().get();
        pick.findViewById(R.id.btn_quote).performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        set(pick, R.id.et_car_series, series);
        pick.findViewById(R.id.btn_search).performClick();
        final ListView models = (ListView) pick.findViewById(R.id.lv_car_models);
        // The model list fills asynchronously after the search.
        Server.await(() -> models.getAdapter().getCount() > 0);
        models.performItemClick(null, model, model);
        pick.findViewById(R.id.btn_quote).performClick();
        Intent quote = next(pick);
        assertEquals(QuotaPriceAcitivty.class.getName(), quote.getComponent().getClassName());
        return quote;
    }

    @Test
    public void carTypeListsTheSeriesAndOpensTheQuote() throws Exception {
        // Row 1 of this search; the area chooser is not used here, so the plate keeps the default
        // prefix and becomes 京B12345.
        Intent quote = quoteIntent("卡罗拉", 1);
        assertEquals("FTA1002", quote.getStringExtra("model_code"));
        assertEquals("5", quote.getStringExtra("seatingcapacity"));
        assertEquals("139800.0", quote.getStringExtra("newValue"));
        assertEquals("303011001", quote.getStringExtra("glassType"));
        assertEquals("京B12345", quote.getStringExtra("licenseplate"));
        assertEquals("11010519491231002X", quote.getStringExtra("idcard_number"));
        // The compulsory cover starts tomorrow unless changed.
        assertEquals(TimeUtil.getTomorrowDate(), quote.getLongExtra("compulsorystartdate", 0));
        assertTrue(quote.getStringExtra("insuranceItems").contains("第三者责任险"));
        // The typed registration date travels as a numeric string, checked only to be positive.
        assertTrue(Long.parseLong(quote.getStringExtra("registrationDate")) > 0);
    }

    private QuotaPriceAcitivty quotes(Intent intent) throws Exception {
        final QuotaPriceAcitivty activity = Robolectric.buildActivity(QuotaPriceAcitivty.class, intent).setup().get();
        // The status line counts insurers that answered; waiting for 2 covers both success and
        // failure, as the server-down case below also relies on it.
        Server.await(() -> text(activity.getWindow().getDecorView(), R.id.tv_status).endsWith("已有2家公司返回报价结果"));
        return activity;
    }

    /**
     * Builds a fresh row view on each call, so it reflects the current is_show_work_fee
     * preference.
     */
    private static View row(QuotaPriceAcitivty activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lv_price);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void bothInsurersQuoteWithTotalsAndWorkFee() throws Exception {
        Intent intent = quoteIntent("卡罗拉", 0);
        QuotaPriceAcitivty activity = quotes(intent);
        for (int i = 0; i < 2; i++) {
            HuanPriceData price = (HuanPriceData) ((ListView) activity.findViewById(R.id.lv_price)).getAdapter().getItem(i);
            assertEquals("ok", price.getMessage());
            // The total is compulsory plus commerce plus the tax sum, with compulsory 950 as
            // asserted below. The row shows it through formartFloat2f with 元 appended, and the
            // server order stores the same money to the fen.
            float total = price.getCompulsoryAmount() + price.getCommerceAmount() + Float.valueOf(price.getTax().getSum_up_tax());
            assertEquals(DisplayUtil.formartFloat2f(total) + "元", text(row(activity, i), R.id.tv_total_price));
            assertEquals(View.VISIBLE, row(activity, i).findViewById(R.id.layout_work_fee).getVisibility());
            // Only the server order whose id matches this quote's orderId is compared; other
            // orders are skipped.
            for (int k = 0; k < server.table("orders").size(); k++) {
                JsonObject order = server.table("orders").get(k).getAsJsonObject();
                if (order.get("id").getAsInt() != price.getOrderId()) continue;
                assertEquals(order.get("money").getAsFloat(), total, 0.01);
                assertTrue(order.get("money").getAsString().matches("\\d+(\\.\\d{1,2})?")); // to the fen
            }
        }
        assertEquals(950f, ((HuanPriceData) ((ListView) activity.findViewById(R.id.lv_price)).getAdapter().getItem(0)).getCompulsoryAmount(), 0);

        // Changed after the list was built; the row built next hides the work fee.
        PreferenceUtil.save(app, "is_show_work_fee", false);
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.layout_work_fee).getVisibility());

        row(activity, 0).findViewById(R.id.layout_item).performClick();
        Intent detail = next(activity);
        assertEquals(PriceReportDetailTabHostActivity.class.getName(), detail.getComponent().getClassName());
        PriceReportDetailTabHostActivity tabs = Robolectric.buildActivity(PriceReportDetailTabHostActivity.class, detail).setup().get();
        // The detail screen reads the same preference, so the fee stays hidden there too.
        assertEquals(View.GONE, tabs.findViewById(R.id.layout_work_fee).getVisibility());
        tabs.findViewById(R.id.tv_tab_notes).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.layout_tab_notes).getVisibility());
        // The selected tab's text takes base_color and the other tab's dark_gray.
        assertEquals(tabs.getResources().getColor(R.color.base_color), ((TextView) tabs.findViewById(R.id.tv_tab_notes)).getCurrentTextColor());
        assertEquals(tabs.getResources().getColor(R.color.dark_gray), ((TextView) tabs.findViewById(R.id.tv_tab_price)).getCurrentTextColor());
        assertNotNull(SettingAndSuggestTest.findText(tabs.findViewById(R.id.layout_tab_notes), "投保须知：\n1. 交强险为国家强制保险，商业险可按需选择。\n2. 保单生效后请上传被保人身份证和行驶证照片。\n3. 保费以保险公司最终核保结果为准。"));
        tabs.findViewById(R.id.tv_buy).performClick();
        Intent confirm = next(tabs);
        assertEquals(HuaAnConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // Buy passes the chosen quote on as a serialized CommPriceData, whose order id must match
        // row 0.
        CommPriceData chosen = (CommPriceData) confirm.getSerializableExtra("CommPriceData");
        assertEquals(((HuanPriceData) ((ListView) activity.findViewById(R.id.lv_price)).getAdapter().getItem(0)).getOrderId(),
                chosen.getHuanPriceData().getOrderId());
    }

    @Test
    public void refusedQuoteAndServerDownShowFailures() throws Exception {
        // For this search one insurer quotes and the other refuses; the refused row opens
        // FailMessageActivity with the server's reason.
        QuotaPriceAcitivty refused = quotes(quoteIntent("卡宴", 0));
        assertEquals("ok", ((HuanPriceData) ((ListView) refused.findViewById(R.id.lv_price)).getAdapter().getItem(0)).getMessage());
        assertEquals("报价失败", text(row(refused, 1), R.id.tv_price_status));
        row(refused, 1).findViewById(R.id.layout_item).performClick();
        Intent fail = next(refused);
        assertEquals(FailMessageActivity.class.getName(), fail.getComponent().getClassName());
        assertEquals("新车购置价超过50万元，锦泰财险暂不承保", fail.getStringExtra("message"));

        Intent intent = quoteIntent("卡罗拉", 0);
        // Stopped after the intent is built, so only the quote screen's requests fail; row 0 then
        // carries the network-error message and a failed status.
        server.stop();
        try {
            QuotaPriceAcitivty down = quotes(intent);
            assertEquals("网络错误", ((HuanPriceData) ((ListView) down.findViewById(R.id.lv_price)).getAdapter().getItem(0)).getMessage());
            assertEquals("报价失败", text(row(down, 0), R.id.tv_price_status));
        } finally {
            server.start();
        }
    }

    @Test
    public void leavingTheQuotesAsksFirst() throws Exception {
        org.robolectric.android.controller.ActivityController<QuotaPriceAcitivty> controller =
                Robolectric.buildActivity(QuotaPriceAcitivty.class, quoteIntent("卡罗拉", 0)).setup();
        QuotaPriceAcitivty activity = controller.get();
        View bar = activity.findViewById(R.id.title_bar);
        ((android.view.ViewGroup) bar).getChildAt(0).performClick();
        assertEquals("您真的要取消报价吗？", Server.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // After destroy, 12 s of looper time pass with the tip text unchanged.
        controller.destroy(); // the tips stop turning with the screen
        String tip = text(activity.getWindow().getDecorView(), R.id.tv_tips);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(12));
        assertEquals(tip, text(activity.getWindow().getDecorView(), R.id.tv_tips));
    }

    private ListView vehicles(MyHistoryPriceListActivity activity, int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.lv_history_list);
        // rows + 1 because the adapter counts one footer beyond the data rows, the view holding
        // tv_status.
        Server.await(() -> list.getAdapter().getCount() == rows + 1);
        return list;
    }

    @Test
    public void myVehiclesPageReopenAndDelete() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my_vehicle).performClick();
        MyHistoryPriceListActivity activity = Robolectric.buildActivity(MyHistoryPriceListActivity.class, next(main)).setup().get();
        // The first page holds 10 vehicles.
        final ListView list = vehicles(activity, 10);
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Scrolling is not simulated, so the listener is read from AbsListView's private field and
        // called directly.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) Server.listener(list, AbsListView.class, "mOnScrollListener");
        server.stop(); // a failed page is asked for again by the next scroll
        try {
            // With the server stopped, the next-page request fails with a toast.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Server.await(() -> "获取订单信息失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.start();
        }
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second scroll while the request is in flight must not fetch twice; the total settles
        // at 14 rows.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // while in flight
        Server.await(() -> list.getAdapter().getCount() == 14 + 1);
        // With all 14 loaded, another scroll only reports in the footer that everything is loaded.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("全部加载完毕", text(list, R.id.tv_status));

        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        assertEquals("京B00001", text(first, R.id.tv_car_license_plate_number));
        first.findViewById(R.id.layout_item).performClick();
        Intent reopen = next(activity);
        assertTrue(reopen.getBooleanExtra("isFromMyVechicle", false));
        CarInsuranceBaseInfoActivity base = Robolectric.buildActivity(CarInsuranceBaseInfoActivity.class, reopen).setup().get();
        assertEquals("B00001", text(base.getWindow().getDecorView(), R.id.et_license_plate));
        assertEquals("EN000000", text(base.getWindow().getDecorView(), R.id.et_engine_number));
        // Reopened from this list, the form is filled from the stored vehicle: the plate without
        // its region prefix, the engine number and region position 1.
        assertEquals(1, ((android.widget.Spinner) base.findViewById(R.id.sp_region)).getSelectedItemPosition());

        assertTrue(first.findViewById(R.id.layout_item).performLongClick());
        assertEquals("您确定要删除这台车吗？", Server.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.await(() -> list.getAdapter().getCount() == 13 + 1);
        // Deleting hides the vehicle from history but keeps its order: the first order row stays
        // paid and gains a historyDeleted field.
        JsonObject deleted = server.table("orders").get(0).getAsJsonObject();
        assertEquals("paid", deleted.get("state").getAsString());
        assertTrue(deleted.has("historyDeleted"));
        SettingAndSuggestTest.findText(activity.findViewById(R.id.title_bar), "刷新").performClick();
        // Refresh clears the rows and notifies the adapter at once, leaving only the footer until
        // page 1 returns.
        assertEquals(1, list.getCount()); // the list is told of the cleared rows
        Server.await(() -> list.getAdapter().getCount() == 10 + 1);
        // After the delete, page 1 holds 10 of the remaining 13 and starts with the next vehicle.
        assertEquals("京B00002", text(list.getAdapter().getView(0, null, list), R.id.tv_car_license_plate_number));

        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A page-2 request is started before refresh; settles then checks that its late reply does
        // not add rows to the refreshed list.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // refreshed while page 2 is asked for
        SettingAndSuggestTest.findText(activity.findViewById(R.id.title_bar), "刷新").performClick();
        Server.settles(list, 10 + 1);
    }

    @Test
    public void deletingTheLastVehicleLeavesNoData() throws Exception {
        // User 1 starts with no vehicles, so the no-data layout shows.
        PreferenceUtil.save(app, "userid", 1);
        final MyHistoryPriceListActivity empty = Robolectric.buildActivity(MyHistoryPriceListActivity.class).setup().get();
        Server.await(() -> empty.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);

        // One quote for this user adds one entry to the vehicle list.
        quotes(quoteIntent("卡宴", 0));
        final MyHistoryPriceListActivity activity = Robolectric.buildActivity(MyHistoryPriceListActivity.class).setup().get();
        ListView list = vehicles(activity, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.layout_item).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the only vehicle brings the no-data layout back.
        Server.await(() -> activity.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
    }
}
