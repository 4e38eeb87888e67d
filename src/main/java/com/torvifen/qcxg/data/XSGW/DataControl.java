/*
 * Builds form requests for the sales-adviser screens and posts them to the server, one public
 * method per server action. Nearly every method fills a fresh RequestParams with form fields and
 * hands it, together with the caller's IHttpResponse callback, to HttpUtil.post. The endpoint is
 * either a "mod=...&code=..." string or StaticConstant.SERVERIP[1] joined with a path.
 * getSearchCRM and getCRM work differently. Each walks the customer list page by page through a
 * private recursive helper, merges the pages into one CRMModel, and saves the merged JSON in
 * SqliteCache under a key built from uid and aid. Callers can get the last saved copy straight
 * away while a fresh one is being fetched.
 */
package com.torvifen.qcxg.data.XSGW;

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

public class DataControl extends PublicDataControl {

	/**
	 * Supplies a null HttpCycleContext to the parent constructor, for callers that have no context
	 * to bind requests to.
	 */
	public DataControl() {
		this(null);
	}

	public DataControl(HttpCycleContext context) {
		super(context);
	}

	
	/**
	 * 线索界面,抢客激活
	 * @param uid
	 * @param aid
	 * @param dr
	 */
	public void getClient(String aid,String uid,String uname,IHttpResponse dr){
		
		// The adviser's id and name go out under the field names advid and advname, not uid, so
		// the server field names and the parameter names differ here.
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", uid);
		rp.addFormDataPart("advname", uname);

		
		HttpUtil.post("mod=user&code=qiang", rp, dr);
	}
	
	
	/**
	 * 状态修改
	 * @param cid
	 * @param aid
	 * @param uid
	 * @param type
	 * @param time
	 * @param atype
	 * @param dr
	 */
	public void addClientState(String cid,String aid,String uid,String type,long time,int atype,IHttpResponse dr){
		
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", uid);
		rp.addFormDataPart("uid", cid);

		// Only 0 and 1 are forwarded. Any other atype value leaves the atype field out of the
		// request altogether.
		if(atype == 1){
			rp.addFormDataPart("atype", 1);
		}else if(atype == 0){
			rp.addFormDataPart("atype",0);
		}
		
		// The type label given by the caller is mapped to the server's id by
		// StaticMethod.getTypeId before sending. The time value is sent as given.
		rp.addFormDataPart("type", StaticMethod.getTypeId(type));
		rp.addFormDataPart("time", time);

		HttpUtil.post("mod=sell&code=atusers", rp, dr);
	}
	
	
	
	/**
	 * 分组搜索
	 * @param aid
	 * @param uid
	 * @param type
	 * @param atype
	 * @param isToday
	 * @param usertype
	 * @param dr
	 */
	public  void getClientStateList2(String aid,String uid,String type,String atype,int isToday,String usertype,String nouids,String uids,long time,int pageindex,int pagesize,IHttpResponse dr){
		
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("page", pageindex);
		rp.addFormDataPart("count", pagesize);

		// Only the exact string "1" picks the user-group endpoint, and there uid, type, isToday
		// and time are not sent. A null or any other atype takes the time-filtered lead branch,
		// which ignores usertype, nouids and uids.
		if(atype!=null && atype.equals("1")){//非线索分组
			rp.addFormDataPart("usertype",usertype);
			rp.addFormDataPart("nouids",nouids);
			rp.addFormDataPart("uids",uids);

				HttpUtil.post("mod=user&code=gets", rp, dr);
			
			
		}else {
			//有时间条件的 线索分组
			rp.addFormDataPart("advid", uid);
			// Like addClientState, the lead branch converts the type label through
			// StaticMethod.getTypeId rather than sending it raw.
			rp.addFormDataPart("type", StaticMethod.getTypeId(type));
			rp.addFormDataPart("istoday", isToday);
			rp.addFormDataPart("time", time);
			
			HttpUtil.post("mod=sell&code=tusers", rp, dr);
		}
		
			
	}
	
	
	
	
	/**
	 * V2 状态列表
	 * @param aid
	 * @param uid
	 * @param dr
	 */
	public  void getClientStateList(String aid,String uid,String type,int atype,String uids,int isToday,int utype,long time,int pageindex,int pagesize,IHttpResponse dr){
		
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("page", pageindex);
		rp.addFormDataPart("count", pagesize);

		// An atype of 1 sends uid under the field name uid to sell/ausers. Every other value
		// treats uid as the adviser and sends it as advid to sell/tusers.
		if(atype == 1){//操作
			rp.addFormDataPart("uid", uid);
			rp.addFormDataPart("uids",uids);
			
			HttpUtil.post("mod=sell&code=ausers", rp, dr);
		}else {
			//分组
			rp.addFormDataPart("advid", uid);
			rp.addFormDataPart("type", StaticMethod.getTypeId(type));
			rp.addFormDataPart("istoday", isToday);
			rp.addFormDataPart("time", time);
			
			// usertype is optional here. Zero or a negative utype omits it, so the server applies
			// no user-type filter.
			if(utype>0){
				rp.addFormDataPart("usertype",utype);
			}
			
			HttpUtil.post("mod=sell&code=tusers", rp, dr);
		}
		
			
	}
	
	


	
	
	
	/**
	 * 获取CRM界面
	 * @param uid
	 * @param aid
	 * @param index
	 * @param size
	 * @param dr
	 */
	public void getCRM2(String uid,String aid,int index,int size,IHttpResponse dr){
		// Fetches a single page from the same sell/ausers endpoint that _getCRM walks through.
		// Nothing is merged or cached.
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("uid", uid);
		rp.addFormDataPart("page",index);
		rp.addFormDataPart("count",size);


		HttpUtil.post("mod=sell&code=ausers", rp, dr);

	}
	
	
	/**
	 * 新增客户
	 * @param aid
	 * @param advid
	 * @param advname
	 * @param name
	 * @param phone
	 * @param brand
	 * @param bname
	 * @param model
	 * @param mname
	 * @param carid
	 * @param carname
	 * @param ctype
	 * @param dr
	 */
	public  void addClient(String aid,String advid,String advname,String name,String phone,int brand,String bname,int model,String mname,int carid,String carname,int ctype,String content,IHttpResponse dr){
		
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", advid);
		rp.addFormDataPart("advname", advname);
		rp.addFormDataPart("name", name);
		rp.addFormDataPart("phone", phone);
		rp.addFormDataPart("brand", brand);
		rp.addFormDataPart("bname", bname);
		rp.addFormDataPart("model", model);
		rp.addFormDataPart("mname", mname);
		rp.addFormDataPart("carid", carid);
		rp.addFormDataPart("carname", carname);
		// A ctype of 0 means the field is not sent at all, rather than being sent as zero.
		if(ctype != 0){
			rp.addFormDataPart("ctype", ctype);
		}
		// The content note is added only when StaticMethod.isNotNull accepts it, so a missing note
		// sends no content field.
		if(StaticMethod.isNotNull(content)){
			rp.addFormDataPart("content",content);
		}
		

		HttpUtil.post("mod=user&code=adduser", rp, dr);

	
	}
	
	
	/**
	 * Same request as getCRM2 with the parameters in a different order. It is one page of
	 * sell/ausers and is not cached.
	 */
	public void getAllUser(String uid,String aid,int page,int count,IHttpResponse dr){
		RequestParams rp = new RequestParams();
		
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("uid", uid);
		rp.addFormDataPart("page",page);
		rp.addFormDataPart("count",count);

		
		HttpUtil.post("mod=sell&code=ausers", rp, dr);
	}


	
	
	public String getSearchCRM(String uid,String aid,String rid,String ignoreids,String tagFilter,IHttpResponse dr){
		
		// The search cache key combines uid and aid, so each user and company pair keeps its own
		// stored result, separate from getCRM's "crm_cache_" key.
		String crmCid = "serach_cache_" + uid +"_"+aid;
		
		CRMModel clist = new CRMModel();
		// The paged fetch starts at page 1 with 200 items per page, filling the empty CRMModel
		// created just above. Results also reach dr through its callback.
		this._getSearchCRM(rid, crmCid, clist, uid, aid, tagFilter, ignoreids, 1, 200, dr);
		
        // The cache is read right after the first request is handed to HttpUtil.post. The returned
        // string is whatever is stored under the key at that moment, or an empty string when
        // nothing has been saved yet.
        CacheModel sc = SqliteCache.read(crmCid);
        
        return sc!=null?sc.getJson():"";

	}

	
	
	
	
	/**
	 * Requests one page and, from its callback, either asks for the next page or finishes. crmList
	 * is shared across every recursive call, so it accumulates all pages. cid is the cache key,
	 * index is the 1-based page number, and size is the page length, which also serves as the
	 * end-of-data test.
	 */
	private void _getSearchCRM(final String rid,final String cid,final CRMModel crmList,final String uid,final String aid,final String tagFilter,final String ignoreids,final int index,final int size,final  IHttpResponse dr){
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("uid", uid);
		
		// The tag filter is sent only when StaticMethod.isNotNull accepts it. Otherwise the search
		// is not limited by tag.
		if(StaticMethod.isNotNull(tagFilter)){
			rp.addFormDataPart("tagid", tagFilter);
		}
		
		String url = "";

		// The role id picks the endpoint: "3" or "5" goes to sindex/ausers, and "6" or "7" goes to
		// sell/ausers. Any other value leaves url empty. rid must not be null, because equals is
		// called on it.
		if(rid.equals("3") || rid.equals("5")){//员工,
			url = "mod=sindex&code=ausers";
		}else if(rid.equals("6") || rid.equals("7")){
			url = "mod=sell&code=ausers";
		}

		// nouids, page and count are sent on every page, so the excluded ids stay the same
		// throughout the walk.
		rp.addFormDataPart("nouids", ignoreids);
		rp.addFormDataPart("page", index);
		rp.addFormDataPart("count", size);
		HttpUtil.post(url, rp, new IHttpResponse() {
			
			@Override
			public void onSucc(Object response) {
				Gson gson = new Gson();
				
				// The whole page is parsed with Gson before any check. A body that is not valid
				// JSON for CRMModel makes fromJson throw, and then dr is not called.
				CRMModel clist = gson.fromJson(response.toString(), CRMModel.class);
				
				if(clist!=null && clist.getList()!=null){
					// Each page's items are appended to the shared list. The total is overwritten
					// with the latest page's value rather than summed.
					crmList.getList().addAll(clist.getList());

					crmList.setTotal(clist.getTotal());
					
					// A short page signals the end. With size 200 and 450 items, pages 1 and 2
					// return 200 each and recurse, and page 3 returns 50, so 450 items are saved
					// and delivered. If the item count is an exact multiple of 200, one extra
					// request returns a short or missing list and ends the walk there.
					if(clist.getList().size()<size){
						//没有新数据了 存数据
						CacheModel scm = new CacheModel();
						scm.setKey(cid);
						String temp = gson.toJson(crmList);
						scm.setJson(temp);
						SqliteCache.save(scm);
						
						dr.onSucc(gson.toJson(crmList));
						
					}else{
						// Recurses with every argument unchanged except index, so the same list,
						// key and callback carry through to the next page.
						_getSearchCRM(rid,cid, crmList,uid, aid, tagFilter,ignoreids, index+1, size, dr);
					}
					
				}else{
					// A response with no list, or one that parses to null, ends the walk. Whatever
					// was gathered so far, possibly nothing, is cached and delivered as success.
					CacheModel scm = new CacheModel();
					scm.setKey(cid);
					String temp = gson.toJson(crmList);
					StaticMethod.debugEMSG("有缓存 " + temp);
					scm.setJson(temp);
					SqliteCache.save(scm);
					
					dr.onSucc(temp);
					
				}
			}
			
			@Override
			public void onFail(String response) {
				// A failed page passes the message straight to the caller. Pages already merged
				// into crmList are not written to the cache.
				dr.onFail(response);
			}
			
		});
		
		
		
	}
	
	
	

	public String getCRM(String uid,String aid,IHttpResponseToCRM dr){

		// getCRM stores under its own "crm_cache_" key, with 100 items per page. That is separate
		// from the search cache, which uses 200 per page.
		String crmCid = "crm_cache_" + uid +"_"+aid;
		
		CRMModel clist = new CRMModel();
		CacheModel sc = SqliteCache.read(crmCid);

		// With a cached copy, the stored JSON is returned at once for immediate display, and a
		// background refresh runs with isFirst false. dr then gets only the final merged list.
		if(sc!=null){
			_getCRM(crmCid, clist, uid, aid, 1, 100,false,dr);
			return sc.getJson();
		}else{
			// With no cache, an empty string is returned and isFirst is true. The caller is then
			// fed each raw page as it arrives, so it has something to show before the full walk
			// ends.
			_getCRM(crmCid, clist, uid, aid, 1, 100,true,dr);
			return "";
		}


	}

	/**
	 * Same paging scheme as _getSearchCRM, but reports through IHttpResponseToCRM. Its second
	 * argument tells a raw single-page delivery (true) apart from the final merged list (false).
	 */
	private void _getCRM(final String cid,final CRMModel crmList,final String uid,final String aid,final int index,final int size,final boolean isFirst, final IHttpResponseToCRM dr){
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("uid", uid);
		rp.addFormDataPart("page",index);
		rp.addFormDataPart("count",size);


		HttpUtil.post("mod=sell&code=ausers", rp, new IHttpResponse() {

			@Override
			public void onSucc(Object response) {
				Gson gson = new Gson();

				CRMModel clist = gson.fromJson(response.toString(), CRMModel.class);
				// isFirst is passed unchanged into every recursive call, so in first-load mode
				// each page's raw body is delivered. With 250 items and size 100, dr gets three
				// raw pages flagged true and then one merged list of 250 flagged false.
				if(isFirst == true){
						dr.onSucc(response.toString(),isFirst);
				}
				// The raw delivery above happens before this null check, so in first-load mode a
				// body without a list still reaches dr flagged true before the empty result is
				// saved.
				if(clist!=null && clist.getList()!=null){

					crmList.getList().addAll(clist.getList());
					//更新总数
					crmList.setTotal(clist.getTotal());

					// Fewer than size items, e.g. 40 when size is 100, means the last page was
					// reached. The merged list is saved under cid and then delivered flagged
					// false.
					if(clist.getList().size()<size){
						//没有新数据了 存数据
						CacheModel scm = new CacheModel();
						scm.setKey(cid);
						String temp = gson.toJson(crmList);
						scm.setJson(temp);
						SqliteCache.save(scm);
						
						// The merged list is serialized a second time here. The string delivered
						// has the same content as the one saved just above.
						dr.onSucc(gson.toJson(crmList),false);

					}else{
						// Asks for the next page with the same accumulating list, cache key and
						// mode flag.
						_getCRM(cid, crmList, uid, aid, index+1, size, isFirst,dr);
					}

				}else{
					// An empty or unparsable list ends the walk. The partial merge is cached and
					// delivered as final, replacing any older cached copy.
					CacheModel scm = new CacheModel();
					scm.setKey(cid);
					String temp = gson.toJson(crmList);
					scm.setJson(temp);
					SqliteCache.save(scm);
				
					dr.onSucc(temp,false);
				}
			}

			@Override
			public void onFail(String response) {
				// On failure, nothing gathered on this run is saved, so the previous cached JSON,
				// if any, stays in place.
				dr.onFail(response);
			}

		});
	}


	
	
	
	
	
	/**
	 * 工单日报
	 * @param aid
	 * @param dr
	 */
	public void getGWRB(String uid,String aid,long time,long ntime,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("time", time);
        rp.addFormDataPart("ntime", ntime);

        HttpUtil.post("mod=report&code=dshow", rp, dr);
	}
	
	
	
	
	/**
	 * 客户抽奖列表
	 * @param cid 客户ID
	 * @param aid 公司ID
	 */
	public void getLotlist(String cid,String aid,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);
		// The customer id arrives as a String but is sent as an int. A non-numeric cid makes
		// Integer.parseInt throw NumberFormatException before any request is made.
		rp.addFormDataPart("uid", Integer.parseInt(cid));

		HttpUtil.post("mod=user&code=lotlist", rp, dr);
	}


	/**
	 * 销售顾问抽奖列表
	 * @param aid
	 * @param dr
	 */
	public  void get_XSGW_Lotlist(String uid,String aid,int page,int count,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        
        rp.addFormDataPart("page",page);
        rp.addFormDataPart("count",count);
        HttpUtil.post("mod=sell&code=lotlist", rp, dr);
	}
	
	
	
	/**
	 * 获取个人信息等数据
	 * @param uid
	 * @param aid
	 * @param dr
	 */
	public void getXSGWUserBaseInfo(String uid,String aid,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advisor_id",uid);
        // This request goes to the host and path built from StaticConstant.SERVERIP[1] rather than
        // a "mod=" endpoint, and it names the adviser advisor_id instead of advid.
        HttpUtil.post(StaticConstant.SERVERIP[1]+"advisor/home", rp, dr);
	}
	
	
	
	
	/**
	 * 顾问界面,今日战报
	 * @param aid
	 * @param dr
	 */
	public  void getXSGWJRZB(String uid,String aid,String type,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);
        rp.addFormDataPart("type", type);

        HttpUtil.post("mod=sell&code=zhanbao", rp, dr);
	}
	

	
	
	/**
	 * 分公司最新
	 * @param aid 公司ID
	 * @param uid 用户ID
	 * @param count 每页几个
	 * @param page 第几页
	 * @param dr 数据返回处理
	 */
	public void getGCXJ(String aid,String uid,String type,int count,int page,IHttpResponse dr){
		
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", uid);
		rp.addFormDataPart("type", type);

        rp.addFormDataPart("count",count);
        rp.addFormDataPart("page",page);
        HttpUtil.post("mod=sell&code=alist", rp, dr);

		
	}
	
	/**
	 * 分组详情列表
	 * @param cid
	 * @param aid
	 * @param dr
	 */
	public  void  getUserGCXJ(String aid,String cid,int count,int page,IHttpResponse dr){
		RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", Integer.parseInt(cid));
        rp.addFormDataPart("count",count);
        rp.addFormDataPart("page",page);
        
        HttpUtil.post("mod=user&code=alist", rp, dr);

	}
	
	
	/**
	 * 线索界面,来电报价 or 来电预约
	 * @param id
	 * @param dr
	 */
	public  void getLjbj(String aid,String uid,String id,String baojia,int status,String advid,String advname,IHttpResponse dr){
		RequestParams rp =new RequestParams();

		rp.addFormDataPart("aid", aid);
        // Both id and advid must be numeric strings. Integer.parseInt throws NumberFormatException
        // on either before the request is posted.
        rp.addFormDataPart("id", Integer.parseInt(id));
		rp.addFormDataPart("uid", uid);
		rp.addFormDataPart("baojia", baojia);
		
		rp.addFormDataPart("status",status);
		rp.addFormDataPart("advid", Integer.parseInt(advid));
		rp.addFormDataPart("advname", advname);
		
		HttpUtil.post("mod=user&code=askupdate", rp, dr);
	}
	
	
	/**
	 * 线索界面,来电预约 or 来电预约
	 * @param id
	 * @param aid
	 * @param uid
	 * @param dr
	 */
	public  void getClSJYY(String aid,String id,String uid,String remark,int status,String yuyueday,String advid,String advname,IHttpResponse dr){
		RequestParams rp =new RequestParams();

		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("id", Integer.parseInt(id));
		rp.addFormDataPart("uid", uid);
		rp.addFormDataPart("remark", remark);
		
		rp.addFormDataPart("status",status);
		// The appointment time must follow the pattern "yyyy-MM-dd HH:mm". It is converted to a
		// timestamp by StaticMethod.getTimeStamp before sending, and advid below is parsed to an
		// int as in getLjbj.
		rp.addFormDataPart("yuyueday",StaticMethod.getTimeStamp(yuyueday,"yyyy-MM-dd HH:mm"));
		rp.addFormDataPart("advid", Integer.parseInt(advid));
		rp.addFormDataPart("advname", advname);
		
		HttpUtil.post("mod=user&code=yyupdate", rp, dr);
	}
	
	
	
	
	
	/**
	 * 顾问界面,邀约列表
	 * @param aid
	 * @param dr
	 */
	public  void getSJYY(String aid,String uid,int type,int pageindex,int pagesize,IHttpResponse dr){
		
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("type",type);
        rp.addFormDataPart("page", pageindex);
        rp.addFormDataPart("count", pagesize);

        
       // type, page and count are all sent as given. Unlike getGGCList, a type of 0 is still
       // included.
       HttpUtil.post("mod=sell&code=yylist", rp, dr);
	}
	
	
	
	
	
	/**
	 * 客户详情列表
	 * @param cid
	 * @param aid
	 * @param dr
	 */
	public  void get_KH_SJYY(String aid,String cid,IHttpResponse dr){
		RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        // Same parsing rule as getLotlist: cid must be numeric or the call throws before posting.
        rp.addFormDataPart("uid", Integer.parseInt(cid));
        
        HttpUtil.post("mod=user&code=yylist", rp, dr);
	}
	
	
	
	/**
	 * 开拓界面,开拓点评列表
	 * @param aid
	 * @param dr
	 */
	public  void getKHDP(String aid,String uid,int type,int page,int count,IHttpResponse dr){
		RequestParams rp = new RequestParams();
		
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("type",type);
        rp.addFormDataPart("page", page);
        rp.addFormDataPart("count", count);
        
		HttpUtil.post("mod=sell&code=comlist", rp, dr);
	}
	
	
	
	/**
	 * 客户详情列表
	 * @param cid
	 * @param aid
	 * @param dr
	 */
	public  void get_KH_DP(String aid,String cid,IHttpResponse dr){
		
		RequestParams rp = new RequestParams();
		
		rp.addFormDataPart("aid", aid);
		// The customer id is parsed to an int, so a non-numeric cid throws NumberFormatException.
		rp.addFormDataPart("uid", Integer.parseInt(cid));
		
		HttpUtil.post("mod=user&code=comlist", rp, dr);
	}
	
	
	
	/**
	 * 工作界面,相关榜单
	 * @param aid
	 * @param dr
	 */
	public  void get_XGB(String aid,String uid,String pid,int type,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("uid", uid);
        // pid must be a numeric string, since it is parsed to an int before sending.
        rp.addFormDataPart("pid", Integer.parseInt(pid));
        rp.addFormDataPart("type", type);

        HttpUtil.post("mod=sell&code=advgolds", rp, dr);

	}
	
	
	

	/**
	 * 客户详情 1-2关键点
	 * @param aid
	 * @param dr
	 */
	public  void get_JKBM(String aid,String uid,int count,int page,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("count", count);
        rp.addFormDataPart("page", page);

        HttpUtil.post("mod=jike&code=list", rp, dr);

	}
	
	
	
	/**
	 * 顾问界面,报名列表
	 * @param aid
	 * @param dr
	 */
	public  void get_BMLB(String aid,String uid,String id,int count,int page,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        // The id string is parsed to an int, so it must be numeric.
        rp.addFormDataPart("id", Integer.parseInt(id));
        rp.addFormDataPart("count", count);
        rp.addFormDataPart("page", page);

        HttpUtil.post("mod=jike&code=jlist", rp, dr);

		
	}
	
	

	/**
	 * 工单界面,开放池数据
	 * @param aid
	 * @param uid
	 */
	public  void getGGCList(String aid,String uid,int type,int page,int count,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid",uid);
        // A type of 0 leaves the field out, which sends an unfiltered open-pool request. Any other
        // value is passed through.
        if(type != 0){
            rp.addFormDataPart("type", type);
        }
        rp.addFormDataPart("count",count);
        rp.addFormDataPart("page",page);

        HttpUtil.post("mod=sell&code=openusers", rp, dr);
		
		
	}
	
	
	/**
	 * 客户抢单
	 * @param aid 公司ID
	 * @param uid 用户ID
	 * @param cid 客户ID
	 */
	public  void robGGCUser(String aid,String uid,String cid,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        // Here cid travels as uid and the adviser as advid. The server's field names are the
        // reverse of this method's parameter names.
        rp.addFormDataPart("uid", cid);

        HttpUtil.post("mod=sell&code=pousers",rp, dr);
		
	}
	
	
	
	/**
	 * 工单界面,日报列表
	 * @param aid
	 * @param dr
	 */
	public  void get_GWRBLB(String aid,String uid,int pageindex,int pagesize,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        rp.addFormDataPart("page", pageindex);
        rp.addFormDataPart("count", pagesize);
        
        HttpUtil.post("mod=report&code=dlist",rp, dr);
		
	}
	
	
	
	
	
	/**
	 * 工单日报 发送
	 * @param aid 公司ID
	 * @param uid 用户ID
	 * @param data 日报内容
	 * @param time 时间
	 */
	public  void sendGWRB(String aid,String uid,String data,long time, IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", uid);
		rp.addFormDataPart("data", data);	
		// The report time is sent under stime, not time as in getGWRB.
		rp.addFormDataPart("stime",time);
		
        HttpUtil.post("mod=report&code=send",rp, dr);
		
	}
	
	
	

	
	public void getPointList(String aid,String uid,String roleid,int pageindex,int pagesize,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		// This endpoint uses different field names: aid is sent as areaid and uid as auid.
		rp.addFormDataPart("areaid", aid);
		rp.addFormDataPart("auid",uid);
		// The query time is taken from StaticMethod.getNowTimeStamp at the moment of the call, so
		// it is not under the caller's control.
		rp.addFormDataPart("datetime",StaticMethod.getNowTimeStamp());
		
		HttpUtil.post("mod=jifen&code=query",rp, dr);
	
	}
	
	
	
	
	public void getPointDetail(String aid,String uid,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid",uid);
	
		
		HttpUtil.post("mod=jifen&code=detail",rp, dr);
	
	}
	
	
	
	public void getPointGuideUrl(String aid,String uid,IHttpResponse dr){
		RequestParams rp = new RequestParams();
		
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid",uid);
		
		
		HttpUtil.post("mod=jifen&code=rule",rp, dr);
		
	}

    /**
     * 获取微聊界面
     * @param aid
     * @param uid
     * @param dr
     */
    public void getWXTakingContent(String aid,String uid,String cid,int pageindex,int pagesize,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("advid", uid);
        // cid must be numeric, because it is parsed to an int and sent as uid.
        rp.addFormDataPart("uid",Integer.parseInt(cid));
        rp.addFormDataPart("page", pageindex);
        rp.addFormDataPart("count",pagesize);

        
        HttpUtil.post("mod=message&code=wxinfo", rp, dr);

    }
    
    /**
     * 微聊回复信息
     * @param users
     * @param type
     * @param itemText
     * @param itemID
     * @param dr
     */
    public void sendWXReplay(String aid,String users,String type,String itemText,String itemID,IHttpResponse dr){
    	RequestParams rp = new RequestParams();
    	
    	rp.addFormDataPart("aid", aid);
    	rp.addFormDataPart("users", users);
    	rp.addFormDataPart("type", type);
    	// Text replies send itemText as the item. Every other type, including a null type since
    	// the literal is on the left of equals, sends itemID instead.
    	if("text".equals(type)){
    		rp.addFormDataPart("item", itemText);
    	}else {
			rp.addFormDataPart("item", itemID);
		}
    	// Posts to the SERVERIP[1] message/dialog path, the same endpoint sendWXImageReplay uses
    	// for images.
    	HttpUtil.post(StaticConstant.SERVERIP[1]+"message/dialog",rp, dr);
    }

    /**
     * 上传图片 微聊信息
     * @param aid
     * @param users
     * @param type
     * @param itemImage
     */
    public void sendWXImageReplay(String aid,String users,String type,File itemImage,IHttpResponse dr){
        RequestParams rp = new RequestParams();

        rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("users", users);
        rp.addFormDataPart("type", type);
        // The image file is attached only when type is exactly "media_image". Any other type posts
        // the request without an item field.
        if("media_image".equals(type)){
            rp.addFormDataPart("item", itemImage);
        }
        HttpUtil.post(StaticConstant.SERVERIP[1]+"message/dialog",rp, dr);
    }
    
    /**
     * 用户反馈 
     * @param dr
     */
    public void sendFeedbackReplay(String aid,String uid,String replay,IHttpResponse dr){
    	RequestParams rp = new RequestParams();
    	
    	rp.addFormDataPart("aid", aid);
    	// The feedback endpoints name the user suid, unlike the advid and uid fields used
    	// elsewhere.
    	rp.addFormDataPart("suid", uid);
    	rp.addFormDataPart("content",replay);
    	
    	HttpUtil.post("mod=set&code=feedback",rp, dr);
    }

    
    /**
     * 用户反馈列表
     * @param dr
     */
    public void getFeedbackList(String uid,IHttpResponse dr){
    	 RequestParams rp = new RequestParams();
 
    	 rp.addFormDataPart("suid", uid);
    	 
    	 HttpUtil.post("mod=set&code=feedlist",rp, dr);
    }
    
    
    /**
     * 已读通知 
     * @param uid
     * @param dr
     */
    public void readReplay(String uid,IHttpResponse dr){
    	 RequestParams rp = new RequestParams();

    	 // Only the adviser id is sent, with no company id and no list of notice ids.
    	 rp.addFormDataPart("advid", uid);
    	 
    	 HttpUtil.post("mod=notice&code=comsread",rp, dr);
    }
    
    /**
     * 点赞未读通知
     * @param dr
     */
    public void getNoReadReplayList(String uid,String aid,int pageIndex,int pageSize,IHttpResponse dr){
    	RequestParams rp = new RequestParams();
    	
    	rp.addFormDataPart("aid",aid);
    	rp.addFormDataPart("advid", uid);
    	rp.addFormDataPart("page", pageIndex);
    	rp.addFormDataPart("count",pageSize);
    	
    	HttpUtil.post("mod=notice&code=urclist",rp, dr);
    }
    
    
    
    /**
     * 微聊列表
     * @param aid
     * @param advisor_id
     * @param is_dialog
     * @param dr
     */
	public void getWeiChatList(String aid,String advisor_id,int is_dialog,int count,int page,IHttpResponse dr){
		RequestParams rp = new RequestParams();
		
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advisor_id", advisor_id);
		rp.addFormDataPart("is_dialog", is_dialog);
    	rp.addFormDataPart("count", count);
    	rp.addFormDataPart("page", page);
    	
    	HttpUtil.post(StaticConstant.SERVERIP[1]+"message/index",rp, dr);
    	
	}
	
	
	/**
	 * 点赞 or 取消点赞
	 * @param aid
	 * @param nid
	 * @param uid 用户ID
	 * @param type 0:取消点赞 1:点赞
	 */
	public void manger_notice_send_Good(String nid,String aid,String uid,int type,IHttpResponse dr){
		// Logs every argument through StaticMethod.debugEMSG before building the request. nid must
		// be numeric, since it is parsed to an int.
		StaticMethod.debugEMSG("aid "+aid+" nid "+nid+" advid "+uid+" type  "+type );
		RequestParams rp = new RequestParams();
		
		rp.addFormDataPart("aid",aid);
		rp.addFormDataPart("nid",Integer.parseInt(nid));
		rp.addFormDataPart("advid", uid);
		rp.addFormDataPart("type", type);
		
		HttpUtil.post("mod=notice&code=zan", rp, dr);
	}


	public void exchange(String uid,String aid,String id,IHttpResponse dr){
		RequestParams rp = new RequestParams();
		
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advid", uid);
		// Unlike the other id fields, id is sent as a String here and is not parsed to an int.
		rp.addFormDataPart("id", id);
		
		HttpUtil.post("mod=sell&code=lotchange", rp, dr);
	}


	public void getBYYJ(String aid,String advisor_id,long start_time,long end_time,int tag_id,int page,int count,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advisor_id", advisor_id);
		rp.addFormDataPart("start_time",start_time);
		rp.addFormDataPart("end_time",end_time);
		rp.addFormDataPart("tag_id",tag_id);
		rp.addFormDataPart("page", page);
        rp.addFormDataPart("count",count);
		// The time range is sent as two longs, start_time and end_time, alongside tag_id and the
		// paging values.
		HttpUtil.post(StaticConstant.SERVERIP[1]+"sell-customer/month-work", rp, dr);
	}


	public void getkhly(IHttpResponse dr){
		RequestParams rp = new RequestParams();

		// Sends an empty parameter set. The server identifies the data from the path alone.
		HttpUtil.post(StaticConstant.SERVERIP[1]+"sell-customer/sources", rp, dr);
	}

	/**
	 * 新增客户2
	 * @param aid
	 * @param name
	 * @param tel
	 * @param source
	 * @param brand_id
	 * @param brand_name
	 * @param model_id
	 * @param model_name
	 * @param car_id
	 * @param car_name
	 * @param type
	 * @param color
	 * @param budget
	 * @param compare
	 * @param payment
	 * @param note
	 * @param customFields
	 * @param dr
	 */
	public void addClient2(String aid,String name,String tel,int source,int brand_id,String brand_name,int model_id,
						   String model_name,int car_id,String car_name,int type,String color,String budget,
						   String compare,String payment,String note,List<HashMap<String, Object>> customFields,IHttpResponse dr){
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("name", name);
		rp.addFormDataPart("tel", tel);
		rp.addFormDataPart("source", source);
		rp.addFormDataPart("brand_id", brand_id);
		rp.addFormDataPart("brand_name", brand_name);
		rp.addFormDataPart("model_id", model_id);
		rp.addFormDataPart("model_name",model_name);
		rp.addFormDataPart("car_id", car_id);
		rp.addFormDataPart("car_name", car_name);
		rp.addFormDataPart("type", type);
		rp.addFormDataPart("color", color);
		rp.addFormDataPart("budget", budget);
		rp.addFormDataPart("compare", compare);
		rp.addFormDataPart("payment", payment);
		rp.addFormDataPart("note", note);
		// A null list adds no custom fields, and null entries in the list are skipped.
		if(customFields != null){
			for(int i=0;i<customFields.size();i++){
				if(customFields.get(i)!= null){
					// Each entry becomes one form field, named after its "id" value and carrying
					// its "value" value. An entry of {id: 12, value: "red"} adds field "12" with
					// value "red". toString is called on both, so every non-null map needs
					// non-null id and value entries.
					rp.addFormDataPart(customFields.get(i).get("id").toString(), customFields.get(i).get("value").toString());
				}
			}
		}
		HttpUtil.post(StaticConstant.SERVERIP[1]+"sell-customer/create", rp, dr);
	}


	public void get_YGJ(String aid,String advisor_id,long last_start_time,IHttpResponse dr){
		RequestParams rp = new RequestParams();
		rp.addFormDataPart("aid", aid);
		rp.addFormDataPart("advisor_id", advisor_id);
		// last_start_time is sent as a long and is the only filter besides aid and advisor_id.
		rp.addFormDataPart("last_start_time",last_start_time);

		HttpUtil.post(StaticConstant.SERVERIP[1]+"advisor/followed", rp, dr);
	}
	/**
	 * 销售工具里车牌筛选
	 * @param aid
	 * @param dr
	 */
	public void getCarbrand(String aid,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);

		HttpUtil.post("mod=user&code=carbrand", rp, dr);
	}
	/**
	 * 销售工具里车系筛选
	 * @param aid
	 * @param brand_id
	 * @param dr
	 */
	public void getCarmodel(String aid,String brand_id,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("brand_id", brand_id);

		HttpUtil.post("mod=user&code=carmodel", rp, dr);
	}
	/**
	 * 销售工具里车款筛选
	 * @param aid
	 * @param model_id
	 * @param dr
	 */
	public void getCarstyles(String aid,String model_id,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);
        rp.addFormDataPart("model_id", model_id);

		HttpUtil.post("mod=user&code=carstyles",rp,dr);
	}
	public void getOperation(String aid,String advisor_id,int operation,int type,String date,String order,int count,int page,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);
		// advisor_id, date and order are each optional. A null leaves the field out, while
		// operation, type, count and page are always sent.
		if(advisor_id != null){
			rp.addFormDataPart("advisor_id",advisor_id);
		}
		rp.addFormDataPart("operation",operation);
		rp.addFormDataPart("type", type);

		if(date != null){
			rp.addFormDataPart("date",date);
		}
		if(order !=null){
			rp.addFormDataPart("order",order);
		}
		rp.addFormDataPart("count", count);
		rp.addFormDataPart("page",page);

		HttpUtil.post(StaticConstant.SERVERIP[1]+"sell-customer/operation", rp, dr);
	}
	
	
	/**
	 * 
	 * @param aid 
	 * @param operation 操作类型 1为客户数量  2为邀约和店外接待排行
	 * @param type 可查看类型 1为线索客户 2为普通客户 3为邀约
	 * @param date 可查看时间  年-月
	 * @param model_id 车系id
	 * @param count 分页1
	 * @param page 分页2
	 * @param dr
	 */
	public void getOperation(String aid,int operation,int type,String date,int model_id,int count,int page,IHttpResponse dr){
		// Unlike the other overload, this one always sends date, even when null, and adds
		// model_id. It posts to the same sell-customer/operation path.
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("aid", aid);

		rp.addFormDataPart("operation",operation);
		rp.addFormDataPart("type", type);

		rp.addFormDataPart("date",date);
		rp.addFormDataPart("model_id",model_id);
		rp.addFormDataPart("count", count);
		rp.addFormDataPart("page",page);

		HttpUtil.post(StaticConstant.SERVERIP[1]+"sell-customer/operation", rp, dr);
	}

	/**
	 * 绩分速报
	 * @param auid
	 * @param date
	 * @param dr
	 */
	public void getJifenSuBao(String auid,String date,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		// Only auid and date are sent. There is no company id here, as with the other jifen
		// endpoints.
		rp.addFormDataPart("auid",auid);
		rp.addFormDataPart("date",date);

		HttpUtil.post("mod=jifen&code=query_by_day",rp,dr);
	}


	/**
	 * 图片库
	 * @param uid
	 * @param dr
	 */
	public void getPhotoLib(String uid,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("uid",uid);

		HttpUtil.post(StaticConstant.SERVERIP[1]+"photo/index",rp,dr);
	}

	/**
	 * 图片库上传图片
	 * @param uid
	 * @param file
	 * @param dr
	 */
	public void uploadPhotoLib(String uid, File file,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("uid",uid);
		// The file is attached under the field name item, the same name sendWXImageReplay uses for
		// chat images.
		rp.addFormDataPart("item",file);

		HttpUtil.post(StaticConstant.SERVERIP[1]+"photo/upload",rp,dr);
	}

	/**
	 * 图片库删除图片
	 * @param uid
	 * @param photo_id
	 * @param dr
	 */
	public void deletePhotofromLib(String uid,int photo_id,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("uid",uid);
		rp.addFormDataPart("photo_id",photo_id);

		// The photo id is sent as an int, together with the owner's uid.
		HttpUtil.post(StaticConstant.SERVERIP[1]+"photo/delete",rp,dr);
	}

	/**
	 * 图片库设置头像
	 * @param uid
	 * @param photo_id
	 * @param dr
	 */
	public void photoLibSetAvatar(String uid,int photo_id,IHttpResponse dr){
		RequestParams rp = new RequestParams();

		rp.addFormDataPart("uid",uid);
		rp.addFormDataPart("photo_id",photo_id);

		// Takes the same uid and photo_id pair as deletePhotofromLib but posts to the set-avatar
		// path.
		HttpUtil.post(StaticConstant.SERVERIP[1]+"photo/set-avatar",rp,dr);
	}
}
