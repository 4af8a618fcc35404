/*
 * Checks process start: the application object is YFApplication, the package's launch intent
 * targets LoginNewActivity, and the login screen built from that intent shows an empty phone field
 * and its submit, register and forgotten-password buttons.
 */
package com.yf.driver;

import android.app.Activity;
import android.content.Intent;

import com.yf.driver.activity.LoginNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Process start: YFApplication from the manifest, then the launcher activity shows the login screen. */
public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YFApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.yf.driver");
        assertEquals(LoginNewActivity.class.getName(), launch.getComponent().getClassName());

        // The activity is built directly from the launch intent, as the launcher would start it.
        Activity login = Robolectric.buildActivity(LoginNewActivity.class, launch).setup().get();
        assertEquals("", text(login, R.id.login_phone_input));
        assertTrue(login.findViewById(R.id.login_view_submit_btn).isShown());
        assertTrue(login.findViewById(R.id.login_view_regist_btn).isShown());
        assertTrue(login.findViewById(R.id.login_view_forgot_pwd_btn).isShown());
    }
}
