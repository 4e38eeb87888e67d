package com.torvifen.qcxg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvifen.qcxg.config.StaticConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.CrmServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric: starts the stand-in server, starts screens, follows the
 * screens the app opens, waits for the server's answers, and reads or draws what is shown.
 */
public class Host {
    public CrmServer server;
    public Activity current;

    /** Starts the stand-in server on the given tables (port 0: any free one) and points the app at it. */
    public Host(String data, int port) throws IOException {
        server = new CrmServer(port, data);
        server.start();
        String base = "http://127.0.0.1:" + server.port() + "/";
        StaticConstant.SERVERIP[0] = base + "index.php?";
        StaticConstant.SERVERIP[1] = base + "v2/";
    }

    public Host(String data) throws IOException {
        this(data, 0);
    }

    public Host() throws IOException {
        this(seed());
    }

    /** The seed data file that ships with the server. */
    public static String seed() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
    }

    public void stop() {
        server.stop();
    }

    /** Starts a screen as the system would, with the given intent (null: none). */
    public <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> ac = intent == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, intent);
        current = ac.setup().get();
        return ac.get();
    }

    /**
     * Runs the main thread for up to ms milliseconds, letting the server's answers arrive, and
     * moves to the screen the app started last, if any. Returns the screen shown.
     */
    public Activity settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        Intent next = null;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                next = i;
            }
            if (next != null && next.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    start(c, next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                next = null;
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        } while (System.currentTimeMillis() < end);
        return current;
    }

    public Activity settle() {
        return settle(1500);
    }

    public View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = current.getWindow().getDecorView().findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
        }
        return v;
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    public void tap(String idName) {
        view(idName).performClick();
    }

    /** The texts shown on the screen, one a line, in view order. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        texts(current.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into a PNG (needs Robolectric's native graphics). */
    public void screenshot(File png) throws IOException {
        View root = current.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
