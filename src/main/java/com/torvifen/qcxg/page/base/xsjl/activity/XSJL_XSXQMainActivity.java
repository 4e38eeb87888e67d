/*
 * Shows one sales adviser's details and monthly figures, identified by the advid parameter and
 * titled by the title parameter. Entering the screen triggers a pull-to-refresh whose handler
 * calls refresh. refresh asks DataControl.getXSXQ for the adviser's data and hands the response
 * text to setPage, which parses it into info and fills the field views. The more button opens a
 * lazily built popup; its pop2 item stores uid and aid and then routes to XSGW_KHDPActivity. A
 * loading indicator is shown and closed through StaticMethod around these steps.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.XSXQModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_KHDPActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 *顾问详情
 */
@NeedParameter(paras = {"title", "advid"})
public class XSJL_XSXQMainActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_7_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_7_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_7_more)
    private ImageView more;
    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;
    // The inflated root view, kept so popWindow has an anchor view for showAtLocation.
    private View view;
    // Created on the first press of more and reused afterwards, so its listeners are set only
    // once.
    private PopupWindow mPopupWindow;

    @Mapping(id = R.id.head)
    private SimpleDraweeView head;
    @Mapping(id = R.id.name)
    private TextView name;
    @Mapping(id = R.id.number)
    private TextView number;
    @Mapping(id = R.id.phone)
    private ImageView phone;
    @Mapping(id = R.id.byqy)
    private LinearLayout byqy;
    @Mapping(id = R.id.byqy_count)
    private TextView byqyCount;
    @Mapping(id = R.id.bykp)
    private LinearLayout bykp;
    @Mapping(id = R.id.bykp_count)
    private TextView bykpCount;
    @Mapping(id = R.id.byjc)
    private LinearLayout byjc;
    @Mapping(id = R.id.byjc_count)
    private TextView byjcCount;
    @Mapping(id = R.id.qkzs)
    private TextView qkzs;
    @Mapping(id = R.id.rxz)
    private TextView rxz;
    @Mapping(id = R.id.yxz)
    private TextView yxz;
    @Mapping(id = R.id.rzb)
    private TextView rzb;
    @Mapping(id = R.id.yzb)
    private TextView yzb;
    @Mapping(id = R.id.db)
    private TextView db;
    @Mapping(id = R.id.yb)
    private TextView yb;
    @Mapping(id = R.id.sjdcl)
    private TextView sjdcl;
    @Mapping(id = R.id.sjycl)
    private TextView sjycl;
    @Mapping(id = R.id.gcdcl)
    private TextView gcdcl;
    @Mapping(id = R.id.gcycl)
    private TextView gcycl;
    @Mapping(id = R.id.wxdcl)
    private TextView wxdcl;
    @Mapping(id = R.id.wxycl)
    private TextView wxycl;

    private DataControl data ;
    // The latest parsed response; it stays null until the first non-empty response arrives, and
    // the phone click handler reads it at click time.
    private XSXQModel info;
    public XSJL_XSXQMainActivity() {
        super("XSJL_XSXQMainActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating by hand instead of by resource id keeps a reference to the root view for the
        // popup.
        view = getLayoutInflater().inflate(R.layout.activity_xsjl__xsxqmain, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        title.setText(getString("title"));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                refresh();
            }
        });
        // Starts the first load on entry; the handler's onRefreshBegin calls refresh.
        pulltorefresh.autoRefresh();
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view);
            }
        });
        byqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO: 待写
            }
        });
        bykp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO: 待写
            }
        });
        byjc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TODO: 待写
            }
        });
        // The runnable is queued on the UI thread, so the loading indicator appears after onCreate
        // has finished.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });

    }
    private void refresh(){
        // The adviser is looked up by the current user's area id and the integer advid parameter
        // passed to this screen. Both callbacks close the loading indicator and end the
        // pull-to-refresh, so the header is released on success and on failure alike.
        data.getXSXQ(getUserInfo().getA_areaid(), getInt("advid"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // setPage runs before the refresh is ended, so the views already hold the new
                // values when the header collapses.
                setPage(response.toString());
                StaticMethod.closeLoading();
                pulltorefresh.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                pulltorefresh.refreshComplete();
                showMsg(response);
            }
        });
        // Closes the loading indicator right after issuing the request as well, whichever callback
        // later runs.
        StaticMethod.closeLoading();
    }
    private void setPage(String temp){
        // A null or empty response returns early and leaves the previously shown values in place.
        if(temp == null || temp.equals("")) return;
        // Parsing expects user and op objects with nested qianke and task sections, and the getter
        // chains below read through them directly.
        info = getGson().fromJson(temp,XSXQModel.class);
        // Concatenating with an empty string turns numbers into text and turns a null value into
        // the text null, e.g. a missing nickname shows as null.
        title.setText("" + info.getUser().getNickName());
        name.setText(""+info.getUser().getNickName());
        head.setImageURI(Uri.parse(""+info.getUser().getHpic()));
        number.setText(""+info.getUser().getAu_Tel());
        // The listener reads info when it is clicked, so after later refreshes it dials the most
        // recently loaded number.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.callPhone(This , info.getUser().getAu_Tel());
            }
        });
        byqyCount.setText(""+info.getOp().getMonth_qianyue());
        bykpCount.setText(""+info.getOp().getMonth_kaipiao());
        byjcCount.setText(""+info.getOp().getMonth_jiaoche());
        qkzs.setText(""+info.getOp().getQianke().getTotal());
        // The labels below get a fixed prefix before the value, e.g. a day value of 3 shows as
        // 日新增3.
        rxz.setText("日新增"+info.getOp().getQianke().getAdded().getDay());
        yxz.setText("月新增"+info.getOp().getQianke().getAdded().getMonth());
        rzb.setText("日战败"+info.getOp().getQianke().getLose().getDay());
        yzb.setText("月战败"+info.getOp().getQianke().getLose().getMonth());
        db.setText("待办"+info.getOp().getTask().getFollow().getTodo());
        yb.setText("已办"+info.getOp().getTask().getFollow().getDone());
        sjdcl.setText("待处理"+info.getOp().getTask().getYuyue().getTodo());
        sjycl.setText("已处理"+info.getOp().getTask().getYuyue().getDone());
        gcdcl.setText("待处理"+info.getOp().getTask().getXunjia().getTodo());
        gcycl.setText("已处理"+info.getOp().getTask().getXunjia().getDone());
        wxdcl.setText("待处理"+info.getOp().getTask().getDialogue().getTodo());
        wxycl.setText("已处理"+info.getOp().getTask().getDialogue().getDone());

    }
    private void popWindow(View view) {
        // The popup and its click handler are built only on the first call; later presses reuse
        // the same window.
        if (mPopupWindow == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.xsjl_gwxq_pop_layout, null);//弹窗布局

            popView.findViewById(R.id.pop2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the adviser id as text under uid and the user's area id under aid,
                    // then routes to XSGW_KHDPActivity and closes the popup.
                    setString("uid" ,getInt("advid")+"");
                    setString("aid" , getUserInfo().getA_areaid());
                    activityRoute(XSGW_KHDPActivity.class);
                    mPopupWindow.dismiss();
                }
            });

            // The final true makes the window focusable, so it takes focus while shown.
            mPopupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // An empty background drawable is set so that, together with outside touchability, a
            // tap outside the popup dismisses it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
        }
        // The offset is the status bar plus the top bar, so the popup sits just under the bar,
        // e.g. 24 + 48 = 72 pixels with those heights.
        int y = ScreenUtil.getStatusHeight(This) + (int)getResources().getDimension(R.dimen.bar_top_height) ;

        int x = 0;
        // With TOP|RIGHT gravity and x of 0, the popup is pinned to the right edge of the screen
        // at that vertical offset.
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, x, y);
    }


}
