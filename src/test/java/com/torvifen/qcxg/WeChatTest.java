/*
 * Tests the WeChat chat list, a single chat, mass messages, and the rule that only customers who
 * wrote within 48 hours can be messaged. chats builds a Host whose seed carries chat rows made by
 * said, and sent reads back the advisor's rows for one customer, so each assertion counts what the
 * app stored. The class runs in Robolectric's native graphics mode.
 */
package com.torvifen.qcxg;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvifen.qcxg.page.base.common.wechat.WeChatQunFaActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static com.torvifen.qcxg.RankingsPointsTest.ago;
import static com.torvifen.qcxg.RankingsPointsTest.row;
import static com.torvifen.qcxg.RankingsPointsTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: WeChat chat with customers and mass messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** A chat message: from the customer (send_type 1) or the advisor (2), sent hours ago. */
    static JsonObject said(String id, String cid, String sendType, String text, long hours) {
        // Customer messages start unread (read "0") and advisor messages start read, which drives
        // the red dot and the read check below.
        return row("id", id, "cid", cid, "advisor_id", "1", "areaid", "1", "send_type", sendType, "atype", "text",
                "content", text, "time", ago(hours), "read", sendType.equals("1") ? "0" : "1");
    }

    /** The seed with these chats: 赵先生 (1) wrote an hour ago, 钱女士 (2) three days ago. */
    static Host chats(JsonObject... more) throws Exception {
        // Customer 1 has messages 1 to 3, the last one written an hour ago. Customer 2 has message
        // 4 from 72 hours ago, which is past the 48-hour limit. Any extra messages are appended
        // after these.
        JsonObject d = seed();
        JsonArray talk = new JsonArray();
        talk.add(said("1", "1", "1", "你好，朗逸有现车吗？", 3));
        talk.add(said("2", "1", "2", "有的，欢迎到店", 2));
        talk.add(said("3", "1", "1", "周末几点开门？", 1));
        talk.add(said("4", "2", "1", "帕萨特什么时候提车", 72));
        for (JsonObject m : more) {
            talk.add(m);
        }
        d.add("wx_messages", talk);
        return new Host(d.toString());
    }

    static List<JsonObject> sent(Host host, String cid) {
        // Rows come back in the server's order, so for customer 1 index 0 is seeded message 2, and
        // the first message a test sends is index 1.
        return host.server.rows("wx_messages", m -> m.get("cid").getAsString().equals(cid) && m.get("send_type").getAsString().equals("2"));
    }

    @Test
    public void theChatListsDialogsAndSendsTextFacesPhrasesCardsAndPictures() throws Exception {
        host = chats();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_5");
        String list = host.texts();
        // 赵先生, who wrote an hour ago, is listed above 钱女士, who wrote 72 hours ago.
        assertTrue(list, list.contains("赵先生\nA\n【待处理】") && list.contains("周末几点开门？") && list.indexOf("赵先生") < list.indexOf("钱女士"));

        host.steps("custom_lv#0 replay=好的/::) send");
        assertTrue(host.texts(), host.texts().contains("周末几点开门？"));
        assertEquals("好的/::)", sent(host, "1").get(1).get("content").getAsString());

        host.steps("select index7 custom_lv#1");
        assertEquals("本周末店内有试驾活动，欢迎您来体验。", host.text("replay"));
        host.steps("send select index2 custom_lv#0 button1");
        // Index 3 is the third message sent: the typed text, then the phrase, then this coupon.
        assertEquals("coupon", sent(host, "1").get(3).get("atype").getAsString());
        assertTrue(host.texts(), host.texts().contains("保养代金券\n2027-01-31\n价值: 300元"));

        host.steps("select index1 picker_camera pick=src/main/res/drawable/headportrait76.png wait");
        JsonObject picture = sent(host, "1").get(4);
        assertEquals("image", picture.get("atype").getAsString());
        // The first six characters of content are dropped to get the files id, and that file row
        // must hold data.
        assertTrue(host.server.find("files", "id", picture.get("content").getAsString().substring(6)).has("data"));

        // a later read: the list shows the last message, the chat what was sent
        host.steps("back");
        // The list shows characters 5 to 15 of the picture's time, such as 12-09 15:40 for
        // 2026-12-09 15:40:00, followed by [图片].
        assertTrue(host.texts(), host.texts().contains("赵先生\nA\n" + picture.get("time").getAsString().substring(5, 16) + "\n[图片]"));
    }

    @Test
    public void theSampleChatScreenEndsItsRefresh() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("open=XSGW_WXChatActivity");
        // Once the steps have settled, the sample chat screen's pull-to-refresh frame is no longer
        // refreshing.
        assertFalse(((PtrFrameLayout) host.view("pulltorefresh")).isRefreshing());
    }

    @Test
    public void onlyCustomersWhoWroteInTheLast48HoursCanBeMessaged() throws Exception {
        host = chats();
        SignInTest.signIn(host, "xsgw01", "123456");

        // 钱女士 last wrote three days ago: her chat opens closed, with the reason
        host.steps("main_bottom_index_5 custom_lv#1");
        assertEquals("客户48小时内未与您互动,暂时无法发送微信消息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(host.view("send").isEnabled());

        // the tip closes, then the chat; to all who can talk: only 赵先生 gets it
        host.steps("back back bar_top_7_more bar_top_5_all index0 edit1=周末试驾 send button1");
        // Customer 1 now has 2 advisor rows, seeded message 2 and the mass message; customer 2,
        // past 48 hours, has none.
        assertEquals(2, sent(host, "1").size());
        assertEquals(0, sent(host, "2").size());

        // to both chosen: the server refuses 钱女士 and the screen counts the failure
        Intent both = new Intent(RuntimeEnvironment.getApplication(), WeChatQunFaActivity.class)
                .putExtra("slist", "[{\"uid\":\"1\",\"name\":\"赵先生\"},{\"uid\":\"2\",\"name\":\"钱女士\"}]");
        host.start(WeChatQunFaActivity.class, both);
        host.steps("index0 edit1=新车到店 send");
        assertTrue(host.texts(), host.texts().contains("已发送2名客户，其中1条发送失败。"));
        host.steps("button1");
        // Only customer 1's message is stored, bringing the count to 3; the failure counted on
        // screen is customer 2's.
        assertEquals(3, sent(host, "1").size());
        assertEquals(0, sent(host, "2").size());
    }

    @Test
    public void aChatLoadsOlderPagesReadsItsMessagesAndTheOtherTabListsAllFollowers() throws Exception {
        String longer = "，本周六上午十点店内有新车品鉴会，现场有试驾和抽奖，欢迎您带家人一起来看看。";
        // Customer 1 now has six messages, ids 1, 2, 3, 5, 6 and 7, because message 4 belongs to
        // customer 2. The first page holds message 2 but not message 1.
        host = chats(said("5", "1", "2", "第五条" + longer, 1), said("6", "1", "2", "第六条" + longer, 1), said("7", "1", "2", "第七条" + longer, 1));
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_5");
        // The dot shows because messages 1 and 3 from customer 1 are unread.
        assertEquals(View.VISIBLE, ((android.widget.ListView) host.view("custom_lv")).getChildAt(0).findViewById(R.id.reddot).getVisibility());

        // the last five, then the two before them when scrolled to the top
        host.steps("custom_lv#0");
        String last = host.texts();
        assertTrue(last, last.contains("有的，欢迎到店") && !last.contains("你好，朗逸有现车吗？"));
        ScrollView sv = (ScrollView) host.view("sv");
        sv.scrollTo(0, 0);
        // as the next frame tells the scroll listeners
        java.lang.reflect.Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(sv.getViewTreeObserver());
        host.settle();
        assertTrue(host.texts(), host.texts().contains("你好，朗逸有现车吗？"));
        // Opening the chat has marked every message from customer 1 as read.
        assertEquals(0, host.server.rows("wx_messages", m -> m.get("read").getAsString().equals("0") && m.get("cid").getAsString().equals("1")).size());

        // back: no unread dot; the other tab lists every customer who follows, with or without a dialog
        host.steps("back");
        assertEquals(View.INVISIBLE, ((android.widget.ListView) host.view("custom_lv")).getChildAt(0).findViewById(R.id.reddot).getVisibility());
        // A new follower with wechat "1" and no messages is added, so the second tab must list a
        // customer who has no dialog.
        host.server.insert("customers", row("name", "新粉丝", "areaid", "1", "advisor_id", "1", "wechat", "1"));
        host.steps("btn_bar_2");
        String all = host.texts();
        assertTrue(all, all.contains("新粉丝") && all.contains("赵先生") && all.contains("钱女士"));
    }
}
