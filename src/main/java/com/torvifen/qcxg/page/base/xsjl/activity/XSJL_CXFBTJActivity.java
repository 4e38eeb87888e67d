/*
 * Shows a paged list of customer records for one area, fetched through `data.getOperation` with an
 * operation code, type, date and model id taken from the launching extras. A three-tab bar (意向 /
 * 成交 / 战败) swaps the operation code and reloads page one. Pull-to-refresh replaces `byyjModel` and
 * the adapter. Load-more appends later pages into the list that the adapter already holds, so the
 * adapter and `byyjModel` share one list. Tapping a row stores that row's uid as "cid" and opens
 * `KHZL_NEW1_Activity`.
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

@NeedParameter(paras = {"operation", "type", "date", "model_id"})
public class XSJL_CXFBTJActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
    @Mapping(id = R.id.statistics)
    private TextView statistics;
    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_3)
    private LinearLayout btn3;
    @Mapping(id = R.id.btn_bar_1_tv)
    private TextView subTitle1;
    @Mapping(id = R.id.btn_bar_2_tv)
    private TextView subTitle2;
    @Mapping(id = R.id.btn_bar_3_tv)
    private TextView subTitle3;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    @Mapping(id = R.id.btn_bar_1_line3)
    private TextView line3;

    private MyListView myListView;
    private MyAdapter adapter;
    // `pageindex` is the number of the page most recently requested, starting at 1. Every request
    // asks for `pagesize` (20) rows.
    private int pageindex = 1, pagesize = 20;
    private String aid;
    // `operation` starts from the "operation" extra. `changeBar` overwrites it with 28, 29 or 23,
    // and every later request uses the new value.
    private int operation, type, model_id;
    private String date;
    // Stays false until the runnable posted at the end of `onCreate` runs. From then on,
    // `pullToRefresh` shows the loading dialog itself.
    private boolean show = false;

    private DataControl data;

    // Null until the first page loads successfully, and while it is null both `loadMore` and row
    // clicks do nothing. After that, its list grows as later pages are appended.
    private BYYJModel byyjModel;

    public XSJL_CXFBTJActivity() {
        super("XSJL_CXFBTJActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_byyj);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // Uses the "title" extra when `isNotNull` accepts it; otherwise shows the default 车型统计.
        if (isNotNull(getString("title"))) {
            title.setText(getString("title"));
        } else {
            title.setText("车型统计");
        }

        operation = getInt("operation");
        type = getInt("type");
        date = getString("date");
        model_id = getInt("model_id");

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(1);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(2);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(3);
            }
        });

        // Filters by the "aid" extra if one was passed; otherwise uses the area id of the
        // signed-in user.
        if (isNotNull(getString("aid"))) {
            aid = getString("aid");
        } else {
            aid = getUserInfo().getA_areaid();
        }

        // Pull-to-refresh calls `pullToRefresh` and reaching the end calls `loadMore`.
        // `autoRefresh` then starts the first load without any user action.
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

        myListView.listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Ignores taps that come before the first successful load. The tapped
                        // position is used directly as an index into the loaded list.
                        if (byyjModel == null || byyjModel.getList() == null) {
                            return;
                        }
                        setString("cid", byyjModel.getList().get(position).getUid() + "");
                        activityRoute(KHZL_NEW1_Activity.class);
                    }
                });

        subTitle1.setText("意向");
        subTitle2.setText("成交");
        subTitle3.setText("战败");
        // The runnable runs only after the title view has been posted to its queue. It shows the
        // loading dialog for the first load and sets `show`, so that every refresh after it shows
        // the dialog as well.
        title.post(new Runnable() {

            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
    }

    // Hides all three tab underlines, then shows only the chosen one and sets its operation code.
    // For example, index 2 shows `line2`, sets `operation` to 29 and reloads. Any index other than
    // 1–3 leaves every underline hidden and `operation` unchanged, but still reloads.
    private void changeBar(int index) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        switch (index) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                operation = 28;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                operation = 29;
                break;
            case 3:
                line3.setVisibility(View.VISIBLE);
                operation = 23;
                break;
        }
        pullToRefresh();
    }

    void pullToRefresh() {
        // Resets the load-more footer state before the list is reloaded from page 1.
        myListView.loadMoreFinish(true, true);
        pageindex = 1;
        if (show) {
            StaticMethod.showLoading(This);
        }


        data.getOperation(aid, operation, type, date, model_id, pagesize, pageindex,
                new IHttpResponse() {

                    @Override
                    public void onSucc(Object e) {
                        debugE(e.toString());
                        StaticMethod.closeLoading();
                        // Builds a new model and a new adapter on every refresh, so pages appended
                        // earlier are dropped and the list restarts from page one.
                        byyjModel = getGson().fromJson(e.toString(), BYYJModel.class);
                        adapter = new MyAdapter(This, byyjModel.getList());
                        myListView.listView.setAdapter(adapter);
                        // The "共有N条数据" total is written only when the response carries page
                        // information.
                        if (byyjModel != null && byyjModel.getPage() != null) {
                            statistics.setText("共有" + byyjModel.getPage().getTotal_count() + "条数据");
                        }
                        myListView.refreshComplete();
                    }

                    @Override
                    public void onFail(String msg) {
                        StaticMethod.closeLoading();
                        showMsg(msg);
                        myListView.refreshComplete();
                    }
                });
    }

    // Fetches the next page only while the loaded rows are fewer than the server's total count.
    // For example, with a total of 45: the first load gives 20 rows, page 2 brings it to 40, and
    // page 3 to 45. On the next call 45 is not below 45, so no request is made. Because
    // `pageindex` is incremented before that check, `pullToRefresh` is what resets it.
    void loadMore() {
        if (byyjModel == null) {
            return;
        }
        pageindex++;
        if (byyjModel.getList().size() < byyjModel.getPage().getTotal_count()) {
            data.getOperation(aid, operation, type, date, model_id, pagesize, pageindex,
                    new IHttpResponse() {

                        @Override
                        public void onSucc(Object e) {

                            BYYJModel more = getGson().fromJson(e.toString(),
                                    BYYJModel.class);
                            // The rows are added to the same list the adapter holds, so
                            // `notifyDataSetChanged` is enough to show them.
                            byyjModel.getList().addAll(more.getList());
                            adapter.notifyDataSetChanged();
                            // An empty page calls `loadMoreFinish(true, false)`. A page with rows
                            // calls `loadMoreFinish(false, true)`.
                            if (more.getList().size() == 0) {
                                myListView.loadMoreFinish(true, false);
                            } else {
                                myListView.loadMoreFinish(false, true);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Steps the index back after a failed request, so the next load-more
                            // asks for the same page again.
                            pageindex--;
                            showMsg(msg);
                            myListView.loadMoreFinish(false, true);
                        }
                    });
        } else {
            myListView.loadMoreFinish(false, false);
        }
    }

    // Reads directly from the list it is given in the constructor. Growth of that list appears
    // after `notifyDataSetChanged`.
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
            // Inflates the row and looks up its views only when no recycled row is passed in. The
            // holder is stored as the row's tag, and the 7-pixel rounded corners with a white
            // overlay are set up once per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsgw_byyj_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView
                        .findViewById(R.id.phote);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.rank = (TextView) convertView.findViewById(R.id.rank);
                holder.records = (TextView) convertView.findViewById(R.id.records);

                RoundingParams roundingParams = RoundingParams
                        .fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                ((GenericDraweeHierarchy) holder.phote.getHierarchy()).setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is joined with "" before it is shown. By Java string concatenation, a
            // null field therefore becomes the text "null", and that text is also what `isNotNull`
            // receives on the following lines.
            holder.phote.setImageURI(Uri.parse(list.get(position).getWface() + ""));
            holder.name.setText(list.get(position).getName() + "");
            holder.time.setText(list.get(position).getRegdate() + "");
            holder.car.setText(list.get(position).getCar() + "");
            if (isNotNull(list.get(position).getSource() + "")) {
                // When present, the source is wrapped in full-width parentheses.
                holder.source.setText("（" + list.get(position).getSource() + "）");
            } else {
                holder.source.setText("");
            }
            // When both parts are present they are joined with "|", for example "A|B". Otherwise
            // the present one is shown alone, for example "A" and "" (or null) give "A".
            if (isNotNull(list.get(position).getLevel() + "") && isNotNull(list.get(position).getTag() + "")) {
                holder.rank.setText(list.get(position).getLevel() + "|" + list.get(position).getTag());
            } else {
                holder.rank.setText((isNotNull(list.get(position).getLevel() + "") ? list.get(position).getLevel() : "") + (isNotNull(list.get(position).getTag() + "") ? list.get(position).getTag() : ""));
            }

            // The last column shows the content of the most recent follow-up.
            holder.records.setText(list.get(position).getLast_follow_content() + "");
            return convertView;
        }
    }

    // Caches the seven child views of a row so that recycled rows skip `findViewById`.
    class ViewHolder {
        private TextView name;
        private SimpleDraweeView phote;
        private TextView time;
        private TextView car;
        private TextView source;
        private TextView rank;
        private TextView records;
    }

}
