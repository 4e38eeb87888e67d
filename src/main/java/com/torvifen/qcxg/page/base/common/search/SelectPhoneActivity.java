/*
 * Lets the user pick up to 30 customers from a paged, filterable CRM list and hands the picks back
 * as a JSON list of SMSModel. pullToRefresh and loadMore fetch pages through PublicDataControl
 * using the current filter fields. Each loaded entry's select flag is kept in step with phoneList,
 * the shared selection that drawHead renders as an avatar row. Filter tabs fetch option lists and
 * show them in one reused PopupWindow; a pick there stores the filter and reloads. In mode 0 the
 * send button returns the selection via setResult, and in mode 1 it stores it under "slist" and
 * routes to WeChatQunFaActivity.
 */
package com.torvifen.qcxg.page.base.common.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CRMFilterModel;
import com.torvifen.qcxg.model.New_CRMModel;
import com.torvifen.qcxg.model.New_CRMModel.ListEntity;
import com.torvifen.qcxg.model.SMSModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.crm.New_CRM_FilterActivity;
import com.torvifen.qcxg.page.base.common.wechat.WeChatQunFaActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人
 */
public class SelectPhoneActivity extends BaseActivity {
	
	@Mapping(id=R.id.bar_top_5_iv)
	private ImageView back;
	
	@Mapping(id=R.id.bar_top_5_tv)
	private TextView title;
	
	@Mapping(id=R.id.bar_top_5_send)
	private TextView send;
	
	@Mapping(id=R.id.bar_top_5_all)
	private TextView all;
	
	@Mapping(id=R.id.crmbar1_panel_1)
	private LinearLayout btn_all;
	@Mapping(id=R.id.crmbar1_panel_2)
	private LinearLayout btn_level;
	@Mapping(id=R.id.crmbar1_panel_3)
	private LinearLayout btn_cartype;
	@Mapping(id=R.id.crmbar1_panel_4)
	private LinearLayout btn_advid;
	@Mapping(id=R.id.crmbar1_panel_5)
	private LinearLayout btn_source;

	@Mapping(id=R.id.crmbar2_panel_2)
	private LinearLayout btn_registtime;
	@Mapping(id=R.id.crmbar2_panel_3)
	private LinearLayout btn_followtime;
	@Mapping(id=R.id.search)
	private TextView search;
	
	@Mapping(id=R.id.selected)
	private TextView selected;
	
	@Mapping(id=R.id.container)
	private LinearLayout container;
	
	@Mapping(id=R.id.crmbar2_tv_2)
	private TextView tv_registtime;
	@Mapping(id=R.id.crmbar2_tv_3)
	private TextView tv_followtime;
	
	@Mapping(id=R.id.crmbar1_tv_2)
	private TextView tv_level;
	@Mapping(id=R.id.crmbar1_tv_3)
	private TextView tv_cartype;
	@Mapping(id=R.id.crmbar1_tv_4)
	private TextView tv_advid;
	@Mapping(id=R.id.crmbar1_tv_5)
	private TextView tv_source;
	
	@Mapping(id=R.id.crmbar1_iv_2)
	private ImageView iv_level;
	@Mapping(id=R.id.crmbar1_iv_3)
	private ImageView iv_cartype;
	@Mapping(id=R.id.crmbar1_iv_4)
	private ImageView iv_advid;
	@Mapping(id=R.id.crmbar1_iv_5)
	private ImageView iv_source;
	
	@Mapping(id=R.id.crmbar2_tv_1)
	private TextView totalcount;

	@Mapping(id=R.id.mask)
	private TextView mask;
	
	private MyListView myListView;
	private PublicDataControl data;
	/**
	 * Key of the filter tab tapped last; popFilter drops option lists for any other key, and
	 * popClick uses it to decide which filter a choice sets.
	 */
	private String nowFilterKey;
	private PopupWindow mPopupWindow;
	private ListView popLV;
	/**
	 * Latest page data; loadMore appends to its list, so this and adapter must come from a
	 * successful pullToRefresh before more pages can load.
	 */
	private New_CRMModel crmList;
	private MyAdapter adapter;
	
	private String filterKey;
	/**
	 * Filter values sent with each list request; null means no filter for that field, as set by
	 * the "all" tab, and popClick fills them with the chosen option's id as a string.
	 */
	private String filterLevel;
	private String filterModel;
	private String filterAdvid;
	private String filterSource;
	/**
	 * Starts as the same register-time order that changeOrder(1) selects.
	 */
	private String filterOrder="-addtime";
	
	/**
	 * Cached options per tab; when a list is non-empty its popup opens at once instead of waiting
	 * for the server.
	 */
	private List<CRMFilterModel> levelList=new ArrayList<>();
	private List<CRMFilterModel> modelList=new ArrayList<>();
	private List<CRMFilterModel> sourceList=new ArrayList<>();
	private List<CRMFilterModel> advList=new ArrayList<>();
	
	/**
	 * The selection, kept across pages and filter changes; list entries are matched to it by uid
	 * compared as strings, and send, drawHead and both child screens read it.
	 */
	private List<SMSModel> phoneList=new ArrayList<>();

	private View view;
	
	/**
	 * Passed to every filter and list request; set to 1 only in mode 1.
	 */
	private int can_talk=0;
	/**
	 * Page of the last request, counted from 1; pullToRefresh resets it, loadMore moves it forward
	 * and steps it back on failure.
	 */
	private int pageindex=1;
	private int pagesize=10;
	private int type=0;//0==从群发进入    1==从微信群发进入，选择可对话人
	
	/**
	 * True only while clickItem runs for a result from the advanced filter, so a customer who is
	 * already selected stays selected instead of being toggled off.
	 */
	private boolean isCallBack=false;
	
	/**
	 * Selection count as of the last drawHead call; the 30-person limits in gotoKeyFilter and the
	 * row click read this rather than phoneList.
	 */
	private int personSum=0;
	
	public SelectPhoneActivity() {
		super("SelectPhoneActivity");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because MyListView is built on it and popFilter anchors the
		// popup to it.
		view = getLayoutInflater().inflate(R.layout.activity_select_phone,null);
		setContentView(view);
		DataCollectionUtil.setQuoteByActivity(this);
		// Must exist before any click handler or list load below, since every request goes through
		// it.
		data = new PublicDataControl(This);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		
		btn_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeBtn("all");
			}
		});
		btn_level.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeBtn("level");
			}
		});
		btn_cartype.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeBtn("car");
			}
		});
		btn_advid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeBtn("advid");
			}
		});
		btn_source.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeBtn("source");
			}
		});
		btn_registtime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeOrder(1);
			}
		});
		btn_followtime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeOrder(2);
			}
		});
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoKeyFilter();
			}
		});
		
		btn_all.performLongClick();
		btn_registtime.performLongClick();
		
		// Optional extras: "slist" restores an earlier selection as JSON and "type" picks mode 0
		// or 1; without them the screen starts empty in mode 0.
		Bundle bundle=getBundle();
		if(bundle!=null){
			if(bundle.containsKey("slist")){
				// A null parse result is replaced with an empty list because later code iterates
				// phoneList without null checks.
				phoneList=getGson().fromJson(getString("slist"),new TypeToken<List<SMSModel>>(){}.getType());
				if(phoneList==null){
					phoneList=new ArrayList<>();
				}
			}
			if(bundle.containsKey("type")){
				type=bundle.getInt("type");
			}
		}
		
		// Mode 1 lists only customers that can be talked to, starts send greyed out and shows the
		// "all" shortcut; drawHead later swaps these as the selection fills or empties.
		if(type==1){
			can_talk=1;
			title.setText("可对话用户");
			send.setText("确定");
			send.setTextColor(getResources().getColor(R.color.gray));
			all.setVisibility(View.VISIBLE);
			all.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The shortcut passes an empty selection together with selectType 1 instead of
					// a list of customers.
					setString("slist", "");
					setInt("selectType", 1);
					// TempActivityList is cleared and left holding only this screen before routing
					// on.
					StaticConstant.TempActivityList.clear();
					StaticConstant.TempActivityList.add(This);
					activityRoute(WeChatQunFaActivity.class);
				}
			});
		}else{
			title.setText("选择用户");
		}
		
		send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Mode 1 refuses an empty selection; mode 0 returns whatever is selected, even
				// nothing, as "phonelist" JSON to the caller.
				if(type==1){
					if(phoneList!=null&&phoneList.size()>0){
						setString("slist", getGson().toJson(phoneList));
						StaticConstant.TempActivityList.clear();
						StaticConstant.TempActivityList.add(This);
						activityRoute(WeChatQunFaActivity.class);
					}else{
						showMsg("请选择需要发送的用户");
					}
				}else{
					Bundle bundle=new Bundle();
					bundle.putString("phonelist", getGson().toJson(phoneList));
					Intent intent =new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					activityFinish();
				}
				
			}
		});

		selected.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The selection is stored before the editor opens; the editor hands its edited
				// list back under request 1002.
				setString("slist", getGson().toJson(phoneList));
				activityForResultRoute(SelectAlreadyActivity.class,1002);
			}
		});
		
		// The adviser tab is hidden, so its popup branch cannot be opened from this screen.
		btn_advid.setVisibility(View.GONE);
		
		// A refresh reloads through pullToRefresh, and reaching the end of the list asks loadMore
		// for the next page.
		myListView=new MyListView(view, true, true);
		myListView.setPullToRefreshData(new IPullToRefresh() {
			
			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});
		
		myListView.setLoadMoreData(new ILoadMore() {
			
			@Override
			public void loadMoreData() {
				loadMore();
			}
		});
		
		myListView.autoRefresh();
		// The loading dialog is posted rather than shown directly inside onCreate; pullToRefresh
		// closes it on both success and failure.
		title.post(new Runnable() {
			
			@Override
			public void run() {
				StaticMethod.showLoading(This);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// The advanced filter returns one customer as ListEntity JSON under "phone"; the
			// isCallBack flag is held only around this clickItem call so an existing pick is kept.
			if(requestCode==1001){//回调 高级筛选 返回结果
				String backList=data.getExtras().getString("phone");
				if (backList!=null) {
					New_CRMModel.ListEntity backModel=getGson().fromJson(backList, New_CRMModel.ListEntity.class);
					if(backModel!=null){
						isCallBack=true;
						clickItem(backModel);
						isCallBack=false;
					}
				}
			}
			// The editor returns the whole, possibly shorter, selection, which replaces phoneList;
			// every loaded row's flag is then recomputed. Example: rows A, B, C with A and C
			// returned leaves B unticked.
			if(requestCode==1002){//从已选择列表回调
				String backList=data.getExtras().getString("slist");
				if (backList!=null) {
					phoneList=getGson().fromJson(backList, new TypeToken<List<SMSModel>>(){}.getType());
					if(phoneList==null){
						phoneList=new ArrayList<>();
					}
					drawHead();
					if(crmList!=null&&crmList.getList()!=null){
						for (New_CRMModel.ListEntity temp:crmList.getList()) {						
							temp.setSelect(false);
							// With an empty selection every row is just cleared, and the adapter
							// is still notified so the list redraws.
							if(phoneList.size()>0){
								for(SMSModel item:phoneList){
									if(item.getUid().equals(""+temp.getUid())){
										temp.setSelect(true);
										adapter.notifyDataSetChanged();
										break;
									}
								}
							}else{
								adapter.notifyDataSetChanged();
							}
						}
					}
					
				}
			}
		}		
	}

	/**
	 * Toggles one customer. If its uid, as a string, is already in phoneList, the entry is removed
	 * and the avatars redrawn, unless this call comes from the filter result. The method returns
	 * right after removing, so the for-each never steps over the changed list. Otherwise
	 * refreshePage adds the customer. The row click has already flipped the entity's flag before
	 * calling here.
	 */
	private void clickItem(New_CRMModel.ListEntity model){
		if(phoneList==null){
			phoneList=new ArrayList<>();
		}
		for (SMSModel temp:phoneList) {
			if(temp.getUid().equals(""+model.getUid())){
				if(isCallBack==false){
					phoneList.remove(temp);
					drawHead();		
				}
				return;
			}
		}		
		
		refreshePage(model);
	}
	
	/**
	 * 刷新页面
	 * @param model
	 */
	private void refreshePage(New_CRMModel.ListEntity model){	
		// Nothing is added while no page has loaded.
		if(crmList!=null){
			addToHeadList(model);
			drawHead();
			// Ticks the matching loaded row; a customer from the advanced filter who is not on a
			// loaded page still joins phoneList, only no row is ticked.
			for (New_CRMModel.ListEntity temp:crmList.getList()) {
				if(model.getUid()==temp.getUid()){
					temp.setSelect(true);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * 添加到 选择列表
	 * @param model
	 */
	private void addToHeadList(New_CRMModel.ListEntity model){
		// Copies uid as a string, to match the string comparisons elsewhere, plus name, tel as
		// phone and wface as head image.
		SMSModel smsModel=new SMSModel();
		smsModel.setUid(""+model.getUid());
		smsModel.setName(model.getName());
		smsModel.setPhone(model.getTel());
		smsModel.setHead(model.getWface());
		phoneList.add(smsModel);
	}
	
	/**
	 * 绘制头像列表
	 */
	private void drawHead(){
		// All avatars are rebuilt from phoneList on every call. personSum follows the size of
		// phoneList.
		if(phoneList.size()>=0){
			// Old avatars are cleared first; otherwise each call would append a second copy of the
			// row.
			container.removeAllViews();
			// Fallback image for entries without a head URL, loaded from the bundled drawable.
			Uri headUri=Uri.parse("res:/" + R.drawable.headportrait76);
			for(SMSModel temp:phoneList){
				SimpleDraweeView head=new SimpleDraweeView(This);
				// Each avatar is 30dp square with 5dp side margins and a corner radius of 7 with a
				// white overlay.
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(DensityUtil.dp2px(This, 30), DensityUtil.dp2px(This, 30));
				lp.setMargins(DensityUtil.dp2px(This, 5), 0, DensityUtil.dp2px(This, 5), 0);
				head.setLayoutParams(lp);
				RoundingParams roundingParams=RoundingParams.fromCornersRadius(7f);  
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				head.getHierarchy().setRoundingParams(roundingParams);
				head.getHierarchy().setPlaceholderImage(R.drawable.headportrait76);
				if(isNotNull(temp.getHead())){
					head.setImageURI(Uri.parse(temp.getHead()));
				}else{
					head.setImageURI(headUri);
				}
				container.addView(head);
			}				
			// Non-empty selection: in mode 1 send turns black and the "all" shortcut hides, and
			// the label shows e.g. "已选3人" for three picks. An empty selection reverses this and
			// hides the label.
			if(phoneList.size()>0){
				if(type==1){
					send.setTextColor(getResources().getColor(R.color.black));		
					if(all.getVisibility()==View.VISIBLE){
						all.setVisibility(View.GONE);
					}
				}
				personSum=phoneList.size();
				selected.setText("已选"+personSum+"人");
				if(selected.getVisibility()!=View.VISIBLE){
					selected.setVisibility(View.VISIBLE);
				}
			}else{
				personSum=0;
				if(type==1){
					send.setTextColor(getResources().getColor(R.color.gray));
					if(all.getVisibility()!=View.VISIBLE){
						all.setVisibility(View.VISIBLE);
					}
				}
				if(selected.getVisibility()==View.VISIBLE){
					selected.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	/**
	 * 更改排序
	 * @param order 1=注册时间   2=最近跟进时间
	 */
	private void changeOrder(int order){
		// Sets the server sort key, marks the chosen tab green and the other black, then requests
		// a refresh so the new order applies.
		if(order==1){
			filterOrder="-addtime";
			tv_registtime.setTextColor(getResources().getColor(R.color.green));
			tv_followtime.setTextColor(getResources().getColor(R.color.black));
		}else{
			filterOrder="-last_follow_time";
			tv_registtime.setTextColor(getResources().getColor(R.color.black));
			tv_followtime.setTextColor(getResources().getColor(R.color.green));
		}
		myListView.autoRefresh();
	}
	
	/**
	 * 切换按钮，进行筛选
	 * @param key
	 */
	private void changeBtn(final String key){
		// Set first so popFilter, which may run now from the cache or later from a response, acts
		// only for the latest tab.
		nowFilterKey=key;
		switch (key) {
		// A cached list opens the popup at once; with no cache a loading dialog covers the wait
		// for the request below.
		case "level":
			if(levelList.size()>0){
				popFilter(key,levelList);
			}else{
				StaticMethod.showLoading(This);
			}
			break;
		case "car":
			if(modelList.size()>0){
				popFilter(key,modelList);
			}else{
				StaticMethod.showLoading(This);
			}
			break;
		case "advid":
			if(advList.size()>0){
				popFilter(key,advList);
			}else{
				StaticMethod.showLoading(This);
			}
			break;
		case "source":
			if(sourceList.size()>0){
				popFilter(key,sourceList);
			}else{
				StaticMethod.showLoading(This);
			}
			break;
		// "all" and any unknown key reset every filter to null and every label to its default
		// text.
		case "all":
		default:
			tv_level.setText("等级");
			tv_cartype.setText("车型");
			tv_advid.setText("顾问");
			tv_source.setText("来源");
			filterLevel=null;
			filterModel=null;
			filterAdvid=null;
			filterSource=null;
			break;
		}
		if("all".equals(key)){
			myListView.autoRefresh();
		}else{
			// Options are fetched only while no popup is showing. Trace: the first tap on "level"
			// finds an empty cache, so the request runs, fills levelList and opens the popup. A
			// later tap opens the popup from the cache, it is then showing, and the request is
			// skipped.
			if(mPopupWindow==null||!mPopupWindow.isShowing()){
				data.getFilterList(can_talk, key, new IHttpResponse() {
					
					@Override
					public void onSucc(Object response) {
						debugE(response.toString());
						List<CRMFilterModel> tempList=getGson().fromJson(response.toString(), new TypeToken<List<CRMFilterModel>>(){}.getType());
						// An empty or unparsable response leaves the cache and the popup
						// unchanged, but the loading dialog is still closed.
						if(tempList!=null&&tempList.size()>0){
							switch (key) {
							case "level":
								debugE("level s");
								levelList=tempList;
								break;
							case "car":
								debugE("car s");
								modelList=tempList;	
								break;
							case "advid":
								advList=tempList;
								break;
							case "source":
								sourceList=tempList;
								break;

							default:
								break;
							}
							popFilter(key,tempList);
						}
						StaticMethod.closeLoading();
					}
					
					@Override
					public void onFail(String response) {
						showMsg(response);
						StaticMethod.closeLoading();
					}
				});
			}
		}
	}
	
	/**
	 * pop 
	 * @param key
	 * @param list
	 */
	private void popFilter(String key,List<CRMFilterModel> list){
		// Option lists that arrive for a tab the user has since left are dropped here.
		if(key.equals(nowFilterKey)){
			// Built once and reused, with only the adapter changing per tab; outside touches are
			// enabled with a background drawable so a tap outside dismisses it, and dismissal
			// hides the dim mask.
			if(mPopupWindow==null){
				View popView=This.getLayoutInflater().inflate(R.layout.new_crm_pop_layout, null);
				popLV=(ListView)popView.findViewById(R.id.lv);		
				mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, DensityUtil.dp2px(This, 220), true);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						mask.setVisibility(View.GONE);
					}
				});
			}
			// The adapter is swapped even while the popup is open, so switching tabs updates its
			// contents in place.
			popLV.setAdapter(new PopAdapter(list));
			mask.setVisibility(View.VISIBLE);
			if(!mPopupWindow.isShowing()){
				// Opens just below the filter bars: status bar height plus the top bar and crm bar
				// dimensions plus 42dp and 1px, at the left edge.
				int y = ScreenUtil.getStatusHeight(This)+ (int) getResources().getDimension(R.dimen.bar_top_height)+(int) getResources().getDimension(R.dimen.crm_height)+ DensityUtil.dp2px(This, 42) + 1;
				int x = 0;
				mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
				mPopupWindow.update();
			}
		}
	}
	
	/**
	 * Turns a popup choice into a filter for the tab in nowFilterKey, using the option's id as a
	 * string, or au_id for advid, and updates the tab label (a level named N shows "N级"). It then
	 * requests a refresh.
	 */
	private void popClick(CRMFilterModel click){
		switch (nowFilterKey) {
		case "level":
			filterLevel=""+click.getId();
			tv_level.setText(click.getName()+"级");
			break;
		case "car":
			filterModel=""+click.getId();
			tv_cartype.setText(""+click.getName());
			break;
		case "advid":
			filterAdvid=""+click.getAu_id();
			tv_advid.setText(""+click.getNickName());
			break;
		case "source":
			filterSource=""+click.getId();
			tv_source.setText(""+click.getName());
			break;
		default:
			break;
		}
		myListView.autoRefresh();
	}
	
	/**
	 * Opens the advanced filter to look up one customer, but only while fewer than 30 are
	 * selected; its pick comes back under request 1001.
	 */
	private void gotoKeyFilter(){
		if(personSum<30){
			setInt("showtype", 1);
			setInt("isphone", 1);
			setInt("show", 1);
			setInt("can_talk", can_talk);
			activityForResultRoute(New_CRM_FilterActivity.class,1001);
		}else{
			showMsg("每次群发最多只能选择30人哦");
		}
	}
	
	/**
	 * Reloads page 1 with the current filters. On success a new adapter replaces the old one, and
	 * each row's flag is rebuilt from phoneList, so picks made on other pages or filters show
	 * ticked. The loading dialog and the refresh spinner are closed on both outcomes.
	 */
	private void pullToRefresh() {
		pageindex = 1;
		data.getCRMList(filterAdvid, filterKey, filterLevel, filterModel,
				-1,
				filterSource, filterOrder,can_talk,
				pageindex, pagesize, new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						StaticMethod.closeLoading();
						debugE(response.toString());
						crmList = getGson().fromJson(response.toString(), New_CRMModel.class);
						if (crmList != null) {							
							// Shows the server's total across all pages, not the number of rows
							// loaded.
							totalcount.setText("潜客总数"+crmList.getPage().getTotal_count());
							adapter = new MyAdapter(crmList.getList());
							myListView.listView.setAdapter(adapter);
							for (New_CRMModel.ListEntity temp:crmList.getList()) {						
								temp.setSelect(false);
								for(SMSModel item:phoneList){
									if(item.getUid().equals(""+temp.getUid())){
										temp.setSelect(true);
										break;
									}
								}
							}						
							// Also brings personSum and the send state in step after the reload.
							drawHead();
						}
						myListView.refreshComplete();
					}

					@Override
					public void onFail(String response) {
						StaticMethod.closeLoading();
						showMsg(response);
						debugE(response);
						myListView.refreshComplete();
					}
				});
	}

	/**
	 * Moves to the next page before the request; on failure it steps back, so the retry asks for
	 * the same page. Example: pageindex 2 becomes 3, the request fails, it returns to 2, and the
	 * next loadMore asks for 3 again.
	 */
	private void loadMore() {
		pageindex += 1;
		data.getCRMList(filterAdvid, filterKey, filterLevel, filterModel,
				-1,
				filterSource, filterOrder,can_talk,
				pageindex, pagesize, new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						New_CRMModel temp = getGson().fromJson(
								response.toString(), New_CRMModel.class);
						// New rows are ticked from phoneList and then appended to the list the
						// adapter shares, so one notify redraws everything. An empty page is the
						// only path that passes false as loadMoreFinish's second argument.
						if (temp != null && temp.getList().size() > 0) {
							for(New_CRMModel.ListEntity entity:temp.getList()){
								for (SMSModel item:phoneList) {
									if(item.getUid().equals(""+entity.getUid())){
										entity.setSelect(true);
										break;
									}
								}
							}
							crmList.getList().addAll(temp.getList());
							adapter.notifyDataSetChanged();
							myListView.loadMoreFinish(false, true);
						} else {
							myListView.loadMoreFinish(false, false);
						}
					}

					@Override
					public void onFail(String response) {
						pageindex -= 1;
						showMsg(response);
						myListView.loadMoreFinish(false, true);
					}
				});
	}

	/**
	 * Rows of the filter popup showing the option name (nickname on the advid tab) and its
	 * customer count; each row is inflated fresh, and a tap applies the option through popClick
	 * and closes the popup.
	 */
	class PopAdapter extends BaseAdapter {

		List<CRMFilterModel> list;

		public PopAdapter(List<CRMFilterModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) This
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					R.layout.new_crm_pop_listview_row_layout, null);
			TextView name = (TextView) view.findViewById(R.id.tv1);
			TextView count = (TextView) view.findViewById(R.id.tv2);

			if ("advid".equals(nowFilterKey)) {
				name.setText("" + list.get(position).getNickName());
			} else {
				name.setText("" + list.get(position).getName());
			}
			count.setText("" + list.get(position).getCustomer_count());

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popClick(list.get(position));
					mPopupWindow.dismiss();
				}
			});

			return view;
		}
	}

	/**
	 * Holds a row's views in its tag so that recycled rows skip findViewById.
	 */
	private class ViewHolder{
	private ImageView cb;
	private SimpleDraweeView head;
	private TextView name;
	private TextView source;
	private TextView tag;
	private TextView level;
	private TextView car;
	}

	/**
	 * Customer rows; holds the same list object as crmList, so rows appended in loadMore show
	 * after notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter{
		
		private List<ListEntity> list;

		public MyAdapter(List<ListEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ListEntity getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				LayoutInflater inflater = (LayoutInflater) This
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.gwrb_3_layout, null);
				holder=new ViewHolder();
				holder.cb=(ImageView)convertView.findViewById(R.id.cb);
				holder.car=(TextView)convertView.findViewById(R.id.car);
				holder.level=(TextView)convertView.findViewById(R.id.level);
				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.head=(SimpleDraweeView)convertView.findViewById(R.id.head);
				// Rounding is set only when a row view is first created; recycled rows keep it.
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				holder.head.getHierarchy().setRoundingParams(roundingParams);
				holder.source=(TextView)convertView.findViewById(R.id.source);
				holder.tag=(TextView)convertView.findViewById(R.id.tag);
				convertView.setTag(holder);
				convertView.setId(position);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// Checkbox image and tag follow the entity flag on every bind, since a recycled view
			// may still show another row's state.
			if(list.get(position).isSelect()){
				holder.cb.setTag("1");
				holder.cb.setImageResource(R.drawable.check_box);
			}else{
				holder.cb.setTag("2");
				holder.cb.setImageResource(R.drawable.check_box_not_selected);
			}
			holder.head.setImageURI(Uri.parse(""+list.get(position).getWface()));
			holder.name.setText(""+list.get(position).getName());
			holder.source.setText(""+list.get(position).getSource());
			holder.tag.setText(""+list.get(position).getTag());
			holder.level.setText(list.get(position).getLevel()+"级");
			holder.car.setText(""+list.get(position).getModel());

			final ViewHolder holder1 = holder;
			// A tap toggles the pick. Deselecting always works; selecting is refused once
			// personSum reaches 30, e.g. with 29 picked the tap adds the 30th and the next tap is
			// refused. The flag and checkbox change before clickItem updates phoneList and
			// personSum.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(list.get(position).isSelect()){
						list.get(position).setSelect(false);
						holder1.cb.setTag("2");
						holder1.cb.setImageResource(R.drawable.check_box_not_selected);
						clickItem(list.get(position));
					}else{
						if(personSum<30){
							list.get(position).setSelect(true);
							holder1.cb.setTag("1");
							holder1.cb.setImageResource(R.drawable.check_box);
							clickItem(list.get(position));
						}else{
							showMsg("一次群发不能超过30人");
						}
					}
				}
			});
			return convertView;
		}
		
	}
}
