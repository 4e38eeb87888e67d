/*
 * Shows a paged list of daily reports for one user and area, fetched through
 * DataControl.get_GWRBLB and shown in a MyListView. Pull-to-refresh reloads page 1 and replaces
 * the list and adapter. Load-more requests the next page and appends it to that same list. Each
 * report's content string is parsed into a GWRBWriteModel, whose five categories fill ten count
 * cells per row. Tapping a count passes its id list and context through BaseActivity setters and
 * routes to GWRB_2_Activity. The fields list, adapter and pageindex are shared by both callbacks,
 * and loadMore only sends a request after a refresh has set list.
 */
package com.torvifen.qcxg.page.base.common.gwrb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.GWRBWriteModel;
import com.torvifen.qcxg.model.XSJL_RBXQModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GWRB_1_Activity extends BaseActivity {

    /**
     * User id sent with every list request: the "uid" string value when isNotNull accepts it,
     * otherwise the signed-in user's getAu_id().
     */
    private String uid;
    /**
     * Area id sent with every list request: the "aid" string value when present, otherwise the
     * signed-in user's getA_areaid().
     */
    private String aid;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "日报详情")
    private TextView title;
    private DataControl data;
    private List<XSJL_RBXQModel> list;
    private MyAdapter adapter;
    private MyListView myListView;
    /**
     * One-based number of the last requested page; pullToRefresh resets it, loadMore raises it,
     * and a failed load-more lowers it again.
     */
    private int pageindex = 1;
    private int pagesize = 5;// 每页显示多少条数据

    public GWRB_1_Activity() {
        super("GWRB_1_Activity");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwrb_1);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // A supplied uid wins over the signed-in user's id and is set again under the same key
        // before use; aid below follows the same rule.
        if (isNotNull(getString("uid"))) {
            uid = getString("uid");
            setString("uid", getString("uid"));
        } else {
            uid = getUserInfo().getAu_id();
        }

        if (isNotNull(getString("aid"))) {
            aid = getString("aid");
            setString("aid", getString("aid"));
        } else {
            aid = getUserInfo().getA_areaid();
        }

        myListView = new MyListView(this, true, true);
        // Both callbacks are registered before the first autoRefresh call, so the list never
        // refreshes without a handler.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after onCreate, so a fresh start asks for
        // a refresh twice.
        myListView.autoRefresh();
    }

    void pullToRefresh() {

        // The page is reset before the request, so the next loadMore asks for page 2.
        pageindex = 1;

        data.get_GWRBLB(aid, uid, pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // Replaces the whole list with page 1; the old adapter is dropped and a new one is
                // built over this list below.
                list = getGson().fromJson(response.toString(), new TypeToken<List<XSJL_RBXQModel>>() {
                }.getType());

                for (XSJL_RBXQModel item : list) {
                    // The content field holds JSON with escaped quotes, so every backslash is
                    // removed before parsing, including any inside values; for example {\"a\":1}
                    // becomes {"a":1}.
                    String json = item.getContent().replace("\\", "");
                    item.setData(getGson().fromJson(json, GWRBWriteModel.class));
                }

                adapter = new MyAdapter(This, list);
                myListView.listView.setAdapter(adapter);
                // refreshComplete is called on both the success path and the failure path, so the
                // refresh indicator ends either way.
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
            }
        });
    }

    void loadMore() {
        // Raised before the request so it names the page being asked for. For example, after a
        // refresh it is 1, so this asks for page 2, and a failure drops it back to 1 so the next
        // try asks for page 2 again.
        pageindex++;

        // A null list means no refresh has succeeded yet. No request is made and the load finishes
        // like an empty page, but pageindex stays raised.
        if (list != null) {
            data.get_GWRBLB(aid, uid, pageindex, pagesize, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    List<XSJL_RBXQModel> tempInfo = getGson().fromJson(response.toString(), new TypeToken<List<XSJL_RBXQModel>>() {
                    }.getType());

                    // An empty page ends loading with the same arguments as the null-list case;
                    // pageindex is not rolled back here.
                    if (tempInfo.size() > 0) {
                        for (XSJL_RBXQModel item : tempInfo) {
                            String json = item.getContent().replace("\\", "");
                            item.setData(getGson().fromJson(json, GWRBWriteModel.class));
                        }
                        // The adapter holds this same list instance, so appending and then
                        // notifyDataSetChanged is enough to show the new rows.
                        list.addAll(tempInfo);
                        adapter.notifyDataSetChanged();
                        myListView.loadMoreFinish(false, true);
                    } else {
                        myListView.loadMoreFinish(true, false);
                    }

                }

                @Override
                public void onFail(String response) {
                    showMsg(response);
                    pageindex--;
                    myListView.loadMoreFinish(false, true);
                }
            });
        } else {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }
    }


    /**
     * slist comes from splitting a comma-separated id string; for example "12,34" gives
     * ["12","34"]. An empty string splits to [""], one empty entry, so the first-element check is
     * what stops navigation when there are no ids. The local list hides the field of the same
     * name. onlyread is always 0 and atype is always "1".
     */
    private void gotoNext(String title, String type, int istoday, long time, String[] slist) {

        List<String> list = new ArrayList<String>();

        if (slist.length > 0) {
            if (!slist[0].equals("")) {
                list = Arrays.asList(slist);
                setString("title", title);
                setLong("time", time);
                setInt("istoday", istoday);
                setInt("onlyread", 0);
                setString("atype", "1");
                debugE("slist  " + StaticMethod.arrayToString(list) + " 长度为： " + slist.length);
                setObject("slist", list);
                setString("type", type);
                activityRoute(GWRB_2_Activity.class);
            }
        }
    }


    /**
     * Binds one report per row; it keeps the list reference it was given rather than a copy, which
     * is why notifyDataSetChanged sees rows added by loadMore.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<XSJL_RBXQModel> list;

        public MyAdapter(Context context, List<XSJL_RBXQModel> list) {
            mInflater = LayoutInflater.from(context);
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row layout is inflated once and its views are looked up once; recycled rows
            // reuse the ViewHolder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gwrb_1_lv_row_layout, null);
                holder = new ViewHolder();

                holder.time = (TextView) convertView.findViewById(R.id.time);

                holder.tv11 = (TextView) convertView.findViewById(R.id.et11);
                holder.tv12 = (TextView) convertView.findViewById(R.id.et12);
                holder.tv21 = (TextView) convertView.findViewById(R.id.et21);
                holder.tv22 = (TextView) convertView.findViewById(R.id.et22);
                holder.tv31 = (TextView) convertView.findViewById(R.id.et31);
                holder.tv32 = (TextView) convertView.findViewById(R.id.et32);
                holder.tv41 = (TextView) convertView.findViewById(R.id.et41);
                holder.tv42 = (TextView) convertView.findViewById(R.id.et42);
                holder.tv51 = (TextView) convertView.findViewById(R.id.et51);
                holder.tv52 = (TextView) convertView.findViewById(R.id.et52);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // send_time is turned into a string and formatted as yyyy-MM-dd.
            holder.time.setText(StaticMethod.timestampToString("" + list.get(position).getSend_time(), "yyyy-MM-dd"));

            // Stored in final locals so the click listeners can capture them. "Today" cells use
            // send_time itself, and "tomorrow" cells use
            // StaticMethod.getTomorrowTimeStamp(send_time).
            final long nowTimeStamp = list.get(position).getSend_time();
            final long torromTimeStamp = StaticMethod.getTomorrowTimeStamp(list.get(position).getSend_time());

            // Every category follows one pattern. The first cell shows Tnum and opens Tuids with
            // istoday 1 and the send time. The second shows Onum and opens Ouids with istoday 0
            // and the next-day time. Listeners are set on every bind because rows are recycled,
            // and each reads list.get(position) when clicked, not when bound.
            holder.tv11.setText("" + list.get(position).getData().getKaipiao().getTnum());
            holder.tv11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("今日开票", "kaipiao", 1, nowTimeStamp,
                            list.get(position).getData().getKaipiao().getTuids().split(","));
                }
            });

            holder.tv12.setText("" + list.get(position).getData().getKaipiao().getOnum());
            holder.tv12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("明日开票", "kaipiao", 0, torromTimeStamp,
                            list.get(position).getData().getKaipiao().getOuids().split(","));
                }
            });

            holder.tv21.setText("" + list.get(position).getData().getDaodian().getTnum());
            holder.tv21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("今日到店", "daodian", 1, nowTimeStamp,
                            list.get(position).getData().getDaodian().getTuids().split(","));
                }
            });

            holder.tv22.setText("" + list.get(position).getData().getDaodian().getOnum());
            holder.tv22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("明日到店", "daodian", 0, torromTimeStamp,
                            list.get(position).getData().getDaodian().getOuids().split(","));
                }
            });

            holder.tv31.setText("" + list.get(position).getData().getGenjing().getTnum());
            holder.tv31.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("今日回访", "genjing", 1, nowTimeStamp,
                            list.get(position).getData().getGenjing().getTuids().split(","));
                }
            });

            holder.tv32.setText("" + list.get(position).getData().getGenjing().getOnum());
            holder.tv32.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("明日回访", "genjing", 0, torromTimeStamp,
                            list.get(position).getData().getGenjing().getOuids().split(","));
                }
            });

            holder.tv41.setText("" + list.get(position).getData().getQianyue().getTnum());
            holder.tv41.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("今日签约", "qianyue", 1, nowTimeStamp,
                            list.get(position).getData().getQianyue().getTuids().split(","));
                }
            });

            holder.tv42.setText("" + list.get(position).getData().getQianyue().getOnum());
            holder.tv42.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("明日签约", "qianyue", 0, torromTimeStamp,
                            list.get(position).getData().getQianyue().getOuids().split(","));
                }
            });

            holder.tv51.setText("" + list.get(position).getData().getJiaoche().getTnum());
            holder.tv51.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("今日交车", "jiaoche", 1, nowTimeStamp,
                            list.get(position).getData().getJiaoche().getTuids().split(","));
                }
            });

            holder.tv52.setText("" + list.get(position).getData().getJiaoche().getOnum());
            holder.tv52.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoNext("明日交车", "jiaoche", 0, torromTimeStamp,
                            list.get(position).getData().getJiaoche().getOuids().split(","));
                }
            });

            return convertView;
        }

    }

    /**
     * tvXY cells: X is the category row in display order (kaipiao, daodian, genjing, qianyue,
     * jiaoche), and Y is 1 for the today count or 2 for the tomorrow count.
     */
    class ViewHolder {

        public TextView time;
        public TextView tv11;
        public TextView tv12;
        public TextView tv21;
        public TextView tv22;
        public TextView tv31;
        public TextView tv32;
        public TextView tv41;
        public TextView tv42;
        public TextView tv51;
        public TextView tv52;

    }


}
