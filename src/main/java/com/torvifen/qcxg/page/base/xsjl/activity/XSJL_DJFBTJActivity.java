/*
 * Shows a paged list of customers filtered by grade (H, A, B or C) for one owner and area, loaded
 * through DataControl.getOperation. The four tab bars each set an operation code of 24 to 27 and
 * reload from page 1. Pull-to-refresh replaces the model and builds a new adapter. Load-more
 * appends the next page into that model's list and notifies the adapter. Tapping a row stores its
 * uid under "cid" and opens KHZL_NEW1_Activity, and aid and auid fall back to the logged-in user's
 * values when they are not passed in.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.BYYJModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * Besides the four keys listed here, onCreate also reads the optional "title" and "aid" values.
 */
@NeedParameter(paras = { "auid", "operation", "type", "date" })
public class XSJL_DJFBTJActivity extends BaseActivity {

	// ↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧↧
	// 页面声明Start
	@Mapping(id = R.id.bar_top_4_iv)
	ImageView back;
	@Mapping(id = R.id.bar_top_4_tv)
	TextView title;

	@Mapping(id = R.id.btn_bar_1)
	private LinearLayout btn1;

	@Mapping(id = R.id.btn_bar_2)
	private LinearLayout btn2;

	@Mapping(id = R.id.btn_bar_3)
	private LinearLayout btn3;

	@Mapping(id = R.id.btn_bar_4)
	private LinearLayout btn4;

	@Mapping(id = R.id.btn_bar_1_line1)
	private TextView line1;

	@Mapping(id = R.id.btn_bar_1_line2)
	private TextView line2;

	@Mapping(id = R.id.btn_bar_1_line3)
	private TextView line3;

	@Mapping(id = R.id.btn_bar_1_line4)
	private TextView line4;

	@Mapping(id = R.id.btn_bar_1_tv)
	private TextView subTitle1;

	@Mapping(id = R.id.btn_bar_2_tv)
	private TextView subTitle2;

	@Mapping(id = R.id.btn_bar_3_tv)
	private TextView subTitle3;

	@Mapping(id = R.id.btn_bar_4_tv)
	private TextView subTitle4;

	@Mapping(id = R.id.statistics)
	private TextView statistics;// 统计数据

	private String auid;// 拥有者编号
	// Sent unchanged to getOperation. It starts from the "operation" value passed in and is
	// replaced by 24, 25, 26 or 27 when a tab is clicked.
	private int operation;// 选择展示内容
	private String aid;// 区域编号
	private int type;// 日期选择
	private String date;// 日期数据
	// One-based page number. pullToRefresh resets it to 1, loadMore increments it, and a failed
	// load-more decrements it again.
	private int pageindex = 1;// 起始页
	private int pagesize = 20;// 页面大小
	private MyAdapter adapter;// 列表适配器

	private MyListView myListView;
	// Holds every row loaded so far. It is null until the first successful refresh, so loadMore
	// and row clicks do nothing before then.
	private BYYJModel byyjModel;
	private DataControl data;
	// Stays false until the runnable posted at the end of onCreate runs. Until then pullToRefresh
	// does not open the loading dialog itself.
	private boolean show = false;

	// 页面声明End
	// ↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥↥
	public XSJL_DJFBTJActivity() {
		super("XSJL_DJFBTJActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xsjl_activity_djfbtj);
		DataCollectionUtil.setQuoteByActivity(this);

		data = new DataControl(this);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});

		// An empty or missing "title" falls back to the default grade-statistics heading.
		if (isNotNull(getString("title"))) {
			title.setText(getString("title"));
		} else {
			title.setText("等级统计");
		}

		operation = getInt("operation");
		type = getInt("type");
		date = getString("date");

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(1);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(2);
			}
		});

		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(3);
			}
		});

		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(4);
			}
		});

		// Both ids prefer the values passed in and otherwise use the current user's area id and
		// user id. They are then sent with every request.
		if (isNotNull(getString("aid"))) {
			aid = getString("aid");
		} else {
			aid = getUserInfo().getA_areaid();
		}
		if (isNotNull(getString("auid"))) {
			auid = getString("auid");
		} else {
			auid = getUserInfo().getAu_id();
		}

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

		myListView.listView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked position indexes the loaded rows directly. The row's uid is
						// passed as a string under "cid" to the customer detail screen.
						if (byyjModel != null) {
							if (byyjModel.getList() != null) {
								setString(
										"cid",
										""
												+ byyjModel.getList()
														.get(position).getUid());
								activityRoute(KHZL_NEW1_Activity.class);
							}
						}
					}
				});

		subTitle1.setText("H级");
		subTitle2.setText("A级");
		subTitle3.setText("B级");
		subTitle4.setText("C级");

		// Posting to the title view defers the loading dialog until after onCreate returns. It
		// also sets show so later refreshes open the dialog themselves.
		title.post(new Runnable() {

			@Override
			public void run() {
				show = true;
				StaticMethod.showLoading(This);
			}
		});
	}

	// Hides all four underline views and shows only the chosen one. It maps tab 1 to 24, 2 to 25,
	// 3 to 26 and 4 to 27, then reloads from page 1. Any other value leaves every underline hidden
	// and operation unchanged.
	private void changeBar(int i) {

		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.INVISIBLE);
		line4.setVisibility(View.INVISIBLE);

		switch (i) {

		case 1:
			line1.setVisibility(View.VISIBLE);
			// 24H级课户统计
			operation = 24;
			break;
		case 2:
			line2.setVisibility(View.VISIBLE);
			// 25A级课户统计
			operation = 25;
			break;
		case 3:
			line3.setVisibility(View.VISIBLE);
			// 26B级课户统计
			operation = 26;
			break;
		case 4:
			line4.setVisibility(View.VISIBLE);
			// 27C级课户统计
			operation = 27;
			break;

		}
		pullToRefresh();
	}

	/**
	 * 下拉刷新
	 */
	void pullToRefresh() {
		myListView.loadMoreFinish(true, true);
		// A refresh always restarts at the first page, whatever load-more had reached.
		pageindex = 1;

		if (show) {
			StaticMethod.showLoading(This);
		}
		data.getOperation(aid, auid, operation, type, date, null, pagesize,
				pageindex, new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						StaticMethod.closeLoading();
						byyjModel = getGson().fromJson(response.toString(),
								BYYJModel.class);

						// A new adapter is built on each refresh, so the previous pages are
						// dropped rather than merged.
						adapter = new MyAdapter(This, byyjModel.getList());
						myListView.listView.setAdapter(adapter);

						if (byyjModel != null) {
							if (byyjModel.getPage() != null) {
								// The count shows the server's total_count, not the number of rows
								// loaded. For example, it can read 45 while only 20 rows are
								// shown.
								statistics.setText("共有"
										+ byyjModel.getPage().getTotal_count()
										+ "条数据");
							}
						}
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
	 * 上拉加载
	 */
	void loadMore() {

		if (byyjModel != null) {
			pageindex++;

			// Another page is fetched only while fewer rows are held than total_count. For
			// example, 20 rows against a total of 45 requests page 2, and 40 rows requests page 3.
			if (byyjModel.getList().size() < byyjModel.getPage()
					.getTotal_count()) {

				data.getOperation(aid, auid, operation, type, date, null,
						pagesize, pageindex, new IHttpResponse() {

							@Override
							public void onSucc(Object response) {
								BYYJModel more = getGson().fromJson(
										response.toString(), BYYJModel.class);
								// New rows are added to the list held by byyjModel, then the
								// adapter is told to redraw.
								byyjModel.getList().addAll(more.getList());
								adapter.notifyDataSetChanged();
								// An empty page ends loading with (true, false), and a page with
								// rows with (false, true).
								if (more.getList().size() == 0) {
									myListView.loadMoreFinish(true, false);
								} else {
									myListView.loadMoreFinish(false, true);
								}
							}

							@Override
							public void onFail(String response) {
								// Undoing the increment makes the next load-more ask for the same
								// page again.
								pageindex--;
								showMsg(response);
								myListView.loadMoreFinish(false, true);
							}
						});
			} else {
				myListView.loadMoreFinish(false, false);
			}
		}
	}

	// Shows the list it is given without copying it. Item ids are simply the row positions.
	class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context, List<BYYJModel.ListBean> dat) {
			mInflater = LayoutInflater.from(context);
			list = dat;
		}

		private LayoutInflater mInflater;
		private List<BYYJModel.ListBean> list;

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A row view is inflated only when none is being reused. Its child views and the
			// rounded-corner setup are then stored once in a ViewHolder kept in the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xsgw_byyj_lv_row,
						null);

				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phote = (SimpleDraweeView) convertView
						.findViewById(R.id.phote);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.car = (TextView) convertView.findViewById(R.id.car);
				holder.source = (TextView) convertView.findViewById(R.id.source);
				holder.rank = (TextView) convertView.findViewById(R.id.rank);
				holder.records = (TextView) convertView
						.findViewById(R.id.records);

				// 设置圆角属性
				RoundingParams roundingParams = RoundingParams
						.fromCornersRadius(7f);
				// Fresco's overlay colour paints the area outside the rounded corners white
				// instead of clipping the image.
				roundingParams.setOverlayColor(getResources().getColor(
						R.color.white));
				// 圆角图片
				((GenericDraweeHierarchy) holder.phote.getHierarchy())
						.setRoundingParams(roundingParams);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));

			holder.name.setText("" + list.get(position).getName());
			holder.time.setText("" + list.get(position).getRegdate());
			holder.car.setText("" + list.get(position).getCar());
			if (isNotNull("" + list.get(position).getSource())) {
				holder.source.setText("（" + list.get(position).getSource()
						+ "）");
			} else {
				holder.source.setText("");
			}
			// Grade and tag are joined with "|" when both are present, so level "A" with tag "X"
			// gives "A|X". Otherwise they are concatenated, leaving out a missing one.
			if (isNotNull("" + list.get(position).getLevel())
					&& isNotNull("" + list.get(position).getTag())) {
				holder.rank.setText(list.get(position).getLevel() + "|"
						+ list.get(position).getTag());
			} else {
				holder.rank.setText((isNotNull("" + list.get(position).getLevel()) ? list.get(position).getLevel() : "")
						+ (isNotNull("" + list.get(position).getTag()) ? list.get(position).getTag() : ""));
			}
			holder.records.setText("" + list.get(position)
					.getLast_follow_content());

			return convertView;
		}
	}

	// Caches one row's child views so getView looks them up only when the row is first inflated.
	class ViewHolder {
		private TextView name;
		private SimpleDraweeView phote;
		private TextView time;
		private TextView car;
		private TextView source;
		private TextView rank;
		private TextView records;
	}

}
