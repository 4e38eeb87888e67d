/*
 * Shows a list with a rounded photo, a name and a type in each row, with pull-to-refresh and
 * load-more through MyListView. The rows are built in code, not fetched. pullToRefresh resets the
 * counter and builds six identical entries, and each loadMore appends six more until the counter
 * reaches 3. The adapter shares the activity's list object, so appended rows appear after
 * notifyDataSetChanged. autoRefresh at the end of onCreate does the first fill.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSGW_PCTXModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class XSGW_PCRemindActivity extends BaseActivity {
    private List<XSGW_PCTXModel> list;
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
    MyListView myListView;
    private MyAdapter adapter;
    /**
     * Counts loadMore calls since the last refresh. Trace: after a refresh, call 1 makes 12 rows,
     * call 2 makes 18, and call 3 appends nothing and ends loading, so a refresh cycle tops out at
     * 18 rows.
     */
    private int count = 0;

    public XSGW_PCRemindActivity() {
        super("XSGW_PCRemindActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_ma_noti);
        DataCollectionUtil.setQuoteByActivity(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activityFinish();
            }
        });
        // Set in code because this title's Mapping carries no defaultValue.
        title.setText("配车提醒");

        myListView = new MyListView(this, true, true);
        // Both callbacks are registered before autoRefresh runs, so the first refresh and later
        // scrolls have handlers.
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
    }

    void pullToRefresh() {
        count = 0;
        // A new list and a new adapter are made each time, so rows added by earlier loadMore calls
        // are discarded.
        list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            XSGW_PCTXModel temp = new XSGW_PCTXModel();
            temp.setPhote("http://wenwen.soso.com/p/20090830/20090830130206-2023666597.jpg");
            temp.setName("王某某");
            temp.setType("奥迪A8L豪华尊贵版");
            list.add(temp);
        }
        // The adapter holds this same list object, so loadMore can append to list and only notify.
        adapter = new MyAdapter(this, list);
        myListView.listView.setAdapter(adapter);
        myListView.refreshComplete();
    }

    void loadMore() {
        count++;
        // list is null only if loadMore runs before any refresh; that case is logged and given the
        // same finish flags as the end-of-data branch.
        if (list != null) {
            if (count < 3) {
                for (int i = 0; i < 6; i++) {
                    XSGW_PCTXModel temp = new XSGW_PCTXModel();
                    temp.setPhote("http://wenwen.soso.com/p/20090830/20090830130206-2023666597.jpg");
                    temp.setName("王某某");
                    temp.setType("奥迪A8L豪华尊贵版");
                    list.add(temp);
                }
                // Must follow the append so the ListView re-reads the shared list's new size.
                adapter.notifyDataSetChanged();
                // Loading stays open after each successful append, while the count < 3 branch
                // still allows more.
                myListView.loadMoreFinish(false, true);
            } else {
                myListView.loadMoreFinish(true, false);
            }
        } else {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }

    class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name;
        public TextView type;
        private Button pc;
    }

    class MyAdapter extends BaseAdapter {
        List<XSGW_PCTXModel> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<XSGW_PCTXModel> mlist) {
            this.mInflater = LayoutInflater.from(context);
            list = mlist;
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
            final ViewHolder holder;
            if (convertView == null) {

                // Rounding with a corner radius of 7 and a white overlay is applied once per
                // inflated view and stays on the view when it is recycled.
                convertView = mInflater.inflate(R.layout.xsgw_pc_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.xsgw_pc_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsgw_pc_phote);
                holder.type = (TextView) convertView.findViewById(R.id.xsgw_pc_type);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The URI is parsed on every bind, because a recycled view may have shown another
            // row's photo.
            holder.phote.setImageURI(Uri.parse(list.get(position).getPhote()));
            holder.name.setText(list.get(position).getName());
            holder.type.setText(list.get(position).getType());

            return convertView;
        }
    }
}
