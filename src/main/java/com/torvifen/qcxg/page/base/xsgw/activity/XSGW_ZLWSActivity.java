/*
 * Shows a paged, pull-to-refresh list of BYYJModel entries filtered by one of three tabs, with a
 * total count shown above it. onCreate reads aid, auid, operation, type and date from passed
 * values, with aid and auid falling back to the logged-in user. It wires the three tab buttons to
 * changeBar and asks for the first refresh. changeBar sets operation to 20, 21 or 22 and reloads.
 * pullToRefresh fetches page 1 and replaces the adapter; loadMore fetches the next page and
 * appends it to the list held by byyjModel, and does nothing until a refresh has stored byyjModel.
 * Tapping a row stores its uid under "cid" and opens KHZL_NEW1_Activity.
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

/**
 * Names the passed values read in onCreate; title and aid are read too but fall back when empty.
 */
@NeedParameter(paras = {"auid","operation","type","date"})
public class XSGW_ZLWSActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_tv) private TextView title;
    @Mapping(id = R.id.bar_top_4_iv) private ImageView back;

    @Mapping(id = R.id.btn_bar_1)   private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_1_tv)    private TextView subTitle1;
    // The three indicator views are toggled by changeBar so that only the selected tab's indicator
    // is visible.
    @Mapping(id = R.id.btn_bar_1_line1) private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2) private TextView line2;
    @Mapping(id = R.id.btn_bar_1_line3) private TextView line3;

    @Mapping(id = R.id.btn_bar_2)   private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_2_tv)    private TextView subTitle2;

    @Mapping(id = R.id.btn_bar_3)    private LinearLayout btn3;
    @Mapping(id = R.id.btn_bar_3_tv)    private TextView subTitle3;

    @Mapping(id = R.id.statistics)
    private TextView statistics;

    private MyAdapter adapter;

    private MyListView myListView;

    private String aid,auid;

    // 1-based and reset to 1 on each refresh. loadMore increments it before requesting and
    // decrements it when that request fails, so the next attempt asks for the same page.
    private int pageindex=1;
    // Page size sent with every request, both on refresh and on load-more.
    private int pagesize=20;
    // While false, pullToRefresh does not open the loading indicator itself. The Runnable posted
    // in onCreate opens it once and sets this to true; after that, every refresh opens it.
    private boolean show=false;

    private DataControl data;

    private BYYJModel byyjModel;

    // Starts as the passed "operation" value and is replaced by 20, 21 or 22 in changeBar; it goes
    // out as a filter on every request.
    private int operation;
    private int type;
    // type and date are set once from the passed values and sent unchanged with every request.
    private String date;

    public XSGW_ZLWSActivity() {
        super("XSGW_ZLWSActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_byyj);
        DataCollectionUtil.setQuoteByActivity(this);

        data=new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        if(isNotNull(getString("title")))
        {
            title.setText(getString("title"));
        }
        else
        {
            title.setText("资料完善");
        }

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

        // Each id falls back to the current user's value when no non-empty string was passed in.
        if(isNotNull(getString("aid")))
        {
            aid=getString("aid");
        }
        else
            aid=getUserInfo().getA_areaid();

        if(isNotNull(getString("auid")))
        {
            auid=getString("auid");
        }
        else
            auid=getUserInfo().getAu_id();

        operation=getInt("operation");
        type=getInt("type");
        date=getString("date");

        myListView=new MyListView(this,true,true);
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
        // The refresh is requested before the tabs get their labels and before show becomes true.
        myListView.autoRefresh();

        subTitle1.setText("无电话");
        subTitle2.setText("无车型");
        subTitle3.setText("无描述");

        // Runs after onCreate returns, so the first load's indicator is opened here rather than in
        // pullToRefresh.
        title.post(new Runnable() {
            @Override
            public void run() {
                show=true;
                StaticMethod.showLoading(This);
            }
        });
    }

    // Hides all three indicators, then shows the chosen one. For example, changeBar(2) shows
    // line2, sets operation to 21 and fetches page 1 again. A value outside 1 to 3 leaves every
    // indicator hidden and keeps the current operation, but still reloads.
    private void changeBar(int bar)
    {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        switch (bar)
        {
            case 1:
                line1.setVisibility(View.VISIBLE);
                operation=20;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                operation=21;
                break;
            case 3:
                line3.setVisibility(View.VISIBLE);
                operation=22;
                break;
        }
        pullToRefresh();
    }

    void pullToRefresh()
    {
        // The load-more state and the page counter are reset together, so the next loadMore asks
        // for page 2.
        myListView.loadMoreFinish(true,true);
        pageindex=1;
        if(show)
            StaticMethod.showLoading(This);
        data.getOperation(aid, auid, operation, type,date, null, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                // A new model and adapter replace the old ones, so rows appended by earlier
                // loadMore calls are dropped.
                byyjModel=getGson().fromJson(response.toString(), BYYJModel.class);
                adapter=new MyAdapter(This,byyjModel.getList());
                myListView.listView.setAdapter(adapter);

                // The total label changes only when the reply carries page info; otherwise the
                // earlier text stays.
                if(byyjModel!=null&&byyjModel.getPage()!=null)
                    statistics.setText("共有"+byyjModel.getPage().getTotal_count()+"条数据");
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

    // Asks for another page only while the number of loaded rows is below page.total_count. With
    // total_count 45 and pagesize 20, pages 1 to 3 bring 20, 20 and 5 rows; then 45 is no longer
    // below 45, so loadMoreFinish(false, false) is called instead of a request.
    void loadMore()
    {
        if(byyjModel!=null) {
            pageindex++;
            if (byyjModel.getPage()!=null && byyjModel.getList().size() < byyjModel.getPage().getTotal_count())
                data.getOperation(aid, auid, operation, type,date, null, pagesize, pageindex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        BYYJModel more=getGson().fromJson(response.toString(), BYYJModel.class);
                        // Appends to byyjModel's list, the list the adapter was built on, so
                        // notifyDataSetChanged shows the new rows without a new adapter.
                        byyjModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        // An empty page is reported to the list with different flags from a page
                        // that brought rows.
                        if(more.getList().size()==0)
                            myListView.loadMoreFinish(true,false);
                        else
                            myListView.loadMoreFinish(false, true);
                    }

                    @Override
                    public void onFail(String response) {
                        // Undoes the increment made before the request, so a retry asks for the
                        // same page.
                        pageindex--;
                        showMsg(response);
                        myListView.loadMoreFinish(false, true);
                    }
                });
            else
                myListView.loadMoreFinish(false, false);
        }
    }

    // Adapter over the entries of the latest refresh plus any appended pages; an item's id is its
    // position.
    class MyAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private List<BYYJModel.ListBean> list;

        public MyAdapter(Context context,List<BYYJModel.ListBean> list)
        {
            this.mInflater = LayoutInflater.from(context);
            this.list=list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.xsgw_byyj_lv_row, null);
                holder = new ViewHolder();
                holder.name=(TextView) convertView.findViewById(R.id.name);
                holder.phote=(SimpleDraweeView) convertView.findViewById(R.id.phote);
                holder.time=(TextView) convertView.findViewById(R.id.time);
                holder.car=(TextView) convertView.findViewById(R.id.car);
                holder.source=(TextView) convertView.findViewById(R.id.source);
                holder.rank=(TextView) convertView.findViewById(R.id.rank);
                holder.records=(TextView) convertView.findViewById(R.id.records);
                // Rounding is set only when a row view is first created, since recycled views keep
                // their image settings. Corner radius is 7, and the overlay colour paints the
                // rounded-off corners white.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                ((GenericDraweeHierarchy)holder.phote.getHierarchy()).setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.phote.setImageURI(Uri.parse(""+list.get(position).getWface()));
            holder.name.setText(""+list.get(position).getName());
            holder.time.setText(""+list.get(position).getRegdate());
            holder.car.setText(""+list.get(position).getCar());
            // Source is wrapped in full-width parentheses when present and cleared otherwise, so a
            // recycled row does not keep the previous entry's source.
            if (isNotNull(""+list.get(position).getSource()))
                holder.source.setText("（"+list.get(position).getSource()+"）");
            else
                holder.source.setText("");
            // Level and tag are joined with "|" only when both are present; otherwise they are
            // concatenated, leaving out a value that is missing.
            if(isNotNull(""+list.get(position).getLevel())&&isNotNull(""+list.get(position).getTag()))
                holder.rank.setText(list.get(position).getLevel()+"|"+list.get(position).getTag());
            else
                holder.rank.setText((isNotNull(""+list.get(position).getLevel())?list.get(position).getLevel():"")+(isNotNull(""+list.get(position).getTag())?list.get(position).getTag():""));

            // The listener is set again on every bind with this position, so a recycled row opens
            // the entry it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("cid",""+list.get(position).getUid());
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
            holder.records.setText(""+list.get(position).getLast_follow_content());
            return convertView;
        }
    }

    // Holds a row's seven views so recycled rows skip findViewById and the rounding setup.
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
