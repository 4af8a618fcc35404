package com.yf.driver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yf.driver.activity.DriverDetailsOrEvaluationActivity;
import com.yf.driver.activity.RealCheckInfoNewActivity;
import com.yf.driver.net.http.response.CommentResponse;
import com.yf.driver.popuwindow.NormalDateSelectedWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** The driver's evaluations from the profile, filtered by a date range. */
public class EvaluationsTest extends AppTestCase {

    private static String daysAgo(int n) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - n * 86400000L));
    }

    private void filter(DriverDetailsOrEvaluationActivity ev, String from, String to) {
        topBar(ev).mRightTxt.performClick();
        NormalDateSelectedWindow w = (NormalDateSelectedWindow) popup();
        w.startDateText.setText(from); // as the date picker writes them
        w.endDateText.setText(to);
        w.okView.performClick();
    }

    @Test
    public void evaluationsAndDateFilter() {
        RealCheckInfoNewActivity profile = open(login(), R.id.userInfoMenu, RealCheckInfoNewActivity.class);
        DriverDetailsOrEvaluationActivity ev = open(profile, R.id.evaluateBtn, DriverDetailsOrEvaluationActivity.class);
        ListView list = ev.findViewById(android.R.id.list);
        later();
        waitFor("evaluations", () -> list.getAdapter().getCount() == 2);

        filter(ev, daysAgo(6), daysAgo(1));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("王先生", ((CommentResponse.Comment) list.getAdapter().getItem(0)).commenter);

        filter(ev, daysAgo(1), daysAgo(6));
        assertEquals("起始时间不能够比截至时间晚！", ShadowToast.getTextOfLatestToast());
        filter(ev, "2024-13", "");
        assertEquals("date format error!!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void refusedListEndsItsPull() {
        RealCheckInfoNewActivity profile = open(login(), R.id.userInfoMenu, RealCheckInfoNewActivity.class);
        replyTo("/Comment/driverComment", "{\"errcode\":\"00002\",\"errinfo\":\"服务器繁忙\"}");
        DriverDetailsOrEvaluationActivity ev = open(profile, R.id.evaluateBtn, DriverDetailsOrEvaluationActivity.class);
        ListView list = ev.findViewById(android.R.id.list);
        later();
        assertEquals("服务器繁忙", dialogMessage());
        assertEquals(View.GONE, ((ViewGroup) list.getParent()).getChildAt(0).getVisibility()); // the pull header
    }
}
