/*
 * Fragment that shows a home dashboard: daily and monthly counters, tiles with number badges, a
 * notice row and a top-bar popup menu. On first inflation initView binds listeners and shows a
 * loading dialog. Each onResume triggers autoRefresh, which runs refresh through the
 * pull-to-refresh handler. refresh asks DataControl.getUserBaseInfo for JSON and passes it to
 * setPage, which fills the counters and badges and stores the user. Tiles set extras with
 * setString/setInt and then call activityRoute. Push messages reach the notice row through
 * onPushReceiver, either live or replayed from PushMsgCache on resume.
 */
package com.torvifen.qcxg.page.base.xsjl.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.model.XSJL_Index1_Model;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.common.changetype.ChangeTypeActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_CommonActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_MsgBoxActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_SendBBSActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_SendMsgActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_WriteReportActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_YWJKActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * Implements IPushReceiver so a push message can update the notice row's red dot and text;
 * onResume also calls it directly with the first cached message.
 */
public class New_XSJL_Main_Index_1_Fragment extends BaseFragment implements IPushReceiver {
    @Mapping(id = R.id.scroll)
    private ScrollView scrollView;
    /**
     * Root view kept across onCreateView calls so the layout is inflated and its listeners are
     * bound only once per fragment instance.
     */
    private View view;
    @Mapping(id = R.id.bar_top_1_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_1_iv)
    private ImageView top_btn;
    @Mapping(id = R.id.bar_top_1_iv_2)
    private ImageView change;

    @Mapping(id = R.id.brjc_count)
    private TextView brjcCount;
    @Mapping(id = R.id.brqy_count)
    private TextView brqyCount;
    @Mapping(id = R.id.byqy_count)
    private TextView byqyCount;
    @Mapping(id = R.id.bykp_count)
    private TextView bykpCount;
    @Mapping(id = R.id.brkp_count)
    private TextView brkpCount;
    @Mapping(id = R.id.byjc_count)
    private TextView byjcCount;

    @Mapping(id = R.id.btn_bar_br)
    private LinearLayout br;
    @Mapping(id = R.id.btn_bar_by)
    private LinearLayout by;

    @Mapping(id = R.id.reddot)
    private ImageView reddot;
    @Mapping(id = R.id.msg_title)
    private TextView msgTitle;
    @Mapping(id = R.id.msg_content)
    private TextView msgContent;
    @Mapping(id = R.id.xsjl_index1_rl1)
    private RelativeLayout xxtz;// 消息通知


    private DataControl data;
    private PopupWindow mPopupWindow;

    @Mapping(id = R.id.xzqk)
    private LinearLayout xzqk;
    @Mapping(id = R.id.dgj)
    private LinearLayout dgj;
    @Mapping(id = R.id.ygj)
    private LinearLayout ygj;
    @Mapping(id = R.id.ywjk)
    private LinearLayout ywjk;
    @Mapping(id = R.id.zlws)
    private LinearLayout zlws;
    @Mapping(id = R.id.zlws_reddot)
    private TextView zlwsReddot;
    @Mapping(id = R.id.ywjk_reddot)
    private TextView ywjkReddot;
    @Mapping(id = R.id.ygj_reddot)
    private TextView ygjReddot;
    @Mapping(id = R.id.dgj_reddot)
    private TextView dgjReddot;
    @Mapping(id = R.id.xzqk_reddot)
    private TextView xzqkReddot;
    /**
     * Not annotated, so it is looked up by hand in initView; onResume uses it and depends on
     * initView having run first.
     */
    private PtrClassicFrameLayout pulltorefresh;

    /**
     * Attempt counter for refresh; it starts at 1 and is put back to 1 after a success or after
     * giving up, so each refresh makes at most three requests.
     */
    private int loadCount = 1;// 加载数据的次数
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // On a later onCreateView the cached view may still be attached to the old container; it
        // is detached first, because Android throws IllegalStateException when a view that already
        // has a parent is added again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();// 获取view的父控件
            if (parent != null) {// 父控件不为空的时候,
                parent.removeView(view);// 把view从父控件中移除
            }
        } else {
            view = inflater.inflate(R.layout.new_xsjl_fragment__main__index_1, null);

            initView();
        }
        return view;
    }

    private void initView() {
        // Runs before any @Mapping field is read further down, since the listeners below are
        // attached to those fields.
        DataCollectionUtil.setQuoteByFragment(this,view);
        data = new DataControl(This);

        // The switch icon shows only when the stored other_rid, which defaults to 0, differs from
        // StaticVariable.rid once both are compared as strings. For example, a stored 5 against
        // rid "3" shows it, and a stored 3 against "3" hides it.
        int otherid = (Integer) SPUtil.get(getActivity(), "other_rid", 0);
        if(!(otherid+"").equals(StaticVariable.rid)){
            change.setVisibility(View.VISIBLE);
        }else{
            change.setVisibility(View.GONE);
        }

        xxtz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unread notice, marked by the visible red dot, is marked read in
                // PushMsgCache and has its text reset. The host activity is told "msg_over" and
                // the message box opens on every tap, read or not.
                if(reddot.getVisibility() == View.VISIBLE){
                    reddot.setVisibility(View.INVISIBLE);
                    PushMsgCache.read1(getUserInfo().getAu_id());
                    msgContent.setText(getResources().getString(R.string.no_push_notice));
                }
                noticeToActivity(1,"msg_over");//消息盒子处理文案
                activityRoute(XSJL_MsgBoxActivity.class);
            }
        });
        top_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view);
            }
        });
        change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(ChangeTypeActivity.class);
            }
        });

        pulltorefresh = (PtrClassicFrameLayout) view.findViewById(R.id.pulltorefresh);
        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // The default check lets a pull start only when the content cannot scroll up any
                // further, so pulling mid-scroll scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refresh();
            }
        });

        by.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All the XSJL_CommonActivity tiles set the same extra keys before activityRoute.
                // Here and on the day tile below, only type differs: 3 here, 2 there. groupid
                // tells the tiles apart: 1 for both performance tiles, 2 for new, 3 for pending, 4
                // for done and 5 for info.
                setString("title","业绩统计");
                setInt("showtype",0);
                setInt("type",3);
                setInt("groupid",1);
                setString("superid",StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });
        br.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title","业绩统计");
                setInt("showtype",0);
                setInt("type",2);
                setInt("groupid",1);
                setString("superid",StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });

        xzqk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title","潜客新增");
                setInt("showtype",0);
                setInt("type",2);
                setInt("groupid",2);
                setString("superid",StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });

        dgj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title","回访待办");
                // showtype is 1 only on this tile and the info tile; the others pass 0.
                setInt("showtype",1);
                setInt("type",2);
                setInt("groupid",3);
                setString("superid",StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });

        ygj.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title","回访已办");
                setInt("showtype",0);
                setInt("type",2);
                setInt("groupid",4);
                setString("superid",StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });
        ywjk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile opens its own activity and sets no extras.
                activityRoute(XSJL_YWJKActivity.class);
            }
        });
        zlws.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title","资料完善");
                setInt("showtype",1);
                setInt("type",1);
                setInt("groupid",5);
                setString("superid",StaticVariable.uid);
                setString("roleid",getUserInfo().getRole_id());
                activityRoute(XSJL_CommonActivity.class);
            }
        });
        // Posted to the view's message queue so the dialog is shown after onCreateView returns.
        // The closeLoading calls in refresh's success path and final failure path dismiss it.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // An id that arrives empty falls back to the login value saved in SPUtil, or to "0" if
        // nothing was saved. For example, an empty aid with no saved login_aid becomes "0".
        String uid = getString("uid");// 员工ID
        String aid = getString("aid");// 员工userID

        if (uid.equals("")) {
            uid = SPUtil.get(This, "login_uid", "0").toString();
        }
        if (aid.equals("")) {
            aid = SPUtil.get(This, "login_aid", "0").toString();
        }

        // No request is sent unless StaticMethod.isNotNull accepts both ids; in that case the
        // loading dialog and the refresh header are left untouched.
        if (StaticMethod.isNotNull(uid) && StaticMethod.isNotNull(aid)) {
            data.getUserBaseInfo(uid, aid, new IHttpResponse() {

                @Override
                public void onSucc(Object response) {
                    // The order on success is: hide the dialog, end the pull animation, render the
                    // JSON, then reset the retry count.
                    StaticMethod.closeLoading();
                    pulltorefresh.refreshComplete();
                    setPage(response.toString());
                    loadCount = 1;// 初始化加载次数
                }

                @Override
                public void onFail(String response) {
                    // Retry trace, starting from loadCount 1: the first failure retries and sets
                    // it to 2; the second retries and sets it to 3; the third fails 3 < 3, so the
                    // count is reset and the error is shown. That makes three requests in all.
                    if(loadCount < 3){
                        refresh();
                        loadCount++;
                    }else{
                        loadCount = 1;// 初始化加载次数
                        StaticMethod.closeLoading();
                        pulltorefresh.refreshComplete();
                        showMsg("获取不到首页数据："+response);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the top so that autoRefresh, which ends in onRefreshBegin calling
        // refresh, can show its header. Only the first message cached under "xsjl_main" is
        // replayed.
        scrollView.scrollTo(0, 0);
        pulltorefresh.autoRefresh();
        List<PushReceiverModel> pushList = PushMsgCache.query("xsjl_main");
        if(pushList != null && pushList.size() > 0){
            onPushReceiver(pushList.get(0));
        }
    }

    /**
     * 设置页面参数
     */
    private void setPage(String temp) {
        // Null or empty JSON is ignored, and the screen keeps what it showed before.
        if (temp != null && !temp.equals("")) {
            XSJL_Index1_Model user = getGson().fromJson(temp, XSJL_Index1_Model.class);

            // A feed count above zero tells the host activity "show" for the message box; zero or
            // below sends "hide".
            if(user.getUser().getFeed() > 0){
                noticeToActivity(1,"show");//消息盒子处理文案
            }else{
                noticeToActivity(1,"hide");//消息盒子处理文案
            }

            // Appending "" turns the value into a String; a null nickname would display as "null".
            title.setText(user.getUser().getNickName() + "");

            byqyCount.setText(user.getOp().getMonth_qianyue() + "");// 本月签约
            bykpCount.setText(user.getOp().getMonth_kaipiao() + "");// 本月开票
            byjcCount.setText(user.getOp().getMonth_jiaoche() + "");
            brqyCount.setText(user.getOp().getDay_qianyue() + "");
            brkpCount.setText(user.getOp().getDay_kaipiao() + "");
            brjcCount.setText(user.getOp().getDay_jiaoche() + "");

            // Every badge follows the same rule: a count below 1 sets it INVISIBLE, which keeps
            // its layout space, and a count of 1 or more sets it VISIBLE.
            if (user.getOp().getNotice() < 1) {// 公告通知
                reddot.setVisibility(View.INVISIBLE);
            } else {
                reddot.setVisibility(View.VISIBLE);
            }

            if (user.getOp().getAdd_customer() < 1) {// 新增潜客
                xzqkReddot.setVisibility(View.INVISIBLE);
            } else {
                xzqkReddot.setVisibility(View.VISIBLE);
            }

            if (user.getOp().getFollow_up() < 1) {// 待办回访
                dgjReddot.setVisibility(View.INVISIBLE);
            } else {
                dgjReddot.setVisibility(View.VISIBLE);
            }

            if (user.getOp().getFollow_done() < 1) {// 已办回访
                ygjReddot.setVisibility(View.INVISIBLE);
            } else {
                ygjReddot.setVisibility(View.VISIBLE);
            }

            if (user.getOp().getJiankong() < 1) {// 业务监控
                ywjkReddot.setVisibility(View.INVISIBLE);
            } else {
                ywjkReddot.setVisibility(View.VISIBLE);
            }

            if (user.getOp().getPerfect_info() < 1) {// 资料完善
                zlwsReddot.setVisibility(View.INVISIBLE);
            } else {
                zlwsReddot.setVisibility(View.VISIBLE);
            }

            // The counts are written even into hidden badges, so a later visibility change shows
            // the current number.
            xzqkReddot.setText(user.getOp().getAdd_customer() + "");
            dgjReddot.setText(user.getOp().getFollow_up() + "");
            ygjReddot.setText(user.getOp().getFollow_done() + "");
            ywjkReddot.setText(user.getOp().getJiankong() + "");
            zlwsReddot.setText(user.getOp().getPerfect_info() + "");

            // Stores the parsed user, which getUserInfo returns for later role checks, click
            // extras and the version check just below.
            setUserInfo(user.getUser());

            // The version check runs only while StaticVariable.apkDownloadUrl is still null.
            if (StaticVariable.apkDownloadUrl == null) {
                StaticMethod.checkVer(This, getUserInfo().getAu_id());
            }

        }
    }

    /**
     * The popup is built once, on first use. The role-based item choices below are fixed at that
     * moment and are not rebuilt if the role changes later.
     */
    private void popWindow(View view) {

        if (mPopupWindow == null) {
            View popView = This.getLayoutInflater().inflate(
                    R.layout.xsjl_pop_layout1, null);

            // Item 0 is shown only for role "3", item 3 only for roles "3" or "5", and item 1 is
            // shown for everyone; hidden items use GONE so they take no space.
            if("3".equals(getUserInfo().getRole_id())){
                popView.findViewById(R.id.xsjl_pop_0).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityRoute(XSJL_SendBBSActivity.class);
                        mPopupWindow.dismiss();
                    }
                });
            }else{
                popView.findViewById(R.id.xsjl_pop_0).setVisibility(View.GONE);
            }

            popView.findViewById(R.id.xsjl_pop_1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityRoute(XSJL_SendMsgActivity.class);
                    mPopupWindow.dismiss();
                }
            });

            if("3".equals(getUserInfo().getRole_id()) || "5".equals(getUserInfo().getRole_id())){
                popView.findViewById(R.id.xsjl_pop_3).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityRoute(XSJL_WriteReportActivity.class);
                        mPopupWindow.dismiss();
                    }
                });
            }else{
                popView.findViewById(R.id.xsjl_pop_3).setVisibility(View.GONE);
            }


            mPopupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A non-null background drawable is set so that touches outside the popup dismiss it,
            // which older platform versions of PopupWindow require.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
            mPopupWindow.setFocusable(true);
        }

        // Places the popup just below the top bar: y is the status bar height plus the
        // bar_top_height dimension, and x is 15dp from the start edge. For example, a 72 px status
        // bar plus a 144 px bar gives y = 216.
        int y = ScreenUtil.getStatusHeight(This) + (int)getResources().getDimension(R.dimen.bar_top_height);
        int x = DensityUtil.dp2px(This,15.0F);
        mPopupWindow.showAtLocation(view,Gravity.TOP | Gravity.START,x,y);
        mPopupWindow.update();
    }
    @Override
    public void onPushReceiver(PushReceiverModel msg) {
        // The red dot and text are changed directly, without calling PushMsgCache.read1; tapping
        // the notice row later marks the message read.
        debugE("推送走到了fragment:"+msg.getContent());
        reddot.setVisibility(View.VISIBLE);
        msgContent.setText(msg.getContent());
    }
}
