/*
 * Runs the Baidu trace client held by the application. onCreate sets up shared start and stop
 * listeners, the gather and pack intervals and the protocol. Each start command then begins
 * tracing for an entity name, and onDestroy stops it. The Trace object is created once and kept on
 * the application, so later starts reuse it. A successful stop tears the client down in the stop
 * listener.
 */
package com.yf.driver.backgroud.map;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.Trace;
import com.yf.driver.YFApplication;
import com.yf.driver.YFApplication.YFLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: RecordTrackService 
* @Description: 该类是用来实现服务轨迹记录的接口
*
 */
public class RecordTrackService extends Service{
	
	//轨迹服务回调接口-启动service函数
	protected static OnStartTraceListener startTraceListener = null;
	
	//轨迹服务回调接口-关闭service函数
	protected static OnStopTraceListener stopTraceListener  = null;
	
	/**
	 * Cached application, fetched again wherever it might still be null before the client is used.
	 */
	private YFApplication application;

	//自定义的service的唯一标示符
	private String entityName = "";
	
	//轨迹服务ID
	private long serviceId = 0L;
	
	//设置定位周期
	private int gatherInterval = 5;

	//设置打包回传的周期
	private int packInterval = 15;

	
	private SharedPreferences sharedPreferences;
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		application = (YFApplication) getApplication();

		// These setup calls touch only the client. sharedPreferences is assigned last, but
		// onStartCommand runs only after onCreate, so it is set by then.
		initListener();
		setInterval();
		setRequestType();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	private void initListener(){
		// The listeners are static, so they are built once per process and shared by any later
		// instance of this service.
		if (startTraceListener == null) {
			initOnStartTraceListener();
		}
		
		if(stopTraceListener == null){
			initOnStopTraceListener();
		}
	}
	
	@Override
	 public int onStartCommand(Intent intent, int flags, int startId) {
		 // A null intent keeps the previous entityName, which starts as the empty string.
		 if (null != intent){
			 entityName = intent.getStringExtra("entity_name");
		 }

		// Falls back to the stored uid only when the extra is absent and getStringExtra returns
		// null. An empty string extra is kept as is.
		if (entityName == null && sharedPreferences != null){
			entityName = sharedPreferences.getString("uid","");  // 默认使用的用户id
		}
		 
		if(application == null){
			 application = (YFApplication) getApplication();

		 }

		// The Trace is built once from serviceId and the entityName current at that moment. Later
		// starts reuse it even if the entity name has changed.
		if (application.getTrace() == null){
			application.setTrace( new Trace(getApplicationContext(), serviceId, entityName, 2));
		}
		
		application.getClient().startTrace(application.getTrace(), startTraceListener);
		
		return super.onStartCommand(intent, flags, startId);
	 }
	
    @Override
    public IBinder onBind(Intent intent) {
		 return null;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(application == null){
			application = (YFApplication)getApplication();
		}
		// The stop request is sent only if a Trace exists. The client itself is torn down later,
		// in onStopTraceSuccess.
		if(application.getTrace() != null){
			application.getClient().stopTrace(application.getTrace(), stopTraceListener);
		}
	
	}
	
	/**
	 * 
	 * @Title: setInterval 
	 * @Description: 设置位置采集和打包周期
	 */
	private void setInterval(){

		if(application == null){
			application = (YFApplication)getApplication();
		}
		// Passes 5 for gathering and 15 for packing to the client.
		application.getClient().setInterval(gatherInterval, packInterval);

	}
	
	/**
	 * 
	 * @Title: setRequestType 
	 * @Description: 设置http请求协议类型
	 */
	protected void setRequestType() {

		if(application == null){
			application = (YFApplication)getApplication();
		}

		// 设置http请求协议类型  0：http协议, 1：https协议
		int protocolType = 0;
		application.getClient().setProtocolType(protocolType);
	}
	
	
	@SuppressLint("SimpleDateFormat")
	private String getcueDate(long time){
		SimpleDateFormat   formatter   =   new SimpleDateFormat   ("yyyy-MM-dd  HH:mm:ss ");
		Date   curDate   =   new   Date(time);
		String   date   =   formatter.format(curDate);  
		return date;
	}

	/**
	 * 初始化OnStartTraceListener
	 */
	private void initOnStartTraceListener() {
		// 初始化startTraceListener
		startTraceListener = new OnStartTraceListener() {
			
			@Override
			public void onTraceCallback(int status, String message) {
				YFLog.i("----"+status,"开启轨迹服务回调接口消息 [消息编码 : " + status + "，消息内容 : " + message + "]");
			}

			/**
			 * 轨迹服务推送接口callback
			 */
			@Override
			public void onTracePushCallback(byte messageNo, String message) {
				// Messages of type 0x03 or 0x04 are logged only when their text fails to parse as
				// JSON, and parsed ones are dropped. Every other type is logged.
				if (0x03 == messageNo || 0x04 ==  messageNo) {
					try {
						new JSONObject(message);
					} catch (JSONException e) {
						YFLog.i("-----1", "轨迹服务推送接口消息 [消息类型 : " + messageNo + "，消息内容 : " + message + "]");
					}
				}else{
					YFLog.i("-----1","轨迹服务推送接口消息 [消息类型 : " + messageNo + "，消息内容 : " + message + "]");
				}
			}
		};
	}
	
	/**
	 *初始化OnStopTraceListener
	 */
	private void initOnStopTraceListener() {
		// 初始化stopTraceListener
		
		stopTraceListener = new OnStopTraceListener() {
			
            @Override
            public void onStopTraceSuccess() {
				YFLog.i("Stop_tack","停止轨迹服务成功");

				if (application == null)
				{
					application = (YFApplication) getApplication();
				}
				// The client is destroyed only after a successful stop. On failure only the error
				// code and message are logged.
				application.getClient().onDestroy();
            }
            
            @Override
            public void onStopTraceFailed(int errorNo, String message) {
				YFLog.i("Stop_track","停止轨迹服务接口消息 [错误编码 : " + errorNo + "，消息内容 : " + message + "]");
            }
		};
	}

}
