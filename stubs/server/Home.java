/*
 * Part of the stand-in CRM server (see CrmServer): the two role home screens, counted from the
 * tables. Dates are "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd"); "today" is the server's date.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Predicate;

class Home {

    static void register(CrmServer s) {
        // aid, advisor_id
        s.on("advisor/home", r -> {
            String me = r.s("advisor_id");
            String aid = r.s("aid");
            JsonObject op = new JsonObject();
            List<JsonObject> mine = s.rows("customers", c -> str(c, "advisor_id").equals(me));
            op.addProperty("today_add_customer", count(mine, c -> today(str(c, "created"))));
            op.addProperty("today_follow_up", count(mine, c -> dueToday(c)));
            op.addProperty("today_follow_done", s.rows("follows", f -> str(f, "advisor_id").equals(me) && today(str(f, "time"))).size());
            op.addProperty("drive_booking", s.rows("bookings", b -> str(b, "advisor_id").equals(me) && str(b, "state").equals("0")).size());
            op.addProperty("buy_enquiry", s.rows("enquiries", b -> str(b, "advisor_id").equals(me) && str(b, "state").equals("0")).size());
            op.addProperty("perfect_info", count(mine, Home::lacksInfo));
            op.addProperty("noadvnum", s.rows("customers", c -> str(c, "areaid").equals(aid) && str(c, "advisor_id").isEmpty()).size());
            op.addProperty("month_qianyue", String.valueOf(count(mine, c -> reached(c, "签约", 7))));
            op.addProperty("month_kaipiao", String.valueOf(count(mine, c -> reached(c, "开票", 7))));
            op.addProperty("month_jiaoche", String.valueOf(count(mine, c -> reached(c, "交车", 7))));
            JsonObject o = new JsonObject();
            o.addProperty("is_openuser", switchOf(s, aid, "xg_openuser"));
            o.add("user", user(s, s.find("users", "id", me)));
            o.add("op", op);
            return o;
        });
        // aid, au_id
        s.on("manager/home", r -> {
            String aid = r.s("aid");
            List<JsonObject> area = s.rows("customers", c -> str(c, "areaid").equals(aid));
            JsonObject op = new JsonObject();
            op.addProperty("day_qianyue", count(area, c -> reached(c, "签约", 10)));
            op.addProperty("day_kaipiao", count(area, c -> reached(c, "开票", 10)));
            op.addProperty("day_jiaoche", count(area, c -> reached(c, "交车", 10)));
            op.addProperty("month_qianyue", count(area, c -> reached(c, "签约", 7)));
            op.addProperty("month_kaipiao", count(area, c -> reached(c, "开票", 7)));
            op.addProperty("month_jiaoche", count(area, c -> reached(c, "交车", 7)));
            op.addProperty("add_customer", count(area, c -> today(str(c, "created"))));
            op.addProperty("follow_up", count(area, c -> dueToday(c)));
            op.addProperty("follow_done", s.rows("follows", f -> str(f, "areaid").equals(aid) && today(str(f, "time"))).size());
            op.addProperty("jiankong", count(area, c -> !str(c, "next_follow").isEmpty()
                    && str(c, "next_follow").compareTo(LocalDate.now().toString()) < 0));
            op.addProperty("perfect_info", count(area, Home::lacksInfo));
            op.addProperty("notice", s.rows("sysmsgs", m -> str(m, "uid").equals(r.uid()) && str(m, "read").equals("0")).size());
            JsonObject o = new JsonObject();
            o.add("user", user(s, s.find("users", "id", r.s("au_id"))));
            o.add("op", op);
            return o;
        });
    }

    /** The user as UserModel reads it. */
    static JsonObject user(CrmServer s, JsonObject u) {
        if (u == null) {
            throw new CrmServer.Fail("没有这个用户");
        }
        String id = str(u, "id");
        JsonObject o = new JsonObject();
        o.addProperty("au_id", id);
        o.addProperty("au_name", str(u, "username"));
        o.addProperty("a_areaid", str(u, "areaid"));
        o.addProperty("role_id", str(u, "role_id"));
        o.addProperty("pid", str(u, "pid"));
        o.addProperty("nickName", str(u, "nickname"));
        o.addProperty("hpic", str(u, "hpic"));
        o.addProperty("qrcode", str(u, "qrcode"));
        o.addProperty("jifen", String.valueOf(s.rows("points", p -> str(p, "uid").equals(id)).stream()
                .mapToInt(p -> p.get("num").getAsInt()).sum()));
        o.addProperty("feed", s.rows("feedbacks", f -> str(f, "uid").equals(id) && !str(f, "reply").isEmpty() && str(f, "read").equals("0")).size());
        o.addProperty("userType", u.has("userType") ? u.get("userType").getAsInt() : 0);
        return o;
    }

    /** A field as text, "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int count(List<JsonObject> list, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : list) {
            if (p.test(o)) {
                n++;
            }
        }
        return n;
    }

    static boolean today(String time) {
        return time.startsWith(LocalDate.now().toString());
    }

    /** A follow-up is due on its date and is done once a follow of that day is recorded. */
    static boolean dueToday(JsonObject c) {
        return today(str(c, "next_follow"));
    }

    static boolean lacksInfo(JsonObject c) {
        return str(c, "phone").isEmpty() || str(c, "model_id").isEmpty() || str(c, "remark").isEmpty();
    }

    /** The customer reached the stage within today's first n characters of date (7: month, 10: day). */
    static boolean reached(JsonObject c, String stage, int n) {
        if (!c.has("tags")) {
            return false;
        }
        String now = LocalDate.now().toString().substring(0, n);
        for (JsonElement e : c.getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "tag_name").equals(stage) && str(t, "time").startsWith(now)) {
                return true;
            }
        }
        return false;
    }

    static int switchOf(CrmServer s, String aid, String func) {
        for (JsonObject o : s.rows("switches", w -> str(w, "areaid").equals(aid) && str(w, "func").equals(func))) {
            return o.get("val").getAsInt();
        }
        return 0;
    }
}
