/*
 * Shows a list of cities fetched from the server and returns the tapped one to the caller.
 * onCreate binds the list view, sends a GET for city-level address data tagged with a request key,
 * and attaches the adapter. When the matching reply arrives, its city list becomes the adapter's
 * data. builderItemView draws each row as a plain text view. A click puts the chosen Area into the
 * result intent under CITY_KEY and closes the activity.
 */
package com.yf.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.AreasListResponse;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.UnitConver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市选择窗口
 *
 */

public class ChooseCityActivity extends BaseActivity implements NormalBaseAdapter.ItemBuilder, AdapterView.OnItemClickListener {
    @BindView(R.id.citysListView)
    ListView citysListView;

    /**
     * Suffix joined to the class name to tag this request, so the success callback can tell its
     * reply apart from others.
     */
    final String CITY_REQUEST_IDENTIFER = "city_request";
    List<AreasListResponse.Area> cities = new ArrayList<>();
    /**
     * The activity itself builds each row, acting as the adapter's ItemBuilder.
     */
    NormalBaseAdapter<AreasListResponse.Area> adapter = new NormalBaseAdapter<>(this);
    HashMap<String, String> requestParams = new HashMap<>();
    public static final String CITY_KEY = "city_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_city_activity);
        ButterKnife.bind(this);

        requestParams.clear();
        requestParams.put("token", AllConsts.userInfo.token);
        requestParams.put("level", "city");

        // The tag passed here must match the one tested in onHttpRequestSuccess, or the reply is
        // not used.
        httpRequest(RequestUrl.getRequestPath("/Base/getAddressData"),
                BaseHttpRequstTask.REQUEST_TYPE.GET, this.requestParams,
                getClass() + CITY_REQUEST_IDENTIFER);
        citysListView.setAdapter(adapter);
        citysListView.setOnItemClickListener(this);
    }

    @Override
    public void onHttpRequestSuccess(String serviceNam, ResponsePaser paser) {
        AreasListResponse response = paser.paser(AreasListResponse.class);
        if (serviceNam.equals(getClass() + CITY_REQUEST_IDENTIFER)) {
            this.cities = response.data;
            // An empty list leaves the adapter untouched and only tells the user there is nothing
            // to pick.
            if (this.cities.isEmpty())
                MessageTools.showDialogOk(this, "没有可选择的城市！");
            else {
                this.adapter.setDatas(this.cities);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View builderItemView(int pos, View convertView, ViewGroup parnet) {
        // A new row is a full-width, 50dp-high text view on white, left-aligned and vertically
        // centred; recycled rows skip this setup.
        if (convertView == null) {
            TextView tx = new TextView(this);
            tx.setPadding(20, 0, 0, 0);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UnitConver.dip2px(this, 50));
            tx.setLayoutParams(params);
            tx.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tx.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            tx.setText(adapter.getItem(pos).toString());

            convertView = tx;
        }

        AreasListResponse.Area area = adapter.getItem(pos);
        TextView tx = (TextView) convertView;
        // The name is set on every call, so a recycled row shows the area at its new position.
        tx.setText(area.name);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreasListResponse.Area area = adapter.getItem(position);

        // 用于回显城市信息
        Intent data = new Intent();
        // The whole Area goes into the extra, so the caller reads it back under CITY_KEY.
        data.putExtra(CITY_KEY, area);
        setResult(Activity.RESULT_OK, data);
        // 选好城市後關閉窗口
        finish();
    }
}
