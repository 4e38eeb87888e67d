/*
 * Shows a paged list of records from get_XSGW_Lotlist, each with a face image, name, model and a
 * nested list of items. onCreate passes the user id and "guestWinner" to PushMsgCache.read2, then
 * connects the list's refresh and load-more callbacks. pullToRefresh resets to page 1 and replaces
 * the adapter. loadMore requests the next page, advances pageindex only after it succeeds, and
 * appends to the adapter's list. onResume asks for another refresh whenever the list exists.
 * Tapping a row stores that record as JSON under "data" and opens XSGW_ZJXQActivity.
 */
package com.torvifen.qcxg.page.base.common.zjjl;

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
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.ZJJLModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_ZJXQActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class ZJJLActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "中奖记录")
    TextView title;

    public ZJJLActivity() {
        super("ZJJLActivity");
    }

    private DataControl data;
    private MyListView myListView;
    private MyAdapter adapter;
    private ZJJLModel info;
    /**
     * pageindex is the last page loaded, starting at 1; pagesize is the number of records per
     * request. With a total of 7, pages give 3, 6 and then 7 loaded records, after which loadMore
     * stops asking.
     */
    private int pageindex = 1;
    private int pagesize = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_jrzb);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        PushMsgCache.read2(getUserInfo().getAu_id(), "guestWinner");

        myListView = new MyListView(this, false, true);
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
     * onResume also runs right after onCreate and each time the user comes back, for example from
     * the detail screen. Each time it requests a refresh, which starts again from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myListView != null) {
            myListView.autoRefresh();
        }

    }

    void pullToRefresh() {
        // The reset comes before the request, so a refresh after several load-more pages fetches
        // page 1 again.
        pageindex = 1;
        data.get_XSGW_Lotlist(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // info keeps the server total that loadMore compares against. When the server
                // sends a list, the adapter wraps that same list, so later appends are reflected
                // in info as well.
                info = getGson().fromJson(response.toString(), ZJJLModel.class);
                adapter = new MyAdapter(ZJJLActivity.this, info.getList());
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
     * Does nothing until a refresh has succeeded, because info and adapter are both set only in
     * that success callback.
     */
    void loadMore() {
        if (info != null) {
            // Fetches more only while fewer records are loaded than the server's total; otherwise
            // it reports that there is nothing left.
            if (adapter.list.size() < info.getTotal()) {

                // Asks for pageindex + 1 without changing pageindex, so after a failure the next
                // attempt requests the same page.
                data.get_XSGW_Lotlist(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), pageindex + 1, pagesize, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        pageindex++;
                        ZJJLModel more = getGson().fromJson(response.toString(), ZJJLModel.class);
                        // Appending to the adapter's list, which is info's list when the server
                        // sent one, updates the adapter. An empty page ends loading.
                        if (more.getList() != null && more.getList().size() > 0) {
                            adapter.list.addAll(more.getList());
                            adapter.notifyDataSetChanged();
                            myListView.loadMoreFinish(false, true);
                        } else {
                            myListView.loadMoreFinish(true, false);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                        myListView.loadMoreFinish(false, true);
                    }
                });

            } else {
                myListView.loadMoreFinish(false, false);
            }
        }
    }

    class MyAdapter extends BaseAdapter {
        List<ZJJLModel.ListEntity> list;
        private LayoutInflater mInflater;

        /**
         * A null list becomes an empty ArrayList, so getCount and the addAll in loadMore still
         * work.
         */
        public MyAdapter(Context context, List<ZJJLModel.ListEntity> list) {
            if (list == null)
                this.list = new ArrayList<>();
            else
                this.list = list;
            this.mInflater = LayoutInflater.from(context);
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
            // Rows are recycled through the ViewHolder. The rounding setup runs only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.zjjl_lv_row, null);
                holder = new ViewHolder();
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                holder.container = (LinearLayout) convertView.findViewById(R.id.container);
                // Corners are rounded with radius 7, and the overlay color paints the cut corners
                // white instead of clipping them.
                RoundingParams mRoundingParams = RoundingParams.fromCornersRadius(7);
                mRoundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(mRoundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set again on every bind, so a recycled row opens the record at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("data", getGson().toJson(list.get(position)));
                    activityRoute(XSGW_ZJXQActivity.class);
                }
            });

            // A recycled row still holds sub-rows from its previous record, so they are removed
            // before new ones are added.
            holder.container.removeAllViews();


            if (list.get(position).getClist().size() > 0) {
                for (int i = 0; i < list.get(position).getClist().size(); i++) {
                    ZJJLModel.ListEntity.ClistEntity zjjlItem = list.get(position).getClist().get(i);
                    LayoutInflater mInflater = getLayoutInflater();
                    LinearLayout mlayout = (LinearLayout) LayoutInflater.from(ZJJLActivity.this).inflate(R.layout.zjjl_lv_sub_row, null);
                    ImageView icon = (ImageView) mlayout.findViewById(R.id.icon);
                    TextView name = (TextView) mlayout.findViewById(R.id.name);

                    // A ptypeid of 1 shows the ticket icon with name and price. Any other value
                    // shows the package icon with the name only.
                    if (zjjlItem.getPtypeid() == 1) {
                        icon.setImageResource(R.drawable.lottery_ticket);
                        name.setText(zjjlItem.getLot_name() + " " + zjjlItem.getPrice());
                    } else {
                        icon.setImageResource(R.drawable.package_img);
                        name.setText("" + zjjlItem.getLot_name());
                    }

                    // Only the last sub-row hides its divider line; with 3 items, that is the one
                    // at i == 2.
                    if (i == list.get(position).getClist().size() - 1)
                        mlayout.findViewById(R.id.line).setVisibility(View.GONE);
                    holder.container.addView(mlayout);
                }
            }
            // Prefixing "" turns a null value into the text "null" instead of passing null on.
            holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            holder.car.setText("" + list.get(position).getModel());

            return convertView;
        }
    }

    /**
     * Caches the row's child views, found once per inflated row and stored as its tag.
     */
    class ViewHolder {
        public SimpleDraweeView head;
        public TextView name;
        public TextView car;
        public LinearLayout container;
    }

}
