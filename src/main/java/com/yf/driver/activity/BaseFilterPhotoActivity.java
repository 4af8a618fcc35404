/*
 * Runs a two-step photo flow. fromTakePhoto or fromAlbum starts an external activity, and
 * onActivityResult stores the returned image URI in imageFileUri and passes it to the system crop
 * activity. The crop writes a JPEG to outputUri, which getFilterPhoto then decodes. Subclasses
 * must set outputUri before either step starts, and they handle the crop result themselves,
 * because the switch here does not act on request code 3.
 */
package com.yf.driver.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.yf.driver.base.BaseActivity;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Base of the screens that take a photo from the camera or the album and crop it into outputUri.
 * Subclasses set outputUri (and the crop size) and handle request code 3 (crop done).
 */
public class BaseFilterPhotoActivity extends BaseActivity {

	/** 从相机获取 */
	public static final int takePhotoRequestCode = 1;
	/** 从相册中获取 */
	public static final int selectedPhotoRequestCode = 2;
	/** 剪切图片返回 */
	public static final int cutPhotoRequestCode = 3;
	/** 剪切结果保存位置 */
	protected Uri outputUri;
	/** 指定剪切大小 */
	protected int outputX = 800, outputY = 560;
	/** 剪切比例 */
	protected int aspectX = 10, aspectY = 7;
	/** 拍照或选中的照片 */
	protected Uri imageFileUri;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results, for any request code, end here without further action.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// The camera already wrote into the imageFileUri set by fromTakePhoto, so only the
			// crop remains. An album pick instead carries its URI in the result intent.
			case takePhotoRequestCode:
				cropImageUri();
				break;
			case selectedPhotoRequestCode:
				imageFileUri = data.getData();
				cropImageUri();
				break;
			}
		}
	}

	protected void insertPhotoUri() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("output", outputUri.toString());
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	/** 拍照 */
	protected void fromTakePhoto() {
		// A new, empty MediaStore image row gives the camera a content URI to write into. It is
		// kept in imageFileUri for the crop step.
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

	/** 剪切后的照片, 没有时为null */
	protected Bitmap getFilterPhoto() {
		Bitmap photo = null;
		try {
			// The whole file is decoded at its stored size, which is the outputX by outputY crop
			// size unless a subclass changed it.
			InputStream imagein = getContentResolver().openInputStream(outputUri);
			photo = BitmapFactory.decodeStream(imagein);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return photo;
	}

	/** 裁剪 */
	private void cropImageUri() {
		// Aspect and output size come from the protected fields, so a subclass changes them before
		// this runs. return-data false asks for the result in the EXTRA_OUTPUT location rather
		// than as a bitmap in the result intent.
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
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, cutPhotoRequestCode);
	}
}
