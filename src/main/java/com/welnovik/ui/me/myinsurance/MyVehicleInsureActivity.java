/*
 * Shows the signed-in user's vehicle insurance orders as a paged list. Orders are fetched ten per
 * request, and each page is appended to one shared list that the adapter displays. Setup builds
 * the views and starts the first load. Scrolling to the bottom asks for the next page, while
 * pull-to-refresh and the title bar's right button empty the list and start again at page one.
 * Every load goes through one method guarded by isLoading, and each reply is checked against
 * requestCount so only the newest request changes state. A posted order object updates the
 * matching rows' type in place.
 */
package com.welnovik.ui.me.myinsurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.adapter.VehicleOrderListAdapter;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.model.MyInsuranceData2;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.model.Vehicleordertable2;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.DialogUtil;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.UIUtils;
import com.welnovik.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyVehicleInsureActivity extends BaseActivity {

    private SwipeRefreshLayout swipeLayout;
    private LinearLayout layout_no_data;
    private ListView lv_vehicle_order;
    private VehicleOrderListAdapter vehicleOrderListAdapter;
    private LinearLayout footView;
    private TextView tv_status;
    /**
     * pageNum is the last page asked for, starting at 1; pageSum is the total page count from the
     * latest reply, and together they gate the scroll listener.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private int pageSum = 1;
    /**
     * itemSum is the server's total order count and is used only to derive pageSum.
     */
    private int itemSum = 0;
    /**
     * Set when a request starts and cleared by its reply, so scroll events during a load don't
     * fire a second request.
     */
    private boolean isLoading = false;
    /**
     * Makes the blocking dialog appear only for the very first request.
     */
    private boolean isFisrtLoading = true;
    /** Numbers each request; a reply to any but the newest is dropped. */
    private int requestCount = 0;

    /**
     * This instance is replaced in setUp before the adapter is built; from then on the adapter and
     * the reply handler share that one list.
     */
    private List<Vehicleordertable2> vehicleOrderList = new ArrayList<>();
    private TitleBar titleBar;

    /**
     * setUp runs first and already fires the first request, so the scroll and title bar listeners
     * are attached while that request is under way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle_insure);
        setUp();
        setLisenter();
    }

    private void setLisenter() {
        // A page is requested only when scrolling stops with the last row (the footer) visible, no
        // load is running and pages remain; with pageSum 3, pages 2 and 3 are fetched this way,
        // after which pageNum equals pageSum and scrolling does nothing.
        lv_vehicle_order.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断是否滚到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && view.getLastVisiblePosition() == view.getCount() - 1 && (pageNum < pageSum && pageSum != 0) && pageNum <= pageSum) {
                    // The footer shows the loading text while the next page is fetched; the reply
                    // then sets the final wording.
                    if (pageNum < pageSum) {
                        tv_status.setText("正在加载");
                    }
                    if (pageNum == pageSum) {
                        tv_status.setText("全部加载完毕");
                    }
                    // Advanced before the request; a failed request steps it back, so the next
                    // scroll asks for that page again.
                    pageNum++;
                    getVehicleOrderByPage();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The left button closes the screen; the right button, labelled 刷新 in setUp, does the same
        // reset as pull-to-refresh.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                refreshVehicleOrderByPage();
            }
        });
    }

    /**
     * 刷新页面
     */
    private void refreshVehicleOrderByPage() {
        // Cleared before the request, so the list stays empty until the response arrives. A
        // request still in flight is replaced.
        vehicleOrderList.clear();
        // Notifying right after the clear keeps the ListView from holding rows the adapter no
        // longer has.
        vehicleOrderListAdapter.notifyDataSetChanged();
        // pageSum keeps its old value until the reply recomputes it.
        pageNum = 1;
        isLoading = false;
        getVehicleOrderByPage();
    }

    private void setUp() {

        // Inflated with a null parent, so the footer's layout params come from the ListView when
        // it is added.
        footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_view_loading_more_footview, null);
        tv_status = (TextView) footView.findViewById(R.id.tv_status);
        layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.initTitleBarInfo("我的保单", R.drawable.arrow_left, -1, "", "刷新");
        // Replaces the field's first list before the adapter is created, so the adapter wraps this
        // instance.
        vehicleOrderList = new ArrayList<Vehicleordertable2>();
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        UIUtils.initSwipeRefreshLayout(swipeLayout);
        lv_vehicle_order = (ListView) findViewById(R.id.list_view);
        // The footer is added before setAdapter, an order older Android ListView versions require.
        lv_vehicle_order.addFooterView(footView);
        vehicleOrderListAdapter = new VehicleOrderListAdapter(this, vehicleOrderList);
        lv_vehicle_order.setAdapter(vehicleOrderListAdapter);

        /**
         * 下拉刷新
         */
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshVehicleOrderByPage();
            }
        });
        // The first page is fetched as the last setup step, after the adapter is attached, so the
        // reply always has a list to fill.
        getVehicleOrderByPage();
    }

    /**
     * 根据页码，每页数量，获取车险订单
     */
    private void getVehicleOrderByPage() {
        // Drops the call while a request is in flight; a refresh clears isLoading first, so only
        // its own request's reply is used.
        if (!isLoading) {
            // A missing stored id yields -1, which is sent to the server unchanged.
            int userid = PreferenceUtil.load(this, "userid", -1);
            isLoading = true;
            if (isFisrtLoading) {
                isFisrtLoading = false;
                DialogUtil.getInstance(this).showDialog(this, "加载中...");
            }
            // Each request captures its own number; a refresh issued later bumps requestCount, so
            // both callbacks of this request then return early.
            final int request = ++requestCount;
            UserRetrofitUtil.getVehicleOrderByPage(this, userid, pageSize, pageNum, new NetCallback<NetWorkResultBean<Object>>(this) {
                @Override
                public void onFailure(RetrofitError error, String message) {
                    if (request != requestCount) return;
                    if (pageNum > 1) pageNum--;
                    // Failure also stops the refresh spinner and re-enables loading, so the user
                    // can retry by scrolling or refreshing.
                    swipeLayout.setRefreshing(false);
                    DialogUtil.getInstance(MyVehicleInsureActivity.this).dismissDialog();
                    Toast.makeText(MyVehicleInsureActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
                    isLoading = false;
                }

                @Override
                public void success(NetWorkResultBean<Object> myInsuranceDataNetWorkResultBean, Response response) {
                    if (request != requestCount) return;
                    DialogUtil.getInstance(MyVehicleInsureActivity.this).dismissDialog();
                    isLoading = false;
                    swipeLayout.setRefreshing(false);
                    // A null body, or any status other than 200, only ends the loading state; the
                    // list and footer stay as they were.
                    if (myInsuranceDataNetWorkResultBean != null) {
                        switch (myInsuranceDataNetWorkResultBean.getStatus()) {
                            case 200://通信成功
                                if (myInsuranceDataNetWorkResultBean.getData() != null) {
                                    // The untyped data payload is converted into MyInsuranceData2;
                                    // a null result falls through to the no-data branch.
                                    MyInsuranceData2 bean = JsonUtil.getSerializedObject(myInsuranceDataNetWorkResultBean.getData(), MyInsuranceData2.class);
                                    if (bean != null && bean.getVehicleorderRecords() != null && !bean.getVehicleorderRecords().isEmpty()) {
                                        // If reading the amount throws, itemSum and pageSum keep
                                        // the values from the previous reply.
                                        try {
                                            itemSum = bean.getVehicleorderAmount();//总数据
                                            // Ceiling division: 25 orders with pageSize 10 give
                                            // (25 + 9) / 10 = 3 pages, and exactly 20 give 29 / 10
                                            // = 2.
                                            pageSum = (itemSum + pageSize - 1) / pageSize;//总页数
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Log.e("页数", "itemSum" + itemSum + "    pageNum" + pageNum + "    pageSum" + pageSum);
                                        // The footer wording compares against the page just
                                        // received: on page 3 of 3 it reads 全部加载完毕.
                                        if (pageSum == pageNum) {
                                            tv_status.setText("全部加载完毕");
                                        } else {
                                            tv_status.setText("正在加载");
                                        }
                                        // Records are appended, so earlier pages stay in place; a
                                        // refresh is the only path that empties the list.
                                        vehicleOrderList.addAll(bean.getVehicleorderRecords());
                                        vehicleOrderListAdapter.notifyDataSetChanged();
                                        // Brings the list back if an earlier empty first page had
                                        // switched to the hint.
                                        showData();
                                    } else {//没有数据
                                        // An empty later page leaves the loaded rows and footer
                                        // unchanged; only an empty first page shows the hint.
                                        if (pageNum == 1) {
                                            tv_status.setText("还没有保单");
                                            showNoDataHint();
                                        }
                                    }
                                } else {
                                    if (pageNum == 1) {
                                        tv_status.setText("还没有保单");
                                        showNoDataHint();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Hides the refresh container and its pull gesture; the title bar's 刷新 button still reloads,
     * and a reply with records calls showData to undo this.
     */
    private void showNoDataHint() {
        layout_no_data.setVisibility(View.VISIBLE);
        swipeLayout.setVisibility(View.GONE);
    }

    private void showData() {
        layout_no_data.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 跳转至当前activity(从哪个activity跳转)
     */
    public static void startActivity(Activity activity) {
        // Opens this screen with no extras; the orders are fetched for the user id stored in
        // preferences.
        Intent intent = new Intent(activity, MyVehicleInsureActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 上传保单后进行跟踪上传状态
     */
    public void onEventMainThread(Vehicleordertable2 vehicleordertable2) {
        Log.e("EventBus收到的保单:", vehicleordertable2.toString());
        // Every loaded row whose id matches gets type 1, the value that makes the detail screen
        // stop offering 上传证照 for that order.
        int orderId = vehicleordertable2.getId();
        // An id not among the loaded pages changes nothing; the posted object itself is never
        // added to the list.
        for (int i = 0; i < vehicleOrderList.size(); i++) {
            Log.e("orderid:", "" + vehicleOrderList.get(i).getId());
            if (orderId == (vehicleOrderList.get(i).getId())) {
                vehicleOrderList.get(i).setType(1);
                vehicleOrderListAdapter.notifyDataSetChanged();
            }
        }
    }
}
