/*
 * Shows a paged list of customer comments under three tabs, with pull-to-refresh and load-more
 * driven by MyListView. uid and aid come from the extras if given, or else from the logged-in
 * user. They are resolved in onCreate before a posted task selects the starting tab, and every
 * later request reuses them. changeBar stores the tab index in type and reloads. pullToRefresh
 * fetches page 1 and swaps in a new MyAdapter, and loadMore appends later pages to khdpModel's
 * list. The shared state is pageindex, type, khdpModel and adapter, which these calls read and
 * change in turn.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSGW_KHDPModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

/** 客户点评 */
public class XSGW_KHDPActivity extends BaseActivity {
    /**
     * Built in onCreate with this activity and used for every getKHDP request, so refresh and
     * load-more must not run before onCreate.
     */
    private DataControl data;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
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

    /**
     * One-based page number. pullToRefresh resets it to 1, loadMore raises it before each request,
     * and a failed load-more lowers it again.
     */
    private int pageindex = 1;
    private int pagesize = 20;
    private String uid;
    private String aid;
    /**
     * Selected tab, expected to be 0, 1 or 2, sent as the filter argument to getKHDP.
     */
    private int type = 0;
    private MyAdapter adapter;
    /**
     * Response of the last successful refresh. loadMore appends later pages to its list, so that
     * list's size counts all rows loaded so far and is compared with getTotal.
     */
    private XSGW_KHDPModel khdpModel;
    private MyListView myListView;

    public XSGW_KHDPActivity() {
        super("XSGW_KHDPActivity");
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_khdp);

        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("客户点评");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changeBar(0);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changeBar(1);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                changeBar(2);
            }
        });
        // Extras take precedence, so another screen can show a given user's or area's comments;
        // without them the current user's own id and area are used.
        if (isNotNull(getString("uid"))) {
            uid = getString("uid");
        } else {
            uid = getUserInfo().getAu_id();
        }
        if (isNotNull(getString("aid"))) {
            aid = getString("aid");
        } else {
            aid = getUserInfo().getA_areaid();
        }
        myListView = new MyListView(this, true, true);
        myListView.setLoadMoreData(new ILoadMore() {
            @Override public void loadMoreData() {
                loadMore();
            }
        });
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        // Posted to the title view's queue so it runs after onCreate returns. Any type extra other
        // than -9999 replaces the default tab 0 before the first load.
        title.post(new Runnable() {
            @Override public void run() {
                if (getInt("type") != -9999) {
                    type = getInt("type");
                }
                changeBar(type);
                myListView.autoRefresh();
            }
        });
        PushMsgCache.read2(getUserInfo().getAu_id(), "sellComment");
    }

    /**
     * Hides all three underline views, then shows the one for index. An index outside 0 to 2
     * leaves none visible but is still stored and sent as type. The list is always reloaded from
     * page 1, so rows from the previous tab are dropped.
     */
    private void changeBar(int index) {
        this.type = index;
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        switch (index) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                break;
            case 1:
                line2.setVisibility(View.VISIBLE);
                break;
            case 2:
                line3.setVisibility(View.VISIBLE);
                break;
        }
        pullToRefresh();
    }

    /**
     * The new response replaces khdpModel and gets a fresh adapter instead of an update to the old
     * one. On failure the old adapter and rows stay. refreshComplete runs in both branches so the
     * refresh indicator always stops.
     */
    void pullToRefresh() {
        myListView.loadMoreFinish(true, true);
        pageindex = 1;
        data.getKHDP(aid, uid, type, pageindex, pagesize, new IHttpResponse() {
            @Override public void onSucc(Object response) {
                khdpModel = getGson().fromJson(response.toString(), XSGW_KHDPModel.class);
                adapter = new MyAdapter(This, khdpModel.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
            }
        });
    }

    /**
     * Does nothing until a refresh has succeeded. pageindex is raised even when no request
     * follows. Example: after a refresh with 20 rows and total "45", this asks for page 2; 40 rows
     * are then still below 45, so the next call asks for page 3. getTotal must parse as an int or
     * parseInt throws.
     */
    void loadMore() {
        if (khdpModel != null) {
            pageindex++;
            if (khdpModel.getList().size() < Integer.parseInt(khdpModel.getTotal())) {
                data.getKHDP(aid, uid, type, pageindex, pagesize, new IHttpResponse() {
                    @Override public void onSucc(Object response) {
                        XSGW_KHDPModel more =
                            getGson().fromJson(response.toString(), XSGW_KHDPModel.class);
                        // Rows are appended, not replaced, so notifyDataSetChanged shows pages in
                        // order below the existing ones.
                        khdpModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        // An empty page ends loading with (true, false); a non-empty page calls
                        // (false, true) so the list can ask again.
                        if (more.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else
                            myListView.loadMoreFinish(false, true);
                    }

                    @Override public void onFail(String response) {
                        showMsg(response);
                        // Undoes the earlier increment so the next attempt requests the same page
                        // again.
                        pageindex--;
                        myListView.loadMoreFinish(false, true);
                    }
                });
            } else
                myListView.loadMoreFinish(false, false);
        }
    }

    /**
     * Keeps the list it is given and reads rows from it by position; item ids are just positions.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<XSGW_KHDPModel.ListEntity> list;

        public MyAdapter(Context context, List<XSGW_KHDPModel.ListEntity> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override public int getCount() {
            return list.size();
        }

        @Override public Object getItem(int position) {
            return list.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * A row layout is inflated only when no recycled view is offered, and its child views are
         * cached in a ViewHolder kept as the view's tag. Rounding with radius 7 and a white
         * overlay is set only at creation because it stays on the recycled view. Each field is
         * joined with "" so a null value shows as the text "null" rather than throwing.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsgw_khdp_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsgw_khdp_phote);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.comment = (TextView) convertView.findViewById(R.id.comment);
                holder.source = (TextView) convertView.findViewById(R.id.source);

                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.phote.setImageURI(Uri.parse(list.get(position).getWface() + ""));
            holder.name.setText(list.get(position).getName() + "");
            holder.time.setText(list.get(position).getCom_time() + "");
            holder.car.setText(list.get(position).getCar_name() + "");
            holder.comment.setText(list.get(position).getComment() + "");
            return convertView;
        }
    }

    /**
     * Holds one row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name, time, car, comment, source;
    }
}
