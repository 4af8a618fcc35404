package com.yf.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.LoginNewActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job tests of a driver: typing, popups, log-in, and the camera, album and crop apps (devices). */
public abstract class DriverTestCase extends AppTestCase {

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** A user's tap: the click, then the frames after it (ButterKnife's listeners take one tap per frame). */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The message of the dialog that answers a request (the progress dialog is shown till then). */
    @Override
    protected String dialogMessage() {
        waitFor("a reply", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return super.dialogMessage();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits till {@code from} has started a {@code type} screen and returns its intent. */
    protected Intent started(Activity from, Class<? extends Activity> type) {
        waitFor(type.getSimpleName(), () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
        });
        return nextStarted(from);
    }

    /** Logs in on the login screen and returns the home screen it opens. */
    protected IndexActivity login(String phone, String password) {
        Activity login = start(LoginNewActivity.class);
        type(login, R.id.login_phone_input, phone);
        type(login, R.id.login_pwd_input, password);
        tap(login, R.id.login_view_submit_btn);
        waitFor("the home screen", login::isFinishing);
        return start(IndexActivity.class, nextStarted(login));
    }

    /**
     * Answers the camera or album intent that {@code a} started last with a photo the test made, then the
     * crop intent it starts next: the crop app scales the picked image to outputX x outputY into EXTRA_OUTPUT.
     */
    protected static void answerPhoto(Activity a) throws IOException {
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        byte[] photo = jpeg(new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB));
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pick.intent.getAction())) {
            Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            shadowOf(a.getContentResolver()).registerInputStream(out, new ByteArrayInputStream(photo));
            sa.receiveResult(pick.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File album = new File(a.getCacheDir(), "album.jpg");
            java.nio.file.Files.write(album.toPath(), photo);
            sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        }
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        int w = crop.intent.getIntExtra("outputX", 0), h = crop.intent.getIntExtra("outputY", 0);
        BufferedImage cut = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        try (InputStream in = a.getContentResolver().openInputStream(crop.intent.getData())) {
            Graphics2D g = cut.createGraphics();
            g.drawImage(ImageIO.read(in), 0, 0, w, h, Color.WHITE, null);
            g.dispose();
        }
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(new File(out.getPath()).toPath(), jpeg(cut));
        sa.receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    private static byte[] jpeg(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
