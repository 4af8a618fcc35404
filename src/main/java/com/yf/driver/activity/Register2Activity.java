/*
 * Runs the second driver-registration screen: it collects phone number, SMS code, password,
 * recommend code and seven photos, then uploads them. onCreate copies the vehicle and driver
 * extras into params and fills the photo grid. Tapping a grid cell sends Photo4RegisterActivity a
 * cache file to save into, and a returned result redraws the grid from those files. The code
 * button validates the phone, posts the SMS request and starts a countdown. The finish button
 * checks the agreement box, has inputPass add the form fields to params, and regRequest uploads
 * only once all seven photo files exist.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.HttpUploadFileTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.utils.AESUtils;
import com.yf.driver.utils.CheckCodeTimer;
import com.yf.driver.utils.CodeUtils;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.viewholders.RegisterGridItemHolder;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Register2Activity extends BaseActivity implements View.OnClickListener,
		NormalBaseAdapter.ItemBuilder, AdapterView.OnItemClickListener {
	/**
	 * Must be checked before the finish button runs any field validation.
	 */
	CheckBox checkBox;
	/**
	 * Matched in onActivityResult to tell a photo-capture result from other results.
	 */
	final int GET_PHOTO_REQUEST_CODE = 1;
	/**
	 * Concatenated after getClass(), so the identifier sent is the class's toString() followed by
	 * this text.
	 */
	final String GET_CHECK_CODE_REQUEST_IDENTIFER = "get_check_code_request";
	final String REG_REQUEST_IDENTIFER = "user_reg_request";
	GridView photoGrid;
	NormalBaseAdapter<String> photoTitiles;
	EditText phoneNumEdit;
	EditText recommendEdit;
	EditText checkCodeEdit;
	EditText loginPwdEdit;
	EditText loginRePwdEdit;
	String phoneNum;
	CountDownTimer downTimer;
	/**
	 * Built up by onCreate and inputPass; translateParams empties it and leaves only the sign and
	 * data keys.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Reused on every code request; its two keys are overwritten each time.
	 */
	HashMap<String, String> getSmsParams = new HashMap<String, String>();

	/**
	 * Grid position i shows and saves photoParams[i], so the title array's order must match this
	 * order. Each subPath is resolved under YFApplication.cacheDir.
	 */
	final UpLoadFileParam[] photoParams = {
			new UpLoadFileParam("ID_picture", "/pics/id_picture.jpg"),
			new UpLoadFileParam("ID_opposite_picture",
					"/pics/id_opposite_picture.jpg"),
			new UpLoadFileParam("driver_head", "/pics/driver_head.jpg"),
			new UpLoadFileParam("driver_picture", "/pics/driver_picture.jpg"),
			new UpLoadFileParam("travel_picture", "/pics/travel_picture.jpg"),
			new UpLoadFileParam("driver_car", "/pics/driver_car.jpg"),
			new UpLoadFileParam("car_head", "/pics/car_head.jpg") };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_2_register);
		checkBox = (CheckBox) findViewById(R.id.read_check_box);
		TextView notifyText = (TextView) findViewById(R.id.url_text);
		// The anchor only styles the title as a link; a tap anywhere on the TextView is handled by
		// the listener below.
		notifyText.setAutoLinkMask(Linkify.ALL);
		StringBuilder sb=new StringBuilder(getString(R.string.agree_text));
		sb.append("<a href='#'>"+getString(R.string.reg_notify_title)+"</a>");
		Spanned text = Html.fromHtml(sb.toString());
		notifyText.setText(text);
		notifyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register2Activity.this,
						NOJSWebActivity.class);
				intent.putExtra("web_window_title",
						getString(R.string.register_notify_window_title));
				intent.putExtra("web_action", 2);
				startActivity(intent);
			}

		});
		Intent intent = getIntent();
		// These extras come from the previous step; a missing extra is stored as null, which
		// translateParams later encodes as an empty string.
		params.put("car_num", intent.getStringExtra("car_num"));
		params.put("driver_num", intent.getStringExtra("driver_num"));
		params.put("name", intent.getStringExtra("name"));
		params.put("car_type", intent.getStringExtra("car_type"));
		photoGrid = (GridView) findViewById(R.id.register_photos);
		photoTitiles = new NormalBaseAdapter<String>(this);

		initPhotoGrid();
		findViewById(R.id.register_finish_btn).setOnClickListener(this);
		photoGrid.setOnItemClickListener(this);
		findViewById(R.id.reg_get_check_code_btn).setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer ticks the button after the screen is gone.
		if (downTimer != null) {
			downTimer.cancel();
		}
		super.onDestroy();
	}

	private void initPhotoGrid() {
		String[] photoTitleArray = getResources().getStringArray(
				R.array.real_check_photo_names);
		photoTitiles.setDatas(Arrays.asList(photoTitleArray));

		photoGrid.setAdapter(photoTitiles);
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier,
			ResponsePaser paser) {
		// The only httpRequest made here is the SMS-code request; errcode "00002" shows the
		// server's message, and any other code is ignored.
		BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
		if (response.errcode.equals("00002")) {
			MessageTools.showDialogOk(this, response.errinfo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_get_check_code_btn:
			// The phone is validated first; the countdown starts once the request is queued,
			// whatever the server replies.
			if (checkPhoneNum()) {
				getSmsParams.put("phone", phoneNum);
				getSmsParams.put("type", "1");
				httpRequest(RequestUrl.getRequestPath("/Message/sendMsg"),
						BaseHttpRequstTask.REQUEST_TYPE.POST, getSmsParams, getClass()
								+ GET_CHECK_CODE_REQUEST_IDENTIFER);
				// Created on the first tap and bound to that button; later taps restart the same
				// timer.
				if (downTimer == null) {
					downTimer = new CheckCodeTimer((Button) v);
				}
				downTimer.start();
			}
			break;
		case R.id.register_finish_btn:
			boolean agreedNotify = checkBox.isChecked();
			if (!agreedNotify) {
				MessageTools.showDialogOk(this,
						R.string.reg_no_agree_notify_tip);
				break;
			}
			if (inputPass()) {
				regRequest();
			}
			break;
		}
	}

	/**
	 * 检查输入内容是否合法
	 * 
	 * @return
	 */
	private boolean inputPass() {
		// Views are looked up on first use and cached in the fields.
		if (recommendEdit == null) {
			recommendEdit = (EditText) findViewById(R.id.reg_recommend_code);
		}
		String recommendCode = recommendEdit.getText().toString();
		// Stored before any check and may be empty.
		params.put("recommend", recommendCode);
		if (!checkPhoneNum()) {
			return false;
		}
		params.put("phone", phoneNum);
		if (checkCodeEdit == null) {
			checkCodeEdit = (EditText) findViewById(R.id.reg_check_code);
		}
		String checkNum = checkCodeEdit.getText().toString();
		// An empty code stops submission before the passwords are read.
		if (TextUtils.isEmpty(checkNum)) {
			MessageTools.showDialogOk(this, R.string.reg_check_num_is_null);
			return false;
		}
		params.put("code", checkNum);
		if (loginPwdEdit == null) {
			loginPwdEdit = (EditText) findViewById(R.id.new_pwd_input);
		}
		if (loginRePwdEdit == null) {
			loginRePwdEdit = (EditText) findViewById(R.id.new_pwd_reinput);
		}
		String loginPwd = loginPwdEdit.getText().toString();
		String loginRePwd = loginRePwdEdit.getText().toString();

		// Emptiness is checked before equality; both fields are selected so the user can retype
		// them.
		if (TextUtils.isEmpty(loginPwd)
				|| TextUtils.isEmpty(loginRePwd)) {
			MessageTools.showDialogOk(this, R.string.reg_login_pwd_is_null);
			loginPwdEdit.selectAll();
			loginRePwdEdit.selectAll();
			return false;
		}
		if (!loginPwd.equals(loginRePwd)) {
			MessageTools.showDialogOk(this, R.string.reg_login_pwd_is_diff);
			loginPwdEdit.selectAll();
			loginRePwdEdit.selectAll();
			return false;
		}
		// Both values are sent, so the server receives the repeated password as well.
		params.put("password", loginPwd);
		params.put("repassword", loginRePwd);
		return true;
	}

	private boolean checkPhoneNum() {
		if (phoneNumEdit == null) {
			phoneNumEdit = (EditText) findViewById(R.id.reg_phone_num);
		}
		phoneNum = phoneNumEdit.getText().toString();

		if (TextUtils.isEmpty(phoneNum)) {
			MessageTools.showDialogOk(this, R.string.reg_phone_num_is_null);
			return false;
		} else if (!Pattern.matches("^1[3578]\\d{9}$", phoneNum)) {
			MessageTools.showDialogOk(this, R.string.reg_phone_num_is_error);
			return false;
		}
		return true;
	}

	private void regRequest() {
		boolean allPhotosExist = checkPhotos();
		if (!allPhotosExist) {
			MessageTools.showDialogOk(this, R.string.reg_photos_not_all);
		} else {
			// LinkedHashMap keeps the files in photoParams order for the upload.
			LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();
			for (UpLoadFileParam param : photoParams) {
				fileParams.put(param.paramName,
						new File(YFApplication.cacheDir, param.subPath));
			}
			HttpUploadFileTask uploadFileTask = (HttpUploadFileTask) new HttpUploadFileTask(
					getClass() + REG_REQUEST_IDENTIFER) {

				@Override
				protected void onSuccess(ResponsePaser paser) {
					BaseHttpResponse response = paser
							.paser(BaseHttpResponse.class);
					if (response.errcode.equals("00002")) {
						MessageTools.showDialogOk(
								Register2Activity.this, response.errinfo);
					} else {
						startActivity(new Intent(Register2Activity.this,
								RegisterFinishActivity.class));
						((YFApplication)getApplication()).putValue2Stack("reg2", Register2Activity.this);
					}
				}

				@Override
				protected void onFinish() {
					// Dismisses the dialog that regRequest shows right after exec().
					progressDialog.dismiss();
				}

				@Override
				protected void onFaild(Throwable t) {
					// A failure is only logged; a null throwable is swapped for a placeholder
					// exception so getMessage has a receiver.
					YFApplication.YFLog.i("xjj", (t == null ? new Exception(
							"unkown exception") : t).getMessage());

				}

				@Override
				protected void translateParams() {// 加密规则-把参数拼接成字符串进行加密
					// Milliseconds become seconds by dropping the last three digits, e.g.
					// "1234567890123" becomes "1234567890".
					String currentTime = "" + System.currentTimeMillis();
					currentTime = currentTime.substring(0,
							(currentTime.length() - 3));
					// The MD5 of that seconds string is the AES key, and the sign is derived from
					// the same string.
					String private_key = AESUtils.getMD5(currentTime);
					Map<String, String> fparas = new HashMap<String, String>();
					fparas.put("sign", AESUtils.getSign(currentTime));
					StringBuffer sb = new StringBuffer();
					// Builds "key|value&key|value" with each value encoded by CodeUtils, e.g.
					// {phone, code} gives "phone|P&code|C"; HashMap iteration order decides the
					// key order.
					for (String key : params.keySet()) {
						String paramValue = CodeUtils.encodeToString(
								params.get(key) == null ? "" : params.get(key));
						sb.append(key);
						sb.append("|");
						sb.append(paramValue);
						sb.append("&");
					}
					// Removes the trailing '&'; an empty map leaves an empty string.
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
					String data_str = AESUtils.encrypt(sb.toString(),
							private_key);
					fparas.put("data", data_str);
					// Replaces the plain fields with only sign and data, so the upload sends the
					// encrypted form.
					params.clear();
					params.putAll(fparas);
				}
			}.setUrl(RequestUrl.getRequestPath("/Public/regDriverAction"))
					.setParams(params);
			uploadFileTask.setFileParams(fileParams).exec();
			progressDialog.show();
		}

	}

	private boolean checkPhotos() {
		// A single missing file fails the whole check, so an upload needs all seven photos.
		for (UpLoadFileParam param : photoParams) {
			File tempFile = new File(YFApplication.cacheDir, param.subPath);
			if (!tempFile.exists()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public View builderItemView(int position, View convertView,
			ViewGroup parent) {
		// Recycled cells are reused; a new one is inflated only when the grid has none.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.register_2_grid_item, null);
		}
		try {
			// If the holder cannot be created by reflection, the cell is returned without its
			// title or image set.
			RegisterGridItemHolder holder = createViewHolder(
					RegisterGridItemHolder.class, convertView);
			String title = photoTitiles.getItem(position);
			holder.register_grid_item_title.setText(title);
			holder.register_grid_item_img.setImageBitmap(getBitmap(position));
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private Bitmap getBitmap(int position) {
		// Plain string joining works because each subPath starts with "/". decodeFile returns null
		// for a missing or undecodable file, which is when the fallback below is used.
		Bitmap bitmap = BitmapFactory.decodeFile(YFApplication.cacheDir
				+ photoParams[position].subPath);
		if (bitmap == null) {
			bitmap = new BitmapDrawable().getBitmap();
		}
		return bitmap;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, Photo4RegisterActivity.class);
		File saveFile = new File(YFApplication.cacheDir,
				photoParams[position].subPath);
		// Creates the pics directory so the photo screen can write into it.
		saveFile.getParentFile().mkdirs();
		// The target is passed as a file URI string, and the grid title is passed as the photo
		// type.
		intent.putExtra("save_path", Uri.fromFile(saveFile).toString());
		intent.putExtra("photo_type", photoTitiles.getItem(position).toString());
		startActivityForResult(intent, GET_PHOTO_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == GET_PHOTO_REQUEST_CODE) {// 照片拍摄成功
			// Only a redraw is needed, because getBitmap reloads each photo from its cache file.
			photoTitiles.notifyDataSetChanged();
		}
	}

	/**
	 * Pairs an upload form field name with a path relative to YFApplication.cacheDir; the same
	 * path is used for saving, previewing and uploading.
	 */
	class UpLoadFileParam {
		public String paramName;
		public String subPath;

		public UpLoadFileParam(String paramName, String subPath) {
			super();
			this.paramName = paramName;
			this.subPath = subPath;
		}

	}
}
