package com.yf.driver.net.http;

import com.yf.driver.base.BaseAsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the HTTP tasks: holds url, method and parameters; the request runs in doInBack
 * (background thread), the result is delivered in onPost (main looper).
 */
public abstract class BaseHttpRequstTask extends BaseAsyncTask<Void, Void, Object> {

	public enum REQUEST_TYPE {
		GET, POST
	}

	protected String url;
	protected REQUEST_TYPE requestType = REQUEST_TYPE.POST;
	protected Map<String, String> params = new HashMap<String, String>();

	public BaseHttpRequstTask(String identifier) {
		super(identifier);
	}

	public BaseHttpRequstTask setUrl(String url) {
		this.url = url;
		return this;
	}

	public BaseHttpRequstTask setRequestType(REQUEST_TYPE type) {
		this.requestType = type;
		return this;
	}

	// Copies the map: translateParams clears and refills it, callers reuse theirs.
	public BaseHttpRequstTask setParams(Map<String, String> params) {
		this.params = new HashMap<String, String>();
		if (params != null) {
			this.params.putAll(params);
		}
		return this;
	}

	/** Rewrites params before sending (callers wrap them into sign/data). */
	protected void translateParams() {
	}

	/** Sends the request and returns the body text; runs off the UI thread. */
	protected abstract String send() throws Exception;

	@Override
	protected Object doInBack(Void... voids) {
		try {
			translateParams();
			return send();
		} catch (Throwable t) {
			return t;
		}
	}

	@Override
	protected void onPost(Object result) {
		try {
			if (result instanceof Throwable) {
				onFaild((Throwable) result);
			} else if (!onSuccess((String) result)) {
				onSuccess(new ResponsePaser((String) result));
			}
		} finally {
			onFinish();
		}
	}

	public boolean onSuccess(String result) {
		return false;
	}

	protected void onSuccess(ResponsePaser paser) {
	}

	protected void onFaild(Throwable t) {
	}

	protected void onFinish() {
	}
}
