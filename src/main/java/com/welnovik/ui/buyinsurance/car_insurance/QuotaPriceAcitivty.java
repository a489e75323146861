/*
 * Shows a waiting screen while two insurers are asked for a car insurance quote, then lists each
 * insurer's result. startActivity packs the vehicle, owner and region details into Intent extras,
 * and onCreate builds one placeholder row per insurer, reads those extras in init and fires both
 * quote requests. Each network callback finds its row by company name, writes the quote or an
 * error message into it, and calls priceDataHasChanged to count the reply and redraw. The adapter
 * reads each row's message to choose a loading, success or failure view, while a self-restarting
 * countdown timer rotates tips until the screen is destroyed.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.event.MessageEvent;
import com.welnovik.model.CommPriceData;
import com.welnovik.model.HuanPriceData;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @Desc: 车险等待报价的页面
 */
public class QuotaPriceAcitivty extends BaseActivity {

    private TitleBar title_bar;
    private ListView lv_price;
    /**
     * Built in init over the same list object as mPriceDataList, so changes the callbacks make to
     * rows show up after notifyDataSetChanged without handing it a new list.
     */
    private QuotaPriceAdapter mQuotaPriceAdapter;
    private TextView tv_status;
    private TextView tv_tips;

    /**
     * Text form of the stored user id; init turns the preference default of -1 into "-1" when no
     * id is saved.
     */
    private String userId;

    /**
     * 车牌
     */
    String licenseplate;
    /**
     * 发动机编号
     */
    String enginenumber;
    /**
     * 车架号
     */
    String framenumber;
    /**
     * 座位数
     */
    String seatingcapacity;
    /**
     * 新车购置价
     */
    String newValue;
    /**
     * 车型编码
     */
    String model_code;
    /**
     * 注册日期
     */
    String registrationDate;
    /**
     * 车主姓名
     */
    String ownerName;
    /**
     * 开票日期
     */
    String issueDate;
    /**
     * 是否过户
     */
    String transfer;
    /**
     * 过户日期
     */
    String transferDate;
    /**
     * 保险费用套餐
     */
    String insuranceItems;
    /**
     * 交强险额度
     */
    String compulsoryAmt = "122000";
    /**
     * 国产进口
     */
    String glassType;
    /**
     * 身份证号码
     */
    private String idcard_number;
    /**
     * Read from preferences in init, with an empty string when nothing is stored, and sent with
     * both quote requests.
     */
    private String phone;
    /**
     * 证件类型
     */
    private String cardType;
    /**
     * 市编码
     */
    private String city_no;
    /**
     * 区（乡镇）编码
     */
    private String country_no;
    /**
     * 省编码
     */
    private String province_no;
    /**
     * 省名字
     */
    private String province;

    /**
     * One row per insurer, filled in initPriceDataList and assigned nowhere else, so the adapter's
     * reference stays valid; callbacks change rows in place and never add or remove them.
     */
    private List<HuanPriceData> mPriceDataList;

    /**
     * Number of replies that have reached priceDataHasChanged; it starts at 0 and is shown in the
     * status line next to the row count.
     */
    private int hasReusltCount = 0;

    /**
     * Created in init and cancelled in onDestroy; because its onFinish starts it again, that
     * cancel is the only thing that stops the tip rotation.
     */
    private CountDownTimer mCountTimer;

    /**
     * Policy start dates taken from the Intent in init, 0 when the extra is missing, and sent as
     * decimal text through String.valueOf, so a missing date goes out as "0".
     */
    long commercestartdate = 0;
    long compulsorystartdate = 0;

    /*
    tips
     */
    private String[] tips = {
            "小贴士：交强险和商业险可以单独购买",
            "小贴士：起保日期在保险期内暂不支持交强险购买",
            "小贴士：报价失败可以联系小保",
            "小贴士：分享APP给他人可以得到奖励"
    };
    /**
     * Index of the next tip to show; onTick puts it back to 0 once it reaches tips.length.
     */
    private int tipsNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must stay in this order: the row list has to exist before init builds the
        // status text and the adapter from it, and init has to copy the Intent extras into fields
        // before quotaPrice reads them for the requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quota_price);
        initPriceDataList();
        init();
        quotaPrice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer whose onFinish restarts it, so it does not keep writing tips into this
        // screen's views after it is gone.
        mCountTimer.cancel();
    }

    private void quotaPrice() {
        // Both requests go out back to back without waiting; replies may come back in either
        // order, and each one touches only the row whose company name it matches.
        huaanQuotaPrice();
        jintaiQuotaPrice();
    }

    /**
     * Asks the 锦泰财险 endpoint for a quote and records the outcome in that company's row; the reply
     * handling is the same as in huaanQuotaPrice.
     */
    private void jintaiQuotaPrice() {
        String type = "0";
        // Unlike the 华安保险 request, this call also sends cardType. Since newValue is joined with an
        // empty string, a missing extra goes out as the text "null" instead of a null reference.
        UserRetrofitUtil.jinTaiquotaPrice(this, userId, licenseplate, enginenumber, framenumber, seatingcapacity, newValue
                + "", model_code, registrationDate, ownerName, String.valueOf(commercestartdate), String.valueOf(compulsorystartdate), issueDate, province, province_no, city_no, country_no, transfer, transferDate, idcard_number, phone, compulsoryAmt, insuranceItems, type, cardType, glassType, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String errorMsg) {
                Log.e("锦泰报价:", "网络访问失败+" + errorMsg);
                // A transport failure marks the row "网络错误"; that text is neither "ok" nor the
                // loading text, so the adapter draws the row as failed and shows this text when
                // the row is tapped.
                for (int i = 0; i < mPriceDataList.size(); i++) {
                    if (mPriceDataList.get(i).getCompanyName().equals("锦泰财险")) {
                        mPriceDataList.get(i).setMessage("网络错误");
                    }
                }
                priceDataHasChanged();
            }

            @Override
            public void success(NetWorkResultBean<Object> commPriceDataNetWorkResultBean, Response response) {
                // A null body changes nothing: the row keeps its loading message and the reply
                // counter is not advanced.
                if (commPriceDataNetWorkResultBean != null) {
                    int status = commPriceDataNetWorkResultBean.getStatus();
                    // Read before the switch because every error branch below uses the server's
                    // message as the row's failure text.
                    String errMsg = commPriceDataNetWorkResultBean.getMessage().toString();
                    Log.e("锦泰报价返回：", commPriceDataNetWorkResultBean.toString());
                    // Only status 200 can carry a quote; any other status sends the server message
                    // to the row as a failure.
                    switch (status) {
                        case 200:
                            if (commPriceDataNetWorkResultBean.getData() != null) {
                                CommPriceData commPriceData = null;
                                Object data = commPriceDataNetWorkResultBean.getData();
                                // A String payload holds explanatory text instead of a quote
                                // object, so the row gets the server message, and the break leaves
                                // the switch before the JSON conversion below is attempted.
                                if (data instanceof String) {
                                    Log.e("获取报价异常：", data.toString());
                                    for (int i = 0; i < mPriceDataList.size(); i++) {
                                        if (mPriceDataList.get(i).getCompanyName().equals("锦泰财险")) {
                                            mPriceDataList.get(i).setMessage(errMsg);
                                        }
                                    }
                                    priceDataHasChanged();
                                    break;
                                }

                                // The payload is typed only as Object, so it is written back to
                                // JSON and parsed again as CommPriceData; if either step throws,
                                // commPriceData stays null and the failure branch below runs.
                                try {
                                    String dataJson = JsonUtil.toJson(data);
                                    commPriceData = JsonUtil.fromJson(dataJson, CommPriceData.class);
                                } catch (Exception e) {
                                    Log.e("qw", "出错啦！！！!");
                                }

                                // On success every quote field is copied from the nested
                                // HuanPriceData onto the existing row and the message becomes
                                // "ok", which the adapter uses to pick the success view; the row's
                                // own company name is left as it is.
                                if (commPriceData != null) {
                                    //报价成功
                                    for (int i = 0; i < mPriceDataList.size(); i++) {
                                        if (mPriceDataList.get(i).getCompanyName().equals("锦泰财险")) {
                                            mPriceDataList.get(i).setMessage("ok");
                                            mPriceDataList.get(i).setCommerceAmount(commPriceData.getHuanPriceData().getCommerceAmount());
                                            mPriceDataList.get(i).setCommerceBaseInfo(commPriceData.getHuanPriceData().getCommerceBaseInfo());
                                            mPriceDataList.get(i).setCompanyId(commPriceData.getHuanPriceData().getCompanyId());
                                            mPriceDataList.get(i).setCompulsoryAmount(commPriceData.getHuanPriceData().getCompulsoryAmount());
                                            mPriceDataList.get(i).setCompulsoryBaseInfo(commPriceData.getHuanPriceData().getCompulsoryBaseInfo());
                                            mPriceDataList.get(i).setInsuranceItem(commPriceData.getHuanPriceData().getInsuranceItem());
                                            mPriceDataList.get(i).setOrderId(commPriceData.getHuanPriceData().getOrderId());
                                            mPriceDataList.get(i).setPriceId(commPriceData.getHuanPriceData().getPriceId());
                                            mPriceDataList.get(i).setTax(commPriceData.getHuanPriceData().getTax());
                                            mPriceDataList.get(i).setWorkFee(commPriceData.getHuanPriceData().getWorkFee());
                                        }
                                    }
                                } else {
                                    //暂时报价失败
                                    for (int i = 0; i < mPriceDataList.size(); i++) {
                                        if (mPriceDataList.get(i).getCompanyName().equals("锦泰财险")) {
                                            mPriceDataList.get(i).setMessage(errMsg);
                                        }
                                    }
                                }
                                // One redraw for either outcome. If status is 200 but data is
                                // null, none of this block runs, so the row keeps its loading
                                // message and the counter is not advanced.
                                priceDataHasChanged();
                            }
                            break;
                        default:
                            // Logs the server message for any status other than 200 before copying
                            // it into the row.
                            Log.e("获取报价异常：", commPriceDataNetWorkResultBean.getMessage().toString());
                            for (int i = 0; i < mPriceDataList.size(); i++) {
                                if (mPriceDataList.get(i).getCompanyName().equals("锦泰财险")) {
                                    mPriceDataList.get(i).setMessage(errMsg);
                                }
                            }
                            priceDataHasChanged();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Asks the 华安保险 endpoint for a quote and records the outcome in that company's row, handling
     * replies like jintaiQuotaPrice except that cardType is not sent and the raw reply is not
     * logged.
     */
    private void huaanQuotaPrice() {

        String type = "0";
        // Sends the same values as the 锦泰财险 request apart from cardType; dates become decimal
        // text, and a missing newValue goes out as "null".
        UserRetrofitUtil.quotaPrice(this, userId, licenseplate, enginenumber, framenumber, seatingcapacity
                , newValue + "", model_code, registrationDate, ownerName,
                String.valueOf(commercestartdate), String.valueOf(compulsorystartdate)
                , issueDate, province, province_no, city_no, country_no
                , transfer, transferDate, idcard_number, phone, compulsoryAmt, insuranceItems, type, glassType,
                new NetCallback<NetWorkResultBean<Object>>(this) {
                    @Override
                    public void onFailure(RetrofitError error, String errorMsg) {
                        // On a transport failure the row is marked "网络错误", which the adapter shows
                        // as a failed quote.
                        for (int i = 0; i < mPriceDataList.size(); i++) {
                            if (mPriceDataList.get(i).getCompanyName().equals("华安保险")) {
                                mPriceDataList.get(i).setMessage("网络错误");
                            }
                        }
                        priceDataHasChanged();
                    }

                    @Override
                    public void success(NetWorkResultBean<Object> commPriceDataNetWorkResultBean, Response response) {
                        // A null body leaves the row loading and the counter unchanged.
                        if (commPriceDataNetWorkResultBean != null) {
                            int status = commPriceDataNetWorkResultBean.getStatus();
                            String errMsg = commPriceDataNetWorkResultBean.getMessage().toString();
                            switch (status) {
                                case 200:
                                    if (commPriceDataNetWorkResultBean.getData() != null) {
                                        CommPriceData commPriceData = null;
                                        Object data = commPriceDataNetWorkResultBean.getData();
                                        // Text in data means the server could not quote; the
                                        // server message becomes the row's failure text and the
                                        // break skips the conversion.
                                        if (data instanceof String) {
                                            Log.e("获取报价异常：", data.toString());
                                            for (int i = 0; i < mPriceDataList.size(); i++) {
                                                if (mPriceDataList.get(i).getCompanyName().equals("华安保险")) {
                                                    mPriceDataList.get(i).setMessage(errMsg);
                                                }
                                            }
                                            priceDataHasChanged();
                                            break;
                                        }

                                        // Turns the untyped payload into CommPriceData by writing
                                        // it to JSON and parsing it again; an exception leaves
                                        // commPriceData null.
                                        try {
                                            String dataJson = JsonUtil.toJson(data);
                                            commPriceData = JsonUtil.fromJson(dataJson, CommPriceData.class);
                                        } catch (Exception e) {
                                            Log.e("qw", "出错啦！！！!");
                                        }

                                        if (commPriceData != null) {
                                            //报价成功
                                            for (int i = 0; i < mPriceDataList.size(); i++) {
                                                // Marks the row "ok" and copies over the amounts,
                                                // ids, tax and work fee that the adapter and the
                                                // detail screen read.
                                                if (mPriceDataList.get(i).getCompanyName().equals("华安保险")) {
                                                    mPriceDataList.get(i).setMessage("ok");
                                                    mPriceDataList.get(i).setCommerceAmount(commPriceData.getHuanPriceData().getCommerceAmount());
                                                    mPriceDataList.get(i).setCommerceBaseInfo(commPriceData.getHuanPriceData().getCommerceBaseInfo());
                                                    mPriceDataList.get(i).setCompanyId(commPriceData.getHuanPriceData().getCompanyId());
                                                    mPriceDataList.get(i).setCompulsoryAmount(commPriceData.getHuanPriceData().getCompulsoryAmount());
                                                    mPriceDataList.get(i).setCompulsoryBaseInfo(commPriceData.getHuanPriceData().getCompulsoryBaseInfo());
                                                    mPriceDataList.get(i).setInsuranceItem(commPriceData.getHuanPriceData().getInsuranceItem());
                                                    mPriceDataList.get(i).setOrderId(commPriceData.getHuanPriceData().getOrderId());
                                                    mPriceDataList.get(i).setPriceId(commPriceData.getHuanPriceData().getPriceId());
                                                    mPriceDataList.get(i).setTax(commPriceData.getHuanPriceData().getTax());
                                                    mPriceDataList.get(i).setWorkFee(commPriceData.getHuanPriceData().getWorkFee());
                                                }
                                            }
                                        } else {
                                            //暂时报价失败
                                            for (int i = 0; i < mPriceDataList.size(); i++) {
                                                if (mPriceDataList.get(i).getCompanyName().equals("华安保险")) {
                                                    mPriceDataList.get(i).setMessage(errMsg);
                                                }
                                            }
                                        }
                                        // Redraws once whichever branch ran; a null data field at
                                        // status 200 skips this block entirely.
                                        priceDataHasChanged();
                                    }
                                    break;
                                default:
                                    // Any status other than 200 puts the server message on the row
                                    // as its failure text.
                                    Log.e("获取报价异常：", commPriceDataNetWorkResultBean.getMessage().toString());
                                    for (int i = 0; i < mPriceDataList.size(); i++) {
                                        if (mPriceDataList.get(i).getCompanyName().equals("华安保险")) {
                                            mPriceDataList.get(i).setMessage(errMsg);
                                        }
                                    }
                                    priceDataHasChanged();
                                    break;
                            }
                        }
                    }
                });
    }

    private void priceDataHasChanged() {
        // Each handled reply counts once here; with two rows, the first reply changes the status
        // to "正在向2家保险公司询价，已有1家公司返回报价结果" and the second to "...已有2家...".
        hasReusltCount++;
        tv_status.setText("正在向" + mPriceDataList.size() + "家保险公司询价，已有" + hasReusltCount + "家公司返回报价结果");
        mQuotaPriceAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the fixed set of insurer rows; their order is the order shown in the list.
     */
    private void initPriceDataList() {
        mPriceDataList = new ArrayList<>();
        //实例化list
        String[] companyNames = new String[]{
                "华安保险",
                "锦泰财险"
        };

        // The names here are the keys the callbacks match with equals, and the loading message
        // must match the literal that getView checks, or a pending row would be drawn as failed.
        for (int i = 0; i < companyNames.length; i++) {
            HuanPriceData mPriceData = new HuanPriceData();
            mPriceData.setCompanyName(companyNames[i]);
            mPriceData.setMessage("正在与保险公司砍价..");
            mPriceDataList.add(mPriceData);
        }

    }

    private void init() {
        phone = PreferenceUtil.load(this, "phone", "");
        // The preference is read with an int default of -1 and turned into text for the requests.
        userId = String.valueOf(PreferenceUtil.load(this, "userid", -1));
        title_bar = (TitleBar) findViewById(R.id.title_bar);
        tv_status = (TextView) this.findViewById(R.id.tv_status);
        tv_tips = (TextView) this.findViewById(R.id.tv_tips);
        // Initial status before any reply, for example "正在向2家保险公司询价"; priceDataHasChanged replaces
        // it with the version that includes the reply count.
        tv_status.setText("正在向" + mPriceDataList.size() + "家保险公司询价");
        title_bar.initTitleBarInfo("正在报价", R.drawable.arrow_left, -1, "", "");
        title_bar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                // Leaving is confirmed first; the screen finishes only from the dialog's confirm
                // handler, so dismissing the dialog keeps the requests' results arriving on this
                // page.
                DisplayUtil.showOkOrCancelDialog(QuotaPriceAcitivty.this, "提示", "您真的要取消报价吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        QuotaPriceAcitivty.this.finish();
                    }
                });
            }

            @Override
            public void onRightButtonClick(View v) {

            }
        });

        //身份证号码
        idcard_number = getIntent().getStringExtra("idcard_number");
        //市编码
        city_no = getIntent().getStringExtra("city_no");
        //区（乡镇）编码
        country_no = getIntent().getStringExtra("country_no");
        //证件类型
        cardType = getIntent().getStringExtra("cardType");
        //省编码
        province_no = getIntent().getStringExtra("province_no");
        //省名字
        province = getIntent().getStringExtra("province");
        //商业险开始日期
        commercestartdate = getIntent().getLongExtra("commercestartdate", 0);
        //交强险开始时间
        compulsorystartdate = getIntent().getLongExtra("compulsorystartdate", 0);
        //车牌
        licenseplate = getIntent().getStringExtra("licenseplate");
        //发动机编号
        enginenumber = getIntent().getStringExtra("enginenumber");
        //车架号
        framenumber = getIntent().getStringExtra("framenumber");
        //座位数
        seatingcapacity = getIntent().getStringExtra("seatingcapacity");
        //新车购置价
        newValue = getIntent().getStringExtra("newValue");
        //车型编码
        model_code = getIntent().getStringExtra("model_code");
        //注册日期
        registrationDate = getIntent().getStringExtra("registrationDate");
        //车主姓名
        ownerName = getIntent().getStringExtra("ownerName");
        //开票日期
        issueDate = getIntent().getStringExtra("issueDate");
        //是否过户
        transfer = getIntent().getStringExtra("transfer");
        //过户日期
        transferDate = getIntent().getStringExtra("transferDate");
        //保险套餐
        insuranceItems = getIntent().getStringExtra("insuranceItems");
        //国产进口
        glassType = getIntent().getStringExtra("glassType");

        lv_price = (ListView) this.findViewById(R.id.lv_price);
        // The adapter receives the list object itself, not a copy, which is why rows changed by
        // callbacks appear on the next redraw.
        mQuotaPriceAdapter = new QuotaPriceAdapter(mPriceDataList, this);
        lv_price.setAdapter(mQuotaPriceAdapter);

        // Runs 60 seconds with a tick every 6 seconds, changing the tip on each tick and starting
        // again when the time is up.
        mCountTimer = new CountDownTimer(60000, 6000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Wraps the index so the four tips cycle: ticks show tips 0, 1, 2, 3, then 0 again
                // on the fifth tick.
                if (tipsNum >= tips.length) {
                    tipsNum = 0;
                }
                tv_tips.setText(tips[tipsNum]);
                tipsNum++;
            }

            @Override
            public void onFinish() {
                // Restarting on finish keeps the tips rotating until the screen is destroyed.
                mCountTimer.cancel();
                // The timer is cancelled and then started again, which begins a fresh 60-second
                // cycle while tipsNum keeps its place.
                mCountTimer.start();
            }
        };
        mCountTimer.start();
    }


    /**
     * @param activity
     * @param idcard_number     身份证号码
     * @param cardType          证件类型
     * @param city_no           市编码
     * @param country_no        区（乡镇）编码
     * @param province_no       省编码
     * @param provence          省名字
     * @param compulsorystartdate 交强险开始时间
     * @param commercestartdate 商业险开始日期
     * @param licenseplate      车牌
     * @param enginenumber      发动机编号
     * @param framenumber       车架号
     * @param seatingcapacity   座位数
     * @param newValue          新车购置价
     * @param model_code        车型编码
     * @param registrationDate  注册日期
     * @param ownerName         车主姓名
     * @param issueDate         开票日期
     * @param transfer          是否过户
     * @param transferDate      过户日期
     * @param insuranceItems    保险费用套餐
     * @param glassType         国产进口
     */
    public static void startActivity(Activity activity, String idcard_number
            , String cardType, String city_no, String country_no, String province_no
            , String provence, long compulsorystartdate, long commercestartdate, String licenseplate
            , String enginenumber, String framenumber, String seatingcapacity, String newValue
            , String model_code, String registrationDate, String ownerName, String issueDate
            , String transfer, String transferDate, String insuranceItems, String glassType) {
        // Packs every argument into an Intent extra under the key init reads back; changing a key
        // here requires the same change in init. The provence parameter is stored under
        // "province", and the two dates are stored as longs.
        Intent intent = new Intent(activity, QuotaPriceAcitivty.class);
        //车牌
        intent.putExtra("licenseplate", licenseplate);
        //发动机编号
        intent.putExtra("enginenumber", enginenumber);
        //车架号
        intent.putExtra("framenumber", framenumber);
        //座位数
        intent.putExtra("seatingcapacity", seatingcapacity);
        //新车购置价
        intent.putExtra("newValue", newValue);
        //车型编码
        intent.putExtra("model_code", model_code);
        //注册日期
        intent.putExtra("registrationDate", registrationDate);
        //车主姓名
        intent.putExtra("ownerName", ownerName);
        //开票日期
        intent.putExtra("issueDate", issueDate);
        //是否过户
        intent.putExtra("transfer", transfer);
        //过户日期
        intent.putExtra("transferDate", transferDate);
        //保险套餐
        intent.putExtra("insuranceItems", insuranceItems);
        //国产进口
        intent.putExtra("glassType", glassType);
        //身份证号码
        intent.putExtra("idcard_number", idcard_number);
        //证件类型
        intent.putExtra("cardType", cardType);
        //市编码
        intent.putExtra("city_no", city_no);
        //区（乡镇）编码
        intent.putExtra("country_no", country_no);
        //省编码
        intent.putExtra("province_no", province_no);
        //省名字
        intent.putExtra("province", provence);
        //交强险开始时间
        intent.putExtra("compulsorystartdate", compulsorystartdate);
        //商业险开始日期
        intent.putExtra("commercestartdate", commercestartdate);
        // Launches this screen from the given activity; the quote requests start as soon as it is
        // created.
        activity.startActivity(intent);
    }

    @Override
    public void onEventMainThread(MessageEvent messageEvent) {
        // The base class handles the event first; here any MessageEvent whose text is
        // "event_bus_finish_activity" closes this screen.
        super.onEventMainThread(messageEvent);
        if (messageEvent.getMessage().equals("event_bus_finish_activity")) {
            finish();
        }
    }

    /**
     * Draws one row per insurer from the shared list, choosing the row's look and tap action from
     * the row's message text.
     */
    public class QuotaPriceAdapter extends BaseAdapter {
        private List<HuanPriceData> mDatas;
        private Activity activity;

        public QuotaPriceAdapter(List<HuanPriceData> priceList, Activity activity) {
            this.mDatas = priceList;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Always the number of insurer rows, since the callbacks only change rows and never
            // add or remove them.
            return mDatas.size();
        }

        @Override
        public HuanPriceData getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on every call but replaced by the cached one when a recycled
            // view is passed in, so findViewById runs only for newly inflated views.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_price_list, null);
                holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
                holder.layout_loading = (LinearLayout) convertView.findViewById(R.id.layout_loading);
                holder.layout_result = (LinearLayout) convertView.findViewById(R.id.layout_result);
                holder.layout_work_fee = (LinearLayout) convertView.findViewById(R.id.layout_work_fee);
                holder.layout_item = (LinearLayout) convertView.findViewById(R.id.layout_item);
                holder.tv_price_status = (TextView) convertView.findViewById(R.id.tv_price_status);
                holder.tv_work_fee = (TextView) convertView.findViewById(R.id.tv_work_fee);
                holder.progress_bar_price = (ProgressBar) convertView.findViewById(R.id.progress_bar_price);
                holder.iv_arrow_right = (ImageView) convertView.findViewById(R.id.iv_arrow_right);
                convertView.setTag(holder);
            } else {
                // Recycled views carry their holder in the tag set when they were first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            final HuanPriceData mPriceData = mDatas.get(position);
            holder.tv_company_name.setText(mPriceData.getCompanyName());

            // "ok" is written only by a successful quote callback; any other text apart from the
            // loading text counts as a failure.
            if ("ok".equals(mPriceData.getMessage())) {
                //报价成功
                setPrice(mPriceData, holder);
                // The work fee line is shown unless the "is_show_work_fee" preference has been set
                // to false; it defaults to true.
                boolean isShowWorkFee = PreferenceUtil.load(activity, "is_show_work_fee", true);
                if (isShowWorkFee) {
                    holder.layout_work_fee.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_work_fee.setVisibility(View.GONE);
                }
                holder.layout_result.setVisibility(View.VISIBLE);
                holder.layout_loading.setVisibility(View.GONE);
                holder.iv_arrow_right.setVisibility(View.VISIBLE);
                // Tapping a quoted row wraps the row in a new CommPriceData and opens the detail
                // screen with the buyer's id, region codes and both start dates.
                holder.layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommPriceData mCommPriceData = new CommPriceData();
                        mCommPriceData.setHuanPriceData(mPriceData);
                        PriceReportDetailTabHostActivity.startActivity(activity, mCommPriceData, idcard_number, cardType, country_no, city_no, province_no, compulsorystartdate, commercestartdate);
                    }
                });
            } else if ("正在与保险公司砍价..".equals(mPriceData.getMessage())) {
                // While the quote is pending the row shows the loading text and spinner, and a tap
                // only shows a wait message.
                holder.iv_arrow_right.setVisibility(View.GONE);
                //加载中
                holder.tv_price_status.setText(mPriceData.getMessage());
                holder.progress_bar_price.setVisibility(View.VISIBLE);
                holder.layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(activity, "小保还在与保险公司砍价，请稍候...", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                //报价失败
                holder.layout_result.setVisibility(View.GONE);
                // A failed row reuses the loading area without the spinner so it can show "报价失败"
                // in place of a price.
                holder.layout_loading.setVisibility(View.VISIBLE);
                holder.progress_bar_price.setVisibility(View.GONE);
                holder.tv_price_status.setText("报价失败");
                holder.iv_arrow_right.setVisibility(View.VISIBLE);
                holder.layout_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The failure screen shows the row's message, such as "网络错误" or the text
                        // the server returned.
                        FailMessageActivity.startActivity(activity, "报价失败", mPriceData.getMessage());
                    }
                });
            }
            return convertView;
        }

        /**
         * Writes the total premium and the work fee into the row. The total is the compulsory
         * amount plus the commercial amount plus tax, and each part that throws while being read
         * counts as 0.
         */
        private void setPrice(HuanPriceData mPriceData, ViewHolder holder) {
            float price_chexian = 0;
            try {
                // Each amount is read in its own try block, so an exception while reading one part
                // leaves only that part at 0 and the rest still count toward the total.
                price_chexian = mPriceData.getCompulsoryAmount();
            } catch (Exception e) {
            }

            float price_jiaoqiangxian = 0;
            try {
                price_jiaoqiangxian = mPriceData.getCommerceAmount();
            } catch (Exception e) {
            }

            float price_tax = 0;
            try {
                // Tax comes as text and is parsed with Float.valueOf; a value that cannot be read
                // makes tax count as 0.
                price_tax = Float.valueOf(mPriceData.getTax().getSum_up_tax());
            } catch (Exception e) {
            }
            // For example, a compulsory amount of 950, a commercial amount of 3200.5 and a tax of
            // "300" give 4450.5, which is then formatted and given the 元 suffix.
            float price_total = price_chexian + price_jiaoqiangxian + price_tax;

            // The work fee is read directly, outside any try block, and shown in its own field
            // only if layout_work_fee is visible.
            float workFee = mPriceData.getWorkFee();
            holder.tv_total_price.setText(DisplayUtil.formartFloat2f(price_total) + "元");
            holder.tv_work_fee.setText(DisplayUtil.formartFloat2f(workFee) + "元");
        }

        /**
         * Holds the row's child views once they are found, stored in the row view's tag so
         * recycled rows skip the lookups.
         */
        private class ViewHolder {
            private TextView tv_company_name;
            private TextView tv_total_price;
            private TextView tv_work_fee;
            private TextView tv_price_status;
            private ProgressBar progress_bar_price;
            private LinearLayout layout_loading;
            private LinearLayout layout_result;
            private LinearLayout layout_work_fee;
            private LinearLayout layout_item;
            private ImageView iv_arrow_right;
        }
    }
}
