/*
 * Lists inquiry records fetched page by page through DataControl.getGCXJ, filtered by one of three
 * tabs, and opens a detail screen for a tapped row. Every request sends the user's area id, the
 * resolved uid, the tab's fieldKey, pagesize and pageindex. pullToRefresh resets to page 1 and
 * replaces gcxjModel and adapter. loadMore runs only once gcxjModel exists and appends the next
 * page to its list. nowLoad is true while a refresh is in flight, which changeBar checks before
 * switching tabs, and show holds back the loading dialog until a runnable posted in onCreate has
 * run.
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
import com.torvifen.qcxg.model.GCXJModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

/**
 * 购车询价
 */
public class XSGW_GCXJActivity extends BaseActivity {


    private DataControl data;
    private String uid;
    private GCXJModel gcxjModel;
    private MyAdapter adapter;
    /**
     * Starts at 1. pullToRefresh sets it back to 1, and loadMore advances it before each request.
     */
    private int pageindex = 1;/*默认第一页的索引*/
    private int pagesize = 20;/*默认每页加载的个数*/
    /**
     * Set by changeBar: tab 1 gives 0, tab 2 gives 1 and tab 3 gives 2.
     */
    private String fieldKey = "0";/*分类标签*/
    /**
     * True from the start of pullToRefresh until either of its callbacks clears it.
     */
    private boolean nowLoad = false;/*防多击*/
    /**
     * False until the runnable posted to title in onCreate runs; until then pullToRefresh does not
     * open the loading dialog itself.
     */
    private boolean show = false;

    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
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

    private MyListView myListView;

    public XSGW_GCXJActivity() {
        super("XSGW_GCXJActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_gcxj);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        // getString must not return null here. An empty auid falls back to the logged-in user's
        // au_id; otherwise the stored id is used for every request.
        uid = getString("auid").equals("") ? getUserInfo().getAu_id() :getString("auid");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("购车询价");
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
        myListView = new MyListView(this,true,true);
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
        // The posted runnable runs later on the UI thread, where it opens the loading dialog and
        // from then on lets pullToRefresh open it too.
        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(XSGW_GCXJActivity.this.This);
            }
        });
        /**
         * 清空推送的提醒
         * */
        PushMsgCache.read2(getUserInfo().getAu_id(),"buyCarPirceEnquiry");
    }

    /**
     *页面活动恢复，重新拉取数据
     */
    @Override
    protected void onResume() {
        // onResume also follows onCreate on the first start, so autoRefresh is requested here as
        // well as in onCreate; each return to the screen reloads page 1.
        super.onResume();
        if(myListView != null){
            myListView.autoRefresh();
        }
    }

    /**
     * 切换分类
     * @param index
     */
    private void changeBar(int index) {
        // While a refresh is running, a tap neither moves the indicator nor changes fieldKey, but
        // autoRefresh below still runs with the current key. For example, tapping btn2 while idle
        // shows line2 and sets fieldKey to 1. An index outside 1 to 3 hides all three lines and
        // leaves fieldKey as it was.
        if(!nowLoad){
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);

            switch (index) {
                case 1:
                    line1.setVisibility(View.VISIBLE);
                    fieldKey = "0";
                    break;
                case 2:
                    line2.setVisibility(View.VISIBLE);
                    fieldKey = "1";
                    break;
                case 3:
                    line3.setVisibility(View.VISIBLE);
                    fieldKey = "2";
                    break;
                default:
                    break;
            }
        }
        myListView.autoRefresh();
    }

    void pullToRefresh(){
        /*数据需要从头开始请求*/
        pageindex = 1;
        nowLoad = true;
        if(show){
            StaticMethod.showLoading(This);
        }
        // Both callbacks close the loading dialog, clear nowLoad and call refreshComplete, so the
        // refresh state ends on success and on failure alike.
        data.getGCXJ(getUserInfo().getA_areaid(), uid, fieldKey, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                gcxjModel = getGson().fromJson(response.toString(),GCXJModel.class);
                nowLoad = false;
                // When parsing yields null the previous adapter stays in place; otherwise a new
                // adapter wraps gcxjModel's own list, which loadMore later appends to.
                if(gcxjModel != null){
                    adapter = new MyAdapter(XSGW_GCXJActivity.this,gcxjModel.getList());
                    myListView.listView.setAdapter(adapter);
                }
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                showMsg( response);
                nowLoad = false;
                myListView.refreshComplete();
            }
        });
    }

    void loadMore(){
        // Nothing is requested until a refresh has produced gcxjModel.
        if(gcxjModel != null){
            // Advanced before the request so the call asks for the next page; for example, after
            // page 1 it asks for page 2 with 20 items per page.
            pageindex ++;
            data.getGCXJ(getUserInfo().getA_areaid(), uid, fieldKey, pagesize, pageindex, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    GCXJModel more = getGson().fromJson(response.toString(),GCXJModel.class);
                    // A null result, a null list and an empty page all go to the else branch,
                    // which passes false instead of true as the second argument.
                    if(more != null && more.getList() != null && more.getList().size() > 0){
                        // Appending to gcxjModel's list changes the list that the adapter holds,
                        // so notifyDataSetChanged is enough to show the new rows.
                        gcxjModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false,true);
                    }else{
                        myListView.loadMoreFinish(false,false);
                    }
                }
                @Override
                public void onFail(String response) {
                    // Undoes the advance so the next loadMore asks for the same page again; for
                    // example, a failed page 2 leaves pageindex at 1.
                    pageindex --;
                    showMsg( response);
                    myListView.loadMoreFinish(false,true);
                }
            });
        }
    }

    /**
     * Wraps the list it is given directly, so getCount and getItem reflect rows appended through
     * gcxjModel.
     */
    class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        List<GCXJModel.ListEntity> list;

        public MyAdapter(Context context,List<GCXJModel.ListEntity> list){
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

        //Get a View that displays the data at the specified position in the data set.
        //获取一个在数据集中指定索引的视图来显示数据
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //如果缓存convertView为空，则需要创建View
            ViewHolder holder = null;
            if(convertView == null) {
                //根据自定义的Item布局加载布局
                convertView = mInflater.inflate(R.layout.xsgw_sjyy_lv_row,null);
                holder = new ViewHolder();

                /**
                 * 赋值
                 * */
                holder.name = (TextView)convertView.findViewById(R.id.xsgw_sjyy_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsgw_sjyy_phote);
                holder.time = (TextView)convertView.findViewById(R.id.xsgw_sjyy_time);
                holder.task = (TextView)convertView.findViewById(R.id.xsgw_sjyy_type);

                /**
                 * 图片添加圆角
                 * */
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);

                //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Concatenating with an empty string turns each value, null included, into text, so
            // Uri.parse and setText never receive a null argument.
            holder.phote.setImageURI(Uri.parse(""+list.get(position).getWface()));
            holder.name.setText(""+list.get(position).getName());
            holder.time.setText(""+list.get(position).getAsktime());
            holder.task.setText(""+list.get(position).getCar_name());

            // The listener is replaced on every bind because it captures position, and a recycled
            // row keeps only the newest one. On a tap it stores the row's entry as JSON under
            // gcxjxq and then routes to XSGW_GCXJXQActivity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("gcxjxq",getGson().toJson(list.get(position)));
                    activityRoute(XSGW_GCXJXQActivity.class);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's image and its three text views, for the name, ask time and car name, so a
     * recycled row reuses them without new lookups.
     */
    class ViewHolder{
        public SimpleDraweeView phote;
        public TextView name,time,task;
    }
}
