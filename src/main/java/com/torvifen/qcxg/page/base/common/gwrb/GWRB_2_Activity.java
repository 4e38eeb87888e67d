/*
 * Shows a paged list of customers fetched through DataControl.getClientStateList2, with a top-bar
 * button whose role depends on the "onlyread" extra. onCreate reads the extras, sets up the tip
 * bar and the button, resolves uid and aid (falling back to the logged-in user), then builds
 * MyListView, wires its refresh and load-more callbacks and starts a refresh. pullToRefresh resets
 * to page 1, replaces info, rebuilds slist, extends ignore and installs a new MyAdapter. loadMore
 * depends on info from an earlier successful refresh and appends later pages to that same list.
 * MyAdapter draws each row as deleted, reassigned to another adviser, or normal, and only normal
 * rows open the customer detail screen.
 */
package com.torvifen.qcxg.page.base.common.gwrb;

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
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.GWRB_2_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.page.base.common.search.Search_Activity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_GWXQActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares title, onlyread and time, though onCreate also reads showstate, showtips, istoday,
 * ignore, atype, uid, aid and type.
 */
@NeedParameter(paras = { "title", "onlyread", "time" })
public class GWRB_2_Activity extends BaseActivity {

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;

    @Mapping(id = R.id.tips)
    private TextView tips;
    @Mapping(id = R.id.tipsll)
    private LinearLayout tipsll;

    // Created near the end of onCreate; onResume dereferences it, which works because Android
    // always runs onCreate before onResume.
    private MyListView myListView;
    // One-based page number: refresh resets it to 1, load more increments it before the request
    // and decrements it again if the request fails.
    private int pageIndex = 1;
    private int pageSize = 20;
    private String uid;
    private String aid;
    private DataControl data;
    // Model from the latest successful refresh; stays null until then, and loadMore checks for
    // that before requesting anything.
    private GWRB_2_Model info;
    private MyAdapter adapter;
    private List<String> slist = new ArrayList<>();
    // Comma-separated uid list seeded from the "ignore" extra and extended by each refresh when
    // atype is 0.
    private String ignore;
    // Mirrors the "istoday" extra as exactly 1 or 0; it is sent with every request and picks the
    // send button's label.
    private int istoday = 0;

    public GWRB_2_Activity() {
        super("GWRB_2_Activity");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first launch, and again each time the screen returns
        // to the foreground, so the list is reloaded from page 1 every time.
        myListView.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwrb_2);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        // The title extra gets a "详情" suffix; the unchanged title is still read later for the tip
        // text and forwarded to the search screen.
        title.setText(getString("title") + "详情");

        // When showState is 1, the adapter's state column shows completion status instead of the
        // customer level.
        if (getInt("showstate") == 1) {
            showState = 1;
        }

        // 是否显示完成条件
        if (getInt("showtips") == 1) {
            tipsll.setVisibility(View.VISIBLE);

            // The day words are stripped from the title, so a title of "明日到店" gives a tip ending
            // "给用户添加到店标签".
            String tip = "完成条件: " + "给用户添加"
                    + getString("title").replace("今日", "").replace("明日", "") + "标签";

            // Any title containing "回访" replaces the tag tip with a follow-up-record tip.
            if (getString("title").contains("回访")) {
                tip = "完成条件: " + "给用户添加一条跟进记录";
            }

            tips.setText(tip);
        } else {
            tipsll.setVisibility(View.GONE);
        }

        if (getInt("istoday") == 1) {
            // 今天
            istoday = 1;
        } else {
            // 不是今天
            istoday = 0;
        }

        ignore = getString("ignore");

        // onlyread 1 makes the button open the search screen, 2 makes it open the adviser's detail
        // screen, and any other value hides it.
        if (getInt("onlyread") == 1) {
            // Today's list offers back-entry; for other days the label depends on atype, and the
            // guide is shown only while the "guide4" preference is not "1".
            if (istoday == 1) {
                // 可以补录
                send.setText("补录");
            } else {
                if (getInt("atype") == 1) {
                    // 可以编辑
                    send.setText("编辑");
                } else {
                    send.setText("");
                    send.setBackgroundResource(R.drawable.plus);
                }

                if (!SPUtil.get(This, "guide4", "0").equals("1")) {
                    // Posting to the view queues the guide on the UI thread, so it runs after
                    // onCreate has returned.
                    findViewById(R.id.bar_top_5_tv).post(new Runnable() {
                        @Override
                        public void run() {
                            StaticMethod.showGuide4(This);
                        }
                    });
                }
            }

            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // slist holds the uids from the latest first page. Rows added by
                    // loadMore are not included.
                    if (slist.size() > 0) {
                        setObject("slist", slist);
                    }
                    // Each setter pairs with the getter of the same key, handing this screen's own
                    // values on to the search screen before activityRoute opens it.
                    setInt("canDelete", getInt("canDelete"));
                    setString("title", getString("title"));
                    setInt("model", 0);
                    setInt("needwrite", getInt("needwrite"));
                    setInt("atype", getInt("atype"));
                    setLong("time", getLong("time"));
                    setString("type", getString("type"));
                    // tagFilter is set only when a type is present: "kaipiao" gets four values,
                    // "daodian" one, "qianyue" two, and "jiaoche" and unknown types five. The
                    // ignore passed here is the field, which may already hold uids added by
                    // refreshes.
                    if (isNotNull(getString("type"))) {
                        String type = getString("type");
                        setString("ignore", ignore);
                        if (type.equals("kaipiao")) {
                            setString("tagFilter", "1,2,3,4");
                        } else if (type.equals("daodian")) {
                            setString("tagFilter", "1");
                        } else if (type.equals("qianyue")) {
                            setString("tagFilter", "1,2");
                        } else if (type.equals("jiaoche")) {
                            setString("tagFilter", "1,2,3,4,5");
                        } else {
                            setString("tagFilter", "1,2,3,4,5");
                        }
                    }
                    activityRoute(Search_Activity.class);
                }
            });
        } else if (getInt("onlyread") == 2) {
            send.setText("");
            send.setBackgroundResource(R.drawable.adviser);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the uid extra itself, not the resolved uid field, as gid.
                    setString("gid", getString("uid"));
                    activityRoute(XSJL_GWXQActivity.class);
                }
            });
        } else {
            send.setVisibility(View.GONE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // The uid resolved here is also what the adapter compares each row's advid against to
        // detect reassigned customers.
        if (isNotNull(getString("uid"))) {
            uid = getString("uid");
        } else {
            uid = getUserInfo().getAu_id();
        }

        if (isNotNull(getString("aid"))) {
            aid = getString("aid");
        } else {
            aid = getUserInfo().getA_areaid();
        }

        // The list view must exist before the callbacks are attached and before autoRefresh
        // triggers the first load.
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
    }

    // 下拉刷新
    private void pullToRefresh() {
        // Resetting the page before the request means a later loadMore continues from page 2.
        pageIndex = 1;
        // ignore and slist are read from the extras here, not from the fields that this callback
        // updates.
        data.getClientStateList2(aid, uid, getString("type"),
                getString("atype"), istoday, "2", getString("ignore"),
                StaticMethod.arrayToString(getListObject("slist",
                        String.class)), getLong("time"), pageIndex, pageSize,
                new IHttpResponse() {

                    @Override
                    public void onSucc(Object response) {
                        debugE(response.toString());
                        info = getGson().fromJson(response.toString(),
                                GWRB_2_Model.class);
                        // slist is rebuilt on every refresh, so an empty response leaves nothing
                        // for the search screen to receive.
                        slist = new ArrayList<>();
                        if (info.getList().size() > 0) {
                            for (GWRB_2_Model.ListEntity item : info.getList()) {
                                slist.add("" + item.getUid());
                                // Appends only uids not already present, matching against commas
                                // on both sides: with ignore "5" and rows 5 and 7, ",5," already
                                // holds ",5," but not ",7,", so ignore becomes "5,7".
                                if (getInt("atype") == 0
                                        && ignore != null
                                        && !("," + ignore + ",").contains("," + item.getUid() + ",")) {
                                    ignore += "," + item.getUid();
                                }
                            }
                        }

                        // A fresh adapter replaces the old one on every refresh and shares info's
                        // list object, which loadMore later appends to.
                        adapter = new MyAdapter(This, info.getList());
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

    // 加载更多
    private void loadMore() {
        // Incremented before checking info, so the page number moves even when no request is sent.
        pageIndex++;
        if (info != null) {
            data.getClientStateList2(aid, uid, getString("type"),
                    getString("atype"), istoday, "2", getString("ignore"),
                    StaticMethod.arrayToString(getListObject("slist",
                            String.class)), getLong("time"), pageIndex,
                    pageSize, new IHttpResponse() {

                        @Override
                        public void onSucc(Object response) {
                            GWRB_2_Model temp = getGson().fromJson(
                                    response.toString(), GWRB_2_Model.class);

                            // An empty page and a failure both end the load-more state, but call
                            // loadMoreFinish with different flags.
                            if (temp.getList().size() > 0) {
                                // The adapter holds this same list object, so appending here and
                                // notifying is enough to show the new rows.
                                info.getList().addAll(temp.getList());
                                adapter.notifyDataSetChanged();
                                myListView.loadMoreFinish(false, true);
                            } else {
                                myListView.loadMoreFinish(false, false);
                            }
                        }

                        @Override
                        public void onFail(String response) {
                            showMsg(response);
                            pageIndex--;
                            myListView.loadMoreFinish(true, true);
                        }
                    });
        } else {
            debugE("加载更多出现空指针错误");
            myListView.loadMoreFinish(true, false);
        }

    }

    // Set to 1 only from the "showstate" extra in onCreate; read for each normal row in getView.
    private int showState = 0;

    // Reads from the list it was given without copying it, so changes to info's list show up after
    // notifyDataSetChanged.
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        List<GWRB_2_Model.ListEntity> list;

        public MyAdapter(Context context, List<GWRB_2_Model.ListEntity> list) {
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
            // The row position doubles as its id, since rows have no numeric key here.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are inflated and rounded only when no recycled view is offered; otherwise the
            // holder stored in the tag is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gwrb_2_layout, null);
                holder = new ViewHolder();
                holder.root = (LinearLayout) convertView
                        .findViewById(R.id.rootll);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.state = (TextView) convertView.findViewById(R.id.level);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView
                        .findViewById(R.id.head);
                holder.source = (TextView) convertView
                        .findViewById(R.id.source);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);

                RoundingParams roundingParams = RoundingParams
                        .fromCornersRadius(7f);
                // Draws the avatar with 7-pixel rounded corners and a white overlay, which is why
                // the row's background colour no longer matters there.
                roundingParams.setOverlayColor(getResources().getColor(
                        R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.source.setText("(" + list.get(position).getSource() + ")");
            holder.tag.setText("" + list.get(position).getTag());
            holder.name.setText("" + list.get(position).getName());
            holder.car.setText("" + list.get(position).getModel());
            // A non-null isdel other than "0" marks the customer as deleted; this is checked
            // before the adviser test, so a deleted customer who also has another adviser shows
            // the deleted message.
            if (list.get(position).getIsdel() != null
                    && !list.get(position).getIsdel().equals("0")) {
                // 标记
                holder.root.setBackgroundColor(getResources().getColor(
                        R.color.gwrb_mask));

                holder.car.setTextColor(getResources().getColor(R.color.gray));
                holder.name.setTextColor(getResources().getColor(R.color.gray));
                holder.source.setTextColor(getResources().getColor(
                        R.color.gray));
                holder.tag.setTextColor(getResources().getColor(R.color.gray));
                holder.state.setTextColor(getResources().getColor(
                        R.color.gray));
                holder.state.setText("");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMsg("客户已被删除");
                    }
                });
            } else if (list.get(position).getAdvid() != null
                    && !uid.equals(list.get(position).getAdvid())) {
                // 标记
                holder.root.setBackgroundColor(getResources().getColor(
                        R.color.gwrb_mask));

                // This branch covers a non-null advid different from the resolved uid: the row is
                // greyed and its click only reports the adviser change.
                holder.car.setTextColor(getResources().getColor(R.color.gray));
                holder.name.setTextColor(getResources().getColor(R.color.gray));
                holder.source.setTextColor(getResources().getColor(
                        R.color.gray));
                holder.tag.setTextColor(getResources().getColor(R.color.gray));
                holder.state.setTextColor(getResources().getColor(
                        R.color.gray));
                holder.state.setText("");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMsg("客户已改变顾问");
                    }
                });
            } else {
                // Each branch sets every colour, text and click listener again, because a recycled
                // row may still carry another state's styling.
                holder.root.setBackgroundColor(getResources().getColor(
                        R.color.white));

                holder.car.setTextColor(getResources()
                        .getColor(R.color.black));
                holder.name
                        .setTextColor(getResources().getColor(R.color.black));
                holder.source.setTextColor(getResources().getColor(
                        R.color.black));
                holder.tag.setTextColor(getResources().getColor(R.color.black));
                // If status is null in this mode, the state view keeps whatever text and colour
                // the recycled row already had.
                if (showState == 1) {
                    if (list.get(position).getStatus() != null) {
                        if (list.get(position).getStatus().equals("完成")) {
                            holder.state.setText("完成");
                            holder.state.setTextColor(getResources().getColor(
                                    R.color.green));
                        } else {
                            holder.state.setText("未完成");
                            holder.state.setTextColor(getResources().getColor(
                                    R.color.gray));
                        }
                    }
                } else {
                    // In level mode, a null level shows as "null级" through string concatenation.
                    holder.state.setText(list.get(position).getLevel() + "级");
                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only normal rows reach the detail screen, passing the row's uid as cid.
                        setString("cid", list.get(position).getUid());
                        activityRoute(KHZL_NEW1_Activity.class);
                    }
                });
            }
            return convertView;
        }
    }

    // Caches a row's child views so getView looks them up only once per inflated layout.
    private class ViewHolder {
        public TextView name, source, tag, car, state;
        public LinearLayout root;
        public SimpleDraweeView head;
    }

}
