/*
 * Shows the entries of one ZJJLModel.ListEntity, passed in as JSON under "data", and lets the user
 * redeem each entry whose using_state is 1. Nothing is fetched for the list: onCreate parses the
 * passed string, and pull-to-refresh only asks the adapter to redraw the same in-memory list.
 * Tapping an active entry's button opens a confirmation dialog. On confirm, DataControl.exchange
 * sends the user's au_id, area id and the entry's id; on success, exchange() sets the entry's
 * using_state to 0 and moves it to the end. Both the adapter and exchange() work on
 * info.getClist(), so the move shows up after notifyDataSetChanged.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.ZJJLModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * "data" is the one passed value this screen reads in onCreate.
 */
@NeedParameter(paras = "data")
public class XSGW_ZJXQActivity extends BaseActivity {

    @Mapping(defaultValue = "中奖详情",id = R.id.bar_top_4_tv)
    private TextView title;

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    private MyListView myListView;

    private DataControl data;

    private MyAdapter adapter;

    /**
     * Parsed once from the "data" string. Its clist backs the adapter and is reordered in place by
     * exchange.
     */
    private ZJJLModel.ListEntity info;

    public XSGW_ZJXQActivity() {
        super("XSGW_ZJXQActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsgw__zjxq);
        DataCollectionUtil.setQuoteByActivity(this);

        data=new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        myListView=new MyListView(this,false,true);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });

        // Requires a JSON object in "data"; info is used right away to build the adapter.
        info = getGson().fromJson(getString("data"),ZJJLModel.ListEntity.class);

        debugE(getString("data"));

        adapter=new MyAdapter(This,info.getClist());

        myListView.listView.setAdapter(adapter);

        // Since pullToRefresh only redraws, this first refresh just shows the list already parsed
        // from "data".
        myListView.autoRefresh();
    }

    /**
     * Makes no request: it redraws the current list and ends the refresh indicator, which is how
     * reorders done in exchange become visible.
     */
    private void pullToRefresh() {
        adapter.notifyDataSetChanged();
        myListView.refreshComplete();
    }

    // Marks the prize as redeemed and moves it to the end of the list
    private void exchange(int index) {
        ZJJLModel.ListEntity.ClistEntity temp=info.getClist().get(index);
        temp.setUsing_state(0);
        // Removing by index and then appending keeps the size the same. For a list [A, B, C] and
        // index 0, the result is [B, C, A], with A's using_state now 0.
        info.getClist().remove(index);
        info.getClist().add(temp);
        pullToRefresh();
    }

    private class MyAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        /**
         * Same list object that exchange reorders, so getView reads the new order after
         * notifyDataSetChanged.
         */
        List<ZJJLModel.ListEntity.ClistEntity> list;

        public MyAdapter(Context context,List<ZJJLModel.ListEntity.ClistEntity> list)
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
                convertView = mInflater.inflate(R.layout.xsgw_zjxq_lv_row_layout, null);
                holder = new ViewHolder();
                holder.title=(TextView) convertView.findViewById(R.id.title);
                holder.code=(TextView) convertView.findViewById(R.id.code);
                holder.time=(TextView) convertView.findViewById(R.id.time);
                holder.exchange=(TextView) convertView.findViewById(R.id.exchange);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(""+list.get(position).getLot_name());
            holder.code.setText("兑换码: "+list.get(position).getCode());
            holder.time.setText(""+list.get(position).getState_name());
            // Only using_state 1 gets the active background and a click handler; any other value
            // gets the other background and no listener.
            if(list.get(position).getUsing_state()==1) {
                holder.exchange.setBackgroundResource(R.drawable.exchange);
                holder.exchange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(This)
                                .setTitle("兑奖提醒")
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage("是否确定要为该客户兑奖?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        StaticMethod.showLoading(This);
                                        // Sends the current user's au_id and area id together with
                                        // the tapped entry's id. The loading indicator is closed
                                        // in both callbacks.
                                        data.exchange(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), "" + list.get(position).getId(), new IHttpResponse() {
                                            @Override
                                            public void onSucc(Object response) {
                                                showMsg("兑换成功");
                                                // Moves the entry at the position this row was bound
                                                // with, then redraws through pullToRefresh.
                                                exchange(position);
                                                debugE(response.toString());
                                                StaticMethod.closeLoading();
                                            }

                                            @Override
                                            public void onFail(String response) {
                                                showMsg(response);
                                                debugE(response.toString());
                                                StaticMethod.closeLoading();
                                            }
                                        });
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                });
            }else{
                holder.exchange.setBackgroundResource(R.drawable.exchanged);
                // The listener must be cleared because row views are recycled; a view that last
                // showed an active entry would otherwise keep that entry's handler.
                holder.exchange.setOnClickListener(null);
            }
            return convertView;
        }
    }

    /**
     * Holds the four views of a row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView title;
        public TextView code;
        public TextView time;
        public TextView exchange;

    }
}
