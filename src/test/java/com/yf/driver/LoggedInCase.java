package com.yf.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.backend.Backend;
import com.yf.driver.base.views.TopBarView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that start from the home screen: log in through the login screen, then open the home screen. */
public abstract class LoggedInCase extends AppTestCase {

    protected IndexActivity login() {
        Activity login = start(LoginNewActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_pwd_input)).setText(PASSWORD);
        login.findViewById(R.id.login_view_submit_btn).performClick();
        for (int i = 0; ; i++) { // the first request of a run may take long on a busy machine
            try {
                waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
                break;
            } catch (AssertionError e) {
                if (i == 5) throw e;
            }
        }
        IndexActivity index = start(IndexActivity.class, nextStarted(login));
        settle();
        return index;
    }

    /** Lets delayed work run (e.g. a list's first refresh, posted with a delay). */
    protected void later() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The server stand-in's list under key (its seed data), for a test to add rows to. */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> serverList(String key) throws Exception {
        Field seed = Backend.class.getDeclaredField("seed");
        seed.setAccessible(true);
        return (List<Map<String, Object>>) ((Map<String, Object>) seed.get(server)).get(key);
    }

    /** Pulls a list up past the trigger distance; returns its footer (loading indicator). */
    protected View pullUp(ListView list) {
        ViewGroup pull = (ViewGroup) list.getParent();
        list.setSelection(list.getAdapter().getCount() - 1); // scrolled to the end first
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {400, 380, 100, 100};
        for (int i = 0; i < 4; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        return pull.getChildAt(2);
    }

    /** The top bar of a screen. */
    protected static TopBarView topBar(Activity a) {
        ArrayList<View> views = new ArrayList<>();
        views.add(a.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof TopBarView) return (TopBarView) v;
            if (v instanceof ViewGroup)
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) views.add(((ViewGroup) v).getChildAt(j));
        }
        return null;
    }

    /** Taps a view and lets the main looper run what the tap posted (ButterKnife re-enables its clicks so). */
    protected static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the reply dialog (not the loading one) and returns its text. */
    protected String reply() {
        waitFor("a reply", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        return dialogMessage();
    }

    /** Taps OK on the latest dialog. */
    protected static void ok() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps a view of {@code from} and opens the activity it starts. */
    protected <T extends Activity> T open(Activity from, int id, Class<T> type) {
        click(from.findViewById(id));
        return start(type, nextStarted(from));
    }
}
