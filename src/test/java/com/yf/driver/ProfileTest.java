/*
 * Checks the profile and accreditation screens against the test server. Profile tests view the
 * loaded data, switch to edit mode with the top bar's right button, save, and reopen the screen to
 * see the saved values. The avatar flow goes from the photo dialog through the album and crop
 * results back to the home screen. Accreditation tests open the new screen from the drawer and the
 * old one from the profile, then wait for their photos. The width helper treats a shown bitmap's
 * width as the sign that an image has loaded.
 */
package com.yf.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.yf.driver.activity.DriverDetailsOrEvaluationActivity;
import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.RealCheckInfoActivity;
import com.yf.driver.activity.RealCheckInfoNewActivity;
import com.yf.driver.activity.UserBaseInfoActivity;
import com.yf.driver.backgroud.receives.PushStarter;
import com.yf.driver.base.views.TipDialog;
import com.yf.driver.base.views.TopBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and the accreditation views. */
public class ProfileTest extends AppTestCase {

    @Test
    public void profileViewEditAndAvatarFromHomePhoto() throws Exception {
        IndexActivity home = login();
        tap(home, R.id.user_photo);
        // The home photo starts the profile for a result; the intent is kept so it can start the
        // profile twice and so the result can be sent home.
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        Activity profile = start(UserBaseInfoActivity.class, open.intent);
        waitFor("the profile", () -> text(profile, R.id.user_info_name).length() > 0);
        assertEquals("张建国", text(profile, R.id.user_info_name));
        // The phone is shown masked, keeping only its first three and last two digits.
        assertEquals("138******00", text(profile, R.id.user_base_info_phone_num_text));
        assertEquals("顺达物流", text(profile, R.id.item_user_info_company_text));

        TopBarView top = profile.findViewById(R.id.top);
        // The first tap on the right bar button switches the profile into edit mode.
        tap(top.mRight);
        tap(profile, R.id.user_photo);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.selected_photo));
        // The album choice is answered, and the new avatar is recognised by its 200-pixel width.
        answerPhoto(profile);
        waitFor("the new avatar", () -> width(profile, R.id.user_photo) == 200);
        type(profile, R.id.item_user_info_company_text, "远航运输");
        type(profile, R.id.item_user_info_age_text, "39");
        // A second tap saves the edits.
        tap(top.mRight);
        settle();
        // A fresh screen started from the same intent shows the values the server saved.
        Activity again = start(UserBaseInfoActivity.class, open.intent);
        waitFor("the saved profile", () -> text(again, R.id.item_user_info_company_text).equals("远航运输"));
        assertEquals("39", text(again, R.id.item_user_info_age_text));

        tap(top.getChildAt(0)); // the back arrow
        // Robolectric does not pass a result between activities by itself, so the profile's result
        // is handed to the home screen here.
        shadowOf(home).receiveResult(open.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        waitFor("the new avatar at home", () -> width(home, R.id.user_photo) == 200);
    }

    @Test
    public void editsOutliveAPhotoPickAndACancelledCrop() {
        login();
        // The profile is built through a controller so the test can pause and resume it around the
        // picker results.
        ActivityController<UserBaseInfoActivity> c = Robolectric.buildActivity(UserBaseInfoActivity.class).setup();
        UserBaseInfoActivity profile = c.get();
        waitFor("the profile", () -> text(profile, R.id.user_info_name).length() > 0);
        TopBarView top = profile.findViewById(R.id.top);
        tap(top.mRight);
        type(profile, R.id.item_user_info_company_text, "远航运输");
        tap(profile, R.id.user_photo);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.selected_photo));
        // The screen is paused while the album and crop results arrive, as happens while the
        // pickers are in front.
        c.pause();
        ShadowActivity sa = shadowOf(profile);
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///album.jpg")));
        // The album result leads to a crop request, and cancelling the crop must not start an
        // upload.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null); // the crop
        assertFalse("no upload", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        c.resume();
        replies();
        // The company typed before the pick must survive the pause, both results and the resume.
        assertEquals("远航运输", text(profile, R.id.item_user_info_company_text));
        tap(top.mRight);
        waitFor("the saved profile", () -> text(profile, R.id.item_user_info_company_text).equals("远航运输"));

        PushStarter.NET_ENABLE = false; // the profile never loads
        Activity offline = start(UserBaseInfoActivity.class);
        TopBarView bar = offline.findViewById(R.id.top);
        tap(bar.mRight);
        tap(bar.mRight);
        // Two taps bring the bar back to its edit label, so edit mode toggles even with no profile
        // loaded.
        assertEquals(offline.getString(R.string.btn_text_edit), bar.mRightTxt.getText().toString());
    }

    @Test
    public void accreditationFromDrawer() {
        IndexActivity home = login();
        tap(home, R.id.userInfoMenu);
        Activity info = start(RealCheckInfoNewActivity.class, nextStarted(home));
        waitFor("the accreditation", () -> text(info, R.id.realNameTV).equals("张建国"));
        assertEquals(PHONE, text(info, R.id.phoneNumTV));
        assertEquals("小货车", text(info, R.id.carTypeTV));
        assertEquals("京A12345", text(info, R.id.carNumTV));
        // The two photos load separately; a width above zero means a bitmap has arrived for each.
        waitFor("the photos", () -> width(info, R.id.carHeadIV) > 0 && width(info, R.id.idCardIV) > 0);
        tap(info, R.id.evaluateBtn);
        assertEquals(DriverDetailsOrEvaluationActivity.class.getName(), nextStarted(info).getComponent().getClassName());
    }

    @Test
    public void oldAccreditationFromProfile() {
        login();
        Activity profile = start(UserBaseInfoActivity.class);
        waitFor("the profile", () -> text(profile, R.id.user_info_name).length() > 0);
        tap(profile, R.id.user_base_info_view_check_status);
        Activity old = start(RealCheckInfoActivity.class, nextStarted(profile));
        GridView grid = old.findViewById(R.id.real_check_phones_menu);
        // The old screen's photo grid holds seven cells.
        waitFor("the photo grid", () -> grid.getCount() == 7);
        assertEquals("小货车", text(old, R.id.real_check_car_type_text));
        assertEquals("110105198601011234", text(old, R.id.check_info_driver_num_txt));
        // populateItems creates the grid's child views so that the first cell can be clicked.
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor("the enlarged photo", () -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The enlarged photo appears as a TipDialog whose first content view shows a bitmap.
        assertTrue(((ImageView) content.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    private static int width(Activity a, int id) {
        ImageView v = a.findViewById(id);
        // Returns 0 when the view shows no bitmap, so waits on a width stay false until an image
        // is set.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }
}
