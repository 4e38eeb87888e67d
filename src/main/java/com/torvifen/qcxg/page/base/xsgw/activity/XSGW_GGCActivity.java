/*
 * Shows a paged list of pool entries with two tabs, where the tab number (nowIndex, 1 or 2) is
 * sent with the user's area id, user id, page number and page size to DataControl.getGGCList.
 * Pull-to-refresh and tab switches reload page 1 and rebuild the adapter, while load-more fetches
 * the next page and appends it to the same list the adapter holds. The parsed GGCModel in info is
 * shared by the list, the notice banner and the help link. On tab 2, rows with can_rob equal to 1
 * get a button that calls robGGCUser and removes the row on success; on tab 1, tapping a row opens
 * the detail page for that uid.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.torvifen.qcxg.model.GGCModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSGW_GGCActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_11_iv)
    private ImageView back;// 返回
    @Mapping(id = R.id.bar_top_11_tv)
    private TextView title;// 标题
    /// 公共池
    // 按钮

    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;

    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    private MyListView myListView;// 列表
    private MyAdapter adapter;
    @Mapping(id = R.id.wenhao)
    private ImageView wenhao;
    @Mapping(id = R.id.notice)
    private TextView notice;
    private boolean show = false;
    /**
     * Selected tab, 1 or 2. It is sent as the list type on every request and decides in getView
     * whether rows show the grab button or open the detail page.
     */
    private int nowIndex = 1;
    /**
     * Tab whose data was last loaded successfully. onFail compares it with nowIndex to tell
     * whether a tab switch has to be undone.
     */
    private int lastIndex = 1;

    public XSGW_GGCActivity() {
        super("XSGW_GGCActivity");
    }

    private DataControl data;
    private GGCModel info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xsgw__ggc);
        DataCollectionUtil.setQuoteByActivity(This);
        data = new DataControl(this);
        title.setText("公共池");

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBtn(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBtn(2);
            }
        });
        wenhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoHelp();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoHelp();
            }
        });
        // The posted runnable runs on the UI thread after onCreate returns, so the loading
        // indicator is raised once the first layout is under way.
        title.post(new Runnable() {
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
        // The list forwards its load-more and pull-to-refresh gestures to loadMore and
        // pullToRefresh. Both calls share the page counter index.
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

    /**
     * Does nothing until a successful load has filled info and its link is not empty. The title
     * and url are stored with setString before routing, so WebViewActivity can read them.
     */
    private void gotoHelp() {
        if (info != null && isNotNull(info.getLink())) {
            setString("title", "公共池说明");

            setString("url", info.getLink());
            activityRoute(WebViewActivity.class);
        }
    }

    /**
     * Flips nowIndex between 1 and 2 instead of copying lastIndex. With two tabs this returns to
     * the previous one; for example, a failed switch from 1 to 2 gives back 1. Any other value is
     * left as it is, and the default case then underlines tab 1.
     */
    private void changeBack() {
        if (nowIndex == 1) {
            nowIndex = 2;
        } else if (nowIndex == 2) {
            nowIndex = 1;
        }
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        switch (nowIndex) {
            case 1:

                line1.setVisibility(View.VISIBLE);
                break;
            case 2:

                line2.setVisibility(View.VISIBLE);
                break;
            default:
                line1.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Saves the current tab in lastIndex before switching, moves the underline right away, and
     * then reloads page 1. If that load fails, onFail uses the saved value to revert. Tapping the
     * tab that is already selected also triggers a reload.
     */
    private void changeBtn(int index) {
        StaticMethod.showLoading(This);
        lastIndex = nowIndex;
        nowIndex = index;
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        switch (index) {
            case 1:

                line1.setVisibility(View.VISIBLE);
                break;
            case 2:

                line2.setVisibility(View.VISIBLE);
                break;
            default:
                line1.setVisibility(View.VISIBLE);
                break;
        }
        pullToRefresh();
    }

    /**
     * Hides the banner with GONE, so it takes no space, when there is no model or the notice text
     * is empty.
     */
    private void setNotice() {
        if (info != null && isNotNull(info.getNotice())) {
            notice.setVisibility(View.VISIBLE);
            notice.setText("" + info.getNotice());
        } else {
            notice.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the page counter to 1 before the request. On success the model and the adapter are
     * both replaced, so any pages appended by loadMore are dropped.
     */
    private void pullToRefresh() {
        if (show) {}
        index = 1;
        data.getGGCList(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), nowIndex, index, size, new IHttpResponse() {

            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // Replaces the shared model. From here on, gotoHelp, setNotice and the appending
                // in loadMore all work on this instance.
                info = getGson().fromJson(response.toString(), GGCModel.class);
                adapter = new MyAdapter(This, info.getList());
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
                setNotice();
                // Marks the current tab as loaded, so a later failure does not flip it back.
                lastIndex = nowIndex;
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
                // A failed load after a tab change flips nowIndex back and moves the underline to match.
                if (nowIndex != lastIndex) {
                    changeBack();
                }
            }
        });
    }

    /**
     * The page number starts at 1. pullToRefresh sets it back to 1, and loadMore advances it by
     * one. Each request asks for size rows, which is 20.
     */
    private int index = 1;
    private int size = 20;

    /**
     * The page number is raised before the request and lowered again in onFail. So a failed
     * request for page 3 leaves it at 2, and the next load-more asks for page 3 again.
     */
    private void loadMore() {
        index++;
        data.getGGCList(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), nowIndex, index, size, new IHttpResponse() {

            @Override
            public void onSucc(Object response) {
                GGCModel temp = getGson().fromJson(response.toString(), GGCModel.class);
                // A null model, a missing list or an empty list counts as the end of the data. The
                // second argument of loadMoreFinish is true only when rows were appended or the
                // request failed.
                if (temp != null && temp.getList() != null && temp.getList().size() > 0) {
                    // The adapter was built around info.getList() itself, so appending to that
                    // list and then calling notifyDataSetChanged is enough to show the new rows.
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
                index--;
                myListView.loadMoreFinish(false, true);
            }
        });
    }

    /**
     * Holds a reference to the model's list instead of a copy. Changes made through info.getList()
     * therefore show up after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<GGCModel.ListEntity> list;

        public MyAdapter(Context context, List<GGCModel.ListEntity> rooms) {
            // Cache the LayoutInflate to avoid asking for a new
            // one each time.
            mInflater = LayoutInflater.from(context);
            list = rooms;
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

        /**
         * Builds a row's views once, keeps them in a ViewHolder stored as the view tag, and binds
         * the item at position on every call. The click behaviour depends on the current tab.
         */
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A ViewHolder keeps references to children views to
            // avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly,
            // there is no need to re-inflate it.
            // We only inflate a new View when the weview supplied by
            // ListView is null.
            if (convertView == null) {
                // Inflating without a parent means the row's root layout parameters from the XML
                // are not applied.
                convertView = mInflater.inflate(R.layout.ggc_row_layout, null);

                // Creates a ViewHolder and store references to the
                // children views we want to bind data to.
                holder = new ViewHolder();

                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.btn = (Button) convertView.findViewById(R.id.btn);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView
                        .findViewById(R.id.head);
                holder.advName = (TextView) convertView.findViewById(R.id.advname);

                RoundingParams roundingParams = RoundingParams
                        .fromCornersRadius(7f);
                // With a white overlay colour, Fresco paints the area outside the 7-pixel rounded
                // corners in white instead of clipping the bitmap.
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.
            final String uid = list.get(position).getUid();
            holder.name.setText("" + list.get(position).getName());
            holder.car.setText("" + list.get(position).getModel());
            // The empty-string prefix turns a null face value into the text "null" instead of
            // passing null to Uri.parse.
            holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
            holder.advName.setText("销售顾问: " + list.get(position).getAdvname());
            // Tab 2 rows get a styled button. Only rows whose can_rob is 1 get a click listener
            // that sends the grab request.
            if (nowIndex == 2) {
                if (list.get(position).getCan_rob() == 1) {
                    holder.btn.setBackgroundColor(getResources().getColor(R.color.yellow2));
                    holder.btn.setTextColor(getResources().getColor(R.color.white));
                    holder.btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            StaticMethod.showLoading(This);
                            data.robGGCUser(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), uid, new IHttpResponse() {

                                @Override
                                public void onSucc(Object response) {
                                    debugE(response.toString());
                                    StaticMethod.closeLoading();
                                    // The row is removed from info's list by object identity. That
                                    // list is the same one the adapter holds, so the next line
                                    // refreshes the view without the grabbed entry.
                                    info.getList().remove(list.get(position));
                                    adapter.notifyDataSetChanged();
                                    new AlertDialog.Builder(This)
                                            .setMessage("恭喜你抢到一个客户")
                                            .setTitle("抢客户提醒")
                                            .setPositiveButton("去看看",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.cancel();

                                                            setString("title", "新增潜客");
                                                            // The current time is turned into seconds and
                                                            // formatted as yyyy-MM-dd before being handed to the
                                                            // new-entry page.
                                                            setString("date",StaticMethod.timestampToString("" + System.currentTimeMillis() / 1000, "yyyy-MM-dd"));
                                                            activityRoute(XSGW_XZQKActivity.class);
                                                        }
                                                    })
                                            .setNegativeButton("关闭",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            dialog.cancel();

                                                        }
                                                    }).show();
                                }

                                @Override
                                public void onFail(String response) {
                                    debugE(response.toString());
                                    StaticMethod.closeLoading();
                                    showMsg(response);
                                }
                            });
                        }
                    });
                } else {
                    holder.btn.setBackgroundResource(R.drawable.gray_stroke2);
                    holder.btn.setTextColor(getResources().getColor(R.color.gray));
                    // A recycled row may still carry the listener of a robbable customer
                    holder.btn.setOnClickListener(null);
                }
            } else {
                // Tab 1 rows hide the button, and the whole row opens the detail page with the
                // row's uid passed as cid.
                holder.btn.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        setString("cid", list.get(position).getUid());
                        activityRoute(KHZL_NEW1_Activity.class);

                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Caches the row's child views, so getView calls findViewById only when it inflates a new row.
     */
    private class ViewHolder {
        public TextView car, name, advName;
        public Button btn;
        public SimpleDraweeView head;
    }
}
