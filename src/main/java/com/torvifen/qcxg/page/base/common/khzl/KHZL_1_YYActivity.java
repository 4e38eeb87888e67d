/*
 * Shows a pull-to-refresh list of records for the customer id passed as "cid" in the user's area.
 * On each refresh it asks DataControl.get_KH_SJYY for the records, parses the reply into
 * KHZL_YYModel and binds its list through a fresh MyAdapter. Tapping a row stores that entry as
 * JSON under "sjyyxq" and opens XSGW_SJYYXQActivity, which reads it from there.
 */
package com.torvifen.qcxg.page.base.common.khzl;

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
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.KHZL_YYModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_SJYYXQActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * The activity reads "cid" with getString("cid") when it loads the list.
 */
@NeedParameter(paras = "cid")
public class KHZL_1_YYActivity extends BaseActivity {

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv, defaultValue = "预约")
	private TextView title;
	private MyListView myListView;
	private MyAdapter adapter;
	private DataControl data;
	/**
	 * Holds the most recent parsed response; each successful refresh replaces it.
	 */
	private KHZL_YYModel list;
	public KHZL_1_YYActivity() {
		super("KHZL_1_YYActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same layout is used by the other list screens in this package.
		setContentView(R.layout.activity_khzl_1__xj);
		DataCollectionUtil.setQuoteByActivity(this);
		data =new DataControl(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityFinish();
			}
		});

		// Built after setContentView; each successful load gives its listView a new adapter.
		myListView = new MyListView(this, false, true);
		myListView.setPullToRefreshData(new IPullToRefresh() {

			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});
		// The refresh callback is registered just above, before autoRefresh is called, so the
		// first load can run through pullToRefresh.
		myListView.autoRefresh();
	}

	/**
	 * Both callbacks end with refreshComplete, so the refresh indicator stops whether the request
	 * succeeds or fails.
	 */
	private void pullToRefresh(){
		data.get_KH_SJYY(getUserInfo().getA_areaid(), getString("cid"), new IHttpResponse() {
			@Override
			public void onSucc(Object data) {
				// Inside this callback the parameter data hides the DataControl field of the same
				// name.
				debugE(data.toString());
				list = getGson().fromJson(data.toString(), KHZL_YYModel.class);
				// A new adapter is built on every load rather than updating the old one in place.
				adapter = new MyAdapter(This, list.getList());
				myListView.listView.setAdapter(adapter);
				myListView.refreshComplete();

			}

			@Override
			public void onFail(String msg) {
				showMsg(msg);
				myListView.refreshComplete();
			}
		});
	}

	private class ViewHolder {
		public SimpleDraweeView phote;
		public TextView name;
		public TextView time;
		public TextView task;
		public TextView state;
	}

	/**
	 * Keeps the list it is given as-is; getItemId returns the position itself.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<KHZL_YYModel.ListEntity> list;

		public MyAdapter(Context context, List<KHZL_YYModel.ListEntity> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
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
		 * Rows are recycled. A row is inflated only when convertView is null, and the rounding for
		 * the photo is set up once at that point. The holder is kept in the view's tag so later
		 * binds skip findViewById.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xsgw_sjyy_lv_row2, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.xsgw_sjyy_name);
				holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsgw_sjyy_phote);
				holder.time = (TextView) convertView.findViewById(R.id.xsgw_sjyy_time);
				holder.task = (TextView) convertView.findViewById(R.id.xsgw_sjyy_type);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				holder.phote.getHierarchy().setRoundingParams(roundingParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with "" turns each getter's result into text, so a null value shows as
			// "null".
			holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
			holder.name.setText("" + list.get(position).getName());
			holder.time.setText(""+list.get(position).getYytime());
			holder.task.setText("" + list.get(position).getCar_name());
			holder.state.setText("" + list.get(position).getStatus_name());

			// The listener is set again on every bind because a recycled view may now show a
			// different position; the final position is captured for the click.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The entry is written with setString before routing, so the detail screen can
					// read it back under "sjyyxq".
					setString("sjyyxq", getGson().toJson(list.get(position)));
					activityRoute(XSGW_SJYYXQActivity.class);
				}
			});

			return convertView;

		}

	}
}
