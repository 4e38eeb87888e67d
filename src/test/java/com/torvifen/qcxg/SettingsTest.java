/*
 * Covers password change, role switching, app update, the manager's function switches, feedback
 * and the settings pages, driving screens with Host and checking both what is shown and the rows
 * the server ends up with. Tests that sign in as two users reset the autologin preference in
 * between, so the second sign-in reaches the login form rather than the saved session. Server rows
 * are read, and in one test edited, through host.server's find and rows.
 */
package com.torvifen.qcxg;

import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvifen.qcxg.model.KHLYModel;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.common.changetype.ChangeTypeActivity;
import com.torvifen.qcxg.page.base.common.set.ChangePasswordActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.MainActivity;
import com.torvifen.qcxg.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 23, 24 and 26: dealer function settings, settings and account, app update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Assigned at the start of each test and stopped in tearDown.
     */
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_4", "index1", "btn2");
        assertTrue(host.current instanceof ChangePasswordActivity);
        // The old password is wrong, so the change is refused with a toast and the screen stays
        // open.
        host.steps("oldpwd=111111", "pwd1=abc123", "pwd2=abc123", "bar_top_5_send");
        assertTrue(host.events().contains("toast: 原密码错误"));

        // Only the old password is retyped; both new-password fields still hold abc123 from the
        // step before.
        host.steps("oldpwd=123456", "bar_top_5_send");
        assertTrue(host.current instanceof LoginActivity);
        assertTrue(host.events().contains("toast: 修改密码成功"));
        // After the change the old password stops at the login screen, while the new one reaches
        // the advisor's main screen.
        assertTrue(SignInTest.signIn(host, "xsgw01", "123456") instanceof LoginActivity);
        assertTrue(SignInTest.signIn(host, "xsgw01", "abc123") instanceof MainActivity);
    }

    @Test
    public void aManagerWhoIsAlsoAnAdvisorSeesHisTimeLineAndSwitchesRole() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsjl01", "123456");
        host.steps("bar_top_1_iv_2");
        assertTrue(host.current instanceof ChangeTypeActivity);
        ListView line = (ListView) host.view("custom_lv");
        // Position getHeaderViewsCount() is the first data row after any header views; a fresh row
        // view is built from the adapter to read its name and content.
        View first = line.getAdapter().getView(line.getHeaderViewsCount(), null, line);
        assertEquals("周先生", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("电话沟通,周末到店看车", ((TextView) first.findViewById(R.id.content)).getText().toString());
        // Switching role opens the advisor main screen, whose title still shows the manager's own
        // name.
        host.steps("change", "wait");
        assertTrue(host.current instanceof MainActivity);
        assertEquals("张经理", ((TextView) host.view("bar_top_1_tv")).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        JsonObject data = JsonParser.parseString(Host.seed()).getAsJsonObject();
        JsonObject v = data.getAsJsonArray("versions").get(0).getAsJsonObject();
        // The first version row is raised to 101 with mode 2 and a message, which signing in is
        // expected to offer in a dialog.
        v.addProperty("ver", 101);
        v.addProperty("mode", 2);
        v.addProperty("msg", "客户列表按到店时间排序");
        host = new Host(data.toString());
        SignInTest.signIn(host, "xsgw01", "123456");
        assertTrue(host.texts(), host.texts().contains("新版本提示\n客户列表按到店时间排序"));
        host.steps("button1");
        List<String> events = host.events();
        // The installer is reached through a content URI from the app's file provider for the
        // saved file, with the package-archive MIME type.
        assertTrue(events.toString(), events.contains("intent: android.intent.action.VIEW "
                + "content://com.torvifen.qcxg.fileprovider/external/cst/updateTemp.apk application/vnd.android.package-archive"));
        // After getNextEntry, readAllBytes reads only the first entry, whose text must begin with
        // the marker for version 101 set above.
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(new File(Environment.getExternalStorageDirectory(), "cst/updateTemp.apk")))) {
            apk.getNextEntry();
            assertTrue(new String(apk.readAllBytes(), "UTF-8").startsWith("qcxg android 101"));
        }
    }

    @Test
    public void theManagerClosesThePublicPoolAndTheAdvisorsHomeNoLongerOffersIt() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // The advisor's home shows this button while the public pool is open.
        assertEquals(View.VISIBLE, host.view("xsgw_fragment_task_btn2").getVisibility());
        // Clearing autologin makes the next start stop at the login form, so the manager can sign
        // in.
        SPUtil.put(RuntimeEnvironment.getApplication(), "autologin", 0);
        SignInTest.signIn(host, "xsjl01", "123456");
        host.steps("main_bottom_index_4", "index_gnkz", "ggc");
        // Only one of the open and close views is shown at a time, so the text of whichever is
        // showing gives the state: 开 before set, 关 after.
        assertEquals("开", host.text(host.view("open").isShown() ? "open" : "close"));
        host.steps("set");
        assertTrue(host.events().contains("toast: 设置成功"));
        assertEquals("关", host.text(host.view("open").isShown() ? "open" : "close"));
        SPUtil.put(RuntimeEnvironment.getApplication(), "autologin", 0);
        SignInTest.signIn(host, "xsgw01", "123456");
        // Once the pool is closed, the home hides the button as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, host.view("xsgw_fragment_task_btn2").getVisibility());
    }

    @Test
    public void revisitDaysDefaultLevelAndSourcesKeepWhatTheManagerSets() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsjl01", "123456");
        // Saves 2 and 20 in fields h and c, then reopens the page so the values checked come from
        // a fresh load, not from the fields just typed.
        host.steps("main_bottom_index_4", "index_gnkz", "hfrqsz", "h=2", "c=20", "bar_top_5_send", "hfrqsz");
        assertEquals("2", ((TextView) host.view("h")).getText().toString());
        assertEquals("20", ((TextView) host.view("c")).getText().toString());
        host.steps("back", "xzkhmrdjsz");
        ((Spinner) host.view("level")).setSelection(3);
        host.steps("bar_top_5_send");
        assertEquals(4, host.server.find("switches", "func", "xg_default_level").get("val").getAsInt());

        host.steps("khlypz", "bar_top_10_send", "custom_lv#3/tv2", "button1", "custom_lv#3", "tv=团购会", "button1");
        ListView sources = (ListView) host.view("custom_lv");
        // Row 3 of the source list now carries the new name 团购会.
        assertEquals("团购会", ((KHLYModel) sources.getItemAtPosition(3)).getName());
        // find gives null when no row matches, so no source named 车展活动 is left on the server, and
        // the new one has en_del "1".
        assertEquals(null, host.server.find("sources", "name", "车展活动"));
        assertEquals("1", host.server.find("sources", "name", "团购会").get("en_del").getAsString());
    }

    @Test
    public void settingsTheServerRefusesShowItsMessageAndBlankOnesTheAppsPrompt() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsjl01", "123456");
        // The non-digit 三 for level a is refused with the server's message, and the stored level_a
        // stays 3.
        host.steps("main_bottom_index_4", "index_gnkz", "hfrqsz", "a=三", "bar_top_5_send");
        assertTrue(host.events().contains("toast: 回访天数须为不小于0的整数"));
        assertEquals(3, host.server.find("revisit_days", "areaid", "1").get("level_a").getAsInt());
        // A source name that already exists is refused with a message quoting it.
        host.steps("back", "khlypz", "custom_lv#4", "tv=展厅到店", "button1");
        assertTrue(host.events().contains("toast: 客户来源“展厅到店”已存在"));
        // A name of a single space counts as blank and gets the app's own prompt.
        host.steps("tv= ", "button1");
        assertTrue(host.events().contains("toast: 请输入自定义项的名称"));
    }

    @Test
    public void theFeedbackTalkShowsTheTeamsReplyMarksItReadAndTakesANewMessage() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // The home's red dot, and the one on the next page, mark the unread reply.
        assertEquals(View.VISIBLE, host.view("reddot4").getVisibility());
        host.steps("main_bottom_index_4", "index9");
        assertEquals(View.VISIBLE, host.view("reddot5").getVisibility());
        host.steps("index5");
        assertTrue(host.texts().contains("客户列表能否按到店时间排序?\n12月11日 10:00:00\n已收到,下个版本加入"));
        // Opening the talk marks feedback 1601 as read on the server.
        assertEquals("1", host.server.find("feedbacks", "id", "1601").get("read").getAsString());
        host.steps("send");
        // Sending with an empty field is refused with a toast before the row count is taken.
        assertTrue(host.events().contains("toast: 发送消息不能为空"));
        int before = host.server.rows("feedbacks").size();
        host.steps("replay=能否按车型筛选", "send");
        assertTrue(host.texts().contains("已收到,下个版本加入\n"));
        // The new message follows the team's reply, and the page text ends with it and the send
        // button's label.
        assertTrue(host.texts().endsWith("能否按车型筛选\n发送\n"));
        assertEquals(before + 1, host.server.rows("feedbacks").size());
    }

    /**
     * Runs in Robolectric's native graphics mode so that decoding and drawing the QR image behave
     * as on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsOpenTheSharedQrCodeTheWebPageAndTheVersionCheck() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        JsonObject version = host.server.find("versions", "type", "android");
        String url = version.get("url").getAsString();
        // With the version row's url blanked the QR page fails and shows its retry tip; the test
        // expects edits to this row to change what the server answers.
        version.addProperty("url", "");
        host.steps("main_bottom_index_4", "index9", "index6");
        assertEquals("加载二维码失败,点击页面重新加载", ((TextView) host.view("tips")).getText().toString());
        version.addProperty("url", url);
        // With the url restored, tapping the page reloads it: the tip is hidden and the code image
        // is set.
        host.steps("root");
        assertEquals(View.GONE, host.view("tips").getVisibility());
        assertTrue(((SimpleDraweeView) host.view("code")).getHierarchy().hasImage());
        // The last file row saved on the server is the generated image, typed image/png.
        assertEquals("image/png", host.server.rows("files").get(host.server.rows("files").size() - 1).get("type").getAsString());

        host.steps("back", "index4");
        // The web page entry loads its fixed address into the WebView.
        assertEquals("http://www.baidu.com", shadowOf((WebView) host.view("webview")).getLastLoadedUrl());
        host.steps("back", "index1");
        // With the version row unchanged, the check reports the app is already up to date.
        assertTrue(host.events().contains("toast: 当前已经为最新版本"));
    }
}
