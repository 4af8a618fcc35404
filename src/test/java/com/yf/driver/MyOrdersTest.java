/*
 * Drives the two order lists against a seeded test server: the new list reached from the home
 * screen, filtered by its second tab, and the old tabbed list. Each list is paged by pull-up, and
 * the assertions check that rows accumulate page by page up to the seeded total. On the new list,
 * the first row opens the details screen with the order id and data type left on the application's
 * value stack, and a pull-down then restarts paging.
 */
package com.yf.driver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.MyOrdersActivity;
import com.yf.driver.activity.MyOrdersNewActivity;
import com.yf.driver.activity.OrderDetailsNewActivity;
import com.yf.driver.backend.Seeds;
import com.yf.driver.net.http.response.MyOrderResponse;
import com.yf.driver.pullrefresh.impl.PullToRefreshSwipeListView;

import org.junit.Test;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the list the home screen's top-right button opens (MyOrdersNewActivity), and the old tabbed list (MyOrdersActivity). */
public class MyOrdersTest extends AppTestCase {

    @Test
    public void myOrdersPagesThroughFinishedOrdersAndOpensDetails() {
        Seeds.driverOrders(server, 42, "8");                 // 45 finished or cancelled orders
        IndexActivity home = home();
        MyOrdersNewActivity orders = open(home, R.id.index_user_msg_btn, MyOrdersNewActivity.class);
        PullToRefreshSwipeListView pull = (PullToRefreshSwipeListView) orders.findViewById(R.id.base_list);
        ListView list = pull.getRefreshableView();
        ((ViewGroup) orders.findViewById(R.id.topTabGroup)).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        // Pages hold twenty rows each, so the 45 orders arrive as 20, then 40, then 45 once the
        // last pull-up brings the remaining five.
        waitFor("page 1", () -> list.getAdapter().getCount() == 20);
        orders.onPullUpToRefresh(pull);
        waitFor("page 2", () -> list.getAdapter().getCount() == 40);
        orders.onPullUpToRefresh(pull);
        waitFor("page 3", () -> list.getAdapter().getCount() == 45);

        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.orderNumTimeTV)).getText().toString().startsWith("订单号:YF"));
        // The row's order is read before the click so that the stack values can be compared with
        // it.
        MyOrderResponse.Order order = (MyOrderResponse.Order) list.getAdapter().getItem(0);
        list.performItemClick(row, 0, 0);
        assertEquals(OrderDetailsNewActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
        YFApplication app = (YFApplication) orders.getApplication();
        assertEquals(order.orderId, app.getValueFromStack("order_details_num"));
        // The details type follows the order's state: state "8" expects the waiting-for-review
        // type, and any other state seeded here expects the cancelled type.
        assertEquals("8".equals(order.cur_state) ? MyOrdersActivity.DATA_TYPE.WAITING_4_EVALUATE_DATAS
                : MyOrdersActivity.DATA_TYPE.CANCEL_DATAS, app.getValueFromStack("order_details_type"));

        orders.onPullDownToRefresh(pull);                    // the list view learns at once that the rows are gone
        assertEquals(list.getAdapter().getCount(), list.getCount());
        // The refresh restarts at the first page, so twenty rows come back, not forty-five.
        waitFor("page 1 again", () -> list.getAdapter().getCount() == 20);
    }

    @Test
    public void oldMyOrdersKeepsEarlierPagesWhenLoadingMore() {
        Seeds.driverOrders(server, 42, "2");                 // 42 orders waiting for the car
        loginIntent(PHONE, PASSWORD);
        MyOrdersActivity orders = start(MyOrdersActivity.class);
        // The old screen's list is found by its type in the decor view rather than by an id.
        ListView list = find(orders.getWindow().getDecorView(), ListView.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor("page 1", () -> list.getAdapter().getCount() == 20);
        // A null view is passed to show that the old screen's pull-up accepts it. The 42 orders
        // arrive as 20, then 40, then 42, with the earlier pages kept.
        orders.onPullUpToRefresh(null);
        waitFor("page 2", () -> list.getAdapter().getCount() == 40);
        orders.onPullUpToRefresh(null);
        waitFor("page 3", () -> list.getAdapter().getCount() == 42);
    }
}
