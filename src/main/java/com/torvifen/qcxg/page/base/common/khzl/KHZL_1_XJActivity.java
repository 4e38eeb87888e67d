/*
 * Lists the price inquiries for the customer given by the "cid" string parameter and opens one in
 * a detail screen when tapped. pullToRefresh resets to page 1 and calls getUserGCXJ with the
 * user's area id, cid, page size and page index. It then parses KHZL_XJModel and installs a new
 * MyAdapter over its entry list. The adapter draws each inquiry with a rounded photo, name, ask
 * time, car name and status. Tapping a row stores that entry as JSON under "gcxjxq" and then
 * routes to XSGW_GCXJXQActivity.
 */
package com.torvifen.qcxg.page.base.common.khzl;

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
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.KHZL_XJModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_GCXJXQActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * Declares "cid" as the parameter that pullToRefresh reads with getString("cid").
 */
@NeedParameter(paras = "cid")
public class KHZL_1_XJActivity extends BaseActivity {

    private KHZL_XJModel list;
    private DataControl data;
    private MyListView myListView;
    private MyAdapter adapter;
    /**
     * Page number sent with the request; each refresh sets it back to 1.
     */
    private int pageindex=1;
    /**
     * Size of each requested page; a refresh requests at most 20 inquiries per call.
     */
    private int pagesize=20;

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "询价")
    private TextView title;

    public KHZL_1_XJActivity() {
        super("KHZL_1_XJActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khzl_1__xj);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // The refresh callback is registered before autoRefresh so the first load goes through
        // pullToRefresh.
        myListView = new MyListView(this, false, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.autoRefresh();
    }
    private void pullToRefresh() {
        // Reset so that every pull asks for the first page again.
        pageindex=1;
        data.getUserGCXJ(getUserInfo().getA_areaid(), getString("cid"),pagesize,pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {

                list = getGson().fromJson(response.toString(), KHZL_XJModel.class);
                // getList() is passed in unchecked; getCount treats a null list as empty.
                adapter = new MyAdapter(This, list.getList());
                // Installing a new adapter replaces whatever rows the previous load showed.
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                // Called on failure too so the pull indicator always stops.
                myListView.refreshComplete();
            }
        });
    }

    /**
     * Caches one inquiry row's views; task displays the car name and state the status name.
     */
    private class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name;
        public TextView time;
        public TextView task;
        public TextView state;
    }

    private class MyAdapter extends BaseAdapter {
        List<KHZL_XJModel.ListEntity> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<KHZL_XJModel.ListEntity> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            // getCount is the only method here that checks for null, so a null list yields zero
            // rows and no other method is called.
            return list == null ? 0 : list.size();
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
                convertView = mInflater.inflate(R.layout.xsgw_sjyy_lv_row2, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.xsgw_sjyy_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsgw_sjyy_phote);
                holder.time = (TextView) convertView.findViewById(R.id.xsgw_sjyy_time);
                holder.task = (TextView) convertView.findViewById(R.id.xsgw_sjyy_type);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                // Rounding is set once per inflated row, with a white overlay painting outside the
                // 7-pixel corners; recycled rows keep it.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The "" prefix turns a null photo field into the text "null" before parsing, so
            // Uri.parse is never given null.
            holder.phote.setImageURI(Uri.parse(""+list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            holder.time.setText("" + list.get(position).getAsktime());
            holder.task.setText(""+list.get(position).getCar_name());
            holder.state.setText(""+list.get(position).getStatus_name());
            // The listener is reattached on every bind, so a recycled row opens the entry at its
            // current position, not the one it was first made for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is passed on as a JSON string saved through setString under
                    // "gcxjxq" before activityRoute opens the detail screen.
                    setString("gcxjxq",  ""+getGson().toJson(list.get(position)));
                    activityRoute(XSGW_GCXJXQActivity.class);
                }
            });
            return convertView;
        }
    }
}
