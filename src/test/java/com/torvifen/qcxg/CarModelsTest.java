/*
 * Checks the car pickers: the brand, model and trim chain reached from the customer form, and the
 * catalogue screens that write the chosen car to shared preferences. Each test signs in as an
 * advisor on a new Host, walks the lists with host.steps and reads row texts through
 * StockTest.rows. Outcomes are checked either on the screen the chain returns to or in the
 * preference keys the pick leaves behind.
 */
package com.torvifen.qcxg;

import android.content.Intent;
import android.widget.TextView;

import com.torvifen.qcxg.page.base.common.xycl.XYCXActivity;
import com.torvifen.qcxg.page.base.common.xycl.XYCXActivity2;
import com.torvifen.qcxg.page.base.common.xycl.XYCXSubActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_AddActivity;
import com.torvifen.qcxg.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 18: car model lookup, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CarModelsTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Reads a preference back as text, with "" when the key is absent, so a missing key and an
     * empty value compare alike.
     */
    private static String saved(String key) {
        return SPUtil.get(RuntimeEnvironment.getApplication(), key, "").toString();
    }

    @Test
    public void aTrimChosenFromTheCustomerFormIsHandedBackToIt() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("bar_top_1_iv2 add_car");
        // Each pick narrows the list by one level: brands, then that brand's models, then the
        // model's trims.
        assertEquals(Arrays.asList("大众", "丰田"), StockTest.rows(host, "custom_lv"));
        host.steps("custom_lv#0");
        assertEquals(Arrays.asList("朗逸", "帕萨特"), StockTest.rows(host, "custom_lv"));
        host.steps("custom_lv#0");
        assertEquals(Arrays.asList("1.5L 自动舒适版", "1.5L 自动豪华版"), StockTest.rows(host, "custom_lv"));
        // Row 1 of the trims is the second one, 1.5L 自动豪华版.
        host.steps("custom_lv#1");
        // Picking a trim ends the chain and returns to the customer form, which now shows the
        // trim's name.
        assertTrue(host.current instanceof XSGW_AddActivity);
        assertEquals("1.5L 自动豪华版", ((TextView) host.view("carname_txt")).getText().toString());
    }

    @Test
    public void theCatalogueGroupsModelsByBrandAndAModelOnlyPickSkipsTheTrims() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        // The catalogue is started directly rather than from a menu, then settled so its list has
        // loaded.
        host.start(XYCXActivity.class, null);
        host.settle();
        // The expandable list interleaves each brand with its models, so row 2 is 帕萨特, the first
        // brand's second model.
        assertEquals(Arrays.asList("大众", "朗逸", "帕萨特", "丰田", "卡罗拉"), StockTest.rows(host, "custom_elv"));
        host.steps("custom_elv#2");
        assertTrue(host.current instanceof XYCXSubActivity);
        assertEquals(Arrays.asList("330TSI 精英版"), StockTest.rows(host, "custom_lv"));
        host.steps("custom_lv#0");
        // Picking the trim stores the brand, model and trim ids plus the trim name; they are
        // joined with spaces so one comparison covers all four.
        assertEquals("1 2 3 330TSI 精英版", saved("_tjyh_brand") + " " + saved("_tjyh_model") + " " + saved("_tjyh_carid") + " " + saved("_tjyh_carname"));

        // a caller that asks for a model alone (isType) gets it when the model is picked
        SPUtil.remove(RuntimeEnvironment.getApplication(), "_tjyh_carname");
        // Clearing the trim name first lets the last assertion show that this pick writes none.
        // pageType 0 with isType true asks for a model only.
        host.start(XYCXActivity2.class, new Intent().putExtra("pageType", 0).putExtra("isType", true));
        host.settle();
        // Row 1 of the brand list is the second brand; its row 0 is that brand's first model.
        host.steps("custom_lv#1 custom_lv#0");
        // Brand and model are stored both as ids and as names, and the youcanshu key holds the
        // text youcanshu.
        assertEquals("2 丰田 3 卡罗拉 youcanshu", saved("_tjyh_brand") + " " + saved("_tjyh_bname") + " " + saved("_tjyh_model")
                + " " + saved("_tjyh_mname") + " " + saved("youcanshu"));
        // The trim name is still empty, so no trim was chosen or saved on this path.
        assertEquals("", saved("_tjyh_carname"));
    }
}
