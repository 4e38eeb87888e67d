/*
 * Shows a sales customer list in two forms and lets the user filter it. The first tab uses a flat
 * list paged 20 rows at a time through getCRM2 into crmList2. The other four tabs group the full
 * getCRM result (crmList) by level, model, advisor or source in an expandable list. Two popups
 * filter the data: a bottom one with level, car and advisor checkbox tabs, and a top one that
 * filters by tag. Each filter writes the matching rows as JSON under "_crm_cache" and then opens a
 * result activity. filterKey, crmList, crmList2 and the selection lists are fields shared by all
 * of these paths, and changeBar, the fetch callbacks and filterData read and replace them.
 */
package com.torvifen.qcxg.page.base.xsjl.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IHttpResponseToCRM;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CRMModel;
import com.torvifen.qcxg.model.CacheModel;
import com.torvifen.qcxg.model.ExpandableListModel;
import com.torvifen.qcxg.model.PopFilterModel;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.common.filterresult.FilterResult2Activity;
import com.torvifen.qcxg.page.base.common.filterresult.FilterResultActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.Cache.SqliteCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.HttpUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.CustomView.MyExpandableListView;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class XSJL_Main_Index_2_Fragment extends BaseFragment {

    @Mapping(id = R.id.bar_top3_iv1)
    private ImageView filterBtn1;
    @Mapping(id = R.id.bar_top3_search)
    private TextView filterBtn3;
    @Mapping(id = R.id.bar_top3_iv2)
    private ImageView filterBtn2;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    @Mapping(id = R.id.btn_bar_1_line3)
    private TextView line3;
    @Mapping(id = R.id.btn_bar_1_line4)
    private TextView line4;
    @Mapping(id = R.id.btn_bar_1_line5)
    private TextView line5;

    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_3)
    private LinearLayout btn3;
    @Mapping(id = R.id.btn_bar_4)
    private LinearLayout btn4;
    @Mapping(id = R.id.btn_bar_5)
    private LinearLayout btn5;

    @Mapping(id = R.id.mask)
    private TextView mask;
    @Mapping(id = R.id.count)
    private TextView count;

    @Mapping(id = R.id.countll)
    private LinearLayout countll;

    /**
     * myListView is the grouped expandable list for tabs 2 to 5 and is fed from crmList.
     * myListView2 is the flat paged list for tab 1 and is fed from crmList2. Both exist at the
     * same time, and changeBar only switches which one is visible.
     */
    private MyExpandableListView myListView;
    private MyListView myListView2;

    private View view;

    /**
     * Issues both the full-list request (getCRM) and the paged request (getCRM2), keyed by the
     * user's au_id and area id.
     */
    private DataControl data;

    /**
     * Holds the full customer list once formatListValue has filled in placeholders. It is read by
     * the grouped tabs, by pop_FilterData when building popup options, and by filterToResultPage.
     */
    private CRMModel crmList;

    /**
     * Holds the grouping key of the current tab. key1 means the flat paged list, and any other key
     * is passed to StaticMethod.getExpanList to group crmList.
     */
    private String filterKey;

    /**
     * These are the field names grouped on per tab, in tab order 1 to 5, and changeBar maps each
     * tab index to one of them.
     */
    private final String key1 = "firstChar";
    private final String key2 = "level";
    private final String key3 = "model";
    private final String key4 = "advname";
    private final String key5 = "source";

    private MyAdapter adapter;

    private MyAdapter2 adapter2;
    private CRMModel crmList2;

    /**
     * Keeps pullToRefresh to one getCRM request at a time. It is set when a request starts and
     * cleared on failure, on a non-first response, or in setPage() when the total is non-null and
     * not "0".
     */
    private boolean nowLoad = false;

    /**
     * Both popups are built lazily on first use and then reused, so views, listeners and
     * selections stay between openings.
     */
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupWindow2;

    //上面弹出框的布局控件
    private ImageView pop_index1, pop_index2, pop_index3;
    /**
     * Holds the option tree of the bottom popup's current tab. setPopPage rebuilds its adapter
     * whenever the tab changes.
     */
    private ExpandableListView pop_MyListView;

    private Pop_MyAdapter pop_Adapter;

    /**
     * Rows of the top popup, one for each customer tag. Each row passes its tag text to pop2_Down.
     */
    private LinearLayout pop2_index1, pop2_index2, pop2_index3, pop2_index4, pop2_index5, pop2_index6, pop2_index7, pop2_index8;

    //第一个弹出框当前页签
    private int pop_NowIndex = 1;

    /**
     * The 1-based page of the flat list. pullToRefresh2 resets it to 1 and loadMore advances it,
     * asking for pagesize rows per page.
     */
    private int pageindex = 1;
    private int pagesize = 20;

    /**
     * Selected option titles for each bottom-popup tab, toggled by pop1_CKDown and read by
     * filterToResultPage type 3. When a list is empty, that criterion lets every customer through.
     */
    private List<String> pop1_level_key = new ArrayList<>();
    private List<String> pop1_car_key = new ArrayList<>();
    private List<String> pop1_sell_key = new ArrayList<>();
    /**
     * Tab keys for setPopPage and pop_FilterData. Any key other than CAR or SELL is treated as the
     * level tab, and SELL equals key4, "advname".
     */
    private final String LEVEL = "level";
    private final String CAR = "car";
    private final String SELL = key4;

    /**
     * Option lists built from crmList by pop_FilterData only while they are empty. They are reused
     * afterwards, so their select flags last until pop1_Clean clears them.
     */
    private List<PopFilterModel> pop1_level = new ArrayList<>();
    private List<PopFilterModel> pop1_car = new ArrayList<>();
    private List<PopFilterModel> pop1_sell = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once per onCreateView and kept in the field, because both popups are anchored
        // to this root view.
        view = inflater.inflate(R.layout.fragment_xsjl_main_index_2, container, false);
        // Nothing in this class assigns the @Mapping fields, and they are first used right after
        // this call, so the call has to stay ahead of any use of them.
        DataCollectionUtil.setQuoteByFragment(this, view);

        data = new DataControl();

        filterBtn1.setImageResource(R.drawable.filter);
        filterBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view);
            }
        });
        filterBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow2(view);
            }
        });
        filterBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterToResultPage(1, "");
            }
        });

        // Starts on tab 1. onResume and filterData treat key1 as the flat list.
        filterKey = key1;
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(2);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(3);
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(4);
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBar(5);
            }
        });

        // The grouped list only gets pull-to-refresh, because it shows the whole getCRM result at
        // once and has no paging.
        myListView = new MyExpandableListView(view, false, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });

        // The flat list gets both pull-to-refresh (reload from page 1) and load-more (the next
        // page of pagesize rows).
        myListView2 = new MyListView(view, true, true);
        myListView2.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh2();
            }
        });
        myListView2.setLoadMoreData(new ILoadMore() {
            @Override
            public void loadMoreData() {
                loadMore();
            }
        });

        // Fetches the full list up front so the grouped tabs and the filter popup have data. With
        // filterKey at key1, setPage ends in filterData(key1), which fills the flat list from
        // crmList2, or calls pullToRefresh2 while crmList2 is still null.
        pullToRefresh();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On tab 1, or before filterKey is set, only the flat list refreshes. On a grouped tab
        // both lists refresh, so the hidden flat list is current when the user switches back.
        if (filterKey == null || filterKey.equals(key1)) {
            myListView2.autoRefresh();
        } else {
            myListView.autoRefresh();
            myListView2.autoRefresh();
        }
    }

    /**
     * Moves the tab underline, picks which list is visible, sets filterKey and rebuilds the shown
     * list. For example, changeBar(3) underlines line3, sets filterKey to "model", shows the
     * grouped list, hides the flat list and the count bar, then calls filterData("model").
     */
    private void changeBar(int index) {

        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);
        line5.setVisibility(View.INVISIBLE);

        // The grouped list is the default view. Only the tab-1 branch flips visibility back to the
        // flat list.
        myListView2.setVisable(View.GONE);
        myListView.setVisable(View.VISIBLE);

        // default is the tab-1 branch, so any index outside 2 to 5 also falls back to tab 1 and
        // key1.
        switch (index) {
            default:
                line1.setVisibility(View.VISIBLE);
                filterKey = key1;
                myListView2.setVisable(View.VISIBLE);
                myListView.setVisable(View.GONE);
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                filterKey = key2;
                // The grouped list's mask is cleared only when crmList has rows to show. With no
                // data the mask is left as it is.
                if (crmList != null && crmList.getList() != null && crmList.getList().size() > 0) {
                    myListView.setMask(false);
                }
                break;
            case 3:
                line3.setVisibility(View.VISIBLE);
                filterKey = key3;
                if (crmList != null && crmList.getList() != null && crmList.getList().size() > 0) {
                    myListView.setMask(false);
                }
                break;
            case 4:
                line4.setVisibility(View.VISIBLE);
                filterKey = key4;
                if (crmList != null && crmList.getList() != null && crmList.getList().size() > 0) {
                    myListView.setMask(false);
                }
                break;
            case 5:
                line5.setVisibility(View.VISIBLE);
                filterKey = key5;
                if (crmList != null && crmList.getList() != null && crmList.getList().size() > 0) {
                    myListView.setMask(false);
                }
                break;
        }
        // Rebuilds the visible list's adapter for the new key, or starts a fetch if its data is
        // missing.
        filterData(filterKey);

        // The customer-count bar is shown only on the flat-list tab.
        if (!filterKey.equals(key1)) {
            countll.setVisibility(View.GONE);
        } else {
            countll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the full customer list for the grouped tabs. It returns at once while nowLoad is set,
     * so extra pulls and filterData calls made during a load do not start a second request.
     */
    private void pullToRefresh() {
        if (!nowLoad) {
            nowLoad = true;
            // The value getCRM returns goes straight to setPage(String). An empty string leaves
            // everything unchanged, and anything else is parsed as the list. Later results arrive
            // through the callback.
            setPage(data.getCRM(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), new IHttpResponseToCRM() {
                @Override
                public void onSucc(Object response, boolean isFirst) {

                    debugE(response.toString());

                    // A first-flagged response becomes crmList when there is none yet or it is
                    // empty. Otherwise its rows are appended, so 50 rows already held plus 30
                    // received gives 80.
                    if (isFirst) {
                        if (crmList == null || crmList.getList().size() == 0) {
                            crmList = getGson().fromJson(response.toString(), CRMModel.class);
                        } else {
                            CRMModel temp = getGson().fromJson(response.toString(), CRMModel.class);
                            crmList.getList().addAll(temp.getList());
                        }

                        setPage();
                    } else {
                        // A response not flagged as first replaces crmList entirely through
                        // setPage(String), and only then is nowLoad released.
                        setPage(response.toString());
                        nowLoad = false;
                    }
                    StaticMethod.closeLoading();
                }

                @Override
                public void onFail(String response) {
                    // On failure the loading indicator is closed, the guard is released and the
                    // grouped list's refresh state is ended, so the user can pull again.
                    showMsg(response);
                    StaticMethod.closeLoading();
                    nowLoad = false;
                    myListView.refreshComplete();
                }
            }));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called when the fragment pauses, so requests started here can be cancelled before their
        // callbacks touch views that are no longer in use.
        HttpUtil.cancleRequest();
    }

    private void pullToRefresh2() {
        // Refreshing always restarts paging, so the next loadMore asks for page 2.
        pageindex = 1;
        data.getCRM2(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                crmList2 = getGson().fromJson(response.toString(), CRMModel.class);
                count.setText("客户总数" + crmList2.getTotal());
                // Rebuilds the flat-list adapter over the new crmList2. Because crmList2 was just
                // assigned, filterData does not loop back into pullToRefresh2.
                filterData(key1);
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                myListView2.refreshComplete();
            }
        });
    }

    private void loadMore() {
        // The page is advanced before the request and undone on failure. For example, if loading
        // page 3 fails, pageindex goes back to 2 and the next loadMore asks for page 3 again.
        pageindex++;
        data.getCRM2(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                CRMModel crmTemp = getGson().fromJson(response.toString(), CRMModel.class);
                // A page with rows is appended and the adapter notified, passing true to
                // loadMoreFinish. An empty page passes false instead and leaves the list
                // unchanged.
                if (crmTemp.getList().size() > 0) {
                    crmList2.getList().addAll(crmTemp.getList());
                    adapter2.notifyDataSetChanged();
                    myListView2.loadMoreFinish(false, true);
                } else {
                    myListView2.loadMoreFinish(false, false);
                }
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                // Undoing the increment keeps pageindex at the last page that actually loaded.
                pageindex--;
                myListView2.loadMoreFinish(false, true);
            }
        });
    }

    /**
     * Prepares every crmList row for grouping and filtering. Empty model, advisor, level or source
     * values get placeholder text, so those customers still land in a named group and can be
     * matched by the popup filters.
     */
    private void formatListValue() {
        for (CRMModel.ListEntity item : crmList.getList()) {
            // firstChar is recomputed from the name on every call. It is the key1 field.
            item.setFirstChar(StaticMethod.getFirstChar(item.getName()));
            // A value counts as empty when StaticMethod.isNotNull rejects it. For example, a row
            // without a model is grouped under "无车型".
            if (!StaticMethod.isNotNull(item.getModel())) {
                item.setModel("无车型");
            }
            if (!StaticMethod.isNotNull(item.getAdvname())) {
                item.setAdvname("无顾问");
            }
            if (!StaticMethod.isNotNull(item.getLevel())) {
                item.setLevel("无等级");
            }
            if (!StaticMethod.isNotNull(item.getSource())) {
                item.setSource("无来源");
            }
        }
    }

    /**
     * Replaces crmList with the parsed response, normalises it and redraws the current tab. An
     * empty response string is ignored.
     */
    private void setPage(String response) {
        if (!response.equals("")) {
            crmList = getGson().fromJson(response, CRMModel.class);

            formatListValue();

            // The count label changes only for a non-null total other than "0", so a zero total
            // keeps the previous label text.
            if (crmList.getTotal() != null && !crmList.getTotal().equals("0")) {
                count.setText("客户总数" + crmList.getTotal());
            }
            filterData(filterKey);

        }
    }

    private void setPage() {
        // Does nothing when crmList is null or empty. In that case refreshComplete is not called
        // either.
        if (crmList != null && crmList.getList().size() > 0) {

            formatListValue();

            if (crmList.getTotal() != null && !crmList.getTotal().equals("0")) {
                count.setText("客户总数" + crmList.getTotal());
                // nowLoad is released here only together with the count update, that is, only when
                // the total is non-null and not "0".
                nowLoad = false;
            }
            // Redraws whichever tab is current, using the merged list.
            filterData(filterKey);


            myListView.refreshComplete();
        }
    }

    /**
     * For key1, shows crmList2 in the flat list, or fetches page 1 when it is missing. For other
     * keys, groups crmList by the key into a new MyAdapter, or calls pullToRefresh when crmList
     * has no rows.
     */
    private void filterData(String key) {
        if (key.equals(key1)) {
            if (crmList2 != null) {
                adapter2 = new MyAdapter2(crmList2.getList());
                myListView2.listView.setAdapter(adapter2);
                myListView2.refreshComplete();
            } else {
                pullToRefresh2();
            }
        } else {
            // A new adapter is built on every call, so MyAdapter's constructor re-sorts the groups
            // for the current filterKey each time.
            if (crmList != null && crmList.getList() != null && crmList.getList().size() > 0) {
                adapter = new MyAdapter(This, StaticMethod.getExpanList(crmList.getList(), key));
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            } else {
                pullToRefresh();
            }
        }
    }

    /**
     * Picks the customers for a result page, stores them as JSON under "_crm_cache" and opens the
     * result activity. Type 1 takes all rows, type 2 matches the tag equal to key, and type 3
     * applies the bottom popup's selections. Nothing happens while crmList is null.
     */
    private void filterToResultPage(int type, String key) {
        if (crmList != null) {
            List<CRMModel.ListEntity> tempList = new ArrayList<>();
            switch (type) {
                case 1:
                    // The search button sends the whole list, unfiltered, to
                    // FilterResult2Activity.
                    cacheFilterLsit(getGson().toJson(crmList.getList()));
                    activityRoute(FilterResult2Activity.class);
                    break;
                case 2:
                    // The tag must equal the popup row text exactly. For example, pop2_Down("到店")
                    // keeps only rows whose tag is "到店".
                    for (CRMModel.ListEntity temp : crmList.getList()) {
                        if (temp.getTag().equals(key)) {
                            tempList.add(temp);
                        }
                    }
                    cacheFilterLsit(getGson().toJson(tempList));
                    activityRoute(FilterResultActivity.class);
                    break;
                case 3:

                    // A customer passes when it matches one selected value in each non-empty key
                    // list. For example, levels ["A"], no cars and advisors ["X"] keep a row with
                    // level "A" and advisor "X" whatever its car is.
                    for (CRMModel.ListEntity temp : crmList.getList()) {
                        boolean isAdd = true;
                        // isAdd is set to false inside the loop, so an empty key list leaves it
                        // true and that criterion passes.
                        for (String level : pop1_level_key) {
                            isAdd = false;
                            if (temp.getLevel().equals(level)) {
                                debugE("级别筛选合格");
                                isAdd = true;
                                break;
                            }
                        }
                        if (isAdd) {
                            for (String car : pop1_car_key) {
                                isAdd = false;
                                // The "无车型" option also matches rows whose car is an empty string.
                                // Other options need getCar to equal the option exactly.
                                if (car.equals("无车型") && temp.getCar().equals("")) {
                                    isAdd = true;
                                    break;
                                } else {
                                    if (temp.getCar().equals(car)) {
                                        debugE("车型筛选合格");
                                        isAdd = true;
                                        break;
                                    }
                                }
                            }
                            // The criteria are checked in order, level then car then advisor, and
                            // a later one is checked only if the earlier ones passed.
                            if (isAdd) {
                                for (String adv : pop1_sell_key) {
                                    isAdd = false;
                                    if (temp.getAdvname().equals(adv)) {
                                        debugE("顾问筛选合格");
                                        isAdd = true;
                                        break;
                                    }
                                }
                                if (isAdd) {
                                    tempList.add(temp);
                                }
                            }
                        }
                    }

                    cacheFilterLsit(getGson().toJson(tempList));
                    activityRoute(FilterResultActivity.class);

                    break;
            }
        }
    }

    /**
     * Every filter writes to the same cache key, "_crm_cache", just before the result activity is
     * opened.
     */
    private void cacheFilterLsit(String json) {
        CacheModel cacheModel = new CacheModel();
        cacheModel.setKey("_crm_cache");
        cacheModel.setJson(json);
        SqliteCache.save(cacheModel);
    }

    /**
     * Opens the bottom filter popup, but only once crmList has rows, because the option lists are
     * built from it. With no data it shows a message instead.
     */
    private void popWindow(View view) {
        if (crmList != null && crmList.getList() != null && crmList.getList().size() > 0) {
            mask.setVisibility(View.VISIBLE);
            // The views and listeners are created only once. Later openings reuse the same window
            // and keep the current tab and selections.
            if (mPopupWindow == null) {
                View popView = This.getLayoutInflater().inflate(R.layout.xsjl_pop_index2_layout, null);
                TextView ok = (TextView) popView.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterToResultPage(3, "");
                        mPopupWindow.dismiss();
                    }
                });
                TextView cancle = (TextView) popView.findViewById(R.id.cancle);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });
                TextView clean = (TextView) popView.findViewById(R.id.clean);
                clean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every selection and then clicks the level tab, which rebuilds the
                        // adapter so the checkboxes show the cleared state.
                        pop1_Clean();
                        // This also returns the popup to the level tab, whichever tab was open
                        // before.
                        pop_index1.performClick();
                    }
                });

                pop_index1 = (ImageView) popView.findViewById(R.id.index1);
                pop_index1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePopBar(1);
                    }
                });
                pop_index2 = (ImageView) popView.findViewById(R.id.index2);
                pop_index2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePopBar(2);
                    }
                });
                pop_index3 = (ImageView) popView.findViewById(R.id.index3);
                pop_index3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePopBar(3);
                    }
                });
                pop_MyListView = (ExpandableListView) popView.findViewById(R.id.custom_elv);

                // Shows the level tab first. pop_MyListView must already be assigned here, because
                // changePopBar sets its adapter.
                pop_index1.performClick();

                mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                // A background drawable is set because older platform versions need one for
                // outside touches to dismiss a PopupWindow.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);

                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mask.setVisibility(View.GONE);
                    }
                });
            }

            // The window is anchored to the bottom of the fragment root with no offset.
            int y = 0;
            int x = 0;

            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, x, y);
            mPopupWindow.update();
        } else {
            showMsg("客户数据空");
        }
    }

    /**
     * Opens the tag filter popup just below the top bar. Each row sends its tag to pop2_Down,
     * which opens the result page and dismisses the window. It needs no crmList check here,
     * because filterToResultPage ignores a null list.
     */
    private void popWindow2(View view) {

        mask.setVisibility(View.VISIBLE);

        // Built on first use and reused afterwards.
        if (mPopupWindow2 == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.xsjl_pop_index2_2layout, null);

            pop2_index1 = (LinearLayout) popView.findViewById(R.id.index1);
            pop2_index1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop2_Down("建档");
                }
            });

            pop2_index2 = (LinearLayout) popView.findViewById(R.id.index2);
            pop2_index2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop2_Down("到店");
                }
            });

            pop2_index3 = (LinearLayout) popView.findViewById(R.id.index3);
            pop2_index3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop2_Down("签约");
                }
            });

            pop2_index4 = (LinearLayout) popView.findViewById(R.id.index4);
            pop2_index4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop2_Down("选车");
                }
            });

            pop2_index5 = (LinearLayout) popView.findViewById(R.id.index5);
            pop2_index5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop2_Down("开票");
                }
            });

            pop2_index6 = (LinearLayout) popView.findViewById(R.id.index6);
            pop2_index6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop2_Down("交车");
                }
            });

            pop2_index7 = (LinearLayout) popView.findViewById(R.id.index7);
            pop2_index7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop2_Down("流失");
                }
            });

            pop2_index8 = (LinearLayout) popView.findViewById(R.id.index8);
            pop2_index8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop2_Down("退订");
                }
            });

            mPopupWindow2 = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow2.setTouchable(true);
            mPopupWindow2.setOutsideTouchable(true);
            mPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow2.setFocusable(true);

            mPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mask.setVisibility(View.GONE);
                }
            });
        }

        // The window sits just below the status bar plus the top bar. For example, a 72px status
        // bar and a 144px bar_top_height give y = 216.
        int y = ScreenUtil.getStatusHeight(This) + (int) getResources().getDimension(R.dimen.bar_top_height);
        int x = 0;
        mPopupWindow2.showAtLocation(view, Gravity.TOP, x, y);
        mPopupWindow2.update();
    }

    /**
     * Replaces the three selection lists with new empty lists and clears the select flag on every
     * cached option, so the next adapter draws every checkbox unchecked.
     */
    private void pop1_Clean() {
        pop1_level_key = new ArrayList<>();
        for (PopFilterModel temp : pop1_level) {
            temp.setSelect(false);
        }

        pop1_car_key = new ArrayList<>();
        for (PopFilterModel temp : pop1_car) {
            temp.setSelect(false);
        }

        pop1_sell_key = new ArrayList<>();
        for (PopFilterModel temp : pop1_sell) {
            temp.setSelect(false);
        }
    }

    /**
     * pop_NowIndex is set first, because Pop_MyAdapter's constructor and pop1_CKDown both read it
     * to know which tab is active.
     */
    private void changePopBar(int index) {
        pop_NowIndex = index;

        pop_index1.setImageResource(R.drawable.level);
        pop_index2.setImageResource(R.drawable.car_collection);
        pop_index3.setImageResource(R.drawable.counsellor);

        // All three icons are reset to normal before one is highlighted, so exactly one tab looks
        // selected. An unknown index falls back to tab 1.
        switch (index) {
            case 1:
                pop_index1.setImageResource(R.drawable.level_down);
                setPopPage(LEVEL);
                break;
            case 2:
                pop_index2.setImageResource(R.drawable.car_collection_down);
                setPopPage(CAR);
                break;
            case 3:
                pop_index3.setImageResource(R.drawable.counsellor_down);
                setPopPage(SELL);
                break;
            default:
                pop_index1.setImageResource(R.drawable.level_down);
                setPopPage(LEVEL);
                pop_NowIndex = 1;
                break;
        }
    }

    /**
     * Builds each tab's options on first use and installs a new adapter. Cars are grouped by model
     * with the car names as children, while levels and advisors become childless checkbox groups
     * through pop_Convent.
     */
    private void setPopPage(String key) {

        if (key.equals(CAR)) {
            if (pop1_car.size() == 0) {
                pop1_car = pop_FilterData(key);
            }

            // Groups the car options by their "title" field, which is the model, so each child row
            // is a car under its model.
            pop_Adapter = new Pop_MyAdapter(This, StaticMethod.getExpanList(pop1_car, "title"));

        } else if (key.equals(SELL)) {
            if (pop1_sell.size() == 0) {
                pop1_sell = pop_FilterData(key);
            }

            // Advisor and level options use pop_Convent, so each distinct title is a single
            // checkbox row without children.
            pop_Adapter = new Pop_MyAdapter(This, pop_Convent(pop1_sell));

        } else {
            if (pop1_level.size() == 0) {
                pop1_level = pop_FilterData(key);
            }

            pop_Adapter = new Pop_MyAdapter(This, pop_Convent(pop1_level));
        }

        pop_MyListView.setAdapter(pop_Adapter);
    }

    /**
     * Builds the raw options from crmList. Car options are unique (model, car) pairs, while level
     * and advisor add one entry per customer and leave grouping by title to getExpanList.
     */
    private List<PopFilterModel> pop_FilterData(String key) {

        List<PopFilterModel> result = new ArrayList<>();

        for (CRMModel.ListEntity item : crmList.getList()) {
            if (key.equals(CAR)) {
                boolean add = true;
                for (int i = 0; i < result.size(); i++) {
                    // Skips a pair already added. For example, two customers with the same model
                    // and car yield one option, while the same model with a different car yields a
                    // second child.
                    if (item.getModel().equals(result.get(i).getTitle()) && item.getCar().equals(result.get(i).getChildTitle())) {
                        add = false;
                        break;
                    }
                }

                if (add) {
                    PopFilterModel temp = new PopFilterModel();
                    temp.setTitle(item.getModel());
                    temp.setChildTitle(item.getCar());
                    result.add(temp);
                }
            } else if (key.equals(SELL)) {
                PopFilterModel temp = new PopFilterModel();
                temp.setTitle(item.getAdvname());
                result.add(temp);
            } else {
                PopFilterModel temp = new PopFilterModel();
                temp.setTitle(item.getLevel());
                result.add(temp);
            }
        }

        return result;
    }

    private ExpandableListModel<PopFilterModel> pop_Convent(List<PopFilterModel> list) {
        // Groups by title, then discards the children so every group renders as a plain checkbox
        // row.
        ExpandableListModel<PopFilterModel> temp = StaticMethod.getExpanList(list, "title");

        //清空子列表防止载入
        temp.setChilds(new ArrayList<List<PopFilterModel>>());

        return temp;
    }

    /**
     * Toggles a title in the key list of the active tab. The list stays in step with the
     * checkboxes only because every check change calls this exactly once.
     */
    private void pop1_CKDown(String key) {

        switch (pop_NowIndex) {
            case 1:
                if (pop1_level_key.contains(key)) {
                    pop1_level_key.remove(key);
                } else {
                    pop1_level_key.add(key);
                }
                break;
            case 2:
                if (pop1_car_key.contains(key)) {
                    pop1_car_key.remove(key);
                } else {
                    pop1_car_key.add(key);
                }
                break;
            case 3:
                if (pop1_sell_key.contains(key)) {
                    pop1_sell_key.remove(key);
                } else {
                    pop1_sell_key.add(key);
                }
                break;
        }
    }

    /**
     * The top popup hands its tag text to the type 2 filter and then closes itself.
     */
    private void pop2_Down(String key) {
        filterToResultPage(2, key);
        mPopupWindow2.dismiss();
    }

    /**
     * The expandable adapter for the grouped tabs, holding the group names and each group's
     * customers as produced by getExpanList.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        Context context;
        List<String> parents;
        List<List<CRMModel.ListEntity>> childs;

        /**
         * A new instance is built per filterData call, and it orders the groups according to the
         * filterKey current at that moment.
         */
        public MyAdapter(Context context, ExpandableListModel<CRMModel.ListEntity> list) {
            this.context = context;
            // Only the level tab uses orderByLevel. Model, advisor and source groups use
            // orderByCount.
            if (!filterKey.equals(key1)) {
                if (filterKey.equals(key2)) {
                    list.orderByLevel();
                } else {
                    list.orderByCount();
                }
            }
            this.parents = list.getParents();
            this.childs = list.getChilds();
        }

        @Override
        public int getGroupCount() {
            return parents.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parents.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v;
            // For key1, groups have no arrow and are expanded whenever they are drawn collapsed,
            // so all child rows stay visible.
            if (filterKey.equals(key1)) {
                v = li.inflate(R.layout.xsjl_crm_row_parent2_layout, null);

                TextView name = (TextView) v.findViewById(R.id.name);
                name.setText(parents.get(groupPosition));

                ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
                arrow.setVisibility(View.INVISIBLE);

                // Expanding from inside getGroupView relies on the list redrawing the row, after
                // which isExpanded is true and this branch does nothing.
                if (!isExpanded) {
                    myListView.listView.expandGroup(groupPosition);
                }
            } else {
                v = li.inflate(R.layout.xsjl_comm_yjtj, null);

                TextView name = (TextView) v.findViewById(R.id.name);
                name.setText(parents.get(groupPosition));

                // Shows the group size with the "人" suffix. A group of 12 customers reads "12人".
                TextView count = (TextView) v.findViewById(R.id.count);
                count.setText(childs.get(groupPosition).size() + "人");

                ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
                arrow.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    arrow.setImageResource(R.drawable.downarrow);
                } else {
                    arrow.setImageResource(R.drawable.rightarrow);
                }
            }
            return v;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // Recycled rows reuse their ViewHolder. Rounding is applied only when a row is
            // inflated, because it stays on the drawee hierarchy of that view.
            XSJL_Main_Index_2_Fragment.ViewHolder holder;

            if (convertView == null) {
                convertView = ((LayoutInflater) This
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.xsjl_crm_row_child_layout, null);

                holder = new XSJL_Main_Index_2_Fragment.ViewHolder();

                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.level = (TextView) convertView.findViewById(R.id.level);
                holder.name = (TextView) convertView.findViewById(R.id.name);

                holder.head = (SimpleDraweeView) convertView
                        .findViewById(R.id.head);

                holder.xsgw = (TextView) convertView.findViewById(R.id.xsgw);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);

                holder.newicon = (ImageView) convertView.findViewById(R.id.new_icon);

                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.reddot = (ImageView) convertView.findViewById(R.id.reddot);

                // Rounds the avatar corners by 7 pixels and fills the overlay with white, so the
                // corners blend into the row background.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (XSJL_Main_Index_2_Fragment.ViewHolder) convertView.getTag();
            }

            // Every field is rebound on each call so recycled rows never keep another customer's
            // data.
            holder.head.setImageURI(Uri.parse(childs.get(groupPosition).get(childPosition).getWface()));
            holder.name.setText(childs.get(groupPosition).get(childPosition).getName());

            holder.tag.setText(childs.get(groupPosition).get(childPosition).getTag());
            holder.time.setText("上次跟踪: " + childs.get(groupPosition).get(childPosition).getLast_follow());
            holder.level.setText(childs.get(groupPosition).get(childPosition).getLevel());
            holder.car.setText(childs.get(groupPosition).get(childPosition).getCar());
            holder.xsgw.setText(childs.get(groupPosition).get(childPosition).getAdvname());

            // A red dot marks customers whose is_read is 0. The else branch hides it again on
            // recycled rows.
            if (childs.get(groupPosition).get(childPosition).getIs_read() == 0) {
                holder.reddot.setVisibility(View.VISIBLE);
            } else {
                holder.reddot.setVisibility(View.INVISIBLE);
            }

            // Stores the tapped customer's uid as "cid", writes "aid" back with its stored value,
            // and opens the customer detail activity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("cid", childs.get(groupPosition).get(childPosition).getUid());
                    setString("aid", getString("aid"));
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Cached child views of a customer row. It is shared by MyAdapter and MyAdapter2 because both
     * inflate xsjl_crm_row_child_layout.
     */
    private class ViewHolder {
        public SimpleDraweeView head;
        public TextView name;
        public TextView level;
        public TextView car;
        public TextView xsgw;
        public TextView tag;
        public ImageView newicon;
        public TextView time;
        public ImageView reddot;
    }

    /**
     * The flat-list adapter for tab 1. loadMore appends to crmList2.getList() and calls
     * notifyDataSetChanged on this adapter instead of rebuilding it.
     */
    class MyAdapter2 extends BaseAdapter {
        List<CRMModel.ListEntity> list;

        /**
         * Keeps the list it is given, and each getView call reads the rows from it.
         */
        public MyAdapter2(List<CRMModel.ListEntity> list) {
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

        /**
         * Binds a row the same way as MyAdapter.getChildView, with holder reuse, rounding set
         * once, the red dot for unread rows and a click that opens the detail activity.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            XSJL_Main_Index_2_Fragment.ViewHolder holder;

            if (convertView == null) {
                convertView = ((LayoutInflater) This
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.xsjl_crm_row_child_layout, null);

                holder = new XSJL_Main_Index_2_Fragment.ViewHolder();

                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.level = (TextView) convertView.findViewById(R.id.level);
                holder.name = (TextView) convertView.findViewById(R.id.name);

                holder.head = (SimpleDraweeView) convertView
                        .findViewById(R.id.head);

                holder.xsgw = (TextView) convertView.findViewById(R.id.xsgw);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);

                holder.newicon = (ImageView) convertView.findViewById(R.id.new_icon);

                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.reddot = (ImageView) convertView.findViewById(R.id.reddot);

                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);

                convertView.setTag(holder);
            } else {
                holder = (XSJL_Main_Index_2_Fragment.ViewHolder) convertView.getTag();
            }

            holder.head.setImageURI(Uri.parse(list.get(position).getWface()));
            holder.name.setText(list.get(position).getName());

            holder.tag.setText(list.get(position).getTag());
            holder.time.setText("上次跟踪: " + list.get(position).getLast_follow());
            holder.level.setText(list.get(position).getLevel());
            holder.car.setText(list.get(position).getCar());
            holder.xsgw.setText(list.get(position).getAdvname());

            if (list.get(position).getIs_read() == 0) {
                holder.reddot.setVisibility(View.VISIBLE);
            } else {
                holder.reddot.setVisibility(View.INVISIBLE);
            }

            // position is captured per bind, so a recycled row opens the customer it currently
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("cid", list.get(position).getUid());
                    setString("aid", getString("aid"));
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });

            return convertView;
        }
    }

    /**
     * The expandable adapter for the bottom popup. Parents are option objects, and their select
     * flags keep checkbox state between adapter rebuilds.
     */
    private class Pop_MyAdapter extends BaseExpandableListAdapter {

        Context context;
        List<PopFilterModel> parents;
        List<List<PopFilterModel>> childs;

        /**
         * Reorders according to pop_NowIndex. The level tab uses orderByLevelForFilter, the car
         * tab filterCarForFilter, and the advisor tab keeps getExpanList's order.
         */
        public Pop_MyAdapter(Context context, ExpandableListModel<PopFilterModel> list) {
            this.context = context;
            if (pop_NowIndex == 1) {
                list.orderByLevelForFilter();
            } else if (pop_NowIndex == 2) {
                list.filterCarForFilter();
            }
            this.parents = list.getParentsObj();
            this.childs = list.getChilds();
        }

        @Override
        public int getGroupCount() {
            return parents.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parents.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.xsjl_index2_pop_elv_row_parent, null);

            TextView name = (TextView) v.findViewById(R.id.tv);
            name.setText(parents.get(groupPosition).getTitle());

            final ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
            final CheckBox cb = (CheckBox) v.findViewById(R.id.cb);

            //判断是否有子元素来确定是否显示复选框
            if (childs.size() > 0 && childs.get(groupPosition).size() > 0) {
                // Groups with children, such as car models, show an expand arrow and hide their
                // checkbox, so selection happens on the child rows.
                if (isExpanded) {
                    arrow.setImageResource(R.drawable.downarrow);
                } else {
                    arrow.setImageResource(R.drawable.rightarrow);
                }
                cb.setVisibility(View.INVISIBLE);
            } else {
                // Childless groups, such as levels, advisors or models with no cars, are checkbox
                // rows with no arrow.
                arrow.setVisibility(View.GONE);
                cb.setVisibility(View.VISIBLE);
                // The row is freshly inflated and has no listener yet, so restoring the saved
                // state here does not toggle the key list.
                cb.setChecked(parents.get(groupPosition).isSelect());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        pop1_CKDown(parents.get(groupPosition).getTitle());
                        parents.get(groupPosition).setSelect(isChecked);
                    }
                });
                // Tapping anywhere on the row flips the checkbox, which then runs the change
                // listener.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cb.setChecked(!cb.isChecked());
                    }
                });
            }
            // Registers the toggle handler for every group row and replaces the one set above. On
            // rows with children the checkbox is invisible.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pop1_CKDown(parents.get(groupPosition).getTitle());
                    parents.get(groupPosition).setSelect(isChecked);
                }
            });
            return v;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            // Child rows are recycled, unlike group rows, which are inflated fresh each time.
            if (convertView == null) {
                convertView = ((LayoutInflater) This
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.xsjl_index2_pop_elv_row_child, null);
            }

            TextView name = (TextView) convertView.findViewById(R.id.tv);
            name.setText(childs.get(groupPosition).get(childPosition).getChildTitle());

            final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
            // The listener is removed before the state is restored. A recycled checkbox would
            // otherwise fire the previous row's handler and toggle the wrong car in pop1_car_key.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(childs.get(groupPosition).get(childPosition).isSelect());
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pop1_CKDown(childs.get(groupPosition).get(childPosition).getChildTitle());
                    childs.get(groupPosition).get(childPosition).setSelect(isChecked);
                }
            });

            // Tapping the row flips the checkbox, and the listener above then records the car
            // title and the select flag.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb.setChecked(!cb.isChecked());
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
