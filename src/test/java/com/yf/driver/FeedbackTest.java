package com.yf.driver;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.driver.activity.SendMindActivity;
import com.yf.driver.activity.UserMindDetailsActivity;
import com.yf.driver.activity.UserMindsActivity;
import com.yf.driver.activity.UserSettingNewActivity;
import com.yf.driver.backend.Seeds;
import com.yf.driver.net.http.response.UserMindsListResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Feedback from the settings: list, send (empty text refused on the phone), detail, delete. */
public class FeedbackTest extends AppTestCase {

    @Test
    public void sendReadAndDelete() {
        UserSettingNewActivity settings = open(login(), R.id.setupMenu, UserSettingNewActivity.class);
        UserMindsActivity minds = open(settings, R.id.feedBackLayout, UserMindsActivity.class);
        ListView list = minds.findViewById(android.R.id.list);
        later();
        waitFor("the list", () -> list.getAdapter().getCount() == 1);

        topBar(minds).mRight.performClick();
        ShadowActivity.IntentForResult send = shadowOf(minds).getNextStartedActivityForResult();
        SendMindActivity sendMind = start(SendMindActivity.class, send.intent);
        sendMind.findViewById(R.id.ok_btn).performClick();
        // refused at once, before any reply could come
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mind_content_is_null),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        type(sendMind, R.id.user_mind_text, "夜间地图太暗");
        sendMind.findViewById(R.id.ok_btn).performClick();
        waitFor("sent", sendMind::isFinishing);
        assertEquals("提交成功，感谢您的反馈", dialogMessage());
        shadowOf(minds).receiveResult(send.intent, Activity.RESULT_OK, shadowOf(sendMind).getResultIntent());
        later();
        waitFor("the new row", () -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 0); // the seeded one (newest first)
        ShadowActivity.IntentForResult open = shadowOf(minds).getNextStartedActivityForResult();
        Activity detail = start(UserMindDetailsActivity.class, open.intent);
        waitFor("detail", () -> !text(detail, R.id.mind_details_question).isEmpty());
        assertEquals("抢单提醒声音太小", text(detail, R.id.mind_details_question));
        assertEquals("系统回复：感谢反馈，新版本已调整提醒音量。", text(detail, R.id.mind_details_system_answer_content_text));
        detail.findViewById(R.id.mind_del_btn).performClick();
        waitFor("deleted", detail::isFinishing);
        shadowOf(minds).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("夜间地图太暗", ((UserMindsListResponse.UserMind) list.getAdapter().getItem(0)).content);
    }

    @Test
    public void pullDownThenScroll() {
        List<Map<String, Object>> seeded = (List<Map<String, Object>>) Seeds.list(server, "drivers").get(0).get("feedback");
        for (int i = 0; i < 12; i++) {
            Map<String, Object> f = new HashMap<>(seeded.get(0));
            f.put("id", "f" + i);
            seeded.add(f);
        }
        UserSettingNewActivity settings = open(login(), R.id.setupMenu, UserSettingNewActivity.class);
        UserMindsActivity minds = open(settings, R.id.feedBackLayout, UserMindsActivity.class);
        ListView list = minds.findViewById(android.R.id.list);
        later();
        waitFor("the list", () -> list.getAdapter().getCount() == 10);
        minds.onPullDownToRefresh(null); // pulled down: the rows go till the reply, the list is scrolled meanwhile
        list.scrollListBy(600);
        waitFor("reloaded", () -> list.getAdapter().getCount() == 10);
    }
}
