/*
 * Shows a paged list of customer comments under three tabs, where the selected tab index is sent
 * as a request argument. After onCreate wires the buttons and list callbacks, a posted runnable
 * shows the loading indicator and clicks the first tab. That click runs changeBar(0), which sets
 * nowIndex and calls pullToRefresh to load page 1 into a new adapter. loadMore then appends later
 * pages to the same list and uses the shared fields info, nowIndex and pageIndex to discard
 * responses that belong to an earlier list or tab. The user id and the "sellComment" key are also
 * passed to PushMsgCache.read2 on create.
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
import com.torvifen.qcxg.model.XSJL_KHDPModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSJL_KHDPActivity extends BaseActivity {
    private MyListView myListView;

    /**
     * 1-based page number. pullToRefresh resets it to 1, and loadMore raises it before each
     * request and lowers it again if that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private DataControl data;
    /**
     * Tab index 0 to 2, set by changeBar and sent with every request; loadMore compares it against
     * a captured copy to detect a tab switch.
     */
    private int nowIndex = 0;
    /**
     * Last page-1 response. Its list backs the adapter and receives appended pages, and replacing
     * it on refresh marks older load-more responses as stale.
     */
    private XSJL_KHDPModel info;
    private MyAdapter adapter;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    @Mapping(defaultValue = "客户点评", id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_3)
    private LinearLayout btn3;

    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;

    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;

    @Mapping(id = R.id.btn_bar_1_line3)
    private TextView line3;

    public XSJL_KHDPActivity() {
        super("XSJL_KHDPActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_khdp);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);


        PushMsgCache.read2(getUserInfo().getAu_id(), "sellComment");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(0);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(1);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(2);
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
        // Runs after onCreate returns, so the first request starts once the activity is set up;
        // performClick goes through btn1's listener exactly as a user tap would.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
                btn1.performClick();
            }
        });
    }

    /**
     * Hides all three underline views, then shows the one for type. A value outside 0 to 2 leaves
     * all of them hidden but still stores nowIndex and reloads.
     */
    void changeBar(int type) {
        nowIndex = type;

        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        switch (type) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                break;
            case 1:
                line2.setVisibility(View.VISIBLE);
                break;
            case 2:
                line3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Reloads from page 1 even when the current tab is tapped again.
        pullToRefresh();
    }

    /**
     * Builds a new adapter from each page-1 response instead of updating the old one, so load-more
     * requests made before this refresh no longer match info.
     */
    private void pullToRefresh() {
        pageIndex = 1;
        data.getXSJLPLLB(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), nowIndex, pageIndex, pageSize, new IHttpResponse() {

            @Override
            public void onSucc(Object response) {
                info = getGson().fromJson(response.toString(), XSJL_KHDPModel.class);
                adapter = new MyAdapter(This, info.getList());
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

    private void loadMore() {
        // Skips the request when there is no first page yet or it was empty, and ends the
        // load-more state instead.
        if (info != null && info.getList().size() > 0) {
            pageIndex += 1;
            // Snapshot of the list and tab this request belongs to. For example, if page 2 of tab
            // 0 is in flight and the user switches to tab 1, the refresh replaces info and sets
            // nowIndex to 1. The tab-0 page then fails the check below and is dropped instead of
            // being appended to tab 1's list.
            final XSJL_KHDPModel requestInfo = info;
            final int requestIndex = nowIndex;
            data.getXSJLPLLB(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), nowIndex, pageIndex, pageSize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    if (requestInfo != info || requestIndex != nowIndex) {
                        myListView.loadMoreFinish(false, true);
                        return;
                    }
                    XSJL_KHDPModel temp = getGson().fromJson(response.toString(), XSJL_KHDPModel.class);
                    // A missing or empty list means there is nothing more to append, and it ends
                    // load-more with a second flag of false.
                    if (temp != null && temp.getList() != null
                            && temp.getList().size() > 0) {
                        info.getList().addAll(temp.getList());
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);
                    } else {
                        myListView.loadMoreFinish(false, false);
                    }
                }

                @Override
                public void onFail(String response) {
                    showMsg(response);
                    // The rollback applies only to the request's own list, because after a refresh
                    // pageIndex is already 1 and would otherwise drop to 0.
                    if (requestInfo == info && requestIndex == nowIndex) {
                        pageIndex -= 1;
                    }
                    myListView.loadMoreFinish(false, true);
                }
            });
        } else {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }


    /**
     * Holds the same list object as info, so items appended in loadMore show up after
     * notifyDataSetChanged without a new adapter.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<XSJL_KHDPModel.ListEntity> list;

        public MyAdapter(Context context, List<XSJL_KHDPModel.ListEntity> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row reuses its ViewHolder from the tag. The rounded corners with the white
         * overlay are set only when a row is inflated, because they stay on the reused view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_khdp_layout, null);
                holder = new ViewHolder();

                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                holder.xsgw = (TextView) convertView.findViewById(R.id.xsgw);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            holder.content.setText("" + list.get(position).getComment());
            holder.time.setText("" + list.get(position).getCom_time());
            holder.car.setText("" + list.get(position).getCar_name());
            // Unlike the other fields, the advisor name is shown after a fixed label.
            holder.xsgw.setText("顾问: " + list.get(position).getAdvname());
            return convertView;
        }
    }

    /**
     * Caches each row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private class ViewHolder {

        public TextView car;
        public TextView name;
        public TextView xsgw;
        public SimpleDraweeView head;
        public TextView time;
        public TextView content;
    }
}
