package com.torvifen.qcxg;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of QCXGApplication: the JVM has no app native library folder,
 * so Fresco's SoLoader is put in its test mode before the app starts.
 */
public class TestQCXGApplication extends QCXGApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
