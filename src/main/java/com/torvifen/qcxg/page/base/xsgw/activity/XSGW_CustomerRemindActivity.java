/*
 * Shows a pull-to-refresh, load-more list of new-customer reminder rows that are built in the
 * activity itself rather than requested. pullToRefresh replaces the list with six identical
 * entries and installs a fresh MyAdapter over it. loadMore appends six more entries to that same
 * list and notifies the adapter, until the count field reaches 3. The two methods share list,
 * adapter and count, so loadMore depends on a refresh having run first. MyAdapter binds each model
 * to a recycled row through ViewHolder.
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
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSGW_XKHTXModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * 新客户提醒
 */
public class XSGW_CustomerRemindActivity extends BaseActivity {

    /**
     * Created anew by every pullToRefresh; MyAdapter holds this same instance, so rows that
     * loadMore appends show up after notifyDataSetChanged.
     */
    private List<XSGW_XKHTXModel> list;
    private MyAdapter adapter;
    /*只是为模拟数据加的*/
    private int count = 0;

    /**
     * onCreate uses these annotated fields right after setContentView, so they must be bound by
     * then.
     */
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
    MyListView myListView;

    public XSGW_CustomerRemindActivity() {
        super("XSGW_CustomerRemindActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_cus_rem);
        DataCollectionUtil.setQuoteByActivity(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("新客户提醒");
        // Both listeners are registered before autoRefresh is called at the end of onCreate.
        myListView = new MyListView(this, true,true);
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
    }

    /**
     * Starts over each time: count goes back to 0 so loadMore can append again, and a new list and
     * adapter replace the old ones instead of the old list being cleared.
     */
    void pullToRefresh(){
        /*数据需要从头开始请求*/
        count = 0;
        list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            XSGW_XKHTXModel temp = new XSGW_XKHTXModel();
            temp.setPhote("http://wenwen.soso.com/p/20090830/20090830130206-2023666597.jpg");
            temp.setName("王某某");
            temp.setLevel("H级");
            temp.setDescription("奥迪A8L豪华尊贵版");
            temp.setSource("经理分配");
            list.add(temp);
        }
        // Setting a new adapter makes the list view show only the six fresh rows, dropping
        // anything appended before.
        adapter = new MyAdapter(this,list);
        myListView.listView.setAdapter(adapter);
        myListView.refreshComplete();
    }

    /**
     * count is raised before the check. After a refresh, the first two calls (count 1 and 2) each
     * add six rows, growing the list from 6 to 12 to 18. The third call sees count 3 and ends
     * paging.
     */
    void loadMore(){
        count ++;
        /*这里仅仅模拟分页加载的数据返回*/
        if(list != null){
            if(count<3){
                for (int i = 0; i < 6; i++) {
                    XSGW_XKHTXModel temp = new XSGW_XKHTXModel();
                    temp.setPhote("http://wenwen.soso.com/p/20090830/20090830130206-2023666597.jpg");
                    temp.setName("王某某");
                    temp.setLevel("H级");
                    temp.setDescription("奥迪A8L豪华尊贵版");
                    temp.setSource("经理分配");
                    list.add(temp);
                }
                adapter.notifyDataSetChanged();
                myListView.loadMoreFinish(false,true);
            }else{
                /*数据加载完成*/
                myListView.loadMoreFinish(true,false);
            }
        }else{
            // list is still null when loadMore fires before any refresh; paging is then closed
            // with the same arguments as when the data runs out.
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true,false);
        }
    }

    class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        List<XSGW_XKHTXModel> list;

        public MyAdapter(Context context,List<XSGW_XKHTXModel> list){
            //根据context上下文加载布局
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            //How many items are in the data set represented by this Adapter.
            //在此适配器中所代表的数据集中的条目数
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            //Get the data item associated with the specified position in the data set.
            //获取数据集中与指定索引对应的数据项
            return list.get(position);
        }

        /**
         * The id is just the position, so it does not follow an item when the list is rebuilt.
         */
        @Override
        public long getItemId(int position) {
            //Get the row id associated with the specified position in the list.
            //获取在列表中与指定索引对应的行id
            return position;
        }

        //Get a View that displays the data at the specified position in the data set.
        //获取一个在数据集中指定索引的视图来显示数据
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //如果缓存convertView为空，则需要创建View
            ViewHolder holder = null;
            if(convertView == null) {
                //根据自定义的Item布局加载布局
                convertView = mInflater.inflate(R.layout.xsgw_xkhtx_lv_row,null);
                // View lookups and rounding setup run only for a newly inflated row; a recycled
                // row already carries both through its tag.
                holder = new ViewHolder();

                holder.level = (TextView)convertView.findViewById(R.id.xsgw_xkhtx_level);
                holder.name = (TextView)convertView.findViewById(R.id.xsgw_xkhtx_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsgw_xkhtx_phote);
                holder.source = (TextView)convertView.findViewById(R.id.xsgw_xkhtx_source);
                holder.declare = (TextView)convertView.findViewById(R.id.xsgw_xkhtx_declare);

                /**
                 * 图片添加圆角
                 */
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);

                //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Every field is rebound on each call because a recycled convertView still shows the
            // previous row's data.
            holder.phote.setImageURI(Uri.parse(list.get(position).getPhote()));
            holder.name.setText(list.get(position).getName());
            holder.level.setText(list.get(position).getLevel());
            holder.declare.setText(list.get(position).getDescription());
            holder.source.setText(list.get(position).getSource());

            return convertView;
        }
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    class ViewHolder{
        public SimpleDraweeView phote;
        public TextView name,level,declare,source;
    }

}
