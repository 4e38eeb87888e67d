/*
 * Robolectric tests of bulletins: a manager posts one with a photo, advisors read it, and the
 * manager sees read counts and who read it. Each test signs in through SignInTest, drives screens
 * with Host steps and checks both the texts shown and the rows the Host's server holds. as
 * switches user by clearing autologin before signing in, and rowsShown counts list rows without
 * headers and footers. The second test builds its own seed data with the row and ago helpers from
 * RankingsPointsTest.
 */
package com.torvifen.qcxg;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_SendBBSActivity;
import com.torvifen.qcxg.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.torvifen.qcxg.RankingsPointsTest.ago;
import static com.torvifen.qcxg.RankingsPointsTest.row;
import static com.torvifen.qcxg.RankingsPointsTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 12: bulletins, posted by the manager and read by the advisors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BulletinsTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Signs in again as another user, as after signing out without keeping the session. */
    static void as(Host host, String user) {
        SPUtil.put(RuntimeEnvironment.getApplication(), "autologin", 0);
        SignInTest.signIn(host, user, "123456");
    }

    /** The rows a list holds, its header and footer aside. */
    static int rowsShown(Host host) {
        ListView list = (ListView) host.view("custom_lv");
        // For example, a count of 21 with no header and one footer gives 20 rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aBulletinWithAPhotoReachesTheAdvisorsAndTheManagerSeesWhoReadIt() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsjl01", "123456");
        // The manager opens the new-bulletin form from the top bar, fills title and content, and
        // taps the first item of the photo grid.
        host.steps("bar_top_1_iv xsjl_pop_0 xsjl_headline_et=新车到店 xsjl_content_et=帕萨特新款已到店 recycler_view#0");
        host.steps("picker_camera pick=src/main/res/drawable/headportrait76.png bar_top_5_send wait");
        assertFalse(host.current instanceof XSJL_SendBBSActivity);
        JsonObject posted = host.server.find("bulletins", "title", "新车到店");
        JsonArray images = posted.getAsJsonArray("images");
        assertEquals(1, images.size());
        // Cutting the first six characters of the image entry leaves the id of the uploaded file,
        // whose row must hold the data.
        assertTrue(host.server.find("files", "id", images.get(0).getAsString().substring(6)).has("data"));

        as(host, "xsgw01");
        // The advisor reaches the bulletin list through tab 1, the task entry and message item 8.
        host.steps("main_bottom_index_1 xsgw_fragment_task_rl1 xsgw_msg_8");
        assertTrue(host.texts(), host.texts().startsWith("公告栏\n新车到店"));
        // Tapping read_ll on the first row marks the bulletin read for this advisor.
        host.steps("custom_lv#0/read_ll");
        assertEquals("已读", ((android.widget.TextView) host.view("read_tv")).getText().toString());

        as(host, "xsjl01");
        host.steps("xsjl_index1_rl1 xsjl_msg_7");
        // Back as the manager, the row shows 已读1/2: one of the two advisors listed below has read
        // it.
        assertTrue(host.texts(), host.texts().contains("新车到店\n" + posted.get("created").getAsString() + "\n帕萨特新款已到店\n已读1/2"));
        host.steps("custom_lv#0/read_tv");
        assertTrue(host.texts(), host.texts().contains("王顾问\n已读\n李顾问\n未读"));
    }

    @Test
    public void eachSeesTheAreasOrHisOwnBulletinsAPageAtATimeWithHisReadMark() throws Exception {
        // ago(100 - i) makes later ids more recent: id 1 is ago(99) and id 21 is ago(79), so 公告21
        // is the newest in area 1.
        JsonObject d = seed();
        JsonArray bulletins = new JsonArray();
        for (int i = 1; i <= 21; i++) {
            JsonObject b = row("id", "" + i, "areaid", "1", "au_id", i == 21 ? "8" : "3", "title", "公告" + i, "content", "内容", "created", ago(100 - i));
            b.add("images", new JsonArray());
            bulletins.add(b);
        }
        // Bulletin 22 is newer than all the others but belongs to area 2; the 21 rows shown later
        // confirm it is left out.
        JsonObject elsewhere = row("id", "22", "areaid", "2", "au_id", "9", "title", "外店公告", "content", "内容", "created", ago(0));
        elsewhere.add("images", new JsonArray());
        bulletins.add(elsewhere);
        d.add("bulletins", bulletins);
        d.add("bulletin_reads", new JsonArray());
        // A second area-1 manager with role 5 owns bulletin 21, so it falls outside the role-3
        // manager's own list.
        JsonObject manager = row("id", "8", "username", "xsjl08", "nickname", "赵经理", "role_id", "5", "areaid", "1");
        manager.add("roles", new JsonArray());
        d.getAsJsonArray("users").add(manager);
        host = new Host(d.toString());
        SignInTest.signIn(host, "xsgw01", "123456");

        // the advisor: the area's bulletins, newest first, 20 a page
        host.steps("main_bottom_index_1 xsgw_fragment_task_rl1 xsgw_msg_8");
        // Newest first: 公告21 heads the list, and the first page holds 20 rows.
        assertTrue(host.texts(), host.texts().startsWith("公告栏\n公告21"));
        assertEquals(20, rowsShown(host));
        // Scrolling to the end loads the second page with the one remaining row.
        host.steps("end:custom_lv");
        assertEquals(21, rowsShown(host));
        // custom_lv#1 is the second row, 公告20; reading it adds exactly one bulletin_reads row.
        host.steps("custom_lv#1/read_ll");
        assertTrue(host.server.rows("bulletin_reads").size() == 1);

        // the manager with role 3: his own only; who read counts the area but the publisher
        as(host, "xsjl01");
        host.steps("xsjl_index1_rl1 xsjl_msg_7");
        String own = host.texts();
        // 公告20 is his newest, and 公告21 of manager 8 stays out of his list.
        assertTrue(own, own.startsWith("公告栏\n公告20") && own.contains("已读1/3") && !own.contains("公告21"));

        // a bulletin needs its title and content before it goes
        host.steps("back back bar_top_1_iv xsjl_pop_0 xsjl_headline_et=标题 bar_top_5_send");
        assertTrue(host.events().contains("toast: 请输入公告内容"));
        assertEquals(22, host.server.rows("bulletins").size());
    }
}
