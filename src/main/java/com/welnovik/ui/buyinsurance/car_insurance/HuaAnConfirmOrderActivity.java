/*
 * Collects the insured person's details and the delivery details for a priced car-insurance quote,
 * then runs a chain of network calls that ends on the payment screen. The quote, ID number, region
 * codes and policy start dates arrive as Intent extras written by startActivity, and names and
 * phones are prefilled from saved preferences. Tapping the pay button checks the form and sends
 * the user to the terms screen once. It then runs cancelOrder, confirmVehicleOrder, the audit
 * call, huanDistribution when delivery is on, and huanApplyPay, and each step starts only from the
 * previous step's success callback. Order ids, policy numbers and form values live in shared
 * fields filled along that chain, and every failure hides the progress dialog and opens
 * FailMessageActivity with a reason. A single AMap location request fills an empty delivery
 * address, and an event-bus message can close the screen.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.constant.PreferenceConstant;
import com.welnovik.event.MessageEvent;
import com.welnovik.fragment.DialogFragmentCreater;
import com.welnovik.model.CommPriceData;
import com.welnovik.model.ConfirmOrderBean;
import com.welnovik.model.HuanInsuranceBaseInfoData;
import com.welnovik.model.HuanPriceData;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.model.Userstable;
import com.welnovik.model.plyAppNoBean;
import com.welnovik.ui.BaseActivity;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.ProgressDialogUtil;
import com.welnovik.util.VerifyUtil;
import com.welnovik.widget.TitleBar;
import com.welnovik.widget.customswitch.SwitchButton;

import java.math.BigDecimal;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @类说明: 确认订单
 */
@SuppressWarnings("all")
public class HuaAnConfirmOrderActivity extends BaseActivity implements AMapLocationListener {


    /**
     * Prefilled with the ID number from the Intent; each pay tap copies its text into
     * idcard_number, so the order and audit calls send the value as edited.
     */
    private EditText et_insure_user_id_number;
    private TitleBar titleBar;
    //被保险人姓名
    private TextView tvInsureUserName;
    //被保险人手机号
    private EditText etInsureUserPhoneNumber;
    //是否配送视图 开关按钮
    private SwitchButton switchTabViewDistribute;
    //如果需要配送视图布局
    private LinearLayout layoutReceiveInfo;
    private EditText etInsureOrderReceiveUserName;
    private EditText etInsureOrderReceiveUserPhoneNumber;
    private EditText etInsureOrderReceiveUserAddress;
    private TextView tvPay;
    /**
     * Created in initLocationManager and destroyed in onPause; onActivityResult creates a new one,
     * so coming back from the terms screen asks for a location again.
     */
    private LocationManagerProxy mLocationManagerProxy;
    private Activity activity;
    /**
     * Request code for the terms screen; onActivityResult acts only on results that carry it.
     */
    public static final int LICENSE_REQUEST_CODE = 1000;
    private ProgressDialogUtil progressDialogUtil;
    private DialogFragmentCreater dialogFragmentCreater;

    //是否可以去付款，（是否已经输入相关的信息）
    private boolean isValidToPay = false;
    /**
     * Policy start times from the Intent, 0 when the extra is absent; huanApplyPay sends them as
     * decimal text, so 0 becomes "0".
     */
    long commercestartdate = 0;
    long compulsorystartdate = 0;
    /**
     * The priced quote; the pay tap reads the order id and cal_app_no from its HuanPriceData, and
     * huanApplyPay reads the two premium amounts from it.
     */
    private CommPriceData commPriceData;

    //是否需要配送视图
    private boolean isNeedDistribute = true;
    //是否已经阅读过保险保单条款
    private boolean isReadLicense = false;
    private LinearLayout layout_recommend_info;
    private String idcard_number = "";//身份证号码
    private String city_no;
    private String province_no;
    private String province, country_no;
    /**
     * Text form of orderId, set on the pay tap: orderId 456 gives "456", which confirmVehicleOrder
     * and PayActivity receive.
     */
    private String orderidString = "";
    /**
     * Set on each pay tap from the quote; when both the commerce and the compulsory base info are
     * present, the compulsory one is read last and its value is kept.
     */
    private String cal_app_no = "";
    /**
     * Numeric order id taken from HuanPriceData; huanDistribution and the audit call send it as an
     * int.
     */
    private int orderId;
    /**
     * Both policy numbers stay empty until an audit succeeds, which stores the returned numbers or
     * "0" for a missing one; confirmVehicleOrder and huanApplyPay send whatever values they hold
     * at the time.
     */
    private String compulsoryNo = "";//交强险单号
    private String commercialNo = "";//商业险单号
    private TextView tv_insure_recommend_user_phone;
    /**
     * 被保险人姓名
     */
    private String insuranceUserName = "";
    private String cardType;
    /**
     * 被保险人手机号
     */
    private String insuranceUserPhone = "";
    /**
     * 收件人姓名
     */
    private String insuranceReceiveUserName = "";
    /**
     * 收件人手机号
     */
    private String insuranceReceivePhone = "";
    /**
     * 收件地址
     */
    private String insuranceReceiveAddress = "";
    /**
     * 推荐人手机号
     */
    private String insuranceRecommendUserPhone = "";
    /**
     * 记录是否已经核保
     */
    private boolean isCheckedInsurance = false;
    /**
     * Saved login phone, "3" when none is stored; confirmVehicleOrder sends it as the operator
     * phone.
     */
    private String operatorphone;
    /**
     * Loaded in setUpViews from the saved "userid", -1 when absent; onCreate asks for referrer
     * info only when it is not -1.
     */
    private int userId;
    private int type = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        activity = this;
        progressDialogUtil = new ProgressDialogUtil(this);
        commPriceData = (CommPriceData) getIntent().getSerializableExtra("CommPriceData");
        operatorphone = PreferenceUtil.load(this, "phone", "3");
        idcard_number = getIntent().getStringExtra("idcard_number");
        city_no = getIntent().getStringExtra("city_no");
        province = getIntent().getStringExtra("province");
        country_no = getIntent().getStringExtra("country_no");
        province_no = getIntent().getStringExtra("province_no");
        cardType = getIntent().getStringExtra("cardType");
        commercestartdate = getIntent().getLongExtra("commercestartdate", 0l);
        compulsorystartdate = getIntent().getLongExtra("compulsorystartdate", 0l);
        Log.e("omfirmOrderActivity", "commPriceData:" + commPriceData + "\ncity_no=" + city_no + "province=" + province + "country_no=" + country_no +
                "province_no=" + province_no + "commercestartdate=" + commercestartdate + "compulsorystartdate=" + compulsorystartdate);
        // findViews must run first because setUpViews and setUpListener use the views it binds;
        // setUpViews also loads userId, which the check below reads, so this order has to stay.
        findViews();
        setUpViews();
        setUpListener();
        initLocationManager();
        if (userId != -1) {
            getRefereeInfo();
        }
    }

    //获取推荐人信息
    private void getRefereeInfo() {

        // Failures are ignored, so the referrer row stays hidden as setUpViews left it. It becomes
        // visible only for a status 200 reply whose data converts to a Userstable with a non-null
        // phone, and that phone is then shown.
        UserRetrofitUtil.getRefereeInfo(this, userId, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {


            }

            @Override
            public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                if (objectNetWorkResultBean != null && objectNetWorkResultBean.getStatus() == 200 && objectNetWorkResultBean.getData() != null) {
                    Userstable ut = JsonUtil.getSerializedObject(objectNetWorkResultBean.getData(), Userstable.class);
                    if (ut != null && ut.getPhone() != null) {
                        layout_recommend_info.setVisibility(View.VISIBLE);
                        tv_insure_recommend_user_phone.setText(ut.getPhone());
                    }

                }
            }
        });
    }

    private void findViews() {
        // Each cast assumes activity_confirm_order declares the id with that widget type.
        et_insure_user_id_number = (EditText) findViewById(R.id.et_insure_user_id_number);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tvInsureUserName = (TextView) findViewById(R.id.tv_insure_user_name);
        etInsureUserPhoneNumber = (EditText) findViewById(R.id.et_insure_user_phone_number);
        switchTabViewDistribute = (SwitchButton) findViewById(R.id.switch_tab_view_distribute);
        layoutReceiveInfo = (LinearLayout) findViewById(R.id.layout_receive_info);
        layout_recommend_info = (LinearLayout) findViewById(R.id.layout_recommend_info);
        etInsureOrderReceiveUserName = (EditText) findViewById(R.id.et_insure_order_receive_user_name);
        etInsureOrderReceiveUserPhoneNumber = (EditText) findViewById(R.id.et_insure_order_receive_user_phone_number);
        etInsureOrderReceiveUserAddress = (EditText) findViewById(R.id.et_insure_order_receive_user_address);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        tv_insure_recommend_user_phone = (TextView) findViewById(R.id.tv_insure_recommend_user_phone);
    }


    private void initLocationManager() {
        // GPS is turned off, so only network positioning is used; an interval of -1 requests a
        // single fix, and the result arrives in onLocationChanged(AMapLocation) on this activity.
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(false);
        //时间间隔为-1，只请求一次定位
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Runs whenever the screen leaves the foreground, including when the terms screen opens;
        // no new proxy is made in onResume, only in onActivityResult.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
    }

    /**
     * Attached to the insured phone and the three delivery fields, but it checks only the insured
     * name and phone. When both are non-empty, the pay button gets the active drawable and white
     * text and isValidToPay becomes true; otherwise the button gets gray colours and the flag
     * becomes false.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The name is read from a TextView that has no watcher, so a name change alone does
            // not restyle the button; the check runs again on the next edit of a watched field.
            if (!TextUtils.isEmpty(tvInsureUserName.getText().toString()) &&
                    !TextUtils.isEmpty(etInsureUserPhoneNumber.getText().toString())) {
                //改变立即投保按钮的状态
                isValidToPay = true;
                tvPay.setBackgroundResource(R.drawable.btn_select_base);
                tvPay.setTextColor(getResources().getColor(R.color.white_color));
            } else {
                isValidToPay = false;
                tvPay.setBackgroundColor(getResources().getColor(R.color.bg_gray_color_level_0));
                tvPay.setTextColor(getResources().getColor(R.color.tv_gray_color_level_3));
            }
        }
    };

    private void setUpListener() {

        // The left button closes the screen; the right button does nothing.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {

            }
        });
        //配送视图地址开关
        switchTabViewDistribute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Setting the visibility and isNeedDistribute together keeps the pay checks and
                // the huanDistribution step in line with what the user sees.
                layoutReceiveInfo.setVisibility(b ? View.VISIBLE : View.GONE);
                isNeedDistribute = b;
            }
        });

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every form field is read again on each tap, so the later network calls send the
                // values as they were at the moment of the tap.
                idcard_number = et_insure_user_id_number.getText().toString();
                insuranceUserName = tvInsureUserName.getText().toString().trim();
                insuranceUserPhone = etInsureUserPhoneNumber.getText().toString();
                insuranceReceiveUserName = etInsureOrderReceiveUserName.getText().toString();
                insuranceReceivePhone = etInsureOrderReceiveUserPhoneNumber.getText().toString();
                insuranceReceiveAddress = etInsureOrderReceiveUserAddress.getText().toString();
                insuranceRecommendUserPhone = "";
                // The checks run in order and stop at the first failure with a toast: insured name
                // and phone present, insured phone valid according to VerifyUtil, then, only with
                // delivery on, address, receiver phone and receiver name.
                if (TextUtils.isEmpty(insuranceUserName) || TextUtils.isEmpty(insuranceUserPhone)) {
                    Toast.makeText(HuaAnConfirmOrderActivity.this, "请输入被保人信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!VerifyUtil.isMobilePhoneNumber(insuranceUserPhone)) {
                    Toast.makeText(HuaAnConfirmOrderActivity.this, "请输入正确的被保人手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isNeedDistribute) {
                    if (TextUtils.isEmpty(insuranceReceiveAddress)) {
                        Toast.makeText(HuaAnConfirmOrderActivity.this, "请输入收件地址", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!VerifyUtil.isMobilePhoneNumber(insuranceReceivePhone)) {
                        Toast.makeText(HuaAnConfirmOrderActivity.this, "请输入正确的收件人手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(insuranceReceiveUserName)) {
                        Toast.makeText(HuaAnConfirmOrderActivity.this, "请输入收件人姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (!TextUtils.isEmpty(insuranceRecommendUserPhone)) {
                    if (!VerifyUtil.isMobilePhoneNumber(insuranceRecommendUserPhone)) {
                        Toast.makeText(HuaAnConfirmOrderActivity.this, "请输入正确的推荐人手机号，没有推荐人请留空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (insuranceRecommendUserPhone.equals(operatorphone)) {
                        Toast.makeText(HuaAnConfirmOrderActivity.this, "推荐人不能是自己", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The first valid tap opens the terms screen instead of submitting;
                // onActivityResult sets isReadLicense on agreement and clicks this button again,
                // so the second pass goes on to submit.
                if (!isReadLicense) {//跳转至读投保协议
                    Intent intent = new Intent(HuaAnConfirmOrderActivity.this, ConfirmOrderLicenseActivity.class);
                    startActivityForResult(intent, LICENSE_REQUEST_CODE);
                } else {
                    // With no quote or no HuanPriceData, nothing is sent and no dialog appears.
                    if (commPriceData != null) {
                        HuanPriceData huanPriceData = commPriceData.getHuanPriceData();
                        if (huanPriceData != null) {
                            HuanInsuranceBaseInfoData huanCommerceInsuranceInfoData = huanPriceData.getCommerceBaseInfo();
                            HuanInsuranceBaseInfoData huanCompulsoryInsuranceInfoData = huanPriceData.getCompulsoryBaseInfo();
                            if (huanCommerceInsuranceInfoData != null) {
                                cal_app_no = huanCommerceInsuranceInfoData.getCal_app_no();
                            }
                            if (huanCompulsoryInsuranceInfoData != null) {
                                cal_app_no = huanCompulsoryInsuranceInfoData.getCal_app_no();
                            }
                            orderId = huanPriceData.getOrderId();
                            orderidString = orderId + "";
                            //首先在后台查询，如果已经生成订单了，先撤销之前的订单，再生成新的订单
                            cancelOrder();
                            // The dialog is shown just after the request starts; the callbacks
                            // arrive later, so each hide on a failure path comes after this show.
                            progressDialogUtil.show("正在核保中...");
                        }
                    }
                }
            }
        });

    }

    private void cancelOrder() {
        // The plate comes from preferences, "-1" when none was saved, and that text is sent as the
        // plate to look up.
        String licensePlate = PreferenceUtil.load(this, PreferenceConstant.buyInsuranceLicensePlateNumber, "-1");
        //询问本地该车牌号是否已经生成订单，如已生成则先撤销
        UserRetrofitUtil.queryOderByLicenseplate(this, licensePlate, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                // A lookup failure ends the whole chain, so no order is confirmed.
                progressDialogUtil.hide();
                FailMessageActivity.startActivity(activity, "核保失败", "网络错误，请检查网络并重试");
                Log.e("根据车牌号查询orderid", "onFailure" + message);
            }

            @Override
            public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                Log.e("根据车牌号查询orderid", "success   " + objectNetWorkResultBean.toString());
                // A reply whose message contains "ok" is taken to mean an order exists and that
                // its data holds the order's id; any other message goes straight to
                // confirmVehicleOrder.
                if (objectNetWorkResultBean.getMessage().toString().contains("ok")) {
                    // The numeric id arrives as a floating-point value, so its text looks like
                    // "456.0" or "1.0E7"; it is sent as the plain whole number, "456" or "10000000".
                    String orderId = new BigDecimal(objectNetWorkResultBean.getData().toString()).stripTrailingZeros().toPlainString();
                    Log.e("有保单的orderId:", orderId);
                    // The next step, confirmVehicleOrder, runs only after the cancel call reports
                    // success with status 200.
                    UserRetrofitUtil.huanCanceleOrder(activity, orderId, 0, new NetCallback<NetWorkResultBean<Object>>(activity) {
                        @Override
                        public void onFailure(RetrofitError error, String message) {
                            progressDialogUtil.hide();
                            FailMessageActivity.startActivity(activity, "核保失败", "网络错误，请检查网络并重试");
                        }

                        @Override
                        public void success(NetWorkResultBean<Object> objectNetWorkResultBean1, Response response) {
                            Log.e("华安撤单", "success" + objectNetWorkResultBean1.toString());
                            if (objectNetWorkResultBean1.getStatus() == 200) {
                                confirmVehicleOrder();
                            } else {
                                progressDialogUtil.hide();
                                // A non-200 cancel reply stops the chain and shows the server's
                                // message as the failure reason.
                                FailMessageActivity.startActivity(activity, "核保失败", String.valueOf(objectNetWorkResultBean1.getMessage()));
                            }
                        }
                    });
                } else {//不存在，直接向本地发起核保请求
                    confirmVehicleOrder();
                }
            }
        });


    }

    private void huanApplyPay() {
        // Both amounts default to "0" when the quote lacks them; the method assumes commPriceData
        // and its HuanPriceData are non-null, which the pay tap checked before the chain began.
        String compulsoryAmount = "0";
        String commercialAmount = "0";
        if (commPriceData.getHuanPriceData().getCommerceAmount() != null) {
            // The string is the amount in whole fen, so 12.5 becomes "1250". If the amount is
            // null, the "0" default is sent instead.
            commercialAmount = Math.round(commPriceData.getHuanPriceData().getCommerceAmount() * 100) + "";
        }
        if (commPriceData.getHuanPriceData().getCompulsoryAmount() != null) {
            compulsoryAmount = Math.round(commPriceData.getHuanPriceData().getCompulsoryAmount() * 100) + "";
        }
        // userid is sent as text; with no saved user it becomes "-1".
        String userid = String.valueOf(PreferenceUtil.load(HuaAnConfirmOrderActivity.this, "userid", -1));

        // Sends the insured name, both policy numbers from the audit, both amounts in fen, the
        // city code, both start dates and type, all as strings.
        UserRetrofitUtil.huanApplyPay(activity, insuranceUserName, compulsoryNo, compulsoryAmount, commercialNo, commercialAmount, city_no, compulsorystartdate + "", commercestartdate + "", type + "", userid, new NetCallback<NetWorkResultBean<Object>>(activity) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                progressDialogUtil.hide();
                FailMessageActivity.startActivity(activity, "核保失败", "网络错误，请检查网络并重试");
            }

            @Override
            public void success(NetWorkResultBean<Object> plyAppNoNetWorkResultBean, Response response) {
                // The dialog is hidden before the reply is read, because every branch below ends
                // the chain in either PayActivity or FailMessageActivity.
                progressDialogUtil.hide();
                if (plyAppNoNetWorkResultBean != null) {
                    Log.e("华安支付返回数据:", plyAppNoNetWorkResultBean.toString());
                    int httpStatus = plyAppNoNetWorkResultBean.getStatus();
                    switch (httpStatus) {
                        case 200:
                            // A 200 reply must carry a payment URL; an empty one is reported as a
                            // failed payment request instead of opening PayActivity.
                            plyAppNoBean ply_appNoBean = JsonUtil.getSerializedObject(plyAppNoNetWorkResultBean.getData(), plyAppNoBean.class);
                            String ply_url = ply_appNoBean.getUrl();
                            if (TextUtils.isEmpty(ply_url)) {
                                FailMessageActivity.startActivity(HuaAnConfirmOrderActivity.this, "支付申请失败", "保险公司异常，支付申请失败，请重试。");
                                return;
                            }
                            Log.e("ply_app_no 1:", ply_url);
                            // PayActivity receives the URL together with the collected order,
                            // delivery, region and insured details.
                            PayActivity.startActivity(activity, orderidString, ply_url, compulsoryNo, commercialNo, isNeedDistribute, insuranceReceiveAddress, insuranceReceivePhone, insuranceReceiveUserName, province_no, province, city_no, country_no, insuranceUserName, insuranceUserPhone, idcard_number, insuranceRecommendUserPhone, String.valueOf(type));
                            break;
                        default:
                            FailMessageActivity.startActivity(activity, "核保失败", plyAppNoNetWorkResultBean.getMessage().toString());
                            break;
                    }
                } else {
                    FailMessageActivity.startActivity(activity, "核保失败", "系统异常，请联系小保");
                }
            }
        });
    }


    private void setUpViews() {
        // userId is loaded here rather than in onCreate; onCreate reads it right after this method
        // returns.
        userId=PreferenceUtil.load(HuaAnConfirmOrderActivity.this, "userid", -1);
        et_insure_user_id_number.setText(idcard_number);
        titleBar.initTitleBarInfo("确认订单", R.drawable.arrow_left, -1, "", "");
        tvInsureUserName.setText(PreferenceUtil.load(this, "buyCarInsuranceRecognizeeName", "").trim());
        tvPay.setBackgroundColor(getResources().getColor(R.color.bg_gray_color_level_0));
        tvPay.setTextColor(getResources().getColor(R.color.tv_gray_color_level_3));
        // The watchers are added before the setText calls below, so prefilling the phone fields
        // runs afterTextChanged. If the saved name and phone are both non-empty, the gray button
        // set just above turns active at once.
        etInsureOrderReceiveUserAddress.addTextChangedListener(textWatcher);
        etInsureOrderReceiveUserName.addTextChangedListener(textWatcher);
        etInsureOrderReceiveUserPhoneNumber.addTextChangedListener(textWatcher);
        etInsureUserPhoneNumber.addTextChangedListener(textWatcher);
        // setUpListener attaches the switch listener only after this method, so this call does not
        // trigger it; isNeedDistribute already starts as true to match.
        switchTabViewDistribute.setChecked(true);
        // The receiver name and phone default to the saved insured name and login phone, and the
        // address is cleared so that the location result can fill it.
        etInsureOrderReceiveUserName.setText(PreferenceUtil.load(this, "buyCarInsuranceRecognizeeName", ""));
        etInsureUserPhoneNumber.setText(PreferenceUtil.load(this, "phone", ""));
        etInsureOrderReceiveUserAddress.setText("");
        etInsureOrderReceiveUserPhoneNumber.setText(PreferenceUtil.load(this, "phone", ""));
        layout_recommend_info.setVisibility(View.GONE);

    }


    /**
     * 跳转到本页面
     *
     * @param activity
     * @param commPriceData
     */
    public static void startActivity(Activity activity, CommPriceData commPriceData, String idcard_number, String cardType, String city_no, String country_no, String province_no, String province, long commercestartdate, long compulsorystartdate) {
        // The extra keys here must match the ones onCreate reads; the two dates are stored as
        // longs so getLongExtra finds them, and its 0 default applies only when an extra is
        // missing.
        Intent intent = new Intent(activity, HuaAnConfirmOrderActivity.class);
        intent.putExtra("CommPriceData", commPriceData);
        intent.putExtra("idcard_number", idcard_number);
        intent.putExtra("cardType", cardType);
        intent.putExtra("city_no", city_no);
        intent.putExtra("country_no", country_no);
        intent.putExtra("province_no", province_no);
        intent.putExtra("province", province);
        intent.putExtra("compulsorystartdate", compulsorystartdate);
        intent.putExtra("commercestartdate", commercestartdate);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onPause destroyed the location proxy while another screen was on top, so a new single
        // request starts on every return.
        initLocationManager();

        if (requestCode == LICENSE_REQUEST_CODE) {
            // Result code 1 from the terms screen counts as agreement and stays set for later
            // taps; any other code leaves the next tap opening the terms again.
            if (resultCode == 1) {//同意点击
                isReadLicense = true;
                // performClick runs the pay handler at once, so the user does not have to tap
                // again after agreeing.
                tvPay.performClick();
            } else {
                isReadLicense = false;
            }
        }

    }

    /**
     * The platform Location overload does nothing; location results are handled by the AMap
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A fix with error code 0 fills the address only while the field is still empty, so an
        // address the user has already typed is kept.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            if (aMapLocation != null && TextUtils.isEmpty(etInsureOrderReceiveUserAddress.getText().toString())) {
                etInsureOrderReceiveUserAddress.setText(aMapLocation.getAddress());
            }
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    // 点击其他地方收起软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down, the keyboard is hidden when the focused view is an EditText and the
        // touch lands outside it; the event is then dispatched as usual, so the touched view still
        // gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent when no view consumes
        // them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch with the focused EditText's bounds in window coordinates; a focused
        // view that is null or not an EditText never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive: with left 10, top 200, width 300 and height 50, a touch
            // counts as inside only for 10 < x < 310 and 200 < y < 250, so a touch exactly on an
            // edge hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }


    private void confirmVehicleOrder() {
        // Registers the order with the app's own backend, using the form values captured at the
        // tap. The policy numbers sent are empty on the first attempt and are those of the last
        // successful audit on a retry from the same screen.
        UserRetrofitUtil.confirmVehicleOrder(this, insuranceUserName, orderidString, insuranceUserPhone, idcard_number, insuranceReceiveUserName, insuranceReceivePhone, insuranceReceiveAddress, operatorphone, province, compulsoryNo, commercialNo, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                progressDialogUtil.hide();
                FailMessageActivity.startActivity(activity, "核保失败", "网络错误，请检查网络并重试");
            }

            @Override
            public void success(NetWorkResultBean<Object> confirmNetWorkResultBean, Response response) {
                if (confirmNetWorkResultBean != null) {
                    Log.e("本地订单确认返回：", confirmNetWorkResultBean.toString());
                    int httpStatus = confirmNetWorkResultBean.getStatus();
                    switch (httpStatus) {
                        case 200:
                            // Only a 200 reply leads to the audit call, which sends the insured
                            // identity, cardType, cal_app_no, type and orderId.
                            UserRetrofitUtil.huanAuditInsuranceOrder(activity, insuranceUserName, insuranceUserPhone, idcard_number, cardType, cal_app_no, type, orderId, new NetCallback<NetWorkResultBean<Object>>(activity) {
                                @Override
                                public void onFailure(RetrofitError error, String message) {

                                    progressDialogUtil.hide();
                                    FailMessageActivity.startActivity(activity, "核保失败", "网络错误，请检查网络并重试");
                                }

                                @Override
                                public void success(NetWorkResultBean<Object> auditNetWorkResultBean, Response response) {
                                    if (auditNetWorkResultBean != null) {
                                        Log.e("华安核保返回1:", auditNetWorkResultBean.toString());
                                        int httpStatus = auditNetWorkResultBean.getStatus();
                                        // The message is read before the status is checked, so the
                                        // default branch can show the server's text as the failure
                                        // reason.
                                        String message = auditNetWorkResultBean.getMessage().toString();
                                        Log.e("华安核保返回消息2:", auditNetWorkResultBean.getMessage().toString());
                                        switch (httpStatus) {
                                            case 200:

                                                // Exceptions thrown while converting or reading the
                                                // audit data land in the catch below and are
                                                // reported as an unknown server error.
                                                try {
                                                    if (auditNetWorkResultBean.getData() != null) {
                                                        ConfirmOrderBean confirmOrderBean = JsonUtil.getSerializedObject(auditNetWorkResultBean.getData(), ConfirmOrderBean.class);
                                                        Log.e("华安核保返回3:", confirmOrderBean.toString());
                                                        // A missing policy number is stored as "0", so later
                                                        // calls always receive text for both kinds; a reply
                                                        // carrying only a commerce number leaves
                                                        // compulsoryNo as "0".
                                                        if (confirmOrderBean.getCompulsoryNo() != null) {
                                                            compulsoryNo = confirmOrderBean.getCompulsoryNo();
                                                        } else {
                                                            compulsoryNo = "0";
                                                        }
                                                        if (confirmOrderBean.getCommerceNo() != null) {
                                                            commercialNo = confirmOrderBean.getCommerceNo();
                                                        } else {
                                                            commercialNo = "0";
                                                        }
                                                        Log.e("华安核保compulsoryNo:", compulsoryNo);
                                                        Log.e("华安核保commercialNo:", commercialNo);
                                                        // The dialog stays open here; huanDistribution or
                                                        // huanApplyPay hides it when its own reply arrives.
                                                        isCheckedInsurance = true;
                                                        if (isNeedDistribute) {
                                                            // 需要配送，先是调用配送接口，然后再是支付
                                                            huanDistribution();
                                                            return;
                                                        } else {
                                                            // 不需要配送，直接调用支付接口
                                                            huanApplyPay();
                                                        }
                                                    } else {
                                                        progressDialogUtil.hide();
                                                        FailMessageActivity.startActivity(HuaAnConfirmOrderActivity.this, "核保失败", "服务器未知错误");
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("华安核保运行出错:", e.toString());
                                                    progressDialogUtil.hide();
                                                    FailMessageActivity.startActivity(HuaAnConfirmOrderActivity.this, "核保失败", "服务器未知错误");
                                                }
                                                break;
                                            default:
                                                progressDialogUtil.hide();
                                                FailMessageActivity.startActivity(HuaAnConfirmOrderActivity.this, "核保失败", message);
                                                Log.e("核保请求：", "失败" + auditNetWorkResultBean.getMessage().toString());
                                                break;
                                        }
                                    } else {
                                        progressDialogUtil.hide();
                                        FailMessageActivity.startActivity(HuaAnConfirmOrderActivity.this, "核保失败", "服务器未知错误");
                                    }
                                }
                            });
                            break;
                        default:
                            progressDialogUtil.hide();
                            FailMessageActivity.startActivity(activity, "核保失败", String.valueOf(confirmNetWorkResultBean.getMessage()));
                            break;
                    }
                } else {
                    progressDialogUtil.hide();
                    FailMessageActivity.startActivity(activity, "核保失败", "服务器未知错误");
                }
            }
        });

    }

    private void huanDistribution() {

        // Saves the delivery address, receiver and region codes for orderId. A 200 reply moves on
        // to huanApplyPay, and any other status or a network error ends the chain with a delivery
        // failure message.
        UserRetrofitUtil.huanDistribution(this, orderId, insuranceReceiveAddress, insuranceReceivePhone, insuranceReceiveUserName, province_no, city_no, country_no,insuranceUserName, new NetCallback<NetWorkResultBean<Object>>(this) {
            @Override
            public void onFailure(RetrofitError error, String message) {
                progressDialogUtil.hide();
                FailMessageActivity.startActivity(HuaAnConfirmOrderActivity.this, "投保失败", "保存配送信息失败，请检查网络并重试或联系小保");
            }

            @Override
            public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                if (objectNetWorkResultBean != null) {
                    Log.e("华安配送返回：", objectNetWorkResultBean.toString());
                    if (objectNetWorkResultBean.getStatus() == 200) {
                        huanApplyPay();
                    } else {
                        progressDialogUtil.hide();
                        FailMessageActivity.startActivity(HuaAnConfirmOrderActivity.this, "投保失败", "保存配送信息失败，请重试或联系小保");
                    }
                }
            }
        });
    }

    @Override
    public void onEventMainThread(MessageEvent messageEvent) {
        super.onEventMainThread(messageEvent);
        // An event whose message equals "event_bus_finish_activity" closes this screen; other
        // messages reach only BaseActivity, through the super call.
        if (messageEvent.getMessage().equals("event_bus_finish_activity")) {
            finish();
        }
    }
}
