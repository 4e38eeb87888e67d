/*
 * Shows a paged, pull-to-refresh list of JRZBModel entries fetched through the XSJL
 * DataControl.getJRZB call, using the logged-in user's id and area and the type passed in at
 * launch. init reads those values before the list is built and refreshed. pullToRefresh replaces
 * the list and adapter with page 1, and loadMore appends later pages into the same list object the
 * adapter holds. Tapping a row opens GWRB_2_Activity for that row's user, carrying this screen's
 * title and type along with fixed display flags.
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
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.JRZBModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.gwrb.GWRB_2_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * Only title and type come from launch parameters; the user id and area always come from the
 * logged-in user.
 */
@NeedParameter(paras = {"title", "type"})
public class XSJL_JRZBActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_4_iv)
    ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    TextView title;
    private String uid;
    private String aid;
    private DataControl data;
    // This list is shared with the current adapter, so rows appended in loadMore appear after
    // notifyDataSetChanged. It is replaced on every refresh.
    private List<JRZBModel> list;
    private String type;

    private MyListView myListView;
    private MyAdapter adapter;
    // Page number for getJRZB, starting at 1 and reset to 1 by each refresh.
    private int pageindex = 1;
    private int pagesize = 20;

    public XSJL_JRZBActivity() {
        super("XSJL_JRZBActivity");
    }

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

        // init runs first so that uid, aid and type are already set for any request the list
        // starts.
        init();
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

        myListView.autoRefresh();

    }

    private void init() {
        title.setText(getString("title"));
        uid = getUserInfo().getAu_id();
        aid = getUserInfo().getA_areaid();
        type = getString("type");
    }

    void pullToRefresh() {
        pageindex = 1;
        // The response is a JSON array parsed through a TypeToken into a list of JRZBModel, and a
        // new adapter is built over it each time. On failure, the previous list and adapter stay
        // in place.
        data.getJRZB(uid, aid, type, pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                list = getGson().fromJson(response.toString(), new TypeToken<List<JRZBModel>>() {
                }.getType());
                adapter = new MyAdapter(This, list);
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

    // Advances the page before asking the server. For example, after page 1 a successful call
    // appends page 2, while a failed call rolls pageindex back to 1 so the next attempt asks for
    // page 2 again. An empty page leaves the list untouched.
    void loadMore() {
        pageindex++;
        data.getJRZB(uid, aid, type, pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                List<JRZBModel> temp = getGson().fromJson(response.toString(), new TypeToken<List<JRZBModel>>() {
                }.getType());
                if (temp.size() > 0) {
                    list.addAll(temp);
                    adapter.notifyDataSetChanged();
                    myListView.loadMoreFinish(false, true);
                } else {
                    myListView.loadMoreFinish(false, false);
                }

            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                pageindex--;
                myListView.loadMoreFinish(false, true);
            }
        });
    }


    // Binds each JRZBModel to one row showing the avatar, the nickname and the getCum text,
    // reusing recycled views through ViewHolder.
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<JRZBModel> list;

        public MyAdapter(Context ctx, List<JRZBModel> list) {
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_jrzb_lv_row, null);
                holder = new ViewHolder();
                holder.context = (TextView) convertView.findViewById(R.id.xsjl_jrzb_context);
                holder.name = (TextView) convertView.findViewById(R.id.xsjl_jrzb_name);
                holder.phote = (SimpleDraweeView) convertView.findViewById(R.id.xsjl_jrzb_phote);

                // The rounded avatar setup is applied only when a row is first inflated; reused
                // rows keep it.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.phote.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The click listener is set on every bind, not only on inflation, because a recycled
            // view must open the entry at its new position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the entry for this row's user id in the viewer's own area at the
                    // current timestamp. It passes fixed onlyread, showstate and atype values and
                    // forwards this screen's title and type.
                    setString("uid", list.get(position).getAu_id());
                    setString("aid", getUserInfo().getA_areaid());
                    setLong("time", StaticMethod.getNowTimeStamp());
                    setInt("onlyread", 2);
                    setInt("showstate", 1);
                    setString("title", getString("title"));
                    setString("type", getString("type"));
                    setString("atype","3");
                    activityRoute(GWRB_2_Activity.class);
                }
            });

            holder.phote.setImageURI(Uri.parse("" + list.get(position).getHpic()));
            holder.name.setText("" + list.get(position).getNickName());
            holder.context.setText("" + list.get(position).getCum());

            return convertView;
        }
    }

    class ViewHolder {
        public TextView context;
        public TextView name;
        public SimpleDraweeView phote;
    }


}
