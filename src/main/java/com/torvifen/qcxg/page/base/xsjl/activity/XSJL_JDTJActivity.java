/*
 * Shows a paged, pull-to-refresh list of customer rows fetched through DataControl.getOperation,
 * using an area, a user, an operation code, a type and a date taken from the launch parameters.
 * onCreate reads those parameters, connects the list's refresh and load-more callbacks to
 * pullToRefresh and loadMore, and starts the first refresh. For one specific title, onCreate also
 * wires two tab buttons that switch the operation code between 33 and 34 and then reload.
 * pullToRefresh replaces byyjModel and builds a new MyAdapter over its list, while loadMore
 * appends later pages to that model. loadMore therefore does nothing until a refresh has
 * succeeded. Tapping a row opens the customer detail screen.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.torvifen.qcxg.model.BYYJModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * Besides the declared parameters, onCreate also reads aid when it is supplied; otherwise the
 * user's own area is used.
 */
@NeedParameter(paras = {"auid", "title", "operation", "type","date"})
public class XSJL_JDTJActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;

    @Mapping(id = R.id.sub_title_ll)
    private LinearLayout subTitle;

    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;

    private DataControl data;
    // Holds the last refreshed result. It is null until the first successful refresh, and both
    // loadMore and the item click check for that.
    private BYYJModel byyjModel;
    // This is the 1-based page number sent with each request. It is reset to 1 on refresh and
    // advanced by loadMore.
    private int pageindex = 1;
    private int pagesize = 20;
    private MyListView myListView;
    private MyAdapter adapter;
    private String aid, auid;//地区，用户
    private int operation, type;//操作代码，类型
    private String date;

    // Stays false until the runnable posted at the end of onCreate runs. A refresh started before
    // then does not open the loading dialog itself.
    private boolean show = false;


    public XSJL_JDTJActivity() {
        super("XSJL_JDTJActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsjl_activity_tj);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        title.setText(getString("title"));

        operation = getInt("operation");
        type = getInt("type");
        date = getString("date");

        // The tab buttons are wired only for this exact title. An incoming operation of 33 or 34
        // preselects the matching tab and shows the tab bar; any other value leaves the bar as the
        // layout defines it.
        if ("战败统计".equals(getString("title"))) {
            if (operation == 33) {
                changeBtn(1);
                subTitle.setVisibility(View.VISIBLE);
            } else if (operation == 34) {
                changeBtn(2);
                subTitle.setVisibility(View.VISIBLE);
            }

            // Switching tabs changes operation first, so the reload from page 1 queries the newly
            // chosen code.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBtn(1);
                    pullToRefresh();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeBtn(2);
                    pullToRefresh();
                }
            });
        }


        // Launch parameters take precedence. When aid or auid is absent, the logged-in user's area
        // id and user id are used instead.
        if (isNotNull(getString("aid"))) {
            aid = getString("aid");
        } else {
            aid = getUserInfo().getA_areaid();
        }
        if (isNotNull(getString("auid"))) {
            auid = getString("auid");
        } else {
            auid = getUserInfo().getAu_id();
        }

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
        myListView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into the model's list, and the guard
                // ignores taps made before any data has loaded. The tapped row's uid is stored
                // under "cid" before routing to the detail screen.
                if (byyjModel != null && byyjModel.getList() != null) {
                    setString("cid", "" + byyjModel.getList().get(position).getUid());
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            }
        });
        // Posting to the title view defers this to a later turn of the UI thread. From then on,
        // every refresh opens the loading dialog, and this runnable opens it once for the initial
        // load.
        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
    }

    // Hides both tab underlines, then shows the chosen one and sets the matching operation code:
    // pos 1 gives 33 and pos 2 gives 34. Any other pos leaves both underlines hidden and operation
    // unchanged.
    private void changeBtn(int pos) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        switch (pos) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                operation = 33;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                operation = 34;
                break;
        }
    }


    // Reloads from page 1 and replaces both the model and the adapter with the response.
    // closeLoading runs on success and on failure, and on failure the old rows stay on screen
    // while the message is shown.
    private void pullToRefresh() {
        myListView.loadMoreFinish(true, true);
        pageindex = 1;
        if (show) StaticMethod.showLoading(This);
        data.getOperation(aid, auid, operation, type,date, null, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                byyjModel = getGson().fromJson(response.toString(), BYYJModel.class);
                adapter = new MyAdapter(This, byyjModel.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                showMsg(response);
                myListView.refreshComplete();
            }
        });
    }

    // Requests the next page only while the loaded row count is below the server's total_count.
    // For example, with 20 rows loaded and total_count 45, page 2 is requested; at 40 rows page 3
    // is requested; once 45 rows are loaded, the else branch ends loading.
    private void loadMore() {
        if (byyjModel != null) {
            pageindex++;
            if (byyjModel.getList().size() < byyjModel.getPage().getTotal_count()) {
                data.getOperation(aid, auid, operation, type,date, null, pagesize, pageindex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        BYYJModel temp = getGson().fromJson(response.toString(), BYYJModel.class);
                        byyjModel.getList().addAll(temp.getList());
                        adapter.notifyDataSetChanged();
                        if (temp.getList().size() == 0) {
                            myListView.loadMoreFinish(true, false);
                        } else {
                            myListView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        // Rolls the page number back so the next load-more retries the same page
                        // instead of skipping it.
                        pageindex--;
                        showMsg(response);
                        myListView.loadMoreFinish(false, true);
                    }
                });
            } else {
                myListView.loadMoreFinish(false, false);
            }
        }
    }


    // Binds each BYYJModel.ListBean to one row and reuses recycled row views through the
    // ViewHolder stored in the view's tag.
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<BYYJModel.ListBean> list;

        public MyAdapter(Context ctx, List<BYYJModel.ListBean> list) {
            mInflater = LayoutInflater.from(ctx);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsgw_byyj_lv_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.phote);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.source = (TextView) convertView.findViewById(R.id.source);
                holder.rank = (TextView) convertView.findViewById(R.id.rank);
                holder.records = (TextView) convertView.findViewById(R.id.records);

                // Rounded corners with a white overlay are set only when a row is first inflated;
                // recycled rows keep this setup.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            holder.time.setText("" + list.get(position).getRegdate());
            holder.car.setText("" + list.get(position).getCar());
            // When present, the source is wrapped in full-width parentheses. Otherwise the text is
            // cleared so that a recycled row does not keep the previous row's source.
            if (isNotNull("" + list.get(position).getSource())) {
                holder.source.setText("（" + list.get(position).getSource() + "）");
            } else {
                holder.source.setText("");
            }
            // Level and tag are joined as level|tag when both are present, so A and hot give
            // "A|hot". When only one is present it is shown alone, and when neither is present the
            // text is empty.
            if (isNotNull("" + list.get(position).getLevel()) && isNotNull("" + list.get(position).getTag())) {
                holder.rank.setText(list.get(position).getLevel() + "|" + list.get(position).getTag());
            } else {
                holder.rank.setText((isNotNull("" + list.get(position).getLevel()) ? "" + list.get(position).getLevel() : "") + (isNotNull("" + list.get(position).getTag()) ? "" + list.get(position).getTag() : ""));
            }
            holder.records.setText("" + list.get(position).getLast_follow_content());

            return convertView;
        }
    }

    private class ViewHolder {
        private SimpleDraweeView phote;
        private TextView name, time, car, source, rank, records;
    }


}
