package com.torvifen.qcxg;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.page.base.common.calculator.LoanCalculatorActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_ManagerNotifyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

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

    /** Delivers a push as the push service's broadcast does: action 10001 with the payload. */
    static void push(String json) {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.igexin.sdk.action.qcxg").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", json.getBytes()));
    }

    /** Answers the request for a picture that the screen shown made last (pick, then crop) with a file. */
    static void answerPicture(Activity screen, byte[] picture) throws Exception {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            Files.write(new File(out.getPath()).toPath(), picture);
        }
        File picked = File.createTempFile("pick", ".jpg");
        Files.write(picked.toPath(), picture);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void theMineTabChangesTheAvatarAndTheAppsTabOpensItsTools() throws Exception {
        host = new Host();
        Activity main = (Activity) SignInTest.signIn(host, "xsgw01", "123456");
        host.tap("main_bottom_index_4");
        host.settle();
        assertEquals("王顾问", ((TextView) host.view("name")).getText().toString());
        host.tap("index1");
        SettingsTest.tapInPopup("btn1");
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(1);
        answerPicture(main, "album picture".getBytes());
        answerPicture(main, "cropped picture".getBytes());
        host.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String hpic = host.server.find("users", "id", "1").get("hpic").getAsString();
        assertTrue(hpic, hpic.startsWith("http://127.0.0.1:" + host.server.port() + "/files/hpic-1-"));

        host.tap("main_bottom_index_3");
        host.settle();
        host.tap("bar2");
        assertTrue(host.settle() instanceof LoanCalculatorActivity);
    }
}
