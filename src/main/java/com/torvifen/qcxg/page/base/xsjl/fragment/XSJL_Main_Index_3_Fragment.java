/*
 * Shows a pageable list of advisers that the user can sort by tapping a column header. A header
 * tap sets the order key, flips desc between 1 and 2 and calls autoRefresh, and MyListView then
 * calls pullToRefresh or loadMore. Both methods call getADVList using the shared order, desc,
 * pageIndex and pageSize fields. pullToRefresh installs a new MyAdapter built from page 1, and
 * loadMore appends later pages to that adapter's list. Tapping a row stores its au_id under "gid"
 * and opens XSJL_GWXQActivity.
 */
package com.torvifen.qcxg.page.base.xsjl.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.AdvListModel;
import com.torvifen.qcxg.model.CommonModel;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_GWXQActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.CustomView.MyListView;

import java.util.List;

public class XSJL_Main_Index_3_Fragment extends BaseFragment {

	@Mapping(id = R.id.qy)
	private TextView qy;
	@Mapping(id = R.id.kp)
	private TextView kp;
	@Mapping(id = R.id.jc)
	private TextView jc;
	@Mapping(id = R.id.bar_top_2_tv)
	private TextView title;

	/**
	 * Sort key and direction sent with every request; desc only takes the values 1 and 2.
	 */
	private String order = "mchengjiao";
	private int desc = 1;
	/**
	 * Page numbers start at 1; pullToRefresh resets the index, and loadMore moves it forward and
	 * back. Each request asks for 20 rows.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	private MyAdapter adapter;
	private MyListView myListView;

	/**
	 * Filled only by a successful pullToRefresh; loadMore does nothing while it is still null.
	 */
	private List<CommonModel> list;
	private DataControl data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xsjl_fragment_main_index_3, container, false);
		DataCollectionUtil.setQuoteByFragment(this, view);
		title.setText("顾问列表");
		data = new DataControl();

		qy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every tap flips the direction, even when switching from another column, e.g.
				// desc 1 becomes 2, and a second tap makes it 1 again.
				order = "mchengjiao";
				if (desc == 1)
					desc = 2;
				else
					desc = 1;
				myListView.autoRefresh();
			}
		});
		kp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order = "mkaipiao";
				if (desc == 1)
					desc = 2;
				else
					desc = 1;
				myListView.autoRefresh();
			}
		});
		jc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order = "mkaipiao";
				if (desc == 1)
					desc = 2;
				else
					desc = 1;
				myListView.autoRefresh();
			}
		});

		// Both callbacks are registered before autoRefresh, so the first refresh reaches
		// pullToRefresh.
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
		myListView.autoRefresh();
		return view;
	}

	private void pullToRefresh() {
		// Resets to page 1; on success a new adapter replaces the old one, so rows loaded earlier
		// are dropped.
		pageIndex = 1;
		data.getADVList(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), order, desc, pageIndex, pageSize, new IHttpResponse() {
			@Override
			public void onSucc(Object response) {
				debugE(response.toString());
				// The same JSON is parsed twice: the CommonModel list is kept in list, and the
				// AdvListModel list feeds the adapter.
				list = getGson().fromJson(response.toString(), new TypeToken<List<CommonModel>>() {
				}.getType());
				List<AdvListModel> advList = getGson().fromJson(response.toString(), new TypeToken<List<AdvListModel>>() {
				}.getType());
				adapter = new MyAdapter(getActivity(), advList);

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

	void loadMore() {
		if (list != null) {
			// Moves to the next page before the request and moves back in onFail, so the next
			// attempt asks for the same page; e.g. page 2 fails, the index returns to 1 and the
			// next loadMore asks for 2 again.
			pageIndex++;
			data.getADVList(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), order, desc, pageIndex, pageSize, new IHttpResponse() {
				@Override
				public void onSucc(Object response) {
					List<AdvListModel> temp = getGson().fromJson(response.toString(), new TypeToken<List<AdvListModel>>() {
					}.getType());
					// A non-empty page is appended and finishes with (false, true); an empty page
					// finishes with (true, false).
					if (temp.size() > 0) {
						// Appends to the adapter's own list, which is the list parsed in the last
						// successful pullToRefresh.
						adapter.list.addAll(temp);
						adapter.notifyDataSetChanged();
						myListView.loadMoreFinish(false, true);
					} else {
						myListView.loadMoreFinish(true, false);
					}
				}

				@Override
				public void onFail(String response) {
					pageIndex--;
					showMsg(response);
					myListView.loadMoreFinish(false, true);
				}
			});
		}
	}

	/**
	 * Adapter over AdvListModel rows; the item id is simply the position.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<AdvListModel> list;

		public MyAdapter(Context context, List<AdvListModel> list) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated and given the 7f corner radius with a white overlay once;
			// recycled rows get their holder back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xsjl_index3_lv_row, null);
				holder = new ViewHolder();
				holder.cj = (TextView) convertView.findViewById(R.id.xsjl_index3_cj);
				holder.kp = (TextView) convertView.findViewById(R.id.xsjl_index3_kp);
				holder.name = (TextView) convertView.findViewById(R.id.xsjl_index3_name);
				holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsjl_index3_phote);

				RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				holder.phote.getHierarchy().setRoundingParams(roundingParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on every getView call, so it uses the position of the row
			// now shown and not that of a recycled view.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setString("gid", list.get(position).getAu_id());
					activityRoute(XSJL_GWXQActivity.class);
				}
			});

			// Prefixing "" turns null fields into the text "null"; a null hpic becomes
			// Uri.parse("null") rather than throwing.
			holder.phote.setImageURI(Uri.parse("" + list.get(position).getHpic()));
			holder.name.setText("" + list.get(position).getNickName());
			holder.kp.setText("" + list.get(position).getMkaipiao());
			holder.cj.setText("" + list.get(position).getMchengjiao());
			return convertView;
		}
	}

	/**
	 * Keeps the four row views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView name;
		public SimpleDraweeView phote;
		public TextView kp;
		public TextView cj;
	}
}
