/*
 * Shows a defeat analysis as a scrolling list of pie charts, one chart per non-empty group the
 * server returns, for a period picked on a month/season/year time bar. onCreateView binds the
 * views, wires the bar's listeners, reads "defeat_type" from the arguments and calls
 * changeTimebar. Each change of mode or date ends in setTimeString, which relabels the bar and
 * calls myListView.autoRefresh; the list's pull-to-refresh callback runs pullToRefresh.
 * pullToRefresh sends area id, type, date and defeat_type, turns the JSON reply into lists of
 * PieEntry and installs a new MyAdapter. switchType (1, 2, 3) is the mode on screen and type (3,
 * 5, 6) is the code sent to the server.
 */
package com.torvifen.qcxg.page.base.common.analyze;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPZBFragment extends BaseFragment{
	private View view;
	@Mapping(id = R.id.timebar_month)
	private TextView timebar_month;
	@Mapping(id = R.id.timebar_season)
	private TextView timebar_season;
	@Mapping(id = R.id.timebar_year)
	private TextView timebar_year;
	@Mapping(id = R.id.timebar_right)
	private ImageView timebar_right;
	@Mapping(id = R.id.timebar_left)
	private ImageView timebar_left;
	@Mapping(id = R.id.timebar_time)
	private TextView timebar_time;
	/**
	 * Period code for the request, set only by changeTimebar: switchType 1 gives 3, 2 gives 5, 3
	 * gives 6; the initial 3 matches the initial switchType of 1.
	 */
	private int type = 3;			//默认月类型
	/**
	 * Sent with each request; replaced in onCreateView by the "defeat_type" argument, where
	 * Bundle.getInt yields 0 if that key is absent.
	 */
	private int defeat_type = 1;
	private MyListView myListView;
	private PublicDataControl data;
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_list, container, false);
		// The annotated timebar fields are used by the listener setup right below, so this call
		// must come first.
		DataCollectionUtil.setQuoteByFragment(this, view);
		data = new PublicDataControl(This);

		timebar_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// changeTimebar also resets selectTime to now, so switching mode always starts
				// from the current period.
				switchType = 1;
				changeTimebar(switchType);
			}
		});

		timebar_season.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchType = 2;
				changeTimebar(switchType);
			}
		});
		
		timebar_year.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchType = 3;
				changeTimebar(switchType);
			}
		});

		// Steps back one month, three months or one year by mode, with no lower limit.
		timebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(switchType==1){
					selectTime.add(Calendar.MONTH,-1);
				}else if(switchType==2){
					selectTime.add(Calendar.MONTH,-3);
				}else if(switchType==3){
					selectTime.add(Calendar.YEAR,-1);
				}
				setTimeString();
			}
		});
		
		// Steps forward only while the guard holds: month and season modes test compareToMonth
		// against now, year mode compares year numbers (2023 < 2024 allows one step). When it
		// fails nothing is refreshed.
		timebar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(switchType==1){
					if(StaticMethod.compareToMonth(selectTime, Calendar.getInstance())<0){
						selectTime.add(Calendar.MONTH,+1);
						setTimeString();
					}
				}else if(switchType==2){
					if(StaticMethod.compareToMonth(selectTime, Calendar.getInstance())<0){
						selectTime.add(Calendar.MONTH,+3);
						setTimeString();
					}
				}else if(switchType==3){
					if(selectTime.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR)){
						selectTime.add(Calendar.YEAR,+1);
						setTimeString();
					}
				}
			}
		});

		
		timebar_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always opens on today's date; OK replaces selectTime with the picked
				// Calendar while keeping the current mode, so the label follows that mode.
				final DateTimePickerDialog dialog = new DateTimePickerDialog(StaticMethod.CalenderConvertString(Calendar.getInstance(),"yyyy-MM-dd"),
						"yyyy-MM-dd", 2, false, true, This);
				dialog.show();
				dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.CloseDialog();
						selectTime = dialog.GetSelectTimeCalendar();
						setTimeString();
					}
				});
				dialog.dialog.findViewById(R.id.timepicker_no).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.CloseDialog();
					}
				});
			}
		});
		
		
		
		// Built before the first changeTimebar below, so that call's autoRefresh fires; before
		// this point setTimeString skips the refresh through its null check.
		myListView = new MyListView(view,false,true);
		myListView.setPullToRefreshData(new IPullToRefresh() {
			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});
		
		// Read before the first changeTimebar so the first request already carries the passed
		// defeat_type.
		if(getArguments() != null){
			defeat_type = getArguments().getInt("defeat_type");
		}
		changeTimebar(switchType);
		return view;
	}
	
	/**
	 * Declared here but set when the fragment is built; every listener and setTimeString share
	 * this Calendar.
	 */
	private Calendar selectTime = Calendar.getInstance();
	private int switchType = 1;
	private void pullToRefresh(){
		data.getDefeatAnalyze(getUserInfo().getA_areaid(),
				type,StaticMethod.CalenderConvertString(selectTime,"yyyy-MM-dd"),defeat_type,
				new IHttpResponse() {
					@Override
					public void onSucc(Object result) {
						// The reply is expected to be a JSON array of arrays of {name, count}
						// objects.
						StaticMethod.closeLoading();
						debugE(result.toString());
						try {
							List<List<PieEntry>> entriesList = new ArrayList<>();
							JSONArray jsonArray = new JSONArray(result.toString());
							// Null outer items and empty inner arrays add no chart, and null
							// objects inside an array add no slice. For
							// [[{"name":"A","count":2}],[],null] one chart is made with one slice
							// of value 20 labelled A.
							for (int i = 0; i < jsonArray.length(); i++) {
								if(jsonArray.isNull(i)){
									continue;
								}
								JSONArray jsonChildArray = jsonArray.getJSONArray(i);
								if(jsonChildArray.length()>0){
									List<PieEntry> entries = new ArrayList<>();
									for (int j = 0; j < jsonChildArray.length(); j++) {
										if(jsonChildArray.isNull(j)){
											continue;
										}
										JSONObject jsonObject = jsonChildArray.getJSONObject(j);
										// Count is scaled by 10 here and the formatter in
										// MyAdapter divides by 10, so each label shows the raw
										// count: count 3 gives y 30 and label "3".
										entries.add(new PieEntry(jsonObject.getInt("count")*10, jsonObject.getString("name")));
									}
									entriesList.add(entries);
								}
							}
							// A new adapter is set on each successful reply, replacing all charts
							// from the previous period. On a JSONException the trace is printed
							// and the old adapter stays.
							MyAdapter adapter = new MyAdapter(This,entriesList);
							myListView.listView.setAdapter(adapter);
							myListView.refreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String result) {
						StaticMethod.closeLoading();
						myListView.refreshComplete();
						showMsg(result);
					}
				});
	}
	
	private void changeTimebar(int switchType){
		// Resetting to now drops any date picked earlier.
		selectTime = Calendar.getInstance();
		// All three labels go black first so only the chosen one ends up green.
		timebar_month.setTextColor(getResources().getColor(R.color.black));
		timebar_season.setTextColor(getResources().getColor(R.color.black));
		timebar_year.setTextColor(getResources().getColor(R.color.black));

		timebar_right.setImageResource(R.drawable.yjt);
		timebar_left.setImageResource(R.drawable.zjt);
		// Any other switchType leaves type and colours unchanged but still relabels and refreshes.
		switch (switchType) {
		case 1:
			type = 3;
			timebar_month.setTextColor(getResources().getColor(R.color.green));
			break;
		case 2:
			type = 5;
			timebar_season.setTextColor(getResources().getColor(R.color.green));
			break;
		case 3:
			type = 6;
			timebar_year.setTextColor(getResources().getColor(R.color.green));
			break;
		default:
			break;
		}
		setTimeString();
	}
	
	
	private void setTimeString(){
		// Only the right arrow's image changes here; whether a forward step is allowed is decided
		// separately in its click listener.
		if (StaticMethod.compareToDay(
				selectTime, Calendar.getInstance()) < 0) {
			timebar_right.setImageResource(R.drawable.yjt);
		} else {
			timebar_right.setImageResource(R.drawable.yjtdisable);
		}
		if(switchType==1){
			timebar_time.setText(selectTime.get(Calendar.YEAR) + "年"
					+ (selectTime.get(Calendar.MONTH) + 1) + "月");
		}else if(switchType==2){
			// Calendar months run 0 to 11, so each band of three is one quarter: month 4 (May)
			// gives quarter 2.
			if(selectTime.get(Calendar.MONTH)>=0&&selectTime.get(Calendar.MONTH)<=2){
				timebar_time.setText(selectTime.get(Calendar.YEAR) + "\b1季度");
			}else if(selectTime.get(Calendar.MONTH)>=3&&selectTime.get(Calendar.MONTH)<=5){
				timebar_time.setText(selectTime.get(Calendar.YEAR) + "\b2季度");
			}else if(selectTime.get(Calendar.MONTH)>=6&&selectTime.get(Calendar.MONTH)<=8){
				timebar_time.setText(selectTime.get(Calendar.YEAR) + "\b3季度");
			}else if(selectTime.get(Calendar.MONTH)>=9&&selectTime.get(Calendar.MONTH)<=11){
				timebar_time.setText(selectTime.get(Calendar.YEAR) + "\b4季度");
			}
		}else if(switchType==3){
			timebar_time.setText(selectTime.get(Calendar.YEAR) + "年");
		}
		// Each relabel reloads data for the new period once the list exists.
		if(myListView!=null){
			myListView.autoRefresh();
		}
	}
	
	/**
	 * Caches the chart of a recycled row so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		PieChart chart;
	}
	
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Typeface mTf;
		private List<List<PieEntry>> mEntriesList;

		public MyAdapter(Context context, List<List<PieEntry>> entriesList) {
			// The font is loaded from the app assets each time an adapter is built, i.e. on every
			// successful reply.
			mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
			mInflater = LayoutInflater.from(context);
			mEntriesList = entriesList;
		}

		@Override
		public int getCount() {
			// One row per entry list; empty groups were dropped in pullToRefresh, so every row has
			// at least one slice.
			return mEntriesList.size();
		}

		@Override
		public Object getItem(int position) {
			return mEntriesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row, so inflate one and store its holder in the
			// tag; otherwise reuse the holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_piechart, null);
				holder.chart = (PieChart) convertView.findViewById(R.id.chart);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every setting is reapplied on each bind because a recycled chart keeps the settings
			// of its earlier row.
			holder.chart.getDescription().setEnabled(false);
			holder.chart.setDrawEntryLabels(true);
			holder.chart.setHoleRadius(30f);
			holder.chart.setTransparentCircleRadius(45f);
			holder.chart.setCenterText("同品牌战败");
			holder.chart.setCenterTextTypeface(mTf);
			holder.chart.setCenterTextSize(10f);
			// The formatter below reads entry.getY() rather than the value it is given, so labels
			// show counts, not percentages.
			holder.chart.setUsePercentValues(true);
			holder.chart.setExtraOffsets(5, 10, 5, 10);
			// A new Random each bind means colours change whenever a row is redrawn. Each channel
			// is 30 to 229, which keeps colours away from pure black and white.
			Random random = new Random();
			int[] colors = new int[mEntriesList.get(position).size()];
			for (int i = 0; i < mEntriesList.get(position).size(); i++) {
				int red = random.nextInt(200) + 30;
				int green = random.nextInt(200) + 30;
				int blue = random.nextInt(200) + 30;
				colors[i] = Color.rgb(red, green, blue);
			}
			// The empty label leaves the data set unnamed; the legend is switched off below
			// anyway.
			PieDataSet dataSet = new PieDataSet(mEntriesList.get(position), "");
			dataSet.setSliceSpace(2f);
			dataSet.setColors(colors);
			PieData mChartData = new PieData(dataSet);
			mChartData.setDrawValues(true);
			mChartData.setValueFormatter(new IValueFormatter() {
				@Override
				public String getFormattedValue(float value, Entry entry, int dataSetIndex,
						ViewPortHandler viewPortHandler) {
					// Integer division undoes the ×10 scaling: y 30 gives "3".
					return (int)entry.getY()/10+"";
				}
			});
			mChartData.setValueTypeface(mTf);
			mChartData.setValueTextSize(12f);
			mChartData.setValueTextColor(Color.WHITE);
			holder.chart.setData(mChartData);
			Legend l = holder.chart.getLegend();
			l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
			l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
			l.setOrientation(Legend.LegendOrientation.VERTICAL);
			// The legend is disabled, so the layout settings around this line do not affect what
			// is drawn while it stays off.
			l.setEnabled(false);
			l.setWordWrapEnabled(true);
			l.setDrawInside(false);
			l.setYEntrySpace(0f);
			l.setYOffset(0f);
			l.setTextSize(1f);
			// Plays the Y animation each time a row is bound, including recycled rows during
			// scrolling.
			holder.chart.animateY(900);
			return convertView;
		}
	}
}
