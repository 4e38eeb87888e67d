/*
 * Shows a paged, pull-to-refresh list that DataControl.getSJYY fetches for an area and a user id,
 * filtered by one of three tab bars. Each tab sets fieldKey, underlines itself and reloads page 1.
 * loadMore fetches the next page and appends it to the current model's list, which the adapter
 * shares. onResume also auto-refreshes, so coming back to the screen reloads the selected tab.
 * Tapping a row saves it as JSON under "sjyyxq" and opens XSGW_SJYYXQActivity.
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
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSGW_SJYYModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSGW_SJYYActivity extends BaseActivity {
    private DataControl data;
    /**
     * The filter sent to getSJYY, set by changeBar: bar 1 gives 0, bar 2 gives 2, and bar 5 gives
     * 1.
     */
    private int fieldKey = 0;
    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_5)
    private LinearLayout btn5;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    @Mapping(id = R.id.btn_bar_1_line5)
    private TextView line5;
    /**
     * One-based page number. It is reset to 1 on refresh, raised before each load-more request and
     * lowered again if that request fails.
     */
    private int pageindex = 1;
    private int pagesize = 20;
    private String uid;
    private XSGW_SJYYModel sjyyModel;
    private MyAdapter adapter;
    private MyListView myListView;
    private View view;
    /**
     * Stays false until the posted runnable runs, so the pullToRefresh started from onCreate skips
     * its own showLoading and the posted runnable shows the indicator instead.
     */
    private boolean show = false;
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;

    public XSGW_SJYYActivity() {
        super("XSGW_SJYYActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is inflated by hand so the same View can be given to MyListView below.
        view = getLayoutInflater().inflate(R.layout.xsgw_activity_sjyy, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activityFinish();
            }
        });

        title.setText("试驾预约");

        // A non-empty "auid" string selects that user; an empty one falls back to the signed-in
        // user's id.
        uid = getString("auid").equals("") ? getUserInfo().getAu_id() : getString("auid");

        // 事件
        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeBar(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeBar(2);
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeBar(5);
            }
        });

        // Built before btn1.performClick below, because the refresh that click starts reports back
        // through myListView.
        myListView = new MyListView(view, true, true);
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

        // Posted so it runs after onCreate returns. From then on, every pullToRefresh shows its
        // own loading indicator, and each response closes it.
        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
        // Selects the first bar, setting fieldKey to 0, and starts the first load.
        btn1.performClick();

        PushMsgCache.read2(getUserInfo().getAu_id(), "driveAppointment");

    }

    private void changeBar(int index) {
        // All three underlines are hidden first, so only the chosen bar's line is left visible.
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line5.setVisibility(View.INVISIBLE);
        // An index other than 1, 2 or 5 leaves fieldKey as it was, with no underline shown; the
        // listeners here pass only those three.
        switch (index) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                fieldKey = 0;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                fieldKey = 2;
                break;
            case 5:
                line5.setVisibility(View.VISIBLE);
                fieldKey = 1;
                break;
        }
        // Every tab change restarts paging at page 1 under the new fieldKey.
        pullToRefresh();
    }

    void loadMore() {
        // The model is null until the first refresh succeeds, and nothing is requested before
        // then.
        if (sjyyModel != null) {
            // Raised before the request, and onFail lowers it again. Example: with page 1 loaded
            // this asks for page 2; if that fails the counter returns to 1, so the next attempt
            // asks for 2 again.
            pageindex++;
            data.getSJYY(getUserInfo().getA_areaid(), uid, fieldKey, pageindex, pagesize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    XSGW_SJYYModel more = getGson().fromJson(response.toString(), XSGW_SJYYModel.class);
                    // An empty page finishes loading with (false, false). Otherwise the rows are
                    // appended and loading finishes with (false, true).
                    if (more.getList().size() > 0) {
                        // Appending into sjyyModel's list works because the adapter was built on
                        // this same list object.
                        sjyyModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);
                    } else {
                        myListView.loadMoreFinish(false, false);
                    }
                }

                @Override
                public void onFail(String msg) {
                    pageindex--;
                    showMsg(msg);
                    myListView.loadMoreFinish(false, true);
                }
            });
        }
    }

    void pullToRefresh() {
        pageindex = 1;
        if (show) {
            StaticMethod.showLoading(This);
        }
        data.getSJYY(getUserInfo().getA_areaid(), uid, fieldKey, pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                // The model is replaced on every refresh, and a new adapter is bound to its list,
                // which drops pages loaded earlier.
                sjyyModel = getGson().fromJson(response.toString(), XSGW_SJYYModel.class);
                adapter = new MyAdapter(XSGW_SJYYActivity.this, sjyyModel.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String msg) {
                // The loading indicator is closed on both paths, matching the showLoading done
                // earlier.
                StaticMethod.closeLoading();
                showMsg(msg);
                myListView.refreshComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again whenever the screen comes back into view, so page
        // 1 of the selected tab is reloaded each time.
        myListView.autoRefresh();
    }

    class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name;
        public TextView task;
        public TextView time;
    }

    class MyAdapter extends BaseAdapter {
        List<XSGW_SJYYModel.ListEntity> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<XSGW_SJYYModel.ListEntity> mlist) {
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

                convertView = mInflater.inflate(R.layout.xsgw_sjyy_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.xsgw_sjyy_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsgw_sjyy_phote);
                holder.time = (TextView) convertView.findViewById(R.id.xsgw_sjyy_time);
                holder.task = (TextView) convertView.findViewById(R.id.xsgw_sjyy_type);
                // Rounding with a corner radius of 7 and a white overlay is set once per inflated
                // view and kept when the view is recycled.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Prefixing "" turns a null face value into the text null before Uri.parse.
            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            holder.time.setText("" + list.get(position).getYytime());
            holder.task.setText("" + list.get(position).getCar_name());
            // The listener is replaced on every bind, so a recycled row always serializes the
            // entry at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // The whole row entry is serialized with Gson and passed as a string for the
                    // next activity to read.
                    setString("sjyyxq", getGson().toJson(list.get(position)));
                    activityRoute(XSGW_SJYYXQActivity.class);

                }
            });
            return convertView;
        }
    }

}
