/*
 * Robolectric tests that drive the app through a Host harness on seed data from shared test
 * helpers. In the first test, account xsjl01 sends a notice after an empty send is refused.
 * Account xsgw01 then opens the notice, xsjl01's readers list shows which advisors read it, and
 * opening a system message sets its server row's read flag. The second test seeds its own reports,
 * notice and read record, plus a user of another area, and checks the box's report count and who
 * the readers list holds. Each test assigns host, and tearDown stops it.
 */
package com.torvifen.qcxg;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_NoticeReadedActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static com.torvifen.qcxg.BulletinsTest.as;
import static com.torvifen.qcxg.RankingsPointsTest.ago;
import static com.torvifen.qcxg.RankingsPointsTest.row;
import static com.torvifen.qcxg.RankingsPointsTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 13: the manager's notices, who read them, his message box and system messages. */
@RunWith(RobolectricTestRunner.class)
public class ManagerNoticesTest {
    /**
     * Assigned by each test once its seed is built; tearDown calls stop on it after every test.
     */
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aNoticeReachesTheAdvisorsAndTheManagerSeesWhoReadIt() throws Exception {
        JsonObject d = seed();
        // A system message for uid 3 with read "0"; the last step of the test expects this row's
        // flag to become "1" once it is opened.
        d.getAsJsonArray("sysmsgs").add(row("id", "91", "uid", "3", "title", "系统升级通知", "content", "今晚系统升级", "time", ago(1), "read", "0"));
        host = new Host(d.toString());
        SignInTest.signIn(host, "xsjl01", "123456");
        // Pressing send before typing anything must produce the empty-content toast; the real send
        // follows with text filled in.
        host.steps("bar_top_1_iv xsjl_pop_1 bar_top_5_send");
        assertTrue(host.events().contains("toast: 通知内容不能为空!"));
        // A step of the form id=text fills that field before the next step presses send.
        host.steps("xsjl_sendmsg_et=周六全员到岗 bar_top_5_send");
        assertTrue(host.events().contains("toast: 通知已下发"));

        // Later steps run as account xsgw01 through BulletinsTest.as.
        as(host, "xsgw01");
        host.steps("main_bottom_index_1 xsgw_fragment_task_rl1 xsgw_msg_1");
        assertTrue(host.texts(), host.texts().contains("周六全员到岗"));
        // Opening row 0 is the only step between sending and the manager's check, so it is what
        // makes this advisor show as read below.
        host.steps("custom_lv#0");

        as(host, "xsjl01");
        host.steps("xsjl_index1_rl1 xsjl_msg_3");
        assertTrue(host.texts(), host.texts().contains("周六全员到岗"));
        // The /read suffix aims at a view inside row 0 rather than at the row itself.
        host.steps("custom_lv#0/read");
        // texts() joins the screen's texts with newlines, so this also checks the order: the
        // advisor who opened the notice is read, the other unread.
        assertTrue(host.texts(), host.texts().contains("王顾问\n已读\n李顾问\n未读"));

        host.steps("back back xsjl_msg_6");
        assertTrue(host.texts(), host.texts().contains("系统升级通知"));
        host.steps("custom_lv#0");
        // host.server.find reads the row as the server holds it, not as the screen shows it.
        assertEquals("1", host.server.find("sysmsgs", "id", "91").get("read").getAsString());
    }

    @Test
    public void theBoxCountsTodaysReportsOfTheAreaAndANoticesReadersAreItsAdvisors() throws Exception {
        JsonObject d = seed();
        JsonArray reports = new JsonArray();
        // Report 91 is dated today and report 92 yesterday, both in area 1, so only 91 counts
        // toward the box's figure.
        reports.add(row("id", "91", "advisor_id", "1", "areaid", "1", "day", LocalDate.now().toString()));
        reports.add(row("id", "92", "advisor_id", "2", "areaid", "1", "day", LocalDate.now().minusDays(1).toString()));
        d.add("reports", reports);
        // A user of area 2 who must not show up among the readers of an area 1 notice.
        JsonObject elsewhere = row("id", "9", "username", "xsgw09", "nickname", "外店顾问", "role_id", "6", "areaid", "2");
        elsewhere.add("roles", new JsonArray());
        d.getAsJsonArray("users").add(elsewhere);
        d.add("notices", new JsonArray());
        d.getAsJsonArray("notices").add(row("id", "91", "au_id", "3", "areaid", "1", "content", "本周例会", "time", ago(2)));
        d.add("notice_reads", new JsonArray());
        // Only uid 2 has a read record, so the expected states are the reverse of the first test
        // and come from notice_reads, not from opening the notice on screen.
        d.getAsJsonArray("notice_reads").add(row("id", "1", "nid", "91", "uid", "2", "time", ago(1)));
        host = new Host(d.toString());
        SignInTest.signIn(host, "xsjl01", "123456");

        // the daily reports sent today by the area's advisors, of all of them
        host.steps("xsjl_index1_rl1");
        // Worked: one report dated today (91) over the two listed users of area 1 gives "1/2"; the
        // area 2 user added above does not raise the second number.
        assertEquals("1/2", host.text("gwrb_count"));

        // Opens the readers screen directly with the notice id as the "nid" extra instead of
        // navigating there.
        Intent readers = new Intent(RuntimeEnvironment.getApplication(), XSJL_NoticeReadedActivity.class).putExtra("nid", "91");
        host.start(XSJL_NoticeReadedActivity.class, readers);
        host.settle();
        String list = host.texts();
        assertTrue(list, list.contains("王顾问\n未读\n李顾问\n已读"));
        // Neither the other area's user nor the manager who wrote the notice may appear among its
        // readers.
        assertTrue(list, !list.contains("外店顾问") && !list.contains("张经理"));
    }
}
