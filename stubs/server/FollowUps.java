/*
 * Part of the stand-in CRM server (see CrmServer): follow-ups, replies and comments, the advisor's boxes and work lists.
 * Tables: follows, follow_replies, follow_comments, behaviors, defeat_reasons, notices (with
 * notice_reads, notice_zans, notice_comments), sysmsgs, bookings, enquiries, reviews, jikes,
 * jike_signups; customers' level, next_follow and tags change with each follow-up.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.Home.str;

class FollowUps {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The app's own stage list (StaticConstant.TAGS): old calls send stages as its indexes. */
    static final String[] STAGES = {"潜客", "建档", "到店", "签约", "选车", "开票", "交车", "流失", "退订"};
    static final String[] DEFEAT_TYPES = {"同品牌战败", "他品牌战败", "其他"};

    static void register(CrmServer s) {
        followUps(s);
        boxes(s);
        workLists(s);
    }

    // ---- job 7: follow-ups, replies and comments ----

    static void followUps(CrmServer s) {
        // uid (the customer), type, page, count: the customer's follow-ups, newest first
        s.on("sell-customer/multi-sell-logs", r -> {
            JsonObject c = customer(s, r.s("uid"));
            JsonArray list = new JsonArray();
            List<JsonObject> logs = logsOf(s, c);
            for (JsonElement e : CrmServer.page(logs, r.i("page", 1), r.i("count", 20))) {
                JsonObject f = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", str(f, "id"));
                o.addProperty("type", f.has("type") ? f.get("type").getAsInt() : 0);
                o.addProperty("name", str(c, "name"));
                o.addProperty("au_name", nick(s, str(f, "advisor_id")));
                o.addProperty("content", str(f, "content"));
                o.addProperty("addtime", min(str(f, "time")));
                o.addProperty("behavior_name", nameOf(s, "behaviors", str(f, "behavior_id")));
                o.addProperty("tag_name", nameOf(s, "tags", str(f, "tag_id")));
                o.addProperty("level_name", levelName(s, str(f, "level_id")));
                list.add(o);
            }
            return paged(list, logs.size(), r.i("count", 20));
        });
        // aid: the choices of a follow-up form
        s.on("sell-log/form", r -> {
            JsonObject o = new JsonObject();
            o.add("behavior_id", choices(s.rows("behaviors")));
            o.add("tag_id", choices(s.rows("tags")));
            JsonArray levels = new JsonArray();
            for (JsonObject l : s.rows("levels")) {
                int day = revisitDays(s, r.s("aid"), str(l, "name"));
                levels.add(level(str(l, "id"), str(l, "name"), day + "天内回访", day));
            }
            levels.add(level("7", "O", "已订车", 0));
            levels.add(level("8", "F", "已战败", 0));
            o.add("level_id", levels);
            JsonArray types = new JsonArray();
            for (int i = 0; i < DEFEAT_TYPES.length; i++) {
                types.add(choice(String.valueOf(i + 1), DEFEAT_TYPES[i]));
            }
            o.add("defeat_type", types);
            o.add("defeat_reason", choices(s.rows("defeat_reasons")));
            return o;
        });
        // uid (the customer), behavior_id, tag_id, content, level_id, revisit_at (unix seconds),
        // defeat_type, defeat_by, defeat_reason
        s.on("sell-customer/add-log", r -> {
            JsonObject c = customer(s, r.s("uid"));
            JsonObject f = follow(s, c, r.uid(), r.need("content", "请添加描述"), r.s("behavior_id"), r.s("tag_id"),
                    r.s("level_id"));
            long at = r.i("revisit_at", 0);
            String revisit = at > 0 ? LocalDateTime.ofInstant(Instant.ofEpochSecond(at), ZoneId.systemDefault()).format(TIME) : "";
            f.addProperty("revisit_at", revisit);
            c.addProperty("next_follow", revisit.isEmpty() ? "" : revisit.substring(0, 10));
            if (!r.s("defeat_type").isEmpty()) {
                f.addProperty("defeat_type", r.s("defeat_type"));
                f.addProperty("defeat_by", r.s("defeat_by"));
                f.addProperty("defeat_reason", r.s("defeat_reason"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(f, "id"));
            return o;
        });
        // uid (the customer), advid, aid, page, count: the customer and his follow-ups for the old detail screen
        s.on("user/finfo", r -> {
            JsonObject c = customer(s, r.s("uid"));
            JsonObject u = new JsonObject();
            u.addProperty("id", str(c, "id"));
            u.addProperty("name", str(c, "name"));
            u.addProperty("tel", str(c, "phone"));
            u.addProperty("model", nameOf(s, "models", str(c, "model_id")));
            u.addProperty("modelid", str(c, "model_id"));
            u.addProperty("level", str(c, "level"));
            u.addProperty("source", nameOf(s, "sources", str(c, "source")));
            u.addProperty("advisor_id", str(c, "advisor_id"));
            u.addProperty("addtime", str(c, "created"));
            u.addProperty("regdate", str(c, "created"));
            u.addProperty("revisitTime", str(c, "next_follow"));
            u.addProperty("revisit_time", str(c, "next_follow"));
            u.addProperty("wface", str(c, "wface"));
            u.addProperty("cantalk", canTalk(s, str(c, "id")) ? 1 : 0);
            u.addProperty("istalk", str(c, "wechat").equals("1") ? 1 : 0);
            u.addProperty("tips", "");
            List<JsonObject> logs = logsOf(s, c);
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(logs, r.i("page", 1), r.i("count", 20))) {
                JsonObject f = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", f.get("id").getAsInt());
                o.addProperty("content", str(f, "content"));
                o.addProperty("tag", nameOf(s, "tags", str(f, "tag_id")));
                o.addProperty("desc", nameOf(s, "behaviors", str(f, "behavior_id")));
                o.addProperty("time", min(str(f, "time")));
                o.addProperty("advname", nick(s, str(f, "advisor_id")));
                o.addProperty("wface", userField(s, str(f, "advisor_id"), "hpic"));
                o.addProperty("comnum", s.rows("follow_replies", x -> str(x, "lid").equals(str(f, "id"))).size());
                o.addProperty("zannum", 0);
                list.add(o);
            }
            JsonArray tags = new JsonArray();
            for (JsonObject t : tagsOf(c)) {
                JsonObject o = new JsonObject();
                o.addProperty("tag_name", str(t, "tag_name"));
                o.addProperty("tag_time", str(t, "time").length() >= 10 ? str(t, "time").substring(5, 10) : "");
                tags.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("user", u);
            o.add("logs", totalled(list, logs.size()));
            o.add("tags", tags);
            return o;
        });
        // lid, page, count: the replies under a follow-up, oldest first
        s.on("user/logcoms", r -> {
            List<JsonObject> all = s.rows("follow_replies", x -> str(x, "lid").equals(r.s("lid")));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                list.add(reply(s, e.getAsJsonObject()));
            }
            return totalled(list, all.size());
        });
        // lid, advid, content: a reply under a follow-up
        s.on("user/logcomsadd", r -> {
            s.row("follows", r.s("lid"), "没有这条跟进记录");
            JsonObject x = new JsonObject();
            x.addProperty("lid", r.s("lid"));
            x.addProperty("uid", r.uid());
            x.addProperty("content", r.need("content", "回复内容不可为空!"));
            x.addProperty("time", now());
            return s.insert("follow_replies", x);
        });
        // lid, from_uid, content: a manager's comment on a follow-up
        s.on("comment/sell-log", r -> {
            s.row("follows", r.s("lid"), "没有这条跟进记录");
            JsonObject x = new JsonObject();
            x.addProperty("lid", r.s("lid"));
            x.addProperty("from_uid", r.s("from_uid").isEmpty() ? r.uid() : r.s("from_uid"));
            x.addProperty("content", r.need("content", "请输入点评内容"));
            x.addProperty("time", now());
            return s.insert("follow_comments", x);
        });
        // to_uid (comments on this advisor's follow-ups) or from_uid (comments this manager made), count, page
        s.on("comment/get-sell-log", r -> {
            List<JsonObject> all = s.rows("follow_comments", x -> {
                JsonObject f = s.find("follows", "id", str(x, "lid"));
                return f != null && (r.f.containsKey("to_uid") ? str(f, "advisor_id").equals(r.s("to_uid"))
                        : str(x, "from_uid").equals(r.s("from_uid")));
            });
            all.sort(newest("time"));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                JsonObject x = e.getAsJsonObject();
                JsonObject f = s.find("follows", "id", str(x, "lid"));
                JsonObject c = s.find("customers", "id", str(f, "cid"));
                JsonObject log = new JsonObject();
                log.addProperty("uid", str(f, "cid"));
                log.addProperty("au_name", nick(s, str(f, "advisor_id")));
                log.addProperty("name", c == null ? "" : str(c, "name"));
                log.addProperty("content", str(f, "content"));
                log.addProperty("addtime", str(f, "time"));
                JsonObject o = new JsonObject();
                o.addProperty("from_name", nick(s, str(x, "from_uid")));
                o.addProperty("from_wxface", userField(s, str(x, "from_uid"), "hpic"));
                o.addProperty("content", str(x, "content"));
                o.addProperty("addtime", str(x, "time"));
                o.add("sellLog", log);
                list.add(o);
            }
            return paged(list, all.size(), r.i("count", 20));
        });
        // uid (the customer), advid, level (a level id), tag (stage indexes "1,2"), content: revives a dormant customer
        s.on("user/activate", r -> {
            JsonObject c = customer(s, r.s("uid"));
            String content = r.need("content", "请添加跟进纪录");
            JsonArray kept = new JsonArray();
            for (JsonObject t : tagsOf(c)) {
                if (!str(t, "tag_name").equals("流失") && !str(t, "tag_name").equals("退订")) {
                    kept.add(t);
                }
            }
            c.add("tags", kept);
            String tagId = "";
            for (String i : r.need("tag", "请选择客户状态").split(",")) {
                int n = Integer.parseInt(i.trim());
                tagId = stageId(s, STAGES[n]);
                reach(c, tagId, STAGES[n]);
            }
            c.addProperty("advisor_id", r.s("advid").isEmpty() ? r.uid() : r.s("advid"));
            follow(s, c, r.uid(), content, "", tagId, r.s("level"));
            int days = revisitDays(s, str(c, "areaid"), str(c, "level"));
            c.addProperty("next_follow", days > 0 ? LocalDate.now().plusDays(days).toString() : "");
            return null;
        });
        // nid, advid, type (1 like, 0 take back)
        s.on("notice/zan", r -> {
            notice(s, r.s("nid"));
            JsonObject mine = null;
            for (JsonObject z : s.rows("notice_zans", z -> str(z, "nid").equals(r.s("nid")) && str(z, "uid").equals(r.uid()))) {
                mine = z;
            }
            if (r.i("type", 1) == 1 && mine == null) {
                JsonObject z = new JsonObject();
                z.addProperty("nid", r.s("nid"));
                z.addProperty("uid", r.uid());
                s.insert("notice_zans", z);
            } else if (r.i("type", 1) == 0 && mine != null) {
                s.delete("notice_zans", mine);
            }
            JsonObject o = new JsonObject();
            o.addProperty("zannum", s.rows("notice_zans", z -> str(z, "nid").equals(r.s("nid"))).size());
            return o;
        });
        // nid, advid, content: a reply under a notice
        s.on("notice/comsadd", r -> {
            notice(s, r.s("nid"));
            JsonObject x = new JsonObject();
            x.addProperty("nid", r.s("nid"));
            x.addProperty("uid", r.uid());
            x.addProperty("content", r.need("content", "回复内容不可为空!"));
            x.addProperty("time", now());
            seen(x).add(r.uid());
            return s.insert("notice_comments", x);
        });
        // nid, au_id, page, count: a notice and its replies; a recipient's view marks it read
        s.on("notice/view", r -> {
            JsonObject n = notice(s, r.s("nid"));
            String me = r.s("au_id").isEmpty() ? r.uid() : r.s("au_id");
            if (!str(n, "au_id").equals(me) && s.rows("notice_reads",
                    x -> str(x, "nid").equals(str(n, "id")) && str(x, "uid").equals(me)).isEmpty()) {
                JsonObject x = new JsonObject();
                x.addProperty("nid", str(n, "id"));
                x.addProperty("uid", me);
                x.addProperty("time", now());
                s.insert("notice_reads", x);
            }
            List<JsonObject> all = s.rows("notice_comments", x -> str(x, "nid").equals(str(n, "id")));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                JsonObject x = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("content", str(x, "content"));
                o.addProperty("addtime", min(str(x, "time")));
                o.add("admin", admin(s, str(x, "uid")));
                list.add(o);
            }
            JsonObject comments = new JsonObject();
            comments.add("list", list);
            JsonObject o = new JsonObject();
            o.add("notice", noticeRow(s, n, me));
            o.add("comments", comments);
            return o;
        });
        // advid, type (0 good, 1 fair, 2 bad), page, count: the customers' reviews of an advisor
        s.on("sell/comlist", r -> reviews(s, x -> str(x, "advisor_id").equals(r.s("advid")), r, false));
        // aid, type, page, count: the reviews of the area's advisors
        s.on("sindex/comlist", r -> reviews(s, x -> str(x, "areaid").equals(r.s("aid")), r, true));
    }

    // ---- job 8: the advisor's message and reminder boxes ----

    static void boxes(CrmServer s) {
        // au_id, type (1 sent by him, 2 sent to him), page, count
        s.on("notice/index", r -> {
            String me = r.s("au_id").isEmpty() ? r.uid() : r.s("au_id");
            JsonObject u = s.find("users", "id", me);
            List<JsonObject> all = s.rows("notices", n -> r.i("type", 2) == 1 ? str(n, "au_id").equals(me)
                    : str(n, "areaid").equals(str(u, "areaid")) && !str(n, "au_id").equals(me));
            all.sort(newest("time"));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                list.add(noticeRow(s, e.getAsJsonObject(), me));
            }
            JsonObject o = paged(list, all.size(), r.i("count", 20));
            JsonObject expand = new JsonObject();
            expand.addProperty("total_com_unread", unreadReplies(s, me).size());
            o.add("expand", expand);
            return o;
        });
        // advid, page, count: replies to his notices he has not seen, newest first
        s.on("notice/urclist", r -> {
            List<JsonObject> all = unreadReplies(s, r.uid());
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                list.add(reply(s, e.getAsJsonObject()));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        // advid: he has seen all replies to his notices
        s.on("notice/comsread", r -> {
            for (JsonObject x : unreadReplies(s, r.uid())) {
                seen(x).add(r.uid());
            }
            return null;
        });
        // aid, advid: pending price asks and test drives
        s.on("sell/tasks", r -> {
            JsonObject t = new JsonObject();
            t.addProperty("bcnotnum", s.rows("enquiries", x -> str(x, "advisor_id").equals(r.uid()) && str(x, "state").equals("0")).size());
            t.addProperty("dynotnum", s.rows("bookings", x -> str(x, "advisor_id").equals(r.uid()) && str(x, "state").equals("0")).size());
            JsonObject o = new JsonObject();
            o.add("tasks", t);
            return o;
        });
        // advid, menuid, page, count: the user's system messages, newest first
        s.on("sysmsg/list", r -> {
            List<JsonObject> all = s.rows("sysmsgs", m -> str(m, "uid").equals(r.uid()));
            all.sort(newest("time"));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                JsonObject m = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", m.get("id").getAsInt());
                o.addProperty("title", str(m, "title"));
                o.addProperty("content", page(str(m, "title"), str(m, "content")));
                o.addProperty("addtime", min(str(m, "time")));
                o.addProperty("isread", str(m, "read").equals("1") ? 1 : 0);
                list.add(o);
            }
            return list;
        });
        // id, isread: marks one of the user's messages read
        s.on("sysmsg/info", r -> {
            JsonObject m = s.find("sysmsgs", "id", r.s("id"));
            if (m == null || !str(m, "uid").equals(r.uid())) {
                throw new CrmServer.Fail("没有这条消息");
            }
            m.addProperty("read", r.s("isread").equals("0") ? "0" : "1");
            return m;
        });
        // advisor_id, last_start_time (unix seconds, 0: now): the customers he followed up, by day
        s.on("advisor/followed", r -> {
            long before = r.i("last_start_time", 0);
            String until = before > 0 ? LocalDateTime.ofInstant(Instant.ofEpochSecond(before), ZoneId.systemDefault()).format(TIME) : "9";
            List<JsonObject> all = s.rows("follows", f -> str(f, "advisor_id").equals(r.s("advisor_id")) && str(f, "time").compareTo(until) < 0);
            all.sort(newest("time"));
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject f : all) {
                JsonObject c = s.find("customers", "id", str(f, "cid"));
                JsonObject o = new JsonObject();
                o.addProperty("uid", str(f, "cid"));
                o.addProperty("name", c == null ? "" : str(c, "name"));
                o.addProperty("behavior", nameOf(s, "behaviors", str(f, "behavior_id")));
                o.addProperty("tag", c == null ? "" : lastStage(c));
                o.addProperty("level", c == null ? "" : str(c, "level"));
                days.computeIfAbsent(str(f, "time").substring(0, 10), d -> new JsonArray()).add(o);
            }
            JsonArray out = new JsonArray();
            days.forEach((d, list) -> {
                JsonObject o = new JsonObject();
                o.addProperty("date", d);
                o.add("list", list);
                out.add(o);
            });
            return out;
        });
        // aid, advisor_id, operation, type (date window), date, order, model_id, count, page
        s.on("sell-customer/operation", r -> {
            String aid = r.s("aid");
            String adv = r.s("advisor_id");
            int op = r.i("operation", 0);
            Predicate<JsonObject> rule = operation(s, op, r.i("type", 0), day(r.s("date")), r.i("model_id", 0));
            List<JsonObject> all = s.rows("customers", c -> str(c, "areaid").equals(aid)
                    && (adv.isEmpty() || str(c, "advisor_id").equals(adv)) && rule.test(c));
            String order = r.s("order");
            Comparator<JsonObject> by = order.endsWith("revisit_time") ? Comparator.comparing(c -> str(c, "next_follow"))
                    : Comparator.comparing(c -> str(c, "created"));
            all.sort(order.equals("revisit_time") ? by : by.reversed());
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                list.add(listRow(s, e.getAsJsonObject()));
            }
            JsonObject o = paged(list, all.size(), r.i("count", 20));
            if (op == 4 || op == 30) {
                JsonObject expand = new JsonObject();
                expand.addProperty("new_register", String.valueOf(Home.count(all, c -> str(c, "wechat").equals("1"))));
                o.add("expand", expand);
            }
            return o;
        });
    }

    /** The customers that an operation code of sell-customer/operation selects. */
    static Predicate<JsonObject> operation(CrmServer s, int op, int type, LocalDate date, int model) {
        Predicate<JsonObject> ofModel = c -> model <= 0 || str(c, "model_id").equals(String.valueOf(model));
        switch (op) {
            case 1: return c -> reachedIn(c, "签约", type, date);
            case 2: return c -> reachedIn(c, "开票", type, date);
            case 3: return c -> reachedIn(c, "交车", type, date);
            case 4: case 30: return c -> in(str(c, "created"), type, date);
            case 5: return c -> in(str(c, "created"), type, date) && str(c, "wechat").equals("1");
            case 6: return c -> in(str(c, "next_follow"), type, date);
            case 7: return c -> !str(c, "next_follow").isEmpty() && str(c, "next_follow").compareTo(date.toString()) < 0;
            // followed up within the window: at the shop (the first behavior), by phone (the second), otherwise, any
            case 8: return followedIn(s, type, date, f -> str(f, "behavior_id").equals("1"));
            case 9: return followedIn(s, type, date, f -> str(f, "behavior_id").equals("2"));
            case 10: return followedIn(s, type, date, f -> !str(f, "behavior_id").equals("1") && !str(f, "behavior_id").equals("2"));
            case 11: return followedIn(s, type, date, f -> true);
            case 20: return c -> str(c, "phone").isEmpty();
            case 21: return c -> str(c, "model_id").isEmpty();
            case 22: return c -> str(c, "remark").isEmpty();
            case 23: return ofModel.and(c -> reachedIn(c, "流失", type, date) || reachedIn(c, "退订", type, date));
            case 24: case 25: case 26: case 27: return c -> str(c, "level").equals(new String[]{"H", "A", "B", "C"}[op - 24]);
            case 28: return ofModel.and(c -> in(str(c, "created"), type, date));
            case 29: return ofModel.and(c -> reachedIn(c, "签约", type, date));
            case 31: return followedIn(s, type, date, f -> str(f, "behavior_id").equals("2"));
            case 32: return followedIn(s, type, date, f -> str(f, "defeat_type").equals("3"));
            case 33: return c -> reachedIn(c, "流失", type, date);
            case 34: return c -> reachedIn(c, "退订", type, date);
            default: throw new CrmServer.Fail("不支持的统计: " + op);
        }
    }

    // ---- job 9: the advisor's work lists ----

    static void workLists(CrmServer s) {
        // aid, advid, count, page: the area's sign-up activities
        s.on("jike/list", r -> {
            List<JsonObject> all = s.rows("jikes", j -> str(j, "areaid").equals(r.s("aid")));
            JsonArray list = new JsonArray();
            for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
                JsonObject j = e.getAsJsonObject().deepCopy();
                j.addProperty("signNum", String.valueOf(s.rows("jike_signups", x -> str(x, "jike_id").equals(str(j, "id"))).size()));
                if (str(j, "url").isEmpty()) {
                    j.addProperty("url", page(str(j, "name"), str(j, "abstract") + " 报名截止 " + str(j, "signend")));
                }
                j.addProperty("shareurl", str(j, "url"));
                j.addProperty("weixin_url", str(j, "cover_url"));
                list.add(j);
            }
            return totalled(list, all.size());
        });
        // id (a jike), count, page: who signed up
        s.on("jike/jlist", r -> {
            List<JsonObject> all = s.rows("jike_signups", x -> str(x, "jike_id").equals(r.s("id")));
            return totalled(CrmServer.page(all, r.i("page", 1), r.i("count", 20)), all.size());
        });
        // advid, type (a state), count, page: his customers' price asks
        s.on("sell/alist", r -> asks(s, "enquiries", r, "待处理", "已报价", "无效询价"));
        // advid, type (a state), page, count: his customers' test drives
        s.on("sell/yylist", r -> asks(s, "bookings", r, "待处理", "无效预约", "已受理"));
        // id, baojia, status (1 quoted, 2 invalid), advid, advname: answers a pending price ask
        s.on("user/askupdate", r -> {
            JsonObject x = pending(s, "enquiries", r.s("id"), r.uid(), "该询价已处理");
            x.addProperty("baojia", r.need("baojia", "请输入报价内容"));
            x.addProperty("state", r.s("status").equals("2") ? "2" : "1");
            return x;
        });
        // id, remark, status (2 accepted, 1 invalid), yuyueday (unix seconds), advid: handles a pending test drive
        s.on("user/yyupdate", r -> {
            JsonObject x = pending(s, "bookings", r.s("id"), r.uid(), "该预约已处理");
            x.addProperty("remarks", r.need("remark", "请输入处理内容"));
            x.addProperty("state", r.s("status").equals("1") ? "1" : "2");
            long at = r.i("yuyueday", 0);
            if (at > 0) {
                x.addProperty("yytime", LocalDateTime.ofInstant(Instant.ofEpochSecond(at), ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            }
            return x;
        });
    }

    // ---- rows ----

    static JsonObject customer(CrmServer s, String id) {
        JsonObject c = s.row("customers", id, "没有这个客户");
        return c;
    }

    static JsonObject notice(CrmServer s, String id) {
        JsonObject n = s.row("notices", id, "该通知不存在");
        return n;
    }

    /** A pending row (state "0") of the advisor's, or the refusal. */
    static JsonObject pending(CrmServer s, String table, String id, String advisor, String done) {
        JsonObject x = s.find(table, "id", id);
        if (x == null || !str(x, "advisor_id").equals(advisor)) {
            throw new CrmServer.Fail("没有这条记录");
        }
        if (!str(x, "state").equals("0")) {
            throw new CrmServer.Fail(done);
        }
        return x;
    }

    /** Records a follow-up of the customer and moves his level and stage with it. */
    static JsonObject follow(CrmServer s, JsonObject c, String advisor, String content, String behavior, String tag, String level) {
        JsonObject f = new JsonObject();
        f.addProperty("cid", str(c, "id"));
        f.addProperty("advisor_id", advisor);
        f.addProperty("areaid", str(c, "areaid"));
        f.addProperty("content", content);
        f.addProperty("time", now());
        f.addProperty("behavior_id", behavior);
        f.addProperty("tag_id", tag);
        f.addProperty("level_id", level);
        f.addProperty("type", 0);
        s.insert("follows", f);
        if (!levelName(s, level).isEmpty()) {
            c.addProperty("level", levelName(s, level));
        }
        String stage = nameOf(s, "tags", tag);
        if (!stage.isEmpty()) {
            reach(c, tag, stage);
        }
        return f;
    }

    /** Appends a stage to the customer's stages unless he has reached it. */
    static void reach(JsonObject c, String tagId, String stage) {
        for (JsonObject t : tagsOf(c)) {
            if (str(t, "tag_name").equals(stage)) {
                return;
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("tag_id", tagId);
        t.addProperty("tag_name", stage);
        t.addProperty("time", now());
        if (!c.has("tags")) {
            c.add("tags", new JsonArray());
        }
        c.getAsJsonArray("tags").add(t);
    }

    static List<JsonObject> tagsOf(JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        if (c.has("tags")) {
            for (JsonElement e : c.getAsJsonArray("tags")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static String lastStage(JsonObject c) {
        List<JsonObject> t = tagsOf(c);
        return t.isEmpty() ? "" : str(t.get(t.size() - 1), "tag_name");
    }

    static List<JsonObject> logsOf(CrmServer s, JsonObject c) {
        List<JsonObject> logs = s.rows("follows", f -> str(f, "cid").equals(str(c, "id")));
        logs.sort(newest("time"));
        return logs;
    }

    /** A row of the customer lists (BYYJModel). */
    static JsonObject listRow(CrmServer s, JsonObject c) {
        List<JsonObject> logs = logsOf(s, c);
        JsonObject last = logs.isEmpty() ? new JsonObject() : logs.get(0);
        String next = str(c, "next_follow");
        JsonObject o = new JsonObject();
        o.addProperty("uid", str(c, "id"));
        o.addProperty("name", str(c, "name"));
        o.addProperty("wface", str(c, "wface"));
        o.addProperty("car", nameOf(s, "models", str(c, "model_id")));
        o.addProperty("level", str(c, "level"));
        o.addProperty("tag", lastStage(c));
        o.addProperty("source", nameOf(s, "sources", str(c, "source")));
        o.addProperty("regdate", min(str(c, "created")));
        o.addProperty("last_follow_content", str(last, "content"));
        o.addProperty("behavior", nameOf(s, "behaviors", str(last, "behavior_id")));
        o.addProperty("call_number", String.valueOf(Home.count(logs, f -> str(f, "behavior_id").equals("2"))));
        o.addProperty("revisit_time", next.isEmpty() ? "" : next + " 00:00");
        o.addProperty("revisit_overtime", next.isEmpty() ? 0 : Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(next), LocalDate.now())));
        return o;
    }

    /** The advisor's price asks or test drives in one state, newest first, with their customers. */
    static JsonObject asks(CrmServer s, String table, CrmServer.Req r, String... states) {
        List<JsonObject> all = s.rows(table, x -> str(x, "advisor_id").equals(r.s("advid")) && str(x, "state").equals(r.s("type")));
        all.sort(newest("time"));
        JsonArray list = new JsonArray();
        for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
            JsonObject x = e.getAsJsonObject();
            JsonObject o = withCustomer(s, x);
            o.addProperty("car_name", str(x, "car_name"));
            o.addProperty("des", str(x, "des"));
            o.addProperty("status", str(x, "state"));
            o.addProperty("status_name", states[x.get("state").getAsInt()]);
            o.addProperty("asktime", min(str(x, "time")));
            o.addProperty("addtime", min(str(x, "time")));
            o.addProperty("yytime", str(x, "yytime"));
            o.addProperty("baojia", str(x, "baojia"));
            o.addProperty("remarks", str(x, "remarks"));
            list.add(o);
        }
        return totalled(list, all.size());
    }

    /** A reply under a follow-up or a notice, with its writer. */
    static JsonObject reply(CrmServer s, JsonObject x) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(x, "id"));
        o.addProperty("nid", str(x, "nid"));
        o.addProperty("au_id", str(x, "uid"));
        o.addProperty("au_name", userField(s, str(x, "uid"), "username"));
        o.addProperty("nickName", nick(s, str(x, "uid")));
        o.addProperty("hpic", userField(s, str(x, "uid"), "hpic"));
        o.addProperty("comtime", min(str(x, "time")));
        o.addProperty("content", str(x, "content"));
        return o;
    }

    /** A row's id with its customer (cid): uid, name, wface, tel. */
    static JsonObject withCustomer(CrmServer s, JsonObject x) {
        JsonObject c = s.find("customers", "id", str(x, "cid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(x, "id"));
        o.addProperty("uid", str(x, "cid"));
        o.addProperty("name", c == null ? "" : str(c, "name"));
        o.addProperty("wface", c == null ? "" : str(c, "wface"));
        o.addProperty("tel", c == null ? "" : str(c, "phone"));
        return o;
    }

    static Object reviews(CrmServer s, Predicate<JsonObject> whose, CrmServer.Req r, boolean withAdvisor) {
        List<JsonObject> all = s.rows("reviews", x -> whose.test(x) && str(x, "type").equals(String.valueOf(r.i("type", 0))));
        all.sort(newest("time"));
        JsonArray list = new JsonArray();
        for (JsonElement e : CrmServer.page(all, r.i("page", 1), r.i("count", 20))) {
            JsonObject x = e.getAsJsonObject();
            JsonObject o = withCustomer(s, x);
            JsonObject c = s.find("customers", "id", str(x, "cid"));
            o.addProperty("car_name", c == null ? "" : nameOf(s, "models", str(c, "model_id")));
            o.addProperty("com_time", min(str(x, "time")));
            o.addProperty("status_name", new String[]{"好评", "中评", "差评"}[x.get("type").getAsInt()]);
            o.addProperty("comment", str(x, "comment"));
            if (withAdvisor) {
                o.addProperty("advname", nick(s, str(x, "advisor_id")));
            }
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(all.size()));
        o.add("list", list);
        return o;
    }

    /** A notice as the notice lists read it, seen by the given user. */
    static JsonObject noticeRow(CrmServer s, JsonObject n, String me) {
        String nid = str(n, "id");
        JsonObject sender = s.find("users", "id", str(n, "au_id"));
        int to = sender == null ? 0 : s.rows("users", u -> str(u, "areaid").equals(str(sender, "areaid"))
                && !str(u, "id").equals(str(sender, "id")) && advisor(u)).size();
        List<JsonObject> reads = s.rows("notice_reads", x -> str(x, "nid").equals(nid));
        JsonObject o = new JsonObject();
        o.addProperty("nid", nid);
        o.addProperty("content", str(n, "content"));
        o.addProperty("time", min(str(n, "time")));
        o.addProperty("read", reads.size() + "/" + to);
        o.addProperty("comnum", s.rows("notice_comments", x -> str(x, "nid").equals(nid)).size());
        o.addProperty("zannum", s.rows("notice_zans", x -> str(x, "nid").equals(nid)).size());
        o.addProperty("iszan", s.rows("notice_zans", x -> str(x, "nid").equals(nid) && str(x, "uid").equals(me)).isEmpty() ? 0 : 1);
        o.addProperty("is_read", Home.count(reads, x -> str(x, "uid").equals(me)) > 0 || str(n, "au_id").equals(me) ? 1 : 0);
        o.add("admin", admin(s, str(n, "au_id")));
        return o;
    }

    /** Replies by others to the notices the user sent or received, that he has not seen, newest first. */
    static List<JsonObject> unreadReplies(CrmServer s, String uid) {
        JsonObject u = s.find("users", "id", uid);
        List<JsonObject> list = s.rows("notice_comments", x -> {
            JsonObject n = s.find("notices", "id", str(x, "nid"));
            boolean mine = n != null && (str(n, "au_id").equals(uid) || str(n, "areaid").equals(str(u, "areaid")));
            boolean seen = false;
            for (JsonElement e : seen(x)) {
                seen |= e.getAsString().equals(uid);
            }
            return mine && !seen && !str(x, "uid").equals(uid);
        });
        list.sort(newest("time"));
        return list;
    }

    /** The users who have seen a notice reply. */
    static JsonArray seen(JsonObject reply) {
        if (!reply.has("seen")) {
            reply.add("seen", new JsonArray());
        }
        return reply.getAsJsonArray("seen");
    }

    static boolean advisor(JsonObject u) {
        for (JsonElement e : u.getAsJsonArray("roles")) {
            if (e.getAsInt() == 6 || e.getAsInt() == 7) {
                return true;
            }
        }
        return false;
    }

    /** WeChat's 48-hour rule: the customer wrote within the last 48 hours. */
    static boolean canTalk(CrmServer s, String cid) {
        String since = LocalDateTime.now().minusHours(48).format(TIME);
        return !s.rows("wx_messages", m -> str(m, "cid").equals(cid) && str(m, "send_type").equals("1")
                && str(m, "time").compareTo(since) > 0).isEmpty();
    }

    static JsonObject admin(CrmServer s, String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("nickName", nick(s, uid));
        o.addProperty("hpic", userField(s, uid, "hpic"));
        return o;
    }

    // ---- small helpers ----

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A page for the app's web view, carried in its url. */
    static String page(String title, String body) {
        return "data:text/html;charset=utf-8," + URLEncoder.encode("<h3>" + title + "</h3><p>" + body + "</p>",
                StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** "yyyy-MM-dd HH:mm:ss" shown to the minute. */
    static String min(String time) {
        return time.length() > 16 ? time.substring(0, 16) : time;
    }

    /** A date sent as "yyyy-MM-dd" (or with a time); today when absent. */
    static LocalDate day(String date) {
        return date.length() >= 10 ? LocalDate.parse(date.substring(0, 10)) : LocalDate.now();
    }

    /** Whether a time falls in the window around date: 2 its day, 4 its week, 3 its month, 5 its quarter, 6 its year; otherwise any time. */
    static boolean in(String time, int type, LocalDate date) {
        if (time.length() < 10) {
            return false;
        }
        LocalDate t = LocalDate.parse(time.substring(0, 10));
        switch (type) {
            case 2: return t.equals(date);
            case 4: return !t.isBefore(date.with(DayOfWeek.MONDAY)) && !t.isAfter(date.with(DayOfWeek.SUNDAY));
            case 3: return t.getYear() == date.getYear() && t.getMonth() == date.getMonth();
            case 5: return t.getYear() == date.getYear() && (t.getMonthValue() - 1) / 3 == (date.getMonthValue() - 1) / 3;
            case 6: return t.getYear() == date.getYear();
            default: return true;
        }
    }

    static boolean reachedIn(JsonObject c, String stage, int type, LocalDate date) {
        for (JsonObject t : tagsOf(c)) {
            if (str(t, "tag_name").equals(stage) && in(str(t, "time"), type, date)) {
                return true;
            }
        }
        return false;
    }

    static Predicate<JsonObject> followedIn(CrmServer s, int type, LocalDate date, Predicate<JsonObject> which) {
        return c -> !s.rows("follows", f -> str(f, "cid").equals(str(c, "id")) && in(str(f, "time"), type, date) && which.test(f)).isEmpty();
    }

    static Comparator<JsonObject> newest(String key) {
        return Comparator.comparing((JsonObject o) -> str(o, key)).thenComparing(o -> Integer.parseInt(str(o, "id"))).reversed();
    }

    static String nameOf(CrmServer s, String table, String id) {
        JsonObject o = id.isEmpty() ? null : s.find(table, "id", id);
        return o == null ? "" : str(o, "name");
    }

    /** A level id's name; 7 (O, ordered) and 8 (F, failed) are the app's own ids with no row. */
    static String levelName(CrmServer s, String id) {
        return id.equals("7") ? "O" : id.equals("8") ? "F" : nameOf(s, "levels", id);
    }

    static String stageId(CrmServer s, String stage) {
        JsonObject t = s.find("tags", "name", stage);
        return t == null ? "" : str(t, "id");
    }

    /** Days to the next follow-up at a level: the area's revisit_days, else 7, 15, 30, 60 for H, A, B, C. */
    static int revisitDays(CrmServer s, String aid, String level) {
        int i = "HABC".indexOf(level);
        if (level.length() != 1 || i < 0) {
            return 0;
        }
        JsonObject d = s.find("revisit_days", "areaid", aid);
        String key = "level_" + level.toLowerCase();
        return d != null && d.has(key) ? d.get(key).getAsInt() : new int[]{7, 15, 30, 60}[i];
    }

    static String nick(CrmServer s, String uid) {
        return userField(s, uid, "nickname");
    }

    static String userField(CrmServer s, String uid, String key) {
        JsonObject u = s.find("users", "id", uid);
        return u == null ? "" : str(u, key);
    }

    static JsonArray choices(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(choice(str(o, "id"), str(o, "name")));
        }
        return a;
    }

    static JsonObject choice(String id, String name) {
        JsonObject o = new JsonObject();
        o.add("id", new JsonPrimitive(Integer.parseInt(id)));
        o.addProperty("name", name);
        return o;
    }

    static JsonObject level(String id, String name, String desc, int day) {
        JsonObject o = choice(id, name + "级");
        o.addProperty("desc", desc);
        o.addProperty("day", day);
        return o;
    }

    static JsonObject paged(JsonArray list, int total, int count) {
        JsonObject page = new JsonObject();
        page.addProperty("total_count", total);
        page.addProperty("total_page", (total + Math.max(1, count) - 1) / Math.max(1, count));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("page", page);
        return o;
    }

    static JsonObject totalled(JsonArray list, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.add("list", list);
        return o;
    }
}
