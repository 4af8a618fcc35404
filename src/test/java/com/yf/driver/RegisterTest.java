/*
 * Drives the registration screens end to end against the test server: the three-step flow from the
 * login screen through to a new login, the validation dialogs of steps one and two, the server's
 * refusal at step three, the older two-screen flow, and the forgotten-password reset. Each screen
 * is started from the intent its predecessor launched, so the tests move step by step as the app
 * would. Steps two and three receive a RegistInfoEntity under the "regist_entity" extra, and some
 * tests build one directly to start mid-flow. fillStep2 and city are shared by the tests that pass
 * through step two. city feeds the city screen's result back to step two.
 */
package com.yf.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.yf.driver.activity.ChooseCityActivity;
import com.yf.driver.activity.ForgotPasswardActivity;
import com.yf.driver.activity.NOJSWebActivity;
import com.yf.driver.activity.Photo4RegisterActivity;
import com.yf.driver.activity.Register2Activity;
import com.yf.driver.activity.RegisterActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.activity.Register2NewActivity;
import com.yf.driver.activity.Register3NewActivity;
import com.yf.driver.activity.RegisterFinishActivity;
import com.yf.driver.activity.RegisterNewActivity;
import com.yf.driver.backgroud.map.RecordRouteService;
import com.yf.driver.entity.RegistInfoEntity;
import com.yf.driver.net.http.response.CarTypeList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration in three steps and the checks it rests on. */
public class RegisterTest extends AppTestCase {

    /**
     * Phone for a fresh account, kept apart from the base class's PHONE, which
     * takenPhoneGivesServerErrinfo expects the server to report as already registered.
     */
    static final String NEW_PHONE = "13700137000";
    /**
     * The seven photo slots of step three, tapped in this order; their count matches the seven
     * file names in takenPhoneGivesServerErrinfo and the seven grid cells of the older flow.
     */
    static final int[] SLOTS = {R.id.idCardLayout, R.id.idCardBackLayout, R.id.driverPhotoLayout, R.id.driverCardLayout,
            R.id.travelCardLayout, R.id.carPeopleLayout, R.id.carHeadLayout};

    @Test
    public void registerInThreeStepsThenLogIn() throws Exception {
        Activity login = start(LoginNewActivity.class);
        tap(login, R.id.login_view_regist_btn);
        Activity step1 = start(RegisterNewActivity.class, nextStarted(login));
        type(step1, R.id.login_phone_input, NEW_PHONE);
        tap(step1, R.id.get_check_code_btn);
        waitFor("the SMS code", () -> server.lastSms(NEW_PHONE) != null);
        // Once a code has been sent, the button shows a countdown text rather than its label.
        assertTrue(text(step1, R.id.get_check_code_btn).endsWith("秒后重新获取"));
        type(step1, R.id.login_pwd_input, "654321");
        type(step1, R.id.login_code_input, server.lastSms(NEW_PHONE));
        type(step1, R.id.recommend_code_input, "ZJG888");
        tap(step1, R.id.register_next_btn);
        // Passing step one finishes it, so the back stack does not return to it.
        assertTrue(step1.isFinishing());

        Activity step2 = start(Register2NewActivity.class, nextStarted(step1));
        fillStep2(step2, "粤B12345");
        // city picks the entry containing "深圳", and the choice field then shows the full city
        // name.
        assertEquals("深圳市", text(step2, R.id.regist_city_choice));
        tap(step2, R.id.register_next_btn);

        Activity step3 = start(Register3NewActivity.class, nextStarted(step2));
        tap(step3, R.id.register_next_btn);
        // With no photo chosen yet, step three refuses to go on.
        assertEquals("请上传全部照片", dialogMessage());
        for (int i = 0; i < SLOTS.length; i++) {
            tap(step3, SLOTS[i]);
            // The first slot takes the camera option and every other slot the album option, so
            // both ways of supplying a picture are exercised.
            tap(popup().getContentView().findViewById(i == 0 ? R.id.takePhotoTV : R.id.albumTakeTV));
            answerPhoto(step3);
        }
        ImageView thumb = step3.findViewById(R.id.carHeadIV);
        // The car-head thumbnail holds a bitmap 800 pixels wide once answerPhoto has supplied the
        // picture.
        assertEquals(800, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        tap(step3, R.id.register_next_btn);
        // started looks up the RegisterFinishActivity intent that step three launched, and that
        // intent is used to start the finish screen.
        start(RegisterFinishActivity.class, started(step3, RegisterFinishActivity.class));
        assertTrue(step3.isFinishing());

        // Logging in with the new phone and password shows that the server created the account.
        login(NEW_PHONE, "654321");
    }

    @Test
    public void missingOrBadFieldsGiveTheirDialogs() {
        // Each tap reports the first field that fails, in the order empty phone, bad phone, then
        // missing code.
        Activity step1 = start(RegisterNewActivity.class);
        tap(step1, R.id.register_next_btn);
        assertEquals("手机号不能为空", dialogMessage());
        // Eleven digits yet still rejected, so the phone check goes beyond length.
        type(step1, R.id.login_phone_input, "12812345678");
        tap(step1, R.id.register_next_btn);
        assertEquals("手机号格式不正确", dialogMessage());
        type(step1, R.id.login_phone_input, NEW_PHONE);
        // The password is filled but the code is left empty, so the code check is the one that
        // fires.
        type(step1, R.id.login_pwd_input, "654321");
        tap(step1, R.id.register_next_btn);
        assertEquals("验证码不能为空", dialogMessage());

        // Step two can start from a bare entity, without passing through step one.
        Intent intent = new Intent().putExtra("regist_entity", new RegistInfoEntity());
        Activity step2 = start(Register2NewActivity.class, intent);
        tap(step2, R.id.regist_car_type_choice);
        // Choosing a car type before a city gives a toast, not a dialog.
        assertEquals("请先选择你所在的城市！", ShadowToast.getTextOfLatestToast());
        tap(step2, R.id.register_next_btn);
        assertEquals("真实姓名不能为空", dialogMessage());
        // A plate one character shorter than the "粤B12345" accepted in the first test.
        fillStep2(step2, "粤B1234");
        tap(step2, R.id.register_next_btn);
        assertEquals("车牌号格式不正确", dialogMessage());
        // Lower case and a trailing letter pass the plate check, since the next error concerns the
        // licence number.
        type(step2, R.id.regist_car_num_input, "粤b1234x");
        // Seventeen characters, one short of the eighteen used elsewhere.
        type(step2, R.id.regist_car_id_input, "44030119900101123");
        tap(step2, R.id.register_next_btn);
        assertEquals("驾驶证号格式不正确", dialogMessage());
        type(step2, R.id.regist_car_id_input, "44030119900101123x");
        tap(step2, R.id.register_next_btn);
        // The entity step two hands to step three travels in the intent it started.
        RegistInfoEntity next = (RegistInfoEntity) nextStarted(step2).getSerializableExtra("regist_entity");
        assertEquals("44030119900101123X", next.getDriverNum());
        // a new city (乌鲁木齐 has no car types) drops the old city's car type
        city(step2, "乌鲁木齐");
        // Picking a city with no service raises this dialog, and ok dismisses it.
        assertEquals("该城市暂未开通服务", dialogMessage());
        ok();
        tap(step2, R.id.register_next_btn);
        // The car type chosen for the earlier city is no longer set, so step two asks for one
        // again.
        assertEquals("请选择你的车型!", dialogMessage());
    }

    @Test
    public void takenPhoneGivesServerErrinfo() throws Exception {
        // Step three is started directly with PHONE, so only the server's answer can stop it.
        RegistInfoEntity entity = new RegistInfoEntity();
        entity.setPhoneNum(PHONE);
        entity.setCarType(new CarTypeList.CarType());
        Activity step3 = start(Register3NewActivity.class, new Intent().putExtra("regist_entity", entity));
        // One file per photo slot in the pics folder of the cache directory lets step three find
        // every photo without the picker.
        for (String name : new String[]{"id_picture", "id_opposite_picture", "driver_head", "driver_picture",
                "travel_picture", "driver_car", "car_head"}) {
            // File(File, String) resolves the child against the parent even with its leading
            // slash, so each file lands under cacheDir.
            File f = new File(YFApplication.cacheDir, "/pics/" + name + ".jpg");
            // The pics folder must exist before Files.write, which does not create parent
            // directories.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1});
        }
        tap(step3, R.id.register_next_btn);
        assertEquals("该手机号已注册", dialogMessage());
    }

    @Test
    public void oldRegistrationOnTwoScreens() throws Exception {
        // A GPS Location wrapped with province, city and district is set in the static
        // RecordRouteService.amloc before the old screen starts; the finally block clears it so
        // later tests do not see it.
        Location fix = new Location("gps");
        RecordRouteService.amloc = new AMapLocation(fix, "广东省", "深圳市", "南山区");
        try {
            Activity step1 = start(RegisterActivity.class);
            ListView types = step1.findViewById(R.id.register_car_type_list);
            // The car type list fills in asynchronously, so the first item is clicked only once it
            // exists.
            waitFor("the car types", () -> types.getCount() > 0);
            shadowOf(types).performItemClick(0);
            type(step1, R.id.reg_car_num, "粤B12345");
            type(step1, R.id.reg_driver_num, "440301199001011234");
            type(step1, R.id.reg_name, "李四");
            tap(step1, R.id.register_next_btn);

            Activity step2 = start(Register2Activity.class, nextStarted(step1));
            tap(step2, R.id.url_text);
            // The agreement link opens NOJSWebActivity.
            assertEquals(NOJSWebActivity.class.getName(), nextStarted(step2).getComponent().getClassName());
            type(step2, R.id.reg_phone_num, NEW_PHONE);
            tap(step2, R.id.reg_get_check_code_btn);
            waitFor("the SMS code", () -> server.lastSms(NEW_PHONE) != null);
            type(step2, R.id.reg_check_code, server.lastSms(NEW_PHONE));
            type(step2, R.id.new_pwd_input, "654321");
            type(step2, R.id.new_pwd_reinput, "654321");
            GridView grid = step2.findViewById(R.id.register_photos);
            // Each of the seven grid cells starts Photo4RegisterActivity for a result, with the
            // camera for cell 0 and a selected picture for the rest.
            for (int i = 0; i < 7; i++) {
                grid.performItemClick(null, i, i);
                ShadowActivity.IntentForResult open = shadowOf(step2).getNextStartedActivityForResult();
                Activity photo = start(Photo4RegisterActivity.class, open.intent);
                tap(photo, i == 0 ? R.id.take_photo : R.id.selected_photo);
                answerPhoto(photo);
                assertTrue(((ImageView) photo.findViewById(R.id.driver_photo)).getDrawable() instanceof BitmapDrawable);
                // The photo screen is cancelled, and its result code is then handed back to step
                // two with no data.
                tap(photo, R.id.cancel_action);
                shadowOf(step2).receiveResult(open.intent, shadowOf(photo).getResultCode(), null);
            }
            tap(step2, R.id.register_finish_btn);
            // The agreement box must be ticked before finishing.
            assertEquals("请先阅读并同意注册协议", dialogMessage());
            ((CheckBox) step2.findViewById(R.id.read_check_box)).setChecked(true);
            tap(step2, R.id.register_finish_btn);
            // Once ticked, finishing launches RegisterFinishActivity.
            started(step2, RegisterFinishActivity.class);
        } finally {
            RecordRouteService.amloc = null;
        }
    }

    @Test
    public void forgotPasswordThenLogIn() {
        // The reset is confirmed by a dialog, then the login screen is started and the new
        // password works.
        Activity login = start(LoginNewActivity.class);
        tap(login, R.id.login_view_forgot_pwd_btn);
        Activity forgot = start(ForgotPasswardActivity.class, nextStarted(login));
        type(forgot, R.id.phoneNumET, PHONE);
        tap(forgot, R.id.getCodeBtn);
        waitFor("the SMS code", () -> server.lastSms(PHONE) != null);
        type(forgot, R.id.codeET, server.lastSms(PHONE));
        type(forgot, R.id.newPwdET, "abcdef");
        tap(forgot, R.id.commitBtn);
        assertEquals("密码已重置，请重新登录", dialogMessage());
        ok();
        // Confirming the dialog sends the user back to the login screen.
        assertEquals(LoginNewActivity.class.getName(), nextStarted(forgot).getComponent().getClassName());
        login(PHONE, "abcdef");
    }

    /** Name, sex 男, city 深圳市 from the city list, its first car type, the plate and an ID number. */
    private void fillStep2(Activity step2, String plate) {
        // The sex popup's man button sets the sex, and then the city is chosen through the city
        // screen.
        type(step2, R.id.regist_name_input, "张三");
        tap(step2, R.id.regist_sex_choice);
        tap(popup().getContentView().findViewById(R.id.manBtn));
        city(step2, "深圳");
        tap(step2, R.id.regist_car_type_choice);
        // The car type list reaches the popup only after loading, so this waits for the list view
        // before clicking its first row.
        waitFor("the car types", () -> popup().getContentView().findViewById(R.id.base_list) != null);
        ListView cars = popup().getContentView().findViewById(R.id.base_list);
        shadowOf(cars).performItemClick(0);
        type(step2, R.id.regist_car_num_input, plate);
        // An eighteen-character ID, the length the licence check accepts.
        type(step2, R.id.regist_car_id_input, "440301199001011234");
    }

    /** Picks the city of this name from the city list. */
    private void city(Activity step2, String name) {
        tap(step2, R.id.regist_city_choice);
        Intent pick = nextStarted(step2);
        Activity cities = start(ChooseCityActivity.class, pick);
        ListView list = cities.findViewById(R.id.citysListView);
        waitFor("the city list", () -> list.getCount() > 0);
        // Every row whose text contains the name is clicked, so the name should match just one
        // city.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(name)) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The city screen's result code and intent are delivered to step two as if the user had
        // come back from it.
        shadowOf(step2).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }
}
