/*
 * Shows the user's vehicle order records, fetched from the server one page at a time. It offers
 * swipe-to-refresh, a refresh button in the title bar, and loading of the next page when the list
 * is scrolled to the bottom. onCreate builds the views in init, then getOrderInfoFromServer checks
 * isLoading and calls getHistoryPriceListFromServer. That callback appends records to
 * vehicleoOrderList, the same list the inner adapter renders. The paging fields pageNum, itemSum
 * and sumPage are shared by the scroll listener, refreshOrderList and the callback. A long press
 * on a row asks for confirmation and then sends a cancel request and a delete request; the row is
 * removed only when the delete succeeds.
 */
package com.welnovik.ui.me.historyprice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.model.HistoryPriceData2;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.model.Vehicleordertable2;
import com.welnovik.model.Vehicletable;
import com.welnovik.ui.BaseActivity;
import com.welnovik.ui.buyinsurance.car_insurance.CarInsuranceBaseInfoActivity;
import com.welnovik.ui.buyinsurance.car_insurance.CarInsurancePickCarTypeActivity;
import com.welnovik.util.DialogUtil;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.FileAccess;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.UIUtils;
import com.welnovik.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyHistoryPriceListActivity extends BaseActivity {
    /**
     * Rows asked for in each request. It is also the divisor when sumPage is worked out.
     */
    private int pageSize = 10;
    /**
     * The 1-based page being requested. The scroll listener advances it before loading, a failure
     * steps it back, and refresh resets it to 1.
     */
    private int pageNum = 1;

    /**
     * Total record count reported by the server. It stays 0 until the first good reply, which
     * blocks load-more.
     */
    private int itemSum = 0;
    /**
     * Page count worked out from itemSum and pageSize. Load-more stops once pageNum reaches it.
     */
    private int sumPage = 1;

    /**
     * The blocking loading dialog is shown only for the first load. Later loads show only the
     * footer text or the swipe spinner.
     */
    private boolean isFirstLoading = true;
    private int tapCount = 0;

    /**
     * The adapter holds this same list object, so every add or clear here must be followed by
     * notifyDataSetChanged.
     */
    private List<Vehicleordertable2> vehicleoOrderList;
    private TitleBar mTitleBar;
    private ListView lv_history_list;
    private MyHistorySaleAdapter myHistorySaleAdapter;
    private SwipeRefreshLayout swipe_layout;
    private LinearLayout footView;
    private LinearLayout layout_no_data;
    private TextView tv_status;
    private boolean isLoading = false;
    /** Numbers each request; a reply to any but the newest is dropped. */
    private int requestCount = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history_sale);
        // init must run before the first load, because getOrderInfoFromServer writes to tv_status
        // and the callback uses swipe_layout and the adapter, all of which init creates.
        init();
        getOrderInfoFromServer();
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrderList();
            }
        });
    }

    /**
     * isLoading keeps a second request from starting while one is in flight, so scrolling cannot
     * double-append a page.
     */
    private void getOrderInfoFromServer() {
        if (!isLoading) {
            if (isFirstLoading) {
                DialogUtil.getInstance(this).showDialog(this, "加载中...");
                isFirstLoading = false;
            }
            isLoading = true;
            //正在加载

            tv_status.setText("正在加载");
            // The user id falls back to -1 when none was saved, and the request is still sent with
            // it.
            int userId = PreferenceUtil.load(MyHistoryPriceListActivity.this, "userid", -1);
            getHistoryPriceListFromServer(userId);
        }
    }

    private void getHistoryPriceListFromServer(final int userId) {
        // Every callback path that ends the request clears isLoading, otherwise no further page
        // could ever start.
        final int request = ++requestCount;
        // pageSize and pageNum are read when the call is made, so the reply is for the page that
        // was current at this moment.
        UserRetrofitUtil.getPriceHistoryList(MyHistoryPriceListActivity.this, userId, pageSize, pageNum, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                // A stale failure returns before touching anything, so pageNum and isLoading stay
                // as the newer request left them.
                if (request != requestCount) return;
                // The failed page is asked for again by the next scroll.
                if (pageNum > 1) pageNum--;
                DialogUtil.getInstance(MyHistoryPriceListActivity.this).dismissDialog();
                swipe_layout.setRefreshing(false);
                Toast.makeText(MyHistoryPriceListActivity.this, "获取订单信息失败，请检查网络", Toast.LENGTH_SHORT).show();
                isLoading = false;
            }

            @Override
            public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                if (request != requestCount) return;
                DialogUtil.getInstance(MyHistoryPriceListActivity.this).dismissDialog();
                isLoading = false;
                swipe_layout.setRefreshing(false);
                // A null reply only clears the dialog and the loading flags; the list and the
                // paging fields are left as they were.
                if (objectNetWorkResultBean == null) {
                } else {
                    // The reply's toString() is written to a text file under the app's files
                    // directory before the data is parsed.
                    String filePath = MyHistoryPriceListActivity.this.getFilesDir().getAbsolutePath() + "/WanbeoeTest/";
                    FileAccess.writeTxt(objectNetWorkResultBean.toString(), filePath, "我的车辆");
                    int status = objectNetWorkResultBean.getStatus();
                    switch (status) {
                        case 200:
                            if (objectNetWorkResultBean.getData() != null) {

                                HistoryPriceData2 historyPriceData = JsonUtil.getSerializedObject(objectNetWorkResultBean.getData(), HistoryPriceData2.class);
                                if (historyPriceData == null) {
                                    Log.e("HistoryPriceData是null", "");
                                } else {

                                    itemSum = historyPriceData.getVehicleorderAmount();
                                    if (itemSum > 0) {
                                        // Ceiling division. For example, itemSum 23 with pageSize
                                        // 10 gives (23 + 9) / 10 = 3 pages, and itemSum 20 gives
                                        // 29 / 10 = 2 pages.
                                        sumPage = (itemSum + pageSize - 1) / pageSize;
                                        if (historyPriceData.getVehicleorderRecords() != null) {
                                            // A page can come back empty even when the total is
                                            // above zero. The no-data view then hides the whole
                                            // list, including rows loaded from earlier pages.
                                            if (historyPriceData.getVehicleorderRecords().size() == 0) {
                                                showNoDataHint();
                                            } else {
                                                vehicleoOrderList.addAll(historyPriceData.getVehicleorderRecords());
                                                // With 3 pages, the replies for pages 1 and 2 keep
                                                // the "loading" footer, and the reply for page 3
                                                // sets it to "all loaded".
                                                if (sumPage == pageNum) {
                                                    tv_status.setText("全部加载完毕");
                                                } else {
                                                    tv_status.setText("正在加载");
                                                }
                                                myHistorySaleAdapter.notifyDataSetChanged();
                                                showData();
                                            }
                                        } else {
                                            tv_status.setText("全部加载完毕");
                                        }
                                    } else {
                                        // A total of 0 switches to the empty-state layout.
                                        showNoDataHint();
                                    }
                                }
                            }
                            break;
                        // Any status other than 200 leaves the list, pageNum and the footer text
                        // as they are.
                        default:
                            Toast.makeText(MyHistoryPriceListActivity.this, "获取订单列表失败", Toast.LENGTH_SHORT).show();
                            Log.e("获取订单信息失败:", String.valueOf(objectNetWorkResultBean.getMessage()));
                            break;
                    }
                }
            }
        });

    }

    /**
     * Swaps the empty-state layout out for the swipe layout. It is called only after records have
     * been appended.
     */
    private void showData() {
        layout_no_data.setVisibility(View.GONE);
        swipe_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the swipe layout, and the list with it. While it is hidden, pull-to-refresh cannot be
     * reached, so only the title bar's right button can reload.
     */
    private void showNoDataHint() {
        layout_no_data.setVisibility(View.VISIBLE);
        swipe_layout.setVisibility(View.GONE);
    }

    private void init() {

        // The list must exist before the adapter is built, because the adapter keeps this
        // reference.
        vehicleoOrderList = new ArrayList<>();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // The left arrow closes the screen and the right text button runs the same refresh as a
        // swipe.
        mTitleBar.initTitleBarInfo("我的车辆", R.drawable.arrow_left, -1, "", "刷新");
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                refreshOrderList();
            }
        });

        lv_history_list = (ListView) findViewById(R.id.lv_history_list);
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // The footer is inflated with no parent, so it can be attached to the list as its footer
        // view.
        footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_view_loading_more_footview, null);
        tv_status = (TextView) footView.findViewById(R.id.tv_status);
        layout_no_data = (LinearLayout) findViewById(R.id.layout_no_data);
        // On older Android versions, addFooterView only works before setAdapter, so these two
        // calls must stay in this order.
        lv_history_list.addFooterView(footView);
        UIUtils.initSwipeRefreshLayout(swipe_layout);
        myHistorySaleAdapter = new MyHistorySaleAdapter(vehicleoOrderList, MyHistoryPriceListActivity.this);
        lv_history_list.setAdapter(myHistorySaleAdapter);
        lv_history_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Load more only when idle at the bottom with no request in flight, when the
                    // total exceeds one page, and while pageNum is before the last page.
                    if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1 && pageSize < itemSum && pageNum < sumPage) {

                        //正在加载
                        tv_status.setText("正在加载");

                        // The page number is advanced before the request, and onFailure steps it
                        // back if the request fails.
                        pageNum++;
                        getOrderInfoFromServer();

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Resets to the first page and empties the list before loading; sumPage and itemSum are left
     * to be overwritten by the response. A request still in flight is replaced.
     */
    private void refreshOrderList() {
        pageNum = 1;
        vehicleoOrderList.clear();
        myHistorySaleAdapter.notifyDataSetChanged();
        // Clearing isLoading lets the guard in getOrderInfoFromServer pass even during a load. The
        // older reply is then ignored because requestCount has moved on.
        isLoading = false;
        getOrderInfoFromServer();
    }

    /**
     * Renders vehicleoOrderList, which it holds as mDatas. A tap on a row opens that vehicle's
     * base info, and a long press offers deletion. getItem returns null, so rows are always read
     * from mDatas by position.
     */
    class MyHistorySaleAdapter extends BaseAdapter {

        private List<Vehicleordertable2> mDatas;
        private Activity activity;
        private long mExitTime;
        private int type = 0;
        private ViewHolder holder;

        public MyHistorySaleAdapter(List<Vehicleordertable2> mDatas, Activity activity) {
            this.mDatas = mDatas;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh holder is made on every call, but it is kept only when a new row view is
            // inflated; a recycled row replaces it with the holder stored in the view's tag.
            holder = new ViewHolder();
            if (view == null) {
                view = View.inflate(activity, R.layout.item_my_history_sale_adapter_new, null);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_car_license_plate_number = (TextView) view.findViewById(R.id.tv_car_license_plate_number);
                holder.tv_owner_name = (TextView) view.findViewById(R.id.tv_owner_name);
                holder.layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                // Any exception in this block skips the rest of the row's binding, including its
                // listeners, and is only printed.
                holder.tv_time.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(mDatas.get(i).getOrderdate())));

                holder.tv_car_license_plate_number.setText(mDatas.get(i).getLicenseplate());
                // getVehicle() may fail, for example when the vehicle is null. This inner catch
                // then blanks the owner name so that the click listeners below are still set.
                try {
                    holder.tv_owner_name.setText(mDatas.get(i).getVehicle().getOwnerName());
                } catch (Exception ex) {
                    holder.tv_owner_name.setText("");
                    Log.e("我的订单Adatper:", ex.toString());
                }
                // The id is captured now, so the confirmation callback later acts on this row's
                // order.
                final int orderId = mDatas.get(i).getId();
                holder.layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The vehicle is read from mDatas at the captured position at the moment
                        // of the click.
                        Vehicleordertable2 vehicleordertable2 = mDatas.get(i);
                        goToCarBaseInfo(vehicleordertable2);
                    }
                });
                holder.layout_item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        DisplayUtil.showOkOrCancelDialog(activity, "提示", "您确定要删除这台车吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The cancel request's result is only logged. Nothing waits for
                                // it.
                                UserRetrofitUtil.huanCanceleOrder(activity, String.valueOf(orderId), 0, new NetCallback<NetWorkResultBean<Object>>(activity) {
                                    @Override
                                    public void onFailure(RetrofitError error, String message) {
                                        Log.e("撤单网络错误:", "失败");
                                    }

                                    @Override
                                    public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                                        Log.e("撤单返回：", objectNetWorkResultBean.toString());
                                    }
                                });
                                // The delete request starts straight after the cancel request is
                                // sent, not after the cancel reply arrives.
                                deleteOrderByOrderId(orderId, i);
                            }
                        });
                        // The long press is consumed, so the ordinary click does not also run.
                        return true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }


        /**
         * Opens the base info screen with the row's vehicle passed as a serializable extra,
         * together with a flag marking that it was opened from this list.
         */
        private void goToCarBaseInfo(Vehicleordertable2 vehicleordertable2) {
            Vehicletable vehicletable = vehicleordertable2.getVehicle();
            Intent intent = new Intent(activity,CarInsuranceBaseInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("vehicletable",vehicletable);
            intent.putExtras(bundle);
            intent.putExtra("isFromMyVechicle",true);
            activity.startActivity(intent);
        }
        /**
         * Collects the vehicle's fields into the arguments for CarInsurancePickCarTypeActivity.
         * City and county names are passed empty. If the vehicle is null, a toast is shown
         * instead.
         */
        private void goToCarTypePick(Vehicleordertable2 vehicleordertable2) {
            Vehicletable vehicletable = vehicleordertable2.getVehicle();

            Log.e("我的订单中的车辆：", String.valueOf(vehicletable));
            if (vehicletable != null) {
                String license = vehicletable.getLicenseplate();
                String engineNo = vehicletable.getEnginenumber();
                String carFrameNo = vehicletable.getFramenumber();
                String carOwnerName = vehicletable.getOwnerName();
                String provinceNo = vehicletable.getProvence_no();
                String provinceName = vehicletable.getProvence();
                String cityNo = vehicletable.getCity_no();
                String cityName = "";
                String countyNo = vehicletable.getCounty_no();
                String countyName = "";
                String isTransit = vehicletable.getTransfer();
                String isTransitInt = "0";
                // The transfer flag is normalised: "0" stays "0", and any other value, including
                // null, becomes "1".
                if ("0".equals(isTransit)) {
                    isTransitInt = "0";
                } else {
                    isTransitInt = "1";
                }
                // Concatenating with "" turns each date value into text, so a null date becomes
                // the string "null".
                String transitDate = vehicletable.getTransferDate() + "";
                String firstCardDate = vehicletable.getRegistrationDate() + "";
                String issueDate = vehicletable.getIssueDate() + "";
                String identityCode = vehicletable.getIdcardNum();
                String carSeries = vehicletable.getModel_name();
                String orderType = "120001";

                CarInsurancePickCarTypeActivity.startActivity(activity, license, engineNo, carFrameNo, carOwnerName,
                        provinceNo, provinceName, cityNo, cityName, countyNo, countyName, isTransitInt, transitDate,
                        firstCardDate, issueDate, identityCode, carSeries, orderType);
            } else {
                Toast.makeText(activity, "车型信息失败", Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Shows a blocking dialog while the delete runs. On status 200 it removes the entry at the
         * position captured at the long press and switches to the empty-state layout when no rows
         * remain. A failure or any other status only shows a toast.
         */
        private void deleteOrderByOrderId(final int orderId, final int position) {
            DialogUtil.getInstance(activity).showDialog(activity, "删除中...");
            UserRetrofitUtil.deleteHistoryPrice(activity, orderId, new NetCallback<NetWorkResultBean<Object>>(activity) {
                @Override
                public void onFailure(RetrofitError error, String message) {
                    DialogUtil.getInstance(activity).dismissDialog();
                    Toast.makeText(activity, "删除车辆失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                    DialogUtil.getInstance(activity).dismissDialog();
                    if (objectNetWorkResultBean == null) {

                    } else {
                        int status = objectNetWorkResultBean.getStatus();
                        switch (status) {
                            case 200:
                                mDatas.remove(position);
                                //刷新ListView
                                if (mDatas.size() == 0) {
                                    showNoDataHint();
                                }
                                notifyDataSetChanged();
                                Toast.makeText(activity, "删除车辆成功", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(activity, "删除车辆失败", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }
            });
        }


        /**
         * Caches a row's child views in the row's tag, so that recycled rows skip the findViewById
         * lookups.
         */
        private class ViewHolder {
            //                        1、时间
            private TextView tv_time;
            //                        2、车牌号
            private TextView tv_car_license_plate_number;
            //                        3、车主名字
            private TextView tv_owner_name;

            private LinearLayout layout_item;
        }
    }

}
