/*
 * Shows a paged list of system messages for the current user. On creation it calls
 * PushMsgCache.read2 with the user id and the "systemMessage" key, wires MyListView's
 * pull-to-refresh and load-more callbacks, and asks for an automatic refresh. Refresh fetches page
 * 1 and replaces both the list and the adapter. Load-more requests the next page and appends it,
 * stepping pageIndex back if the request fails. Tapping a row reports the message as read to the
 * server, then opens WebViewActivity with the message title and with its content as the URL, both
 * handed over through setString.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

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

public class XSJL_SysytemMsgActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    private DataControl data;

    private MyListView myListView;
    private List<SystemMsgModel> list;
    /**
     * One-based number of the last page requested; refresh resets it to 1 and each load-more
     * advances it.
     */
    private int pageIndex = 1;
    /**
     * The page length sent with both the refresh and the load-more requests.
     */
    private int pageSize = 20;
    private MyAdapter adapter;

    public XSJL_SysytemMsgActivity() {
        super("SysytemMsgActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_sysytem_msg, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);

        title.setText("系统消息");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        data = new DataControl(this);

        PushMsgCache.read2(getUserInfo().getAu_id(),"systemMessage");

        // MyListView wraps the inflated root view, which is why the layout is inflated by hand
        // instead of through setContentView's resource id.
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

    private void pullToRefresh() {
        // Always asks for page 1; pageIndex is reset only on success, and a new adapter is built
        // around the freshly parsed list, which replaces the old one.
        data.getSystemMsg(getUserInfo().getA_areaid(), getUserInfo().getAu_id(),
                getUserInfo().getRole_id(), 1, pageSize, new IHttpResponse() {
                    @Override
                    public void onSucc(Object succObj) {
                        debugE(succObj.toString());
                        pageIndex = 1;
                        list = getGson().fromJson(succObj.toString(),
                                new TypeToken<List<SystemMsgModel>>() {}.getType());
                        adapter = new MyAdapter(This, list);
                        myListView.listView.setAdapter(adapter);
                        myListView.refreshComplete();
                    }

                    @Override
                    public void onFail(String failObj) {
                        showMsg(failObj);
                        myListView.refreshComplete();
                    }
                });
    }

    void loadMore() {
        // list stays null until a refresh succeeds, so a load-more before then sends no request.
        if (list != null) {
            // Advanced before the request: from 1 the request asks for page 2, and on failure the
            // index drops back to 1, so the next attempt asks for page 2 again.
            pageIndex += 1;
            data.getSystemMsg(getUserInfo().getA_areaid(), getUserInfo().getAu_id(),
                    getUserInfo().getRole_id(), pageIndex, pageSize, new IHttpResponse() {
                        @Override
                        public void onSucc(Object succObj) {
                            List<SystemMsgModel> temp = getGson().fromJson(succObj.toString(),
                                    new TypeToken<List<SystemMsgModel>>() {}.getType());
                            // A non-empty page is appended and shown; an empty page makes the
                            // other loadMoreFinish call and appends nothing.
                            if (temp.size() > 0) {
                                list.addAll(temp);
                                adapter.notifyDataSetChanged();
                                myListView.loadMoreFinish(false,true);
                            } else {
                                myListView.loadMoreFinish(true,false);
                            }
                        }

                        @Override
                        public void onFail(String failObj) {
                            showMsg(failObj);
                            pageIndex -= 1;
                            myListView.loadMoreFinish(false,true);
                        }
                    });
        }
    }

    /**
     * Reads the list object it was given, which is the activity's list after a refresh, so the
     * appends in loadMore show up on notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<SystemMsgModel> list;

        public MyAdapter(Context context, List<SystemMsgModel> list) {
            mInflater = LayoutInflater.from(context);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their TextViews cached in a ViewHolder tag; recycled rows
            // reuse them.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.system_msg_lv_layout, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 判断是否没读
            if (list.get(position).getIsread() == 0) {
                // An isread of 0 draws the row in black, and any other value draws it in gray.
                holder.title.setTextColor(getResources().getColor(R.color.black));
                holder.time.setTextColor(getResources().getColor(R.color.black));
            } else {
                holder.title.setTextColor(getResources().getColor(R.color.gray));
                holder.time.setTextColor(getResources().getColor(R.color.gray));
            }

            holder.title.setText(list.get(position).getTitle());
            holder.time.setText(list.get(position).getAddtime());

            // The listener is set again on every bind, so a recycled row always refers to its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticMethod.showLoading(This);
                    // The message id is sent as a string; the web view opens only after the server
                    // accepts the read report, and a failure just shows the error.
                    data.sendReadSystemMsg(getUserInfo().getA_areaid(),
                            getUserInfo().getAu_id(), list.get(position).getId() + "",
                            new IHttpResponse() {
                                @Override
                                public void onSucc(Object succObj) {
                                    StaticMethod.closeLoading();
                                    setString("title", list.get(position).getTitle());
                                    // The message content is passed under the "url" key, so it is
                                    // used as the address the web view loads.
                                    setString("url", list.get(position).getContent());
                                    activityRoute(WebViewActivity.class);
                                }

                                @Override
                                public void onFail(String failObj) {
                                    StaticMethod.closeLoading();
                                    showMsg(failObj);
                                }
                            });

                }
            });

            return convertView;
        }

    }

    /**
     * Caches a row's two TextViews; getView stores it as the row view's tag.
     */
    class ViewHolder {
        public TextView time;
        public TextView title;
    }
}
