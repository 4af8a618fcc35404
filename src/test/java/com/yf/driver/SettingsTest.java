/*
 * Checks the settings screens against the test server: the order-type checkbox and the cache value
 * it writes, the rows and the pages they open, the update flow from the version check to the
 * installer intent, its failures, and the older settings list. The update tests wait on the static
 * mCan_update flags of the settings activities, which the version checks set, so a test resets a
 * flag before waiting on it again. The installer test opens the downloaded package and reads its
 * version file to confirm the right package arrived.
 */
package com.yf.driver;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.driver.activity.Av_Commd_WebView;
import com.yf.driver.activity.Av_UpdateApp;
import com.yf.driver.activity.NOJSWebActivity;
import com.yf.driver.activity.PasswardOptionActivity;
import com.yf.driver.activity.ServiceActivity;
import com.yf.driver.activity.ShareDownloadActivity;
import com.yf.driver.activity.UserMindsActivity;
import com.yf.driver.activity.UserSettingActivity;
import com.yf.driver.activity.UserSettingNewActivity;
import com.yf.driver.entity.AppVersionInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Scanner;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (order type, the rows), the update, the web pages. */
public class SettingsTest extends AppTestCase {

    /**
     * Decodes the bytes cached under "order_type" with the platform's default charset.
     */
    private static String orderType() throws Exception {
        return new String(AllConsts.cache.cacheData.get("order_type"));
    }

    @Test
    public void orderTypeAndRows() throws Exception {
        UserSettingNewActivity settings = open(login(), R.id.setupMenu, UserSettingNewActivity.class);
        CheckBox appoint = settings.findViewById(R.id.appointCB);
        // Each click toggles the order type, first to "2" and then back to "3".
        appoint.performClick();
        assertEquals("2", orderType());
        appoint.performClick();
        assertEquals("3", orderType());

        // rows and screens are parallel arrays: the row at index i must open the screen at index
        // i.
        int[] rows = {R.id.updatePayPwdLayout, R.id.shareLayout, R.id.customeServiceLayout, R.id.feedBackLayout};
        Class<?>[] screens = {PasswardOptionActivity.class, ShareDownloadActivity.class, ServiceActivity.class, UserMindsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(settings.findViewById(rows[i]));
            assertEquals(screens[i].getName(), nextStarted(settings).getComponent().getClassName());
        }
        NOJSWebActivity rules = open(settings, R.id.driverRuleLayout, NOJSWebActivity.class);
        // The driver rules page loads the server's driver_code.htm.
        assertEquals(server.url() + "/driver_code.htm", shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
        // The page title sits in the top bar's second child.
        assertEquals("司机守则", ((TextView) topBar(rules).getChildAt(1)).getText().toString());
    }

    @Test
    public void updateDownloadsThePackageForTheInstaller() throws Exception {
        UserSettingNewActivity settings = open(login(), R.id.setupMenu, UserSettingNewActivity.class);
        // The version check runs asynchronously and sets the static flag to 1 when an update is
        // offered.
        waitFor("the version check", () -> UserSettingNewActivity.mCan_update == 1);
        Av_UpdateApp update = open(settings, R.id.checkUpdateLayout, Av_UpdateApp.class);
        assertTrue(text(update, R.id.dh2_my_check_app_verson_info_codename).contains("1.1.0"));
        assertEquals("发布日期 ：2024-05-01", text(update, R.id.dh2_my_check_app_verson_info_codedate));
        tap(update.findViewById(R.id.dh2_my_check_app_verson_info_update));
        // Starting the update first shows a confirmation dialog, and ok begins the download.
        assertEquals("软件更新", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        ok();
        // The installer intent appears only after the download finishes.
        waitFor("the installer", () -> shadowOf(update).peekNextStartedActivity() != null);
        Intent install = nextStarted(update);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is opened as a zip, and the first line of assets/version.txt must
        // end in the new version; the line is shown if the check fails.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            String v = new Scanner(apk.getInputStream(apk.getEntry("assets/version.txt")), "UTF-8").nextLine();
            assertTrue(v, v.endsWith("1.1.0"));
        }
    }

    @Test
    public void updateWithoutInfoOrWithAFailedDownload() {
        // Without the "appinfo" extra the update screen reports that version info could not be
        // fetched.
        start(Av_UpdateApp.class);
        assertEquals("获取版本信息失败", dialogMessage());
        ok();
        AppVersionInfo app = new AppVersionInfo();
        // The chained assignment gives the name, date and info fields the same string.
        app.vname_n = app.vdate_n = app.vinfo_n = "1.1.0";
        app.apk_name = "driver.apk";
        // This URL names a package the server does not hold, so the download fails.
        app.down_url = server.url() + "/download/missing.apk";
        Av_UpdateApp update = start(Av_UpdateApp.class, new Intent(RuntimeEnvironment.getApplication(), Av_UpdateApp.class).putExtra("appinfo", app));
        tap(update.findViewById(R.id.dh2_my_check_app_verson_info_update));
        ok(); // the download's progress dialog closes on its failure
        assertEquals("下载失败，请稍后重试", dialogMessage());
        // After the failure no installer is started.
        assertNull(shadowOf(update).peekNextStartedActivity());
    }

    @Test
    public void oldSettingsAboutUsAndUpdate() {
        login();
        UserSettingActivity.mCan_update = 0; // set by the home screen's check: this screen's own is awaited
        UserSettingActivity old = start(UserSettingActivity.class);
        waitFor("the version check", () -> UserSettingActivity.mCan_update == 1);
        ListView menus = old.findViewById(android.R.id.list);
        // Position 0 of the old list opens the about-us page, and position 1 opens the update
        // screen.
        menus.performItemClick(null, 0, 0);
        Av_Commd_WebView about = start(Av_Commd_WebView.class, nextStarted(old));
        assertEquals(server.url() + "/wap.php/Coupon/aboutUs",
                shadowOf((WebView) about.findViewById(R.id.han_commd_webview)).getLastLoadedUrl());
        menus.performItemClick(null, 1, 0);
        assertEquals(Av_UpdateApp.class.getName(), nextStarted(old).getComponent().getClassName());
    }
}
