/*
 * Lets the user pick one customer source from a list fetched with getFilterList(0, "source"). The
 * reply is parsed as a JSON array of Guest_Source_Model. A tap saves the chosen id and name, plus
 * a "cheyuan" marker, through SPUtil, then finishes and calls closeTempStack. The choice is handed
 * back through those stored values, not through an activity result.
 */
package com.torvifen.qcxg.page.base.common.khzl;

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
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.Guest_Source_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

import java.util.List;

public class KHZL_Guest_SourceActivity extends BaseActivity {

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv, defaultValue = "客户来源")
	private TextView title;
	private MyListView myListView;
	private MyAdapter adapter;
	/**
	 * Declared as PublicDataControl but given a DataControl in onCreate; only getFilterList is
	 * called on it.
	 */
	private PublicDataControl data;
	private List<Guest_Source_Model> list;
	public KHZL_Guest_SourceActivity() {
		super("KHZL_Guest_SourceActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_khzl_1__xj);
		DataCollectionUtil.setQuoteByActivity(this);
		data =new DataControl(this);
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
		myListView.autoRefresh();
	}


	private void pullToRefresh(){
		data.getFilterList(0, "source", new IHttpResponse() {
			@Override
			public void onSucc(Object data) {
				debugE(data.toString());
				// A TypeToken is needed because the List element type is erased at runtime, and
				// Gson must know it in order to build Guest_Source_Model objects.
				list = getGson().fromJson(data.toString(), new TypeToken<List<Guest_Source_Model>>(){}.getType());
				adapter = new MyAdapter(This, list);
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
		private TextView name;
	}

	/**
	 * Uses the parsed list directly with no null check; getView reads only the name and id of each
	 * entry.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Guest_Source_Model> list;

		public MyAdapter(Context context, List<Guest_Source_Model> list) {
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

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guest_source_list_row, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText("" + list.get(position).getName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All three values are written before activityFinish and closeTempStack, so
					// they are already stored when this screen goes away. The "cheyuan" entry
					// stores its own key as its value.
					SPUtil.put(This, "sourceid", list.get(position).getId());
					SPUtil.put(This, "sourcename", list.get(position).getName());
					SPUtil.put(This, "cheyuan", "cheyuan");
					activityFinish();
					closeTempStack();
				}
			});
			return convertView;
		}

	}
}
