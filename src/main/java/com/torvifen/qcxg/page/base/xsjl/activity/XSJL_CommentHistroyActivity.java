/*
 * Shows the signed-in user's comment history as a paged list, requested from `getCommontHistroy`
 * with the user's role id and au_id. Pull-to-refresh replaces the model and adapter with page one.
 * Load-more appends further pages into the list the adapter shares, until that list reaches the
 * server's total count. Each row shows the commenter's circular avatar, name, comment time and
 * text, plus fields from the nested `sellLog` record. Tapping a row opens `KHZL_NEW1_Activity`
 * with the `sellLog` uid as "cid".
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.net.Uri;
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
import com.torvifen.qcxg.model.CommentHistroyModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Describe :点评历史Activity
 */
public class XSJL_CommentHistroyActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_10_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_10_tv)
    TextView title;
    /**
     * This top bar's send button is hidden in `onCreate`; the screen uses only the back button and
     * the title.
     */
    @Mapping(id = R.id.bar_top_10_send)
    TextView send;

    private MyListView myListView;
    private MyAdapter adapter;
    /**
     * Null until the first page loads successfully, and `loadMore` returns early while it is null.
     * After that, later pages are appended to its list.
     */
    private CommentHistroyModel comHisModel;
    private int pageindex = 1, pagesize = 20;
    /**
     * Becomes true in the runnable posted at the end of `onCreate`. After that, `pullToRefresh`
     * shows the loading dialog itself.
     */
    private boolean show = false;

    private DataControl data;

    public XSJL_CommentHistroyActivity() {
        super("XSJL_CommentHistroyActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        send.setVisibility(View.GONE);
        title.setText("点评历史");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // Pull-to-refresh and the end of the list call `pullToRefresh` and `loadMore`.
        // `autoRefresh` starts the first load.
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

        // The runnable runs after the title view has been posted to its queue. It shows the
        // loading dialog once and enables the dialog for every refresh after it.
        title.post(new Runnable() {

            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
    }

    /**
     * 加载第一页数据
     */
    private void pullToRefresh() {
        // Resets the load-more footer and goes back to page 1 before requesting.
        myListView.loadMoreFinish(true, true);
        pageindex = 1;
        if (show) {
            StaticMethod.showLoading(This);
        }


        // Role id and au_id are read from the current user info on each call, not cached.
        data.getCommontHistroy(getUserInfo().getRole_id(), getUserInfo().getAu_id(), pagesize, pageindex,
                new IHttpResponse() {

                    @Override
                    public void onSucc(Object e) {
                        StaticMethod.closeLoading();
                        // Each refresh creates a new model and adapter, so rows appended by
                        // earlier load-more calls are discarded.
                        comHisModel = getGson().fromJson(e.toString(), CommentHistroyModel.class);
                        adapter = new MyAdapter(This, comHisModel.getList());
                        myListView.listView.setAdapter(adapter);
                        myListView.refreshComplete();
                    }

                    @Override
                    public void onFail(String msg) {
                        StaticMethod.closeLoading();
                        myListView.refreshComplete();
                        showMsg(msg);
                    }
                });
    }

    /**
     * 加载更多数据
     **/
    private void loadMore() {
        if (comHisModel == null) {
            return;
        }
        pageindex++;
        // Requests another page only while the loaded rows are fewer than the total count. For
        // example, with a total of 30: page 1 gives 20 rows and page 2 gives 30. On the next call
        // 30 is not below 30, so `loadMoreFinish(false, false)` is called without any request.
        if (comHisModel.getList().size() < comHisModel.getPage().getTotal_count()) {
            data.getCommontHistroy(getUserInfo().getRole_id(), getUserInfo().getAu_id(), pagesize, pageindex,
                    new IHttpResponse() {

                        @Override
                        public void onSucc(Object e) {

                            CommentHistroyModel more = getGson().fromJson(e.toString(),
                                    CommentHistroyModel.class);
                            // Adds the rows to the list the adapter holds, so
                            // `notifyDataSetChanged` displays them.
                            comHisModel.getList().addAll(more.getList());
                            adapter.notifyDataSetChanged();
                            // An empty page calls `loadMoreFinish(true, false)`; otherwise
                            // `loadMoreFinish(false, true)`.
                            if (more.getList().size() == 0) {
                                myListView.loadMoreFinish(true, false);
                            } else {
                                myListView.loadMoreFinish(false, true);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // Undoes the increment after a failure, so the next attempt requests
                            // the same page.
                            pageindex--;
                            myListView.loadMoreFinish(false, true);
                            showMsg(msg);
                        }
                    });
        } else {
            myListView.loadMoreFinish(false, false);
        }
    }

    /**
     * Renders from the exact list passed in, which `loadMore` later extends.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CommentHistroyModel.ListBean> list;

        public MyAdapter(Context context, List<CommentHistroyModel.ListBean> list) {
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
            // Inflates the row and looks up its views only when there is no recycled row, and
            // stores the holder as the row's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_com_history_lv_row, null);
                holder = new ViewHolder();
                holder.fromPhote = (SimpleDraweeView) convertView.findViewById(R.id.fromPhote);
                holder.fromName = (TextView) convertView.findViewById(R.id.fromName);
                holder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
                holder.commentContent = (TextView) convertView.findViewById(R.id.commentContent);
                holder.toName = (TextView) convertView.findViewById(R.id.toName);
                holder.customerName = (TextView) convertView.findViewById(R.id.customerName);
                holder.followTime = (TextView) convertView.findViewById(R.id.followTime);
                holder.followContent = (TextView) convertView.findViewById(R.id.followContent);

                // `setRoundAsCircle(true)` makes the avatar a circle with a white overlay, which
                // takes precedence over the 7-pixel corner radius.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                roundingParams.setRoundAsCircle(true);
                ((GenericDraweeHierarchy) holder.fromPhote.getHierarchy()).setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field has an else branch that resets it. Rows are recycled, so without the
            // reset a missing value would leave the text or image of a previous row on screen.
            if (list.get(position).getFrom_wxface() != null) {
                holder.fromPhote.setImageURI(Uri.parse(list.get(position).getFrom_wxface()));
            } else {
                holder.fromPhote.setImageURI("");
            }

            if (list.get(position).getFrom_name() != null) {
                holder.fromName.setText(list.get(position).getFrom_name());
            } else {
                holder.fromName.setText("");
            }

            // Parses "yyyy-MM-dd HH:mm" and shows it again as "MM-dd HH:mm", dropping the year.
            // Text in any other format throws `ParseException`, which leaves the time empty.
            if (list.get(position).getAddtime() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                try {
                    Date date = sdf.parse(list.get(position).getAddtime());
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                    holder.commentTime.setText(sdf1.format(date));
                } catch (ParseException e) {
                    holder.commentTime.setText("");
                    e.printStackTrace();
                }
            } else {
                holder.commentTime.setText("");
            }

            if (list.get(position).getContent() != null) {
                holder.commentContent.setText(list.get(position).getContent());
            } else {
                holder.commentContent.setText("");
            }

            // Without a `sellLog`, the reviewed person's name, the customer, and the follow-up
            // time and text are all cleared.
            if (list.get(position).getSellLog() != null) {
                if (list.get(position).getSellLog().getAu_name() != null) {
                    holder.toName.setText(list.get(position).getSellLog().getAu_name());
                } else {
                    holder.toName.setText("");
                }

                if (list.get(position).getSellLog().getName() != null) {
                    // The customer name is shown after the prefix 潜客:.
                    holder.customerName.setText("潜客:" + list.get(position).getSellLog().getName());
                } else {
                    holder.customerName.setText("");
                }

                if (list.get(position).getSellLog().getContent() != null) {
                    holder.followContent.setText(list.get(position).getSellLog().getContent());
                } else {
                    holder.followContent.setText("");
                }

                // The follow-up time goes through the same parse-and-reformat steps as the comment
                // time.
                if (list.get(position).getSellLog().getAddtime() != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                    try {
                        Date date = sdf.parse(list.get(position).getSellLog().getAddtime());
                        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
                        holder.followTime.setText(sdf1.format(date));
                    } catch (ParseException e) {
                        holder.followTime.setText("");
                        e.printStackTrace();
                    }
                } else {
                    holder.followTime.setText("");
                }
            } else {
                holder.toName.setText("");
                holder.customerName.setText("");
                holder.followTime.setText("");
                holder.followContent.setText("");
            }

            // A new listener is attached on every `getView`, so a recycled row always opens the
            // customer at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getSellLog() != null) {
                        setString("cid", list.get(position).getSellLog().getUid() + "");
                        activityRoute(KHZL_NEW1_Activity.class);
                    } else {
                        // Rows without a `sellLog` cannot give a customer id, so a message is
                        // shown instead of navigating.
                        showMsg("无法获取客户的ID");
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the eight child views of a history row so that recycled rows skip `findViewById`.
     */
    class ViewHolder {
        private SimpleDraweeView fromPhote;
        private TextView fromName;
        private TextView commentTime;
        private TextView commentContent;
        private TextView toName;
        private TextView customerName;
        private TextView followTime;
        private TextView followContent;
    }

}
