/*
 * Shows a paged list of system messages and opens one in WebViewActivity after marking it read on
 * the server. onCreate calls PushMsgCache.read2 for the user, sets up MyListView, and triggers
 * autoRefresh, which runs pullToRefresh. pullToRefresh loads page 1 and builds a new adapter
 * around the returned list. loadMore appends later pages of pageSize items to that same list. The
 * activity's list and the adapter's list are one object, so appending and calling
 * notifyDataSetChanged updates the rows.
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

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.SystemMsgModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSGW_SysytemMsgActivity extends BaseActivity
{
    @Mapping(id=R.id.bar_top_4_tv)private TextView title;
    @Mapping(id=R.id.bar_top_4_iv)private ImageView back;
    private DataControl data;
    private MyListView myListView;
    private MyAdapter adapter;
    /**
     * Null until the first refresh succeeds; the adapter holds this same list reference.
     */
    private List<SystemMsgModel> list;
    /**
     * Last page loaded so far, 1-based; pullToRefresh resets it to 1 and loadMore advances it.
     */
    private int pageIndex=1;
    private int pageSize=20;
    public XSGW_SysytemMsgActivity() {
        super("SysytemMsgActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view=getLayoutInflater().inflate(R.layout.activity_sysytem_msg, null);
        setContentView(view);

        DataCollectionUtil.setQuoteByActivity(this);
        title.setText("系统消息");
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        data=new DataControl(this);
        PushMsgCache.read2(getUserInfo().getAu_id(),"systemMessage");
        myListView = new MyListView(view, true, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {

            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.setLoadMoreData(new ILoadMore() {

            @Override
            public void loadMoreData() {
                loadMore();
            }
        });
        myListView.autoRefresh();
    }

    /**
     * 刷新
     */
    private void pullToRefresh()
    {
        // Page 1 is always requested here, whatever pageIndex currently holds.
        data.getSystemMsg(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), getUserInfo().getRole_id(), 1, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                pageIndex=1;
               // The whole list is replaced rather than merged, so a refresh drops any pages that
               // loadMore appended earlier.
               list=getGson().fromJson(response.toString(), new TypeToken<List<SystemMsgModel>>() {}.getType());
                // A new adapter is created so that it holds the new list object that loadMore will
                // append to.
                adapter=new MyAdapter(This, list);
                myListView.listView.setAdapter(adapter);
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
     * 加载更多
     */
    void loadMore()
    {
        // Load-more requests are ignored until a refresh has produced a list.
        if (list != null) {
            // The page number goes up before the request. For example, 1 becomes 2 and page 2 is
            // requested. If the request fails, onFail steps it back to 1 so the next try asks for
            // page 2 again.
            pageIndex++;
            data.getSystemMsg(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), getUserInfo().getRole_id(), pageIndex, pageSize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    List<SystemMsgModel> temp=getGson().fromJson(response.toString(), new TypeToken<List<SystemMsgModel>>() {}.getType());
                    // A non-empty page is appended in place. An empty page adds nothing and is
                    // reported to MyListView with different flags.
                    if (temp.size()>0) {
                        list.addAll(temp);
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);
                    }else{
                        myListView.loadMoreFinish(true, false);
                    }
                }

                @Override
                public void onFail(String response) {
                    pageIndex--;
                    showMsg(response);
                    myListView.loadMoreFinish(false, true);
                }
            });
        }
    }
    /**
     * Binds each SystemMsgModel to a row. It shares its list with the activity, so getCount
     * reflects items appended by loadMore.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<SystemMsgModel> list;

        public MyAdapter(Context context,List<SystemMsgModel> list)
        {
            this.mInflater = LayoutInflater.from(context);
            this.list=list;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when there is no recycled view. Otherwise the cached
            // ViewHolder is reused from the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.system_msg_lv_layout, null);
                holder = new ViewHolder();

                holder.title=(TextView) convertView.findViewById(R.id.title);
                holder.time=(TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // An isread value of 0 draws the title and time in black; any other value draws them
            // in gray.
            if (list.get(position).getIsread()==0) {
                holder.title.setTextColor(getResources().getColor(R.color.black));
                holder.time.setTextColor(getResources().getColor(R.color.black));
            }else{
                holder.title.setTextColor(getResources().getColor(R.color.gray));
                holder.time.setTextColor(getResources().getColor(R.color.gray));
            }
            holder.title.setText(list.get(position).getTitle());
            holder.time.setText(list.get(position).getAddtime());
            // The click listener is set again on every bind, so a recycled row always acts on its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StaticMethod.showLoading(This);
                    // The message is marked read on the server first. Only on success does it open
                    // WebViewActivity, with the message content passed under "url".
                    data.sendReadSystemMsg(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), list.get(position).getId()+"", new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            StaticMethod.closeLoading();
                            setString("title", list.get(position).getTitle());
                            setString("url", list.get(position).getContent());
                            activityRoute(WebViewActivity.class);
                        }

                        @Override
                        public void onFail(String response) {
                            StaticMethod.closeLoading();
                            showMsg(response);
                        }
                    });
                }
            });
            return convertView;
        }
    }
    /**
     * Caches the row's two TextViews in the view's tag so rebinding skips findViewById.
     */
    class ViewHolder {
        public TextView title;
        public TextView time;
    }
}
