/*
 * Signs a driver in and, once a user is known, starts RecordTrackService with the uid as its
 * entity_name. onCreate restores a cached LoginResponse from ACache under "UserInfo". When one is
 * found, it fills AllConsts.userInfo, writes the uid to the default SharedPreferences, starts the
 * tracking service and opens IndexActivity. The form is prefilled from the encoded
 * "login_acc_and_pwd" entry, and a location already held by RecordRouteService triggers a GET to
 * /Base/getCityID. Submitting posts the checked phone and password to /Public/loginAction, and
 * onHttpRequestSuccess routes each reply by the identifier string it was sent with; a successful
 * login repeats the session setup and saves both cache entries.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.backgroud.map.RecordRouteService;
import com.yf.driver.backgroud.map.RecordTrackService;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.CityIDResponse;
import com.yf.driver.net.http.response.LoginResponse;
import com.yf.driver.net.http.response.User;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.AES;
import com.yf.driver.utils.CommonUtil;
import com.yf.driver.utils.MessageTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each identifier is appended to String.valueOf(getClass()), giving for example "class
     * com.yf.driver.activity.LoginNewActivity" followed by "login_request"; onHttpRequestSuccess
     * rebuilds the same string to recognise the reply.
     */
    final String LOGIN_REQUEST_IDENTIFER = "login_request";
    final String GET_CITY_ID_REQUEST_IDENTIFER = "get_city_id_request";
    final String GET_CITY_LIST_REQUEST_IDENTIFER = "get_city_list_request";

    private LoginResponse response;

    EditText phoneNumEdit;
    EditText pwdEdit;

    private ACache mCache;

    /**
     * Default SharedPreferences; the uid is written here under "uid" on both the restored and the
     * fresh login path.
     */
    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_login_up_new);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        mCache = ACache.get(this);

        // Written by the success branch of onHttpRequestSuccess; when present, the form is
        // bypassed.
        response = (LoginResponse) mCache.getAsObject("UserInfo");
        if (response != null) {
            AllConsts.userInfo.uid = response.uid;
            AllConsts.userInfo.type = response.type;
            AllConsts.userInfo.status = response.status;
            AllConsts.userInfo.token = response.token;

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            sharedPreferences.edit().putString("uid", response.uid).apply();

            //启动轨迹记录服务
            Intent intent = new Intent(this, RecordTrackService.class);
            // The uid is passed as entity_name; a started service keeps running after this
            // activity finishes below.
            intent.putExtra("entity_name", response.uid);
            startService(intent);

            Intent loginIntent = new Intent(this, IndexActivity.class);
            this.startActivity(loginIntent);
            // finish() does not end onCreate, so the form below is still bound and the city lookup
            // may still be sent.
            this.finish();
        }

        findViewById(R.id.login_view_regist_btn).setOnClickListener(this);
        phoneNumEdit = (EditText) findViewById(R.id.login_phone_input);
        pwdEdit = (EditText) findViewById(R.id.login_pwd_input);
        findViewById(R.id.login_view_forgot_pwd_btn).setOnClickListener(this);
        findViewById(R.id.login_view_submit_btn).setOnClickListener(this);
        try {
            String accCache = AllConsts.cache.cacheData.getBaseDataTypeValue("login_acc_and_pwd", String.class, "");
            // With no saved credentials the fields stay empty; the city lookup below runs either way.
            if (!TextUtils.isEmpty(accCache)) {
                // Decoded with the same User.getKey(this) key saveAcc encodes with; an entry that
                // cannot be decoded or parsed throws into the catch below and leaves the fields
                // unchanged.
                String key = User.getKey(this);
                String accJson = AES.decode(key, accCache);
                User user = new Gson().fromJson(accJson, User.class);
                this.phoneNumEdit.setText(user.acc);
                this.pwdEdit.setText(user.pwd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (RecordRouteService.amloc != null) {//有地址
            this.locationSuccesss(RecordRouteService.amloc);
        }
    }

    /**
     * Stores province, city and district in the cache data, then sends a GET with the city name;
     * the reply arrives in the city-id branch of onHttpRequestSuccess. An IOException stops the
     * remaining steps and is only printed.
     */
    protected void locationSuccesss(AMapLocation location) {
        try {
            AllConsts.cache.cacheData.putStringValue("location_privince", location.getProvince());
            AllConsts.cache.cacheData.putStringValue("location_city", location.getCity());
            AllConsts.cache.cacheData.putStringValue("location_area", location.getDistrict());

            //首先去拿城市ID
            {
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("name", location.getCity());
                this.httpRequest2(RequestUrl.getRequestPath("/Base/getCityID"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, String.valueOf(getClass()) + GET_CITY_ID_REQUEST_IDENTIFER);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_view_forgot_pwd_btn:
                intent = new Intent(v.getContext(), ForgotPasswardActivity.class);
                this.startActivity(intent);
                break;
            case R.id.login_view_regist_btn:
                intent = new Intent();
                intent.setClass(v.getContext(), RegisterNewActivity.class);
                this.startActivity(intent);
                break;
            case R.id.login_view_submit_btn:
                CommonUtil.hideSoftKeyboard(v);
                // The request goes out only when inputCheckPass returns true; besides phone and
                // password it carries the fixed values device_type "1" and type "2".
                if (inputCheckPass()) {
                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("phone", phoneNumEdit.getText().toString());
                    requestParams.put("password", pwdEdit.getText().toString());
                    requestParams.put("device_type", "1");
                    requestParams.put("type", "2");
                    httpRequest(RequestUrl.getRequestPath("/Public/loginAction"),
                            BaseHttpRequstTask.REQUEST_TYPE.POST,
                            requestParams,
                            String.valueOf(getClass()) + LOGIN_REQUEST_IDENTIFER);
                }
                break;
        }
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // Rebuilt the same way as when sending, so only replies tagged by this class match either
        // branch.
        if (requestIdentifier.equals(String.valueOf(getClass()) + GET_CITY_ID_REQUEST_IDENTIFER)) {
            CityIDResponse response = paser.paser(CityIDResponse.class);

            // Only errcode "00002" is treated as an error; any other code stores city_id under
            // "city_id".
            if (response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            } else {
                String cityID = response.city_id;
                try {
                    AllConsts.cache.cacheData.putStringValue("city_id", cityID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestIdentifier.equals(String.valueOf(getClass()) + LOGIN_REQUEST_IDENTIFER)) {
            LoginResponse response = paser.paser(LoginResponse.class);

            // Only "00001" takes the success path; any other code shows errinfo and leaves the
            // user on this screen.
            if (response.errcode.equals("00001")) {
                AllConsts.userInfo.uid = response.uid;
                AllConsts.userInfo.type = response.type;
                AllConsts.userInfo.status = response.status;
                AllConsts.userInfo.token = response.token;
                // Session values go into AllConsts.userInfo and the uid into preferences before
                // the tracking service and IndexActivity start, matching the restored path in
                // onCreate.
                sharedPreferences.edit().putString("uid", response.uid).apply();

                //启动轨迹记录服务
                {
                    Intent intent = new Intent(this, RecordTrackService.class);
                    intent.putExtra("entity_name", response.uid);
                    startService(intent);
                }

                // Caching the response is what lets the next onCreate skip the form.
                mCache.put("UserInfo", response);

                this.saveAcc();

                Intent loginIntent = new Intent(LoginNewActivity.this, IndexActivity.class);
                LoginNewActivity.this.startActivity(loginIntent);
                LoginNewActivity.this.finish();
            } else {
                MessageTools.showDialogOk(this, response.errinfo);
            }
        }
    }

    /**
     * Serialises the typed phone and password as User JSON, encodes it with AES.encode and the key
     * from User.getKey(this), and stores it under "login_acc_and_pwd" for onCreate to prefill
     * from. A failure is printed and does not block the login.
     */
    private void saveAcc() {
        User user = new User();
        user.acc = phoneNumEdit.getText().toString();
        user.pwd = pwdEdit.getText().toString();
        String accJson = new Gson().toJson(user);
        try {
            String key = User.getKey(this);
            String encodeJson = AES.encode(key, accJson);
            AllConsts.cache.cacheData.putStringValue("login_acc_and_pwd", encodeJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测手机号和密码输入是否有效
     *
     * @return 输入有效时为 true
     */
    private boolean inputCheckPass() {
        // checkPhoneNum shows its own dialog when it fails, so the password is looked at only for
        // a valid number; an empty password gets its dialog and falls through to false.
        if (this.checkPhoneNum()) {
            String pwd = pwdEdit.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                MessageTools.showDialogOk(this, R.string.reg_login_pwd_is_null);
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean checkPhoneNum() {
        String phoneNum = phoneNumEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            MessageTools.showDialogOk(this, R.string.reg_phone_num_is_null);
            return false;
        }

        // Eleven digits, starting with 1 and then 3, 5, 7 or 8. "13812345678" passes;
        // "12812345678" fails with a dialog.
        String phoneRegex = "^1[3578]\\d{9}$";
        // Pattern.matches needs the whole string to match, so a number with spaces or a leading
        // plus sign also fails.
        if (!Pattern.matches(phoneRegex, phoneNum)) {
            MessageTools.showDialogOk(this, R.string.reg_phone_num_is_error);
            return false;
        }
        return true;
    }

}
