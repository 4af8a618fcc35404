/*
 * Wraps AsyncTask with a static registry of queued or running tasks, identified by tag. exec
 * starts a task only if no equal one is listed, and entries leave the registry when the task posts
 * a result or is cancelled. Subclasses supply doInBack and onPost.
 */
package com.yf.driver.base;

import android.os.AsyncTask;

import com.yf.driver.YFApplication;

import java.util.UUID;
import java.util.Vector;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public static Vector<BaseAsyncTask> runTasks = new Vector<BaseAsyncTask>();

	/**
	 * The random UUID is always replaced by the tag given to the constructor.
	 */
	protected String identifyTag = UUID.randomUUID().toString();

	public BaseAsyncTask(String tag) {
		this.identifyTag = tag;
	}

	@Override
	protected Result doInBackground(Params... params) {
		return doInBack(params);
	}

	@Override
	protected void onPostExecute(Result result) {
		runTasks.remove(BaseAsyncTask.this);
		YFApplication.YFLog.i("xjj", "removed : " + runTasks);
		onPost(result);
	}

	// 取消后onPostExecute不会被调用，同样移除
	@Override
	protected void onCancelled(Result result) {
		runTasks.remove(BaseAsyncTask.this);
		YFApplication.YFLog.i("xjj", "removed : " + runTasks);
		super.onCancelled(result);
	}

	public BaseAsyncTask<Params, Progress, Result> exec(Params... params) {
		// contains uses equals below, so a task whose tag matches a listed one is not executed.
		// For example, a second task tagged "a" is skipped while the first is still pending.
		if (!runTasks.contains(this)) {
			// 在启动前加入，排队中的同一任务也不会再次执行
			runTasks.add(BaseAsyncTask.this);
			YFApplication.YFLog.i("xjj", "add : " + runTasks);
			super.execute(params);
		}
		return this;
	}

	protected abstract Result doInBack(Params... params);

	protected abstract void onPost(Result result);

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (null != o && o instanceof BaseAsyncTask) {
			@SuppressWarnings("unchecked")
			BaseAsyncTask<Params, Progress, Result> other = (BaseAsyncTask<Params, Progress, Result>) o;
			// Equality depends only on the tag.
			equal = identifyTag.equals(other.identifyTag);
		}
		return equal;
	}

}
