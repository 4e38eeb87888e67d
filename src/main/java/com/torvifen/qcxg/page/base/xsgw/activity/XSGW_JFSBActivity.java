/*
 * Shows the points earned on one chosen day, the currently available points, and the per-item list
 * for that day, loaded through DataControl.getJifenSuBao with the user's id and the selected date.
 * selectTime is the shared day state. It starts at yesterday, and the left and right arrows and
 * the date picker each change it, update the date label and the right-arrow icon, then call
 * pullToRefresh. yesterday is the latest day reachable by stepping forward, and yjtdisable tracks
 * whether the right arrow shows its disabled icon. Two further buttons open the points-rules page
 * and a web store page.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.JFSBModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.point.Point_1_Activity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity2;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.Calendar;
import java.util.List;

/**
 * <p><b>Summary:</b></p>
 *
 * 积分速报
 */
public class XSGW_JFSBActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_10_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_10_tv)
    private TextView title;

    @Mapping(id = R.id.bar_top_10_send)
    private TextView rightBtn;

    @Mapping(id = R.id.time_right)
    private ImageView time_right;

    @Mapping(id = R.id.time_left)
    private ImageView time_left;

    @Mapping(id = R.id.time_time)
    private TextView time_time;

    @Mapping(id = R.id.zrjf)
    private TextView zrjf;

    @Mapping(id = R.id.kyjf)
    private TextView kyjf;

    @Mapping(id = R.id.store)
    private Button store;

    private MyListView myListView;
    private MyAdapter adapter;
    private JFSBModel jfsbModel;

    private DataControl data;
    /**
     * Starts as the current moment and is moved back one day in onCreate. The picker may later
     * replace it with a new Calendar object.
     */
    private Calendar selectTime = Calendar.getInstance();
    /**
     * True while the right arrow shows the disabled icon. It starts true because the first day
     * shown is yesterday.
     */
    private boolean yjtdisable = true;

    /**
     * pullToRefresh shows the loading dialog only once the runnable posted in onCreate has set
     * this.
     */
    private boolean show = false;

    /**
     * Upper bound for forward stepping, fixed once in onCreate.
     */
    private Calendar yesterday;

    public XSGW_JFSBActivity() {
        super(XSGW_JFSBActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfsb);

        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        PushMsgCache.read2(getUserInfo().getAu_id(), "creditsNotice");

        title.setText("积分速报");
        rightBtn.setText("积分规则");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(Point_1_Activity.class);
            }
        });

        // Only pull-to-refresh is wired. Each response replaces the whole list, and no page
        // parameters are sent.
        myListView = new MyListView(this, false, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });

        // The clone keeps yesterday fixed, since Calendar.add mutates selectTime in place.
        selectTime.add(Calendar.DATE, -1);// 默认显示昨天
        yesterday = (Calendar) selectTime.clone();
        // selectTime already holds yesterday here, so the first load asks for that day.
        myListView.autoRefresh();
        time_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月d日"));
        time_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back has no lower limit. The first step back swaps the right arrow to
                // its enabled icon.
                selectTime.add(Calendar.DATE, -1);
                time_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月d日"));
                if (yjtdisable == true) {
                    time_right.setImageResource(R.drawable.yjt);
                    yjtdisable = false;
                }
                pullToRefresh();
            }
        });
        time_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward only while the shown day is before yesterday. Two days before
                // yesterday, one tap keeps the arrow enabled. The next tap reaches yesterday and
                // disables it, and further taps do nothing.
                if (StaticMethod.compareToDay(selectTime, yesterday) < 0) {
                    selectTime.add(Calendar.DATE, 1);
                    time_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月d日"));
                    if (StaticMethod.compareToDay(selectTime, yesterday) >= 0) {
                        yjtdisable = true;
                        time_right.setImageResource(R.drawable.yjtdisable);
                    }
                    pullToRefresh();
                }
            }
        });
        time_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputes the bound if it is missing, since the picker's initial value is built
                // from it.
                if (yesterday == null) {
                    yesterday = Calendar.getInstance();
                    yesterday.add(Calendar.DATE, -1);
                }

                // The picker opens on yesterday, formatted "yyyy-MM-dd".
                final DateTimePickerDialog dialog = new DateTimePickerDialog(
                        StaticMethod.CalenderConvertString(yesterday, "yyyy-MM-dd"), "yyyy-MM-dd",
                        2, false, true, This);
                dialog.show();
                dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                        // The picked day replaces selectTime, and the arrow state is recomputed
                        // against yesterday instead of being tracked step by step.
                        selectTime = dialog.GetSelectTimeCalendar();
                        time_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月d日"));
                        yjtdisable = StaticMethod.compareToDay(selectTime, yesterday) >= 0;
                        time_right.setImageResource(yjtdisable ? R.drawable.yjtdisable : R.drawable.yjt);
                        pullToRefresh();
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
        store.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setString("title", "积分商城");
                // The title and a store URL built from the stored login name, password and user id
                // are set before routing to the web page.
                setString("url", StaticMethod.getjfStoreURL(StaticVariable.loadname, StaticVariable.password, getUserInfo().getAu_id()));
                activityRoute(WebViewActivity2.class);
            }
        });
        /**
         * post 分发
         */
        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void pullToRefresh() {
        if (show) {
            StaticMethod.showLoading(This);
        }
        data.getJifenSuBao(getUserInfo().getAu_id(), StaticMethod.CalenderConvertString(selectTime, "yyyy-MM-dd"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                jfsbModel = getGson().fromJson(response.toString(), JFSBModel.class);
                // The label reads "昨日" when the shown day is yesterday, and otherwise shows the
                // day as "M月d日".
                String day = StaticMethod.compareToDay(selectTime, yesterday) == 0 ? "昨日" : StaticMethod.CalenderConvertString(selectTime, "M月d日");
                // Missing totals are shown as 0 rather than left blank.
                if(isNotNull(jfsbModel.getCredits_total())){
                    zrjf.setText("你" + day + "一共获得" + jfsbModel.getCredits_total() + "积分");
                }else{
                    zrjf.setText("你" + day + "一共获得0积分");
                }

                if(isNotNull(jfsbModel.getAvailable_credits())){
                    kyjf.setText("当前可用积分" + jfsbModel.getAvailable_credits());
                }else{
                    kyjf.setText("当前可用积分0");
                }
                // Each successful load builds a new adapter for the returned list.
                adapter = new MyAdapter(This, jfsbModel.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                // On failure the previous totals and list stay on screen.
                StaticMethod.closeLoading();
                myListView.refreshComplete();
                showMsg(response);
            }
        });

    }

    /**
     * Renders one line per points entry: the entry name, and the credits prefixed with "积分+".
     */
    private class MyAdapter extends BaseAdapter {
        List<JFSBModel.ListBean> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<JFSBModel.ListBean> list) {
            mInflater = LayoutInflater.from(context);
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.jfsb_lv_row_layout, null);
                holder = new ViewHolder();
                holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A missing name leaves the cell empty, and missing credits show as "积分+0".
            if (list.get(position).getAcname() != null) {
                holder.tv1.setText(list.get(position).getAcname());
            } else {
                holder.tv1.setText("");
            }
            if (list.get(position).getCredits() != null) {
                holder.tv2.setText("积分+" + list.get(position).getCredits());
            } else {
                holder.tv2.setText("积分+0");
            }

            return convertView;
        }
    }

    /**
     * Holds one row's two text views, stored in the row view's tag for reuse.
     */
    private class ViewHolder {
        public TextView tv1;
        public TextView tv2;
    }
}
