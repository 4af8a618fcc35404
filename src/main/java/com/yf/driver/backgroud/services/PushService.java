/*
 * Runs registered TaskRunable jobs at fixed rates on one static single-thread scheduled executor.
 * Tasks sit in a static table keyed by identifier. Adding or removing a task while the executor
 * exists replaces the executor and reschedules the whole table, and tasks added before the service
 * starts are scheduled in onCreate.
 */
package com.yf.driver.backgroud.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushService extends Service{


	static ScheduledExecutorService executorService;

	private static Hashtable<String, TaskRunable> taskRunnabels = new Hashtable<String, PushService.TaskRunable>();
	
	static boolean isStarted = false;
	//启动后台定时器
	public static void startMe(Context context){
		context.startService(new Intent(context, PushService.class));
	}
	//停止后台定时器
	public static void stopMe(Context context){
		// Running tasks stop at once, but the table keeps its entries, so a later start
		// reschedules them.
		if(executorService != null){
			executorService.shutdownNow();
		}
		context.stopService(new Intent(context,PushService.class));
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 清除一个任务
	 * @param identifer
	 */
	public static void removeBackgroudTask(String identifer){
		// The futures from scheduleAtFixedRate are not kept, so dropping one task means replacing
		// the executor and rescheduling the rest.
		if(taskRunnabels.containsKey(identifer)){
			clear();
			taskRunnabels.remove(identifer);
			restore();
		}
	}
	
	/**
	 * 添加一个后台任务
	 * @param identifer
	 * @param taskRunnable
	 */
	public static void addBackgroudTask(String identifer,TaskRunable<?> taskRunnable){
		if(taskRunnabels.containsKey(identifer)){
			clear();
			taskRunnabels.put(identifer, taskRunnable);
			restore();
		}else{
			taskRunnabels.put(identifer, taskRunnable);
			// isStarted is true only between onCreate and onDestroy. Before that, the task waits
			// in the table until onCreate calls restore.
			if(isStarted){
				executorService.scheduleAtFixedRate(taskRunnable, 0, taskRunnable.loopTime, TimeUnit.MILLISECONDS);
			}
		}
	}
	
	private static void restore(){
		//服务未启动时不执行，onCreate时统一执行
		if(executorService == null){
			return;
		}
		Set<String> keys = taskRunnabels.keySet();
		for(String key: keys){
			// Each task starts at once (delay 0) and repeats every loopTime milliseconds.
			executorService.scheduleAtFixedRate(taskRunnabels.get(key), 0, taskRunnabels.get(key).loopTime, TimeUnit.MILLISECONDS);
		}
	}
	
	private static void clear(){
		if(executorService == null){
			return;
		}
		executorService.shutdownNow();
		executorService = null;
		// The new executor is empty, so callers follow this with restore to schedule the tasks
		// again.
		executorService = Executors.newSingleThreadScheduledExecutor();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if(executorService == null){
			executorService = Executors.newSingleThreadScheduledExecutor();
			
		}
		//执行定时器任务
		restore();
		isStarted = true;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		if(executorService != null ){
			executorService.shutdownNow();
			executorService = null;
		}
		isStarted = false;
		Log.e("MGC", "PushService onDestroy");
		super.onDestroy();
	}
	
	public abstract static class TaskRunable<Result> extends AsyncTask<Void, Void, Result> implements Runnable{
		
		Handler handler ;
		
		long loopTime;
		
		public TaskRunable(long loopTime) {
			handler = new Handler(Looper.getMainLooper());
			this.loopTime = loopTime;
		}
		
		@Override
		public void run() {
			// doInBackground is called directly on the executor thread, not through
			// AsyncTask.execute. The result is then posted to the main looper, so onPostExecute
			// runs on the UI thread.
			final Result result = doInBackground();
			handler.post(new Runnable() {
				@Override
				public void run() {
					onPostExecute(result);
				}
			});
		}
		
	}
}
