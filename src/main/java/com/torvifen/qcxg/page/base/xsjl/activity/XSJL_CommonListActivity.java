/*
 * Shows a paged list of entries (photo, name, source, tag, level and model) fetched with getXSGWLB
 * for the uid, aid and type the screen was opened with. Tapping a row opens KHZL_NEW1_Activity for
 * that entry. onCreate caches uid and aid, registers the refresh and load-more callbacks and
 * starts one automatic refresh. pullToRefresh replaces info and the adapter with page 1. loadMore
 * appends later pages into info and compares its total with the list size to decide whether more
 * remain.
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
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSJL_CommonModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * All four parameters are read through getString. type is reread on every request, while uid and
 * aid are cached in fields.
 */
@NeedParameter(paras = {"title", "uid", "aid", "type"})
public class XSJL_CommonListActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;

    private DataControl data;
    private XSJL_CommonModel info;
    private MyListView myListView;
    private MyAdapter adapter;
    // Page number of the last loaded page. It is set to 1 only when a refresh succeeds, so after a
    // failed refresh, load-more continues from the old value.
    private int pageindex = 1;
    private int pagesize = 20;

    private String uid;
    private String aid;

    public XSJL_CommonListActivity() {
        super("XSJL_CommonListActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_common2_list);
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        //控件初始化
        title.setText(getString("title"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        uid = getString("uid");
        aid = getString("aid");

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

        // Starts the first load once both callbacks are registered.
        myListView.autoRefresh();
    }

    private void pullToRefresh() {
        // Always asks for page 1; pageindex is reset only in the success branch.
        data.getXSGWLB(uid, aid, getString("type"), 1, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object o) {
                info = getGson().fromJson(o.toString(), XSJL_CommonModel.class);
                adapter = new MyAdapter(This, info.getList());
                myListView.listView.setAdapter(adapter);
                pageindex = 1;
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String s) {
                showMsg(s);
                myListView.refreshComplete();
            }
        });
    }

    private void loadMore() {
        // Until a refresh has succeeded there is no list to append to. Load-more is closed with
        // the first flag true, and no request is made.
        if (info == null) {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        } else {
            pageindex += 1;
            data.getXSGWLB(uid, aid, getString("type"), pageindex, pagesize, new IHttpResponse() {
                @Override
                public void onSucc(Object o) {
                    XSJL_CommonModel temp = getGson().fromJson(o.toString(), XSJL_CommonModel.class);
                    info.getList().addAll(temp.getList());
                    // total arrives as a string, so a non-numeric value throws
                    // NumberFormatException here. With pagesize 20 and a total of "45": after page
                    // 2 the list holds 40, and since 45 > 40 loading stays open. Page 3 brings 5
                    // rows for 45, no longer greater, so the non-empty page gives (false, false);
                    // an empty page would give (true, false).
                    if (Integer.parseInt(info.getTotal()) > info.getList().size()) {
                        myListView.loadMoreFinish(false, true);
                    } else {
                        if (temp.getList().size() > 0) {
                            myListView.loadMoreFinish(false, false);
                        } else {
                            myListView.loadMoreFinish(true, false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String s) {
                    showMsg(s);
                    // Rolls back, so the next attempt requests the same page.
                    pageindex -= 1;
                    myListView.loadMoreFinish(false, true);
                }
            });
        }
    }

    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        List<XSJL_CommonModel.ListEntity> list;

        public MyAdapter(Context context, List<XSJL_CommonModel.ListEntity> list) {
            this.mInflater = LayoutInflater.from(context);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row gets a holder and a rounded photo setting, with a 7f corner radius and a
            // white overlay color. Recycled rows keep both through their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pc1_layout, null);
                holder = new ViewHolder();
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.pc1_phote);
                holder.car = (TextView) convertView.findViewById(R.id.pc1_car);
                holder.source = (TextView) convertView.findViewById(R.id.pc1_source);
                holder.name = (TextView) convertView.findViewById(R.id.pc1_name);
                holder.tag = (TextView) convertView.findViewById(R.id.pc1_tag);
                holder.level = (TextView) convertView.findViewById(R.id.pc1_level);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, so the captured position matches the row shown. The tapped
            // entry's uid is passed on as cid.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setString("cid", list.get(position).getUid());
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
            // Prefixing an empty string makes a null face value parse as the literal text null.
            holder.phote.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.name.setText("" + list.get(position).getName());
            // Source is shown in parentheses; like the other fields, a null value prints as null.
            holder.source.setText("(" + list.get(position).getSource() + ")");
            holder.tag.setText("" + list.get(position).getTag());
            holder.level.setText(list.get(position).getLevel() + "");
            holder.car.setText(list.get(position).getModel() + "");
            return convertView;
        }
    }

    private class ViewHolder {
        public SimpleDraweeView phote;
        public TextView name, car, tag, source, level;
    }
}
