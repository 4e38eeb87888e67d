package com.torvifen.qcxg;

import com.torvifen.qcxg.page.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command's host (tools/start.sh): starts the stand-in server on the seed data (or on
 * the data file that QCXG_SEED names) and the app from LaunchActivity, then does the given steps in
 * order (see Host.step and the README). After each step it prints the screen shown, what left the
 * app and the toasts ("** " lines), and the texts shown, and saves a PNG of it in target/host/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        String data = System.getenv("QCXG_SEED");
        Host host = new Host(data == null ? Host.seed() : Host.data(data), Integer.getInteger("host.port", 8360));
        try {
            host.start(LaunchActivity.class, null);
            show(host, 0, "start");
            String[] steps = System.getProperty("host.steps", "").trim().split("\\s+");
            for (int n = 0; n < steps.length; n++) {
                String step = steps[n];
                if (step.isEmpty()) {
                    continue;
                }
                host.step(step);
                show(host, n + 1, step);
            }
        } finally {
            host.stop();
        }
    }

    private static void show(Host host, int n, String step) throws Exception {
        host.settle();
        System.out.println("== " + n + " " + step + " -> " + (host.current == null ? "(the app is closed)" : host.current.getClass().getName()));
        for (String e : host.events()) {
            System.out.println("** " + e);
        }
        if (host.current == null) {
            return;
        }
        System.out.print(host.texts());
        File png = new File("target/host/step-" + n + ".png");
        host.screenshot(png);
        System.out.println("(" + png + ")");
    }
}
