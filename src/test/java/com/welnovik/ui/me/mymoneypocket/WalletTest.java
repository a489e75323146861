/*
 * Robolectric tests for the wallet and withdrawal flow: the wallet's fee figures, and
 * PullMoneyActivity's card list with adding, swipe-to-delete and card choice. They also cover the
 * client-side amount rules, the payment-password dialog and the server's own balance check. Each
 * test logs in by saving the user id, phone and password preferences, then opens the withdrawal
 * screen through pull, which waits until the cards have loaded. The card adapter holds one row
 * before the cards and a footer after them, so counts read as cards plus two, selectCard shifts
 * the index by one and footer binds the last position. Amount entry, the add-card link, the
 * confirm button and the detail link all live in that footer, and outcomes are read from toasts,
 * dialogs, started intents and the stub server's tables.
 */
package com.welnovik.ui.me.mymoneypocket;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.welnovik.R;
import com.welnovik.Server;
import com.welnovik.bean.FeeBean;
import com.welnovik.model.FinancialAccount;
import com.welnovik.ui.BrowserImageViewActivity;
import com.welnovik.ui.MainActivity;
import com.welnovik.ui.MyModifyPasswordActivity;
import com.welnovik.ui.me.SettingAndSuggestTest;
import com.welnovik.ui.me.mymoneypocket.detail.FeeDetailActivity;
import com.welnovik.ui.me.mymoneypocket.detail.ManageFeeDetailActivity;
import com.welnovik.util.ConstantKey;
import com.welnovik.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts as user 2; 888888 is also the payment password that the withdrawal
        // tests enter successfully.
        server = Server.fresh();
        login(2, "13800000002", "888888");
    }

    private static void login(int id, String phone, String pwd) {
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "userid", id);
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "phone", phone);
        PreferenceUtil.save(RuntimeEnvironment.getApplication(), "pwd", pwd);
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns only once the adapter holds the expected cards plus its two extra rows, so callers
     * can choose a card at once.
     */
    private PullMoneyActivity pull(int type, String kind, float amount, int cards) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PullMoneyActivity.class);
        intent.putExtra("feeBean", new FeeBean(type, kind, amount));
        final PullMoneyActivity activity = Robolectric.buildActivity(PullMoneyActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.card_listview);
        Server.await(() -> list.getAdapter().getCount() == cards + 2);
        return activity;
    }

    private static View footer(PullMoneyActivity activity, int id) {
        ListView list = (ListView) activity.findViewById(R.id.card_listview);
        // Binds a new footer view at the last adapter position and looks the child up inside it.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(id);
    }

    private static void tap(PullMoneyActivity activity, int id) {
        footer(activity, id).performClick();
    }

    private static void amount(PullMoneyActivity activity, String text) {
        ((EditText) footer(activity, R.id.et_input_number)).setText(text);
    }

    private static void selectCard(PullMoneyActivity activity, int index) {
        ListView list = (ListView) activity.findViewById(R.id.card_listview);
        // Card index 0 sits at adapter position 1; a null view is enough for performItemClick to
        // reach the item click listener.
        list.performItemClick(null, index + 1, list.getAdapter().getItemId(index + 1));
    }

    @Test
    public void walletShowsFiguresAndOpensWithdrawal() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_my_wallet).performClick();
        final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final LinearLayout fees = (LinearLayout) wallet.findViewById(R.id.layout_fees);
        // Seven children in the fees layout mark that the wallet figures have loaded.
        Server.await(() -> fees.getChildCount() == 7);
        // The fee row is matched by its exact label, spacing and formatted amount.
        TextView work = SettingAndSuggestTest.findText(fees, "误工费    ￥1500.00");
        work.performClick();
        // The clicked fee is passed on as the feeBean extra with its type and amount.
        FeeBean fee = (FeeBean) shadowOf(wallet).getNextStartedActivity().getSerializableExtra("feeBean");
        assertEquals(ConstantKey.TYPE_WORK_FEE, fee.getType());
        assertEquals(1500f, fee.getMoneyAmount(), 0);
    }

    @Test
    public void cardsAreListedAddedLimitedDeletedAndSelected() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PullMoneyActivity.class);
        intent.putExtra("feeBean", new FeeBean(4, "误工费", 1500));
        // With the server stopped the accounts never load, so adding a card is refused with the
        // still-loading toast; the finally block restarts the server for the rest of the test.
        server.stop();
        try {
            PullMoneyActivity early = Robolectric.buildActivity(PullMoneyActivity.class, intent).setup().get();
            tap(early, R.id.tv_add_new_card);
            assertEquals("账户信息读取中，请稍后再试。", ShadowToast.getTextOfLatestToast());
        } finally {
            server.start();
        }

        final PullMoneyActivity activity = pull(4, "误工费", 1500, 2);
        final ListView list = (ListView) activity.findViewById(R.id.card_listview);
        // With two cards bound, adding is refused at the limit of two.
        tap(activity, R.id.tv_add_new_card);
        assertEquals("您最多可以绑定两张银行卡", ShadowToast.getTextOfLatestToast());

        // choose the first card, swipe it to the left, then tap 删除 and confirm
        selectCard(activity, 0);
        // Measuring and laying out at 720 by 1200 creates the child views that the touch events
        // are dispatched to.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // Child 1 is the first card row, because child 0 is the leading row.
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 600 to 300 over two moves opens the row's delete action.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 450, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, y, 0));
        View open = list.getAdapter().getView(1, null, list);
        TextView delete = SettingAndSuggestTest.findText(open, "删除");
        delete.performClick();
        assertEquals("你确定要删除这条银行卡信息么", Server.dialogMessage());
        // Confirming runs the delete; the list drops to one card plus the two extra rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.await(() -> list.getAdapter().getCount() == 1 + 2);
        assertEquals(1, server.table("accounts").size());
        // The card left has id 2, so the deleted first card was a different account.
        assertEquals(2, server.table("accounts").get(0).getAsJsonObject().get("id").getAsInt());
        amount(activity, "100");
        tap(activity, R.id.tv_confirm_pull_money);
        assertEquals("收款帐号不能为空！", ShadowToast.getTextOfLatestToast()); // the deleted card was the chosen one

        tap(activity, R.id.tv_add_new_card);
        // The add link now starts AddCardActivity, and its intent is built into a running
        // activity.
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView save = SettingAndSuggestTest.findText(add.findViewById(R.id.title_bar), "保存");
        ((EditText) add.findViewById(R.id.et_account_name)).setText("李娜");
        ((EditText) add.findViewById(R.id.et_bank_name)).setText("建设银行");
        // A name and a bank alone are refused while the account number is empty.
        save.performClick();
        assertEquals("请填写完整的银行卡信息", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_account_num)).setText("6217000011112222");
        save.performClick();
        // Saving stores the card, finishes AddCardActivity and adds the new card to the withdrawal
        // screen's list.
        Server.await(() -> list.getAdapter().getCount() == 2 + 2);
        assertTrue(add.isFinishing());

        selectCard(activity, 1);
        // Adapter position 2 holds card index 1; choosing it sets that card's isSuperFlag.
        FinancialAccount chosen = (FinancialAccount) list.getAdapter().getItem(2);
        assertTrue(chosen.isSuperFlag());
        assertEquals("建设银行", chosen.getBank_name());
    }

    @Test
    public void amountRules() throws Exception {
        PullMoneyActivity activity = pull(4, "误工费", 1500, 2);
        amount(activity, "100");
        tap(activity, R.id.tv_confirm_pull_money);
        // With no card chosen the missing-account check answers first, ahead of the amount checks.
        assertEquals("收款帐号不能为空！", ShadowToast.getTextOfLatestToast());
        selectCard(activity, 0);
        // Empty input and 49.9 both fail the 50 minimum; 1600 exceeds the 1500 available.
        String[][] cases = {{"", "提现金额最低50元！"}, {"49.9", "提现金额最低50元！"}, {"1600", "提现金额大于可提金额"}};
        for (String[] c : cases) {
            amount(activity, c[0]);
            tap(activity, R.id.tv_confirm_pull_money);
            // The input doubles as the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        tap(activity, R.id.tv_pull_all);
        // Withdraw-all fills the whole 1500 in a float's string form, hence "1500.0".
        assertEquals("1500.0", ((EditText) footer(activity, R.id.et_input_number)).getText().toString());

        PullMoneyActivity manage = pull(6, "管理费", 2600, 2);
        selectCard(manage, 0);
        // For type 6 a single withdrawal is capped at 2000 even though 2600 is available.
        amount(manage, "2500");
        tap(manage, R.id.tv_confirm_pull_money);
        assertEquals("每次最高提现金额为2000元", ShadowToast.getTextOfLatestToast());
        tap(manage, R.id.tv_pull_all);
        // Withdraw-all fills the 2000 cap, not the 2600 balance, and writes it without a decimal
        // part.
        assertEquals("2000", ((EditText) footer(manage, R.id.et_input_number)).getText().toString());

        PullMoneyActivity small = pull(5, "推荐费", 30, 2);
        // With only 30 available, withdraw-all is refused because it falls below the 50 minimum.
        tap(small, R.id.tv_pull_all);
        assertEquals("最低提现金额为50元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPaymentPasswordItIsSetFirst() throws Exception {
        // User 1 logs in with "0" as the saved password, which the confirm step treats as no
        // payment password set.
        login(1, "13800000001", "0");
        // Moving the first account to user 1 gives that user exactly one card.
        server.table("accounts").get(0).getAsJsonObject().addProperty("userid", 1);
        PullMoneyActivity activity = pull(4, "误工费", 500, 1);
        selectCard(activity, 0);
        amount(activity, "100");
        tap(activity, R.id.tv_confirm_pull_money);
        assertEquals("请先设置支付密码", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the confirm step starts MyModifyPasswordActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        final MyModifyPasswordActivity set = Robolectric.buildActivity(MyModifyPasswordActivity.class, next).setup().get();
        TextView ok = SettingAndSuggestTest.findText(set.findViewById(R.id.title_bar), "确定");
        ((EditText) set.findViewById(R.id.et_password)).setText("246810");
        ((EditText) set.findViewById(R.id.et_password_again)).setText("246811");
        // Two differing entries are refused with a toast.
        ok.performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.et_password_again)).setText("246810");
        ok.performClick();
        // Matching entries save the new password both in preferences and on users row 0 of the
        // server, and the screen finishes.
        Server.await(set::isFinishing);
        assertEquals("246810", PreferenceUtil.load(set, "pwd", ""));
        assertEquals("246810", server.table("users").get(0).getAsJsonObject().get("pwd").getAsString());
    }

    private static void enterPassword(final PullMoneyActivity activity, String password) throws Exception {
        // Idling lets the dialog fragment tagged "password" be added before it is looked up.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("password");
        ViewGroup layout = (ViewGroup) dialog.getView();
        ((EditText) layout.getChildAt(1)).setText(password);
        layout.getChildAt(2).performClick();
    }

    @Test
    public void passwordCheckThenWithdrawal() throws Exception {
        final PullMoneyActivity activity = pull(4, "误工费", 1500, 2);
        selectCard(activity, 0);
        amount(activity, "200");
        tap(activity, R.id.tv_confirm_pull_money);
        enterPassword(activity, "111111");
        Server.await(() -> "密码不正确，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the server balance in wallets row 1 at 1500.
        assertEquals(1500, server.table("wallets").get(1).getAsJsonObject().get("workFee").getAsDouble(), 0);

        enterPassword(activity, "888888");
        Server.await(activity::isFinishing);
        // The right password withdraws 200, leaving 1300, and the newest fee record stores the
        // chosen card's bank.
        assertEquals(1300, server.table("wallets").get(1).getAsJsonObject().get("workFee").getAsDouble(), 0);
        JsonArray records = server.table("feeRecords");
        assertEquals("工商银行", records.get(records.size() - 1).getAsJsonObject().getAsJsonObject("bankcardinfo").get("bank_name").getAsString());
        // On success PullMoneyDetailActivity is started, and it masks the account down to its last
        // four digits.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PullMoneyDetailActivity.class.getName(), detail.getComponent().getClassName());
        PullMoneyDetailActivity shown = Robolectric.buildActivity(PullMoneyDetailActivity.class, detail).setup().get();
        assertEquals("**** 4567", ((TextView) shown.findViewById(R.id.tv_account)).getText().toString());
    }

    @Test
    public void serverRefusesWhenItsBalanceIsTooLow() throws Exception {
        // Only the server's balance is cut to 100; the screen still offers 1500, so the client
        // checks pass and the refusal has to come from the server.
        server.table("wallets").get(1).getAsJsonObject().addProperty("workFee", 100);
        PullMoneyActivity activity = pull(4, "误工费", 1500, 2);
        selectCard(activity, 0);
        amount(activity, "200");
        tap(activity, R.id.tv_confirm_pull_money);
        enterPassword(activity, "888888");
        // The refusal arrives as a dialog and the balance stays at 100.
        Server.await(() -> "提现失败！余额不足！".equals(Server.dialogMessage()));
        assertEquals(100, server.table("wallets").get(1).getAsJsonObject().get("workFee").getAsDouble(), 0);
    }

    @Test
    public void rulesAndDetailLinks() throws Exception {
        PullMoneyActivity work = pull(4, "误工费", 1500, 2);
        // The title's rule link opens the image viewer on the withdrawal rule image under
        // SERVER_URL.
        SettingAndSuggestTest.findText(work.findViewById(R.id.title_bar), "提现说明").performClick();
        Intent rule = shadowOf(work).getNextStartedActivity();
        assertEquals(BrowserImageViewActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(ConstantKey.SERVER_URL + "rule/drawMoneyRule.jpg", rule.getStringExtra("url"));
        tap(work, R.id.layout_detail);
        // For type 4 the detail link opens the fee detail screen.
        assertEquals(FeeDetailActivity.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());

        PullMoneyActivity manage = pull(6, "管理费", 2600, 2);
        tap(manage, R.id.layout_detail);
        // For type 6 the same link opens the manage-fee detail screen.
        assertEquals(ManageFeeDetailActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

        PullMoneyActivity first = pull(7, "首期费", 80, 2);
        // For type 7 the detail link is gone.
        assertEquals(View.GONE, footer(first, R.id.layout_detail).getVisibility());
    }
}
