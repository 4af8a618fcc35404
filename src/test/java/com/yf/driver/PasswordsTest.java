/*
 * Covers the password screen in its three modes and the phone change, each against the test
 * server. The pay password is opened from the settings, the login password is started with the
 * action extra the profile uses, and the forgotten password is opened from the old login. The
 * shared fill helper reads the SMS code the server recorded and types it with both passwords
 * before pressing the option button. Each test then checks the result dialog and where the screen
 * goes after it.
 */
package com.yf.driver;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.yf.driver.activity.LoginActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.activity.ModifyBindPhoneActivity;
import com.yf.driver.activity.PasswardOptionActivity;
import com.yf.driver.activity.UserSettingNewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Passwords (pay from the settings, login as the profile starts it, forgot from the old login), phone. */
public class PasswordsTest extends AppTestCase {

    /** Phone, SMS code, two passwords, then the option button. */
    private void fill(Activity a, String pwd, String again) {
        type(a, R.id.pwd_option_phone_num, PHONE);
        tap(a, R.id.get_check_code_btn); // its reply ends the screen's one progress dialog: awaited first
        // The server keeps the last SMS it sent, so the code typed is the one it will check.
        waitFor("the code", () -> server.lastSms(PHONE) != null);
        type(a, R.id.pwd_option_check_code, server.lastSms(PHONE));
        type(a, R.id.new_pwd_input, pwd);
        type(a, R.id.new_pwd_reinput, again);
        a.findViewById(R.id.pwd_option_btn).performClick();
    }

    @Test
    public void payPasswordFromSettings() {
        UserSettingNewActivity settings = open(login(), R.id.setupMenu, UserSettingNewActivity.class);
        PasswardOptionActivity pay = open(settings, R.id.updatePayPwdLayout, PasswardOptionActivity.class);
        // The passwords differ in their last digit.
        fill(pay, "654321", "654320");
        // refused on the phone at once, no reply awaited
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reg_login_pwd_is_diff),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ok();
        // Only the repeated password is corrected; the phone number, code and first password stay
        // filled.
        type(pay, R.id.new_pwd_reinput, "654321");
        pay.findViewById(R.id.pwd_option_btn).performClick();
        assertEquals("支付密码设置成功", dialogMessage());
        ok();
        assertEquals("支付密码设置成功", dialogMessage()); // shown again, closes the screen on OK
        ok();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void loginPasswordAsTheProfileStartsIt() {
        login();
        PasswardOptionActivity pwd = start(PasswardOptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswardOptionActivity.class).putExtra("action", "modify_login_pwd"));
        fill(pwd, "111222", "111222");
        assertEquals("登录密码修改成功", dialogMessage());
        ok();
        // The success message is followed by a second dialog, and the screen finishes after both
        // are confirmed.
        ok();
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void forgotFromTheOldLoginScreen() {
        Activity old = start(LoginActivity.class);
        PasswardOptionActivity forgot = open(old, R.id.login_view_forgot_pwd_btn, PasswardOptionActivity.class);
        fill(forgot, "222333", "222333");
        assertEquals("密码已重置，请重新登录", dialogMessage());
        ok();
        // After a reset, OK opens the new login screen, not the old one the flow came from.
        assertEquals(LoginNewActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
    }

    @Test
    public void changePhone() {
        login();
        // The phone change needs a logged-in user and, like the passwords, an SMS code sent to the
        // current phone.
        Activity phone = start(ModifyBindPhoneActivity.class);
        type(phone, R.id.modify_phone_old_phone_input, PHONE);
        tap(phone, R.id.modify_phone_check_code_btn);
        waitFor("the code", () -> server.lastSms(PHONE) != null);
        type(phone, R.id.modify_phone_check_code_input, server.lastSms(PHONE));
        type(phone, R.id.modify_phone_new_phone_input, "13700137000");
        // The new number is submitted with the code that was sent to the old number.
        phone.findViewById(R.id.ok_btn).performClick();
        assertEquals("手机号修改成功", dialogMessage());
        ok();
        assertTrue(phone.isFinishing());
    }
}
