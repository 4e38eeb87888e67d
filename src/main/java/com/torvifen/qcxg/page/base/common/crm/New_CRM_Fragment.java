/*
 * Shows a paged customer list with a bar of filter buttons (level, car model, advisor, source),
 * two sort orders, a keyword search page and a tag menu. initView binds the annotated views and
 * wires every click handler, and the list's pull-to-refresh callback runs pullToRefresh, which
 * requests page 1 with the current filter fields. loadMore then appends later pages into the same
 * list. changeBtn records which filter is open, shows cached options or fetches them, and
 * popFilter shows them in a shared popup. popClick stores the chosen id and reloads the list. All
 * steps share the filter fields, filterOrder, pageindex, nowFilterKey and the crmList/adapter
 * pair.
 */
package com.torvifen.qcxg.page.base.common.crm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IGetCrmReddot;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.INewSellerReceiver;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.interfaces.IRefreshCRMList;
import com.torvifen.qcxg.model.CRMFilterModel;
import com.torvifen.qcxg.model.New_CRMModel;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_AddActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户列表Fragment
 */
public class New_CRM_Fragment extends BaseFragment implements INewSellerReceiver {
    /**
     * Inflated once and kept across onCreateView calls, so the annotated fields, listeners and
     * list state survive when the fragment's view is recreated.
     */
    private View view;
    /**
     * Fields tagged with Mapping are filled in initView by DataCollectionUtil.setQuoteByFragment
     * from the inflated layout. Nothing else in this class assigns them.
     */
    @Mapping(id = R.id.bar_top3_iv1) private ImageView filterBtn1;
    @Mapping(id = R.id.bar_top3_iv2) private ImageView filterBtn2;
    /**
     * Opens the keyword search page (gotoKeyFilter) instead of filtering in place.
     */
    @Mapping(id = R.id.bar_top3_search) private TextView filterBtn3;
    //bar1下面的按钮
    @Mapping(id = R.id.crmbar1_panel_1) private LinearLayout btn_all;//全部客户的linearlayout
    @Mapping(id = R.id.crmbar1_panel_2) private LinearLayout btn_level;//等级筛选的linearlayout
    @Mapping(id = R.id.crmbar1_panel_3) private LinearLayout btn_cartype;//车型按钮
    @Mapping(id = R.id.crmbar1_panel_4) private LinearLayout btn_advid;//顾问按钮
    @Mapping(id = R.id.crmbar1_panel_5) private LinearLayout btn_source;//来源按钮
    @Mapping(id = R.id.crmbar1_iv_2) private ImageView iv_level;//等级筛选的箭头
    @Mapping(id = R.id.crmbar1_tv_2) private TextView tv_level;//等级筛选的文字

    @Mapping(id = R.id.crmbar1_iv_3) private ImageView iv_cartype;//车型按钮的箭头
    @Mapping(id = R.id.crmbar1_tv_3) private TextView tv_cartype;//车型按钮的文字

    @Mapping(id = R.id.crmbar1_iv_4) private ImageView iv_advid;//顾问按钮的箭头
    @Mapping(id = R.id.crmbar1_tv_4) private TextView tv_advid;//顾问按钮的文字

    @Mapping(id = R.id.crmbar1_iv_5) private ImageView iv_source;//来源按钮的箭头
    @Mapping(id = R.id.crmbar1_tv_5) private TextView tv_source;//来源按钮的文字

    //时间排序按钮
    @Mapping(id = R.id.crmbar2_panel_2) private LinearLayout btn_registtime;//注册时间筛选的linearlayout
    @Mapping(id = R.id.crmbar2_tv_2) private TextView tv_registtime;//注册时间筛选的文字
    @Mapping(id = R.id.crmbar2_panel_3) private LinearLayout btn_followtime;//跟进时间筛选的linearlayout
    @Mapping(id = R.id.crmbar2_tv_3) private TextView tv_followtime;//跟进时间筛选的文字
    /**
     * Receives text such as "总数：25/意向：7" after each successful first-page load.
     */
    @Mapping(id = R.id.crmbar2_tv_1) private TextView totalcount;//总数

    /**
     * The last parsed first-page response. loadMore appends later pages to crmList.getList() and
     * then notifies the adapter built from that list in pullToRefresh, so it relies on a refresh
     * having succeeded first.
     */
    private New_CRMModel crmList;

    private MyListView myListView;

    private MyAdapter adapter;

    /**
     * Holds one of two sort keys, "-addtime" or "-last_follow_time", set by changeOrder. MyAdapter
     * also reads it to choose which date each row shows.
     */
    private String filterOrder = "-addtime";

    private PublicDataControl data;//网络请求

    /**
     * Option lists for the four filter buttons start empty and are filled only by a non-empty
     * response in changeBtn. Once filled, a tap shows them without waiting for the network.
     */
    private List<CRMFilterModel> levelList = new ArrayList<>();//等级列表

    private List<CRMFilterModel> modelList = new ArrayList<>();

    private List<CRMFilterModel> sourceList = new ArrayList<>();

    private List<CRMFilterModel> advList = new ArrayList<>();

    /**
     * Passed to both the filter-option request and the list request. This class never changes it
     * from 0.
     */
    private int can_talk = 0;

    /**
     * The selected filter ids are kept as strings, and null means no filter. popClick sets them
     * and the "all" button clears all four.
     */
    private String filterLevel;

    private String filterAdvid;

    private String filterModel;

    private String filterSource;

    /**
     * Sent as the keyword argument of every list request.
     */
    private String filterKey;

    /**
     * Names the filter button tapped last. popFilter shows options only for this key, so a late
     * response for an earlier button is cached but not shown. PopAdapter and popClick read it to
     * decide which field to use.
     */
    private String nowFilterKey;//正在筛选的条件

    /**
     * Dims the content while either popup is open. Each popup's dismiss listener hides it again.
     */
    @Mapping(id = R.id.mask) private TextView mask;//遮蔽层

    /**
     * Created on first use and shared by all four filter buttons. Only the adapter of popLV is
     * replaced between showings.
     */
    private PopupWindow mPopupWindow;//弹框

    private ListView popLV;//pop弹框的listview

    /**
     * The tag menu opened from filterBtn2, also created once and reused.
     */
    private PopupWindow mPopupWindow2;//左上角弹框

    /**
     * The page numbers start at 1. pullToRefresh resets to 1, and loadMore moves the number
     * forward, or back on failure.
     */
    private int pageindex = 1;

    private int pagesize = 10;

    /**
     * Set just before opening the add page, so that onStart reloads the list when the user
     * returns.
     */
    private boolean wantRefresh = false;//需要刷新

    /**
     * True from the start of pullToRefresh until either callback runs. onStart checks it to avoid
     * starting a second first-page load.
     */
    private boolean isRefresh = false;//是否刷新中

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a kept view is detached from its old container
        // before being returned again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // Inflation and initView run only on the first call, so listeners and the first
            // auto-refresh are not repeated.
            view = inflater.inflate(R.layout.fragment_xsjl_main_index_2, null);
            initView();
        }
        return view;
    }

    private void initView() {
        // Must run before any listener is set, because it assigns the annotated view fields used
        // below.
        DataCollectionUtil.setQuoteByFragment(this, view);
        data = new PublicDataControl(This);
        btn_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBtn("all");
            }
        });
        btn_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBtn("level");
            }
        });
        btn_cartype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBtn("car");
            }
        });
        btn_advid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBtn("advid");
            }
        });
        btn_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBtn("source");
            }
        });
        btn_registtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeOrder(1);
            }
        });
        btn_followtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeOrder(2);
            }
        });
        filterBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoKeyFilter();
            }
        });
        // Wraps the inflated view. The two callbacks below connect its pull and load-more gestures
        // to pullToRefresh and loadMore.
        myListView = new MyListView(view, true, true);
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
        filterBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popLeftFilter(New_CRM_Fragment.this.view);
            }
        });
        // Starts the first load. The loading dialog is posted to the view's queue so it runs after
        // this setup returns, and the callbacks in pullToRefresh close it.
        myListView.autoRefresh();
        view.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The host (This) must implement IGetCrmReddot and IRefreshCRMList, or these casts throw.
        // A visible red dot is reported to the host and the cached CRM messages are marked read
        // for the current user.
        if (((IGetCrmReddot) This).getCrmReddot() != null) {
            if (((IGetCrmReddot) This).getCrmReddot().getVisibility() == View.VISIBLE) {
                noticeToActivity(2, "msg_over");
                PushMsgCache.readCRMlist(getUserInfo().getAu_id());
            }
        }
        // Because of short-circuiting, refreshCRMList() on the host is asked only when no refresh
        // is running and wantRefresh is false. wantRefresh is cleared before reloading so the next
        // start does not reload again.
        if (!isRefresh && (wantRefresh || ((IRefreshCRMList) This).refreshCRMList())) {
            wantRefresh = false;
            pullToRefresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Role-dependent visibility is reapplied on every resume, not only once at creation.
        setView();//按角色设置控件
    }

    private void setView() {
        // Role "6" hides the advisor filter and shows an add button. Opening the add page sets
        // wantRefresh so that onStart reloads on return.
        if ("6".equals(getUserInfo().getRole_id())) {
            btn_advid.setVisibility(View.GONE);
            filterBtn1.setVisibility(View.VISIBLE);
            filterBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wantRefresh = true;
                    activityRoute(XSGW_AddActivity.class);
                }
            });
        } else {
            btn_advid.setVisibility(View.VISIBLE);
            filterBtn1.setVisibility(View.GONE);
        }
    }

    /**
     * 改变排序
     */
    private void changeOrder(int order) {
        // Order 1 sorts by registration time. Any other value sorts by last follow time. The
        // chosen label turns green, and the list reloads from page 1.
        if (order == 1) {
            filterOrder = "-addtime";
            tv_registtime.setTextColor(getResources().getColor(R.color.green));
            tv_followtime.setTextColor(getResources().getColor(R.color.black));
        } else {
            filterOrder = "-last_follow_time";
            tv_registtime.setTextColor(getResources().getColor(R.color.black));
            tv_followtime.setTextColor(getResources().getColor(R.color.green));
        }
        myListView.autoRefresh();
    }

    /**
     * 点击按钮
     */
    private void changeBtn(final String key) {
        // Set before anything else so that popFilter and the async response below can tell whether
        // this button is still the current one.
        nowFilterKey = key;
        switch (key) {
            case "level":
                // With a cached list the popup opens at once, and because it is then showing, the
                // fetch below is skipped. With no cache only the loading dialog appears, and the
                // fetch fills the list. Example: first tap on level gives an empty cache, so
                // loading shows and a request is sent. A second tap uses the cache and sends no
                // request.
                if (levelList.size() > 0) {
                    popFilter(key, levelList);
                } else {
                    StaticMethod.showLoading(This);
                }
                break;
            case "car":
                if (modelList.size() > 0) {
                    popFilter(key, modelList);
                } else {
                    StaticMethod.showLoading(This);
                }
                break;
            case "advid":
                if (advList.size() > 0) {
                    popFilter(key, advList);
                } else {
                    StaticMethod.showLoading(This);
                }
                break;
            case "source":
                if (sourceList.size() > 0) {
                    popFilter(key, sourceList);
                } else {
                    StaticMethod.showLoading(This);
                }
                break;
            // "all" and any unknown key reset the four labels and clear every filter id, then the
            // check below reloads the list.
            case "all":
            default:
                tv_level.setText("等级");
                tv_cartype.setText("车型");
                tv_advid.setText("顾问");
                tv_source.setText("来源");
                filterLevel = null;
                filterModel = null;
                filterAdvid = null;
                filterSource = null;
                break;
        }
        if ("all".equals(key)) {
            myListView.autoRefresh();
        } else if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            data.getFilterList(can_talk, key, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    debugE(response.toString());
                    List<CRMFilterModel> tempList = getGson().fromJson(response.toString(), new TypeToken<List<CRMFilterModel>>() {
                    }.getType());
                    // An empty or missing list stores nothing and opens no popup, so the next tap
                    // on that button fetches again. The loading dialog closes either way.
                    if (tempList != null && tempList.size() > 0) {
                        switch (key) {
                            case "level":
                                debugE("level s");
                                levelList = tempList;
                                break;
                            case "car":
                                debugE("car s");
                                modelList = tempList;
                                break;
                            case "advid":
                                advList = tempList;
                                break;
                            case "source":
                                sourceList = tempList;
                                break;
                        }
                        // May be ignored inside popFilter if the user has since tapped a different
                        // button, though the list is still cached above.
                        popFilter(key, tempList);
                    }
                    StaticMethod.closeLoading();
                }

                @Override
                public void onFail(String response) {
                    New_CRM_Fragment.this.showMsg(response);
                    StaticMethod.closeLoading();
                }
            });
        }
    }

    /**
     * 弹出筛选
     *
     * @param key
     * @param list
     */
    private void popFilter(final String key, final List<CRMFilterModel> list) {
        // Drops calls for a key that is no longer current, such as a response arriving after the
        // user switched buttons.
        if (key.equals(nowFilterKey)) {//当前key和nowfilterkey一致
            if (mPopupWindow == null) {
                View popView = This.getLayoutInflater().inflate(R.layout.new_crm_pop_layout, null);
                popLV = (ListView) popView.findViewById(R.id.lv);
                //创建PopupWindow实例,宽度铺满,高度220dp
                mPopupWindow = new PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(This, 220), true);
                // 点击PopupWindow以外区域时关闭弹框
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                // A non-null background drawable is what lets PopupWindow close on outside
                // touches.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mask.setVisibility(View.GONE);
                    }
                });
            }
            // A fresh adapter is set on every show, so the same window serves whichever filter is
            // current.
            popLV.setAdapter(new PopAdapter(list));
            mask.setVisibility(View.VISIBLE);
            if (!mPopupWindow.isShowing()) {
                //显示在状态栏、标题栏和筛选栏下方
                int y = ScreenUtil.getStatusHeight(This) + (int) getResources().getDimension(R.dimen.bar_top_height) + (int) getResources().getDimension(R.dimen.crm_height) + 1;
                mPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, y);
                mPopupWindow.update();
            }
        }
    }

    /**
     * Binds filter options to popup rows: the name (or the nickname for the advisor filter) and a
     * customer count. Tapping a row applies it and closes the popup. Each call inflates a new row
     * and does not reuse convertView.
     */
    class PopAdapter extends BaseAdapter {
        List<CRMFilterModel> list;

        public PopAdapter(List<CRMFilterModel> list) {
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
            LayoutInflater inflater = (LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.new_crm_pop_listview_row_layout, null);
            TextView name = (TextView) view.findViewById(R.id.tv1);
            TextView count = (TextView) view.findViewById(R.id.tv2);
            // Reads nowFilterKey at bind time. Advisor options show a nickname, and all others
            // show a name.
            if ("advid".equals(nowFilterKey)) {
                name.setText("" + list.get(position).getNickName());
            } else {
                name.setText("" + list.get(position).getName());
            }
            count.setText("" + list.get(position).getCustomer_count());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // popClick runs before dismiss, so the filter is applied before the dismiss
                    // listener hides the mask.
                    popClick(list.get(position));
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }
    }

    /**
     * 筛选弹窗点击
     *
     * @param click
     */
    private void popClick(CRMFilterModel click) {
        // Stores the chosen id as a string, using au_id for advisors and id otherwise, and updates
        // the button label. Example: level name "A" gives the label "A级".
        switch (nowFilterKey) {
            case "level":
                filterLevel = "" + click.getId();
                tv_level.setText(click.getName() + "级");
                break;
            case "car":
                filterModel = "" + click.getId();
                tv_cartype.setText("" + click.getName());
                break;
            case "advid":
                filterAdvid = "" + click.getAu_id();
                tv_advid.setText("" + click.getNickName());
                break;
            case "source":
                filterSource = "" + click.getId();
                tv_source.setText("" + click.getName());
                break;
        }
        // Reloads from page 1 with the new filter combined with the others already set.
        myListView.autoRefresh();
    }

    private void gotoTagFilter(String key) {
        // Sets a title of the form "<tag>客户", the tag's id and showtype 0, then routes to the
        // filter activity.
        setString("title", key + "客户");
        setInt("tagid", StaticMethod.getTageId(key));
        setInt("showtype", 0);
        activityRoute(New_CRM_FilterActivity.class);
    }

    /**
     * 跳到关键词筛选页
     */
    private void gotoKeyFilter() {
        // Showtype 1 and notRefresh true select keyword search mode on the same filter activity
        // used by gotoTagFilter.
        setInt("showtype", 1);
        setBoolean("notRefresh", true);
        activityRoute(New_CRM_FilterActivity.class);
    }

    /**
     * 弹出左侧筛选项
     */
    private void popLeftFilter(View view) {
        // The mask is shown on every open, and the dismiss listener below hides it.
        mask.setVisibility(View.VISIBLE);
        // Built once. Each of the eight rows routes to the filter activity with its tag name
        // through gotoTagFilter, then closes the menu.
        if (mPopupWindow2 == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.xsjl_pop_index2_2layout, null);
            LinearLayout pop2_index1 = (LinearLayout) popView.findViewById(R.id.index1);
            pop2_index1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTagFilter("建档");
                    mPopupWindow2.dismiss();
                }
            });
            LinearLayout pop2_index2 = (LinearLayout) popView.findViewById(R.id.index2);
            pop2_index2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTagFilter("到店");
                    mPopupWindow2.dismiss();
                }
            });
            LinearLayout pop2_index3 = (LinearLayout) popView.findViewById(R.id.index3);
            pop2_index3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTagFilter("签约");
                    mPopupWindow2.dismiss();
                }
            });
            LinearLayout pop2_index4 = (LinearLayout) popView.findViewById(R.id.index4);
            pop2_index4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTagFilter("选车");
                    mPopupWindow2.dismiss();
                }
            });
            LinearLayout pop2_index5 = (LinearLayout) popView.findViewById(R.id.index5);
            pop2_index5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTagFilter("开票");
                    mPopupWindow2.dismiss();
                }
            });
            LinearLayout pop2_index6 = (LinearLayout) popView.findViewById(R.id.index6);
            pop2_index6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTagFilter("交车");
                    mPopupWindow2.dismiss();
                }
            });
            LinearLayout pop2_index7 = (LinearLayout) popView.findViewById(R.id.index7);
            pop2_index7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTagFilter("流失");
                    mPopupWindow2.dismiss();
                }
            });
            LinearLayout pop2_index8 = (LinearLayout) popView.findViewById(R.id.index8);
            pop2_index8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoTagFilter("退订");
                    mPopupWindow2.dismiss();
                }
            });
            mPopupWindow2 = new PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow2.setTouchable(true);
            mPopupWindow2.setOutsideTouchable(true);
            mPopupWindow2.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopupWindow2.setFocusable(true);
            mPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mask.setVisibility(View.GONE);
                }
            });
        }
        //显示在状态栏和标题栏下方
        int y = ScreenUtil.getStatusHeight(This) + (int) getResources().getDimension(R.dimen.bar_top_height);
        // Placed top-centered below the status bar and top bar only, so it sits higher than the
        // filter popup.
        mPopupWindow2.showAtLocation(view, Gravity.TOP, 0, y);
        mPopupWindow2.update();
    }

    /**
     * 下拉刷新
     */
    private void pullToRefresh() {
        isRefresh = true;
        // Reloading always restarts paging, so the next loadMore asks for page 2.
        pageindex = 1;
        data.getCRMList(filterAdvid, filterKey, filterLevel, filterModel, -1, filterSource, filterOrder, can_talk, pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                // If the response parses to null, the count and adapter stay as they were, but
                // refreshComplete and the isRefresh reset below still run.
                crmList = getGson().fromJson(response.toString(), New_CRMModel.class);
                if (crmList != null) {
                    //设置总数和意向
                    StringBuffer stringBuffer = new StringBuffer();
                    if (crmList.getPage() != null) {
                        stringBuffer.append("总数：");
                        stringBuffer.append(crmList.getPage().getTotal_count());
                    }
                    if (crmList.getExpand() != null) {
                        stringBuffer.append("/意向：");
                        stringBuffer.append(crmList.getExpand().getIntent());
                    }
                    totalcount.setText(stringBuffer.toString());
                    // A new adapter over the new list replaces the old one, so later loadMore
                    // calls append to this list.
                    adapter = new MyAdapter(crmList.getList());
                    myListView.listView.setAdapter(adapter);
                }
                debugE(response.toString());
                // Both callbacks end the pull animation and clear isRefresh, or onStart would
                // never refresh again.
                myListView.refreshComplete();
                isRefresh = false;
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                New_CRM_Fragment.this.showMsg(response);
                debugE(response);
                myListView.refreshComplete();
                isRefresh = false;
            }
        });
    }

    /**
     * 下一页
     */
    private void loadMore() {
        // The index is raised before the request and is lowered again on failure. The next load
        // after a failure asks for the same page again.
        pageindex++;
        data.getCRMList(filterAdvid, filterKey, filterLevel, filterModel, -1, filterSource, filterOrder, can_talk, pageindex, pagesize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // A non-empty page is appended to the list the adapter already holds. An empty
                // page reports the end through loadMoreFinish(false, false), and pageindex keeps
                // the raised value.
                New_CRMModel temp = getGson().fromJson(response.toString(), New_CRMModel.class);
                if (temp != null && temp.getList().size() > 0) {
                    crmList.getList().addAll(temp.getList());
                    adapter.notifyDataSetChanged();
                    myListView.loadMoreFinish(false, true);
                } else {
                    myListView.loadMoreFinish(false, false);
                }
            }

            @Override
            public void onFail(String response) {
                pageindex--;
                New_CRM_Fragment.this.showMsg(response);
                // Reports more data as still available so the user can retry.
                myListView.loadMoreFinish(false, true);
            }
        });
    }

    @Override
    public void onNewSellerReceiver(PushReceiverModel msg) {
        // A new-seller push reloads from page 1 with the current filters and does not check
        // isRefresh.
        pullToRefresh();
    }

    /**
     * Crm列表适配器
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * The list parsed by the last successful pullToRefresh. loadMore appends to it.
         */
        List<New_CRMModel.ListEntity> list;

        public MyAdapter(List<New_CRMModel.ListEntity> list) {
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
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled through the holder stored in the view's tag. Corner rounding with
            // a white overlay is set up once per inflated row.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.new_crm_listview_row_layout, null);
                holder = new ViewHolder();
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.levelAndType = (TextView) convertView.findViewById(R.id.levelAndType);
                holder.nameAndSource = (TextView) convertView.findViewById(R.id.name);
                holder.lastrecord = (TextView) convertView.findViewById(R.id.lastrecord);
                holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                holder.timeOrAdvName = (TextView) convertView.findViewById(R.id.timeOrAdvName);
                holder.reddot = (ImageView) convertView.findViewById(R.id.reddot);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7.0f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // An unread customer (is_read 0) shows the red dot. INVISIBLE keeps the dot's space so
            // the row layout does not shift.
            if (list.get(position).getIs_read() == 0) {
                holder.reddot.setVisibility(View.VISIBLE);
            } else {
                holder.reddot.setVisibility(View.INVISIBLE);
            }
            holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
            // For example, level "A" and tag "x" give "A级 | x".
            holder.levelAndType.setText(list.get(position).getLevel() + "级 | " + list.get(position).getTag());
            holder.nameAndSource.setText(list.get(position).getName() + "(" + list.get(position).getSource() + ")");
            if (StaticMethod.isNotNull(list.get(position).getCar())) {
                holder.car.setText("" + list.get(position).getCar());
            } else {
                holder.car.setText("暂无心仪车型");
            }
            if (StaticMethod.isNotNull(list.get(position).getLast_follow_content())) {
                holder.lastrecord.setText("" + list.get(position).getLast_follow_content());
            } else {
                holder.lastrecord.setText("暂无跟进纪录");
            }
            // User type 1 sees the advisor's name. Other users see the registration date or the
            // last follow date, matching the current sort order.
            if (getUserInfo().getUserType() == 1) {
                holder.timeOrAdvName.setText("" + list.get(position).getAdvisor_name());
            } else {
                if ("-addtime".equals(filterOrder)) {
                    holder.timeOrAdvName.setText("" + list.get(position).getRegdate());
                } else {
                    holder.timeOrAdvName.setText("" + list.get(position).getLast_follow());
                }
            }

            final ViewHolder clickHolder = holder;

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the dot view is hidden. The item's is_read stays 0, so a later bind of
                    // this row shows the dot again until the list is reloaded.
                    if (list.get(position).getIs_read() == 0) {
                        clickHolder.reddot.setVisibility(View.INVISIBLE);
                    }
                    // Passes the customer's uid as "cid" before opening the customer detail page.
                    setString("cid", "" + list.get(position).getUid());
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so that a recycled row skips findViewById.
     */
    private class ViewHolder {
        public TextView levelAndType;
        public TextView car;
        public TextView nameAndSource;
        public TextView lastrecord;
        public TextView timeOrAdvName;
        public ImageView reddot;
        public SimpleDraweeView head;
    }
}
