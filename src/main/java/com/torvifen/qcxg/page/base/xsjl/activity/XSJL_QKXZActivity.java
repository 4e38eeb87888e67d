/*
 * Shows a paged list of customer records returned by DataControl.getOperation, with two tab
 * buttons that set the operation code to 4 or 5 and reload from page one. A refresh resets
 * pageindex, parses the response into byyjModel and installs a new MyAdapter over that model's
 * list. Load-more fetches the next page and appends it to the same list. Tapping a row stores its
 * uid under "cid" and opens KHZL_NEW1_Activity. The show flag stays false until after the first
 * layout pass, so the very first refresh does not show the loading indicator itself.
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
import android.widget.RelativeLayout;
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

@NeedParameter(paras = {"auid", "operation", "type", "date"})
public class XSJL_QKXZActivity extends BaseActivity {
    // One-based page number sent with each request: reset to 1 by pullToRefresh, incremented by
    // loadMore, and decremented again when a load-more request fails.
    private int pageindex = 1;
    private MyAdapter adapter;
    private BYYJModel byyjModel;
    private DataControl data;
    private MyListView myListView;
    // Area id from the "aid" extra, or the logged-in user's area id when the extra is empty.
    private String aid;
    private int date_type = 1;
    private String auid;
    // Number of records requested per page; loadMore compares the loaded count against the
    // server's total_count to decide whether another page exists.
    private int pagesize = 20;
    // Starts from the "operation" extra, but changeBtn overwrites it with 4 or 5 before the first
    // request is sent.
    private int operation;
    private int type;
    private String date;
    // Set only by the Runnable posted in onCreate; while false, pullToRefresh skips showLoading.
    private boolean show = false;

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2rl)
    private RelativeLayout btn2;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    @Mapping(id = R.id.statistics)
    private TextView statistics;
    @Mapping(id = R.id.reddot)
    private ImageView reddot;


    public XSJL_QKXZActivity() {
        super("XSJL_QKXZActivity");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_qkxz);
        // The layout is set before any view field is used, since every listener below touches
        // those views.
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);


        if (isNotNull(getString("title"))) {
            title.setText(getString("title"));
        } else {
            title.setText("潜客新增");
        }
        ((TextView) findViewById(R.id.btn_bar_1_tv)).setText("新增");
        ((TextView) findViewById(R.id.btn_bar_2_tv)).setText("扫码绑定");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // Both ids prefer a non-empty extra and otherwise fall back to the current user's values,
        // so the screen also works when opened without them.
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

        // The "date" and "type" extras are read once here and passed unchanged to every page
        // request.
        operation = getInt("operation");
        type = getInt("type");
        date = getString("date");

        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeBtn(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeBtn(2);
            }
        });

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

        myListView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click before the first response arrives does nothing; afterwards the position
                // indexes the same list the adapter shows, because load-more appends to that list
                // in place.
                if (byyjModel != null && byyjModel.getList() != null) {
                    setString("cid", byyjModel.getList().get(position).getUid() + "");
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            }
        });

        // Posting defers this until the title view has been laid out, which comes after the
        // synchronous first load triggered below.
        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });

        // Selects the first tab, which sets operation to 4 and starts the first page load.
        btn1.performClick();

    }

    // Hides both underline views and then shows one; for example, btn 2 shows line2, sets
    // operation to 5 and reloads page 1. Any other value leaves both lines hidden and operation
    // unchanged.
    private void changeBtn(int btn) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        switch (btn) {

            case 1:
                line1.setVisibility(View.VISIBLE);
                operation = 4;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                operation = 5;
                break;
        }
        pullToRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the screen returns to the foreground, so the list
        // is reloaded after coming back from the detail screen.
        myListView.autoRefresh();

    }

    private void pullToRefresh() {
        // The footer state is reset before page 1 is requested, so a list that earlier reached its
        // end can load more again.
        myListView.loadMoreFinish(true, true);
        pageindex = 1;
        if (show) {
            StaticMethod.showLoading(This);
        }
        data.getOperation(aid, auid, operation, type, date, null, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                // The whole model and adapter are replaced, discarding any pages appended by
                // loadMore.
                byyjModel = getGson().fromJson(response.toString(), BYYJModel.class);
                adapter = new MyAdapter(This, byyjModel.getList());
                myListView.listView.setAdapter(adapter);

                if (byyjModel != null && byyjModel.getPage() != null) {
                    // Shows the server's total record count, not the number of rows loaded so far.
                    statistics.setText("共有" + byyjModel.getPage().getTotal_count() + "条数据");
                }

                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                // The refresh indicator is ended on failure too, so the list does not stay in a
                // refreshing state.
                myListView.refreshComplete();
                showMsg(response);
            }
        });
    }

    // Only runs after a refresh has produced a model. For example, with total_count 45 and
    // pagesize 20, pages 2 and 3 are requested; once 45 rows are loaded, the size check fails and
    // no request is sent.
    private void loadMore() {
        if (byyjModel != null) {
            pageindex++;
            if (byyjModel.getList().size() < byyjModel.getPage().getTotal_count()) {
                data.getOperation(aid, auid, operation, type, date, null, pagesize, pageindex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        BYYJModel more = getGson().fromJson(response.toString(), BYYJModel.class);
                        // The new rows go into the list the adapter already holds, so
                        // notifyDataSetChanged is enough to show them.
                        byyjModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        // An empty page and a non-empty page are reported to MyListView with
                        // different flag pairs, which controls whether it offers another load.
                        if (more.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else {
                            myListView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // Rolling the page back means the next load-more asks for the same page
                        // again instead of skipping it.
                        pageindex--;
                        myListView.loadMoreFinish(false, true);
                        showMsg(response);
                    }
                });
            } else {
                myListView.loadMoreFinish(false, false);
            }

        }
    }

    // Holds a reference to the caller's list, not a copy, so appends made by loadMore appear after
    // notifyDataSetChanged.
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<BYYJModel.ListBean> list;

        public MyAdapter(Context context, List<BYYJModel.ListBean> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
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

        /**
         * Rows are recycled: a view is inflated and its child views looked up only the first time,
         * and later calls reuse the ViewHolder stored in the view's tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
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

                // Rounds the photo corners with a radius of 7 and paints the area outside the
                // corners white.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));//圆角外的覆盖色

                ((GenericDraweeHierarchy) holder.phote.getHierarchy()).setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" turns a null face value into a string before Uri.parse.
            holder.phote.setImageURI(Uri.parse(list.get(position).getWface() + ""));

            holder.name.setText(list.get(position).getName() + "");
            holder.time.setText(list.get(position).getRegdate() + "");
            holder.car.setText(list.get(position).getCar() + "");
            // The source is wrapped in full-width parentheses when present; otherwise the text is
            // cleared so a recycled row does not keep an old value.
            if (isNotNull(list.get(position).getSource() + "")) {
                holder.source.setText("（" + list.get(position).getSource() + "）");
            } else {
                holder.source.setText("");
            }
            // Level and tag are joined with "|" when both are present; for example "H" and "hot"
            // give "H|hot". Otherwise only whichever one is present is shown, or an empty string.
            if (isNotNull(list.get(position).getLevel() + "") && isNotNull(list.get(position).getTag() + "")) {
                holder.rank.setText(list.get(position).getLevel() + "|" + list.get(position).getTag());
            } else {
                holder.rank.setText((isNotNull(list.get(position).getLevel() + "") ? list.get(position).getLevel() + "" : "") + (isNotNull(list.get(position).getTag() + "") ? list.get(position).getTag() + "" : ""));
            }
            holder.records.setText(list.get(position).getLast_follow_content() + "");

            return convertView;
        }
    }

    // Caches one row's child views so getView does not repeat findViewById on reused rows.
    class ViewHolder {
        private TextView car;
        private TextView name;
        private SimpleDraweeView phote;
        private TextView rank;
        private TextView records;
        private TextView source;
        private TextView time;
    }

}
