/*
 * Robolectric tests that sign in through SignInTest, drive the app with Host steps and check the
 * advisor's bottom tabs, push handling and notifications. Each test builds its own Host, which
 * tearDown stops. A push step hands a JSON message to the app. While the app is in front, that
 * updates the screen shown or the tabs' red dots. After two back steps it becomes a notification
 * instead. opens reads the intent saved in a notification's content PendingIntent to learn which
 * screen a tap would open.
 */
package com.torvifen.qcxg;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.page.PushReceiver;
import com.torvifen.qcxg.page.base.common.calculator.LoanCalculatorActivity;
import com.torvifen.qcxg.page.base.common.changetype.ChangeTypeActivity;
import com.torvifen.qcxg.page.base.common.wechat.WeChat_2_Activity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_ManagerNotifyActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_SysytemMsgActivity;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.Cache.PushMsgCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 25: the advisor's main screen, push messages and notifications. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorTabsTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** The screen that tapping the notification with that id opens. */
    static Intent opens(int id) {
        // Throws NullPointerException when no notification with that id was posted, so it suits
        // only pushes that are expected to notify.
        Notification n = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // When the PendingIntent holds several intents, the last one is taken as the screen shown.
        Intent[] all = shadowOf(n.contentIntent).getSavedIntents();
        return all[all.length - 1];
    }

    @Test
    public void theMineTabChangesTheAvatarAndTheAppsTabOpensItsTools() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // The file has a .jpg name but holds plain text; the test checks only the stored URL, not
        // the image.
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), "a picture".getBytes());
        host.steps("main_bottom_index_4");
        assertEquals("王顾问", ((TextView) host.view("name")).getText().toString());
        host.steps("index1", "btn1");
        // Chooses the second entry of the latest dialog, the one btn1 opened.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        host.settle();
        host.steps("pick=" + picture, "pick=" + picture);
        assertTrue(host.events().contains("toast: 修改成功"));
        // User 1's server record must now point at an uploaded file under the server's files/
        // path.
        String hpic = host.server.find("users", "id", "1").get("hpic").getAsString();
        assertTrue(hpic, hpic.startsWith(host.server.base() + "files/"));

        // bar2 on tab 3 opens the loan calculator.
        host.steps("main_bottom_index_3", "bar2");
        assertTrue(host.current instanceof LoanCalculatorActivity);
    }

    @Test
    public void aPushInTheForegroundReachesTheTabShownOrLightsItsTabsDot() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // On the screen shown after sign-in, a sellNotice shows its content directly and leaves
        // reddot1 hidden.
        host.steps("push={\"messageType\":\"sellNotice\",\"id\":1,\"advid\":1,\"content\":\"周五团建\"}");
        assertEquals("周五团建", ((TextView) host.view("msg_content")).getText().toString());
        assertEquals(View.INVISIBLE, host.view("reddot1").getVisibility());
        // A chat and a sellNewUser push light reddot5 and reddot2 rather than changing the screen.
        host.steps("push={\"messageType\":\"chat\",\"id\":2,\"advid\":1,\"uid\":\"4\",\"content\":\"在吗\"}",
                "push={\"messageType\":\"sellNewUser\",\"id\":3,\"advid\":1,\"uid\":\"4\"}");
        assertEquals(View.VISIBLE, host.view("reddot5").getVisibility());
        assertEquals(View.VISIBLE, host.view("reddot2").getVisibility());

        // Once tab 4 is shown, a carexchange push lights reddot_esc and a new sellNotice lights
        // reddot1.
        host.steps("main_bottom_index_4", "push={\"messageType\":\"carexchange\",\"id\":4,\"advid\":1}",
                "push={\"messageType\":\"sellNotice\",\"id\":5,\"advid\":1,\"content\":\"周六加班\"}");
        assertEquals(View.VISIBLE, host.view("reddot_esc").getVisibility());
        assertEquals(View.VISIBLE, host.view("reddot1").getVisibility());
        host.steps("main_bottom_index_1");
        // Opening the task entry on tab 1 clears reddot1 again.
        host.tap("xsgw_fragment_task_rl1");
        assertEquals(View.INVISIBLE, host.view("reddot1").getVisibility());
    }

    @Test
    public void aPushInTheBackgroundBecomesANotificationThatOpensItsScreenAndTheClientIdGoesUp() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // Two back steps leave the app, so the next push is handled as a background one.
        host.steps("back", "back");
        Context app = RuntimeEnvironment.getApplication();
        host.steps("push={\"messageType\":\"sellNotice\",\"id\":7,\"advid\":1,\"title\":\"经理通知\",\"content\":\"明早八点开会\"}");
        // The notification joins title and content with a colon, and the message is also cached
        // under xsgw_msgbox.
        assertTrue(host.events().contains("notification: 经理通知: 明早八点开会"));
        assertEquals("明早八点开会", PushMsgCache.query("xsgw_msgbox").get(0).getContent());
        // For an advisor, tapping a sellNotice notification opens the manager-notice screen.
        assertTrue(host.steps("notification") instanceof XSGW_ManagerNotifyActivity);

        // Both static flags are cleared before the broadcast; the test then expects the client id
        // sent with action 10002 to reach user 1's server record.
        StaticConstant.upClientId = false;
        StaticVariable.ischange = false;
        new PushReceiver().onReceive(app, new Intent("com.igexin.sdk.action.qcxg").putExtra("action", 10002).putExtra("clientid", "c1d2e3"));
        // settle runs before the server record is read, so the upload has finished.
        host.settle();
        assertEquals("c1d2e3", host.server.find("users", "id", "1").get("clientid").getAsString());
    }

    @Test
    public void eachKindOfPushOpensItsOwnScreenForTheRoleAndTheSettingsSilenceThem() throws Exception {
        host = new Host();
        // A manager gets the system-message screen for a systemMessage push.
        SignInTest.signIn(host, "xsjl01", "123456");
        host.steps("back", "back");
        host.steps("push={\"messageType\":\"systemMessage\",\"id\":21,\"advisorid\":3,\"content\":\"系统升级\"}");
        assertEquals(XSJL_SysytemMsgActivity.class.getName(), opens(21).getComponent().getClassName());

        // Clearing autologin makes the next signIn use the sign-in form instead of resuming the
        // manager's session.
        SPUtil.put(RuntimeEnvironment.getApplication(), "autologin", 0);
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("back", "back");
        String page = host.server.base() + "news";
        // Three background pushes: chat opens WeChat_2_Activity with the customer's uid as the cid
        // extra, toUrl opens the page through ACTION_VIEW, and weekly opens ChangeTypeActivity.
        host.steps("push={\"messageType\":\"chat\",\"id\":22,\"advid\":1,\"uid\":\"1101\",\"name\":\"吴先生\",\"content\":\"在吗\"}",
                "push={\"messageType\":\"toUrl\",\"id\":23,\"advid\":1,\"url\":\"" + page + "\"}",
                "push={\"messageType\":\"weekly\",\"id\":24,\"advid\":1}");
        assertEquals(WeChat_2_Activity.class.getName(), opens(22).getComponent().getClassName());
        assertEquals("1101", opens(22).getStringExtra("cid"));
        assertEquals(Intent.ACTION_VIEW, opens(23).getAction());
        assertEquals(page, opens(23).getDataString());
        assertEquals(ChangeTypeActivity.class.getName(), opens(24).getComponent().getClassName());

        // ershouche_notice 0 silences the carexchange notification and notice false silences the
        // sellNotice, yet the carexchange message is still cached under main_esc.
        SPUtil.put(RuntimeEnvironment.getApplication(), "ershouche_notice", 0);
        host.steps("push={\"messageType\":\"carexchange\",\"id\":25,\"advid\":1}");
        SPUtil.put(RuntimeEnvironment.getApplication(), "notice", false);
        host.steps("push={\"messageType\":\"sellNotice\",\"id\":26,\"advid\":1}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, shadowOf(nm).getNotification(25));
        assertEquals(null, shadowOf(nm).getNotification(26));
        assertEquals(1, PushMsgCache.query("main_esc").size());
    }
}
