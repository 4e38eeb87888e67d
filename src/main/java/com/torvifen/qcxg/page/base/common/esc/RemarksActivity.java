/*
 * Shows the follow-up notes for one record, whose id arrives as the "escid" parameter, and lets
 * the user add a note. Opening the screen triggers a refresh that fetches page 1 through the data
 * control and replaces both the list and its adapter. loadMore appends later pages to that same
 * list object, which the adapter holds by reference, so notifying the adapter is enough to show
 * them. Sending a note posts it and then refreshes from page 1 again.
 */
package com.torvifen.qcxg.page.base.common.esc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.ESCLogModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

@NeedParameter(paras = {"escid"})
public class RemarksActivity extends BaseActivity {

	@Mapping(defaultValue = "备注", id = R.id.bar_top_4_tv)
	private TextView title;
	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	private PublicDataControl data;
	// Number of the last page merged into the list; it is reset to 1 only after a refresh
	// succeeds.
	private int pageindex = 1;
	private int pagesize = 20 ;
	// Same object the adapter holds, so rows appended here appear after notifyDataSetChanged; it
	// stays null until the first refresh succeeds.
	private List<ESCLogModel> list;
	private MyListView myListView;
	private MyAdapter adapter;
	@Mapping(id = R.id.send)
	private Button send;
	@Mapping(id = R.id.replay)
	private EditText replay;
	public RemarksActivity() {
		super("RemarksActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remarks);
		DataCollectionUtil.setQuoteByActivity(this);
		// Both the send handler and the refresh use this, and it is assigned before autoRefresh
		// starts the first load.
		data = new DataControl(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input does nothing: no loading indicator is shown and no request is sent.
				if(isNotNull(replay.getText().toString())){
					StaticMethod.showLoading(This);
					data.addESCLog(getUserInfo().getA_areaid(), getString("escid"), 
							getUserInfo().getAu_id(), getUserInfo().getNickName(), replay.getText().toString(), new IHttpResponse() {
								
								@Override
								public void onSucc(Object obj) {
									debugE(obj.toString());
									showMsg("添加跟进记录成功");
									replay.setText("");
									// Reloads from page 1 rather than inserting the note locally;
									// once that load succeeds, pageindex is back at 1.
									myListView.autoRefresh();
									StaticMethod.closeLoading();
									StaticMethod.hideInputMethod(RemarksActivity.this,
											replay);
								}
								
								@Override
								public void onFail(String errorMessage) {
									showMsg(errorMessage);
									StaticMethod.closeLoading();
								}
							});
				}
			}
		});
		// Built after the button listeners; the autoRefresh call at the end of onCreate leads to
		// pullToRefresh for the first load.
		myListView = new MyListView(this, false, true);
		myListView.setPullToRefreshData(new IPullToRefresh() {

			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});
		myListView.autoRefresh();
	}

	private void pullToRefresh() {
		// Always asks for page 1 with a pagesize of 20. pageindex is reset only in the success
		// callback, so a failed refresh leaves paging where it was.
		data.getESCLogList(getUserInfo().getA_areaid(), getString("escid"), 1, pagesize, new IHttpResponse() {

			@Override
			public void onSucc(Object obj) {
				pageindex = 1;
				debugE(obj.toString());
				list = getGson().fromJson(obj.toString(), new TypeToken<List<ESCLogModel>>() {
				}.getType());
				// Each refresh replaces the adapter with a new one instead of updating the old
				// one.
				adapter = new MyAdapter(This, list);
				myListView.listView.setAdapter(adapter);
				myListView.refreshComplete();
			}

			@Override
			public void onFail(String errorMessage) {
				showMsg(errorMessage);
				myListView.refreshComplete();
			}
		});
	}

	private void loadMore() {
		// With no list yet there is nothing to append to, so it reports completion without making
		// a request.
		if (list != null) {
			// Advanced before the request, for example from 1 to 2 on the first call after a
			// refresh; onFail steps it back so the same page is asked for next time.
			pageindex += 1;
			data.getESCLogList(getUserInfo().getA_areaid(), getString("escid"), pageindex, pagesize, new IHttpResponse() {

				@Override
				public void onSucc(Object obj) {
					List<ESCLogModel> temp = getGson().fromJson(obj.toString(), new TypeToken<List<ESCLogModel>>() {
					}.getType());
					// A null or empty page adds no rows and passes false as the second flag,
					// unlike the branch that appends rows.
					if (temp != null && temp.size() > 0) {
						list.addAll(temp);
						adapter.notifyDataSetChanged();
						myListView.loadMoreFinish(false, true);
					} else
						myListView.loadMoreFinish(false, false);
				}

				@Override
				public void onFail(String errorMessage) {
					pageindex -= 1;
					showMsg(errorMessage);
					myListView.loadMoreFinish(false, true);
				}
			});
		} else {
			debugE("加载更多出现空指针错误");
			myListView.loadMoreFinish(true, false);
		}
	}

	private class MyAdapter extends BaseAdapter {

		List<ESCLogModel> list;
		private LayoutInflater mInflater;

		/**
		 * Keeps the caller's list reference rather than a copy, which is what lets loadMore's
		 * addAll show through.
		 */
		public MyAdapter(Context context, List<ESCLogModel> list) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		/**
		 * The number of items is the size of the log list.
		 *
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the log entry at the given position.
		 *
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Use the list index as the id.
		 *
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			// The id is only the row position, so it changes when rows shift.
			return position;
		}

		/**
		 * Make a view to hold each row.
		 *
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid unnecessary
			// calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no
			// need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.esclog_lv_layout, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				// Applied once, when a row is inflated; recycled rows keep the rounding and the
				// white overlay.
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(7.0f);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				holder.head.getHierarchy().setRoundingParams(roundingParams);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Concatenating "" turns a null field into the text "null" instead of throwing.
			holder.head.setImageURI(Uri.parse(list.get(position).getHpic() + ""));
			holder.name.setText(list.get(position).getName() + "");
			holder.time.setText(list.get(position).getAddtime() + "");
			holder.content.setText(list.get(position).getContent() + "");
			return convertView;
		}

	}

	private class ViewHolder {
		/**
		 * 内容
		 */
		public TextView content;
		/**
		 * 来源
		 */
		public TextView name;
		/**
		 * 头像
		 */
		public SimpleDraweeView head;
		/**
		 * 创建时间
		 */
		public TextView time;

	}
}
