/*
 * Checks the stock screens, allocating a car to a customer, cancelling an allocation, taking a car
 * out of stock and restoring it, and the stock filter, both on screen and in the server's rows.
 * withCars and car build a seed whose cars are exactly the given rows, so every count and mean age
 * asserted below can be traced back to them. rows and joined turn a list into one text line per
 * row, and TradeInsTest uses them as well. A row fetched with host.server.find is live: a change
 * made to it between steps changes what the app reads next, and a step's effect shows up in a row
 * fetched before it.
 */
package com.torvifen.qcxg;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvifen.qcxg.page.base.common.pc.KuCunActivity;
import com.torvifen.qcxg.page.base.common.pc.PC_1_Activity;
import com.torvifen.qcxg.page.base.common.pc.PC_3_Activity;
import com.torvifen.qcxg.page.base.common.pc.PC_4_Activity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_DQKCActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 17: stock and car allocation, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** The seed with its cars replaced by the given ones. */
    static String withCars(JsonObject... cars) throws IOException {
        // Only the cars array is replaced, because JsonObject.add overwrites the existing member;
        // customers and the other seed keys stay as they are.
        JsonObject data = JsonParser.parseString(Host.seed()).getAsJsonObject();
        JsonArray a = new JsonArray();
        for (JsonObject c : cars) {
            a.add(c);
        }
        data.add("cars", a);
        return data.toString();
    }

    /** A car of area 1 that came into stock the given days ago; allocated (status 4) to customer 1 by advisor 1. */
    static JsonObject car(String id, String model, String trim, String status, int age, String body) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("areaid", "1");
        c.addProperty("model_id", model);
        c.addProperty("trim_id", trim);
        c.addProperty("number", "NO" + id);
        // Id "12" gives FRAME0012 and id "2" gives FRAME002, which are the values the search and
        // the allocated list look for.
        c.addProperty("frame_number", "FRAME00" + id);
        c.addProperty("body_color", body);
        c.addProperty("interior_color", "黑色");
        c.addProperty("status", status);
        c.addProperty("status_back", status.equals("4") ? "2" : "1");
        c.addProperty("storage_time", LocalDate.now().minusDays(age) + " 09:00:00");
        c.addProperty("cid", status.equals("4") ? "1" : "");
        c.addProperty("advisor_id", status.equals("4") ? "1" : "");
        return c;
    }

    /** Each row of a list or of a container of rows, as its texts joined by spaces. */
    static List<String> rows(Host host, String id) {
        View v = host.view(id);
        List<String> list = new ArrayList<>();
        if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            // Headers and footers are unwrapped, so index i counts only data rows.
            a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
            for (int i = 0; i < a.getCount(); i++) {
                // Each row is built fresh through getView with no recycled view, so rows beyond
                // the visible ones are read too, for example all 25 once the list has loaded its
                // second page.
                list.add(joined(a.getView(i, null, (ViewGroup) v)).trim());
            }
        } else {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                list.add(joined(((ViewGroup) v).getChildAt(i)).trim());
            }
        }
        // Rows with no text are dropped, so an index in the result need not match a child
        // position.
        list.removeIf(String::isEmpty);
        return list;
    }

    /**
     * Walks depth first and appends each TextView's text with a trailing space, whatever its
     * visibility. Buttons count because they are TextViews, which is why labels such as 取消配车 end a
     * row.
     */
    private static String joined(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(joined(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void anAdvisorAllocatesAFreeCarToASignedCustomer() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("bar_top_1_iv xsgw_pop_2");
        assertEquals("钱女士 (电话来电) 王顾问 帕萨特 开票", rows(host, "custom_lv").get(0));
        host.steps("custom_lv#0 container#1 container#0 container#0");
        assertTrue(host.current instanceof PC_4_Activity);
        assertEquals("LSVCC6A40N2000201", host.text("pc4_row6"));
        host.steps("pc4_btn");
        assertEquals("配车成功", ShadowToast.getTextOfLatestToast());
        JsonObject car = host.server.find("cars", "id", "5");
        // Car 5 now has status 4 and belongs to customer 2 (钱女士) and advisor 1.
        assertEquals("4 2 1", car.get("status").getAsString() + " " + car.get("cid").getAsString() + " " + car.get("advisor_id").getAsString());
        // back on the customers waiting, who no longer include her
        assertTrue(host.current instanceof PC_1_Activity);
        assertFalse(String.join(",", rows(host, "custom_lv")).contains("钱女士"));
    }

    @Test
    public void stockIsCountedByStatusModelTrimAndAreaWithItsMeanAge() throws Exception {
        // Car 6 is moved to area 2, so none of the counts below include it.
        JsonObject elsewhere = car("6", "3", "4", "1", 40, "白色");
        elsewhere.addProperty("areaid", "2");
        // Model 1 (朗逸) has cars 1, 2 and 3, aged 10, 20 and 30. Model 2 (帕萨特) has car 4, aged 5,
        // and car 5, whose status 0 keeps it out of stock. The rows therefore read 3 cars with a
        // mean age of 20, and 1 car aged 5.
        host = new Host(withCars(car("1", "1", "1", "1", 10, "白色"), car("2", "1", "2", "2", 20, "白色"),
                car("3", "1", "2", "4", 30, "白色"), car("4", "2", "3", "3", 5, "白色"), car("5", "2", "3", "0", 100, "白色"), elsewhere));
        SignInTest.signIn(host, "xsjl01", "123456");
        host.start(XSJL_DQKCActivity.class, null);
        host.settle();
        // every car in stock: 4, of mean age (10 + 20 + 30 + 5) / 4
        assertEquals(Arrays.asList("朗逸 3 20", "帕萨特 1 5"), rows(host, "container"));
        // The 65 days spread over 4 cars give 16.25, which is shown as 16.
        assertEquals("4 16", host.text("grid_1") + " " + host.text("grid_2"));
        host.steps("btn_bar_5");
        // Only car 3, the one with status 4, is left.
        assertEquals(Arrays.asList("朗逸 1 30"), rows(host, "container"));
        host.steps("btn_bar_1 container#0");
        // Trim 1 holds car 1 (age 10). Trim 2 holds cars 2 and 3, so its mean is (20 + 30) / 2 =
        // 25.
        assertEquals(Arrays.asList("1.5L 自动舒适版 1 10", "1.5L 自动豪华版 2 25"), rows(host, "container"));
        host.steps("container#1");
        assertEquals(Arrays.asList("NO2 白色 黑色 20", "NO3 白色 黑色 30"), rows(host, "container"));
        assertEquals("2 25", host.text("total") + " " + host.text("ave"));

        host.start(KuCunActivity.class, new Intent().putExtra("model_name", ""));
        host.settle();
        // For 朗逸, cars 1 and 2 (status 1 and 2) count in the first column and car 3 (status 4) in
        // the second; the third column is their sum. For 帕萨特, car 4 (status 3) counts and car 5
        // (status 0) does not.
        assertEquals(Arrays.asList("朗逸 2 1 3", "帕萨特 1 0 1"), rows(host, "custom_lv"));
        // nor is a car of another area shown
        host.start(PC_4_Activity.class, new Intent().putExtra("carid", "6").putExtra("car", "").putExtra("type", 0));
        host.settle();
        assertEquals("没有这辆车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStockOverviewLeadsToEachCarItsOrderAndASearch() throws Exception {
        List<JsonObject> cars = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            // Cars 1 to 25 are free, all model 2 and trim 3, aged 1 to 25 days. Car 26 is
            // allocated to customer 1 by advisor 1.
            cars.add(car(String.valueOf(i), "2", "3", "1", i, "黑色"));
        }
        cars.add(car("26", "2", "3", "4", 3, "白色"));
        host = new Host(withCars(cars.toArray(new JsonObject[0])));
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_3 bar5 custom_lv#0");
        // The trim row reads 25 free, 1 allocated and 26 in all.
        assertEquals(Arrays.asList("330TSI 精英版 25 1 26"), rows(host, "custom_lv"));
        host.steps("custom_lv#0");
        // The car list shows 20 rows at first; scrolling to the end adds the remaining 5.
        assertEquals(20, rows(host, "custom_lv").size());
        host.steps("end:custom_lv");
        assertEquals(25, rows(host, "custom_lv").size());
        host.steps("btn_bar_2");
        // btn_bar_2 lists only the allocated car 26, with customer 1 (赵先生) and advisor 1 (王顾问).
        // The \b|\b separators are part of the row's text.
        assertEquals(Arrays.asList("车辆编号：NO26 车架号：FRAME0026\b|\b客户：赵先生\b|\b顾问：王顾问"), rows(host, "custom_lv"));
        host.steps("custom_lv#0");
        assertTrue(rows(host, "custom_lv").contains("客户 赵先生"));
        host.steps("btn_bar_1");
        assertTrue(rows(host, "custom_lv").contains("状态 已配"));
        host.steps("back bar_top_search search=FRAME0012");
        assertEquals(Arrays.asList("在库 车辆编号：NO12 330TSI 精英版 车架号：FRAME0012\b|\b车身颜色：黑色\b|\b内饰颜色：黑色"), rows(host, "custom_lv"));
    }

    @Test
    public void onlyAFreeCarIsAllocatedAndCancellingGivesItBackToItsStock() throws Exception {
        JsonObject data = JsonParser.parseString(withCars(car("1", "1", "1", "2", 10, "白色"), car("2", "2", "3", "4", 20, "白色"),
                car("3", "3", "4", "4", 30, "白色"))).getAsJsonObject();
        // Car 2 is moved to customer 2 (钱女士), while car 3 keeps customer 1 (赵先生).
        data.getAsJsonArray("cars").get(1).getAsJsonObject().addProperty("cid", "2");
        // 钱女士 stands at 签约, not yet invoiced (开票, 5 and up show as delivered)
        JsonArray signed = data.getAsJsonArray("customers").get(1).getAsJsonObject().getAsJsonArray("tags");
        signed.remove(signed.size() - 1);
        // Customer 0, 赵先生, gets a 交车 tag dated today, so his row reads 已交车 and carries no cancel
        // label.
        JsonObject delivered = new JsonObject();
        delivered.addProperty("tag_id", "6");
        delivered.addProperty("tag_name", "交车");
        delivered.addProperty("time", LocalDate.now() + " 10:00:00");
        data.getAsJsonArray("customers").get(0).getAsJsonObject().getAsJsonArray("tags").add(delivered);
        host = new Host(data.toString());
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_4 index4");
        assertEquals(Arrays.asList("钱女士 车架号: FRAME002 取消配车", "赵先生 车架号: FRAME003 已交车"), rows(host, "custom_lv"));
        // Cancelling car 2 and confirming with the dialog's button1 restores its status_back of
        // "2" and clears its cid.
        host.steps("custom_lv#0/cancle button1");
        JsonObject given = host.server.find("cars", "id", "2");
        assertEquals("2", given.get("status").getAsString());
        assertEquals("", given.get("cid").getAsString());

        // the customer waits for a car again; a car taken out of stock meanwhile is refused
        host.steps("back main_bottom_index_1 bar_top_1_iv xsgw_pop_2");
        assertTrue(rows(host, "custom_lv").get(0).startsWith("钱女士"));
        host.steps("custom_lv#0 btn_bar_3");
        // Car 3 is still allocated and does not appear; cars 1 and 2, both status 2 now, give one
        // row each.
        assertEquals(Arrays.asList("朗逸 1 10", "帕萨特 1 20"), rows(host, "container"));
        host.steps("container#0 container#0 container#0");
        // Car 1 is set to status 0 on the server after its page has opened, so the press meets a
        // car that is no longer in stock.
        host.server.find("cars", "id", "1").addProperty("status", "0");
        host.steps("pc4_btn");
        assertEquals("该车已消,不能配车", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, host.view("pc4_btn").getVisibility());

        // Type 1 opens car 3 as an allocated car: it shows 已配 with its customer, and the button is
        // hidden.
        host.start(PC_4_Activity.class, new Intent().putExtra("carid", "3").putExtra("car", "").putExtra("type", 1));
        host.settle();
        assertEquals("已配 赵先生", host.text("pc4_row2") + " " + host.text("pc4_row11"));
        assertEquals(View.INVISIBLE, host.view("pc4_btn").getVisibility());
    }

    @Test
    public void aManagerTakesAFreeCarOutOfStockAndRestoresIt() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsjl01", "123456");
        host.steps("main_bottom_index_4 index4 btn container#2 container#0 container#0");
        assertEquals("消除库存", ((TextView) host.view("pc4_btn")).getText().toString());
        host.steps("pc4_btn");
        assertEquals("库存已消除", ShadowToast.getTextOfLatestToast());
        JsonObject car = host.server.find("cars", "id", "7");
        // status_back is 1, and that is the status the restore below gives back.
        assertEquals("0 1", car.get("status").getAsString() + " " + car.get("status_back").getAsString());
        host.steps("back back back back main_bottom_index_4 index5");
        assertEquals(Arrays.asList("卡罗拉 1.2T 先锋版 LFMAP22C0N0000301 恢复", "卡罗拉 1.2T 先锋版 LFMAP22C0N0000302 恢复"),
                rows(host, "custom_lv"));
        host.steps("custom_lv#0/cancle button1");
        // The row fetched earlier now reads status 1 without a new find.
        assertEquals("1", car.get("status").getAsString());
        assertEquals(Arrays.asList("卡罗拉 1.2T 先锋版 LFMAP22C0N0000302 恢复"), rows(host, "custom_lv"));
        // restored meanwhile from elsewhere
        host.server.find("cars", "id", "8").addProperty("status", "1");
        // Car 8 was set back to status 1 behind the list, so restoring its row, which is still
        // shown, is refused.
        host.steps("custom_lv#0/cancle button1");
        assertEquals("该车不在已消库存中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFilterNarrowsTheFreeCarsByTrimColourAndAge() throws Exception {
        // Cars 1 and 2 are model 1, trim 1, aged 3 and 5, one white and one black. Car 3 is the
        // same trim with status 2, aged 400 and white. Car 4 is allocated and car 5 is model 2.
        host = new Host(withCars(car("1", "1", "1", "1", 3, "白色"), car("2", "1", "1", "1", 5, "黑色"), car("3", "1", "1", "2", 400, "白色"),
                car("4", "1", "1", "4", 3, "白色"), car("5", "2", "3", "1", 3, "白色")));
        SignInTest.signIn(host, "xsjl01", "123456");
        host.start(XSJL_DQKCActivity.class, null);
        host.steps("bar_top_6_filter bar_top_5_send");
        assertEquals("请选择车系和车款", ShadowToast.getTextOfLatestToast());
        host.steps("pc2_index1 listview#0 pc2_index2 listview#0 pc2_index3");
        assertEquals(Arrays.asList("白色", "黑色"), rows(host, "listview"));
        host.steps("listview#0 pc2_index5 listview#0 bar_top_5_send");
        assertTrue(host.current instanceof PC_3_Activity);
        // White plus age choice 0 leaves only car 1: car 2 is black, and car 3, at 400 days, falls
        // outside that age choice.
        assertEquals(Arrays.asList("NO1 白色 黑色 3"), rows(host, "pc_3_container"));
        host.steps("back pc2_index5 listview#5 bar_top_5_send");
        // Age choice 5 picks out car 3 alone, so the count is 1 and the mean age is 400.
        assertEquals(Arrays.asList("NO3 白色 黑色 400"), rows(host, "pc_3_container"));
        assertEquals("1 400", host.text("count") + " " + host.text("ave"));
    }
}
