package com.yf.driver;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.yf.driver.activity.AnswerActivity;
import com.yf.driver.activity.OderQuestionsActivity;
import com.yf.driver.activity.ServiceActivity;
import com.yf.driver.activity.UserSettingNewActivity;
import com.yf.driver.backend.Seeds;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** FAQ from the settings' service row: topics, their questions (paged), the answer. */
public class FaqTest extends AppTestCase {

    @Test
    public void topicQuestionAnswer() throws Exception {
        List<Object> questions = (List<Object>) Seeds.list(server, "faq").get(0).get("questions");
        for (int i = 0; i < 10; i++) {
            Map<String, Object> q = new HashMap<>();
            q.put("id", "9" + i);
            q.put("scene", "问题" + i);
            q.put("answer", "回答" + i);
            questions.add(q);
        }
        UserSettingNewActivity settings = open(login(), R.id.setupMenu, UserSettingNewActivity.class);
        ServiceActivity service = open(settings, R.id.customeServiceLayout, ServiceActivity.class);
        ListView topics = service.findViewById(R.id.service_menu_list);
        waitFor("topics", () -> topics.getAdapter() != null && topics.getAdapter().getCount() == 3);
        topics.performItemClick(null, 0, 0);
        OderQuestionsActivity related = start(OderQuestionsActivity.class, nextStarted(service));
        ListView list = related.findViewById(android.R.id.list);
        later();
        waitFor("first page", () -> list.getAdapter().getCount() == 10);
        View footer = pullUp(list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor("second page", () -> list.getAdapter().getCount() == 12);
        assertEquals(View.GONE, footer.getVisibility());

        list.performItemClick(null, 1, 0);
        Activity answer = start(AnswerActivity.class, nextStarted(related));
        waitFor("answer", () -> !text(answer, R.id.service_answer_in_answer).isEmpty());
        assertEquals("收货码从哪里获得？", text(answer, R.id.service_question_in_answer_title));
        assertEquals("收货码由收货人在收货时提供给司机。", text(answer, R.id.service_answer_in_answer));
    }
}
