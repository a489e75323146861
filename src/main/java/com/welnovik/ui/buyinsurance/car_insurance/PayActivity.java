/*
 * Runs the insurer's payment page for one order in a WebView and works out when the order has been
 * paid. Once each page finishes loading, injected script hands its HTML to a JavaScript bridge.
 * The bridge checks the page text against the page title to spot a success page for one of several
 * payment channels, then starts a count-down timer that polls the backend for the order's pay
 * status. A paid result leads to a success dialog and the policy list. If the timer ends first,
 * PayFailActivity opens, and it can restart polling. The isPayed flag, set once success is
 * spotted, changes what the back and refresh actions do.
 */
package com.welnovik.ui.buyinsurance.car_insurance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.welnovik.R;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.event.MessageEvent;
import com.welnovik.model.HuanPayResultBean;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseActivity;
import com.welnovik.ui.MainActivity;
import com.welnovik.ui.me.myinsurance.MyVehicleInsureActivity;
import com.welnovik.util.DialogUtil;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.FileAccess;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.widget.TitleBar;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PayActivity extends BaseActivity {
    private TitleBar titleBar;
    private WebView mWebView;
    private EditText tv_html;
    private String orderidString;
    /**
     * Holds the payment page URL, taken from the "pay_url" extra in initIntentData. It is the
     * first page loaded and the page the refresh action goes back to. Because it is static, every
     * instance shares it.
     */
    public static String HuanPayUrl;
    private Button btn_query_status;
    private Button btn_payed;
    private String compulsoryNo;
    private String commercialNo;
    private boolean isNeedDistribute;
    private String insuranceReceiveAddress;
    private String insuranceReceivePhone;
    private String insuranceReceiveUserName;
    private String province_no;
    private String province;
    private String city_no;
    private String country_no;
    private String insuranceUserName;
    private String insuranceUserPhone;
    private String idcard_number;
    private String insuranceRecommendUserPhone;
    private String type;

    /**
     * PAY_FAIL is the request code used to open PayFailActivity. TRY_AGAIN is the result code that
     * onActivityResult treats as a request to restart polling.
     */
    public static final int PAY_FAIL =2000;
    public static final  int TRY_AGAIN=1000;

    String pay_status="";

    private boolean isLoopQueryStatus=true;
    /**
     * Holds the outcome of the latest status poll, true only when data was 1. onFinish reads it to
     * decide whether to show the unfinished-payment screen.
     */
    private boolean isQueryPayed=false;
    /**
     * Set by startQueryStatus once a payment-success page is spotted. After that, refresh restarts
     * polling instead of reloading, and leaving the page shows the contact-support dialog.
     */
    private boolean isPayed=false;
    private static final int PAY_OK = 1;
    private static final int MESSAGE_WEIXIN_PAY = 2;
    private final int MESSAGE_WHAT_IS_PAYED = 1;
    private Handler mHandler;

    private CountDownTimer mCountTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no later tick polls the backend or shows dialogs for a destroyed
        // activity.
        mCountTimer.cancel();
    }

    private void init() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_WHAT_IS_PAYED:
                        btn_query_status.setVisibility(View.VISIBLE);
                        break;
                    case MESSAGE_WEIXIN_PAY:
                        btn_payed.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        // Runs for 5 minutes (300,000 ms) and ticks every 10 seconds (10,000 ms). Each tick calls
        // queryPayStatus, so one run polls about 30 times. A paid result cancels the timer early,
        // and then onFinish does not run.
        mCountTimer = new CountDownTimer(5*60*1000,10*1000) {
            @Override
            public void onTick(long l) {
                Log.e("mCountTimer",":onTick");
                queryPayStatus();
            }
            @Override
            public void onFinish() {
                DialogUtil.getInstance(PayActivity.this).dismissDialog();
                mCountTimer.cancel();
                Log.e("mCountTimer",":onFinish");
                // Reached only when the full 5 minutes pass. If the last poll did not report paid,
                // the user is sent to the unfinished-payment screen.
                if(!isQueryPayed) {
                    showPayUnFinishedNotice();
                }
            }
        };
        operatorphone = PreferenceUtil.load(this, "phone", "3");

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        tv_html = (EditText) findViewById(R.id.tv_html);
        btn_query_status = (Button) findViewById(R.id.btn_query_status);
        btn_payed = (Button) findViewById(R.id.btn_payed);

        titleBar.initTitleBarInfo("确认支付", R.drawable.arrow_left, -1, "", "刷新");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                //判断WebView是否能后退
                if (mWebView.canGoBack()) {
                    //返回上一网页(当前WebView)
                    mWebView.goBack();
                } else {
                    finishPayActivity();
                }
            }

            @Override
            public void onRightButtonClick(View v) {
                // After payment is spotted, refresh restarts the 5-minute polling window.
                // Cancelling first resets a timer that is already running. Before payment, and
                // after the user confirms, refresh reloads the starting payment URL.
                if(isPayed){
                    DialogUtil.getInstance(PayActivity.this).showDialog(PayActivity.this, "正在向保险公司查询支付结果，过程可能持续几分钟，请耐心等候...");
                    mCountTimer.cancel();
                    mCountTimer.start();
                }else{
                    DisplayUtil.showOkOrCancelDialog(PayActivity.this, "提示", "刷新后会返回初始支付页面，是否刷新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            mWebView.loadUrl(HuanPayUrl);
                        }
                    });
                }
            }
        });

        // This must run before initWebView, which loads HuanPayUrl. The URL is only set from the
        // intent here.
        initIntentData();

        initWebView();

        Log.e("支付URL：",HuanPayUrl);
    }

    /**
     * Back and the title bar's left button come here once the WebView has no history left. With a
     * payment spotted, the user can call support or, after a second notice, post the finish event,
     * open MainActivity and close this screen. Without one, the user just confirms the exit.
     */
    private void finishPayActivity(){
        if(isPayed){
            DisplayUtil.showCustomTwoButtonDialog(this, "提示", "保险公司还未确认收款，您可以联系小保，小保会人工向保险公司确认保单。", "联系小保", "回到主页",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DisplayUtil.CallWanBaoE(PayActivity.this);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            DisplayUtil.showSimpleDialog(PayActivity.this, "提示", "由于保险公司还未确认收款，保单生成失败，请尽快联系小保，小保将为您处理", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    EventBus.getDefault().post(new MessageEvent("event_bus_finish_activity"));
                                    startActivity(new Intent(PayActivity.this, MainActivity.class));
                                    finish();
                                }
                            });
                        }
                    });
        }else{
            DisplayUtil.showOkOrCancelDialog(this, "提示", "您确定要退出支付吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });
        }
    }

    /**
     * Same behaviour as the title bar's left button: step back through WebView history first, then
     * fall through to the exit dialogs.
     */
    @Override
    public void onBackPressed() {
        //判断WebView是否能后退
        if (mWebView.canGoBack()) {
            //返回上一网页(当前WebView)
            mWebView.goBack();
        } else {
            finishPayActivity();
        }
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The bridge name "local_obj" must match the name used in the script injected in
        // onPageFinished. Otherwise showSource is never called.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.loadUrl(HuanPayUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在WebView中加载需要访问的页面
                view.loadUrl(url);
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("载入的URL：", url);

                // Wraps the page's html innerHTML in head tags and passes it to the bridge. Each
                // finished load, redirects included, triggers a fresh payment check.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                Log.e("IsCanGoBack:",mWebView.canGoBack()+"");
                if(!mWebView.canGoBack()) {
                    btn_payed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Stores the latest page title. showSource needs both this title and the page text
                // to match before it treats a page as a payment result.
                webTitle = s;
            }
        });
    }

    /**
     * Restarts the 5-minute polling window on demand and shows the waiting dialog while polls run.
     * The View argument is not used.
     */
    public void queryStats(View view) {
        DialogUtil.getInstance(PayActivity.this).showDialog(PayActivity.this, "正在向保险公司查询支付结果，过程可能持续几分钟，请耐心等候...");
        mCountTimer.cancel();
        mCountTimer.start();
    }

    /**
     * Offers a jump to the policy list, which closes this screen, or a plain dismiss for users who
     * have not paid yet.
     */
    public void payed(View view) {
        DisplayUtil.showCustomTwoButtonDialog(this, "提示", "即将进入“我的保单”，请检查是否有您刚才购买的保单，因保险公司收款延迟，保单可能还未生成，请您耐心等待，若10分钟后保单依然没有生成，请立即联系我们。", "去我的保单", "我还没有支付",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MyVehicleInsureActivity.startActivity(PayActivity.this);
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    private String webTitle = "";
    private boolean isAlreadyGetJSFunction=false;

    /**
     * Marks the order as paid on the client side and sets the flag that stops later pages from
     * triggering this again. It shows the query button through the handler, then starts the first
     * polling window.
     */
    private void startQueryStatus() {
        isPayed = true;
        isAlreadyGetJSFunction=true;
        Message message = new Message();
        message.what = MESSAGE_WHAT_IS_PAYED;
        mHandler.sendMessage(message);
        DialogUtil.getInstance(PayActivity.this).showDialog(PayActivity.this, "正在向保险公司查询支付结果，过程可能持续几分钟，请耐心等候...");
        mCountTimer.start();
    }

    private class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(final String html) {
            // The page is kept under the app's private files directory only.
            final String filePath = getFilesDir().getAbsolutePath() + "/WanbeoeTest/";
            // Each captured page is written under the name "pay ". Matched channel pages are also
            // written under their own names below.
            String fileName = "pay ";
            FileAccess.writeTxt(html,filePath, fileName);

            //webView网页的title
            Log.e("网页Title:",webTitle);
            // The bridge calls in on its own thread; dialogs and the timer start on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first matching success page starts polling once. The flag then blocks
                    // repeat starts on later loads. The WeChat branch does not set the flag, so
                    // its dialog can appear again on a later matching load.
                    if(!isAlreadyGetJSFunction) {
                        //根据页面内容和标题判断支付方式
                        if (html.contains("您已成功支付") && webTitle.contains("快钱")) {
                            startQueryStatus();
                        }else if(html.contains("支付成功") && webTitle.contains("支付宝")){
                            FileAccess.writeTxt(html,filePath, "支付宝捕获");
                            startQueryStatus();
                        }else if(html.contains("请使用微信扫一扫") && webTitle.contains("华安保险")){
                            FileAccess.writeTxt(html,filePath, "微信捕获");
                            Message message = new Message();
                            message.what = MESSAGE_WEIXIN_PAY;
                            mHandler.sendMessage(message);
                            DisplayUtil.showSimpleDialog(PayActivity.this, "重要告知", "请使用微信扫描二维码进行支付，支付完成后请点击“我已完成支付”按钮进入“我的保单”界面，因保险公司收款有延迟，保单可能不会马上生成，若10分钟后“我的保单”中依然没有保单，请立即联系我们。", null);
                        }else if(html.contains("您已成功付款") && webTitle.contains("银联") ){
                            FileAccess.writeTxt(html,filePath, "银联");
                            startQueryStatus();
                        }
                    }
                }
            });
        }
    }

    /**
     * 查询状态
     */
    private void queryPayStatus() {
        Log.e("执行查询:","执行了");

        // Sends one status request for this order and type. Only status 200 with data 1 counts as
        // paid. That cancels the timer, closes the waiting dialog and shows the success dialog.
        // Any other data value leaves the timer running so the next tick asks again. A null body
        // is ignored.
        UserRetrofitUtil.queryStatus(this,orderidString,type,new NetCallback<HuanPayResultBean>(PayActivity.this) {
            @Override
            public void success(HuanPayResultBean huanPayResultBean, Response response) {
                if(huanPayResultBean!=null) {
                    int code = huanPayResultBean.getStatus();
                    switch (code) {
                        case 200:
                            int status = huanPayResultBean.getData();
                            if (status == 1) {
                                isQueryPayed = true;
                            } else {
                                isQueryPayed = false;
                            }
                            Log.e("支付状态查询：", huanPayResultBean.toString());

                            if (isQueryPayed) {
                                pay_status = "支付成功";
                                mCountTimer.cancel();
                                DialogUtil.getInstance(PayActivity.this).dismissDialog();
                                paySucceed();
                            }
                            break;
                        // A non-200 status shows an error dialog but does not stop the timer, so
                        // later ticks keep polling.
                        default:
                            Log.e("支付状态查询，状态码不是200：", huanPayResultBean.getMessage().toString());
                            DisplayUtil.showSimpleDialog(PayActivity.this, "提示", "未知原因查询支付状态失败，请重试或联系我司处理", null);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(RetrofitError error,String message) {
                Log.e("查询支付状态","：网络错误"+error.toString()+"message:"+message);
            }
        });

    }

    /**
     * 标记订单已支付，失败时重试
     */
    private void markPay(){
            // Marks the order as paid on the backend and shows the success dialog on success. Each
            // failure calls markPay again right away, so it keeps retrying until a success
            // callback arrives.
            UserRetrofitUtil.markPay(this, orderidString, new NetCallback<NetWorkResultBean<Object>>(PayActivity.this) {
                @Override
                public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                    DialogUtil.getInstance(PayActivity.this).dismissDialog();
                    paySucceed();
                    Log.e("markPay",objectNetWorkResultBean.getMessage().toString());
                }

                @Override
                public void onFailure(RetrofitError error,String message) {
                    markPay();
                }
            });
    }

    private void showPayUnFinishedNotice(){
        DialogUtil.getInstance(PayActivity.this).dismissDialog();
        // Opens PayFailActivity with the PAY_FAIL request code so that its answer comes back to
        // onActivityResult.
        startActivityForResult(new Intent(this,PayFailActivity.class),PAY_FAIL);
    }

    /**
     * Makes a single status query rather than starting the timer. Only a paid result ends in the
     * success flow.
     */
    public void confirm(View view) {
        DialogUtil.getInstance(PayActivity.this).showDialog(PayActivity.this, "正在向保险公司查询支付结果，过程可能持续几分钟，请耐心等候...");
        queryPayStatus();
    }

    /**
     * On OK, posts the finish event, opens the policy list so the user can upload documents, and
     * closes this screen.
     */
    private void paySucceed() {
        DisplayUtil.showSimpleDialog(this, "付款状态", "保单购买成功，保险公司需要您上传证照，请进入“我的保单”栏目上传证照。", false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EventBus.getDefault().post(new MessageEvent("event_bus_finish_activity"));
                MyVehicleInsureActivity.startActivity(PayActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a TRY_AGAIN result from the PAY_FAIL request restarts a new 5-minute polling
        // window. Any other result leaves the screen idle.
        if(requestCode==PAY_FAIL && resultCode==TRY_AGAIN){
            DialogUtil.getInstance(PayActivity.this).showDialog(PayActivity.this, "正在向保险公司查询支付结果，过程可能持续几分钟，请耐心等候...");

            mCountTimer.cancel();
            mCountTimer.start();
        }
    }

    /**
     * Packs the order id, payment URL, policy numbers, delivery and insured-person details, and
     * type into extras. The keys must match the ones read in initIntentData.
     */
    public static void startActivity(Activity activity, String orderidString, String pay_url,String compulsoryNo,String commercialNo,boolean isNeedDistribute,String insuranceReceiveAddress,String insuranceReceivePhone,String insuranceReceiveUserName,
                                     String province_no,String province,String city_no,String country_no,String insuranceUserName,String insuranceUserPhone,String idcard_number,String insuranceRecommendUserPhone,String type) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("orderidString", orderidString);
        intent.putExtra("pay_url", pay_url);

        intent.putExtra("compulsoryNo", compulsoryNo);
        intent.putExtra("commercialNo", commercialNo);

        intent.putExtra("isNeedDistribute", isNeedDistribute);
        intent.putExtra("insuranceReceiveAddress", insuranceReceiveAddress);
        intent.putExtra("insuranceReceivePhone", insuranceReceivePhone);
        intent.putExtra("insuranceReceiveUserName", insuranceReceiveUserName);

        intent.putExtra("province_no",province_no);
        intent.putExtra("province",province);
        intent.putExtra("city_no",city_no);
        intent.putExtra("country_no",country_no);

        intent.putExtra("insuranceUserName",insuranceUserName);
        intent.putExtra("insuranceUserPhone",insuranceUserPhone);
        intent.putExtra("idcard_number",idcard_number);
        intent.putExtra("insuranceRecommendUserPhone",insuranceRecommendUserPhone);

        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    private String operatorphone = "";
    private String ply_app_no;

    /**
     * Copies every extra into fields, then fills gaps. For example, an empty receiver name becomes
     * the insured person's name.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        orderidString = intent.getStringExtra("orderidString");
        HuanPayUrl = intent.getStringExtra("pay_url");

        compulsoryNo= intent.getStringExtra("compulsoryNo");
        commercialNo= intent.getStringExtra("commercialNo");

        isNeedDistribute = intent.getBooleanExtra("isNeedDistribute",false);
        insuranceReceiveAddress=intent.getStringExtra("insuranceReceiveAddress");
        insuranceReceivePhone=intent.getStringExtra("insuranceReceivePhone");
        insuranceReceiveUserName=intent.getStringExtra("insuranceReceiveUserName");

        province_no=intent.getStringExtra("province_no");
        province=intent.getStringExtra("province");
        city_no=intent.getStringExtra("city_no");
        country_no=intent.getStringExtra("country_no");

        insuranceUserName= intent.getStringExtra("insuranceUserName");
        insuranceUserPhone=intent.getStringExtra("insuranceUserPhone");
        idcard_number=intent.getStringExtra("idcard_number");
        insuranceRecommendUserPhone=intent.getStringExtra("insuranceRecommendUserPhone");

        type=intent.getStringExtra("type");

        if(TextUtils.isEmpty(insuranceReceiveUserName)){
            insuranceReceiveUserName = insuranceUserName;
        }
        if(TextUtils.isEmpty(insuranceReceivePhone)){
            insuranceReceivePhone=insuranceUserPhone;
        }
        if(TextUtils.isEmpty(insuranceReceiveAddress)){
            insuranceReceiveAddress=insuranceUserPhone;
        }
        // Replaces a missing recommender phone with an empty string so the field is never null.
        if(TextUtils.isEmpty(insuranceRecommendUserPhone)){
            insuranceRecommendUserPhone="";
        }
        // An empty compulsory or commercial policy number becomes "-1", so both fields always hold
        // a value.
        if(TextUtils.isEmpty(compulsoryNo)){
            compulsoryNo="-1";
        }
        if(TextUtils.isEmpty(commercialNo)){
            commercialNo="-1";
        }
    }

}
