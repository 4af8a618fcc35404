/*
 * Sends the task's url and params through one OkHttp client, which the upload and image classes
 * also use. GET puts params in the query string, POST puts them in a form body, and each request
 * is tagged with identifyTag. call turns a non-2xx status into an IOException, which doInBack
 * returns and onPost hands to onFaild.
 */
package com.yf.driver.net.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yf.driver.AllConsts;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** GET (query) or POST (form) request over the shared OkHttp client, tagged with the task's identifier. */
public class HttpRequestTask extends BaseHttpRequstTask {

	/**
	 * Built at class load with timeouts from AllConsts.app; it is public and non-final, so it can
	 * be replaced or nulled, and getClient then builds a new one.
	 */
	public static OkHttpClient client = newClient();

	public HttpRequestTask(String identifier) {
		super(identifier);
	}

	/**
	 * Synchronized so concurrent callers after a null reset share one new client.
	 */
	static synchronized OkHttpClient getClient() {
		if (client == null) {
			client = newClient();
		}
		return client;
	}

	private static OkHttpClient newClient() {
		OkHttpClient c = new OkHttpClient();
		c.setConnectTimeout(AllConsts.app.netConnectTime, TimeUnit.SECONDS);
		c.setWriteTimeout(AllConsts.app.netWriteTime, TimeUnit.SECONDS);
		c.setReadTimeout(AllConsts.app.netReadTime, TimeUnit.SECONDS);
		return c;
	}

	/** Runs the request and returns the body; a non-2xx status is an error. */
	static String call(Request request) throws IOException {
		// execute blocks, so call must run off the main thread, as it does from doInBack.
		Response response = getClient().newCall(request).execute();
		if (!response.isSuccessful()) {
			// Closes the body before throwing so its connection is released.
			response.body().close();
			throw new IOException("HTTP " + response.code() + " " + response.message());
		}
		return response.body().string();
	}

	@Override
	protected String send() throws Exception {
		Request.Builder builder = new Request.Builder().tag(identifyTag);
		if (requestType == REQUEST_TYPE.GET) {
			// HttpUrl.parse returns null for a malformed or non-http url; newBuilder then throws,
			// and doInBack reports that as a failure.
			HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is sent as an empty string instead of failing; the form branch
				// below does the same.
				u.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			builder.url(u.build()).get();
		} else {
			FormEncodingBuilder form = new FormEncodingBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			builder.url(url).post(form.build());
		}
		return call(builder.build());
	}
}
