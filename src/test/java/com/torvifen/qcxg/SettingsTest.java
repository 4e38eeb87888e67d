package com.torvifen.qcxg;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.common.changetype.ChangeTypeActivity;
import com.torvifen.qcxg.page.base.common.set.ChangePasswordActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import static com.torvifen.qcxg.AdvisorTabsTest.steps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 23, 24 and 26: dealer function settings, settings and account, app update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        steps(host, "main_bottom_index_4", "index1", "btn2");
        assertTrue(host.current instanceof ChangePasswordActivity);
        steps(host, "oldpwd=111111", "pwd1=abc123", "pwd2=abc123", "bar_top_5_send");
        assertTrue(host.events().contains("toast: 原密码错误"));

        steps(host, "oldpwd=123456", "bar_top_5_send");
        assertTrue(host.current instanceof LoginActivity);
        assertTrue(host.events().contains("toast: 修改密码成功"));
        assertTrue(SignInTest.signIn(host, "xsgw01", "123456") instanceof LoginActivity);
        assertTrue(SignInTest.signIn(host, "xsgw01", "abc123") instanceof MainActivity);
    }

    @Test
    public void aManagerWhoIsAlsoAnAdvisorSeesHisTimeLineAndSwitchesRole() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsjl01", "123456");
        steps(host, "bar_top_1_iv_2");
        assertTrue(host.current instanceof ChangeTypeActivity);
        ListView line = (ListView) host.view("custom_lv");
        View first = line.getAdapter().getView(line.getHeaderViewsCount(), null, line);
        assertEquals("周先生", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("电话沟通,周末到店看车", ((TextView) first.findViewById(R.id.content)).getText().toString());
        steps(host, "change", "wait");
        assertTrue(host.current instanceof MainActivity);
        assertEquals("张经理", ((TextView) host.view("bar_top_1_tv")).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        JsonObject data = JsonParser.parseString(Host.seed()).getAsJsonObject();
        JsonObject v = data.getAsJsonArray("versions").get(0).getAsJsonObject();
        v.addProperty("ver", 101);
        v.addProperty("mode", 2);
        v.addProperty("msg", "客户列表按到店时间排序");
        v.addProperty("url", "files/qcxg-101.apk");
        host = new Host(data.toString());
        SignInTest.signIn(host, "xsgw01", "123456");
        assertTrue(host.texts(), host.texts().contains("新版本提示\n客户列表按到店时间排序"));
        steps(host, "button1");
        List<String> events = host.events();
        assertTrue(events.toString(), events.contains("intent: android.intent.action.VIEW "
                + "content://com.torvifen.qcxg.fileprovider/external/cst/updateTemp.apk application/vnd.android.package-archive"));
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(new File(Environment.getExternalStorageDirectory(), "cst/updateTemp.apk")))) {
            apk.getNextEntry();
            assertTrue(new String(apk.readAllBytes(), "UTF-8").startsWith("qcxg android 101"));
        }
    }
}
