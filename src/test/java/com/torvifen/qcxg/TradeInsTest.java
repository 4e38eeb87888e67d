/*
 * Tests trade-ins for an advisor and a manager: the list, a trade-in's details, its remarks, and
 * the notice switch on PushSetActivity. Lists are read with StockTest.rows, and stored logs are
 * counted through host.server.
 */
package com.torvifen.qcxg;

import android.content.Intent;
import android.view.View;

import com.torvifen.qcxg.page.base.common.esc.DetailsActivity;
import com.torvifen.qcxg.page.base.common.esc.PushSetActivity;
import com.torvifen.qcxg.page.base.common.esc.RemarksActivity;
import com.torvifen.qcxg.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: trade-ins, their remarks and the notice switch, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TradeInsTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void anAdvisorOpensATradeInAndAddsARemark() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_4 index_esc");
        // The advisor sees two trade-ins, the later one first.
        assertEquals(Arrays.asList("吴女士 2026-12-09 15:40:00 【本田 飞度 2018款】置换【大众 朗逸】",
                "周先生 2026-12-06 10:20:00 【大众 宝来 2016款】置换【大众 帕萨特】"), StockTest.rows(host, "custom_lv"));
        host.steps("custom_lv#1");
        assertTrue(host.current instanceof DetailsActivity);
        assertEquals("6.5万公里 2016-05-12", host.text("km") + " " + host.text("signtime"));
        host.steps("bar_top_10_send");
        // The remark screen opens with one log already stored for this trade-in.
        assertEquals(Arrays.asList("王顾问 2026-12-06 11:00:00 已约周六到店评估旧车"), StockTest.rows(host, "custom_lv"));
        host.steps("replay=旧车车况良好 send");
        assertEquals("添加跟进记录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, StockTest.rows(host, "custom_lv").size());
        // The new remark raises the count to two and is listed first, above the older log.
        assertTrue(StockTest.rows(host, "custom_lv").get(0).endsWith("旧车车况良好"));
    }

    @Test
    public void aManagerSeesTheAreasTradeInsAndTheSearchNarrowsThem() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsjl01", "123456");
        host.steps("main_bottom_index_4 index_esc");
        // The manager's list holds three trade-ins, one more than the advisor sees.
        assertEquals(3, StockTest.rows(host, "custom_lv").size());
        // Searching for 卡罗拉 keeps only the row whose wanted car is 丰田 卡罗拉.
        host.steps("search=卡罗拉");
        assertEquals(Arrays.asList("郑先生 2026-12-11 11:00:00 【丰田 威驰 2015款】置换【丰田 卡罗拉】"), StockTest.rows(host, "custom_lv"));
    }

    @Test
    public void aRemarkNeedsTextAndATradeInThatIsThere() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.start(RemarksActivity.class, new Intent().putExtra("escid", "99"));
        host.steps("send");
        // With replay empty, send adds no row, and the log table keeps its single row.
        assertEquals(1, host.server.rows("tradein_logs").size());
        host.steps("replay=已联系 send");
        // With text entered, the server refuses trade-in 99, and the typed text stays in the
        // field.
        assertEquals("没有这条置换记录", ShadowToast.getTextOfLatestToast());
        assertEquals("已联系", host.text("replay"));
    }

    @Test
    public void theNoticeSwitchIsOnUntilTurnedOffAndKeepsItsStatePerUser() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_4 index_esc bar_top_10_send");
        // Close being visible on the first visit means the switch starts on.
        assertEquals(View.VISIBLE, host.view("close").getVisibility());
        host.steps("set");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        host.start(PushSetActivity.class, null);
        host.settle();
        // A freshly started PushSetActivity shows the off state, so the setting outlasts the
        // screen.
        assertEquals(View.VISIBLE, host.view("open").getVisibility());
        assertEquals(View.INVISIBLE, host.view("close").getVisibility());

        // autologin is set to 0 before signing in as xsgw02, whose switch still shows close: the
        // off state belongs to xsgw01 alone.
        SPUtil.put(RuntimeEnvironment.getApplication(), "autologin", 0);
        SignInTest.signIn(host, "xsgw02", "123456");
        host.start(PushSetActivity.class, null);
        host.settle();
        assertEquals(View.VISIBLE, host.view("close").getVisibility());
    }
}
