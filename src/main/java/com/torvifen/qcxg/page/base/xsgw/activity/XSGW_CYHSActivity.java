/*
 * Lists the area's common phrases in pages of 20, refreshed on open and extended by load-more.
 * When the bundle type is "qunfa", tapping a phrase forwards it, with the slist and selectType
 * values, to WeChatWordsActivity. For any other type, tapping returns the phrase as a RESULT_OK
 * result and finishes. Each refresh builds a new adapter over the parsed list, and loadMore
 * appends into that same list, so loading more only works after a successful refresh.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CYHSModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.wechat.WeChatWordsActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSGW_CYHSActivity extends BaseActivity{
    @Mapping(id=R.id.bar_top_4_iv)private ImageView back;
    @Mapping(id=R.id.bar_top_4_tv,defaultValue = "常用术语")private TextView title;
	private DataControl data;
	private MyListView myListView;
	private int pageindex=1;
	private int pagesize=20;
	private CYHSModel info;
	private MyAdapter adapter;
	/**
	 * Empty unless the bundle carries "type"; any value other than "qunfa" makes a tap return the
	 * phrase to the caller.
	 */
	private String type = "";
	private String slist = "";
	public XSGW_CYHSActivity() {
		super("XSGW_CYHSActivity");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsgw__cyhs);
		DataCollectionUtil.setQuoteByActivity(this);
		data=new DataControl(this);
		if (getBundle()!=null && getBundle().containsKey("type")){
			type = getBundle().getString("type");
			if("qunfa".equals(type)){//群发
				// The selected recipients are kept only to be passed on when a phrase is tapped in
				// "qunfa" mode.
				slist = getString("slist");//选择群发的客户
			}
		}
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				activityFinish();
			}
		});
		myListView=new MyListView(this, true, true);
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
		myListView.setMaskText("暂未设置报价术语，请在4S后台的系统设置中进行设置");
		// The loading indicator opens once the title view is attached; both refresh callbacks
		// close it.
		title.post(new Runnable() {
			@Override
			public void run() {
				StaticMethod.showLoading(This);
			}
		});
		myListView.autoRefresh();

	}
	private void pullToRefresh() {
		// Restarts from page 1 and, on success, replaces the adapter, discarding any pages
		// appended before.
		pageindex=1;
		data.getHSList(getUserInfo().getA_areaid(), pageindex,pagesize,new IHttpResponse() {
			@Override
			public void onSucc(Object response) {
				StaticMethod.closeLoading();
				info=getGson().fromJson(response.toString(), CYHSModel.class);
				adapter=new MyAdapter(This, info.getList());
				myListView.listView.setAdapter(adapter);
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
		// info stays null until a refresh succeeds, and without it there is no list to append to,
		// so load-more is ended instead.
		if (info!=null) {
			// pageindex advances before the response arrives and is stepped back if the request fails.
			pageindex++;
			data.getHSList(getUserInfo().getA_areaid(), pageindex,pagesize,new IHttpResponse() {
				@Override
				public void onSucc(Object response) {
					CYHSModel temp=getGson().fromJson(response.toString(), CYHSModel.class);
					// A null or empty page ends load-more; otherwise the rows join the adapter's
					// list and further loads stay enabled.
					if (temp.getList()!=null && temp.getList().size()>0) {
						info.getList().addAll(temp.getList());
						myListView.loadMoreFinish(false, true);
						adapter.notifyDataSetChanged();
					}else {
						myListView.loadMoreFinish(false, false);
					}
				}
				@Override
				public void onFail(String response) {
					pageindex--;
					showMsg(response);
					myListView.loadMoreFinish(false, true);
				}
			});
		}else {
			debugE("加载更多出现空指针错误");
			myListView.loadMoreFinish(true, false);
		}
	}
	private class ViewHolder {
		public TextView hs;
	}
	/**
	 * Holds the list it was built with by reference; loadMore appends to that list and then calls
	 * notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		List<CYHSModel.ListEntity> list;
		public MyAdapter(Context context,List<CYHSModel.ListEntity> list) {
			mInflater = LayoutInflater.from(context);
			this.list=list;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.cyhs_row_layout,null);
				holder = new ViewHolder();
				holder.hs=(TextView) convertView.findViewById(R.id.tv);	
				 convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set again on each bind so the click uses this row's current position even when the
			// view is recycled.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if("qunfa".equals(type)){//群发
						setString("slist",slist);
						// selectType is read from this screen's own extras and passed on
						// unchanged.
						setInt("selectType",getInt("selectType"));
						setString("content",""+list.get(position).getContent());
						// This screen is put on the shared StaticConstant.TempActivityList before
						// the next screen opens, rather than being finished here.
						StaticConstant.TempActivityList.add(This);
						activityRoute(WeChatWordsActivity.class);
					}else {
						// The phrase goes back under the "content" key; the calling screen reads
						// it in its result handler.
						Intent intent=new Intent();
						intent.putExtra("content", ""+list.get(position).getContent());
						setResult(RESULT_OK,intent);
						activityFinish();
					}
					
					
				}
			});
			
			holder.hs.setText(""+list.get(position).getContent());
			return convertView;
		}
		
	}
}
