/*
 * Registration screen that finds the driver's city by location, lists that city's car types, and
 * checks plate, ID number and name before moving on to Register2Activity. onCreate tries the
 * location held in RecordRouteService.amloc. With a location it asks the server for the city id
 * and then for car types; without one it sends the user to LineOptionsActivity, whose result also
 * ends in a car-type request. Both responses return through onHttpRequestSuccess, told apart by
 * identifier. builderItemView draws the list rows, and onItemClick keeps currentSelectedType, the
 * type drawn as selected, which the next button passes on.
 */
package com.yf.driver.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.yf.driver.R;
import com.yf.driver.backgroud.map.RecordRouteService;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.HttpBitmap;
import com.yf.driver.net.http.HttpCacheBitmap;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.AreasListResponse;
import com.yf.driver.net.http.response.CarTypeList;
import com.yf.driver.net.http.response.CityIDResponse;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.viewholders.RegisterListItemHolder;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements
        NormalBaseAdapter.ItemBuilder, View.OnClickListener,
        AdapterView.OnItemClickListener {

    ListView carTypeList;

    /**
     * Extra keys under which the checked values go to Register2Activity.
     */
    public static final String CAR_TYPE_KEY = "car_type";
    public static final String CAR_NUM_KEY = "car_num";
    public static final String DRIVER_NUM_KEY = "driver_num";
    public static final String NAME_KEY = "name";

    /**
     * Suffixes for request identifiers. Each one is prefixed with String.valueOf(getClass()), e.g.
     * "class com.yf.driver.activity.RegisterActivity" + "get_city_id_request".
     */
    final String GET_CITY_ID_REQUEST_IDENTIFER = "get_city_id_request";

    /**
     * Request code for LineOptionsActivity, matched in onActivityResult.
     */
    final int USER_INPUT_ADDRESS_REQUEST_CODE = 100;
    final String CAR_TYPE_REQUEST_IDENTIFER = "car_type_request";
    AreasListResponse.Area userArea;
    EditText carNumEdit;
    EditText driverNumEdit;
    EditText nameEdit;
    /**
     * The row last tapped. It is null until the first tap, and inputPass refuses to continue while
     * it is null.
     */
    CarTypeList.CarType currentSelectedType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The dialog is created before either location branch below, because both branches dismiss
        // it.
        locationDialog = new ProgressDialog(this);
        locationDialog.setMessage(getString(R.string.location_dialog_tip));
        locationDialog.show();
        carTypeList = (ListView) findViewById(R.id.register_car_type_list);
        carNumEdit = (EditText) findViewById(R.id.reg_car_num);
        driverNumEdit = (EditText) findViewById(R.id.reg_driver_num);
        nameEdit = (EditText) findViewById(R.id.reg_name);
        // The activity itself is the ItemBuilder, so the adapter draws its rows through
        // builderItemView.
        carTypeAdapter = new NormalBaseAdapter<>(this);
        carTypeList.setAdapter(carTypeAdapter);
        findViewById(R.id.register_next_btn).setOnClickListener(this);
        carTypeList.setOnItemClickListener(this);
        // amloc is read once here; with no stored location the user picks a city by hand.
        if (RecordRouteService.amloc != null) {
            locationSuccesss(RecordRouteService.amloc);
        } else {
            onLocationFaileds();
        }
    }

    ProgressDialog locationDialog = null;

    /**
     * Dismisses the waiting dialog and looks up the server's id for the located city name. The
     * answer arrives in onHttpRequestSuccess.
     */
    protected void locationSuccesss(AMapLocation aMapLocation) {
        locationDialog.dismiss();
        String cityName = aMapLocation.getCity();
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("name", cityName);
        httpRequest(RequestUrl.getRequestPath("/Base/getCityID"),
                BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
                String.valueOf(getClass()) + GET_CITY_ID_REQUEST_IDENTIFER);
    }

    protected void onLocationFaileds() {
        locationDialog.dismiss();
        // Tapping OK opens LineOptionsActivity, and its chosen area comes back in
        // onActivityResult.
        MessageTools.showDialogOk(this, R.string.location_failed_tip, false, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RegisterActivity.this, LineOptionsActivity.class);
                startActivityForResult(intent, USER_INPUT_ADDRESS_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only the returned area's id is used, and it goes straight into the car-type request.
        if (requestCode == USER_INPUT_ADDRESS_REQUEST_CODE) {
            AreasListResponse.Area userArea = (AreasListResponse.Area) data.getSerializableExtra("city_key");
            if (userArea == null) {
                MessageTools.showDialogOk(this, R.string.user_input_address_error);
            } else {
                getCityCarTypes(userArea.id);
            }
        }
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // Two-step chain: a city-id response starts the car-type request, and a car-type response
        // fills the list.
        if (requestIdentifier.equals(String.valueOf(getClass()) + GET_CITY_ID_REQUEST_IDENTIFER)) {
            CityIDResponse resp = paser.paser(CityIDResponse.class);
            // An errcode of "00002" shows errinfo and stops the chain at this step.
            if (resp.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, resp.errinfo);
                return;
            }
            String cityId = resp.city_id;
            // An empty city id ends here without a message, so the list stays empty.
            if (!TextUtils.isEmpty(cityId)) {
                getCityCarTypes(cityId);
            }
        } else if (requestIdentifier.equals(String.valueOf(getClass()) + CAR_TYPE_REQUEST_IDENTIFER)) {
            CarTypeList resp = paser.paser(CarTypeList.class);
            if (resp.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, resp.errinfo);
                return;
            }
            List<CarTypeList.CarType> listData = resp.data;
            if (listData == null || listData.isEmpty()) {
                MessageTools.showDialogOk(this, R.string.reg_not_support_city);
            } else {
                // A non-empty list replaces the adapter's data; a missing or empty one only shows
                // the reg_not_support_city message.
                carTypeAdapter.setDatas(listData);
            }
        }
    }

    /**
     * A GET request with city_id and a type that is always "1"; its response is matched by
     * CAR_TYPE_REQUEST_IDENTIFER.
     */
    private void getCityCarTypes(String cityID) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("city_id", cityID);
        requestParams.put("type", "1");
        httpRequest(RequestUrl.getRequestPath("/Base/carType"),
                BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
                String.valueOf(getClass()) + CAR_TYPE_REQUEST_IDENTIFER);
    }

    NormalBaseAdapter<CarTypeList.CarType> carTypeAdapter;

    @Override
    public View builderItemView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated without a parent and reused through convertView.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.register_car_type_list_item, null);
        }
        RegisterListItemHolder holder = null;
        try {
            // If createViewHolder throws one of the two exceptions caught below, the row is
            // returned without its texts or picture.
            holder = createViewHolder(RegisterListItemHolder.class, convertView);
            CarTypeList.CarType carType = carTypeAdapter.getItem(position);
            holder.register_car_type_name.setText(carType.type);
            holder.register_car_type_list_item_rules.setText(carType.size);
            holder.register_car_type_list_item_load_weight.setText(carType.maximum_load);

            // The background marks the type chosen in onItemClick: mid gray when selected, white
            // otherwise. It is set again each time the row is drawn.
            if (carType.isSelected) {
                holder.reg_car_info_layout.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mid_gray)));
            } else {
                holder.reg_car_info_layout.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            }

            // Final copies let the load callback check the holder and the URL it was started for.
            final RegisterListItemHolder hodler1 = holder;
            final String picUrl = carType.pic_url;
            // A recycled row drops the previous type's picture and takes only its own type's.
            holder.register_list_item_thumb.setImageBitmap(null);
            holder.register_list_item_thumb.setTag(picUrl);
            // The thumbnail loads asynchronously; the callback sets it only when the holder, the
            // bitmap and the image view are all non-null and the row still shows this type.
            new HttpCacheBitmap(carType.pic_url).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
                @Override
                public void onFinishLoad(Bitmap bitmap) {
                    if (hodler1 != null && bitmap != null && hodler1.register_list_item_thumb != null
                            && TextUtils.equals(picUrl, (String) hodler1.register_list_item_thumb.getTag()))
                        hodler1.register_list_item_thumb.setImageBitmap(bitmap);
                }
            }).exec();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the next button is registered to this listener, in onCreate.
        switch (v.getId()) {
            case R.id.register_next_btn:
                if (inputPass()) {
                    Intent intent = new Intent(this, Register2Activity.class);
                    // The extras carry the trimmed and upper-cased values that inputPass() checked.
                    intent.putExtra(CAR_NUM_KEY, carNumEdit.getText().toString().trim().toUpperCase());
                    intent.putExtra(DRIVER_NUM_KEY, driverNumEdit.getText().toString().trim().toUpperCase());
                    // The name goes on as typed, without trimming.
                    intent.putExtra(NAME_KEY, nameEdit.getText().toString());
                    // currentSelectedType is non-null here, because inputPass checked it.
                    intent.putExtra(CAR_TYPE_KEY, currentSelectedType.id);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Checks plate, ID number, name and car type in that order. It shows a dialog for the first
     * failure only and returns true only when all of them pass. E.g. " 沪b9z8y7" is trimmed and
     * upper-cased to "沪B9Z8Y7", which matches.
     */
    private boolean inputPass() {
        boolean res = false;
        String carNum = carNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(carNum)) {
            MessageTools.showDialogOk(this, R.string.reg_car_num_is_null);
        } else {
            carNum = carNum.toUpperCase();
            // plate number: one Chinese character, one letter, then five letters or digits
            String regex_federal="^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$";
            boolean flag=Pattern.matches(regex_federal, carNum);
            if(!flag){
                MessageTools.showDialogOk(this, R.string.car_num_is_error);
            } else {
                // ID example: "123456789012345" has 15 digits and passes, and "12345678901234567X"
                // passes as 17 digits plus X.
                String driverNum = driverNumEdit.getText().toString().trim().toUpperCase();
                if (TextUtils.isEmpty(driverNum)) {
                    MessageTools.showDialogOk(this, R.string.reg_driver_num_is_null);
                } else {
                    // 15-digit or 18-character ID number
                    String regex = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
                    boolean matches = Pattern.matches(regex, driverNum);
                    if (!matches) {
                        MessageTools.showDialogOk(this, R.string.driver_num_is_error);
                    } else {
                        String name = nameEdit.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            MessageTools.showDialogOk(this, R.string.reg_name_is_null);
                        } else if (currentSelectedType == null) {
                            MessageTools.showDialogOk(this, R.string.reg_car_type_is_null);
                        } else {
                            res = true;
                        }
                    }
                }
            }
        }
        return res;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unflags the previous type, so only one row is drawn as selected.
        if (currentSelectedType != null)
            currentSelectedType.isSelected = false;
        currentSelectedType = carTypeAdapter.getItem(position);
        currentSelectedType.isSelected = true;
        // Redraws the visible rows through builderItemView, so the backgrounds follow the new
        // selection.
        carTypeAdapter.notifyDataSetChanged();
    }
}
