/*
 * Shows a paged list of pending follow-up visits for an area and user, loaded through
 * DataControl.getOperation, with two tabs that switch the operation code and the way each row's
 * time column is shown. onCreate reads the passed parameters, falls back to the logged-in user's
 * area and user id, wires the tabs and list callbacks, then starts a refresh. pullToRefresh
 * reloads page 1 and builds a new adapter, and loadMore appends later pages into the same list
 * object that adapter holds. The fields operation, date and isShowOverTime are shared by both
 * requests and by the row rendering. Tapping a row opens the customer detail screen and sets
 * nextPage, so onRestart reloads the list.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p><b>Summary:</b></p>
 * <p>
 * 待办回访
 */
@NeedParameter(paras = {
        "auid", "isCounselor", "operation", "type", "date"
})
public class XSGW_HFDBActivity extends BaseActivity {
    // None of the @Mapping views is assigned in this class, yet onCreate uses them right after
    // setContentView, so they must be filled in by that point.
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2rl)
    private RelativeLayout btn2;
    @Mapping(id = R.id.notice)
    private LinearLayout notice;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    @Mapping(id = R.id.statistics)
    private TextView statistics;
    @Mapping(id = R.id.reddot)
    private ImageView reddot;
    private MyListView myListView;
    private MyAdapter adapter;
    private BYYJModel byyjModel;
    // 1-based page number: pullToRefresh resets it to 1, loadMore increments it, and it is
    // decremented again when a load-more request fails.
    private int pageindex = 1;
    private int pagesize = 20;
    // Read by MyAdapter.getView: true shows overtime days per row, false shows the formatted
    // revisit time. It is set only by changeBtn and starts false.
    private boolean isShowOverTime;
    // pullToRefresh shows the loading dialog only once this is true. The runnable posted in
    // onCreate sets it and shows the first dialog itself.
    private boolean show = false;
    // Set when a row is tapped and not cleared anywhere here, so every later onRestart reloads the
    // list.
    private boolean nextPage = false;
    /**
     * 是否开通公海
     */
    private boolean isOpenPublie = false;
    /**
     * 传递过来的日期
     */
    private String date;
    /**
     * 传递过来的
     */
    private boolean isCounselor;
    // Area and user ids sent with every request. They come from the passed parameters when
    // non-empty, otherwise from the logged-in user.
    private String aid;
    private String auid;
    // Request codes: they start from the passed parameters, and the tabs overwrite them with 6 or
    // 7.
    private int operation;
    private int type;
    private DataControl data;

    public XSGW_HFDBActivity() {
        super(XSGW_HFDBActivity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @Mapping view is touched below.
        setContentView(R.layout.activity_xsgw_hfdb);

        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        if (isNotNull(getString("title"))) {
            title.setText(getString("title"));
        } else {
            title.setText("待办回访");
        }

        // These values are captured once here. Of them, only operation and date are changed later,
        // by changeBtn.
        isOpenPublie = getUserInfo().isOpenPublie();
        isCounselor = getBoolean("isCounselor");
        operation = getInt("operation");
        type = getInt("type");
        date = getString("date");

        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBtn(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBtn(2);
            }
        });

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

        /**
         * post 分发
         */
        title.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs on the UI thread after onCreate returns. From then on,
                // refreshes show the loading dialog themselves.
                show = true;
                StaticMethod.showLoading(This);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when a row was opened before, so returning from the detail screen shows
        // updated data.
        if (nextPage) {
            pullToRefresh();
        }
    }

    /**
     * 按钮切换
     */
    private void changeBtn(int index) {
        // Both tab underlines are hidden first, so exactly one is visible after a valid index. Any
        // other index just refreshes with the state unchanged.
        line1.setVisibility(TextView.INVISIBLE);
        line2.setVisibility(TextView.INVISIBLE);
        switch (index) {
            case 1:
                notice.setVisibility(View.GONE);
                line1.setVisibility(TextView.VISIBLE);
                // Tab 1 uses code 6. A counselor's date is reset to today, and rows show revisit
                // times.
                operation = 6;
                if (isCounselor) {
                    // Milliseconds are divided down to whole seconds as a string. For example,
                    // 5432100 ms becomes "5432", which is what timestampToString receives.
                    date = StaticMethod.timestampToString(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
                }
                isShowOverTime = false;
                break;

            case 2:
                line2.setVisibility(TextView.VISIBLE);
                // Tab 2 uses code 7 and keeps the current date. The notice bar appears only for a
                // counselor whose account has the public pool enabled.
                if (isCounselor && isOpenPublie) {
                    notice.setVisibility(View.VISIBLE);
                }
                isShowOverTime = true;
                operation = 7;
                break;
        }
        pullToRefresh();
    }

    /**
     * 下拉刷新
     */
    private void pullToRefresh() {
        // Resets the list's load-more state before replacing it with the first page.
        myListView.loadMoreFinish(true, true);
        pageindex = 1;

        if (show) {
            StaticMethod.showLoading(This);
        }
        data.getOperation(aid, auid, operation, type, date, "-revisit_time", pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                byyjModel = getGson().fromJson(response.toString(), BYYJModel.class);
                // A response without a list is treated like no data: the adapter gets an empty
                // list and loadMore does nothing while byyjModel is null.
                if (byyjModel != null && byyjModel.getList() == null) {
                    byyjModel = null;
                }
                // Each refresh builds a new adapter around the model's own list, which loadMore
                // later appends to in place.
                adapter = new MyAdapter(This, byyjModel != null ? byyjModel.getList() : new ArrayList<BYYJModel.ListBean>());
                myListView.listView.setAdapter(adapter);
                // The count label changes only when page info is present. Otherwise the previous
                // text stays.
                if (byyjModel != null && byyjModel.getPage() != null) {
                    statistics.setText("共有" + byyjModel.getPage().getTotal_count() + "条数据");
                }
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                // On failure the old model and adapter are kept, so the list still shows the last
                // good data.
                StaticMethod.closeLoading();
                showMsg(response);
                myListView.refreshComplete();

            }
        });


    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Without a loaded model this returns without touching the list's load-more state.
        if (byyjModel != null) {
            pageindex++;
            // Compares rows loaded so far with the server total. With pagesize 20 and a total of
            // 45, pages 2 and 3 are requested, and once 45 rows are held the else branch ends
            // loading.
            if (byyjModel.getList().size() < byyjModel.getPage().getTotal_count()) {
                data.getOperation(aid, auid, operation, type, date, "-revisit_time", pagesize, pageindex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        BYYJModel more = getGson().fromJson(response.toString(), BYYJModel.class);
                        // Appends into the same list object the adapter was built on, so
                        // notifyDataSetChanged is enough to show the new rows.
                        byyjModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        // An empty page closes loading with (true, false), and a non-empty one
                        // keeps it open with (false, true).
                        if(more.getList().size()==0){
                            myListView.loadMoreFinish(true, false);
                        }else{
                            myListView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // Rolls the page back so the next attempt asks for the same page again.
                        pageindex--;
                        showMsg(response);
                        myListView.loadMoreFinish(false, true);
                    }
                });
            } else {
                myListView.loadMoreFinish(false, false);
            }
        }

    }

    // Renders byyjModel's list. It keeps the caller's list reference rather than a copy of its
    // own, so in-place appends show up after notifyDataSetChanged.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // New rows are inflated and their sub-views looked up once. Recycled rows reuse
                // the ViewHolder stored in the tag.
                convertView = mInflater.inflate(R.layout.xsgw_byyj_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.phote);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.rank = (TextView) convertView.findViewById(R.id.rank);

                holder.records = (TextView) convertView.findViewById(R.id.records);
                // Corner radius 7 with a white overlay color is applied once per inflated row.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                ((GenericDraweeHierarchy) holder.phote.getHierarchy()).setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            // Overtime colouring: 1 day is orange, more than 1 is red, anything else is black. For
            // example, 3 days shows "超时3天" in red.
            if (isShowOverTime) {
                holder.time.setText("超时" + list.get(position).getRevisit_overtime() + "天");
                if (list.get(position).getRevisit_overtime() == 1) {
                    holder.time.setTextColor(getResources().getColor(R.color.orange));
                } else if (list.get(position).getRevisit_overtime() > 1) {
                    holder.time.setTextColor(getResources().getColor(R.color.red));
                } else {
                    holder.time.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                // Parses "yyyy-MM-dd HH:mm" and re-shows it without the year as "MM-dd HH:mm". A
                // missing or unparsable value leaves the cell empty.
                if(list.get(position).getRevisit_time()!=null){
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    Date date = null;
                    try {
                        date = sdf.parse(list.get(position).getRevisit_time());
                        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                        holder.time.setText(sdf1.format(date));
                        holder.time.setTextColor(getResources().getColor(R.color.black));
                    } catch (ParseException e) {
                        holder.time.setText("");
                        e.printStackTrace();
                    }
                }else{
                    holder.time.setText("");
                }

            }

            if(list.get(position).getCar()!=null){
                holder.car.setText(list.get(position).getCar());
            }else{
                holder.car.setText("");
            }
            // A non-empty source is wrapped in full-width parentheses.
            if(isNotNull(list.get(position).getSource())){
                holder.source.setText("（" + list.get(position).getSource() + "）");
            }else{
                holder.source.setText("");
            }
            // Level and tag are joined with "|" only when both are present: level "A" and tag "B"
            // give "A|B", and level "A" alone gives "A".
            if (isNotNull(list.get(position).getLevel()) && isNotNull(list.get(position).getTag())) {
                holder.rank.setText(list.get(position).getLevel() + "|" + list.get(position).getTag());
            } else {
                holder.rank.setText((isNotNull(list.get(position).getLevel()) ? list.get(position).getLevel() : "") + "" + (isNotNull(list.get(position).getTag()) ? list.get(position).getTag() : ""));
            }
			if (list.get(position).getLast_follow_content() != null) {
				holder.records.setText(list.get(position).getLast_follow_content());
			} else {
				holder.records.setText("");
			}
            // Stores the row's uid under "cid" before routing, and sets nextPage so the list
            // reloads on return.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextPage = true;
                    setString("cid", list.get(position).getUid() + "");
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
            return convertView;
        }
    }

    // Caches one row's sub-views in the row view's tag.
    class ViewHolder {
        private SimpleDraweeView phote;
        private TextView name;
        private TextView time;
        private TextView car;
        private TextView source;
        private TextView rank;
        private TextView records;
    }

}
