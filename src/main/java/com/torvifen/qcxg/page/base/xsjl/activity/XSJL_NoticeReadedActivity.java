/*
 * Lists who has read a notice, with the notice given by the "nid" parameter, in pages of 20 with
 * pull-to-refresh and load-more. pullToRefresh fetches page 1 and replaces the model and adapter,
 * while loadMore fetches the next page and appends it to the same list while fewer rows than the
 * reported total are loaded. Both share readedModel, adapter and pageIndex, so loadMore does
 * nothing until a refresh has succeeded. MyAdapter renders each entry's avatar, nickname and read
 * state.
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

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.NoticeReadedModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * Both requests read "nid" through getString.
 */
@NeedParameter(paras = "nid")
public class XSJL_NoticeReadedActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_10_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_10_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_10_send)
    private TextView right;

    private DataControl data;

    private MyListView myListView;

    /**
     * Null until the first refresh succeeds. Afterwards its list is the same list object the
     * adapter displays.
     */
    private NoticeReadedModel readedModel;

    private MyAdapter adapter;

    //分页索引
    private int pageIndex = 1;
    /**
     * Rows requested per page, both for the first page and for every later page.
     */
    private int pageSize = 20;

    public XSJL_NoticeReadedActivity() {
        super("XSJL_NoticeReadedActivity");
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
        // The list's load-more and pull-to-refresh callbacks forward to the two request methods
        // below.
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
        // Posting to the title's queue runs the spinner and the first request after onCreate has
        // returned.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
                pullToRefresh();
            }
        });
    }

    private void pullToRefresh() {
        // Always asks for page 1 and resets pageIndex only on success. The new adapter drops any
        // pages appended earlier. On failure the old rows and pageIndex stay as they were.
        data.getNoticeReaded(getString("nid"), pageSize, 1, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                pageIndex = 1;
                debugE(response.toString());
                readedModel = getGson().fromJson(response.toString(), NoticeReadedModel.class);
                adapter = new MyAdapter(This, readedModel.getList());
                myListView.listView.setAdapter(adapter);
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

    /**
     * pageIndex is advanced before the total check and rolled back only in onFail.
     */
    private void loadMore() {
        if (readedModel != null && readedModel.getList() != null) {
            pageIndex++;
            // For example, with total_count 45, page 2 is requested at 20 rows and page 3 at 40
            // rows. At 45 rows the else branch ends loading.
            if (readedModel.getList().size() < readedModel.getPage().getTotal_count()) {
                data.getNoticeReaded(getString("nid"), pageSize, pageIndex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        NoticeReadedModel more = getGson().fromJson(response.toString(), NoticeReadedModel.class);
                        // Appending to readedModel's list changes the adapter's own list, because
                        // the adapter was built with that reference, so notifyDataSetChanged shows
                        // the new rows.
                        readedModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        // An empty page finishes with (true, false). A non-empty page uses (false,
                        // true), the same call as the failure path.
                        if (more.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else {
                            myListView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // Undoes the increment so that the next attempt asks for the same page
                        // again.
                        pageIndex--;
                        showMsg(response);
                        myListView.loadMoreFinish(false, true);
                    }
                });
            } else {
                myListView.loadMoreFinish(false, false);
            }
        }
    }

    /**
     * Caches a row's three child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        private SimpleDraweeView phote;
        private TextView name;
        private TextView read;
    }

    /**
     * Counts and rows come straight from the list reference given to the constructor, so changes
     * to that list appear after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private List<NoticeReadedModel.ListBean> list;

        public MyAdapter(Context context, List<NoticeReadedModel.ListBean> list) {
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
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_notice_readed_lv_row, null);
                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.read = (TextView) convertView.findViewById(R.id.read);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.phote);

                // Applied once when a row is inflated, with a 7-pixel corner radius and a white
                // overlay. Recycled rows keep the rounding.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                ((GenericDraweeHierarchy) holder.phote.getHierarchy()).setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Without an admin, the avatar and name are cleared so that a recycled row does not
            // keep the previous person's data.
            if (list.get(position).getAdmin() != null) {
                holder.phote.setImageURI(list.get(position).getAdmin().getHpic());
                holder.name.setText("" + list.get(position).getAdmin().getNickName());
            } else {
                holder.phote.setImageURI("");
                holder.name.setText("");
            }

            // An is_read of 0 shows "未读" (unread) in the line color. Any other value shows "已读"
            // (read) in green.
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
}
