/*
 * Robolectric tests for the policy list, policy detail and certificate upload screens, run against
 * a stub server with user id 2 saved before each test. List tests wait for rows through openList,
 * then inspect row views built straight from the adapter by row(). They drive paging and
 * pull-to-refresh by calling the scroll and refresh listeners that Server.listener takes from the
 * views. Row taps are checked through the dialog message and the next started activity, with
 * press() clicking a dialog button and idling the main looper. Detail tests build
 * MyVehicleInsureDetailActivity from an order parsed from JSON or carried by the list's intent and
 * check section headers, item names, coverage labels and the hotline dial.
 */
package com.welnovik.ui.me.myinsurance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.adapter.VehicleOrderListAdapter;
import com.welnovik.model.Vehicleordertable2;
import com.welnovik.ui.me.SettingAndSuggestTest;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPoliciesTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Server.fresh();
        // Every test starts as user 2; the no-policies test overwrites this with user 1.
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "userid", 2);
    }

    /**
     * Throws if id is missing under root or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Passing a null convertView makes the adapter build a fresh view, so any position can be
     * read, even one that is not laid out on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The adapter holds one entry more than the data, the status footer; openList(activity, 10)
     * waits for 11 entries, and the footer then sits at position 10.
     */
    private ListView openList(MyVehicleInsureActivity activity, int rows) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        Server.await(() -> list.getAdapter().getCount() == rows + 1);
        return list;
    }

    @Test
    public void policyListPagesAndRefreshes() throws Exception {
        MyVehicleInsureActivity activity = Robolectric.buildActivity(MyVehicleInsureActivity.class).setup().get();
        final ListView list = openList(activity, 10);
        // The footer at position 10 shows the loading text while further pages may follow.
        assertEquals("正在加载", text(row(list, 10), R.id.tv_status));
        assertEquals("京B00001", text(row(list, 0), R.id.tv_car_license_plate_number));
        assertEquals("4670.50元", text(row(list, 0), R.id.tv_money));
        assertEquals("华安保险", text(row(list, 0), R.id.tv_insurance_company));

        // Selecting the last entry and idling the looper scrolls the list to its end before the
        // scroll listener is called by hand.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both listeners are taken from the views' mOnScrollListener and mListener fields so the
        // test can call them directly.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) Server.listener(list, AbsListView.class, "mOnScrollListener");
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) Server.listener(swipe, SwipeRefreshLayout.class, "mListener");
        server.stop(); // a failed page is asked for again by the next scroll
        try {
            // An idle scroll at the end asks for the next page; with the stub stopped, the network
            // toast must appear.
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Server.await(() -> "请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.start();
        }
        // With the stub back, the same scroll loads the page that failed; the second call comes
        // before the first request completes.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // while in flight
        // The expected total is 12 rows plus the footer.
        Server.await(() -> list.getAdapter().getCount() == 12 + 1);
        // After the second page brings the total to 12, the footer shows the all-loaded text.
        assertEquals("全部加载完毕", text(row(list, 12), R.id.tv_status));

        // The title-bar refresh label empties the list at once, leaving only the footer, then
        // reloads the first 10 rows.
        SettingAndSuggestTest.findText(activity.findViewById(R.id.title_bar), "刷新").performClick();
        assertEquals(1, list.getCount()); // the list is told of the cleared rows
        Server.await(() -> list.getAdapter().getCount() == 10 + 1);

        server.stop(); // a failed pull stops its spinner
        try {
            // Calling onRefresh directly does not start the spinner, so refreshing is set by hand;
            // the wait then proves the failed request turns it off.
            swipe.setRefreshing(true);
            pull.onRefresh();
            Server.await(() -> !swipe.isRefreshing());
        } finally {
            server.start();
        }
    }

    @Test
    public void userWithoutPoliciesSeesNoData() throws Exception {
        // The no-data layout must become visible while the swipe layout stays hidden.
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "userid", 1);
        final MyVehicleInsureActivity activity = Robolectric.buildActivity(MyVehicleInsureActivity.class).setup().get();
        Server.await(() -> activity.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_layout).getVisibility());
    }

    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls see each newly
        // started screen in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void press(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Idling the main looper runs work posted by the click before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void rowTapsFollowTheCertificateState() throws Exception {
        MyVehicleInsureActivity activity = Robolectric.buildActivity(MyVehicleInsureActivity.class).setup().get();
        ListView list = openList(activity, 10);
        // rows 0, 1, 2 hold certificate states 0, 1, 2
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_dot).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_dot).getVisibility());

        // State 1 opens the detail directly without a dialog.
        row(list, 1).findViewById(R.id.layout_item).performClick();
        assertEquals(MyVehicleInsureDetailActivity.class.getName(), next(activity));

        // State 0 asks the user to upload certificates; the positive button opens the upload
        // screen.
        row(list, 0).findViewById(R.id.layout_item).performClick();
        assertEquals("亲爱的用户，保险公司需要采集被保人的身份证和车辆证照才能打印保单，您现在就去上传吗？", Server.dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UploadInsuranceCertificatePic.class.getName(), next(activity));

        // State 2 asks for a new upload; the negative button falls back to the detail screen.
        row(list, 2).findViewById(R.id.layout_item).performClick();
        assertEquals("亲爱的用户，由于您上传的证照信息不清晰，请重新上传，您现在就去上传吗？", Server.dialogMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MyVehicleInsureDetailActivity.class.getName(), next(activity));

        View recycled = row(list, 0); // a row reused for an order without vehicle, company or money
        // The filled row 0 view is passed as convertView with an empty order, so the adapter must
        // blank all four text fields rather than keep row 0's values.
        new VehicleOrderListAdapter(activity, java.util.Collections.singletonList(new Vehicleordertable2())).getView(0, recycled, list);
        for (int id : new int[]{R.id.tv_car_owner_name, R.id.tv_car_license_plate_number, R.id.tv_money, R.id.tv_insurance_company}) {
            assertEquals("", text(recycled, id));
        }
    }

    private static ListView detail(Vehicleordertable2 order) {
        // The order travels as the "vehicleOrderTable" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVehicleInsureDetailActivity.class).putExtra("vehicleOrderTable", order);
        return (ListView) Robolectric.buildActivity(MyVehicleInsureDetailActivity.class, intent).setup().get().findViewById(R.id.lv_vehicle_insure_detail);
    }

    private static void assertNames(ListView items, String... names) {
        // The adapter holds two entries beyond the names, position 0 being the header view. Each
        // name is read from tv_insure_type on section-header rows and from tv_insurance_name on
        // item rows.
        assertEquals(names.length + 2, items.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View view = row(items, i + 1);
            assertEquals(names[i], text(view, view.findViewById(R.id.header).getVisibility() == View.VISIBLE ? R.id.tv_insure_type : R.id.tv_insurance_name));
        }
    }

    @Test
    public void commercialGroupIsListedOnceWithItsTotal() {
        // The JSON holds three items followed by an entry carrying the group's own name and total
        // fee. The expected rows put that name once as the section header and once as the closing
        // total, with the first two items listed in the reverse of their JSON order.
        Vehicleordertable2 order = JsonUtil.fromJson("{insuranceDetail:[{insurancename:'车辆损失险',coverage:120000,fee:1800},"
                + "{insurancename:'第三者责任险',coverage:306006009,fee:1200},{insurancename:'不计免赔第三者责任险',fee:180},"
                + "{insurancename:'商业险',fee:3180}]}", Vehicleordertable2.class);
        String[] rows = {"商业险", "第三者责任险", "车辆损失险", "不计免赔第三者责任险", "商业险合计"};
        ListView items = detail(order);
        assertNames(items, rows);
        // Position 4 is the deductible item, which has no coverage value and shows an empty
        // coverage label.
        assertEquals("", text(row(items, 4), R.id.tv_coverage));
        // The detail screen must not change the order while building its rows, so a second build
        // from the same object gives the same list.
        assertNames(detail(order), rows); // shown again from the same order, as after a rotation

        // A group holding a single item still gets its section header and total row.
        assertNames(detail(JsonUtil.fromJson("{insuranceDetail:[{insurancename:'车辆损失险',coverage:120000,fee:1800},"
                + "{insurancename:'商业险',fee:1800}]}", Vehicleordertable2.class)), "商业险", "车辆损失险", "商业险合计");
    }

    @Test
    public void detailShowsSectionsCoverageLabelsAndDialsTheHotline() throws Exception {
        MyVehicleInsureActivity activity = Robolectric.buildActivity(MyVehicleInsureActivity.class).setup().get();
        ListView list = openList(activity, 10);
        row(list, 1).findViewById(R.id.layout_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MyVehicleInsureDetailActivity detail = Robolectric.buildActivity(MyVehicleInsureDetailActivity.class, intent).setup().get();
        ListView items = (ListView) detail.findViewById(R.id.lv_vehicle_insure_detail);
        // A null second value marks a section-header row; the other rows pair an item name with
        // its coverage label, which is empty for the tax and total rows.
        String[][] expected = {
                {"交强险", null}, {"交强险", "12.20万"}, {"车船税", ""}, {"商业险", null}, {"第三者责任险", "50万"},
                {"车辆损失险", "12万"}, {"车辆划痕险", "2千"}, {"商业险合计", ""}};
        // position 0 is the header view
        assertEquals(expected.length + 2, items.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View view = row(items, i + 1);
            if (expected[i][1] == null) {
                assertEquals(expected[i][0], text(view, R.id.tv_insure_type));
            } else {
                assertEquals(expected[i][0], text(view, R.id.tv_insurance_name));
                assertEquals(expected[i][1], text(view, R.id.tv_coverage));
            }
        }
        // Position 1 is the first section header, which also carries the policy period.
        assertEquals("2026-12-02 至 2027-12-01", text(row(items, 1), R.id.tv_time_limit));
        // Position 8 is the commercial total row, whose fee label is checked.
        assertEquals("3300.50", text(row(items, 8), R.id.tv_fee));
        View head = row(items, 0);
        assertEquals("4008666555", text(head, R.id.tv_hot_line));
        // The call button in the header view opens a confirmation; its positive button starts an
        // intent with a tel: URI for the hotline.
        head.findViewById(R.id.layout_call_company).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:4008666555", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    private static Uri picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file only needs to exist with some content for the upload to send it.
            out.write(new byte[]{1, 2, 3, 4});
        }
        return Uri.fromFile(file);
    }

    @Test
    public void uploadBothPicturesMarksThePolicy() throws Exception {
        MyVehicleInsureActivity activity = Robolectric.buildActivity(MyVehicleInsureActivity.class).setup().get();
        ListView list = openList(activity, 10);
        // Row 0 is in certificate state 0, so the tap shows the upload prompt and accepting it
        // starts the upload screen.
        row(list, 0).findViewById(R.id.layout_item).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        final UploadInsuranceCertificatePic upload = Robolectric.buildActivity(UploadInsuranceCertificatePic.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView send = SettingAndSuggestTest.findText(upload.findViewById(R.id.title_bar), "上传");

        upload.findViewById(R.id.iv_idcard).performClick();
        // Clicking a picture view starts a picker for a result; receiveResult answers it with the
        // file's URI.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture("a.jpg")));
        send.performClick();
        // With only the ID card picked, sending is refused with a toast; the call count is saved
        // at this point.
        assertEquals("请选择身份证和行驶证照片", ShadowToast.getTextOfLatestToast());
        int calls = server.calls;

        upload.findViewById(R.id.iv_license).performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture("b.jpg")));
        // Picking the second picture must not contact the stub by itself.
        assertEquals(calls, server.calls);
        send.performClick();
        Server.await(upload::isFinishing);
        // A successful upload finishes the screen and sets the stored order's type to 1; the stub
        // also holds the ID card file.
        assertEquals(1, server.table("orders").get(0).getAsJsonObject().get("type").getAsInt());
        assertNotNull(server.file("idcard/original/idcard_1000.jpg"));
        // The list behind the upload screen now shows row 0 without its dot, and its item has type
        // 1.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_dot).getVisibility());
        assertEquals(1, ((Vehicleordertable2) list.getAdapter().getItem(0)).getType());
    }
}
