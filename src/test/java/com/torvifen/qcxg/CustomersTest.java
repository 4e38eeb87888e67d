package com.torvifen.qcxg;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;


import static org.junit.Assert.assertEquals;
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

    /** Does the steps, letting each one's answers arrive. */
    private void go(String... steps) throws Exception {
        for (String s : steps) {
            host.step(s);
            host.settle();
        }
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private JsonObject customer(String id) {
        return host.server.find("customers", "id", id);
    }

    /** The row of the list that shows the customer with that id. */
    private int rowOf(String list, String id) {
        Adapter a = ((AdapterView<?>) host.view(list)).getAdapter();
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        for (int i = 0; i < a.getCount(); i++) {
            if (String.valueOf((Object) ReflectionHelpers.callInstanceMethod(a.getItem(i), "getUid")).equals(id)) {
                return i;
            }
        }
        throw new AssertionError("customer " + id + " is not in " + list);
    }

    private int rows(String list) {
        Adapter a = ((AdapterView<?>) host.view(list)).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    private static String field(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private int mine(String advisor) {
        return host.server.rows("customers", c -> advisor.equals(field(c, "advisor_id"))).size();
    }

    @Test
    public void theListFiltersSearchesAndMergesTwoCustomersIntoOne() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        go("main_bottom_index_2");
        int all = mine("1");
        assertTrue(text("crmbar2_tv_1"), text("crmbar2_tv_1").startsWith("总数：" + all + "/"));

        go("crmbar1_panel_2", "lv#1");
        assertEquals("A级", text("crmbar1_tv_2"));
        int a = host.server.rows("customers", c -> "1".equals(field(c, "advisor_id")) && "A".equals(field(c, "level"))).size();
        assertEquals(a, rows("custom_lv"));

        // the record of one of two customers with the same phone: merge the other into it
        go("crmbar1_panel_1", "bar_top3_search", "search=13700000001");
        assertEquals(2, rows("custom_lv"));
        go("custom_lv#" + rowOf("custom_lv", "1103"), "bar_top_4_more", "xsgw_pop_2", "search", "search=13700000001");
        go("custom_lv#" + rowOf("custom_lv", "1"), "bar_top_5_send");
        assertTrue(host.texts(), host.texts().contains("来源\n网络线索\n展厅到店"));
        go("custom_lv#2/qk", "bar_top_5_send", "button2");
        assertTrue(host.current instanceof KHZL_NEW1_Activity);
        assertTrue(host.events().contains("toast: 合并成功"));
        assertNull(customer("1"));
        assertEquals("1", field(customer("1103"), "source"));
        assertEquals("到店看车,试驾后意向较强", text("genjinneirong"));
        assertEquals(all - 1, mine("1"));
    }

    @Test
    public void theRecordShowsItsCountsAndListsAndSavesAnEdit() throws Exception {
        host = new Host();
        host.server.insert("enquiries", json("{cid:'1',advisor_id:'1',areaid:'1',car_name:'朗逸 1.5L 自动豪华版',des:'落地价',"
                + "time:'2026-12-16 21:00:00',state:'0',baojia:''}"));
        SignInTest.signIn(host, "xsgw01", "123456");
        go("main_bottom_index_2");
        go("custom_lv#" + rowOf("custom_lv", "1"));
        int asks = host.server.rows("enquiries", e -> "1".equals(field(e, "cid"))).size();
        assertEquals(String.valueOf(asks), text("tv1"));
        go("index1");
        assertEquals(asks, rows("custom_lv"));
        assertTrue(host.texts(), host.texts().contains("朗逸 1.5L 自动豪华版\n2026-12-16 21:00:00\n待处理"));

        go("back", "alter", "name=赵一鸣", "bar_top_5_send");
        List<String> ev = host.events();
        assertTrue(ev + host.texts(), ev.contains("toast: 保存成功"));
        assertTrue(host.current instanceof KHZL_NEW1_Activity);
        assertEquals("赵一鸣", text("name"));
        assertEquals("赵一鸣", field(customer("1"), "name"));
    }

    @Test
    public void anAddedCustomerStandsInTheList() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        go("bar_top_1_iv2", "add_phone", "pick=陈先生", "tjkhly_rl", "listview#1", "add_car", "custom_lv#0", "custom_lv#0",
                "custom_lv#1", "description=想买家用车", "bar_top_5_send");
        assertTrue(host.events().contains("toast: 添加成功！"));
        JsonObject c = host.server.find("customers", "phone", "13600000001");
        assertEquals("陈先生", field(c, "name"));
        assertEquals("1", field(c, "advisor_id"));
        assertEquals("2", field(c, "source"));
        assertEquals("2", field(c, "trim_id"));
        assertEquals("想买家用车", field(c, "remark"));
        go("main_bottom_index_2");
        assertEquals(0, rowOf("custom_lv", field(c, "id")));
        assertTrue(host.texts().contains("陈先生(电话来电)\nA级 | 建档\n朗逸 1.5L 自动豪华版"));
    }

    @Test
    public void aPoolCustomerTakenMovesToTheAdvisor() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        go("xsgw_fragment_task_btn2");
        int pool = host.server.rows("customers", c -> field(c, "advisor_id").isEmpty()).size();
        assertEquals(pool, rows("custom_lv"));
        go("btn_bar_2", "custom_lv#" + rowOf("custom_lv", "4") + "/btn");
        assertTrue(host.texts().contains("恭喜你抢到一个客户"));
        assertEquals(pool - 1, rows("custom_lv"));
        assertEquals("1", field(customer("4"), "advisor_id"));
        assertEquals("0", field(customer("4"), "read"));
        go("button2", "back", "main_bottom_index_2");
        rowOf("custom_lv", "4");
    }
}
