/*
 * Lists prospective customers added in a day, week or month for a date passed in by the previous
 * screen, with a count line above the list. aid and auid come from the passed parameters or fall
 * back to the logged-in user, and the three tabs map to type 2, 4 and 3. pullToRefresh requests
 * page one through getOperation and replaces byyjModel and the adapter. loadMore asks for the next
 * page while fewer rows are held than the reported total, and appends the results to the same list
 * the adapter shows. Tapping a row stores its uid as cid and opens KHZL_NEW1_Activity.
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

/*
 *  字段
 *      aid=销售专员使用 id
 *      auid=销售顾问使用 auid
 *      title=标题
 *      date=时间（yyyy-MM-dd）
 */

@NeedParameter(
        paras = {
                "date"
        }
)
public class XSGW_XZQKActivity extends BaseActivity {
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
    @Mapping(id = R.id.statistics)
    private TextView statistics;
    private MyListView myListView;

    private int operation = 30;//30-永远传30
    private int pageindex = 1;
    private int pagesize = 20;//永远传20
    private int type = 2;//当显示日新增时传2，周新增传4，月新增传3
    private String date;//date为时间2015-05-20这种的
    private String aid;//是销售专员上个页面传过来的a_areaid
    private String auid;//是销售顾问之类的上个页面传过来的au_id

    // Stays false until the Runnable posted in onCreate runs. A refresh that starts before that
    // skips showLoading, and the posted Runnable shows the indicator instead; the success and
    // failure callbacks close it.
    private boolean show=false;

    private DataControl data;
    private BYYJModel byyjModel;
    private MyAdapter adapter;

    public XSGW_XZQKActivity() {
        super("XSGW_XZQKActivity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_byyj);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });

        // The title parameter is used when present; otherwise a fixed default title is shown.
        if (isNotNull(getString("title"))) {
            title.setText(getString("title"));
        } else {
            title.setText("潜客新增");
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(2);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(3);
            }
        });
        // aid and auid are taken from the passed parameters when given; otherwise the logged-in
        // user's area id and au_id are used.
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
        // date is read without a fallback; @NeedParameter lists it as the one required parameter,
        // and it is sent unchanged with every request.
        date = getString("date");
        //    可上拉刷新  可下拉加载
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
        subTitle1.setText("日新增");
        subTitle2.setText("周新增");
        subTitle3.setText("月新增");
        // The posted Runnable runs from the main thread's message queue after onCreate returns;
        // from then on, pullToRefresh shows the loading indicator itself.
        title.post(new Runnable() {
            @Override
            public void run() {
                show=true;
                StaticMethod.showLoading(This);
            }
        });
    }


    // Moves the underline and sets type for the server: tab 1 sends 2, tab 2 sends 4 and tab 3
    // sends 3, as the field comment gives. It then calls pullToRefresh directly, which restarts
    // paging at page 1.
    private void changeBar(int index) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        switch (index) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                type = 2;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                type = 4;
                break;
            case 3:
                line3.setVisibility(View.VISIBLE);
                type = 3;
                break;
        }
        pullToRefresh();
    }

    // Holds one row's subviews and is stored as the row tag, so recycled rows reuse them.
    class ViewHolder {
        private SimpleDraweeView phote;
        private TextView name;
        private TextView rank;
        private TextView car;
        private TextView records;
        private TextView source;
        private TextView time;

    }

    void pullToRefresh() {
        // loadMoreFinish is called with true, true and pageindex returns to 1 before page one is
        // requested, so the next loadMore asks for page 2 of the new query.
        myListView.loadMoreFinish(true, true);
        pageindex = 1;
        if (show) {
            StaticMethod.showLoading(This);
        }
        // The same aid, auid, operation, type, date and pagesize go with every page, and the null
        // argument is passed the same way here and in loadMore.
        data.getOperation(
                aid, auid, operation, type, date, null, pagesize, pageindex,
                new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        StaticMethod.closeLoading();
                        // Assigning a new byyjModel makes any in-flight loadMore reply stale,
                        // because those replies compare their saved model with this field and drop
                        // themselves.
                        byyjModel = getGson().fromJson(response.toString(), BYYJModel.class);
                        adapter = new MyAdapter(This, byyjModel.getList());

                        myListView.listView.setAdapter(adapter);
                        // Builds the count line: with new_register 5 and total_count 40 it reads
                        // the new-register label, 5, a slash, then the total label and 40. The
                        // text is set only when page is present; without it, the previous text
                        // stays.
                        StringBuffer buffer = new StringBuffer();

                        if (byyjModel != null && byyjModel.getExpand() != null && byyjModel.getExpand().getNew_register() != null) {
                            buffer.append("新注册");
                            buffer.append(byyjModel.getExpand().getNew_register());
                            buffer.append("/");
                        }
                        if (byyjModel != null && byyjModel.getPage() != null) {
                            buffer.append("总数" + byyjModel.getPage().getTotal_count());
                            statistics.setText(buffer.toString());
                        }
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

    // pageindex is raised before the total check. With pagesize 20 and total_count 45, page 1
    // leaves 20 < 45 so page 2 is requested, then 40 < 45 requests page 3, and at 45 the else
    // branch ends loading. Nothing happens until a first refresh has set byyjModel.
    void loadMore() {
        if (byyjModel != null) {
            pageindex = pageindex + 1;
            if (byyjModel.getPage() != null && byyjModel.getList().size() < byyjModel.getPage().getTotal_count()) {
                // The model and page number at request time are captured so a late reply can be
                // matched against the current state.
                final BYYJModel current = byyjModel;
                final int page = pageindex;
                data.getOperation(
                        aid, auid, operation, type, date, null, pagesize, pageindex,
                        new IHttpResponse() {
                            @Override
                            public void onSucc(Object response) {
                                // A pull-to-refresh or tab change after this request replaced
                                // byyjModel, so these rows belong to an older query and are
                                // discarded.
                                if (current != byyjModel) {
                                    return;
                                }
                                BYYJModel more = getGson().fromJson(response.toString(), BYYJModel.class);
                                // Rows go into the list the adapter already holds, so
                                // notifyDataSetChanged is enough to show them.
                                byyjModel.getList().addAll(more.getList());
                                adapter.notifyDataSetChanged();
                                // An empty page ends loading with true, false; a page with rows
                                // keeps loading open with false, true.
                                if (more.getList().size() == 0) {
                                    myListView.loadMoreFinish(true, false);
                                } else {
                                    myListView.loadMoreFinish(false, true);
                                }
                            }

                            @Override
                            public void onFail(String response) {
                                showMsg(response);
                                // pageindex is stepped back only if no refresh or newer loadMore
                                // has moved it since, so a retry asks for the same page instead of
                                // skipping one.
                                if (current == byyjModel && page == pageindex) {
                                    pageindex = pageindex - 1;
                                    myListView.loadMoreFinish(false, true);
                                }
                            }
                        });
            } else {
                // Reached when page is missing or all rows reported by total_count are already
                // held.
                myListView.loadMoreFinish(false, false);
            }
        }
    }

    // Keeps the list it was given by reference; loadMore appends to that same list, so the adapter
    // sees new rows without being rebuilt.
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<BYYJModel.ListBean> list;

        public MyAdapter(Context context, List<BYYJModel.ListBean> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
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
                // Corner rounding with radius 7 and a white overlay is set once per inflated row,
                // and recycled rows keep it.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                ((GenericDraweeHierarchy) holder.phote.getHierarchy()).setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            holder.time.setText("" + list.get(position).getRegdate());
            holder.car.setText("" + list.get(position).getCar());

            // The source is shown in full-width parentheses when it passes isNotNull, and is
            // cleared otherwise so a recycled row does not keep the previous row's text.
            if (isNotNull("" + list.get(position).getSource())) {
                holder.source.setText("（" + list.get(position).getSource() + "）");
            } else {
                holder.source.setText("");
            }
            // Level and tag are joined with "|" only when both pass the check. Otherwise they are
            // concatenated directly, leaving out a value that fails the check.
            if (isNotNull("" + list.get(position).getLevel()) && isNotNull("" + list.get(position).getTag())) {
                holder.rank.setText(list.get(position).getLevel() + "|" + list.get(position).getTag());
            } else {
                holder.rank.setText("" + (isNotNull("" + list.get(position).getLevel()) ? list.get(position).getLevel() : "") + (isNotNull("" + list.get(position).getTag()) ? list.get(position).getTag() : ""));
            }

            holder.records.setText("" + list.get(position).getLast_follow_content());
            // A new listener is set on each bind so a recycled row opens the uid at its current
            // position; cid is stored before activityRoute so the next screen can read it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setString("cid", list.get(position).getUid() + "");
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
            return convertView;
        }
    }

}
