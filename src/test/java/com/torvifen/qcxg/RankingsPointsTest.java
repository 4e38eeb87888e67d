/*
 * Drives the points, sales ranking and prize screens against a Host built from seed JSON, to which
 * each test first adds its own rows, then checks the texts shown and the rows the server keeps.
 * The static helpers build that JSON: seed parses the base data, row and rows make objects and
 * arrays, and ago and invoiced make timestamped customers. Every test builds its data before
 * constructing Host, signs in as the same advisor through SignInTest.signIn and walks screens with
 * steps, and tearDown stops the host afterwards.
 */
package com.torvifen.qcxg;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvifen.qcxg.page.base.common.point.Point_2_Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 11: the sales ranking, points and prizes, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RankingsPointsTest {
    /**
     * Assigned by each test before it signs in, and stopped in tearDown.
     */
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** The seed data as an object to add rows to. */
    static JsonObject seed() throws IOException {
        // Parsed anew on each call, so rows one test adds never reach another test's data.
        return JsonParser.parseString(Host.seed()).getAsJsonObject();
    }

    /** A row of key, value pairs. */
    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        // Arguments are read as key, value pairs; an odd count makes kv[i + 1] run past the end
        // and throw.
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /**
     * Keeps the given order; called with no arguments it gives the empty array used for a user
     * with no roles.
     */
    static JsonArray rows(JsonObject... list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    /** The server's time of now less the given hours. */
    static String ago(long hours) {
        // Uses the local clock and the same pattern as the data rows, so ago(0) is the current
        // second and ago(24) the same time yesterday.
        return LocalDateTime.now().minusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A customer of an advisor, invoiced at the given time. */
    static JsonObject invoiced(String id, String advisor, String time) {
        JsonObject c = row("id", id, "name", "客户" + id, "areaid", "1", "advisor_id", advisor, "created", time);
        // The single tag row, id 5, carries the same time as the customer's created field.
        c.add("tags", rows(row("tag_id", "5", "tag_name", "开票", "time", time)));
        return c;
    }

    @Test
    public void pointsRankingAndPrizesComeFromTheirRecords() throws Exception {
        JsonObject d = seed();
        // Advisor 1 gets +2 and +50 and spends 30 today: earned points count only the positive
        // rows, 2 + 50 = 52, and usable points are the sum, 52 - 30 = 22, as asserted below.
        d.add("points", rows(row("id", "1", "uid", "1", "act", "follow", "num", "2", "time", ago(0)),
                row("id", "2", "uid", "1", "act", "deal", "num", "50", "time", ago(0)),
                row("id", "3", "uid", "1", "act", "store", "num", "-30", "time", ago(0))));
        // Two customers invoiced now give advisor 2 a this-week count of 2, which must rank that
        // advisor above the signed-in one.
        d.getAsJsonArray("customers").add(invoiced("91", "2", ago(0)));
        d.getAsJsonArray("customers").add(invoiced("92", "2", ago(0)));
        host = new Host(d.toString());
        SignInTest.signIn(host, "xsgw01", "123456");

        host.steps("main_bottom_index_4 index2");
        assertEquals("我的积分: 52", host.text("mypoint"));
        assertEquals("可用积分: 22", host.text("usepoint"));

        host.steps("back index6");
        String ranking = host.texts();
        // Order is checked by where each name first appears in the screen's text.
        assertTrue(ranking, ranking.indexOf("李顾问") < ranking.indexOf("王顾问"));
        assertTrue(ranking, ranking.contains("李顾问\n上周销量：0 | 本周销量：2"));

        host.steps("back main_bottom_index_1 xsgw_fragment_task_rl1 xsgw_msg_5 custom_lv#1");
        assertTrue(host.texts(), host.texts().contains("兑换码: QX8K2M\n未兑换"));
        host.steps("custom_lv#1/exchange button1");
        assertTrue(host.events().contains("toast: 兑换成功"));
        // After redeeming, the server's prize 1 holds using_state "0".
        assertEquals("0", host.server.find("prizes", "id", "1").get("using_state").getAsString());
    }

    @Test
    public void theRankingCountsThisAndLastPeriodOfTheGroupsAdvisorsOnly() throws Exception {
        JsonObject d = seed();
        // A fresh customer array replaces the seed's customers, so every count below comes only
        // from the rows added here.
        JsonArray customers = new JsonArray();
        d.add("customers", customers);
        customers.add(invoiced("91", "1", ago(0)));
        // Exactly seven days back falls in the previous week and counts as advisor 1's last-week
        // sale.
        customers.add(invoiced("92", "1", ago(7 * 24)));
        // Three months back is in neither week; it is expected to appear as advisor 1's
        // last-quarter sale on the quarter tab.
        customers.add(invoiced("93", "1", LocalDateTime.now().minusMonths(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        // Advisor 2 has two sales in the current week, one now and one an hour ago.
        customers.add(invoiced("94", "2", ago(0)));
        customers.add(invoiced("95", "2", ago(1)));
        // Customer 96 belongs to user 9, who is added below in area 2, and must not show in this
        // group's ranking.
        customers.add(invoiced("96", "9", ago(0)));
        JsonObject other = row("id", "9", "username", "xsgw09", "nickname", "外店顾问", "role_id", "6", "areaid", "2", "pid", "2");
        other.add("roles", rows());
        d.getAsJsonArray("users").add(other);
        host = new Host(d.toString());
        SignInTest.signIn(host, "xsgw01", "123456");

        host.steps("main_bottom_index_4 index6");
        String week = host.texts();
        // Worked: advisor 2 has 0 last week and 2 this week; advisor 1 has customer 91 this week
        // and 92 last week, so 1 and 1.
        assertTrue(week, week.contains("李顾问\n上周销量：0 | 本周销量：2\n王顾问\n上周销量：1 | 本周销量：1"));
        assertFalse(week, week.contains("外店顾问") || week.contains("张经理"));
        host.steps("btn_bar_3");
        assertTrue(host.texts(), host.texts().contains("王顾问\n上季销量：1"));
    }

    @Test
    public void pointsAreSummedByMonthByDayAndByRule() throws Exception {
        JsonObject d = seed();
        // Advisor 1 has two follow rows now at 2 each, two add_customer rows yesterday at 5 each
        // and a spend of 8 yesterday; the last row belongs to user 2.
        d.add("points", rows(row("id", "1", "uid", "1", "act", "follow", "num", "2", "time", ago(0)),
                row("id", "2", "uid", "1", "act", "follow", "num", "2", "time", ago(0)),
                row("id", "3", "uid", "1", "act", "add_customer", "num", "5", "time", ago(24)),
                row("id", "4", "uid", "1", "act", "add_customer", "num", "5", "time", ago(24)),
                row("id", "5", "uid", "1", "act", "store", "num", "-8", "time", ago(24)),
                row("id", "6", "uid", "2", "act", "follow", "num", "2", "time", ago(24))));
        host = new Host(d.toString());
        SignInTest.signIn(host, "xsgw01", "123456");

        host.steps("main_bottom_index_4 index2");
        // The follow rule's month completion is 2 + 2 = 4 against the target of 200.
        assertTrue(host.texts(), host.texts().contains("跟进客户(2分/次)\n每填写一条跟进记录\n本月完成度: 4/200"));

        // yesterday's report: what was earned then, by rule; spending and others' points aside
        host.steps("back main_bottom_index_1 xsgw_fragment_task_rl1 xsgw_msg_6");
        // Yesterday's earnings are 5 + 5 = 10; the spend of 8 and user 2's row are left out.
        assertEquals("你昨日一共获得10积分", host.text("zrjf"));
        // Usable points sum all of advisor 1's rows: 4 + 10 - 8 = 6.
        assertEquals("当前可用积分6", host.text("kyjf"));
        assertTrue(host.texts(), host.texts().contains("新增潜客\n积分+10"));

        // Opened directly with uid 1 as an extra; each rule reads name, points each time, times
        // and total: 2, 2, 4 for follow and 5, 2, 10 for new customers.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), Point_2_Activity.class).putExtra("uid", "1");
        host.start(Point_2_Activity.class, details);
        host.settle();
        assertTrue(host.texts(), host.texts().contains("跟进客户\n2\n2\n4\n新增潜客\n5\n2\n10"));
    }

    @Test
    public void prizesListTheAdvisorsCustomersByTheirLatestPrize() throws Exception {
        JsonObject d = seed();
        JsonArray prizes = d.getAsJsonArray("prizes");
        for (int i = 1; i <= 3; i++) {
            // Customers 91 to 93 each get one prize with using_state "1", drawn i hours ago, so
            // customer 91's prize is the most recent.
            d.getAsJsonArray("customers").add(row("id", "9" + i, "name", "新客" + i, "areaid", "1", "advisor_id", "1"));
            prizes.add(row("id", "9" + i, "cid", "9" + i, "areaid", "1", "lot_name", "礼品" + i, "ptypeid", "2",
                    "code", "C" + i, "lot_time", ago(i), "using_state", "1"));
        }
        // Prize 99 is drawn now, later than all the others, but on customer 3; the check below
        // expects neither it nor that customer's name to appear.
        prizes.add(row("id", "99", "cid", "3", "areaid", "1", "lot_name", "别人的礼品", "ptypeid", "2", "code", "X",
                "lot_time", ago(0), "using_state", "1"));
        host = new Host(d.toString());
        SignInTest.signIn(host, "xsgw01", "123456");

        // the screen asks for pages of 3 customers, the latest prize first
        host.steps("main_bottom_index_1 xsgw_fragment_task_rl1 xsgw_msg_5");
        String first = host.texts();
        // Order by first position: 新客1, drawn an hour ago, comes first, then 2, then 3.
        assertTrue(first, first.indexOf("新客1") < first.indexOf("新客2") && first.indexOf("新客2") < first.indexOf("新客3"));
        assertFalse(first, first.contains("钱女士") || first.contains("别人的礼品"));
    }
}
