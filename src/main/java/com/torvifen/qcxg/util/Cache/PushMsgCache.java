/*
 * Keeps pushed notices in the local noticecache table and moves each row through numeric read
 * states. save parses the push JSON, fills a NoticeCacheModel and inserts it at state 1. The read
 * methods raise the state of rows that match a user, a type and sometimes a target. query picks
 * rows by a page name and turns each stored msg back into a PushReceiverModel. No method here
 * lowers a state; they only move 1→2→3→4. A page that selects state 1 alone therefore stops
 * showing a notice once a matching read call has run. All SQL goes through the shared
 * StaticVariable.mSqLiteOper.
 */
package com.torvifen.qcxg.util.Cache;

import com.google.gson.Gson;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.model.NoticeCacheModel;
import com.torvifen.qcxg.model.PushReceiverModel;

import java.util.ArrayList;
import java.util.List;

public class PushMsgCache {
    /**
     * Wraps a value as a quoted SQL string literal and doubles each single quote, so O'Neil
     * becomes 'O''Neil'. A null value becomes the text 'null' through the string concatenation.
     */
    private static String literal(String value) {
        return "'" + ("" + value).replace("'", "''") + "'";
    }

    /**
     * 已读消息1-2
     *
     * @param uid
     */
    public static void read1(String uid) {
        // Moves the user's new notices from 1 to 2 for every type except chat, systemMessage and
        // sellNewUser, which this call leaves at state 1.
        String sql = "UPDATE noticecache SET state = 2 WHERE state=1" +
                " and  type!='chat' and  type!='systemMessage' and  type!='sellNewUser' and userid = " + literal(uid);
        StaticVariable.mSqLiteOper.execSql(sql);
    }

    /**
     * 已读消息1-2
     *
     * @param uid
     */
    public static void read1(String uid, String msgType) {
        // Unlike the one-argument overload, this one is limited to a single type and also matches
        // rows already at 2, which simply stay at 2.
        String sql = "UPDATE noticecache SET state = 2 WHERE state in(1,2) and userid = "
                + literal(uid) + " and type=" + literal(msgType);
        StaticVariable.mSqLiteOper.execSql(sql);
    }

    /**
     * 已读消息2-3
     *
     * @param uid
     */
    public static void read2(String uid, String msgType) {
        // Rows at 1 or 2 jump straight to 3, so a type can skip state 2 entirely.
        String sql = "UPDATE noticecache SET state = 3 WHERE state in(1,2) and userid = "
                + literal(uid) + " and type=" + literal(msgType);
        StaticVariable.mSqLiteOper.execSql(sql);
    }

    public static void read3(String uid, String msgType) {
        // State 4 is the highest value set in this class. Rows already at 3 from read2, readesc,
        // readwechat or readkhzl are included.
        String sql = "UPDATE noticecache SET state = 4 WHERE state in(1,2,3) and userid = "
                + literal(uid) + " and type=" + literal(msgType);
        StaticVariable.mSqLiteOper.execSql(sql);
    }


    /**
     * 已读消息1-2
     *
     * @param uid
     */
    public static void readwechatlist(String userid, String uid) {
        // Only chat rows whose targetid is the given partner, and only from state 1, so rows at 2
        // or above are untouched.
        String sql = "UPDATE noticecache SET state = 2 WHERE state=1 and  type='chat' and userid = "
                + literal(userid) + " and targetid=" + literal(uid);
        StaticVariable.mSqLiteOper.execSql(sql);
    }


    /**
     * 已读消息1-2
     *
     * @param uid
     */
    public static void readCRMlist(String uid) {
        // Covers all sellNewUser rows of the user at state 1, with no target filter; readkhzl
        // handles a single target.
        String sql = "UPDATE noticecache SET state = 2 WHERE state=1 and  type='sellNewUser' and userid = "
                + literal(uid);
        StaticVariable.mSqLiteOper.execSql(sql);
    }


    public static void readesc(String uid, String msgid) {
        // targetid here is the msgId that save stores whenever the push carries a non-zero msgId.
        String sql = "UPDATE noticecache SET state = 3 WHERE state in(1,2) and  type='carexchange' " +
                "and userid = " + literal(uid) + " and targetid=" + literal(msgid);
        StaticVariable.mSqLiteOper.execSql(sql);
    }

    /**
     * 聊天消息已读
     *
     * @param uid
     * @param cid
     */
    public static void readwechat(String uid, String cid) {
        // Closes one chat conversation to state 3, whereas readwechatlist only moves it to 2.
        String sql = "UPDATE noticecache SET state = 3 WHERE state in(1,2) and userid = " + literal(uid)
                + " and targetid=" + literal(cid) + " and type='chat'";

        StaticVariable.mSqLiteOper.execSql(sql);
    }

    /**
     * 客户详情阅读
     *
     * @param uid
     * @param cid
     */
    public static void readkhzl(String uid, String cid) {
        // Same state move as readwechat, applied to sellNewUser rows for one target.
        String sql = "UPDATE noticecache SET state = 3 WHERE state in(1,2) and userid = " + literal(uid)
                + " and targetid=" + literal(cid) + " and type='sellNewUser'";

        StaticVariable.mSqLiteOper.execSql(sql);
    }


    /**
     * 收到消息后，将消息保存在缓存表
     */
    public static PushReceiverModel save(String json) {
        // Parses first and uses messageType both as the row type and to pick a placeholder, so the
        // push must carry a messageType.
        Gson gson = new Gson();
        NoticeCacheModel model = new NoticeCacheModel();

        PushReceiverModel push = gson.fromJson(json, PushReceiverModel.class);

        model.setType(push.getMessageType());
        // Image and voice pushes whose content StaticMethod.isNotNull rejects get a placeholder
        // text. The placeholder is set on the push itself, so it is both stored and returned.
        if (push.getMessageType().equals("image")) {
            if (!(StaticMethod.isNotNull(push.getContent()))) {
                push.setContent("[图片]");
            }
        } else if (push.getMessageType().equals("voice")) {
            if (!(StaticMethod.isNotNull(push.getContent()))) {
                push.setContent("[语音]");
            }
        }

        // The whole push is stored as JSON in msg, and query rebuilds PushReceiverModel from this
        // column alone.
        model.setMsg(gson.toJson(push));
        //日期
        model.setTime("" + StaticMethod.getNowTimeStamp());
        //聊天消息改主键
        model.setTargetid("" + push.getUid());
        if (push.getMsgId() != 0) {
            model.setTargetid("" + push.getMsgId());
        }
        //设置目标用户
        if (push.getAdvid() != 0) {//销售顾问
            model.setUserid("" + push.getAdvid());
        } else if (push.getAdvisorid() != 0) {//销售经理
            model.setUserid("" + push.getAdvisorid());
        } else {
            if (StaticVariable.uid != null) {//当前登陆用户
                model.setUserid(StaticVariable.uid);
            }
        }
        // New rows start at state 1, the only state the main-page queries select.
        model.setState(1);
        StaticVariable.mSqLiteOper.insert(
                "noticecache", model, NoticeCacheModel.class);
        return push;
    }

    /**
     * 从缓存中读出消息
     *
     * @return
     */
    public static List<PushReceiverModel> query(String pageName) {
        List<PushReceiverModel> result = null;
        String sql = "";
        // The owner is taken from StaticVariable.uid at query time. A null uid becomes the literal
        // 'null'.
        String userid = literal(StaticVariable.uid);
        // The main pages (xsgw_main, xsjl_main, xsgw_main_activity) read state 1 only. The message
        // boxes and per-type lists read states 1 and 2, and creditsNotice reads 1 to 3.
        switch (pageName) {
            case "xsgw_main"://首页
                sql = "select * from noticecache where userid=" + userid
                        + " and state=1 " +
                        "and  type!='chat' and  type!='carexchange' and  type!='robSellUser' " +
                        "and  type!='systemMessage' and type!='sellNewUser'" +
                        "order by time desc";
                break;
            case "xsgw_msgbox"://各种未读消息的消息盒子
                sql = "select * from noticecache where userid=" + userid
                        + " and state in(1,2) order by time desc";
                break;
            case "xsjl_main"://首页
                sql = "select * from noticecache where userid=" + userid
                        + " and state=1 and  type!='creditsNotice' and  type!='chat' and  type!='carexchange' " +
                        "and  type!='robSellUser' " +
                        "and  type!='systemMessage' and type!='sellNewUser'" +
                        "order by time desc";
                break;
            case "xsjl_msgbox"://各种未读消息的消息盒子
                sql = "select * from noticecache where userid=" + userid
                        + " and state in(1,2) order by time desc";
                break;
            case "wechat":
                sql = "select * from noticecache where userid=" + userid
                        + " and state in(1,2) and type='chat' order by time desc";
                break;
            case "xsgw_main_activity":
                sql = "select * from noticecache where userid=" + userid
                        + " and state=1 order by time desc";
                break;
            case "creditsNotice":
                sql = "select * from noticecache where userid=" + userid
                        + " and state in(1,2,3) and type='sellNotice'";
                break;
            case "system":
                sql = "select * from noticecache where userid=" + userid
                        + " and state in(1,2) and type='systemMessage'";
                break;
            case "main_esc":
                sql = "select * from noticecache where userid=" + userid
                        + " and state in(1,2) and type='carexchange'";
                break;
            case "esc":
                sql = "select * from noticecache where userid=" + userid
                        + " and state in(1,2) and type='carexchange'";
                break;
            // An unknown page name returns null without touching the database.
            default:
                return result;
        }
        List<NoticeCacheModel> temp = StaticVariable.mSqLiteOper.query(sql, NoticeCacheModel.class);
        // When no row matches, the result stays null rather than becoming an empty list, so
        // callers get null both here and for unknown pages.
        if (temp.size() > 0) {
            Gson gson = new Gson();
            result = new ArrayList<>();
            for (NoticeCacheModel item : temp) {
                result.add(gson.fromJson(item.getMsg(), PushReceiverModel.class));
            }
        }
        return result;
    }

}
