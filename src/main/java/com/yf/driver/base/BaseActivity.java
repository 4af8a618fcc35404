/*
 * Base for the app's screens: it sets portrait, no title bar and status-bar styling, and wraps the
 * HTTP task so subclasses send requests by identifier and get results through overridable
 * callbacks. Each identifier stays in tags while its request is in flight, and all listed requests
 * are cancelled on destroy. Requests are skipped when PushStarter reports no network, and
 * parameters are signed and encrypted before sending. Helpers build reflection-based view holders
 * and colored spans.
 */
package com.yf.driver.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.backgroud.receives.PushStarter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.HttpRequestTask;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.utils.AESUtils;
import com.yf.driver.utils.CodeUtils;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.StatusBarCompat;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class BaseActivity extends FragmentActivity {

	protected ProgressDialog progressDialog;

	// 请求标示,用于标示不同的请求,可以在请求结束后进行不同的操作
	// 如果不想在请求结束时进行不同的回调，也可以使用HashSet作为容器
	protected Vector<Object> tags = new Vector<Object>();

	@Override
	protected void onDestroy() {

		// Cancels by identifier, so every unfinished request of this activity is dropped. The tags
		// are cleared only when a client exists.
		if (HttpRequestTask.client != null) {
			for (Object tag : tags) {
				HttpRequestTask.client.cancel(tag);
			}
			tags.clear();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarCompat.compat(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progress_msg));
		progressDialog.setCanceledOnTouchOutside(false);
		// Returning true consumes every key, including Back, so the user cannot dismiss the
		// dialog. It closes only in onFinish or onDestroy.
		progressDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});

	}

	public void httpRequest(final String url, final BaseHttpRequstTask.REQUEST_TYPE requestType, final Map<String, String> requestParams, final String requestIdentifier) {
		// The dialog is shown before the offline check in exec, so the offline branch must call
		// onFinish to dismiss it.
		progressDialog.show();
		tags.add(requestIdentifier);
		HttpRequestTask requestTask = new HttpRequestTask(requestIdentifier) {
			@Override
			protected void onSuccess(ResponsePaser paser) {
				// Both success overloads forward the identifier, so one subclass callback can tell
				// requests apart.
				onHttpRequestSuccess(requestIdentifier, paser);
			}
			@Override
			public boolean onSuccess(String result) {
				return onHttpRequestSuccess(requestIdentifier, result);
			}

			@Override
			protected void onFinish() {
				progressDialog.dismiss();
				onHttpRequestFinished(requestIdentifier);
				tags.remove(requestIdentifier);
			}

			@Override
			protected void onFaild(Throwable t) {
				onHttpRequestFailed(requestIdentifier, t);
			}

			@Override
			public BaseAsyncTask<Void, Void, Object> exec(Void... params) {
				// When offline, no network call is made. The no-network callback runs and onFinish
				// is called directly, so the dialog closes and the identifier leaves tags just as
				// after a real request.
				if (PushStarter.NET_ENABLE) {
					return super.exec(params);
				} else {
					YFApplication.YFLog.i("xjj", "net closed!!");
					BaseActivity.this.onHttpRequestFailedBecauseNoNet(requestIdentifier);
					onFinish();
				}
				return this;
			}

			@Override
			protected void translateParams() {
				String currentTime = System.currentTimeMillis() + "";
				// Whole seconds from the millisecond clock; the sign and the MD5 key used for
				// encryption both come from this string.
				currentTime = currentTime.substring(0, currentTime.length() - 3);
				String private_key = AESUtils.getMD5(currentTime);
				Map<String, String> fparas = new HashMap<String, String>();
				fparas.put("sign", AESUtils.getSign(currentTime));
				StringBuffer sb = new StringBuffer();
				// Values go through CodeUtils.encodeToString and are joined into key|value pairs
				// with "&" between them, e.g. "token|a&page|1". The trailing "&" is removed below.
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
				// After this, only "sign" and "data" remain in the request map.
				params.clear();
				params.putAll(fparas);
			}
		};

		requestTask.setUrl(url).setRequestType(requestType).setParams(requestParams).exec();

	}

	// 与httpRequest相同，但不显示进度提示
	public void httpRequest2(final String url, final BaseHttpRequstTask.REQUEST_TYPE requestType, final Map<String, String> requestParams, final String requestIdentifier) {
		// Same flow as httpRequest but without the progress dialog, so onFinish here only notifies
		// and drops the tag.
		tags.add(requestIdentifier);
		HttpRequestTask requestTask = new HttpRequestTask(requestIdentifier) {
			@Override
			protected void onSuccess(ResponsePaser paser) {
				onHttpRequestSuccess(requestIdentifier, paser);
			}

			@Override
			public boolean onSuccess(String result) {
				return onHttpRequestSuccess(requestIdentifier, result);

			}


			@Override
			protected void onFinish() {
				onHttpRequestFinished(requestIdentifier);
				tags.remove(requestIdentifier);
			}

			@Override
			protected void onFaild(Throwable t) {
				onHttpRequestFailed(requestIdentifier, t);
			}

			@Override
			public BaseAsyncTask<Void, Void, Object> exec(Void... params) {
				if (PushStarter.NET_ENABLE) {
					return super.exec(params);
				} else {
					YFApplication.YFLog.i("xjj", "net closed!!");
					BaseActivity.this.onHttpRequestFailedBecauseNoNet(requestIdentifier);
					onFinish();
				}
				return this;
			}
			@Override
			protected void translateParams() {
				String currentTime = System.currentTimeMillis() + "";
				currentTime = currentTime.substring(0, currentTime.length() - 3);
				String private_key = AESUtils.getMD5(currentTime);
				Map<String, String> fparas = new HashMap<String, String>();
				fparas.put("sign", AESUtils.getSign(currentTime));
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
				params.clear();
				params.putAll(fparas);
			}

		};

		requestTask.setUrl(url).setRequestType(requestType).setParams(requestParams).exec();

	}

	// 如果没有网络
	public void onHttpRequestFailedBecauseNoNet(String requestIdentifier) {
		// The default offline handling shows a dialog, and subclasses can override it to react per
		// identifier.
		MessageTools.showDialogOk(this, R.string.no_inter_net_tip);
	}

	// 由于请求由子类进行统一调用,所以如果子类想要知道每次请求的结果需要覆写此方法
	// onHttpRequestSuccess与onHttpRequestFailed不能同时进行处理
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
	}

	/**
	 * Returns false by default, and the boolean is handed back to the HTTP task from
	 * onSuccess(String).
	 */
	public boolean onHttpRequestSuccess(String requestIdentifier, String result) {
		return false;
	}

	
	// 由于请求由子类进行统一调用,所以如果子类想要知道每次请求的结果需要覆写此方法
	// onHttpRequestSuccess与onHttpRequestFailed不能同时进行处理
	public void onHttpRequestFailed(String requestIdentifier, Throwable t) {
		// Shows the generic failure dialog only when the throwable carries a non-empty message. A
		// null throwable or an empty message shows nothing.
		if (t != null) {
			String msg = t.getMessage();
			if (!TextUtils.isEmpty(msg)) {
				MessageTools.showDialogOk(this, R.string.http_request_failed);
			}
		}
	}

	// 由于请求由子类进行统一调用,所以如果子类想要知道每次请求的结果需要覆写此方法
	public void onHttpRequestFinished(String requestIdentifier) {

	}

	//反射获取控件
	@SuppressWarnings("unchecked")
	public <T> T createViewHolder(Class<T> clazz, View convertView) throws InstantiationException, IllegalAccessException {
		if (clazz == null) {
			throw new RuntimeException("clazz is unkown");
		}

		if (convertView == null) {
			throw new RuntimeException("convertview is null");
		}

		Object holderObject = null;
		// A holder already stored on the view is reused, so reflection and findViewById run only
		// the first time a recycled view is seen.
		if (convertView.getTag() != null && clazz.isInstance(convertView.getTag())) {
			holderObject = convertView.getTag();
		} else {
			// newInstance needs an accessible no-argument constructor.
			holderObject = clazz.newInstance();
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				// Each declared field name is looked up as a view id, so a field named tv_name
				// binds to R.id.tv_name. Fields whose name is no id (0) or whose view is absent
				// stay unset.
				int id = getResources().getIdentifier(field.getName(), "id", getPackageName());
				if (id != 0) {
					View view = convertView.findViewById(id);
					if (view != null) {
						field.set(holderObject, convertView.findViewById(id));
					}
				}
			}

			convertView.setTag(holderObject);
		}

		return (T) holderObject;
	}

	/**
	 * 设置多个不同字符串大小和颜色的文本信息
	 *
	 * @param resId   字符串格式模板
	 * @param args    字符串中需要设置的字符串信息
	 * @param colors  需要设置的颜色
	 * @return 返回设置后的字符序列
	 */
	public SpannableStringBuilder getString(int resId, String[] args, int[] colors) {
		// Formats with the Context varargs getString, then colors each argument where it first
		// occurs in the result. For example, template "共%1$s单" with "5" gives "共5单" and a span
		// from 1 to 2. Size 1 keeps the text size unchanged.
		String string = getString(resId, args);
		int len = args.length;
		int[] starts = new int[len];
		int[] ends = new int[len];
		float[] sizes = new float[len];
		for (int i = 0; i < len; i++) {
			starts[i] = string.indexOf(args[i]);
			ends[i] = starts[i] + args[i].length();
			sizes[i] = 1;
		}
		return changSpannableColor(string, starts, ends, colors, sizes);
	}

	/**
	 * 根据字符串格式模板格式化一个字符串并且设置字符串的颜色
	 *
	 * @param resId 字符串格式模板
	 * @param arg   要添加的信息
	 * @param color 字符串需要设置的颜色
	 * @return 返回设置后的字符串
	 */
	public SpannableStringBuilder getString(int resId, String arg, int color) {
		String string = getString(resId, arg);
		// indexOf finds the first occurrence, so if the same text appears earlier in the template,
		// that earlier copy gets the color.
		int start = string.indexOf(arg);
		int[] starts = new int[]{start};
		int[] ends = new int[]{start + arg.length()};
		int[] colors = new int[]{color};
		float[] sizes = new float[]{1};
		SpannableStringBuilder spannableStringBuilder = changSpannableColor(
				string, starts, ends, colors, sizes);
		return spannableStringBuilder;
	}

	private SpannableStringBuilder changSpannableColor(String txt,
													   int[] starts, int[] ends, int[] colors, float[] sizes) {

		SpannableStringBuilder builder = new SpannableStringBuilder(txt);
		int len = starts.length;
		// The arrays are read in parallel by index, so colors and sizes need at least as many
		// entries as starts.
		for (int i = 0; i < len; i++) {
			builder.setSpan(new ForegroundColorSpan(colors[i]), starts[i],
					ends[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new RelativeSizeSpan(sizes[i]), starts[i], ends[i],
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	/**
	 * Same signing and encryption as translateParams, except values are joined without CodeUtils
	 * encoding. The caller's map is replaced in place by "sign" and "data".
	 */
	public void formatParas(HashMap<String, String> para) {
		String currentTime = System.currentTimeMillis()+"";
		currentTime = currentTime.substring(0,currentTime.length()-3);
		String private_key = AESUtils.getMD5(currentTime);
		Map<String,String> fparas = new HashMap<String, String>();
		fparas.put("sign",AESUtils.getSign(currentTime));
		StringBuffer sb = new StringBuffer();
		Set<String> keys = para.keySet();
		for(String key:keys){
			String s = para.get(key)== null? "":para.get(key);
			sb.append(key);
			sb.append("|");
			sb.append(s);
			sb.append("&");
		}
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);
		}
		String data_str = AESUtils.encrypt(sb.toString(), private_key);		
		fparas.put("data", data_str);
		para.clear();
		para.putAll(fparas);
	}

}
