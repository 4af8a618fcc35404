/*
 * Shows orders in a pull-to-refresh list filtered by a two-tab selector, loading them page by page
 * from /Order/listByStatus. Resuming or switching tabs starts a pull-down refresh, which clears
 * the list and requests page 1; pulling up requests the next page. Parsed responses go to
 * doRequestDatas, which appends rows, records the total and turns further loading on or off, or
 * handles the error codes. The rows live in the SEND_CARD_DATAS enum constant, so the adapter and
 * every instance of this activity in the process share one list and page counter. Tapping a row
 * maps its state to a detail category and opens the detail screen.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.adapter.MyOrdersAdapter;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.customer_view.FlatTabGroup;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.MyOrderResponse;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.pullrefresh.impl.PullToRefreshSwipeListView;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.MessageTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单界面
 *
 */
public class MyOrdersNewActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {

    /**
     * Sent as "pagesize" on every list request, so each page holds at most 20 rows.
     */
    static final int listPageSize = 20;
    /**
     * Appended to getClass() to tag outgoing requests; onHttpRequestFinished does not look at the
     * tag.
     */
    final String REFRESH_DATA_IDENTIFER = "refresh_data_request";
    final String LOAD_MORE_DATA_IDETIFER = "load_more_data_request";
    @BindView(android.R.id.list)
    ListView list;
    @BindView(R.id.topTabGroup)
    FlatTabGroup topTabGroup;
    /**
     * One map reused by both refresh directions; each call overwrites all five keys, so no value
     * from the previous request leaks through.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    MyOrdersAdapter ordersAdapter;
    @BindView(R.id.base_list)
    PullToRefreshSwipeListView mPullListView;
    protected SwipeMenuListView mListView;
    /**
     * Status value sent to the server; "2" matches tab 0, which onCreate selects.
     */
    private String selectType = "2";
    /**
     * An enum constant, so its list and counters outlive this activity and are shared with any
     * other instance of it.
     */
    DATA_TYPE currentDataType = DATA_TYPE.SEND_CARD_DATAS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders_new);

        ButterKnife.bind(this);
        mPullListView.setOnRefreshListener(this);
        // The inner SwipeMenuListView is what gets the adapter and the item clicks; the wrapper
        // only handles the pull gestures.
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);

        findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topTabGroup.setSelection(0);
        topTabGroup.setOnTabCheckedListener(new FlatTabGroup.OnTabCheckedListener() {
            @Override
            public void onChecked(FlatTabGroup tabGroup, int checkedIndex) {

                // Tab 0 sends status "2" and tab 1 status "1"; any other index keeps the previous
                // status but still refreshes.
                if (checkedIndex == 0) {
                    selectType = "2";
                } else if (checkedIndex == 1) {
                    selectType = "1";
                }
                changeShowDatas();
            }
        });
        if (ordersAdapter == null) {
            // The adapter wraps the enum's list object itself, which is why later code clears and
            // appends in place and then calls notifyDataSetChanged.
            ordersAdapter = new MyOrdersAdapter(this, currentDataType.getDatas());
        }
        mListView.setAdapter(ordersAdapter);
        mListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            final int position, long id) {
                        // Starts as SEND_CARD_DATAS, so a state with no matching branch still
                        // opens the detail screen with that category after the toast.
                        MyOrdersActivity.DATA_TYPE jumpDATA_TYPE = MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS;

                        String cur_state = ((MyOrderResponse.Order) parent.getItemAtPosition(position)).cur_state;

                        // Example: cur_state "8" with isDriverCom "2" gives FINISHED_DATAS, while
                        // "8" with any other isDriverCom gives WAITING_4_EVALUATE_DATAS; "12" goes
                        // to LOADING_DATAS like "3".
                        if (cur_state.equals("2")) {
                            jumpDATA_TYPE = MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS;
                        } else if (cur_state.equals("3") || cur_state.equals("12")) {
                            jumpDATA_TYPE = MyOrdersActivity.DATA_TYPE.LOADING_DATAS;
                        } else if (cur_state.equals("4") || cur_state.equals("6")) {
                            jumpDATA_TYPE = MyOrdersActivity.DATA_TYPE.TRANSIT_DATAS;
                        } else if (cur_state.equals("7")) {
                            jumpDATA_TYPE = MyOrdersActivity.DATA_TYPE.TRANSIT_DATAS;
                        } else if (cur_state.equals("8") || cur_state.equals("19")) {
                            String isDriverCom = ((MyOrderResponse.Order) parent.getItemAtPosition(position)).isDriverCom;
                            if (isDriverCom.equals("2")) {
                                jumpDATA_TYPE = MyOrdersActivity.DATA_TYPE.FINISHED_DATAS;
                            } else {
                                jumpDATA_TYPE = MyOrdersActivity.DATA_TYPE.WAITING_4_EVALUATE_DATAS;
                            }

                        } else if (cur_state.equals("20")) {
                            jumpDATA_TYPE = MyOrdersActivity.DATA_TYPE.UNLOADING_DATAS;
                        } else if (cur_state.equals("9") || cur_state.equals("10")) {
                            jumpDATA_TYPE = MyOrdersActivity.DATA_TYPE.CANCEL_DATAS;
                        } else {
                            Toast.makeText(MyOrdersNewActivity.this, ((MyOrderResponse.Order) parent.getItemAtPosition(position)).order_state, Toast.LENGTH_SHORT).show();
                        }
                        final YFApplication app = (YFApplication) getApplication();
                        // The order id and category go to the application's stack under two string
                        // keys instead of as Intent extras.
                        app.putValue2Stack("order_details_num", ((MyOrderResponse.Order) parent.getItemAtPosition(position)).orderId);
                        app.putValue2Stack("order_details_type", jumpDATA_TYPE);

                        startActivity(new Intent(MyOrdersNewActivity.this, OrderDetailsNewActivity.class));
                    }
                });
    }

    public void changeShowDatas() {
        // Starts a pull-down refresh on the list view with the arguments true and 300, so a tab
        // change reloads from the first page.
        mPullListView.doPullRefreshing(true, 300);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {

        requestParams.put("token", AllConsts.userInfo.token);
        requestParams.put("pagesize", listPageSize + "");
        // "type" is fixed at 2 for both directions; only "status" follows the selected tab.
        requestParams.put("type", 2 + "");
        requestParams.put("status", "" + selectType);
        requestParams.put("p", "" + 1);
        // The list is cleared before the request, and the adapter told. That way doRequestDatas
        // sees an empty list and resets the page index to 1.
        currentDataType.getDatas().clear();
        ordersAdapter.notifyDataSetChanged();

        httpRequest(
                RequestUrl.getRequestPath("/Order/listByStatus"),
                BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams,
                getClass() + REFRESH_DATA_IDENTIFER);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<SwipeMenuListView> refreshView) {
        requestParams.put("token", AllConsts.userInfo.token);
        requestParams.put("pagesize", listPageSize + "");
        requestParams.put("status", "" + selectType);
        requestParams.put("type", 2 + "");
        // The page counter is advanced before the request. Example: after a refresh sets it to 1,
        // a pull-up sends p=2.
        currentDataType.setPageIndex(currentDataType.getPageIndex() + 1);
        requestParams.put("p", "" + currentDataType.getPageIndex());

        httpRequest(RequestUrl.getRequestPath("/Order/listByStatus"),
                BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
                getClass() + REFRESH_DATA_IDENTIFER);
    }

    @Override
    public void onHttpRequestFinished(String requestIdentifier) {

        // Both pull directions are marked complete whichever one started, and the label is stamped
        // with the current time.
        setLastUpdateTime();
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
    }

    protected void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label instead of a formatted epoch date.
        if (0 == time) {
            return "";
        }

        return AllConsts.DataFormats.dateFormatRefresh.format(new Date(time));
    }

    @Override
    public void httpRequest(String requestPath, BaseHttpRequstTask.REQUEST_TYPE requestType,
            Map<String, String> requestParams, String requestIdentifier) {
        super.httpRequest(requestPath, requestType, requestParams,
                requestIdentifier);
    }

    @Override
    public boolean onHttpRequestSuccess(String requestIdentifier, String result) {
        // Returns false for every raw result string without reading it.
        return false;
    }

    @Override
    public void onHttpRequestFailed(String requestIdentifier, Throwable t) {

        // Only a toast and a stack trace; the list and page counter stay as they were.
        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
        t.printStackTrace();
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier,
            ResponsePaser paser) {

        MyOrderResponse response = paser.paser(MyOrderResponse.class);
        doRequestDatas(response);
    }

    private void doRequestDatas(final MyOrderResponse response) {
        // "00003" is handled as an expired login. The cached "UserInfo" entry is removed, and when
        // the dialog button is pressed the login screen is started in a new task before this
        // process is killed, so the start request comes before the kill.
        if (response.errcode.equals("00003")) {

            ACache.get(this).remove("UserInfo");
            MessageTools.showDialogOk(MyOrdersNewActivity.this, "登录超时，请重新登录", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(
                            MyOrdersNewActivity.this,
                            LoginNewActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else if (response.errcode.equals("00002")) {
            MessageTools.showDialogOk(MyOrdersNewActivity.this, "服务器错误：" + response.errinfo);
            // The list is emptied in place (the adapter holds it); total and page index are left unchanged.
            currentDataType.getDatas().clear();
            ordersAdapter.notifyDataSetChanged();
        } else {
            // An empty list here means a pull-down cleared it first, so the counter goes back to
            // page 1 before the rows are added.
            if (currentDataType.getDatas().isEmpty()) {
                currentDataType.setPageIndex(1);
            }
            currentDataType.getDatas().addAll(response.data);
            ordersAdapter.notifyDataSetChanged();
            // Integer.valueOf throws NumberFormatException if total is not a numeric string.
            currentDataType.setTotal(Integer.valueOf(response.total));
            mPullListView.setPullLoadEnabled(currentDataType.getTotal() < currentDataType.getDatas().size());

            // Pull-up stays enabled while fewer rows are held than the server's total. Example:
            // total "45" with 40 rows keeps it on; once 45 rows are held it is turned off.
            mPullListView.setPullLoadEnabled(
                    currentDataType.getDatas().size() >= Integer.parseInt(response.total) ? false : true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate as well, so the first load and every return to this screen
        // reload from page 1.
        changeShowDatas();
    }

    /**
     * Each constant carries its own row list, total and page index; pageIndex starts at 0 until
     * set.
     */
    public enum DATA_TYPE implements Serializable {
        SEND_CARD_DATAS(1),
        LOADING_DATAS(2),
        TRANSIT_DATAS(3),
        WAITING_4_EVALUATE_DATAS(4),
        FINISHED_DATAS(5),
        CANCEL_DATAS(6),
        ALL_DATAS(7);

        private int index;
        private List<MyOrderResponse.Order> datas = new ArrayList<MyOrderResponse.Order>();

        private int total;
        private int pageIndex;

        private DATA_TYPE(int index) {
            this.index = index;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Swaps in a different list object; an adapter built on the old list keeps showing the old
         * one.
         */
        public DATA_TYPE setDatas(List<MyOrderResponse.Order> datas) {
            this.datas = datas;
            return this;
        }

        public int getValue() {
            return index;
        }

        public List<MyOrderResponse.Order> getDatas() {
            return datas;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public DATA_TYPE setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        /**
         * The result depends only on the argument, not on the constant it is called on. Values 1
         * to 7 map to the matching constant, and any other value, such as 9, gives
         * SEND_CARD_DATAS.
         */
        public DATA_TYPE changeSelf(int type) {
            DATA_TYPE newValue = SEND_CARD_DATAS;
            switch (type) {
                case 1:
                    newValue = SEND_CARD_DATAS;
                    break;
                case 2:
                    newValue = LOADING_DATAS;
                    break;
                case 3:
                    newValue = TRANSIT_DATAS;
                    break;
                case 4:
                    newValue = WAITING_4_EVALUATE_DATAS;
                    break;
                case 5:
                    newValue = FINISHED_DATAS;
                    break;
                case 6:
                    newValue = CANCEL_DATAS;
                    break;
                case 7:
                    newValue = ALL_DATAS;
                    break;
            }
            return newValue;
        }

    }
}
