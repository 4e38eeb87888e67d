/*
 * Shows a paged list fetched through DataControl.getXCList for the signed-in user's area id and
 * user id, and lets each row be restored through sendHFKC after a confirm dialog. A refresh resets
 * pageIndex to 1, fetches, parses the JSON response into XSJL_YXKCModel objects with Gson and
 * builds a fresh adapter over them. A successful restore calls autoRefresh so the list is
 * reloaded. The list field, pageIndex and the single DataControl are shared by the refresh
 * callbacks, the load-more handler and the row buttons.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSJL_YXKCModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSJL_YXKCActivity extends BaseActivity {
	/**
	 * pageIndex is the 1-based page number passed to getXCList; pageSize asks for 20 rows per
	 * request.
	 */
	private int pageIndex=1,pageSize=20;
	/**
	 * Fields marked with Mapping carry a layout view id and are used in onCreate right after
	 * setContentView with no findViewById of their own.
	 */
	@Mapping(id=R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id=R.id.bar_top_4_tv)
	private TextView title;
	private MyListView myListView;
	private List<XSJL_YXKCModel> list;
	private MyAdapter adapter;
	private DataControl data;
	public XSJL_YXKCActivity(){super("XSJL_YXKCActivity");}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsjl_yxkc);
        DataCollectionUtil.setQuoteByActivity(this);
		// One DataControl is made here, before any listener is set, and both the refresh request
		// and the row restore requests go through it.
		data=new DataControl(this);
		title.setText("已消库存");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activityFinish();
			}
		});

		myListView=new MyListView(this,true,true);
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
		// Called only after both listeners are set, so any refresh or load-more it starts finds
		// its handler in place.
		myListView.autoRefresh();
	}

	private void pullToRefresh(){
		pageIndex=1;
		// Each refresh asks for page 1 for the user's area and user id, and the response replaces
		// the whole list rather than being appended.
		data.getXCList(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), pageIndex, pageSize, new IHttpResponse() {
			@Override
			public void onSucc(Object response) {
				debugE(response.toString());
				// The anonymous TypeToken keeps the generic type List<XSJL_YXKCModel>, so Gson
				// builds model objects instead of generic maps.
				list=getGson().fromJson(response.toString(),new TypeToken<List<XSJL_YXKCModel>>(){}.getType());
				adapter=new MyAdapter(This,list);
				myListView.listView.setAdapter(adapter);
				myListView.refreshComplete();
			}

			@Override
			public void onFail(String response) {
				// On failure the message is shown and the refresh is ended. list keeps its previous
				// value, which is null until the first success.
				showMsg(response);
				myListView.refreshComplete();
			}
		});
	}
	private void loadMore(){
		// pageIndex moves forward by one per load-more request, for example from 1 to 2 after the
		// first.
		pageIndex++;
		// Before the first successful refresh list is null, so there is nothing to extend and
		// load-more is ended at once with the flags (true, false).
		if(list==null){
			debugE("加载更多出现空指针错误");
			myListView.loadMoreFinish(true, false);
		}
	}
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		/**
		 * Holds the list handed over by the refresh callback; getCount reads its size, so it must
		 * not be null.
		 */
		List<XSJL_YXKCModel> list;
		public MyAdapter(Context context,List<XSJL_YXKCModel> list){  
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
		
		/**
		 * position is final because the restore button's listener reads it later to pick the car
		 * id.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;  
			// Rows are recycled: only a newly inflated view has its children looked up, and a
			// reused one gets its ViewHolder back from the tag.
			if(convertView==null){  
				convertView=mInflater.inflate(R.layout.xsjl_yxkc,null);
				holder=new ViewHolder();  
				holder.cancle=(Button) convertView.findViewById(R.id.cancle);
				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.car=(TextView)convertView.findViewById(R.id.car);
				convertView.setTag(holder);  
			}
			else {  
				holder=(ViewHolder) convertView.getTag();  
			}

			// The empty-string prefix turns any value, null included, into a string before
			// setText.
			holder.name.setText(""+list.get(position).getCar_name());
			holder.car.setText(""+list.get(position).getFrame_number());

			// A new listener is set on every bind, so a recycled button acts on the row now at
			// this position.
			holder.cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(This)
							.setMessage("是否恢复车辆")
							.setTitle("提示")
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// The loading indicator is shown before the request
											// and closed in both the success and failure
											// callbacks.
											StaticMethod.showLoading(This);
											data.sendHFKC(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), list.get(position).getCar_id(), new IHttpResponse() {
												@Override
												public void onSucc(Object response) {
													StaticMethod.closeLoading();
													// After a restore, autoRefresh is called so the list
													// reflects the change.
													myListView.autoRefresh();
													showMsg("恢复成功");
												}
												@Override
												public void onFail(String response) {
													showMsg(""+response);
													StaticMethod.closeLoading();
												}
											});
										}
									}).setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
				}
			});

			return convertView;  
		}
	}
	/**
	 * Caches the three child views of a row so getView looks them up only once per inflated view.
	 */
	private class ViewHolder{
		public TextView name,car;
		public Button cancle;
	}
}
