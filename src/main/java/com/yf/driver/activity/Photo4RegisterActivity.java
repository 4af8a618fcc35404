/*
 * Lets the user set a registration photo by picking one from the album or taking a picture, with
 * the result written to the URI passed in the save_path extra. The base class supplies outputUri,
 * the album and camera helpers and the crop request code. This screen only wires the buttons and,
 * when the crop step returns, loads the image at outputUri into the preview.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.driver.R;
import com.yf.driver.base.views.TopBarView;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class Photo4RegisterActivity extends BaseFilterPhotoActivity 
	implements View.OnClickListener{

	public static final String PHOTO_SAVE_URI_PATH_KEY = "save_path";
	public static final String PHOTO_TYPE_NAME = "photo_type";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_set_photo);
		
		TopBarView top = (TopBarView) findViewById(R.id.base_top_bar);
		Intent intent = getIntent();
		String imgPath = intent.getStringExtra(PHOTO_SAVE_URI_PATH_KEY);
		if(TextUtils.isEmpty(imgPath)) {
			// Without a save path the photo has nowhere to go, so start-up fails with an
			// exception.
			throw new RuntimeException("photo output path uri is null!");
		}
		outputUri = Uri.parse(imgPath);
		String windowTitle = intent.getStringExtra(PHOTO_TYPE_NAME);
		if(!TextUtils.isEmpty(windowTitle)) {
			// 标题
			top.setTitleText(windowTitle);
		}
		insertPhotoUri();
		driverPhoto = (ImageView) findViewById(R.id.driver_photo);
		TextView setTip = (TextView) findViewById(R.id.set_photo_tip);
		String formatArg = getString(R.string.register_view_set_photo_tip_content);
		// The tip string is formatted with two arguments: the content text and a colour int.
		setTip.setText(getString(R.string.register_view_set_photo_tip_title, 
						formatArg, getResources().getColor(R.color.black_4_font)));
		
		findViewById(R.id.selected_photo).setOnClickListener(this);
		findViewById(R.id.take_photo).setOnClickListener(this);
		findViewById(R.id.cancel_action).setOnClickListener(this);
	}

	ImageView driverPhoto;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selected_photo:
			// 从相册选择
			fromAlbum();
			break;
		case R.id.take_photo:
			//拍照
			fromTakePhoto();
			break;
		case R.id.cancel_action:
			// 取消(退回)
			setResult(RESULT_OK);
			finish();
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == cutPhotoRequestCode) {
			try {
				// On the crop request code the image is read back from outputUri, whatever the
				// resultCode; if the file is missing, the stack trace is printed and the preview
				// keeps its previous image.
				InputStream imagein = getContentResolver().openInputStream(outputUri);
				Bitmap bitmap = BitmapFactory.decodeStream(imagein);
				driverPhoto.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

}
