/*
 * Part of the stand-in CRM server (see CrmServer): stock and car allocation, car model lookup,
 * trade-ins. Stock counts and ages are computed from the cars table: a car's status is "1" in
 * stock, "2" at a site, "3" on the way, "4" allocated to a customer, "0" taken out of stock; its
 * age is the days from storage_time to today.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static server.Home.str;

class Stock {

    /** The words for statuses 0 to 4. */
    static final String[] STATES = {"已消", "在库", "网点", "在途", "已配"};

    static void register(CrmServer s) {
        // ---- stock overview and lists (v2); operation 1 the free cars, 2 those ordered, else all ----
        // aid, model_name: by model, or by trim within the model
        s.on("stock/statistics", r -> {
            String model = r.s("model_name");
            List<JsonObject> cars = cars(s, r, 0);
            cars.removeIf(c -> !model.isEmpty() && !modelName(s, c).equals(model));
            JsonArray a = new JsonArray();
            group(cars, c -> model.isEmpty() ? modelName(s, c) : trimName(s, c)).forEach((name, list) -> {
                JsonObject o = new JsonObject();
                int order = Home.count(list, c -> status(c) == 4);
                o.addProperty("name", name);
                o.addProperty("distribute", list.size() - order);
                o.addProperty("order", order);
                o.addProperty("all", list.size());
                a.add(o);
            });
            return a;
        });
        // aid, model_name, car_name, operation, search (number or frame number), count, page
        s.on("stock/index", r -> {
            int op = r.i("operation", 0);
            String key = r.s("search").trim();
            List<JsonObject> cars = match(s, cars(s, r, op == 1 ? 5 : op == 2 ? 4 : 0), r.s("model_name"), r.s("car_name"));
            cars.removeIf(c -> !str(c, "number").contains(key) && !str(c, "frame_number").contains(key));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(cars, r.i("page", 1), r.i("count", 20))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("stock_id", str(c, "id"));
                o.addProperty("order_id", status(c) == 4 ? c.get("id").getAsInt() : 0);
                o.addProperty("number", str(c, "number"));
                o.addProperty("stock_status", STATES[status(c)]);
                o.addProperty("frame_number", str(c, "frame_number"));
                o.addProperty("body_color", str(c, "body_color"));
                o.addProperty("interior_color", str(c, "interior_color"));
                o.addProperty("customer_name", customerName(s, c));
                o.addProperty("advisor_name", userName(s, str(c, "advisor_id")));
                list.add(o);
            }
            JsonObject page = new JsonObject();
            page.addProperty("total_count", cars.size());
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.add("page", page);
            return o;
        });
        // aid, stock_id: the car as label/value rows
        s.on("stock/view", r -> {
            JsonObject c = car(s, r, r.s("stock_id"));
            return rows("车辆编号", str(c, "number"), "车型", modelName(s, c), "车款", trimName(s, c),
                    "车架号", str(c, "frame_number"), "车身颜色", str(c, "body_color"), "内饰颜色", str(c, "interior_color"),
                    "状态", STATES[status(c)], "入库时间", str(c, "storage_time"), "库龄(天)", String.valueOf(days(c)));
        });
        // aid, order_id: an allocated car's order (its id is the car's)
        s.on("stock/order", r -> {
            JsonObject c = s.find("cars", "id", r.s("order_id"));
            if (c == null || status(c) != 4) {
                throw new CrmServer.Fail("没有这个订单");
            }
            JsonObject cu = s.find("customers", "id", str(c, "cid"));
            return rows("客户", customerName(s, c), "电话", cu == null ? "" : str(cu, "phone"),
                    "销售顾问", userName(s, str(c, "advisor_id")), "配车时间", str(c, "order_time"),
                    "车型", modelName(s, c), "车款", trimName(s, c), "车辆编号", str(c, "number"));
        });

        // ---- stock by model and trim (old); status 0 every car in stock, 5 the free ones, 1-4 one status ----
        // aid, status
        s.on("store/list", r -> counts(cars(s, r, r.i("status", 0)), c -> modelName(s, c), "model_name"));
        // aid, model_name, status
        s.on("store/clist", r -> counts(match(s, cars(s, r, r.i("status", 0)), r.s("model_name"), ""), c -> trimName(s, c), "car_name"));
        // aid, status, and each when given: model_name, car_name, bcolor, icolor, sday (days at most; over 365: more than 365)
        s.on("store/carlist", r -> {
            int sday = r.i("sday", 0);
            List<JsonObject> cars = match(s, cars(s, r, r.i("status", 0)), r.s("model_name"), r.s("car_name"));
            cars.removeIf(c -> !r.s("bcolor").isEmpty() && !str(c, "body_color").equals(r.s("bcolor"))
                    || !r.s("icolor").isEmpty() && !str(c, "interior_color").equals(r.s("icolor"))
                    || sday != 0 && (sday > 365 ? days(c) <= 365 : days(c) > sday));
            JsonArray a = new JsonArray();
            for (JsonObject c : cars) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "number", "frame_number", "body_color", "interior_color", "status"}) {
                    o.addProperty(k, str(c, k));
                }
                o.addProperty("tday", String.valueOf(days(c)));
                a.add(o);
            }
            return a;
        });
        // aid, model_name, car_name, type (2 interior colours, else body colours)
        s.on("store/collist", r -> {
            String key = r.s("type").equals("2") ? "interior_color" : "body_color";
            JsonArray a = new JsonArray();
            for (String colour : group(match(s, cars(s, r, 0), r.s("model_name"), r.s("car_name")), c -> str(c, key)).keySet()) {
                JsonObject o = new JsonObject();
                o.addProperty(key, colour);
                a.add(o);
            }
            return a;
        });
        // aid, id
        s.on("store/cinfo", r -> {
            JsonObject c = car(s, r, r.s("id"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "number", "frame_number", "body_color", "interior_color", "status", "status_back", "storage_time"}) {
                o.addProperty(k, str(c, k));
            }
            o.addProperty("area_id", str(c, "areaid"));
            o.addProperty("add_time", str(c, "storage_time"));
            o.addProperty("model_name", modelName(s, c));
            o.addProperty("car_name", trimName(s, c));
            o.addProperty("tday", days(c));
            o.addProperty("advisor_name", userName(s, str(c, "advisor_id")));
            o.addProperty("user_name", customerName(s, c));
            return o;
        });

        // ---- allocation ----
        // aid, uid, page, count, tagid (stage ids), type=1 for a manager (the area's customers, else
        // the advisor's own): the customers at those stages that hold no car yet
        s.on("store/pusers", r -> {
            List<String> tags = Arrays.asList(r.s("tagid").split(","));
            List<JsonObject> list = s.rows("customers", c -> str(c, "areaid").equals(r.s("aid"))
                    && (r.s("type").equals("1") || str(c, "advisor_id").equals(r.s("uid")))
                    && tags.contains(str(lastTag(c), "tag_id"))
                    && s.rows("cars", car -> status(car) == 4 && str(car, "cid").equals(str(c, "id"))).isEmpty());
            JsonArray a = new JsonArray();
            for (JsonElement e : CrmServer.page(list, r.i("page", 1), r.i("count", 20))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject src = s.find("sources", "id", str(c, "source"));
                JsonObject model = s.find("models", "id", str(c, "model_id"));
                JsonObject o = new JsonObject();
                o.addProperty("uid", str(c, "id"));
                o.addProperty("name", str(c, "name"));
                o.addProperty("tel", str(c, "phone"));
                o.addProperty("wface", "");
                o.addProperty("level", str(c, "level"));
                o.addProperty("source", src == null ? "" : str(src, "name"));
                o.addProperty("advname", userName(s, str(c, "advisor_id")));
                o.addProperty("tag", str(lastTag(c), "tag_name"));
                o.addProperty("car", model == null ? "" : str(model, "name"));
                a.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", String.valueOf(list.size()));
            o.add("list", a);
            return o;
        });
        // aid, advid, advname, uid (the customer), uname, carid: a free car goes to the customer
        s.on("store/peiche", r -> {
            JsonObject c = car(s, r, r.s("carid"));
            JsonObject cu = s.row("customers", r.need("uid", "请选择客户"), "没有这个客户");
            take(c, 4, ",不能配车");
            c.addProperty("cid", str(cu, "id"));
            c.addProperty("advisor_id", r.s("advid"));
            c.addProperty("order_time", now());
            return null;
        });
        // aid, advid: the cars this advisor allocated
        s.on("store/plist", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : cars(s, r, 4)) {
                JsonObject cu = s.find("customers", "id", str(c, "cid"));
                if (!str(c, "advisor_id").equals(r.s("advid")) || cu == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("car_id", str(c, "id"));
                o.addProperty("frame_number", str(c, "frame_number"));
                o.addProperty("uid", str(cu, "id"));
                o.addProperty("user_name", str(cu, "name"));
                o.addProperty("tag_id", Integer.parseInt("0" + str(lastTag(cu), "tag_id")));
                o.addProperty("level", str(cu, "level"));
                o.addProperty("wface", "");
                a.add(o);
            }
            return a;
        });
        // aid, advid, carid: the allocation is undone, the car goes back to its stock
        s.on("store/remove", r -> {
            JsonObject c = giveBack(s, r, 4, "该车没有配给客户");
            c.addProperty("cid", "");
            c.addProperty("advisor_id", "");
            c.addProperty("order_time", "");
            return null;
        });
        // aid, advid, advname, carid: a free car is taken out of stock
        s.on("store/cancel", r -> {
            take(car(s, r, r.s("carid")), 0, ",不能消除库存");
            return null;
        });
        // aid, advid, page, count: the cars taken out of stock
        s.on("store/calist", r -> {
            List<JsonObject> cars = s.rows("cars", c -> str(c, "areaid").equals(r.s("aid")) && status(c) == 0);
            JsonArray a = new JsonArray();
            for (JsonElement e : CrmServer.page(cars, r.i("page", 1), r.i("count", 20))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", str(c, "id"));
                o.addProperty("car_id", str(c, "id"));
                o.addProperty("car_name", modelName(s, c) + " " + trimName(s, c));
                o.addProperty("frame_number", str(c, "frame_number"));
                a.add(o);
            }
            return a;
        });
        // aid, advid, carid
        s.on("store/restore", r -> {
            giveBack(s, r, 0, "该车不在已消库存中");
            return null;
        });

        // ---- car models: brands, models, trims ----
        s.on("user/carbrand", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : s.rows("brands")) {
                a.add(named(b, "brand", "bname", "brandlogo"));
            }
            return a;
        });
        // aid, brand_id
        s.on("user/carmodel", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : s.rows("models", m -> str(m, "brand_id").equals(r.s("brand_id")))) {
                a.add(named(m, "model", "mname", "modelimg"));
            }
            return a;
        });
        // aid, model_id
        s.on("user/carstyles", r -> trims(s, r.s("model_id")));
        // aid: every brand with its models and their trims
        s.on("user/carstyle", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : s.rows("brands")) {
                JsonObject o = named(b, "brand", "bname", "brandlogo");
                JsonArray models = new JsonArray();
                for (JsonObject m : s.rows("models", m -> str(m, "brand_id").equals(str(b, "id")))) {
                    JsonObject mo = named(m, "model", "mname", "modelimg");
                    mo.add("car", trims(s, str(m, "id")));
                    models.add(mo);
                }
                o.add("carlist", models);
                a.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("carstyle", a);
            return o;
        });

        // ---- trade-ins ----
        // aid, advid, keyword, page, count: a manager sees the area's, an advisor their own, newest first
        s.on("zhihuan/list", r -> {
            String key = r.s("keyword").trim();
            List<JsonObject> list = s.rows("tradeins", t -> str(t, "areaid").equals(r.s("aid"))
                    && (Account.Roles.manager(r.user) || str(t, "advisor_id").equals(r.s("advid")))
                    && (str(t, "name") + str(t, "phone") + str(t, "carown") + str(t, "carlove")).contains(key));
            list.sort((x, y) -> str(y, "time").compareTo(str(x, "time")));
            JsonArray a = new JsonArray();
            for (JsonElement e : CrmServer.page(list, r.i("page", 1), r.i("count", 20))) {
                JsonObject t = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "phone", "carown", "carlove", "distance", "sptime"}) {
                    o.addProperty(k, str(t, k));
                }
                o.addProperty("wface", "");
                o.addProperty("dateline", str(t, "time"));
                o.addProperty("advname", userName(s, str(t, "advisor_id")));
                a.add(o);
            }
            return a;
        });
        // aid, id, page, count: a trade-in's remarks, newest first
        s.on("zhihuan/loglist", r -> {
            List<JsonObject> list = s.rows("tradein_logs", l -> str(l, "tid").equals(r.s("id")));
            list.sort((x, y) -> str(y, "time").compareTo(str(x, "time")));
            JsonArray a = new JsonArray();
            for (JsonElement e : CrmServer.page(list, r.i("page", 1), r.i("count", 20))) {
                JsonObject l = e.getAsJsonObject();
                JsonObject u = s.find("users", "id", str(l, "uid"));
                JsonObject o = new JsonObject();
                o.addProperty("name", u == null ? "" : str(u, "nickname"));
                o.addProperty("hpic", u == null ? "" : str(u, "hpic"));
                o.addProperty("addtime", str(l, "time"));
                o.addProperty("content", str(l, "content"));
                a.add(o);
            }
            return a;
        });
        // aid, advid, advname, id, content
        s.on("zhihuan/addlog", r -> {
            s.row("tradeins", r.s("id"), "没有这条置换记录");
            JsonObject l = new JsonObject();
            l.addProperty("tid", r.s("id"));
            l.addProperty("uid", r.s("advid"));
            l.addProperty("content", r.need("content", "备注内容不能为空"));
            l.addProperty("time", now());
            return s.insert("tradein_logs", l);
        });

        // ---- a user's own switches; 1 on, 2 off, 1 when never set ----
        // aid, advid, switchname (all of the user's when absent)
        s.on("user/getswitches", r -> {
            JsonObject sw = new JsonObject();
            for (String name : r.s("switchname").isEmpty() ? new String[]{"notice_zhihuan"} : new String[]{r.s("switchname")}) {
                JsonObject row = userSwitch(s, r.s("advid"), name);
                sw.addProperty(name, row == null ? 1 : row.get("val").getAsInt());
            }
            JsonObject o = new JsonObject();
            o.add("switches", sw);
            return o;
        });
        // aid, advid, switchname, switch
        s.on("user/setswitch", r -> {
            String name = r.need("switchname", "开关名不能为空");
            JsonObject row = userSwitch(s, r.s("advid"), name);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uid", r.s("advid"));
                row.addProperty("name", name);
                s.insert("user_switches", row);
            }
            row.addProperty("val", r.i("switch", 1));
            return null;
        });
    }

    static int status(JsonObject car) {
        return Integer.parseInt(str(car, "status"));
    }

    /** The cars of the caller's area that a store status takes (see store/list). */
    static List<JsonObject> cars(CrmServer s, CrmServer.Req r, int status) {
        return s.rows("cars", c -> str(c, "areaid").equals(r.s("aid")) && status(c) > 0
                && (status == 0 || status == 5 && status(c) < 4 || status(c) == status));
    }

    /** A car of the caller's area. */
    static JsonObject car(CrmServer s, CrmServer.Req r, String id) {
        JsonObject c = s.find("cars", "id", id);
        if (c == null || !str(c, "areaid").equals(r.s("aid"))) {
            throw new CrmServer.Fail("没有这辆车");
        }
        return c;
    }

    /** A free car (status 1 to 3) is allocated (4) or taken out of stock (0); it keeps the status it had. */
    static void take(JsonObject c, int to, String refusal) {
        if (status(c) < 1 || status(c) > 3) {
            throw new CrmServer.Fail("该车" + STATES[status(c)] + refusal);
        }
        c.addProperty("status_back", str(c, "status"));
        c.addProperty("status", String.valueOf(to));
    }

    /** A car of the given status (4 allocated, 0 out of stock) gets back the status it had before. */
    static JsonObject giveBack(CrmServer s, CrmServer.Req r, int from, String refusal) {
        JsonObject c = car(s, r, r.s("carid"));
        if (status(c) != from) {
            throw new CrmServer.Fail(refusal);
        }
        c.addProperty("status", str(c, "status_back"));
        return c;
    }

    /** The cars of that model and trim; an empty name takes any. */
    static List<JsonObject> match(CrmServer s, List<JsonObject> cars, String model, String trim) {
        cars.removeIf(c -> !model.isEmpty() && !modelName(s, c).equals(model) || !trim.isEmpty() && !trimName(s, c).equals(trim));
        return cars;
    }

    static Map<String, List<JsonObject>> group(List<JsonObject> cars, Function<JsonObject, String> by) {
        Map<String, List<JsonObject>> m = new LinkedHashMap<>();
        for (JsonObject c : cars) {
            m.computeIfAbsent(by.apply(c), k -> new ArrayList<>()).add(c);
        }
        return m;
    }

    /** One row a group: its name under key, the number of cars (snum) and their mean age (sday). */
    static JsonArray counts(List<JsonObject> cars, Function<JsonObject, String> by, String key) {
        JsonArray a = new JsonArray();
        group(cars, by).forEach((name, list) -> {
            JsonObject o = new JsonObject();
            o.addProperty(key, name);
            o.addProperty("snum", String.valueOf(list.size()));
            o.addProperty("sday", Math.round(list.stream().mapToLong(Stock::days).sum() / (float) list.size()));
            a.add(o);
        });
        return a;
    }

    static long days(JsonObject car) {
        return ChronoUnit.DAYS.between(LocalDate.parse(str(car, "storage_time").substring(0, 10)), LocalDate.now());
    }

    static String modelName(CrmServer s, JsonObject car) {
        JsonObject m = s.find("models", "id", str(car, "model_id"));
        return m == null ? "" : str(m, "name");
    }

    static String trimName(CrmServer s, JsonObject car) {
        JsonObject t = s.find("trims", "id", str(car, "trim_id"));
        return t == null ? "" : str(t, "name");
    }

    static String customerName(CrmServer s, JsonObject car) {
        JsonObject c = s.find("customers", "id", str(car, "cid"));
        return c == null ? "" : str(c, "name");
    }

    static String userName(CrmServer s, String id) {
        JsonObject u = s.find("users", "id", id);
        return u == null ? "" : str(u, "nickname");
    }

    /** The customer's latest stage reached, an empty object when none. */
    static JsonObject lastTag(JsonObject c) {
        JsonObject last = new JsonObject();
        if (c.has("tags")) {
            for (JsonElement e : c.getAsJsonArray("tags")) {
                if (str(e.getAsJsonObject(), "time").compareTo(str(last, "time")) >= 0) {
                    last = e.getAsJsonObject();
                }
            }
        }
        return last;
    }

    /** Label/value rows from label, value pairs. */
    static JsonArray rows(String... kv) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < kv.length; i += 2) {
            JsonObject o = new JsonObject();
            o.addProperty("label", kv[i]);
            o.addProperty("value", kv[i + 1]);
            a.add(o);
        }
        return a;
    }

    /** A brand or a model as the lookup screens read it: id, name and picture (none here) under the given keys. */
    static JsonObject named(JsonObject row, String id, String name, String picture) {
        JsonObject o = new JsonObject();
        o.addProperty(id, str(row, "id"));
        o.addProperty(name, str(row, "name"));
        o.addProperty(picture, "");
        return o;
    }

    static JsonArray trims(CrmServer s, String modelId) {
        JsonArray a = new JsonArray();
        for (JsonObject t : s.rows("trims", t -> str(t, "model_id").equals(modelId))) {
            JsonObject o = new JsonObject();
            o.addProperty("carid", str(t, "id"));
            o.addProperty("carname", str(t, "name"));
            a.add(o);
        }
        return a;
    }

    static JsonObject userSwitch(CrmServer s, String uid, String name) {
        for (JsonObject o : s.rows("user_switches", w -> str(w, "uid").equals(uid) && str(w, "name").equals(name))) {
            return o;
        }
        return null;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
