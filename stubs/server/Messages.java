/*
 * Part of the stand-in CRM server (see CrmServer): rankings and points, bulletins, notices and
 * messages, WeChat chat, SMS contacts. Dates are "yyyy-MM-dd HH:mm:ss"; "now" is the server's.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.Home.str;

class Messages {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Chat card types and the wx_items kind each is picked from (jike: the jikes table). */
    static final Map<String, String> KINDS = Map.of("coupon", "yhj", "imgtext", "tw", "redpacket", "hb", "goods", "sp", "jike", "jkbm");

    static void register(CrmServer s) {
        // ---- rankings, points and prizes ----
        // aid, uid, pid, type (1 week, 2 month, 3 quarter): the group's advisors by cars invoiced
        s.on("sell/advgolds", r -> {
            int type = r.i("type", 1);
            LocalDate from = start(type, LocalDate.now());
            LocalDate last = start(type, from.minusDays(1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : s.rows("users", u -> advisor(u) && str(u, "pid").equals(r.s("pid")))) {
                List<JsonObject> mine = s.rows("customers", c -> str(c, "advisor_id").equals(str(u, "id")));
                JsonObject o = Home.user(s, u);
                o.addProperty("mkaipiao", String.valueOf(Home.count(mine, c -> invoiced(c, from, LocalDate.now().plusDays(1)))));
                o.addProperty("lkaipiao", String.valueOf(Home.count(mine, c -> invoiced(c, last, from))));
                list.add(o);
            }
            list.sort(Comparator.comparing((JsonObject o) -> Integer.parseInt(str(o, "mkaipiao"))).reversed());
            return list;
        });
        // areaid, auid: the totals and this month's points of each rule
        s.on("jifen/query", r -> {
            List<JsonObject> mine = s.rows("points", p -> str(p, "uid").equals(r.s("auid")));
            String month = LocalDate.now().toString().substring(0, 7);
            String yesterday = LocalDate.now().minusDays(1).toString();
            JsonArray acts = new JsonArray();
            int limit = 0;
            int got = 0;
            for (JsonObject rule : s.rows("point_rules")) {
                JsonObject a = rule.deepCopy();
                int n = sum(mine, p -> str(p, "act").equals(str(rule, "code")) && str(p, "time").startsWith(month));
                a.addProperty("acquired_credits", n);
                acts.add(a);
                limit += rule.get("monthly_limit").getAsInt();
                got += n;
            }
            JsonObject u = s.find("users", "id", r.s("auid"));
            JsonObject o = new JsonObject();
            o.addProperty("total", sum(mine, p -> num(p) > 0));
            o.addProperty("cost_credits", -sum(mine, p -> num(p) < 0));
            o.addProperty("available_credits", sum(mine, p -> true));
            o.addProperty("yesterday", sum(mine, p -> num(p) > 0 && str(p, "time").startsWith(yesterday)));
            o.addProperty("monthly_limit", limit);
            o.addProperty("this_month_credits", got);
            o.addProperty("roleid", u == null ? 0 : u.get("role_id").getAsInt());
            o.add("act_list", acts);
            return o;
        });
        // aid, advid: each rule the user earned by, how often and how much
        s.on("jifen/detail", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rule : s.rows("point_rules")) {
                List<JsonObject> got = s.rows("points", p -> str(p, "uid").equals(r.s("advid")) && str(p, "act").equals(str(rule, "code")));
                if (!got.isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("acname", str(rule, "name"));
                    o.addProperty("credits", str(rule, "credits"));
                    o.addProperty("cishu", String.valueOf(got.size()));
                    o.addProperty("zongfen", String.valueOf(sum(got, p -> true)));
                    o.addProperty("isdel", "0");
                    list.add(o);
                }
            }
            return list;
        });
        // auid, date: the points of one day by rule
        s.on("jifen/query_by_day", r -> {
            List<JsonObject> mine = s.rows("points", p -> str(p, "uid").equals(r.s("auid")));
            List<JsonObject> day = s.rows("points", p -> str(p, "uid").equals(r.s("auid")) && num(p) > 0
                    && str(p, "time").startsWith(r.need("date", "请选择日期")));
            JsonArray list = new JsonArray();
            for (JsonObject rule : s.rows("point_rules")) {
                int n = sum(day, p -> str(p, "act").equals(str(rule, "code")));
                if (n > 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ac", str(rule, "code"));
                    o.addProperty("acname", str(rule, "name"));
                    o.addProperty("credits", String.valueOf(n));
                    list.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("credits_total", String.valueOf(sum(day, p -> true)));
            o.addProperty("available_credits", String.valueOf(sum(mine, p -> true)));
            o.add("list", list);
            return o;
        });
        // aid, advid, page, count: the advisor's customers with prizes, latest first
        s.on("sell/lotlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.rows("customers", c -> str(c, "advisor_id").equals(r.s("advid")))) {
                List<JsonObject> won = s.rows("prizes", p -> str(p, "cid").equals(str(c, "id")));
                if (won.isEmpty()) {
                    continue;
                }
                won.sort(Comparator.comparing((JsonObject p) -> str(p, "lot_time")).reversed());
                JsonArray clist = new JsonArray();
                for (JsonObject p : won) {
                    JsonObject o = p.deepCopy();
                    o.addProperty("state_name", str(p, "using_state").equals("1") ? "未兑换" : "已兑换");
                    clist.add(o);
                }
                JsonObject m = s.find("models", "id", str(c, "model_id"));
                JsonObject o = new JsonObject();
                o.addProperty("uid", c.get("id").getAsInt());
                o.addProperty("name", str(c, "name"));
                o.addProperty("wface", str(c, "wface"));
                o.addProperty("model", m == null ? "" : str(m, "name"));
                o.addProperty("last", str(won.get(0), "lot_time"));
                o.add("clist", clist);
                list.add(o);
            }
            JsonObject o = newestFirst(list, "last", r);
            o.addProperty("total", list.size());
            return o;
        });

        // ---- bulletins ----
        // au_id (the publisher; none: all of the area), count, page; is_read is the caller's
        s.on("bulletin/index", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : s.rows("bulletins", b -> str(b, "areaid").equals(r.s("aid"))
                    && (r.s("au_id").isEmpty() || str(b, "au_id").equals(r.s("au_id"))))) {
                List<JsonObject> readers = readers(s, b);
                JsonArray images = new JsonArray();
                for (JsonElement e : b.getAsJsonArray("images")) {
                    JsonObject i = new JsonObject();
                    i.addProperty("base_url", s.base());
                    i.addProperty("path", e.getAsString());
                    images.add(i);
                }
                JsonObject o = new JsonObject();
                o.addProperty("bulletin_id", b.get("id").getAsInt());
                o.addProperty("title", str(b, "title"));
                o.addProperty("content", str(b, "content"));
                o.addProperty("created_at", str(b, "created"));
                o.addProperty("is_read", read(s, b, r.uid()) ? 1 : 0);
                o.addProperty("read", "已读" + Home.count(readers, u -> read(s, b, str(u, "id"))) + "/" + readers.size());
                o.add("images", images);
                list.add(o);
            }
            return newestFirst(list, "created_at", r);
        });
        // au_id, bulletin_id
        s.on("bulletin/mark", r -> {
            JsonObject b = s.row("bulletins", r.s("bulletin_id"), "公告不存在");
            if (!read(s, b, r.s("au_id"))) {
                JsonObject o = new JsonObject();
                o.addProperty("bulletin_id", str(b, "id"));
                o.addProperty("uid", r.s("au_id"));
                o.addProperty("time", now());
                s.insert("bulletin_reads", o);
            }
            return null;
        });
        // au_id, title, content, item[] (photos)
        s.on("bulletin/publish", r -> {
            JsonObject b = new JsonObject();
            b.addProperty("areaid", r.s("aid"));
            b.addProperty("au_id", r.s("au_id"));
            b.addProperty("title", r.need("title", "请输入公告标题"));
            b.addProperty("content", r.need("content", "请输入公告内容"));
            JsonArray images = new JsonArray();
            for (byte[] f : r.uploads) {
                images.add(s.save(f, "image/jpeg"));
            }
            b.add("images", images);
            b.addProperty("created", now());
            return s.insert("bulletins", b);
        });
        // bulletin_id, count, page: who has read it
        s.on("bulletin/read", r -> {
            JsonObject b = s.row("bulletins", r.s("bulletin_id"), "公告不存在");
            return readList(readers(s, b), u -> read(s, b, str(u, "id")), r);
        });

        // ---- the manager's notices and messages ----
        // au_id, content: a notice to the area's advisors
        s.on("notice/publish", r -> {
            JsonObject n = new JsonObject();
            n.addProperty("au_id", r.s("au_id"));
            n.addProperty("areaid", r.s("aid"));
            n.addProperty("content", r.need("content", "通知内容不能为空!"));
            n.addProperty("time", now());
            return s.insert("notices", n);
        });
        // nid, count, page: which advisors have opened it
        s.on("notice/read", r -> {
            JsonObject n = s.row("notices", r.s("nid"), "通知不存在");
            List<JsonObject> to = s.rows("users", u -> advisor(u) && str(u, "areaid").equals(str(n, "areaid"))
                    && !str(u, "id").equals(str(n, "au_id")));
            return readList(to, u -> !s.rows("notice_reads", x -> str(x, "nid").equals(str(n, "id"))
                    && str(x, "uid").equals(str(u, "id"))).isEmpty(), r);
        });
        // aid, advid: how many of the area's advisors have sent today's daily report
        s.on("msell/tasks", r -> {
            List<JsonObject> team = s.rows("users", u -> advisor(u) && str(u, "areaid").equals(r.s("aid")));
            JsonObject t = new JsonObject();
            t.addProperty("drtotalnum", team.size());
            t.addProperty("drnum", Home.count(team, u -> !s.rows("reports", x -> str(x, "advisor_id").equals(str(u, "id"))
                    && Home.today(str(x, "day"))).isEmpty()));
            JsonObject o = new JsonObject();
            o.add("tasks", t);
            return o;
        });

        // ---- WeChat chat ----
        // aid, advisor_id, is_dialog (1 customers with a dialog, 0 all who follow), count, page
        s.on("message/index", r -> {
            boolean dialog = r.i("is_dialog", 1) == 1;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.rows("customers", c -> str(c, "advisor_id").equals(r.s("advisor_id")))) {
                List<JsonObject> talk = talk(s, str(c, "id"));
                if (dialog ? talk.isEmpty() : !str(c, "wechat").equals("1")) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("uid", c.get("id").getAsInt());
                o.addProperty("name", str(c, "name"));
                o.addProperty("wface", str(c, "wface"));
                o.addProperty("level", str(c, "level"));
                o.addProperty("is_read", Home.count(talk, m -> str(m, "read").equals("0")) > 0 ? 0 : 1);
                if (!talk.isEmpty()) {
                    JsonObject m = talk.get(talk.size() - 1);
                    JsonObject last = new JsonObject();
                    last.addProperty("summarize", summary(s, m));
                    last.addProperty("dateline", short_(str(m, "time")));
                    last.addProperty("send_type", m.get("send_type").getAsInt());
                    o.add("last_message", last);
                    o.addProperty("time", str(m, "time"));
                }
                String heard = lastHeard(talk);
                JsonObject w = new JsonObject();
                w.addProperty("can_talk", canTalk(heard) ? 1 : 0);
                w.addProperty("tips", canTalk(heard) ? "" : "客户48小时内未与您互动,暂时无法发送微信消息");
                w.addProperty("dateline", heard.isEmpty() ? 0 : unix(heard));
                o.add("weixin_interflow", w);
                list.add(o);
            }
            return newestFirst(list, "time", r);
        });
        // aid, advid, uid (the customer), page, count: page 1 holds the latest, oldest first
        s.on("message/wxinfo", r -> {
            JsonObject c = s.row("customers", r.s("uid"), "客户不存在");
            List<JsonObject> talk = talk(s, str(c, "id"));
            int count = r.i("count", 5);
            int to = talk.size() - (r.i("page", 1) - 1) * count;
            JsonObject me = s.find("users", "id", r.uid());
            String heard = lastHeard(talk);
            JsonArray list = new JsonArray();
            for (int i = Math.max(0, to - count); i < to; i++) {
                JsonObject m = talk.get(i);
                m.addProperty("read", "1");
                JsonObject o = card(s, m);
                o.addProperty("fromid", str(m, "send_type").equals("2") ? 0 : c.get("id").getAsInt());
                o.addProperty("atype", str(m, "atype"));
                o.addProperty("dateline", short_(str(m, "time")));
                o.addProperty("talktime", unix(str(m, "time")));
                o.addProperty("lasttalktime", heard.isEmpty() ? 0 : unix(heard));
                o.addProperty("wface", str(c, "wface"));
                o.addProperty("send_wface", str(me, "hpic"));
                if (str(m, "atype").equals("text")) {
                    o.addProperty("content", str(m, "content"));
                } else if (str(m, "atype").equals("image")) {
                    JsonObject url = new JsonObject();
                    url.addProperty("curl", s.base() + str(m, "content"));
                    o.add("imageraw", url);
                    o.add("imagethumb", url);
                } else if (str(m, "atype").equals("voice")) {
                    JsonObject voice = new JsonObject();
                    voice.addProperty("curl", s.base() + str(m, "content"));
                    voice.addProperty("dur", str(m, "dur"));
                    o.add("voice", voice);
                }
                list.add(o);
            }
            return list;
        });
        // aid, users (the customer), type, item (text, a card's id or an image file)
        s.on("message/dialog", r -> {
            JsonObject c = s.row("customers", r.s("users"), "客户不存在");
            if (!canTalk(lastHeard(talk(s, str(c, "id"))))) {
                throw new CrmServer.Fail("客户48小时内未与您互动,暂时无法发送微信消息");
            }
            return say(s, r, c);
        });
        // aid, users (-1: all the caller's customers who can talk), type, item
        s.on("message/send", r -> {
            int n = 0;
            for (JsonObject c : s.rows("customers", c -> str(c, "advisor_id").equals(r.uid()))) {
                if ((r.s("users").equals("-1") || List.of(r.s("users").split(",")).contains(str(c, "id")))
                        && canTalk(lastHeard(talk(s, str(c, "id"))))) {
                    say(s, r, c);
                    n++;
                }
            }
            if (n == 0) {
                throw new CrmServer.Fail("没有48小时内与您互动过的客户,暂时无法群发");
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", n);
            return o;
        });
        // aid, page, count, keyword: the cards of each kind to send in a chat
        for (String kind : List.of("youhui:yhj", "hongbao:hb", "infomsg:tw", "shop:sp", "jike:jkbm")) {
            s.on("message/" + kind.split(":")[0], r -> {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject o : cards(s, kind.split(":")[1], r.s("aid"))) {
                    if (str(o, "title").contains(r.s("keyword"))) {
                        list.add(o);
                    }
                }
                return CrmServer.page(list, r.i("page", 1), r.i("count", 20));
            });
        }
        // aid, page, count: common phrases
        s.on("ask/speech", r -> {
            JsonObject o = new JsonObject();
            o.add("list", CrmServer.page(s.rows("speeches", x -> str(x, "areaid").equals(r.s("aid"))), r.i("page", 1), r.i("count", 20)));
            return o;
        });

        // ---- contacts ----
        // uid, aid, page, count: the dealer's staff but the caller
        s.on("set/books", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : s.rows("users", u -> str(u, "areaid").equals(r.s("aid")) && !str(u, "id").equals(r.s("uid")))) {
                JsonObject o = Home.user(s, u);
                o.addProperty("tel", str(u, "au_tel"));
                list.add(o);
            }
            return CrmServer.page(list, r.i("page", 1), r.i("count", 20));
        });
    }

    /** A sales advisor: role 6 or 7 (a manager who may also act as one is not counted). */
    static boolean advisor(JsonObject u) {
        return str(u, "role_id").equals("6") || str(u, "role_id").equals("7");
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static long unix(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** "MM-dd HH:mm", as the chat shows its own messages. */
    static String short_(String time) {
        return time.substring(5, 16);
    }

    /** The first day of the week (1), month (2) or quarter (3) that holds day. */
    static LocalDate start(int type, LocalDate day) {
        if (type == 1) {
            return day.with(DayOfWeek.MONDAY);
        }
        LocalDate month = day.withDayOfMonth(1);
        return type == 2 ? month : month.withMonth((day.getMonthValue() - 1) / 3 * 3 + 1);
    }

    /** The customer reached the invoiced stage on a day in [from, to). */
    static boolean invoiced(JsonObject c, LocalDate from, LocalDate to) {
        if (c.has("tags")) {
            for (JsonElement e : c.getAsJsonArray("tags")) {
                String day = str(e.getAsJsonObject(), "time").substring(0, 10);
                if (str(e.getAsJsonObject(), "tag_name").equals("开票") && day.compareTo(from.toString()) >= 0
                        && day.compareTo(to.toString()) < 0) {
                    return true;
                }
            }
        }
        return false;
    }

    static int num(JsonObject p) {
        return p.get("num").getAsInt();
    }

    static int sum(List<JsonObject> points, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : points) {
            if (p.test(o)) {
                n += num(o);
            }
        }
        return n;
    }

    /** {list: one page of the rows, newest by key first} */
    static JsonObject newestFirst(List<JsonObject> list, String key, CrmServer.Req r) {
        list.sort(Comparator.comparing((JsonObject o) -> str(o, key)).reversed());
        JsonObject o = new JsonObject();
        o.add("list", CrmServer.page(list, r.i("page", 1), r.i("count", 20)));
        return o;
    }

    /** Who a bulletin is for: the area's sales staff (managers and advisors) but its publisher. */
    static List<JsonObject> readers(CrmServer s, JsonObject b) {
        return s.rows("users", u -> (advisor(u) || Account.Roles.manager(u)) && str(u, "areaid").equals(str(b, "areaid"))
                && !str(u, "id").equals(str(b, "au_id")));
    }

    static boolean read(CrmServer s, JsonObject b, String uid) {
        return !s.rows("bulletin_reads", x -> str(x, "bulletin_id").equals(str(b, "id")) && str(x, "uid").equals(uid)).isEmpty();
    }

    /** One page of people with is_read, as BBSReadedModel reads it. */
    static JsonObject readList(List<JsonObject> users, Predicate<JsonObject> read, CrmServer.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users) {
            JsonObject admin = new JsonObject();
            admin.addProperty("hpic", str(u, "hpic"));
            admin.addProperty("nickName", str(u, "nickname"));
            JsonObject o = new JsonObject();
            o.addProperty("is_read", read.test(u) ? 1 : 0);
            o.add("admin", admin);
            list.add(o);
        }
        JsonObject page = new JsonObject();
        page.addProperty("total_count", list.size());
        JsonObject o = new JsonObject();
        o.add("list", CrmServer.page(list, r.i("page", 1), r.i("count", 20)));
        o.add("page", page);
        return o;
    }

    /** A customer's chat, oldest first. */
    static List<JsonObject> talk(CrmServer s, String cid) {
        List<JsonObject> list = s.rows("wx_messages", m -> str(m, "cid").equals(cid));
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "time")));
        return list;
    }

    /** When the customer last wrote, "" if never. */
    static String lastHeard(List<JsonObject> talk) {
        String t = "";
        for (JsonObject m : talk) {
            if (str(m, "send_type").equals("1")) {
                t = str(m, "time");
            }
        }
        return t;
    }

    /** WeChat lets a dealer write to a customer for 48 hours after the customer last wrote. */
    static boolean canTalk(String heard) {
        return !heard.isEmpty() && LocalDateTime.parse(heard, TIME).isAfter(LocalDateTime.now().minusHours(48));
    }

    /** The cards of a kind, as SelectListActivity reads them; snum counts the customers sent one. */
    static List<JsonObject> cards(CrmServer s, String kind, String aid) {
        List<JsonObject> list = new ArrayList<>();
        if (kind.equals("jkbm")) {
            for (JsonObject j : s.rows("jikes", j -> str(j, "areaid").equals(aid))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", str(j, "id"));
                o.addProperty("title", str(j, "name"));
                o.addProperty("description", str(j, "abstract"));
                o.addProperty("picurl", str(j, "cover_url"));
                o.addProperty("signend", str(j, "signend"));
                o.addProperty("total", String.valueOf(s.rows("jike_signups", x -> str(x, "jike_id").equals(str(j, "id"))).size()));
                list.add(o);
            }
            return list;
        }
        for (JsonObject w : s.rows("wx_items", w -> str(w, "areaid").equals(aid) && str(w, "kind").equals(kind))) {
            JsonObject o = w.deepCopy();
            o.addProperty("snum", String.valueOf(s.rows("wx_messages", m -> KINDS.getOrDefault(str(m, "atype"), "").equals(kind)
                    && str(m, "item").equals(str(w, "id"))).stream().map(m -> str(m, "cid")).distinct().count()));
            list.add(o);
        }
        return list;
    }

    /** A chat message's card fields (title, description, picurl, price), as the chat shows them. */
    static JsonObject card(CrmServer s, JsonObject m) {
        JsonObject o = new JsonObject();
        String kind = KINDS.get(str(m, "atype"));
        if (kind != null) {
            for (JsonObject c : cards(s, kind, str(m, "areaid"))) {
                if (str(c, "id").equals(str(m, "item"))) {
                    o.addProperty("title", str(c, "title"));
                    o.addProperty("content", str(c, "title"));
                    // a coupon's value stands in its description and its expiry in deadline
                    o.addProperty("description", kind.equals("yhj") ? str(c, "deadline") : str(c, "description"));
                    o.addProperty("price", kind.equals("yhj") ? str(c, "description") : str(c, "price"));
                    o.addProperty("picurl", str(c, "picurl"));
                }
            }
        }
        return o;
    }

    static String summary(CrmServer s, JsonObject m) {
        switch (str(m, "atype")) {
            case "text":
                return str(m, "content");
            case "image":
                return "[图片]";
            case "voice":
                return "[语音]";
            default:
                return "[" + str(card(s, m), "title") + "]";
        }
    }

    /** Stores what the caller sends a customer: text, an image or a card. */
    static JsonObject say(CrmServer s, CrmServer.Req r, JsonObject c) {
        String type = r.s("type");
        JsonObject m = new JsonObject();
        m.addProperty("cid", str(c, "id"));
        m.addProperty("advisor_id", r.uid());
        m.addProperty("areaid", str(c, "areaid"));
        m.addProperty("send_type", "2");
        if (type.equals("media_image")) {
            if (r.files.get("item") == null) {
                throw new CrmServer.Fail("请选择图片");
            }
            m.addProperty("atype", "image");
            m.addProperty("content", s.save(r.files.get("item"), "image/jpeg"));
        } else if (type.equals("text")) {
            m.addProperty("atype", "text");
            m.addProperty("content", r.need("item", "发送消息不能为空"));
        } else if (KINDS.containsKey(type)) {
            m.addProperty("atype", type);
            m.addProperty("item", r.need("item", "请选择要发送的内容"));
            if (str(card(s, m), "title").isEmpty()) {
                throw new CrmServer.Fail("所选内容不存在");
            }
        } else {
            throw new CrmServer.Fail("不支持的消息类型");
        }
        m.addProperty("time", now());
        m.addProperty("read", "1");
        return s.insert("wx_messages", m);
    }
}
