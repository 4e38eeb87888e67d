package com.torvifen.qcxg.page.base.common.filterresult;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
public class FilterResult2Activity extends BaseActivity {
    @Mapping(id = R.id.bar_top_8_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_8_search)
    private EditText search;

    /**
     * Holds the full cached list; filterData never changes it, so clearing the search box brings
     * every entry back. It starts empty, so typing before any cache read matches nothing.
     */
    private List<CRMModel.ListEntity> list = new ArrayList<>();
    private MyListView myListView;
    private MyAdapter adapter;

    public FilterResult2Activity() {
        super("FilterResult2Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result2);
        DataCollectionUtil.setQuoteByActivity(this);
        // 搜索框设置监听
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filtering runs on every text change, over the list already in memory.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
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
        myListView.autoRefresh();
    }

    /**
     * Names match ignoring case, phone numbers only as an exact substring of the typed text. An
     * empty key matches every entry, since every string contains "". Example: key "LI" keeps the
     * name "li lei", while tel matches digits only as typed.
     */
    private void filterData(String key) {
        List<CRMModel.ListEntity> tempList = new ArrayList<>();
        for (CRMModel.ListEntity item : list) {
            if (item.getName().toLowerCase().contains(key.toLowerCase()) || item.getTel().contains(key)) {
                tempList.add(item);
            }
        }
        // A fresh adapter over tempList is set on every call; the shared list is left untouched.
        adapter = new MyAdapter(This, tempList);
        myListView.listView.setAdapter(adapter);
        // The mask shows whenever nothing matches, including before the cache has been read.
        if (tempList.size() > 0) {
            myListView.setMaskShow(false);
        } else {
            myListView.setMaskShow(true);
        }
    }

    private void pullToRefresh() {
        // Reads only from the local cache under "_crm_cache"; no request is made here. When
        // nothing is cached, the list and the adapter stay as they were. The refresh ends either
        // way.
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

    private class MyAdapter extends BaseAdapter {

        /**
         * Shadows the activity's list, so positions here, including the one used by the click
         * handler, refer to the filtered list that was passed in.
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
            // Row ids are plain positions within the list given to this adapter.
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
                holder.newicon = (ImageView) convertView.findViewById(R.id.new_icon);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                // The white overlay covers the image outside the 7-pixel corner radius instead of
                // clipping it, which relies on a white row background.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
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

    private class ViewHolder {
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
