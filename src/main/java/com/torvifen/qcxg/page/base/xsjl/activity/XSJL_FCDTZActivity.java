/*
 * Shows a paged list of the notices this user has sent, using a MyListView that has
 * pull-to-refresh and load-more. pullToRefresh asks for page 1, replaces info and builds a new
 * adapter over info's list. loadMore appends later pages to that same list, so it relies on a
 * successful refresh having set info and adapter first. Each row shows the sender, comment and
 * like counts, time, content and a read count, and taps on it route to reply, read-list or like
 * actions. The unread reply total from each refresh controls the banner that opens the new-notice
 * screen.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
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
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSJL_NoticeModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.replay.Replay1Activity;
import com.torvifen.qcxg.page.base.common.replay.Replay_EmptyActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_NewMangerNoticeActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

/**
 * 销售经理 -- 发出的通知
 */
public class XSJL_FCDTZActivity extends BaseActivity {

    public XSJL_FCDTZActivity() {
        super("XSJL_FCDTZActivity");
    }

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "发出的通知")
    private TextView title;
    @Mapping(id = R.id.new_notice)
    private TextView newnotice;
    private MyListView myListView;
    /**
     * Page numbers start at 1. pullToRefresh resets this to 1, and loadMore raises it before each
     * request and lowers it again when the request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Holds the last refreshed model and stays null until a refresh succeeds. Its list is the same
     * list the adapter shows, and loadMore grows that list.
     */
    private XSJL_NoticeModel info;
    private DataControl data;
    private MyAdapter adapter;

    /**
     * Runs each time the screen comes back, so the list and the new-reply banner are reloaded
     * after returning from any screen opened here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myListView != null) {
            myListView.autoRefresh();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_fcdtz);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        PushMsgCache.read2(getUserInfo().getAu_id(), "sellNoticeZan");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });

        newnotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityRoute(XSGW_NewMangerNoticeActivity.class);
            }
        });

        myListView = new MyListView(this, true, true);
        // The list view's load-more and pull-to-refresh hooks call the two private methods below.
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

        // The posted Runnable runs after onCreate returns. The loading indicator it shows is
        // closed in both callbacks of pullToRefresh.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
                myListView.autoRefresh();
            }
        });

    }


    /**
     * Reads the unread total from info's expand section, so it must run after info is set. For
     * example, 3 shows the banner with the number in front of the label, while 0 or a negative
     * value hides it.
     */
    private void setNoReadCount() {
        if (info.getExpand().getTotal_com_unread() > 0) {
            newnotice.setVisibility(View.VISIBLE);
            newnotice.setText(info.getExpand().getTotal_com_unread() + "条新回复");
        } else {
            newnotice.setVisibility(View.GONE);
        }
    }

    /**
     * The second argument, 1, is passed unchanged in both list requests of this class.
     */
    private void pullToRefresh() {
        pageIndex = 1;
        data.get_NoticeList(getUserInfo().getAu_id(), 1, pageIndex,
                pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // A successful refresh discards all pages loaded so far. It also replaces the
                // adapter instead of notifying the old one, because info now holds a new list
                // object.
                info = getGson().fromJson(response.toString(),
                        XSJL_NoticeModel.class);
                setNoReadCount();
                adapter = new MyAdapter(This, info.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }

            // On failure info and the current adapter stay as they were. Only the refresh
            // animation and the loading indicator are ended.
            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
                StaticMethod.closeLoading();

            }
        });
    }

    private void loadMore() {
        pageIndex++;
        // If no refresh has succeeded yet, info is null and the load ends with the same "no more"
        // call used for an empty page.
        if (info != null) {
            data.get_NoticeList(getUserInfo().getAu_id(), 1,
                    pageIndex, pageSize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    XSJL_NoticeModel temp = getGson().fromJson(response.toString(),
                            XSJL_NoticeModel.class);
                    // New rows go into info's list, which the adapter holds by reference, so
                    // notifyDataSetChanged is enough to show them. With total_count 45, page 2
                    // brings the list to 40, which is under 45, so loading stays open. Page 3 adds
                    // 5 to reach 45, so it is closed. An empty page is reported as (true, false).
                    if (temp.getList().size() > 0) {
                        info.getList().addAll(temp.getList());
                        adapter.notifyDataSetChanged();
                        if (info.getList().size() < info.getPage().getTotal_count()) {
                            myListView.loadMoreFinish(false, true);
                        } else {
                            myListView.loadMoreFinish(false, false);
                        }

                    } else {
                        myListView.loadMoreFinish(true, false);
                    }
                }

                @Override
                public void onFail(String response) {
                    showMsg(response);
                    // Undoing the increment makes the next attempt ask for the same page again.
                    pageIndex--;
                    myListView.loadMoreFinish(false, true);
                }
            });
        } else {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }

    /**
     * The adapter keeps the list reference it was given, so changes to info's list show up after a
     * notify.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<XSJL_NoticeModel.ListBean> list;

        public MyAdapter(Context context, List<XSJL_NoticeModel.ListBean> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_fcdtz_lv_row_layout, null);
                holder = new ViewHolder();
                holder.discuss = (LinearLayout) convertView.findViewById(R.id.discuss);
                holder.good = (LinearLayout) convertView.findViewById(R.id.good);
                holder.count1 = (TextView) convertView.findViewById(R.id.count1);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.count2 = (TextView) convertView.findViewById(R.id.count2);
                holder.goodiv = (ImageView) convertView.findViewById(R.id.count2_iv);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.read = (TextView) convertView.findViewById(R.id.read);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Prefixing with "" turns numbers and other values into strings for setText.
            holder.name.setText("" + list.get(position).getAdmin().getNickName());
            holder.count1.setText("" + list.get(position).getComnum());
            holder.count2.setText("" + list.get(position).getZannum());
            holder.time.setText("" + list.get(position).getTime());
            holder.content.setText("" + list.get(position).getContent());
            // The read label is cleared when there is no value, so a recycled row does not keep
            // the previous item's text.
            if (list.get(position).getRead() != null) {
                holder.read.setText("已读" + list.get(position).getRead());
            } else {
                holder.read.setText("");
            }
            // Listeners are set again on every bind so that each one captures the position now
            // being shown.
            holder.read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("nid", "" + list.get(position).getNid());
                    activityRoute(XSJL_NoticeReadedActivity.class);
                }
            });

            // Tapping the row stores a title, the notice id and the whole record before opening
            // the reply screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setString("title", "经理通知详情");
                    setString("nid", "" + list.get(position).getNid());
                    setObject("record", list.get(position));
                    activityRoute(Replay1Activity.class);
                }
            });

            holder.discuss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the notice has comments, this opens the same detail screen as tapping
                    // the row. Otherwise it opens the empty-reply screen with type 2 and the
                    // notice id stored under "id".
                    if (list.get(position).getComnum() > 0) {
                        setString("title", "经理通知详情");
                        setString("nid", "" + list.get(position).getNid());
                        setObject("record", list.get(position));
                        activityRoute(Replay1Activity.class);
                    } else {
                        setInt("type", 2);
                        setString("id", "" + list.get(position).getNid());
                        activityRoute(Replay_EmptyActivity.class);
                    }
                }
            });
            // A count above 0 means this user has already liked the notice, so the pressed icon is
            // shown.
            if (list.get(position).getIszan() > 0) {
                holder.count2.setText("" + list.get(position).getZannum());
                holder.isDZ = true;
                holder.goodiv.setImageResource(R.drawable.good_down);
            } else {
                holder.count2.setText("" + list.get(position).getZannum());
                holder.isDZ = false;
                holder.goodiv.setImageResource(R.drawable.good);
                // boundHolder and holder are the same object, so isDZ is checked and set on one
                // holder.
                final ViewHolder boundHolder = holder;
                holder.good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row shows the count plus one and the pressed icon at once. isDZ then
                        // stops this row view from sending a second like before rebinding.
                        if (!holder.isDZ) {
                            boundHolder.count2.setText("" + (list.get(position).getZannum() + 1));
                            boundHolder.isDZ = true;
                            boundHolder.goodiv.setImageResource(R.drawable.good_down);
                            data.manger_notice_send_Good("" + list.get(position).getNid(),
                                    getUserInfo().getA_areaid(), getUserInfo().getAu_id(),
                                    1, new IHttpResponse() {
                                @Override
                                public void onSucc(Object response) {
                                    // Setting iszan makes later binds of this item take the
                                    // already-liked branch.
                                    list.get(position).setIszan(1);
                                }

                                @Override
                                public void onFail(String response) {
                                    showMsg(response);
                                }
                            });
                        }
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * isDZ records whether the row view currently shows the liked state.
     */
    private class ViewHolder {
        public TextView name;
        public TextView read;
        public TextView content;
        public TextView count1;
        public TextView count2;
        public TextView time;
        public LinearLayout good;
        public LinearLayout discuss;
        public ImageView goodiv;
        public SimpleDraweeView head;
        public boolean isDZ;
    }
}
