/*
 * Manages the driver's saved routes, each row a start and end address that is loaded from, added
 * to, edited on and deleted from the server. Every request is tagged with the class name plus a
 * suffix, and onHttpRequestSuccess uses that tag to pick the handler. A long press opens a menu
 * that sets currentLine. Edit then marks that row's isEdit flag, which makes its address fields
 * selectable. Touching a selected field opens LineOptionsActivity, and onActivityResult writes the
 * chosen area back into the row. The row's finish button sends either an add or an edit, chosen by
 * whether the row has a server id.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseListActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.AreasListResponse;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.net.http.response.MyLinesResponse;
import com.yf.driver.popuwindow.NormalPopuWindow;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.viewholders.MyLinesListItemHolder;

import java.util.HashMap;

public class MylinesActivity extends BaseListActivity implements NormalBaseAdapter.ItemBuilder,
		AdapterView.OnItemLongClickListener, View.OnClickListener, View.OnTouchListener {
	final String MY_LINES_REQUEST_IDENTIFER = "my_lines_request";
	final String DEL_MY_LINE_REQEUST_IDENTIFER = "my_lines_options_del";
	final String ADD_LINE_REQUEST_IDENTIFER = "add_line_request";
	final String EDIT_LINE_REQUEST_IDENTIFER = "edit_line_request";
	final int INPUT_ADDRESS_REQUEST_CODE = 100;

	HashMap<String, String> requestParams = new HashMap<String, String>();
	NormalPopuWindow optionMenus;
	/**
	 * currentLine is the line the menu acts on. oldLine is the one selected before it, so edit
	 * mode can be taken off the previous line. delLine is the line a delete was sent for.
	 */
	MyLinesResponse.Myline currentLine = null;
	MyLinesResponse.Myline oldLine = null;
	MyLinesResponse.Myline delLine = null;
	TextView currentAddressText;

	@Override
	protected void oncreateFinish(View contentView) {
		// The base list view is placed inside this screen's own layout, so the add button that
		// sits beside the list comes from activity_mylines.
		View parentView = getLayoutInflater().inflate(R.layout.activity_mylines, null);
		ViewGroup vg = (ViewGroup) parentView.findViewById(R.id.my_lines_list_parent);
		vg.addView(contentView);
		setContentView(parentView);
		topBarView.setTitleText(R.string.my_lines_window_title);
		// Both pull gestures are turned off, so the empty pull handlers below are not reached and
		// the list only loads through refreshDatas.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.getRefreshableView().setOnItemLongClickListener(this);
		refreshDatas();
		findViewById(R.id.option_add_btn).setOnClickListener(this);
	}

	private void refreshDatas() {
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		// getClass() + suffix concatenates Class.toString() with the suffix, so the tag matched in
		// onHttpRequestSuccess is built the same way in every place.
		httpRequest(RequestUrl.getRequestPath("/Balance/driverPath"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
				getClass() + MY_LINES_REQUEST_IDENTIFER);
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
		if (requestIdentifier.equals(getClass() + MY_LINES_REQUEST_IDENTIFER)) {
			MyLinesResponse response = paser.paser(MyLinesResponse.class);
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(MylinesActivity.this, response.errinfo);
				return;
			}
			adapter.setDatas(response.data);
			return;
		}
		if (requestIdentifier.equals(getClass() + DEL_MY_LINE_REQEUST_IDENTIFER)) {
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(MylinesActivity.this, response.errinfo);
				return;
			}
			// Removes delLine, not currentLine, because the menu may have moved currentLine to
			// another row while the delete request was in flight.
			adapter.getDatas().remove(delLine);
			adapter.notifyDataSetChanged();
			currentLine = null;
			return;
		}

		if (requestIdentifier.equals(getClass() + ADD_LINE_REQUEST_IDENTIFER)
				|| requestIdentifier.equals(getClass() + EDIT_LINE_REQUEST_IDENTIFER)) {
			// The list is reloaded before the response is checked, so the server's copy replaces
			// the local rows even when an error dialog follows.
			refreshDatas();
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(MylinesActivity.this, response.errinfo);
				return;
			}
			return;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

	}

	@Override
	protected View createListEmptyView() {
		return getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
	}

	@Override
	protected NormalBaseAdapter<MyLinesResponse.Myline> createAdapter() {
		return new NormalBaseAdapter<MyLinesResponse.Myline>(this);
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.list_my_lines_item, null);
		}
		try {
			MyLinesListItemHolder holder = createViewHolder(MyLinesListItemHolder.class, convertView);
			MyLinesResponse.Myline line = (MyLinesResponse.Myline) adapter.getItem(position);

			// Rows are numbered from their position, so position 0 is shown as route 1, and the
			// numbers shift when a row is removed.
			holder.my_lines_item_name.setText(getString(R.string.my_lines_name_format, "" + (position + 1)));
			holder.my_lines_item_start_address.setText(line.origin);
			holder.my_lines_item_end_address.setText(line.end);

			// The selected state doubles as the edit flag: onTouch only reacts to selected fields,
			// so only rows in edit mode open the address picker.
			holder.my_lines_item_start_address.setSelected(line.isEdit);
			holder.my_lines_item_end_address.setSelected(line.isEdit);
			// The row object travels in view tags so that onClick and onTouch can find the row
			// from the view that fired, whatever view recycling has done.
			holder.btn_finish.setTag(line);

			if (line.isEdit) {
				holder.btn_finish.setVisibility(View.VISIBLE);
			} else {
				holder.btn_finish.setVisibility(View.INVISIBLE);
			}

			holder.btn_finish.setOnClickListener(this);

			holder.my_lines_item_start_address.setOnTouchListener(this);
			holder.my_lines_item_start_address.setTag(line);

			holder.my_lines_item_end_address.setOnTouchListener(this);
			holder.my_lines_item_end_address.setTag(line);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Keeping the previous row lets the edit action clear that row's isEdit flag, so that at
		// most one row set through the menu is in edit mode at a time.
		oldLine = currentLine;
		currentLine = (MyLinesResponse.Myline) adapter.getItem(position);
		// The popup and its two listeners are built once and reused for later long presses.
		if (optionMenus == null) {
			View contentView = getLayoutInflater().inflate(R.layout.popu_menu_my_lines, null);
			optionMenus = new NormalPopuWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			contentView.findViewById(R.id.my_line_popu_menu_del).setOnClickListener(this);
			contentView.findViewById(R.id.my_line_popu_menu_edit).setOnClickListener(this);
		}
		optionMenus.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_line_popu_menu_edit:
			optionMenus.dismiss();
			if (currentLine != null) {
				if (oldLine != null) {
					oldLine.isEdit = false;
				}
				currentLine.isEdit = true;
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.my_line_popu_menu_del:
			optionMenus.dismiss();
			if (currentLine != null) {
				// A row without an id exists only locally, because it came from the add button, so
				// it is dropped without a server call.
				if (TextUtils.isEmpty(currentLine.id)) {
					adapter.getDatas().remove(currentLine);
					adapter.notifyDataSetChanged();
					return;
				}
				requestParams.clear();
				requestParams.put("token", AllConsts.userInfo.token);
				requestParams.put("id", currentLine.id);
				delLine = currentLine;
				httpRequest(RequestUrl.getRequestPath("/Balance/delPath"), BaseHttpRequstTask.REQUEST_TYPE.GET,
						requestParams, getClass() + DEL_MY_LINE_REQEUST_IDENTIFER);
			}
			break;
		case R.id.option_add_btn:
			// Myline is an inner class, so it needs an enclosing MyLinesResponse instance to be
			// created.
			MyLinesResponse.Myline tempLine = new MyLinesResponse().new Myline();
			tempLine.end = "";
			tempLine.origin = "";
			tempLine.isEdit = true;
			adapter.getDatas().add(tempLine);
			adapter.notifyDataSetChanged();
			// The new row becomes currentLine, and it starts in edit mode so its address fields
			// accept touches at once.
			oldLine = currentLine;
			currentLine = tempLine;
			break;
		case R.id.btn_finish:
			MyLinesResponse.Myline optionLine = (MyLinesResponse.Myline) v.getTag();
			if (optionLine != null) {// 点击完成
				// Edit mode is switched off before sending, so the fields lock again while the
				// request runs.
				optionLine.isEdit = false;
				adapter.notifyDataSetChanged();

				requestParams.clear();
				requestParams.put("token", AllConsts.userInfo.token);
				// Missing area ids are sent as empty strings rather than being left out of the
				// parameters.
				requestParams.put("end", TextUtils.isEmpty(optionLine.end_id) ? "" : optionLine.end_id);
				requestParams.put("origin", TextUtils.isEmpty(optionLine.origin_id) ? "" : optionLine.origin_id);
				String url = RequestUrl.getRequestPath("/Balance/addPath");
				String identifer = getClass() + ADD_LINE_REQUEST_IDENTIFER;
				// A row with an id goes to editPath with the edit tag. A new row, for example one
				// from the add button, keeps the addPath defaults.
				if (!TextUtils.isEmpty(optionLine.id)) {
					requestParams.put("id", optionLine.id);
					url = RequestUrl.getRequestPath("/Balance/editPath");
					identifer = getClass() + EDIT_LINE_REQUEST_IDENTIFER;
				}

				httpRequest(url, BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, identifer);
			}
			break;
		default:
			break;
		}
	}

	private void inputAddress(TextView v) {
		// This local reads the row from the tag and leaves the field of the same name unchanged.
		MyLinesResponse.Myline currentLine = (MyLinesResponse.Myline) v.getTag(); // the touched row
		// The touched field is kept so that onActivityResult knows which text and which id to
		// update.
		currentAddressText = v;
		startActivityForResult(new Intent(MylinesActivity.this, LineOptionsActivity.class), INPUT_ADDRESS_REQUEST_CODE);
		// 传递地址
		String address = currentAddressText.getText().toString();
		if (!TextUtils.isEmpty(address)) {
			String[] adds = new String[3];
			// The shown text is split on "-" to prefill the picker, so "A-B-C" gives province A,
			// city B and area C, and "A-B" leaves the area slot null.
			String[] temp = address.split("-");
			if (temp.length > 0) {
				System.arraycopy(temp, 0, adds, 0, temp.length);
			}

			YFApplication app = (YFApplication) getApplication();

			// The start field reads the origin ids and any other field reads the end ids.
			boolean isEndAddress = v.getId() == R.id.my_lines_item_start_address ? false : true;

			// Each stack value pairs the shown name with its id for that level, and edit_address
			// marks the picker as editing an existing address. Nothing is pushed when the field is
			// empty.
			app.putValue2Stack("privince_key",
					new String[] { adds[0], isEndAddress ? currentLine.end_province_id : currentLine.origin_province_id });
			app.putValue2Stack("city_key",
					new String[] { adds[1], isEndAddress ? currentLine.end_city_id : currentLine.origin_city_id });
			app.putValue2Stack("area_key",
					new String[] { adds[2], isEndAddress ? currentLine.end_id : currentLine.origin_id });
			app.putValue2Stack("edit_address", true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case INPUT_ADDRESS_REQUEST_CODE:
				MyLinesResponse.Myline line = (MyLinesResponse.Myline) currentAddressText.getTag();
				if (line != null) {
					String[] adds = data.getStringArrayExtra("all_address");
					
					StringBuilder sb = new StringBuilder();
					// Empty parts are skipped, so {"A","B",""} is joined to "A-B" once the
					// trailing dash is removed below.
					for (String temp : adds) {
						if (!TextUtils.isEmpty(temp)) {
							sb.append(temp).append("-");
						}
					}

					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}

					currentAddressText.setText(sb.toString());
					
					// The most specific level returned wins: area, then city, then province. Only
					// its id is stored on the row.
					AreasListResponse.Area startAreaOrEndArea = (AreasListResponse.Area) data.getSerializableExtra("area_key");
					if(startAreaOrEndArea == null){
						startAreaOrEndArea = (AreasListResponse.Area) data.getSerializableExtra("city_key");
					}
					if(startAreaOrEndArea == null){
						startAreaOrEndArea = (AreasListResponse.Area) data.getSerializableExtra("privince_key");
					}
					if(startAreaOrEndArea == null){
						// With no level chosen, the text has already been updated but the row's id
						// is left as it was.
						MessageTools.showDialogOk(this, R.string.my_lines_address_input_null_tip);
					}else {
						if(currentAddressText.getId() == R.id.my_lines_item_start_address){
							line.origin_id = startAreaOrEndArea.id;
						}else {
							line.end_id = startAreaOrEndArea.id;
						}
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		// Returning true consumes the touch only for fields in edit mode. Other fields leave the
		// event to the list.
		if (((TextView) v).isSelected()) {
			result = true;
			switch (event.getAction()) {
			// The picker opens on release, so one tap starts it once.
			case MotionEvent.ACTION_UP:
				inputAddress((TextView) v);
				break;
			case MotionEvent.ACTION_DOWN:
			default:
				break;
			}
		}

		return result;
	}
}
