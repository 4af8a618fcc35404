/*
 * Shows a driver's accreditation details: the phone number from the saved login, the head photo,
 * the real name, car type and car number, and seven document and vehicle photos. onCreate binds
 * the views, fills the phone number by decrypting and parsing the cached login, starts the
 * head-photo load and sends a GET request carrying the session token. onHttpRequestSuccess matches
 * the reply by its identifier, fills the text views and passes the response to showImage, which
 * starts one cached bitmap load per photo view.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.base.views.CircleImageView;
import com.yf.driver.base.views.TipDialog;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.HttpBitmap;
import com.yf.driver.net.http.HttpCacheBitmap;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.RealCheckInfoResponse;
import com.yf.driver.net.http.response.User;
import com.yf.driver.utils.AES;
import com.yf.driver.utils.MessageTools;

import java.util.HashMap;

public class RealCheckInfoNewActivity extends BaseActivity {
    /**
     * These annotated fields are filled by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.user_photo)
    CircleImageView userPhoto;
    @BindView(R.id.realNameTV)
    TextView realNameTV;
    @BindView(R.id.phoneNumTV)
    TextView phoneNumTV;
    @BindView(R.id.carTypeTV)
    TextView carTypeTV;
    @BindView(R.id.carNumTV)
    TextView carNumTV;

    @BindView(R.id.idCardIV)
    ImageView idCardIV;
    @BindView(R.id.idCardBackIV)
    ImageView idCardBackIV;
    @BindView(R.id.driverPhotoIV)
    ImageView driverPhotoIV;
    @BindView(R.id.driverCardIV)
    ImageView driverCardIV;
    @BindView(R.id.travelCardIV)
    ImageView travelCardIV;
    @BindView(R.id.carPeopleIV)
    ImageView carPeopleIV;
    @BindView(R.id.carHeadIV)
    ImageView carHeadIV;
    @BindView(R.id.evaluateBtn)
    Button evaluateBtn;


    GridView photoGrid;
    EditText driverName;
    EditText driverNum;
    EditText carNum;
    TextView carLoadTxt;
    TextView carTypeTxt;
    TextView carRulesTxt;
    ImageView carTypeThumb;

    TipDialog viewImageDialog;

    ImageView viewImage;
    NormalBaseAdapter<String> photoAdapter;
    String[] photoNames;
    String[] photoUrls = new String[7];
    /**
     * Suffix of the request identifier; combined with getClass() it must produce the same string
     * in onCreate and onHttpRequestSuccess, or the reply is ignored.
     */
    final String VIEW_USER_REAL_CHECK_INFO_IDENTIFER = "view_user_real_check_request";
    /**
     * The app's default preferences, read for the head-photo address stored under head_photo.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else so the head-photo lookup further down can read it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.activity_real_check_infos_new);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        //设置手机号
        try {
            // Reads the cached login value and defaults to an empty string when none is stored.
            String accCache =AllConsts.cache.cacheData.getBaseDataTypeValue("login_acc_and_pwd", String.class, "");
            if(TextUtils.isEmpty(accCache))return;
            // The cached text is decrypted with the key from User.getKey into JSON, which Gson
            // maps onto User so that its acc value can be shown as the phone number.
            String key = User.getKey(this);
            String accJson = AES.decode(key, accCache);
            User user =new Gson().fromJson(accJson,User.class);
            phoneNumTV.setText(user.acc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty string is passed when head_photo is missing; the callback writes to userPhoto
        // only while that field is non-null.
        new HttpCacheBitmap(sharedPreferences.getString("head_photo","")).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
            @Override
            public void onFinishLoad(Bitmap bitmap) {
                if(userPhoto!=null){
                    userPhoto.setImageBitmap(bitmap);
                }
            }
        }).exec();

        HashMap<String,String> requestParams = new HashMap<>();
        // The server identifies the driver by the session token held in AllConsts.userInfo.
        requestParams.put("token", AllConsts.userInfo.token);

        // The identifier is the Class's string form followed by the suffix constant, so it is
        // specific to this activity class; the reply comes back through onHttpRequestSuccess.
        httpRequest(RequestUrl.getRequestPath("/Base/getAccreditationInfo"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,getClass()+VIEW_USER_REAL_CHECK_INFO_IDENTIFER);
    }


    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // Rebuilds the same identifier string, and replies to any other request are not handled
        // here.
        if (requestIdentifier.equals(getClass()+VIEW_USER_REAL_CHECK_INFO_IDENTIFER)) {
            RealCheckInfoResponse response = paser.paser(RealCheckInfoResponse.class);
            // For errcode 00002 the server's errinfo is shown in a dialog, and no field or photo
            // is updated.
            if (response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
                return;
            }else {
                // Car type is written only when car exists and its type is non-empty; otherwise
                // the view keeps its current text.
                if (response.car!=null && !TextUtils.isEmpty(response.car.type)){
                    carTypeTV.setText(""+response.car.type);
                }
                // Concatenating with an empty string turns a null carNum or driverName into the
                // text null instead of throwing.
                carNumTV.setText(""+response.data.carNum);
                realNameTV.setText(""+response.data.driverName);
                showImage(response);
            }
        }
    }

    /**
     * Starts one HttpCacheBitmap load for each of the seven photo fields of response.data. Each
     * callback updates only its own view and skips a null bitmap, so a failed load leaves that
     * view's current image in place.
     */
    private void showImage(RealCheckInfoResponse mResponse) {

        new HttpCacheBitmap(mResponse.data.IDPhoto).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
            @Override
            public void onFinishLoad(Bitmap bitmap) {
                if (bitmap!=null){
                    idCardIV.setImageBitmap(bitmap);
                }
            }
        }).exec();

        // IDPhoto fills the front ID card view, and IDPhoto_opposite fills the back.
        new HttpCacheBitmap(mResponse.data.IDPhoto_opposite).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
            @Override
            public void onFinishLoad(Bitmap bitmap) {
                if (bitmap!=null){
                    idCardBackIV.setImageBitmap(bitmap);
                }
            }
        }).exec();

        // driverHead goes to driverPhotoIV while driverPhoto goes to driverCardIV, so the data
        // fields and view names do not pair up by name.
        new HttpCacheBitmap(mResponse.data.driverHead).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
            @Override
            public void onFinishLoad(Bitmap bitmap) {
                if (bitmap!=null){
                    driverPhotoIV.setImageBitmap(bitmap);
                }
            }
        }).exec();

        new HttpCacheBitmap(mResponse.data.driverPhoto).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
            @Override
            public void onFinishLoad(Bitmap bitmap) {
                if (bitmap!=null){
                    driverCardIV.setImageBitmap(bitmap);
                }
            }
        }).exec();

        new HttpCacheBitmap(mResponse.data.travePhoto).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
            @Override
            public void onFinishLoad(Bitmap bitmap) {
                if (bitmap!=null){
                    travelCardIV.setImageBitmap(bitmap);
                }
            }
        }).exec();

        // perCarPhoto goes to carPeopleIV and carPhoto goes to carHeadIV.
        new HttpCacheBitmap(mResponse.data.perCarPhoto).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
            @Override
            public void onFinishLoad(Bitmap bitmap) {
                if (bitmap!=null){
                    carPeopleIV.setImageBitmap(bitmap);
                }
            }
        }).exec();

        new HttpCacheBitmap(mResponse.data.carPhoto).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
            @Override
            public void onFinishLoad(Bitmap bitmap) {
                if (bitmap!=null){
                    carHeadIV.setImageBitmap(bitmap);
                }
            }
        }).exec();

    }

    /**
     * All eight clickable ids reach this method through the binder, and the switch dispatches on
     * the view id; ids without a case do nothing.
     */
    @OnClick({R.id.evaluateBtn
            ,R.id.idCardIV
            ,R.id.idCardBackIV
            ,R.id.driverPhotoIV
            ,R.id.driverCardIV
            ,R.id.travelCardIV
            ,R.id.carPeopleIV
            ,R.id.carHeadIV
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.evaluateBtn:
                Intent jumpIntent = new Intent(RealCheckInfoNewActivity.this, DriverDetailsOrEvaluationActivity.class);
                // The title is resolved from resources here, so the opened screen receives plain
                // text under the window_title extra.
                jumpIntent.putExtra("window_title", getString(R.string.evaluation_window_title));
                startActivity(jumpIntent);
                break;
        }
    }
}
