/*
 * Drives the signed-in app as xsgw01 through Host step strings and checks three things: a group
 * text to picked customers using a saved template, adding, editing and deleting templates, and the
 * address book with its call and text buttons. Each test builds its own Host, and tearDown stops
 * it after the test. Results are read from the screen through view, text and texts, and from
 * host.events(), where sent texts, toasts and started intents appear as strings.
 */
package com.torvifen.qcxg;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 22: group SMS to picked customers with saved templates, and the staff address book. */
@RunWith(RobolectricTestRunner.class)
public class SmsContactsTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aGroupTextGoesToEachPickedCustomerWithASavedTemplate() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // Rows 0, 1 and 2 are picked, and row 2 is tapped once more after selected, so the
        // container checked below holds 3 − 1 = 2 customers.
        host.steps("main_bottom_index_3 bar4 ll custom_lv#0 custom_lv#1 custom_lv#2 selected custom_lv#2 bar_top_10_send bar_top_5_send");
        LinearLayout picked = (LinearLayout) host.view("container");
        assertEquals(2, picked.getChildCount());
        // The phones are read from the picked rows now, because the later steps leave this screen
        // and each phone must appear in its own sms event.
        List<String> phones = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            phones.add(((TextView) picked.getChildAt(i).findViewById(R.id.phone)).getText().toString());
        }

        // The typed text is saved as a template and then chosen again from row 0 of the template
        // list, which fills et with it.
        host.steps("select_templet bar_top_5_send et=本周六店内有试驾活动，欢迎到店 bar_top_5_send custom_lv#0");
        assertEquals("本周六店内有试驾活动，欢迎到店", host.text("et"));
        host.events();
        host.steps("bar_top_5_send");
        List<String> events = host.events();
        for (String phone : phones) {
            assertTrue(events.toString(), events.contains("sms: " + phone + ": 本周六店内有试驾活动，欢迎到店"));
        }
        // The count in the toast matches the two picked customers.
        assertTrue(events.contains("toast: 2条短信已经发送完毕"));
    }

    @Test
    public void templatesAreEditedAndDeletedInTheAppsOwnDatabase() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // Sending from the template screen while et is empty gives the prompt toast and saves
        // nothing.
        host.steps("main_bottom_index_3 bar4 select_templet bar_top_5_send bar_top_5_send");
        assertTrue(host.events().contains("toast: 请输入模板内容..."));
        host.steps("et=旧模板 bar_top_5_send custom_lv#0/tv1");
        ((TextView) ((ListView) host.view("custom_lv")).getChildAt(0).findViewById(R.id.content)).setText("新模板");
        host.steps("custom_lv#0/tv1 back select_templet");
        assertTrue(host.texts(), host.texts().contains("新模板") && !host.texts().contains("旧模板"));
        host.steps("custom_lv#0/tv2 back select_templet");
        assertTrue(host.texts(), host.texts().contains("暂无数据"));
    }

    @Test
    public void theAddressBookListsTheDealersOtherStaffToCallOrText() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_4 index7");
        String book = host.texts();
        // 李顾问 and 张经理 must appear on consecutive lines, in that order.
        assertTrue(book, book.contains("李顾问\n张经理"));
        assertFalse(book, book.contains("王顾问"));
        host.events();
        // Row 0's iv1 dials and row 1's iv2 opens a text; each shows up in the events as the
        // intent action followed by its data.
        host.steps("custom_lv#0/iv1 custom_lv#1/iv2");
        String left = host.events().toString();
        assertTrue(left, left.contains("android.intent.action.DIAL tel:13800000002") && left.contains("android.intent.action.SENDTO smsto:13900000003"));
    }
}
