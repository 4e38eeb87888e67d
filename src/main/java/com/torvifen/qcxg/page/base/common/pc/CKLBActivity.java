/*
 * Shows a paged vehicle list for the passed model_name and car_name in one of two modes, "可配"
 * (operation 1) and "订单" (operation 2), which are switched by two tab bars. Each tab change or
 * pull-down reloads page 1 and replaces cxModel and the adapter. Load-more requests the next page
 * and appends its rows to cxModel's list, which the adapter holds by reference. The search icon
 * forwards both names to CKSSActivity. Tapping a row passes operation, stock_id and order_id to
 * CLXQActivity.
 */
package com.torvifen.qcxg.page.base.common.pc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CXModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * 查询结果页面
 */
@NeedParameter(paras = {"model_name", "car_name"})
public class CKLBActivity extends BaseActivity {
    @Mapping(id = R.id.btn_bar_1)
    private View bar1;
    @Mapping(id = R.id.btn_bar_2)
    private View bar2;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;

    @Mapping(id = R.id.bar_top_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_search)
    private ImageView search;

    private MyListView myListView;

    private CXModel cxModel;
    private MyAdapter adapter;
    private DataControl data;

    private String aid;
    private String model_name, car_name;

    // Current mode, either 1 or 2, set by changeBar; it is sent to getCXLB and read by the adapter
    // at bind time to pick the row layout.
    private int operation = 1;
    // One-based page number: reset to 1 by pullToRefresh, raised by loadMore and rolled back when
    // a load-more request fails.
    private int pageindex = 1;
    private int pagesize = 20;
    private boolean show = false;//是否显示对话框

    public CKLBActivity() {
        super("CKLBActivity");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cxlb);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        title.setText("车款列表");
        ((TextView) findViewById(R.id.btn_bar_1_tv)).setText("可配");
        ((TextView) findViewById(R.id.btn_bar_2_tv)).setText("订单");

        // An "aid" passed in takes precedence; otherwise the logged-in user's area id is used.
        if (isNotNull(getString("aid"))) {
            aid = getString("aid");
        } else {
            aid = getUserInfo().getA_areaid();
        }

        model_name = getString("model_name");
        car_name = getString("car_name");

        bar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(1);
            }
        });
        bar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBar(2);
            }
        });

        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("car_name", car_name);
                setString("model_name", model_name);
                activityRoute(CKSSActivity.class);
            }
        });

        // Both list callbacks lead into this activity, so pulling down always goes through
        // pullToRefresh and scrolling to the end always goes through loadMore.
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
        //界面就绪后再显示加载对话框
        title.post(new Runnable() {
            @Override
            public void run() {
                // Until this posted runnable runs, pullToRefresh does not open the loading dialog
                // itself. From then on, every refresh, including tab changes, shows it.
                show = true;
                StaticMethod.showLoading(This);
            }
        });
        myListView.autoRefresh();
    }

    private void pullToRefresh() {
        myListView.loadMoreFinish(true, true);
        // Paging restarts here, so the next loadMore asks for page 2 of the fresh result.
        pageindex = 1;

        if (show)
            StaticMethod.showLoading(This);

        // The search key argument is null here, so the list is filtered only by area, model, car
        // name and mode.
        data.getCXLB(aid, model_name, car_name, operation, null, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                // Replacing cxModel also replaces the total_count that loadMore compares against.
                // The new adapter drops all rows loaded under the previous mode or refresh.
                cxModel = getGson().fromJson(response.toString(), CXModel.class);
                adapter = new MyAdapter(This, cxModel.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                // On failure the previous cxModel and adapter stay in place, while pageindex is
                // already 1.
                StaticMethod.closeLoading();
                myListView.refreshComplete();
                showMsg(response);
            }
        });
    }

    private void loadMore() {
        // Before the first successful refresh cxModel is null and loadMore does nothing.
        if (cxModel != null) {
            pageindex += 1;
            // Rows loaded so far are compared with the server's total. With total_count 45 and
            // pagesize 20: after page 1, 20 < 45 loads page 2; then 40 < 45 loads page 3; then 45
            // is not < 45, so loadMoreFinish(false, false) is called. pageindex has already been
            // raised to 4 at that point, and the next refresh resets it.
            if (cxModel.getList().size() < cxModel.getPage().getTotal_count()) {
                data.getCXLB(aid, model_name, car_name, operation, null, pagesize, pageindex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        CXModel cxModel1 = getGson().fromJson(response.toString(), CXModel.class);
                        // The adapter was built with this same list object, so appending here and
                        // calling notifyDataSetChanged is enough to show the new rows.
                        cxModel.getList().addAll(cxModel1.getList());
                        adapter.notifyDataSetChanged();

                        // An empty page calls loadMoreFinish(true, false); a page with rows calls
                        // loadMoreFinish(false, true).
                        if (cxModel1.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else {
                            myListView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // Undoing the increment makes the next attempt request the same page
                        // again.
                        pageindex -= 1;
                        myListView.loadMoreFinish(false, true);
                        showMsg(response);
                    }
                });
            } else {
                myListView.loadMoreFinish(false, false);
            }
        }
    }

    // Binds rows from the list given at construction, which is the same object as cxModel's list.
    // The layout of each row depends on the outer operation at the moment it is bound.
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<CXModel.ListBean> list;

        public MyAdapter(Context context, List<CXModel.ListBean> list) {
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
            // The id is just the position, so it changes if the list is reordered.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their views are cached in a ViewHolder tag. Recycled rows
            // reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cklb_list_item, null);
                holder = new ViewHolder();
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.detail = (TextView) convertView.findViewById(R.id.detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (operation == 1) {
                // Only the exact status "在库" gets the ztbglan background. Any other value gets
                // ztbglv, and a null status shows as empty text.
                if (list.get(position).getStock_status() != null && list.get(position).getStock_status().equals("在库")) {
                    holder.status.setText("在库");
                    holder.status.setBackgroundResource(R.drawable.ztbglan);
                } else {
                    holder.status.setText(list.get(position).getStock_status() == null ? "" : "" + list.get(position).getStock_status());
                    holder.status.setBackgroundResource(R.drawable.ztbglv);
                }
                holder.number.setText("车辆编号：" + list.get(position).getNumber());

                StringBuilder stringBuilder = new StringBuilder();
                // Each part is added only when it is non-null and non-empty, and the second and
                // third parts start with a "\b|\b" separator. For example, frame "A1", body color
                // "白" and an empty interior color give "车架号：A1\b|\b车身颜色：白". With no frame number,
                // the text begins with the separator.
                if (list.get(position).getFrame_number() != null && !list.get(position).getFrame_number().equals(""))
                    stringBuilder.append("车架号：").append(list.get(position).getFrame_number());

                if (list.get(position).getBody_color() != null && !list.get(position).getBody_color().equals(""))
                    stringBuilder.append("\b|\b车身颜色：").append(list.get(position).getBody_color());

                if (list.get(position).getInterior_color() != null && !list.get(position).getInterior_color().equals(""))
                    stringBuilder.append("\b|\b内饰颜色：").append(list.get(position).getInterior_color());

                holder.detail.setText(stringBuilder.toString());

                // A new listener is set on every bind, replacing the one on a recycled view, so a
                // tap uses the current position's row.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setInt("operation", operation);
                        setString("stock_id", "" + list.get(position).getStock_id());
                        setString("order_id", "" + list.get(position).getOrder_id());
                        activityRoute(CLXQActivity.class);
                    }
                });
            } else {
                // Order mode sets only the order background and does not set status text. The
                // detail text lists customer and advisor in place of the colors.
                holder.status.setBackgroundResource(R.drawable.order);
                holder.number.setText("车辆编号：" + list.get(position).getNumber());

                StringBuilder stringBuilder = new StringBuilder();
                if (list.get(position).getFrame_number() != null && !list.get(position).getFrame_number().equals(""))
                    stringBuilder.append("车架号：").append(list.get(position).getFrame_number());

                if (list.get(position).getCustomer_name() != null && !list.get(position).getCustomer_name().equals(""))
                    stringBuilder.append("\b|\b客户：").append(list.get(position).getCustomer_name());

                if (list.get(position).getAdvisor_name() != null && !list.get(position).getAdvisor_name().equals(""))
                    stringBuilder.append("\b|\b顾问：").append(list.get(position).getAdvisor_name());

                holder.detail.setText(stringBuilder.toString());

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setInt("operation", operation);
                        setString("stock_id", "" + list.get(position).getStock_id());
                        setString("order_id", "" + list.get(position).getOrder_id());
                        activityRoute(CLXQActivity.class);
                    }
                });
            }
            return convertView;
        }
    }

    class ViewHolder {
        private TextView number;
        private TextView detail;
        private TextView status;
    }

    private void changeBar(int index) {
        // Both underlines are hidden first, so only the selected tab's line ends up visible. Any
        // index other than 1 or 2 leaves both hidden and operation unchanged, but still triggers a
        // refresh.
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        switch (index) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                operation = 1;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                operation = 2;
                break;
            default:
                break;
        }
        pullToRefresh();
    }
}
