/*
 * Lists the customers returned for the "type" passed in, under the title passed in, for the
 * signed-in user's id and area, in pages of 20. MyListView's pull-to-refresh and load-more
 * callbacks call pullToRefresh and loadMore, which share pageindex, info and adapter. A refresh
 * replaces the list and the adapter, while a load-more appends to the same list. Each row shows
 * the customer's photo, name, tag, last follow-up, level, car model and adviser. Tapping a row
 * stores its uid under "cid" and routes to KHZL_NEW1_Activity.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSJL_BYKPModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

@NeedParameter(paras = {"title","type"})
public class XSJL_BYDDKPActivity extends BaseActivity {
    @Mapping(id=R.id.bar_top_4_tv)private TextView title;
    @Mapping(id=R.id.bar_top_4_iv)private ImageView back;
    private MyListView myListView;
    // pageindex is 1-based and goes back to 1 on each refresh; pagesize stays at 20.
    private int pageindex=1,pagesize=20;
    private MyAdapter adapter;
    // Holds the list that the adapter shows. It is null until the first refresh succeeds.
    private XSJL_BYKPModel info;
    private DataControl data;

    public XSJL_BYDDKPActivity() {
        super("XSJL_BYDDKPActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_bydd);
        DataCollectionUtil.setQuoteByActivity(this);
        data=new DataControl(this);
        title.setText(getString("title"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        myListView=new MyListView(this,true,true);
        myListView.setLoadMoreData(new ILoadMore() {
            @Override
            public void loadMoreData() {loadMore();}
        });
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {pullToRefresh();}
        });
        // autoRefresh starts the first load, which reaches pullToRefresh through the callback
        // registered above.
        myListView.autoRefresh();
    }
    private void pullToRefresh(){
        pageindex=1;
        // getBYDDKP takes the page index before the page size, the reverse of the order that
        // getBBSReaded uses.
        data.getBYDDKP(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), getString("type"), pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                info=getGson().fromJson(response.toString(),XSJL_BYKPModel.class);
                // Because each refresh builds a new adapter, rows appended by loadMore are
                // discarded on the next refresh.
                adapter=new MyAdapter(This,info.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            // On failure, only the refresh animation is ended; info and the adapter keep the
            // previous result.
            @Override
            public void onFail(String response) {showMsg(response);myListView.refreshComplete();}
        });
    }
    private void loadMore(){
        // loadMore needs a prior successful refresh. Without one, it logs an error and reports an
        // end state to the list instead of requesting a page.
        if (null != info) {
            // Advanced before the request. onFail takes it back, so the same page is requested
            // next time.
            pageindex++;
            data.getBYDDKP(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), getString("type"), pageindex, pagesize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    XSJL_BYKPModel temp=getGson().fromJson(response.toString(),XSJL_BYKPModel.class);
                    // With no running total, the end of the data is detected by an empty page. A
                    // non-empty page is appended and loading stays enabled; an empty one calls
                    // loadMoreFinish(false, false). With 45 customers, pages 2 and 3 return 20 and
                    // 5 rows, and page 4 returns none.
                    if (temp.getList().size() > 0) {
                        info.getList().addAll(temp.getList());
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);
                    }else{
                        myListView.loadMoreFinish(false, false);
                    }
                }

                @Override
                public void onFail(String response) {pageindex--;showMsg(response);myListView.loadMoreFinish(false, true);}
            });
        } else {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }
    private class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        List<XSJL_BYKPModel.ListEntity> list;

        public MyAdapter(Context context,  List<XSJL_BYKPModel.ListEntity> list){
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }
        @Override
        public int getCount(){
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
            ViewHolder holder = null;
            // Row views and the rounded avatar setup are created only when no recycled view is
            // passed in. The holder is kept in the view's tag for reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_bykp, null);
                holder = new ViewHolder();
				/* 得到各个控件的对象 */
                holder.car = (TextView)convertView.findViewById(R.id.car);
                holder.level =(TextView)convertView.findViewById(R.id.level);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.head =(SimpleDraweeView)convertView.findViewById(R.id.head);
                holder.xsgw=(TextView)convertView.findViewById(R.id.xsgw);
                holder.tag=(TextView)convertView.findViewById(R.id.tag);
                holder.newicon=(ImageView)convertView.findViewById(R.id.new_icon);
                holder.time=(TextView)convertView.findViewById(R.id.time);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rebind on every call so recycled rows open the customer they currently show
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final, so the listener reads the row bound in this call of
                    // getView.
                    setString("cid",list.get(position).getUid());
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
            // Concatenating with "" turns a null value into the text "null" instead of throwing;
            // the same holds for the text fields below.
            holder.head.setImageURI(Uri.parse(list.get(position).getWface()+""));
            holder.name.setText(""+list.get(position).getName());
            holder.tag.setText(""+list.get(position).getTag());
            holder.time.setText(""+list.get(position).getLast_follow());
            // The level value is shown with the suffix 级, so a level of A reads A级.
            holder.level.setText(list.get(position).getLevel()+"级");
            holder.car.setText(""+list.get(position).getModel());
            holder.xsgw.setText(""+list.get(position).getAdvname());
            return convertView;
        }

    }
    // Caches a row's child views so that getView does not look them up again on recycled rows.
    private class ViewHolder{
        public TextView car;

        public TextView level;

        public TextView name;

        public TextView xsgw;

        public SimpleDraweeView head;

        public TextView tag;

        public TextView time;

        public ImageView newicon;
    }
}
