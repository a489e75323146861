/*
 * Robolectric tests for the fee-detail screens: FeeDetailActivity's paged list of incomes and
 * withdrawals, and ManageFeeDetailActivity's month rows with their withdrawals. Each test edits
 * tables on a fresh StubServer, opens a screen through start with a FeeBean extra, and waits with
 * Server.await for the adapter to fill. It then reads rows through row and text. In every count
 * these tests check, the last adapter item is a status row, so expected counts read as records
 * plus one. inThisYear must run before a manage-fee screen starts, because the screen reads the
 * record times when it loads.
 */
package com.welnovik.ui.me.mymoneypocket;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.bean.FeeBean;
import com.welnovik.model.ManageFeeDetailItemBean;
import com.welnovik.model.ManageFeeWithDrawalDetail;
import com.welnovik.ui.me.SettingAndSuggestTest;
import com.welnovik.ui.me.mymoneypocket.detail.FeeDetailActivity;
import com.welnovik.ui.me.mymoneypocket.detail.ManageFeeDetailActivity;
import com.welnovik.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeeDetailTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts from Server.fresh(), and the edits below assume the seed's rows in
        // their seed order.
        server = Server.fresh();
        // Both preferences are read by the screens; user_type 2 against 1 decides whether this
        // month's withdrawal leads the manage-fee list, as the two manage-fee tests contrast.
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "userid", 2);
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "user_type", 2);
    }

    /**
     * Every screen here gets the same 500 amount and only the type number and label vary; setup()
     * runs create, start and resume, so loading has begun when this returns.
     */
    private static <T extends android.app.Activity> T start(Class<T> screen, int type, String kind) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("feeBean", new FeeBean(type, kind, 500f));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Passing null as convertView makes the adapter inflate and bind a new view, so the result
     * does not depend on which rows the ListView has laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void feeDetailListsIncomesAndWithdrawalsPagedAndRefreshes() throws Exception {
        server.table("accounts").remove(0); // a withdrawal keeps the card it was made to
        // Leaves the second record without a user name, so its row is the one reused as
        // convertView at position 3 below.
        server.table("feeRecords").get(1).getAsJsonObject().remove("userName");
        FeeDetailActivity activity = start(FeeDetailActivity.class, 4, "误工费");
        assertNotNull(SettingAndSuggestTest.findText(activity.findViewById(R.id.title_bar), "误工费明细"));
        final ListView list = (ListView) activity.findViewById(R.id.lv_fee_list);
        // The first page holds 10 records; the extra item is the footer, which reads as still
        // loading while more pages may follow.
        Server.await(() -> list.getAdapter().getCount() == 10 + 1);
        assertEquals("正在加载", text(row(list, 10), R.id.tv_status));

        View income = row(list, 0);
        assertEquals("客户1", text(income, R.id.tv_user_name));
        assertEquals("京A00001", text(income, R.id.tv_licence_plate));
        assertEquals("+收入", text(income, R.id.tv_status));
        assertEquals("￥50.00", text(income, R.id.tv_money));
        // Income rows colour their status text with money_red.
        assertEquals(activity.getResources().getColor(R.color.money_red), ((TextView) income.findViewById(R.id.tv_status)).getCurrentTextColor());
        View draw = list.getAdapter().getView(3, row(list, 1), list); // reuses an income row without a name
        // Checking VISIBLE on a reused view shows the adapter sets the name view's visibility for
        // a withdrawal instead of inheriting it from the reused income row, and fills it with the
        // bank name.
        assertEquals(View.VISIBLE, draw.findViewById(R.id.tv_user_name).getVisibility());
        assertEquals("工商银行", text(draw, R.id.tv_user_name));
        // The card appears as a star followed by its last four digits.
        assertEquals("*4567", text(draw, R.id.tv_licence_plate));
        assertEquals("-提取", text(draw, R.id.tv_status));

        // Selecting the last row and idling the main looper lets the list lay out before the
        // scroll listener is called directly.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The listener is read from AbsListView's mOnScrollListener field, so paging is driven
        // without a real scroll gesture.
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) Server.listener(list, AbsListView.class, "mOnScrollListener");
        server.stop(); // a failed later page keeps the list and is asked for again
        try {
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // On failure the footer switches to the network error while the 10 loaded rows stay,
            // and the swipe layout stays shown instead of giving way to the empty-state view.
            Server.await(() -> "网络错误，请检查网络".equals(text(row(list, 10), R.id.tv_status)));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_layout).getVisibility());
        } finally {
            server.start();
        }
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // while in flight
        // The second page adds 3 records, 13 in all; the repeated idle call made while the first
        // was loading must not fetch the same page again.
        Server.await(() -> list.getAdapter().getCount() == 13 + 1);
        // After the last page the footer reports that everything is loaded.
        assertEquals("全部加载完毕", text(row(list, 13), R.id.tv_status));

        // Read from SwipeRefreshLayout's mListener field, so the refresh runs without a pull
        // gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) Server.listener(
                activity.findViewById(R.id.swipe_layout), SwipeRefreshLayout.class, "mListener");
        refresh.onRefresh();
        assertEquals(1, list.getCount()); // the list is told of the cleared rows
        // The reload starts again from the first page of 10.
        Server.await(() -> list.getAdapter().getCount() == 10 + 1);
        assertEquals("客户1", text(row(list, 0), R.id.tv_user_name));
    }

    @Test
    public void feeDetailWithoutRecordsOrServer() throws Exception {
        final FeeDetailActivity none = start(FeeDetailActivity.class, 5, "推荐费");
        // Type 5 returns no records, so the loading-status view turns visible with the empty
        // message instead of a list.
        Server.await(() -> none.findViewById(R.id.tv_loading_status).getVisibility() == View.VISIBLE);
        assertEquals("还没有费用明细", text(none.getWindow().getDecorView(), R.id.tv_loading_status));

        // With the server down the first load fails and the same status view shows the network
        // error; the finally block restarts the server even if the wait fails.
        server.stop();
        try {
            final FeeDetailActivity down = start(FeeDetailActivity.class, 4, "误工费");
            Server.await(() -> down.findViewById(R.id.tv_loading_status).getVisibility() == View.VISIBLE);
            assertEquals("网络错误，请检查网络", text(down.getWindow().getDecorView(), R.id.tv_loading_status));
        } finally {
            server.start();
        }
    }

    /**
     * For a yyyy-MM string, substring(5) drops the four year digits and the separator, so
     * "yyyy-07" gives 7.
     */
    private static int month(String yyyyMM) {
        return Integer.parseInt(yyyyMM.substring(5));
    }

    /**
     * The screen reads one year: the seed's manage-fee months and withdrawals 1 to 3 months ago
     * go after today's month when those months fall in last year.
     */
    private void inThisYear() {
        for (String table : new String[]{"manageFees", "feeRecords"}) {
            for (JsonElement e : server.table(table)) {
                JsonObject r = e.getAsJsonObject();
                int k = r.get("monthsAgo").getAsInt();
                // Only records one to three months old are moved; all others keep their seed time.
                if (k < 1 || k > 3) continue;
                Calendar c = Calendar.getInstance();
                // Day 15 keeps the moved time mid-month whatever today's day is.
                c.set(Calendar.DAY_OF_MONTH, 15);
                // From April on (MONTH index 3 or more), going k months back stays in this year.
                // In January to March the rows move forward 4 - k months instead, so k = 1, 2, 3
                // become +3, +2, +1 and the newest record keeps the latest month; in January they
                // land in April, March and February.
                c.add(Calendar.MONTH, c.get(Calendar.MONTH) >= 3 ? -k : 4 - k);
                r.addProperty("time", c.getTimeInMillis());
            }
        }
    }

    @Test
    public void manageFeeListsMonthsWithTheirWithdrawals() throws Exception {
        inThisYear();
        ManageFeeDetailActivity activity = start(ManageFeeDetailActivity.class, 6, "管理费");
        final ListView list = (ListView) activity.findViewById(R.id.lv_fee_list);
        // A count above 1 means data has arrived beyond the status row.
        Server.await(() -> list.getAdapter().getCount() > 1);
        // For user_type 2 the seed gives five items plus the status row.
        assertEquals(5 + 1, list.getAdapter().getCount());
        // no income this month and user_type 2: this month's withdrawal comes first
        ManageFeeWithDrawalDetail first = (ManageFeeWithDrawalDetail) list.getAdapter().getItem(0);
        assertEquals(300f, first.getMoney(), 0);
        // 13 is above any month number, so the first month row always passes the falling-order
        // check.
        int last = 13;
        for (int i = 1; i < 5; i++) {
            Object item = list.getAdapter().getItem(i);
            // Month rows must come in strictly falling month order.
            if (item instanceof ManageFeeDetailItemBean) {
                int m = month(((ManageFeeDetailItemBean) item).getMonth());
                assertTrue(m < last);
                last = m;
            } else {
                // A withdrawal must fall in the month of the month row before it, so withdrawals
                // sit under their month; each is worth 200 in this seed.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(((ManageFeeWithDrawalDetail) item).getTime());
                assertEquals(last, c.get(Calendar.MONTH) + 1);
                assertEquals(200f, ((ManageFeeWithDrawalDetail) item).getMoney(), 0);
            }
        }
        View income = row(list, 1);
        assertEquals("+收入", text(income, R.id.tv_status));
        assertEquals("￥800.00", text(income, R.id.tv_money));
        // A month row shows the team's monthly total premium next to the fee.
        assertEquals("团队月度商业险总保费  16万", text(income, R.id.tv_monthOrderFee));
        // The leading withdrawal row shows the fixed withdrawal label in place of a premium total.
        assertEquals("管理费提现", text(row(list, 0), R.id.tv_monthOrderFee));
        assertEquals("-提取", text(row(list, 0), R.id.tv_status));
    }

    @Test
    public void manageFeeForOtherUserTypesAndEmpty() throws Exception {
        // With user_type 1 the same data yields one item fewer, and a month row comes first
        // instead of this month's withdrawal.
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "user_type", 1);
        inThisYear();
        ManageFeeDetailActivity activity = start(ManageFeeDetailActivity.class, 6, "管理费");
        final ListView list = (ListView) activity.findViewById(R.id.lv_fee_list);
        Server.await(() -> list.getAdapter().getCount() > 1);
        assertEquals(4 + 1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0) instanceof ManageFeeDetailItemBean);

        // User 1 has no manage-fee data, so the screen shows the empty message.
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "userid", 1);
        final ManageFeeDetailActivity none = start(ManageFeeDetailActivity.class, 6, "管理费");
        Server.await(() -> none.findViewById(R.id.tv_loading_status).getVisibility() == View.VISIBLE);
        assertEquals("还没有费用明细", text(none.getWindow().getDecorView(), R.id.tv_loading_status));
    }
}
