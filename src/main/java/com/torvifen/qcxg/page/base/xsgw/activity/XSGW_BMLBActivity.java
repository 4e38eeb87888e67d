/*
 * Shows a paged list of sign-ups for the id passed in. pullToRefresh loads page 1 and wraps the
 * model in a new MyAdapter, and loadMore appends later pages to that model's list while its size
 * is below getTotal(). Both requests send the user's area id, the user id, the id, page size 20
 * and the page number. Each row prints name, phone, car info, date and pay status, and picks the
 * sign-in badge by matching the signstatus text.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSGW_BMLBModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

/**
 * Declares the "id" parameter that onCreate reads with getString.
 */
@NeedParameter(paras = "id")
public class XSGW_BMLBActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;

    MyListView myListView;

    /**
     * Page size sent with every request.
     */
    private int count = 20;
    /**
     * Page last requested. Refresh resets it to 1, and a failed load-more rolls it back.
     */
    private int page = 1;
    private DataControl data;
    private MyAdapter adapter;

    String id;
    private XSGW_BMLBModel bmlbModel;

    public XSGW_BMLBActivity() {
        super("XSGW_BMLBActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.xsgw_activity_ma_noti);

        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        id = getString("id");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XSGW_BMLBActivity.this.activityFinish();
            }
        });
        title.setText("报名列表");

        myListView = new MyListView(this, true, true);

        //加载更多的回调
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

    void pullToRefresh() {
        page = 1;
        data.get_BMLB(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), id, count, page, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                bmlbModel = getGson().fromJson(response.toString(), XSGW_BMLBModel.class);
                // The adapter holds this same model object, so later appends to its list reach the
                // adapter; a refresh replaces both.
                adapter = new MyAdapter(XSGW_BMLBActivity.this,bmlbModel);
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
    void loadMore(){
        // Without a loaded model and list, nothing happens, not even loadMoreFinish.
        if(bmlbModel!=null&&bmlbModel.getList()!=null){
            page++;
            // Requests only while fewer rows are held than the server total. For example, 20 of 35
            // loaded asks for page 2, while 40 of 40 takes the else branch.
            if(bmlbModel.getList().size()<bmlbModel.getTotal()){

                data.get_BMLB(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), id, count, page, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        XSGW_BMLBModel more = getGson().fromJson(response.toString(), XSGW_BMLBModel.class);

                        // Appends to the same list the adapter reads. The adapter is
                        // built on that same model.
                        bmlbModel.getList().addAll(more.getList());
                        if (adapter == null) {
                            adapter = new MyAdapter(XSGW_BMLBActivity.this, bmlbModel);
                            myListView.listView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                        // An empty page finishes with (true,false) and a non-empty page with
                        // (false,true); both cases have already called notifyDataSetChanged above.
                        if (more.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else {
                            myListView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // A failed request shows no message. The page is rolled back and loading more is finished.
                        page--;
                        myListView.loadMoreFinish(false, false);
                    }
                });
            }else {
                // The list already holds all total rows, so loading finishes without a request.
                myListView.loadMoreFinish(false, false);
            }
        }
    }
    class ViewHolder {
        public TextView name;
        public TextView phone;
        public TextView carInfo;
        public TextView dateline;
        public TextView paystatus;
        public TextView signstatus;
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * The same model object the activity holds, so appends to its list appear after
         * notifyDataSetChanged.
         */
        XSGW_BMLBModel bmlbModel;

        public MyAdapter(Context context,XSGW_BMLBModel bmlbModel) {
            mInflater = LayoutInflater.from(context);
            this.bmlbModel = bmlbModel;
        }

        @Override
        public int getCount() {
            return bmlbModel.getList().size();
        }

        @Override
        public Object getItem(int position) {
            return bmlbModel.getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent; the holder is stored as the tag so recycled rows skip
                // the findViewById lookups.
                convertView = mInflater.inflate(R.layout.xsgw_bmlb_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.text1);
                holder.phone = (TextView) convertView.findViewById(R.id.text2);
                holder.carInfo = (TextView) convertView.findViewById(R.id.text3);
                holder.dateline = (TextView) convertView.findViewById(R.id.text4);
                holder.paystatus = (TextView) convertView.findViewById(R.id.text5);
                holder.signstatus = (TextView) convertView.findViewById(R.id.text6);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            XSGW_BMLBModel.ListEntity item = (XSGW_BMLBModel.ListEntity) bmlbModel.getList().get(position);
            // Concatenating with "" shows a null field as the text "null" instead of throwing.
            holder.name.setText("" + item.getName());
            holder.phone.setText("" + item.getPhone());
            holder.carInfo.setText("" + item.getCarinfo());
            holder.dateline.setText("" + item.getDateline());
            holder.paystatus.setText("" + item.getPaystatus());
            // Compares the status text itself. Any other value, including null (which becomes
            // "null"), gets the not-signed badge and 未签到.
            if ("已签到".equals("" + item.getSignstatus())) {
                holder.signstatus.setBackgroundResource(R.drawable.registration);
                holder.signstatus.setText("已签到");
            } else {
                holder.signstatus.setBackgroundResource(R.drawable.no_registration);
                holder.signstatus.setText("未签到");
            }
            return convertView;
        }

    }
}
