/*
 * Part of the stand-in CRM server (see CrmServer): accounts, sessions, client id and version.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

class Account {

    static void register(CrmServer s) {
        // username + md5 password as the app sends it; role_id picks one of the user's roles
        s.on("account/login", r -> {
            JsonObject u = s.find("users", "username", r.need("username", "用户名不能为空").trim());
            if (u == null || !u.get("password").getAsString().equalsIgnoreCase(r.s("password"))) {
                throw new CrmServer.Fail("用户名或密码错误");
            }
            String rid = u.get("role_id").getAsString();
            if (!r.s("role_id").isEmpty()) {
                for (JsonElement e : u.getAsJsonArray("roles")) {
                    if (e.getAsString().equals(r.s("role_id"))) {
                        rid = r.s("role_id");
                    }
                }
            }
            String session = UUID.randomUUID().toString().replace("-", "");
            JsonObject me = u.deepCopy();
            me.remove("password");
            me.addProperty("role_id", rid);
            me.addProperty("session", session);
            s.sessions.put(session, me);
            return me;
        });
        s.on("account/logout", r -> {
            s.sessions.remove(r.s("session"));
            return null;
        });
        // who to ask for a new password: a manager of the user's area, by name and phone
        s.on("account/forget-password", r -> {
            JsonObject u = s.find("users", "username", r.need("username", "请输入需要找回密码的账号").trim());
            if (u == null) {
                throw new CrmServer.Fail("账号不存在");
            }
            JsonObject manager = null;
            for (JsonObject m : s.rows("users", o -> o.get("areaid").equals(u.get("areaid")) && Roles.manager(o))) {
                manager = m;
            }
            if (manager == null) {
                throw new CrmServer.Fail("没有可以重置密码的经理");
            }
            JsonObject o = new JsonObject();
            o.addProperty("au_id", manager.get("id").getAsString());
            o.addProperty("nickName", manager.get("nickname").getAsString());
            o.addProperty("au_Tel", manager.get("au_tel").getAsString());
            return o;
        });
        s.on("account/modipwd", r -> {
            JsonObject u = s.find("users", "id", r.uid());
            if (!u.get("password").getAsString().equalsIgnoreCase(r.s("curpwd"))) {
                throw new CrmServer.Fail("原密码错误");
            }
            u.addProperty("password", r.need("newpwd", "新密码不能为空"));
            return null;
        });
        s.on("account/igetui", r -> {
            s.find("users", "id", r.uid()).addProperty("clientid", r.s("clentid"));
            return null;
        });
        s.on("system/upgrade", r -> {
            JsonObject v = s.find("versions", "type", r.s("type"));
            if (v == null) {
                return new JsonObject();
            }
            v = v.deepCopy();
            v.addProperty("url", Settings.url(s, v.get("url").getAsString()));
            return v;
        });
        s.on("credit/login", r -> null);
    }

    /** Role ids: 3, 5, 19 and 20 are managers, 6 and 7 sales advisors. */
    static class Roles {
        static boolean manager(JsonObject u) {
            String r = u.get("role_id").getAsString();
            return r.equals("3") || r.equals("5") || r.equals("19") || r.equals("20");
        }
    }

}
