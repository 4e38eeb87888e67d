/*
 * Lists sales advisers page by page and lets the user assign the customer passed as cname and cid
 * to one of them. Pull-to-refresh reloads page 1 into a new list and adapter. Load-more fetches
 * the next page and appends it to that same list, which the adapter shares. Tapping a row asks for
 * confirmation and then calls DataControl.XSJL_FPKH; on success the screen closes. The list
 * reloads on entry and again on every onResume.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.torvifen.qcxg.model.AdvListModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 *选择顾问
 */
@NeedParameter(paras = {"cname","cid"})
public class XSJL_XZGWActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv ,defaultValue = "选择顾问")
    private TextView title;
    // Built in code rather than bound by @Mapping; the two callbacks set below drive refresh and
    // paging.
    private MyListView myListView;
    private MyAdapter adapter ;
    // One-based number of the last page requested; reset to 1 on refresh and moved back one step
    // when a load-more fails.
    private int pageIndex = 1 ;
    private int pageSize = 20 ;
    // The same List object the current adapter holds, so appending to it in loadMore changes what
    // the adapter shows.
    private List<AdvListModel> list;
    private DataControl data  ;

    public XSJL_XZGWActivity() {super("XSJL_XZGWActivity");}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_xzgw);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this) ;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        myListView = new MyListView(this , true ,true );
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
        // Deferred to the UI thread's queue, so the loading indicator and the first refresh run
        // after onCreate returns.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
                myListView.autoRefresh();
            }
        });
    }
    private void pullToRefresh(){
        // A refresh always restarts paging, so the next load-more asks for page 2.
        pageIndex = 1 ;
        data.getADVList(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), "mchengjiao", 1, pageIndex, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // Each successful refresh replaces both list and adapter, which drops rows
                // appended by earlier load-more calls.
                list = getGson().fromJson(response.toString() , new TypeToken<List<AdvListModel>>(){}.getType());
                adapter = new MyAdapter(This,list);
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }

            @Override
            public void onFail(String response) {
                myListView.refreshComplete();
                StaticMethod.closeLoading();
                showMsg(response);
            }
        });
    }

    void loadMore() {
        if (list != null ) {
            // The page number is advanced before the request, e.g. from 1 to 2 with 20 rows per
            // page.
            pageIndex++;
            data.getADVList(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), "mchengjiao", 1, pageIndex, pageSize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    List<AdvListModel> temp = getGson().fromJson(response.toString(), new TypeToken<List<AdvListModel>>() {
                    }.getType());
                    // An empty page marks the end of the data and is reported with the same
                    // arguments as the no-list case. A non-empty page is appended and the adapter
                    // notified.
                    if (temp.size() > 0) {
                        list.addAll(temp);
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);
                    } else {
                        myListView.loadMoreFinish(true, false);
                    }
                }

                @Override
                public void onFail(String response) {
                    // Undoing the increment makes the next load-more ask for the same page again,
                    // e.g. a failure on page 2 leaves pageIndex at 1, so the retry requests 2.
                    pageIndex--;
                    myListView.loadMoreFinish(false, true);
                    showMsg(response);
                }
            });
        }else {
            // Reached when load-more fires before any refresh has succeeded, since list is only
            // assigned in pullToRefresh.
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true,false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a new refresh starts and paging resets to page
        // 1.
        myListView.autoRefresh();
    }

    // Adapter over the list it is given. Its own list field shadows the activity's, but both refer
    // to the same object after a refresh.
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<AdvListModel> list ;
        public MyAdapter(Context context , List<AdvListModel> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list ;
        }

        @Override
        public int getCount() {
            return list.size() ;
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
            // Rows are recycled: a new row is inflated and its rounding set up once, and a reused
            // row gets its holder back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.xsjl_xzgw_layout, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                // Rounds the avatar corners with a radius of 7 and paints the area outside the
                // corners white.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind, not only on inflate, because a recycled row can
            // show a different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(This)
                            .setTitle("分配提醒")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setMessage("确定要把客户" + getString("cname") + "分配给顾问" + list.get(position).getNickName() + "?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    StaticMethod.showLoading(This);
                                    // Sends the chosen adviser's au_id and nickname with the
                                    // user's area id, the cid parameter and 0. Success closes this
                                    // screen; failure keeps it open and shows the message.
                                    data.XSJL_FPKH(list.get(position).getAu_id(), getUserInfo().getA_areaid(), getString("cid"), list.get(position).getNickName(), 0, new IHttpResponse() {
                                        @Override
                                        public void onSucc(Object response) {
                                            StaticMethod.closeLoading();
                                            activityFinish();
                                        }

                                        @Override
                                        public void onFail(String response) {
                                            StaticMethod.closeLoading();
                                            showMsg(response);
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // Cancelling does nothing beyond the dialog closing.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            });
            // A null avatar or name becomes the text null through the empty-string concatenation.
            holder.head.setImageURI(Uri.parse("" + list.get(position).getHpic()));
            holder.name.setText("" + list.get(position).getNickName());

            return convertView;
        }
    }

    // Caches the two child views of a row so getView avoids repeated findViewById calls on
    // recycled rows.
    class ViewHolder {
        public SimpleDraweeView head;
        public TextView name;
    }
}
