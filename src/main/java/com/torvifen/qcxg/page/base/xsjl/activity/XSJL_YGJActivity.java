/*
 * Shows a paged list of customer rows fetched through DataControl.getOperation, filtered by an
 * operation code that four tab buttons switch between. onCreate reads the screen parameters,
 * falling back to the logged-in user's area and user id for aid and auid, then wires the tabs, the
 * list's pull-to-refresh and load-more callbacks, and row taps. pullToRefresh loads page 1 and
 * replaces the model and adapter, while loadMore appends later pages into that same list. Both
 * share pageindex, operation, byyjModel and adapter. onResume asks the list to refresh on every
 * return to the screen.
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

/**
 * These are the keys onCreate reads with getString/getInt; "title" and "aid" are read too but are
 * optional and have fallbacks.
 */
@NeedParameter(paras = { "auid", "operation", "type", "date" })
public class XSJL_YGJActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;

    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;

    @Mapping(id = R.id.btn_bar_3)
    private LinearLayout btn3;
    @Mapping(id = R.id.btn_bar_1_line3)
    private TextView line3;

    @Mapping(id = R.id.btn_bar_4)
    private LinearLayout btn4;
    @Mapping(id = R.id.btn_bar_1_line4)
    private TextView line4;
    @Mapping(id = R.id.statistics)
    private TextView statistics;
    @Mapping(id = R.id.reddot)
    private ImageView reddot;

    // Area id sent with every request; it comes from the "aid" parameter, or from the user's area
    // id when that parameter is empty.
    private String aid;
    private String auid;
    // Starts from the "operation" parameter and is overwritten with 8 to 11 whenever a tab is
    // chosen in changeBtn.
    private int operation;
    private int type;
    private String date;

    private DataControl data;
    private MyListView myListView;
    private BYYJModel byyjModel;
    private MyAdapter adapter;
    // 1-based page number: pullToRefresh resets it to 1, loadMore increments it, and a failed
    // load-more steps it back.
    private int pageindex = 1;
    private int pagesize = 20;
    private int date_type = 1;

    public XSJL_YGJActivity() {
        super("XSJL_YGJActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_ygj);


        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        // Uses the passed title when one is given and the fixed default text otherwise.
        if (isNotNull(getString("title"))) {
            title.setText(getString("title"));
        } else {
            title.setText("潜客新增");
        }
        ((TextView) findViewById(R.id.btn_bar_1_tv)).setText("接待");
        ((TextView) findViewById(R.id.btn_bar_2_tv)).setText("去电");
        ((TextView) findViewById(R.id.btn_bar_3_tv)).setText("其他");
        ((TextView) findViewById(R.id.btn_bar_4_tv)).setText("合计");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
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
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn(3);
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn(4);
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

        // position indexes byyjModel's list directly; the null checks ignore taps that arrive
        // before the first successful load. The row's uid is stored under "cid" before routing to
        // the detail screen.
        myListView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (byyjModel != null && byyjModel.getList() != null) {
                    setString("cid", byyjModel.getList().get(position).getUid()+"");
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            }
        });

        // Posting defers this until the title view is attached rather than running inside
        // onCreate. After it runs, show is true, so every later pullToRefresh also shows the
        // loading indicator.
        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });


    }


    // Hides all four underlines, shows the chosen one and maps tab 1→8, 2→9, 3→10, 4→11 into
    // operation, then reloads from page 1. A value outside 1 to 4 leaves every underline hidden
    // and operation unchanged, but still reloads.
    private void changeBtn(int i) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);
        switch (i) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                operation = 8;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                operation = 9;
                break;

            case 3:
                line3.setVisibility(View.VISIBLE);
                operation = 10;
                break;
            case 4:
                line4.setVisibility(View.VISIBLE);
                operation = 11;
                break;
        }
        pullToRefresh();
    }

    // Stays false until the posted runnable in onCreate sets it.
    private boolean show = false;


    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every return to the screen, for example back from the detail screen, so the list
        // is reloaded each time.
        myListView.autoRefresh();
    }

    /**
     * 下拉刷新
     */
    private void pullToRefresh() {
        myListView.loadMoreFinish(true, true);
        // Restarting at page 1 makes the next loadMore request page 2 of the current operation.
        pageindex = 1;
        if (show) {
            StaticMethod.showLoading(This);
        }
        data.getOperation(aid, auid, operation, type, date, null, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {

                StaticMethod.closeLoading();

                // The model and adapter are replaced outright, so rows from the previous operation
                // are dropped. The adapter holds byyjModel's own list, so loadMore's addAll shows
                // up after notifyDataSetChanged.
                byyjModel = getGson().fromJson(response.toString(), BYYJModel.class);
                adapter = new MyAdapter(This, byyjModel.getList());
                myListView.listView.setAdapter(adapter);
                if (byyjModel != null && byyjModel.getPage() != null) {
                    statistics.setText("共有"+byyjModel.getPage().getTotal_count()+"条数据");
                }

                // Called on both success and failure so the refresh indicator is always dismissed.
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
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
        // Does nothing until a first page has loaded.
        if (byyjModel != null) {
            pageindex++;

            // Compares loaded rows with the server's total. Example: total 45 with pagesize 20
            // requests page 2 at 20 rows and page 3 at 40 rows, then at 45 rows takes the else
            // branch.
            if (byyjModel.getList().size() < byyjModel.getPage().getTotal_count()) {

                data.getOperation(aid, auid, operation, type, date, null, pagesize, pageindex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        BYYJModel more = getGson().fromJson(response.toString(), BYYJModel.class);
                        // Appends into the list object that the adapter also reads.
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
                        // Stepping back means the next attempt asks for the same page again.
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


    // Renders the list it was given, which is byyjModel's list; item ids are simply positions.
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
            // Views are looked up once per new row and kept in the tag, so recycled rows skip
            // findViewById. The rounding is also set only here because it stays with the view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_ygj_lv_row, null);
                holder = new ViewHolder();
                // 对Viewholder的属性进行赋值
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.phote);
                holder.way = (TextView) convertView.findViewById(R.id.way);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.level = (TextView) convertView.findViewById(R.id.level);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);
                holder.records = (TextView) convertView.findViewById(R.id.records);

                // Corners are rounded with a 7-pixel radius by painting them in the overlay colour
                // (white) instead of clipping the image.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));

                ((GenericDraweeHierarchy) holder.phote.getHierarchy()).setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                // 取出holder
                holder = (ViewHolder) convertView.getTag();
            }

            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());

            // Null fields are set to "" explicitly so a recycled row does not keep the previous
            // row's text.
            if (list.get(position).getBehavior() != null) {
                holder.way.setText(list.get(position).getBehavior());
            } else {
                holder.way.setText("");
            }
            holder.car.setText("" + list.get(position).getCar());
            // The source is shown in full-width parentheses only when it is non-null and isNotNull
            // accepts its text form.
            if (list.get(position).getSource() != null && isNotNull("" + list.get(position).getSource())) {
                holder.source.setText("（" + list.get(position).getSource() + "）");
            } else {
                holder.source.setText("");
            }
            if (list.get(position).getLevel() != null) {
                holder.level.setText(list.get(position).getLevel());
            } else {
                holder.level.setText("");
            }
            if (list.get(position).getTag() != null) {
                holder.tag.setText(list.get(position).getTag());
            } else {
                holder.tag.setText("");
            }
            holder.records.setText("" + list.get(position).getLast_follow_content());

            return convertView;
        }
    }

    // Caches one row's views; it is stored in the row view's tag.
    class ViewHolder {
        private SimpleDraweeView phote;
        private TextView name, way, car, source, level, tag, records;
    }

}
