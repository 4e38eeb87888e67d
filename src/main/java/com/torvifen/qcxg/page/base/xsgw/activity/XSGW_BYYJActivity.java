/*
 * Shows a paged list of records for an area and user, filtered by one of three tabs (operation 1
 * to 3) plus the type and date passed in. onCreate resolves these inputs, falling back to the
 * logged-in user's area id and user id when aid or auid are empty, and wires the list's refresh
 * and load-more callbacks. pullToRefresh fetches page 1 and installs a new adapter over the parsed
 * list. loadMore appends later pages into that same list, so it only acts after a refresh has
 * produced byyjModel. Choosing a tab resets operation and reloads from page 1, and tapping a row
 * stores its uid as "cid" before routing to KHZL_NEW1_Activity.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.BYYJModel;
import com.torvifen.qcxg.model.BYYJModel.ListBean;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

@NeedParameter(paras = {"auid","operation","type","date"})
public class XSGW_BYYJActivity extends BaseActivity{
	
	@Mapping(id=R.id.btn_bar_1)private LinearLayout btn1;
	@Mapping(id=R.id.btn_bar_2)private LinearLayout btn2;
	@Mapping(id=R.id.btn_bar_3)private LinearLayout btn3;
	
	// Underline indicators for the three tabs; switchBar hides all three, then shows only the one
	// for the selected operation.
	@Mapping(id=R.id.btn_bar_1_line1)private TextView line1;
	@Mapping(id=R.id.btn_bar_1_line2)private TextView line2;
	@Mapping(id=R.id.btn_bar_1_line3)private TextView line3;
	
	
	// Set after each successful refresh to the server's total count from the page info, not to the
	// number of rows loaded so far.
	@Mapping(id=R.id.statistics)private TextView statistics;
	
	
    @Mapping(id=R.id.bar_top_4_iv)ImageView back;
    @Mapping(id=R.id.bar_top_4_tv)TextView title;
	private DataControl data;
	
	private MyListView myListView;
	
	private MyAdapter adapter;
	
	private BYYJModel byyjModel;
	// One-based page number: reset to 1 by every refresh, advanced by loadMore, and stepped back
	// when a load-more request fails.
	private int pageindex=1;
	private int pagesize=20;
		
	private String aid;
	private String auid;
	// Selected tab, kept in the range 1 to 3 and sent with every request; an incoming value
	// outside that range becomes 1.
	private int operation;
	private int type;
	private String date;
	
	// While false, pullToRefresh does not open the loading indicator itself. The runnable posted
	// in onCreate opens it once for the first load and sets this flag, so every later refresh
	// opens it directly.
	private boolean show=false;
	
	public XSGW_BYYJActivity() {
		super("XSGW_BYYJActivity");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xsgw_activity_byyj);
		DataCollectionUtil.setQuoteByActivity(this);
		data=new DataControl(this);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		// An empty or missing "title" keeps the built-in heading.
		if (isNotNull(getString("title"))) {
			title.setText(getString("title"));
		}else {
			title.setText("本月业绩");
		}
		
		operation=getInt("operation");
		if (operation<1 || operation>3) {
			operation=1;
		}
		switchBar(operation);
		type=getInt("type");
		date=getString("date");
		
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(1);
			}
		});
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(2);
			}
		});
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(3);
			}
		});
		
		// Explicit "aid" and "auid" values override the logged-in user's own area and user id, so
		// the same screen can list another user's records.
		if (isNotNull(getString("aid"))) {
			aid=getString("aid");
		}else {
			aid=getUserInfo().getA_areaid();
		}
		
		if (isNotNull(getString("auid"))) {
			auid=getString("auid");
		}else {
			auid=getUserInfo().getAu_id();
		}
		
		myListView=new MyListView(this,true, true);
		// Both callbacks are registered before autoRefresh so that the first refresh has a handler
		// to reach.
		myListView.setLoadMoreData(new ILoadMore() {
			@Override
			public void loadMoreData() {
				loadMore();
			}
		});
		myListView.setPullToRefreshData(new IPullToRefresh() {
			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});
		myListView.autoRefresh();
		// Posting defers the loading indicator until the title view has been attached and laid
		// out.
		title.post(new Runnable() {
			@Override
			public void run() {
				show=true;
				StaticMethod.showLoading(This);
			}
		});
	}
	
	// Switching tabs always reloads from page 1, because rows from the previous tab must not stay
	// mixed in with the new ones.
	private void changeBar(int index) {
		switchBar(index);
		pullToRefresh();
	}
	// An index outside 1 to 3 hides all three indicators and leaves operation unchanged.
	private void switchBar(int i) {
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.INVISIBLE);
		switch (i) {
			case 1:
				line1.setVisibility(View.VISIBLE);
				operation=1;
				break;
			case 2:
				line2.setVisibility(View.VISIBLE);
				operation=2;
				break;
			case 3:
				line3.setVisibility(View.VISIBLE);
				operation=3;
				break;
		}
	}

	private void pullToRefresh() {
		
		myListView.loadMoreFinish(true, true);
		pageindex=1;
		if (show) {
			StaticMethod.showLoading(This);
		}
		// pagesize is 20 for every page, and the same filters are sent as in loadMore, so appended
		// pages continue this result set.
		data.getOperation(aid, auid,operation,type,date,null,pagesize,pageindex, new IHttpResponse() {
			@Override
			public void onSucc(Object response) {
				StaticMethod.closeLoading();
				byyjModel=getGson().fromJson(response.toString(), BYYJModel.class);
				// Each refresh replaces the adapter; loadMore then appends into the list this
				// adapter holds.
				adapter=new MyAdapter(This, byyjModel.getList());
				myListView.listView.setAdapter(adapter);
				if (byyjModel!=null && byyjModel.getPage()!=null) {
					statistics.setText("共有"+byyjModel.getPage().getTotal_count()+"条数据");
				}
				
				myListView.refreshComplete();
			}
			
			@Override
			public void onFail(String response) {
				StaticMethod.closeLoading();
				showMsg(response);
				myListView.refreshComplete();
			}
		});
	}
	
	private void loadMore() {
		if (byyjModel!=null) {
			pageindex++;
			// Fetches more only while fewer rows are loaded than the total. With a total of 45: 20
			// rows request page 2, 40 rows request page 3, and 45 rows stop.
			if (byyjModel.getList().size()<byyjModel.getPage().getTotal_count()) {
				data.getOperation(aid, auid,operation,type,date,null,pagesize,pageindex, new IHttpResponse() {
					@Override
					public void onSucc(Object response) { 
						BYYJModel more=getGson().fromJson(response.toString(), BYYJModel.class);
						// The new rows go into the list the adapter already holds, so
						// notifyDataSetChanged is enough to show them.
						byyjModel.getList().addAll(more.getList());
						adapter.notifyDataSetChanged();
						// An empty page means the server has nothing more for these filters, so
						// load-more is switched off.
						if (more.getList().size()==0) {
							myListView.loadMoreFinish(true, false);
						}else {
							myListView.loadMoreFinish(false, true);
						}
					}
					
					@Override
					public void onFail(String response) {
						// Rolls back the early increment so the next attempt asks for the same
						// page again.
						pageindex--;
						showMsg(response);
						myListView.loadMoreFinish(false, true);
					}
				});
			}else {
				myListView.loadMoreFinish(false, false);
			}
					
		}
	}
	
	// Binds each entry from the list passed in at construction. It holds that list by reference,
	// so entries appended elsewhere appear after notifyDataSetChanged.
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ListBean> list;
		public MyAdapter(Context context,List<ListBean> list) {
			mInflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// The rounded-corner settings with a white overlay are applied only when a row is
				// first inflated; recycled rows already carry them in their holder.
				convertView = mInflater.inflate(R.layout.xsgw_byyj_lv_row,null);
				holder = new ViewHolder();
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.phote=(SimpleDraweeView) convertView.findViewById(R.id.phote);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.car=(TextView) convertView.findViewById(R.id.car);
				holder.source=(TextView) convertView.findViewById(R.id.source);
				holder.rank=(TextView) convertView.findViewById(R.id.rank);
				holder.records=(TextView) convertView.findViewById(R.id.records);
			
			
				RoundingParams roundingParams=RoundingParams.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				((GenericDraweeHierarchy)holder.phote.getHierarchy()).setRoundingParams(roundingParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.phote.setImageURI(Uri.parse(""+list.get(position).getWface())); 
			
			holder.name.setText(""+list.get(position).getName());
			
			holder.time.setText(""+list.get(position).getRegdate());
			holder.car.setText(""+list.get(position).getCar());
			
			
			
			
			
			// The source is shown in full-width parentheses, or cleared when empty, so a recycled
			// row never keeps a previous row's text.
			if (isNotNull(list.get(position).getSource())) {
				holder.source.setText("（"+list.get(position).getSource()+"）");
			}else {
				holder.source.setText("");
			}
			// Level and tag are joined with "|" only when both are non-empty, e.g. "A|B".
			// Otherwise they are concatenated, leaving out a value that is empty.
			if (!isNotNull(list.get(position).getLevel()) || !isNotNull(list.get(position).getTag())) {
				holder.rank.setText((isNotNull(list.get(position).getLevel())?list.get(position).getLevel():"")+(isNotNull(list.get(position).getTag())?list.get(position).getTag():""));	
			}else {
				holder.rank.setText(list.get(position).getLevel()+"|"+list.get(position).getTag());
			}
			
			
			
			holder.records.setText(""+list.get(position).getLast_follow_content());
			
			// The listener is set again on each bind so that a recycled row opens the entry at its
			// current position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setString("cid", ""+list.get(position).getUid());
					activityRoute(KHZL_NEW1_Activity.class);
				}
			});
			return convertView;
		}
	}
	
	class ViewHolder {
		private TextView name;
		private SimpleDraweeView phote;
		private TextView time;
		private TextView car;
		private TextView source;
		private TextView rank;
		private TextView records;
	}
	
}
