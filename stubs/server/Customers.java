/*
 * Part of the stand-in CRM server (see CrmServer): customers, their list, filters and search, the
 * record and its parts, adding one, merging two, the public pool. An advisor sees his own
 * customers, a manager those of his area that have an advisor; the pool is the area's customers
 * without one. Stages are tags rows, levels are levels names (O and F, ids 7 and 8, have no row).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static server.FollowUps.levelName;
import static server.FollowUps.nameOf;
import static server.FollowUps.nick;
import static server.FollowUps.totalled;
import static server.Home.str;

class Customers {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The fields two customers are merged by: key, label, the row fields the chosen value brings. */
    static final String[][] MERGED = {{"name", "姓名", "name"}, {"tel", "电话", "phone"}, {"source", "来源", "source"},
            {"car", "意向车型", "model_id", "trim_id"}, {"level", "等级", "level"}, {"color", "意向颜色", "color"},
            {"budget", "购车预算", "budget"}, {"compare", "对比车型", "compare"}, {"payment", "付款方式", "payment"},
            {"note", "备注", "remark"}};

    /** Tables whose rows belong to a customer through cid. */
    static final String[] OWNED = {"follows", "bookings", "enquiries", "prizes", "reviews", "photos", "wx_messages", "cars"};

    static void register(CrmServer s) {
        // keyword, advisor_id, level (a levels id), model_id, source, tag_id (the stage now), can_talk,
        // count, page, order (-addtime or -last_follow_time)
        s.on("sell-customer/index", r -> {
            List<JsonObject> all = mine(s, r);
            String level = r.f.containsKey("level") ? levelName(s, r.s("level")) : null;
            all.removeIf(c -> !found(c, r.s("keyword"))
                    || r.f.containsKey("advisor_id") && !str(c, "advisor_id").equals(r.s("advisor_id"))
                    || level != null && !str(c, "level").equals(level)
                    || r.f.containsKey("model_id") && !str(c, "model_id").equals(r.s("model_id"))
                    || r.f.containsKey("source") && !str(c, "source").equals(r.s("source"))
                    || r.f.containsKey("tag_id") && !str(stage(c), "tag_id").equals(r.s("tag_id")));
            Comparator<JsonObject> by = r.s("order").equals("-last_follow_time")
                    ? Comparator.comparing(c -> str(lastFollow(s, c), "time")) : Comparator.comparing(c -> str(c, "created"));
            all.sort(by.reversed());
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 10))) {
                list.add(row(s, e.getAsJsonObject()));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.add("page", total(all.size()));
            JsonObject expand = new JsonObject();
            expand.addProperty("intent", String.valueOf(Home.count(all, c -> s.find("levels", "name", str(c, "level")) != null)));
            o.add("expand", expand);
            return o;
        });
        // can_talk: each choice with the number of one's customers under it
        s.on("sell-customer/levels", r -> counted(mine(s, r), s.rows("levels"), "level", "name"));
        s.on("sell-customer/models", r -> counted(mine(s, r), s.rows("models"), "model_id", "id"));
        s.on("sell-customer/sources", r -> counted(mine(s, r), s.rows("sources", o -> str(o, "areaid").equals(area(r))), "source", "id"));
        s.on("sell-customer/advisor", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : counted(mine(s, r), advisors(s, area(r), "6", "7"), "advisor_id", "id")) {
                JsonObject u = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("au_id", str(u, "id"));
                o.addProperty("nickName", str(u, "nickname"));
                o.add("customer_count", u.get("customer_count"));
                list.add(o);
            }
            return list;
        });
        // name (part of a name or phone), last_tag_ids (stages now, "1,2"), page, count
        s.on("user/searchuser", r -> {
            List<String> tags = Arrays.asList(r.s("last_tag_ids").split(","));
            List<JsonObject> all = mine(s, r);
            all.removeIf(c -> !found(c, r.s("name"))
                    || r.f.containsKey("last_tag_ids") && !tags.contains(str(stage(c), "tag_id")));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = row(s, c);
                o.addProperty("area_id", str(c, "areaid"));
                o.addProperty("last_tag_id", str(stage(c), "tag_id"));
                o.addProperty("wx_id", str(c, "wx_id"));
                o.addProperty("advname", str(o, "advisor_name"));
                list.add(o);
            }
            return totalled(list, all.size());
        });
        // uid: the record, in the shape of the record screen (user, follow, history) and, flat, of the older one
        s.on("sell-customer/view", r -> {
            JsonObject c = customer(s, r, r.s("uid"));
            if (str(c, "advisor_id").equals(r.uid())) {
                c.addProperty("read", "1");
            }
            return view(s, c);
        });
        // method: the dealer's own customer fields
        s.on("sell-customer/form-fields", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : s.rows("form_fields", f -> str(f, "areaid").equals(area(r)))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", f.get("id").getAsInt());
                o.addProperty("name", str(f, "name"));
                o.addProperty("required", f.has("required") ? f.get("required").getAsInt() : 0);
                list.add(o);
            }
            return list;
        });
        // name, tel, source, model_id, car_id, type (a level id), color, budget, compare, payment, note,
        // and a value for each form field under its id
        s.on("sell-customer/create", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("name", r.need("name", "姓名不能为空").trim());
            c.addProperty("phone", r.need("tel", "电话不能为空").trim());
            c.addProperty("areaid", area(r));
            c.addProperty("advisor_id", r.uid());
            c.addProperty("level", levelName(s, r.s("type")));
            String now = LocalDateTime.now().format(TIME);
            c.addProperty("created", now);
            c.addProperty("next_follow", "");
            c.add("tags", new JsonArray());
            reach(s, c, "1", now);
            edit(s, c, r);
            return s.insert("customers", c);
        });
        // uid, and the fields of create but the level
        s.on("sell-customer/update", r -> {
            JsonObject c = customer(s, r, r.s("uid"));
            if (r.f.containsKey("name")) {
                c.addProperty("name", r.s("name").trim());
            }
            c.addProperty("phone", r.s("tel").trim());
            edit(s, c, r);
            return null;
        });
        // uid (the customer), name, tel, level: the older record's own fields
        s.on("user/supdate", r -> {
            JsonObject c = customer(s, r, r.s("uid"));
            for (String[] k : new String[][]{{"name", "name"}, {"tel", "phone"}, {"level", "level"}}) {
                if (r.f.containsKey(k[0])) {
                    c.addProperty(k[1], r.s(k[0]));
                }
            }
            return null;
        });
        // uid, color, budget, payment, compare: each one given is set
        s.on("user/eupdate", r -> {
            JsonObject c = customer(s, r, r.s("uid"));
            for (String k : new String[]{"color", "budget", "payment", "compare"}) {
                if (r.f.containsKey(k)) {
                    c.addProperty(k, r.s(k));
                }
            }
            return null;
        });
        // uid, model, carid: the car wanted
        s.on("user/carupdate", r -> {
            JsonObject c = customer(s, r, r.s("uid"));
            c.addProperty("model_id", r.s("model"));
            c.addProperty("trim_id", r.s("carid"));
            return null;
        });
        // uid, time (unix seconds): the next revisit
        s.on("user/revisit", r -> {
            customer(s, r, r.s("uid")).addProperty("next_follow", at(r.s("time")).substring(0, 10));
            return null;
        });
        // uid, content, tag (stage ids reached, "3,4,5"; "0" none), level (a level id, optional): a follow-up
        s.on("user/saddlog", r -> {
            JsonObject c = customer(s, r, r.s("uid"));
            String tag = "";
            for (String t : r.s("tag").split(",")) {
                if (s.find("tags", "id", t.trim()) != null) {
                    reach(s, c, t.trim(), FollowUps.now());
                    tag = t.trim();
                }
            }
            return FollowUps.follow(s, c, r.uid(), r.s("content"), "", tag, r.s("level"));
        });
        // uid (customers, "1,2"), type (a stage id, or 50 a follow-up), time (unix seconds): reached that day
        s.on("sell/atusers", r -> {
            for (String id : r.need("uid", "请选择客户").split(",")) {
                JsonObject c = customer(s, r, id);
                if (r.s("type").equals("50")) {
                    FollowUps.follow(s, c, r.uid(), "", "", "", "").addProperty("time", at(r.s("time")));
                } else if (s.find("tags", "id", r.s("type")) != null) {
                    reach(s, c, r.s("type"), at(r.s("time")));
                }
            }
            return null;
        });
        // users ("kept,other"): each field of the two, side by side
        s.on("sell-customer/merge-info", r -> {
            JsonObject[] two = pair(s, r);
            JsonArray list = new JsonArray();
            for (String[] k : MERGED) {
                JsonObject o = new JsonObject();
                o.addProperty("key", k[0]);
                o.addProperty("name", k[1]);
                JsonArray items = new JsonArray();
                for (JsonObject c : two) {
                    JsonObject v = new JsonObject();
                    v.addProperty("value", shown(s, c, k[0]));
                    items.add(v);
                }
                o.add("items", items);
                list.add(o);
            }
            return list;
        });
        // users ("kept,other"), data ({key: the value chosen}): the other's rows move to the kept, who
        // takes each chosen value that is the other's; the other is gone
        s.on("sell-customer/merge", r -> {
            JsonObject[] two = pair(s, r);
            JsonObject data = r.s("data").trim().isEmpty() ? new JsonObject() : JsonParser.parseString(r.s("data")).getAsJsonObject();
            for (String[] k : MERGED) {
                String v = data.has(k[0]) ? data.get(k[0]).getAsString() : null;
                if (v != null && v.equals(shown(s, two[1], k[0])) && !v.equals(shown(s, two[0], k[0]))) {
                    for (int i = 2; i < k.length; i++) {
                        two[0].addProperty(k[i], str(two[1], k[i]));
                    }
                }
            }
            for (String table : OWNED) {
                for (JsonObject o : s.rows(table, o -> str(o, "cid").equals(str(two[1], "id")))) {
                    o.addProperty("cid", str(two[0], "id"));
                }
            }
            for (JsonElement e : two[1].getAsJsonArray("tags")) {
                reach(s, two[0], str(e.getAsJsonObject(), "tag_id"), str(e.getAsJsonObject(), "time"));
            }
            s.delete("customers", two[1]);
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(two[0], "id"));
            return o;
        });
        // uid (the customer): price asks, test drives, prizes and reviews
        s.on("user/alist", r -> asks(s, r, "enquiries", "asktime", "time", "待处理", "已报价", "无效询价"));
        s.on("user/yylist", r -> asks(s, r, "bookings", "yytime", "yytime", "待处理", "无效预约", "已受理"));
        s.on("user/lotlist", r -> {
            List<JsonObject> all = owned(s, r, "prizes");
            JsonArray list = new JsonArray();
            for (JsonObject p : all) {
                JsonObject o = p.deepCopy();
                o.addProperty("id", p.get("id").getAsInt());
                o.addProperty("state_name", p.get("using_state").getAsInt() == 1 ? "未兑换" : "已兑换");
                list.add(o);
            }
            return totalled(list, all.size());
        });
        s.on("user/comlist", r -> {
            List<JsonObject> all = owned(s, r, "reviews");
            JsonObject c = customer(s, r, r.s("uid"));
            JsonArray list = new JsonArray();
            for (JsonObject v : all) {
                JsonObject o = FollowUps.withCustomer(s, v);
                o.addProperty("car_name", car(s, c));
                o.addProperty("com_time", str(v, "time"));
                o.addProperty("status_name", new String[]{"好评", "中评", "差评"}[v.get("type").getAsInt()]);
                o.addProperty("comment", str(v, "comment"));
                list.add(o);
            }
            return totalled(list, all.size());
        });
        // id (a prize): handed over
        s.on("sell/lotchange", r -> {
            JsonObject p = s.find("prizes", "id", r.s("id"));
            if (p == null || !str(p, "areaid").equals(area(r))) {
                throw new CrmServer.Fail("没有这个奖品");
            }
            if (p.get("using_state").getAsInt() != 1) {
                throw new CrmServer.Fail("该奖品已兑换");
            }
            p.addProperty("using_state", 0);
            return null;
        });
        // aid, func: a dealer switch
        s.on("manager/get-switch", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("value", Home.switchOf(s, area(r), r.s("func")));
            return o;
        });
        // the dealer's call-back service: minutes left in switch xg_callback; a call needs some
        s.on("advisor/enable-call", r -> {
            int time = Home.switchOf(s, area(r), "xg_callback");
            JsonObject o = new JsonObject();
            o.addProperty("enable", time > 0 ? 1 : 0);
            o.addProperty("time", time);
            return o;
        });
        s.on("advisor/call-back", r -> {
            customer(s, r, r.s("uid"));
            if (Home.switchOf(s, area(r), "xg_callback") <= 0) {
                throw new CrmServer.Fail("回拨服务未开通");
            }
            return null;
        });
        // uid, number, vin, owner_number, model_id, model_name, shangpai_at, insure, licensing: bought a car
        s.on("sell-customer/to-owner", r -> {
            JsonObject c = customer(s, r, r.s("uid"));
            if (str(c, "is_owner").equals("1")) {
                throw new CrmServer.Fail("该客户已是车主");
            }
            JsonObject car = new JsonObject();
            for (String k : new String[]{"number", "vin", "owner_number", "model_id", "shangpai_at", "insure", "licensing"}) {
                car.addProperty(k, r.s(k));
            }
            r.need("vin", "VIN号未填写");
            c.add("owner", car);
            c.addProperty("is_owner", "1");
            return null;
        });
        // roleid, count, page: the area's users of a role
        s.on("account/index", r -> {
            List<JsonObject> all = advisors(s, area(r), r.s("roleid"));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                JsonObject u = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("au_id", str(u, "id"));
                o.addProperty("nickName", str(u, "nickname"));
                o.addProperty("hpic", str(u, "hpic"));
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.add("page", total(all.size()));
            return o;
        });
        // uid (a customer), au_id (an after-sales advisor, role 10)
        s.on("account/allot-sa", r -> {
            JsonObject c = customer(s, r, r.s("uid"));
            JsonObject sa = s.find("users", "id", r.s("au_id"));
            if (sa == null || !advisors(s, area(r), "10").contains(sa)) {
                throw new CrmServer.Fail("请选择售后顾问");
            }
            c.addProperty("sa_id", str(sa, "id"));
            return null;
        });
        // uid (a customer): the photo library; upload (item), delete and set-avatar (photo_id)
        s.on("photo/index", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : owned(s, r, "photos")) {
                list.add(photo(p));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        s.on("photo/upload", r -> {
            JsonObject c = customer(s, r, r.s("uid"));
            byte[] img = r.files.get("item");
            if (img == null || img.length == 0) {
                throw new CrmServer.Fail("请选择图片");
            }
            JsonObject p = new JsonObject();
            p.addProperty("cid", str(c, "id"));
            p.addProperty("is_avatar", 0);
            s.insert("photos", p);
            p.addProperty("url", s.base() + s.save(img, "image/jpeg"));
            return photo(p);
        });
        s.on("photo/delete", r -> {
            JsonObject p = photoOf(s, r);
            if (p.get("is_avatar").getAsInt() == 1) {
                customer(s, r, r.s("uid")).addProperty("wface", "");
            }
            s.delete("photos", p);
            return null;
        });
        s.on("photo/set-avatar", r -> {
            JsonObject p = photoOf(s, r);
            for (JsonObject o : owned(s, r, "photos")) {
                o.addProperty("is_avatar", o == p ? 1 : 0);
            }
            customer(s, r, r.s("uid")).addProperty("wface", str(p, "url"));
            return null;
        });
        // type (1 the pool, 2 who one may take), count, page: the public pool, while switch xg_openuser is on
        s.on("sell/openusers", r -> {
            List<JsonObject> all = pool(s, r);
            List<JsonObject> free = new ArrayList<>(all);
            free.removeIf(c -> str(lastFollow(s, c), "advisor_id").equals(r.uid()));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = row(s, c);
                o.addProperty("model", car(s, c));
                o.addProperty("advname", nick(s, str(lastFollow(s, c), "advisor_id")));
                o.addProperty("can_rob", free.contains(c) ? 1 : 0);
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("link", "");
            o.addProperty("notice", "公共池共有" + all.size() + "位客户，其中" + free.size() + "位可抢");
            o.add("list", list);
            return o;
        });
        // uid (a pool customer): taken by the advisor
        s.on("sell/pousers", r -> {
            JsonObject c = s.find("customers", "id", r.s("uid"));
            if (!pool(s, r).contains(c)) {
                throw new CrmServer.Fail("该客户已被别人抢走");
            }
            if (str(lastFollow(s, c), "advisor_id").equals(r.uid())) {
                throw new CrmServer.Fail("不能抢回自己放入公共池的客户");
            }
            return take(c, r);
        });
        // the home's new-customer button: the pool's longest-waiting customer one may take
        s.on("user/qiang", r -> {
            for (JsonObject c : pool(s, r)) {
                if (!str(lastFollow(s, c), "advisor_id").equals(r.uid())) {
                    return take(c, r);
                }
            }
            throw new CrmServer.Fail("暂无新客户");
        });
    }

    static String area(CrmServer.Req r) {
        return str(r.user, "areaid");
    }

    /** The customers one sees: an advisor his own, a manager his area's that have an advisor; can_talk=1: those who may be messaged. */
    static List<JsonObject> mine(CrmServer s, CrmServer.Req r) {
        boolean manager = Account.Roles.manager(r.user);
        return s.rows("customers", c -> str(c, "areaid").equals(area(r))
                && (manager ? !str(c, "advisor_id").isEmpty() : str(c, "advisor_id").equals(r.uid()))
                && (r.i("can_talk", 0) != 1 || talks(s, c)));
    }

    /** A customer may be messaged (WeChat's rule) within 48 hours of his own last message. */
    static boolean talks(CrmServer s, JsonObject c) {
        String since = LocalDateTime.now().minusHours(48).format(TIME);
        return !s.rows("wx_messages", m -> str(m, "cid").equals(str(c, "id")) && str(m, "send_type").equals("1")
                && str(m, "time").compareTo(since) > 0).isEmpty();
    }

    /** The customer's name or phone holds the key. */
    static boolean found(JsonObject c, String key) {
        return (str(c, "name") + " " + str(c, "phone")).contains(key);
    }

    /** A customer of one's area, or a refusal. */
    static JsonObject customer(CrmServer s, CrmServer.Req r, String id) {
        JsonObject c = s.find("customers", "id", id.trim());
        if (c == null || !str(c, "areaid").equals(area(r))) {
            throw new CrmServer.Fail("没有这个客户");
        }
        return c;
    }

    static JsonObject[] pair(CrmServer s, CrmServer.Req r) {
        String[] ids = r.s("users").split(",");
        if (ids.length != 2 || ids[0].trim().equals(ids[1].trim())) {
            throw new CrmServer.Fail("请选择另一位客户");
        }
        return new JsonObject[]{customer(s, r, ids[0]), customer(s, r, ids[1])};
    }

    /** The public pool of one's area, longest waiting first; refused while the switch is off. */
    static List<JsonObject> pool(CrmServer s, CrmServer.Req r) {
        if (Home.switchOf(s, area(r), "xg_openuser") != 1) {
            throw new CrmServer.Fail("公共池未开放");
        }
        List<JsonObject> all = s.rows("customers", c -> str(c, "areaid").equals(area(r)) && str(c, "advisor_id").isEmpty());
        all.sort(Comparator.comparing(c -> str(c, "created")));
        return all;
    }

    static JsonObject take(JsonObject c, CrmServer.Req r) {
        c.addProperty("advisor_id", r.uid());
        c.addProperty("read", "0");
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(c, "id"));
        o.addProperty("name", str(c, "name"));
        return o;
    }

    /** The users of an area holding one of the roles. */
    static List<JsonObject> advisors(CrmServer s, String area, String... roles) {
        List<String> want = Arrays.asList(roles);
        return s.rows("users", u -> {
            for (JsonElement e : u.getAsJsonArray("roles")) {
                if (str(u, "areaid").equals(area) && want.contains(e.getAsString())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Each choice with customer_count, the customers whose field is the choice's key. */
    static JsonArray counted(List<JsonObject> mine, List<JsonObject> choices, String field, String key) {
        JsonArray list = new JsonArray();
        for (JsonObject ch : choices) {
            JsonObject o = ch.deepCopy();
            o.addProperty("customer_count", Home.count(mine, c -> str(c, field).equals(str(ch, key))));
            list.add(o);
        }
        return list;
    }

    /** Sets the fields that create and update share. */
    static void edit(CrmServer s, JsonObject c, CrmServer.Req r) {
        if (r.i("source", 0) > 0) {
            c.addProperty("source", r.s("source"));
        }
        if (r.i("model_id", 0) > 0) {
            c.addProperty("model_id", r.s("model_id"));
            c.addProperty("trim_id", r.i("car_id", 0) > 0 ? r.s("car_id") : "");
        }
        for (String k : new String[]{"color", "budget", "compare", "payment"}) {
            c.addProperty(k, r.s(k));
        }
        c.addProperty("remark", r.s("note"));
        JsonObject fields = c.has("fields") ? c.getAsJsonObject("fields") : new JsonObject();
        for (JsonObject f : s.rows("form_fields", f -> str(f, "areaid").equals(str(c, "areaid")))) {
            if (r.f.containsKey(str(f, "id"))) {
                fields.addProperty(str(f, "id"), r.s(str(f, "id")));
            }
        }
        c.add("fields", fields);
    }

    /** The customer reaches a stage at a time, once. */
    static void reach(CrmServer s, JsonObject c, String tagId, String time) {
        for (JsonElement e : c.getAsJsonArray("tags")) {
            if (str(e.getAsJsonObject(), "tag_id").equals(tagId)) {
                return;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("tag_id", tagId);
        t.addProperty("tag_name", str(s.find("tags", "id", tagId), "name"));
        t.addProperty("time", time);
        c.getAsJsonArray("tags").add(t);
    }

    /** The stage reached last ({} none). */
    static JsonObject stage(JsonObject c) {
        List<JsonObject> tags = FollowUps.tagsOf(c);
        return tags.isEmpty() ? new JsonObject() : tags.get(tags.size() - 1);
    }

    /** The customer's latest follow-up ({} none). */
    static JsonObject lastFollow(CrmServer s, JsonObject c) {
        List<JsonObject> logs = FollowUps.logsOf(s, c);
        return logs.isEmpty() ? new JsonObject() : logs.get(0);
    }

    static int levelId(CrmServer s, String name) {
        JsonObject l = s.find("levels", "name", name);
        return l != null ? l.get("id").getAsInt() : name.equals("O") ? 7 : name.equals("F") ? 8 : 9;
    }

    /** The car wanted: model, and trim when chosen. */
    static String car(CrmServer s, JsonObject c) {
        return (nameOf(s, "models", str(c, "model_id")) + " " + nameOf(s, "trims", str(c, "trim_id"))).trim();
    }

    /** A merged field as the merge screen shows it. */
    static String shown(CrmServer s, JsonObject c, String key) {
        switch (key) {
            case "tel": return str(c, "phone");
            case "source": return nameOf(s, "sources", str(c, "source"));
            case "car": return car(s, c);
            case "note": return str(c, "remark");
            default: return str(c, key);
        }
    }

    /** A customer in the shape the lists read. */
    static JsonObject row(CrmServer s, JsonObject c) {
        JsonObject f = lastFollow(s, c);
        JsonObject o = new JsonObject();
        o.addProperty("uid", c.get("id").getAsInt());
        o.addProperty("name", str(c, "name"));
        o.addProperty("tel", str(c, "phone"));
        o.addProperty("wface", str(c, "wface"));
        o.addProperty("level", str(c, "level"));
        o.addProperty("tag", str(stage(c), "tag_name"));
        o.addProperty("source", nameOf(s, "sources", str(c, "source")));
        o.addProperty("model", nameOf(s, "models", str(c, "model_id")));
        o.addProperty("car", car(s, c));
        o.addProperty("regdate", str(c, "created").substring(0, 10));
        o.addProperty("last_follow", str(f, "time"));
        o.addProperty("last_follow_content", str(f, "content"));
        o.addProperty("advisor_name", nick(s, str(c, "advisor_id")));
        o.addProperty("is_read", str(c, "read").equals("0") ? 0 : 1);
        return o;
    }

    /** The record: user, follow and history for KHZL_NEW1, and the same flat for KHZL_1. */
    static JsonObject view(CrmServer s, JsonObject c) {
        String id = str(c, "id");
        JsonObject model = s.find("models", "id", str(c, "model_id"));
        JsonObject f = lastFollow(s, c);
        String fadv = str(f, "advisor_id");
        JsonObject u = row(s, c);
        u.addProperty("identity", str(c, "is_owner").equals("1") ? "车主" : "潜客");
        u.addProperty("source_id", str(c, "source").isEmpty() ? 0 : c.get("source").getAsInt());
        u.addProperty("brand", model == null ? "" : nameOf(s, "brands", str(model, "brand_id")));
        u.addProperty("brandid", model == null ? 0 : model.get("brand_id").getAsInt());
        u.addProperty("modelid", model == null ? 0 : model.get("id").getAsInt());
        u.addProperty("carid", str(c, "trim_id").isEmpty() ? 0 : c.get("trim_id").getAsInt());
        for (String k : new String[]{"color", "compare", "budget", "payment", "remark", "wx_id"}) {
            u.addProperty(k, str(c, k));
        }
        u.addProperty("customerType", levelId(s, str(c, "level")));
        u.addProperty("tag_id", str(stage(c), "tag_id").isEmpty() ? 0 : stage(c).get("tag_id").getAsInt());
        u.addProperty("behavior_id", str(f, "behavior_id").isEmpty() ? 0 : f.get("behavior_id").getAsInt());
        u.addProperty("behavior", nameOf(s, "behaviors", str(f, "behavior_id")));
        u.addProperty("is_owner", str(c, "is_owner").equals("1") ? 1 : 0);
        u.addProperty("can_talk", talks(s, c) ? 1 : 0);
        u.addProperty("tips", talks(s, c) ? "" : "客户48小时内未发消息，暂不能发送");
        u.addProperty("revisit_time", str(c, "next_follow"));
        u.addProperty("fadvid", fadv.isEmpty() ? 0 : Integer.parseInt(fadv));
        u.addProperty("fadvname", nick(s, fadv));
        JsonArray fields = new JsonArray();
        for (JsonObject ff : s.rows("form_fields", ff -> str(ff, "areaid").equals(str(c, "areaid")))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", ff.get("id").getAsInt());
            o.addProperty("name", str(ff, "name"));
            o.addProperty("value", c.has("fields") ? str(c.getAsJsonObject("fields"), str(ff, "id")) : "");
            fields.add(o);
        }
        u.add("fields", fields);
        JsonObject follow = new JsonObject();
        follow.addProperty("au_name", nick(s, fadv));
        follow.addProperty("addtime", str(f, "time"));
        follow.addProperty("content", str(f, "content"));
        follow.addProperty("behavior_name", str(u, "behavior"));
        follow.addProperty("tag_name", nameOf(s, "tags", str(f, "tag_id")));
        follow.addProperty("level_name", str(f, "level_id").isEmpty() ? "" : levelName(s, str(f, "level_id")));
        JsonObject history = new JsonObject();
        history.addProperty("buy_enquiry", s.rows("enquiries", o -> str(o, "cid").equals(id)).size());
        history.addProperty("drive_booking", s.rows("bookings", o -> str(o, "cid").equals(id)).size());
        history.addProperty("award_log", s.rows("prizes", o -> str(o, "cid").equals(id)).size());
        history.addProperty("comment", s.rows("reviews", o -> str(o, "cid").equals(id)).size());
        JsonObject o = u.deepCopy();
        o.add("user", u);
        o.add("follow", follow);
        o.add("history", history);
        o.addProperty("asknum", history.get("buy_enquiry").getAsInt());
        o.addProperty("dynum", history.get("drive_booking").getAsInt());
        o.addProperty("couponcount", str(history, "award_log"));
        o.addProperty("comnum", str(history, "comment"));
        o.addProperty("revisitTime", str(c, "next_follow"));
        return o;
    }

    /** The rows of a table that belong to the customer uid, newest first. */
    static List<JsonObject> owned(CrmServer s, CrmServer.Req r, String table) {
        String id = str(customer(s, r, r.s("uid")), "id");
        List<JsonObject> all = s.rows(table, o -> str(o, "cid").equals(id));
        all.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        return all;
    }

    /** A customer's price asks or test drives, a page of them, with their state's name. */
    static JsonObject asks(CrmServer s, CrmServer.Req r, String table, String timeKey, String timeField, String... states) {
        List<JsonObject> all = owned(s, r, table);
        JsonArray list = new JsonArray();
        for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
            JsonObject x = e.getAsJsonObject();
            JsonObject o = FollowUps.withCustomer(s, x);
            o.addProperty("car_name", str(x, "car_name"));
            o.addProperty("des", str(x, "des"));
            o.addProperty(timeKey, str(x, timeField));
            o.addProperty("status", str(x, "state"));
            o.addProperty("status_name", states[x.get("state").getAsInt()]);
            o.addProperty("baojia", str(x, "baojia"));
            list.add(o);
        }
        return totalled(list, all.size());
    }

    static JsonObject photo(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("photo_id", p.get("id").getAsInt());
        o.addProperty("url", str(p, "url"));
        o.addProperty("thumbnail", str(p, "url"));
        o.addProperty("is_avatar", p.get("is_avatar").getAsInt());
        return o;
    }

    static JsonObject photoOf(CrmServer s, CrmServer.Req r) {
        for (JsonObject p : owned(s, r, "photos")) {
            if (str(p, "id").equals(r.s("photo_id"))) {
                return p;
            }
        }
        throw new CrmServer.Fail("没有这张照片");
    }

    static JsonObject total(int n) {
        JsonObject p = new JsonObject();
        p.addProperty("total_count", n);
        return p;
    }

    /** Unix seconds as "yyyy-MM-dd HH:mm:ss" (now when absent). */
    static String at(String seconds) {
        long t = seconds.isEmpty() ? Instant.now().getEpochSecond() : Long.parseLong(seconds.trim());
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(t), ZoneId.systemDefault()).format(TIME);
    }
}
