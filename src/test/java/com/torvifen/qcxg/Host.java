package com.torvifen.qcxg;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.page.LaunchActivity;
import com.torvifen.qcxg.page.PushReceiver;
import com.torvifen.qcxg.util.okhttpfinal.HttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import server.CrmServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric: starts the stand-in server, starts screens, keeps their
 * stack (a screen that finishes hands its result to the one below), follows the screens and
 * services the app starts, waits for the server's answers, answers the system requests a phone's
 * own apps would (pictures, contacts), and reads or draws what is shown: the screen and the
 * dialogs or popups over it. What leaves the app (intents to other apps, text messages,
 * notifications) and each toast is kept as a line in events().
 */
public class Host {
    /** The phone's contacts: id, name, number. */
    static final String[][] CONTACTS = {{"1", "陈先生", "13600000001"}, {"2", "周女士", "13600000002"}};

    public CrmServer server;
    public Activity current;
    /** The first screen started: its shadow reads what the app started since. */
    private Activity first;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** For each screen: the intent that started it and its request code (-1: no result wanted). */
    private final List<ShadowActivity.IntentForResult> startedWith = new ArrayList<>();
    /** Requests made to the phone's other apps that wait for an answer: the asking screen, the request. */
    private final List<Object[]> asked = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private int toastsSeen;
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The notification posted last, that the step "notification" taps. */
    private Notification lastNotification;

    /** Starts the stand-in server on the given tables (port 0: any free one) and points the app at it. */
    public Host(String data, int port) throws IOException {
        server = new CrmServer(port, data);
        server.start();
        String base = "http://127.0.0.1:" + server.port() + "/";
        StaticConstant.SERVERIP[0] = base + "index.php?";
        StaticConstant.SERVERIP[1] = base + "v2/";
        Application app = RuntimeEnvironment.getApplication();
        // the user allows what the app asks for; the phone has a contacts app
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
                Manifest.permission.SEND_SMS, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ResolveInfo contacts = new ResolveInfo();
        contacts.activityInfo = new ActivityInfo();
        contacts.activityInfo.packageName = "com.android.contacts";
        contacts.activityInfo.name = "ContactPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), contacts);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Sms.sent.clear();
    }

    public Host(String data) throws IOException {
        this(data, 0);
    }

    public Host() throws IOException {
        this(seed());
    }

    /** The seed data file that ships with the server. */
    public static String seed() throws IOException {
        return data("stubs/server/seed.json");
    }

    /** The tables of a data file. */
    public static String data(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
    }

    public void stop() {
        server.stop();
    }

    /** Starts a screen as the system would, with the given intent (null: none), over the ones shown. */
    public <T extends Activity> T start(Class<T> c, Intent intent) {
        return start(c, intent, -1);
    }

    private <T extends Activity> T start(Class<T> c, Intent intent, int requestCode) {
        if (current != null && !current.isFinishing()) {
            controller(current).pause();
        }
        ActivityController<T> ac = intent == null ? Robolectric.buildActivity(c) : Robolectric.buildActivity(c, intent);
        Activity below = current;
        stack.add(ac);
        startedWith.add(new ShadowActivity.IntentForResult(intent, requestCode));
        // Robolectric's clock stands still while a screen starts: the server holds its answers
        // until the screen's first frames are drawn, as a phone's network is slower than those.
        server.hold(true);
        try {
            current = ac.setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } finally {
            server.hold(false);
        }
        first = first == null ? current : first;
        onTop(new ComponentName(current, c));
        if (below != null && !below.isFinishing()) {
            controller(below).stop();
        }
        return ac.get();
    }

    private ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new IllegalStateException(a + " is not on the stack");
    }

    /** Starts the app again from LaunchActivity, as a new start of the phone's app: what it saved stays. */
    public LaunchActivity restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isDestroyed()) {
                a.finish();
                stack.get(i).pause().stop().destroy();
            }
        }
        stack.clear();
        startedWith.clear();
        current = null;
        return start(LaunchActivity.class, null);
    }

    /**
     * Runs the main thread for ms milliseconds, letting the server's answers arrive: follows the
     * screens and services the app starts and the screens that finish, and notes what leaves the
     * app. Returns the screen shown.
     */
    public Activity settle(long ms) {
        return settle(ms, false);
    }

    /**
     * The same for up to 1.5 s, ending early once all is quiet for a while: no screen started or
     * finished, nothing drawn anew, no call to the server or image load under way and no work due
     * on the main thread soon.
     */
    public Activity settle() {
        return settle(1500, true);
    }

    private Activity settle(long ms, boolean early) {
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        long quiet = last;
        do {
            // the phone's clock goes on as the wall clock does, so delayed work comes due
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (follow()) {
                end = Math.max(end, System.currentTimeMillis() + ms);
                quiet = System.currentTimeMillis();
                continue;
            }
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            if (frame() | calls() > 0 || (next.toMillis() > 0 && next.toMillis() - SystemClock.uptimeMillis() < 500)) {
                quiet = now;
            } else if (early && now - quiet > 300) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        } while (System.currentTimeMillis() < end);
        note();
        return current;
    }

    /**
     * Draws the windows that changed, as the phone's display does each frame, so that what
     * starts or goes on as it is drawn (Fresco's fade-in and Glide's cross-fade of a loaded
     * picture) does. True when one was drawn.
     */
    private boolean frame() {
        boolean drawn = false;
        for (View v : windows()) {
            if (v.isDirty() && v.getWidth() > 0 && v.getHeight() > 0) {
                v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
                drawn = true;
            }
        }
        return drawn;
    }

    /** The app's calls to the server and its image loads (Fresco's and Glide's) under way. */
    private static int calls() {
        try {
            OkHttpClient client = (OkHttpClient) field(HttpRequest.class, null, "client");
            Object glide = field(Glide.class, null, "glide");
            Map<?, ?> jobs = glide == null ? Collections.emptyMap()
                    : (Map<?, ?>) field(Engine.class, field(Glide.class, glide, "engine"), "jobs");
            return TestQCXGApplication.loading.size() + jobs.size()
                    + (client == null ? 0 : client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of a field that the class keeps to itself (o: null for a static one). */
    private static Object field(Class<?> c, Object o, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** One round of the system's part; true when something changed. */
    private boolean follow() {
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult s;
        while (first != null && (s = shadowOf(first).getNextStartedActivityForResult()) != null) {
            started.add(s);
        }
        shadowOf(app).clearNextStartedActivities();
        Collections.reverse(started);
        boolean changed = !started.isEmpty();
        for (ShadowActivity.IntentForResult r : started) {
            Class<? extends Activity> c = appActivity(r.intent);
            if (c != null) {
                start(c, r.intent, r.requestCode);
            } else {
                events.add("intent: " + describe(r.intent));
                if (r.intent.hasCategory(Intent.CATEGORY_HOME)) {
                    onTop(new ComponentName("com.android.launcher", "Launcher"));
                }
                if (r.requestCode >= 0) {
                    asked.add(new Object[]{current, r.intent});
                }
            }
        }
        Intent si;
        while ((si = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(si.getComponent().getClassName());
                Robolectric.buildService(c, si).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                events.add("service: " + describe(si));
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) {
                continue;
            }
            changed = true;
            ActivityController<? extends Activity> ac = stack.remove(i);
            ShadowActivity.IntentForResult by = startedWith.remove(i);
            if (i < stack.size()) {
                ac.destroy();
                continue;
            }
            ac.pause();
            current = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
            if (current != null) {
                ActivityController<? extends Activity> below = controller(current);
                below.restart();
                if (by.requestCode >= 0) {
                    shadowOf(current).receiveResult(by.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                below.resume().visible();
            }
            ac.stop().destroy();
        }
        return changed;
    }

    /** Puts that screen's task on top of the phone's running tasks (StaticMethod.isBackground reads them). */
    private static void onTop(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The app's own screen that an intent names or resolves to, or null when it leaves the app. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appActivity(Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                name = ri.activityInfo.name;
            }
        }
        try {
            return name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static String describe(Intent i) {
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction()));
        if (i.getData() != null) {
            sb.append(' ').append(i.getData());
        }
        if (i.getType() != null) {
            sb.append(' ').append(i.getType());
        }
        Bundle b = i.getExtras();
        if (b != null) {
            for (String k : b.keySet()) {
                sb.append(' ').append(k).append('=').append(b.get(k));
            }
        }
        return sb.toString();
    }

    /** Notes the toasts, text messages and notifications since the last look. */
    private void note() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            String text;
            if (t.getView() != null) {
                StringBuilder sb = new StringBuilder();
                texts(t.getView(), sb, true);
                text = sb.toString().trim().replace('\n', ' ');
            } else {
                try {
                    text = (String) field(org.robolectric.shadows.ShadowToast.class, shadowOf(t), "text");
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            events.add("toast: " + text);
        }
        for (String m : Sms.sent) {
            events.add("sms: " + m);
        }
        Sms.sent.clear();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!notificationsSeen.add(n)) {
                continue;
            }
            lastNotification = n;
            events.add("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** What left the app and the toasts shown since the last call, a line each. */
    public List<String> events() {
        note();
        List<String> list = new ArrayList<>(events);
        events.clear();
        return list;
    }

    /**
     * Does one step as a user would: "id" taps a view, "id=text" types, "id#n" taps row n of a
     * list, grid or recycler view ("id#n/child": the view child in that row), "long:id" and
     * "long:id#n" long-press, "end:id" scrolls a list to its end, "back", "wait", "restart",
     * "pick=file" answers the last request for a picture (or a contact, by name or number),
     * "push=json" delivers a push message, "notification" taps the notification posted last,
     * "view=uri" opens a link, and "open=Screen?key=value&key:int=1" starts a screen of the app
     * with those extras, as the system starts one that nothing in the app opens.
     */
    public void step(String step) throws IOException {
        if (step.equals("back")) {
            View top = window();
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.equals("wait")) {
            settle(2500);
        } else if (step.equals("restart")) {
            restart();
        } else if (step.startsWith("push=")) {
            push(step.substring(5));
        } else if (step.startsWith("open=")) {
            open(step.substring(5));
        } else if (step.startsWith("view=")) {
            view(Uri.parse(step.substring(5)));
        } else if (step.equals("notification")) {
            if (lastNotification == null) {
                throw new IllegalStateException("no notification posted");
            }
            try {
                lastNotification.contentIntent.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        } else if (step.startsWith("pick=")) {
            pick(step.substring(5));
        } else if (step.startsWith("long:")) {
            tap(step.substring(5), true);
        } else if (step.startsWith("end:")) {
            toEnd(step.substring(4));
        } else if (step.contains("=")) {
            type(step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
        } else {
            tap(step, false);
        }
    }

    /** Opens a link as the phone does when it is tapped: the app's screen that takes it starts with it. */
    public Activity view(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Class<? extends Activity> c = appActivity(intent);
        if (c == null) {
            throw new IllegalArgumentException("no screen of the app opens " + uri);
        }
        return start(c, intent);
    }

    /** Starts the app's screen named (by its class's simple or full name) with the extras given. */
    public Activity open(String spec) {
        String[] parts = spec.split("\\?", 2);
        String name = null;
        try {
            for (ActivityInfo ai : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                if (ai.name.equals(parts[0]) || ai.name.endsWith("." + parts[0])) {
                    if (name != null) {
                        throw new IllegalArgumentException(parts[0] + " names " + name + " and " + ai.name);
                    }
                    name = ai.name;
                }
            }
            if (name == null) {
                throw new IllegalArgumentException("no screen " + parts[0]);
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
            for (String kv : parts.length > 1 ? parts[1].split("&") : new String[0]) {
                String key = kv.substring(0, kv.indexOf('='));
                String value = kv.substring(kv.indexOf('=') + 1);
                if (key.endsWith(":int")) {
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
            return start(c, intent);
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Does the steps in order (an argument may hold several, parted by spaces), letting each settle. */
    public Activity steps(String... steps) throws IOException {
        for (String group : steps) {
            for (String s : group.trim().split("\\s+")) {
                step(s);
                settle();
            }
        }
        return current;
    }

    /** The text of the view with that id name. */
    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** The root views of the windows shown: the screen's, then the dialogs and popups over it. */
    public List<View> windows() {
        List<View> list = new ArrayList<>();
        if (current == null) {
            return list;
        }
        View decor = current.getWindow().getDecorView();
        list.add(decor);
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            @SuppressWarnings("unchecked")
            List<View> views = new ArrayList<>((List<View>) field(g, global, "mViews"));
            int at = views.indexOf(decor);
            for (int i = 0; i < views.size(); i++) {
                // a window shown after the screen's, or the screen's own dialog shown as it started
                View v = views.get(i);
                if (v != decor && v.isShown() && (i > at && at >= 0 || activity(v.getContext()) == current)) {
                    list.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static Activity activity(Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The window shown last. */
    private View window() {
        List<View> w = windows();
        return w.get(w.size() - 1);
    }

    /**
     * The view with that id name, in the window shown last first: the app's id, else the system's
     * (the support library's dialogs use the app's ids, the system's dialogs the system's).
     */
    public View view(String idName) {
        List<View> w = windows();
        for (String pkg : new String[]{current.getPackageName(), "android"}) {
            int id = current.getResources().getIdentifier(idName, "id", pkg);
            for (int i = w.size() - 1; i >= 0 && id != 0; i--) {
                View v = w.get(i).findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    public void tap(String idName) {
        tap(idName, false);
    }

    /** Taps or long-presses a view, or a row ("id#n") or a view in a row ("id#n/child"). */
    private void tap(String target, boolean longPress) {
        int hash = target.indexOf('#');
        if (hash < 0) {
            View v = view(target);
            if (longPress) {
                v.performLongClick();
            } else {
                v.performClick();
            }
            return;
        }
        String[] rest = target.substring(hash + 1).split("/", 2);
        View list = view(target.substring(0, hash));
        int n = Integer.parseInt(rest[0]);
        View row;
        int pos = n;
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(n);
            layout(rv);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            if (h == null) {
                throw new IllegalArgumentException("no row " + n + " in " + target);
            }
            row = h.itemView;
        } else if (!(list instanceof AdapterView)) {
            row = ((ViewGroup) list).getChildAt(n);
        } else {
            AdapterView<?> av = (AdapterView<?>) list;
            if (av instanceof ListView) {
                pos += ((ListView) av).getHeaderViewsCount();
            }
            if (pos >= av.getCount()) {
                throw new IllegalArgumentException("no row " + n + " in " + target + " (" + av.getCount() + ")");
            }
            av.setSelection(pos);
            layout(av);
            row = av.getChildAt(pos - av.getFirstVisiblePosition());
            if (row == null) {
                row = av.getAdapter().getView(pos, null, (ViewGroup) av);
            }
        }
        if (rest.length > 1) {
            View child = row.findViewById(current.getResources().getIdentifier(rest[1], "id", current.getPackageName()));
            if (child == null) {
                throw new IllegalArgumentException("no view " + rest[1] + " in row " + n + " of " + target);
            }
            if (longPress) {
                child.performLongClick();
            } else {
                child.performClick();
            }
        } else if (longPress) {
            if (row.hasOnLongClickListeners() || !(list instanceof AdapterView)) {
                row.performLongClick();
            } else {
                AdapterView<?> av = (AdapterView<?>) list;
                if (av.getOnItemLongClickListener() != null) {
                    av.getOnItemLongClickListener().onItemLongClick(av, row, pos, av.getItemIdAtPosition(pos));
                }
            }
        } else if (list instanceof RecyclerView && !row.hasOnClickListeners()) {
            // a finger's tap, for a list that listens to its rows' touches
            long t = SystemClock.uptimeMillis();
            float x = row.getLeft() + row.getWidth() / 2f;
            float y = row.getTop() + row.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else if (row.hasOnClickListeners() || !(list instanceof AdapterView)) {
            row.performClick();
        } else {
            AdapterView<?> av = (AdapterView<?>) list;
            av.performItemClick(row, pos, av.getItemIdAtPosition(pos));
        }
    }

    /** Lets a list lay out its rows (its window's traversal runs on the main thread). */
    private static void layout(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        if (v.isLayoutRequested() || v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(Math.max(v.getWidth(), 320), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(v.getHeight(), 480), View.MeasureSpec.EXACTLY));
            v.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getMeasuredWidth(), v.getTop() + v.getMeasuredHeight());
        }
    }

    /** Scrolls a list to its last row and lets it come to rest, as a fling would: a paging list loads more. */
    private void toEnd(String idName) {
        View v = view(idName);
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return;
        }
        AbsListView lv = (AbsListView) v;
        lv.setSelection(lv.getCount() - 1);
        layout(lv);
        try {
            AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) field(AbsListView.class, lv, "mOnScrollListener");
            if (l != null) {
                l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                l.onScroll(lv, lv.getFirstVisiblePosition(), lv.getChildCount(), lv.getCount());
                l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Answers the last request made to the phone's other apps: a picture (album, camera or crop)
     * with the given file, a contact with the one of that name or number.
     */
    public void pick(String what) throws IOException {
        if (asked.isEmpty()) {
            throw new IllegalStateException("nothing asked for a picture or a contact");
        }
        Object[] q = asked.remove(asked.size() - 1);
        Activity by = (Activity) q[0];
        Intent req = (Intent) q[1];
        Intent answer = new Intent();
        if (req.getData() != null && req.getData().toString().startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
            for (String[] c : CONTACTS) {
                if (c[1].equals(what) || c[2].equals(what)) {
                    answer.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, c[0]));
                }
            }
            if (answer.getData() == null) {
                throw new IllegalArgumentException("no contact " + what);
            }
        } else {
            File file = new File(what).getAbsoluteFile();
            Uri out = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out != null) {
                File to = new File(out.getPath());
                to.getParentFile().mkdirs();
                Files.copy(file.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            answer.setData(out != null ? out : Uri.fromFile(file));
        }
        shadowOf(by).receiveResult(req, Activity.RESULT_OK, answer);
    }

    /** Delivers a push message to PushReceiver as the push service's broadcast does. */
    public void push(String json) {
        Intent i = new Intent("com.igexin.sdk.action.qcxg");
        i.putExtra("action", 10001);
        i.putExtra("payload", json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), i);
    }

    /** The texts shown, one a line, in view order: the screen's, then each dialog's or popup's. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        List<View> w = windows();
        for (int i = 0; i < w.size(); i++) {
            if (i > 0) {
                sb.append("-- over it:\n");
            }
            texts(w.get(i), sb, false);
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb, boolean hidden) {
        if (!hidden && !v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb, hidden);
            }
        }
    }

    /** Draws the screen, and the dialogs and popups over it where they stand, into a PNG. */
    public void screenshot(File png) throws IOException {
        List<View> w = windows();
        View root = w.get(0);
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        root.draw(canvas);
        for (View v : w.subList(1, w.size())) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
            if (v.getWidth() == 0) {
                v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            int g = lp.gravity == 0 ? Gravity.CENTER : lp.gravity;
            int x = place(g & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT, width, v.getWidth(), lp.x);
            int y = place(g & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM, height, v.getHeight(), lp.y);
            canvas.save();
            canvas.translate(x, y);
            v.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int place(int g, int start, int end, int room, int size, int offset) {
        if (g == start || g == Gravity.START) {
            return offset;
        }
        if (g == end || g == Gravity.END) {
            return room - size - offset;
        }
        return (room - size) / 2 + offset;
    }

    /** The phone's contacts app: the contacts and their numbers, from CONTACTS. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            MatrixCursor c = new MatrixCursor(phones
                    ? new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER}
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            for (String[] row : CONTACTS) {
                if (phones && (selection == null || selection.replace(" ", "").endsWith("=" + row[0]))) {
                    c.addRow(new Object[]{row[0], row[2]});
                } else if (!phones && uri.getLastPathSegment().equals(row[0])) {
                    c.addRow(new Object[]{row[0], row[1], "1"});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's text messages: each one sent is kept for events(). */
    @Implements(android.telephony.SmsManager.class)
    public static class Sms extends ShadowSmsManager {
        static final List<String> sent = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void sendTextMessage(String to, String from, String text, android.app.PendingIntent sentIntent,
                                       android.app.PendingIntent delivered) {
            super.sendTextMessage(to, from, text, sentIntent, delivered);
            sent.add(to + ": " + text);
        }

        /** The phone's SMS service splits a text into the parts it sends; a short text is one. */
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            return new ArrayList<>(Collections.singletonList(text));
        }
    }
}
