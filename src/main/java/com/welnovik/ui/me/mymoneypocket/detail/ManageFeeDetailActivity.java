/*
 * Loads all of the user's management fee records in one request and lays them out as a single
 * mixed list: each monthly income entry is followed by the withdrawals from the same year and
 * month. onCreate sets up the views and fires the request. Pull-to-refresh simply repeats it, and
 * the success callback clears mList and rebuilds it from scratch. There is no paging, so the
 * footer only reports that everything is loaded. Errors and empty results replace the list with a
 * status text through showLoadingStatusTextView.
 */
package com.welnovik.ui.me.mymoneypocket.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovik.R;
import com.welnovik.adapter.ManageFeeDetailListAdapter;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.bean.FeeBean;
import com.welnovik.model.ManageFeeDetailBean;
import com.welnovik.model.ManageFeeDetailItemBean;
import com.welnovik.model.ManageFeeWithDrawalDetail;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.DialogUtil;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.UIUtils;
import com.welnovik.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 费用明细界面，按月列出收入与提现记录
 */
public class ManageFeeDetailActivity extends BaseActivity {
    private FeeBean mFeeBean;
    private TitleBar title_bar;
    private SwipeRefreshLayout swipe_layout;
    private TextView tv_loading_status;
    private ListView lv_fee_list;
    /**
     * Holds both ManageFeeDetailItemBean and ManageFeeWithDrawalDetail objects in display order.
     * The adapter shares this instance, so the list is filled in place and the adapter is then
     * notified.
     */
    private List<Object> mList;
    private ManageFeeDetailListAdapter mManageFeeDetailListAdapter;
    //下划到最后一条的时候显示的文本
    private TextView tv_status;
    private boolean isLoading=false;
    private LinearLayout footView;
    private boolean isFisrtLoading=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_fee_detail);
        init();
        getFeeDetailDataFromServer();
    }

    private void init() {
        // The extra must be present because the title reads from it; startActivity stores it under
        // this same key.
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
                // No state is reset here because the success callback clears mList before
                // rebuilding it.
                getFeeDetailDataFromServer();
            }
        });
        tv_loading_status= (TextView) findViewById(R.id.tv_loading_status);
        lv_fee_list= (ListView) findViewById(R.id.lv_fee_list);
        mList=new ArrayList<>();
        footView= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_view_loading_more_footview,null);
        tv_status= (TextView) footView.findViewById(R.id.tv_status);
        lv_fee_list.addFooterView(footView);
        mManageFeeDetailListAdapter= new ManageFeeDetailListAdapter(this,mList);
        lv_fee_list.setAdapter(mManageFeeDetailListAdapter);
    }

    private void getFeeDetailDataFromServer() {
        int userId= PreferenceUtil.load(this,"userid",-1);
        // Only the first request shows the modal loading dialog; refreshes rely on the swipe
        // spinner.
        if(isFisrtLoading){
            DialogUtil.getInstance(ManageFeeDetailActivity.this).showDialog(this,"加载中...");
        }
        isFisrtLoading=false;
        UserRetrofitUtil.getManagerDetail(this, userId, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String errorMessage) {
                DialogUtil.getInstance(ManageFeeDetailActivity.this).dismissDialog();
                swipe_layout.setRefreshing(false);
                // A failure keeps mList as it was but hides the list behind the error text.
                showLoadingStatusTextView("网络错误，请检查网络");
            }

            @Override
            public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                // The list is cleared before anything else, so a refresh replaces the previous
                // rows instead of repeating them.
                mList.clear();
                DialogUtil.getInstance(ManageFeeDetailActivity.this).dismissDialog();
                swipe_layout.setRefreshing(false);
                if(objectNetWorkResultBean!=null){
                    int status=objectNetWorkResultBean.getStatus();
                    switch (status){
                        case 200:
                            if(objectNetWorkResultBean.getData()!=null){
                                ManageFeeDetailBean mManageFeeDetailBean= JsonUtil.getSerializedObject(objectNetWorkResultBean.getData(), ManageFeeDetailBean.class);
                                List<ManageFeeDetailItemBean> inComeFeeDetailList=mManageFeeDetailBean.getManageCommerDetail();
                                List<ManageFeeWithDrawalDetail> drawFeeDetailList=mManageFeeDetailBean.getWithdrawalDetail();
                                //是 否 有 这个月的记录
                                boolean isHasNowMonth =false;
                                // Current year and month. Calendar.MONTH is 0-based, so 1 is added
                                // to compare it with the 1-based month number in the server's
                                // month text.
                                Calendar c = Calendar.getInstance();
                                c.setTime(new Date());
                                int NowYearNum =c.get(Calendar.YEAR);
                                int nowMonthNum =c.get(Calendar.MONTH)+1;
                                for(int i=0;i<inComeFeeDetailList.size();i++){
                                    ManageFeeDetailItemBean mManageFeeDetailItemBean=inComeFeeDetailList.get(i);
                                    String month=mManageFeeDetailItemBean.getMonth();
                                    // The month text is split at its first hyphen. The part before
                                    // it is read as the year and the part after it as the month
                                    // number, so text of the form Y-7 gives month 7.
                                    String ManageFeeMonth=month.substring(month.indexOf("-")+1);
                                    int ManageFeeMonthNum=Integer.valueOf(ManageFeeMonth);
                                    int ManageFeeYearNum=Integer.valueOf(month.substring(0,month.indexOf("-")));
                                    // One match is enough, and later entries cannot unset the
                                    // flag.
                                    if(nowMonthNum==ManageFeeMonthNum&&NowYearNum==ManageFeeYearNum){
                                        isHasNowMonth=true;
                                    }
                                }
                                int userType = PreferenceUtil.load(ManageFeeDetailActivity.this,"user_type",0);
                                // When no income entry covers the current year and month and
                                // user_type is 2, that month's withdrawals go at the very top of
                                // the list with no income entry above them.
                                if(!isHasNowMonth&&userType==2){
                                    //添加当月的明细
                                    for(int k=0;k<drawFeeDetailList.size();k++){
                                        ManageFeeWithDrawalDetail manageFeeWithDrawalDetail = drawFeeDetailList.get(k);
                                        long time = manageFeeWithDrawalDetail.getTime();//返回的时间
                                        Calendar calendar = Calendar.getInstance();
                                        // The withdrawal time is treated as milliseconds since the
                                        // epoch and is split into month and year in the device's
                                        // default time zone.
                                        calendar.setTime(new Date(time));
                                        int drawDateMonth = calendar.get(Calendar.MONTH)+1;

                                        Log.e("drawDateMonth",":"+drawDateMonth);
                                        if(drawDateMonth==nowMonthNum&&calendar.get(Calendar.YEAR)==NowYearNum){
                                            mList.add(manageFeeWithDrawalDetail);
                                        }
                                    }
                                }
                                // When both lists are empty, the break leaves the switch, so no
                                // rows are added and only the empty text is shown.
                                if(inComeFeeDetailList.size()==0){
                                    if(drawFeeDetailList.size()==0){
                                        showLoadingStatusTextView("还没有费用明细");
                                        break;
                                    }
                                }
                                //用一个集合装载它
                                for(int i=12;i>=1;i--){
                                    for(int j=0;j<inComeFeeDetailList.size();j++){
                                        ManageFeeDetailItemBean mManageFeeDetailItemBean=inComeFeeDetailList.get(j);
                                        String month=mManageFeeDetailItemBean.getMonth();
                                        String ManageFeeMonth=month.substring(month.indexOf("-")+1);
                                        int ManageFeeMonthNum=Integer.valueOf(ManageFeeMonth);
                                        int ManageFeeYearNum=Integer.valueOf(month.substring(0,month.indexOf("-")));
                                        if(ManageFeeMonthNum==i){
                                            //用集合来装载
                                            mList.add(mManageFeeDetailItemBean);

                                            // A withdrawal is listed here only under an income
                                            // entry with the same year and month. A withdrawal
                                            // whose month has no income entry is skipped here, and
                                            // only the current-month block above can list such a
                                            // withdrawal.
                                            for(int k=0;k<drawFeeDetailList.size();k++){
                                                ManageFeeWithDrawalDetail manageFeeWithDrawalDetail = drawFeeDetailList.get(k);
                                                long time = manageFeeWithDrawalDetail.getTime();
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.setTime(new Date(time));
                                                int drawDateMonth = calendar.get(Calendar.MONTH)+1;
                                                Log.e("drawDateMonth",":"+drawDateMonth);
                                                //同年同月的提现才列在这个月下面
                                                if(drawDateMonth==i&&calendar.get(Calendar.YEAR)==ManageFeeYearNum){
                                                    Log.e("drawDateMonth",":"+drawDateMonth+"i="+i	);
                                                    mList.add(manageFeeWithDrawalDetail);
                                                }
                                            }
                                        }
                                    }
                                }

                                // The adapter is notified once after the whole rebuild, since it
                                // reads mList directly.
                                mManageFeeDetailListAdapter.notifyDataSetChanged();
                                showListView();
                                // The whole history arrives in one reply, so on this path the
                                // footer reports that loading is complete.
                                tv_status.setText("全部加载完毕");
                            }else{
                                showLoadingStatusTextView("还没有费用明细");
                            }
                            break;
                        default:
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
    public static void startActivity(FragmentActivity mContext, FeeBean feeBeean) {
        Intent mIntent = new Intent(mContext,ManageFeeDetailActivity.class);
        mIntent.putExtra("feeBean",feeBeean);
        mContext.startActivity(mIntent);
    }
}
