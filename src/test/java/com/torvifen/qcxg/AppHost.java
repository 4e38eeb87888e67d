package com.torvifen.qcxg;

import com.torvifen.qcxg.page.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command's host (tools/start.sh): starts the stand-in server on the seed data and the
 * app from LaunchActivity, then does the given steps in order. A step is "id=text" (type into the
 * view with that id name), "id" (tap it), "back" or "wait". After each step it prints the screen
 * shown and its texts, and saves a PNG of it in target/host/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        Host host = new Host(Host.seed(), Integer.getInteger("host.port", 8360));
        try {
            host.start(LaunchActivity.class, null);
            show(host, 0, "start");
            String[] steps = System.getProperty("host.steps", "").trim().split("\\s+");
            for (int n = 0; n < steps.length; n++) {
                String step = steps[n];
                if (step.isEmpty()) {
                    continue;
                }
                if (step.equals("back")) {
                    host.current.onBackPressed();
                } else if (step.equals("wait")) {
                    host.settle(2500);
                } else if (step.contains("=")) {
                    host.type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
                } else {
                    host.tap(step);
                }
                show(host, n + 1, step);
            }
        } finally {
            host.stop();
        }
    }

    private static void show(Host host, int n, String step) throws Exception {
        host.settle();
        System.out.println("== " + n + " " + step + " -> " + host.current.getClass().getName());
        System.out.print(host.texts());
        File png = new File("target/host/step-" + n + ".png");
        host.screenshot(png);
        System.out.println("(" + png + ")");
    }
}
