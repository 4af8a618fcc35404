/*
 * Newer wallet screen showing only the balance. ButterKnife binds the views and the four click
 * targets after the layout is set; every onResume sends a GET for the account with the user token,
 * and onHttpRequestSuccess puts the returned balance, or "0", into moneyNumTV. Clicks close the
 * screen, open the bill list, or open PutMoneyActivity in one of two ways.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.UserBalanceResponse;
import com.yf.driver.utils.MessageTools;

import java.util.HashMap;

public class MoneyBagNewActivity extends BaseActivity {

    TextView balnceText;
    TextView integralText;
    final String USER_BALANCE_REUQEST_IDENTIFER = "money_bag_user_balance_request";
    HashMap<String, String> requestParams = new HashMap<>();

    @BindView(R.id.backIV)
    ImageView backIV;
    @BindView(R.id.billTV)
    TextView billTV;
    @BindView(R.id.top_nav_menu)
    RelativeLayout topNavMenu;
    @BindView(R.id.moneyNumTV)
    TextView moneyNumTV;
    @BindView(R.id.rechargeLayout)
    LinearLayout rechargeLayout;
    @BindView(R.id.cashoutLayout)
    LinearLayout cashoutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_bag_new);
        // Must follow setContentView, since the binder looks the views up in the content just set;
        // the @BindView fields stay null until this runs.
        ButterKnife.bind(this);

    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if (requestIdentifier.equals(this.getClass() + USER_BALANCE_REUQEST_IDENTIFER)) {
            UserBalanceResponse response = paser.paser(UserBalanceResponse.class);
            // An errcode of "00002" shows errinfo and leaves the displayed balance as it was.
            if (response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            } else {

                String balance = "0";
                // A null userMoney throws inside the try, leaving balance at "0".
                try {
                    balance = TextUtils.isEmpty(response.userMoney.account) ? "0" : response.userMoney.account;
                } catch (Exception e) {

                }
                moneyNumTV.setText(balance);
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-requested on each resume so the balance is current after returning from the bill list
        // or PutMoneyActivity.
        super.onResume();
        requestParams.clear();
        requestParams.put("token", AllConsts.userInfo.token);
        httpRequest(RequestUrl.getRequestPath("/Index/getAccount"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, this.getClass() + USER_BALANCE_REUQEST_IDENTIFER);
    }


    /**
     * Called through the binder's debouncing listeners, and only for these four ids.
     */
    @OnClick({R.id.backIV,R.id.rechargeLayout,R.id.cashoutLayout,R.id.billTV})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backIV:
                finish();
                break;
            case R.id.billTV:
                Intent billIntent = new Intent(MoneyBagNewActivity.this, MyBillActivity.class);
                startActivity(billIntent);
                break;
            case R.id.rechargeLayout:
                Intent voucherIntent = new Intent(MoneyBagNewActivity.this, PutMoneyActivity.class);
                // rechargeLayout sends "voucher" and cashoutLayout sends "get", matching the older
                // wallet screen; the extra is all that differs between the two launches.
                voucherIntent.putExtra("jump_from", "voucher");
                startActivity(voucherIntent);
                break;
            case R.id.cashoutLayout:
                Intent getIntent = new Intent(MoneyBagNewActivity.this, PutMoneyActivity.class);
                getIntent.putExtra("jump_from", "get");
                startActivity(getIntent);
                break;
        }
    }
}
