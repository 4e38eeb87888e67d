/*
 * Stand-in for the dealer's CRM server, which can't be had here. Written from the app's callers
 * alone: it serves the old API (index.php?mod=X&code=Y) and the new one (v2/path/name) on
 * 127.0.0.1, reads the form fields the app posts and answers {"ret":100,"data":...,"msg":""}
 * computed from its tables; any other ret is a refusal with its msg, 401 ends the session.
 * Tables come from a JSON data file given at start and are changed in memory by writes.
 *
 *     java -cp <gson> server.CrmServer <port> <data.json>
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class CrmServer {

    /** One call of the API: the posted fields and the signed-in user. */
    public interface Api {
        Object call(Req r);
    }

    /** A refusal: ret other than 100, with the message the app shows. */
    public static class Fail extends RuntimeException {
        final int ret;

        public Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }

        public Fail(String msg) {
            this(200, msg);
        }
    }

    /** Calls that need no session. */
    static final Set<String> OPEN = Set.of("account/login", "account/forget-password");

    final JsonObject db;
    final Map<String, Api> routes = new HashMap<>();
    public final Map<String, JsonObject> sessions = new HashMap<>();
    private final HttpServer http;
    private boolean held;

    public CrmServer(int port, String json) throws IOException {
        db = JsonParser.parseString(json).getAsJsonObject();
        Account.register(this);
        Home.register(this);
        Customers.register(this);
        FollowUps.register(this);
        Manager.register(this);
        Messages.register(this);
        Stock.register(this);
        Settings.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static void main(String[] args) throws IOException {
        CrmServer s = new CrmServer(Integer.parseInt(args[0]), Files.readString(Path.of(args[1])));
        s.start();
        System.out.println("CRM stand-in on http://127.0.0.1:" + s.port() + "/");
    }

    public void start() {
        http.start();
    }

    /** While held, calls wait for their answers (the host holds them while a screen starts). */
    public synchronized void hold(boolean h) {
        held = h;
        notifyAll();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    void on(String name, Api api) {
        routes.put(name, api);
    }

    // ---- tables ----

    /** The rows of a table; a table the data file lacks starts empty. */
    public List<JsonObject> rows(String table) {
        if (!db.has(table)) {
            db.add(table, new JsonArray());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    public List<JsonObject> rows(String table, Predicate<JsonObject> where) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows(table)) {
            if (where.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    public JsonObject find(String table, String key, String value) {
        for (JsonObject o : rows(table)) {
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The row of a table with that id, or the refusal msg. */
    public JsonObject row(String table, String id, String msg) {
        JsonObject o = find(table, "id", id);
        if (o == null) {
            throw new Fail(msg);
        }
        return o;
    }

    /** Adds a row with the next free id and returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        int id = 0;
        for (JsonObject o : rows(table)) {
            id = Math.max(id, o.get("id").getAsInt());
        }
        row.addProperty("id", String.valueOf(id + 1));
        db.getAsJsonArray(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, JsonObject row) {
        return db.getAsJsonArray(table).remove(row);
    }

    /** One page (numbered from 1) of count rows. */
    public static JsonArray page(List<JsonObject> list, int page, int count) {
        JsonArray a = new JsonArray();
        int from = Math.max(0, (page - 1) * count);
        for (int i = from; i < list.size() && i < from + count; i++) {
            a.add(list.get(i));
        }
        return a;
    }

    // ---- http ----

    /** The address the app reaches this server at; stored files are under files/. */
    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Keeps an uploaded file in the table files (id, type, data in base64); returns its path. */
    public String save(byte[] data, String type) {
        JsonObject f = new JsonObject();
        f.addProperty("type", type);
        f.addProperty("data", Base64.getEncoder().encodeToString(data));
        return "files/" + insert("files", f).get("id").getAsString();
    }

    private void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/files/")) {
            JsonObject f = find("files", "id", ex.getRequestURI().getPath().substring(7));
            byte[] body = f == null ? new byte[0] : Base64.getDecoder().decode(f.get("data").getAsString());
            ex.getResponseHeaders().set("Content-Type", f == null ? "text/plain" : f.get("type").getAsString());
            ex.sendResponseHeaders(f == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
            return;
        }
        JsonObject out = new JsonObject();
        try {
            synchronized (this) {
                while (held) {
                    wait();
                }
            }
            String name = route(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
            Req r = new Req(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            if (!OPEN.contains(name)) {
                r.user = sessions.get(r.s("session"));
                if (r.user == null) {
                    throw new Fail(401, "登录已失效,请重新登录");
                }
            }
            Api api = routes.get(name);
            if (api == null) {
                throw new Fail(404, "没有这个接口: " + name);
            }
            Object data;
            synchronized (this) {
                data = api.call(r);
            }
            out.addProperty("ret", 100);
            out.add("data", new Gson().toJsonTree(data == null ? new JsonArray() : data));
            out.addProperty("msg", "");
        } catch (Fail f) {
            out.addProperty("ret", f.ret);
            out.add("data", new JsonArray());
            out.addProperty("msg", f.getMessage());
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            out.addProperty("ret", 500);
            out.add("data", new JsonArray());
            out.addProperty("msg", "服务器错误: " + e);
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** "/index.php" with mod=X&code=Y gives "X/Y"; "/v2/a/b" gives "a/b". */
    static String route(String path, String query) {
        if (path.startsWith("/v2/")) {
            return path.substring(4);
        }
        Map<String, String> q = Req.form(query == null ? "" : query);
        return q.get("mod") + "/" + q.get("code");
    }

    /** The posted form: url-encoded or multipart. */
    public static class Req {
        public final Map<String, String> f;
        public final Map<String, byte[]> files = new HashMap<>();
        /** Every file part in order, also those sent under one name more than once (item[]). */
        public final List<byte[]> uploads = new ArrayList<>();
        public JsonObject user;

        Req(String type, byte[] body) {
            if (type != null && type.startsWith("multipart/form-data")) {
                f = new HashMap<>();
                multipart(type.substring(type.indexOf("boundary=") + 9), body);
            } else {
                f = form(new String(body, StandardCharsets.UTF_8));
            }
        }

        static Map<String, String> form(String s) {
            Map<String, String> m = new HashMap<>();
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
            return m;
        }

        private void multipart(String boundary, byte[] body) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                    uploads.add(files.get(name));
                } else {
                    f.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        /** A field, "" when absent. */
        public String s(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A field the call cannot do without. */
        public String need(String key, String msg) {
            if (s(key).trim().isEmpty()) {
                throw new Fail(msg);
            }
            return s(key);
        }

        /** The signed-in user's id. */
        public String uid() {
            return user.get("id").getAsString();
        }
    }

}
