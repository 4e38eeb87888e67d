/*
 * Shows a paged, expandable list of figures fetched through DataControl.getYJTJList, with the
 * header and row layouts chosen by the groupid parameter. onCreate reads the launch parameters and
 * wires the time bar (all, day, month), the optional grouping toggle and the list's refresh and
 * load-more hooks. It then calls changeTimebar, whose setTimeString starts the first fetch. The
 * fields type, selectTime, is_grade, order and pageindex form the query state that every fetch
 * reads and that the click handlers change before asking for a refresh. Tapping a row either opens
 * a detail screen for that groupid or relaunches this activity one level down, with the row's
 * au_id as the new superid.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CommonModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.analyze.AnalyzeActivity;
import com.torvifen.qcxg.page.base.common.wechat.WeChat_1_Activity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_BYYJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_GCXJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_HFDBActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_SJYYActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_ZLWSActivity;
import com.torvifen.qcxg.util.CustomView.MyExpandableListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.Calendar;
import java.util.List;

/**
 * Every launch of this screen supplies these keys, including the drill-down in nextPage. That
 * launch also passes type and selecttime; order may be supplied by other callers and is read in
 * onCreate.
 */
@NeedParameter(paras = {"roleid", "title", "groupid", "superid", "showtype"})
public class XSJL_CommonActivity extends BaseActivity {

    public XSJL_CommonActivity() {
        super("XSJL_CommonActivity");
    }

    // Each Mapping field is tied to the layout view with that id, and onCreate uses these fields
    // right after setContentView.
    @Mapping(id = R.id.group)
    private TextView groupBtn;
    @Mapping(id = R.id.counselor)
    private TextView counselorBtn;
    @Mapping(id = R.id.bar_top_10_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_10_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_10_send)
    private TextView rightBtn;
    @Mapping(id = R.id.timebar)
    private LinearLayout timeBar;
    @Mapping(id = R.id.titlebar)
    private LinearLayout titleBar;
    @Mapping(id = R.id.groupingbar)
    private LinearLayout groupingbar;
    @Mapping(id = R.id.timebar_day)
    private TextView timebar_day;
    @Mapping(id = R.id.timebar_month)
    private TextView timebar_month;
    @Mapping(id = R.id.timebar_all)
    private TextView timebar_all;
    @Mapping(id = R.id.timebar_time)
    private TextView timebar_time;
    @Mapping(id = R.id.timebar_left)
    private ImageView timebar_left;
    @Mapping(id = R.id.timebar_right)
    private ImageView timebar_right;
    @Mapping(id = R.id.qy)
    private TextView qianyue;
    @Mapping(id = R.id.kp)
    private TextView kaipiao;
    private int type = 1; //1.ALL,2.DAY,3.MONTH
    // The groupid launch parameter. It selects the header in initView, the row layout in
    // getListView and the destination in nextPage. Group 3 also pins the query date to today in
    // getTimeString.
    private int group;
    // Sort key sent with every request. In group 12 the header buttons set it to a column name,
    // with a leading "-" on the first tap of a column.
    private String order = null;
    // Either 1 or 0, flipped by the grouping buttons and sent with each request. It starts at 1,
    // which matches the group button being the highlighted one.
    private int is_grade = 1;
    // 1-based page number. pullToRefresh resets it to 1 and loadMore advances it.
    private int pageindex = 1;
    private DataControl data;
    private MyExpandableListView myListView;
    private MyAdapter adapter;
    // The same list object is held by the current MyAdapter, so rows that loadMore appends to it
    // show up after notifyDataSetChanged.
    private List<CommonModel> list;
    private String superid;
    // Defaults to now. It moves only through the arrows, the date picker or a selecttime launch
    // parameter.
    private Calendar selectTime = Calendar.getInstance();
    // Stays false until the first setTimeString call after the list view exists. It decides
    // whether that call uses autoRefresh or pullToRefresh, and it gates the loading dialog in
    // pullToRefresh.
    private boolean show = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl__commom);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        title.setText(getString("title"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });
        // A type of -9999 is treated as no type given and falls back to 1. Any other value,
        // including one outside 1 to 3, is kept.
        type = getInt("type") == -9999 ? 1 : getInt("type");
        group = getInt("groupid");
        // Only group 7 gets the right-hand button. Other groups hide it with INVISIBLE rather than
        // GONE, so it still takes up its place in the top bar.
        if (group == 7) {
            rightBtn.setText("分析");
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activityRoute(AnalyzeActivity.class);
                }
            });
        } else {
            rightBtn.setVisibility(View.INVISIBLE);
        }
        order = getString("order");
        superid = getString("superid");
        String roleid = getString("roleid");
        // Only these three role ids get the bar that switches is_grade between 1 and 0.
        if ("3".equals(roleid) || "19".equals(roleid) || "5".equals(roleid)) {
            groupingbar.setVisibility(View.VISIBLE);
            groupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check makes a tap on the already active button do nothing, so it causes
                    // no second fetch.
                    if (is_grade == 0) {
                        is_grade = 1;
                        groupBtn.setTextColor(getResources().getColor(R.color.darkgreen));
                        counselorBtn.setTextColor(getResources().getColor(R.color.black));
                        myListView.autoRefresh();
                    }
                }
            });
            counselorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (is_grade == 1) {
                        is_grade = 0;
                        groupBtn.setTextColor(getResources().getColor(R.color.black));
                        counselorBtn.setTextColor(getResources().getColor(R.color.darkgreen));
                        myListView.autoRefresh();
                    }
                }
            });
        }
        // With showtype 1 the time bar is hidden, but type and selectTime are still set and still
        // sent with each request.
        if (getInt("showtype") == 1) {
            timeBar.setVisibility(View.GONE);
        }
        // The pattern follows the incoming type, matching how getTimeString formats the date that
        // nextPage passes down. In all-time mode getTimeString returns null unless group is 3, so
        // nothing is passed and selectTime stays at now.
        if (isNotNull(getString("selecttime"))) {
            if (type == 2) {
                selectTime = StaticMethod.StringConvertCalender(getString("selecttime"), "yyyy-MM-dd");
            } else {
                selectTime = StaticMethod.StringConvertCalender(getString("selecttime"), "yyyy-MM");
            }
        }
        timebar_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTimebar(2);
            }
        });
        timebar_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTimebar(3);
            }
        });
        timebar_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTimebar(1);
            }
        });
        timebar_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker only opens in day or month mode, and it always starts at today's date
                // rather than at selectTime.
                if (type == 2 || type == 3) {
                    final DateTimePickerDialog dialog = new DateTimePickerDialog(StaticMethod.CalenderConvertString(Calendar.getInstance(), "yyyy-MM-dd"), "yyyy-MM-dd", type, false, true, This);
                    dialog.show();
                    dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.CloseDialog();
                            // The picked calendar replaces selectTime. setTimeString then relabels
                            // the bar and refetches.
                            selectTime = dialog.GetSelectTimeCalendar();
                            setTimeString();
                        }
                    });
                    dialog.dialog.findViewById(R.id.timepicker_no).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.CloseDialog();
                        }
                    });
                }
            }
        });
        // Calendar.add rolls over month and year boundaries, so March 1 minus one day gives the
        // last day of February. In all-time mode nothing moves, but setTimeString still runs.
        timebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 2) {
                    selectTime.add(Calendar.DATE, -1);
                } else if (type == 3) {
                    selectTime.add(Calendar.MONTH, -1);
                }
                setTimeString();
            }
        });
        timebar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 2) {
                    // The day or month only advances while compareToDay or compareToMonth against
                    // now is negative. This keeps selectTime from passing the current day or
                    // month; once it equals today, the right arrow does nothing and no refetch
                    // happens.
                    if (StaticMethod.compareToDay(selectTime, Calendar.getInstance()) < 0) {
                        selectTime.add(Calendar.DATE, 1);
                        setTimeString();
                    }
                } else if (type == 3) {
                    if (StaticMethod.compareToMonth(selectTime, Calendar.getInstance()) < 0) {
                        selectTime.add(Calendar.MONTH, 1);
                        setTimeString();
                    }
                }
            }
        });
        // The list view has to exist before changeTimebar runs below. Otherwise setTimeString
        // would skip its fetch and leave show false.
        myListView = new MyExpandableListView(this, true, true);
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
        // Posting to the title view runs initView after onCreate returns, once the view is
        // attached. That is when the header layout is added to titleBar and the loading dialog
        // appears.
        title.post(new Runnable() {
            @Override
            public void run() {
                initView();
                StaticMethod.showLoading(This);
            }
        });
        // Applying the incoming type here sets the tab colours and arrow icons. Through
        // setTimeString it also starts the first fetch.
        changeTimebar(type);
    }

    // Sets the mode, resets all three tabs to black and highlights the chosen one. All-time mode
    // greys out the date label and shows the disabled arrow images. A value outside 1 to 3 is
    // stored with no tab highlighted. Every call ends in setTimeString, so switching tabs always
    // refetches.
    private void changeTimebar(int t) {
        type = t;
        timebar_all.setTextColor(getResources().getColor(R.color.black));
        timebar_month.setTextColor(getResources().getColor(R.color.black));
        timebar_day.setTextColor(getResources().getColor(R.color.black));
        switch (type) {
            case 1:
                timebar_time.setTextColor(getResources().getColor(R.color.gray));
                timebar_right.setImageResource(R.drawable.yjtdisable);
                timebar_left.setImageResource(R.drawable.zjtdisable);
                timebar_all.setTextColor(getResources().getColor(R.color.green));
                break;
            case 2:
                timebar_time.setTextColor(getResources().getColor(R.color.black));
                timebar_right.setImageResource(R.drawable.yjt);
                timebar_left.setImageResource(R.drawable.zjt);
                timebar_day.setTextColor(getResources().getColor(R.color.green));
                break;
            case 3:
                timebar_time.setTextColor(getResources().getColor(R.color.black));
                timebar_right.setImageResource(R.drawable.yjt);
                timebar_left.setImageResource(R.drawable.zjt);
                timebar_month.setTextColor(getResources().getColor(R.color.green));
                break;
        }
        setTimeString();
    }

    // The date label changes only when selectTime is on or before the current day (mode 2) or
    // month (mode 3). For example, 5 March shows as "3月5日" in day mode and as "3月" in month mode.
    // The first call made while the list view exists calls autoRefresh and sets show. Every later
    // call goes straight to pullToRefresh.
    private void setTimeString() {
        if (type == 2) {
            if (StaticMethod.compareToDay(selectTime, Calendar.getInstance()) < 0) {
                timebar_right.setImageResource(R.drawable.yjt);
                timebar_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月d日"));
            } else if (StaticMethod.compareToDay(selectTime, Calendar.getInstance()) == 0) {
                timebar_right.setImageResource(R.drawable.yjtdisable);
                timebar_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月d日"));
            }
        } else if (type == 3) {
            if (StaticMethod.compareToMonth(selectTime, Calendar.getInstance()) < 0) {
                timebar_right.setImageResource(R.drawable.yjt);
                timebar_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月"));
            } else if (StaticMethod.compareToMonth(selectTime, Calendar.getInstance()) == 0) {
                timebar_right.setImageResource(R.drawable.yjtdisable);
                timebar_time.setText(StaticMethod.CalenderConvertString(selectTime, "M月"));
            }
        } else {
            timebar_time.setText("--");
        }
        if (myListView != null) {
            if (!show) {
                show = true;
                myListView.autoRefresh();
            } else {
                pullToRefresh();
            }
        }
    }

    // Builds the date value for requests and for the screens opened from nextPage. Group 3 always
    // sends today's date as yyyy-MM-dd, whatever the mode. Day mode gives selectTime as
    // yyyy-MM-dd, month mode gives yyyy-MM, and all-time mode gives null.
    private String getTimeString() {
        if (group == 3) {
            return StaticMethod.CalenderConvertString(Calendar.getInstance(), "yyyy-MM-dd");
        } else if (type == 2) {
            return StaticMethod.CalenderConvertString(selectTime, "yyyy-MM-dd");
        } else if (type == 3) {
            return StaticMethod.CalenderConvertString(selectTime, "yyyy-MM");
        }
        return null;
    }

    // Reloads from page 1. On success it swaps in a new list and a new adapter, so existing rows
    // and expanded groups are replaced. On failure the old rows stay and only the message is
    // shown.
    private void pullToRefresh() {
        if (show) {
            StaticMethod.showLoading(This);
        }
        pageindex = 1;
        // Resets the list's load-more state before the request. A previous empty page may have
        // marked loading as finished, and paging has to work again after a refresh.
        myListView.loadMoreFinish(true, true);
        data.getYJTJList(type, getTimeString(), group, superid, order, is_grade, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object o) {
                // Gson parses the response text into CommonModel objects, with TypeToken carrying
                // the generic List type.
                list = getGson().fromJson(o.toString(), new TypeToken<List<CommonModel>>() {
                }.getType());
                adapter = new MyAdapter(This, list);
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
                StaticMethod.closeLoading();
            }

            @Override
            public void onFail(String o) {
                StaticMethod.closeLoading();
                myListView.refreshComplete();
                showMsg(o);
            }
        });
    }

    // Asks for the next page using the same query state, so it depends on pullToRefresh having
    // filled list and adapter first. For example, after page 1 loads, scrolling requests page 2.
    // If that fails, pageindex goes back to 1 so the next attempt asks for page 2 again.
    private void loadMore() {
        pageindex++;
        data.getYJTJList(type, getTimeString(), group, superid, order, is_grade, pageindex, new IHttpResponse() {
            @Override
            public void onSucc(Object o) {
                List<CommonModel> moreList = getGson().fromJson(o.toString(), new TypeToken<List<CommonModel>>() {
                }.getType());
                list.addAll(moreList);
                adapter.notifyDataSetChanged();
                // An empty page tells the list that no more data exists. A non-empty page leaves
                // load-more available for the next scroll.
                if(moreList.size()==0){
                    myListView.loadMoreFinish(true, false);
                }else{
                    myListView.loadMoreFinish(false, true);
                }
            }

            @Override
            public void onFail(String o) {
                pageindex--;
                myListView.loadMoreFinish(false, true);
                showMsg(o);
            }
        });
    }

    private void nextPage(CommonModel model) {
        // Roles 6 and 7 open the detail page; any other role drills down one more level
        if (model.getRole_id() == 6 || model.getRole_id() == 7) {
            // The values set before each activityRoute call are what the target screen receives.
            // Groups 6 and 7 open the same screen, differing only in operation and title. Groups 9
            // to 11 pass just auid and the row's nick name as the title, while group 12 passes the
            // id as the int advid. A groupid outside 1 to 13 opens nothing.
            switch (group) {
                case 1:
                    setInt("type", type);
                    setString("auid", model.getAu_id() + "");
                    setString("title", "销售业绩");
                    setInt("operation", 1);
                    setString("date", getTimeString());
                    activityRoute(XSGW_BYYJActivity.class);
                    break;
                case 2:
                    setInt("type", type);

                    setInt("operation", 4);
                    setString("auid", model.getAu_id() + "");
                    setString("title", "潜客新增");
                    setString("date", getTimeString());
                    activityRoute(XSJL_QKXZActivity.class);
                    break;
                case 3:
                    setString("auid", model.getAu_id() + "");
                    setString("title", "待跟进");
                    setInt("type", type);
                    setInt("operation", 6);
                    setBoolean("isCounselor", false);
                    setString("date", getTimeString());
                    activityRoute(XSGW_HFDBActivity.class);
                    break;
                case 4:
                    setInt("type", type);
                    setInt("operation", 11);
                    setString("auid", model.getAu_id() + "");
                    setString("title", "已跟进");
                    setString("date", getTimeString());
                    activityRoute(XSJL_YGJActivity.class);
                    break;
                case 5:
                    setString("auid", model.getAu_id() + "");
                    setString("title", "资料完善");
                    setInt("type", type);
                    setInt("operation", 20);
                    setString("date", getTimeString());
                    activityRoute(XSGW_ZLWSActivity.class);
                    break;
                case 6:
                    setInt("operation", 8);
                    setInt("type", type);
                    setString("title", "接待统计");
                    setString("auid", model.getAu_id() + "");
                    setString("date", getTimeString());
                    activityRoute(XSJL_JDTJActivity.class);
                    break;
                case 7:
                    setInt("operation", 33);
                    setInt("type", type);
                    setString("title", "战败统计");
                    setString("auid", model.getAu_id() + "");
                    setString("date", getTimeString());
                    activityRoute(XSJL_JDTJActivity.class);
                    break;
                case 8:
                    setString("auid", model.getAu_id() + "");
                    setString("title", "等级统计");
                    setInt("type", type);
                    setInt("operation", 24);
                    setString("date", getTimeString());
                    activityRoute(XSJL_DJFBTJActivity.class);
                    break;
                case 9:
                    setString("auid", model.getAu_id() + "");
                    setString("title", "" + model.getNickName());
                    activityRoute(XSGW_GCXJActivity.class);
                    break;
                case 10:
                    setString("auid", model.getAu_id() + "");
                    setString("title", "" + model.getNickName());
                    activityRoute(XSGW_SJYYActivity.class);
                    break;
                case 11:
                    setString("auid", model.getAu_id() + "");
                    setString("title", "" + model.getNickName());
                    activityRoute(WeChat_1_Activity.class);
                    break;
                case 12:
                    setString("title", "" + model.getNickName());
                    setInt("advid", model.getAu_id());
                    activityRoute(XSJL_XSXQMainActivity.class);
                    break;
                case 13:
                    setString("title", "" + model.getNickName());
                    setString("auid", model.getAu_id() + "");
                    setInt("operation", 31);
                    setInt("type", type);
                    setString("date", getTimeString());
                    activityRoute(XSJL_LYHFTJActivity.class);
                    break;
            }
        } else {
            // Drills down by reopening this screen with the same title, groupid, mode, showtype
            // and date. The row's au_id becomes the new superid, and its role id becomes roleid,
            // which decides whether the next level shows the grouping bar. The order value is not
            // forwarded.
            setString("title", getString("title"));
            setInt("type", type);
            setInt("showtype", getInt("showtype"));
            setString("selecttime", getTimeString());
            setInt("groupid", group);
            setString("superid", model.getAu_id() + "");
            setString("roleid", model.getRole_id() + "");
            activityRoute(XSJL_CommonActivity.class);
        }
    }

    // Adds the column header for the current group into titleBar. Groups 9 to 11 and unknown
    // values get no header. Group 13 reuses the group 7 header with two labels replaced.
    private void initView() {
        switch (group) {
            case 1:
                getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_yjtj, titleBar);
                break;
            case 2:
                getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_xzqk, titleBar);
                break;
            case 3:
                getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_dgj, titleBar);
                break;
            case 4:
                getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_ygj_new, titleBar);
                break;
            case 5:
                getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_zlws, titleBar);
                break;
            case 6:
                getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_jdtj, titleBar);
                break;
            case 7:
                getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_zbtj, titleBar);
                break;
            case 8:
                getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_djfbtj, titleBar);
                break;
            case 12:
                View v = getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_xs, titleBar);
                // The group 12 header brings its own views with these ids, so the two fields are
                // pointed at the views inside the inflated header before listeners are attached.
                qianyue = (TextView) v.findViewById(R.id.qy);
                kaipiao = (TextView) v.findViewById(R.id.kp);
                qianyue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a column first sorts it with the "-" prefix, and later taps
                        // alternate. For example, order goes null to "-qianyue" to "qianyue" to
                        // "-qianyue". Tapping one column while the other is active always starts
                        // with the "-" form, and each change triggers autoRefresh.
                        if (order == null || order.equals("qianyue")) {
                            order = "-qianyue";
                        } else {
                            order = "qianyue";
                        }
                        myListView.autoRefresh();
                    }
                });
                kaipiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (order == null || order.equals("") || order.equals("kaipiao")) {
                            order = "-kaipiao";
                        } else {
                            order = "kaipiao";
                        }
                        myListView.autoRefresh();
                    }
                });
                break;
            case 13:
                View view1 = getLayoutInflater().inflate(R.layout.xsjl_comm_titlebar_zbtj, titleBar);
                ((TextView) view1.findViewById(R.id.tv2)).setText("录音数");
                ((TextView) view1.findViewById(R.id.tv3)).setText("平均时长");
                break;
        }
    }

    // Inflates a fresh row view on every call, without reusing views. The parameter named data
    // shadows the DataControl field inside this method. Group 1 and any unlisted group use the
    // default layout, which is the same as group 12's. Groups 9 to 11 share one layout and differ
    // only in which count follows the fixed label.
    private View getListView(final CommonModel data, boolean isgroup) {
        View v;
        switch (group) {
            case 2:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_xzqk, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.xz)).setText("" + data.getAdd());
                ((TextView) v.findViewById(R.id.smbd)).setText("" + data.getScan_code());
                break;
            case 3:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_dgj, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.jrdb)).setText("" + data.getRevisit());
                ((TextView) v.findViewById(R.id.hfcs)).setText("" + data.getNot_revisit());
                break;
            case 4:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_ygj_new, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.hj)).setText("" + data.getTag_total());
                break;
            case 5:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_zlws, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.wdh)).setText("" + data.getNo_tel());
                ((TextView) v.findViewById(R.id.wcx)).setText("" + data.getNo_model());
                ((TextView) v.findViewById(R.id.wgj)).setText("" + data.getNo_follow());
                break;
            case 6:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_jdtj, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.jds)).setText("" + data.getReception());
                break;
            case 7:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_zbtj, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.ls)).setText("" + data.getGo_away());
                ((TextView) v.findViewById(R.id.td)).setText("" + data.getNot_subscribe());
                break;
            case 8:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_djfbtj, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.h)).setText("" + data.getLevel_h());
                ((TextView) v.findViewById(R.id.a)).setText("" + data.getLevel_a());
                ((TextView) v.findViewById(R.id.b)).setText("" + data.getLevel_b());
                ((TextView) v.findViewById(R.id.c)).setText("" + data.getLevel_c());
                break;
            case 9:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_ywjk, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.dcl)).setText("待处理" + data.getXunjia());
                break;
            case 10:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_ywjk, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.dcl)).setText("待处理" + data.getYuyue());
                break;
            case 11:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_ywjk, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.dcl)).setText("待处理" + data.getNot_revert());
                break;
            case 12:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_yjtj, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.qy)).setText("" + data.getQianyue());
                ((TextView) v.findViewById(R.id.kp)).setText("" + data.getKaipiao());
                ((TextView) v.findViewById(R.id.jc)).setText("" + data.getJiaoche());
                break;
            case 13:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_zbtj, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.ls)).setText("" + data.getCall_number());
                ((TextView) v.findViewById(R.id.td)).setText("" + data.getCall_duration());
                break;
            default:
                v = getLayoutInflater().inflate(R.layout.xsjl_comm_yjtj, null);
                ((TextView) v.findViewById(R.id.name)).setText("" + data.getNickName());
                ((TextView) v.findViewById(R.id.qy)).setText("" + data.getQianyue());
                ((TextView) v.findViewById(R.id.kp)).setText("" + data.getKaipiao());
                ((TextView) v.findViewById(R.id.jc)).setText("" + data.getJiaoche());
                break;
        }
        // Top-level rows get a white background and child rows stay transparent, which sets the
        // two levels apart.
        if (isgroup) {
            v.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
        // The iv indicator is shown only when the row has at least one child. Because views are
        // never reused, it never has to be hidden again.
        if (!(data.getChild() == null || data.getChild().size() <= 0)) {
            v.findViewById(R.id.iv).setVisibility(View.VISIBLE);
        }
        // Child rows are always clickable. A top-level row gets its own click listener only when
        // its role id is 6, so the tap goes to nextPage. Other top-level rows are left to the
        // expandable list's own expand and collapse handling.
        if (!isgroup || data.getRole_id() == 6) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nextPage(data);
                }
            });
        }
        return v;
    }

    // Exposes the two-level CommonModel tree, with top-level items as groups and each item's
    // getChild list as its children. Both row kinds are built by getListView.
    private class MyAdapter extends BaseExpandableListAdapter {
        Context context;
        List<CommonModel> list;

        public MyAdapter(Context context, List<CommonModel> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // A null child list counts as zero children. The list then never asks getChild or
            // getChildView for that group.
            return list.get(i).getChild() == null ? 0 : list.get(i).getChild().size();
        }

        @Override
        public Object getGroup(int i) {
            return list.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return list.get(i).getChild().get(i1);
        }

        /**
         * Ids are plain positions, and hasStableIds reports them as stable. The adapter is
         * replaced on every refresh and only appended to on load-more, which leaves existing group
         * positions unchanged.
         */
        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            return getListView(list.get(i), true);
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            return getListView(list.get(i).getChild().get(i1), false);
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }

}
