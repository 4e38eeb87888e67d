/*
 * Shows a per-item points breakdown for the user whose id arrives as the "uid" string parameter.
 * onCreate wires the back button and a pull-to-refresh list and triggers the first refresh at
 * once. Each refresh calls DataControl.getPointDetail with the area id and that uid. It then
 * parses the response as a JSON array of Point_2_Model and sets a new MyAdapter that shows four
 * values per row. No loading dialog is used, so only the list's refresh indicator shows progress.
 */
package com.torvifen.qcxg.page.base.common.point;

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
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.Point_2_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * Declares that this screen expects a "uid" value, which pullToRefresh reads with
 * getString("uid").
 */
@NeedParameter(paras = "uid")
public class Point_2_Activity extends BaseActivity {

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(defaultValue = "积分详情", id = R.id.bar_top_4_tv)
	private TextView title;

	private MyListView myListView;
	private MyAdapter adapter;
	private DataControl data;
	/**
	 * Replaced on each successful refresh; the adapter keeps its own reference to the same list.
	 */
	private List<Point_2_Model> list;

	public Point_2_Activity() {
		super("Point_2_Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_2);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl(this);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityFinish();
			}
		});

		myListView = new MyListView(this, false, true);
		myListView.setPullToRefreshData(new IPullToRefresh() {
			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});

		// Runs the first fetch as soon as the screen is created, so the list fills without a
		// manual pull.
		myListView.autoRefresh();
	}

	private void pullToRefresh() {
		data.getPointDetail(getUserInfo().getA_areaid(), getString("uid"), new IHttpResponse() {
			@Override
			public void onSucc(Object _s) {
				// Logs the raw response text before parsing.
				debugE(_s.toString());
				// An anonymous TypeToken subclass keeps the generic element type that erasure
				// would drop, so Gson builds Point_2_Model objects rather than untyped maps.
				list = getGson().fromJson(_s.toString(), new TypeToken<List<Point_2_Model>>() {
				}.getType());
				adapter = new MyAdapter(This, list);
				// Each success swaps in a fresh adapter instead of updating the old one's data.
				myListView.listView.setAdapter(adapter);
				myListView.refreshComplete();
			}

			@Override
			public void onFail(String _s) {
				showMsg(_s);
				// Ends the refresh state on failure too, so the list does not stay stuck
				// refreshing after an error.
				myListView.refreshComplete();
			}
		});
	}

	/**
	 * Row adapter over the parsed detail list; it uses positions as item ids.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<Point_2_Model> list;

		public MyAdapter(Context context, List<Point_2_Model> _list) {
			mInflater = LayoutInflater.from(context);
			list = _list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated only when nothing is recycled, and their four TextViews are
				// cached in the tag.
				convertView = mInflater.inflate(R.layout.point_2_layout, null);
				holder = new ViewHolder();
				holder.index1 = (TextView) convertView.findViewById(R.id.index1);
				holder.index2 = (TextView) convertView.findViewById(R.id.index2);
				holder.index3 = (TextView) convertView.findViewById(R.id.index3);
				holder.index4 = (TextView) convertView.findViewById(R.id.index4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Prefixing with "" turns each field, numeric or null, into text, so setText never
			// receives a number that it would treat as a resource id.
			holder.index1.setText("" + list.get(position).getAcname());
			holder.index2.setText("" + list.get(position).getCredits());
			holder.index3.setText("" + list.get(position).getCishu());
			holder.index4.setText("" + list.get(position).getZongfen());
			return convertView;
		}
	}

	private class ViewHolder {
		public TextView index1;
		public TextView index2;
		public TextView index3;
		public TextView index4;
	}

}
