package com.torvifen.qcxg;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.common.set.ChangePasswordActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23, 24 and 26: dealer function settings, settings and account, app update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps a view of the popup window shown last. */
    static void tapInPopup(String idName) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int id = pop.getContentView().getResources().getIdentifier(idName, "id", "com.torvifen.qcxg");
        pop.getContentView().findViewById(id).performClick();
    }

    @Test
    public void aNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.tap("main_bottom_index_4");
        host.settle();
        host.tap("index1");
        tapInPopup("btn2");
        assertTrue(host.settle() instanceof ChangePasswordActivity);
        host.type("oldpwd", "111111");
        host.type("pwd1", "abc123");
        host.type("pwd2", "abc123");
        host.tap("bar_top_5_send");
        host.settle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        host.type("oldpwd", "123456");
        host.tap("bar_top_5_send");
        assertTrue(host.settle() instanceof LoginActivity);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SignInTest.signIn(host, "xsgw01", "123456") instanceof LoginActivity);
        assertTrue(SignInTest.signIn(host, "xsgw01", "abc123") instanceof MainActivity);
    }
}
