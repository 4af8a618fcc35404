/*
 * Wallet screen showing balance and points. Each onResume clears the shared parameter map and
 * sends a GET for the account with the user token, so the figures are refetched every time the
 * screen returns to the front, such as after coming back from PutMoneyActivity.
 * onHttpRequestSuccess matches the reply by identifier and writes both values into formatted
 * strings, falling back to "0". Three buttons open the put-money, get-money and statistics
 * screens, and the top bar's right text opens the pay-password screen.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.UserBalanceResponse;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.UnitConver;

import java.util.HashMap;

public class MoneyBagActivity extends BaseActivity implements View.OnClickListener {
    TextView balnceText;
    TextView integralText;
    final String USER_BALANCE_REUQEST_IDENTIFER = "money_bag_user_balance_request";
    HashMap<String, String> requestParams = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_bag);
        findViewById(R.id.money_bag_put_money_btn).setOnClickListener(this);
        findViewById(R.id.money_bag_get_money_btn).setOnClickListener(this);
        findViewById(R.id.money_bag_my_statistics_btn).setOnClickListener(this);
        balnceText = (TextView) findViewById(R.id.money_bag_balance_txt);
        integralText = (TextView) findViewById(R.id.money_bag_integral_txt);
        TopBarView topBarView = (TopBarView) findViewById(R.id.top);

        // Right padding of 8 dp converted to pixels for the screen density, e.g. 16 px at density
        // 2.0.
        topBarView.mRightTxt.setPadding(0, 0, UnitConver.dip2px(this, 8.0F), 0);
        // This view has no case of its own in onClick, so its clicks reach the default branch.
        topBarView.mRightTxt.setOnClickListener(this);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if (requestIdentifier.equals(this.getClass() + USER_BALANCE_REUQEST_IDENTIFER)) {
            UserBalanceResponse response = paser.paser(UserBalanceResponse.class);
            if (response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            } else {

                String balance = "0";
                // The catch covers a missing userMoney object: the exception is swallowed and
                // balance stays "0".
                try {
                    balance = TextUtils.isEmpty(response.userMoney.account) ? "0" : response.userMoney.account;
                } catch (Exception e) {

                }
                // The string resource receives two format arguments, the balance text and the red
                // color as an int.
                balnceText.setText(getString(R.string.money_bag_balance, balance, getResources().getColor(R.color.red_4_font)));
                // Missing or empty points are shown as "0".
                String integration = response.userMoney == null || TextUtils.isEmpty(response.userMoney.integration) ? "0" : response.userMoney.integration;
                integralText.setText(getString(R.string.money_bag_integral, integration, getResources().getColor(R.color.red_4_font)));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestParams.clear();
        requestParams.put("token", AllConsts.userInfo.token);
        httpRequest(RequestUrl.getRequestPath("/Index/getAccount"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, this.getClass() + USER_BALANCE_REUQEST_IDENTIFER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_bag_put_money_btn:
                Intent voucherIntent = new Intent(MoneyBagActivity.this, PutMoneyActivity.class);
                // The put-money and get-money buttons open the same PutMoneyActivity; the
                // "jump_from" extra, "voucher" here and "get" below, is all that differs between
                // the two launches.
                voucherIntent.putExtra("jump_from", "voucher");
                startActivity(voucherIntent);
                break;
            case R.id.money_bag_get_money_btn:
                Intent getIntent = new Intent(MoneyBagActivity.this, PutMoneyActivity.class);
                getIntent.putExtra("jump_from", "get");
                startActivity(getIntent);
                break;
            case R.id.money_bag_my_statistics_btn:
                startActivity(new Intent(MoneyBagActivity.this, StatisticsActivity.class));
                break;
            // Reached by the top bar's right text, the only other view registered with this
            // listener; opens PasswardOptionActivity with action "modify_pay_pwd".
            default:
                Intent intent = new Intent(MoneyBagActivity.this, PasswardOptionActivity.class);
                intent.putExtra("action", "modify_pay_pwd");
                startActivity(intent);
                break;
        }
    }
}
