package com.torvifen.qcxg.page.base.common.filterresult;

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
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CRMModel;
import com.torvifen.qcxg.model.CacheModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.Cache.SqliteCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */
public class FilterResultActivity extends BaseActivity {
    @Mapping(defaultValue = "搜索结果", id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    /**
     * Starts empty and is replaced whole by each pullToRefresh that finds a cache entry.
     */
    private List<CRMModel.ListEntity> list = new ArrayList<>();
    private MyListView myListView;
    private MyAdapter adapter;

    public FilterResultActivity() {
        super("FilterResultActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_crm_result);
        DataCollectionUtil.setQuoteByActivity(this);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                activityFinish();
            }
        });
        myListView = new MyListView(this, false, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {

            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        // Triggers the first load as soon as the page opens, before any pull by the user.
        myListView.autoRefresh();
    }

    private void pullToRefresh() {
        // Reads only from the local cache under "_crm_cache", the same key the search page uses;
        // no request is made here. When nothing is cached, the list and the adapter stay as they
        // were. The refresh ends either way.
        CacheModel temp = SqliteCache.read("_crm_cache");
        if (temp != null) {
            list = getGson().fromJson(temp.getJson(),
                    new TypeToken<List<CRMModel.ListEntity>>() {
                    }.getType());
            // An empty cached list shows the mask and leaves the previous adapter in place.
            if (list.size() > 0) {
                myListView.setMaskShow(false);
                adapter = new MyAdapter(This, list);
                myListView.listView.setAdapter(adapter);
            } else
                myListView.setMaskShow(true);
        }
        myListView.refreshComplete();
    }

    class MyAdapter extends BaseAdapter {

        /**
         * Shadows the activity's list; the click handler resolves positions against the list
         * passed in here.
         */
        List<CRMModel.ListEntity> list;
        private LayoutInflater mInflater;

        /**
         * Constructor 构造方法（初始化）
         *
         * @param context
         */
        public MyAdapter(Context context, List<CRMModel.ListEntity> list) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        /**
         * 返回数据源的长度
         */
        public int getCount() {
            return list.size();
        }

        /**
         * Get the data item associated with the specified position in the data
         * set.
         */
        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         */
        public long getItemId(int position) {
            // Row ids are plain positions, so they change whenever the list is replaced.
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @param position    position of item within the adapter's data set of the
         *                    item whose view we want.
         * @param convertView the old view to reuse, if possible. Note: You should
         *                    check that this view is non-null and of an appropriate type
         *                    before using. If it is not possible to convert this view
         *                    to display the correct data, this method can create a new
         *                    view.
         * @param parent      the parent that this view will eventually be attached to
         * @return View corresponding to the data at the specified position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A ViewHolder keeps references to children views to avoid unnecessary
            // calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no
            // need
            // to re-inflate it. We only inflate a new View when the convertView
            // supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_crm_row_child_layout, null);

                // Creates a ViewHolder and store references to the children
                // views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.level = (TextView) convertView
                        .findViewById(R.id.level);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView
                        .findViewById(R.id.head);
                holder.xsgw = (TextView) convertView.findViewById(R.id.xsgw);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.newicon = (ImageView) convertView
                        .findViewById(R.id.new_icon);
                // The white overlay covers the image outside the 7-pixel corner radius instead of
                // clipping it, which relies on a white row background.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                // The tag lets a recycled row reuse this holder instead of looking up its children
                // again.
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.head.setImageURI(Uri.parse(list.get(position).getWface()));
            holder.name.setText(list.get(position).getName());
            holder.tag.setText(list.get(position).getTag());
            holder.time.setText(list.get(position).getLast_follow());
            holder.level.setText(list.get(position).getLevel());
            holder.car.setText(list.get(position).getCar());
            holder.xsgw.setText(list.get(position).getAdvname());
            // The listener is replaced on every bind, so a recycled row opens the entry now at its
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Both values are stored before activityRoute so they are in place when
                    // KHZL_NEW1_Activity opens; "aid" is passed on unchanged from this page's own
                    // value.
                    setString("cid", list.get(position).getUid());
                    setString("aid", getString("aid"));
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
            return convertView;
        }

    }

    class ViewHolder {
        /**
         * 意向车型
         */
        public TextView car;
        /**
         * 意向级别
         */
        public TextView level;
        /**
         * 姓名
         */
        public TextView name;
        /**
         * 头像
         */
        public SimpleDraweeView head;
        /**
         * 销售顾问
         */
        public TextView xsgw;
        /**
         * 最后跟进时间
         */
        public TextView time;
        /**
         * 意向标签
         */
        public TextView tag;
        public ImageView newicon;
    }
}
