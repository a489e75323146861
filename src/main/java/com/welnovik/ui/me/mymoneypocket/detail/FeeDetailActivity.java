/*
 * Shows a paged list of wallet detail entries for the fee kind passed in through startActivity.
 * onCreate sets up the views and asks for the first page; pull-to-refresh clears the list and
 * restarts from page 1, and stopping a scroll with the footer in view asks for the next page.
 * Every request goes through getFeeDetailDataFromServer, which tags it with requestCount so that
 * only the latest reply changes any state. A reply either appends rows and recomputes pageSum from
 * the total size, or replaces the list area with a full-screen status text.
 */
package com.welnovik.ui.me.mymoneypocket.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.adapter.FeeDetailListAdapter;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.bean.FeeBean;
import com.welnovik.model.FeeDetailBean;
import com.welnovik.model.FeeDetailItemBean;
import com.welnovik.model.NetWorkResultBean;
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

/**
 * 费用明细界面
 */
public class FeeDetailActivity extends BaseActivity {
    /**
     * Current page, starting at 1; it is advanced before a next-page request and stepped back if
     * that request fails.
     */
    private int pageNum=1;
    private int pageSize=10;
    /**
     * Page count, recomputed from itemSum on each non-empty reply; starting at 1 keeps
     * pageNum<pageSum false, so no next-page load can start before the first reply arrives.
     */
    private int pageSum=1;
    private int itemSum=0;
    private FeeBean mFeeBean;
    private TitleBar title_bar;
    private SwipeRefreshLayout swipe_layout;
    private TextView tv_loading_status;
    private ListView lv_fee_list;
    private List<FeeDetailItemBean> feeDetailList;
    private FeeDetailListAdapter mFeeDetailListAdapter;
    //下划到最后一条的时候显示的文本
    private TextView tv_status;
    /**
     * Set while a request is in flight so that a second scroll stop at the bottom does not ask for
     * the same page again; only the latest request's callback clears it.
     */
    private boolean isLoading=false;
    private LinearLayout footView;
    private boolean isFisrtLoading=true;
    //每次请求的编号，只处理最新一次请求的返回
    private int requestCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_detail);
        init();
        getFeeDetailDataFromServer();
    }

    private void init() {
        // The extra must be present, because the title and every request read from it;
        // startActivity stores it under this same key.
        mFeeBean= (FeeBean) getIntent().getSerializableExtra("feeBean");
        title_bar= (TitleBar) findViewById(R.id.title_bar);
        title_bar.initTitleBarInfo(mFeeBean.getMoneyKind()+"明细", R.drawable.arrow_left,-1,"","");
        title_bar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                finish();
            }

            @Override
            public void onRightButtonClick(View view) {

            }
        });
        swipe_layout= (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        UIUtils.initSwipeRefreshLayout(swipe_layout);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared first so page 1 is not appended after stale rows, and pageNum
                // is reset so the request asks for page 1.
                feeDetailList.clear();
                mFeeDetailListAdapter.notifyDataSetChanged();
                pageNum=1;
                getFeeDetailDataFromServer();
            }
        });
        tv_loading_status= (TextView) findViewById(R.id.tv_loading_status);
        lv_fee_list= (ListView) findViewById(R.id.lv_fee_list);
        feeDetailList=new ArrayList<>();
        footView= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_view_loading_more_footview,null);
        tv_status= (TextView) footView.findViewById(R.id.tv_status);
        lv_fee_list.addFooterView(footView);
        mFeeDetailListAdapter= new FeeDetailListAdapter(this,feeDetailList);
        lv_fee_list.setAdapter(mFeeDetailListAdapter);
        lv_fee_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the footer view, so this holds once the footer row is on
                    // screen when scrolling stops.
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        // Example: with pageSum 3, pageNum 2 and nothing loading, the footer shows
                        // the loading text, pageNum becomes 3 and page 3 is requested.
                        if(pageNum<pageSum&&pageSum!=0&&!isLoading){
                            if(pageNum<=pageSum){
                                if(pageNum<pageSum){
                                    tv_status.setText("正在加载");
                                }
                                if(pageNum==pageSum){
                                    tv_status.setText("全部加载完毕");
                                }
                                pageNum++;
                                getFeeDetailDataFromServer();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void getFeeDetailDataFromServer() {
        int userId=PreferenceUtil.load(this,"userid",-1);
        // Only the very first request shows the modal dialog; later ones rely on the swipe spinner
        // or the footer text.
        if(isFisrtLoading){
            DialogUtil.getInstance(FeeDetailActivity.this).showDialog(this,"加载中...");
        }
        isFisrtLoading=false;
        isLoading=true;
        // Each call takes a new number. A reply whose number no longer equals requestCount came
        // from a superseded request and is dropped without touching isLoading or the views, for
        // example a next-page reply that arrives after a refresh started.
        final int request=++requestCount;
        UserRetrofitUtil.getWalletDetailByType(this, userId, mFeeBean.getType(), pageSize, pageNum, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String errorMessage) {
                if(request!=requestCount) return;
                isLoading=false;
                DialogUtil.getInstance(FeeDetailActivity.this).dismissDialog();
                swipe_layout.setRefreshing(false);
                //后面的页失败时保留已加载的明细，下次上拉重新加载这一页
                if(pageNum>1){
                    pageNum--;
                    tv_status.setText("网络错误，请检查网络");
                }else{
                    // On page 1 there are no rows to keep, so the list area is swapped for the
                    // error text.
                    showLoadingStatusTextView("网络错误，请检查网络");
                }
            }

            @Override
            public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                if(request!=requestCount) return;
                isLoading=false;
                DialogUtil.getInstance(FeeDetailActivity.this).dismissDialog();
                swipe_layout.setRefreshing(false);
                if(objectNetWorkResultBean!=null){
                    int status=objectNetWorkResultBean.getStatus();
                    switch (status){
                        case 200:
                            if(objectNetWorkResultBean.getData()!=null){
                                FeeDetailBean mFeeDetailBean= JsonUtil.getSerializedObject(objectNetWorkResultBean.getData(), FeeDetailBean.class);
                                List<FeeDetailItemBean> list=mFeeDetailBean.getDetailDatas();
                                // An empty page after the first changes nothing, so the earlier
                                // rows and the footer text stay as they were.
                                if(list.size()!=0){
                                    itemSum=mFeeDetailBean.getTotalSize();
                                    // Ceiling division: an itemSum of 23 with pageSize 10 gives
                                    // (23+9)/10 = 3 pages, and an itemSum of 20 gives 29/10 = 2.
                                    pageSum=(itemSum+pageSize-1)/pageSize;
                                    if(pageSum==pageNum){
                                        tv_status.setText("全部加载完毕");
                                    }else{
                                        tv_status.setText("正在加载");
                                    }
                                    // The adapter was built on this same list instance, so
                                    // appending and then notifying is enough to show the new rows.
                                    feeDetailList.addAll(list);
                                    mFeeDetailListAdapter.notifyDataSetChanged();
                                    showListView();
                                }else if(pageNum==1){
                                    showLoadingStatusTextView("还没有费用明细");
                                }
                            }else if(pageNum==1){
                                showLoadingStatusTextView("还没有费用明细");
                            }
                            break;
                        default:
                            // Any status other than 200 hides the swipe layout, including rows
                            // from pages that were already loaded.
                            showLoadingStatusTextView("服务器未知异常");
                            break;
                    }
                }else{
                    showLoadingStatusTextView("服务器未知异常");
                }
            }
        });
    }

    /**
     * This method and showListView toggle the same two views in opposite directions, so either the
     * status text or the list is visible.
     */
    private void showLoadingStatusTextView(String text){
        tv_loading_status.setText(text);
        swipe_layout.setVisibility(View.GONE);
        tv_loading_status.setVisibility(View.VISIBLE);
    }

    private void showListView(){
        tv_loading_status.setVisibility(View.GONE);
        swipe_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the FeeBean under the key that init reads back.
     */
    public static void startActivity(FragmentActivity mContext, FeeBean feeBean) {
        Intent mIntent = new Intent(mContext,FeeDetailActivity.class);
        mIntent.putExtra("feeBean",feeBean);
        mContext.startActivity(mIntent);
    }
}
