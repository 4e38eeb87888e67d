/*
 * Shows, for the bulletin whose id arrives as "bulletin_id", a paged list of users with their
 * avatar, nickname and a read or unread mark. onCreate wires the back button and a MyListView
 * whose pull-to-refresh and load-more callbacks call pullToRefresh and loadMore. Both send the
 * same request through DataControl.getBBSReaded and differ only in the page they ask for and in
 * whether the result replaces or extends the list. pageIndex, readedModel and adapter are shared
 * by the two paths, so loadMore does nothing until a refresh has succeeded and set readedModel.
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

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.BBSReadedModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

@NeedParameter(paras = {"bulletin_id"})
public class XSJL_BBSReadedActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_10_tv) private TextView title;
    @Mapping(id = R.id.bar_top_10_iv) private ImageView back;
    @Mapping(id = R.id.bar_top_10_send) private TextView right;

    // Last parsed response. Its list is what the adapter shows and what loadMore appends to, and
    // its page total decides whether more pages are requested.
    private BBSReadedModel readedModel;
    private DataControl data;

    private MyAdapter adapter;
    private MyListView myListView;
    // 1-based page number sent with each request. pullToRefresh resets it, loadMore advances it,
    // and a failed load-more steps it back.
    private int pageIndex = 1;
    private int pageSize = 20;

    public XSJL_BBSReadedActivity() {
        super("XSJL_BBSReadedActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        title.setText("已读数");
        right.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        myListView = new MyListView(this, true, true);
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

        // Posted to the title's message queue, so the loading indicator and the first request run
        // on the UI thread after onCreate has returned.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
                pullToRefresh();
            }
        });
    }

    private void pullToRefresh() {
        // Reset to the first page so that the following loadMore asks for page 2.
        pageIndex = 1;
        data.getBBSReaded(getString("bulletin_id"), pageSize, pageIndex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                readedModel = getGson().fromJson(response.toString(), BBSReadedModel.class);
                // A fresh adapter is built on each refresh, which drops rows that loadMore added
                // earlier.
                adapter = new MyAdapter(This, readedModel.getList());
                myListView.listView.setAdapter(adapter);
                // The success and failure branches both end the refresh animation and close the
                // loading indicator, so neither stays visible after a failed request.
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }
        });
    }

    private void loadMore() {
        // Nothing is requested until a refresh has parsed a list.
        if (readedModel != null && readedModel.getList() != null) {
            pageIndex++;
            // Requests the next page only while fewer rows are loaded than the server's
            // total_count. With pageSize 20 and a total of 45, pages 2 and 3 are fetched (20, then
            // 40 rows loaded). On the call after that, 45 rows are loaded and no request is made.
            if (readedModel.getList().size() < readedModel.getPage().getTotal_count()) {
                data.getBBSReaded(getString("bulletin_id"), pageSize, pageIndex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        BBSReadedModel more = getGson().fromJson(response.toString(), BBSReadedModel.class);
                        // New rows go into the list returned by readedModel.getList(), the same
                        // call that supplied the adapter's list, and notifyDataSetChanged then
                        // redraws.
                        readedModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        // An empty page reports a different state to loadMoreFinish than a page
                        // with rows.
                        if (more.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else {
                            myListView.loadMoreFinish(false, true);
                        }

                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                        // Steps the page back so that the next load-more retries the page that
                        // failed.
                        pageIndex--;
                        myListView.loadMoreFinish(false, true);
                    }
                });
            } else {
                myListView.loadMoreFinish(false, false);

            }
        }
    }

    class MyAdapter extends BaseAdapter {
        private List<BBSReadedModel.ListBean> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<BBSReadedModel.ListBean> list) {
            this.mInflater = LayoutInflater.from(context);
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

            // Views are inflated and the rounded-corner setup applied only for new rows. Recycled
            // rows take their holder back from the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_notice_readed_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.read = (TextView) convertView.findViewById(R.id.read);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.phote);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                // The white overlay colour is painted outside the 7-pixel rounded corners of the
                // avatar.
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set the avatar and the name, so a recycled row never keeps the
            // previous user's values when admin is missing.
            if (list.get(position).getAdmin() != null) {
                holder.phote.setImageURI(list.get(position).getAdmin().getHpic());
                holder.name.setText(list.get(position).getAdmin().getNickName() + "");
            } else {
                holder.phote.setImageURI("");
                holder.name.setText("");
            }
            // Only is_read 0 counts as unread (未读, in the line colour). Any other value shows 已读
            // in green.
            if (list.get(position).getIs_read() == 0) {
                holder.read.setTextColor(getResources().getColor(R.color.line));
                holder.read.setText("未读");
            } else {
                holder.read.setTextColor(getResources().getColor(R.color.green));
                holder.read.setText("已读");
            }

            return convertView;
        }

    }

    class ViewHolder {
        private TextView name;
        private TextView read;
        private SimpleDraweeView phote;
    }
}
