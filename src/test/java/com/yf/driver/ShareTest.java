/*
 * Checks the sharing screens: each download-share button opens a dialog titled with its own app
 * and a message ending in that app's link. Each row of the share screen ends in the
 * cancelled-share toast, and the invite screen shows the seeded invite code. The invite share
 * buttons are only clicked, so that part checks just that the clicks complete.
 */
package com.yf.driver;

import android.app.Activity;
import android.app.AlertDialog;

import com.yf.driver.activity.InviteFriendActivity;
import com.yf.driver.activity.ShareActivity;
import com.yf.driver.activity.ShareDownloadActivity;
import com.yf.driver.activity.UserSettingNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share (the ShareSDK stand-in reaches no platform, so a share ends cancelled), share the apps, invite. */
public class ShareTest extends AppTestCase {

    @Test
    public void shareInviteLinkAndInviteCode() {
        UserSettingNewActivity settings = open(login(), R.id.setupMenu, UserSettingNewActivity.class);
        ShareDownloadActivity download = open(settings, R.id.shareLayout, ShareDownloadActivity.class);
        int[] buttons = {R.id.shareEmployerBtn, R.id.shareDriverBtn};
        // Each pair holds the dialog title and the suffix the message must end with, in the same
        // order as buttons.
        String[][] apps = {{"《速达货主端》", "www.shipper-share.example"}, {"《速达司机端》", "www.driver-share.example"}};
        for (int i = 0; i < 2; i++) { // each button opens the share sheet of its own app
            tap(download.findViewById(buttons[i]));
            AlertDialog sheet = dialog();
            assertEquals(apps[i][0], shadowOf(sheet).getTitle().toString());
            assertTrue(dialogMessage().endsWith(apps[i][1]));
            // Dismissing the sheet lets the next button's dialog become the latest one.
            sheet.dismiss();
        }

        Activity share = start(ShareActivity.class); // as the order details' share row starts it
        // The share screen is allowed to settle before any row is tapped.
        settle();
        int[] rows = {R.id.sinaShareLayout, R.id.qzoneShareLayout, R.id.friendsShareLayout, R.id.qqShareLayout, R.id.wechatShareLayout};
        for (int row : rows) {
            tap(share.findViewById(row));
            assertEquals("取消分享！", ShadowToast.getTextOfLatestToast());
        }

        Activity invite = start(InviteFriendActivity.class); // nothing starts it
        // The code arrives from the server, so the text is polled until it shows ZJG888.
        waitFor("the code", () -> text(invite, R.id.invite_friend_code_text).equals("我的邀请码：ZJG888"));
        invite.findViewById(R.id.share_friends).performClick();
        invite.findViewById(R.id.share_qq_zome).performClick();
        invite.findViewById(R.id.share_sina).performClick();
    }
}
