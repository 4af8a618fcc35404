/*
 * Polls the server for orders on a timer while the service runs. When the first returned order has
 * not been seen within the cache window, it broadcasts "com.yf.driver.bgorderpush" so
 * BgPushBroadcastReceiver posts a notification. onStartCommand rebuilds the timer and onDestroy
 * tears it down, and each tick sends a signed, encrypted GET request. Seen order ids live in the
 * ACache obtained in onCreate.
 */
package com.yf.driver.backgroud.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.yf.driver.AllConsts;
import com.yf.driver.YFApplication;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.HttpRequestTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.IdexOrderResponse;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.AESUtils;
import com.yf.driver.utils.CodeUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台轮询服务
 *
 */
public class JPushService extends Service {
	private ACache mCache;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mCache = ACache.get(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command replaces the timer, because initTimerAndStart removes any previous
		// one first, so repeated starts never leave two timers polling.
		initTimerAndStart();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		removeTimerTask();
		super.onDestroy();
	}

	private void removeTimerTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private Timer mTimer;

	private TimerTask mTimerTask;

	private void initTimerAndStart() {
		removeTimerTask();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Log.e("JPushService", "mTimer");
				requestNewOrder();
			}
		};
		// The first poll comes after 3 seconds, then one every 6 seconds on the Timer's own
		// thread.
		mTimer.schedule(mTimerTask, 3000, 6 * 1000);
	}

	/**
	 * 轮询获取新订单
	 */
	public void requestNewOrder() {
		new HttpRequestTask("JPushService") {
			@Override
			protected void onSuccess(ResponsePaser paser) {
				IdexOrderResponse response = paser.paser(IdexOrderResponse.class);
				if (null != response && response.errcode.equals("00001")) {
					String orderInfos = new Gson().toJson(response.orderList);
					Log.e("JPushService", "轮询请求订单START" + orderInfos);
					// Gson writes an empty list as "[]", so an empty result skips the lookup. Only
					// the first order in the list is checked.
					if (!"[]".equals(orderInfos)) {
						String orderId = response.orderList.get(0).orderId;

						String cacheOrderId = mCache.getAsString(orderId);
						// A null lookup means this id was not stored within the last 72 hours
						// (3*24*60*60 = 259200 seconds), so the order is new. Storing it here
						// keeps later polls from announcing it again.
						if (null == cacheOrderId) {
							//订单号缓存72小时
							mCache.put(orderId, orderId, 3 * 24 * 60 * 60);
							//广播通知
							Intent intentBG = new Intent("com.yf.driver.bgorderpush");
							sendBroadcast(intentBG);
							Log.e("MGC", "新订单" + orderId);
						} else {
							Log.e("MGC", "旧订单" + cacheOrderId);
						}
					}
					Log.e("JPushService", "轮询请求订单END");

				}
			}

			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFaild(Throwable t) {

			}

			@Override
			protected void translateParams() {
				// Keeps whole seconds by dropping the last three digits of the millisecond count,
				// e.g. "123456789012" becomes "123456789". Both the sign and the MD5 encryption
				// key derive from this string.
				String currentTime = System.currentTimeMillis() + "";
				currentTime = currentTime.substring(0, currentTime.length() - 3);
				String private_key = AESUtils.getMD5(currentTime);
				Map<String, String> fparas = new HashMap<String, String>();
				fparas.put("sign", AESUtils.getSign(currentTime));
				// Encoded values are joined as key|value pairs with "&" between them, in HashMap
				// iteration order. Null values are sent as empty strings, so token=a and
				// order_type=3 give "token|a&order_type|3".
				StringBuffer sb = new StringBuffer();
				Set<String> keys = params.keySet();
				for (String key : keys) {
					String s = params.get(key) == null ? "" : params.get(key);
					String paramValue = CodeUtils.encodeToString(s);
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
				// The plain parameters are replaced, so only "sign" and "data" are sent.
				params.clear();
				params.putAll(fparas);
			}
		}.setUrl(RequestUrl.getRequestPath("/Index/driverIndex")).setRequestType(BaseHttpRequstTask.REQUEST_TYPE.GET)
				.setParams(createRequestParam()).exec();
	}

	private Map<String, String> createRequestParam() {

		HashMap<String, String> orderRequestParams = new HashMap<String, String>();
		String orderType;
		try {
			// The order type comes from cached base data, with "3" when it is absent. If any
			// caught exception is thrown, the map is returned without token and order_type.
			orderType = AllConsts.cache.cacheData.getBaseDataTypeValue("order_type", String.class, "3");
			YFApplication.YFLog.i("xjj", "type value is : " + orderType);

			orderRequestParams.put("token", AllConsts.userInfo.token);
			orderRequestParams.put("order_type", orderType);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return orderRequestParams;
	}

}
