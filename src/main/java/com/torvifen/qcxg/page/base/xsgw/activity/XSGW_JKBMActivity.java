/*
 * Shows the 集客报名 list, fetched page by page from DataControl.get_JKBM using the user's area id,
 * user id, a page size of 20 and a page number. Each JSON reply is parsed with Gson into
 * XSGW_JKBMModel. A refresh replaces the model and the adapter, while load-more appends the next
 * page's items to the current model's list until the loaded count reaches the reported total. Each
 * row shows a photo, name, sign-up deadline and sign-up count. Tapping the photo opens
 * WebViewActivity with share fields, and tapping the button opens XSGW_BMLBActivity with the item
 * id.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSGW_JKBMModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

public class XSGW_JKBMActivity extends BaseActivity {

	@Mapping(id = R.id.bar_top_4_iv)
	ImageView back;
	@Mapping(id = R.id.bar_top_4_tv)
	TextView title;
	
	/**
	 * Page size sent on every request, not a counter.
	 */
	private int count = 20;
	/**
	 * Number of the last page requested. A successful refresh sets it to 1, and loadMore
	 * increments it before each next-page request.
	 */
	private int page = 0;
	private MyListView myListView;
	private DataControl data;
	/**
	 * Model from the latest successful refresh. Its list grows with each appended page and is the
	 * object the adapter reads.
	 */
	private XSGW_JKBMModel jkbmModel;
	private MyAdapter adapter;
	
	public XSGW_JKBMActivity() {
		super("XSGW_JKBMActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xsgw_activity_ma_noti);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		title.setText("集客报名");
		myListView = new MyListView(this, true, true);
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
		// 自动刷新
		myListView.autoRefresh();
		// Posting delays showLoading until the title view's queued work runs after onCreate. Only
		// the refresh callbacks close it; the load-more ones do not.
		title.post(new Runnable() {
			
			@Override
			public void run() {
				StaticMethod.showLoading(This);
			}
		});
	}
	
	/**
	 * 下拉刷新
	 */
	void pullToRefresh() {
		data.get_JKBM(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), count, 1, new IHttpResponse() {

			@Override
			public void onSucc(Object response) {
				debugE(response.toString());
				StaticMethod.closeLoading();
				// The whole model is replaced, so earlier appended pages are dropped and a new
				// adapter is built around the new model.
				jkbmModel = getGson().fromJson(response.toString(), XSGW_JKBMModel.class);
				// 第一页已加载，加载更多从下一页开始
				page = 1;
				adapter = new MyAdapter(XSGW_JKBMActivity.this, jkbmModel);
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
	
	/**
	 * 加载更多
	 */
	void loadMore() {
		if(jkbmModel != null && jkbmModel.getList() != null){
			// Worked case with a total of 45: after a refresh page is 1 with 20 rows, then page 2
			// brings 40 and page 3 brings 45. The next call still increments page to 4, but 45 <
			// 45 is false, so it only finishes loading.
			page++;
			if(jkbmModel.getList().size() < jkbmModel.getTotal()){
				data.get_JKBM(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), count, page, new IHttpResponse() {
					
					@Override
					public void onSucc(Object response) {
						XSGW_JKBMModel more = getGson().fromJson(response.toString(), XSGW_JKBMModel.class);
						// Appends to the list inside the current model. The adapter wraps that
						// same model, so all earlier rows stay.
						jkbmModel.getList().addAll(more.getList());
						if (adapter == null) {
							adapter = new MyAdapter(XSGW_JKBMActivity.this, jkbmModel);
							myListView.listView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
						// An empty page ends loading with (true, false). A non-empty page allows
						// further calls.
						if(more.getList().size() == 0){
							myListView.loadMoreFinish(true, false);
						}else {
							myListView.loadMoreFinish(false, true);
						}
					}
					
					@Override
					public void onFail(String response) {
						myListView.loadMoreFinish(false, false);
					}
				});
			}else {
				myListView.loadMoreFinish(false, false);
			}
		}
	}
	
	class ViewHolder {
		public TextView title;
		public SimpleDraweeView phote;
		public TextView time;
		public Button btn;
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Holds the model passed in at construction. A refresh builds a new adapter instead of
		 * changing this reference.
		 */
		XSGW_JKBMModel jkbmModel;

		public MyAdapter(Context context, XSGW_JKBMModel jkbmModel) {
			this.mInflater = LayoutInflater.from(context);
			this.jkbmModel = jkbmModel;
		}

		@Override
		public int getCount() {
			return jkbmModel.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return jkbmModel.getList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xsgw_jkbm_lv_row, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.xsgw_jkbm_text1);
				holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsgw_jkbm_phote);
				holder.time = (TextView) convertView.findViewById(R.id.xsgw_jkbm_text2);
				holder.btn = (Button) convertView.findViewById(R.id.xsgw_jkbm_btn1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The ""+ concatenation turns a null field into the text "null" instead of passing
			// null on.
			holder.phote.setImageURI(Uri.parse(""+jkbmModel.getList().get(position).getWeixin_url()));
			holder.title.setText(""+jkbmModel.getList().get(position).getName());
			holder.time.setText("报名截止时间："+jkbmModel.getList().get(position).getSignend());
			holder.btn.setText("报名人数（"+jkbmModel.getList().get(position).getSignNum()+"）");
			// Listeners are set again on every getView call because they capture position. A
			// reused view therefore acts on the item it now shows.
			holder.phote.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item name serves as the page title, the share text and the share title.
					// The cover image becomes the share image, and share is set to "1" before
					// routing.
					setString("title", ""+jkbmModel.getList().get(position).getName());
					setString("url", ""+jkbmModel.getList().get(position).getUrl());
					setString("shareurl", ""+jkbmModel.getList().get(position).getShareurl());
					setString("sharecontent", ""+jkbmModel.getList().get(position).getName());
					setString("sharetitle", ""+jkbmModel.getList().get(position).getName());
					setString("shareimgurl", ""+jkbmModel.getList().get(position).getCover_url());
					setString("share", "1");
					activityRoute(WebViewActivity.class);
				}
			});
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setString("id", jkbmModel.getList().get(position).getId());
					activityRoute(XSGW_BMLBActivity.class);
				}
			});
			return convertView;
		}
	}
}
