/*
 * Process-wide Application that sets up shared services at startup and tears them down on exit.
 * onCreate starts a periodic garbage-collection timer. When external storage is mounted, it points
 * the two AllConsts caches at directories there. It then sets up location, vibration, the Baidu
 * trace client, the push service and crash reporting. Activities pass one-shot values through
 * valueStack and read the user detail and trace objects here. They call exit, which confirms with
 * a dialog and optionally relaunches login; it then releases the timer, HTTP pool, task list and
 * caches before killing the process.
 */
package com.yf.driver;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.Trace;
import com.squareup.okhttp.ConnectionPool;
import com.tencent.bugly.crashreport.CrashReport;
import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.backgroud.services.BDLocationService;
import com.yf.driver.backgroud.services.PushService;
import com.yf.driver.base.BaseAsyncTask;
import com.yf.driver.net.http.HttpRequestTask;
import com.yf.driver.net.http.response.UserInfosModel;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.MessageTools;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class YFApplication extends Application {

	public static final boolean DEBUG = false;
	public static File cacheDir = null;

	IndexActivity index;

	public void setIndex(IndexActivity index) {
		this.index = index;
	}

	// values are removed once read
	Hashtable<String, Object> valueStack = new Hashtable<String, Object>() {
		@Override
		public synchronized Object get(Object key) {
			// The lookup and the removal run under the Hashtable's own lock, so each stored value
			// is handed out once.
			Object value = super.get(key);
			remove(key);
			return value;
		}
	};

	/**
	 * Returns the first defaultValue (or null if none is given), unless a non-null entry is stored
	 * under key. After putValue2Stack("k", 5), the first call returns 5 and a second returns the
	 * default, because get removes the entry. A stored value of another type surfaces as a
	 * ClassCastException where the caller uses it.
	 */
	public <T> T getValueFromStack(String key, T... defaultValue) {
		T value = null;
		if (defaultValue != null && defaultValue.length > 0) {
			value = defaultValue[0];
		}
		if (!valueStack.isEmpty()) {
			Object tmp = valueStack.get(key);
			if (tmp != null) {
				value = (T) tmp;
			}
		}
		return value;
	}

	UserInfosModel.UserInfo userDetail = new UserInfosModel.UserInfo();

	public UserInfosModel.UserInfo getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(UserInfosModel.UserInfo userDetail) {
		this.userDetail = userDetail;
	}

	public void putValue2Stack(String key, Object value) {
		// Skips null values, which Hashtable rejects with an exception, and empty keys.
		if (!TextUtils.isEmpty(key) && value != null) {
			valueStack.put(key, value);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		timer = new Timer();
		// The task runs at once and then every 500 ms, until exitAction cancels the timer.
		timer.schedule(task, 0, AllConsts.app.gcTime);
		YFLog.i("xjj", "application create!!");

		String sdState = Environment.getExternalStorageState();
		// Without mounted external storage, only a toast is shown; cacheDir stays null and neither
		// cache is initialized.
		if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplicationContext(), R.string.no_sdcard_tip,
					Toast.LENGTH_SHORT).show();
		} else {
			cacheDir = getExternalFilesDir(AllConsts.app.cacheDirName);
			File _tmpCacheDir = new File(cacheDir, AllConsts.app.tempDir);
			File _cacheDataDir = new File(cacheDir, AllConsts.app.cacheDir);
			_tmpCacheDir.mkdirs();
			try {
				AllConsts.cache.onceCache.init(_tmpCacheDir);
				AllConsts.cache.cacheData.init(_cacheDataDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		mContext = getApplicationContext();
		locationService = new BDLocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);

		SDKInitializer.initialize(mContext);
		client = new LBSTraceClient(mContext);
		client.setLocationMode(LocationMode.High_Accuracy);

		PushService.startMe(mContext);
		CrashReport.initCrashReport(mContext, "BUGLY_APP_ID", false);
	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			System.gc();
		}
	};

	Timer timer;

	// ###### baidu lbs
	private Context mContext = null;
	private LBSTraceClient client = null;
	public BDLocationService locationService;
	public Vibrator mVibrator;
	private Trace trace = null;

	public Context getmContext() {
		return mContext;
	}

	public LBSTraceClient getClient() {
		return client;
	}

	public Trace getTrace() {
		return trace;
	}

	public void setTrace(Trace trace) {
		this.trace = trace;
	}

	// ############ baidu lbs end

	public void exit(final Activity activity, final boolean isRestart) {
		// On yes, finishes the tracked IndexActivity unless it is the caller, starts
		// LoginNewActivity when restarting, and then runs exitAction; choosing no does nothing.
		int msg = R.string.logout_tip;
		if (isRestart) {
			msg = R.string.logout_restart;
		}

		MessageTools.showDialog(activity, R.string.tishi, msg, false,
				R.string.btn_text_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// index is null if setIndex was never called; the calling activity itself
						// ends when exitAction kills the process.
						if (!(activity instanceof IndexActivity) && index != null) {
							index.finish();
						}
						if (isRestart) {
							Intent inten = new Intent(activity,
									LoginNewActivity.class);
							inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(inten);
						}
						exitAction(isRestart);
					}
				}, R.string.btn_text_no, null);
	}

	private void exitAction(boolean isRestart) {
		// Each shared resource is released before the process is killed; the timer and the HTTP
		// client are null-checked first.
		if (timer != null) {
			timer.cancel();
		}
		if (cacheDir != null)
			cacheDir = null;
		if (HttpRequestTask.client != null) {
			ConnectionPool pool = HttpRequestTask.client.getConnectionPool();
			if (pool != null) {
				pool.evictAll();
			}
		}
		HttpRequestTask.client = null;
		BaseAsyncTask.runTasks.clear();
		BaseAsyncTask.runTasks = null;
		try {
			// Only onceCache is emptied; cacheData is closed with its contents kept. The
			// "UserInfo" entry is removed from ACache.
			AllConsts.cache.onceCache.clearCaches();
			AllConsts.cache.onceCache.close();
			AllConsts.cache.cacheData.close();
			ACache.get(this).remove("UserInfo");
		} catch (IOException e) {
			e.printStackTrace();
		}
		valueStack.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
		if (!isRestart)
			System.exit(0);
	}

	/**
	 * Each method logs only when DEBUG is true; with DEBUG false as declared, none of them writes
	 * anything.
	 */
	public static class YFLog {
		public static final void i(String tag, String msg) {
			if (DEBUG) {
				Log.i(tag, msg);
			}
		}

		public static final void d(String tag, String msg) {
			if (DEBUG) {
				Log.d(tag, msg);
			}
		}

		public static final void v(String tag, String msg) {
			if (DEBUG) {
				Log.v(tag, msg);
			}
		}

		public static final void e(String tag, String msg) {
			if (DEBUG) {
				Log.e(tag, msg);
			}
		}

		public static final void w(String tag, String msg) {
			if (DEBUG) {
				Log.w(tag, msg);
			}
		}

	}

}
