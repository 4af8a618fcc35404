package com.yf.driver;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.IndexNewActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.backgroud.services.PushService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that start on the home screen: a login through the login screen first, and the app's poll service. */
public abstract class HomeTestCase extends AppTestCase {

    /** YFApplication starts PushService; Robolectric records the start, so it is created here as Android does. */
    @Before
    public void createPollService() {
        Robolectric.buildService(PushService.class).create();
    }

    @After
    public void stopPolls() {
        for (Class<?> c : new Class<?>[]{IndexActivity.class, IndexNewActivity.class}) {
            PushService.removeBackgroudTask(c + "index_order_gettor_name");
            PushService.removeBackgroudTask(c + "quetry_new_messages");
        }
    }

    /** Types the seeded driver's phone and password into the login screen, taps log in; the intent it starts. */
    protected Intent login(String phone) {
        LoginNewActivity login = start(LoginNewActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_input)).setText(PASSWORD);
        login.findViewById(R.id.login_view_submit_btn).performClick();
        waitFor("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = nextStarted(login);
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    protected IndexActivity home() {
        return start(IndexActivity.class, login(PHONE));
    }

    /** The shown AlertDialog whose message is text, or null. */
    protected static AlertDialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.isShowing() ? (TextView) d.findViewById(android.R.id.message) : null;
            if (m != null && m.getText().toString().contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    protected static boolean shows(Activity a, int id, String text) {
        return text(a, id).contains(text);
    }
}
