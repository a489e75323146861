/*
 * Lets the user withdraw the balance carried in the "feeBean" intent extra to one of their bound
 * bank cards. On creation it builds a card list whose footer holds the amount field and buttons,
 * wires the listeners, and loads the user's accounts from the server into mDatas, which the card
 * adapter shows. Tapping a card marks it as the only chosen one and copies its number, holder name
 * and bank name into fields that the confirm button later sends. Confirming checks the chosen
 * account and the amount limits, asks for the payment password, has the server verify it, and only
 * then submits the withdrawal.
 */
package com.welnovik.ui.me.mymoneypocket;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welnovik.R;
import com.welnovik.adapter.CardListAdapter;
import com.welnovik.api.callback.NetCallback;
import com.welnovik.api.user.UserRetrofitUtil;
import com.welnovik.bean.FeeBean;
import com.welnovik.event.MessageEvent;
import com.welnovik.fragment.DialogFragmentCreater;
import com.welnovik.model.FinancialAccount;
import com.welnovik.model.NetWorkResultBean;
import com.welnovik.ui.BaseActivity;
import com.welnovik.ui.BrowserImageViewActivity;
import com.welnovik.ui.MyModifyPasswordActivity;
import com.welnovik.ui.me.mymoneypocket.detail.FeeDetailActivity;
import com.welnovik.ui.me.mymoneypocket.detail.ManageFeeDetailActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.DialogUtil;
import com.welnovik.util.DisplayUtil;
import com.welnovik.util.JsonUtil;
import com.welnovik.util.PreferenceUtil;
import com.welnovik.util.ProgressDialogUtil;
import com.welnovik.util.UIUtils;
import com.welnovik.widget.TitleBar;
import com.welnovik.widget.swipemenulistview.SwipeMenu;
import com.welnovik.widget.swipemenulistview.SwipeMenuCreator;
import com.welnovik.widget.swipemenulistview.SwipeMenuItem;
import com.welnovik.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PullMoneyActivity extends BaseActivity {

    /**
     * Used as the tag, or the start of the tag, for error logs from this screen.
     */
    private static final String LOG_TAG = "提现";
    /**
     * Alias of this activity for the anonymous listeners and callbacks, where a bare this would
     * mean the listener object.
     */
    private Activity activity;

    private SwipeMenuListView mListView;
    private View headerView, footerView;
    private LinearLayout layout_refereeFee, layout_can_draw_fee, layout_detail;
    private TextView tv_referee_Fee, tv_pull_all, tv_unuseing_Fee, tv_can_draw_fee;
    private TitleBar titleBar;
    private EditText etInputNumber;
    private TextView tvAddNewCard, tvConfirmPullMoney;
    private CardListAdapter cardListAdapter;
    /**
     * Holds the locally stored password marker read on confirm, where "0" means none is set; after
     * a verify reply it holds the password the user typed, and that value is sent with the
     * withdrawal.
     */
    private String withdrawlPwd;
    /**
     * Loaded from preferences with -1 when no user id is stored, and passed to every account and
     * withdrawal request.
     */
    private int userid;
    private FeeBean mFeeBean;  //当前类型的余额，和收益
    /**
     * amountStr is the raw text of the amount field, captured on each confirm click and sent to
     * the server unchanged; realname comes from the chosen card.
     */
    private String amountStr, realname;
    private String account, union; //提现账户，银行名称
    /**
     * Only ever set to 0 in this class, both here and on card selection, and sent with each
     * withdrawal request.
     */
    private int accountType = 0;

    private DialogFragmentCreater dialogFragmentController; //对话框的生成器
    private ProgressDialogUtil progressDialogUtil;  //进度条加载对话框
    /**
     * The same list instance is handed to the card adapter, and every change made here is followed
     * by notifyDataSetChanged so the rows follow it.
     */
    private List<FinancialAccount> mDatas = new ArrayList<>();
    /**
     * An amount passes only if it is at least leastDrawMoney, no more than the balance and no more
     * than maxDrawMoney.
     */
    private int leastDrawMoney = 50, maxDrawMoney = 2000; //最低提现金额50；最高提现2000
    /**
     * Set when an account reply arrives and cleared for non-200 replies; while false, the add-card
     * button refuses to open the add screen.
     */
    private boolean isAccountLoadFinish = false;

    /**
     * Looks up most widgets on the separately inflated footer, not on the activity, because they
     * live in that footer layout.
     */
    private void findViews() {
        mListView = (SwipeMenuListView) findViewById(R.id.card_listview);
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        headerView = View.inflate(this, R.layout.header_pull_money_activity, null);
        footerView = View.inflate(this, R.layout.footer_pull_money_activity, null);

        layout_refereeFee = (LinearLayout) footerView.findViewById(R.id.layout_refereeFee);
        layout_can_draw_fee = (LinearLayout) footerView.findViewById(R.id.layout_can_draw_fee);
        layout_detail = (LinearLayout) footerView.findViewById(R.id.layout_detail);
        tv_referee_Fee = (TextView) footerView.findViewById(R.id.tv_referee_Fee);
        tv_pull_all = (TextView) footerView.findViewById(R.id.tv_pull_all);
        tv_unuseing_Fee = (TextView) footerView.findViewById(R.id.tv_unuseing_Fee);
        tv_can_draw_fee = (TextView) footerView.findViewById(R.id.tv_can_draw_fee);
        tvAddNewCard = (TextView) footerView.findViewById(R.id.tv_add_new_card);
        tvConfirmPullMoney = (TextView) footerView.findViewById(R.id.tv_confirm_pull_money);
        etInputNumber = (EditText) footerView.findViewById(R.id.et_input_number);

        // The hint is built from leastDrawMoney, so with 50 it reads as a 50 yuan minimum and
        // follows any change to the constant.
        etInputNumber.setHint("最低提现金额" + leastDrawMoney + "元");
        // Header and footer are added here, before setUp calls setAdapter, which older ListView
        // versions require.
        mListView.addHeaderView(headerView);
        mListView.addFooterView(footerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_money);
        activity = this;
        userid = PreferenceUtil.load(this, "userid", -1);

        // Callers must start this screen with a Serializable FeeBean under "feeBean"; setUp reads
        // its type and amount straight away.
        mFeeBean = (FeeBean) getIntent().getExtras().getSerializable("feeBean");
        setUp();
        setLisenter();

        // Starts the account load only after the listeners are in place; until its reply arrives,
        // adding a card is refused.
        getWithdrawlAccount();

    }

    /**
     * 设置一些初始化的信息
     */
    private void setUp() {
        // Must run first, since every step below uses the views it finds or adds.
        findViews();

        // Only type 7 hides the detail entry; the detail click handler itself acts only for types
        // 4, 5, 6 and 8.
        if(mFeeBean.getType() == 7){ //类型为7时不显示明细
            layout_detail.setVisibility(View.GONE);
        }else{
            layout_detail.setVisibility(View.VISIBLE);
        }

        // One dialog creator, bound to this activity's fragment manager, is reused for the
        // password dialog on every confirm.
        dialogFragmentController = new DialogFragmentCreater();
        dialogFragmentController.setDialogContext(this, getSupportFragmentManager());

        progressDialogUtil = new ProgressDialogUtil(this);

        titleBar.initTitleBarInfo(mFeeBean.getMoneyKind() + "提现", R.drawable.arrow_left, -1, "", "提现说明");

        // The adapter wraps mDatas, which is still empty here; the swipe menu is set up before the
        // adapter is attached.
        cardListAdapter = new CardListAdapter(this, mDatas);
        initListViewMenu();
        mListView.setAdapter(cardListAdapter);

        // The pending-referral row is always hidden on this screen, and the available row shows
        // the balance formatted by DisplayUtil.formartFloat2f.
        layout_refereeFee.setVisibility(View.GONE);
        layout_can_draw_fee.setVisibility(View.VISIBLE);
        tv_can_draw_fee.setText("￥ " + DisplayUtil.formartFloat2f(mFeeBean.getMoneyAmount()));

    }

    /**
     * 初始化银行卡列表的侧滑删除菜单
     */
    public void initListViewMenu() {
        // Each card row gets one red delete item 90 dp wide, so the menu click handler only ever
        // sees index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(R.drawable.btn_select_red);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // set item width
                deleteItem.setWidth((int) UIUtils.dp2px(activity, 90));
                menu.addMenuItem(deleteItem);
            }
        };

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the single delete item built by the creator above.
                switch (index) {
                    case 0:
                        DisplayUtil.showOkOrCancelDialog(activity, "提示", "你确定要删除这条银行卡信息么", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The card id is read when the user confirms, and a blocking wait
                                // dialog covers the delete request.
                                int accountId = mDatas.get(position).getId();
                                DialogUtil.getInstance(activity).showDialog(activity, "请稍候...");
                                UserRetrofitUtil.deleteWithdrawlAccount(PullMoneyActivity.this, userid, accountId, new NetCallback<NetWorkResultBean<Object>>(PullMoneyActivity.this) {
                                    @Override
                                    public void onFailure(RetrofitError error, String message) {
                                        DialogUtil.getInstance(activity).dismissDialog();
                                        Toast.makeText(PullMoneyActivity.this, "删除失败，请检查网络", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void success(NetWorkResultBean<Object> objectNetWorkResultBean, Response response) {
                                        DialogUtil.getInstance(activity).dismissDialog();
                                        if (objectNetWorkResultBean != null) {
                                            int httpStatus = objectNetWorkResultBean.getStatus();
                                            // Only status 200 removes the card locally; any other
                                            // status shows a toast, and a null body just closes
                                            // the wait dialog.
                                            switch (httpStatus) {
                                                case 200:
                                                    Toast.makeText(PullMoneyActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                                                    // A deleted chosen card is no longer the withdrawal account.
                                                    if (mDatas.get(position).isSuperFlag()) {
                                                        account = null;
                                                        union = null;
                                                        realname = null;
                                                    }
                                                    // Removal comes after the flag check because that
                                                    // check reads the row being removed.
                                                    mDatas.remove(position);
                                                    cardListAdapter.notifyDataSetChanged();
                                                    break;
                                                default:
                                                    Toast.makeText(PullMoneyActivity.this, "删除失败，未知异常", Toast.LENGTH_LONG).show();
                                                    break;
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
    }

    /**
     * 按下时若点在当前输入框外，隐藏软键盘
     *
     * @param ev  事件对象
     * @return  事件是否被处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, hides the keyboard when the focused view is an EditText and the touch falls
        // outside it, then dispatches the event as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { //获取点击的事件
            //获得点击的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) { //
                //点击的View为EditText时，隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is not null here, because isShouldHideInput returns false for a null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // For other actions this follows the platform's own path: the window first, then
        // onTouchEvent if the window did not consume the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断点击事件是否在遮罩 EditText 外
     * @param view  获得点击的 View 对象
     * @param event 点击事件对象
     * @return  点击点是否在遮罩 EditText 外
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        /**
         *  点击 之前判断view != null 先
         */
        if (view != null && (view instanceof EditText)) {
            // Compares window coordinates of the field with the touch point. For a field at left
            // 40, top 300, 600 wide and 100 high, a tap at (50, 450) lies below bottom 400, so it
            // counts as outside and the result is true.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            return !(event.getX() > left
                    && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom);
        }
        // A null focus or a non-EditText focus never hides the keyboard.
        return false;
    }

    private void setLisenter() {
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                finish();
            }

            @Override
            public void onRightButtonClick(View v) {
                // The right button opens the withdrawal rules image from the server.
                BrowserImageViewActivity.startActivity(PullMoneyActivity.this,
                        ConstantKey.SERVER_URL + "rule/drawMoneyRule.jpg", "提现说明");
            }
        });

        // 添加银行卡
        tvAddNewCard.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 if (!isAccountLoadFinish) { //账户未加载完成时不允许绑定，避免超过两张
                     Toast.makeText(PullMoneyActivity.this, "账户信息读取中，请稍后再试。", Toast.LENGTH_SHORT).show();
                 } else if (mDatas.size() >= 2) {
                     Toast.makeText(PullMoneyActivity.this, "您最多可以绑定两张银行卡", Toast.LENGTH_LONG).show();
                 } else {
                     startActivity(new Intent(PullMoneyActivity.this, AddCardActivity.class));
                 }
             }
         }
        );

        // 点击确认提现按钮
        tvConfirmPullMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is captured into a field so the verify and withdrawal callbacks send
                // the amount as it was at the moment of this click.
                amountStr = etInputNumber.getText().toString();

                // account and union are set only by tapping a card and are cleared when the chosen
                // card is deleted, so confirming with no card chosen stops here.
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(activity, "收款帐号不能为空！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(union) ) {
                    Toast.makeText(activity, "银行名字不能为空！", Toast.LENGTH_LONG).show();
                } else {

                    // Text that does not parse, such as an empty field, becomes 0 and is then
                    // rejected by the minimum check.
                    float amount = 0;
                    try {
                        amount = Float.valueOf(amountStr);
                    } catch (Exception e) {
                        amount = 0;
                        e.printStackTrace();
                    }
                    // Checks run in order: minimum, balance, then the per-withdrawal cap. With a
                    // balance of 100, entering 150 fails the balance check. With a balance of
                    // 3000, entering 2500 passes it but fails the 2000 cap.
                    if (amount < leastDrawMoney) {
                        Toast.makeText(activity, "提现金额最低" + leastDrawMoney + "元！", Toast.LENGTH_LONG).show();
                    } else if (amount > mFeeBean.getMoneyAmount()) {
                        Toast.makeText(PullMoneyActivity.this, "提现金额大于可提金额", Toast.LENGTH_LONG).show();
                    } else if (amount > maxDrawMoney) {
                        Toast.makeText(PullMoneyActivity.this, "每次最高提现金额为" + maxDrawMoney + "元", Toast.LENGTH_SHORT).show();
                    } else {

                        withdrawlPwd = PreferenceUtil.load(PullMoneyActivity.this, "pwd", "0");
                        // Since "0" is also the default when nothing is stored, a user with no
                        // saved password is sent to set one.
                        if ("0".equals(withdrawlPwd)) { //本地保存的密码为0表示尚未设置
                            Toast.makeText(PullMoneyActivity.this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                            // Opens the password setup screen; no withdrawal is started on this
                            // click.
                            MyModifyPasswordActivity.startModifyPasswordActivity(activity, "设置支付密码");

                        } else {
                            //弹出对话框，进行对支付密码的验证
                            dialogFragmentController.setOnPasswordDialogClickListener(new DialogFragmentCreater.OnPasswordDialogClickListener() {
                                @Override
                                public void getPassword(String psw) {
                                    progressDialogUtil.show("正在验证密码...");
                                    // The phone number from preferences, or an empty string when
                                    // none is stored, identifies the user for verification.
                                    String phoneStr = PreferenceUtil.load(PullMoneyActivity.this, "phone", "");
                                    UserRetrofitUtil.verifyPwd(PullMoneyActivity.this, phoneStr, psw, new NetCallback<NetWorkResultBean<Object>>(PullMoneyActivity.this) {
                                        @Override
                                        public void onFailure(RetrofitError error, String message) {
                                            progressDialogUtil.hide();
                                            Toast.makeText(activity, "请检查网络设置", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void success(NetWorkResultBean<Object> stringNetWorkResultBean, Response response) {
                                            progressDialogUtil.hide();
                                            // Stores the typed password whatever the outcome; it
                                            // is sent onward only in the branch below that treats
                                            // the password as verified.
                                            withdrawlPwd = psw;
                                            if (stringNetWorkResultBean != null) {
                                                int httpStatus = stringNetWorkResultBean.getStatus();
                                                switch (httpStatus) {
                                                    case 200:

                                                        // A 200 reply whose message is "failure" means the
                                                        // password was wrong, and the dialog stays open for
                                                        // another try; any other 200 message counts as
                                                        // verified.
                                                        if (stringNetWorkResultBean.getMessage().equals("failure")) {
                                                            Toast.makeText(PullMoneyActivity.this, "密码不正确，请重新输入", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            dialogFragmentController.dismiss();
                                                            // A separate local progress dialog covers the
                                                            // withdrawal request and hides the field of the same
                                                            // name.
                                                            final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(activity);
                                                            progressDialogUtil.show("正在提现...");
                                                            // Sends the amount as the original text, for example
                                                            // "100.5", not the parsed float, together with the
                                                            // chosen card's details.
                                                            UserRetrofitUtil.saveWithdrawlInfo(activity, userid, mFeeBean.getType(), amountStr, realname, withdrawlPwd, account, union, accountType,
                                                                    new NetCallback<NetWorkResultBean<Object>>(activity) {
                                                                        @Override
                                                                        public void onFailure(RetrofitError error, String message) {
                                                                            progressDialogUtil.hide();
                                                                            Toast.makeText(activity, "请检查网络设置", Toast.LENGTH_LONG).show();
                                                                        }

                                                                        @Override
                                                                        public void success(NetWorkResultBean<Object> stringNetWorkResultBean, Response response) {
                                                                            progressDialogUtil.hide();
                                                                            if (stringNetWorkResultBean != null) {
                                                                                int status = stringNetWorkResultBean.getStatus();
                                                                                switch (status) {
                                                                                    case 200:
                                                                                        // The two failure messages are matched exactly,
                                                                                        // while success is recognised by the message
                                                                                        // containing "ok"; anything else gets the generic
                                                                                        // failure dialog.
                                                                                        String message = stringNetWorkResultBean.getMessage().toString();
                                                                                        if (message.equals("余额不足！")) {
                                                                                            DisplayUtil.showSimpleDialog(activity, "提示", "提现失败！余额不足！", null);
                                                                                        } else if (message.equals("提现密码不正确！")) {
                                                                                            DisplayUtil.showSimpleDialog(activity, "提示", "提现失败！提现密码不正确！", null);
                                                                                        } else if (message.contains("ok")) {
                                                                                            //跳转到申请详情页面
                                                                                            PullMoneyDetailActivity.startActivity(activity, amountStr, union, account, mFeeBean);
                                                                                            activity.finish();
                                                                                        } else {
                                                                                            DisplayUtil.showSimpleDialog(activity, "提示", "提现失败！请联系我司工作人员", null);
                                                                                        }
                                                                                        break;
                                                                                    default:
                                                                                        // Statuses other than 200 show the generic failure.
                                                                                        DisplayUtil.showSimpleDialog(activity, "提示", "提现失败！请联系我司工作人员", null);
                                                                                        Log.e(LOG_TAG + "返回（default)", String.valueOf(stringNetWorkResultBean.getMessage()));
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                        }
                                                        break;
                                                    default:
                                                        // A non-200 verify reply shows the server's message
                                                        // as a toast.
                                                        Toast.makeText(PullMoneyActivity.this, stringNetWorkResultBean.getMessage().toString(), Toast.LENGTH_LONG).show();
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onDialogDismiss(EditText view) {
                                    // Hides the keyboard opened for the password field whenever
                                    // the dialog closes.
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                }
                            });
                            dialogFragmentController.showDialog(PullMoneyActivity.this, 1000);
                        }
                    }
                }
            }
        });

        // 点击了支付平台银行卡，选择了一张银行卡
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer rows report id -1 through the list's wrapping adapter, so taps
                // on them are ignored.
                if (id == -1 || position > mDatas.size()) {
                    return;
                } else {

                    // The card is taken from mDatas at index id, so each card's id must equal its
                    // list index.
                    FinancialAccount bean = mDatas.get((int) id);
                    // Clearing every flag before setting one keeps at most one chosen card, and
                    // the delete handler reads this flag.
                    for (FinancialAccount financialAccount : mDatas) {
                        financialAccount.setSuperFlag(false);
                    }
                    bean.setSuperFlag(true);
                    cardListAdapter.notifyDataSetChanged();

                    //将点开的信息加载到需要的位置
                    account = bean.getAccount_num();
                    realname = bean.getAccount_name();
                    union = bean.getBank_name();
                    accountType=0;

                }
            }
        });

        // 点击了全部提现
        tv_pull_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A balance below the minimum only shows a toast. Above the cap, for example 2500,
                // the field gets "2000". Otherwise the field gets the full balance, for example
                // "1500.5". A balance of exactly 50 fills the field.
                if(mFeeBean.getMoneyAmount() < leastDrawMoney){
                    Toast.makeText(PullMoneyActivity.this, "最低提现金额为"+leastDrawMoney + "元", Toast.LENGTH_SHORT).show();
                }else if(mFeeBean.getMoneyAmount() > maxDrawMoney){
                    Toast.makeText(PullMoneyActivity.this, "每次提现最高金额为" + maxDrawMoney +"元", Toast.LENGTH_SHORT).show();
                    etInputNumber.setText(String.valueOf(maxDrawMoney));
                }else{
                    etInputNumber.setText(String.valueOf(mFeeBean.getMoneyAmount()));
                }
            }
        });

        // 点击跳转到明细提现明细
        layout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int feeType = mFeeBean.getType();
                // Types 4, 5 and 8 open the fee detail screen, type 6 opens the managed-fee detail
                // screen, and any other type does nothing.
                if(feeType == 4 || feeType == 8 || feeType == 5){
                    FeeDetailActivity.startActivity(PullMoneyActivity.this, mFeeBean);
                }else if( feeType == 6) {
                    ManageFeeDetailActivity.startActivity(PullMoneyActivity.this, mFeeBean);
                }
            }
        });
    }


    // 获取提现支付账户
    private void getWithdrawlAccount() {
        // Each call shows its own progress dialog; it runs on create and again on every refresh
        // event.
        final ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil(this);
        progressDialogUtil.show("正在获取账户信息...");
        UserRetrofitUtil.getWithdrawlAccount(this, userid, new NetCallback<NetWorkResultBean<Object>>(this){
            @Override
            public void onFailure(RetrofitError error, String message) {
                progressDialogUtil.hide();
                // The failure text is logged only when present; the user always gets the network
                // toast.
                if (!TextUtils.isEmpty(message)) {
                    Log.e(LOG_TAG, message);
                }

                Toast.makeText(PullMoneyActivity.this, "获取收款账号失败，请检查网络设置", Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(NetWorkResultBean<Object> financialAccountNetWorkResultBean, Response response) {
                progressDialogUtil.hide();
                // This is set on any response that reaches success; a non-200 one clears it again.
                // A network failure leaves it false, so adding a card stays blocked until a later
                // reload succeeds.
                isAccountLoadFinish = true;

                if (financialAccountNetWorkResultBean != null) {
                    int status = financialAccountNetWorkResultBean.getStatus();
                    switch (status) {
                        case 200:
                            // getData is an untyped Object. Non-string data is serialised back to
                            // JSON and read as a list of FinancialAccount, while string data
                            // leaves the list unchanged.
                            if (financialAccountNetWorkResultBean != null && financialAccountNetWorkResultBean.getData() != null) {
                                List<FinancialAccount> financialAccounts = null;
                                Object obj = financialAccountNetWorkResultBean.getData();

                                if (!(obj instanceof String)) {
                                    try {
                                        String json = JsonUtil.toJson(obj);
                                        financialAccounts = JsonUtil.fromJson(json, new TypeToken<List<FinancialAccount>>() {
                                        }.getType());
                                    } catch (Exception e) {
                                        Log.e("qw", "出错啦！！！!");
                                    }

                                    // The cards are replaced only when parsing produced a list; a
                                    // parse error is logged and the old cards stay.
                                    if (financialAccounts != null) {
                                        mDatas.clear();
                                        mDatas.addAll(financialAccounts);
                                        cardListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            break;
                        default:
                            // A non-200 reply clears the flag again, so adding a card stays
                            // blocked.
                            isAccountLoadFinish = false;
                            break;
                    }
                }
            }
        });
    }

    /**
     * 点击待激活收益的提示按钮，点击后显示的内容
     */
    public void showRefereeFeeHint(View view) {

        DisplayUtil.showSimpleDialog(this, "提示", "待激活金额是指您邀请的用户还未开单，"
                + "邀请的用户开单后才可以得到推荐奖。", null);

    }

    @Override
    public void onEventMainThread(MessageEvent messageEvent) {
        super.onEventMainThread(messageEvent);
        if(messageEvent.getMessage().equals("event_bus_refresh_account")){
            getWithdrawlAccount();
        }
    }
}
