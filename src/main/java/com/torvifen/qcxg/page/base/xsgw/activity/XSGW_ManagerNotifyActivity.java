/*
 * Shows a paged list of notices fetched through DataControl.get_NoticeList with type 2, with
 * pull-to-refresh and load-more driven by MyListView callbacks. pullToRefresh resets to page 1,
 * replaces info and builds a new MyAdapter over info's list. loadMore appends later pages to that
 * same list and notifies the adapter, so it depends on an earlier refresh having set info. Each
 * row shows its read state, comment count and like count, and opens either the detail screen or
 * the empty-reply screen with values stored through setString/setObject. A row can also send a
 * like once, and a header text shows the unread reply total taken from the response.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.model.XSJL_NoticeModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.replay.Replay1Activity;
import com.torvifen.qcxg.page.base.common.replay.Replay_EmptyActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

/**
 * @ClassName: XSGW_ManagerNotifyActivity
 * @Description:经理通知
 */

public class XSGW_ManagerNotifyActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "经理通知")
    private TextView title;
    @Mapping(id = R.id.new_notice)
    private TextView newnotice;
    /**
     * Rebuilt on every successful refresh; it holds the same list object as info.
     */
    private MyAdapter adapter;
    private MyListView myListView;

    /**
     * pageIndex is the 1-based page last requested; pageSize is sent unchanged with every request.
     */
    private int pageIndex = 1, pageSize = 20;
    /**
     * Response of the last successful refresh; its list grows as more pages load and backs the
     * adapter.
     */
    private XSJL_NoticeModel info;
    private DataControl data;

    public XSGW_ManagerNotifyActivity() {
        super("XSGW_ManagerNotifyActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsgw_activity_ma_noti);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();// 结束当前Activity
            }
        });

        // Called with the user id and "sellNotice", the message type the message box maps to its
        // first red dot.
        PushMsgCache.read2(getUserInfo().getAu_id(), "sellNotice");
        newnotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(XSGW_NewMangerNoticeActivity.class);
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
        // onResume runs after onCreate and calls autoRefresh again, and onNewIntent does the same,
        // so the list is requested each time the screen returns to the front.
        myListView.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myListView != null)
            myListView.autoRefresh();
    }

    private void checkNewNotice() {
        List<PushReceiverModel> temp = PushMsgCache.query("newnotice");
        if (temp != null && temp.size() > 0) {
            newnotice.setText(temp.size() + "条新回复");
            newnotice.setVisibility(View.VISIBLE);
        } else
            newnotice.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (myListView != null)
            myListView.autoRefresh();
    }

    /**
     * 下拉刷新方法
     */
    private void pullToRefresh() {
        // Restarting at page 1 makes the next loadMore ask for page 2, no matter how many pages
        // were loaded before.
        pageIndex = 1;
        data.get_NoticeList(getUserInfo().getAu_id(), 2, pageIndex,
                pageSize, new IHttpResponse() {

                    @Override
                    public void onSucc(Object response) {
                        debugE(response.toString());
                        info = getGson().fromJson(response.toString(),
                                XSJL_NoticeModel.class);
                        // The header count comes from the response's expand block, not from the
                        // push cache.
                        setNoReadCount();
                        // A fresh adapter over info's list drops rows from earlier pages; later
                        // pages are appended to this list.
                        adapter = new MyAdapter(XSGW_ManagerNotifyActivity.this,
                                info.getList());
                        myListView.listView.setAdapter(adapter);
                        // refreshComplete is called on both success and failure, so the refresh
                        // state ends either way.
                        myListView.refreshComplete();
                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                        myListView.refreshComplete();
                    }
                });
    }

    private void setNoReadCount() {
        // The header is hidden when expand is missing or the total is zero or less; otherwise it
        // shows the total, e.g. 3 gives "3条新回复".
        if (info.getExpand() == null
                || info.getExpand().getTotal_com_unread() <= 0) {
            newnotice.setVisibility(View.GONE);
        } else {
            newnotice.setVisibility(View.VISIBLE);
            newnotice.setText(info.getExpand().getTotal_com_unread() + "条新回复");
        }
    }

    /**
     * 加载更多方法
     */
    private void loadMore() {
        // Incremented before the request so it names the page being fetched; onFail rolls it back.
        pageIndex++;
        if (info != null) {
            data.get_NoticeList(getUserInfo().getAu_id(), 2, pageIndex,
                    pageSize, new IHttpResponse() {

                        @Override
                        public void onSucc(Object response) {
                            XSJL_NoticeModel temp = getGson().fromJson(
                                    response.toString(), XSJL_NoticeModel.class);
                            // There are three outcomes. An empty page gives loadMoreFinish(true,
                            // false); otherwise the rows are appended and the call is (false,
                            // true) while the list is still shorter than page total_count, else
                            // (false, false). E.g. with pageSize 20 and a total of 45, the list
                            // holds 40 after page 2 and 40 < 45 gives (false, true); page 3 adds
                            // 5, and since 45 is not below 45 the call is (false, false).
                            if (temp.getList().size() > 0) {
                                // info's list is the adapter's list, so notifyDataSetChanged alone
                                // is enough to show the new rows.
                                info.getList().addAll(temp.getList());
                                adapter.notifyDataSetChanged();
                                if (info.getList().size() < info.getPage()
                                        .getTotal_count()) {
                                    myListView.loadMoreFinish(false, true);
                                } else
                                    myListView.loadMoreFinish(false, false);
                            } else
                                myListView.loadMoreFinish(true, false);
                        }

                        @Override
                        public void onFail(String response) {
                            showMsg(response);
                            // Rolling back lets the next load-more retry the same page instead of
                            // skipping it.
                            pageIndex--;
                            myListView.loadMoreFinish(false, true);
                        }
                    });
        } else {
            // Reached when no refresh has succeeded yet, so there is no list to append to.
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }

    /**
     * Binds notice rows from the list it is given; getItemId returns the position itself.
     */
    private class MyAdapter extends BaseAdapter {

        List<XSJL_NoticeModel.ListBean> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<XSJL_NoticeModel.ListBean> list) {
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // Child views are looked up, and the avatar rounding (corner radius 7 with a white
            // overlay) is set, only when a row is inflated; recycled rows get them back from the
            // tag.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.xsgw_jltz_lv_row_layout, null);
                holder = new ViewHolder();
                holder.discuss = (LinearLayout) convertView
                        .findViewById(R.id.discuss);
                holder.good = (LinearLayout) convertView
                        .findViewById(R.id.good);
                holder.count1 = (TextView) convertView.findViewById(R.id.count1);
                holder.count2 = (TextView) convertView.findViewById(R.id.count2);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.goodiv = (ImageView) convertView
                        .findViewById(R.id.count2_iv);
                holder.content = (TextView) convertView
                        .findViewById(R.id.content);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView
                        .findViewById(R.id.head);
                holder.readtv = (TextView) convertView.findViewById(R.id.read_tv);
                holder.readiv = (ImageView) convertView
                        .findViewById(R.id.read_iv);
                RoundingParams roundingParams = RoundingParams
                        .fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(
                        R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Joining with "" turns each value into text; an int passed straight to setText would
            // be read as a string resource id.
            holder.head.setImageURI(Uri.parse("" + list.get(position).getAdmin().getHpic()));
            holder.name.setText("" + list.get(position).getAdmin().getNickName());
            holder.count1.setText("" + list.get(position).getComnum());
            holder.count2.setText("" + list.get(position).getZannum());
            holder.content.setText(list.get(position).getContent());
            holder.time.setText("" + list.get(position).getTime());
            final ViewHolder holder1 = holder;
            // A row tap marks the item read in the local list and updates its badge at once. It
            // then stores the title, nid and record and opens Replay1Activity.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (list.get(position).getIs_read() == 0) {
                        list.get(position).setIs_read(1);
                        holder1.readtv.setText("已读");
                        holder1.readtv.setTextColor(getResources().getColor(
                                R.color.green));
                        holder1.readiv.setImageResource(R.drawable.jsq_check);
                    }
                    setString("title", "经理通知详情");
                    setString("nid", "" + list.get(position).getNid());
                    setObject("record", list.get(position));
                    activityRoute(Replay1Activity.class);
                }
            });

            holder.discuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the item has comments, this opens the same detail screen as a row tap;
                    // with none, Replay_EmptyActivity gets type 2 and the notice id instead.
                    if (list.get(position).getComnum() > 0) {
                        setString("title", "经理通知详情");
                        setString("nid", list.get(position).getNid() + "");
                        setObject("record", list.get(position));
                        activityRoute(Replay1Activity.class);
                    } else {
                        setInt("type", 2);
                        setString("id", list.get(position).getNid() + "");
                        activityRoute(Replay_EmptyActivity.class);
                    }
                }
            });

            // Both branches set text, colour and icon because a recycled row keeps the state of
            // the item it showed before.
            if (list.get(position).getIs_read() == 0) {
                holder.readtv.setText("未读");
                holder.readtv.setTextColor(getResources().getColor(R.color.gray3));
                holder.readiv.setImageResource(R.drawable.jsq_check_no);
            } else {
                holder.readtv.setText("已读");
                holder.readtv
                        .setTextColor(getResources().getColor(R.color.green));
                holder.readiv.setImageResource(R.drawable.jsq_check);
            }
            holder.count2.setText("" + list.get(position).getZannum());
            // The like listener is attached only when getIszan is below 1; an item already liked
            // just shows good_down.
            if (list.get(position).getIszan() < 1) {
                holder.isDZ = false;
                holder.goodiv.setImageResource(R.drawable.good);
                holder.good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isDZ blocks repeat taps on this row. The count shows getZannum plus one
                        // at once, before the server replies, e.g. 4 becomes 5.
                        if (!holder1.isDZ) {
                            holder1.count2.setText(""
                                    + (list.get(position).getZannum() + 1));
                            holder1.goodiv.startAnimation(StaticMethod
                                    .getZanAnimation());
                            holder1.isDZ = true;
                            holder1.goodiv.setImageResource(R.drawable.good_down);
                            data.manger_notice_send_Good("" + list
                                            .get(position).getNid(),
                                    getUserInfo().getA_areaid(),
                                    getUserInfo().getAu_id(), 1, new IHttpResponse() {
                                        @Override
                                        public void onSucc(Object response) {
                                            // Recording the like in the item makes later binds
                                            // take the already-liked branch.
                                            list.get(position).setIszan(1);
                                        }

                                        @Override
                                        public void onFail(String response) {
                                            // On failure only a message is shown; the row keeps
                                            // the liked look and isDZ stays true.
                                            showMsg(response);
                                        }
                                    });
                        }
                    }
                });
            } else {
                holder.isDZ = true;
                holder.goodiv.setImageResource(R.drawable.good_down);
            }
            return convertView;
        }

    }

    /**
     * Per-row view cache kept in the row's tag; isDZ is the row's like guard, set again on each
     * bind from getIszan.
     */
    private class ViewHolder {
        public TextView count1, count2, name, content, readtv, time;
        public LinearLayout discuss, good;
        public ImageView goodiv, readiv;
        public boolean isDZ;
        public SimpleDraweeView head;
    }
}
