/*
 * Part of the stand-in CRM server (see CrmServer): the advisor's tabs, dealer function settings,
 * account settings, push and update. Avatars, the share QR code and the apk of each version are
 * kept in the files table (CrmServer.save) and served from there.
 */
package server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static server.Home.str;

class Settings {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(CrmServer s) {
        // each version without a download address gets its stand-in apk
        for (JsonObject v : s.rows("versions", v -> str(v, "url").isEmpty())) {
            v.addProperty("url", s.save(apk(v), "application/vnd.android.package-archive"));
        }
        // uid, aid, file: the new avatar; answers its url
        s.on("account/modipic", r -> {
            byte[] img = r.files.get("file");
            if (img == null || img.length == 0) {
                throw new CrmServer.Fail("请选择头像图片");
            }
            String url = s.base() + s.save(img, "image/jpeg");
            s.find("users", "id", r.uid()).addProperty("hpic", url);
            JsonObject o = new JsonObject();
            o.addProperty("hpic", url);
            return o;
        });
        // aid: the area's days from a follow-up to the next, by level
        s.on("manager/get-revisit-notice", r -> {
            JsonObject days = s.find("revisit_days", "areaid", r.s("aid"));
            JsonObject o = new JsonObject();
            o.addProperty("advisor_id", r.uid());
            for (String level : new String[]{"level_h", "level_a", "level_b", "level_c"}) {
                o.addProperty(level, days == null ? 0 : days.get(level).getAsInt());
            }
            return o;
        });
        // aid, level_h, level_a, level_b, level_c: each a whole number of days
        s.on("manager/revisit-notice", r -> {
            String[] levels = {"level_h", "level_a", "level_b", "level_c"};
            for (String level : levels) {
                if (r.i(level, -1) < 0) {
                    throw new CrmServer.Fail("回访天数须为不小于0的整数");
                }
            }
            JsonObject days = s.find("revisit_days", "areaid", r.s("aid"));
            if (days == null) {
                days = new JsonObject();
                days.addProperty("areaid", r.s("aid"));
                s.insert("revisit_days", days);
            }
            for (String level : levels) {
                days.addProperty(level, r.i(level, -1));
            }
            return null;
        });
        // aid, func, val: sets one of the area's switches (get-switch reads it back)
        s.on("manager/switch", r -> {
            String func = r.need("func", "缺少开关名称");
            List<JsonObject> old = s.rows("switches", w -> str(w, "areaid").equals(r.s("aid")) && str(w, "func").equals(func));
            JsonObject w = old.isEmpty() ? new JsonObject() : old.get(0);
            if (old.isEmpty()) {
                w.addProperty("areaid", r.s("aid"));
                w.addProperty("func", func);
                s.rows("switches");
                s.db.getAsJsonArray("switches").add(w);
            }
            w.addProperty("val", r.i("val", 0));
            return null;
        });
        // name: a source of the signed-in user's area, which the dealer may delete again
        s.on("sell-customer/insert-source", r -> {
            String name = r.need("name", "请输入自定义项的名称").trim();
            String aid = str(r.user, "areaid");
            if (!s.rows("sources", o -> str(o, "areaid").equals(aid) && str(o, "name").equals(name)).isEmpty()) {
                throw new CrmServer.Fail("客户来源“" + name + "”已存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("areaid", aid);
            o.addProperty("name", name);
            o.addProperty("en_del", 1);
            return s.insert("sources", o);
        });
        // source_id: only a source the dealer added (en_del 1) of the user's area goes
        s.on("sell-customer/del-source", r -> {
            JsonObject o = s.find("sources", "id", r.s("source_id"));
            if (o == null || !str(o, "areaid").equals(str(r.user, "areaid"))) {
                throw new CrmServer.Fail("客户来源不存在");
            }
            if (!str(o, "en_del").equals("1")) {
                throw new CrmServer.Fail("系统内置的客户来源不能删除");
            }
            s.delete("sources", o);
            return null;
        });
        // aid, suid, content: a message to the product team
        s.on("set/feedback", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("uid", r.uid());
            o.addProperty("content", r.need("content", "发送消息不能为空"));
            o.addProperty("time", LocalDateTime.now().format(TIME));
            o.addProperty("reply", "");
            o.addProperty("reply_time", "");
            o.addProperty("read", "0");
            return s.insert("feedbacks", o);
        });
        // suid: the user's messages and the team's replies in time order; the replies are read now
        s.on("set/feedlist", r -> {
            List<JsonObject> talk = new ArrayList<>();
            for (JsonObject f : s.rows("feedbacks", f -> str(f, "uid").equals(r.s("suid")))) {
                talk.add(said(str(f, "uid"), str(f, "content"), str(f, "time")));
                if (!str(f, "reply").isEmpty()) {
                    talk.add(said("0", str(f, "reply"), str(f, "reply_time")));
                    f.addProperty("read", "1");
                }
            }
            talk.sort(Comparator.comparingLong(o -> o.get("timestamp").getAsLong()));
            return talk;
        });
        // the QR code of the address the app is downloaded from
        s.on("set/qrcode", r -> {
            JsonObject v = s.find("versions", "type", "android");
            if (v == null || str(v, "url").isEmpty()) {
                throw new CrmServer.Fail("暂无下载地址");
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", s.base() + s.save(qr(url(s, str(v, "url"))), "image/png"));
            return o;
        });
        // aid, advisor_id: what happened last to each of the advisor's customers, newest first
        s.on("advisor/time-line", r -> {
            List<JsonObject> line = new ArrayList<>();
            for (JsonObject c : s.rows("customers", c -> str(c, "areaid").equals(r.s("aid")) && str(c, "advisor_id").equals(r.s("advisor_id")))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(c, "name"));
                o.addProperty("wface", str(c, "wface"));
                o.addProperty("text", "新建客户");
                o.addProperty("addtime", str(c, "created"));
                for (JsonObject f : s.rows("follows", f -> str(f, "cid").equals(str(c, "id")))) {
                    if (str(f, "time").compareTo(str(o, "addtime")) > 0) {
                        o.addProperty("text", str(f, "content"));
                        o.addProperty("addtime", str(f, "time"));
                    }
                }
                line.add(o);
            }
            line.sort(Comparator.comparing((JsonObject o) -> str(o, "addtime")).reversed());
            return line;
        });
    }

    /** One line of the feedback talk as FeedbackModel reads it: author, text, unix seconds. */
    private static JsonObject said(String auid, String content, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("auid", auid);
        o.addProperty("content", content);
        o.addProperty("timestamp", LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toEpochSecond());
        return o;
    }

    /** The server's address of a path; a full address or "" stays as it is. */
    static String url(CrmServer s, String path) {
        return path.isEmpty() || path.startsWith("http") ? path : s.base() + path;
    }

    /** The stand-in apk of a version: a zip whose one entry names the version and its notes. */
    static byte[] apk(JsonObject v) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("qcxg " + str(v, "type") + " " + str(v, "ver") + "\n" + str(v, "msg")).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A PNG of the QR code of a text. */
    static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
