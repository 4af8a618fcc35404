/*
 * Tests the system message list opened from the home drawer, its paging, and the detail screen.
 * Both list tests read messages from the test server. The paging test first adds ten messages to
 * the server's messages list, so the first page holds 10 and the second brings the total to 13.
 * Each count is awaited because replies arrive asynchronously.
 */
package com.yf.driver;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.MessageDetailActivity;
import com.yf.driver.activity.SystemMessageActivity;
import com.yf.driver.backend.Seeds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** System messages from the home drawer, and their detail. */
public class MessagesTest extends AppTestCase {

    @Test
    public void listAndDetail() {
        IndexActivity index = login();
        SystemMessageActivity msgs = open(index, R.id.myMessageMenu, SystemMessageActivity.class);
        ListView list = msgs.findViewById(android.R.id.list);
        later();
        // The server starts with three messages; clicking the first opens a detail screen that
        // loads its title and content.
        waitFor("messages", () -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 0, 0);
        Activity detail = start(MessageDetailActivity.class, nextStarted(msgs));
        waitFor("detail", () -> !text(detail, R.id.msg_title_text).isEmpty());
        assertEquals("北京限行提醒", text(detail, R.id.msg_title_text));
        assertEquals("工作日早晚高峰五环内货车限行，请合理安排路线。", text(detail, R.id.msg_content_text));
    }

    @Test
    public void pullUpLoadsTheNextPageAndEndsItsIndicator() throws Exception {
        for (int i = 0; i < 10; i++) {
            Map<String, Object> m = new HashMap<>();
            // Each added message has a distinct id, m0 to m9, and _sec 1000 + i.
            m.put("id", "m" + i);
            m.put("push_title", "通知" + i);
            m.put("push_time", "2024-01-01 08:00");
            m.put("city_id", "");
            m.put("_sec", 1000L + i);
            Seeds.list(server, "messages").add(m);
        }
        IndexActivity index = login();
        SystemMessageActivity msgs = open(index, R.id.myMessageMenu, SystemMessageActivity.class);
        ListView list = msgs.findViewById(android.R.id.list);
        later();
        waitFor("first page", () -> list.getAdapter().getCount() == 10);
        // Pulling up shows the footer indicator; once the next page brings the count to 13, the
        // footer must be hidden again.
        View footer = pullUp(list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor("second page", () -> list.getAdapter().getCount() == 13);
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void emptyIdShowsTheDialogOnly() {
        login();
        int before = ShadowDialog.getShownDialogs().size();
        // Started with no message id, the detail screen shows only the message_is_null dialog; the
        // count going up by exactly one shows no request's reply dialog followed.
        start(MessageDetailActivity.class);
        settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_is_null), dialogMessage());
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size()); // no request, so no reply dialog
    }
}
