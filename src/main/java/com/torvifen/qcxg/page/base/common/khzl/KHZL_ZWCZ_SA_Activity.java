/*
 * Lets the user pick an advisor after the owner conversion: a paged account list is shown in a
 * three-column grid and a tapped entry is assigned to the customer "uid" through
 * DataControl.allotSA. pullToRefresh reloads page 1 and replaces both saModel and the adapter.
 * loadMore appends later pages into saModel's own list, which the adapter holds, so
 * notifyDataSetChanged shows them. A successful assignment and the skip action both store "uid" as
 * "cid" and route to KHZL_NEW1_Activity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.torvifen.qcxg.model.SAModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyGridView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * Class: KHZL_ZWCZ_SA_Activity
 * Describe: 转为车主选顾问
 */

@NeedParameter(paras = {"uid"})
public class KHZL_ZWCZ_SA_Activity extends BaseActivity {
    @Mapping(id = R.id.bar_top_10_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_10_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_10_send)
    private TextView right;
    private DataControl data;

    // Built in code rather than bound by Mapping; onCreate wires its load-more and refresh
    // callbacks.
    private MyGridView myGridView;
    //当前页数
    private int pageindex = 1;
    //每页个数
    private int pagesize = 20;
    // Replaced on every refresh; load-more only notifies the current one.
    private MyAdapter adapter;
    // Null until the first successful refresh, and loadMore does nothing while it is null.
    private SAModel saModel;

    public KHZL_ZWCZ_SA_Activity() {
        super(KHZL_ZWCZ_SA_Activity.class.getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        title.setText("选择顾问");
        right.setText("跳过此步");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping still passes the customer on as "cid", the same as a completed
                // assignment.
                setString("cid", getString("uid"));
                activityRoute(KHZL_NEW1_Activity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        });
        myGridView = new MyGridView(this, true, true);
        myGridView.gridView.setNumColumns(3);
        myGridView.setLoadMoreData(new ILoadMore() {
            @Override
            public void loadMoreData() {
                loadMore();
            }
        });
        myGridView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        // autoRefresh triggers pullToRefresh; the loading indicator is posted so it shows after
        // layout and is closed in either refresh callback.
        myGridView.autoRefresh();
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });
    }

    private void pullToRefresh() {
        // Load-more state is reset before the reload so paging can resume after a refresh.
        myGridView.loadMoreFinish(true, true);
        pageindex = 1;
        // Same arguments as loadMore apart from the page index, so the pages line up with the
        // refreshed list.
        data.getAccountList(getString("aid"), 10, null, null, pagesize, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                saModel = getGson().fromJson(response.toString(), SAModel.class);
                // The adapter wraps saModel's list directly, which is what lets loadMore append
                // into it.
                adapter = new MyAdapter(This, saModel.getList());
                myGridView.gridView.setAdapter(adapter);
                myGridView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                showMsg(response);
                myGridView.refreshComplete();
            }
        });
    }

    private void loadMore() {
        if(saModel!=null&&saModel.getList()!=null) {
            // The page is advanced before the request, and onFail steps it back so a retry asks
            // for the same page. With 45 in total and 20 per page, pages 2 and 3 are fetched, then
            // 45 < 45 fails and loading stops.
            pageindex++;
            if (saModel.getList().size() < saModel.getPage().getTotal_count()) {
                data.getAccountList(getString("aid"), 10, null, null, pagesize, pageindex, new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        SAModel more=getGson().fromJson(response.toString(),SAModel.class);
                        saModel.getList().addAll(more.getList());
                        adapter.notifyDataSetChanged();
                        // An empty page ends loading even if the total count says more remain.
                        if (more.getList().size() == 0) {
                            myGridView.loadMoreFinish(true, false);
                        } else {
                            myGridView.loadMoreFinish(false, true);
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                        pageindex--;
                        myGridView.loadMoreFinish(false, true);
                    }
                });
            } else {
                // This branch keeps the advanced page index; the next refresh resets it to 1.
                myGridView.loadMoreFinish(false, false);
            }
        }
    }

    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SAModel.ListBean> list;

        public MyAdapter(Context context, List<SAModel.ListBean> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(final int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change as rows are appended.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The rounding with a 7-pixel corner radius and a white overlay is set only when a row
            // is inflated; recycled rows keep it through the ViewHolder tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.zwcz_select_sa_lv_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.head);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7F);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.phote.setImageURI(Uri.parse(list.get(position).getHpic()));
            // A missing nickname clears the text so a recycled row does not show the previous
            // advisor's name.
            if (list.get(position).getNickName() != null) {
                holder.name.setText(list.get(position).getNickName());
            } else {
                holder.name.setText("");
            }
            // The listener is re-set on each bind so it captures this row's position rather than
            // the recycled one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(This).setTitle("是否确定将该客户分配给" + list.get(position).getNickName() + "？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The advisor id is sent as a string; the customer comes from the
                            // "uid" parameter.
                            allotSA(getString("uid"), list.get(position).getAu_id() + "");
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        private TextView name;
        private SimpleDraweeView phote;
    }


    private void allotSA(String uid, String au_id) {
        // The loading indicator is closed in both callbacks; on failure the user stays on this
        // screen to pick again.
        StaticMethod.showLoading(This);
        data.allotSA(uid, au_id, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                showMsg("SA分配成功");
                setString("cid", getString("uid"));
                activityRoute(KHZL_NEW1_Activity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                showMsg(response);
            }
        });
    }
}
