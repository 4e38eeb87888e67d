/*
 * Shows a "planned invoicing" list (计划开票) in a MyListView that supports pull-to-refresh and
 * load-more, filled with rows built in code rather than fetched. pullToRefresh resets the
 * load-more counter and replaces both the list and the adapter. loadMore appends to that same list
 * until the counter reaches 3, so the list holds at most 18 rows. The top-bar send button opens
 * Search_Activity for a result with request code 1000. Tapping any row opens KHZL_NEW1_Activity.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSJL_JRZBModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.page.base.common.search.Search_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * 计划开票的activity
 *
 */
public class XSGW_JHKPActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_5_send, defaultValue = "添加")
    private TextView send;
    private MyListView myListView;
    private List<XSJL_JRZBModel> list;
    private MyAdapter adapter;
    /**
     * Counts load-more calls since the last refresh. pullToRefresh resets it to 0, and loadMore
     * stops appending once it reaches 3.
     */
    private int count = 0;

    public XSGW_JHKPActivity() {
        super("XSGW_JHKPActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgw_jhkp_);

        DataCollectionUtil.setQuoteByActivity(this);

        findViewById(R.id.bar_top_5_iv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityFinish();
                    }
                });
        ((TextView) findViewById(R.id.bar_top_5_tv)).setText("计划开票");

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the search screen a title, type 0 and an array of three codes through
                // these setters before routing to it.
                setString("title", "选择客户");
                setInt("type", 0);
                setObject("slist", new String[]{"1", "2", "3"});
                activityForResultRoute(Search_Activity.class, 1000);
            }
        });


        // Both callbacks are wired to this activity's own methods, which builds the paging
        // behaviour on top of this MyListView.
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

        // loadMore checks only list for null and uses adapter freely, so the first load-more must
        // follow a refresh; pullToRefresh is the only place that creates both.
        myListView.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * A fresh ArrayList and adapter are built rather than clearing the old list, so rows added by
     * loadMore are dropped. refreshComplete then ends the refresh state.
     */
    void pullToRefresh() {
        count = 0;
        list = new ArrayList<XSJL_JRZBModel>();
        for (int i = 0; i < 6; i++) {
            XSJL_JRZBModel temp = new XSJL_JRZBModel();
            temp.setPhote("http://img2.imgtn.bdimg.com/it/u=3018719171,2089731&fm=21&gp=0.jpg");
            temp.setName("蜡笔小新");
            temp.setContext("计划任务12/3");
            list.add(temp);
        }
        adapter = new MyAdapter(this, list);
        myListView.listView.setAdapter(adapter);
        myListView.refreshComplete();

    }


    void loadMore() {
        // The counter is incremented before the check. After a refresh, call 1 gives count 1 and
        // 12 rows, call 2 gives count 2 and 18 rows, and call 3 gives count 3 and ends loading.
        count++;
        if (list != null) {
            if (count < 3) {
                for (int i = 0; i < 6; i++) {
                    XSJL_JRZBModel temp = new XSJL_JRZBModel();
                    temp.setPhote("http://img2.imgtn.bdimg.com/it/u=3018719171,2089731&fm=21&gp=0.jpg");
                    temp.setName("蜡笔小新");
                    temp.setContext("计划任务12/3");
                    list.add(temp);
                }
                // The adapter wraps this same list instance, so a notify is enough and no new
                // adapter is needed.
                adapter.notifyDataSetChanged();
                myListView.loadMoreFinish(false, true);//可以加载更多,未到底部
            } else {
                myListView.loadMoreFinish(true, false);
            }
        } else {
            // Reached if load-more fires before any refresh. It ends loading with the same flags
            // as the end-of-data branch.
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }

    }

    /**
     * Caches the three row views so findViewById runs only once for each inflated row.
     */
    class ViewHolder {
        public TextView context;
        public TextView name;
        public SimpleDraweeView phote;
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * The same list object the activity appends to, which is how new rows reach getCount.
         */
        List<XSJL_JRZBModel> list;

        public MyAdapter(Context context, List<XSJL_JRZBModel> list) {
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
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_jrzb_lv_row, null);
                // This listener does not use position and is attached only when the view is first
                // inflated. Reused views keep it, and every row opens the same screen.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityRoute(KHZL_NEW1_Activity.class);
                    }
                });
                holder = new ViewHolder();
                holder.context = (TextView) convertView
                        .findViewById(R.id.xsjl_jrzb_context);
                holder.name = (TextView) convertView
                        .findViewById(R.id.xsjl_jrzb_name);
                holder.phote = (SimpleDraweeView) convertView
                        .findViewById(R.id.xsjl_jrzb_phote);
                // Corner radius 7 with a white overlay color paints the photo's corners white. The
                // setting is applied once per inflated view and survives reuse.
                RoundingParams roundingParams = RoundingParams
                        .fromCornersRadius(7);
                roundingParams.setOverlayColor(getResources().getColor(
                        R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Values are bound on every call, including for reused views, so a recycled row always
            // shows the item at its current position.
            holder.phote.setImageURI(Uri.parse(list
                    .get(position).getPhote()));
            holder.name.setText(list
                    .get(position).getName());
            holder.context.setText(list
                    .get(position).getContext());
            return convertView;
        }
    }
}
