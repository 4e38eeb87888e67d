/*
 * Searches vehicles for the passed model_name and car_name by a trimmed text key, using the same
 * getCXLB request as the list page with a fixed operation of 0. Typing a non-empty key reloads
 * page 1, and pull-to-refresh does the same with the current key. Load-more appends further pages
 * to cxModel's list, which the adapter shares. requestSeq ties each reply to the search that sent
 * it, so rows from an outdated key are not shown. Each row picks its own mode from its order_id
 * and passes it on to CLXQActivity.
 */
package com.torvifen.qcxg.page.base.common.pc;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
 * 搜索页面
 */
@NeedParameter(paras = {"model_name", "car_name"})
public class CKSSActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(defaultValue = "车款搜索", id = R.id.bar_top_4_tv)
    private TextView title;

    @Mapping(id = R.id.cancel)
    private TextView cancel;
    @Mapping(id = R.id.search)
    private EditText search;
    private MyListView myListView;

    private CXModel cxModel;
    private MyAdapter adapter;
    private DataControl data;

    private String aid;
    private String model_name, car_name;
    // Trimmed text of the search box; it starts as "" and is sent as the key argument of every
    // request.
    private String key = "";

    // Fixed at 0: this page has no tabs, and rows decide order versus stock display per item.
    private int operation = 0;
    private int pageindex = 1;
    private int pagesize = 20;
    // Bumped by every page-1 request; replies sent under an older value are ignored.
    private int requestSeq = 0;

    public CKSSActivity() {
        super("CKSSActivity");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__crm__filter);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        if (isNotNull(getString("aid"))) {
            aid = getString("aid");
        } else {
            aid = getUserInfo().getA_areaid();
        }
        model_name = getString("model_name");
        car_name = getString("car_name");

        // setText("") runs afterTextChanged at once. The empty key triggers no request, but that
        // callback leaves cancel visible. The visibility check after it is what hides cancel, so
        // the order of these two steps matters.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
                if (cancel.getVisibility() == View.VISIBLE)
                    cancel.setVisibility(View.GONE);
            }
        });

        search.setHint("车辆编号、车型代码、车架号");
        //文本变化监听
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or whitespace-only key sends nothing and leaves the previous results on
                // screen.
                key = editable.toString().trim();

                if (!key.equals("")) {
                    pullToRefresh();
                }

                // Any edit shows cancel, including one that empties the box.
                if (cancel.getVisibility() != View.VISIBLE) {
                    cancel.setVisibility(View.VISIBLE);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // Nothing is requested at start. The first load comes from typing a key or pulling down.
        myListView = new MyListView(this, true, true);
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
    }

    private void pullToRefresh() {
        myListView.loadMoreFinish(true, true);
        pageindex = 1;
        // Each new search raises the sequence. For example, typing "A" sends request 1 and "AB"
        // sends request 2. If the reply to request 1 arrives after that, it is dropped, so older
        // results cannot overwrite newer ones.
        final int seq = ++requestSeq;

        data.getCXLB(aid, model_name, car_name, operation, key, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // The loading dialog is closed before the sequence check, so even a dropped reply
                // closes it.
                StaticMethod.closeLoading();
                if (seq != requestSeq) return;
                cxModel = getGson().fromJson(response.toString(), CXModel.class);
                adapter = new MyAdapter(This, cxModel.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                // Failures are not filtered by sequence. Any failed page-1 request ends the
                // refresh and shows its message.
                StaticMethod.closeLoading();
                myListView.refreshComplete();
                showMsg(response);
            }
        });
    }

    private void loadMore() {
        if (cxModel != null) {
            pageindex += 1;
            // Load-more reuses the current sequence instead of raising it. If a new search starts
            // while a page is in flight, that page's reply is ignored.
            final int seq = requestSeq;
            if (cxModel.getList().size() < cxModel.getPage().getTotal_count()) {
                data.getCXLB(aid, model_name, car_name, operation, key, pagesize, pageindex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        if (seq != requestSeq) return;
                        CXModel cxModel1 = getGson().fromJson(response.toString(), CXModel.class);
                        cxModel.getList().addAll(cxModel1.getList());
                        adapter.notifyDataSetChanged();

                        if (cxModel1.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else {
                            myListView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // The rollback applies only while the search is still current. A newer
                        // search has already reset pageindex to 1, and decrementing it would break
                        // that search's paging.
                        if (seq == requestSeq) pageindex -= 1;
                        myListView.loadMoreFinish(false, true);
                        showMsg(response);
                    }
                });
            } else {
                myListView.loadMoreFinish(false, false);
            }
        }
    }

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
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.ckss_list_item, null);
                holder = new ViewHolder();
                holder.tag = (TextView) convertView.findViewById(R.id.tag_txt);
                holder.carNum = (TextView) convertView.findViewById(R.id.clbh_txt);
                holder.carStyle = (TextView) convertView.findViewById(R.id.cx_txt);
                holder.detail = (TextView) convertView.findViewById(R.id.detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Shows the raw stock status, or empty text when it is null, with no special
            // background.
            holder.tag.setText(list.get(position).getStock_status() == null ? "" : "" + list.get(position).getStock_status());
            holder.carNum.setText("车辆编号：" + list.get(position).getNumber());
            // Every row shows the car_name passed to this page, not a value taken from the row.
            holder.carStyle.setText(car_name);

            StringBuilder stringBuilder = new StringBuilder();
            // A non-zero order_id marks an ordered vehicle, whose detail lists customer and
            // advisor. Zero shows the stock view with the body and interior colors. The same
            // "\b|\b" separators are used as on the list page.
            if (list.get(position).getOrder_id() != 0) {
                if (list.get(position).getFrame_number() != null && !list.get(position).getFrame_number().equals(""))
                    stringBuilder.append("车架号：").append(list.get(position).getFrame_number());

                if (list.get(position).getCustomer_name() != null && !list.get(position).getCustomer_name().equals(""))
                    stringBuilder.append("\b|\b客户：").append(list.get(position).getCustomer_name());

                if (list.get(position).getAdvisor_name() != null && !list.get(position).getAdvisor_name().equals(""))
                    stringBuilder.append("\b|\b顾问：").append(list.get(position).getAdvisor_name());
            } else {
                if (list.get(position).getFrame_number() != null && !list.get(position).getFrame_number().equals(""))
                    stringBuilder.append("车架号：").append(list.get(position).getFrame_number());

                if (list.get(position).getBody_color() != null && !list.get(position).getBody_color().equals(""))
                    stringBuilder.append("\b|\b车身颜色：").append(list.get(position).getBody_color());

                if (list.get(position).getInterior_color() != null && !list.get(position).getInterior_color().equals(""))
                    stringBuilder.append("\b|\b内饰颜色：").append(list.get(position).getInterior_color());
            }
            holder.detail.setText(stringBuilder.toString());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts the row's order_id into the operation value the list page uses: 2
                    // for an order and 1 for stock. The detail page therefore receives the same
                    // extras as a tap on the list page.
                    if (list.get(position).getOrder_id() != 0) {
                        setInt("operation", 2);
                    } else {
                        setInt("operation", 1);
                    }

                    setString("stock_id", "" + list.get(position).getStock_id());
                    setString("order_id", "" + list.get(position).getOrder_id());
                    activityRoute(CLXQActivity.class);
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        private TextView tag, carNum, carStyle;
        private TextView detail;
    }
}
