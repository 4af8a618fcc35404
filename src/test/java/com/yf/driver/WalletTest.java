/*
 * Covers the wallet screens against seeded server data: the balance, bills by tab with paging and
 * pull-down reload, recharge with unpaid and paid outcomes, withdrawal after setting a pay
 * password, statistics with paging and a date filter, and the driver ranking.
 * PayingPutMoneyActivity lets a test switch the payment outcome through its paid field.
 * loginWithDetail and wallet wait for the server data before returning, typePassword works the
 * popup keypad, and row reads one text field from one list row.
 */
package com.yf.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.pay.PayResult;
import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.MoneyBagActivity;
import com.yf.driver.activity.MoneyBagNewActivity;
import com.yf.driver.activity.MyBillActivity;
import com.yf.driver.activity.PasswardOptionActivity;
import com.yf.driver.activity.PutMoneyActivity;
import com.yf.driver.activity.StatisticsActivity;
import com.yf.driver.activity.TransactionListActivity;
import com.yf.driver.activity.VoucherOrGetResultActivity;
import com.yf.driver.backend.Seeds;
import com.yf.driver.base.views.TopBarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, bills, recharge, withdraw, statistics with the date filter, ranking. */
public class WalletTest extends AppTestCase {

    /** Test-side Alipay: answers unpaid until the test sets {@code paid}. */
    public static class PayingPutMoneyActivity extends PutMoneyActivity {
        /**
         * False by default, so the activity pays exactly as its parent does until a test sets it.
         */
        boolean paid;

        @Override
        public void payAction(String subject, String body, String price, String orderNumber) {
            if (paid) {
                // When paid, this result goes straight to the activity's own result callback
                // without calling the parent.
                payResultAccept.onPayResult(new PayResult("9000", ""));
            } else {
                super.payAction(subject, body, price, orderNumber);
            }
        }
    }

    @Test
    public void walletShowsBalanceAndBillsByType() {
        MoneyBagNewActivity wallet = wallet();
        MyBillActivity bills = open(wallet, R.id.billTV, MyBillActivity.class);
        ListView list = bills.findViewById(android.R.id.list);
        later();
        // The list is filled after later(), with one order bill seeded.
        waitFor("order bills", () -> list.getAdapter().getCount() == 1);
        assertEquals("订单号:YF20240401001", row(list, 0, R.id.orderNumTV));
        assertEquals("180.00元", row(list, 0, R.id.billAmountTV));
        ViewGroup tabs = bills.findViewById(R.id.topTabGroup);
        assertEquals("订单收入", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("提现", ((TextView) tabs.getChildAt(2)).getText().toString());

        // Child 2 of the tab group is the withdrawal tab, and its bills replace the order bills in
        // the same list.
        tabs.getChildAt(2).performClick();
        later();
        waitFor("withdraw bills", () -> list.getAdapter().getCount() == 1 && "20.00元".equals(row(list, 0, R.id.billAmountTV)));
        View rowView = list.getAdapter().getView(0, null, list);
        // Withdrawal rows show the type icon and hide the order number.
        assertEquals(View.VISIBLE, rowView.findViewById(R.id.billTypeIV).getVisibility());
        assertEquals(View.GONE, rowView.findViewById(R.id.orderNumTV).getVisibility());
    }

    @Test
    public void billsPullDownThenScroll() {
        // The seeded bill list is changed in place, getting 12 copies of its first bill with
        // distinct order numbers, 13 in all.
        List<Map<String, Object>> seeded = (List<Map<String, Object>>) Seeds.list(server, "drivers").get(0).get("bills");
        for (int i = 0; i < 12; i++) {
            Map<String, Object> b = new HashMap<>(seeded.get(0));
            b.put("order_number", "YF-" + i);
            seeded.add(b);
        }
        MyBillActivity bills = open(wallet(), R.id.billTV, MyBillActivity.class);
        ListView list = bills.findViewById(android.R.id.list);
        later();
        waitFor("order bills", () -> list.getAdapter().getCount() == 13);
        bills.onPullDownToRefresh(null); // pulled down: the rows go till the reply, the list is scrolled meanwhile
        list.scrollListBy(600);
        // The reload after the pull-down and scroll comes back with all 13 rows.
        waitFor("reloaded", () -> list.getAdapter().getCount() == 13);
    }

    @Test
    public void oldWalletWithoutAccountShowsZero() {
        loginWithDetail();
        // The account call is answered with errcode 00001, and the old wallet then shows a zero
        // balance and zero points.
        replyTo("/Index/getAccount", "{\"errcode\":\"00001\",\"errinfo\":\"\"}");
        MoneyBagActivity old = start(MoneyBagActivity.class);
        waitFor("balance", () -> text(old, R.id.money_bag_balance_txt).equals("余额：0元"));
        assertEquals("积分：0", text(old, R.id.money_bag_integral_txt));
    }

    @Test
    public void rechargeAnswersUnpaidWithFailureText() {
        MoneyBagNewActivity wallet = wallet();
        PutMoneyActivity put = open(wallet, R.id.rechargeLayout, PutMoneyActivity.class);
        Spinner ways = put.findViewById(R.id.paySpinner);
        waitFor("pay ways", () -> ways.getAdapter() != null);
        // The spinner offers two payment ways.
        assertEquals(2, ways.getAdapter().getCount());

        put.findViewById(R.id.pay_submit_btn).performClick();
        // An empty amount is rejected before any payment starts.
        assertEquals("钱数不能为空", dialogMessage());
        ok();

        type(put, R.id.put_money_count_input, "50");
        put.findViewById(R.id.pay_submit_btn).performClick();
        // With the unmodified activity, paying 50 ends in the failure dialog.
        assertEquals("支付失败", dialogMessage());
        ok();

        // Choosing the second payment way reports that WeChat is not installed.
        ways.setSelection(1);
        put.findViewById(R.id.pay_submit_btn).performClick();
        waitFor("WeChat stand-in", () -> "未安装微信，无法支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paidRechargeShowsThisPaymentsAmount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayingPutMoneyActivity.class);
        // The "jump_from" extra "voucher" marks this as a recharge.
        intent.putExtra("jump_from", "voucher");
        loginWithDetail();
        PayingPutMoneyActivity put = start(PayingPutMoneyActivity.class, intent);
        waitFor("pay ways", () -> ((Spinner) put.findViewById(R.id.paySpinner)).getAdapter() != null);
        EditText amount = put.findViewById(R.id.put_money_count_input);
        amount.setText("10");
        put.findViewById(R.id.pay_submit_btn).performClick();
        assertEquals("支付失败", dialogMessage());
        ok();

        // Once paid is set, a payment of 20 finishes the screen, and the result screen shows
        // 20.00元 rather than the earlier 10.
        put.paid = true;
        amount.setText("20");
        put.findViewById(R.id.pay_submit_btn).performClick();
        waitFor("paid", put::isFinishing);
        Activity result = start(VoucherOrGetResultActivity.class, nextStarted(put));
        assertTrue(text(result, R.id.option_tip_text).contains("20.00元"));
    }

    @Test
    public void withdrawAfterSettingPayPassword() {
        MoneyBagNewActivity wallet = wallet();
        PutMoneyActivity put = open(wallet, R.id.cashoutLayout, PutMoneyActivity.class);
        waitFor("pay ways", () -> ((Spinner) put.findViewById(R.id.paySpinner)).getAdapter() != null);
        type(put, R.id.put_money_count_input, "100");
        put.findViewById(R.id.pay_submit_btn).performClick();
        // A withdrawal needs an account before anything else.
        assertEquals("提现账号为空!", dialogMessage());
        ok();

        type(put, R.id.editText_withdraw_account, "driver@example.com");
        // With no pay password set yet, submitting opens PasswardOptionActivity.
        Activity pwd = open(put, R.id.pay_submit_btn, PasswardOptionActivity.class);
        type(pwd, R.id.pwd_option_phone_num, PHONE);
        pwd.findViewById(R.id.get_check_code_btn).performClick();
        waitFor("SMS", () -> server.lastSms(PHONE) != null);
        type(pwd, R.id.pwd_option_check_code, server.lastSms(PHONE));
        type(pwd, R.id.new_pwd_input, "654321");
        type(pwd, R.id.new_pwd_reinput, "654321");
        pwd.findViewById(R.id.pwd_option_btn).performClick();
        assertEquals("支付密码设置成功", dialogMessage());
        ok();
        // Two dialogs are confirmed before the password screen finishes.
        ok();
        assertTrue(pwd.isFinishing());

        put.findViewById(R.id.pay_submit_btn).performClick();
        // With a pay password set, submitting starts no screen and shows the password popup
        // instead.
        assertNull(shadowOf(put).getNextStartedActivity());
        typePassword("111111");
        // A wrong password fails the withdrawal with the server's message.
        assertEquals("提现失败：支付密码错误", dialogMessage());
        ok();

        put.findViewById(R.id.pay_submit_btn).performClick();
        typePassword("654321");
        waitFor("result", () -> shadowOf(put).peekNextStartedActivity() != null);
        Activity result = start(VoucherOrGetResultActivity.class, nextStarted(put));
        // The right password leads to the result screen for the 100 withdrawn, with the bottom tip
        // shown.
        assertTrue(text(result, R.id.option_tip_text).contains("100元"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.option_bottom_tip).getVisibility());
    }

    @Test
    public void oldWalletAndStatisticsWithPagesAndDateFilter() {
        loginWithDetail();
        MoneyBagActivity old = start(MoneyBagActivity.class);
        // The old wallet waits for the seeded balance of 260.00.
        waitFor("balance", () -> text(old, R.id.money_bag_balance_txt).equals("余额：260.00元"));
        TopBarView bar = topBar(old);
        assertTrue(bar.mRight.isShown());
        // The top bar's right text opens the pay password screen with action "modify_pay_pwd".
        bar.mRightTxt.performClick();
        assertEquals("modify_pay_pwd", nextStarted(old).getStringExtra("action"));
        StatisticsActivity stats = open(old, R.id.money_bag_my_statistics_btn, StatisticsActivity.class);
        ListView list = stats.findViewById(android.R.id.list);
        later();
        waitFor("orders", () -> list.getAdapter().getCount() == 2);
        assertEquals("共完成订单：2单", text(stats, R.id.statistics_order_num_text));
        // Two seeded orders and their total income.
        assertEquals("总收入：330.0元", text(stats, R.id.statistics_order_price_text));

        // After pulling up for page 2, the footer hides and the count stays at 2.
        View footer = pullUp(list);
        waitFor("page 2", () -> footer.getVisibility() == View.GONE);
        assertEquals(2, list.getAdapter().getCount());

        topBar(stats).mRight.performClick();
        PopupWindow filter = popup();
        filter.getContentView().findViewById(R.id.statistics_filter_start_date).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // The start date is set six days before today, and the filter then leaves one order.
        day.add(Calendar.DAY_OF_MONTH, -6);
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The picker's positive button applies the date before the filter's ok runs.
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        filter.getContentView().findViewById(R.id.statistics_ok_btn).performClick();
        later();
        waitFor("filtered", () -> list.getAdapter().getCount() == 1);
        assertEquals("共完成订单：1单", text(stats, R.id.statistics_order_num_text));
        assertEquals("订单号：YF20240405002", row(list, 0, R.id.statistics_order_num));
    }

    @Test
    public void rankingListsDriversBySuccessfulOrders() {
        loginWithDetail();
        TransactionListActivity rank = start(TransactionListActivity.class);
        ListView list = rank.findViewById(android.R.id.list);
        // The ranking has two drivers, with the first shown at rank 1 along with its count and
        // rate.
        waitFor("ranking", () -> list.getAdapter().getCount() == 2);
        assertEquals("1", row(list, 0, R.id.transaction_item_runking));
        assertEquals("张建国", row(list, 0, R.id.transaction_item_name));
        assertEquals("成交：2单", row(list, 0, R.id.transaction_success_count));
        assertEquals("成交率：66%", row(list, 0, R.id.transaction_success_percent));
    }

    /** Logs in; the home screen once the driver's detail is loaded. */
    private IndexActivity loginWithDetail() {
        IndexActivity index = login();
        YFApplication app = (YFApplication) index.getApplication();
        // Waits until the driver's detail has loaded, which is when vip becomes non-null.
        waitFor("user detail", () -> app.getUserDetail().vip != null);
        return index;
    }

    /** Home screen, drawer "wallet": the wallet with the seeded balance. */
    private MoneyBagNewActivity wallet() {
        MoneyBagNewActivity wallet = open(loginWithDetail(), R.id.moneyBagMenu, MoneyBagNewActivity.class);
        // The wallet is ready once the seeded balance is shown.
        waitFor("balance", () -> text(wallet, R.id.moneyNumTV).equals("260.00"));
        return wallet;
    }

    private void typePassword(String digits) {
        ViewGroup pad = (ViewGroup) popup().getContentView().findViewById(R.id.pwd_view);
        for (char c : digits.toCharArray()) {
            // Keys are laid out from child 2 of the pad, three to a row: '1' gives n=0 for row 2,
            // column 0, '9' gives n=8 for row 4, column 2, and '0' gives n=10 for row 5, column 1.
            int n = c == '0' ? 10 : c - '1';
            ((ViewGroup) pad.getChildAt(2 + n / 3)).getChildAt(n % 3).performClick();
        }
    }

    private static String row(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter build a fresh view for the position, even
        // if that row is off screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
