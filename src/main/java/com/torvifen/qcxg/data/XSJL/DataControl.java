/*
 * Builds and sends the form requests behind the sales-manager, customer, report, notice and stock
 * screens. Each public method fills a new RequestParams from its arguments and hands it to
 * HttpUtil.post with the caller's IHttpResponse, so results reach the caller only through that
 * callback. A target is either a path appended to StaticConstant.SERVERIP[1] or a
 * "mod=...&code=..." string, and several methods share one target but send different filter
 * fields. Optional fields are left out rather than sent, using per-method tests on null, zero or
 * fixed codes. The only stored data is the customer list that getCRM and _getCRM keep in
 * SqliteCache.
 */
package com.torvifen.qcxg.data.XSJL;

import com.google.gson.Gson;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IHttpResponseToCRM;
import com.torvifen.qcxg.model.CRMModel;
import com.torvifen.qcxg.model.CacheModel;
import com.torvifen.qcxg.util.Cache.SqliteCache;
import com.torvifen.qcxg.util.HttpUtil;
import com.torvifen.qcxg.util.okhttpfinal.HttpCycleContext;
import com.torvifen.qcxg.util.okhttpfinal.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;

/**
 * Declares no fields of its own, so no call here depends on an earlier one. The only context it
 * holds reaches PublicDataControl through the constructors.
 */
public class DataControl extends PublicDataControl {

    /**
     * Delegates with a null context, so the superclass receives no HttpCycleContext; use the other
     * constructor when one is available.
     */
    public DataControl() {
        this(null);
    }

    /**
     * Passes the given context straight to PublicDataControl; nothing else in this class reads it.
     */
    public DataControl(HttpCycleContext context) {
        super(context);
    }

    /**
     * 销售经理接口
     */
    public void getYWJK(String aid, String advid, String key, int type,
            String date, IHttpResponse dr) {
        // advid is sent under the name au_id and key under the name fields, so the server-side
        // names differ from the Java parameter names.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("au_id",advid);
        rp.addFormDataPart("fields",key);
        rp.addFormDataPart("type", type);
        // Only a null date is dropped; an empty string still goes out as date.
        if (date != null)
            rp.addFormDataPart("date", date);
        // This target is a path appended to the second SERVERIP entry, unlike the
        // "mod=...&code=..." strings that many other methods here post to.
        HttpUtil.post(
                StaticConstant.SERVERIP[1] + "manager/badge",
                rp, dr);
    }

    /**
     * 销售经理获取销售详情
     */
    public void getXSXQ(String aid, int advid, IHttpResponse dr) {
        // The int advid goes out as advisor_id; no other filter is added.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advisor_id",advid);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "manager/advisor", rp, dr);
    }

    /**
     * No field is optional here, unlike getYWJK, which tests date. pageindex and pagesize are sent
     * as page and count.
     */
    public void getCXTJ(String aid, int type, String date, int pageindex,
            int pagesize, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("type",type);
        rp.addFormDataPart("date",date);
        rp.addFormDataPart("page",pageindex);
        rp.addFormDataPart("count",pagesize);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "manager/model", rp, dr);
    }

    /**
     * 销售经理获取销售排行
     */
    public void getYJTJList(int type, String date, int group, String superior,
            IHttpResponse dr) {
        // This overload sends only the four base fields. The overload below posts to the same
        // manager/statistics path and adds ordering, is_grade and paging.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("type", type);
        rp.addFormDataPart("date",date);
        rp.addFormDataPart("group", group);
        rp.addFormDataPart("superior",superior);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "manager/statistics", rp, dr);
    }

    /**
     * 销售经理获取销售排行
     * 
     * @param type
     *            月度1 季度2 年度3
     * @param date
     *            201612
     * @param group
     * @param superior
     * @param dr
     */
    public void getYJTJList(int type, String date, int group, String superior,
            String order, int is_grade, int page, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("type", type);
        rp.addFormDataPart("date",date);
        rp.addFormDataPart("group", group);
        rp.addFormDataPart("superior",superior);
        // order is left out whenever StaticMethod.isNotNull rejects it. is_grade and page are sent
        // on every call, 0 included.
        if (StaticMethod.isNotNull(order))
            rp.addFormDataPart("order", order);
        rp.addFormDataPart("is_grade", is_grade);
        rp.addFormDataPart("page", page);

        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "manager/statistics", rp, dr);
    }

    /**
     * 获取消息数目
     * 
     * @param aid
     * @param uid
     * @param dr
     */
    public void getMsgCount(String aid, String uid, IHttpResponse dr) {
        // The uid argument is sent under the name advid.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid",uid);
        // The target is a bare mod/code string rather than a SERVERIP path; HttpUtil decides how
        // it becomes a full address.
        HttpUtil.post("mod=msell&code=tasks", rp, dr);
    }

    /**
     * 激活客户
     * 
     * @param aid
     * @param uid
     * @param dr
     */
    public void activityUser(String aid, String uid, String cid, int level,
            String tag, String content, IHttpResponse dr) {
        // The mapping used by many methods in this class: cid is sent as uid and the argument uid
        // as advid. level, tag and content are sent as given, with no optional checks.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid",cid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("level",level);
        rp.addFormDataPart("tag", tag);
        rp.addFormDataPart("content", content);

        HttpUtil.post("mod=user&code=activate", rp, dr);
    }

    /**
     * 更换意向车系
     * 
     * @param uid
     * @param aid
     * @param dr
     */
    public void changeYXCX(String uid, String aid, String cid, int brand,
            String bname, int model, String mname, int carid, String carname,
            IHttpResponse dr) {
        // Uses the same cid-to-uid and uid-to-advid mapping as activityUser. Brand, model and car
        // are each sent as an id plus a name, all without checks.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid",cid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("brand", brand);
        rp.addFormDataPart("bname",bname);
        rp.addFormDataPart("model", model);
        rp.addFormDataPart("mname", mname);
        rp.addFormDataPart("carid", carid);
        rp.addFormDataPart("carname",carname);

        HttpUtil.post("mod=user&code=carupdate", rp, dr);
    }

    /**
     * 销售经理获取销售人员基本信息
     */
    public void getUserBaseInfo(String uid, String aid,
            IHttpResponse iHttpResponse) {
        // Here uid is sent as au_id, not advid, matching the manager/... paths used by getYWJK.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("au_id", uid);

        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "manager/home", rp, iHttpResponse);
    }

    /**
     * 获取销售顾问列表
     */
    public void getXSGWLB(String uid, String aid, String type, int pageIndex,
            int pageSize, IHttpResponse dr) {
        // type must be non-null, because equals is called on it below.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);
        rp.addFormDataPart("page", pageIndex);
        rp.addFormDataPart("count", pageSize);
        StaticMethod.debugEMSG(type);
        // At most one flag is set to 1, chosen by an exact match on ismonth, isweek or isfail. Any
        // other value, for example "all", sends no flag, so only aid, uid, page and count are
        // posted.
        if (type.equals("ismonth"))
            rp.addFormDataPart("ismonth", 1);
        else if (type.equals("isweek"))
            rp.addFormDataPart("isweek", 1);
        else if (type.equals("isfail"))
            rp.addFormDataPart("isfail", 1);
        HttpUtil.post("mod=sell&code=ausers", rp, dr);
    }

    /**
     * 获取成员分配列表
     */
    public void getADVList(String uid, String aid, String order, int desc,
            int pageIndex, int pageSize, IHttpResponse dr) {
        // order and desc are sent without checks. This overload posts to advlist, while the utype
        // overload below posts to advdailys.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);
        rp.addFormDataPart("order", order);
        rp.addFormDataPart("desc", desc);
        rp.addFormDataPart("page", pageIndex);
        rp.addFormDataPart("count", pageSize);
        HttpUtil.post("mod=sindex&code=advlist", rp, dr);
    }

    /**
     * 获取成员分配列表
     * 
     * @param uid
     * @param aid
     * @param utype
     * @param pageIndex
     * @param pageSize
     * @param dr
     */
    public void getADVList(String uid, String aid, int utype, int pageIndex,
            int pageSize, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);

        // A utype of 0 leaves the field out; any other value, negatives included, is sent.
        if (utype != 0)
            rp.addFormDataPart("utype", utype);
        rp.addFormDataPart("page", pageIndex);
        rp.addFormDataPart("count", pageSize);
        HttpUtil.post("mod=sindex&code=advdailys", rp, dr);
    }

    /**
     * 获取日通报和周快报列表
     */
    public void getJRZB(String uid, String aid, String type, int pageIndex,
            int pageSize, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);
        rp.addFormDataPart("page", pageIndex);
        rp.addFormDataPart("count", pageSize);
        // The string type is not sent as given. StaticMethod.getTypeId converts it, and the result
        // becomes the type field.
        rp.addFormDataPart("type", StaticMethod.getTypeId(type));

        HttpUtil.post("mod=sindex&code=zhanbao", rp, dr);
    }

    /**
     * 获取用户的所有归属客户
     */
    public void getAllUser(String rid, String uid, String aid, String tagid,
            int page, int count, IHttpResponse dr) {
        // tagid is sent as given; only the extra type field depends on rid.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid",uid);
        rp.addFormDataPart("page",page);
        rp.addFormDataPart("count",count);
        rp.addFormDataPart("tagid",tagid);

        // Calling equals on the constant keeps a null rid from throwing. An rid of "3" or "5" adds
        // type "1"; every other rid, null included, leaves type out.
        if ("3".equals(rid) || "5".equals(rid)) {
            rp.addFormDataPart("type", "1");
        }

        HttpUtil.post("mod=store&code=pusers", rp, dr);
    }

    /**
     * 获取客户信息
     */
    public void getCRM2(String uid, String aid, int index, int size,
            IHttpResponse dr) {
        // Fetches one page from the same mod=sindex&code=ausers target that _getCRM walks page by
        // page; nothing is cached here.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid",uid);
        rp.addFormDataPart("page",index);
        rp.addFormDataPart("count",size);
        HttpUtil.post("mod=sindex&code=ausers", rp, dr);
    }

    /**
     * 读取缓存的客户信息 同时分页请求服务器并更新缓存
     * 
     * @param uid
     * @param aid
     * @param dr
     * @return 缓存的json 无缓存时为空字符串
     */
    public String getCRM(String uid, String aid, IHttpResponseToCRM dr) {
        // The return value is settled before any reply arrives: the cached JSON if one exists,
        // otherwise this empty string. Fresh data reaches the caller only through dr.
        String clist = "";
        // The cache key is built from uid and aid; for example, uid "12" and aid "3" give
        // "crm_cache_12_3". _getCRM saves under this same key, which is what later calls read.
        String crmCid = "crm_cache_" + uid + "_" + aid;
        // This empty accumulator is shared by the whole page chain; each page's list is appended
        // to it.
        CRMModel c = new CRMModel();
        CacheModel sc = SqliteCache.read(crmCid);
        // The branches differ only in isFirst. With a cache present, per-page raw replies are not
        // forwarded and the caller gets the cached JSON as the return value. Without one, each
        // page is passed to dr as soon as it arrives, with isFirst true.
        if (sc != null) {
            _getCRM(crmCid, c, uid, aid, 1, 100, false, dr);

            // sc was read before the refresh started, so this is the list saved by an earlier
            // complete fetch. The refresh replaces it under the same key only after its last page.
            clist = sc.getJson();
        } else {
            _getCRM(crmCid, c, uid, aid, 1, 100, true, dr);
        }
        return clist;
    }

    /**
     * 获取客户信息
     */
    private void _getCRM(final String cid, final CRMModel crmList,
            final String uid, final String aid, final int index,
            final int size, final boolean isFirst,
            final IHttpResponseToCRM dr) {
        // Requests page index with size entries. The next page is requested only from inside this
        // page's success callback, so the pages of one chain are fetched one after another.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid",uid);
        rp.addFormDataPart("page",index);
        rp.addFormDataPart("count",size);
        HttpUtil.post("mod=sindex&code=ausers", rp, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // A new Gson parses each page into a CRMModel; the same instance later serialises
                // the accumulated crmList.
                Gson gson = new Gson();
                CRMModel clist = gson.fromJson(response.toString(),
                        CRMModel.class);
                // When no cache existed, the raw reply of every page is forwarded, not only page
                // 1, because isFirst is passed unchanged into each recursive call.
                if (isFirst) {
                    dr.onSucc(response.toString(), isFirst);
                }
                // A reply with no parsed model or no list ends the chain as if it were the last
                // page. Pages already gathered are still cached and reported.
                if (clist != null && clist.getList() != null) {
                    crmList.getList().addAll(clist.getList());
                    // total is overwritten by each page, so the last page fetched decides the
                    // stored value.
                    crmList.setTotal(clist.getTotal());

                    // A short page marks the end. With size 100 and 250 customers, pages 1 and 2
                    // return 100 each and recurse, page 3 returns 50, and all 250 are cached and
                    // sent once. At exactly 200, page 3 must come back empty or without a list to
                    // stop the chain. A full page requests index + 1.
                    if (clist.getList().size() < size) {
                        // The accumulated list is saved under cid first; the same JSON is then
                        // sent to dr.
                        CacheModel scm = new CacheModel();
                        scm.setKey(cid);
                        String temp = gson.toJson(crmList);
                        scm.setJson(temp);
                        SqliteCache.save(scm);

                        // The final callback carries isFirst false and the full accumulated JSON,
                        // whichever branch of getCRM started the chain.
                        dr.onSucc(gson.toJson(crmList), false);
                    } else
                        _getCRM(cid, crmList, uid, aid, index + 1, size,
                                isFirst,
                                dr);
                } else {
                    // Saves and reports the same way as the short-page case. If page 1 already had
                    // no list, it stores and sends an accumulator with no pages added.
                    CacheModel scm = new CacheModel();
                    scm.setKey(cid);
                    String temp = gson.toJson(crmList);
                    scm.setJson(temp);
                    SqliteCache.save(scm);
                    dr.onSucc(temp, false);

                }
            }

            // On failure the error is logged and passed on. Nothing is cached, and the pages
            // gathered in this chain are dropped.
            @Override
            public void onFail(String response) {
                StaticMethod.debugEMSG(response);
                dr.onFail(response);
            }
        });
    }

    /**
     * 提交客户回访信息
     * 
     * @param uid
     * @param aid
     * @param content
     * @param time
     * @param name
     */
    public void postReturnVisit(String uid, String aid, String advid,
            long time, String content, String name, IHttpResponse dr) {
        // All six fields are sent with no optional checks; time goes out as a long number.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid",uid);
        rp.addFormDataPart("advid",advid);
        rp.addFormDataPart("time",time);
        rp.addFormDataPart("content",content);
        rp.addFormDataPart("name",name);
        HttpUtil.post("mod=user&code=revisit", rp, dr);
    }

    /**
     * 获取本店客户标签
     */
    public void get_Guest_Tag(IHttpResponse dr) {
        // Sends an empty form. The behaviors and levels lookups below follow the same pattern and
        // differ only in the sell-customer path.
        RequestParams rp = new RequestParams();
        HttpUtil.post((StaticConstant.SERVERIP[1] + "sell-customer/tags"), rp, dr);
    }

    /**
     * 获取客户行动（行为）
     */
    public void get_Guest_Behavior(IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        HttpUtil.post((StaticConstant.SERVERIP[1] + "sell-customer/behaviors"), rp,
                dr);
    }

    /**
     * 获取客户级别
     */
    public void get_Guest_Level(IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        HttpUtil.post((StaticConstant.SERVERIP[1] + "sell-customer/levels"), rp, dr);
    }

    /**
     * 获取意向车系
     */
    public void getXYCL(String aid, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid",aid);
        HttpUtil.post("mod=user&code=carstyle", rp, dr);
    }

    /**
     * 获取客户追踪信息
     * 
     * @param uid
     * @param advid
     * @param aid
     */
    public void getGJXQ(String uid, String advid, String aid, int page,
            int count, IHttpResponse dr) {
        // advid and uid are passed through under their own names here, unlike the methods that
        // send cid as uid.
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", advid);
        rp.addFormDataPart("uid", uid);
        rp.addFormDataPart("page",page);
        rp.addFormDataPart("count", count);
        HttpUtil.post("mod=user&code=finfo", rp, dr);
    }

    /**
     * 添加客户回访信息
     * 
     * @param uid
     * @param aid
     * @param content
     * @param level
     */
    public void addGJXQ(String auName, String aid, String uid, String cid,
            String tags, String content, int level, IHttpResponse dr) {
        // The argument uid goes out as advid and cid as uid; tags is sent under the singular name
        // tag.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("uid", cid);
        rp.addFormDataPart("au_name", auName);
        rp.addFormDataPart("tag", tags);
        rp.addFormDataPart("content", content);
        // A level of 0 leaves the field out; any other value, negatives included, is sent.
        if (level != 0)
            rp.addFormDataPart("level", level);

        HttpUtil.post("mod=user&code=saddlog", rp, dr);
    }

    /**
     * 新添加客户跟进详情
     * 
     * @param aid 当前销售顾问aid
     * @param uid 客户id
     * @param behavior_id 客户行动
     * @param tag_id 客户标签id
     * @param content 跟进内容
     * @param level_id 客户等级
     * @param revisit_at 回访时间
     * @param defeat_type 订单失败类型
     * @param defeat_by 竞争对手id
     * @param defeat_reason 失败原因
     * @param dr
     */
    public void addNewGJXQ(String aid, String uid, int behavior_id, int tag_id,
            String content, int level_id, String revisit_at, int defeat_type,
            String defeat_by, String defeat_reason, IHttpResponse dr) {
        // Unlike addGJXQ, ids are sent under their own names with no advid. behavior_id, tag_id
        // and level_id are posted even when they are 0.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);
        rp.addFormDataPart("behavior_id", behavior_id);
        rp.addFormDataPart("tag_id", tag_id);
        rp.addFormDataPart("content", content);
        rp.addFormDataPart("level_id", level_id);
        // revisit_at is optional and is left out when isNotNull rejects it.
        if (StaticMethod.isNotNull(revisit_at))
            rp.addFormDataPart("revisit_at", revisit_at);
        // The three defeat fields are sent together or not at all. A defeat_type of 1, 2 or 3
        // sends all three; 0, 4 or any other value sends none, so defeat_by and defeat_reason are
        // ignored outside that range.
        if (defeat_type >= 1 && defeat_type <= 3) {
            rp.addFormDataPart("defeat_type", defeat_type);
            rp.addFormDataPart("defeat_by", defeat_by);
            rp.addFormDataPart("defeat_reason", defeat_reason);
        }
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "sell-customer/add-log", rp, dr);

    }

    /**
     * 添加客户回访信息
     * 
     * @param uid
     * @param aid
     * @param content
     * @param level
     */
    public void pcaddGJXQ(String auName, String aid, String uid, String cid,
            String tags, String content, int level, IHttpResponse dr) {
        // Sends the same fields and mapping as addGJXQ plus a fixed type of 4, and posts to the
        // same saddlog target.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("uid", cid);
        rp.addFormDataPart("au_name", auName);
        rp.addFormDataPart("type", 4);
        rp.addFormDataPart("tag", tags);
        rp.addFormDataPart("content", content);
        if (level != 0)
            rp.addFormDataPart("level", level);
        HttpUtil.post("mod=user&code=saddlog", rp, dr);
    }

    /**
     * 获取客户信息
     * 
     * @param cid
     * @param aid
     * @param dr
     */
    public void getClientInfo(String cid, String aid, IHttpResponse dr) {
        // cid is sent as uid, and no advid is included.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", cid);

        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "sell-customer/view", rp, dr);
    }

    /**
     * 修改客户信息
     * 
     * @param aid
     * @param uid
     * @param cid
     * @param level
     * @param dr
     */
    public void alterClientinfo(String cid, String aid, String uid,
            String name, String phone, String level, IHttpResponse dr) {
        // name, phone and level are each optional, and phone is sent under the name tel. If all
        // three are rejected, only aid, advid and uid are posted.
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("uid", cid);
        if (StaticMethod.isNotNull(name))
            rp.addFormDataPart("name", name);
        if (StaticMethod.isNotNull(phone))
            rp.addFormDataPart("tel", phone);
        if (StaticMethod.isNotNull(level))
            rp.addFormDataPart("level", level);

        HttpUtil.post("mod=user&code=supdate", rp, dr);
    }

    /**
     * 新的修改客户信息
     * 
     * @param aid
     * @param uid
     * @param dr
     */
    public void newAlterClientinfo(String aid, String uid, String name,
            String tel, int source, int brand_id, String brand_name,
            int model_id, String model_name, int car_id, String car_name,
            int type, String color, String budget, String compare,
            String payment, String note,
            List<HashMap<String, Object>> customFields, IHttpResponse dr) {
        // uid is sent as given here, with no cid mapping. tel is posted without a check, while
        // name and the other text fields are optional.
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);
        rp.addFormDataPart("tel", tel);

        if (StaticMethod.isNotNull(name))
            rp.addFormDataPart("name", name);
        // The int fields source, brand_id, model_id, car_id and type are sent on every call, 0
        // included; only their text names are optional.
        rp.addFormDataPart("source", source);
        rp.addFormDataPart("brand_id", brand_id);
        if (StaticMethod.isNotNull(brand_name))
            rp.addFormDataPart("brand_name", brand_name);
        rp.addFormDataPart("model_id", model_id);
        if (StaticMethod.isNotNull(model_name))
            rp.addFormDataPart("model_name", model_name);
        rp.addFormDataPart("car_id", car_id);
        if (StaticMethod.isNotNull(car_name))
            rp.addFormDataPart("car_name", car_name);
        rp.addFormDataPart("type", type);
        if (StaticMethod.isNotNull(color))
            rp.addFormDataPart("color", color);
        if (StaticMethod.isNotNull(budget))
            rp.addFormDataPart("budget", budget);
        if (StaticMethod.isNotNull(compare))
            rp.addFormDataPart("compare", compare);
        if (StaticMethod.isNotNull(payment))
            rp.addFormDataPart("payment", payment);
        if (StaticMethod.isNotNull(note))
            rp.addFormDataPart("note", note);

        // A null list adds no custom fields, and null entries inside the list are skipped one by
        // one.
        if (customFields != null)
            for (int i = 0; i < customFields.size(); i++) {
                if (customFields.get(i) != null) {
                    StaticMethod.debugEMSG(i + "--id->"
                            + customFields.get(i).get("id") + "--value-->"
                            + customFields.get(i).get("value"));
                    // Each entry becomes one form field named by its id; for example, {id: "f1",
                    // value: "blue"} adds f1=blue. A non-null entry must hold both id and value,
                    // or toString throws NullPointerException.
                    rp.addFormDataPart(customFields.get(i).get("id").toString(),
                            customFields.get(i).get("value").toString());
                }
            }
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "sell-customer/update", rp, dr);
    }

    /**
     * 置为车主
     * 
     * @param aid
     * @param uid
     * @param dr
     */
    public void zhangWeiCheZhu(String aid, String uid, String number,
            String vin, String owner_number, int brand_id, String brand_name,
            int model_id, String model_name, String shangpai_at, String insure,
            String licensing, IHttpResponse dr) {
        // aid and uid are sent on every call. Each text field is added only when isNotNull accepts
        // it, and model_id is the one number sent without a check.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);

        if (StaticMethod.isNotNull(number))
            rp.addFormDataPart("number", number);
        if (StaticMethod.isNotNull(vin))
            rp.addFormDataPart("vin", vin);
        if (StaticMethod.isNotNull(owner_number))
            rp.addFormDataPart("owner_number", owner_number);
        rp.addFormDataPart("model_id", model_id);
        if (StaticMethod.isNotNull(model_name))
            rp.addFormDataPart("model_name", model_name);
        if (StaticMethod.isNotNull(shangpai_at))
            rp.addFormDataPart("shangpai_at", shangpai_at);
        if (StaticMethod.isNotNull(insure))
            rp.addFormDataPart("insure", insure);
        if (StaticMethod.isNotNull(licensing))
            rp.addFormDataPart("licensing", licensing);

        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "sell-customer/to-owner", rp, dr);
    }

    /**
     * 客户去重
     * 
     * @param aid
     * @param users
     * @param dr
     */
    public void keHuQuChong(String aid, String users, IHttpResponse dr) {
        // Sends the same aid and users fields as keHuHeBing below, which adds data and posts to
        // sell-customer/merge instead of merge-info.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("users", users);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "sell-customer/merge-info", rp, dr);
    }

    /**
     * 客户合并
     * 
     * @param aid
     * @param users
     * @param data
     * @param dr
     */
    public void keHuHeBing(String aid, String users, String data,
            IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("users", users);
        rp.addFormDataPart("data", data);

        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "sell-customer/merge", rp, dr);
    }

    /**
     * 获取顾问详情
     * 
     * @param gid
     * @param aid
     * @param dr
     */
    public void getGWXQ(String gid, String aid, IHttpResponse dr) {
        // gid is sent under the name advid.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", gid);
        HttpUtil.post("mod=sell&code=info", rp, dr);
    }

    /**
     * 获取未试车和未开票列表
     * 
     * @param uid
     * @param aid
     * @param type
     * @param pageindex
     * @param pagesize
     * @param dr
     */
    public void getBYDDKP(String uid, String aid, String type, int pageindex,
            int pagesize, IHttpResponse dr) {
        // type must be non-null. ismqy or ismkp adds that flag set to 1; any other value adds
        // none, leaving a plain ausers page query like getCRM2.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid",uid);
        rp.addFormDataPart("page", pageindex);
        rp.addFormDataPart("count",pagesize);
        if (type.equals("ismqy"))
            rp.addFormDataPart("ismqy", 1);
        else if (type.equals("ismkp"))
            rp.addFormDataPart("ismkp", 1);
        HttpUtil.post("mod=sindex&code=ausers", rp, dr);
    }

    /**
     * 获取销售经理批量列表
     * 
     * @param uid
     * @param aid
     * @param pageIndex
     * @param pageSize
     * @param dr
     */
    public void getXSJLPLLB(String uid, String aid, int type, int pageIndex,
            int pageSize, IHttpResponse dr) {
        // uid is sent as advid, and type goes out as an int with no check.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("type", type);
        rp.addFormDataPart("page", pageIndex);
        rp.addFormDataPart("count", pageSize);
        HttpUtil.post("mod=sindex&code=comlist", rp, dr);
    }

    // 销售经理报告url
    /**
     * 获取销售经理报告项目
     * 
     * @param uid
     */
    public void get_XSJL_ReportItem(String uid, String aid, Long time,
            IHttpResponse dr) {
        // time is a boxed Long, so longValue() throws NullPointerException when it is null, before
        // the request is sent.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("time", time.longValue());
        HttpUtil.post("mod=report&code=project", rp, dr);
    }

    /**
     * 发送报告内容
     * 
     * @param uid
     * @param aid
     * @param nowTime
     * @param additTime
     * @param data
     * @param dr
     */
    public void send_XSJL_Report(String uid, String aid, Long nowTime,
            Long additTime, String data, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("time", nowTime.longValue());
        // Both Long arguments are unboxed, so a null nowTime or additTime throws. maketime is sent
        // only for values above 1; for example, 0 or 1 leave it out.
        if (additTime > 1)
            rp.addFormDataPart("maketime", additTime.longValue());
        rp.addFormDataPart("data", data);
        HttpUtil.post("mod=report&code=huibao", rp, dr);
    }

    /**
     * 获取汇报列表
     * 
     * @param uid
     * @param aid
     * @param rtype
     * @param pageIndex
     * @param pageSize
     * @param dr
     */
    public void get_XSJL_ReportList(String uid, String aid, int rtype,
            int pageIndex, int pageSize, IHttpResponse dr) {
        // uid goes out as advid, and rtype is sent without a check alongside page and count.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("rtype", rtype);
        rp.addFormDataPart("page", pageIndex);
        rp.addFormDataPart("count", pageSize);

        HttpUtil.post("mod=report&code=rlist", rp, dr);
    }

    /**
     * 获取跟进记录回复列表
     * 
     * @param lid
     * @param aid
     * @param pageIndex
     * @param pageSize
     * @param dr
     */
    public void get_GJJLHFLB(String lid, String aid, int pageIndex,
            int pageSize, IHttpResponse dr) {
        // Only aid, lid and the paging fields are sent; no user id is included.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("lid", lid);
        rp.addFormDataPart("page", pageIndex);
        rp.addFormDataPart("count", pageSize);

        HttpUtil.post("mod=user&code=logcoms", rp, dr);
    }

    /**
     * 获取跟进记录列表
     * 
     * @param uid
     * @param aid
     * @param type 为8时是车主的跟进详情（即车销和置换的跟进记录）
     * @param pageIndex
     * @param pageSize
     * @param dr
     */
    public void get_GJJLLB(String uid, String aid, int type, int pageIndex,
            int pageSize, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);
        // Only type 8 is forwarded. Any other type is dropped, so type 3 posts the same form as
        // leaving type out.
        if (type == 8) {
            rp.addFormDataPart("type", type);
        }
        rp.addFormDataPart("page", pageIndex);
        rp.addFormDataPart("count", pageSize);

        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "sell-customer/multi-sell-logs", rp, dr);
    }

    /**
     * 跟进记录点赞
     * 
     * @param lid
     * @param aid
     * @param dr
     */
    public void send_Good(String lid, String aid, String uid, int type,
            IHttpResponse dr) {
        // Mirrors manger_notice_send_Good but is keyed by lid and posts to logzan; uid goes out as
        // advid.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("lid",lid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("type",type);
        HttpUtil.post("mod=user&code=logzan", rp, dr);
    }

    /**
     * 通知点赞
     * 
     * @param nid
     * @param aid
     * @param uid
     * @param type
     * @param dr
     */
    public void manger_notice_send_Good(String nid, String aid, String uid,
            int type, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("nid",nid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("type",type);
        // Each field is logged before posting; the logging does not change the form.
        StaticMethod.debugEMSG("aid:" + aid);
        StaticMethod.debugEMSG("nid:" + nid);
        StaticMethod.debugEMSG("advid:" + uid);
        StaticMethod.debugEMSG("type:" + type);
        HttpUtil.post("mod=notice&code=zan", rp, dr);
    }

    /**
     * 跟进记录回复
     * 
     * @param lid
     * @param aid
     * @param uid
     * @param replay
     * @param dr
     */
    public void sendGJJLReplay(String lid, String aid, String uid,
            String replay, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("lid",lid);
        rp.addFormDataPart("advid", uid);
        // The reply text passes through StaticMethod.conventUTF8 before it is added. The same call
        // wraps free text in send_Notice, send_Notice_Replay, XSJL_FPKH and several stock queries.
        rp.addFormDataPart("content",
                StaticMethod.conventUTF8(replay));
        HttpUtil.post("mod=user&code=logcomsadd", rp, dr);
    }

    /**
     * 发布通知
     * 
     * @param content
     * @param dr
     */
    public void send_Notice(String au_id, String content, IHttpResponse dr) {
        // Only au_id and the converted content are sent; no aid is included.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("au_id", au_id);
        rp.addFormDataPart("content", StaticMethod.conventUTF8(content));
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "notice/publish", rp, dr);
    }

    /**
     * 通告回复
     * 
     * @param nid
     * @param aid
     * @param uid
     * @param replay
     * @param dr
     */
    public void send_Notice_Replay(String nid, String aid, String uid,
            String replay, IHttpResponse dr) {
        // Builds a reply form keyed by nid, with content converted the same way as in
        // sendGJJLReplay.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("nid",nid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("content", StaticMethod.conventUTF8(replay));
        HttpUtil.post("mod=notice&code=comsadd", rp, dr);
    }

    /**
     * 销售经理分配客户
     * 
     * @param uid
     * @param aid
     * @param cid
     * @param advname
     * @param type
     * @param dr
     */
    public void XSJL_FPKH(String uid, String aid, String cid, String advname,
            int type, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid",cid);
        rp.addFormDataPart("advid",uid);
        // advname is converted with conventUTF8, unlike sendPc and sendXKC, which send their names
        // as given.
        rp.addFormDataPart("advname",StaticMethod.conventUTF8(advname));
        rp.addFormDataPart("type",type);
        HttpUtil.post("mod=user&code=fenpei", rp, dr);
    }

    /**
     * 获取待分配客户列表
     * 
     * @param uid
     * @param aid
     * @param index
     * @param size
     * @param dr
     */
    public void getDFPKH(String uid, String aid, int index, int size,
            IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid",uid);
        // noadv is fixed at 1; apart from that, this is the same ausers page query as getCRM2.
        rp.addFormDataPart("noadv",1);
        rp.addFormDataPart("page", index);
        rp.addFormDataPart("count",size);
        HttpUtil.post("mod=sindex&code=ausers", rp, dr);
    }

    /**
     * 库存管理 调车 预定 价格 精品 库存列表
     * 
     * @param aid
     * @param status
     * @param dr
     */
    public void getKCList(String aid, int status, IHttpResponse dr) {
        // status is sent as given. getKCCKList below adds a converted model_name and posts to
        // clist.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("status", status);
        HttpUtil.post("mod=store&code=list", rp, dr);
    }

    /**
     * 库存车辆库存列表
     * 
     * @param aid
     * @param status
     * @param dr
     */
    public void getKCCKList(String aid, String model_name, int status,
            IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("status", status);
        // model_name is converted without a check, unlike getCKXQList, where it is optional.
        rp.addFormDataPart("model_name", StaticMethod.conventUTF8(model_name));
        HttpUtil.post("mod=store&code=clist", rp, dr);
    }

    /**
     * 获取车辆详情列表
     * 
     * @param aid
     * @param status
     * @param dr
     */
    public void getCKXQList(String aid, String model_name, String car_name,
            String bcolor, String icolor, int sday, int status,
            IHttpResponse dr) {
        // Every filter except status is optional. Each text filter is checked with isNotNull first
        // and converted with conventUTF8 only if it passes.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        if (StaticMethod.isNotNull(bcolor))
            rp.addFormDataPart("bcolor",
                    StaticMethod.conventUTF8(bcolor));
        if (StaticMethod.isNotNull(icolor))
            rp.addFormDataPart("icolor",
                    StaticMethod.conventUTF8(icolor));
        // sday is sent only when it is neither 0 nor -9999; any other value, including other
        // negatives, goes out as it is.
        if (sday != 0 && sday != -9999)
            rp.addFormDataPart("sday", sday);
        if (StaticMethod.isNotNull(model_name))
            rp.addFormDataPart("model_name",
                    StaticMethod.conventUTF8(model_name));
        if (StaticMethod.isNotNull(car_name))
            rp.addFormDataPart("car_name", StaticMethod.conventUTF8(car_name));
        rp.addFormDataPart("status", status);
        HttpUtil.post("mod=store&code=carlist", rp, dr);
    }

    /**
     * 库存车辆详情
     * 
     * @param aid
     * @param id
     * @param dr
     */
    public void getCKXQ(String aid, String id, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("id", id);
        HttpUtil.post("mod=store&code=cinfo", rp, dr);
    }

    /**
     * 获取车辆颜色
     * 
     * @param aid
     * @param model_name
     * @param car_name
     * @param type
     *            0车身 1内饰
     * @param dr
     */
    public void getCarColor(String aid, String model_name, String car_name,
            int type, IHttpResponse dr) {
        // type is sent without a check, and both names are converted with no isNotNull test.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("type", type);
        rp.addFormDataPart("model_name", StaticMethod.conventUTF8(model_name));
        rp.addFormDataPart("car_name", StaticMethod.conventUTF8(car_name));
        HttpUtil.post("mod=store&code=collist", rp, dr);
    }

    /**
     * 销售顾问配车
     * 
     * @param aid
     * @param uid
     * @param cname
     * @param cid
     * @param carid
     * @param dr
     */
    public void sendPc(String aid, String uid, String uname, String cname,
            String cid, String carid, IHttpResponse dr) {
        // The names cross over: uname is sent as advname and cname as uname, while uid goes out as
        // advid and cid as uid.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("advname", uname);
        rp.addFormDataPart("uname", cname);
        rp.addFormDataPart("uid", cid);
        rp.addFormDataPart("carid", carid);
        HttpUtil.post("mod=store&code=peiche", rp, dr);
    }

    /**
     * 获取配车列表
     * 
     * @param aid
     * @param uid
     * @param dr
     */
    public void getPCList(String aid, String uid, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        HttpUtil.post("mod=store&code=plist", rp, dr);
    }

    /**
     * 取消配车
     * 
     * @param aid
     * @param uid
     * @param carid
     * @param dr
     */
    public void canclePC(String aid, String uid, String carid, IHttpResponse dr) {
        // canclePC and sendHFKC send the same aid, advid and carid fields and differ only in their
        // target.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("carid",carid);
        HttpUtil.post("mod=store&code=remove", rp, dr);
    }

    /**
     * 销售顾问销车
     * 
     * @param aid
     * @param uid
     * @param carid
     * @param uname
     * @param dr
     */
    public void sendXKC(String aid, String uid, String carid, String uname,
            IHttpResponse dr) {
        // Sends the canclePC fields plus advname taken from uname, posted to the cancel target.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advname", uname);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("carid",carid);
        HttpUtil.post("mod=store&code=cancel", rp, dr);
    }

    /**
     * 销车列表
     * 
     * @param aid
     * @param uid
     * @param pageindex
     * @param pageSize
     * @param dr
     */
    public void getXCList(String aid, String uid, int pageindex, int pageSize,
            IHttpResponse dr) {
        // uid goes out as advid, with paging sent as page and count as elsewhere.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("page",pageindex);
        rp.addFormDataPart("count", pageSize);
        HttpUtil.post("mod=store&code=calist", rp, dr);
    }

    /**
     * 恢复库存
     * 
     * @param aid
     * @param uid
     * @param carid
     * @param dr
     */
    public void sendHFKC(String aid, String uid, String carid, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("carid",carid);
        HttpUtil.post("mod=store&code=restore", rp, dr);
    }

    /**
     * 获取系统消息列表
     * 
     * @param aid
     * @param uid
     * @param ruleid
     * @param pageindex
     * @param pageSize
     * @param dr
     */
    public void getSystemMsg(String aid, String uid, String ruleid,
            int pageindex, int pageSize, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid",uid);
        // ruleid is sent under the name menuid.
        rp.addFormDataPart("menuid",ruleid);
        rp.addFormDataPart("page",pageindex);
        rp.addFormDataPart("count", pageSize);
        HttpUtil.post("mod=sysmsg&code=list", rp, dr);
    }

    /**
     * 标记系统消息为已读
     * 
     * @param aid
     * @param uid
     * @param msgid
     * @param dr
     */
    public void sendReadSystemMsg(String aid, String uid, String msgid,
            IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid",uid);
        rp.addFormDataPart("id", msgid);
        // isread is fixed at 1, so this call can only set a message as read, never unread.
        rp.addFormDataPart("isread",1);
        HttpUtil.post("mod=sysmsg&code=info", rp, dr);
    }

    /**
     * 获取话术列表
     * 
     * @param aid
     * @param pageIndex
     * @param pageSize
     * @param dr
     */
    public void getHSList(String aid, int pageIndex, int pageSize,
            IHttpResponse dr) {
        // No user id is sent; the list depends only on aid and paging.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("page", pageIndex);
        rp.addFormDataPart("count", pageSize);
        HttpUtil.post("mod=ask&code=speech", rp, dr);
    }

    /**
     * 获取库存图表
     * 
     * @param aid
     * @param model_name
     * @param dr
     */
    public void getKCTJ(String aid, String model_name, IHttpResponse dr) {
        // model_name is sent as given, without conventUTF8, unlike the mod=store queries.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("model_name", model_name);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "stock/statistics", rp, dr);
    }

    /**
     * 获取im订单列表
     * 
     * @param aid
     * @param operation 0 客户订单、1 车源订单
     * @param dr
     */
    public void getCXLB(String aid, String model_name, String car_name,
            int operation, String search, int count, int page,
            IHttpResponse dr) {
        // model_name and car_name are sent with no check and no conversion, and operation is not
        // range-checked.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("model_name", model_name);
        rp.addFormDataPart("car_name", car_name);
        rp.addFormDataPart("operation", operation);
        // search is dropped when it is null, empty or only whitespace. When it is sent it keeps
        // its original spacing, because only the test trims it.
        if (search != null && !search.trim().equals("")) {
            rp.addFormDataPart("search", search);
        }
        rp.addFormDataPart("count", count);
        rp.addFormDataPart("page", page);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "stock/index", rp, dr);
    }

    /**
     * 车辆详情、订单详情
     * 
     * @param aid
     * @param id
     *            operation==1 stock_id operation==0 order_id
     * @param operation
     *            1 车辆详情、 0 订单详情
     * @param dr
     */
    public void getCLXQ(String aid, String id, int operation, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        // Only operation 1 selects stock/view with stock_id. Every other value, not only 0,
        // selects stock/order with order_id, so the one id argument serves as either key.
        if (operation == 1) {
            rp.addFormDataPart("stock_id", id);
            HttpUtil.post(StaticConstant.SERVERIP[1]
                    + "stock/view", rp, dr);
        } else {
            rp.addFormDataPart("order_id", id);
            HttpUtil.post(StaticConstant.SERVERIP[1]
                    + "stock/order", rp, dr);
        }
    }

    /**
     * 获取沟通记录
     * 
     * @param roleId
     * @param uid
     * @param count
     * @param page
     * @param dr
     */
    public void getCommontHistroy(String roleId, String uid, int count,
            int page, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        // Roles "6" and "7" query by to_uid, and any other roleId, null included, queries by
        // from_uid. Calling equals on the constant keeps a null roleId from throwing.
        if ("6".equals(roleId) || "7".equals(roleId)) {
            rp.addFormDataPart("to_uid",uid);
        } else {
            rp.addFormDataPart("from_uid",uid);
        }
        rp.addFormDataPart("count",count);
        rp.addFormDataPart("page",page);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "comment/get-sell-log", rp, dr);
    }

    /**
     * 获取跟进记录配置项
     * 
     * @param aid
     * @param dr
     */
    public void getSellLogForm(String aid, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "sell-log/form", rp, dr);
    }

    /**
     * 通知已读
     * 
     * @param nid
     * @param dr
     */
    public void getNoticeReaded(String nid, int count, int page,
            IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("nid", nid);
        rp.addFormDataPart("count",count);
        rp.addFormDataPart("page",page);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "notice/read", rp, dr);
    }

    /**
     * 发布告示
     * 
     * @param au_id
     * @param title
     * @param content
     * @param files
     * @param dr
     */
    public void getBulletinPublish(String au_id, String title, String content,
            List<File> files, IHttpResponse dr) {
        // title and content are sent as given, without the conventUTF8 step used by send_Notice.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("au_id", au_id);
        rp.addFormDataPart("title", title);
        rp.addFormDataPart("content", content);
        // A null list sends no files. Otherwise the whole list goes under the repeated name item[]
        // with an image/jpeg media type.
        if (files != null)
            rp.addFormDataPart("item[]", files, MediaType.parse("image/jpeg; charset=utf-8"));
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "bulletin/publish", rp, dr);
    }

    /**
     * 分配销售顾问
     */
    public void allotSA(String uid, String au_id, IHttpResponse dr) {
        // No aid is sent, only uid and au_id.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("uid", uid);
        rp.addFormDataPart("au_id", au_id);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "account/allot-sa", rp, dr);
    }

    /**
     * 获取通知详情
     * 
     * @param nid
     * @param dr
     */
    public void noticeView(String nid, String aid, String au_id, int page,
            int count, IHttpResponse dr) {
        // All five fields are sent without checks, with paging as count and page.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("nid", nid);
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("au_id",au_id);
        rp.addFormDataPart("count",count);
        rp.addFormDataPart("page",page);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "notice/view", rp, dr);
    }

    /**
     * 获取未读
     * 
     * @param nid
     * @param dr
     */
    public void getBBSReaded(String nid, int count, int page,
            IHttpResponse dr) {
        // The nid argument is sent under the name bulletin_id, unlike getNoticeReaded, which sends
        // its nid as nid.
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("bulletin_id", nid);
        rp.addFormDataPart("count",count);
        rp.addFormDataPart("page",page);
        HttpUtil.post(StaticConstant.SERVERIP[1]
                + "bulletin/read", rp, dr);
    }
}
