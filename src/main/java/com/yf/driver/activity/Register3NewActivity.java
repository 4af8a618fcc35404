/*
 * Collects seven registration photos and submits them together with the driver details gathered
 * earlier. onCreate copies the passed RegistInfoEntity into params. Tapping a photo frame opens a
 * SelectUploadPhotoDialog, whose select callback points outputUri at that slot's cache file and
 * starts the camera or gallery. onActivityResult then sends the image through the system crop into
 * that file and shows it in the matching preview. The next button requires all seven files, then
 * an HttpUploadFileTask posts them while translateParams replaces params with a signed, encrypted
 * data field.
 */
package com.yf.driver.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.entity.RegistInfoEntity;
import com.yf.driver.net.http.HttpUploadFileTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.popuwindow.SelectPhotoTypeListener;
import com.yf.driver.popuwindow.SelectUploadPhotoDialog;
import com.yf.driver.utils.AESUtils;
import com.yf.driver.utils.CodeUtils;
import com.yf.driver.utils.MessageTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Register3NewActivity extends BaseActivity implements SelectPhotoTypeListener, PopupWindow.OnDismissListener {
	final String REG_REQUEST_IDENTIFER = "user_reg_request";
	/**
	 * Plain form fields for the registration request; filled in onCreate and replaced by sign and
	 * data inside translateParams.
	 */
	HashMap<String, String> params = new HashMap<>();
	
	@BindView(R.id.idcardIV)
	ImageView idcardIV;
	@BindView(R.id.idCardLayout)
	FrameLayout idCardLayout;
	@BindView(R.id.idcardBackIV)
	ImageView idcardBackIV;
	@BindView(R.id.idCardBackLayout)
	FrameLayout idCardBackLayout;
	@BindView(R.id.driverPhotoIV)
	ImageView driverPhotoIV;
	@BindView(R.id.driverPhotoLayout)
	FrameLayout driverPhotoLayout;
	@BindView(R.id.driverCardIV)
	ImageView driverCardIV;
	@BindView(R.id.driverCardLayout)
	FrameLayout driverCardLayout;
	@BindView(R.id.travelCardIV)
	ImageView travelCardIV;
	@BindView(R.id.travelCardLayout)
	FrameLayout travelCardLayout;
	@BindView(R.id.carPeopleIV)
	ImageView carPeopleIV;
	@BindView(R.id.carPeopleLayout)
	FrameLayout carPeopleLayout;
	@BindView(R.id.carHeadIV)
	ImageView carHeadIV;
	@BindView(R.id.carHeadLayout)
	FrameLayout carHeadLayout;

	@BindView(R.id.register_next_btn)
	Button registerNextBtn;
	private SelectUploadPhotoDialog uploadPhotoDialog;
	/**
	 * Slot whose photo is in progress; set by select and read when the crop result arrives,
	 * CAR_HEAD until the first selection.
	 */
	private SelectType mType=SelectType.CAR_HEAD;

	/**
	 * Cache file that receives the cropped image for the current slot; set in select, passed to
	 * the crop intent, and read back when the crop returns.
	 */
	protected Uri outputUri;
	private RegistInfoEntity registInfoEntity;
	/**
	 * Index order matches SelectType declaration order (CARD is 0, CAR_HEAD is 6), and select
	 * relies on this when it picks photoParams[n]. Each entry maps a multipart field name to a
	 * path under YFApplication.cacheDir. checkPhotos and regRequest use the same paths.
	 */
	final UpLoadFileParam[] photoParams = new UpLoadFileParam[] {
			new UpLoadFileParam("ID_picture", "/pics/id_picture.jpg"),
			new UpLoadFileParam("ID_opposite_picture", "/pics/id_opposite_picture.jpg"),
			new UpLoadFileParam("driver_head", "/pics/driver_head.jpg"),
			new UpLoadFileParam("driver_picture", "/pics/driver_picture.jpg"),
			new UpLoadFileParam("travel_picture", "/pics/travel_picture.jpg"),
			new UpLoadFileParam("driver_car", "/pics/driver_car.jpg"),
			new UpLoadFileParam("car_head", "/pics/car_head.jpg"),};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3_new);
		ButterKnife.bind(this);
		
		// Without this extra params stays empty and the request carries no form fields.
		registInfoEntity = (RegistInfoEntity) getIntent().getSerializableExtra("regist_entity");
		if (registInfoEntity != null) {
			params.put("car_num", registInfoEntity.getCarNum());
			params.put("driver_num", registInfoEntity.getDriverNum());
			params.put("name", registInfoEntity.getRealName());
			params.put("car_type", registInfoEntity.getCarType().id);
			params.put("recommend", registInfoEntity.getRecommendCode());
			params.put("phone", registInfoEntity.getPhoneNum());
			params.put("code", registInfoEntity.getCode());
			params.put("password", registInfoEntity.getPwd());
			// repassword is filled from the same getter as password, so the two always match.
			params.put("repassword", registInfoEntity.getPwd());
			params.put("sex", registInfoEntity.getSex());
			params.put("city_id", registInfoEntity.getCityId());
			params.put("device_type", "1");
		}
		
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
	}

	private boolean inputPass() {
		return true;
	}

	/**
	 * The dialog is built only when none exists. Because onDismiss clears the reference, each tap
	 * normally gets a fresh dialog carrying the tapped frame's SelectType.
	 */
	@OnClick({ R.id.idCardLayout, R.id.idCardBackLayout, R.id.driverPhotoLayout, 
		R.id.driverCardLayout, R.id.travelCardLayout, R.id.carPeopleLayout,
			R.id.carHeadLayout, R.id.register_next_btn })
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.register_next_btn:// 注册
			regRequest();
			break;
		case R.id.idCardLayout:
			if (uploadPhotoDialog == null) {
				uploadPhotoDialog = new SelectUploadPhotoDialog(Register3NewActivity.this, Register3NewActivity.SelectType.CARD, this);
			}
			// The popup is anchored at the bottom centre of rootLayout. The dismiss listener is
			// set on every show so onDismiss can drop the reference.
			uploadPhotoDialog.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			uploadPhotoDialog.setOnDismissListener(this);
			break;
		case R.id.idCardBackLayout:
			if (uploadPhotoDialog == null) {
				uploadPhotoDialog = new SelectUploadPhotoDialog(Register3NewActivity.this, Register3NewActivity.SelectType.CARD_BACK, this);
			}
			uploadPhotoDialog.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			uploadPhotoDialog.setOnDismissListener(this);
			break;
		case R.id.driverPhotoLayout:
			if (uploadPhotoDialog == null) {
				uploadPhotoDialog = new SelectUploadPhotoDialog(Register3NewActivity.this, Register3NewActivity.SelectType.DRIVER_PHOTO, this);
			}
			uploadPhotoDialog.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			uploadPhotoDialog.setOnDismissListener(this);
			break;
		case R.id.driverCardLayout:
			if (uploadPhotoDialog == null) {
				uploadPhotoDialog = new SelectUploadPhotoDialog(Register3NewActivity.this, Register3NewActivity.SelectType.DRIVER_CARD, this);
			}
			uploadPhotoDialog.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			uploadPhotoDialog.setOnDismissListener(this);
			break;
		case R.id.travelCardLayout:
			if (uploadPhotoDialog == null) {
				uploadPhotoDialog = new SelectUploadPhotoDialog(Register3NewActivity.this, Register3NewActivity.SelectType.TRAVEL_CARD, this);
			}
			uploadPhotoDialog.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			uploadPhotoDialog.setOnDismissListener(this);
			break;
		case R.id.carPeopleLayout:
			if (uploadPhotoDialog == null) {
				uploadPhotoDialog = new SelectUploadPhotoDialog(Register3NewActivity.this, Register3NewActivity.SelectType.CAR_PEOPLE, this);
			}
			uploadPhotoDialog.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			uploadPhotoDialog.setOnDismissListener(this);

			break;
		case R.id.carHeadLayout:
			if (uploadPhotoDialog == null) {
				uploadPhotoDialog = new SelectUploadPhotoDialog(Register3NewActivity.this, Register3NewActivity.SelectType.CAR_HEAD, this);
			}
			uploadPhotoDialog.showAtLocation((View) findViewById(R.id.rootLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			uploadPhotoDialog.setOnDismissListener(this);

			break;
		default:
			break;
		}
	}

	/**
	 * Shows a dialog and stops unless all seven cached photos exist. Otherwise it builds the
	 * upload in photoParams order, starts it, and shows the progress dialog that onFinish later
	 * dismisses.
	 */
	private void regRequest() {
		boolean allPhotosExist = checkPhotos();
		if (!allPhotosExist) {
			MessageTools.showDialogOk(this, R.string.reg_photos_not_all);
			return;
		} else {
			LinkedHashMap<String, File> fileParams = new LinkedHashMap<>();
			for (UpLoadFileParam param : photoParams) {
				// LinkedHashMap keeps the file parts in photoParams order.
				fileParams.put(param.paramName, new File(YFApplication.cacheDir, param.subPath));
			}
			// Concatenating a Class uses its toString, giving "class
			// com.yf.driver.activity.Register3NewActivity" followed by REG_REQUEST_IDENTIFER.
			HttpUploadFileTask uploadFileTask = new HttpUploadFileTask(getClass() + REG_REQUEST_IDENTIFER) {

				@Override
				protected void onSuccess(ResponsePaser paser) {
					 BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			         // An errcode of "00002" shows the server's errinfo and stays on this screen.
			         // Any other code opens RegisterFinishActivity and records this activity in
			         // the application's stack under "reg2".
			         if (response.errcode.equals("00002")) {
			        	 MessageTools.showDialogOk(Register3NewActivity.this, response.errinfo);
			         }else{
				         startActivity(new Intent(Register3NewActivity.this, RegisterFinishActivity.class));
				         ((YFApplication) getApplication()).putValue2Stack("reg2", Register3NewActivity.this);
			         }
				}

				@Override
				protected void onFinish() {
					// Dismisses the progress dialog shown after exec.
					progressDialog.dismiss();
				}

				@Override
				protected void onFaild(Throwable t) {
					// A null throwable is replaced by a placeholder exception so getMessage has
					// something to log.
					YFApplication.YFLog.i("xjj", (t == null ? new Exception("unkown exception") : t).getMessage());
				}

				@Override
				protected void translateParams() {
					// Dropping the last three digits turns milliseconds into seconds, so
					// "1234567890123" becomes "1234567890". The same seconds string feeds both the
					// encryption key and the sign.
					String currentTime = System.currentTimeMillis() + "";
					currentTime = currentTime.substring(0, currentTime.length() - 3);
					String private_key = AESUtils.getMD5(currentTime);
					Map<String, String> fparas = new HashMap<String, String>();
					fparas.put("sign", AESUtils.getSign(currentTime));
					StringBuffer sb = new StringBuffer();
					// Builds key|value pairs joined by "&", with each value passed through
					// CodeUtils.encodeToString and null values sent as empty. Two entries a and b
					// give "a|<encoded a>&b|<encoded b>" in HashMap iteration order, which Java
					// does not fix.
					for (String key : params.keySet()) {
						String paramValue = CodeUtils.encodeToString(params.get(key)==null?"":params.get(key));
						sb.append(key).append("|").append(paramValue).append("&");
					}
					// Removes the trailing "&" left by the loop; an empty params map leaves sb
					// empty and skips the deletion.
					if (sb.length() > 0)
						sb.deleteCharAt(sb.length() - 1);
					String data_str = AESUtils.encrypt(sb.toString(), private_key);
					fparas.put("data", data_str);
					// From here on params holds only sign and data.
					params.clear();
					params.putAll(fparas);
				}
			};
			uploadFileTask.setUrl(RequestUrl.getRequestPath("/Public/regDriverAction")).setParams(params);
			uploadFileTask.setFileParams(fileParams).exec();// 开启上传任务
			progressDialog.show();
		}
	}

	/**
	 * Stops at the first missing file, so false means at least one of the seven files is absent.
	 */
	private boolean checkPhotos() {
		for (UpLoadFileParam param : photoParams) {
			File tempFile = new File(YFApplication.cacheDir, param.subPath);
			if (!tempFile.exists()) {
				return false;
			}
		}
		return true;
	}
	
	public enum SelectType
	{
		/**
		 * Declaration order must stay aligned with the photoParams indices used in select.
		 */
		CARD, CARD_BACK, DRIVER_PHOTO, DRIVER_CARD, TRAVEL_CARD, CAR_PEOPLE, CAR_HEAD;
	}
	
	/** 从相机获取 */
	public static final int takePhotoRequestCode = 1;
	/** 从相册中获取 */
	public static final int selectedPhotoRequestCode = 2;
	/** 剪切图片返回 */
	public static final int cutPhotoRequestCode = 3;
	/** 指定剪切大小 */
	protected int outputX = 800, outputY = 560;
	/** 剪切比例 */
	protected int aspectX = 10, aspectY = 7;
	/** 获取照片的Uri */
	protected Uri imageFileUri = null;
	
	/**
	 * Called back by the dialog. It points outputUri at the slot's cache file, creating the pics
	 * folder if needed. It then launches the camera for photoType "take" or the gallery for
	 * "select"; any other value launches nothing. Finally it dismisses the popup if it is still
	 * showing.
	 */
	@Override
	public void select(PopupWindow mWindow, SelectType type, String photoType) {
		
		mType=type;
		
		switch (mType)
		{
			case CARD:
				File saveFile0 = new File(YFApplication.cacheDir, photoParams[0].subPath);
				// The crop activity writes into this folder, so it must exist before the request
				// is made.
				saveFile0.getParentFile().mkdirs();
				outputUri = Uri.fromFile(saveFile0);
				insertPhotoUri();
				if(photoType.equals("take")){
					fromTakePhoto();
				}else if(photoType.equals("select")){
					fromAlbum();
				}
				break;
			case CARD_BACK:
				File saveFile1 = new File(YFApplication.cacheDir, photoParams[1].subPath);
				saveFile1.getParentFile().mkdirs();
				outputUri = Uri.fromFile(saveFile1);
				insertPhotoUri();
				if(photoType.equals("take")){
					fromTakePhoto();
				}else if(photoType.equals("select")){
					fromAlbum();
				}
				break;
			case DRIVER_PHOTO:
				File saveFile2 = new File(YFApplication.cacheDir, photoParams[2].subPath);
				saveFile2.getParentFile().mkdirs();
				outputUri = Uri.fromFile(saveFile2);
				insertPhotoUri();
				if(photoType.equals("take")){
					fromTakePhoto();
				}else if(photoType.equals("select")){
					fromAlbum();
				}
				break;
			case DRIVER_CARD:
				File saveFile3 = new File(YFApplication.cacheDir, photoParams[3].subPath);
				saveFile3.getParentFile().mkdirs();
				outputUri = Uri.fromFile(saveFile3);
				insertPhotoUri();
				if(photoType.equals("take")){
					fromTakePhoto();
				}else if(photoType.equals("select")){
					fromAlbum();
				}
				break;
			case TRAVEL_CARD:
				File saveFile4 = new File(YFApplication.cacheDir, photoParams[4].subPath);
				saveFile4.getParentFile().mkdirs();
				outputUri = Uri.fromFile(saveFile4);
				insertPhotoUri();
				if(photoType.equals("take")){
					fromTakePhoto();
				}else if(photoType.equals("select")){
					fromAlbum();
				}
				break;
			case CAR_PEOPLE:
				File saveFile5 = new File(YFApplication.cacheDir, photoParams[5].subPath);
				saveFile5.getParentFile().mkdirs();
				outputUri = Uri.fromFile(saveFile5);
				insertPhotoUri();
				if(photoType.equals("take")){
					fromTakePhoto();
				}else if(photoType.equals("select")){
					fromAlbum();
				}
				break;
			case CAR_HEAD:
				File saveFile6 = new File(YFApplication.cacheDir, photoParams[6].subPath);
				saveFile6.getParentFile().mkdirs();
				outputUri = Uri.fromFile(saveFile6);
				insertPhotoUri();
				if(photoType.equals("take")){
					fromTakePhoto();
				}else if(photoType.equals("select")){
					fromAlbum();
				}
				break;
				
				
		}
		
		if (mWindow != null && mWindow.isShowing())
		{
			mWindow.dismiss();
		}	
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK, such as a cancelled camera or crop, are ignored, and the
		// preview keeps its previous image.
		if (Activity.RESULT_OK == resultCode)
		{
			switch(requestCode)
			{
			// The camera wrote into imageFileUri, which fromTakePhoto set up, so the crop reads
			// from that URI.
			case takePhotoRequestCode: // 从相机获取

				// 剪切
				cropImageUri();
				break;
			case selectedPhotoRequestCode: // 从相册中获取
				// The gallery returns the chosen image's URI in the result intent, and the crop
				// then reads from it.
				imageFileUri = data.getData();
				// 剪切
				cropImageUri();
				break;
			// The crop wrote to outputUri, so the bitmap is decoded from there. It is shown in the
			// preview chosen by mType, and that ImageView is made visible.
			case cutPhotoRequestCode:
				
				try {
					// 取得输出文件uri对应的图片内容展示到ImageView上
					InputStream imagein = getContentResolver().openInputStream(outputUri);
					Bitmap bitmap = BitmapFactory.decodeStream(imagein);
					switch(mType){
					case CARD:
						idcardIV.setImageBitmap(bitmap);
						idcardIV.setVisibility(View.VISIBLE);
						break;
					case CARD_BACK:
						idcardBackIV.setImageBitmap(bitmap);
						idcardBackIV.setVisibility(View.VISIBLE);
						break;
					case DRIVER_PHOTO:
						driverPhotoIV.setImageBitmap(bitmap);
						driverPhotoIV.setVisibility(View.VISIBLE);
						break;
					case DRIVER_CARD:
						driverCardIV.setImageBitmap(bitmap);
						driverCardIV.setVisibility(View.VISIBLE);
						break;
					case TRAVEL_CARD:
						travelCardIV.setImageBitmap(bitmap);
						travelCardIV.setVisibility(View.VISIBLE);
						break;
					case CAR_PEOPLE:
						carPeopleIV.setImageBitmap(bitmap);
						carPeopleIV.setVisibility(View.VISIBLE);
						break;
					case CAR_HEAD:
						carHeadIV.setImageBitmap(bitmap);
						carHeadIV.setVisibility(View.VISIBLE);
						break;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
		
		
	}
	
	
	@Override
	public void onDismiss() {
		// Clearing the reference makes the next frame tap construct a new dialog with that frame's
		// SelectType.
		if (uploadPhotoDialog != null)
		{
			uploadPhotoDialog = null;
		}		
	}
	

	
	/**
	 * Inserts a row into external images with an "output" value set to outputUri's string; the URI
	 * returned by insert is not kept.
	 */
	protected void insertPhotoUri() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("output", outputUri.toString());
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	/** 拍照 */
	protected void fromTakePhoto() {
		// Creates a new MediaStore entry for the camera to write into and keeps its URI in
		// imageFileUri, so the capture result can be cropped from it.
		imageFileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(takePhotoIntent, takePhotoRequestCode);
	}

	/** 从相册中获取 */
	protected void fromAlbum() {
		Intent selectedIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(selectedIntent, selectedPhotoRequestCode);
	}

	/** 获取拍照或从选择相册图片 */
	protected Bitmap getFilterPhoto() {
		Bitmap photo = null;
		try {
			InputStream imagein = getContentResolver().openInputStream(outputUri);
			photo = BitmapFactory.decodeStream(imagein);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return photo;
	}
	
	/** 裁剪 */
	private void cropImageUri() {
		// The crop input is imageFileUri, from either the camera or the gallery. Because
		// return-data is false, the JPEG output goes straight to outputUri, and onActivityResult
		// reads that file rather than intent extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageFileUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, cutPhotoRequestCode);
	}
	

	/**
	 * One upload slot: the multipart field name and the file path relative to
	 * YFApplication.cacheDir.
	 */
	class UpLoadFileParam {
		/** param name for field name */
		public String paramName;
		/** save path */
		public String subPath;

		public UpLoadFileParam(String paramName, String subPath) {
			this.paramName = paramName;
			this.subPath = subPath;
		}
	}
}
