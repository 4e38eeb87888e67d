/*
 * Part of the stand-in CRM server (see CrmServer): the manager's tabs, statistics, advisors,
 * customer assignment and daily reports, counted from the tables. The team under a user follows
 * users.leader. A period is a type and a date: 1 all time, 2 the day, 3 the month, 4 the week,
 * 5 the quarter, 6 the year of the date (today when none); times the app sends are unix seconds.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import static server.FollowUps.followedIn;
import static server.FollowUps.in;
import static server.FollowUps.reachedIn;
import static server.FollowUps.tagsOf;
import static server.FollowUps.totalled;
import static server.Home.count;
import static server.Home.str;

class Manager {

    /** The daily-report keys by the type ids the app sends, and the stage each one counts. */
    static final Map<Integer, String> KEYS = Map.of(2, "daodian", 3, "qianyue", 5, "kaipiao", 6, "jiaoche", 50, "genjing");
    static final Map<String, String> STAGES = Map.of("daodian", "到店", "qianyue", "签约", "kaipiao", "开票", "jiaoche", "交车");

    static void register(CrmServer s) {
        // type, date, group, superior, order, is_grade, page: the superior's team, by group (his
        // direct reports, theirs as children) or by advisor, with every figure of the period
        s.on("manager/statistics", r -> {
            int type = r.i("type", 1);
            LocalDate date = date(r.s("date"));
            List<JsonObject> rows = new ArrayList<>();
            boolean grouped = r.i("is_grade", 1) == 1;
            for (JsonObject u : under(s, r.s("superior"), !grouped)) {
                JsonObject row = figures(s, u, grouped, type, date);
                if (grouped) {
                    for (JsonObject m : under(s, str(u, "id"), false)) {
                        row.getAsJsonArray("child").add(figures(s, m, true, type, date));
                    }
                    rows.add(row);
                } else if (FollowUps.advisor(u)) {
                    rows.add(row);
                }
            }
            sort(rows, r.s("order"));
            return CrmServer.page(rows, r.i("page", 1), 20);
        });
        // au_id, fields ("xunjia,yuyue,not_revert"), type, date: the team's counters asked for
        s.on("manager/badge", r -> {
            JsonObject all = counts(s, team(s, r.s("au_id")), r.i("type", 1), date(r.s("date")));
            JsonObject o = new JsonObject();
            for (String f : r.s("fields").split(",")) {
                if (all.has(f.trim())) {
                    o.add(f.trim(), all.get(f.trim()));
                }
            }
            return o;
        });
        // aid, type, date, page, count: per car model, new prospects, signed and lost in the period
        s.on("manager/model", r -> {
            int type = r.i("type", 1);
            LocalDate date = date(r.s("date"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : s.rows("models")) {
                List<JsonObject> cs = s.rows("customers", c -> str(c, "areaid").equals(r.s("aid")) && str(c, "model_id").equals(str(m, "id")));
                JsonObject o = new JsonObject();
                o.addProperty("model_id", m.get("id").getAsInt());
                o.addProperty("model", str(m, "name"));
                o.addProperty("intent", count(cs, c -> in(str(c, "created"), type, date)));
                o.addProperty("complete", count(cs, c -> reachedIn(c, "签约", type, date)));
                o.addProperty("lose", count(cs, c -> reachedIn(c, "流失", type, date) || reachedIn(c, "退订", type, date)));
                if (o.get("intent").getAsInt() + o.get("complete").getAsInt() + o.get("lose").getAsInt() > 0) {
                    list.add(o);
                }
            }
            sort(list, "-intent");
            JsonObject o = new JsonObject();
            o.add("list", CrmServer.page(list, r.i("page", 1), r.i("count", 20)));
            return o;
        });
        // aid, type (3/5/6), date, defeat_type: two pies of the period's defeats, by the shop or
        // model lost to and by reason
        s.on("manager/defeat", r -> {
            Map<String, Integer> by = new LinkedHashMap<>();
            Map<String, Integer> why = new LinkedHashMap<>();
            for (JsonObject f : s.rows("follows", f -> str(f, "areaid").equals(r.s("aid"))
                    && str(f, "defeat_type").equals(r.s("defeat_type")) && in(str(f, "time"), r.i("type", 3), date(r.s("date"))))) {
                by.merge(str(f, "defeat_by"), 1, Integer::sum);
                for (String id : list(str(f, "defeat_reason"))) {
                    JsonObject d = s.find("defeat_reasons", "id", id);
                    why.merge(d == null ? id : str(d, "name"), 1, Integer::sum);
                }
            }
            JsonArray a = new JsonArray();
            for (Map<String, Integer> pie : List.of(by, why)) {
                JsonArray slices = new JsonArray();
                pie.forEach((name, n) -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", name);
                    o.addProperty("count", n);
                    slices.add(o);
                });
                a.add(slices);
            }
            return a;
        });
        // advisor_id: one advisor's month, prospects and tasks
        s.on("manager/advisor", r -> {
            JsonObject u = advisorOf(s, r.s("advisor_id"));
            Set<String> me = Set.of(str(u, "id"));
            List<JsonObject> cs = s.rows("customers", c -> me.contains(str(c, "advisor_id")));
            JsonObject user = Home.user(s, u);
            user.addProperty("au_Tel", str(u, "au_tel"));
            JsonObject op = new JsonObject();
            for (String k : List.of("qianyue", "kaipiao", "jiaoche")) {
                op.addProperty("month_" + k, String.valueOf(count(cs, c -> reachedIn(c, STAGES.get(k), 3, LocalDate.now()))));
            }
            JsonObject qianke = new JsonObject();
            qianke.addProperty("total", cs.size());
            qianke.add("added", dayMonth(cs, (c, t) -> in(str(c, "created"), t, LocalDate.now())));
            qianke.add("lose", dayMonth(cs, (c, t) -> reachedIn(c, "流失", t, LocalDate.now()) || reachedIn(c, "退订", t, LocalDate.now())));
            op.add("qianke", qianke);
            JsonObject task = new JsonObject();
            task.add("follow", todoDone(count(cs, Home::dueToday), count(s.rows("follows", f -> me.contains(str(f, "advisor_id"))), f -> Home.today(str(f, "time")))));
            task.add("yuyue", todoDone(s.rows("bookings", b -> me.contains(str(b, "advisor_id"))), b -> str(b, "state").equals("0")));
            task.add("xunjia", todoDone(s.rows("enquiries", b -> me.contains(str(b, "advisor_id"))), b -> str(b, "state").equals("0")));
            task.add("dialogue", todoDone(s.rows("customers", c -> me.contains(str(c, "advisor_id")) && !lastMessage(s, c).isEmpty()), c -> lastMessage(s, c).equals("1")));
            op.add("task", task);
            JsonObject o = new JsonObject();
            o.add("user", user);
            o.add("op", op);
            return o;
        });
        // advid: an advisor's details: prospects, defeats, today's work, the week's and month's deals
        s.on("sell/info", r -> {
            JsonObject u = advisorOf(s, r.s("advid"));
            List<JsonObject> cs = s.rows("customers", c -> str(c, "advisor_id").equals(str(u, "id")));
            JsonObject user = Home.user(s, u);
            user.addProperty("au_Tel", str(u, "au_tel"));
            JsonObject op = new JsonObject();
            op.addProperty("cnum", String.valueOf(cs.size()));
            op.addProperty("fnum", String.valueOf(count(cs, Manager::defeated)));
            for (String k : KEYS.values()) {
                op.addProperty("t" + k, String.valueOf(count(cs, c -> done(s, c, k, LocalDate.now()))));
            }
            op.addProperty("wchengjiao", count(cs, c -> reachedIn(c, "签约", 4, LocalDate.now())));
            op.addProperty("mchengjiao", count(cs, c -> reachedIn(c, "签约", 3, LocalDate.now())));
            JsonObject o = new JsonObject();
            o.add("user", user);
            o.add("op", op);
            return o;
        });
        // uid (an advisor), ismonth / isweek (signed) / isfail (defeated), uids, nouids, tagid, page, count
        s.on("sell/ausers", r -> customers(s, r, c -> str(c, "advisor_id").equals(r.s("uid"))));
        // the area's customers; noadv=1: those with no advisor; ismqy / ismkp: signed / invoiced this month
        s.on("sindex/ausers", r -> customers(s, r, c -> str(c, "areaid").equals(r.s("aid"))
                && (r.i("noadv", 0) != 1 || str(c, "advisor_id").isEmpty())));
        // uids (customer ids) of an area, as a report lists them
        s.on("user/gets", r -> customers(s, r, c -> str(c, "areaid").equals(r.s("aid")) && !list(r.s("uids")).isEmpty()));
        // uid (the customer), advid (the advisor he is given to)
        s.on("user/fenpei", r -> {
            JsonObject c = s.find("customers", "id", r.need("uid", "请选择客户"));
            JsonObject a = s.find("users", "id", r.need("advid", "请选择顾问"));
            if (c == null || a == null || !str(a, "areaid").equals(str(c, "areaid"))) {
                throw new CrmServer.Fail(c == null ? "客户不存在" : "顾问不存在或不在本店");
            }
            c.addProperty("advisor_id", str(a, "id"));
            return null;
        });
        // uid (the manager), order, desc, page, count: his advisors with the month's deals
        s.on("sindex/advlist", r -> advisors(s, r, u -> true, (r.i("desc", 0) == 1 ? "-" : "") + r.s("order")));
        // utype 1: the advisors who sent today's report, 2: those who did not, else all
        s.on("sindex/advdailys", r -> advisors(s, r, u -> r.i("utype", 0) < 1 || r.i("utype", 0) > 2
                || report(s, str(u, "id"), LocalDate.now()).isEmpty() == (r.i("utype", 0) == 2), ""));
        // uid, type (2, 3, 5, 6 or 50), page, count: the team's advisors with today's count of that work
        s.on("sindex/zhanbao", r -> {
            String key = keyOf(r.i("type", 0));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : under(s, r.s("uid"), true)) {
                if (FollowUps.advisor(u)) {
                    JsonObject o = Home.user(s, u);
                    o.addProperty("cum", String.valueOf(count(s.rows("customers", c -> str(c, "advisor_id").equals(str(u, "id"))),
                            c -> done(s, c, key, LocalDate.now()))));
                    list.add(o);
                }
            }
            sort(list, "-cum");
            return CrmServer.page(list, r.i("page", 1), r.i("count", 20));
        });
        // advid, type, time, usertype (1 done, 2 not done, 3 overdue follow-ups): the day's work of
        // an advisor: what he did that day and what his report of the day before planned for it
        s.on("sell/tusers", r -> {
            String key = keyOf(r.i("type", 0));
            LocalDate day = day(r.s("time"));
            Set<String> planned = new HashSet<>(list(plan(s, r.s("advid"), day.minusDays(1), key, "ouids")));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.rows("customers", c -> str(c, "advisor_id").equals(r.s("advid")))) {
                boolean done = done(s, c, key, day);
                boolean shown = r.i("usertype", 0) == 3 ? overdue(s, c, day)
                        : (done || planned.contains(str(c, "id")) || key.equals("genjing") && str(c, "next_follow").equals(day.toString()))
                        && (r.i("usertype", 0) != 1 || done) && (r.i("usertype", 0) != 2 || !done);
                if (shown) {
                    JsonObject o = row(s, c);
                    o.addProperty("status", done ? "完成" : "未完成");
                    list.add(o);
                }
            }
            return totalled(CrmServer.page(list, r.i("page", 1), r.i("count", 20)), list.size());
        });
        // advid, time, ntime: today's done work by stage and the plan for tomorrow (from today's
        // report once sent; follow-ups due tomorrow before that)
        s.on("report/dshow", r -> {
            LocalDate day = day(r.s("time"));
            boolean sent = !report(s, r.s("advid"), day).isEmpty();
            JsonObject o = new JsonObject();
            for (String k : KEYS.values()) {
                JsonArray t = new JsonArray();
                JsonArray n = new JsonArray();
                for (JsonObject c : s.rows("customers", c -> str(c, "advisor_id").equals(r.s("advid")))) {
                    if (done(s, c, k, day)) {
                        t.add(str(c, "id"));
                    }
                    if (!sent && k.equals("genjing") && str(c, "next_follow").equals(day.plusDays(1).toString())) {
                        n.add(str(c, "id"));
                    }
                }
                for (String id : sent ? list(plan(s, r.s("advid"), day, k, "ouids")) : List.<String>of()) {
                    n.add(id);
                }
                o.addProperty("t" + k, String.valueOf(t.size()));
                o.add("t_" + k + "_uids", t);
                o.addProperty("n" + k, n.size());
                o.add("n_" + k + "_uids", n);
            }
            return o;
        });
        // advid, data (the report as GWRBWriteModel JSON), stime: sends the day's report
        s.on("report/send", r -> {
            JsonObject content = json(r.need("data", "日报内容不能为空")).getAsJsonObject();
            LocalDate day = day(r.s("stime"));
            JsonObject rep = one(s, "reports", report(s, r.s("advid"), day));
            rep.addProperty("advisor_id", r.s("advid"));
            rep.addProperty("areaid", r.s("aid"));
            rep.addProperty("day", day.toString());
            rep.addProperty("content", content.toString());
            rep.addProperty("send_time", Instant.now().getEpochSecond());
            return null;
        });
        // advid, page, count: an advisor's reports, newest first
        s.on("report/dlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : s.rows("reports", x -> str(x, "advisor_id").equals(r.s("advid")))) {
                JsonObject o = new JsonObject();
                o.addProperty("advisor_id", x.get("advisor_id").getAsInt());
                o.addProperty("content", str(x, "content"));
                o.addProperty("send_time", x.get("send_time").getAsLong());
                list.add(o);
            }
            sort(list, "-send_time");
            return CrmServer.page(list, r.i("page", 1), r.i("count", 20));
        });
        // advid, time (0: today): the area's report projects with the values sent for that day
        s.on("report/project", r -> {
            JsonObject values = values(s, r.s("advid"), day(r.s("time")));
            JsonArray a = new JsonArray();
            for (JsonObject p : projects(s, r.s("aid"), "")) {
                JsonObject o = project(p, values);
                JsonArray ch = new JsonArray();
                for (JsonObject c : projects(s, r.s("aid"), str(p, "id"))) {
                    ch.add(project(c, values));
                }
                o.addProperty("isSum", ch.size() > 0 ? "1" : "0");
                o.add("ch", ch);
                a.add(o);
            }
            return a;
        });
        // advid, time (0: today, else the day made up), maketime, data [{id, value}]: the
        // manager's report of the day
        s.on("report/huibao", r -> {
            JsonObject values = new JsonObject();
            for (JsonElement e : json(r.need("data", "报表内容不能为空")).getAsJsonArray()) {
                String v = str(e.getAsJsonObject(), "value").trim();
                try {
                    values.addProperty(str(e.getAsJsonObject(), "id"), v.isEmpty() ? 0 : Double.parseDouble(v));
                } catch (NumberFormatException x) {
                    throw new CrmServer.Fail("请填写数字: " + v);
                }
            }
            LocalDate day = day(r.s("time"));
            JsonObject rep = one(s, "manager_reports", s.rows("manager_reports", x -> str(x, "uid").equals(r.s("advid")) && str(x, "day").equals(day.toString())));
            rep.addProperty("uid", r.s("advid"));
            rep.addProperty("areaid", r.s("aid"));
            rep.addProperty("day", day.toString());
            rep.addProperty("time", Instant.now().getEpochSecond());
            rep.add("values", values);
            return null;
        });
        // advid, rtype (1 by day, 2 by month, 3 by quarter), page, count: the reports sent, each
        // project summed over the period (by day also the month so far) against its target
        s.on("report/rlist", r -> {
            int rtype = r.i("rtype", 1);
            List<JsonObject> mine = s.rows("manager_reports", x -> str(x, "uid").equals(r.s("advid")));
            TreeSet<String> keys = new TreeSet<>(Comparator.reverseOrder());
            for (JsonObject x : mine) {
                keys.add(period(str(x, "day"), rtype));
            }
            List<JsonObject> list = new ArrayList<>();
            for (String key : keys) {
                JsonArray items = new JsonArray();
                for (JsonObject p : projects(s, r.s("aid"), "")) {
                    JsonObject o = summed(p, mine, key, rtype);
                    JsonArray ch = new JsonArray();
                    for (JsonObject c : projects(s, r.s("aid"), str(p, "id"))) {
                        ch.add(summed(c, mine, key, rtype));
                    }
                    o.add("ch", ch);
                    items.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("key", key);
                o.add("list", items);
                list.add(o);
            }
            return totalled(CrmServer.page(list, r.i("page", 1), r.i("count", 20)), list.size());
        });
    }

    // ---- the team ----

    /** The users who report to id directly, or (all) his whole team. */
    static List<JsonObject> under(CrmServer s, String id, boolean all) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : s.rows("users", o -> !id.isEmpty() && str(o, "leader").equals(id))) {
            list.add(u);
            if (all) {
                list.addAll(under(s, str(u, "id"), true));
            }
        }
        return list;
    }

    /** The ids of a user and of his whole team. */
    static Set<String> team(CrmServer s, String id) {
        Set<String> ids = new HashSet<>(Set.of(id));
        for (JsonObject u : under(s, id, true)) {
            ids.add(str(u, "id"));
        }
        return ids;
    }

    static JsonObject advisorOf(CrmServer s, String id) {
        JsonObject u = s.row("users", id, "没有这个顾问");
        return u;
    }

    /** A statistics row (CommonModel): a user and every figure of his customers (with his team's). */
    static JsonObject figures(CrmServer s, JsonObject u, boolean team, int type, LocalDate date) {
        JsonObject o = counts(s, team ? team(s, str(u, "id")) : Set.of(str(u, "id")), type, date);
        o.addProperty("au_id", u.get("id").getAsInt());
        o.addProperty("role_id", u.get("role_id").getAsInt());
        o.addProperty("nickName", str(u, "nickname"));
        o.addProperty("hpic", str(u, "hpic"));
        o.add("child", new JsonArray());
        return o;
    }

    /** Every figure the statistics show, over the customers and records of these advisors. */
    static JsonObject counts(CrmServer s, Set<String> ids, int type, LocalDate date) {
        List<JsonObject> cs = s.rows("customers", c -> ids.contains(str(c, "advisor_id")));
        String today = LocalDate.now().toString();
        JsonObject o = new JsonObject();
        String[][] stages = {{"qianyue", "签约"}, {"kaipiao", "开票"}, {"jiaoche", "交车"}, {"go_away", "流失"}, {"not_subscribe", "退订"}};
        for (String[] st : stages) {
            o.addProperty(st[0], count(cs, c -> reachedIn(c, st[1], type, date)));
        }
        o.addProperty("reception", count(cs, followedIn(s, type, date, f -> str(f, "behavior_id").equals("1"))));
        o.addProperty("tag_total", count(cs, followedIn(s, type, date, f -> true)));
        o.addProperty("add", count(cs, c -> in(str(c, "created"), type, date)));
        o.addProperty("scan_code", count(cs, c -> in(str(c, "created"), type, date) && str(c, "wechat").equals("1")));
        o.addProperty("revisit", count(cs, Home::dueToday));
        o.addProperty("not_revisit", count(cs, c -> !str(c, "next_follow").isEmpty() && str(c, "next_follow").compareTo(today) < 0));
        o.addProperty("no_tel", count(cs, c -> str(c, "phone").isEmpty()));
        o.addProperty("no_model", count(cs, c -> str(c, "model_id").isEmpty()));
        o.addProperty("no_follow", count(cs, c -> FollowUps.logsOf(s, c).isEmpty()));
        for (String level : List.of("H", "A", "B", "C")) {
            o.addProperty("level_" + level.toLowerCase(), count(cs, c -> str(c, "level").equals(level)));
        }
        o.addProperty("xunjia", s.rows("enquiries", e -> ids.contains(str(e, "advisor_id")) && str(e, "state").equals("0")).size());
        o.addProperty("yuyue", s.rows("bookings", b -> ids.contains(str(b, "advisor_id")) && str(b, "state").equals("0")).size());
        o.addProperty("not_revert", count(cs, c -> lastMessage(s, c).equals("1")));
        List<JsonObject> calls = s.rows("follows", f -> ids.contains(str(f, "advisor_id")) && str(f, "behavior_id").equals("2") && in(str(f, "time"), type, date));
        o.addProperty("call_number", String.valueOf(calls.size()));
        o.addProperty("call_duration", (calls.isEmpty() ? 0 : calls.stream().mapToInt(f -> f.has("dur") ? f.get("dur").getAsInt() : 0).sum() / calls.size()) + "秒");
        return o;
    }

    /** The advisors of the team of uid that pass p, as AdvListModel, with the month's deals. */
    static JsonArray advisors(CrmServer s, CrmServer.Req r, Predicate<JsonObject> p, String order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : under(s, r.s("uid"), true)) {
            if (FollowUps.advisor(u) && p.test(u)) {
                List<JsonObject> cs = s.rows("customers", c -> str(c, "advisor_id").equals(str(u, "id")));
                JsonObject o = Home.user(s, u);
                o.addProperty("mchengjiao", String.valueOf(count(cs, c -> reachedIn(c, "签约", 3, LocalDate.now()))));
                o.addProperty("mkaipiao", String.valueOf(count(cs, c -> reachedIn(c, "开票", 3, LocalDate.now()))));
                list.add(o);
            }
        }
        sort(list, order);
        return CrmServer.page(list, r.i("page", 1), r.i("count", 20));
    }

    // ---- customers ----

    /** A page of the customers that pass whose, narrowed by the list filters the app sends. */
    static JsonObject customers(CrmServer s, CrmServer.Req r, Predicate<JsonObject> whose) {
        List<String> uids = list(r.s("uids"));
        List<String> tags = list(r.s("tagid"));
        List<JsonObject> cs = s.rows("customers", c -> whose.test(c)
                && (uids.isEmpty() || uids.contains(str(c, "id"))) && !list(r.s("nouids")).contains(str(c, "id"))
                && (tags.isEmpty() || tags.contains(tagsOf(c).isEmpty() ? "" : str(tagsOf(c).get(tagsOf(c).size() - 1), "tag_id")))
                && (r.i("ismonth", 0) + r.i("ismqy", 0) == 0 || reachedIn(c, "签约", 3, LocalDate.now()))
                && (r.i("isweek", 0) == 0 || reachedIn(c, "签约", 4, LocalDate.now()))
                && (r.i("ismkp", 0) == 0 || reachedIn(c, "开票", 3, LocalDate.now()))
                && (r.i("isfail", 0) == 0 || defeated(c)));
        cs.sort(Comparator.comparing((JsonObject c) -> str(c, "created")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonElement c : CrmServer.page(cs, r.i("page", 1), r.i("count", 20))) {
            rows.add(row(s, c.getAsJsonObject()));
        }
        return totalled(rows, cs.size());
    }

    /** A customer as the app's customer lists read him (CRMModel, GWRB_2_Model, XSJL_FPKHModel...). */
    static JsonObject row(CrmServer s, JsonObject c) {
        List<JsonObject> logs = FollowUps.logsOf(s, c);
        JsonObject o = FollowUps.listRow(s, c);
        o.addProperty("tel", str(c, "phone"));
        o.addProperty("model", str(o, "car"));
        o.addProperty("modelid", str(c, "model_id").isEmpty() ? 0 : Integer.parseInt(str(c, "model_id")));
        o.addProperty("last_follow", logs.isEmpty() ? "" : str(logs.get(0), "time"));
        o.addProperty("advid", str(c, "advisor_id"));
        o.addProperty("advname", FollowUps.nick(s, str(c, "advisor_id")));
        o.addProperty("isdel", "0");
        return o;
    }

    static boolean defeated(JsonObject c) {
        return reachedIn(c, "流失", 1, LocalDate.now()) || reachedIn(c, "退订", 1, LocalDate.now());
    }

    /** The work of a daily-report key done for the customer on the day: a follow-up, or the stage. */
    static boolean done(CrmServer s, JsonObject c, String key, LocalDate day) {
        if (key.equals("genjing")) {
            return !s.rows("follows", f -> str(f, "cid").equals(str(c, "id")) && str(f, "time").startsWith(day.toString())).isEmpty();
        }
        return reachedIn(c, STAGES.get(key), 2, day);
    }

    /** A follow-up due before the day and none recorded since it fell due. */
    static boolean overdue(CrmServer s, JsonObject c, LocalDate day) {
        String due = str(c, "next_follow");
        return !due.isEmpty() && due.compareTo(day.toString()) < 0
                && s.rows("follows", f -> str(f, "cid").equals(str(c, "id")) && str(f, "time").compareTo(due) >= 0).isEmpty();
    }

    /** send_type of the customer's latest WeChat message ("1" he waits for an answer), "" none. */
    static String lastMessage(CrmServer s, JsonObject c) {
        String time = "";
        String from = "";
        for (JsonObject m : s.rows("wx_messages", m -> str(m, "cid").equals(str(c, "id")))) {
            if (str(m, "time").compareTo(time) >= 0) {
                time = str(m, "time");
                from = str(m, "send_type");
            }
        }
        return from;
    }

    // ---- reports ----

    static List<JsonObject> report(CrmServer s, String advisor, LocalDate day) {
        return s.rows("reports", x -> str(x, "advisor_id").equals(advisor) && str(x, "day").equals(day.toString()));
    }

    /** A field ("ouids", "tuids") of one key in the advisor's report of the day, "" when none. */
    static String plan(CrmServer s, String advisor, LocalDate day, String key, String field) {
        for (JsonObject x : report(s, advisor, day)) {
            JsonObject content = json(str(x, "content")).getAsJsonObject();
            return content.has(key) ? str(content.getAsJsonObject(key), field) : "";
        }
        return "";
    }

    /** The first of the rows found, or a new row of the table. */
    static JsonObject one(CrmServer s, String table, List<JsonObject> found) {
        return found.isEmpty() ? s.insert(table, new JsonObject()) : found.get(0);
    }

    static List<JsonObject> projects(CrmServer s, String aid, String parent) {
        return s.rows("report_projects", p -> str(p, "areaid").equals(aid) && str(p, "pid").equals(parent));
    }

    static JsonObject values(CrmServer s, String uid, LocalDate day) {
        for (JsonObject x : s.rows("manager_reports", x -> str(x, "uid").equals(uid) && str(x, "day").equals(day.toString()))) {
            return x.getAsJsonObject("values");
        }
        return new JsonObject();
    }

    /** A report project as the report form reads it (XSJL_Report_Item), with the day's value. */
    static JsonObject project(JsonObject p, JsonObject values) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(p, "id"));
        o.addProperty("project", str(p, "name"));
        o.addProperty("unit", str(p, "unit"));
        o.addProperty("isInteger", str(p, "isInteger"));
        o.addProperty("num", number(values.has(str(p, "id")) ? values.get(str(p, "id")).getAsDouble() : 0));
        return o;
    }

    /** A report project summed over the reports of a period (ReportModel's item). */
    static JsonObject summed(JsonObject p, List<JsonObject> reports, String key, int rtype) {
        double num = 0;
        double month = 0;
        for (JsonObject x : reports) {
            JsonObject v = x.getAsJsonObject("values");
            double n = v.has(str(p, "id")) ? v.get(str(p, "id")).getAsDouble() : 0;
            num += period(str(x, "day"), rtype).equals(key) ? n : 0;
            month += str(x, "day").startsWith(key.substring(0, 7)) && str(x, "day").compareTo(key) <= 0 ? n : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", str(p, "id"));
        o.addProperty("name", str(p, "name"));
        o.addProperty("unit", str(p, "unit"));
        o.addProperty("isInteger", str(p, "isInteger"));
        o.addProperty("num", number(num));
        o.addProperty("mnum", number(month));
        o.addProperty("task", number(Double.parseDouble("0" + str(p, "task")) * (rtype == 3 ? 3 : 1)));
        return o;
    }

    /** The period a day falls in: the day, "yyyy-MM", or "yyyy年第n季度". */
    static String period(String day, int rtype) {
        if (rtype == 2) {
            return day.substring(0, 7);
        }
        return rtype == 3 ? day.substring(0, 4) + "年第" + ((Integer.parseInt(day.substring(5, 7)) + 2) / 3) + "季度" : day;
    }

    static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    // ---- values ----

    static String keyOf(int type) {
        if (!KEYS.containsKey(type)) {
            throw new CrmServer.Fail("没有这个统计类型: " + type);
        }
        return KEYS.get(type);
    }

    /** A "yyyy-MM-dd" or "yyyy-MM" (its first day) date; today when none. */
    static LocalDate date(String text) {
        if (text.isEmpty()) {
            return LocalDate.now();
        }
        try {
            return LocalDate.parse(text.length() == 7 ? text + "-01" : text.substring(0, Math.min(10, text.length())));
        } catch (RuntimeException e) {
            throw new CrmServer.Fail("日期不对: " + text);
        }
    }

    /** The day of a unix time in seconds; today when 0 or none. */
    static LocalDate day(String seconds) {
        try {
            long t = seconds.isEmpty() ? 0 : Long.parseLong(seconds);
            return t < 1 ? LocalDate.now() : Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (NumberFormatException e) {
            throw new CrmServer.Fail("时间不对: " + seconds);
        }
    }

    static JsonElement json(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new CrmServer.Fail("数据格式不对");
        }
    }

    /** The non-empty parts of a comma-separated list. */
    static List<String> list(String csv) {
        List<String> l = new ArrayList<>(Arrays.asList(csv.split(",")));
        l.removeIf(String::isEmpty);
        return l;
    }

    /** Orders rows by a field, descending when it starts with "-"; none keeps them. */
    static void sort(List<JsonObject> rows, String order) {
        String f = order.replace("-", "");
        if (!f.isEmpty()) {
            Comparator<JsonObject> by = Comparator.comparingDouble(o -> o.has(f) ? o.get(f).getAsDouble() : 0);
            rows.sort(order.startsWith("-") ? by.reversed() : by);
        }
    }

    static JsonObject dayMonth(List<JsonObject> cs, BiPredicate<JsonObject, Integer> p) {
        JsonObject o = new JsonObject();
        o.addProperty("day", count(cs, c -> p.test(c, 2)));
        o.addProperty("month", count(cs, c -> p.test(c, 3)));
        return o;
    }

    static JsonObject todoDone(List<JsonObject> rows, Predicate<JsonObject> todo) {
        return todoDone(count(rows, todo), rows.size() - count(rows, todo));
    }

    static JsonObject todoDone(int todo, int done) {
        JsonObject o = new JsonObject();
        o.addProperty("todo", todo);
        o.addProperty("done", done);
        return o;
    }
}
