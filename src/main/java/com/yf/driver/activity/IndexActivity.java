/*
 * Drives the driver's home screen: profile panel, side drawer, order polling and the grab-order
 * button. onCreate binds views, wires clicks, builds orderReceiver and fires the version, profile,
 * base-info and ad requests. onResume registers the receiver and adds two PushService polling
 * tasks, and onPause removes them again. The order poll stores the list as JSON in
 * AllConsts.cache.onceCache and broadcasts GET_ORDER_ACTION; the receiver reads it back, shows the
 * first order and starts a countdown that gates the grab button. Replies to httpRequest come back
 * through onHttpRequestSuccess, matched by getClass() plus an identifier constant.
 */
package com.yf.driver.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.p_share.MainActivity;
import com.example.p_share.ShareBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.backgroud.services.BDLocationService;
import com.yf.driver.backgroud.services.JPushService;
import com.yf.driver.backgroud.services.PushService;
import com.yf.driver.backgroud.services.PushService.TaskRunable;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.base.views.CircleImageView;
import com.yf.driver.base.views.ViewPagerCompat;
import com.yf.driver.entity.AppVersionInfo;
import com.yf.driver.entity.IndexAdItemModel;
import com.yf.driver.net.http.BaseHttpRequstTask.REQUEST_TYPE;
import com.yf.driver.net.http.HttpBitmap;
import com.yf.driver.net.http.HttpCacheBitmap;
import com.yf.driver.net.http.HttpRequestTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.net.http.response.HarryOrderResultResponse;
import com.yf.driver.net.http.response.IdexOrderResponse;
import com.yf.driver.net.http.response.IndexMenuDateItemModel;
import com.yf.driver.net.http.response.IndexUserInfo;
import com.yf.driver.net.http.response.User;
import com.yf.driver.net.http.response.UserInfosModel;
import com.yf.driver.popuwindow.ShowActivityPopupWindow;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.AES;
import com.yf.driver.utils.AESUtils;
import com.yf.driver.utils.CodeUtils;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.NetWorkUtil;
import com.yf.driver.viewholders.IndexOrderInfoHolder_S;
import com.yf.driver.viewholders.IndexTopViewLayoutHolder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set true in onResume and set false only when the user confirms leaving in onBackPressed. The
	 * order poll reads it to choose between showing the re-login dialog or error toast, and
	 * dropping its own task.
	 */
	public static boolean ISACTIVI;
	/**
	 * -1 means not measured. Of the three, only screenHeight is assigned in this class, from the
	 * display height in onCreate.
	 */
	static int popuMenuY = -1, bottomBarHeight = -1, screenHeight = -1;
	SharedPreferences sharedPreferences;
	YFApplication myApplication;
	PopupWindow userMenu;
	NormalBaseAdapter<IndexMenuDateItemModel> menuAdapter;
	ViewPagerCompat contentPager;
	/**
	 * Joined to getClass(), it forms the PushService key that startGetOrders adds and onPause
	 * removes; both sides must build the same string.
	 */
	final String INDEX_ORDER_GET_TASK_IDENTIFER = "index_order_gettor_name";
	public static final String ORDER_RECEIVER_CALL_BACK_TOKEN_KEY = "callbackToken", SEND_CAR_FLAG_KEY = "is_send_car";
	/**
	 * Each request identifier is prefixed with getClass() when sent and compared with the same
	 * concatenation in onHttpRequestSuccess, so the prefix must match on both sides.
	 * GET_ORDER_ACTION is the broadcast action that the order poll sends and that onResume filters
	 * for.
	 */
	final String USER_INFO_REQUEST_IDENTIFER = "index_user_info_request", USER_BASEINFO_REQUEST_IDENTIFER = "index_user_baseinfo_request", USER_BALANCE_REUQEST_IDENTIFER = "index_user_balance_request", USER_HARRY_ORDER_REQUEST_IDENTIFER = "index_user_harry_order_request",
			GET_ORDER_ACTION = "get_order_action", MAP_IDENTIFER = "order_map_view", NEW_MESSAGE_QUETRY_TASK_IDENTIFER = "quetry_new_messages", NEW_MESSAGE_REQUEST_IDENTIFER = "new_message_quest", LOCATION_TASK_NAME = "location_task";
	final int FIRST_CONTENT = 0, SECONT_CONTENT = 1, menuWidthDpValue = 220;
	int[] contents = new int[] { R.layout.activity_index_first_pager_up, R.layout.activity_index_second_pager };
	View menuScrollUpBtn, menuScrollDownBtn;
	/**
	 * Shared map that refreshUserInfoDataRequest, the grab click and the message poll each clear
	 * and refill before handing it to a request.
	 */
	HashMap<String, String> requestParams = new HashMap<>();
	/**
	 * Order shown in the bottom panel. It is set by initIndexOrderInfoLayout and cleared when the
	 * receiver sees no orders or after a grab succeeds. It must be non-null for the grab click to
	 * send anything.
	 */
	IdexOrderResponse.IndexOrderInfo currentShowOrder;
	/**
	 * Kept so the grab-success branch can hand the same id to the order details screen.
	 */
	String harryOrderId;
	IndexUserInfo.IndexDriverInfo currentUserInfo;

	View mapView = null, orderInfoView;
	@BindView(R.id.harry_order_btn)
	View harrayBtn;
	/**
	 * Mode flag, loaded by initBtns from cacheData (default true) and flipped by the two bottom
	 * buttons. When false, the receiver empties the order list and grabbing is blocked.
	 */
	Boolean isSendCar = true;
	/**
	 * Replaced with the full order list each time the receiver gets a non-empty one.
	 */
	List<IdexOrderResponse.IndexOrderInfo> orderList2MapView = new ArrayList<>();
	// 新消息通知View
	View newMsgFlagView = null;
	SoundPool soundPool;
	Vibrator vibrator;
	/**
	 * Holds the SoundPool id returned by load in initSoundAbout; it is -1 only before that runs.
	 */
	int tipSoundID = -1;
	/**
	 * hasTiped limits the new-order alert to once per non-empty stretch or per growth of the list.
	 * newMsgTiped is never reset here, so the new-message alert fires at most once per activity
	 * instance.
	 */
	boolean hasTiped = false, newMsgTiped = false;
	private ACache mCache;
	private BDLocationService locationService;

	/*********** 左边sidemenu ************/
	@BindView(R.id.rootLayout)
	LinearLayout rootLayout;
	@BindView(R.id.userInfoMenu)
	RelativeLayout userInfoMenu;
	@BindView(R.id.myMessageMenu)
	LinearLayout myMessageMenu;
	@BindView(R.id.moneyBagMenu)
	LinearLayout moneyBagMenu;
	@BindView(R.id.activityMenu)
	LinearLayout activityMenu;
	@BindView(R.id.setupMenu)
	LinearLayout setupMenu;
	@BindView(R.id.menuLayout)
	LinearLayout menuLayout;
	@BindView(R.id.drawer_layout)
	DrawerLayout drawerLayout;
	@BindView(R.id.my_photo)
	CircleImageView myPhoto;
	@BindView(R.id.realNameTV)
	TextView realNameTV;
	@BindView(R.id.phoneNumTV)
	TextView phoneNumTV;
	/**
	 * Largest order count seen so far. It only grows, so the receiver re-arms the alert only when
	 * a poll returns more orders than ever before.
	 */
	private int beforcount;
	ImageView navLeftMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((YFApplication) getApplication()).setIndex(this);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// setContentView must come before ButterKnife.bind. bind must come before the listener
		// calls below that use the bound menu fields, or those fields are still null.
		setContentView(R.layout.activity_index);
		ButterKnife.bind(this);
		myApplication = (YFApplication) getApplication();
		startService(new Intent(this, JPushService.class));
		mCache = ACache.get(this);
		// Loads the alert sound now, so it is ready by the time the first order or message
		// arrives.
		initSoundAbout();
		navLeftMenu = (ImageView) findViewById(R.id.index_user_menu_btn);

		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The reply is handled under USER_INFO_REQUEST_IDENTIFER in onHttpRequestSuccess, which
		// fills the top panel and the drawer header.
		refreshUserInfoDataRequest();
		findViewById(R.id.harry_order_btn).setOnClickListener(this);
		findViewById(R.id.line_match_btn).setOnClickListener(this);
		findViewById(R.id.send_car_btn).setOnClickListener(this);
		// 个人信息
		findViewById(R.id.user_photo).setOnClickListener(this);
		// Reads the stored mode into isSendCar and styles the two mode buttons. It must run before
		// onResume registers the receiver, which branches on that flag.
		initBtns();
		navLeftMenu.setOnClickListener(this);
		findViewById(R.id.index_user_msg_btn).setOnClickListener(this);// 消息
		userInfoMenu.setOnClickListener(this);// 基本信息
		myMessageMenu.setOnClickListener(this);// 我的消息
		moneyBagMenu.setOnClickListener(this);
		setupMenu.setOnClickListener(this);
		activityMenu.setOnClickListener(this);
		// Runs on each GET_ORDER_ACTION broadcast while registered, from onResume to onPause. It
		// takes its data from onceCache, not from the intent, which carries no extras.
		orderReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					String orderInfos = AllConsts.cache.onceCache.getBaseDataTypeValue("order_in_cache_key", String.class, "");
					List<IdexOrderResponse.IndexOrderInfo> indexOrderInfos = new Gson().fromJson(orderInfos, new TypeToken<List<IdexOrderResponse.IndexOrderInfo>>() {
					}.getType());
					// Looked up lazily on the first broadcast; the branches below and
					// initIndexOrderInfoLayout both need it.
					if (orderInfoView == null) {
						orderInfoView = findViewById(R.id.index_bottom_order_info_layout);
					}
					// Outside send-car mode any cached orders are discarded, so the empty branch
					// below runs and the grab button stays disabled.
					if (!isSendCar) {
						if (indexOrderInfos == null) {
							indexOrderInfos = new ArrayList<>();
						}
						indexOrderInfos.clear();
					}
					// No orders, or nothing parseable in the cache: drop the shown order, disable
					// the grab button and reset hasTiped so the next non-empty list alerts again.
					if (indexOrderInfos == null || indexOrderInfos.isEmpty()) {
						currentShowOrder = null;
						if (isSendCar) {
							orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.VISIBLE);
						}
						harrayBtn.setBackgroundResource(R.drawable.xxkp_icon_robcar);
						harrayBtn.setEnabled(false);
						hasTiped = false;
					} else {// 有数据
						// Example: beforcount 2 and a list of 3 re-arm the alert and set
						// beforcount to 3, while a later list of 3 stays silent. After an empty
						// list resets hasTiped, even a list of 1 alerts once.
						if ( indexOrderInfos.size()>beforcount ) {
							hasTiped = false;
							beforcount = indexOrderInfos.size();
						}
						if (!hasTiped) {
							tipAction();
							hasTiped = true;
						}

						// Only the first order is displayed. initIndexOrderInfoLayout ignores the
						// call while an earlier countdown is still running.
						IdexOrderResponse.IndexOrderInfo indexOrderInfo = indexOrderInfos.get(0);
						YFApplication.YFLog.d("xjj", "--------------new order------------- action show");
						initIndexOrderInfoLayout(indexOrderInfo);
						if (isSendCar) {
							orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.GONE);
						}
						orderList2MapView.clear();
						orderList2MapView.addAll(indexOrderInfos);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The version check runs only when a network type is reported. Any exception it throws is
		// discarded, so start-up continues.
		if (NetWorkUtil.getAPNType(this) != -1) {
			try {
				check_version();
			} catch (Exception e) {

			}
		}
		// 打开GPS
		openGPS(this);
		// 获取用户信息
		HashMap<String, String> userInfoParams = new HashMap<>();
		userInfoParams.clear();
		userInfoParams.put("token", AllConsts.userInfo.token);
		httpRequest(RequestUrl.getRequestPath("/Base/getMyInfo"), REQUEST_TYPE.GET, userInfoParams, getClass() + USER_BASEINFO_REQUEST_IDENTIFER);
		// 获取活动广告
		getAds();
	}

	/**
	 * 获取广告
	 */
	private void getAds() {
		HashMap<String, String> para = new HashMap<>();
		para.put("token", CodeUtils.encodeToString(AllConsts.userInfo.token));
		para.put("type", CodeUtils.encodeToString("2"));
		formatParas(para);
		RequestParams carouselParams = new RequestParams(para);
		client.post(RequestUrl.getRequestPath("/Index/carousel"), carouselParams, getCarouselImgResponseHandler);
	}

	/**
	 * Used by getAds only; check_version and initYaoQingMa each create their own client.
	 */
	AsyncHttpClient client = new AsyncHttpClient();
	List<IndexAdItemModel> adDatas = new ArrayList<>();
	/**
	 * Filled from the 'code' field of the /Base/getRecommendCode reply and null until then. The
	 * share callback falls back to a fixed code when it is empty.
	 */
	private String yaoqingma;
	AsyncHttpResponseHandler yaoqingHander = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is Base64 text wrapping JSON. On a JSON error the exception is printed and
			// the previous value is kept.
			String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(content);
				System.out.println("-----------yaoqing json : " + jsonObject);
				yaoqingma = jsonObject.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
			e.printStackTrace();
		}
	};

	public void initYaoQingMa() {
		AsyncHttpClient client = new AsyncHttpClient();
		HashMap<String, String> para = new HashMap<>();
		para.put("token", CodeUtils.encodeToString(AllConsts.userInfo.token));
		formatParas(para);
		client.post(RequestUrl.getRequestPath("/Base/getRecommendCode"), new RequestParams(para), yaoqingHander);
	}

	/**
	 * True while no countdown is running. initIndexOrderInfoLayout sets it false, and either the
	 * countdown's onFinish or the finally block (when no timer started) sets it back.
	 */
	boolean orderTimerFinish = true;
	AsyncHttpResponseHandler getCarouselImgResponseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(new String(Base64.decode(responseBody, Base64.NO_WRAP)));
				YFApplication.YFLog.e("xjj", "get CarouselImgResponseHandler errcode : " + jsonObject.getString("errcode"));
				YFApplication.YFLog.e("MGC", jsonObject.toString());
				// Only errcode 00001 rebuilds the ad list. Any other reply, and any call to
				// onFailure, changes nothing on screen.
				if (jsonObject.getString("errcode").equals("00001")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// Cleared first, so repeated taps on the activity menu do not pile up
					// duplicates.
					adDatas.clear();
					// getString throws if a key is missing in an item. That aborts the loop and
					// skips initAds, leaving adDatas partly filled.
					for (int i = 0; i < jsonArray.length(); i++) {
						String imgUrl = jsonArray.getJSONObject(i).getString("picture");
						String imgId = jsonArray.getJSONObject(i).getString("id");
						String link = jsonArray.getJSONObject(i).getString("link");
						String small_picture = jsonArray.getJSONObject(i).getString("small_picture");
						// coupon is true only for the string 1.
						boolean coupon = jsonArray.getJSONObject(i).getString("coupon").equals("1");
						IndexAdItemModel tempModel = new IndexAdItemModel(imgUrl, imgId, link, coupon, small_picture);
						adDatas.add(tempModel);
					}
					initAds(adDatas);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}
	};
	Handler handler = new Handler();

	/**
	 * Attaches handlers to the popup-menu items found under parent, and each one first dismisses
	 * userMenu when it exists. A null parent leaves everything unwired.
	 */
	private void iniEvent(View parent) {
		if (parent != null) {
			parent.findViewById(R.id.xxkp_fp_menu_asks).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
					startActivity(new Intent(IndexActivity.this, ServiceActivity.class));
				}
			});
			parent.findViewById(R.id.xxkp_fp_menu_driverck).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
					Intent jumpIntent = new Intent(IndexActivity.this, NOJSWebActivity.class);
					jumpIntent.putExtra("web_window_title", getString(R.string.driver_rules_window_title));
					// Passes the rules title and action 1 as extras to NOJSWebActivity.
					jumpIntent.putExtra("web_action", 1);
					startActivity(jumpIntent);
				}
			});

			// This item only closes the menu.
			parent.findViewById(R.id.xxkp_fp_menu_empasks).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
				}
			});
			parent.findViewById(R.id.xxkp_fp_menu_myfriend).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
					System.out.println("====================================邀请码为:" + yaoqingma);
					// Falls back to a fixed code when yaoqingma is null or empty, so the share
					// text always carries a code.
					String yaocode = TextUtils.isEmpty(yaoqingma) ? "Vk2yxe" : yaoqingma;
					ShareBean bean = new ShareBean();
					bean.title = "《速达司机端》";
					bean.text = "闲置车?想拉货赚钱?推荐您使用速达司机端APP！";
					bean.imgUrl = "http://app.driver-share.example/Application/www/View/Public/images/logo.png";
					bean.venueDesription = "速达司机端";
					bean.site = "速达司机端";
					bean.url = "www.driver-share.example";
					bean.siteUrl = "www.driver-share.example";
					bean.titleUrl = "www.driver-share.example";
					bean.comment = "好软件分享给你们~";
					// Invoked per target platform at share time. Each branch appends its own from=
					// tag to the URL and puts the code into the text or the title; the final URL
					// is then set as url, title URL and site URL alike.
					bean.callback = new ShareContentCustomizeCallback() {
						public void onShare(Platform platform, ShareParams paramsToShare) {
							String url = "http://www.driver-share.example?user_id=" + yaocode;
							if (platform.getName().equals(QZone.NAME)) {
								url += "&from=qqzone";
								paramsToShare.setText("邀请码：" + yaocode + " " + paramsToShare.getText());

							} else if (platform.getName().equals(SinaWeibo.NAME)) {
								url += "&from=weibo";
								// The text first gets the URL appended and then the code prefixed;
								// the image path is cleared for this platform.
								paramsToShare.setText(paramsToShare.getText() + "网址->" + url);
								paramsToShare.setText("邀请码：" + yaocode + " " + paramsToShare.getText());
								paramsToShare.setImagePath(null);
							} else if (platform.getName().equals(Wechat.NAME)) {
								url += "&from=weixin";
								paramsToShare.setTitle("速达邀请码：" + yaocode);
							} else if (platform.getName().equals(WechatMoments.NAME)) {
								url += "&from=weipengyou";
								paramsToShare.setTitle("速达邀请码：" + yaocode);
							} else if (platform.getName().equals(QQ.NAME)) {
								url += "&from=qq";
								paramsToShare.setTitle("速达邀请码：" + yaocode);
							}
							paramsToShare.setUrl(url);
							paramsToShare.setTitleUrl(url);
							paramsToShare.setSiteUrl(url);
						}
					};
					MainActivity.showShare(IndexActivity.this, null, false, bean);
				}
			});
			parent.findViewById(R.id.xxkp_fp_menu_myhome).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
					Intent jumpIntent = new Intent(IndexActivity.this, UserBaseInfoActivity.class);
					// The result returns to onActivityResult under MODIFY_USER_INFOS_REUQEST_CODE,
					// which refreshes the profile on RESULT_OK.
					startActivityForResult(jumpIntent, MODIFY_USER_INFOS_REUQEST_CODE);
				}
			});
			parent.findViewById(R.id.xxkp_fp_menu_mymoney).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
					startActivity(new Intent(IndexActivity.this, MoneyBagActivity.class));
				}
			});
			parent.findViewById(R.id.xxkp_fp_menu_myorder).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
					startActivity(new Intent(IndexActivity.this, MyOrdersActivity.class));
				}
			});

			parent.findViewById(R.id.xxkp_fp_menu_sendmenuck).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
					startActivity(new Intent(IndexActivity.this, ChargeRulesActivity.class));
				}
			});
			parent.findViewById(R.id.xxkp_fp_menu_setting).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
					startActivity(new Intent(IndexActivity.this, UserSettingActivity.class));
				}
			});
			parent.findViewById(R.id.xxkp_fp_menu_userasks).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (userMenu != null) {
						userMenu.dismiss();
					}
					startActivity(new Intent(IndexActivity.this, UserMindsActivity.class));
				}
			});
		}
	}

	/**
	 * Installed version plus, when the server reports a newer one, its name, notes, download URL
	 * and date. The whole object is passed to Av_UpdateApp.
	 */
	private AppVersionInfo mApp_version;

	/**
	 * Fetches /Base/androidUpdate and records the outcome in UserSettingActivity.mCan_update. The
	 * value is 1 when an update exists, 0 when current, and -2 when the reply is an error or lacks
	 * a code. A newer version also opens an update dialog.
	 */
	public void check_version() {
		mApp_version = new AppVersionInfo();
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler handler = null;
		try {

			PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			mApp_version.vname_o = pinfo.versionName;
			mApp_version.vcode_o = pinfo.versionCode;
			// Built inside the try: if getPackageInfo throws, handler stays null and the guarded
			// get below sends nothing.
			handler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content = new String(Base64.decode(responseBody, Base64.NO_WRAP));
					try {
						JSONObject versionJson = new JSONObject(content);

						if (!"00001".equals(versionJson.getString("errcode"))) {
							UserSettingActivity.mCan_update = -2;
							return;
						}

						YFApplication.YFLog.i("xjj", "app -> get app version info json : " + versionJson);

						String code_str = versionJson.getString("verCode");

						if (TextUtils.isEmpty(code_str)) {
							Toast.makeText(IndexActivity.this, "抱歉,未成功获取网络版本", Toast.LENGTH_SHORT).show();
							UserSettingActivity.mCan_update = -2;
							return;
						}
						// Example: installed versionCode 12 with verCode "13" gives 12 < 13, so
						// the update dialog opens; verCode "12" sets 0 instead. A non-numeric code
						// jumps to the catch and its toast.
						int v_code_n = Integer.parseInt(code_str);
						if (mApp_version.vcode_o < v_code_n) {

							UserSettingActivity.mCan_update = 1;
							mApp_version.vcode_n = v_code_n;
							mApp_version.vname_n = versionJson.getString("verName");
							mApp_version.vinfo_n = versionJson.getString("vernotes");
							// Backslashes are stripped from the download URL, and literal
							// backslash-n pairs in the notes become real line breaks.
							mApp_version.down_url = versionJson.getString("apkurl").replace("\\", "");
							mApp_version.vdate_n = versionJson.getString("verdate");
							// The current time in milliseconds gives each download a distinct file
							// name.
							mApp_version.apk_name = System.currentTimeMillis() + ".apk";
							mApp_version.vinfo_n = mApp_version.vinfo_n.replace("\\n", "\n");
							MessageTools.showDialog(IndexActivity.this, "版本更新", "\n" + mApp_version.vinfo_n + "\n", false, "更新", new Dialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent it = new Intent(IndexActivity.this, Av_UpdateApp.class);
									it.putExtra("appinfo", mApp_version);
									startActivity(it);
									dialog.dismiss();
								}
							});
						} else {
							UserSettingActivity.mCan_update = 0;
						}
					} catch (Exception e) {
						Toast.makeText(IndexActivity.this, "抱歉,获取网络版本信息异常", Toast.LENGTH_SHORT).show();
						YFApplication.YFLog.i("xjj", "app -> get app version info do exception -> ");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
					Toast.makeText(IndexActivity.this, "抱歉,获取网络版本信息发生网络异常", Toast.LENGTH_SHORT).show();
					YFApplication.YFLog.i("xjj", "app -> get app version info net exception -> ");
					throwable.printStackTrace();
				}

			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = RequestUrl.getRequestPath("/Base/androidUpdate");
		YFApplication.YFLog.i("xjj", "app -> get app version info net url -> " + url);
		HashMap<String, String> para = new HashMap<>();
		para.put("token", CodeUtils.encodeToString(AllConsts.userInfo.token));
		para.put("type", CodeUtils.encodeToString("2"));
		formatParas(para);
		if (handler != null) {
			client.get(url, new RequestParams(para), handler);
		}
	}

	/**
	 * 初始化声音提示
	 */
	private void initSoundAbout() {
		// Volume keys on this screen now adjust the music stream, the stream the alert plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer halving of the maximum, so a maximum of 15 gives 7. This overwrites whatever
		// level the user had set.
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC, volumeMax / 2, AudioManager.FLAG_PLAY_SOUND);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		// load returns an id at once but decodes asynchronously, so a play call before decoding
		// finishes may be silent.
		tipSoundID = soundPool.load(this, R.raw.ring_4_new_orders, 1);
	}

	private void initBtns() {
		try {
			AllConsts.cache.cacheData.getBaseDataTypeValue("order_type", Integer.class, Integer.valueOf("3")).intValue();
			// Defaults to true when nothing is stored. onClick stores the flag as the string
			// "true" or "false".
			isSendCar = AllConsts.cache.cacheData.getBaseDataTypeValue(SEND_CAR_FLAG_KEY, Boolean.class, true);

			TextView line_match_btn = (TextView) findViewById(R.id.line_match_btn);
			TextView send_car_btn = (TextView) findViewById(R.id.send_car_btn);

			// Send-car mode highlights send_car_btn in the accent color, hides the cancel-car area
			// and shows the no-order hint. The other mode reverses all of that.
			if (isSendCar) {
				String color = "#999999";
				String checkColor = "#fe7213";
				int icon_outcar = R.drawable.xxkp_icon_outcar;
				int icon_norest = R.drawable.xxkp_icon_norest;
				line_match_btn.setTextColor(Color.parseColor(color));
				Drawable top_d = getResources().getDrawable(icon_norest);
				// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
				// its minimum size first; without them the icon would not appear.
				top_d.setBounds(0, 0, top_d.getMinimumWidth(), top_d.getMinimumHeight());
				line_match_btn.setCompoundDrawables(null, top_d, null, null);

				send_car_btn.setTextColor(Color.parseColor(checkColor));
				Drawable top_s = getResources().getDrawable(icon_outcar);
				top_s.setBounds(0, 0, top_s.getMinimumWidth(), top_s.getMinimumHeight());
				send_car_btn.setCompoundDrawables(null, top_s, null, null);
				findViewById(R.id.xxkp_fp_bottom_canclecar).setVisibility(View.GONE);
				findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.VISIBLE);
			} else {

				String color = "#999999";
				String checkColor = "#fe7213";
				int icon_outcar = R.drawable.xxkp_icon_nooutcar;
				int icon_norest = R.drawable.xxkp_icon_rest;
				line_match_btn.setTextColor(Color.parseColor(checkColor));
				Drawable top_d = getResources().getDrawable(icon_norest);
				top_d.setBounds(0, 0, top_d.getMinimumWidth(), top_d.getMinimumHeight());
				line_match_btn.setCompoundDrawables(null, top_d, null, null);

				send_car_btn.setTextColor(Color.parseColor(color));
				Drawable top_s = getResources().getDrawable(icon_outcar);
				top_s.setBounds(0, 0, top_s.getMinimumWidth(), top_s.getMinimumHeight());
				send_car_btn.setCompoundDrawables(null, top_s, null, null);
				findViewById(R.id.xxkp_fp_bottom_canclecar).setVisibility(View.VISIBLE);
				findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.GONE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示当前的第一笔订单信息
	private void initIndexOrderInfoLayout(final IdexOrderResponse.IndexOrderInfo indexOrderInfo) throws IOException {
		if (orderTimerFinish) {
			orderTimerFinish = false;
		} else {
			return;
		}
		currentShowOrder = indexOrderInfo;
		boolean timing = false;
		try {
			// 刷新底部订单详情显示区域
			final IndexOrderInfoHolder_S holder = createViewHolder(IndexOrderInfoHolder_S.class, orderInfoView);
			int type = AllConsts.cache.cacheData.getBaseDataTypeValue("order_type", Integer.class, Integer.valueOf("3")).intValue();
			String typeString = getString(R.string.yf_driver_index_line_match_btn_title);
			// Cached type 2 selects the fixed-route title. Every other value, including the
			// default 3, shows the line-match title.
			if (type == 2) { // type=3 线上匹配
				typeString = getString(R.string.yf_driver_index_often_match_btn_title);// type=2 常出现路线（固定线匹配）
			}
			holder.index_bottom_order_info_order_type_txt.setText("订单匹配类型：" + typeString);

			// Disabled here and re-enabled only by the countdown's onFinish, so the grab click
			// cannot fire during the countdown.
			harrayBtn.setEnabled(false);
			holder.index_bootom_order_info_timer_second_txt.setVisibility(View.VISIBLE);
			// 订单抢单时间倒计时标示
			new CountDownTimer(3 * 1000, 1000) {
				public void onTick(long millisUntilFinished) {

					String temp = "" + (millisUntilFinished / 1000) / 60;
					String timeMunite = orderInfoView.getContext().getString(R.string.index_order_info_timer_minute_txt, temp);
					holder.index_bootom_order_info_timer_munite_txt.setText(timeMunite);
					temp = "" + (millisUntilFinished / 1000) % 60;
					String timeSecond = orderInfoView.getContext().getString(R.string.index_order_info_timer_second_txt, temp);
					holder.index_bootom_order_info_timer_second_txt.setText(timeSecond);
				}

				public void onFinish() {
					holder.index_bootom_order_info_timer_munite_txt.setText("可抢单");
					holder.index_bootom_order_info_timer_second_txt.setText(orderInfoView.getContext().getString(R.string.index_order_info_timer_second_txt, "0"));
					holder.index_bootom_order_info_timer_second_txt.setVisibility(View.INVISIBLE);
					orderTimerFinish = true;
					harrayBtn.setBackgroundResource(R.drawable.xxkp_icon_robcar_normal);
					harrayBtn.setEnabled(true);
				}
			}.start();
			// Marks that the timer started, so finally leaves the gate closed for onFinish to
			// reopen. An exception before this point reopens the gate in finally.
			timing = true;

			// currentShowOrder was just set to the argument, so the else branch runs only when the
			// argument is null.
			if (currentShowOrder != null) {
				orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.GONE);
				String addressinfo = "起点：" + indexOrderInfo.origin;
				if (indexOrderInfo.order_way != null && !indexOrderInfo.order_way.isEmpty()) {
					// Waypoints are numbered from 1; two of them give lines (1) and (2) between
					// origin and end.
					for (int i = 0; i < indexOrderInfo.order_way.size(); i++) {
						addressinfo += "\n途经点(" + (i + 1) + ")：" + indexOrderInfo.order_way.get(i).way;
					}
				}
				addressinfo += "\n终点：" + indexOrderInfo.end;
				holder.index_order_info_address_txt.setText(addressinfo);

				holder.index_order_info_use_time_txt.setText("用车时间：" + indexOrderInfo.use_car_time);

				String lc_str = "预估里程：<font color=\"#F22E37\" >" + indexOrderInfo.path_far + "km</font>";
				holder.index_order_info_way_long_txt.setText(Html.fromHtml(lc_str));
				String money_str = "预估运费：<font color=\"#F22E37\" >" + indexOrderInfo.carry_money + "元</font>";
				holder.index_order_info_price_txt.setText(Html.fromHtml(money_str));

				CharSequence sequence;

				// needback "2" adds the red return-trip note after any client command. Otherwise
				// the command is shown plainly, and an empty result shows the placeholder. A null
				// needback or pay_pattern throws into the catch below, leaving the remaining
				// fields unchanged.
				if (indexOrderInfo.needback.equals("2")) { // 返空车
					if (TextUtils.isEmpty(indexOrderInfo.client_command)) {
						sequence = (Html.fromHtml("<font color='red'>" + getString(R.string.order_back_carry_ask) + "</font>"));
					} else {
						sequence = (Html.fromHtml(indexOrderInfo.client_command + "," + "<font color='red'>"
								+ getString(R.string.order_back_carry_ask) + "</font>"));
					}
				} else {
					sequence = new SpannableString(TextUtils.isEmpty(indexOrderInfo.client_command) ? "" : indexOrderInfo.client_command);
				}
				holder.index_order_info_client_comm_txt.setText(TextUtils.concat("客户要求：", TextUtils.isEmpty(sequence) ? "无" : sequence));

				String pay_type = null;

				// pay_pattern "1" selects the online label, and "2" picks one of two offline
				// labels by pay_behalf "1" or "2". Any other combination leaves pay_type null,
				// which the concatenation below prints as "null".
				if (indexOrderInfo.pay_pattern.equals("1")) {
					pay_type = "在线支付";
				} else if (indexOrderInfo.pay_pattern.equals("2")) {
					if (indexOrderInfo.pay_behalf.equals("1")) {
						pay_type = "发货方线下支付";
					} else if (indexOrderInfo.pay_behalf.equals("2")) {
						pay_type = "收货方线下支付";
					}
				}
				String pay_str = "支付方式：<font color=\"#F22E37\" >" + pay_type + "</font>";
				holder.index_order_pay_type_txt.setText(Html.fromHtml(pay_str));

			} else {
				orderInfoView.findViewById(R.id.xxkp_fp_bottom_noorder).setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reopens the gate if the timer never started, so one failed call cannot block every
			// later order.
			if (!timing) {
				orderTimerFinish = true;
			}
		}
	}

	/***
	 * 显示活动弹窗
	 */
	private void initAds(List<IndexAdItemModel> adatas) {
		if (adatas.size() > 0) {
			if (showActivityPopupWindow == null) {
				showActivityPopupWindow = new ShowActivityPopupWindow(this, adatas);
			}
			showActivityPopupWindow.showAtLocation((View) findViewById(R.id.drawer_layout), Gravity.CENTER, 0, 0);
			showActivityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		} else {
			Toast.makeText(this, "暂无活动!", Toast.LENGTH_SHORT).show();
		}
	}

	ShowActivityPopupWindow showActivityPopupWindow;

	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause. The two calls must
	 * stay paired, since unregistering a receiver that is not registered throws.
	 */
	BroadcastReceiver orderReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		ISACTIVI = true;
		IntentFilter filter = new IntentFilter(GET_ORDER_ACTION);
		registerReceiver(orderReceiver, filter);
		// Both polls share one try, so an exception from startGetOrders also skips
		// startNewMsgMonitor.
		try {
			startGetOrders();
			startNewMsgMonitor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code for UserBaseInfoActivity, checked in onActivityResult.
	 */
	final int MODIFY_USER_INFOS_REUQEST_CODE = 100;

	// 启动后台轮询任务，查询是否有新消息
	private void startNewMsgMonitor() {
		// Keyed like the order poll so that onPause can remove it, and 10 * 1000 is passed where
		// startGetOrders passes its loop time. Each run does nothing in doInBackground and sends
		// the request from onPostExecute.
		PushService.addBackgroudTask(getClass() + NEW_MESSAGE_QUETRY_TASK_IDENTIFER, new TaskRunable<Void>(10 * 1000) {

			@Override
			protected void onPostExecute(Void result) {
				// requestParams is shared, so it is cleared and given just the token before each
				// poll.
				requestParams.clear();
				requestParams.put("token", AllConsts.userInfo.token);
				new HttpRequestTask(IndexActivity.class + NEW_MESSAGE_REQUEST_IDENTIFER) {

					@Override
					protected void onSuccess(ResponsePaser paser) {

						BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
						// Errcode 00003 shows a blocking dialog whose button clears the cached
						// UserInfo, opens the login screen in a new task and kills the process.
						// 00001 alerts once per instance, while 00002 and any other code are only
						// logged.
						if (response.errcode.equals("00003")) {
							MessageTools.showDialogOk(IndexActivity.this, "登录超时，请重新登录", false, new Dialog.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									mCache.remove("UserInfo");
									Intent intent = new Intent(IndexActivity.this, LoginNewActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							});
						} else {
							YFApplication.YFLog.i("xjj", "has new msg?? " + response.errcode + "   msg : " + response.errinfo);
							if (response.errcode.equals("00001")) {
								if (!newMsgTiped) {
									newMsgTiped = true;
									tipAction();
								}
							} else if (response.errcode.equals("00002")) {
							}
						}
					}

					@Override
					protected void onFinish() {
					}

					@Override
					protected void onFaild(Throwable t) {
					}

					// Replaces params with a signed, encrypted form. The millisecond time minus
					// its last three digits is whole seconds, so "12345678" becomes "12345"; its
					// MD5 is the AES key and getSign gives the sign. Each entry becomes
					// key|encodedValue, joined by &, so {token=t} gives "token|" plus the encoded
					// t.
					@Override
					protected void translateParams() {
						String currentTime = "" + System.currentTimeMillis();
						currentTime = currentTime.substring(0, currentTime.length() - 3);
						String private_key = AESUtils.getMD5(currentTime);
						Map<String, String> fparas = new HashMap<>();
						fparas.put("sign", AESUtils.getSign(currentTime));
						StringBuffer sb = new StringBuffer();
						for (String key : params.keySet()) {
							String paramValue = CodeUtils.encodeToString(params.get(key) == null ? "" : params.get(key));
							sb.append(key);
							sb.append("|");
							sb.append(paramValue);
							sb.append("&");
						}
						// Drops the trailing &; the guard keeps an empty map from failing here.
						if (sb.length() > 0) {
							sb.deleteCharAt(sb.length() - 1);
						}
						String data_str = AESUtils.encrypt(sb.toString(), private_key);
						fparas.put("data", data_str);
						// Cleared before putAll, so only sign and data are sent.
						params.clear();
						params.putAll(fparas);
					}

				}.setParams(requestParams).setUrl(RequestUrl.getRequestPath("/Index/getMessage")).setRequestType(REQUEST_TYPE.GET).exec();
			}

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		});
	}

	/**
	 * Vibrates, then plays the alert at full left and right volume with loop 2, which SoundPool
	 * plays three times in all.
	 */
	private void tipAction() {
		vibratorAction();
		soundPool.play(tipSoundID, 1, 1, 0, 2, 1);
	}

	private void vibratorAction() {
		// Fetched once and cached; onPause cancels any vibration still running.
		if (vibrator == null) {
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(500);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Unloads and releases the pool before super.onDestroy, then nulls the field.
		if (soundPool != null) {
			soundPool.unload(tipSoundID);
			soundPool.release();
			soundPool = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Undoes onResume: stops vibration, removes both polling tasks with the keys they were
		// added under, and unregisters the receiver.
		super.onPause();
		if (vibrator != null) {
			vibrator.cancel();
		}
		PushService.removeBackgroudTask(getClass() + NEW_MESSAGE_QUETRY_TASK_IDENTIFER);
		PushService.removeBackgroudTask(getClass() + INDEX_ORDER_GET_TASK_IDENTIFER);
		unregisterReceiver(orderReceiver);
	}

	@Override
	public void onBackPressed() {
		// Confirms before leaving. The positive button clears ISACTIVI and brings up the home
		// screen through an ACTION_MAIN intent, without finishing this activity.
		new AlertDialog.Builder(this).setMessage("温馨提示").setMessage("是否退出应用").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ISACTIVI = false;
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
		}).show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.index_user_menu_btn:// 左侧menu
			if (drawerLayout != null) {
				drawerLayout.openDrawer(menuLayout);
			}
			break;
		case R.id.index_user_msg_btn: // 消息
			startActivity(new Intent(this, MyOrdersNewActivity.class));
			break;
		case R.id.user_photo: // 个人信息
			startActivityForResult(new Intent(this, UserBaseInfoActivity.class), MODIFY_USER_INFOS_REUQEST_CODE);
			break;
		case R.id.userInfoMenu: // 基本资料
			Intent userntent = new Intent(this, RealCheckInfoNewActivity.class);
			startActivity(userntent);
			drawerLayout.closeDrawers();
			break;
		case R.id.myMessageMenu: // 我的消息
			startActivity(new Intent(this, SystemMessageActivity.class));
			drawerLayout.closeDrawers();
			break;
		case R.id.moneyBagMenu: // 钱包
			startActivity(new Intent(this, MoneyBagNewActivity.class));
			drawerLayout.closeDrawers();
			break;
		case R.id.activityMenu: // 活动
			getAds();
			drawerLayout.closeDrawers();
			break;
		case R.id.setupMenu: // 设置
			startActivity(new Intent(this, UserSettingNewActivity.class));
			drawerLayout.closeDrawers();
			break;
		case R.id.line_match_btn: // 固定线匹配
			// Switching modes acts only on a change: the flag is saved as a string and initBtns
			// restyles the buttons from the stored value.
			if (isSendCar) {
				isSendCar = false;
				try {
					AllConsts.cache.cacheData.putStringValue(SEND_CAR_FLAG_KEY, isSendCar.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
				initBtns();
			}
			break;
		case R.id.send_car_btn:
			if (!isSendCar) {
				isSendCar = true;
				try {
					AllConsts.cache.cacheData.putStringValue(SEND_CAR_FLAG_KEY, isSendCar.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
				initBtns();
			}
			break;
		case R.id.harry_order_btn:
			// Sends only when an order is shown and send-car mode is on. The reply is dispatched
			// under USER_HARRY_ORDER_REQUEST_IDENTIFER.
			if (currentShowOrder != null && isSendCar) {
				harryOrderId = currentShowOrder.orderId;
				requestParams.clear();
				requestParams.put("orderId", harryOrderId);
				requestParams.put("token", AllConsts.userInfo.token);
				httpRequest(RequestUrl.getRequestPath("/Index/orderRob"), REQUEST_TYPE.GET, requestParams, getClass() + USER_HARRY_ORDER_REQUEST_IDENTIFER);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {

		if (requestIdentifier.equals(getClass() + USER_INFO_REQUEST_IDENTIFER)) {// 用户信息
			IndexUserInfo tempInfo = paser.paser(IndexUserInfo.class);
			// 00003 offers re-login, and that dialog's button ends the process; 00002 shows the
			// server message. Any other code fills the profile panel when a driver object is
			// present.
			if (tempInfo.errcode.equals("00003")) {
				MessageTools.showDialogOk(this, "登录超时，请重新登录", false, new Dialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCache.remove("UserInfo");
						Intent intent = new Intent(IndexActivity.this, LoginNewActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			} else if (tempInfo.errcode.equals("00002")) {// 请求错误
				MessageTools.showDialogOk(this, tempInfo.errinfo);
			} else {
				currentUserInfo = tempInfo.driver;
				// 个人信息界面
				if (currentUserInfo != null) {
					TextView nameTxt = (TextView) findViewById(R.id.index_user_info_name);
					nameTxt.setText(currentUserInfo.realname);
					Window window = getWindow();
					Class<IndexTopViewLayoutHolder> holderClass = IndexTopViewLayoutHolder.class;
					View contentView = window.getDecorView();
					try {
						IndexTopViewLayoutHolder holder = createViewHolder(holderClass, contentView);
						// lever is parsed as a float and truncated, so "4.8" shows 4 stars. Only
						// the two reflection exceptions from createViewHolder are caught here, so
						// a non-numeric lever, count_number or isVer escapes this method.
						holder.stars_white.setStars((int) Float.parseFloat(currentUserInfo.lever));
						holder.index_top_layout_success_txt.setText(Integer.parseInt(currentUserInfo.count_number) +"\n成交数");
						holder.index_top_layout_success_precent_txt.setText(currentUserInfo.driverPro + "\n成交率");
						// 用户认证状态标识
						int userVerStatus = Integer.valueOf(currentUserInfo.isVer);
						TextView textView = (TextView) findViewById(R.id.xxkp_ftop_uck_ok);
						// isVer 1 shows the verified label in dark text; any other value hides it.
						if (userVerStatus == 1) { // 已认证
							textView.setVisibility(View.VISIBLE);
							textView.setTextColor(Color.parseColor("#1a1a1a"));
						} else { // 未认证
							textView.setVisibility(View.INVISIBLE);
							textView.setTextColor(Color.parseColor("#999999"));
						}

					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					refreshUserPhoto();
				}
			}

		} else if (requestIdentifier.equals(getClass() + USER_BASEINFO_REQUEST_IDENTIFER)) {
			UserInfosModel userInfoModel = paser.paser(UserInfosModel.class);
			// Only 00001 stores the detail in the application; 00002 and other codes are dropped.
			if (!userInfoModel.errcode.equals("00002")) {
				if (userInfoModel.errcode.equals("00001")) {
					myApplication.setUserDetail(userInfoModel.data);
				}
			}
		} else if (requestIdentifier.equals(getClass() + USER_HARRY_ORDER_REQUEST_IDENTIFER)) {// 抢单结果
			HarryOrderResultResponse response = paser.paser(HarryOrderResultResponse.class);
			// Any code other than 00002 counts as success. The order id and data type are passed
			// to putValue2Stack for OrderDetailsNewActivity, and currentShowOrder is cleared so a
			// second tap sends nothing.
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(this, response.errinfo);
			} else {
				YFApplication app = (YFApplication) getApplication();
				app.putValue2Stack("order_details_num", harryOrderId);
				app.putValue2Stack("order_details_type", MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS);
				startActivity(new Intent(this, OrderDetailsNewActivity.class));
				currentShowOrder = null;
			}
		}
	}

	/**
	 * Needs currentUserInfo to be set. Saves the photo URL, loads it into both the top and drawer
	 * avatars, writes the name, and reads the phone number from the cached login record.
	 */
	private void refreshUserPhoto() {// 保存头像地址
		// String concatenation stores "null" when vipPhoto is null.
		sharedPreferences.edit().putString("head_photo", "" + currentUserInfo.vipPhoto).apply();
		// 用户头像资源地址
		new HttpCacheBitmap(currentUserInfo.vipPhoto).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
			@Override
			public void onFinishLoad(Bitmap bitmap) {
				CircleImageView vipPhoto = (CircleImageView) findViewById(R.id.user_photo);

				vipPhoto.setImageBitmap(bitmap);
				if (myPhoto != null) {
					myPhoto.setImageBitmap(bitmap);
				}
			}
		}).exec();
		realNameTV.setText("" + currentUserInfo.realname);
		try {
			// The login record is AES-decoded with the key from User.getKey and parsed with Gson;
			// any failure leaves the phone text unchanged.
			String accCache = AllConsts.cache.cacheData.getBaseDataTypeValue("login_acc_and_pwd", String.class, "");
			if (!TextUtils.isEmpty(accCache)) {
				String pwd = User.getKey(this);
				String accJson = AES.decode(pwd, accCache);
				User user = new Gson().fromJson(accJson, User.class);
				phoneNumTV.setText(user.acc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户订单信息
	 */
	private void startGetOrders() throws NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException {
		// Poll interval comes from cacheData, 15000 ms when unset.
		long loopTime = AllConsts.cache.cacheData.getBaseDataTypeValue("order_loop_time", Long.class, 1000L * 15);
		PushService.addBackgroudTask(getClass() + INDEX_ORDER_GET_TASK_IDENTIFER, new TaskRunable<Void>(loopTime) {

			@Override
			protected void onPostExecute(Void result) {
				// getClass() here is the anonymous TaskRunable's class, so this request name
				// differs from the PushService key. The removal below uses
				// IndexActivity.this.getClass() to match that key.
				new HttpRequestTask(getClass() + INDEX_ORDER_GET_TASK_IDENTIFER) {

					@Override
					protected void onFaild(Throwable t) {
					}

					@Override
					protected void onSuccess(ResponsePaser paser) {
						IdexOrderResponse response = paser.paser(IdexOrderResponse.class);
						if (response != null) {
							if (response.errcode.equals("00003")) {

								// While ISACTIVI is set the user is sent to re-login; otherwise
								// the poll removes its own task.
								if (ISACTIVI) {
									MessageTools.showDialogOk(IndexActivity.this, "登录超时，请重新登录", false, new Dialog.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											mCache.remove("UserInfo");
											Intent intent = new Intent(IndexActivity.this, LoginNewActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											android.os.Process.killProcess(android.os.Process.myPid());
										}
									});
								} else {
									PushService.removeBackgroudTask(IndexActivity.this.getClass() + INDEX_ORDER_GET_TASK_IDENTIFER);
								}

							} else if (response.errcode.equals("00002")) {// 请求错误
								if (ISACTIVI) {
									Toast.makeText(IndexActivity.this, "订单定时任务" + response.errinfo, Toast.LENGTH_SHORT).show();
								}
							} else {
								// The list is stored in onceCache and then GET_ORDER_ACTION is
								// broadcast. The receiver takes the orders from the cache, not
								// from the intent.
								String orderInfos = new Gson().toJson(response.orderList);
								try {
									AllConsts.cache.onceCache.putStringValue("order_in_cache_key", orderInfos);
								} catch (IOException e) {
									e.printStackTrace();
								}
								Log.e("MGC", "轮询请求订单START----orderInfos=" + orderInfos);
								Intent intent = new Intent(GET_ORDER_ACTION);
								sendBroadcast(intent);
								try {
									// Gson writes an empty list as []. Otherwise the first order
									// id is remembered in mCache for 3 * 24 * 60 * 60 = 259200
									// seconds, which only decides between the new and old log
									// lines; errors here are ignored.
									if (!"[]".equals(orderInfos)) {
										String orderId = response.orderList.get(0).orderId;

										String cacheOrderId = mCache.getAsString(orderId);
										if (cacheOrderId == null) {
											mCache.put(orderId, orderId, 3 * 24 * 60 * 60);
											Log.e("MGC", "新订单" + orderId);
										} else {
											Log.e("MGC", "旧订单" + cacheOrderId);
										}
									}
								} catch (Exception e) {
								}
							}
						}
					}

					@Override
					protected void onFinish() {

					}

					@Override
					protected void translateParams() {
						String currentTime = "" + System.currentTimeMillis();
						currentTime = currentTime.substring(0, currentTime.length() - 3);
						String private_key = AESUtils.getMD5(currentTime);
						Map<String, String> fparas = new HashMap<>();
						fparas.put("sign", AESUtils.getSign(currentTime));
						StringBuffer sb = new StringBuffer();
						for (String key : params.keySet()) {
							String paramValue = CodeUtils.encodeToString(params.get(key) == null ? "" : params.get(key));
							sb.append(key);
							sb.append("|");
							sb.append(paramValue);
							sb.append("&");
						}
						if (sb.length() > 0) {
							sb.deleteCharAt(sb.length() - 1);
						}
						String data_str = AESUtils.encrypt(sb.toString(), private_key);
						fparas.put("data", data_str);
						params.clear();
						params.putAll(fparas);
					}
				}.setUrl(RequestUrl.getRequestPath("/Index/driverIndex")).setRequestType(REQUEST_TYPE.GET).setParams(createRequestParam()).exec();
			}

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		});
	}

	/**
	 * Returns the token plus the cached order_type (default "3"). If the cache read throws, the
	 * map may lack order_type or be empty.
	 */
	private Map<String, String> createRequestParam() {
		HashMap<String, String> orderRequestParams = new HashMap<>();
		try {
			String orderType = AllConsts.cache.cacheData.getBaseDataTypeValue("order_type", String.class,
					"3");
			YFApplication.YFLog.i("xjj", "type value is : " + orderType);
			orderRequestParams.put("token", AllConsts.userInfo.token);
			orderRequestParams.put("order_type", orderType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderRequestParams;
	}

	/**
	 * Reuses the shared requestParams; the reply fills the top panel and the drawer header.
	 */
	private void refreshUserInfoDataRequest() {
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		httpRequest(RequestUrl.getRequestPath("/Index/driverInfo"), REQUEST_TYPE.GET, requestParams, getClass() + USER_INFO_REQUEST_IDENTIFER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the profile screen triggers a refresh.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MODIFY_USER_INFOS_REUQEST_CODE: {
				refreshUserInfoDataRequest();
				hasSet = false;
				break;
			}
			default:
				break;
			}
		}
	}

	boolean hasSet = false;

	/**
	 * 检查GPS，未开启时提示打开
	 */
	public void openGPS(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gps) {
			return;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage("请打开GPS");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 转到手机设置界面，用户设置GPS
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);

			}
		});
		dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
