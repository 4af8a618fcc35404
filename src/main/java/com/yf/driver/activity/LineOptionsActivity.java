/*
 * Lets the user pick a province, city and area in three steps and returns the picks to the caller.
 * Each of the three text views keeps its chosen Area as its tag. A tap records the view in
 * currentText, then shows that level's list in one shared TipDialog; an empty cached list is first
 * fetched from /Base/getAddressData with the parent tag's id as pid. onHttpRequestSuccess routes
 * each reply by request identifier into the matching list, and onItemClick writes the chosen Area
 * into currentText. OK returns the three tags and the three shown names as a result Intent.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.base.NormalBaseAdapter.ItemBuilder;
import com.yf.driver.base.views.TipDialog;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.AreasListResponse;
import com.yf.driver.net.http.response.AreasListResponse.Area;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.UnitConver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineOptionsActivity extends BaseActivity
		implements
			OnClickListener,
			ItemBuilder,
			OnItemClickListener
{
	TopBarView topBarView;
	TextView privinceTxt;
	TextView cityTxt;
	TextView areaTxt;
	Button okBtn;
	Button cancelBtn;
	/**
	 * Each is appended to the string form of getClass() when sending, and the same concatenation
	 * is matched in onHttpRequestSuccess to route the reply.
	 */
	final String PIRVINCE_REQUEST_IDENTIFER = "privince_request";
	final String CITY_REQUEST_IDENTIFER = "city_request";
	final String AREA_REQUEST_IDENTIFER = "area_request";
	TipDialog chooseWindow;
	/**
	 * An empty list means not yet fetched, so a tap on that level sends a request instead of
	 * opening the dialog.
	 */
	List<Area> privinces = new ArrayList<AreasListResponse.Area>();
	List<Area> cities = new ArrayList<AreasListResponse.Area>();
	List<Area> areas = new ArrayList<AreasListResponse.Area>();
	/**
	 * One adapter serves all three levels; setDatas swaps in whichever list is about to be shown.
	 */
	NormalBaseAdapter<Area> adapter = new NormalBaseAdapter<>(this);
	/**
	 * Set by onClick to the tapped text view and cleared by onItemClick after it takes the pick.
	 */
	TextView currentText;
	/**
	 * Shared by all three request methods; each clears it first, so a pid or level from an earlier
	 * request is not carried over.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();
	/**
	 * The initial true is always overwritten by the stacked value in onCreate.
	 */
	boolean isEditAddress = true;
	/**是否需要编辑地址*/
	public static final String NEED_EDIT_ADDRESS_KEY = "edit_address";
	public static final String PRIVINCE_KEY = "privince_key";
	public static final String CITY_KEY = "city_key";
	public static final String AREA_KEY = "area_key";
	/**
	 * Key for a String array of the three shown names in province, city, area order.
	 */
	public static final String ADDRESS_LONG_NAME = "all_address";
	/**
	 * Raw values read from the stack; when present they are cast to String arrays below.
	 */
	Object privinceStr = null;
	Object cityStr = null;
	Object areaStr = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_line_option);
		topBarView = (TopBarView) findViewById(R.id.base_top_bar);
		privinceTxt = ((TextView) findViewById(R.id.line_privince_txt));
		cityTxt = ((TextView) findViewById(R.id.line_city_txt));
		areaTxt = ((TextView) findViewById(R.id.line_area_txt));
		okBtn = (Button) findViewById(R.id.ok_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		okBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A level never chosen has a null tag, so its extra is put as null.
				Area privinceArea = (Area) privinceTxt.getTag();
				Area cityArea = (Area) cityTxt.getTag();
				Area areaArea = (Area) areaTxt.getTag();
				Intent data = new Intent();
				data.putExtra(PRIVINCE_KEY, privinceArea);
				data.putExtra(CITY_KEY, cityArea);
				data.putExtra(AREA_KEY, areaArea);
				// Texts are read as shown, so an unpicked level gives an empty string in its slot.
				data.putExtra(ADDRESS_LONG_NAME,
						new String[]{
								privinceTxt.getText().toString(),
								cityTxt.getText().toString(),
								areaTxt.getText().toString()
						});
				setResult(RESULT_OK, data);
				finish();
			}
		});
		privinceTxt.setOnClickListener(this);
		cityTxt.setOnClickListener(this);
		areaTxt.setOnClickListener(this);
		YFApplication app = (YFApplication) getApplication();
		// Only when this is true are the three stacked address values read and shown.
		isEditAddress = app.getValueFromStack(NEED_EDIT_ADDRESS_KEY,
				new Boolean[]{false});
		if (isEditAddress)
		{
			// Each prefilled value is a String array of name then id. Both indexes are read, so the
			// array needs at least two elements. An empty id leaves the tag null, so the next level
			// is requested without a pid.
			privinceStr = app.getValueFromStack(PRIVINCE_KEY,
					(Object) new String[]{
						"", ""
					});
			cityStr = app.getValueFromStack(CITY_KEY,
					(Object) new String[]{
						"", ""
					});
			areaStr = app.getValueFromStack(AREA_KEY,
					(Object) new String[]{
						"", ""
					});
			// A null stack value leaves its array null, and that level's block below is skipped.
			String[] privinceStrInfos = privinceStr==null ? null
					: (String[]) privinceStr;
			String[] cityStrInfos = cityStr==null ? null
					: (String[]) cityStr;
			String[] areaStrInfos = areaStr==null ? null
					: (String[]) areaStr;
			if (privinceStrInfos!=null)
			{
				privinceTxt.setText(TextUtils.isEmpty(privinceStrInfos[0]) ? ""
						: privinceStrInfos[0]);
				if (TextUtils.isEmpty(privinceStrInfos[1]))
					privinceTxt.setTag(null);
				else
				{
					Area privinceArea = new Area();
					privinceArea.name = privinceStrInfos[0];
					privinceArea.id = privinceStrInfos[1];
					privinceTxt.setTag(privinceArea);
				}
			}
			if (cityStrInfos!=null)
			{
				cityTxt.setText(TextUtils.isEmpty(cityStrInfos[0]) ? ""
						: cityStrInfos[0]);
				if (TextUtils.isEmpty(cityStrInfos[1]))
					cityTxt.setTag(null);
				else
				{
					Area cityArea = new Area();
					cityArea.name = cityStrInfos[0];
					cityArea.id = cityStrInfos[1];
					cityTxt.setTag(cityArea);
				}
			}
			if (areaStrInfos!=null)
			{
				areaTxt.setText(TextUtils.isEmpty(areaStrInfos[0]) ? ""
						: areaStrInfos[0]);
				// Unlike the other two levels, an empty area id leaves the tag untouched instead
				// of setting it to null.
				if (!TextUtils.isEmpty(areaStrInfos[1]))
				{
					Area areaArea = new Area();
					areaArea.name = areaStrInfos[0];
					areaArea.id = areaStrInfos[1];
					areaTxt.setTag(areaArea);
				}
			}
		}
	}
	/**
	 *解析返回的地址数据列表 
	 */
	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser)
	{
		AreasListResponse response = paser.paser(AreasListResponse.class);
		// Only errcode 00002 is taken as failure; any other value is handled as a list reply.
		if (response.errcode.equals("00002"))
		{
			MessageTools.showDialogOk(this, response.errinfo);
		}
		else
		{
			if (requestIdentifier.equals(getClass()+PIRVINCE_REQUEST_IDENTIFER))
			//获取省
			{
				// On an empty reply the list stays empty and no dialog opens, so the next tap on
				// that level fetches again.
				privinces = response.data;
				if (privinces.isEmpty())
				{
					MessageTools.showDialogOk(this,
							R.string.my_lines_address_select_set_null_tip);
					return;
				}
				adapter.setDatas(privinces);
				// The dialog is built on first use only; later calls just reuse it.
				createChooseWindow();
				chooseWindow.show();
			}
			if (requestIdentifier.equals(getClass()+CITY_REQUEST_IDENTIFER))
			//获取city
			{
				cities = response.data;
				if (cities.isEmpty())
				{
					MessageTools.showDialogOk(this,
							R.string.my_lines_address_select_set_null_tip);
					return;
				}
				adapter.setDatas(cities);
				createChooseWindow();
				chooseWindow.show();
			}
			if (requestIdentifier.equals(getClass()+AREA_REQUEST_IDENTIFER))
			//获取area
			{
				areas = response.data;
				if (areas.isEmpty())
				{
					MessageTools.showDialogOk(this,
							R.string.my_lines_address_select_set_null_tip);
					return;
				}
				adapter.setDatas(areas);
				createChooseWindow();
				chooseWindow.show();
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		// The three registered views are TextViews, so each tap records which one the next pick
		// belongs to.
		if (v instanceof TextView)
		{
			currentText = (TextView) v;
		}
		switch (v.getId())
		{
			case R.id.line_privince_txt :
				// Clearing cities on a province tap makes the city list refetch for whichever
				// province ends up chosen.
				cities.clear();
				if (privinces.isEmpty())
					requestPrivinces();
				else
				{
					createChooseWindow();
					chooseWindow.show();
					adapter.setDatas(privinces);
				}
				break;
			case R.id.line_city_txt :
				areas.clear();
				// The check is on the shown name, not the tag, so a prefilled name with no id
				// passes and the city request goes without pid.
				if (TextUtils.isEmpty(privinceTxt.getText().toString()))
				{
					MessageTools.showDialogOk(this, R.string.add_address_privince_is_null_tip);
					return;
				}
				if (cities.isEmpty())
					requestCity();
				else
				{
					createChooseWindow();
					chooseWindow.show();
					adapter.setDatas(cities);
				}
				break;
			case R.id.line_area_txt :
				// Area lists are not cleared here; only a city tap clears them, so they refetch
				// after the city may change.
				if (TextUtils.isEmpty(cityTxt.getText().toString()))
				{
					MessageTools.showDialogOk(this, R.string.add_address_city_is_null_tip);
					return;
				}
				if (areas.isEmpty())
					requestArea();
				else
				{
					createChooseWindow();
					chooseWindow.show();
					adapter.setDatas(areas);
				}
				break;
		}
	}
	/**
	 * 请求县区数据
	 */
	private void requestArea()
	{
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("level", "area");
		// The parent id comes from the city tag; a null tag leaves pid out of the request.
		Area area = (Area) cityTxt.getTag();
		if (area!=null)
			requestParams.put("pid", area.id);
		httpRequest(RequestUrl.getRequestPath("/Base/getAddressData"),
				BaseHttpRequstTask.REQUEST_TYPE.GET,
				requestParams,
				getClass()+AREA_REQUEST_IDENTIFER);
	}
	/**
	 * 请求当前省份的市的信息
	 */
	private void requestCity()
	{
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("level", "city");
		Area area = (Area) privinceTxt.getTag();
		if (area!=null)
			requestParams.put("pid", area.id);
		httpRequest(RequestUrl.getRequestPath("/Base/getAddressData"),
				BaseHttpRequstTask.REQUEST_TYPE.GET,
				requestParams,
				getClass()+CITY_REQUEST_IDENTIFER);
	}
	/**
	 * 请求省份列表，获取省份信息
	 */
	private void requestPrivinces()
	{
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		httpRequest(RequestUrl.getRequestPath("/Base/getAddressData"),
				BaseHttpRequstTask.REQUEST_TYPE.GET,
				requestParams,
				getClass()+PIRVINCE_REQUEST_IDENTIFER);
	}
	/**
	 * 创建选择省市区的列表窗口
	 */
	private void createChooseWindow()
	{
		// The ListView is bound to the shared adapter once, so later setDatas calls change what
		// the same dialog shows.
		if (chooseWindow==null)
		{
			chooseWindow = new TipDialog(this, true, false);
			// Inflated with no parent; its size is set by the MATCH_PARENT LayoutParams passed to
			// setContentView.
			View contentView = getLayoutInflater().inflate(R.layout.dialog_my_line_choose_address,
					null);
			chooseWindow.setContentView(contentView,
					new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
			ListView listView = (ListView) contentView.findViewById(R.id.option_list_view);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}
	/**
	 * A new centered white 40 dp TextView is made only when there is no recycled view. Its text is
	 * always reset to area.name below, so recycled rows show the current item and the first
	 * toString text is overwritten.
	 */
	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent)
	{
		//显示在列表中item
		if (convertView==null)
		{
			TextView tx = new TextView(this);
			tx.setGravity(Gravity.CENTER);
			tx.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
			tx.setText(adapter.getItem(position).toString());
			tx.setHeight(UnitConver.dip2px(this, 40));
			convertView = tx;
		}
		Area area = adapter.getItem(position);
		TextView tx = ((TextView) convertView);
		tx.setText(area.name);
		return convertView;
	}
	/**
	 * 列表数据中项被选中了
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The dialog closes on any pick, even when currentText is null and nothing is written.
		chooseWindow.dismiss();
		if (currentText!=null)
		{
			Area area = adapter.getItem(position);
			Area old = (Area) currentText.getTag();
			// A new province clears the city and area picked under the old one, a new city the area.
			if (old == null || !area.id.equals(old.id))
			{
				// Example: picking a different province blanks both city and area; picking a
				// different city blanks only area; picking an area blanks nothing. Picking the
				// same id again keeps the lower levels.
				if (currentText==privinceTxt)
				{
					cityTxt.setText("");
					cityTxt.setTag(null);
				}
				// True for both province and city taps, so the area text and tag are cleared in
				// either case.
				if (currentText!=areaTxt)
				{
					areaTxt.setText("");
					areaTxt.setTag(null);
				}
			}
			currentText.setText(area.name);
			currentText.setTag(area);
			// Cleared so that a later item click writes nothing until another text view is tapped.
			currentText = null;
		}
	}
}
