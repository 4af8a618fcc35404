/*
 * Builds a multipart/form-data POST from the inherited params plus a map of files and sends it
 * through HttpRequestTask.call. It therefore shares that client, its timeouts and its non-2xx
 * handling. Each file part is named by its key and carries the file's own name.
 */
package com.yf.driver.net.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Multipart POST: the text params plus one file part per entry (part name = key). */
public class HttpUploadFileTask extends BaseHttpRequstTask {

	/**
	 * Every file part gets this type, whatever its content.
	 */
	private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

	private Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public HttpUploadFileTask(String identifier) {
		super(identifier);
	}

	public HttpUploadFileTask setFileParams(Map<String, File> files) {
		// Copies the map so later changes by the caller do not reach the request; LinkedHashMap
		// keeps the caller's order for the parts. A null map throws here.
		fileParams = new LinkedHashMap<String, File>(files);
		return this;
	}

	@Override
	protected String send() throws Exception {
		MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Text parts go before file parts; null values are sent as empty strings.
			body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			File f = e.getValue();
			// The file is read when the request body is written, so a missing file fails then,
			// inside doInBack.
			body.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(FILE_TYPE, f));
		}
		Request request = new Request.Builder().tag(identifyTag).url(url).post(body.build()).build();
		return HttpRequestTask.call(request);
	}
}
