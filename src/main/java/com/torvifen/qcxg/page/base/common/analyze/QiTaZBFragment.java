/*
 * Shows a paged list of records for a chosen month, quarter or year, with a time bar for picking
 * the period and a list that supports pull-to-refresh and load-more. The field selectTime holds
 * the period and switchType holds its granularity; the tab, arrow and date-picker handlers change
 * them and then call setTimeString. setTimeString redraws the label and asks the list to
 * auto-refresh, and that refresh runs pullToRefresh to fetch page 1 with the current type and
 * date. loadMore then appends later pages to the same model, and MyAdapter renders its rows.
 */
package com.torvifen.qcxg.page.base.common.analyze;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.BYYJModel;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.Calendar;
import java.util.List;

public class QiTaZBFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated first because every later step works on views inside it.
        view = inflater.inflate(R.layout.fragment_list, container, false);
        // The @Mapping-annotated views are used right after this call, so it has to come before
        // any listener is attached.
        DataCollectionUtil.setQuoteByFragment(this, view);
        data = new DataControl(This);
        // The statistics label is made visible here and is filled with the total count after each
        // successful refresh.
        statistics.setVisibility(View.VISIBLE);
        timebar_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is set before changeTimebar runs because setTimeString reads the
                // field, not the parameter, to choose the label format.
                switchType = 1;
                changeTimebar(switchType);
            }
        });
        timebar_season.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchType = 2;
                changeTimebar(switchType);
            }
        });
        timebar_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchType = 3;
                changeTimebar(switchType);
            }
        });
        // The left arrow always steps back one unit of the current granularity, with no lower
        // bound: 1 month, 3 months for a quarter, or 1 year.
        timebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchType == 1) {
                    selectTime.add(Calendar.MONTH, -1);
                } else if (switchType == 2) {
                    selectTime.add(Calendar.MONTH, -3);
                } else if (switchType == 3) {
                    selectTime.add(Calendar.YEAR, -1);
                }
                setTimeString();
            }
        });
        timebar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchType == 1) {
                    // The right arrow moves forward only while the comparison with the current
                    // time is negative. The month and quarter steps use compareToMonth; the year
                    // step compares the years.
                    if (StaticMethod.compareToMonth(selectTime, Calendar.getInstance()) < 0) {
                        selectTime.add(Calendar.MONTH, 1);
                        setTimeString();
                    }
                } else if (switchType == 2) {
                    if (StaticMethod.compareToMonth(selectTime, Calendar.getInstance()) < 0) {
                        selectTime.add(Calendar.MONTH, 3);
                        setTimeString();
                    }
                } else if (switchType == 3) {
                    if (selectTime.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR)) {
                        selectTime.add(Calendar.YEAR, 1);
                        setTimeString();
                    }
                }
            }
        });
        timebar_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date whatever selectTime currently holds, and only
                // the OK button changes selectTime.
                final DateTimePickerDialog dialog = new DateTimePickerDialog(StaticMethod.CalenderConvertString(Calendar.getInstance(), "yyyy-MM-dd"), "yyyy-MM-dd", 2, false, true, This);
                dialog.show();
                dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                        // A picked date keeps the current month, quarter or year mode, so picking
                        // 2023-08-15 in quarter mode shows the third quarter of 2023.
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
        // The list has to exist before changeTimebar runs below, because setTimeString triggers
        // autoRefresh only when myListView is non-null.
        myListView = new MyListView(view, true, true);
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
        // This first changeTimebar call starts the initial load through setTimeString's
        // autoRefresh.
        changeTimebar(switchType);
        return view;
    }

    //刷新
    private void pullToRefresh() {
        // A refresh always restarts at page 1, so loadMore continues counting from here.
        pageindex = 1;
        data.getOperation(getUserInfo().getA_areaid(), null, 32, type, StaticMethod.CalenderConvertString(selectTime, "yyyy-MM-dd"), "revisit_time", pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object object) {
                StaticMethod.closeLoading();
                // The whole model is replaced, and loadMore later appends its pages to this
                // model's list.
                byyjModel = getGson().fromJson(object.toString(), BYYJModel.class);
                if (byyjModel != null) {
                    // A new adapter is built on each successful refresh; if parsing yields null,
                    // the previous adapter and rows stay on screen.
                    adapter = new MyAdapter(This, byyjModel.getList());
                    myListView.listView.setAdapter(adapter);
                }
                if (byyjModel != null && byyjModel.getPage() != null) {
                    statistics.setText("总数" + byyjModel.getPage().getTotal_count());
                }
                // refreshComplete is called on both success and failure so the pull indicator
                // always stops.
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String msg) {
                StaticMethod.closeLoading();
                showMsg(msg);
                myListView.refreshComplete();
            }
        });
    }

    private void loadMore() {
        // Until a refresh has produced a model, nothing is requested and loadMoreFinish is not
        // called.
        if (byyjModel != null) {
            pageindex++;
            // More is fetched only while fewer rows are held than the server's total; e.g. total
            // 45 with page size 20: 20<45 fetches page 2, 40<45 fetches page 3, 45 stops.
            if (byyjModel.getList().size() < byyjModel.getPage().getTotal_count()) {
                data.getOperation(getUserInfo().getA_areaid(), null, 32, type, StaticMethod.CalenderConvertString(selectTime, "yyyy-MM-dd"), "revisit_time", pagesize, pageindex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object object) {
                        BYYJModel moreData = getGson().fromJson(object.toString(), BYYJModel.class);
                        // Appending to the model's list and then notifying the adapter adds the
                        // new page below the rows already shown.
                        byyjModel.getList().addAll(moreData.getList());
                        adapter.notifyDataSetChanged();
                        // An empty page ends loading with loadMoreFinish(true, false); a non-empty
                        // page leaves load-more available.
                        if (moreData.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else {
                            myListView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // The page number is rolled back on failure so the next attempt requests
                        // the same page again.
                        pageindex--;
                        showMsg(msg);
                        myListView.loadMoreFinish(false, true);
                    }
                });
            } else {
                // Reached when every row counted by total_count is already loaded, so load-more is
                // switched off.
                myListView.loadMoreFinish(false, false);
            }
        }
    }

    private View view;
    /**
     * switchType and type move together through changeTimebar: 1 pairs with type 3, 2 with 5, and
     * 3 with 6.
     */
    private int switchType = 1;//1月 2季度 3年
    @Mapping(id = R.id.timebar_left)
    private ImageView timebar_left;//时间条左移
    @Mapping(id = R.id.timebar_right)
    private ImageView timebar_right;//时间条右移
    @Mapping(id = R.id.timebar_time)
    private TextView timebar_time;//时间
    @Mapping(id = R.id.timebar_month)
    private TextView timebar_month;//月
    @Mapping(id = R.id.timebar_season)
    private TextView timebar_season;//季度
    @Mapping(id = R.id.timebar_year)
    private TextView timebar_year;//年
    @Mapping(id = R.id.statistics)
    private TextView statistics;//统计
    private DataControl data;
    private MyListView myListView;
    private BYYJModel byyjModel;

    private MyAdapter adapter;

    /**
     * Binds each BYYJModel.ListBean to an inflated row and opens the detail screen when a row is
     * tapped.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<BYYJModel.ListBean> list;

        public MyAdapter(Context context, List<BYYJModel.ListBean> list) {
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
            // Views are looked up only when a row is first inflated; recycled rows reuse the
            // ViewHolder stored in their tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsgw_byyj_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.phote);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.rank = (TextView) convertView.findViewById(R.id.rank);
                holder.records = (TextView) convertView.findViewById(R.id.records);
                // The 7-pixel corner radius and white overlay are set once per inflated row, since
                // recycled rows keep their hierarchy.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            holder.time.setText("" + list.get(position).getRegdate());
            holder.car.setText("" + list.get(position).getCar());
            // A null or empty source shows nothing; otherwise it is wrapped in full-width
            // parentheses.
            if (list.get(position).getSource() == null || list.get(position).getSource().equals("")) {
                holder.source.setText("");
            } else {
                holder.source.setText("（" + list.get(position).getSource() + "）");
            }
            // With both level and tag present they are joined by "|"; with one missing only the
            // other is shown, e.g. level "A" and tag null gives "A"; with both missing the text is
            // empty.
            if (list.get(position).getLevel() == null || list.get(position).getTag() == null) {
                holder.rank.setText("" + (list.get(position).getLevel() == null ? "" : list.get(position).getLevel()) + (list.get(position).getTag() == null ? "" : list.get(position).getTag()));
            } else {
                holder.rank.setText(list.get(position).getLevel() + "|" + list.get(position).getTag());
            }
            holder.records.setText("" + list.get(position).getLast_follow_content());
            // The listener is replaced on every bind because it captures position, and a recycled
            // row would otherwise open the wrong record.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record's uid is stored under "cid" before routing, so the started
                    // activity can read it.
                    setString("cid", "" + list.get(position).getUid());
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
            return convertView;
        }
    }


    class ViewHolder {
        private TextView name;
        private SimpleDraweeView phote;
        private TextView time;
        private TextView car;
        private TextView source;
        private TextView rank;
        private TextView records;
    }

    /**
     * pageindex is 1-based; pullToRefresh resets it, and loadMore raises it, lowering it again if
     * a request fails.
     */
    private int pageindex = 1;
    private int pagesize = 20;
    private int type = 3;
    /**
     * The one date shared by the label, the arrows and both requests, always formatted as
     * yyyy-MM-dd when sent.
     */
    private Calendar selectTime = Calendar.getInstance();//查询的时间

    /**
     * 改变时间条
     */
    private void changeTimebar(int switchType) {
        // Each mode switch resets the period to now, so the earlier choice is dropped.
        selectTime = Calendar.getInstance();//切换时初始化为当前时间
        timebar_month.setTextColor(getResources().getColor(R.color.black));
        timebar_season.setTextColor(getResources().getColor(R.color.black));
        timebar_year.setTextColor(getResources().getColor(R.color.black));
        timebar_right.setImageResource(R.drawable.yjt);
        timebar_left.setImageResource(R.drawable.zjt);
        // Only the selected tab is turned green after all three are reset to black, and type is
        // set for the next request.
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
        }
        setTimeString();
    }

    /**
     * 设置时间
     */
    private void setTimeString() {
        // The right-arrow image shows as disabled once selectTime is no longer before today by
        // compareToDay.
        if (StaticMethod.compareToDay(selectTime, Calendar.getInstance()) < 0) {
            timebar_right.setImageResource(R.drawable.yjt);
        } else {
            timebar_right.setImageResource(R.drawable.yjtdisable);
        }
        if (switchType == 1) {//月份
            timebar_time.setText(selectTime.get(Calendar.YEAR) + "年" + (selectTime.get(Calendar.MONTH) + 1) + "月");
        } else if (switchType == 2) {//季度
            // Calendar months are 0-based, so month index 4 (May) falls in 3..5 and shows the
            // second quarter.
            if (selectTime.get(Calendar.MONTH) >= 0 && selectTime.get(Calendar.MONTH) <= 2) {
                timebar_time.setText(selectTime.get(Calendar.YEAR) + "\b" + "1季度");
            } else if (selectTime.get(Calendar.MONTH) >= 3 && selectTime.get(Calendar.MONTH) <= 5) {
                timebar_time.setText(selectTime.get(Calendar.YEAR) + "\b" + "2季度");
            } else if (selectTime.get(Calendar.MONTH) >= 6 && selectTime.get(Calendar.MONTH) <= 8) {
                timebar_time.setText(selectTime.get(Calendar.YEAR) + "\b" + "3季度");
            } else if (selectTime.get(Calendar.MONTH) >= 9 && selectTime.get(Calendar.MONTH) <= 11) {
                timebar_time.setText(selectTime.get(Calendar.YEAR) + "\b" + "4季度");
            }
        } else if (switchType == 3) {//年份
            timebar_time.setText(selectTime.get(Calendar.YEAR) + "年");
        }
        // The null check covers calls made before the list exists; when it does exist, autoRefresh
        // leads to a new query for the period.
        if (myListView != null) {
            myListView.autoRefresh();
        }
    }
}
