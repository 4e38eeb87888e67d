/*
 * Lets the user pick a customer from a paged, filterable customer list and then open a detail
 * screen for that pick. A pull-to-refresh list loads pages through PublicDataControl.getCRMList
 * using the current level, car, source, adviser and sort fields. Filter buttons fetch option
 * lists, cache them and show them in a shared popup; choosing an option sets the matching field
 * and reloads. Picks from a row tap or from the search screen go through clickItem into phoneList,
 * which drawHead renders as avatars and a count, and each reload re-marks rows whose uid is in
 * phoneList. Confirming passes the first pick to the detail screen; its result, like the back
 * button, returns to KHZL_NEW1_Activity with "cid" and finishes.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CRMFilterModel;
import com.torvifen.qcxg.model.New_CRMModel;
import com.torvifen.qcxg.model.SMSModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.crm.New_CRM_FilterActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selection in phoneList and the loaded rows in crmList; the two must stay in step
 * because row check marks are re-derived from phoneList uids on each refresh.
 */
public class HBKHActivity extends BaseActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results are handled, so a cancelled search or detail screen leaves the
        // selection unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode==1001) {
                // 获取返回的客户对象
                String s=data.getExtras().getString("phone");
                // The search screen returns the picked customer as a JSON ListEntity under
                // "phone"; a missing extra is ignored.
                if(s!=null){
                    New_CRMModel.ListEntity temp=getGson().fromJson(s,New_CRMModel.ListEntity.class);
                    if(temp!=null){
                        // Clears every check mark on the loaded rows before the new pick is
                        // applied, since the list shows one checked row at a time.
                        if (crmList!=null)
                        {
                            for (New_CRMModel.ListEntity model:crmList.getList())
                            {
                                model.setSelect(false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // clickItem makes this customer the whole of phoneList and redraws the
                        // avatar strip.
                        clickItem(temp);
                        // Checks the row with the same uid if the returned customer is among the
                        // loaded rows; if not, no row is checked but phoneList still holds the
                        // pick.
                        if (crmList!=null)
                        {
                            for (New_CRMModel.ListEntity model:crmList.getList())
                            {
                                if (temp.getUid()==model.getUid())
                                {
                                    model.setSelect(true);
                                    adapter.notifyDataSetChanged();

                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // Result of the detail screen opened by the send button: its "cid" is forwarded to
            // KHZL_NEW1_Activity and this screen closes.
            if (requestCode==1002){
                // 獲取指定活動的傳過來的值
                setString("cid", data.getExtras().getString("cid"));
                activityRoute(KHZL_NEW1_Activity.class);
                activityFinish();
            }
        }
    }

    /**
     * phoneList starts as a new empty list, so the loop matches nothing and isDel remains false. A
     * non-null temp becomes the single entry, e.g. picking uid 7 leaves phoneList as [uid "7"].
     * With null, which a row uncheck passes, phoneList stays empty and the header reads "已选0".
     */
    private void clickItem(New_CRMModel.ListEntity temp) {
        phoneList=new ArrayList<>();
        boolean isDel=false;
        for(SMSModel item:phoneList){
            if(item.getUid().equals(""+temp.getUid())){
                phoneList.remove(item);
                isDel=true;
                break;
            }

        }
            if(!isDel){
                // The uid is stored as text so pullToRefresh can match it against ""+getUid().
                SMSModel phone=new SMSModel();
                if(temp!=null){
                    phone.setUid(""+temp.getUid());
                    phone.setName(temp.getName());
                    phone.setPhone(temp.getTel());
                    phone.setHead(temp.getWface());
                    phoneList.add(phone);
                }
            }
            drawHead();
    }
    /**
     * Rebuilds the avatar strip from scratch on each call: removeAllViews, then one 30dp square
     * with a 5dp side margin and rounded corners per entry, so repeated calls never duplicate
     * heads.
     */
    private void drawHead() {
        if(phoneList.size()>=0){
            container.removeAllViews();
            // Fallback URI for the bundled default avatar, used when an entry has no head URL; the
            // placeholder covers the time a remote image is loading.
            Uri uri2= Uri.parse("res:/" + R.drawable.headportrait76);
            for (SMSModel temp:phoneList) {
                SimpleDraweeView headV=new SimpleDraweeView(This);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(This,30),
                        DensityUtil.dp2px(This,30));
                lp.setMargins(DensityUtil.dp2px(This,5),0,DensityUtil.dp2px(This,5),0);
                headV.setLayoutParams(lp);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                // The white overlay colour paints the rounded corners so they blend with a white
                // background.
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                headV.getHierarchy().setRoundingParams(roundingParams);
                headV.getHierarchy().setPlaceholderImage(R.drawable.headportrait76);
                Uri uri= null;
                if(isNotNull(temp.getHead())){
                    uri = Uri.parse(temp.getHead());
                }
                else{
                    uri=uri2;
                }

                headV.setImageURI(uri);
                container.addView(headV);
            }
            // Count label: one entry gives "已选1人", while an empty list shows "已选0" with no suffix.
            if(phoneList.size()>0){
                selected.setText("已选"+phoneList.size()+"人");
            }
            else
                selected.setText("已选" + 0);
        }
    }
    //返回监听
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key carries the incoming "cid" on to KHZL_NEW1_Activity, as the top-bar back
        // button does. Returning false for every key reports the event as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setString("cid", getString("cid"));
            activityRoute(KHZL_NEW1_Activity.class);
            activityFinish();
        }
        return false;
    }
    /**
     * Sort key sent to getCRMList; changeOrder switches it between registration time and last
     * follow time.
     */
    private String filterOrder="-addtime";
    /**
     * Option lists for the filter popups, cached after the first non-empty fetch so changeBtn can
     * open the popup without a request.
     */
    private List<CRMFilterModel> levelList=new ArrayList<>();
    private List<CRMFilterModel> modelList=new ArrayList<>();
    private List<CRMFilterModel> sourceList=new ArrayList<>();
    private List<CRMFilterModel> advList=new ArrayList<>();

    /**
     * Passed as 0 to both getFilterList and getCRMList.
     */
    private int can_talk=0;
    // 筛选条件
    private String filterAdvid;//顾问
    private String filterKey;//关键词
    private String filterLevel;//级别
    private String filterModel;//车型
    private String filterSource;//来源

    /**
     * Number of the last requested page. pullToRefresh resets it to 1 and loadMore advances it,
     * with pagesize rows per request.
     */
    private int pageindex = 1;
    private int pagesize = 10;

    //Pop
    @Mapping(id = R.id.container) private LinearLayout container;
    /**
     * Created once by popFilter and reused by every filter button.
     */
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupWindow2;
    /**
     * Dim layer shown while the filter popup is open; the popup's dismiss listener hides it again.
     */
    @Mapping(id = R.id.mask) private TextView mask;
    private PublicDataControl data;
    private ListView popLV;
    @Mapping(id = R.id.search) private TextView search;//搜索按钮
    @Mapping(defaultValue = "客户去重", id = R.id.bar_top_5_tv) private TextView title;
    //刷新
    private MyListView myListView;
    private View view;


    /**
     * Rows from the last pullToRefresh. loadMore appends into its list, which is the same list
     * MyAdapter displays.
     */
    private New_CRMModel crmList;
    @Mapping(id = R.id.crmbar1_tv_3) private TextView tv_cartype;
    @Mapping(id = R.id.crmbar1_tv_5) private TextView tv_source;
    @Mapping(id = R.id.crmbar1_tv_4) private TextView tv_advid;
    @Mapping(id = R.id.crmbar2_tv_3) private TextView tv_followtime;
    @Mapping(id = R.id.crmbar2_tv_1) private TextView totalcount;
    @Mapping(id = R.id.crmbar2_tv_2) private TextView tv_registtime;
    @Mapping(id = R.id.crmbar1_tv_2) private TextView tv_level;
    @Mapping(id = R.id.crmbar1_iv_3) private ImageView iv_cartype;
    @Mapping(id = R.id.crmbar1_iv_5) private ImageView iv_source;
    @Mapping(id = R.id.crmbar1_iv_4) private ImageView iv_advid;
    @Mapping(id = R.id.crmbar1_iv_2) private ImageView iv_level;
    @Mapping(id = R.id.bar_top_5_iv) private ImageView back;
    @Mapping(defaultValue = "确定", id = R.id.bar_top_5_send) private TextView send;
    @Mapping(id = R.id.crmbar1_panel_2) private LinearLayout btn_level;
    @Mapping(id = R.id.crmbar1_panel_3) private LinearLayout btn_cartype;
    @Mapping(id = R.id.crmbar1_panel_4) private LinearLayout btn_advid;
    @Mapping(id = R.id.crmbar1_panel_5) private LinearLayout btn_source;
    @Mapping(id = R.id.crmbar1_panel_1) private LinearLayout btn_all;
    @Mapping(id = R.id.crmbar2_panel_2) private LinearLayout btn_registtime;
    @Mapping(id = R.id.crmbar2_panel_3) private LinearLayout btn_followtime;
    @Mapping(id = R.id.selected) private TextView selected;

    public HBKHActivity() {
        super("HBKHActivity");
    }
    /**
     * Current selection as SMSModel entries. onCreate seeds it from the "slist" extra and
     * clickItem rebuilds it.
     */
    private List<SMSModel> phoneList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in view because MyListView is built on it and popFilter
        // anchors the popup to it.
        view = getLayoutInflater().inflate(R.layout.activity_select_guest, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new PublicDataControl(This);
        //返回响应
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("cid", getString("cid"));
                activityRoute(KHZL_NEW1_Activity.class);
                activityFinish();
            }
        });
        //筛选点击
        btn_all.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                changeBtn("all");
            }
        });
        btn_level.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeBtn("level");
            }
        });
        btn_cartype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn("car");
            }
        });
        btn_advid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn("advid");
            }
        });
        btn_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBtn("source");
            }
        });

        btn_registtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrder(1);
            }
        });
        btn_followtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrder(2);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoKeyFilter();
            }
        });
        //模拟初始化点击事件
        btn_all.performLongClick();
        btn_registtime.performLongClick();

        // 初始化已选客户列表
        if (getBundle().containsKey("slist")) {
            String temp=getString("slist");
           phoneList=getGson().fromJson(temp,new TypeToken<List<SMSModel>>() {}.getType());
            if(phoneList==null){
                phoneList=new ArrayList<>();
            }
        }
        send.setTextColor(getResources().getColor(R.color.darkgreen));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pick is required. Only the first entry's uid is sent as "users", together with
                // the incoming "uid", and the answer comes back as request 1002.
                if(phoneList.size()>0){
                    setString("uid",getString("uid"));
                    setString("users",phoneList.get(0).getUid());
                    activityForResultRoute(HBKH_DetailActivity.class,1002);
                }
                else{
                    showMsg("亲，未选择客户哟");

                }

            }
        });

        // The adviser button is hidden, so its popup cannot be opened from this screen.
        btn_advid.setVisibility(View.GONE);//隐藏顾问筛选按钮

        //下拉刷新
        myListView = new MyListView(view, true, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {

            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        //上拉加载更多
        myListView.setLoadMoreData(new ILoadMore() {

            @Override
            public void loadMoreData() {
                loadMore();
            }
        });
        myListView.autoRefresh();
    }


    /**
     * 1 sorts by "-addtime" and any other value by "-last_follow_time". The active label turns
     * green, the other turns black, and the list reloads.
     */
    private void changeOrder(int order) {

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
     * Key of the filter button tapped last; popFilter, PopAdapter and popClick all read it to
     * decide which filter they serve.
     */
    private String nowFilterKey;

    //点击筛选
    private void changeBtn(final String key) {
        // Set before any request so popFilter's key check drops a late response for an earlier
        // button.
        nowFilterKey = key;
        switch (key) {
            // With a cached list the popup opens at once; otherwise a loading dialog shows until
            // the fetch below finishes.
            case "level"://级别
                if (levelList.size() > 0) {
                    popFilter(key, levelList);
                } else {
                    StaticMethod.showLoading(This);
                }
                break;
            case "car"://车型
                if (modelList.size() > 0) {
                    popFilter(key, modelList);
                } else {
                    StaticMethod.showLoading(This);
                }
                break;
            case "advid"://顾问
                if (advList.size() > 0) {
                    popFilter(key, advList);
                } else {
                    StaticMethod.showLoading(This);
                }
                break;
            case "source"://来源
                if (sourceList.size() > 0) {
                    popFilter(key, sourceList);
                } else {
                    StaticMethod.showLoading(This);
                }
                break;
            // "all" and any unknown key clear every filter and restore the default labels.
            case "all"://全部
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
        } else {
            // Fetches only when the popup is not showing. A cached list has just been shown by
            // popFilter, so a request goes out only when the list is still empty; e.g. the first
            // tap on 等级 fetches and the second reuses levelList.
            if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                data.getFilterList(can_talk, key, new IHttpResponse() {
                    @Override
                    public void onSucc(Object result) {
                        debugE(result.toString());
                        List<CRMFilterModel> list = getGson().fromJson(result.toString(), new TypeToken<List<CRMFilterModel>>() {}.getType());
                        // An empty or unparsable response leaves the cache empty and opens no
                        // popup, so the next tap fetches again; the loading dialog closes either
                        // way.
                        if (list != null && list.size() > 0) {
                            switch (key) {
                                case "level":
                                    debugE("level s");
                                    levelList = list;
                                    break;
                                case "car":
                                    debugE("car s");
                                    modelList = list;
                                    break;
                                case "advid":
                                    advList = list;
                                    break;
                                case "source":
                                    sourceList = list;
                                    break;
                            }
                            popFilter(key, list);
                        }
                        StaticMethod.closeLoading();
                    }

                    @Override
                    public void onFail(String result) {
                        showMsg(result);
                        StaticMethod.closeLoading();
                    }
                });
           }
        }
    }

    //展示Pop
    private void popFilter(final String key, List<CRMFilterModel> list) {
        // Ignores a list whose key is not the latest tapped one.
        if(key.equals(nowFilterKey)) {
            // Built once, full width and 220dp high. The empty BitmapDrawable background together
            // with outside-touchable lets a tap outside dismiss it.
            if (mPopupWindow == null) {
                // 获取自定义布局文件new_crm_pop_layout的视图
                View customView = This.getLayoutInflater().inflate(R.layout.new_crm_pop_layout, null);
                popLV = (ListView) customView.findViewById(R.id.lv);
                // 创建PopupWindow实例,宽度占满,高度220dp
                mPopupWindow = new PopupWindow(customView, WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dp2px
                        (This, 220), true);

                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mask.setVisibility(View.GONE);
                    }
                });
            }
            // A new adapter on each call swaps in the list for the current key while the same
            // popup is reused.
            PopAdapter adapter = new PopAdapter(list);
            popLV.setAdapter(adapter);

            mask.setVisibility(View.VISIBLE);
            // If the popup is already open, only its contents change. Otherwise y sums the status
            // bar, the top bar height, crm_height, a further 42dp and one pixel, and the popup is
            // placed at that offset from the top-left.
            if (!mPopupWindow.isShowing()) {
                int x = 0;
                int y = ScreenUtil.getStatusHeight(This) + (int) getResources().getDimension(R.dimen.bar_top_height) +
                        (int) getResources().getDimension(R.dimen.crm_height) + DensityUtil.dp2px(This, 42) + 1;
                mPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, x, y);
                mPopupWindow.update();
            }

        }
    }

    /**
     * Rows of one filter's options, showing the name (the nickname for the adviser key) and the
     * customer count. Tapping a row applies the option and closes the popup, which also hides the
     * mask.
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
        public Object getItem(int posotion) {
            return list.get(posotion);
        }

        @Override
        public long getItemId(int posotion) {
            return posotion;
        }

        @Override
        public View getView(final int posotion, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on each call instead of reusing the passed view.
            view = ((LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.new_crm_pop_listview_row_layout, null);
            TextView name = (TextView) view.findViewById(R.id.tv1);
            TextView count = (TextView) view.findViewById(R.id.tv2);
            if ("advid".equals(nowFilterKey)) {//顾问筛选显示昵称
                name.setText(list.get(posotion).getNickName() + "");
            } else {
                name.setText(list.get(posotion).getName() + "");
            }
            count.setText(list.get(posotion).getCustomer_count() + "");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popClick(list.get(posotion));
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Stores the chosen option in the filter field for nowFilterKey and labels the button. Level,
     * car and source store getId(), while the adviser stores getAu_id(), and the level label gets
     * a "级" suffix. The list then reloads with the new filter.
     */
    private void popClick(CRMFilterModel model) {
        switch (nowFilterKey) {
            case "level":
                filterLevel = model.getId() + "";
                tv_level.setText(model.getName() + "级");
                break;
            case "car":
                filterModel = model.getId() + "";
                tv_cartype.setText(model.getName() + "");
                break;
            case "advid":
                filterAdvid = model.getAu_id() + "";
                tv_advid.setText(model.getNickName() + "");
                break;
            case "source":
                filterSource = model.getId() + "";
                tv_source.setText(model.getName() + "");
                break;
        }
        myListView.autoRefresh();
    }

    /**
     * Opens the search screen with showtype 1 and isphone 1; a pick comes back to onActivityResult
     * as request 1001.
     */
    private void gotoKeyFilter() {
        setInt("showtype", 1);
        setInt("isphone",1);
        activityForResultRoute(New_CRM_FilterActivity.class, 1001);
    }

    /**
     * Reloads page 1 with the current filters and sort, replacing crmList and the adapter rather
     * than appending to them.
     */
    private void pullToRefresh() {
        pageindex = 1;
        data.getCRMList(filterAdvid, filterKey, filterLevel, filterModel, -1, filterSource, filterOrder, can_talk,
                pageindex,
                pagesize, new IHttpResponse() {
                    @Override
                    public void onSucc(Object result) {
                        debugE(result.toString());
                        crmList = getGson().fromJson(result.toString(), New_CRMModel.class);
                        if (crmList != null) {
                            totalcount.setText("潜客总数" + crmList.getPage().getTotal_count() + "");
                            adapter = new MyAdapter(crmList.getList());
                            myListView.listView.setAdapter(adapter);
                            // Re-derives check marks from phoneList by comparing uids as text,
                            // e.g. uid 42 is checked when some entry has uid "42". The adapter
                            // holds this same list, so the marks show on its next draw.
                            for(New_CRMModel.ListEntity temp:crmList.getList()){
                                temp.setSelect(false);
                                for(SMSModel item:phoneList){
                                    if(item.getUid().equals(""+temp.getUid())){
                                        temp.setSelect(true);
                                        break;
                                    }

                                }

                            }
                            // Redraws the avatar strip so it matches phoneList after the reload.
                            drawHead();

                        }
                        // Ends the refresh indicator; onFail does the same, so a failed request
                        // does not leave it spinning.
                        myListView.refreshComplete();
                    }

                    @Override
                    public void onFail(String result) {
                        showMsg(result);
                        debugE(result);
                        myListView.refreshComplete();
                    }
                });
    }

    /**
     * Requests the next page with the same filters. The index is raised before the call and
     * lowered again in onFail, so a retry asks for the same page.
     */
    private void loadMore() {
        pageindex++;

        data.getCRMList(filterAdvid, filterKey, filterLevel, filterModel, -1, filterSource, filterOrder, can_talk,
                pageindex,
                pagesize, new IHttpResponse() {
                    @Override
                    public void onSucc(Object result) {
                        New_CRMModel tempModel = getGson().fromJson(result.toString(), New_CRMModel.class);
                        // New rows are appended to crmList's list, which MyAdapter shares, so a
                        // notify is enough to show them. An empty or unparsable page takes the
                        // other loadMoreFinish branch.
                        if (tempModel != null && tempModel.getList().size() > 0) {
                            crmList.getList().addAll(tempModel.getList());
                            adapter.notifyDataSetChanged();
                            myListView.loadMoreFinish(false, true);
                        } else {
                            myListView.loadMoreFinish(false, false);
                        }

                    }

                    @Override
                    public void onFail(String result) {
                        pageindex--;
                        showMsg(result);
                        myListView.loadMoreFinish(false, true);
                    }
                });

    }

    /**
     * Replaced on each pullToRefresh; onActivityResult and loadMore notify it after changing rows.
     */
    private MyAdapter adapter;

    /**
     * Customer rows with single selection, showing the check image from isSelect, the head, name,
     * source, tag, level with a "级" suffix, and the model.
     */
    private class MyAdapter extends BaseAdapter {
        List<New_CRMModel.ListEntity> list;

        public MyAdapter(List<New_CRMModel.ListEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Views are recycled through ViewHolder. The rounding parameters are set only when a
            // row is inflated, because they stay on the recycled view.
            if(convertView == null) {
                convertView = ((LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.gwrb_3_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.cb = (ImageView) convertView.findViewById(R.id.cb);
                viewHolder.car = (TextView) convertView.findViewById(R.id.car);
                viewHolder.level = (TextView) convertView.findViewById(R.id.level);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(R.color.white));
                viewHolder.head.getHierarchy().setRoundingParams(roundingParams);
                viewHolder.source = (TextView) convertView.findViewById(R.id.source);
                viewHolder.tag = (TextView) convertView.findViewById(R.id.tag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (list.get(position).isSelect()) {
                // The cb tag "1" or "2" mirrors the checked state alongside the image.
                viewHolder.cb.setTag("1");
                viewHolder.cb.setImageResource(R.drawable.check_box);
            } else {
                viewHolder.cb.setTag("2");
                viewHolder.cb.setImageResource(R.drawable.check_box_not_selected);
            }

            viewHolder.head.setImageURI(Uri.parse(list.get(position).getWface() + ""));
            viewHolder.name.setText(list.get(position).getName() + "");
            viewHolder.source.setText(list.get(position).getSource() + "");
            viewHolder.tag.setText(list.get(position).getTag() + "");
            viewHolder.level.setText(list.get(position).getLevel() + "级");
            viewHolder.car.setText(list.get(position).getModel() + "");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the tapped row and clears all others, so at most one row is checked.
                    // E.g. with row 0 checked, tapping row 2 leaves only row 2 checked and
                    // phoneList holding its customer; tapping row 2 again unchecks it and
                    // clickItem(null) empties phoneList.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(position).setSelect(!list.get(position).isSelect());
                        } else {
                            list.get(i).setSelect(false);
                        }
                    }
                    if (list.get(position).isSelect()) {
                        viewHolder.cb.setTag("1");
                        viewHolder.cb.setImageResource(R.drawable.check_box);
                        clickItem(list.get(position));
                    } else {
                        viewHolder.cb.setTag("2");
                        viewHolder.cb.setImageResource(R.drawable.check_box_not_selected);
                        clickItem(null);
                    }
                    // Redraws all rows so the previously checked row now shows as unchecked.
                    MyAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Cached child views of one gwrb_3_layout row, stored as that row's tag.
     */
    private class ViewHolder{
        public ImageView cb;
        public TextView car;
        public TextView level;
        public TextView name;
        public SimpleDraweeView head;
        public TextView source;
        public TextView tag;
    }
}
