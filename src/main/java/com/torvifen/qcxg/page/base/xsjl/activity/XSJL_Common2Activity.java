/*
 * Shows per-model statistics (the intent, complete and lose fields) for a period the user picks on
 * a time bar, in a paged list. The mode field (1 for all time, 2 for a day, 3 for a month) and
 * selectTime together decide the label and the date string sent with each getCXTJ request. Every
 * mode or date change goes through setTimeString, which asks the list to refresh once myListView
 * exists. pullToRefresh loads page 1 into a fresh adapter, and loadMore appends later pages into
 * info. Tapping a row opens XSJL_CXFBTJActivity with the current mode, date and model id.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.Common2Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.Calendar;
import java.util.List;

/**
 * The only parameter read here is title, which fills the top bar.
 */
@NeedParameter(paras = {"title"})
public class XSJL_Common2Activity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;

    @Mapping(id = R.id.timebar)
    private LinearLayout timeBar;

    @Mapping(id = R.id.timebar_all)
    private TextView timebar_all;
    @Mapping(id = R.id.timebar_day)
    private TextView timebar_day;
    @Mapping(id = R.id.timebar_month)
    private TextView timebar_month;
    @Mapping(id = R.id.timebar_time)
    private TextView timebar_time;
    @Mapping(id = R.id.timebar_left)
    private ImageView timebar_left;
    @Mapping(id = R.id.timebar_right)
    private ImageView timebar_right;

    // Current time-bar mode: 1 for all time, 2 for a single day, 3 for a month, as set by the
    // three mode buttons through changeTimebar. It is also sent with every request and passed on
    // when a row is tapped.
    private int type = 1;
    // The day or month being viewed. It starts at the current moment and survives mode switches,
    // because changeTimebar never resets it, so moving from day to month mode shows the month of
    // the chosen day.
    private Calendar selectTime = Calendar.getInstance();

    private Common2Model info;
    private MyAdapter adapter;
    private MyListView myListView;
    // 1-based number of the last requested page. pullToRefresh resets it to 1, and loadMore
    // advances it before requesting and steps it back on failure.
    private int pageindex = 1;
    private int pagesize = 20;

    private DataControl data;

    public XSJL_Common2Activity() {
        super("XSJL_Common2Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl__common2);
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        //控件初始化
        title.setText(getString("title"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        timebar_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTimebar(2);
            }
        });

        timebar_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTimebar(3);
            }
        });

        timebar_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTimebar(1);
            }
        });

        timebar_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1 || type == 2) {
                    // The picker opens only in all-time and day modes. It always starts at today's
                    // date in yyyy-MM-dd form rather than at selectTime, and it receives the
                    // current mode as its type argument.
                    final DateTimePickerDialog dialog = new DateTimePickerDialog(StaticMethod.CalenderConvertString(Calendar.getInstance(), "yyyy-MM-dd"), "yyyy-MM-dd", type, false, true, This);
                    dialog.show();
                    // OK takes the picked Calendar as the new selectTime and goes through
                    // setTimeString, which updates the label and refreshes the list.
                    dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.CloseDialog();
                            selectTime = dialog.GetSelectTimeCalendar();
                            setTimeString();
                        }
                    });
                    dialog.dialog.findViewById(R.id.timepicker_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.CloseDialog();
                        }
                    });
                }
            }
        });

        timebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one day or one month. In all-time mode nothing changes, but
                // setTimeString still runs and refreshes the list.
                if (type == 2) {
                    selectTime.add(Calendar.DATE, -1);
                } else if (type == 3) {
                    selectTime.add(Calendar.MONTH, -1);
                }
                setTimeString();
            }
        });

        timebar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    // Advances only while the comparison with now is negative, so repeated taps
                    // stop at the current day or month.
                    if (StaticMethod.compareToDay(selectTime, Calendar.getInstance()) < 0) {
                        selectTime.add(Calendar.DATE, 1);
                    }
                } else if (type == 3) {
                    if (StaticMethod.compareToMonth(selectTime, Calendar.getInstance()) < 0) {
                        selectTime.add(Calendar.MONTH, 1);
                    }
                }
                setTimeString();
            }
        });

        // This runs before myListView is created below, so the setTimeString it calls skips the
        // refresh; the first load comes from the posted runnable instead.
        changeTimebar(1);

        //自动刷新一次
        title.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so it runs after onCreate returns, by which time myListView has been
                // assigned below. The loading dialog it shows is closed in both branches of
                // pullToRefresh.
                StaticMethod.showLoading(This);
                myListView.autoRefresh();
            }
        });

        myListView = new MyListView(this, true, true);

        // The refresh callback fetches page 1 again, and the load-more callback fetches the next
        // page.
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
    }

    // Resets all three mode labels to black, then marks the chosen one in green. In all-time mode
    // the date label turns gray and both arrows show their disabled images; the other modes show
    // the active ones.
    private void changeTimebar(int type) {
        this.type = type;
        timebar_all.setTextColor(getResources().getColor(R.color.black));
        timebar_month.setTextColor(getResources().getColor(R.color.black));
        timebar_day.setTextColor(getResources().getColor(R.color.black));
        switch (type) {
            case 1:
                timebar_time.setTextColor(getResources().getColor(R.color.gray));
                timebar_right.setImageResource(R.drawable.yjtdisable);
                timebar_left.setImageResource(R.drawable.zjtdisable);
                timebar_all.setTextColor(getResources().getColor(R.color.green));
                break;
            case 2:
                timebar_time.setTextColor(getResources().getColor(R.color.black));
                timebar_right.setImageResource(R.drawable.yjt);
                timebar_left.setImageResource(R.drawable.zjt);
                timebar_day.setTextColor(getResources().getColor(R.color.green));
                break;
            case 3:
                timebar_time.setTextColor(getResources().getColor(R.color.black));
                timebar_right.setImageResource(R.drawable.yjt);
                timebar_left.setImageResource(R.drawable.zjt);
                timebar_month.setTextColor(getResources().getColor(R.color.green));
                break;
        }
        // Because it ends here, every tap on a mode button also reloads the list.
        setTimeString();
    }

    // Writes the date label for the mode (M月d日 for a day, M月 for a month, -- for all time). It
    // shows the active right arrow while selectTime compares below now and the disabled one
    // otherwise.
    private void setTimeString() {
        // A selectTime later than today, which the picker allows, is shown like today, with the
        // right arrow disabled.
        if (type == 2) {
            if (StaticMethod.compareToDay(selectTime, Calendar.getInstance()) < 0) {
                timebar_right.setImageResource(R.drawable.yjt);
                timebar_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月d日"));
            } else if (StaticMethod.compareToDay(selectTime, Calendar.getInstance()) >= 0) {
                timebar_right.setImageResource(R.drawable.yjtdisable);
                timebar_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月d日"));
            }
        } else if (type == 3) {
            if (StaticMethod.compareToMonth(selectTime, Calendar.getInstance()) < 0) {
                timebar_right.setImageResource(R.drawable.yjt);
                timebar_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月"));
            } else if (StaticMethod.compareToMonth(selectTime, Calendar.getInstance()) >= 0) {
                timebar_right.setImageResource(R.drawable.yjtdisable);
                timebar_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月"));
            }
        } else {
            timebar_time.setText("--");
        }
        // The null check covers the early call from onCreate. After that, every label update also
        // asks the list to refresh.
        if (myListView != null)
            myListView.autoRefresh();
    }

    // Builds the date parameter for requests and for the detail screen: yyyy-MM-dd in day mode,
    // yyyy-MM in month mode, and null in all-time mode.
    private String getTimeString() {
        String time = null;
        if (type == 2) {
            time = StaticMethod.CalenderConvertString(selectTime, "yyyy-MM-dd");
        } else if (type == 3) {
            time = StaticMethod.CalenderConvertString(selectTime, "yyyy-MM");
        }
        return time;
    }

    // Fetches page 1 for the user's area, the mode and the date. A new adapter is built over the
    // returned list, so rows from earlier loaded pages are dropped.
    private void pullToRefresh() {
        pageindex = 1;
        data.getCXTJ(getUserInfo().getA_areaid(), type, getTimeString(), pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object o) {
                debugE(o.toString());
                info = getGson().fromJson(o.toString(), Common2Model.class);

                adapter = new MyAdapter(This, info.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }

            @Override
            public void onFail(String s) {
                showMsg(s);
                debugE(s);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }
        });
    }

    private void loadMore() {
        // Incremented before the request, so the first loadMore after a refresh asks for page 2.
        pageindex += 1;
        data.getCXTJ(getUserInfo().getA_areaid(), type, getTimeString(), pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object o) {
                Common2Model temp = getGson().fromJson(o.toString(), Common2Model.class);

                // A null or empty page ends loading with the second flag false. A non-empty page
                // is appended and the adapter notified, and the flag stays true even if the page
                // held fewer than pagesize rows.
                if (temp != null && temp.getList().size() > 0) {
                    info.getList().addAll(temp.getList());
                    adapter.notifyDataSetChanged();
                    myListView.loadMoreFinish(false, true);
                } else {
                    myListView.loadMoreFinish(false, false);
                }
            }

            @Override
            public void onFail(String s) {
                debugE(s);
                // Steps the page back, so the next load-more retries the same page instead of
                // skipping it.
                pageindex -= 1;
                myListView.loadMoreFinish(false, true);
            }
        });
    }

    // Binds one row per list entry; the item id is just the position.
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<Common2Model.ListEntity> list;

        public MyAdapter(Context context, List<Common2Model.ListEntity> list) {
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
            // Only a new row is inflated, with its four TextViews cached in a ViewHolder. Recycled
            // rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_comm2_cxfbtj, null);
                holder = new ViewHolder();
                holder.yx = (TextView) convertView.findViewById(R.id.yx);
                holder.cj = (TextView) convertView.findViewById(R.id.cj);
                holder.zb = (TextView) convertView.findViewById(R.id.zb);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Appending an empty string turns numbers into text, and a null field shows as the
            // word null.
            holder.name.setText(list.get(position).getModel() + "");

            holder.yx.setText(list.get(position).getIntent() + "");
            holder.cj.setText(list.get(position).getComplete() + "");
            holder.zb.setText(list.get(position).getLose() + "");

            // The listener is set on every bind, so it captures this call's position and not the
            // one the recycled view was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current mode and date (null in all-time mode) plus the row's
                    // model id to the detail screen, along with the fixed operation value 28 and
                    // title.
                    setInt("operation", 28);
                    setInt("type", type);
                    setString("title", "车型统计");
                    setInt("model_id", list.get(position).getModel_id());
                    setString("date", getTimeString());
                    activityRoute(XSJL_CXFBTJActivity.class);
                }
            });
            return convertView;
        }
    }

    // Holds a row's views, so getView skips findViewById on recycled rows.
    private class ViewHolder {
        public TextView cj;
        public TextView name;
        public TextView yx;
        public TextView zb;
    }
}
