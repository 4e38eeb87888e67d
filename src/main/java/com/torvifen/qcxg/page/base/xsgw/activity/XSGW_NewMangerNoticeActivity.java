/*
 * Shows a pull-to-refresh list of replies that DataControl.getNoReadReplayList fetches for the
 * signed-in user and area. onCreate wires the back button and a MyListView, and autoRefresh then
 * calls pullToRefresh. pullToRefresh requests page 1 with five entries, parses the JSON into
 * NoReadReplayModel and binds a new MyAdapter. After a successful load it marks the push cache key
 * "sellNoticeZan" read and calls readReplay, whose result is ignored. Tapping a row stores a title
 * and that row's nid with setString, then routes to Replay1Activity.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.NoReadReplayModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.replay.Replay1Activity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSGW_NewMangerNoticeActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "经理通知")
    private TextView title;
    private DataControl data;
    private NoReadReplayModel info;
    /**
     * Nothing here advances pageIndex past 1, so each refresh asks for the first page of pageSize
     * (5) entries.
     */
    private int pageIndex=1;
    private int pageSize=5;
    private MyAdapter adapter;
    private  MyListView myListView;
    public XSGW_NewMangerNoticeActivity() {
        super("XSGW_NewMangerNoticeActivity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgw__new_manger_notice);
        DataCollectionUtil.setQuoteByActivity(this);
        // Created before the list is set up, because the first autoRefresh leads straight into
        // pullToRefresh, which uses it.
        data = new DataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });


        myListView = new MyListView(this, false, true);
        // The callback has to be registered before autoRefresh is called, or that first refresh
        // would have nothing to run.
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        // Triggers the registered refresh callback, so the list loads without the user pulling.
        myListView.autoRefresh();
    }
    private void pullToRefresh() {
        pageIndex = 1;
        data.getNoReadReplayList(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), pageIndex, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // info is replaced on every refresh, and the adapter below reads its list
                // directly.
                info = getGson().fromJson(response.toString(), NoReadReplayModel.class);

                // A fresh adapter is built per refresh instead of notifying the old one, so
                // earlier rows are dropped.
                adapter = new MyAdapter(This, info.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
                // Reached only on success, so the cache entry stays unread if the request fails.
                PushMsgCache.read2(getUserInfo().getAu_id(), "sellNoticeZan");
                // Both callbacks are empty, so a failed readReplay has no visible effect.
                data.readReplay(getUserInfo().getAu_id(), new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {

                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            }

            @Override
            public void onFail(String msg) {
                // The failure path also calls refreshComplete, so both paths end the pull state.
                showMsg(msg);
                myListView.refreshComplete();

            }
        });
    }


    /**
     * Keeps the list reference it is given and reads entries from it each time a row is drawn.
     */
    private class MyAdapter extends BaseAdapter {
        List<NoReadReplayModel.ListEntity> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<NoReadReplayModel.ListEntity> list1) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list1;
        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int position) {
            return this.list.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A view is inflated and its holder cached only when no recycled view is offered;
            // otherwise the tagged holder is reused.
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.xsgw_newmangernotice_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.content = (TextView) convertView.findViewById(R.id.content);
                viewHolder.name=(TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Concatenating with "" turns the value into text, and a null becomes the word null.
            viewHolder.name.setText(""+list.get(position).getNickName());
            viewHolder.content.setText(list.get(position).getContent());
            viewHolder.time.setText(""+list.get(position).getComtime());



            // The listener is reset on every bind, so a recycled row opens the entry at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setString("title","经理通知详情");
                    setString("nid",""+list.get(position).getNid());
                            activityRoute(Replay1Activity.class);

                }
            });
            return convertView;
        }
    }

    /**
     * Caches the three TextViews so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView content;
    }








}
