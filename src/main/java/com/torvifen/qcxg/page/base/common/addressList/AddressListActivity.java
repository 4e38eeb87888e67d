/*
 * Shows a paged contact list fetched for the current user's area and user id, where each row
 * offers SMS and dial buttons only when it has a phone number. onCreate wires the list view's
 * pull-to-refresh and load-more callbacks to pullToRefresh and loadMore, then calls autoRefresh.
 * pullToRefresh restarts at page 1 and replaces both the list and the adapter. loadMore asks for
 * the next page and appends it to the same list object the adapter holds, so notifyDataSetChanged
 * is enough to show the new rows.
 */
package com.torvifen.qcxg.page.base.common.addressList;

import android.content.Context;
import android.content.Intent;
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
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.AddressModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

/**
 * 通讯录
 * 
 */
public class AddressListActivity extends BaseActivity {
	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;
	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	private DataControl data;
	/**
	 * Page number sent to addrList, starting at 1. It is reset by pullToRefresh, raised by
	 * loadMore, and lowered again when a load-more request fails.
	 */
	private int pageindex = 1;
	/**
	 * Rows requested per page.
	 */
	private int pagesize = 20;
	private MyListView myListView;
	private MyAdapter adapter;
	/**
	 * Rows on screen, null until the first successful refresh. The adapter keeps a reference to
	 * this same object, so loadMore's appends reach it.
	 */
	private List<AddressModel> list;

	public AddressListActivity() {
		super("AddressListActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl(this);
		title.setText("通讯录");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activityFinish();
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
		// A refresh always restarts at page 1, so the next loadMore asks for page 2.
		pageindex = 1;
		data.addrList(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), pageindex, pagesize, new IHttpResponse() {

			@Override
			public void onSucc(Object o) {
				debugE(o.toString());
				// The response text is parsed as a JSON array of AddressModel, and a new adapter
				// over the new list drops rows loaded from earlier pages.
				list = getGson().fromJson(o.toString(), new TypeToken<List<AddressModel>>() {
				}.getType());
				adapter = new MyAdapter(This, list);
				myListView.listView.setAdapter(adapter);
				myListView.refreshComplete();
			}

			@Override
			public void onFail(String arg) {
				showMsg(arg);
				myListView.refreshComplete();
			}
		});
	}

	private void loadMore() {
		// Raised before the request: after a refresh pageindex goes from 1 to 2 and page 2 is
		// requested.
		pageindex++;
		// Before any refresh has succeeded, no request is sent and load-more is ended with the
		// same flags as a failed request.
		if (list != null) {
			data.addrList(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), pageindex, pagesize,
					new IHttpResponse() {

						@Override
						public void onSucc(Object o) {
							List<AddressModel> temp = getGson().fromJson(o.toString(),
									new TypeToken<List<AddressModel>>() {
									}.getType());
							// An empty page leaves the list unchanged and ends load-more with
							// false as its second flag; a non-empty page passes true.
							if (temp.size() > 0) {
								list.addAll(temp);
								adapter.notifyDataSetChanged();
								myListView.loadMoreFinish(false, true);
							} else {
								myListView.loadMoreFinish(false, false);
							}
						}

						@Override
						public void onFail(String arg) {
							// Undoes the earlier increment so the next attempt asks for the page
							// that failed again.
							pageindex--;
							showMsg(arg);
							myListView.loadMoreFinish(true, false);
						}
					});
		} else {
			debugE("加载更多出现空指针错误");
			myListView.loadMoreFinish(true, false);
		}
	}

	/**
	 * Child views of one row, stored as the row view's tag so that recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		public TextView name;
		public SimpleDraweeView head;
		public ImageView sms;
		public ImageView phone;
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<AddressModel> list;

		public MyAdapter(Context context, List<AddressModel> l) {
			this.mInflater = LayoutInflater.from(context);
			this.list = l;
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
			final ViewHolder holder;
			// A row is inflated only when no recycled view is given, so the 7f corner rounding
			// with a white overlay is set up once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.addresslist_lv_row_layout, null);
				holder = new ViewHolder();
				holder.sms = (ImageView) convertView.findViewById(R.id.iv2);
				holder.phone = (ImageView) convertView.findViewById(R.id.iv1);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				holder.head.getHierarchy().setRoundingParams(roundingParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with "" turns a null value into the text "null" instead of throwing.
			holder.head.setImageURI(Uri.parse("" +list.get(position).getHpic()));
			holder.name.setText("" + list.get(position).getNickName());
			// A recycled row may still carry listeners from an earlier row that had a number, so
			// rows without one get the disabled icons and have their listeners cleared.
			if (isNotNull(list.get(position).getTel())) {
				holder.sms.setImageResource(R.drawable.fasongduanxin);
				holder.phone.setImageResource(R.drawable.bodadianhua);
				holder.sms.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 发送短信
						Uri smsToUri = Uri.parse("smsto:" + list.get(position).getTel());
						// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
						// number; it does not send anything itself.
						Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
						startActivity(intent);
					}
				});
				// ACTION_DIAL only opens the dialer with the number filled in and places no call;
				// the listener reads the list at click time through the captured position.
				holder.phone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 拨打电话
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(position).getTel()));
						startActivity(intent);
					}
				});
			} else {
				holder.sms.setImageResource(R.drawable.fasongduanxin_down);
				holder.sms.setOnClickListener(null);
				holder.phone.setImageResource(R.drawable.bodadianhua_down);
				holder.phone.setOnClickListener(null);
			}
			return convertView;
		}
	}

}
