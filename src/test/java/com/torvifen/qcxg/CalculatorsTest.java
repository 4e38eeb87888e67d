/*
 * Drives the loan and insurance calculator screens through the signed-in app and checks the
 * figures they show. Each test builds a new Host, signs in as an advisor and feeds step strings to
 * host.steps. It then joins the text of several result views with results and compares them
 * against one expected line. tearDown stops the host the test created.
 */
package com.torvifen.qcxg;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 20: the loan and insurance calculators. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Joins each named view's text with single spaces, in the order given, so one assertEquals
     * covers several fields. The separator is added only once sb holds text, so an empty first
     * text leaves no space before the second.
     */
    private String results(String... ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() == 0 ? "" : " ").append(host.text(id));
        }
        return sb.toString();
    }

    @Test
    public void theLoanCalculatorComputesFromPriceDownPaymentTermAndRate() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_3 bar2 btn");
        // The empty-field checks run in a fixed order. The rate is checked before the price, so
        // pressing with nothing filled shows the rate toast first.
        assertEquals("年利率不能为空", ShadowToast.getTextOfLatestToast());
        host.steps("scale2=5 btn");
        assertEquals("裸车价格不能为空", ShadowToast.getTextOfLatestToast());
        // 30% down over 3 years: 70000 lent, the rate taken once on it
        host.steps("value=100000 btn");
        // 70000 / 36 months = 1944.44 a month; 5% of 70000 = 3500 interest; 70000 + 3500 = 73500
        // in all.
        assertEquals("1944.44 3500.0 73500.0", results("tv1", "tv2", "tv3"));
        // 50% down over 5 years, equal instalments at 4.8% a year
        host.steps("scalepop listview#3 timepop listview#4 btn_bar_2 scale2=4.8 btn");
        // Half of 100000 leaves 50000 lent over 60 months at 0.4% a month. The fixed payment comes
        // to about 939, the interest to 6339.87, and the total repaid to 56339.87.
        assertEquals("50% 5年 939.0 6339.87 56339.87", results("scale", "time", "tv1", "tv2", "tv3"));
        // at no interest the amount lent is spread evenly over the months
        host.steps("scale2=0 btn");
        // 50000 / 60 = 833.33, with nothing added on top.
        assertEquals("833.33 0.0 50000.0", results("tv1", "tv2", "tv3"));
        // the monthly payment for each 10000 lent
        host.steps("btn_bar_3 scale2=200 btn");
        // 200 per 10000 on 50000 lent is 1000 a month. Sixty payments make 60000, which is 10000
        // above the amount lent.
        assertEquals("1000.0 10000.0 60000.0", results("tv1", "tv2", "tv3"));
    }

    @Test
    public void theInsuranceCalculatorAddsTheChosenCoversAndTheirDiscount() throws Exception {
        host = new Host();
        SignInTest.signIn(host, "xsgw01", "123456");
        host.steps("main_bottom_index_3 bar1 luoche_money_txt=200000");
        // With a 200000 price the total before and after discount agree, and the total is the
        // first two sums added: 950 + 7327 = 8277.
        assertEquals("950元 7327元 8277元 8277元", results("jqx_money_txt", "sybx_money_txt", "xcbxzdj_txt", "xcbxyhj_txt"));
        // without third-party cover, the covers that rest on it go too
        host.steps("dsfzrx_chb");
        // Dropping that cover lowers the second sum to 5048, and the total follows: 950 + 5048 =
        // 5998.
        assertEquals("5048元 5998元", results("sybx_money_txt", "xcbxzdj_txt"));
        host.steps("cl_in_sy_discount");
        // The discount picker opens as the newest window, so the last entry of host.windows() is
        // searched for the view to click; settle then lets the screen recompute.
        List<View> windows = host.windows();
        ((ViewGroup) windows.get(windows.size() - 1)).findViewById(8).performClick();
        host.settle();
        // The discount applies to the second sum only: 5048 × 0.9 ≈ 4543, plus the unchanged 950,
        // gives 5493. The undiscounted total stays 5998.
        assertEquals("9折 5998元 5493元", results("cl_in_sy_discount_txt", "xcbxzdj_txt", "xcbxyhj_txt"));
        host.steps("jqx_btn2");
        // The jqx_btn2 choice moves the first sum from 950 to 1100.
        assertEquals("1100元", results("jqx_money_txt"));
    }
}
