/*
 * Shows the signed-in user's points summary and a list of point-earning items, fetched through
 * DataControl.getPointList. onCreate wires the back and store buttons, creates the pull-to-refresh
 * list and triggers its first refresh at once. Each refresh parses the response into a PointModel,
 * which initView uses for the header and a new MyAdapter uses for the rows. The show flag and a
 * posted runnable decide when the loading dialog appears, and both response callbacks close it and
 * end the refresh.
 */
package com.torvifen.qcxg.page.base.common.point;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.PointModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity2;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class Point_1_Activity extends BaseActivity {

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(defaultValue = "我的积分", id = R.id.bar_top_4_tv)
	private TextView title;
	@Mapping(id = R.id.head)
	private SimpleDraweeView head;
	@Mapping(id = R.id.mypoint)
	private TextView mypoint;
	@Mapping(id = R.id.usepoint)
	private TextView userpoing;
	@Mapping(id = R.id.pb)
	private ProgressBar pb;
	@Mapping(id = R.id.jindu)
	private TextView jindu;
	@Mapping(id = R.id.store)
	private TextView store;

	/**
	 * Never changed in this class, so every refresh asks for page 1 with up to 20 items.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private MyListView myListView;
	private MyAdapter adapter;
	/**
	 * Holds the latest parsed response; null until the first successful refresh, so initView must
	 * not run before then.
	 */
	private PointModel info;
	private DataControl data;
	/**
	 * Stays false until the posted runnable in onCreate runs, so the first automatic refresh does
	 * not open a loading dialog itself.
	 */
	private boolean show = false;

	public Point_1_Activity() {
		super("Point_1_Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_1);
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

		// Starts the first fetch right away, which reaches pullToRefresh while show is still
		// false.
		myListView.autoRefresh();

		store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setString("title", "积分商城");
				// The store URL is built from the saved login name, password and the user's au_id,
				// and both values are handed to WebViewActivity2 as string extras.
				setString("url", StaticMethod.getjfStoreURL(StaticVariable.loadname, StaticVariable.password, getUserInfo().getAu_id()));
				activityRoute(WebViewActivity2.class);
			}
		});

		// The runnable runs only after the view is attached. It turns on show and opens the
		// loading dialog for the first fetch, so later refreshes open the dialog through
		// pullToRefresh.
		store.post(new Runnable() {
			@Override
			public void run() {
				show = true;
				StaticMethod.showLoading(This);
			}
		});

	}

	private void initView() {
		// Concatenating with "" turns a null picture path into the text "null" instead of passing
		// null to Uri.parse.
		head.setImageURI(Uri.parse("" + getUserInfo().getHpic()));
		mypoint.setText("我的积分: " + info.getTotal());
		userpoing.setText("可用积分: " + info.getAvailable_credits());
		// Setting the max before the progress lets the bar scale this month's credits against the
		// limit; for example, 30 credits with a limit of 100 fills 30% and shows "完成度: 30/100".
		pb.setMax(info.getMonthly_limit());
		pb.setProgress(info.getThis_month_credits());
		jindu.setText("完成度: " + info.getThis_month_credits() + "/" + info.getMonthly_limit());
	}

	private void pullToRefresh() {
		if (show) StaticMethod.showLoading(This);
		data.getPointList(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), getUserInfo().getRole_id(),
				pageIndex, pageSize, new IHttpResponse() {
					@Override
					public void onSucc(Object _url) {
						// Closed on both success and failure so the dialog opened for this request
						// never stays up.
						StaticMethod.closeLoading();
						info = getGson().fromJson(_url.toString(), PointModel.class);
						initView();
						// A new adapter replaces the old one on every refresh, so the list always
						// holds only the latest response's items.
						adapter = new MyAdapter(This, info.getAct_list());
						myListView.listView.setAdapter(adapter);
						// Must be called on both paths, or the list would keep showing its
						// refreshing state.
						myListView.refreshComplete();
					}

					@Override
					public void onFail(String _s) {
						StaticMethod.closeLoading();
						showMsg(_s);
						myListView.refreshComplete();
					}
				});
	}

	/**
	 * Row adapter over the activity list from the current PointModel; item ids are just positions.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<PointModel.ActListEntity> list;

		public MyAdapter(Context context, List<PointModel.ActListEntity> _list) {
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
				// Views are inflated only when the list has no recycled row to reuse. The four
				// TextViews are cached in a ViewHolder tag, so reused rows skip the lookups.
				convertView = mInflater.inflate(R.layout.point_lv_row_layout, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Joins name, credits and unit, so credits 5 with unit "pt" gives "Name(5pt)".
			holder.tv1.setText(list.get(position).getName() + "(" + list.get(position).getCredits()
					+ list.get(position).getUnit() + ")");
			holder.tv2.setText("" + list.get(position).getRule_desc());
			if (isNotNull(list.get(position).getOpt_remark())) {
				holder.tv3.setText("注: " + list.get(position).getOpt_remark());
			} else {
				// recycled rows must not keep a previous row's remark
				holder.tv3.setText("");
			}

			// Shows this item's acquired credits against its own monthly limit, for example
			// "本月完成度: 2/10".
			holder.tv4.setText("本月完成度: " + list.get(position).getAcquired_credits() + "/" + list.get(position).getMonthly_limit());

			return convertView;
		}
	}

	private class ViewHolder {
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
	}

}
