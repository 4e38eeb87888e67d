/*
 * Covers follow-ups, the advisor's message and task boxes, work lists and notices. Unlike the
 * other test classes, each test first edits data, a JSON copy of the seed read fresh before every
 * test, and only then starts the Host on it through signIn. Edits made to data after signIn
 * therefore never reach the server. Helpers read the shown list through its adapter, binding rows
 * afresh to gather their texts. A few tests call the app's data classes directly and wait on an
 * Answer until the reply comes.
 */
package com.torvifen.qcxg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.base.common.gjxq.GJXQ_1_Activity;
import com.torvifen.qcxg.page.base.common.gjxq.GJXQ_2_Activity;
import com.torvifen.qcxg.page.base.common.gjxq.GJXQ_3_Activity;
import com.torvifen.qcxg.page.base.common.gjxq.GJXQ_ListActivity;
import com.torvifen.qcxg.page.base.common.replay.Replay1Activity;
import com.torvifen.qcxg.page.base.common.replay.Replay_EmptyActivity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.MainActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_AddActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_GCXJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_LJBJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_TaskNotifyActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_XZQKActivity;
import com.torvifen.qcxg.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 7, 8 and 9: follow-ups, the advisor's boxes and work lists, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpsTest {
    private Host host;
    private JsonObject data;

    @Before
    public void readSeed() throws IOException {
        // Parsed before every test, so each test edits its own copy of the seed.
        data = JsonParser.parseString(Host.seed()).getAsJsonObject();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    // ---- helpers ----

    /** Starts the server on this test's data and signs in through the app. */
    private void signIn(String user) throws IOException {
        // The server is built from data's current text, so add and seedCustomer must run before
        // this.
        host = new Host(data.toString());
        SignInTest.signIn(host, user, "123456");
    }

    /**
     * fields alternate name and value, all strings, so an odd count throws on the missing value. A
     * table the seed lacks is created empty first.
     */
    private void add(String table, String... fields) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            o.addProperty(fields[i], fields[i + 1]);
        }
        if (!data.has(table)) {
            data.add(table, new JsonArray());
        }
        data.getAsJsonArray(table).add(o);
    }

    /**
     * Returns the seed's own customer object, so properties set on it go into the data the server
     * later starts from; an unknown id throws.
     */
    private JsonObject seedCustomer(String id) {
        for (JsonElement e : data.getAsJsonArray("customers")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(id);
    }

    private JsonObject stored(String table, String id) {
        return host.server.find(table, "id", id);
    }

    /** The area's days to the next visit at a level (h, a, b, c). */
    private int revisitDays(String level) {
        // Only the first revisit_days row is read, and the level is given in lowercase, so "a"
        // reads level_a.
        return data.getAsJsonArray("revisit_days").get(0).getAsJsonObject().get("level_" + level).getAsInt();
    }

    private static String daysFromNow(int days) {
        // Gives yyyy-MM-dd, the form next_follow is stored and compared in.
        return LocalDate.now().plusDays(days).toString();
    }

    /** Starts a screen as the app would, with extras given as name, value (a String or an Integer). */
    private Activity open(Class<? extends Activity> screen, Object... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int k = 0; k < extras.length; k += 2) {
            // Any value that is not an Integer is cast to String, so any other type fails with a
            // ClassCastException.
            if (extras[k + 1] instanceof Integer) {
                i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            } else {
                i.putExtra((String) extras[k], (String) extras[k + 1]);
            }
        }
        host.start(screen, i);
        // Returns the activity once the host has settled, which is what tests check with
        // instanceof.
        return host.settle();
    }

    private ListView list() {
        return (ListView) host.view("custom_lv");
    }

    private int rows() {
        ListView lv = list();
        // A list with no adapter yet counts as empty; otherwise header and footer rows are taken
        // off the count.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row n of the list shown, as its adapter binds it. */
    private View row(int n) {
        ListView lv = list();
        // Binds a new view with no convertView, so no shown row is reused, and shifts n past the
        // headers.
        return lv.getAdapter().getView(n + lv.getHeaderViewsCount(), null, lv);
    }

    /** The first row of the list shown that holds the text. */
    private int rowWith(String text) {
        // Binds each row from the top until one holds the text.
        for (int i = 0; i < rows(); i++) {
            if (texts(row(i)).contains(text)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no row with " + text);
    }

    /**
     * Walks the view tree depth-first, appending each TextView's text and a newline, with children
     * after their parent in order.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Waits for the answer of a call the app makes, the msg of a refusal or "ok". */
    private static class Answer implements IHttpResponse {
        String got;

        @Override
        public void onSucc(Object response) {
            got = response.toString();
        }

        @Override
        public void onFail(String msg) {
            got = "refused: " + msg;
        }
    }

    /**
     * Clears got first so an earlier answer is not taken for this one. It then runs the host in 50
     * ms steps for up to 5 seconds and returns null if nothing arrived.
     */
    private String await(Answer a) {
        a.got = null;
        long end = System.currentTimeMillis() + 5000;
        while (a.got == null && System.currentTimeMillis() < end) {
            host.settle(50);
        }
        return a.got;
    }

    // ---- one test a job ----

    @Test
    public void aFollowUpAddedWithItsFormLeadsTheCustomersList() throws Exception {
        signIn("xsgw01");
        // as the customer's record opens it
        open(GJXQ_ListActivity.class, "uid", "1", "cid", "1", "level_name", "A", "tag_name", "到店");
        int before = rows();
        // The first send opens the form, whose level spinner shows A with the area's revisit days
        // for A.
        host.steps("bar_top_5_send");
        int days = revisitDays("a");
        assertEquals("A级 (" + days + "天内回访)", host.text("spinner_dengji"));
        host.type("content", "二次到店,试驾帕萨特");
        host.steps("bar_top_5_send");
        // The list gains one row with the new follow-up on top, and the customer's next visit is
        // set that many days from today.
        assertEquals(before + 1, rows());
        assertTrue(texts(row(0)).contains("二次到店,试驾帕萨特"));
        assertEquals(daysFromNow(days), stored("customers", "1").get("next_follow").getAsString());
        // an owner's follow-up has no revisit time to ask for
        open(GJXQ_ListActivity.class, "uid", "1", "cid", "1", "level_name", "O", "tag_name", "到店");
        host.steps("bar_top_5_send");
        host.type("content", "车主回访,保养提醒");
        host.steps("bar_top_5_send");
        assertTrue(texts(row(0)).contains("车主回访,保养提醒"));
    }

    @Test
    public void theMessageBoxOpensAManagerNoticeThatIsThenReadAndLiked() throws Exception {
        signIn("xsgw01");
        host.steps("xsgw_fragment_task_rl1");
        host.steps("xsgw_msg_1");
        // The first notice stays unread until it is opened.
        assertTrue(texts(row(0)).contains("未读"));
        assertTrue(host.steps("custom_lv#0") instanceof Replay1Activity);
        assertTrue(host.texts().contains("收到,已邀约两位客户"));
        // Opening the notice writes one read record for user 1.
        assertEquals(1, host.server.rows("notice_reads", r -> r.get("uid").getAsString().equals("1")).size());
        host.steps("top_good");
        // Liking it raises the count to 2 on screen and in notice_zans.
        assertEquals("2", host.text("count2"));
        assertEquals(2, host.server.rows("notice_zans").size());
    }

    @Test
    public void handlingATestDriveTakesItOffThePendingList() throws Exception {
        signIn("xsgw01");
        host.steps("xsgw_fragment_task_ll1");
        // The seed holds one pending test drive for this advisor.
        assertEquals(1, rows());
        host.steps("custom_lv#0");
        host.steps("gcxjxq_btn_bj");
        host.type("ljbj_edit1", "已约周六下午");
        host.steps("bar_top_5_send");
        // Handling it with a note sets the status to 确认受理.
        assertEquals("确认受理", host.text("gcxjxq_txt_status"));
        host.steps("bar_top_6_iv");
        // Back on the list the drive is gone, and the booking holds state 2 with the note as its
        // remarks.
        assertEquals(0, rows());
        assertEquals("2", stored("bookings", "1").get("state").getAsString());
        assertEquals("已约周六下午", stored("bookings", "1").get("remarks").getAsString());
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void newProspectListsCountTheDayWeekAndMonthOfTheirDate() throws Exception {
        // 2026-06-10 is a Wednesday: the 8th is in its week, the 1st in its month only
        for (String day : new String[]{"2026-06-10", "2026-06-08", "2026-06-01", "2026-05-31"}) {
            // Ids are 6 plus the day: 610, 608, 601 and 631. Only the 8th has wechat 1, which is
            // what the first number of statistics counts.
            add("customers", "id", "6" + day.substring(8), "name", "客户" + day, "areaid", "1", "advisor_id", "1",
                    "created", day + " 10:00:00", "wechat", day.equals("2026-06-08") ? "1" : "0");
        }
        signIn("xsgw01");
        open(XSGW_XZQKActivity.class, "date", "2026-06-10");
        // Day: only the 10th, 0 of 1. Week: the 10th and the 8th, 1 of 2. Month: the 1st is added,
        // 1 of 3. 31 May falls outside all three.
        assertEquals("新注册0/总数1", host.text("statistics"));
        host.steps("btn_bar_2");
        assertEquals("新注册1/总数2", host.text("statistics"));
        host.steps("btn_bar_3");
        assertEquals("新注册1/总数3", host.text("statistics"));
    }

    @Test
    public void homeTilesCountWhatTheirListsHold() throws Exception {
        // Due dates are set on the seed before the server starts: customer 1 today, customer 2
        // three days ago, customer 5 in two days. Customer 2 also gets a follow-up dated today.
        seedCustomer("1").addProperty("next_follow", daysFromNow(0));
        seedCustomer("2").addProperty("next_follow", daysFromNow(-3));
        seedCustomer("5").addProperty("next_follow", daysFromNow(2));
        add("follows", "id", "9", "cid", "2", "advisor_id", "1", "areaid", "1", "content", "今日电话", "time", daysFromNow(0) + " 09:00:00");
        signIn("xsgw01");
        // The first two tiles count one customer each.
        assertEquals("1", host.text("dgjNumTxt"));
        assertEquals("1", host.text("ygjNumTxt"));
        // all his customers have a phone and a model: the tile counts those without a description
        String lacking = host.text("zlwsNumTxt");

        host.steps("xsgw_fragment_task_ll2");
        // That list holds one customer, 赵先生; its btn_bar_2rl tab shows a customer three days
        // overdue.
        assertEquals("共有1条数据", host.text("statistics"));
        assertTrue(texts(row(0)).contains("赵先生"));
        host.steps("btn_bar_2rl");
        assertTrue(texts(row(0)).contains("超时3天"));
        host.steps("bar_top_4_iv");

        host.steps("xsgw_fragment_task_ll4");
        // Rows here start with the follow-up's date.
        assertTrue(texts(row(0)).startsWith(daysFromNow(0)));
        assertTrue(texts(row(0)).contains("钱女士"));
        host.steps("bar_top_4_iv");

        host.steps("xsgw_fragment_task_ll6");
        host.steps("btn_bar_3");
        assertEquals("共有" + lacking + "条数据", host.text("statistics"));
    }

    @Test
    public void followUpsMoveTheCustomersStageAndLevelAndActivationRevivesALostOne() throws Exception {
        signIn("xsgw01");
        // The app's data class is called directly and its reply awaited, without going through a
        // screen.
        DataControl app = new DataControl();
        Answer a = new Answer();
        // c is the server's live row, so after each call it already holds the new level, next
        // visit and tags.
        JsonObject c = stored("customers", "1");
        // signed (stage 3) at level O (7): no next visit
        app.addNewGJXQ("1", "1", 1, 3, "客户签约", 7, "", -1, null, null, a);
        await(a);
        assertEquals("O", c.get("level").getAsString());
        assertEquals("", c.get("next_follow").getAsString());
        assertTrue(c.get("tags").toString().contains("签约"));
        // lost (stage 7) to another brand at level F (8)
        app.addNewGJXQ("1", "1", 2, 7, "客户买了别家", 8, "", 2, "卡罗拉", "1", a);
        await(a);
        assertEquals("F", c.get("level").getAsString());
        // The follow-up stores the defeat type passed as 2.
        assertEquals("2", host.server.rows("follows", f -> f.get("content").getAsString().equals("客户买了别家")).get(0).get("defeat_type").getAsString());
        // a lost customer revived at level H at his first two stages: lost no more, next visit in H's days
        open(GJXQ_3_Activity.class, "cid", "5");
        host.steps("daodian");
        host.type("content", "客户又来电了");
        host.steps("bar_top_5_send");
        // Customer 5 comes back at H with his tags cut to his first two stages and a due date H's
        // revisit days away.
        JsonObject lost = stored("customers", "5");
        assertEquals("H", lost.get("level").getAsString());
        assertEquals("[建档, 到店]", stages(lost));
        assertEquals(daysFromNow(revisitDays("h")), lost.get("next_follow").getAsString());
    }

    /**
     * Lists tag names in their stored order, giving text such as [建档, 到店].
     */
    private static String stages(JsonObject customer) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (JsonElement t : customer.getAsJsonArray("tags")) {
            names.add(t.getAsJsonObject().get("tag_name").getAsString());
        }
        return names.toString();
    }

    @Test
    public void noticeRepliesStayNewUntilSeenAndOnesOwnNeverAre() throws Exception {
        // A reply by user 1 himself on notice 1, dated today; his own reply must not count as new
        // for him.
        add("notice_comments", "id", "2", "nid", "1", "uid", "1", "content", "我也收到", "time", daysFromNow(0) + " 08:00:00");
        signIn("xsgw01");
        host.steps("xsgw_fragment_task_rl1");
        host.steps("xsgw_msg_1");
        // Only the other reply counts, so the badge reads 1.
        assertEquals("1条新回复", host.text("new_notice"));
        host.steps("new_notice");
        assertEquals(1, rows());
        assertTrue(texts(row(0)).contains("收到,已邀约两位客户"));
        host.steps("bar_top_4_iv");
        // After the replies have been viewed, the badge hides.
        assertEquals(View.GONE, host.view("new_notice").getVisibility());
        // the manager who sent the notice has seen neither reply
        Answer a = new Answer();
        // Asks as manager 3 through the app's data class; total_com_unread in expand counts both
        // replies, since neither is his.
        new PublicDataControl(null).get_NoticeList("3", 1, 1, 20, a);
        assertEquals(2, JsonParser.parseString(await(a)).getAsJsonObject().getAsJsonObject("expand").get("total_com_unread").getAsInt());
    }

    @Test
    public void aReplyToANoticeWithoutRepliesShowsOnTheNoticeWhenBack() throws Exception {
        // A notice with no comments yet.
        add("notices", "id", "2", "au_id", "3", "areaid", "1", "content", "月底冲量", "time", "2026-12-15 09:00:00");
        signIn("xsgw01");
        open(Replay1Activity.class, "title", "经理通知详情", "nid", "2");
        assertEquals(0, rows());
        host.steps("top_replay");
        host.type("et", "马上安排");
        host.steps("bar_top_5_send");
        // After one reply, the count and the list both show 1.
        assertEquals("1", host.text("count1"));
        assertEquals(1, rows());
    }

    @Test
    public void aNoticeShowsItsCommentTotalAndLoadsItsCommentsPageByPage() throws Exception {
        add("notices", "id", "2", "au_id", "3", "areaid", "1", "content", "月底冲量", "time", "2026-12-15 09:00:00");
        for (int i = 0; i < 45; i++) {
            // Times run 10:00 to 10:44, with %02d keeping the minutes two digits wide.
            add("notice_comments", "nid", "2", "uid", "1", "content", "收到" + i, "time", String.format("2026-12-15 10:%02d:00", i));
        }
        signIn("xsgw01");
        open(Replay1Activity.class, "title", "经理通知详情", "nid", "2");
        // count1 shows the full total of 45 while only the first page is loaded.
        assertEquals("45", host.text("count1"));
        host.steps("end:custom_lv");
        // Pages hold 20 comments: the first scroll adds the second page (20 + 20 = 40), and the
        // next adds the last 5.
        assertEquals(40, rows());
        host.steps("end:custom_lv");
        assertEquals(45, rows());
    }

    @Test
    public void aManagersCommentOnAFollowUpReachesTheAdvisorsCommentBox() throws Exception {
        signIn("xsjl01");
        open(GJXQ_ListActivity.class, "uid", "1");
        // Finds the follow-up by its text and presses the comment button in that row.
        host.steps("custom_lv#" + rowWith("到店看车,试驾后意向较强") + "/comment");
        host.steps("bar_top_10_send");
        // An empty comment is refused with a toast.
        assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
        host.type("edit", "客户意向高,抓紧邀约");
        host.steps("bar_top_10_send");

        // Clearing autologin makes signIn go through the sign-in screen again, this time as the
        // advisor, and it must land on MainActivity.
        SPUtil.put(RuntimeEnvironment.getApplication(), "autologin", 0);
        assertTrue(SignInTest.signIn(host, "xsgw01", "123456") instanceof MainActivity);
        host.steps("xsgw_fragment_task_rl1");
        host.steps("xsgw_msg_2");
        // The comment box now holds two comments, the manager's new one first.
        assertEquals(2, rows());
        assertTrue(texts(row(0)).contains("客户意向高,抓紧邀约"));
    }

    @Test
    public void repliesUnderAFollowUpListAndGrow() throws Exception {
        signIn("xsgw01");
        open(GJXQ_1_Activity.class, "cid", "1");
        // The name carries the customer's level in brackets.
        assertEquals("赵先生(A)", host.text("name"));
        host.steps("custom_lv#" + rowWith("到店看车,试驾后意向较强"));
        // This follow-up has one reply.
        assertEquals(1, rows());
        host.steps("custom_lv#0/discuss");
        host.type("et", "好的");
        host.steps("send");
        assertEquals(2, rows());
        assertEquals("2", host.text("count1"));
        // A reply under a row is stored with @ and that commenter's name before the text.
        assertEquals("@张经理好的", host.server.rows("follow_replies").get(1).get("content").getAsString());
        // a reply to the next commenter is addressed to him
        host.steps("custom_lv#1/discuss");
        host.type("et", "收到");
        host.steps("send");
        // Replying under row 1 addresses that row's commenter instead.
        assertEquals("@王顾问收到", host.server.rows("follow_replies").get(2).get("content").getAsString());
    }

    @Test
    public void boxListsShowTheirOwnKindAndMarkWhatIsOpened() throws Exception {
        signIn("xsgw01");
        host.steps("xsgw_fragment_task_rl1");
        // customers' reviews, by rating
        host.steps("xsgw_msg_4");
        // Tabs split the reviews by rating: the second tab is empty, and the third holds the
        // complaint.
        assertTrue(texts(row(0)).contains("讲解专业,很耐心"));
        host.steps("btn_bar_2");
        assertEquals(0, rows());
        host.steps("btn_bar_3");
        assertTrue(texts(row(0)).contains("回电话太慢"));
        host.steps("bar_top_4_iv");
        // system messages, newest first; opening one marks it read
        host.steps("xsgw_msg_7");
        assertTrue(texts(row(0)).contains("系统升级通知"));
        assertTrue(host.steps("custom_lv#0") instanceof WebViewActivity);
        // Opening a system message shows it in a WebViewActivity and marks it read on the server.
        assertEquals("1", stored("sysmsgs", "1").get("read").getAsString());
    }

    @Test
    public void refusalsShowTheServersMessage() throws Exception {
        signIn("xsgw01");
        // price ask 2 is another advisor's, already quoted
        open(XSGW_LJBJActivity.class, "type", "1", "xjid", "2", "status", "1");
        host.type("ljbj_edit1", "再报一次");
        host.steps("bar_top_5_send");
        // The refusal's own message is shown as the toast.
        assertEquals("没有这条记录", ShadowToast.getTextOfLatestToast());
        // type is passed as an Integer and id as a String; 99 names no follow-up.
        open(Replay_EmptyActivity.class, "type", 1, "id", "99");
        host.type("et", "回复");
        host.steps("bar_top_5_send");
        assertEquals("没有这条跟进记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceAsksLoadPageByPage() throws Exception {
        // Adds ids 3 to 24, which is 22 asks for customer 1 and advisor 1, each dated by its id in
        // minutes.
        for (int i = 3; i < 25; i++) {
            add("enquiries", "id", String.valueOf(i), "cid", "1", "advisor_id", "1", "areaid", "1", "car_name", "朗逸",
                    "des", "", "time", String.format("2026-12-01 10:%02d:00", i), "state", "0", "baojia", "");
        }
        signIn("xsgw01");
        open(XSGW_GCXJActivity.class);
        // The first page shows 20 rows; reaching the end loads the rest, 23 with the one already
        // in the seed.
        assertEquals(20, rows());
        host.steps("end:custom_lv");
        assertEquals(23, rows());
    }

    @Test
    public void theRecordWrittenForANewCustomerComesBackToItsForm() throws Exception {
        signIn("xsgw01");
        open(XSGW_AddActivity.class);
        // The record typed on its own screen returns to the new-customer form's record_txt.
        host.steps("add_record");
        host.type("edit1", "客户到店看了朗逸");
        host.steps("bar_top_5_send");
        assertEquals("客户到店看了朗逸", host.text("record_txt"));
    }

    @Test
    public void screensNothingInTheAppOpensWorkFromTheHost() throws Exception {
        signIn("xsgw01");
        // the task box counts the pending price asks and test drives
        open(XSGW_TaskNotifyActivity.class);
        assertEquals("待处理1", host.text("gcxj_count"));
        assertEquals("待处理1", host.text("sjyy_count"));
        // the old follow-up form marks a stage
        open(GJXQ_2_Activity.class, "cid", "1", "tag", 2, "level", "A");
        host.steps("qianyue");
        host.type("content", "客户签约了");
        host.steps("bar_top_5_send");
        assertTrue(stages(stored("customers", "1")).contains("签约"));
    }

    @Test
    public void signUpsAreCountedUnderTheirActivity() throws Exception {
        signIn("xsgw01");
        host.steps("main_bottom_index_4");
        host.steps("index5");
        // Row 0 shows the sign-up count of its activity, and its button lists the same two people.
        assertTrue(texts(row(0)).contains("报名人数（2）"));
        host.steps("custom_lv#0/xsgw_jkbm_btn1");
        assertEquals(2, rows());
    }
}
