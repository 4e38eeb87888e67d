/*
 * Fills a list with generated sample rows of XSJL_ZBXQModel rather than loading from a server,
 * with pull-to-refresh and load-more wired to MyListView. A refresh builds a new list of six
 * identical entries and a new adapter, and each load-more appends six more until the counter
 * reaches 3. The count field links the two: refresh resets it to 0 and load-more increments it.
 * Tapping any row opens KHZL_NEW1_Activity.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSJL_ZBXQModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class XSJL_ZBXQActivity extends BaseActivity {
	@Mapping(id=R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id=R.id.bar_top_4_tv)
	private TextView title;
	private MyListView myListView;
	private MyAdapter adapter;
	private List<XSJL_ZBXQModel> list;
	public XSJL_ZBXQActivity(){super("XSJL_ZBXQActivity");}
	/**
	 * Counts load-more calls since the last refresh and limits how many extra batches are added.
	 */
	private int count=0;
	private int nowIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsjl_zbxq);
        DataCollectionUtil.setQuoteByActivity(this);
		title.setText("计划开票");
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				activityFinish();
			}
		});

		myListView=new MyListView(this,true,true);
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
		// Called after both listeners are set, so a refresh or load-more it starts finds its
		// handler.
		myListView.autoRefresh();

	}

	// Fills the list with fixed sample entries
	void pullToRefresh(){
		// Resetting count here lets load-more add batches again after each refresh.
		count=0;
		// A new list and adapter replace the old ones, so rows appended by earlier load-more calls
		// are dropped.
		list=new ArrayList<>();
		for (int i=0;i<6;i++){
			XSJL_ZBXQModel temp=new XSJL_ZBXQModel();
			temp.setHead("http://wenwen.soso.com/p/20090830/20090830130206-2023666597.jpg");
			temp.setName("默默人");
			temp.setSource("(微信)");
			temp.setState("完成");
			temp.setLevel("H级");
			temp.setRemark("备注信息");
			list.add(temp);
		}
		adapter=new MyAdapter(this,list);
		myListView.listView.setAdapter(adapter);
		myListView.refreshComplete();
	}
	void loadMore(){
		// count is raised before the check, so calls 1 and 2 each append six rows and call 3 takes
		// the else branch: at most 6 + 6 + 6 = 18 rows after one refresh.
		count++;
		if(list!=null){
			if(count<3){
				for (int i=0;i<6;i++){
					XSJL_ZBXQModel temp=new XSJL_ZBXQModel();
					temp.setHead("http://wenwen.soso.com/p/20090830/20090830130206-2023666597.jpg");
					temp.setName("默默人");
					temp.setSource("(微信)");
					temp.setState("完成");
					temp.setLevel("H级");
					temp.setRemark("备注信息");
					list.add(temp);
				}
				// The adapter holds this same list object, so notifyDataSetChanged is enough to
				// show the new rows.
				adapter.notifyDataSetChanged();
				myListView.loadMoreFinish(false,true);
			}else {
				myListView.loadMoreFinish(true, false);
			}
		}else {
			// list is null only if load-more runs before any refresh, and then load-more is ended
			// with the same flags as the no-more-batches case.
			debugE("加载更多出现空指针错误");
			myListView.loadMoreFinish(true, false);
		}
	}
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<XSJL_ZBXQModel> list;
		public MyAdapter(Context context,List<XSJL_ZBXQModel> list){
			mInflater=LayoutInflater.from(context);
			this.list=list;
		}
		public int getCount() {
			return list.size();
		}
		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Rows are recycled: children are looked up, the head image is rounded and the click
			// listener is set only when a view is first inflated.
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.xsjl_zbxq_content,null);
				holder=new ViewHolder();
				holder.level=(TextView)convertView.findViewById(R.id.level);
				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.head=(SimpleDraweeView) convertView.findViewById(R.id.head);
				holder.source=(TextView)convertView.findViewById(R.id.source);
				holder.state=(TextView)convertView.findViewById(R.id.state);
				holder.remark=(TextView)convertView.findViewById(R.id.remark);
				// Rounding uses a corner radius of 7 with a white overlay colour and is set once
				// per inflated view, since it stays with the view's hierarchy when the view is
				// reused.
				RoundingParams roundingParams=RoundingParams.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				holder.head.getHierarchy().setRoundingParams(roundingParams);
				// The listener does not use position, because every row opens the same activity.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activityRoute(KHZL_NEW1_Activity.class);
					}
				});
				convertView.setTag(holder);
			}
			else {
				holder=(ViewHolder) convertView.getTag();
			}
			// The head URL string is parsed into a Uri, which SimpleDraweeView loads the image
			// from.
			holder.head.setImageURI(Uri.parse(list.get(position).getHead()));
			holder.name.setText(list.get(position).getName());
			holder.source.setText(list.get(position).getSource());
			holder.state.setText(list.get(position).getState());
			holder.level.setText(list.get(position).getLevel());
			holder.remark.setText(list.get(position).getRemark());
			return convertView;
		}
	}
	class ViewHolder{
		public SimpleDraweeView head;
		public TextView name,source,state,level,remark;
	}
}
