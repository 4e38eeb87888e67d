/*
 * Runs the customer screens end to end: the list with its filters, search and merge, the record
 * and its edits, adding a customer, the public pool, owners, photos, prizes and calls. Each test
 * builds a Host and may seed extra rows through host.server.insert before signing in. It then
 * drives the app with host.steps and checks both the screen and the server's rows. Expected counts
 * are computed from those rows with the same rule the screen shows, rather than fixed, so they
 * follow the seed. Some tests change a server row in place between steps so that the next request
 * is refused.
 */
package com.torvifen.qcxg;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_1_Activity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_3_Activity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 4, 5, 6 and 10: the customer list, the record, adding a customer, the public pool. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Looks a customer up by id in the server's customers table. A null result means the row is
     * gone, as after a merge.
     */
    private JsonObject customer(String id) {
        return host.server.find("customers", "id", id);
    }

    /** The row of the list that shows the customer with that id. */
    private int rowOf(String list, String id) {
        // Searches the list's own items, not its views, for the uid.
        Adapter a = ((AdapterView<?>) host.view(list)).getAdapter();
        // A ListView with headers or footers wraps its adapter, so it is unwrapped to index data
        // rows from 0.
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        for (int i = 0; i < a.getCount(); i++) {
            // Each item's uid is read by reflection through getUid and compared as a string, so a
            // numeric or a string uid both match the id.
            if (String.valueOf((Object) ReflectionHelpers.callInstanceMethod(a.getItem(i), "getUid")).equals(id)) {
                return i;
            }
        }
        // Throwing an AssertionError lets a bare rowOf call serve as the check that the customer
        // is listed.
        throw new AssertionError("customer " + id + " is not in " + list);
    }

    private int rows(String list) {
        Adapter a = ((AdapterView<?>) host.view(list)).getAdapter();
        // Counts data rows only: the wrapped adapter leaves out header and footer rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    private static String field(JsonObject o, String key) {
        // A missing key reads as "", so a customer without advisor_id counts as unassigned in the
        // filters below.
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private int mine(String advisor) {
        // Counts the customers whose advisor_id equals the given id, which is the advisor's own
        // list.
        return host.server.rows("customers", c -> advisor.equals(field(c, "advisor_id"))).size();
    }

    @Test
    public void theListFiltersSearchesAndMergesTwoCustomersIntoOne() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_2");
        int all = mine("1");
        // The total label must start with the count of advisor 1's customers and a slash; whatever
        // follows the slash is not checked.
        assertTrue(host.text("crmbar2_tv_1"), host.text("crmbar2_tv_1").startsWith("总数：" + all + "/"));

        host.steps("crmbar1_panel_2", "lv#1");
        assertEquals("A级", host.text("crmbar1_tv_2"));
        // The expected count for the A filter is advisor 1's customers whose level is A.
        int a = host.server.rows("customers", c -> "1".equals(field(c, "advisor_id")) && "A".equals(field(c, "level"))).size();
        assertEquals(a, rows("custom_lv"));

        // the record of one of two customers with the same phone: merge the other into it
        host.steps("crmbar1_panel_1", "bar_top3_search", "search=13700000001");
        // Exactly two customers share this phone.
        assertEquals(2, rows("custom_lv"));
        // Opens 1103's record, starts a merge from its menu and searches the same phone to find
        // the other customer.
        host.steps("custom_lv#" + rowOf("custom_lv", "1103"), "bar_top_4_more", "xsgw_pop_2", "search", "search=13700000001");
        host.steps("custom_lv#" + rowOf("custom_lv", "1"), "bar_top_5_send");
        // The comparison shows the source label followed by each customer's source.
        assertTrue(host.texts(), host.texts().contains("来源\n网络线索\n展厅到店"));
        // the other's follow-ups move to the kept one: his latest is now the kept one's
        String latest = "";
        // Finds the latest follow-up of either customer. at starts empty, so the first follow-up
        // always replaces it. Plain string comparison orders the times because they share one
        // fixed yyyy-MM-dd HH:mm:ss form.
        String at = "";
        for (JsonObject f : host.server.rows("follows", f -> "1".equals(field(f, "cid")) || "1103".equals(field(f, "cid")))) {
            if (field(f, "time").compareTo(at) > 0) {
                at = field(f, "time");
                latest = field(f, "content");
            }
        }
        // Presses qk in row 2 of the comparison, sends, then confirms with button2.
        host.steps("custom_lv#2/qk", "bar_top_5_send", "button2");
        assertTrue(host.current instanceof KHZL_NEW1_Activity);
        assertTrue(host.events().contains("toast: 合并成功"));
        // After the merge customer 1 is gone and 1103 holds source 1. The record shows the latest
        // follow-up of the two, and advisor 1 has one customer fewer.
        assertNull(customer("1"));
        assertEquals("1", field(customer("1103"), "source"));
        assertEquals(latest, host.text("genjinneirong"));
        assertEquals("到店", host.text("zhuangtai"));
        assertEquals(all - 1, mine("1"));
    }

    @Test
    public void theRecordShowsItsCountsAndListsAndSavesAnEdit() throws Exception {
        host = new Host();
        // The enquiry is inserted before sign-in so the record's count and list include it.
        host.server.insert("enquiries", json("{cid:'1',advisor_id:'1',areaid:'1',car_name:'朗逸 1.5L 自动豪华版',des:'落地价',"
                + "time:'2026-12-16 21:00:00',state:'0',baojia:''}"));
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_2");
        host.steps("custom_lv#" + rowOf("custom_lv", "1"));
        // The expected count takes every enquiry of customer 1 held by the server, this one
        // included.
        int asks = host.server.rows("enquiries", e -> "1".equals(field(e, "cid"))).size();
        assertEquals(String.valueOf(asks), host.text("tv1"));
        host.steps("index1");
        assertEquals(asks, rows("custom_lv"));
        // The row shows the car, the time and the status; state 0 reads as 待处理.
        assertTrue(host.texts(), host.texts().contains("朗逸 1.5L 自动豪华版\n2026-12-16 21:00:00\n待处理"));

        // Back on the record: change the name, pick row 2 of the source list and save.
        host.steps("back", "alter", "name=赵一鸣", "guest_source_ll", "custom_lv#2", "bar_top_5_send");
        List<String> ev = host.events();
        assertTrue(ev + host.texts(), ev.contains("toast: 保存成功"));
        assertTrue(host.current instanceof KHZL_NEW1_Activity);
        assertEquals("赵一鸣", host.text("name"));
        assertEquals("赵一鸣", field(customer("1"), "name"));
        // Source row 2 saves as "3" and reads back as 网络线索.
        assertEquals("3", field(customer("1"), "source"));
        assertEquals("网络线索", host.text("source"));
    }

    @Test
    public void anAddedCustomerStandsInTheList() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("bar_top_1_iv2", "bar_top_5_send", "name=陈先生", "bar_top_5_send");
        // Each save with a missing field shows its own toast. The name is checked first, then the
        // phone once a name is set; events lists the toasts in order.
        assertEquals(Arrays.asList("toast: 姓名不能为空", "toast: 电话不能为空"), host.events());
        // The phone comes from the pick step, the source from row 1, and the car from the brand,
        // model and trim lists as in the car picker.
        host.steps("add_phone", "pick=陈先生", "tjkhly_rl", "listview#1", "add_car", "custom_lv#0", "custom_lv#0",
                "custom_lv#1", "description=想买家用车", "bar_top_5_send");
        assertTrue(host.events().contains("toast: 添加成功！"));
        // The new customer is found by the phone the pick step filled in.
        JsonObject c = host.server.find("customers", "phone", "13600000001");
        assertEquals("陈先生", field(c, "name"));
        assertEquals("1", field(c, "advisor_id"));
        // Source row 1 saves as "2", and trim row 1 of the first model saves as trim 2.
        assertEquals("2", field(c, "source"));
        assertEquals("2", field(c, "trim_id"));
        assertEquals("想买家用车", field(c, "remark"));
        host.steps("main_bottom_index_2");
        // A newly added customer heads the list.
        assertEquals(0, rowOf("custom_lv", field(c, "id")));
        assertTrue(host.texts().contains("陈先生(电话来电)\nA级 | 建档\n朗逸 1.5L 自动豪华版"));
    }

    @Test
    public void aPoolCustomerTakenMovesToTheAdvisor() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("xsgw_fragment_task_btn2");
        // The pool is every customer with an empty or missing advisor_id.
        int pool = host.server.rows("customers", c -> field(c, "advisor_id").isEmpty()).size();
        assertEquals(pool, rows("custom_lv"));
        // Takes customer 4 with the btn inside his row on the btn_bar_2 tab.
        host.steps("btn_bar_2", "custom_lv#" + rowOf("custom_lv", "4") + "/btn");
        assertTrue(host.texts().contains("恭喜你抢到一个客户"));
        assertEquals(pool - 1, rows("custom_lv"));
        assertEquals("1", field(customer("4"), "advisor_id"));
        // A taken customer is marked unread for his new advisor.
        assertEquals("0", field(customer("4"), "read"));
        host.steps("button2", "back", "main_bottom_index_2");
        // rowOf throws unless customer 4 now appears in the advisor's own list.
        rowOf("custom_lv", "4");
    }

    @Test
    public void theListPagesTenAtATimeAndOrdersByTheLastFollowUp() throws Exception {
        host = new Host();
        // Eleven customers for advisor 1. i % 9 + 1 keeps the day a single digit, so i = 9 and i =
        // 10 give the 1st and 2nd again.
        for (int i = 0; i < 11; i++) {
            host.server.insert("customers", json("{name:'客户" + i + "',phone:'1390000000" + i + "',areaid:'1',advisor_id:'1',level:'B',"
                    + "source:'1',model_id:'1',created:'2026-10-0" + (i % 9 + 1) + " 10:00:00',next_follow:'',tags:[]}"));
        }
        // Customer 2 gets a follow-up dated today, so ordering by last follow-up puts him first.
        host.server.insert("follows", json("{cid:'2',advisor_id:'1',areaid:'1',content:'今天电话回访',time:'" + LocalDate.now() + " 08:00:00'}"));
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_2");
        int all = mine("1");
        // The first page holds ten rows.
        assertEquals(10, rows("custom_lv"));
        host.steps("end:custom_lv");
        // Scrolling to the end loads the next page, up to twenty rows or all of the advisor's
        // customers if there are fewer.
        assertEquals(Math.min(all, 20), rows("custom_lv"));
        host.steps("crmbar2_panel_3");
        assertEquals(0, rowOf("custom_lv", "2"));
        assertTrue(host.texts().contains("今天电话回访\n" + LocalDate.now() + " 08:00:00"));
    }

    @Test
    public void theSearchPagesItsResultsAndTheFilteredListEndsItsRefresh() throws Exception {
        host = new Host();
        for (int i = 0; i < 25; i++) {
            // Phones run from 13900001000 to 13900001024: eleven digits each, all distinct.
            host.server.insert("customers", json("{name:'客户" + i + "',phone:'1390000" + (1000 + i) + "',areaid:'1',advisor_id:'1',level:'B',"
                    + "source:'1',model_id:'1',created:'2026-10-01 10:00:00',next_follow:'',tags:[]}"));
        }
        SignInTest.signIn(host, "xsgw01", "123456");
        // All 25 names contain 客户, and scrolling to the end pulls in every page of the search.
        host.steps("open=Search_FilterActivity", "bar_top_9_search=客户", "end:custom_lv");
        ListView lv = (ListView) host.view("custom_lv");
        // Header and footer rows are taken off the ListView's count, leaving 25 customers.
        assertEquals(25, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        host.steps("open=FilterResult2Activity");
        // After its load, the filter-result screen must not still show the pull-to-refresh
        // spinner.
        assertFalse(((PtrFrameLayout) host.view("pulltorefresh")).isRefreshing());
    }

    @Test
    public void aManagerSeesHisAdvisorsCustomersByAdvisorAndByStage() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsjl01", "123456");
        host.steps("main_bottom_index_2");
        // A manager's total is every customer in area 1 that has an advisor; pool customers are
        // left out.
        int withAdvisor = host.server.rows("customers", c -> "1".equals(field(c, "areaid")) && !field(c, "advisor_id").isEmpty()).size();
        assertTrue(host.text("crmbar2_tv_1"), host.text("crmbar2_tv_1").startsWith("总数：" + withAdvisor + "/"));
        host.steps("crmbar1_panel_4");
        // The by-advisor view lists 李顾问 with the count of advisor 2's customers.
        assertTrue(host.texts(), host.texts().contains("李顾问\n" + mine("2")));
        host.steps("lv#1");
        assertEquals(mine("2"), rows("custom_lv"));

        host.steps("bar_top3_iv2", "index2");
        assertEquals("到店客户", host.text("bar_top_4_tv"));
        // A customer counts when his last tag is 到店. The size check sits first in the && chain, so
        // last is never called on an empty tags array.
        int atShop = host.server.rows("customers", c -> "1".equals(field(c, "areaid")) && !field(c, "advisor_id").isEmpty()
                && c.getAsJsonArray("tags").size() > 0 && "到店".equals(field(last(c), "tag_name"))).size();
        assertEquals(atShop, rows("custom_lv"));
    }

    /** The stage a customer reached last. */
    private static JsonObject last(JsonObject c) {
        // Takes the final element of tags; an empty array would throw, so callers check the size
        // first.
        return c.getAsJsonArray("tags").get(c.getAsJsonArray("tags").size() - 1).getAsJsonObject();
    }

    @Test
    public void theServersRefusalsShowTheirMessage() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // merging a customer with himself
        host.steps("main_bottom_index_2");
        // Starts a merge from customer 1's record and picks customer 1 again as the other
        // customer.
        host.steps("custom_lv#" + rowOf("custom_lv", "1"), "bar_top_4_more", "xsgw_pop_2");
        host.steps("custom_lv#" + rowOf("custom_lv", "1"), "bar_top_5_send");
        assertTrue(host.events().contains("toast: 请选择另一位客户"));
        // a pool customer another advisor took meanwhile
        host.steps("back", "back", "back", "main_bottom_index_1", "xsgw_fragment_task_btn2", "btn_bar_2");
        // Changing the server's live row makes the grab fail as if another advisor had taken him.
        customer("4").addProperty("advisor_id", "2");
        host.steps("custom_lv#" + rowOf("custom_lv", "4") + "/btn");
        assertTrue(host.events().contains("toast: 该客户已被别人抢走"));
        // the pool closed by the manager
        host.server.rows("switches", w -> "xg_openuser".equals(field(w, "func"))).get(0).addProperty("val", 0);
        host.steps("btn_bar_1");
        assertTrue(host.events().contains("toast: 公共池未开放"));
    }

    @Test
    public void aCustomerOneLeftInThePoolIsNotHisToTakeBack() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("xsgw_fragment_task_btn2", "btn_bar_2");
        // The header counts one customer fewer than the list as takeable. 1102 is listed in the
        // pool but cannot be taken back by this advisor.
        assertTrue(host.texts(), host.texts().contains("其中" + (rows("custom_lv") - 1) + "位可抢"));
        // Pressing 1102's button leaves him unassigned.
        host.steps("custom_lv#" + rowOf("custom_lv", "1102") + "/btn");
        assertEquals("", field(customer("1102"), "advisor_id"));
        // the home's button takes the other one, then finds none left to take
        host.steps("back", "xsgw_fragment_task_btn1");
        assertTrue(host.texts().contains("恭喜你抢到一个客户"));
        assertEquals("1", field(customer("4"), "advisor_id"));
        host.steps("button2", "xsgw_fragment_task_btn1");
        // With 4 taken and 1102 barred, a second press finds nobody left.
        assertTrue(host.texts(), host.texts().contains("抱歉的通知您,客户已经被别人抢光了"));
        assertEquals("", field(customer("1102"), "advisor_id"));
    }

    @Test
    public void aDeliveredCustomerBecomesAnOwnerWithAnAfterSalesAdvisor() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_2");
        host.steps("custom_lv#" + rowOf("custom_lv", "1101"), "bar_top_4_more", "xsgw_pop_1");
        // Two tries at the VIN: the short one is refused, and the eleven-character one is saved on
        // the customer's owner object.
        host.steps("vin=LSV12", "zhuangweichezhutext", "button2");
        assertTrue(host.events().contains("toast: 亲，请输入正确的6位车架号"));
        host.steps("vin=LSVAG2180C5", "zhuangweichezhutext", "button2");
        assertTrue(host.events().contains("toast: 已成功转为车主，还可以再选顾问哦"));
        assertEquals("LSVAG2180C5", field(customer("1101").getAsJsonObject("owner"), "vin"));
        // Row 0 of the advisor list is chosen and confirmed; the record then shows the customer as
        // 车主.
        host.steps("custom_glv#0", "button1");
        assertTrue(host.current instanceof KHZL_NEW1_Activity);
        assertEquals("1101", field(customer("1101"), "sa_id"));
        assertEquals("车主", host.text("identity"));
    }

    @Test
    public void anUploadedPhotoBecomesTheAvatarUntilDeleted() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_2");
        host.steps("custom_lv#" + rowOf("custom_lv", "1"), "bar_top_4_more", "xsgw_pop_3");
        // Opens the first photo slot, goes through the camera path and picks a drawable file from
        // the project as the image.
        host.steps("recycler_view#0/iv_photo", "picker_camera", "pick=src/main/res/drawable/headportrait76.png");
        // settle(3000) gives the upload time to reach the server before its rows are read.
        host.settle(3000);
        List<JsonObject> photos = host.server.rows("photos", p -> "1".equals(field(p, "cid")));
        assertEquals(1, photos.size());
        host.steps("recycler_view#0/iv_photo", "pager_avatar");
        assertTrue(host.events().contains("toast: 设置头像成功"));
        // The avatar is the uploaded photo's url, and v_selected marks that photo on screen.
        assertEquals(field(photos.get(0), "url"), field(customer("1"), "wface"));
        assertEquals(View.VISIBLE, host.view("v_selected").getVisibility());
        // Deleting the photo removes its row and also clears wface.
        host.steps("recycler_view#0/iv_photo", "pager_delete", "button1");
        assertTrue(host.events().contains("toast: 图片删除成功"));
        assertTrue(host.server.rows("photos", p -> "1".equals(field(p, "cid"))).isEmpty());
        assertEquals("", field(customer("1"), "wface"));
    }

    @Test
    public void aPrizeIsHandedOverOnce() throws Exception {
        host = new Host();
        // insert returns the stored row, so using_state is read from it after the exchange.
        JsonObject prize = host.server.insert("prizes", json("{cid:'1',areaid:'1',lot_name:'保养代金券',ptypeid:1,price:300,code:'QX8K',"
                + "rules:'到店使用',lot_time:'2026-12-03 16:00:00',using_state:1}"));
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_2");
        host.steps("custom_lv#" + rowOf("custom_lv", "1"), "index3");
        // Redeems with the row's button and confirms with button1.
        host.steps("custom_lv#0/btn", "button1");
        assertTrue(host.events().contains("toast: 兑换成功"));
        // Redeeming turns using_state from 1 to 0 and the button text to 已使用.
        assertEquals(0, prize.get("using_state").getAsInt());
        assertEquals("已使用", host.text("btn"));
        // a used prize's button asks nothing and sends nothing
        host.steps("custom_lv#0/btn");
        assertFalse(host.texts(), host.texts().contains("是否确定要为该客户兑奖?"));
    }

    @Test
    public void callingACustomerGoesThroughCallBackWhileTheServiceHasMinutes() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_2");
        host.steps("custom_lv#" + rowOf("custom_lv", "1"), "tel");
        // While the xg_callback switch is on, tel asks for a call-back and shows its notice.
        assertTrue(host.texts(), host.texts().contains("正在为您回拨，请注意接听来电"));
        host.steps("close");
        // With the switch off, the app dials the customer's phone itself through the dialer
        // intent.
        host.server.rows("switches", w -> "xg_callback".equals(field(w, "func"))).get(0).addProperty("val", 0);
        host.steps("tel");
        assertTrue(host.events().contains("intent: android.intent.action.DIAL tel:13700000001"));
    }

    @Test
    public void theOlderRecordScreensReadAndChangeTheSameCustomer() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // KHZL_1_Activity is started directly for customer 1.
        host.start(KHZL_1_Activity.class, new Intent().putExtra("cid", "1"));
        host.settle();
        assertEquals("A级", host.text("level"));
        // Changing the level alone is refused until a follow-up is written.
        host.steps("level_ll", "bar_top_5_send");
        assertTrue(host.events().contains("toast: 请添加跟进记录"));
        // After b and a written follow-up the save goes through, and the level reads B级.
        host.steps("b", "content=电话沟通,意向降低", "bar_top_5_send");
        assertEquals("B级", host.text("level"));
        host.steps("color_ll", "et=珍珠白", "bar_top_5_send");
        assertEquals("珍珠白", host.text("color"));
        host.steps("alter", "name=赵子龙", "bar_top_5_send");
        assertEquals("赵子龙", host.text("name"));
        // Accepting the time picker as it opens sets today as the next follow-up.
        host.steps("next_time_ll", "timepicker_ok");
        assertEquals(LocalDate.now().toString(), field(customer("1"), "next_follow"));

        // Clearing next_follow makes the last assertion depend only on what KHZL_3_Activity saves.
        customer("1").addProperty("next_follow", "");
        // selecttime carries a date three days ahead plus a time; only the date part ends up in
        // next_follow.
        host.start(KHZL_3_Activity.class, new Intent().putExtra("cid", "1").putExtra("selecttime", LocalDate.now().plusDays(3) + " 10:00"));
        host.steps("bar_top_5_send");
        assertTrue(host.events().contains("toast: 设置成功"));
        assertEquals(LocalDate.now().plusDays(3).toString(), field(customer("1"), "next_follow"));
    }

    @Test
    public void pickingCustomersFindsThemByNameWithinTheStagesAsked() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // tomorrow's shop visits: customers still at 建档
        host.steps("bar_top_1_iv", "xsgw_pop_1", "et2_3", "search", "bar_top_9_search=赵");
        // Searching 赵 within that stage leaves one customer, 1103.
        assertEquals(1, rows("custom_lv"));
        assertEquals(0, rowOf("custom_lv", "1103"));
        host.steps("custom_lv#0");
        // Picking him shows one customer selected.
        assertEquals("已选1人", host.text("selected"));
    }
}
