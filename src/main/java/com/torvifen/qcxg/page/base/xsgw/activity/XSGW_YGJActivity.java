/*
 * Shows a pull-to-refresh list of dated groups, where each group expands into rows of entries and
 * tapping an entry's name opens a detail screen. onCreate works out the title, aid and auid from
 * passed strings, falling back to the logged-in user's values, then asks the list to refresh.
 * pullToRefresh calls DataControl.get_YGJ, parses the JSON reply into a list of XSGW_YGJModle and
 * installs a new MyAdapter on each success. MyAdapter draws one header row per group and hands the
 * group's nested rows to addRow, which rebuilds the inner LinearLayout every time a row is bound.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSGW_YGJModle;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSGW_YGJActivity extends BaseActivity{
    @Mapping(id = R.id.bar_top_4_tv) TextView title;
    @Mapping(id = R.id.bar_top_4_iv) ImageView back;

    /**
     * Sent with every request. Each comes from the passed "aid"/"auid" string, or from the current
     * user's info when that string is empty.
     */
    private String aid, auid;
    private DataControl data;

    private MyListView myListView;
    private MyAdapter adapter;

    private List<XSGW_YGJModle> ygjModelList;

    /**
     * Passed as the start-time argument of every get_YGJ call; nothing in this class changes it
     * from 0.
     */
    private long last_start_time=0;

    public XSGW_YGJActivity() {
        super("XSGW_YGJActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_ygj);
        DataCollectionUtil.setQuoteByActivity(this);

        data=new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // A passed non-empty "title" wins; otherwise the fixed default text is used.
        if(isNotNull(getString("title")))
        {
            title.setText(getString("title"));
        }
        else
        {
            title.setText("已跟进");
        }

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

        myListView=new MyListView(this,false,true);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });

        // Posting defers showLoading until after onCreate has returned and the view hierarchy is
        // being processed, instead of running it in the middle of setup.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });
        // Asks for the initial refresh; data only arrives through the callbacks in pullToRefresh,
        // and both of them close the loading indicator.
        myListView.autoRefresh();
    }

    /**
     * Each successful call replaces the whole list with a freshly built adapter instead of
     * updating the old one. Both callbacks close the loading indicator and end the refresh state,
     * so the list leaves its refreshing state whatever the outcome.
     */
    void pullToRefresh() {
        data.get_YGJ(aid,auid,last_start_time, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                // The anonymous TypeToken keeps the generic List<XSGW_YGJModle> type so Gson
                // builds model objects rather than plain maps; the reply must be a JSON array.
                ygjModelList=getGson().fromJson(response.toString(), new TypeToken<List<XSGW_YGJModle>>() {}.getType());
                adapter=new MyAdapter(This,ygjModelList);
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                myListView.refreshComplete();
                showMsg(response);
            }
        });
    }

    /**
     * Clears root first because group rows come from recycled views. Without removeAllViews, a
     * reused header would keep the previous group's rows and add the new ones after them. For a
     * group with 3 entries, root ends with exactly 3 inflated rows; an empty list leaves it empty.
     */
    private void addRow(LinearLayout root,List<XSGW_YGJModle.ListBean> data)
    {

        root.removeAllViews();
        LayoutInflater mInflater = getLayoutInflater();

        for(int i=0;i<data.size();i++)
        {
            View content=mInflater.inflate(R.layout.xsgw_ygj_item_content, null);
            TextView name=(TextView) content.findViewById(R.id.row1);
            // String concatenation turns a null value into the text "null" instead of throwing;
            // the same holds for the other row fields.
            name.setText(""+data.get(i).getName());
            // Copied into a final local so each click listener keeps the uid of its own row.
            final String uid=""+data.get(i).getUid();
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped entry's uid under "cid" immediately before routing to
                    // KHZL_NEW1_Activity.
                    setString("cid", uid);
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
            ((TextView)content.findViewById(R.id.row2)).setText(""+data.get(i).getBehavior());
            ((TextView)content.findViewById(R.id.row3)).setText(""+data.get(i).getTag());
            ((TextView)content.findViewById(R.id.row4)).setText(""+data.get(i).getLevel());
            root.addView(content);
        }
    }


    /**
     * Adapter over the top-level groups; an item's id is simply its position.
     */
    class MyAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private List<XSGW_YGJModle> list;


        public MyAdapter(Context context, List<XSGW_YGJModle> list)
        {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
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
            // Views are inflated and looked up only for a new row; recycled rows reuse the
            // ViewHolder kept in the view's tag.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.xsgw_ygj_item_title, null);
                holder = new ViewHolder();
                holder.time=(TextView) convertView.findViewById(R.id.time);
                holder.content=(LinearLayout) convertView.findViewById(R.id.report_content);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.time.setText(""+list.get(position).getDate());
            // The nested rows are inflated again on every bind rather than recycled.
            addRow(holder.content,list.get(position).getList());
            return convertView;
        }
    }

    /**
     * Holds the two views of a group row so getView avoids findViewById on recycled rows.
     */
    class ViewHolder {
        private TextView time;
        private LinearLayout content;
    }
}
