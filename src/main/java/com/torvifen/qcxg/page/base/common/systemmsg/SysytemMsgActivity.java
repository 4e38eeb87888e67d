/*
 * Lists system messages for the current user in a paged pull-to-refresh list, and opens a tapped
 * message in a web page. A refresh always fetches page 1 and replaces both the message list and
 * the adapter. Load-more fetches the next page and appends it to the same list object the adapter
 * holds. Because of this, load-more does nothing until a refresh has succeeded. Tapping a row
 * first reports the message as read to the server, then passes its title and content to
 * WebViewActivity as "title" and "url".
 */
package com.torvifen.qcxg.page.base.common.systemmsg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.SystemMsgModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class SysytemMsgActivity extends BaseActivity {

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;

	/**
	 * Server access used for fetching pages and for reporting a message as read.
	 */
	private DataControl data;
	private MyAdapter adapter;
	/**
	 * Null until the first successful refresh; the adapter keeps a reference to this same object,
	 * so appending here and calling notifyDataSetChanged shows the new rows.
	 */
	private List<SystemMsgModel> list;

	private MyListView myListView;
	/**
	 * Number of the last page requested; a refresh sets it to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	public SysytemMsgActivity() {
		super("SysytemMsgActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is kept so that MyListView can be built from it below.
		View view = getLayoutInflater().inflate(R.layout.activity_sysytem_msg,
				null);
		setContentView(view);
		DataCollectionUtil.setQuoteByActivity(this);
		title.setText("系统消息");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		data = new DataControl(this);
		PushMsgCache.read2(getUserInfo().getAu_id(), "systemMessage");
		myListView = new MyListView(view, true, true);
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
		// Starts an initial load, so the list fills without a pull gesture from the user.
		myListView.autoRefresh();
	}

	/**
	 * Ignores pageIndex and always requests page 1; on failure the old list and adapter stay on
	 * screen.
	 */
	private void pullToRefresh() {
		data.getSystemMsg(getUserInfo().getA_areaid(),
				getUserInfo().getAu_id(), getUserInfo().getRole_id(),
				1, pageSize, new IHttpResponse() {
					@Override
					public void onSucc(Object response) {
						debugE(response.toString());
						list = getGson()
								.fromJson(
										response.toString(),
										new TypeToken<List<SystemMsgModel>>() {
										}.getType());
						pageIndex = 1;
						// A new adapter is built over the new list, so rows from earlier load-more
						// calls are dropped.
						adapter = new MyAdapter(This, list);
						myListView.listView.setAdapter(adapter);
						myListView.refreshComplete();
					}

					@Override
					public void onFail(String response) {
						showMsg(response);
						myListView.refreshComplete();
					}
				});
	}

	/**
	 * Example: after a refresh pageIndex is 1, this raises it to 2 before the request, and a
	 * failure lowers it back to 1 so the next try asks for page 2 again.
	 */
	void loadMore() {
		if (list != null) {
			pageIndex++;
			data.getSystemMsg(getUserInfo().getA_areaid(),
					getUserInfo().getAu_id(), getUserInfo().getRole_id(),
					pageIndex, pageSize, new IHttpResponse() {
						@Override
						public void onSucc(Object response) {
							List<SystemMsgModel> temp = getGson()
									.fromJson(
											response.toString(),
											new TypeToken<List<SystemMsgModel>>() {
											}.getType());
							// A non-empty page is appended; an empty page finishes load-more with
							// the other flag pair and leaves the list unchanged.
							if (temp.size() > 0) {
								list.addAll(temp);
								adapter.notifyDataSetChanged();
								myListView.loadMoreFinish(false, true);
							} else {
								myListView.loadMoreFinish(true, false);
							}
						}

						@Override
						public void onFail(String response) {
							showMsg(response);
							pageIndex--;
							myListView.loadMoreFinish(false, true);
						}
					});
		}
	}

	/**
	 * Binds each message to a row that shows its title and time, grey once read, and handles taps
	 * on the row.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<SystemMsgModel> list;

		public MyAdapter(Context context, List<SystemMsgModel> list) {
			this.mInflater = LayoutInflater.from(context);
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
			// The position doubles as the id, since no stable id is taken from the model.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row reuses its cached ViewHolder; only fresh rows are inflated and have
			// their text views looked up.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.system_msg_lv_layout, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 未读消息
			if (list.get(position).getIsread() == 0) {
				holder.title.setTextColor(getResources().getColor(R.color.black));
				holder.time.setTextColor(getResources().getColor(R.color.black));
			} else { // 已读消息
				holder.title.setTextColor(getResources().getColor(R.color.gray));
				holder.time.setTextColor(getResources().getColor(R.color.gray));
			}
			holder.title.setText(list.get(position).getTitle());
			holder.time.setText(list.get(position).getAddtime());
			// The listener is set again on every bind, so a recycled row acts on its current
			// position and not on the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The loading indicator is closed on both the success and failure paths.
					StaticMethod.showLoading(This);
					data.sendReadSystemMsg(getUserInfo().getA_areaid(),
							getUserInfo().getAu_id(), list.get(position).getId() + "", new IHttpResponse() {
								@Override
								public void onSucc(Object response) {
									StaticMethod.closeLoading();
									// Navigation happens only after the server accepts the read
									// report; the local isread flag is not changed, so the row
									// keeps its colour until the list is reloaded.
									setString("title", list.get(position).getTitle());
									setString("url", list.get(position).getContent());
									activityRoute(WebViewActivity.class);
								}

								@Override
								public void onFail(String response) {
									StaticMethod.closeLoading();
									showMsg(response);
								}
							});
				}
			});
			return convertView;
		}
	}


	/**
	 * Holds a row's two text views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView title, time;
	}

}
