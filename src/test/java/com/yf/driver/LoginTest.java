/*
 * Tests logging in and out: LoginNewActivity and the older LoginActivity submit credentials to the
 * test server. The tests also cover restoring a session kept in ACache under UserInfo, prefilling
 * a saved account, finding the city id from the current location, handling an unknown token, and
 * logging out from both settings screens. session() reads the stored login and cityId() the cached
 * city id. Most tests check these together with the next started activity or service.
 */
package com.yf.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.LoginActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.activity.UserSettingActivity;
import com.yf.driver.activity.UserSettingNewActivity;
import com.yf.driver.backgroud.map.RecordRouteService;
import com.yf.driver.backgroud.map.RecordTrackService;
import com.yf.driver.net.http.response.LoginResponse;
import com.yf.driver.simplecache.ACache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Restore a session, log in (both screens), prefill, city look-up, timeout, log out. */
public class LoginTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    private Object session() {
        // Returns null when no session is stored; the refused-login and logout tests assert
        // exactly that.
        return ACache.get(app).getAsObject("UserInfo");
    }

    private static String cityId() {
        try {
            // The checked exception is wrapped so cityId() can be called inside waitFor lambdas;
            // an empty string means no id has been cached.
            return AllConsts.cache.cacheData.getBaseDataTypeValue("city_id", String.class, "");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loginReachesHomeScreen() {
        LoginNewActivity login = submit(LoginNewActivity.class, PHONE, PASSWORD);
        // An accepted login finishes the screen, starts IndexActivity, and starts
        // RecordTrackService with entity_name set to the uid, 1.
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
        // The server's errinfo is shown in a dialog, the screen stays open, and no session is
        // stored.
        assertEquals("手机号或密码错误", dialogMessage());
        assertFalse(login.isFinishing());
        assertNull(session());
    }

    @Test
    public void emptyFieldsShowDialogWithoutRequest() {
        submit(LoginNewActivity.class, "", PASSWORD);
        assertEquals(app.getString(R.string.reg_phone_num_is_null), dialogMessage());
        submit(LoginNewActivity.class, PHONE, "");
        assertEquals(app.getString(R.string.reg_login_pwd_is_null), dialogMessage());
        // a phone that fails ^1[3578]\d{9}$ sends nothing
        LoginNewActivity bad = submit(LoginNewActivity.class, "12812345678", PASSWORD);
        // After any pending work has run, the login screen is still open and there is still no
        // session, so nothing was sent.
        settle();
        assertFalse(bad.isFinishing());
        assertNull(session());
    }

    @Test
    public void restoredSessionOpensHomeAndStartsTracking() {
        LoginResponse saved = new LoginResponse();
        saved.uid = "7";
        saved.token = "abc";
        // A session stored before start makes the login screen finish at once and copy the token
        // into AllConsts.userInfo.
        ACache.get(app).put("UserInfo", saved);

        LoginNewActivity login = start(LoginNewActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(IndexActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("abc", AllConsts.userInfo.token);
        Intent track = startedService(RecordTrackService.class);
        assertEquals("7", track.getStringExtra("entity_name"));

        // Running the service with the captured intent, which carries entity_name 7, leaves the
        // application holding a trace.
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
        // A simulated GPS fix with province, city and district extras; once settled,
        // RecordRouteService.amloc reports the city.
        shadowOf(lm).simulateLocation(fix);
        settle();
        assertEquals("深圳市", RecordRouteService.amloc.getCity());

        // the first screen has no saved account: the city is looked up all the same
        waitFor("login", submit(LoginNewActivity.class, PHONE, PASSWORD)::isFinishing);
        // The expected id is then cleared so that the second look-up below has to fill it again.
        waitFor("city_id", () -> "440300".equals(cityId()));
        AllConsts.cache.cacheData.putStringValue("city_id", "");

        // With the session removed the login screen stays open, and its fields hold the account
        // from the earlier login.
        ACache.get(app).remove("UserInfo");
        LoginNewActivity again = start(LoginNewActivity.class);
        assertEquals(PHONE, text(again, R.id.login_phone_input));
        assertEquals(PASSWORD, text(again, R.id.login_pwd_input));
        waitFor("city_id", () -> "440300".equals(cityId()));
        // The district from the fix is cached as location_area.
        assertEquals("南山区", AllConsts.cache.cacheData.getBaseDataTypeValue("location_area", String.class, ""));
    }

    @Test
    public void oldLoginScreenLogsIn() {
        // Here amloc is set directly instead of through a location fix.
        RecordRouteService.amloc = new AMapLocation(new Location("gps"), "广东省", "深圳市", "南山区");
        LoginActivity login = submit(LoginActivity.class, "13900139000", PASSWORD);
        waitFor("city_id", () -> "440300".equals(cityId())); // no saved account yet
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
        waitFor("the timeout dialog", () -> dialogWith("登录超时，请重新登录") != null);
        AlertDialog timeout = dialogWith("登录超时，请重新登录");
        // The timeout dialog cannot be cancelled. Its button starts LoginNewActivity with
        // FLAG_ACTIVITY_NEW_TASK and removes the stored session.
        assertFalse(shadowOf(timeout).isCancelable());
        tap(timeout.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent next = nextStarted(index);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(session());
    }

    @Test
    public void logoutFromSettings() {
        IndexActivity index = login();
        UserSettingNewActivity settings = open(index, R.id.setupMenu, UserSettingNewActivity.class);

        tap(settings, R.id.logoutBtn);
        assertEquals(app.getString(R.string.logout_restart), dialogMessage());
        ok();
        // Confirming the logout also finishes the home screen that opened the settings.
        assertTrue(index.isFinishing());
        assertEquals(LoginNewActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertNull(session());
    }

    /** IndexActivity never ran (the settings list as IndexNewActivity starts it): logging out must not throw. */
    @Test
    public void logoutWhenIndexActivityNeverRan() {
        ACache.get(app).put("UserInfo", new LoginResponse());
        UserSettingActivity settings = start(UserSettingActivity.class);
        ListView list = find(settings.getWindow().getDecorView(), ListView.class);
        // Position 2 of the settings list is the logout entry.
        list.performItemClick(list, 2, 2);
        assertEquals(app.getString(R.string.logout_restart), dialogMessage());
        ok();
        assertEquals(LoginNewActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertNull(session());
    }
}
