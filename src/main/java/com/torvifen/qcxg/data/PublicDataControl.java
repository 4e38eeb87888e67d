/*
 * Builds form-data requests for a server API and posts them through HttpUtil, one method per
 * endpoint, with the caller's IHttpResponse receiving whatever HttpUtil delivers. Each method
 * creates its own RequestParams, adds fields and calls HttpUtil.post with either a path appended
 * to StaticConstant.SERVERIP[1] or a bare "mod=...&code=..." string as the URL argument. Calls
 * share no state except the optional HttpCycleContext, which only login hands to its
 * RequestParams. Several methods read StaticVariable values (device id, app context, version code,
 * business) at call time, so those must be set beforehand. No method returns a value, so callers
 * rely only on the callback.
 */
package com.torvifen.qcxg.data;

import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.util.HttpUtil;
import com.torvifen.qcxg.util.NetUtil;
import com.torvifen.qcxg.util.okhttpfinal.HttpCycleContext;
import com.torvifen.qcxg.util.okhttpfinal.RequestParams;

import java.io.File;

public class PublicDataControl {
	/**
	 * Set once by a constructor and possibly null; only login reads it, passing it to
	 * RequestParams, and the other requests are built without it.
	 */
	private HttpCycleContext context;

	/**
	 * Delegates with a null context, so a later login call builds its RequestParams with null.
	 */
	public PublicDataControl() {
		this(null);
	}

	public PublicDataControl(HttpCycleContext context) {
		this.context = context;
	}
	
	/**
	 * Sends both ids exactly as given, with no null or empty checks, to advisor/time-line.
	 */
	public void getChangeList(String aid,String advid,IHttpResponse dr) {
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advisor_id", advid);

		HttpUtil.post(StaticConstant.SERVERIP[1] + "advisor/time-line", rp, dr);
	}

    public void getHFTX(String aid,IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        
        HttpUtil.post( StaticConstant.SERVERIP[1] + "manager/get-revisit-notice", rp, dr);
    }
    
    /**
     * The four level values travel as separate fields level_h, level_a, level_b and level_c;
     * getHFTX reads the same notice back using only aid.
     */
    public void setHFTX(String aid,String h,String a,String b,String c,IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("level_h", h);
        rp.addFormDataPart("level_a", a);
        rp.addFormDataPart("level_b", b);
        rp.addFormDataPart("level_c", c);
        
        HttpUtil.post( StaticConstant.SERVERIP[1] + "manager/revisit-notice", rp, dr);
    }
	
	/**
	 * The tag is sent under the field name "func", the same key setConfigInfo uses, so one tag
	 * string addresses the same switch for both reading and writing.
	 */
	public void getConfigInfo( String aid,String tag,IHttpResponse dr) {
	    RequestParams rp = new RequestParams();
	    rp.addFormDataPart("aid", aid);
	    rp.addFormDataPart("func", tag);
	    HttpUtil.post( StaticConstant.SERVERIP[1] + "manager/get-switch", rp, dr);
	}
	
	/**
	 * Writes an integer switch value under "val" for the switch named by tag.
	 */
	public void setConfigInfo( String aid,String tag,int value,IHttpResponse dr) {
	    RequestParams rp = new RequestParams();
	    rp.addFormDataPart("aid", aid);
	    rp.addFormDataPart("func", tag);
	    rp.addFormDataPart("val", value);
	    HttpUtil.post( StaticConstant.SERVERIP[1] + "manager/switch", rp, dr);
	}
	
	/**
	 * The key picks the endpoint, for example "car" posts to sell-customer/models. Calling equals
	 * on the literal keeps a null key from throwing. A null or unmatched key sends nothing, and dr
	 * is never called.
	 */
	public void getFilterList( int can_talk,String key, IHttpResponse dr){
	    RequestParams rp = new RequestParams();
	    rp.addFormDataPart("can_talk", can_talk);
	    if("level".equals(key))
	        HttpUtil.post( StaticConstant.SERVERIP[1] + "sell-customer/levels", rp, dr);
	    else if("car".equals(key))
	        HttpUtil.post( StaticConstant.SERVERIP[1] + "sell-customer/models", rp, dr);
	    else if("advid".equals(key))
	        HttpUtil.post( StaticConstant.SERVERIP[1] + "sell-customer/advisor", rp, dr);
	    else if("source".equals(key))
	        HttpUtil.post( StaticConstant.SERVERIP[1] + "sell-customer/sources", rp, dr);
	}
	
	/**
	 * Each String filter that is null is left out of the form, and tagid is sent only when it is
	 * zero or more, so a negative value such as -1 means no tag filter. can_talk, count, page and
	 * order are always added.
	 */
	public void getCRMList(String advid,String key,String level,String modelId,int tagid, String source,String order, int can_talk, int pageIndex,int pageSize,IHttpResponse dr){
		RequestParams rp = new RequestParams();
		if(key!=null)rp.addFormDataPart("keyword", key);
		if(advid!=null)rp.addFormDataPart("advisor_id", advid);
		if(level!=null) rp.addFormDataPart("level", level);
		if(modelId!=null) rp.addFormDataPart("model_id", modelId);
		if(source!=null) rp.addFormDataPart("source", source);
		if(tagid>=0) rp.addFormDataPart("tag_id",tagid);
		rp.addFormDataPart("can_talk",can_talk);
		rp.addFormDataPart("count", pageSize);
		rp.addFormDataPart("page", pageIndex);
		rp.addFormDataPart("order", order);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"sell-customer/index", rp, dr);
	}
	
	/**
	 * type is dereferenced directly, so a null type throws NullPointerException, and a value
	 * outside the five codes sends no request. The keyword is optional, and the URL argument is a
	 * "mod=message&code=..." string rather than a SERVERIP path.
	 */
	public void getSelectList(String aid,String type,String key,int pageIndex,int pageSize,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("aid",aid);
		rp.addFormDataPart("page", pageIndex);
		rp.addFormDataPart("count", pageSize);
		if(key!=null)rp.addFormDataPart("keyword",key);
		
		if(type.equals("yhj"))HttpUtil.post("mod=message&code=youhui", rp, dr);
		else if(type.equals("jkbm"))HttpUtil.post("mod=message&code=jike", rp, dr);
		else if(type.equals("hb"))HttpUtil.post("mod=message&code=hongbao", rp, dr);
		else if(type.equals("tw"))HttpUtil.post("mod=message&code=infomsg", rp, dr);
		else if(type.equals("sp"))HttpUtil.post("mod=message&code=shop", rp, dr);
	}
	
	/**
	 * The parameter names do not match the field names: uid goes out as "advid" and escid as "id".
	 */
	public void addESCLog(String aid,String escid,String uid,String advname,String content,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("aid",aid);
		rp.addFormDataPart("advid",uid);
		rp.addFormDataPart("id",escid);
		rp.addFormDataPart("advname",advname);
		rp.addFormDataPart("content",content);
		
		HttpUtil.post( "mod=zhihuan&code=addlog", rp, dr);
	}
	
	public void getESCLogList(String aid,String escid,int pageIndex,int pageSize,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("aid",aid);
		rp.addFormDataPart("id",escid);
		rp.addFormDataPart("page", pageIndex);
		rp.addFormDataPart("count", pageSize);
		
		HttpUtil.post( "mod=zhihuan&code=loglist", rp, dr);
	}
	
	/**
	 * uid is sent under the field name "advid", the same mapping used by getESCList and the user
	 * switch methods.
	 */
	public void getTaskCount(String aid,String uid,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("aid",aid);
		rp.addFormDataPart("advid",uid);
		
		HttpUtil.post("mod=sell&code=tasks", rp, dr);
	}

	public void getESCList(String aid,String uid,String keyword,int pageIndex,int pageSize,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("aid",aid);
		rp.addFormDataPart("advid",uid);
		// A null or empty keyword is omitted entirely rather than sent as an empty search.
		if(keyword!=null && keyword.length()>0)rp.addFormDataPart("keyword",keyword);
		rp.addFormDataPart("page", pageIndex);
		rp.addFormDataPart("count", pageSize);
		
		HttpUtil.post("mod=zhihuan&code=list", rp, dr);
	}
	
	/**
	 * switchname is optional; when null the request carries only aid and advid.
	 */
	public void getUserConfig(String aid,String uid,String switchname,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", uid);
		if(switchname!=null)rp.addFormDataPart("switchname", switchname);	
		
		HttpUtil.post("mod=user&code=getswitches",rp,dr);
	}
	
	/**
	 * Unlike getUserConfig, switchname is always sent here, and the integer value goes out as
	 * "switch".
	 */
	public void setUserConfig(String aid,String uid,String switchname,int switchvalue,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", uid);
		rp.addFormDataPart("switchname", switchname);	
		rp.addFormDataPart("switch", switchvalue);		
		
		HttpUtil.post("mod=user&code=setswitch",rp,dr);
	}
	
	/**
	 * key is sent as "name" and aid as "area_id". last_tag_ids is dropped when null or empty, so
	 * "" and null produce the same request.
	 */
	public void searchUser(String key,String aid,String uid,String last_tag_ids,int pageIndex,int pageSize,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("name", key);
		rp.addFormDataPart("area_id", aid);
		rp.addFormDataPart("advid", uid);
		if(last_tag_ids != null && !last_tag_ids.equals(""))rp.addFormDataPart("last_tag_ids", last_tag_ids);
		rp.addFormDataPart("page", pageIndex);
		rp.addFormDataPart("count", pageSize);
		
		HttpUtil.post("mod=user&code=searchuser", rp, dr);
	}	
		
	/**
	 * The platform field is always the literal "android"; only au_id varies.
	 */
	public void checkVer(String au_id,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("au_id", au_id);
		rp.addFormDataPart("type", "android");
		
		HttpUtil.post(StaticConstant.SERVERIP[1]+"system/upgrade", rp, dr);
	}
		
	/**
	 * The plain password never goes into the form: md5 is applied first. The request also reports
	 * device details taken from StaticVariable and android.os.Build.
	 */
	public void login(String name,String pwd,String rid, IHttpResponse dr){
		RequestParams rp=new RequestParams(context);
		rp.addFormDataPart("username", name);
		rp.addFormDataPart("password", StaticMethod.md5(pwd));
		rp.addFormDataPart("uuid", StaticVariable.mIMEI);
		// role_id is optional and is left out for both null and "".
		if(rid!=null && !rid.equals(""))rp.addFormDataPart("role_id",rid);
        rp.addFormDataPart("business",StaticVariable.business);
        rp.addFormDataPart("network", NetUtil.getNetState(StaticVariable.mAppContext));
        rp.addFormDataPart("versionCode", StaticVariable.mVerCode);
        // Joined with one space, so manufacturer "X" and model "Y" give "X Y".
        rp.addFormDataPart("phoneType", android.os.Build.MANUFACTURER+" "+ android.os.Build.MODEL);
        rp.addFormDataPart("systemVersion", android.os.Build.VERSION.RELEASE);
		
		HttpUtil.post(StaticConstant.SERVERIP[1]+"account/login", rp, dr);
	}
	
	/**
	 * Sends an empty form; no caller data is included.
	 */
	public void getShareCode(IHttpResponse dr){
		RequestParams rp=new RequestParams();
		
		HttpUtil.post("mod=set&code=qrcode", rp, dr);
	}
	
	/**
	 * Sends the stored device id (StaticVariable.mIMEI) along with uid.
	 */
	public void exit(String uid,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("uid", uid);
		rp.addFormDataPart("uuid", StaticVariable.mIMEI);
		
		HttpUtil.post("mod=account&code=logout", rp, dr);
	}
	
	/**
	 * Both the current and new passwords are hashed with md5 before sending, matching how login
	 * sends its password.
	 */
	public void changePWD(String uid,String pwd,String newpwd,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("curpwd", StaticMethod.md5(pwd));
		rp.addFormDataPart("newpwd", StaticMethod.md5(newpwd));
		rp.addFormDataPart("uid", uid);
		
		HttpUtil.post("mod=account&code=modipwd", rp, dr);
	}
	
	/**
	 * The avatar is added as a file part under "file", next to the aid and uid text fields.
	 */
	public void alterHead(String uid, String aid,File file, IHttpResponse dr) {
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("uid", uid);
		rp.addFormDataPart("file", file);
		
		HttpUtil.post("mod=account&code=modipic", rp, dr);
	}
	
	public void addrList(String aid,String uid,int index,int size,IHttpResponse dr) {
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("uid", uid);
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("page", index);
		rp.addFormDataPart("count", size);
		
		HttpUtil.post("mod=set&code=books", rp, dr);
	}
	
	/**
	 * The client id is sent under the field name "clentid", spelled as it stands, together with
	 * the stored device id.
	 */
	public void uploadclientId(String uid,String clientId,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("uid", uid);
		rp.addFormDataPart("uuid", StaticVariable.mIMEI);
		rp.addFormDataPart("clentid", clientId);
		
		HttpUtil.post("mod=account&code=igetui", rp, dr);
	}
	
	/**
	 * cid goes out as "uid". Each optional text field is skipped when empty, but equals is called
	 * on the argument itself, so a null color, budget, payment or compare throws
	 * NullPointerException.
	 */
	public void updateUserExtar(String aid,String cid,String color,String budget,String payment,String compare,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("uid", cid);
		rp.addFormDataPart("aid", aid);
		if(!color.equals(""))rp.addFormDataPart("color", color);
		if(!budget.equals(""))rp.addFormDataPart("budget", budget);
		if(!payment.equals(""))rp.addFormDataPart("payment", payment);
		if(!compare.equals(""))rp.addFormDataPart("compare", compare);
		
		HttpUtil.post("mod=user&code=eupdate", rp, dr);
	}

	/**
	 * Only aid is sent; the advisor/message endpoint receives no user id.
	 */
	public void getTaskCount2(String aid,IHttpResponse dr){
		RequestParams rp=new RequestParams();
		rp.addFormDataPart("aid",aid);
		
		HttpUtil.post( StaticConstant.SERVERIP[1]+"advisor/message", rp, dr);
	}
	
	/**
	 * Deletes a source by its integer id; addSource creates one from a name.
	 */
	public void delSource(int source_id,IHttpResponse dr){
	    RequestParams rp=new RequestParams();
        rp.addFormDataPart("source_id",source_id);
        
        HttpUtil.post( StaticConstant.SERVERIP[1]+"sell-customer/del-source", rp, dr);
	}
	
    public void addSource(String name,IHttpResponse dr){
        RequestParams rp=new RequestParams();
        rp.addFormDataPart("name",name);
        
        HttpUtil.post( StaticConstant.SERVERIP[1]+"sell-customer/insert-source", rp, dr);
    }

	/**
	 * For type "media_image" the item is the image file, and a null file means no item field at
	 * all; for any other type, including null, the item string is sent.
	 */
	public void sendAllWeChat(String aid, String users, String type, String item, File itemImage,IHttpResponse dr) {
		RequestParams rp =new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("users", users);
		rp.addFormDataPart("type", type);
		if ("media_image".equals(type)) {
			if(itemImage!=null)
			rp.addFormDataPart("item", itemImage);
		}else{
			rp.addFormDataPart("item", item);
		}
		HttpUtil.post(StaticConstant.SERVERIP[1]+"message/send", rp, dr);
	}

	/**
	 * Posts a comment on a sell log entry, sending lid, from_uid and content as given.
	 */
	public void followComment(String lid, String from_uid, String content,
			IHttpResponse dr) {
		RequestParams rp =new RequestParams();
		rp.addFormDataPart("lid", lid);
		rp.addFormDataPart("from_uid", from_uid);
		rp.addFormDataPart("content", content);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"comment/sell-log", rp, dr);
	}

	/**
	 * Needs only the username; no password or device data is sent.
	 */
	public void forgetPassWord(String username, IHttpResponse dr) {
		RequestParams rp =new RequestParams();
		rp.addFormDataPart("username", username);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"account/forget-password", rp, dr);
	}

	public void launchCredit(String aid, IHttpResponse dr) {
		RequestParams rp =new RequestParams();
		rp.addFormDataPart("aid", aid);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"credit/login", rp, dr);
	}

	/**
	 * type and defeat_type are integers, while date is passed through as a string in whatever
	 * format the caller supplies.
	 */
	public void getDefeatAnalyze(String aid, int type, String date,
			int defeat_type, IHttpResponse dr) {
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("type", type);
		rp.addFormDataPart("date", date);
		rp.addFormDataPart("defeat_type", defeat_type);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"manager/defeat", rp, dr);
	}

	/**
	 * Posts aid and uid to advisor/call-back.
	 */
	public void getcallBack(String aid, String uid, IHttpResponse dr) {
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("uid", uid);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"advisor/call-back", rp, dr);
	}

	public void getEnableCall(String aid, IHttpResponse dr) {
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"advisor/enable-call", rp, dr);
	}

	/**
	 * Pages through notices for au_id, filtered by the integer type.
	 */
	public void get_NoticeList(String au_id,int type, int pageIndex, int pageSize,IHttpResponse dr) {
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("au_id", au_id);
		rp.addFormDataPart("type", type);
		rp.addFormDataPart("page", pageIndex);
		rp.addFormDataPart("count", pageSize);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"notice/index", rp, dr);
	}

	/**
	 * field and expand are optional and omitted when null; roleid, count and page are always sent.
	 */
	public void getAccountList(String aid, int roleid, String field,
			String expand, int count, int page, IHttpResponse dr) {
		RequestParams rp =new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("roleid", roleid);
		if(field!=null)
			rp.addFormDataPart("field", field);
		if(expand!=null)
			rp.addFormDataPart("expand", expand);
		rp.addFormDataPart("count", count);
		rp.addFormDataPart("page", page);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"account/index", rp, dr);
	}

	/**
	 * au_id is optional here, unlike bulletinMark where it is always sent.
	 */
	public void getBulletinIndex(String au_id, int count, int page,
			IHttpResponse dr) {
		RequestParams rp = new RequestParams();
		if(au_id!=null){
			rp.addFormDataPart("au_id", au_id);
		}
		rp.addFormDataPart("count", count);
		rp.addFormDataPart("page", page);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"bulletin/index", rp, dr);
	}

	/**
	 * Marks one bulletin by integer id for the given au_id.
	 */
	public void bulletinMark(String au_id, int bulletin_id, IHttpResponse dr) {
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("au_id", au_id);
		rp.addFormDataPart("bulletin_id", bulletin_id);
		HttpUtil.post(StaticConstant.SERVERIP[1]+"bulletin/mark", rp, dr);

	}

    /**
     * Sends only the method string and asks sell-customer/form-fields for the matching form
     * fields.
     */
    public void getFormFields(String method, IHttpResponse dr) {
        RequestParams rp = new RequestParams();
        rp.addFormDataPart("method", method);
        HttpUtil.post(StaticConstant.SERVERIP[1]+"sell-customer/form-fields", rp, dr);
    }
}
