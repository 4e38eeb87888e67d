package com.torvifen.qcxg;

import android.view.ViewGroup;

import com.torvifen.qcxg.page.LaunchActivity;
import com.torvifen.qcxg.page.base.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host("stubs/server/seed.json");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withNoSessionTheStartOpensLogin() throws Exception {
        LaunchActivity launch = host.start(LaunchActivity.class, null);
        assertTrue(((ViewGroup) launch.findViewById(android.R.id.content)).getChildCount() > 0);
        launch.onTouchEvent(null);
        assertTrue(host.settle() instanceof LoginActivity);
        // the @Mapping fields are bound: the button's listener answers an empty form
        host.tap("login_btn");
        assertEquals("用户名及密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
