package com.yf.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.okhttp.OkHttpClient;
import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.LoginActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.activity.UserSettingActivity;
import com.yf.driver.activity.UserSettingNewActivity;
import com.yf.driver.backgroud.map.RecordRouteService;
import com.yf.driver.backgroud.map.RecordTrackService;
import com.yf.driver.net.http.HttpRequestTask;
import com.yf.driver.net.http.response.LoginResponse;
import com.yf.driver.simplecache.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1.2-1.6, 1.9-1.11: restore a session, log in (both screens), prefill, city look-up, timeout, log out. */
public class LoginTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T submit(Class<T> screen, String phone, String password) {
        T login = start(screen);
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_input)).setText(password);
        login.findViewById(R.id.login_view_submit_btn).performClick();
        return login;
    }

    /** The last start of this service, or null. */
    private Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    private String reply() {
        waitFor("the reply", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return dialogMessage();
    }

    private void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        settle();
    }

    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Object session() {
        return ACache.get(app).getAsObject("UserInfo");
    }

    @Test
    public void loginReachesHomeScreen() {
        LoginNewActivity login = submit(LoginNewActivity.class, PHONE, PASSWORD);
        waitFor("login", login::isFinishing);
        Intent home = nextStarted(login);
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", ((LoginResponse) session()).uid);
        assertEquals("1", startedService(RecordTrackService.class).getStringExtra("entity_name"));

        Activity index = start(IndexActivity.class, home);
        waitFor("the driver's name", () -> "张建国".equals(text(index, R.id.index_user_info_name)));
    }

    @Test
    public void refusedLoginShowsServerErrinfo() {
        LoginNewActivity login = submit(LoginNewActivity.class, PHONE, "654321");
        assertEquals("手机号或密码错误", reply());
        assertFalse(login.isFinishing());
        assertNull(session());
    }

    @Test
    public void emptyFieldsShowDialogWithoutRequest() {
        submit(LoginNewActivity.class, "", PASSWORD);
        assertEquals(app.getString(R.string.reg_phone_num_is_null), dialogMessage());
        submit(LoginNewActivity.class, PHONE, "");
        assertEquals(app.getString(R.string.reg_login_pwd_is_null), dialogMessage());
        // a phone that fails ^1[3578]\d{9}$ sends nothing and says nothing
        LoginNewActivity bad = submit(LoginNewActivity.class, "12812345678", PASSWORD);
        settle();
        assertFalse(bad.isFinishing());
        assertNull(session());
    }

    @Test
    public void restoredSessionOpensHomeAndStartsTracking() {
        LoginResponse saved = new LoginResponse();
        saved.uid = "7";
        saved.token = "abc";
        ACache.get(app).put("UserInfo", saved);

        LoginNewActivity login = start(LoginNewActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(IndexActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("abc", AllConsts.userInfo.token);
        Intent track = startedService(RecordTrackService.class);
        assertEquals("7", track.getStringExtra("entity_name"));

        Robolectric.buildService(RecordTrackService.class, track).create().startCommand(0, 1);
        assertNotNull(((YFApplication) app).getTrace());
    }

    @Test
    public void savedAccountIsPrefilledAndCityLookedUp() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        Bundle names = new Bundle();
        names.putString("province", "广东省");
        names.putString("city", "深圳市");
        names.putString("district", "南山区");
        fix.setExtras(names);
        shadowOf(lm).simulateLocation(fix);
        settle();
        assertEquals("深圳市", RecordRouteService.amloc.getCity());

        // the first screen has no saved account: no look-up
        waitFor("login", submit(LoginNewActivity.class, PHONE, PASSWORD)::isFinishing);
        assertEquals("", AllConsts.cache.cacheData.getBaseDataTypeValue("city_id", String.class, ""));

        ACache.get(app).remove("UserInfo");
        LoginNewActivity again = start(LoginNewActivity.class);
        assertEquals(PHONE, text(again, R.id.login_phone_input));
        assertEquals(PASSWORD, text(again, R.id.login_pwd_input));
        waitFor("city_id", () -> {
            try {
                return "440300".equals(AllConsts.cache.cacheData.getBaseDataTypeValue("city_id", String.class, ""));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("南山区", AllConsts.cache.cacheData.getBaseDataTypeValue("location_area", String.class, ""));
    }

    @Test
    public void oldLoginScreenLogsIn() {
        LoginActivity login = submit(LoginActivity.class, "13900139000", PASSWORD);
        waitFor("login", login::isFinishing);
        assertEquals(IndexActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertNotNull(AllConsts.userInfo.token);
        assertNotNull(session());
    }

    @Test
    public void unknownTokenAsksToLogInAgain() {
        LoginResponse saved = new LoginResponse();
        saved.uid = "1";
        saved.token = "expired";
        ACache.get(app).put("UserInfo", saved);
        LoginNewActivity login = start(LoginNewActivity.class);

        IndexActivity index = start(IndexActivity.class, nextStarted(login));
        AlertDialog[] timeout = new AlertDialog[1];
        waitFor("the timeout dialog", () -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && !shadowOf(d).isCancelable() && "登录超时，请重新登录".equals(
                        ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString())) {
                    timeout[0] = (AlertDialog) d;
                }
            }
            return timeout[0] != null;
        });
        timeout[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = nextStarted(index);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(session());
    }

    @Test
    public void logoutFromSettings() {
        OkHttpClient client = HttpRequestTask.client;
        try {
            LoginNewActivity login = submit(LoginNewActivity.class, PHONE, PASSWORD);
            waitFor("login", login::isFinishing);
            IndexActivity index = start(IndexActivity.class, nextStarted(login));
            index.findViewById(R.id.setupMenu).performClick();
            UserSettingNewActivity settings = start(UserSettingNewActivity.class, nextStarted(index));

            settings.findViewById(R.id.logoutBtn).performClick();
            assertEquals(app.getString(R.string.logout_restart), dialogMessage());
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertTrue(index.isFinishing());
            assertEquals(LoginNewActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
            assertNull(session());
        } finally {
            HttpRequestTask.client = client;
        }
    }

    /** IndexActivity never ran (the settings list as IndexNewActivity starts it): logging out must not throw. */
    @Test
    public void logoutWhenIndexActivityNeverRan() {
        OkHttpClient client = HttpRequestTask.client;
        try {
            ACache.get(app).put("UserInfo", new LoginResponse());
            UserSettingActivity settings = start(UserSettingActivity.class);
            ListView list = firstList(settings.getWindow().getDecorView());
            list.performItemClick(list, 2, 2);
            assertEquals(app.getString(R.string.logout_restart), dialogMessage());
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals(LoginNewActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
            assertNull(session());
        } finally {
            HttpRequestTask.client = client;
        }
    }
}
