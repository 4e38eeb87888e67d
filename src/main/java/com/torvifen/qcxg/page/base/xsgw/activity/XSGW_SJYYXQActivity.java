/*
 * Shows the detail screen for one appointment record, which arrives as JSON under the key
 * "sjyyxq". It also lets the user accept or reject a pending record and call the customer.
 * onCreate wires the listeners and parses the model, then setPage fills the views by status, and
 * initView then hides the action buttons for other roles. Accepting or rejecting opens
 * XSGW_CLSJActivity with request code 1000, and onActivityResult rewrites the status views from
 * what comes back. The call button either dials directly or goes through callBack, which asks the
 * server whether a call-back is allowed before requesting one.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.XSGW_SJYYXQModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import org.json.JSONException;
import org.json.JSONObject;

@NeedParameter(paras = "sjyyxq")
public class XSGW_SJYYXQActivity extends BaseActivity{
    @Mapping(id = R.id.bar_top_6_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_6_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_6_filter)
    private ImageView go;
    @Mapping(id = R.id.telLoading)
    private ProgressBar telLoading;
    @Mapping(id = R.id.gcxjxq_txt_name)
    private TextView nameTxt;
    @Mapping(id = R.id.gcxjxq_txt_status)
    private TextView statusTxt;
    @Mapping(id = R.id.gcxjxq_txt_order_time)
    private TextView orderTimeTxt;
    @Mapping(id = R.id.gcxjxq_txt_setting_reason)
    private TextView settingReasonTxt;
    @Mapping(id = R.id.gcxjxq_txt_submit_time)
    private TextView submitTimeTxt;
    @Mapping(id = R.id.gcxjxq_btn_no_accept)
    private Button noaccpetBtn;
    @Mapping(id = R.id.gcxjxq_btn_bj)
    private Button bjBtn;
    @Mapping(id = R.id.gcxjxq_layout2)
    private LinearLayout btnLayout;
    @Mapping(id = R.id.gcxjxq_txt_cx)
    TextView cxTxt;// 车型
    @Mapping(id = R.id.gcxjxq_txt_setting)
    TextView settingTxt;
    @Mapping(id = R.id.gcxjxq_layout1)
    private LinearLayout settingLayout;
    @Mapping(id = R.id.gcxjxq_txt_remark)
    private TextView remarkTxt;
    @Mapping(id = R.id.yytime_title)
    private TextView yytitle;

    @Mapping(id = R.id.gcxjxq_btn_call)
    private ImageView callBtn;

    private XSGW_SJYYXQModel sjyyxqModel;

    /**
     * Request helper built in onCreate; callBack uses it for both the enable check and the
     * call-back request.
     */
    private DataControl data;
    /**
     * Root view of the inflated layout; popCallBackWindow needs it as the anchor for
     * showAtLocation.
     */
    private View view;
    /**
     * Built lazily on the first popCallBackWindow call and reused after that.
     */
    private PopupWindow callBackWindow;
    @Mapping(id = R.id.mask)
    private View mask;
    public XSGW_SJYYXQActivity() {
        super("XSGW_SJYYXQActivity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.xsgw_activity_sjyyxq,null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activityFinish();
            }
        });
        go.setImageResource(R.drawable.mine);
        go.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The model is parsed further down in onCreate, but this only runs on click, after
                // parsing has finished.
                setString("cid",sjyyxqModel.getUid()+"");
                activityRoute(KHZL_NEW1_Activity.class);
            }
        });
        title.setText("试驾预约详情");
        sjyyxqModel = getGson().fromJson(getString("sjyyxq"),XSGW_SJYYXQModel.class);

        callBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Without a phone number, only a message is shown. Role "6" or "7" with a network
                // goes through callBack. Any other role, or no network, dials directly.
                if(sjyyxqModel != null&&isNotNull(sjyyxqModel.getTel())) {
                    if ("7".equals(getUserInfo().getRole_id()) || "6".equals(getUserInfo().getRole_id())) {
                        if(StaticMethod.isNetworkAvailable(This))
                        {
                            callBack(sjyyxqModel.getTel());
                        }else
                        {
                            StaticMethod.callPhone(This,sjyyxqModel.getTel());
                        }
                    }else{
                        StaticMethod.callPhone(This,sjyyxqModel.getTel());
                    }
                }else
                {
                    StaticMethod.showMSG(This,"未绑定电话号码");
                }

            }
        });

        // setPage must run before initView. setPage can make btnLayout visible, and initView then
        // hides it again for roles other than "6".
        setPage();
        initView();
    }

    private void initView()
    {
        // A null role_id skips this, so btnLayout keeps whatever setPage chose. For example, role
        // "7" hides the buttons, while role "6" shows them only for status "0".
        if(getUserInfo().getRole_id() != null && !getUserInfo().getRole_id().equals("6")){
            btnLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        // Only the result of the accept/reject screen started with code 1000 is handled, and only
        // when it returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK&&requestCode==1000) {
            Bundle bundle = data.getExtras();
            settingLayout.setVisibility(View.VISIBLE);
            // A returned "type" of "2" shows the same setting label that setPage uses for status
            // "1". Any other value also updates the order time from "suretime".
            if("2".equals(bundle.getString("type"))){
                statusTxt.setText("无效预约");
                settingTxt.setText("设为无效");
            }else{
                statusTxt.setText("确认受理");
                orderTimeTxt.setText(bundle.getString("suretime"));
                settingTxt.setText("受理详情");
            }

            String slqxString = bundle.getString("slxq");
            // The reason view is filled only for a non-empty "slxq", so an empty or missing value
            // leaves it as it was.
            if(slqxString != null && !slqxString.equals(""))
            {
                settingReasonTxt.setVisibility(View.VISIBLE);
                settingReasonTxt.setText(slqxString);
            }
            // Once a result is back, the buttons stay hidden so the record can't be handled a
            // second time from this screen.
            btnLayout.setVisibility(View.GONE);
        }
    }
    // 判断显示页面
    private void setPage() {
        // Status "0" is the only case that shows the accept/reject buttons. Every other status
        // shows the setting section with the stored remarks instead.
        if ("0".equals(sjyyxqModel.getStatus())) {
            statusTxt.setText(sjyyxqModel.getStatus_name());
            nameTxt.setText(sjyyxqModel.getName());
            cxTxt.setText(sjyyxqModel.getCar_name());
            submitTimeTxt.setText(sjyyxqModel.getAddtime());
            orderTimeTxt.setText(sjyyxqModel.getYytime());
            remarkTxt.setText(sjyyxqModel.getDes());
            bjBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons pass the same four keys and differ only in the values: accept
                    // sends type "1" and status "2", reject sends type "2" and status "1".
                    setString("type","1");
                    setString("id", sjyyxqModel.getId());
                    setString("status", "2");
                    setString("yysj",sjyyxqModel.getYytime());
                    // Request code 1000 is the one onActivityResult checks for.
                    activityForResultRoute(XSGW_CLSJActivity.class, 1000);
                }
            });
            noaccpetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("type","2");
                    setString("id", sjyyxqModel.getId());
                    setString("status", "1");
                    setString("yysj",sjyyxqModel.getYytime());
                    activityForResultRoute(XSGW_CLSJActivity.class, 1000);
                }
            });
            settingLayout.setVisibility(View.GONE);
            btnLayout.setVisibility(View.VISIBLE);
        } else {
            statusTxt.setText(sjyyxqModel.getStatus_name());
            nameTxt.setText(sjyyxqModel.getName());
            cxTxt.setText(sjyyxqModel.getCar_name());
            submitTimeTxt.setText(sjyyxqModel.getAddtime());
            orderTimeTxt.setText(sjyyxqModel.getYytime());
            remarkTxt.setText(sjyyxqModel.getDes());
            btnLayout.setVisibility(View.GONE);
            settingLayout.setVisibility(View.VISIBLE);
            settingReasonTxt.setText(sjyyxqModel.getRemarks());
            // Status "1" and every other non-"0" status differ only in the setting label and the
            // time title.
            if("1".equals(sjyyxqModel.getStatus()))
            {
                settingTxt.setText("设为无效");
                yytitle.setText("预约时间");
            }else
            {
                settingTxt.setText("受理详情");
                yytitle.setText("确认预约时间");
            }

        }
    }
    /**
     * phoneloading is called once here and once again in each outcome of the enable check, so the
     * call icon comes back whatever the result. The phone argument is used only for direct
     * dialling; the call-back request sends the model's uid.
     */
    private void callBack(String phone)
    {
        phoneloading();
        data.getEnableCall(getUserInfo().getA_areaid(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                phoneloading();
                try {
                    JSONObject object = new JSONObject(response.toString());

                    int enable = object.getInt("enable");
                    int time = object.getInt("time");
                    // A call-back is requested only when "enable" is 1 and "time" is positive. For
                    // example, time 45 shows the low-balance warning, then the popup and the
                    // request. Time 0, or enable 0, falls back to dialling the number directly.
                    if(enable == 1)
                    {
                        if(time > 0)
                        {
                            if(time<60) {
                                showMsg("您的通话时长小于60分钟，请尽快通知管理员进行充值");
                            }
                            popCallBackWindow();
                            data.getcallBack(getUserInfo().getA_areaid(), sjyyxqModel.getUid(), new IHttpResponse() {
                                @Override
                                public void onSucc(Object response) {

                                }

                                @Override
                                public void onFail(String response) {
                                    // On failure, the popup opened just before the request is
                                    // closed, and the server's message is shown.
                                    if (callBackWindow != null && callBackWindow.isShowing()) {
                                        callBackWindow.dismiss();
                                    }

                                    showMsg(response);
                                }
                            });
                        }else
                        {
                            if(isNotNull(phone)) {
                                StaticMethod.callPhone(This, phone);
                            }else
                            {
                                StaticMethod.showMSG(This,"未绑定电话号码");
                            }
                        }
                    }else
                    {
                        if(isNotNull(phone)) {
                            StaticMethod.callPhone(This, phone);
                        }else
                        {
                            StaticMethod.showMSG(This,"未绑定电话号码");
                        }
                    }
                }catch (JSONException e)
                {
                    // Missing or non-integer "enable" or "time" fields end up here. The loading
                    // state was already undone at the top of onSucc.
                    debugE(e.getMessage());
                    showMsg("返回数据格式有误");
                }
            }

            @Override
            public void onFail(String response) {
                phoneloading();
                showMsg(response);
            }
        });
    }
    private void popCallBackWindow()
    {
        // The popup and its listeners are created on the first call only; later calls just show
        // the same instance again.
        if (callBackWindow == null) {
            View popView = This.getLayoutInflater().inflate(
                    R.layout.popup_window_call_back, null);

            popView.findViewById(R.id.close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            callBackWindow.dismiss();
                        }
                    });
            callBackWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The mask shown behind the popup is hidden whenever the popup is dismissed, whether
            // by the close button or by a failed request.
            callBackWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss()
                {
                    mask.setVisibility(View.GONE);
                }
            });
            callBackWindow.setTouchable(true);
            // With outside touches disabled, the close button and the failure path are the ways
            // the popup gets dismissed.
            callBackWindow.setOutsideTouchable(false);
            callBackWindow.setBackgroundDrawable(null);
        }
        callBackWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        callBackWindow.update();
        // The mask is shown only if the popup actually ended up showing.
        if (callBackWindow.isShowing()) {
            mask.setVisibility(View.VISIBLE);
        }
    }
    /**
     * This toggles between the call icon and the progress bar, so calls must come in pairs. A
     * single unmatched call leaves the progress bar showing.
     */
    private void phoneloading() {
        if (callBtn.getVisibility() == View.VISIBLE) {
            callBtn.setVisibility(View.GONE);
            telLoading.setVisibility(View.VISIBLE);
        } else {
            callBtn.setVisibility(View.VISIBLE);
            telLoading.setVisibility(View.GONE);
        }
    }
}
