/*
 * Lists second-hand car exchange records page by page, filtered by the search text, and marks rows
 * that have pending push messages with a red dot. pullToRefresh loads page 1 and replaces both the
 * list and the adapter. loadMore appends later pages to that same list object, which the adapter
 * also holds, so notifyDataSetChanged is enough to show new rows. Dots are recomputed from
 * PushMsgCache after each refresh and on resume, and set live by onPushReceiver. Tapping a row
 * stores its name and record for DetailsActivity and routes there.
 */
package com.torvifen.qcxg.page.base.common.esc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.model.ESCModel;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.JumpByClick;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class ErShouCheActivity extends BaseActivity implements IPushReceiver {
	@Mapping(id = R.id.bar_top_10_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_10_tv, defaultValue = "二手车置换")
	private TextView title;
	@JumpByClick(target = PushSetActivity.class)
	@Mapping(id = R.id.bar_top_10_send, defaultValue = "推送")
	private TextView push;
	@Mapping(id = R.id.search)
	private EditText search;

	/**
	 * Built in code rather than taken from an annotated field; its refresh and load-more callbacks
	 * drive pullToRefresh and loadMore.
	 */
	private MyListView myListView;
	private MyAdapter adapter;
	private PublicDataControl data;
	/**
	 * Null until the first refresh succeeds; loadMore checks it before paging.
	 */
	private List<ESCModel> list;
	/**
	 * Number of the last requested page, counted from 1, with pagesize (20) records asked for each
	 * time.
	 */
	private int pageindex = 1;
	private int pagesize = 20;

	public ErShouCheActivity() {
		super("ErShouCheActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_er_shou_che);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change restarts from page 1 with the new filter, so typing three
				// characters sends three requests.
				pullToRefresh();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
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
		myListView.autoRefresh();
	}

	private void pullToRefresh() {
		// Resetting to 1 drops any paging done so far; the response replaces list instead of
		// appending to it.
		pageindex = 1;
		data.getESCList(getUserInfo().getA_areaid(), getUserInfo().getAu_id(),
				search.getText().toString(), pageindex, pagesize,
				new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						debugE(response.toString());
						list = getGson().fromJson(response.toString(),
								new TypeToken<List<ESCModel>>() {
								}.getType());
						// The new adapter wraps this same list object, which loadMore later
						// extends in place.
						adapter = new MyAdapter(This, list);
						myListView.listView.setAdapter(adapter);
						myListView.refreshComplete();
						// Runs only after the new list is assigned, since checkPush reads list to
						// set the dots.
						checkPush();
					}

					@Override
					public void onFail(String response) {
						showMsg(response);
						myListView.refreshComplete();
					}
				});
	}

	private void loadMore() {
		if (list != null) {
			// Example: after the first page pageindex is 1, so this asks for page 2; on failure it
			// drops back to 1 and the next attempt asks for page 2 again.
			pageindex++;
			data.getESCList(getUserInfo().getA_areaid(),
					getUserInfo().getAu_id(), search.getText().toString(),
					pageindex, pagesize, new IHttpResponse() {

						@Override
						public void onSucc(Object response) {
							List<ESCModel> temp = getGson().fromJson(
									response.toString(),
									new TypeToken<List<ESCModel>>() {
									}.getType());
							// A null or empty page ends paging and is reported with false as the
							// second flag instead of true.
							if (temp != null && temp.size() > 0) {
								list.addAll(temp);
								adapter.notifyDataSetChanged();
								myListView.loadMoreFinish(false, true);
							} else {
								myListView.loadMoreFinish(false, false);
							}
						}

						@Override
						public void onFail(String response) {
							showMsg(response);
							pageindex--;
							myListView.loadMoreFinish(false, true);
						}
					});
		} else {
			debugE("加载更多出现空指针错误");
			// Reached when load-more fires before any refresh has produced a list; no request is
			// sent.
			myListView.loadMoreFinish(true, false);
		}
	}

	private void checkPush() {
		// Push entries cached under "esc"; an item gets a dot when its id equals the message id as
		// a string, so msgId 57 matches id "57".
		List<PushReceiverModel> pushList = PushMsgCache.query("esc");
		if (list != null && list.size() > 0) {
			for (ESCModel item : list) {
				// Every dot is cleared first. Items matching a cached push are then set again.
				item.setShowReddot(false);
				if (pushList != null && pushList.size() > 0) {
					for (PushReceiverModel item2 : pushList) {
						if (item.getId().equals("" + item2.getMsgId())) {
							item.setShowReddot(true);
							break;
						}
					}
				} else
					item.setShowReddot(false);
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputes dots each time the screen comes back to the front, such as after returning
		// from the details screen.
		checkPush();
	}

	@Override
	public void onPushReceiver(PushReceiverModel msg) {
		// Only "carexchange" messages count; the first row with a matching id gets a dot and the
		// cache is not read here.
		if (msg.getMessageType().equals("carexchange") && list != null
				&& list.size() > 0) {
			for (ESCModel item : list) {
				if (item.getId().equals("" + msg.getMsgId())) {
					item.setShowReddot(true);
					if (adapter != null)
						adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * The same object as the activity's list when built in pullToRefresh, so rows appended
		 * there show after notifyDataSetChanged.
		 */
		List<ESCModel> list;

		public MyAdapter(Context context, List<ESCModel> list) {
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
			// Row position serves as the id, so an id follows the position rather than the record
			// across refreshes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// New rows are inflated once and keep their holder in the tag; recycled rows reuse it,
			// so the rounding setup runs only at inflation.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.esc_lv_layout, null);
				holder = new ViewHolder();
				holder.car = (TextView) convertView.findViewById(R.id.car);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.head = (SimpleDraweeView) convertView
						.findViewById(R.id.head);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.reddot = (ImageView) convertView
						.findViewById(R.id.head_reddot);

				RoundingParams roundingParams = RoundingParams
						.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(
						R.color.white));
				holder.head.getHierarchy().setRoundingParams(roundingParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind because a recycled row may now stand for a different position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					debugE("set " + list.get(position).getId());
					// Marks the record as read in the push cache before passing its name and
					// object to the details screen.
					PushMsgCache.readesc(getUserInfo().getAu_id(), list.get(
							position).getId());
					setString("title", list.get(position).getName());
					setObject("info", list.get(position));
					activityRoute(DetailsActivity.class);
				}
			});
			holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
			holder.name.setText("" + list.get(position).getName());
			holder.time.setText("" + list.get(position).getDateline());
			// Builds text such as 【A】置换【B】 from owned car A and wanted car B.
			holder.car.setText("【" + list.get(position).getCarown() + "】置换【"
					+ list.get(position).getCarlove() + "】");
			// Both branches set visibility because a recycled row may still show the dot of its
			// previous item.
			if (list.get(position).isShowReddot()) {
				holder.reddot.setVisibility(View.VISIBLE);
			} else {
				holder.reddot.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private class ViewHolder {
		public TextView car;
		public TextView name;
		public SimpleDraweeView head;
		public TextView time;
		public ImageView reddot;
	}
}
