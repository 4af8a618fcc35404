/*
 * Builds a settings screen from a fixed string-array menu with both pull gestures disabled. When a
 * network is available, it asks the server whether a newer app version exists. check_version sends
 * an asynchronous GET with encoded token and type parameters and Base64-decodes the reply body
 * into JSON. It records the outcome in the static mCan_update and the newer version's details in
 * mApp_version. onItemClick reads that state when the second menu entry is tapped, showing a
 * dialog or opening the update screen. The other two entries open the about page in a web view or
 * exit the app.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseListActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.entity.AppVersionInfo;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.utils.CodeUtils;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.NetWorkUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserSettingActivity extends BaseListActivity implements
		NormalBaseAdapter.ItemBuilder {
	/**
	 * Filled by check_version. The installed name and code are set at once, and the newer
	 * version's fields only when the server reports a higher code. It is passed whole to the
	 * update screen.
	 */
	private AppVersionInfo mApp_version;
	/**
	 * Values are 1 (newer version found), 0 (no update), -1 (no network) and -2 (check failed).
	 * Because it is static, it outlives this activity, so a tap before the reply arrives sees
	 * whatever value was last set.
	 */
	public static int mCan_update = 0;

	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);
		topBarView.setTitleText(R.string.settings_window_title);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setPullRefreshEnabled(false);
		initSettingMenus();
		// An APN type of -1 is treated as no connection, so no request is made.
		if (NetWorkUtil.getAPNType(UserSettingActivity.this) != -1) {
			check_version();
		} else {
			mCan_update = -1;
		}
	}

	public void check_version() {

		mApp_version = new AppVersionInfo();
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = null;
		// If getPackageInfo throws, handler stays null and the request at the end of this method
		// is skipped.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			mApp_version.vname_o = pinfo.versionName;
			mApp_version.vcode_o = pinfo.versionCode;

			handler = new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The whole response body is Base64 text; NO_WRAP decoding yields the JSON
					// bytes.
					String content = new String(Base64.decode(responseBody,
							Base64.NO_WRAP));
					try {
						JSONObject versionJson = new JSONObject(content);

						YFApplication.YFLog.i("xjj",
								"app -> get app version info json : " + versionJson);
						// Any errcode other than "00001" is treated as no update available.
						if (!"00001".equals(versionJson.getString("errcode"))) {
							mCan_update = 0;
							return;
						}

						String code_str = versionJson.getString("verCode");

						if (TextUtils.isEmpty(code_str)) {
							MessageTools
									.showDialogOk(UserSettingActivity.this,
											"抱歉,获取网络版本信息失败");
							mCan_update = -2;
							return;
						}

						// A non-numeric verCode throws here, and the catch below shows a dialog
						// but leaves mCan_update unchanged.
						int v_code_n = Integer.parseInt(code_str);
						// For example, installed code 12 and server code 13 give 1, while server
						// code 12 gives 0.
						if (mApp_version.vcode_o < v_code_n) {
							mCan_update = 1;
							// 更新
							mApp_version.vcode_n = v_code_n;
							mApp_version.vname_n = versionJson.getString("verName");
							mApp_version.vinfo_n = versionJson.getString("vernotes");
							// strip escaping backslashes from the download url
							mApp_version.down_url = versionJson.getString("apkurl")
									.replace("\\", "");
							mApp_version.vdate_n = versionJson.getString("verdate");
							// Gives each found update a file name based on the current time in
							// milliseconds.
							mApp_version.apk_name = System.currentTimeMillis()
									+ ".apk";
						} else {
							mCan_update = 0;
						}
					} catch (Exception e) {
						MessageTools.showDialogOk(UserSettingActivity.this,
								"抱歉,获取网络版本信息异常");
						YFApplication.YFLog
								.i("xjj", "app -> get app version info do exception -> ");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					mCan_update = -2;
					MessageTools.showDialogOk(UserSettingActivity.this,
							"抱歉,获取版本信息存在网络错误");
					YFApplication.YFLog.i("xjj",
							"app -> get app version info net exception -> ");
					error.printStackTrace();
				}
			};

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String url = RequestUrl.getRequestPath("/Base/androidUpdate");
		YFApplication.YFLog.i("xjj", "app -> get app version info net url -> "
				+ url);

		HashMap<String, String> para = new HashMap<String, String>();
		// Both values pass through CodeUtils.encodeToString, and the map goes to formatParas
		// before being wrapped in RequestParams.
		para.put("token", CodeUtils.encodeToString(AllConsts.userInfo.token));
		para.put("type", CodeUtils.encodeToString("2"));

		this.formatParas(para);
		if (handler != null) {
			client.get(url, new RequestParams(para), handler);
		}
	}

	private void initSettingMenus() {
		String[] menus = getResources().getStringArray(R.array.setting_menus);
		List<String> menuList = Arrays.asList(menus);
		// The order of setting_menus fixes the positions 0 to 2 that onItemClick switches on.
		adapter.setDatas(menuList);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {

	}

	@Override
	protected View createListEmptyView() {
		// No empty view is needed because the list always holds the menu entries.
		return null;
	}

	@Override
	protected NormalBaseAdapter<String> createAdapter() {
		return new NormalBaseAdapter<String>(this);
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.service_menu_list_item, null);
		}

		// Expects the row layout's first child to be the TextView that shows the menu text.
		final TextView menuText = (TextView) ((ViewGroup) convertView)
				.getChildAt(0);
		menuText.setText(adapter.getItem(position).toString());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions beyond 2 fall through the switch and do nothing.
		switch (position) {

		case 0:
			Intent itt = new Intent(this,Av_Commd_WebView.class);
			itt.putExtra("load_url", RequestUrl.getRequestPath("/Coupon/aboutUs"));
			startActivity(itt);
			break;
		case 1:
			if (mCan_update == 0) {
				MessageTools.showDialogOk(UserSettingActivity.this, "已是最新版本.");
			} else if (mCan_update == -1) {
				MessageTools.showDialogOk(UserSettingActivity.this,
						"请开启网络以便获取版本信息.");
			} else if (mApp_version == null || mApp_version.down_url == null) {
				// -2, or a state left by another screen before this one's check has replied
				MessageTools.showDialogOk(UserSettingActivity.this,
						"抱歉,获取网络版本信息失败");
			} else {
				// Reached only when mCan_update is 1, or another nonzero value, and a download URL
				// has been parsed.
				Intent it = new Intent(this, Av_UpdateApp.class);
				it.putExtra("appinfo", mApp_version);
				startActivity(it);
			}
			break;
		case 2:
			// 退出程序
			((YFApplication) getApplication()).exit(UserSettingActivity.this,true);
			break;
		}

	}

}
