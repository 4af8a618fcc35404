/*
 * Shows the signed-in user's profile and lets them edit it and change their avatar. Every onResume
 * fetches the profile with the stored token. The reply is kept in user, fills the fields (unless
 * edits are pending), masks the phone number and starts the avatar load. The top-right button
 * toggles edit mode, enabling the fields. Leaving edit mode with changes posts them and, unless
 * the reply's errcode is "00002", reloads the profile. In edit mode, tapping the avatar offers
 * album or camera, and a successful crop into a cache file is uploaded in onActivityResult.
 */
package com.yf.driver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.views.CSpinner;
import com.yf.driver.base.views.CircleImageView;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.HttpBitmap;
import com.yf.driver.net.http.HttpCacheBitmap;
import com.yf.driver.net.http.HttpUploadFileTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.net.http.response.UserInfosModel;
import com.yf.driver.utils.CommonUtil;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.UnitConver;
import com.yf.driver.viewholders.UserInfosHolder;

import java.io.File;
import java.util.HashMap;

public class UserBaseInfoActivity extends BaseFilterPhotoActivity implements View.OnClickListener,
		CSpinner.ItemClickListener
{
	TopBarView topBarView;

	UserInfosHolder userInfosHolder;

	/**
	 * Each identifier is sent and matched with getClass() prefixed, so the string used in
	 * httpRequest and the one compared in onHttpRequestSuccess must be built the same way.
	 */
	final String MODIFY_USER_BASE_INFO_REQUEST_IDENTIFER = "modify_user_base_info_request";
	final String USER_INFO_REQUEST_IDENTIFER = "user_info_request";
	final String MODIFY_USER_PHOTO_REQUEST_IDENTIFER = "modify_user_photo_request";
	/**
	 * Resolved under YFApplication.cacheDir; the same file is the crop output set in
	 * initPhotoConfig and the file uploaded in onActivityResult.
	 */
	final String USER_PHOTO = "/temp/user_photo.jpg";

	UserInfosModel.UserInfo user;

	/**
	 * Shared by every request here, so each request builder clears it before filling it.
	 */
	HashMap<String, String> requestParams = new HashMap<>();

	@Override
	public void finish()
	{
		// Every exit reports RESULT_OK, whether or not anything was saved.
		setResult(RESULT_OK, new Intent());
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_base_info);
		topBarView = (TopBarView) findViewById(R.id.top);
		initUserInfosHolder();
		initRightTopMenu();
		initPhotoConfig();
		initGenderSpinner();
		// Must run after initUserInfosHolder, which creates the holder that owns the spinner.
		userInfosHolder.user_genders_spinner.setItemClicklistener(this);
		userPhoto = (CircleImageView) findViewById(R.id.user_photo);
		userPhoto.setOnClickListener(this);

	}

	private void initUserInfosHolder()
	{
		View infoView = findViewById(R.id.user_infos_parent);
		try
		{
			userInfosHolder = createViewHolder(UserInfosHolder.class, infoView);
			// The gender field is never typed into: releasing a touch opens the spinner instead,
			// and returning true keeps the EditText's own touch handling from running.
			userInfosHolder.item_user_info_gender_text.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					v.clearFocus();
					switch (event.getAction())
					{
						case MotionEvent.ACTION_UP:
						{
							// The tag set before the click is what onItemClick reads back as the
							// field to fill.
							userInfosHolder.user_genders_spinner.setTag(v);
							userInfosHolder.user_genders_spinner.performClick();
						}
						break;
					}

					return true;
				}
			});

		} catch (InstantiationException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloading on every resume picks up changes made on the phone, password or photo screens
		// opened from here.
		requestInfo();
	}

	private void requestInfo()
	{
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		httpRequest(RequestUrl.getRequestPath("/Base/getMyInfo"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
				getClass() + USER_INFO_REQUEST_IDENTIFER);
	}

	private void initPhotoConfig()
	{
		// Crop settings for the base class: a 1:1 crop written out as 200 by 200.
		outputX = 200;
		outputY = 200;
		aspectX = 1;
		aspectY = 1;
		File userPhotoFile = new File(YFApplication.cacheDir, USER_PHOTO);
		// The temp folder must exist before the crop can write the output file into it.
		userPhotoFile.getParentFile().mkdirs();
		this.outputUri = Uri.fromFile(userPhotoFile);
		insertPhotoUri();
	}

	private void initGenderSpinner()
	{
		ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(this, R.array.user_gender,
				android.R.layout.simple_spinner_item);
		genderAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1); // 设置适配器的样式
		userInfosHolder.user_genders_spinner.setAdapter(genderAdapter);
	}

	private void configOutListViews()
	{
		TextView phoneNumText = (TextView) findViewById(R.id.user_base_info_phone_num_text);
		// Needs user and user.vip to be set, since filterPhone reads the string's length.
		phoneNumText.setText(filterPhone(user.vip));

	}

	boolean isEdit = false;

	private void initRightTopMenu()
	{
		topBarView.setRightButtonText(R.string.btn_text_edit);
		View rightMenuView = topBarView.getRightView();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightMenuView.getLayoutParams();
		params.setMargins(0, 0, UnitConver.dip2px(this, 10), 0);
		rightMenuView.setLayoutParams(params);
		rightMenuView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Saving happens on the switch back out of edit mode, and only if a field differs
				// from the loaded values (none before the profile has loaded).
				isEdit = !isEdit;
				topBarView.mRightTxt.setText(isEdit ? R.string.btn_text_finish : R.string.btn_text_edit);
				refreshEditStatus();
				if (!isEdit && user != null && hasEdit())
				{
					// 保存
					requestParams.clear();
					requestParams.put("company", userInfosHolder.item_user_info_company_text.getText().toString());
					requestParams.put("position", userInfosHolder.item_user_info_occupation_text.getText().toString());
					// An empty age, or text CommonUtil.allIsNum rejects, is sent as 0.
					int age = 0;
					String ageStr = userInfosHolder.item_user_info_age_text.getText().toString();
					if (!TextUtils.isEmpty(ageStr) && CommonUtil.allIsNum(ageStr))
					{
						age = Integer.parseInt(ageStr);
					}
					requestParams.put("age", age + "");
					requestParams.put("height", userInfosHolder.item_user_info_height_text.getText().toString());
					// The first entry of the gender array maps to "0" and any other text to "1";
					// hasEdit uses the same mapping and refreshInfoData maps back.
					String[] genders = getResources().getStringArray(R.array.user_gender);
					final String genderEdit = userInfosHolder.item_user_info_gender_text.getText().toString();
					String genderFlag = "1";
					if (genderEdit.equals(genders[0]))
					{
						genderFlag = "0";
					}
					requestParams.put("sex", genderFlag);
					// The name is not editable here and is sent back as loaded.
					requestParams.put("user_name", user.realname);
					requestParams.put("address", userInfosHolder.item_user_info_address_text.getText().toString());
					requestParams.put("token", AllConsts.userInfo.token);

					httpRequest(RequestUrl.getRequestPath("/Base/updateMyInfo"), BaseHttpRequstTask.REQUEST_TYPE.POST,
							requestParams, UserBaseInfoActivity.this.getClass() + MODIFY_USER_BASE_INFO_REQUEST_IDENTIFER);
				}
			}
		});
	}

	/**
	 * Compares each field's text to the loaded string, so a formatting difference counts as an
	 * edit. For example, user.age "025" is shown as "25" by refreshInfoData and then reads as
	 * changed.
	 */
	private boolean hasEdit()
	{
		String[] genders = getResources().getStringArray(R.array.user_gender);
		final String genderEdit = userInfosHolder.item_user_info_gender_text.getText().toString();
		String genderFlag = "1";
		if (genderEdit.equals(genders[0]))
		{
			genderFlag = "0";
		}
		return !genderFlag.equals(user.sex)
				|| !userInfosHolder.item_user_info_height_text.getText().toString()
						.equals(user.height) ||
				!userInfosHolder.item_user_info_age_text.getText().toString()
						.equals(user.age) ||
				!userInfosHolder.item_user_info_occupation_text.getText().toString()
						.equals(user.job) ||
				!userInfosHolder.item_user_info_company_text.getText().toString()
						.equals(user.company) ||
				!userInfosHolder.item_user_info_address_text.getText().toString()
						.equals(user.address);
	}

	private void refreshEditStatus()
	{
		// A disabled view skips its OnTouchListener, so outside edit mode the gender field cannot
		// open the spinner.
		userInfosHolder.item_user_info_gender_text.setEnabled(isEdit);
		userInfosHolder.item_user_info_height_text.setEnabled(isEdit);
		userInfosHolder.item_user_info_age_text.setEnabled(isEdit);
		userInfosHolder.item_user_info_occupation_text.setEnabled(isEdit);
		userInfosHolder.item_user_info_company_text.setEnabled(isEdit);
		userInfosHolder.item_user_info_address_text.setEnabled(isEdit);
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser)
	{
		if (requestIdentifier.equals(getClass() + MODIFY_USER_BASE_INFO_REQUEST_IDENTIFER))
		{
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			// "00002" is treated as a failure whose errinfo is shown; any other code reloads the
			// profile so the saved values are displayed.
			if (response.errcode.equals("00002"))
			{
				MessageTools.showDialogOk(this, response.errinfo);
			} else
			{
				requestInfo();
			}
		} else if (requestIdentifier.equals(getClass() + USER_INFO_REQUEST_IDENTIFER))
		{
			UserInfosModel userInfoModel = paser.paser(UserInfosModel.class);
			if (userInfoModel.errcode.equals("00002"))
			{
				MessageTools.showDialogOk(this, userInfoModel.errinfo);
			} else
			{
				// A reload in edit mode (back from the photo pick) keeps the fields' unsaved edits.
				boolean keepEdits = isEdit && user != null;
				// Replaced even when edits are kept, so hasEdit later compares against the fresh
				// values.
				user = userInfoModel.data;
				if (!keepEdits)
				{
					refreshInfoData();
				}
				TextView nameText = (TextView) findViewById(R.id.user_info_name);
				nameText.setText(user.realname == null ? "" : user.realname);
				configOutListViews();
				// Wired only once a profile has loaded; later reloads just set the same listener
				// again.
				findViewById(R.id.user_base_info_modify_phone_btn).setOnClickListener(this);
				findViewById(R.id.user_base_info_modify_login_pwd_btn).setOnClickListener(this);
				findViewById(R.id.user_base_info_view_check_status).setOnClickListener(this);

				// 头像
				new HttpCacheBitmap(user.vipPhoto).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback()
				{
					@Override
					public void onFinishLoad(Bitmap bitmap)
					{
						if (bitmap != null)
						{
							CircleImageView vipPhoto = (CircleImageView) findViewById(R.id.user_photo);
							vipPhoto.setImageBitmap(bitmap);
						}
					}
				}).exec();
			}
		}
	}

	private void refreshInfoData()
	{
		userInfosHolder.item_user_info_phone_text.setText(user.vip);
		String[] genders = getResources().getStringArray(R.array.user_gender);
		// Parses sex and clamps it to 0..1, so "5" gives 1 and "-1" gives 0; an empty value picks
		// the first entry.
		int index = 0;
		if (!TextUtils.isEmpty(user.sex))
		{
			index = Integer.valueOf(user.sex);
			index = index < 0 ? 0 : index;
			index = index > 1 ? 1 : index;
		}
		userInfosHolder.item_user_info_gender_text.setText(genders[index]);
		userInfosHolder.item_user_info_height_text.setText(user.height);
		int age = 0;
		// An empty age is shown as "0".
		if (!TextUtils.isEmpty(user.age))
		{
			age = Integer.valueOf(user.age);
		}
		userInfosHolder.item_user_info_age_text.setText(age + "");
		userInfosHolder.item_user_info_occupation_text.setText(user.job);
		userInfosHolder.item_user_info_company_text.setText(user.company);
		userInfosHolder.item_user_info_address_text.setText(user.address);
	}

	CircleImageView userPhoto;
	AlertDialog getPhotoActionMenus;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.user_photo:
			{
				// The avatar is only changeable in edit mode; the dialog is built on first use.
				if (isEdit)
				{
					initActionWindow();
					getPhotoActionMenus.show();
				}
			}
				break;
			case R.id.selected_photo:
			{
				// These ids exist only inside the dialog, so getPhotoActionMenus is already built
				// when they are clicked.
				getPhotoActionMenus.dismiss();
				fromAlbum();
			}
				break;
			case R.id.take_photo:
			{
				getPhotoActionMenus.dismiss();
				fromTakePhoto();
			}
				break;

			case R.id.user_base_info_view_check_status:
				startActivity(new Intent(this, RealCheckInfoActivity.class));
				break;
			case R.id.user_base_info_modify_phone_btn:
			{
				Intent intentPhone = new Intent(this, ModifyBindPhoneActivity.class);
				startActivity(intentPhone);
			}
				break;
			case R.id.user_base_info_modify_login_pwd_btn:
			{
				Intent intentModifyLoginPwd = new Intent(this, PasswardOptionActivity.class);
				intentModifyLoginPwd.putExtra("action", "modify_login_pwd");
				startActivity(intentModifyLoginPwd);
			}
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful crop starts an upload; other results are left to the base class call
		// above.
		if (requestCode == cutPhotoRequestCode && resultCode == RESULT_OK)
		// 从剪切图片返回的数据
		{

			// onSuccess shows the cropped bitmap unless errcode is "00002", onFaild shows the
			// error message, and onFinish closes the progress dialog opened below.
			HttpUploadFileTask uploadFileTask = new HttpUploadFileTask(getClass() + MODIFY_USER_PHOTO_REQUEST_IDENTIFER)
			{

				@Override
				protected void onSuccess(ResponsePaser paser)
				{
					BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
					if (response.errcode.equals("00002"))
					{
						MessageTools.showDialogOk(UserBaseInfoActivity.this, response.errinfo);
					} else
					{
						Bitmap bitmap = UserBaseInfoActivity.this.getFilterPhoto();
						if (bitmap != null)
						{
							userPhoto.setImageBitmap(bitmap);
						}
					}
				}

				@Override
				protected void onFinish()
				{
					UserBaseInfoActivity.this.progressDialog.dismiss();
				}

				@Override
				protected void onFaild(Throwable t)
				{
					MessageTools.showDialogOk(UserBaseInfoActivity.this, t.getMessage());
				}
			};
			requestParams.clear();
			requestParams.put("token", AllConsts.userInfo.token);
			uploadFileTask.setParams(requestParams);
			HashMap<String, File> fileParams = new HashMap<>();
			// Sent as the "head" part, read from the path the crop wrote to.
			fileParams.put("head", new File(YFApplication.cacheDir, USER_PHOTO));
			uploadFileTask.setFileParams(fileParams).setUrl(RequestUrl.getRequestPath("/Base/uploadHead"))
					.setRequestType(BaseHttpRequstTask.REQUEST_TYPE.POST);
			// Shown before exec so onFinish has a visible dialog to dismiss.
			progressDialog.show();
			uploadFileTask.exec();
		}
	}

	private void initActionWindow()
	{
		// Built once and reused; its two buttons route back through this activity's onClick.
		if (getPhotoActionMenus == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View contentView = getLayoutInflater().inflate(R.layout.dialog_get_user_photo_layout, null);
			builder.setView(contentView);
			contentView.findViewById(R.id.selected_photo).setOnClickListener(this);
			contentView.findViewById(R.id.take_photo).setOnClickListener(this);
			getPhotoActionMenus = builder.create();
		}
	}

	/**
	 * Keeps the first three and last two characters and stars the rest. For example, "12345678901"
	 * (length 11, masked indexes 3 to 8) becomes "123******01". Strings of five characters or
	 * fewer come back unchanged.
	 */
	private String filterPhone(String phone)
	{
		int len = phone.length();
		int startIndex = 3;
		int endIndex = len - 2;

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < len; i++)
		{
			if (i >= startIndex && i < endIndex)
			{
				sb.append('*');
			} else
			{
				sb.append(phone.charAt(i));
			}
		}
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, int position)
	{
		EditText editText = (EditText) parent.getTag();
		String[] genders = getResources().getStringArray(R.array.user_gender);
		// position indexes the same array the spinner adapter was built from.
		editText.setText(genders[position]);
	}
}
