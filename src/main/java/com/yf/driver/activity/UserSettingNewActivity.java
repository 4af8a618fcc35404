/*
 * Driver settings screen. On create it binds its views and starts a background version check when
 * a network is available. It also restores the appointment checkbox from the cached order_type
 * value and writes that value back whenever the box is toggled. check_version sends the installed
 * version's request with an encoded token and, from the Base64 JSON reply, sets the static
 * mCan_update flag and fills mApp_version. onClick later reads both to decide whether the update
 * row shows a message or opens the update screen; the other rows open their screens, and the
 * logout button asks the application to exit.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.entity.AppVersionInfo;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.utils.CodeUtils;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.NetWorkUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserSettingNewActivity extends BaseActivity {
	//设置抢单类型 是否预约
	@BindView(R.id.agreeCB)
	CheckBox agreeCB;
	@BindView(R.id.appointCB)
	CheckBox appointCB;
	//修改支付密码
	@BindView(R.id.updatePayPwdLayout)
	RelativeLayout updatePayPwdLayout;
	//和朋友分享
	@BindView(R.id.shareLayout)
	RelativeLayout shareLayout;
	//查看驾驶规则
	@BindView(R.id.driverRuleLayout)
	RelativeLayout driverRuleLayout;
	//人工客服
	@BindView(R.id.customeServiceLayout)
	RelativeLayout customeServiceLayout;
	//意见反馈
	@BindView(R.id.feedBackLayout)
	RelativeLayout feedBackLayout;
	//检测新版本
	@BindView(R.id.checkUpdateLayout)
	RelativeLayout checkUpdateLayout;
	@BindView(R.id.logoutBtn)
	Button logoutBtn;
	/**
	 * Status read by onClick: 0 up to date, 1 newer version found, -1 no network, -2 failed check.
	 * Being static, it outlives this activity and is shared with every instance.
	 */
	public static int mCan_update = 0;
	/**
	 * Holds the installed version (vname_o, vcode_o) and, when a newer one is found, the remote
	 * details handed to the update screen.
	 */
	private AppVersionInfo mApp_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting_new);
		// Binding must happen before appointCB is used below.
		ButterKnife.bind(this);
		// -1: no network available
		if (NetWorkUtil.getAPNType(this) != -1) {
			check_version();
		}else {
			// No request is made in this case, so the update row later asks the user to turn on
			// the network.
			mCan_update=-1;
		}
		try {
			// Reads order_type as an Integer, defaulting to 3 when absent. A stored 2 checks the
			// box; any other value, including the default, leaves it unchecked.
			Integer orderiType=   AllConsts.cache.cacheData.getBaseDataTypeValue("order_type", Integer.class, Integer.valueOf("3"));
			if (orderiType==2){
				appointCB.setChecked(true);
			}else{
				appointCB.setChecked(false);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Attached only after the restore above, so setting the saved state does not fire the
		// listener and rewrite the cache.
		appointCB.setOnCheckedChangeListener(  new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					Log.i("=====", "选中了");
					// Uses the same codes that onCreate reads: checked stores "2", unchecked "3",
					// written as the string's bytes.
					orderType="2";
					try {
						AllConsts.cache.cacheData.put("order_type", orderType.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					Log.i("=====", "取消选中了");
					orderType="3";
					try {
						AllConsts.cache.cacheData.put("order_type", orderType.getBytes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	String orderType="3";
	public void check_version() {
		// A fresh object each call, so details from an earlier check are discarded.
		mApp_version = new AppVersionInfo();
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = null;
		try {
			// If the package lookup throws, the catch below leaves handler null and no request is
			// sent.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);

			mApp_version.vname_o = pinfo.versionName;
			mApp_version.vcode_o = pinfo.versionCode;
			handler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is Base64 without line wrapping around JSON text, decoded with the
					// platform default charset.
					String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
					try {
						JSONObject versionJson = new JSONObject(content);
						YFApplication.YFLog.i("xjj", "app -> get app version info json : " + versionJson);
						// Only errcode "00001" is treated as a valid reply; any other code sets 0,
						// which onClick reports as already up to date.
						if ("00001".equals(versionJson.getString("errcode"))) {
							String code_str = versionJson.getString("verCode");
							if (TextUtils.isEmpty(code_str)) {
								MessageTools.showDialogOk(UserSettingNewActivity.this, "抱歉,获取网络版本信息失败");
								mCan_update = -2;
							} else {
								int v_code_n = Integer.parseInt(code_str);
								// Compares version codes. With installed 12 and remote 15,
								// mCan_update becomes 1 and the remote fields are filled; with
								// remote 12 or lower, it becomes 0.
								if (mApp_version.vcode_o < v_code_n) {
									mCan_update = 1;
									mApp_version.vcode_n = v_code_n;
									mApp_version.vname_n = versionJson.getString("verName");
									mApp_version.vinfo_n = versionJson.getString("vernotes");
									// Backslashes are stripped, so an escaped sequence such as \/
									// in the URL becomes /.
									mApp_version.down_url = versionJson.getString("apkurl").replace("\\","");
									mApp_version.vdate_n = versionJson.getString("verdate");
									// Named from the current time in milliseconds, so each update
									// found gets a new file name.
									mApp_version.apk_name = System.currentTimeMillis() + ".apk";
								} else {
									mCan_update = 0;
								}
							}
						} else {

							mCan_update = 0;
						}
					} catch (Exception e) {
						MessageTools.showDialogOk(UserSettingNewActivity.this, "抱歉,获取网络版本信息异常");
						YFApplication.YFLog.i("xjj", "app -> get app version info do exception -> ");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A network failure sets -2, so the update row reports that version info could
					// not be fetched.
					mCan_update = -2;
					MessageTools.showDialogOk(UserSettingNewActivity.this, "抱歉,获取版本信息存在网络错误");
					YFApplication.YFLog.i("xjj", "app -> get app version info net exception -> ");
					error.printStackTrace();
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = RequestUrl.getRequestPath("/Base/androidUpdate");
		YFApplication.YFLog.i("xjj", "app -> get app version info net url -> " + url);

		HashMap<String, String> para = new HashMap<String, String>();
		// Both values are encoded before the map is passed to formatParas and then sent as query
		// parameters.
		para.put("token", CodeUtils.encodeToString(AllConsts.userInfo.token));
		para.put("type", CodeUtils.encodeToString("2"));
		formatParas(para);

		// The request is sent only when the handler was built, that is, when the package lookup
		// succeeded.
		if (handler != null) {
			client.get(url, new RequestParams(para), handler);
		}

	}

	/**
	 * Handles the same seven ids that the binder attaches debouncing listeners to.
	 */
	@OnClick({R.id.updatePayPwdLayout, R.id.shareLayout, R.id.driverRuleLayout, R.id.customeServiceLayout, R.id.feedBackLayout, R.id.checkUpdateLayout, R.id.logoutBtn})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.updatePayPwdLayout:
				// 修改支付密码
				Intent intent = new Intent(this, PasswardOptionActivity.class);
				// The password screen receives "modify_pay_pwd" under the "action" extra.
				intent.putExtra("action", "modify_pay_pwd");
				startActivity(intent);
				break;
			case R.id.shareLayout:
				Intent shareIntent = new Intent(this, ShareDownloadActivity.class);
				startActivity(shareIntent);
				break;
			case R.id.driverRuleLayout:
				Intent jumpIntent = new Intent(this, NOJSWebActivity.class);
				jumpIntent.putExtra("web_window_title", getString(R.string.driver_rules_window_title));
				jumpIntent.putExtra("web_action", 1);
				startActivity(jumpIntent);
				break;
			case R.id.customeServiceLayout:
				startActivity(new Intent(this, ServiceActivity.class));
				break;
			case R.id.feedBackLayout:
				startActivity(new Intent(this, UserMindsActivity.class));
				break;
			case R.id.checkUpdateLayout:
				// Checked in order: 0, then -1, then missing info or download URL, otherwise open
				// the update screen. For example, 1 with a URL set opens Av_UpdateApp.
				if (mCan_update==0){
					MessageTools.showDialogOk(this,"已是最新版本.");
				}else if (mCan_update==-1) {
					MessageTools.showDialogOk(this,"请开启网络以便获取版本信息.");
				}else if (mApp_version == null || mApp_version.down_url == null) {
					// -2, or a state left by another screen before this one's check has replied
					MessageTools.showDialogOk(this, "抱歉,获取网络版本信息失败");
				}else{
					Intent it = new Intent(this, Av_UpdateApp.class);
					// The whole info object is passed as an extra, so AppVersionInfo must be
					// Serializable or Parcelable.
					it.putExtra("appinfo", mApp_version);
					startActivity(it);
				}

				break;
			// Exit is delegated to the application with this activity and a true flag.
			case R.id.logoutBtn:
				((YFApplication) this.getApplication()).exit(this, true);
				break;
			default:
		}
	}
}
