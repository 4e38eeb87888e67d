/*
 * Shows a paged list of advisers fetched from DataControl.getADVList, with two tab buttons that
 * choose which list is loaded and a list view that supports pull-to-refresh and load-more. A tab
 * click records the choice in nowIndex, moves the underline and reloads from page one.
 * Pull-to-refresh replaces both list and adapter, while load-more appends further pages of
 * pageSize rows to that same list. Both requests share pageIndex, pageSize and nowIndex, and
 * load-more only sends a request once a refresh has filled list. Tapping a row stores the area and
 * that row's user id and opens GWRB_1_Activity.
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
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.AdvListModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.gwrb.GWRB_1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSJL_GWRBActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "顾问列表")
    private TextView title;


    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;


    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    private DataControl data;

    /**
     * 1-based page last requested; pullToRefresh resets it to 1 and loadMore advances it, stepping
     * back again if the request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Selected tab, 1 or 2 as set by changeBtn, sent with every list request so refresh and
     * load-more stay on the same tab.
     */
    private int nowIndex = 1;

    /**
     * The current MyAdapter holds this same list reference, which is why loadMore can addAll here
     * and then only notify the adapter.
     */
    private List<AdvListModel> list;

    private MyListView myListView;

    private MyAdapter adapter;


    public XSJL_GWRBActivity() {
        super("XSJL_GWRBActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_gwrb);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn(1);
            }
        });


        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn(2);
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


    }

    /**
     * Both underlines are hidden first so exactly one ends up visible; any index other than 2
     * selects the first tab. The loading indicator shown here is closed by either callback in
     * pullToRefresh.
     */
    private void changeBtn(int index) {
        StaticMethod.showLoading(This);
        nowIndex = index;
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        switch (index) {
            case 2:
                line2.setVisibility(View.VISIBLE);
                break;
            default:
                line1.setVisibility(View.VISIBLE);
                break;
        }
        pullToRefresh();
    }


    private void pullToRefresh() {
        // Refresh restarts at page 1, so after a tab switch the next load-more asks for page 2 of
        // the new tab, not the page reached on the old one.
        pageIndex = 1;
        data.getADVList(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), nowIndex, pageIndex, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // The response is parsed as a JSON array; the new list replaces the old one and a
                // fresh adapter is set instead of notifying the previous one.
                list = getGson().fromJson(response.toString(), new TypeToken<List<AdvListModel>>() {
                }.getType());

                adapter = new MyAdapter(This, list);

                myListView.listView.setAdapter(adapter);

                // closeLoading matters after a tab click, which showed the loader, while
                // refreshComplete ends the pull gesture; the failure path does both too.
                StaticMethod.closeLoading();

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

    void loadMore() {
        // list stays null until the first refresh succeeds, so a load-more before then ends at
        // once in the no-more state.
        if (list != null) {
            pageIndex += 1;
            data.getADVList(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), nowIndex, pageIndex, pageSize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    List<AdvListModel> temp = getGson().fromJson(response.toString(), new TypeToken<List<AdvListModel>>() {
                    }.getType());

                    // An empty page marks the end: loadMoreFinish(true, false) stops further
                    // loading, while a non-empty page keeps it open. With pageSize 20, after two
                    // full pages a third page with 0 rows leaves the list at 40 rows.
                    if (temp.size() > 0) {
                        list.addAll(temp);
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);
                    }
                    else {
                        myListView.loadMoreFinish(true, false);
                    }
                }

                @Override
                public void onFail(String response) {
                    // Undo the advance so the next load-more retries the same page; a failed
                    // request for page 2 puts pageIndex back to 1, and the retry asks for page 2
                    // again.
                    pageIndex -= 1;
                    myListView.loadMoreFinish(false, true);
                    showMsg(response);
                }
            });
        }
        else {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }

    /**
     * Caches a row's views in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView name;

        public SimpleDraweeView head;

    }

    class MyAdapter extends BaseAdapter {

        /**
         * Same list object as the activity's list field when the adapter is built in
         * pullToRefresh.
         */
        List<AdvListModel> list;

        public MyAdapter(Context context, List<AdvListModel> list) {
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

        private LayoutInflater mInflater;

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only freshly inflated rows receive the rounded-corner settings; recycled rows keep
            // the ones applied when they were created.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_gwrb_lv_row, null);

                holder = new ViewHolder();

                holder.name = (TextView) convertView.findViewById(R.id.name);

                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);

                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                // The overlay colour paints the area outside the 7-unit rounded corners white.
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is replaced on every call because a recycled view would otherwise keep
            // the position of the row it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // aid and uid are written to the shared string store just before routing to
                    // GWRB_1_Activity.
                    setString("aid", getUserInfo().getA_areaid());
                    setString("uid", list.get(position).getAu_id());
                    activityRoute(GWRB_1_Activity.class);
                }
            });


            // Concatenating with "" yields a String whatever the getter returns, and the text
            // "null" when it returns null.
            holder.head.setImageURI(Uri.parse("" + list.get(position).getHpic()));

            holder.name.setText("" + list.get(position).getNickName());


            return convertView;
        }


    }

}
