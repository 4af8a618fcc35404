/*
 * Second registration step for a driver. It receives a RegistInfoEntity under "regist_entity",
 * fills in name, sex, city, car type, plate and ID number, and passes the entity on to
 * Register3NewActivity. Sex comes from a SelectSexDialog shown at the bottom, and the city comes
 * from ChooseCityActivity through onActivityResult. Car types come from a city-specific HTTP
 * request whose answer arrives in onHttpRequestSuccess and refills carDatas, the list behind
 * mAdapter and the SelectCarPopupWindow. The needShow flag links a car-type click to a later
 * response, and inputPass reads every selection back from the entity before the next step.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.entity.RegistInfoEntity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.AreasListResponse;
import com.yf.driver.net.http.response.CarTypeList;
import com.yf.driver.popuwindow.SelectCarAdapter;
import com.yf.driver.popuwindow.SelectCarPopupWindow;
import com.yf.driver.popuwindow.SelectSexDialog;
import com.yf.driver.utils.MessageTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class Register2NewActivity extends BaseActivity {

    /**
     * These views are assigned by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.regist_name_input)
    EditText registNameInput;
    @BindView(R.id.regist_sex_choice)
    EditText registSexChoice;
    @BindView(R.id.regist_city_choice)
    EditText registCityChoice;
    @BindView(R.id.regist_car_type_choice)
    EditText registCarTypeChoice;
    @BindView(R.id.regist_car_num_input)
    EditText registCarNumInput;
    @BindView(R.id.regist_car_id_input)
    EditText registCarIdInput;
    @BindView(R.id.register_next_btn)
    Button registerNextBtn;
    /**
     * Carried in from the previous step; each selection on this screen writes into it, and it is
     * passed on whole.
     */
    private RegistInfoEntity registInfoEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2_new);

        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        registInfoEntity = (RegistInfoEntity) getIntent().getSerializableExtra("regist_entity");
    }

    @OnClick({R.id.regist_sex_choice, R.id.regist_city_choice, R.id.regist_car_type_choice
    ,R.id.register_next_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_next_btn:
                // inputPass shows its own dialog on failure, so a failed check only leaves the
                // user on this screen.
                if (inputPass()) {
                    Intent intent=new Intent(Register2NewActivity.this,Register3NewActivity.class);
                    // Reached only after inputPass() returns true. Plate and ID number are stored
                    // trimmed and upper-cased, as inputPass() matched them.
                    registInfoEntity.setRealName(registNameInput.getText().toString().trim());
                    registInfoEntity.setCarNum(registCarNumInput.getText().toString().trim().toUpperCase());
                    registInfoEntity.setDriverNum(registCarIdInput.getText().toString().trim().toUpperCase());
                    intent.putExtra("regist_entity",registInfoEntity);
                    startActivity(intent);
                    // finish() removes this step, so going back from step three does not return
                    // here.
                    finish();
                }
                break;
            case R.id.regist_sex_choice:
                // Only one sex dialog exists at a time: a click while it is showing does nothing,
                // and the dismiss listener below clears the field so the next click builds a fresh
                // one.
                if (sexDialog == null) {
                    sexDialog = new SelectSexDialog(this, new SelectSexDialog.choiceListener() {
                        @Override
                        public void choice(int sexId) {
                            // The id is stored as text, e.g. 0 becomes "0". Only ids 0 and 1
                            // change the label shown in the field.
                            registInfoEntity.setSex(""+sexId);
                            if (sexId == 0) {
                                registSexChoice.setText("男");
                            } else if(sexId == 1){
                                registSexChoice.setText("女");
                            }
                            sexDialog.dismiss();
                        }
                    });
                    sexDialog.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0, 0);
                sexDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sexDialog = null;
                    }
                });
                }
                break;
            case R.id.regist_city_choice:
                // The chosen city comes back in onActivityResult under this request code.
                startActivityForResult(new Intent(this, ChooseCityActivity.class), USER_INPUT_CITY_REQUEST_CODE);
                break;
            case R.id.regist_car_type_choice:
                // Car types depend on the city, so without a city id only a toast is shown.
                if (TextUtils.isEmpty(registInfoEntity.getCityId())){
                    Toast.makeText(this,"请先选择你所在的城市！",Toast.LENGTH_SHORT).show();
                }else
                if (carDatas.size() > 0) {
                    showSelectCarDialog();
                } else {
                    needShow = true;
                    getCityCarTypes(registInfoEntity.getCityId());
                }
                break;
        }
    }

    /**
     * The OK handler is empty, so the dialog only informs the user.
     */
    protected void onLocationFaileds() {
        MessageTools.showDialogOk(this, R.string.location_failed_tip, false, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    final String GET_CITY_ID_REQUEST_IDENTIFER = "get_city_id_request";

    /**
     * Request code for ChooseCityActivity, matched in onActivityResult.
     */
    final int USER_INPUT_CITY_REQUEST_CODE = 100;
    final String CAR_TYPE_REQUEST_IDENTIFER = "car_type_request";
    private SelectCarPopupWindow selectCarPopupWindow;
    /**
     * Set when a car-type click has to wait for a request; showSelectCarDialog clears it whenever
     * the popup is shown.
     */
    boolean needShow = false;
    /**
     * Car types of the current city; mAdapter is built over this list, and onHttpRequestSuccess
     * refills it.
     */
    List<CarTypeList.CarType> carDatas = new ArrayList<>();
    SelectCarAdapter mAdapter;
    private SelectSexDialog sexDialog;

    /**
     * The popup is created on first use and reused after that. An item click stores the picked
     * type in the entity and in the field, then dismisses the popup.
     */
    private void showSelectCarDialog() {
        needShow = false;
        if (selectCarPopupWindow == null)
            selectCarPopupWindow = new SelectCarPopupWindow(this, mAdapter
                    , new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                    // Reads mAdapter as it is at click time.
                    CarTypeList.CarType type = mAdapter.getItem(positon);
                    registInfoEntity.setCarType(type);
                    registCarTypeChoice.setText(type.type);
                    selectCarPopupWindow.dismiss();
                }
            });
        selectCarPopupWindow.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.CENTER,
                0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the current city stays as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == USER_INPUT_CITY_REQUEST_CODE) {
            AreasListResponse.Area userArea = (AreasListResponse.Area) data.getSerializableExtra("city_key");
            if (userArea == null) {
                MessageTools.showDialogOk(this, R.string.user_input_address_error);
            } else {
                registCityChoice.setText(userArea.name);
                // The adapter is created only here. Car-type requests can only follow a city pick,
                // so onHttpRequestSuccess finds it set.
                mAdapter = new SelectCarAdapter(this, carDatas);
                // The car types belong to the old city: they and the chosen one are dropped.
                carDatas.clear();
                registInfoEntity.setCarType(null);
                registCarTypeChoice.setText("");

                // Car types for the new city are requested at once. Until they arrive carDatas
                // stays empty, so a car-type click sets needShow and requests them again.
                getCityCarTypes(userArea.id);
                registInfoEntity.setCityId(userArea.id);
            }
        }
    }

    /**
     * type is always "1". The identifier is the class's string form plus a suffix, e.g. "class
     * com.yf.driver.activity.Register2NewActivity" + "car_type_request", which
     * onHttpRequestSuccess compares against.
     */
    private void getCityCarTypes(String cityID) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("city_id", cityID);
        requestParams.put("type", "1");
        httpRequest(RequestUrl.getRequestPath("/Base/carType"),
                BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
                String.valueOf(getClass()) + CAR_TYPE_REQUEST_IDENTIFER);
    }

    /**
     * Sends the located city name to the server to look up its id.
     */
    protected void locationSuccesss(AMapLocation aMapLocation) {
        String cityName = aMapLocation.getCity();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("name", cityName);
        httpRequest(RequestUrl.getRequestPath("/Base/getCityID"),
                BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
                String.valueOf(getClass()) + GET_CITY_ID_REQUEST_IDENTIFER);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // Responses are matched by the same concatenated identifier that getCityCarTypes sends.
        if (requestIdentifier.equals(String.valueOf(getClass()) + CAR_TYPE_REQUEST_IDENTIFER)) {
            CarTypeList resp = paser.paser(CarTypeList.class);
            // An errcode of "00002" shows the server's errinfo and leaves carDatas untouched.
            if (resp.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, resp.errinfo);
                return;
            }
            List<CarTypeList.CarType> listData = resp.data;
            // A missing or empty list keeps carDatas as it is and shows the reg_not_support_city
            // message.
            if (listData == null || listData.isEmpty()) {
                MessageTools.showDialogOk(this, R.string.reg_not_support_city);
            } else {
                // Clearing first means a repeated response does not duplicate entries.
                carDatas.clear();
                carDatas.addAll(listData);
                mAdapter.notifyDataSetChanged();
                // needShow is true only while a car-type click is waiting, so a response started
                // by a city change alone does not open the popup.
                if (needShow)
                    showSelectCarDialog();
            }
        }
    }

    /**
     * Checks name, sex, city, car type, plate and ID number in that order. It shows a dialog for
     * the first failure only and returns true only if all of them pass. Plate example: "京a12345"
     * is upper-cased to "京A12345" and matches, while "京A1234" has only four trailing characters
     * and fails.
     */
    private boolean inputPass() {
        boolean res = false;
        String nameStr = registNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            MessageTools.showDialogOk(this, R.string.reg_real_name_is_null);
        } else if(TextUtils.isEmpty(registInfoEntity.getSex())){
            MessageTools.showDialogOk(this, "请选择你的性别!");
        }else if(TextUtils.isEmpty(registInfoEntity.getCityId())){
            MessageTools.showDialogOk(this, "请选择你所在的城市!");
        }else if(registInfoEntity.getCarType() == null){
            MessageTools.showDialogOk(this, "请选择你的车型!");
        }else{
            String carNum = registCarNumInput.getText().toString().trim();
            if (TextUtils.isEmpty(carNum)) {
                MessageTools.showDialogOk(this,R.string.reg_car_num_is_null);
            }else {
                carNum = carNum.toUpperCase();
                // plate number: one Chinese character, one letter, then five letters or digits
                String regex_federal="^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$";
                boolean flag=Pattern.matches(regex_federal, carNum);
                if(!flag){
                    MessageTools.showDialogOk(this,R.string.car_num_is_error);
                }else {
                    // ID example: "12345678901234567x" becomes "12345678901234567X", which is 17
                    // digits plus X, and passes; a 16-digit number fails both alternatives.
                    String driverNum = registCarIdInput.getText().toString().trim().toUpperCase();
                    if (TextUtils.isEmpty(driverNum)) {
                        MessageTools.showDialogOk(this,R.string.reg_driver_num_is_null);
                    }else {
                        // 15-digit or 18-character ID number
                        String regex = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
                        boolean matches = Pattern.matches(regex, driverNum);
                        if (!matches) {
                            MessageTools.showDialogOk(this,R.string.driver_num_is_error);
                        }else {
                            res = true;
                        }
                    }
                }
            }

        }

        return res;
    }
}
