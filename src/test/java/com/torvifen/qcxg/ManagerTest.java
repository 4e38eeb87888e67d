/*
 * Robolectric tests of the manager's side of the app, all built on one JSON seed that each
 * instance parses and then trims. The instance initializer empties the customer-related tables, so
 * add and customer put in only the rows a test needs. Some tests drive screens with Host.steps
 * after signIn. Others call the app's DataControl classes directly through call, which waits for
 * the callback and turns it into a string. host is built by the first signIn from data as it
 * stands then, so every row must be added before signing in.
 */
package com.torvifen.qcxg;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.base.common.gwrb.GWRB_1_Activity;
import com.torvifen.qcxg.page.base.common.gwrb.GWRB_Write_Activity2;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_CommonActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_FPKHActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_GWXQActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_JRZBActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_ReportActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_XSXQMainActivity;
import com.torvifen.qcxg.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 14, 15 and 16: the manager's tabs, statistics, advisors and customer assignment, daily reports. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
    /**
     * Fixed when the class loads; every date the tests build is derived from this one value.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private Host host;
    /** The seed's users and settings, with no customers or records but those a test adds. */
    private final JsonObject data = JsonParser.parseString(seed()).getAsJsonObject();

    {
        // Each listed table is replaced by an empty array, so seed rows in these tables cannot
        // change a test's counts; users and other seed tables stay as they are.
        for (String table : new String[]{"customers", "follows", "reports", "manager_reports", "bookings", "enquiries", "defeat_reasons", "wx_messages"}) {
            data.add(table, new JsonArray());
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Wraps Host.seed's checked IOException so the seed can be read in a field initializer.
     */
    private static String seed() {
        try {
            return Host.seed();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A row of a table from field, value pairs. */
    private JsonObject add(String table, String... kv) {
        // kv holds field, value pairs; an odd count throws ArrayIndexOutOfBoundsException at kv[i
        // + 1], and every value is stored as a JSON string.
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        // Creates the table when it is missing, so tests can add to tables the seed and the
        // initializer lack.
        if (!data.has(table)) {
            data.add(table, new JsonArray());
        }
        data.getAsJsonArray(table).add(o);
        // The row is returned so callers can override fields, which only counts if done before
        // signIn serializes data.
        return o;
    }

    /** A customer of area 1 (model 1, level A) and the stages he reached, "签约@2024-05-01" each. */
    private JsonObject customer(String id, String advisor, LocalDate created, String... stages) {
        // Every customer gets area 1, level A, model 1 and source 1, phone "137" plus the id,
        // creation at 09:00 on the given day, and an empty next_follow that callers may replace.
        JsonObject c = add("customers", "id", id, "name", "客户" + id, "phone", "137" + id, "areaid", "1", "advisor_id", advisor,
                "level", "A", "source", "1", "model_id", "1", "created", created + " 09:00:00", "next_follow", "");
        JsonArray tags = new JsonArray();
        for (String stage : stages) {
            JsonObject t = new JsonObject();
            // Splits each stage at "@" into the tag name and its day, then adds 10:00:00; a stage
            // with no "@" throws ArrayIndexOutOfBoundsException.
            t.addProperty("tag_name", stage.split("@")[0]);
            t.addProperty("time", stage.split("@")[1] + " 10:00:00");
            tags.add(t);
        }
        c.add("tags", tags);
        return c;
    }

    private void signIn(String name) throws Exception {
        // Only the first sign-in builds the Host, so a later sign-in in the same test reuses one
        // server and sees what earlier users wrote.
        if (host == null) {
            host = new Host(data.toString());
        }
        // The autologin preference is reset to 0 before every sign-in, including a second one
        // within a test.
        SPUtil.put(RuntimeEnvironment.getApplication(), "autologin", 0);
        SignInTest.signIn(host, name, "123456");
    }

    /** Makes a request through the app's own DataControl; its answer, or "refused: msg". */
    private String call(Consumer<IHttpResponse> request) {
        // A one-element array because the anonymous callback cannot assign a local variable.
        String[] out = new String[1];
        request.accept(new IHttpResponse() {
            @Override
            public void onSucc(Object o) {
                out[0] = o.toString();
            }

            @Override
            public void onFail(String msg) {
                out[0] = "refused: " + msg;
            }
        });
        // Polls for at most five seconds, settling the host 20 ms at a time; if no callback
        // arrives, call returns null, and host must already exist, so signIn has to come first.
        for (long end = System.currentTimeMillis() + 5000; out[0] == null && System.currentTimeMillis() < end; ) {
            host.settle(20);
        }
        return out[0];
    }

    private static JsonElement json(String s) {
        return JsonParser.parseString(s);
    }

    private static long seconds(LocalDate day) {
        // Epoch seconds of 01:00 on that day in the system zone, an hour past midnight, so the
        // instant lies inside that day.
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + 3600;
    }

    // ---- one test a job ----

    @Test
    public void theManagersTabsShowHisTeamsFiguresOfTheMonth() throws Exception {
        // Customers 91 and 92 reach their stages this month and 93 last month, so only two of the
        // three belong to this month's figures.
        customer("91", "1", TODAY, "签约@" + TODAY);
        customer("92", "2", TODAY, "签约@" + TODAY, "开票@" + TODAY);
        customer("93", "1", TODAY.minusMonths(1), "签约@" + TODAY.minusMonths(1));
        signIn("xsjl01");

        host.steps("main_bottom_index_3");
        assertTrue(host.texts(), host.texts().contains("李顾问\n2\n1\n0\n"));
        // Expands group 0 of the expandable list before the advisor rows under it are read.
        host.steps("custom_elv#0");
        assertTrue(host.texts(), host.texts().contains("王顾问\n1\n0\n0\n"));
        host.steps("custom_elv#1");
        assertTrue(host.current instanceof XSJL_XSXQMainActivity);
        assertEquals("1", host.text("byqy_count"));
        assertEquals("2", host.text("qkzs"));

        host.steps("back", "main_bottom_index_4");
        assertEquals("张经理", host.text("name"));
        // A temporary file with a few bytes of text stands in as the picked avatar image.
        File picture = File.createTempFile("avatar", ".jpg");
        Files.write(picture.toPath(), "a picture".getBytes());
        host.steps("index1", "btn1");
        // Chooses item 1, the second entry, of the most recently shown dialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        host.settle();
        host.steps("pick=" + picture, "pick=" + picture);
        assertTrue(host.events().contains("toast: 修改成功"));
        // The server keeps the upload as a path that contains "files/" in user 3's hpic.
        assertTrue(host.server.find("users", "id", "3").get("hpic").getAsString().contains("files/"));
        host.steps("main_bottom_index_5", "djfbtj");
        assertTrue(host.current instanceof XSJL_CommonActivity);
        assertTrue(host.texts(), host.texts().contains("李顾问\n0\n3\n0\n0\n"));
    }

    @Test
    public void statisticsCountThePeriodAskedAndTheMonitorCountsPendingWork() throws Exception {
        customer("91", "1", TODAY, "签约@" + TODAY);
        // The row is changed to model 2 and its only stage is a loss two months back, so it counts
        // in the wider period but drops out of the day view.
        customer("92", "2", TODAY.minusMonths(2), "流失@" + TODAY.minusMonths(2)).addProperty("model_id", "2");
        // Of these two enquiries of customer 91, whose states differ, the monitor below counts
        // exactly one as pending.
        add("enquiries", "id", "1", "cid", "91", "advisor_id", "1", "areaid", "1", "state", "0");
        add("enquiries", "id", "2", "cid", "91", "advisor_id", "1", "areaid", "1", "state", "1");
        signIn("xsjl01");

        host.steps("main_bottom_index_5", "cxfbtj");
        assertTrue(host.texts(), host.texts().contains("朗逸\n1\n1\n0\n") && host.texts().contains("帕萨特\n1\n0\n1\n"));
        // Narrowing the period to the day removes the model 2 row, whose stage is two months old.
        host.steps("timebar_day");
        assertTrue(host.texts(), host.texts().contains("朗逸\n1\n1\n0\n") && !host.texts().contains("帕萨特"));

        host.steps("back", "main_bottom_index_1", "ywjk");
        assertEquals("待处理1", host.text("gcxj_count"));
        host.steps("gcxj");
        assertTrue(host.texts(), host.texts().contains("李顾问\n待处理1\n"));
    }

    @Test
    public void aCustomerAssignedFromThePoolLeavesItAndStandsInTheAdvisorsList() throws Exception {
        // An empty advisor_id puts the customer in the unassigned pool that the assignment screen
        // lists.
        customer("94", "", TODAY);
        signIn("xsjl01");

        host.steps("xsjl_index1_rl1", "xsjl_msg_1");
        assertTrue(host.current instanceof XSJL_FPKHActivity);
        assertTrue(host.texts(), host.texts().contains("客户94"));
        host.steps("custom_lv#0/btn", "custom_lv#1");
        assertTrue(host.texts(), host.texts().contains("确定要把客户客户94分配给顾问王顾问?"));
        // button1 is the positive button of the confirmation dialog; after it, the assignment
        // screen stays open without the customer.
        host.steps("button1");
        assertTrue(host.current instanceof XSJL_FPKHActivity);
        assertFalse(host.texts(), host.texts().contains("客户94"));

        // Starts the list screen directly with the "qianyue" type extra instead of navigating
        // there.
        host.start(XSJL_JRZBActivity.class, new Intent().putExtra("title", "今日签约").putExtra("type", "qianyue"));
        host.settle();
        host.steps("custom_lv#1", "bar_top_5_send");
        assertTrue(host.current instanceof XSJL_GWXQActivity);
        assertEquals("王顾问", host.text("name"));
        // The advisor's detail shows 1 on index3_tv, the customer just assigned.
        assertEquals("1", host.text("index3_tv"));
        host.steps("index3");
        assertTrue(host.texts(), host.texts().contains("客户94"));
    }

    @Test
    public void aDailyReportSentStandsInTheManagersListsAndHisOwnReportInHisReports() throws Exception {
        // A customer reached the store today with a follow-up due tomorrow, so the report form
        // opens with 1 in both checked fields.
        customer("95", "1", TODAY, "到店@" + TODAY).addProperty("next_follow", TODAY.plusDays(1).toString());
        signIn("xsgw01");
        host.steps("bar_top_1_iv", "xsgw_pop_1");
        assertTrue(host.current instanceof GWRB_Write_Activity2);
        assertEquals("1", host.text("et2_2"));
        assertEquals("1", host.text("et1_3"));
        host.steps("bar_top_5_send");
        assertFalse(host.current instanceof GWRB_Write_Activity2);

        signIn("xsjl01");
        host.steps("xsjl_index1_rl1", "xsjl_msg_2");
        assertTrue(host.texts(), host.texts().contains("王顾问"));
        host.steps("custom_lv#0");
        assertTrue(host.current instanceof GWRB_1_Activity);
        assertEquals(TODAY.toString(), host.text("time"));
        assertEquals("1", host.text("et21"));

        // Three backs return to the manager's home, from where he sends his own report with 4 in
        // row2.
        host.steps("back", "back", "back", "bar_top_1_iv", "xsjl_pop_3", "row2=4", "bar_top_5_send");
        assertTrue(host.events().contains("toast: 提交成功"));
        host.steps("main_bottom_index_4", "index10");
        assertTrue(host.current instanceof XSJL_ReportActivity);
        // Worked: 4 entered today, with no earlier manager report this month, shows as 4 for the
        // day and 4/60 against the month target.
        assertTrue(host.texts(), host.texts().contains(TODAY + "\n项目\n当天\n月总数/指标\n到店客户 (批)\n4\n4/60\n"));
        // a report made up later is for the day picked, yesterday unless another is
        host.steps("bar_top_5_send", "ok", "row2=3", "bar_top_5_send");
        // Only one manager report is stored for yesterday, the day the made-up report was filed
        // under.
        assertEquals(1, host.server.rows("manager_reports", r -> r.get("day").getAsString().equals(TODAY.minusDays(1).toString())).size());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void statisticsGroupTheTeamOrListEachAdvisorInTheOrderAskedForThePeriod() throws Exception {
        customer("91", "1", TODAY, "签约@" + TODAY);
        customer("92", "2", TODAY, "签约@" + TODAY);
        customer("93", "2", TODAY, "签约@" + TODAY);
        customer("94", "1", TODAY.minusYears(1), "签约@" + TODAY.minusYears(1));
        signIn("xsjl01");
        DataControl dc = new DataControl();

        // Worked: customers 91, 92 and 93 are signed today and 94 a year ago, so the single group
        // holds 3 and its first child 1.
        JsonArray grouped = json(call(r -> dc.getYJTJList(2, TODAY.toString(), 1, "3", null, 1, 1, r))).getAsJsonArray();
        assertEquals(1, grouped.size());
        assertEquals(3, grouped.get(0).getAsJsonObject().get("qianyue").getAsInt());
        assertEquals(1, grouped.get(0).getAsJsonObject().getAsJsonArray("child").get(0).getAsJsonObject().get("qianyue").getAsInt());

        // Sorting by "qianyue" this month puts advisor 1 (only 91) before advisor 2 (92 and 93).
        JsonArray up = json(call(r -> dc.getYJTJList(3, TODAY.toString().substring(0, 7), 1, "3", "qianyue", 0, 1, r))).getAsJsonArray();
        assertEquals("王顾问:1 李顾问:2", up.get(0).getAsJsonObject().get("nickName").getAsString() + ":" + up.get(0).getAsJsonObject().get("qianyue")
                + " " + up.get(1).getAsJsonObject().get("nickName").getAsString() + ":" + up.get(1).getAsJsonObject().get("qianyue"));
        // A leading "-" reverses the order; with period 1 and no date, advisor 1 also counts 94
        // from last year, giving 2 in second place.
        JsonArray all = json(call(r -> dc.getYJTJList(1, null, 1, "3", "-qianyue", 0, 1, r))).getAsJsonArray();
        assertEquals("李顾问", all.get(0).getAsJsonObject().get("nickName").getAsString());
        assertEquals(2, all.get(1).getAsJsonObject().get("qianyue").getAsInt());
        // Page 2 of a one-page answer is empty, and so is the answer with "1" in place of "3" as
        // the fourth argument.
        assertEquals("[]", call(r -> dc.getYJTJList(1, null, 1, "3", null, 0, 2, r)));
        assertEquals("[]", call(r -> dc.getYJTJList(1, null, 1, "1", null, 1, 1, r)));
    }

    @Test
    public void defeatsAndModelFiguresCountOnlyTheirPeriod() throws Exception {
        customer("91", "1", TODAY, "签约@" + TODAY);
        customer("92", "1", TODAY.minusYears(1), "流失@" + TODAY.minusYears(1));
        add("defeat_reasons", "id", "1", "name", "价格");
        // The follow of today names a rival model and reason 1, while the year-old follow below
        // has no reason, so only today's follow may reach the counts.
        add("follows", "id", "1", "cid", "92", "advisor_id", "1", "areaid", "1", "time", TODAY + " 10:00:00",
                "defeat_type", "2", "defeat_by", "卡罗拉", "defeat_reason", "1");
        add("follows", "id", "2", "cid", "92", "advisor_id", "1", "areaid", "1", "time", TODAY.minusYears(1) + " 10:00:00",
                "defeat_type", "2", "defeat_by", "思域", "defeat_reason", "");
        signIn("xsjl01");
        DataControl dc = new DataControl();

        // Two lists come back, counts by defeat_by and counts by reason, and each holds only
        // today's follow.
        assertEquals("[[{\"name\":\"卡罗拉\",\"count\":1}],[{\"name\":\"价格\",\"count\":1}]]",
                call(r -> dc.getDefeatAnalyze("1", 6, TODAY.toString(), 2, r)));
        assertEquals(1, json(call(r -> dc.getDefeatAnalyze("1", 5, TODAY.toString(), 2, r))).getAsJsonArray().get(0).getAsJsonArray().size());
        assertEquals("[[],[]]", call(r -> dc.getDefeatAnalyze("1", 3, TODAY.toString(), 1, r)));

        JsonObject all = json(call(r -> dc.getCXTJ("1", 1, null, 1, 20, r))).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        // Worked: over all time both customers are on model 1, one signed and one lost, so intent
        // 2, complete 1, lose 1.
        assertEquals("朗逸 2 1 1", all.get("model").getAsString() + " " + all.get("intent") + " " + all.get("complete") + " " + all.get("lose"));
        JsonObject month = json(call(r -> dc.getCXTJ("1", 3, TODAY.toString().substring(0, 7), 1, 20, r))).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        // In this month customer 92, created and lost a year ago, drops out, which leaves 1 1 0.
        assertEquals("1 1 0", month.get("intent") + " " + month.get("complete") + " " + month.get("lose"));
        // A month of 13 is refused, and the message repeats the date given.
        assertEquals("refused: 日期不对: 2024-13", call(r -> dc.getCXTJ("1", 3, "2024-13", 1, 20, r)));
    }

    @Test
    public void anAdvisorsDetailsCountHisDealsDefeatsAndOpenTasks() throws Exception {
        customer("91", "1", TODAY, "签约@" + TODAY).addProperty("next_follow", TODAY.toString());
        // Created three months ago but lost today, this customer counts in today's and this
        // month's losses while only customer 91 counts as added.
        customer("92", "1", TODAY.minusMonths(3), "流失@" + TODAY);
        // Bookings with states 0 and 2 yield one open and one done appointment task.
        add("bookings", "id", "1", "cid", "91", "advisor_id", "1", "state", "0");
        add("bookings", "id", "2", "cid", "91", "advisor_id", "1", "state", "2");
        add("follows", "id", "1", "cid", "92", "advisor_id", "1", "areaid", "1", "time", TODAY + " 08:00:00");
        // Of the two messages with different send_type, the task figures below count one as open
        // dialogue and none as done.
        add("wx_messages", "id", "1", "cid", "91", "send_type", "2", "time", TODAY + " 08:00:00");
        add("wx_messages", "id", "2", "cid", "91", "send_type", "1", "time", TODAY + " 09:00:00");
        signIn("xsjl01");
        DataControl dc = new DataControl();

        JsonObject op = json(call(r -> dc.getGWXQ("1", "1", r))).getAsJsonObject().getAsJsonObject("op");
        assertEquals("2 1 1 1 1 1", op.get("cnum").getAsString() + " " + op.get("fnum").getAsString() + " " + op.get("tqianyue").getAsString()
                + " " + op.get("tgenjing").getAsString() + " " + op.get("wchengjiao") + " " + op.get("mchengjiao"));
        JsonObject xs = json(call(r -> dc.getXSXQ("1", 1, r))).getAsJsonObject().getAsJsonObject("op");
        assertEquals("{\"total\":2,\"added\":{\"day\":1,\"month\":1},\"lose\":{\"day\":1,\"month\":1}}", xs.get("qianke").toString());
        assertEquals("{\"follow\":{\"todo\":1,\"done\":1},\"yuyue\":{\"todo\":1,\"done\":1},\"xunjia\":{\"todo\":0,\"done\":0},"
                + "\"dialogue\":{\"todo\":1,\"done\":0}}", xs.get("task").toString());
        // An unknown advisor id is refused instead of answered with empty figures.
        assertEquals("refused: 没有这个顾问", call(r -> dc.getGWXQ("99", "1", r)));
    }

    @Test
    public void customerListsKeepToWhatTheScreenAsksFor() throws Exception {
        customer("91", "1", TODAY, "建档@" + TODAY, "签约@" + TODAY);
        customer("92", "1", TODAY.minusYears(1), "建档@" + TODAY.minusYears(1), "退订@" + TODAY.minusYears(1));
        // Customer 93 has no advisor, and its only tag also carries tag_id 1.
        customer("93", "", TODAY, "建档@" + TODAY).getAsJsonArray("tags").get(0).getAsJsonObject().addProperty("tag_id", "1");
        signIn("xsjl01");
        DataControl dc = new DataControl();

        // isweek returns only 91, whose tags are from today, and isfail returns only 92, whose
        // cancellation tag is a year old.
        assertEquals("91", uids(call(r -> dc.getXSGWLB("1", "1", "isweek", 1, 20, r))));
        assertEquals("92", uids(call(r -> dc.getXSGWLB("1", "1", "isfail", 1, 20, r))));
        assertEquals("91,92", uids(call(r -> dc.getXSGWLB("1", "1", "other", 1, 20, r))));
        assertEquals("93", uids(call(r -> dc.getDFPKH("3", "1", 1, 20, r))));
        assertEquals("91", uids(call(r -> dc.getBYDDKP("3", "1", "ismqy", 1, 20, r))));
        // The advisor-side search with these arguments returns only the unassigned customer 93.
        assertEquals("93", uids(call(r -> new com.torvifen.qcxg.data.XSGW.DataControl().getSearchCRM("3", "1", "3", "91", "1", r))));
    }

    /**
     * Joins the uid of every entry in the answer's "list" with commas, in answer order; an empty
     * list gives "".
     */
    private static String uids(String answer) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : json(answer).getAsJsonObject().getAsJsonArray("list")) {
            sb.append(sb.length() > 0 ? "," : "").append(e.getAsJsonObject().get("uid").getAsString());
        }
        return sb.toString();
    }

    @Test
    public void assignmentIsRefusedForAnUnknownCustomerOrAnAdvisorOfAnotherShop() throws Exception {
        customer("94", "", TODAY);
        // A user of area 2, outside the signed-in manager's area 1.
        add("users", "id", "9", "username", "xsgw09", "nickname", "外店顾问", "role_id", "6", "areaid", "2");
        signIn("xsjl01");
        DataControl dc = new DataControl();

        assertEquals("refused: 客户不存在", call(r -> dc.XSJL_FPKH("1", "1", "99", "王顾问", 0, r)));
        assertEquals("refused: 顾问不存在或不在本店", call(r -> dc.XSJL_FPKH("9", "1", "94", "外店顾问", 0, r)));
        // After both refusals the pool customer still has an empty advisor_id, so a refused
        // assignment writes nothing.
        assertEquals("", host.server.find("customers", "id", "94").get("advisor_id").getAsString());
    }

    @Test
    public void aDailyReportPlansTheNextDaysWorkAndASecondSendReplacesTheFirst() throws Exception {
        customer("91", "1", TODAY);
        customer("92", "1", TODAY, "签约@" + TODAY.plusDays(1));
        customer("93", "1", TODAY).addProperty("next_follow", TODAY.minusDays(2).toString());
        signIn("xsgw01");
        com.torvifen.qcxg.data.XSGW.DataControl dc = new com.torvifen.qcxg.data.XSGW.DataControl();
        // The plan names customers 91 and 92 for signing in its "ouids" field.
        String plan = "{\"qianyue\":{\"tnum\":0,\"tuids\":\"\",\"onum\":2,\"ouids\":\"91,92\"}}";

        // Success comes back as "[]" or nothing, so an empty string after removing "[]" means the
        // send went through.
        assertEquals("", call(r -> dc.sendGWRB("1", "1", plan, seconds(TODAY), r)) .replace("[]", ""));
        assertEquals("[\"91\",\"92\"]", json(call(r -> dc.getGWRB("1", "1", seconds(TODAY), seconds(TODAY.plusDays(1)), r)))
                .getAsJsonObject().get("n_qianyue_uids").toString());
        // The seventh argument 2 picks 91, which has no signing tag, and 1 picks 92, whose signing
        // tag is dated the day after the report.
        assertEquals("91", uids(call(r -> dc.getClientStateList("1", "1", "qianyue", 0, "", 0, 2, seconds(TODAY.plusDays(1)), 1, 20, r))));
        assertEquals("92", uids(call(r -> dc.getClientStateList("1", "1", "qianyue", 0, "", 0, 1, seconds(TODAY.plusDays(1)), 1, 20, r))));
        // With "genjing" and 3, the list holds 93, whose next_follow is two days before the report
        // day.
        assertEquals("93", uids(call(r -> dc.getClientStateList("1", "1", "genjing", 0, "", 0, 3, seconds(TODAY), 1, 20, r))));

        call(r -> dc.sendGWRB("1", "1", "{}", seconds(TODAY), r));
        // The second send for the same day leaves one report in the list, not two.
        assertEquals(1, json(call(r -> dc.get_GWRBLB("1", "1", 1, 5, r))).getAsJsonArray().size());
        assertEquals("92", uids(call(r -> dc.getClientStateList("1", "1", "qianyue", 0, "", 0, 0, seconds(TODAY.plusDays(1)), 1, 20, r))));
        assertEquals("refused: 数据格式不对", call(r -> dc.sendGWRB("1", "1", "{", seconds(TODAY), r)));
        // An unknown type "xx" is refused, and the message shows -1 instead of the name given.
        assertEquals("refused: 没有这个统计类型: -1", call(r -> new DataControl().getJRZB("3", "1", "xx", 1, 20, r)));
    }

    @Test
    public void theManagersReportsSumByDayMonthAndQuarterAgainstTheirTargets() throws Exception {
        // Yesterday, or tomorrow on the first of the month, so both report days fall in the same
        // month.
        LocalDate before = TODAY.getDayOfMonth() > 1 ? TODAY.minusDays(1) : TODAY.plusDays(1);
        signIn("xsjl01");
        DataControl dc = new DataControl();

        // A zero first timestamp with the current time as the second files the report for today.
        call(r -> dc.send_XSJL_Report("3", "1", 0L, StaticMethod.getNowTimeStamp(), "[{\"id\":\"1301\",\"value\":\"2\"},{\"id\":\"1305\",\"value\":\"1.5\"}]", r));
        call(r -> dc.send_XSJL_Report("3", "1", seconds(before), 0L, "[{\"id\":\"1301\",\"value\":\"3\"}]", r));
        // A value that is not a number is refused, and the message quotes it.
        assertEquals("refused: 请填写数字: abc", call(r -> dc.send_XSJL_Report("3", "1", 0L, 0L, "[{\"id\":\"1301\",\"value\":\"abc\"}]", r)));

        JsonObject days = json(call(r -> dc.get_XSJL_ReportList("3", "1", 1, 1, 3, r))).getAsJsonObject();
        // The day list puts the later day first, so today's entry is at index 1 only when the
        // other day is tomorrow.
        JsonObject day = days.getAsJsonArray("list").get(before.isAfter(TODAY) ? 1 : 0).getAsJsonObject();
        JsonObject first = day.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, days.get("total").getAsInt());
        // Worked: today holds 2, and when the other day is yesterday the month sum is 3 + 2 = 5;
        // when it is tomorrow, today's month figure is only 2.
        assertEquals(TODAY + " 2 " + (before.isAfter(TODAY) ? 2 : 5) + " 60", day.get("key").getAsString() + " " + first.get("num").getAsString() + " "
                + first.get("mnum").getAsString() + " " + first.get("task").getAsString());
        JsonObject quarter = json(call(r -> dc.get_XSJL_ReportList("3", "1", 3, 1, 3, r))).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        JsonObject amount = quarter.getAsJsonArray("list").get(2).getAsJsonObject();
        // In the quarter view the third item sums to 1.5 against a target of 900.
        assertEquals("1.5 900", amount.get("num").getAsString() + " " + amount.get("task").getAsString());
        // Reading one day back returns the 3 filed for that day, not today's 2.
        assertEquals("3", json(call(r -> dc.get_XSJL_ReportItem("3", "1", seconds(before), r))).getAsJsonArray().get(0).getAsJsonObject().get("num").getAsString());
    }
}
