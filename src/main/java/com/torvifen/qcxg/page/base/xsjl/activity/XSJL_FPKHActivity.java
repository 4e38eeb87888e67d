/*
 * Lists the customers returned by getDFPKH for this user and area, showing photo, name, source and
 * car, with a button on each row. The button stores that customer's name and id and opens
 * XSJL_XZGWActivity for a result with request code 1000. pullToRefresh reloads page 1 and replaces
 * info and the adapter, and loadMore appends later pages to info's list. loadMore checks that no
 * refresh has replaced info while its request was out. Refreshes start from onCreate, directly and
 * through a posted Runnable, and again from onResume on every return.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.torvifen.qcxg.model.XSJL_FPKHModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

/**
 * 销售经理 -->   分配客户
 */
public class XSJL_FPKHActivity extends BaseActivity {

    public XSJL_FPKHActivity() {
        super("XSJL_FPKHActivity");
    }

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "分配客户")
    private TextView title;
    private MyListView myListView;
    private int pageIndex = 1;
    private int pageSize = 20;
    private XSJL_FPKHModel info;
    private DataControl data;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_fpkh);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });
        PushMsgCache.read2(getUserInfo().getAu_id(), "1");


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
        // The list refreshes here at once and again through title.post with the loading indicator.
        // onResume, which follows onCreate, calls pullToRefresh as well, so several page-1
        // requests can be in flight at launch.
        myListView.autoRefresh();
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
                myListView.autoRefresh();
            }
        });

    }

    /**
     * Reloads page 1 on every return, including coming back from the screen the row button opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pullToRefresh();
    }

    private void pullToRefresh() {
        pageIndex = 1;
        data.getDFPKH(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), pageIndex, pageSize,
                new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        StaticMethod.closeLoading();
                        // The same cache call made in onCreate is repeated after each successful
                        // refresh.
                        PushMsgCache.read2(getUserInfo().getAu_id(), "1");
                        info = getGson().fromJson(response.toString(), XSJL_FPKHModel.class);
                        adapter = new MyAdapter(This, info.getList());
                        myListView.listView.setAdapter(adapter);
                        myListView.refreshComplete();
                    }

                    @Override
                    public void onFail(String response) {
                        // A failed refresh is only logged. No message is shown, and the existing
                        // list is kept.
                        debugE(response);
                        StaticMethod.closeLoading();
                        myListView.refreshComplete();
                    }
                });
    }

    private void loadMore() {
        // Unlike the notice screen, the page counter moves only when info exists. The list and
        // page captured here let the callbacks tell whether a refresh happened in between.
        if (info != null) {
            pageIndex++;
            final XSJL_FPKHModel current = info;
            final int page = pageIndex;
            data.getDFPKH(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), pageIndex, pageSize,
                    new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            // If a refresh replaced info while this request was out, the page
                            // belongs to the old list and is dropped, and load-more stays open.
                            // For example, page 2 is requested, then a pull sets pageIndex to 1
                            // and a new info. When page 2 arrives, current != info, so it is
                            // ignored.
                            if (current != info) {
                                myListView.loadMoreFinish(false, true);
                                return;
                            }
                            XSJL_FPKHModel temp = getGson().fromJson(response.toString(), XSJL_FPKHModel.class);
                            // A non-empty page always leaves load-more open. Only an empty page
                            // closes it, because no total count is checked here.
                            if (temp.getList().size() > 0) {
                                info.getList().addAll(temp.getList());
                                adapter.notifyDataSetChanged();
                                myListView.loadMoreFinish(false, true);
                            } else {
                                myListView.loadMoreFinish(true, false);
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            debugE(response);
                            // The decrement happens only if the list is still current and no later
                            // load has moved the counter. Without this check, a refresh that reset
                            // pageIndex to 1 would be pushed down to 0.
                            if (current == info && page == pageIndex) {
                                pageIndex--;
                            }
                            myListView.loadMoreFinish(false, true);
                        }
                    });
        } else {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<XSJL_FPKHModel.ListEntity> list;

        public MyAdapter(Context context, List<XSJL_FPKHModel.ListEntity> list) {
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
                convertView = mInflater.inflate(R.layout.xsjl_fpkh, null);
                holder = new ViewHolder();
                holder.btn = (Button) convertView.findViewById(R.id.btn);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.head);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is replaced on each bind so it reads the customer at the current
            // position.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("cname", list.get(position).getName());
                    setString("cid", list.get(position).getUid());
                    activityForResultRoute(XSJL_XZGWActivity.class, 1000);
                }
            });
            // The photo address is parsed from the string form of getWface and given to the Fresco
            // view.
            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            holder.source.setText("(" + list.get(position).getSource() + ")");
            holder.car.setText("" + list.get(position).getCar());
            return convertView;
        }

    }

    private class ViewHolder {
        public TextView name;
        public TextView source;
        public TextView car;
        public SimpleDraweeView phote;
        public Button btn;
    }
}
