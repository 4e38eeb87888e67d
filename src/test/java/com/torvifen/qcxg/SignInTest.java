/*
 * Checks the start and login flow through Host: prompts for empty fields and a wrong password, the
 * main screen each role reaches, remembered accounts, forgotten-password help, deep links, a
 * session the server ended and a double back press. The static signIn helper is also called by the
 * other test classes; it goes from LaunchActivity through the login form and returns whichever
 * screen settles, so callers tell success from refusal by its type.
 */
package com.torvifen.qcxg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvifen.qcxg.page.LaunchActivity;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.common.point.Point_1_Activity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity2;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_SysytemMsgActivity;
import com.torvifen.qcxg.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: start and sign-in, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** From the start to the login screen, then signs in; returns the screen shown. */
    static Object signIn(Host host, String name, String password) {
        // A touch on the launch screen moves on, to the login form or to a main screen when an
        // account is remembered; settle then lets that screen come up.
        host.start(LaunchActivity.class, null).onTouchEvent(null);
        host.settle();
        host.type("login_username", name);
        host.type("login_userpwd", password);
        host.tap("login_btn");
        // Returns the settled screen: a main activity on success, LoginActivity when refused.
        return host.settle();
    }

    @Test
    public void withNoSessionTheStartOpensLoginWhichPromptsForEmptyFields() throws Exception {
        host = new Host();
        LaunchActivity launch = host.start(LaunchActivity.class, null);
        // The launch screen must have drawn content before it is touched.
        assertTrue(((ViewGroup) launch.findViewById(android.R.id.content)).getChildCount() > 0);
        launch.onTouchEvent(null);
        assertTrue(host.settle() instanceof LoginActivity);
        host.tap("login_btn");
        // Tapping login with both fields empty keeps the form open and shows this prompt.
        assertEquals("用户名及密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachRoleLandsOnItsMainScreenWithTheServersData() throws Exception {
        JsonObject data = JsonParser.parseString(Host.seed()).getAsJsonObject();
        JsonObject c = new JsonObject();
        c.addProperty("id", "9");
        c.addProperty("name", "赵先生");
        c.addProperty("areaid", "1");
        c.addProperty("advisor_id", "1");
        // Created today at 09:00 for advisor 1, so the advisor home's count reads 1.
        c.addProperty("created", LocalDate.now() + " 09:00:00");
        data.getAsJsonArray("customers").add(c);
        host = new Host(data.toString());

        assertTrue(signIn(host, "xsgw01", "123456") instanceof com.torvifen.qcxg.page.base.xsgw.activity.MainActivity);
        assertEquals("王顾问", ((TextView) host.view("bar_top_1_tv")).getText().toString());
        assertEquals("1", ((TextView) host.view("xzqkNumTxt")).getText().toString());

        // Clearing autologin sends the next start to the login form, so the manager can sign in.
        SPUtil.put(RuntimeEnvironment.getApplication(), "autologin", 0);
        assertTrue(signIn(host, "xsjl01", "123456") instanceof com.torvifen.qcxg.page.base.xsjl.activity.MainActivity);
        assertEquals("张经理", ((TextView) host.view("bar_top_1_tv")).getText().toString());
        // The manager reaches a different MainActivity class, with its own title and the
        // xzqk_reddot shown.
        assertEquals(View.VISIBLE, host.view("xzqk_reddot").getVisibility());
    }

    @Test
    public void aWrongPasswordShowsTheServersRefusal() throws Exception {
        host = new Host();
        assertTrue(signIn(host, "xsgw01", "654321") instanceof LoginActivity);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoLoginStartsOnMainAndSigningOutOffersTheAccountAgain() throws Exception {
        host = new Host();
        host.start(LaunchActivity.class, null).onTouchEvent(null);
        host.settle();
        ((CheckBox) host.view("rememberPsw")).setChecked(true);
        host.type("login_username", "xsgw01");
        host.type("login_userpwd", "123456");
        host.tap("login_btn");
        host.settle();

        host.start(LaunchActivity.class, null).onTouchEvent(null);
        // The second start goes straight to the advisor's main screen because of the remembered
        // account.
        assertTrue(host.settle() instanceof com.torvifen.qcxg.page.base.xsgw.activity.MainActivity);

        host.tap("main_bottom_index_4");
        host.settle();
        // Exit asks for confirmation; the dialog's negative button is the one that signs out here.
        host.tap("exit");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(host.settle() instanceof LoginActivity);

        AutoCompleteTextView name = (AutoCompleteTextView) host.view("login_username");
        // The remembered username is offered first in the drop-down, and picking it fills the
        // saved password.
        assertEquals("xsgw01", name.getAdapter().getItem(0));
        name.setText("xsgw01");
        // The item listener is called directly with position 0, as a pick from the list would be.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("123456", ((TextView) host.view("login_userpwd")).getText().toString());
    }

    @Test
    public void forgotPasswordNamesTheAreaManagerToAsk() throws Exception {
        host = new Host();
        host.start(LaunchActivity.class, null).onTouchEvent(null);
        host.settle();
        host.type("login_username", "xsgw01");
        host.tap("forgetPsw");
        host.settle();
        // The help appears in a popup whose message names the area manager and a phone number.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String message = ((TextView) pop.getContentView().findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains("张经理") && message.contains("13900000003"));
    }

    @Test
    public void deepLinksRouteWithASavedSession() throws Exception {
        host = new Host();
        signIn(host, "xsgw01", "123456");
        String[][] links = {{"jf", Point_1_Activity.class.getName()}, {"store", WebViewActivity2.class.getName()},
                {"sysmsg", XSGW_SysytemMsgActivity.class.getName()}};
        for (String[] link : links) {
            host.view(Uri.parse("qcxg://open/" + link[0])).onTouchEvent(null);
            // Compared by class name, since the settled screen comes back as Object.
            assertEquals(link[1], host.settle().getClass().getName());
        }
    }

    @Test
    public void aSessionTheServerEndedLeadsBackToLogin() throws Exception {
        host = new Host();
        signIn(host, "xsgw01", "123456");
        // Clearing the server's sessions ends this login without the app's knowledge; the next
        // request sends it back to login.
        host.server.sessions.clear();
        host.tap("main_bottom_index_2");
        assertTrue(host.settle() instanceof LoginActivity);
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceOnTheMainScreenGoesHome() throws Exception {
        host = new Host();
        Activity main = (Activity) signIn(host, "xsgw01", "123456");
        // The first back press only shows notice_2 and starts nothing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(main.getString(R.string.notice_2), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // A second press starts an intent with the home category, leaving the app.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
