/*
 * Shows the logged-in driver's comments as a paged pull-to-refresh list, with an optional
 * date-range filter. A pull-down clears the list and requests page 1, and a pull-up requests the
 * next page; both tag their GET with the same key. The success callback either reports a server
 * error code or appends the page. It keeps paging enabled while fewer items are held than the
 * server's total. The top bar's right text opens a date window whose OK button narrows the shown
 * rows to the chosen range without a new request.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseListActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.CommentResponse;
import com.yf.driver.popuwindow.NormalDateSelectedWindow;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.utils.CommonUtil;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.UnitConver;
import com.yf.driver.viewholders.ObserverListHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 司机评价/司机详情
 */

public class DriverDetailsOrEvaluationActivity extends BaseListActivity implements NormalBaseAdapter.ItemBuilder, View.OnClickListener {
    /**
     * Required extra: oncreateFinish throws if the starting intent lacks this key.
     */
    public static final String WINDOW_TITLE = "window_title";
    public static final String NEED_SHOW_DRIVER_INFO = "need_show_driver_info";

    final String COMMENT_REQUEST_IDENTIFER = "comment_request";
    NormalDateSelectedWindow dateFilterWindow;

    HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Page number last requested, counting from 1; raised before each pull-up request and lowered
     * again if the server refuses it.
     */
    int currentPageIndex = 1;
    /**
     * Every page loaded so far, in arrival order; the date filter reads from this list, not from
     * the adapter's current rows.
     */
    List<CommentResponse.Comment> comments = new ArrayList<>();

    @Override
    protected void oncreateFinish(View contentView) {
        setContentView(contentView);
        Intent intent = getIntent();
        if (!intent.getExtras().containsKey(WINDOW_TITLE))
            throw new RuntimeException("intent not contain windwo title!!");

        // An empty title keeps whatever title the top bar already shows.
        String windowTitle = intent.getStringExtra(WINDOW_TITLE);
        if (!TextUtils.isEmpty(windowTitle)) {
            topBarView.setTitleText(windowTitle);
        }

        topBarView.mRight.setVisibility(View.VISIBLE);
        topBarView.mRightTxt.setText(R.string.evaluation_window_right_menu_title);
        // 設置間隔空隙
        topBarView.mRightTxt.setPadding(0, 0, UnitConver.dip2px(this, 8), 0);
        // A click here is not from the filter window's OK button, so it falls to onClick's default
        // branch, which opens the filter window.
        topBarView.mRightTxt.setOnClickListener(this);

        // Starts with a pull-down refresh so the first page loads without user action.
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onHttpRequestSuccess(String serviceNam, ResponsePaser paser) {
        if (serviceNam.equals(getClass() + COMMENT_REQUEST_IDENTIFER)) {
            CommentResponse response = paser.paser(CommentResponse.class);
            if (response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
                // The pull ends, and a refused pull-up's page is asked for again next time.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (currentPageIndex > 1)
                    currentPageIndex--;
            } else
                refreshDatas(response);
        }
    }

    private void refreshDatas(CommentResponse response) {
        // 首次刷新数据时更新最後刷新时间
        if (comments.isEmpty())
            setLastUpdateTime();

        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();

        // Pages are appended, so a pull-down must clear comments first, as onPullDownToRefresh
        // does.
        comments.addAll(response.data);
        adapter.setDatas(comments);

        // Paging stays on while fewer comments are held than the server total: with total 25, 20
        // loaded allows another pull-up, while 25 loaded turns it off.
        int total = Integer.valueOf(response.total);
        mPullListView.setPullLoadEnabled(comments.size() < total);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // Emptying the list also makes refreshDatas update the last-refresh time when the first
        // page arrives.
        comments.clear();
        // 下拉刷新从第一页重新加载
        currentPageIndex = 1;
        requestParams.clear();
        requestParams.put("p", currentPageIndex + "");
        requestParams.put("uid", AllConsts.userInfo.uid);
        requestParams.put("token", AllConsts.userInfo.token);

        httpRequest(RequestUrl.getRequestPath("/Comment/driverComment"),
                BaseHttpRequstTask.REQUEST_TYPE.GET, this.requestParams,
                getClass() + COMMENT_REQUEST_IDENTIFER);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        requestParams.clear();
        // The page number is raised before the request, so its reply is appended after the pages
        // already held.
        requestParams.put("p", (++currentPageIndex) + "");
        requestParams.put("uid", AllConsts.userInfo.uid);
        requestParams.put("token", AllConsts.userInfo.token);

        httpRequest(RequestUrl.getRequestPath("/Comment/driverComment"),
                BaseHttpRequstTask.REQUEST_TYPE.GET, this.requestParams,
                getClass() + COMMENT_REQUEST_IDENTIFER);
    }

    @Override
    protected NormalBaseAdapter<CommentResponse.Comment> createAdapter() {
        return new NormalBaseAdapter<>(this);
    }

    @Override
    protected View createListEmptyView() {
        return getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
    }

    @Override
    public View builderItemView(int pos, View convertView, ViewGroup parnet) {
        if (convertView == null)
            convertView = getLayoutInflater().inflate(R.layout.driver_dvaluation_list_item, null);

        try {
            ObserverListHolder holder = createViewHolder(ObserverListHolder.class, convertView);
            CommentResponse.Comment driverObserver = (CommentResponse.Comment) adapter.getItem(pos);
            holder.driver_observer_name.setText(driverObserver.commenter);
            holder.driver_observer_say_date.setText(driverObserver.comment_date);
            holder.driver_observer_say_content.setText(driverObserver.content);

            // The rating is rounded half up to whole stars: 3.5 becomes 4.0 and then 4, while 3.4
            // becomes 3.9 and then 3.
            float starFloat = Float.valueOf(driverObserver.level);
            int star = (int) (float) (starFloat + 0.5);
            holder.stars.setStars(star);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 时间范围区间过滤数据
     *
     * @param startDate 起始時間
     * @param endDate   閉合時間
     */
    private void filterData(long startDate, long endDate) {
        this.dateFilterWindow.dismiss();
        // Nothing changes when no rows are shown or both bounds are zero or less; a single bound
        // of zero or less leaves that side open.
        if (!this.adapter.getDatas().isEmpty() && (startDate > 0 || endDate > 0)) {
            List<CommentResponse.Comment> filterDatas = new ArrayList<>();

            // Filtering starts from every loaded comment, so a second filter works on the full
            // list rather than on the last result.
            for (CommentResponse.Comment model : comments) {
                try {
                    if (startDate <= 0 && endDate > 0) {
                        if (model.getTime() <= endDate)
                            filterDatas.add(model);
                    } else if (startDate > 0 && endDate <= 0) {
                        if (model.getTime() >= startDate)
                            filterDatas.add(model);
                    } else {
                        // Both bounds are inclusive: with start 100 and end 200, times 100 and 200
                        // both pass.
                        if (model.getTime() >= startDate && model.getTime() <= endDate)
                            filterDatas.add(model);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Only the adapter's rows change; a later page load resets the adapter to the full
            // comments list, dropping the filter.
            this.adapter.setDatas(filterDatas);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.statistics_ok_btn:
                // 先校验输入日期有效性
                try {
                    long startDate = CommonUtil.parseDateTime(dateFilterWindow.startDateText.getText().toString());
                    long endDate = CommonUtil.parseDateTime(dateFilterWindow.endDateText.getText().toString());

                    // Equal start and end are allowed; only a start later than the end is refused.
                    if (startDate > endDate)
                        Toast.makeText(this, "起始时间不能够比截至时间晚！", Toast.LENGTH_SHORT).show();
                    else
                        filterData(startDate, endDate);
                } catch (ParseException e) {
                    // An unreadable date in either field shows a toast and filters nothing.
                    e.printStackTrace();
                    Toast.makeText(this, "date format error!!", Toast.LENGTH_SHORT).show();
                }
                break;

            // Reached from the top bar's right text; the window is built once and then reused.
            default:
                createDateFilterWindow();
                this.dateFilterWindow.showUnderTarget(this.topBarView);
                break;
        }
    }

    private void createDateFilterWindow() {
        // Built on first open; its OK button is routed to this activity's onClick.
        if (this.dateFilterWindow == null) {
            this.dateFilterWindow = new NormalDateSelectedWindow(this);
            this.dateFilterWindow.okView.setOnClickListener(this);
        }
    }
}
