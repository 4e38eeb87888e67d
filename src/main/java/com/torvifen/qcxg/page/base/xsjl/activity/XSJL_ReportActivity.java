/*
 * Shows a paged sales report list in one of three statistics modes, and offers a date popup that
 * leads to a back-fill entry screen. Each of the three tab buttons calls changeBar, which records
 * the mode in nowIndex, moves the underline and asks the list to refresh. pullToRefresh fetches
 * page one and builds a fresh adapter. loadMore appends later pages to the same ReportModel.
 * nowIndex is shared by the requests and by the adapter and addRow, which pick column labels and
 * values from it at render time.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.ReportModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class XSJL_ReportActivity extends BaseActivity {
	@Mapping(id = R.id.bar_top_5_iv)
	private ImageView back;
	@Mapping(id = R.id.btn_bar_1)
	private LinearLayout btn1;
	@Mapping(id = R.id.btn_bar_2)
	private LinearLayout btn2;
	@Mapping(id = R.id.btn_bar_3)
	private LinearLayout btn3;

	@Mapping(id = R.id.btn_bar_1_line1)
	private TextView line1;

	@Mapping(id = R.id.btn_bar_1_line2)
	private TextView line2;

	@Mapping(id = R.id.btn_bar_1_line3)
	private TextView line3;
	@Mapping(id = R.id.bar_top_5_send, defaultValue = "补录")
	private TextView write;

	@Mapping(id = R.id.bar_top_5_tv, defaultValue = "我的报表")
	private TextView title;

	@Mapping(id = R.id.mask)
	private TextView mask;

	/**
	 * Built on the first popWindow call and then reused, so the picker keeps its last selection
	 * between openings.
	 */
	private PopupWindow mPopupWindow;

	private MyListView myListView;

	/**
	 * Last refreshed response; loadMore appends each later page into info.getList() and then
	 * notifies the adapter that was built from that list.
	 */
	private ReportModel info;

	/**
	 * One-based page counter: pullToRefresh resets it to 1 and loadMore moves it forward.
	 */
	private int pageIndex = 1;
	/**
	 * Items requested per page, passed unchanged to every list request.
	 */
	private int pageSize = 3;
	private int nowIndex = 1;// 1天统计,2月统计,3季度统计

	private MyAdapter adapter;

	private DataControl data;

	private View view;

	public XSJL_ReportActivity() {
		super("XSJL_ReportActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a field because the report button passes it to popWindow as the popup's anchor.
		view = getLayoutInflater()
				.inflate(R.layout.activity_xsjl_report, null);
		setContentView(view);
		DataCollectionUtil.setQuoteByActivity(this);

		// Created before changeBar(1) at the end of onCreate, because that refresh leads to
		// requests through this object.
		data = new DataControl(this);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(1);
			}
		});
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(2);
			}
		});
		btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBar(3);
			}
		});
		write.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow(view);
			}
		});

		// The load-more and refresh callbacks are attached before changeBar(1) below calls
		// autoRefresh on this list.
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
		// 首次进入 调用第一个btn事件
		changeBar(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so every return to this screen switches back to daily mode
		// and refreshes again.
		btn1.performClick();
	}

	private void changeBar(int index) {

		nowIndex = index;
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.INVISIBLE);
		// An index outside 1 to 3 still updates nowIndex but leaves every underline hidden.
		switch (index) {
		case 1:
			line1.setVisibility(View.VISIBLE);
			break;
		case 2:
			line2.setVisibility(View.VISIBLE);
			break;
		case 3:
			line3.setVisibility(View.VISIBLE);
			break;
		}

		myListView.autoRefresh();
	}

	private void pullToRefresh() {
		// Resetting to the first page makes the next loadMore request page two.
		pageIndex = 1;
		data.get_XSJL_ReportList(getUserInfo().getAu_id(), getUserInfo()
				.getA_areaid(), nowIndex, pageIndex, pageSize,
				new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						info = getGson().fromJson(response.toString(),
								ReportModel.class);
						// A new adapter replaces the list, dropping any pages that loadMore had
						// appended.
						adapter = new MyAdapter(This,
								info.getList());
						myListView.listView.setAdapter(adapter);
						myListView.refreshComplete();
						// Both outcomes end with loadMoreFinish(false, true), the same pair
						// loadMore uses when more items remain.
						myListView.loadMoreFinish(false, true);

					}

					@Override
					public void onFail(String response) {
						showMsg(response);
						myListView.refreshComplete();
						myListView.loadMoreFinish(false, true);

					}

				});

	}

	private void loadMore() {
		// The page number advances before the null check and is rolled back when the request
		// fails, so the next attempt asks for the same page.
		pageIndex++;
		// info is null until a refresh has succeeded, so there is no list yet to append to.
		if (info != null) {
			data.get_XSJL_ReportList(getUserInfo().getAu_id(), getUserInfo()
					.getA_areaid(), nowIndex, pageIndex, pageSize,
					new IHttpResponse() {

						@Override
						public void onSucc(Object response) {
							debugE(response.toString());
							ReportModel temp = getGson().fromJson(
									response.toString(), ReportModel.class);
							info.getList().addAll(temp.getList());
							adapter.notifyDataSetChanged();
							// Example with total 7 and pageSize 3: after page two the list holds 6
							// and 7 > 6 keeps loading open; after page three it holds 7 and
							// loading is closed.
							if (info.getTotal() > info.getList().size()) {
								myListView.loadMoreFinish(false, true);

							} else {
								myListView.loadMoreFinish(false, false);
							}

						}

						@Override
						public void onFail(String response) {
							pageIndex--;
							showMsg(response);
							myListView.loadMoreFinish(false, true);
						}

					});
		} else {
			debugE("加载更多出现空指针错误");
			// This branch is the only place loadMore passes true as the first argument.
			myListView.loadMoreFinish(true, false);
		}

	}

	private void popWindow(View view) {

		mask.setVisibility(View.VISIBLE);

		if (mPopupWindow == null) {

			View popView = getLayoutInflater().inflate(
					R.layout.xsjl_pop_report, null);

			final TextView time = (TextView) popView.findViewById(R.id.time);
			DatePicker dateSelet = (DatePicker) popView
					.findViewById(R.id.dateSelect);
			// Blocking descendant focus keeps the picker's inner fields from taking focus, so the
			// date is changed only through its own controls.
			dateSelet.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// 默认选中昨天
			Calendar maxtime = Calendar.getInstance();
			// The default is yesterday, while the maximum set below is the current time.
			maxtime.add(Calendar.DATE, -1);
			dateSelet.init(maxtime.get(Calendar.YEAR),
					maxtime.get(Calendar.MONTH),
					maxtime.get(Calendar.DATE),
					new OnDateChangedListener() {

						@Override
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero based, hence the +1; parts are not zero
							// padded, so month index 0 and day 5 give year-1-5.
							time.setText(year + "-" + (monthOfYear + 1) + "-"
									+ dayOfMonth);
						}
					});

			// Stops days after today from being picked.
			dateSelet.setMaxDate(new Date().getTime());
			time.setText(maxtime.get(Calendar.YEAR) + "-"
					+ (maxtime.get(Calendar.MONTH) + 1) + "-"
					+ maxtime.get(Calendar.DATE));

			popView.findViewById(R.id.ok).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							// The shown text is parsed back with the yyyy-MM-dd pattern and stored
							// with the title before the entry screen opens.
							setLong("timestamp", StaticMethod
									.getTimeStamp(time.getText().toString() ,
											"yyyy-MM-dd"));
							setString("title", "报表补录");
							activityRoute(XSJL_WriteReportActivity.class);
						}
					});
			popView.findViewById(R.id.cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
						}
					});
			// The true argument makes the popup focusable so it receives touches and keys while
			// shown.
			mPopupWindow = new PopupWindow(popView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// With outside touches enabled, a background drawable lets a touch outside the popup
			// dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setFocusable(true);
			// Every way of closing the popup (ok, cancel or an outside touch) passes through here,
			// so the mask shown at the start of popWindow is always hidden again.
			mPopupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mask.setVisibility(View.GONE);
				}
			});

		}
		int y = 0;

		int x = 0;
		// Zero offsets pin the popup to the bottom edge of the window that holds the anchor view.
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, x, y);
		mPopupWindow.update();

	}

	/**
	 * Each item is one report period: a time label, two column headers and a block of indicator
	 * rows built by addRow.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<ReportModel.ListEntity> list;

		public MyAdapter(Context context, List<ReportModel.ListEntity> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses the views cached in its tag instead of looking them up again.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.xsjl_report_layout,
						null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (LinearLayout) convertView
						.findViewById(R.id.report_content);
				holder.tv2 = (TextView) convertView.findViewById(R.id.row2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.row3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Headers are chosen from the current nowIndex at bind time, so rows follow a tab
			// switch as soon as the list redraws.
			if (nowIndex == 2) {
				holder.tv2.setText("月汇总");
				holder.tv3.setText("指标");
			} else if (nowIndex == 3) {
				holder.tv2.setText("季汇总");
				holder.tv3.setText("指标");
			} else {
				holder.tv2.setText("当天");
				holder.tv3.setText("月总数/指标");
			}
			holder.time.setText(list.get(position).getKey() + "");

			addRow(holder.content, list.get(position).getList());
			return convertView;
		}

	}

	private class ViewHolder {
		public TextView time;

		public TextView tv2;
		public TextView tv3;
		private LinearLayout content;
	}

	/**
	 * Fills root with one title row per item and, under each, a collapsible block of its children,
	 * picking row values from nowIndex.
	 */
	private void addRow(LinearLayout root, List<ReportModel.ListEntity.Item> data) {
		// Clearing first is required because a recycled item still holds the rows from the
		// position it showed before.
		root.removeAllViews();
		LayoutInflater mInflater = getLayoutInflater();
		for (int i = 0; i < data.size(); i++) {
			View parent = mInflater.inflate(R.layout.xsjl_report_row_title,
					null);
			((TextView) parent.findViewById(R.id.row1)).setText(data.get(i)
					.getName()
					+ " (" + data.get(i).getUnit() + ")");
			// Daily mode shows the day's number plus month total over target; month and quarter
			// modes show the number and the target alone.
			if (nowIndex == 1) {
				((TextView) parent.findViewById(R.id.row2)).setText(data.get(i)
						.getNum() + "");
				((TextView) parent.findViewById(R.id.row3)).setText(data.get(i)
						.getMnum() + "/" + data.get(i).getTask());
			} else {

				((TextView) parent.findViewById(R.id.row2)).setText(data.get(i)
						.getNum() + "");
				((TextView) parent.findViewById(R.id.row3)).setText(data.get(i)
						.getTask() + "");
			}
			// Items without children get no click handler, and their child block keeps whatever
			// state the layout gives it.
			if (data.get(i).getCh().size() > 0) {
				final LinearLayout childs = (LinearLayout) parent
						.findViewById(R.id.childs);
				// 标签 "1" 表示子项展开, "2" 表示收起
				childs.setTag("1");
				childs.setVisibility(View.VISIBLE);
				parent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking the title row toggles between tag 1 (shown) and tag 2 (hidden).
						if ("1".equals(childs.getTag())) {
							childs.setVisibility(View.GONE);
							childs.setTag("2");
						} else {
							childs.setVisibility(View.VISIBLE);
							childs.setTag("1");
						}
					}
				});

				for (int j = 0; j < data.get(i).getCh().size(); j++) {
					View child = mInflater.inflate(
							R.layout.xsjl_report_row_content, null);
					((TextView) child.findViewById(R.id.row1)).setText(data
							.get(i).getCh().get(j).getName()
							+ "");
					// Children use the same per-mode columns as their parent row.
					if (nowIndex == 1) {
						((TextView) child.findViewById(R.id.row2)).setText(data
								.get(i).getCh().get(j).getNum()
								+ "");
						((TextView) child.findViewById(R.id.row3)).setText(data
								.get(i).getCh().get(j).getMnum()
								+ "/"
								+ data.get(i).getCh().get(j).getTask());
					} else {
						((TextView) child.findViewById(R.id.row2)).setText(data
								.get(i).getCh().get(j).getNum()
								+ "");
						((TextView) child.findViewById(R.id.row3)).setText(data
								.get(i).getCh().get(j).getTask()
								+ "");
					}

					childs.addView(child);
				}
			}

			// Title rows are added in list order, each after its children have been filled in.
			root.addView(parent);
		}

	}
}
