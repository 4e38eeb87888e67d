/*
 * Lists people returned by an operation query and shows each person's name, photo and call count.
 * title, operation, type and date come from the incoming parameters. aid and auid come from the
 * parameters too, or fall back to the logged-in user's area id and user id. pullToRefresh loads
 * page 1 into a new adapter, and loadMore appends further pages until the loaded count reaches the
 * total count reported with the page. Tapping a row passes that row's uid and type 8 to
 * GJXQ_ListActivity.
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
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.gjxq.GJXQ_ListActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * aid and auid are read in onCreate without being listed here, because either one may be absent
 * and then falls back to the user's own ids.
 */
@NeedParameter(paras = {"title", "operation", "type", "date"})
public class XSJL_LYHFTJActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;

    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
    private DataControl data;
    private MyListView myListView;
    private int pageindex = 1;
    private int pagesize = 20;
    private MyAdapter adapter;
    private BYYJModel byyjModel;
    private String aid;
    private String auid;
    private int operation;
    private int type;
    private String date;

    public XSJL_LYHFTJActivity() {
        super("XSJL_LYHFTJActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsjl_activity_tj);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });
        title.setText(getString("title"));
        // An empty or missing aid means the query covers the current user's area.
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
        operation = getInt("operation");
        type = getInt("type");
        date = getString("date");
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
        myListView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes byyjModel's list directly, so the click is ignored only until a
                // first response has arrived.
                if (byyjModel != null && byyjModel.getList() != null) {
                    setString("uid", byyjModel.getList().get(position).getUid() + "");
                    setInt("type", 8);
                    activityRoute(GJXQ_ListActivity.class);
                }

            }
        });
        // show stays false until this runnable runs after onCreate returns. From then on every
        // pullToRefresh shows the loading indicator itself, and this runnable shows the first one.
        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
    }

    // Gates the loading indicator in pullToRefresh; it is set to true only by the runnable posted
    // in onCreate.
    private boolean show = false;

    /**
     * 下拉刷新
     */
    void pullToRefresh() {
        myListView.loadMoreFinish(true, true);
        pageindex = 1;
        if (show == true) {
            StaticMethod.showLoading(This);
        }
        // In this call pagesize comes before pageindex, and the slot after date is passed as null.
        data.getOperation(aid, auid, operation, type, date, null, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                // Replaces the model and the adapter, so appended pages from loadMore always go
                // into the list currently on screen.
                byyjModel = getGson().fromJson(response.toString(), BYYJModel.class);
                adapter = new MyAdapter(This, byyjModel.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                myListView.refreshComplete();
                showMsg(response);
            }
        });
    }

    /**
     * 加载更多
     */
    void loadMore() {
        if (byyjModel != null) {
            pageindex += 1;
            // Requests another page only while fewer items are loaded than total_count. For
            // example, with total_count 45 and pagesize 20, pages 2 and 3 are requested; then 45
            // is not below 45, so load-more finishes with both flags false.
            if (byyjModel.getList().size() < byyjModel.getPage().getTotal_count()) {
                data.getOperation(aid, auid, operation, type, date, null, pagesize, pageindex, new IHttpResponse() {

                    @Override
                    public void onSucc(Object response) {

                        BYYJModel more = getGson().fromJson(response.toString(), BYYJModel.class);
                        // The page is appended before its size is checked, so an empty page adds
                        // nothing and ends load-more with the flag pair true, false.
                        byyjModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        if (more.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else {
                            myListView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // Restores the page number so the next load-more asks for the same page
                        // again.
                        pageindex -= 1;
                        myListView.loadMoreFinish(false, true);
                        showMsg(response);
                    }
                });

            } else {
                myListView.loadMoreFinish(false, false);
            }
        }

    }

    // Holds each row's views once, after the row is inflated, for reuse through the convertView
    // tag.
    class ViewHolder {
        private TextView name;
        private SimpleDraweeView phote;
        private TextView duration;

    }


    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<BYYJModel.ListBean> list;

        public MyAdapter(Context context, List<BYYJModel.ListBean> list) {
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
                convertView = mInflater.inflate(R.layout.xsjl_lyhftj_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.phote);
                holder.duration = (TextView) convertView.findViewById(R.id.duration);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            // A null call count is shown as 0 after the fixed label.
            if (list.get(position).getCall_number() != null) {
                holder.duration.setText("通话次数"+list.get(position).getCall_number());
            } else {
                holder.duration.setText("通话次数0");
            }
            return convertView;
        }
    }


}
