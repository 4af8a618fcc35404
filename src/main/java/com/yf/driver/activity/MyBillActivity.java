/*
 * Shows the driver's bills in a pull-to-refresh swipe list with three type tabs, loading them page
 * by page over HTTP. Choosing a tab or resuming the screen starts a refresh. Pull-down clears the
 * list and asks for page 1, and pull-up asks for the next page; both use the shared requestParams
 * map. A parsed response is appended to myBillsEntity's data, which the adapter displays, and
 * load-more is turned off once all rows the server reports are held. Error code 00003 sends the
 * user back to login, and 00002 undoes the page step.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.adapter.MyBillsAdapter;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.customer_view.FlatTabGroup;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.MyBillsEntity;
import com.yf.driver.net.http.response.MyBillsResponse;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.pullrefresh.impl.PullToRefreshSwipeListView;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.MessageTools;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyBillActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{

    @BindView(R.id.backIV)
    ImageView backIV;
    @BindView(R.id.topTabGroup)
    FlatTabGroup topTabGroup;
    @BindView(R.id.top_nav_menu)
    RelativeLayout topNavMenu;

    @BindView(R.id.base_list)
    PullToRefreshSwipeListView mPullListView;

    @BindView(android.R.id.list)
    ListView list;



    final String USER_GET_BILL_REQUEST_IDENTIFER = "user_get_bill";
    final String REFRESH_DATA_IDENTIFER = "refresh_data_request";
    final String LOAD_MORE_DATA_IDETIFER = "load_more_data_request";
    HashMap<String, String> requestParams = new HashMap<>();
    private MyBillsEntity myBillsEntity;
    private String selectType = "1";

    protected SwipeMenuListView mListView;

    private MyBillsAdapter billsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        // Binding must come before the lines below, since the view fields are null until then.
        ButterKnife.bind(this);

        mPullListView.setOnRefreshListener(this);
        // The adapter and divider are set on the inner swipe list, not on the pull-to-refresh
        // wrapper.
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);

        myBillsEntity = new MyBillsEntity();
        topTabGroup.setSelection(0);
        topTabGroup.setOnTabCheckedListener(new FlatTabGroup.OnTabCheckedListener() {
            @Override
            public void onChecked(FlatTabGroup group, int position) {
                // Tab positions 0, 1 and 2 map to types "1", "2" and "3"; any other position keeps
                // the previous type but still reloads.
                if (position == 0) {
                    selectType =  "1";
                } else if (position == 1) {
                    selectType =  "2";
                } else if (position == 2) {
                    selectType =  "3";
                }
                changeShowDatas();
            }
        });

        // The adapter is given the entity's data list, which the refresh handlers later clear and
        // fill before calling notifyDataSetChanged.
        if(billsAdapter == null)
            billsAdapter = new MyBillsAdapter(this,myBillsEntity.getData());
        mListView.setAdapter(billsAdapter);
    }

    @OnClick(R.id.backIV)
    public void onClick() {
        finish();
    }

    public void changeShowDatas(){
        // Starts a refresh through the list widget; tab changes and onResume both go through here.
        mPullListView.doPullRefreshing(true, 300L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Pull-down always restarts at page 1 with 20 rows per page, emptying the shown list first
        // so the new page is not appended to old rows.
        requestParams.put("token", AllConsts.userInfo.token);
        requestParams.put("pagesize","20");
        requestParams.put("type",selectType);
        requestParams.put("p","1");
        myBillsEntity.getData().clear();
        billsAdapter.notifyDataSetChanged();
        myBillsEntity.setPageIndex(1);
        httpRequest(RequestUrl.getRequestPath("/Balance/listByType"),BaseHttpRequstTask.REQUEST_TYPE.GET,requestParams, String.valueOf(getClass()) + REFRESH_DATA_IDENTIFER);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        requestParams.put("token",AllConsts.userInfo.token);
        requestParams.put("pagesize","20");
        requestParams.put("type",""+selectType);
        // The page index is stepped before being sent: after a first page, pull-up requests p=2,
        // and a later 00002 error steps it back.
        myBillsEntity.setPageIndex(myBillsEntity.getPageIndex()+1);
        requestParams.put("p",""+myBillsEntity.getPageIndex());
        httpRequest(RequestUrl.getRequestPath("/Balance/listByType"),BaseHttpRequstTask.REQUEST_TYPE.GET,requestParams, String.valueOf(getClass()) + REFRESH_DATA_IDENTIFER);
    }

    @Override
    public void onHttpRequestFinished(String requestIdentifier) {
        // Closes both the pull-down and pull-up indicators whichever one started the request, and
        // stamps the update time.
        setLastUpdateTime();
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
    }

    /**
     * 刷新数据时，更新最后一次更新时间
     */
    protected void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 yields an empty label instead of a formatted date.
        if (0 == time) {
            return "";
        }

        return AllConsts.DataFormats.dateFormatRefresh.format(new Date(time));
    }

    @Override
    public void httpRequest(String url, BaseHttpRequstTask.REQUEST_TYPE requestType, Map<String, String> requestParams, String requestIdentifier) {
        super.httpRequest(url, requestType, requestParams, requestIdentifier);
    }

    @Override
    public boolean onHttpRequestSuccess(String requestIdentifier, String result) {
        return false;
    }

    @Override
    public void onHttpRequestFailed(String requestIdentifier, Throwable t) {
        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
        t.printStackTrace();
        // a load-more that got no bills asks for the same page next time
        if (myBillsEntity.getPageIndex() > 1)
            myBillsEntity.setPageIndex(myBillsEntity.getPageIndex() - 1);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        MyBillsResponse myBillsResponse = paser.paser(MyBillsResponse.class);
        doRequestDatas(myBillsResponse);
    }

    private void doRequestDatas(MyBillsResponse response){
        // 00003 means the login is no longer valid: the cached user record is removed, and the
        // dialog's button opens the login screen in a new task and then ends this process.
        if (response.errcode.equals("00003")) {
            ACache.get(this).remove("UserInfo");
            MessageTools.showDialogOk(MyBillActivity.this, "登录超时，请重新登录", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(MyBillActivity.this, LoginNewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            return;
        }
        else if (response.errcode.equals("00002"))
        {
            // On 00002 the server's errinfo is shown, and a load-more page step is undone so the
            // next pull-up asks for the same page again, e.g. page 3 goes back to 2.
            MessageTools.showDialogOk(MyBillActivity.this, "服务器错误："+response.errinfo);
            if (myBillsEntity.getPageIndex() > 1)
                myBillsEntity.setPageIndex(myBillsEntity.getPageIndex() - 1);
            return;
        }
        else
        {
            // Rows are appended, so a pull-up extends the list, while a pull-down, which cleared
            // it first, replaces it.
            myBillsEntity.getData().addAll(response.data);
            billsAdapter.notifyDataSetChanged();
            // Integer.valueOf throws NumberFormatException if total is not a decimal integer.
            myBillsEntity.setTotal(Integer.valueOf(response.total));
            mPullListView.setPullLoadEnabled(myBillsEntity.getTotal() < myBillsEntity.getData().size());
            // Load-more stays enabled only while fewer rows are held than total: 20 of 45 keeps it
            // on, 45 of 45 turns it off.
            mPullListView.setPullLoadEnabled(myBillsEntity.getData().size() >= Integer.parseInt(response.total) ? false : true);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads the current tab's bills.
        changeShowDatas();
    }
}
