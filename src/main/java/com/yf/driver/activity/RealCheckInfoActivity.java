/*
 * Loads the driver's accreditation record from /Base/getAccreditationInfo and shows it. Car type,
 * size and load appear as text, with a car thumbnail, and car number, driver number and name go
 * into edit boxes. The reply also fills photoUrls, after which initPhotoGrid builds a grid whose
 * rows come from builderItemView, each starting an async image load. Tapping a row opens a shared
 * dialog that loads that photo again from its URL.
 */
package com.yf.driver.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.base.views.TipDialog;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.HttpBitmap;
import com.yf.driver.net.http.HttpCacheBitmap;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.RealCheckInfoResponse;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.UnitConver;
import com.yf.driver.viewholders.RegisterGridItemHolder;

import java.util.Arrays;
import java.util.HashMap;

public class RealCheckInfoActivity extends BaseActivity implements NormalBaseAdapter.ItemBuilder,
		AdapterView.OnItemClickListener {

	final String VIEW_USER_REAL_CHECK_INFO_IDENTIFER = "view_user_real_check_request";

	TextView carTypeTxt;
	TextView carRulesTxt;
	TextView carLoadTxt;

	GridView photoGrid;
	NormalBaseAdapter<String> photoAdapter;
	String photoNames[];

	/**
	 * Seven slots in the fixed order filled in onHttpRequestSuccess, for example index 0 is
	 * IDPhoto and index 6 is carPhoto. Grid positions and the photo-name resource index the same
	 * slots.
	 */
	String photoUrls[] = new String[7];

	EditText carNum;
	EditText driverNum;
	EditText driverName;

	ImageView carTypeThumb;

	/**
	 * Built on the first tap of a row that has a photo, then reused for later taps.
	 */
	TipDialog viewImageDialog;
	ImageView viewImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_real_check_infos);

		photoGrid = (GridView) findViewById(R.id.real_check_phones_menu);

		carTypeTxt = (TextView) findViewById(R.id.real_check_car_type_text);
		carRulesTxt = (TextView) findViewById(R.id.check_info_rules_txt);
		carLoadTxt = (TextView) findViewById(R.id.check_info_car_load_weight_txt);

		carTypeThumb = (ImageView) findViewById(R.id.real_check_car_type_thumb);

		carNum = (EditText) findViewById(R.id.check_info_car_num_txt);
		driverNum = (EditText) findViewById(R.id.check_info_driver_num_txt);
		driverName = (EditText) findViewById(R.id.check_info_driver_name_txt);

		HashMap<String, String> requestParams = new HashMap<String, String>();

		requestParams.put("token", AllConsts.userInfo.token);
		httpRequest(RequestUrl.getRequestPath("/Base/getAccreditationInfo"),
				BaseHttpRequstTask.REQUEST_TYPE.GET,
				requestParams, getClass() + VIEW_USER_REAL_CHECK_INFO_IDENTIFER);
		photoGrid.setOnItemClickListener(this);

	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
		if (requestIdentifier.equals(getClass() + VIEW_USER_REAL_CHECK_INFO_IDENTIFER)) {

			RealCheckInfoResponse response = paser.paser(RealCheckInfoResponse.class);
			// Only "00002" is an error; any other errcode is read as a filled record.
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(this, response.errinfo);
			} else {

				carTypeTxt.setText(response.car.type);
				carRulesTxt.setText(response.car.size);
				carLoadTxt.setText(response.car.maximum_load);
				// The thumbnail is set only if a bitmap arrives; a failed load keeps whatever the
				// view already shows.
				new HttpCacheBitmap(response.car.pic_url).setHttpBitmapCallback(
						new HttpBitmap.HttpBitmapCallback() {

							@Override
							public void onFinishLoad(Bitmap bitmap) {
								if (bitmap != null) {
									carTypeThumb.setImageBitmap(bitmap);
								}
							}
						}).exec();

				carNum.setText(response.data.carNum);
				driverNum.setText(response.data.driverNum);
				driverName.setText(response.data.driverName);

				photoUrls[0] = response.data.IDPhoto;
				photoUrls[1] = response.data.IDPhoto_opposite;
				photoUrls[2] = response.data.driverHead;
				photoUrls[3] = response.data.driverPhoto;
				photoUrls[4] = response.data.travePhoto;
				photoUrls[5] = response.data.perCarPhoto;
				photoUrls[6] = response.data.carPhoto;

				// The grid gets its adapter only after photoUrls is filled, so rows never read
				// slots before the reply. Until then no rows exist for onItemClick to receive.
				initPhotoGrid();

			}
		}
	}

	/**
	 * Passing this makes this activity the item builder. There is one row per name, so the names
	 * array must have no more than seven entries to stay inside photoUrls.
	 */
	private void initPhotoGrid() {
		photoNames = getResources().getStringArray(R.array.real_check_photo_names);
		photoAdapter = new NormalBaseAdapter<String>(this);
		photoGrid.setAdapter(photoAdapter);

		photoAdapter.setDatas(Arrays.asList(photoNames));
	}

	@Override
	public View builderItemView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.register_2_grid_item, null);
		}

		try {

			// If holder creation throws, the exception is printed and the inflated row is returned
			// without its title or image.
			final RegisterGridItemHolder holder = createViewHolder(RegisterGridItemHolder.class,
					convertView);

			holder.register_grid_item_title.setText(photoNames[position]);

			// A recycled row drops its last photo; the tag tells a late load which slot the row shows now.
			holder.register_grid_item_img.setImageDrawable(null);
			holder.register_grid_item_img.setTag(photoUrls[position]);
			// A null or empty URL leaves the slot blank and starts no load.
			if (!TextUtils.isEmpty(photoUrls[position])) {
				new HttpCacheBitmap(photoUrls[position]).setHttpBitmapCallback(
						new HttpBitmap.HttpBitmapCallback() {

							@Override
							public void onFinishLoad(Bitmap bitmap) {
								if (bitmap != null && holder != null
										&& holder.register_grid_item_img != null
										&& photoUrls[position].equals(holder.register_grid_item_img.getTag())) {
									holder.register_grid_item_img.setImageBitmap(bitmap);
								}
							}
						}).exec();
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

		// index is the grid position, which is the same slot used when the row was built.
		String url = photoUrls[index];
		System.out.println("__________________________________img   " + url);

		if (TextUtils.isEmpty(url)) {
			MessageTools.showDialogOk(this, R.string.check_photo_is_null);
		} else {
			if (viewImageDialog == null) {

				Context ctx = parent.getContext();

				viewImageDialog = new TipDialog(ctx, true, true);
				viewImageDialog.setCanceledOnTouchOutside(true);

				viewImage = new ImageView(ctx);
				viewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				viewImage.setMinimumWidth(UnitConver.dip2px(ctx, 200));
				viewImage.setMinimumHeight(UnitConver.dip2px(ctx, 400));

				viewImageDialog.setContentView(viewImage);

				// 点击任意处关闭对话框
				viewImageDialog.getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewImageDialog.dismiss();
					}
				});

			}

			// Each tap fetches the bitmap again. The dialog is shown only once the bitmap arrives,
			// and a null bitmap shows the failure tip instead.
			new HttpCacheBitmap(url).setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {

				@Override
				public void onFinishLoad(Bitmap bitmap) {
					if (bitmap == null) {
						MessageTools.showDialogOk(RealCheckInfoActivity.this,
								R.string.check_photo_get_failed);
					} else {
						viewImageDialog.show();
						viewImage.setImageBitmap(bitmap);
					}
				}
			}).exec();
		}
	}
}
