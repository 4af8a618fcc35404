package com.yf.driver;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/** The device's external storage is mounted before YFApplication starts (Robolectric takes Test + the manifest's class). */
public class TestYFApplication extends YFApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}
