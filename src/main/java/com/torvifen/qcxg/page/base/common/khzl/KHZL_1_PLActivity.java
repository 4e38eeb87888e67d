/*
 * Lists the review entries for the customer given by the "cid" string parameter. pullToRefresh
 * calls get_KH_DP with the user's area id and that cid, parses the reply into XSGW_KHDPModel, and
 * installs a new MyListB over its entry list. The adapter draws each entry as a rounded avatar
 * with name, time, status name and comment text. Every refresh replaces the adapter rather than
 * appending to it, and refreshComplete ends both outcomes of the request.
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
import com.torvifen.qcxg.model.XSGW_KHDPModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares "cid" as this screen's parameter; pullToRefresh reads it through getString("cid").
 */
@NeedParameter(paras = "cid")
public class KHZL_1_PLActivity extends BaseActivity {

    /**
     * Keeps the most recent parsed response; only its entry list is handed to the adapter.
     */
    private XSGW_KHDPModel list;
    private DataControl data;
    private MyListView myListView;
    private KHZL_1_PLActivity.MyListB adapter;

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "点评")
    private TextView title;

    public KHZL_1_PLActivity() {
        super("KHZL_1_PLActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout resource as the inquiry list screen; only the title text differs.
        setContentView(R.layout.activity_khzl_1__xj);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // The refresh callback is set before autoRefresh so the initial load goes through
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
        // The user's area id and the customer id together select which reviews come back.
        data.get_KH_DP(getUserInfo().getA_areaid(), getString("cid"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                list = getGson().fromJson(response.toString(), XSGW_KHDPModel.class);
                // A new adapter is built on every successful load, so the list always shows only
                // the latest reply.
                adapter = new KHZL_1_PLActivity.MyListB(This, list.getList());
                myListView.listView.setAdapter(adapter);

                // Called on both paths so the refresh indicator stops after either success or
                // failure.
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
            }
        });
    }
    /**
     * Caches the avatar and the four text views of one review row; type is bound to the view with
     * id state.
     */
    private class ViewHolder {
        public SimpleDraweeView head;
        public TextView name;
        public TextView time;
        public TextView type;
        public TextView content;

    }
    private class MyListB extends BaseAdapter {
        List<XSGW_KHDPModel.ListEntity> list;
        private LayoutInflater mInflater;

        public MyListB(Context context, List<XSGW_KHDPModel.ListEntity> list) {
            mInflater = LayoutInflater.from(context);
            // A null entry list is replaced by an empty one, so getCount returns 0 instead of
            // throwing.
            if (list != null) {
                this.list = list;
            } else {
                this.list = new ArrayList<>();
            }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsgw_khdp_lv_row2, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.type = (TextView) convertView.findViewById(R.id.state);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                // Rounding is configured once, when the row is first inflated; recycled rows keep
                // their drawee hierarchy, so it is not repeated.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                // The white overlay colour paints the area outside the 7-pixel rounded corners, so
                // the corners blend into a white background.
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" makes a null avatar field parse as the literal text "null"
            // rather than throwing on a null argument.
            holder.head.setImageURI(Uri.parse(""+list.get(position).getWface()));
            // The same "" prefix shows a null name, time, status or comment as the text "null".
            holder.name.setText("" + list.get(position).getName());
            holder.time.setText("" + list.get(position).getCom_time());
            holder.type.setText("" + list.get(position).getStatus_name());
            holder.content.setText(""+list.get(position).getComment());
            return convertView;
        }
    }
}
