/*
 * Shows one customer's profile, chosen by the "cid" parameter, and lets the user edit parts of it.
 * A pull-to-refresh fetches the record by cid and area through DataControl, parses it with Gson
 * into clientinfo, and initView copies it into the views. Most rows store "cid" (plus extra keys)
 * with setString and route to an editor screen. The intended-car row opens XYCXActivity. On
 * return, onResume reads the choice from SPUtil keys guarded by the "youcanshu" flag and posts it;
 * otherwise onResume refreshes. The next-visit row picks a time in a dialog and posts it as a
 * timestamp.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.KHZLModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.xycl.XYCXActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Calendar;

/**
 * @describe 客户资料
 */
@NeedParameter(paras={"cid"})
public class KHZL_1_Activity extends BaseActivity{
    /*
   * 类参数
   * */
    public KHZL_1_Activity(){
        super(KHZL_1_Activity.class.getSimpleName());
    }

    /*
   * UI变量
   * */
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;

    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;

    @Mapping(id = R.id.head)
    private SimpleDraweeView head;
    @Mapping(id = R.id.name)
    private TextView name;
    @Mapping(id = R.id.wxname)
    private TextView wxname;
    @Mapping(id = R.id.source)
    private TextView source;
    @Mapping(id = R.id.alter)
    private TextView alter;
    @Mapping(id = R.id.phone)
    private TextView phone;
    @Mapping(id = R.id.tv1)
    private TextView tv1;
    @Mapping(id = R.id.tv2)
    private TextView tv2;
    @Mapping(id = R.id.tv3)
    private TextView tv3;
    @Mapping(id = R.id.tv4)
    private TextView tv4;
    @Mapping(id = R.id.last)
    private TextView last;
    @Mapping(id = R.id.car)
    private TextView car;

    @Mapping(id = R.id.level_ll)
    private LinearLayout levelll;
    @Mapping(id = R.id.next_time_ll)
    private LinearLayout nexttimell;
    @Mapping(id = R.id.color_ll)
    private LinearLayout colorll;
    @Mapping(id = R.id.money_ll)
    private LinearLayout moneyll;
    @Mapping(id = R.id.pay_ll)
    private LinearLayout payll;
    @Mapping(id = R.id.compare_ll)
    private LinearLayout comparell;
    @Mapping(id = R.id.index1)
    private LinearLayout index1;
    @Mapping(id = R.id.index2)
    private LinearLayout index2;
    @Mapping(id = R.id.index3)
    private LinearLayout index3;
    @Mapping(id = R.id.index4)
    private LinearLayout index4;
    @Mapping(id = R.id.yxcx)
    private LinearLayout yxcx;
    @Mapping(id = R.id.last_ll)
    private LinearLayout lastll;

    @Mapping(id = R.id.level)
    private TextView level;
    @Mapping(id = R.id.nexttime)
    private TextView nexttime;
    @Mapping(id = R.id.color)
    private TextView color;
    @Mapping(id = R.id.money)
    private TextView money;
    @Mapping(id = R.id.paytype)
    private TextView paytype;
    @Mapping(id = R.id.compare)
    private TextView compare;

    @Mapping(id = R.id.last_line)
    private TextView last_line;
    /**
     * 公用变量
     */
    private DataControl data;
    // Null until the first successful fetch, so the click handlers that read it (alter, level)
    // return early before then.
    private KHZLModel clientinfo;

    // Filled in onResume from the "_tjyh_*" SPUtil keys left by the car picker, then sent together
    // to changeYXCX.
    private int brand, model, carid;
    private String bname, mname, carname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khzl_1);

        DataCollectionUtil.setQuoteByActivity(this);

        // initData must run first because the listeners set up in initEvent and the refresh both
        // use data.
        initData();
        initEvent();
        // Starting the refresh calls onRefreshBegin, which is only wired in initEvent, so this
        // line must follow it.
        pulltorefresh.autoRefresh();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // SPUtil.get falls back to "" here, so an absent flag takes the else branch and just
        // refreshes the screen.
        if(!SPUtil.get(This, "youcanshu", "").toString().equals("")){
            //意向车型
            brand = Integer.parseInt(SPUtil.get(This, "_tjyh_brand", "").toString());
            bname = SPUtil.get(This, "_tjyh_bname", "").toString();
            model = Integer.parseInt(SPUtil.get(This, "_tjyh_model", "").toString());
            mname = SPUtil.get(This, "_tjyh_mname", "").toString();
            carid = Integer.parseInt(SPUtil.get(This, "_tjyh_carid", "").toString());
            carname = SPUtil.get(This, "_tjyh_carname", "").toString();
            // The label is set straight from the stored name rather than refetched. Only the
            // carname key is removed afterwards; the other "_tjyh_*" keys stay.
            car.setText(SPUtil.get(This, "_tjyh_carname", "").toString());
            SPUtil.remove(This, "_tjyh_carname");

            //改变数据
            StaticMethod.showLoading(This);
            // The change is posted with the user's au_id, area id and the customer's cid. Success
            // only shows a message; this branch does not refresh the screen.
            data.changeYXCX(
                    getUserInfo().getAu_id(),
                    getUserInfo().getA_areaid(),
                    getString("cid"),
                    brand,
                    bname,
                    model,
                    mname,
                    carid,
                    carname,
                    new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            StaticMethod.closeLoading();
                            showMsg("修改意向车型成功");
                        }

                        @Override
                        public void onFail(String response) {
                            StaticMethod.closeLoading();
                            showMsg(response);
                        }
                    }
            );
        }else{
            pulltorefresh.autoRefresh();
        }
        // Cleared on every resume, so a later return to this screen refreshes instead of posting
        // the same car again.
        SPUtil.remove(This, "youcanshu");

    }

    private void initData() {
        data = new DataControl();
        title.setText("客户资料");
    }

    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        index1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-stores the current cid so the opened screen can read it with
                // getString("cid"), as KHZL_2_Activity does.
                setString("cid", getString("cid"));
                activityRoute(KHZL_1_XJActivity.class);
            }
        });
        index2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setString("cid", getString("cid"));
                activityRoute(KHZL_1_YYActivity.class);
            }
        });
        index3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setString("cid", getString("cid"));
                activityRoute(KHZL_1_ZJActivity.class);
            }
        });
        index4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setString("cid", getString("cid"));
                activityRoute(KHZL_1_PLActivity.class);
            }
        });

        alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked because the edit screen needs the face, phone and name from a loaded
                // record.
                if(clientinfo == null) return;
                // Prefixing "" turns a null field into the text "null"; for example, a null
                // getName() is passed on as "null".
                setString("cid",""+getString("cid"));
                setString("aid",""+getUserInfo().getA_areaid());
                setString("uid",""+getUserInfo().getAu_id());
                setString("head",""+clientinfo.getWface());
                setString("phone",""+clientinfo.getTel());
                setString("name",""+clientinfo.getName());
                activityRoute(KHZL_2_Activity.class);
            }
        });

        levelll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // O级和F级不支持修改
                if(clientinfo == null || clientinfo.getLevel() == null) return;
                // Customers at level "O" or "F" cannot change level; any other level opens
                // KHZL_Level_Activity with the current value.
                if(clientinfo.getLevel().equals("O") || clientinfo.getLevel().equals("F")){
                    showMsg("该等级不支持修改");
                    return;
                }
                setString("level",clientinfo.getLevel());
                setString("cid",getString("cid"));
                activityRoute(KHZL_Level_Activity.class);
            }
        });
        nexttimell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the current time, formatted with the same "yyyy-MM-dd
                // HH:mm" pattern that is later used to parse the chosen value.
                final DateTimePickerDialog dialog = new DateTimePickerDialog(
                        StaticMethod.CalenderConvertString(Calendar
                                .getInstance(), "yyyy-MM-dd HH:mm"),
                        "yyyy-MM-dd HH:mm", true, false, This);
                dialog.show();
                // The OK and cancel buttons are looked up inside the shown dialog's own view and
                // wired here, after show().
                dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                        // The picked string is both converted to a timestamp for the request and
                        // kept for the label update on success.
                        final String timeString = dialog.GetSelectTime();
                        StaticMethod.showLoading(This);
                        data.postReturnVisit(
                                getString("cid"),
                                getUserInfo().getA_areaid(),
                                getUserInfo().getAu_id(),
                                StaticMethod.getTimeStamp(timeString,"yyyy-MM-dd HH:mm"),
                                "",
                                getUserInfo().getNickName(),
                                new IHttpResponse() {
                                    @Override
                                    public void onSucc(Object response) {
                                        // Only the label is changed, with the picked text; the
                                        // record is not refetched.
                                        nexttime.setText(timeString);
                                        showMsg("设置成功");
                                        StaticMethod.closeLoading();
                                    }

                                    @Override
                                    public void onFail(String response) {
                                        showMsg(response);
                                        StaticMethod.closeLoading();
                                    }
                                });
                    }
                });
                dialog.dialog.findViewById(R.id.timepicker_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.CloseDialog();
                    }
                });
            }
        });
        colorll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type tells the shared KHZL_4_Activity which field to edit, and title labels it.
                // The four rows use 1 colour, 2 budget, 3 payment, 4 compared car; for example,
                // the budget row sends type 2 with title "购车预算".
                setInt("type",1);
                setString("cid",getString("cid"));
                setString("title","意向颜色");
                activityRoute(KHZL_4_Activity.class);
            }
        });
        moneyll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInt("type",2);
                setString("cid",getString("cid"));
                setString("title","购车预算");
                activityRoute(KHZL_4_Activity.class);
            }
        });
        payll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInt("type",3);
                setString("cid",getString("cid"));
                setString("title","付款方式");
                activityRoute(KHZL_4_Activity.class);
            }
        });
        comparell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInt("type",4);
                setString("cid",getString("cid"));
                setString("title","对比车型");
                activityRoute(KHZL_4_Activity.class);
            }
        });

        //选择意向车型
        yxcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker hands its choice back through SPUtil keys, which onResume reads when
                // this screen comes back.
                openTempStack();
                activityRoute(XYCXActivity.class);
            }
        });

        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content cannot scroll further up, so ordinary
                // scrolling is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pullToRefresh();
            }
        });
    }
    /**
     * 刷新
     */
    private void pullToRefresh() {
        // On success the response is parsed into clientinfo, the screen is redrawn and the pull
        // header is released. On failure the message is shown and the pull header is released.
        data.getClientInfo(
                getString("cid"),
                getUserInfo().getA_areaid(),
                new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        debugE(response.toString());
                        // The raw response must be a JSON object matching KHZLModel; the parsed
                        // record replaces the previous one.
                        clientinfo = getGson().fromJson(response.toString(), KHZLModel.class);
                        // The views are filled before the header is released, so the refreshed
                        // data is in place when the spinner closes.
                        initView();
                        pulltorefresh.refreshComplete();
                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                        pulltorefresh.refreshComplete();
                    }
                }
        );
    }

    /*
     * *
     * 绘制UI
     **/
    private void initView() {
        // Prefixing "" means a null face URL is parsed as the string "null" instead of passing
        // null to Uri.parse.
        head.setImageURI(Uri.parse("" + clientinfo.getWface()));
        name.setText("" + clientinfo.getName());
        // When isNotNull fails, wxname keeps whatever text it already had.
        if(isNotNull(clientinfo.getWxname()))
            wxname.setText("("+clientinfo.getWxname()+")");
        source.setText("" + clientinfo.getSource());
        phone.setText("" + clientinfo.getTel());

        tv1.setText(""+clientinfo.getAsknum());
        tv2.setText(""+clientinfo.getDynum());
        tv3.setText(""+clientinfo.getCouponcount());
        tv4.setText(""+clientinfo.getComnum());

        // The level letter gets the suffix "级"; for example, "A" is shown as "A级".
        level.setText(clientinfo.getLevel()+"级");
        // The last-advisor row and its divider are shown only when an advisor name exists and the
        // advisor id is non-zero.
        if(clientinfo.getFadvname()!=null && clientinfo.getFadvid()!=0){
            lastll.setVisibility(View.VISIBLE);
            last_line.setVisibility(View.VISIBLE);
            last.setText("" + clientinfo.getFadvname());
        }else{
            lastll.setVisibility(View.GONE);
            last_line.setVisibility(View.GONE);
        }

        if(isNotNull(clientinfo.getModel())){
            car.setText(""+clientinfo.getModel());
        }else{
            car.setText("未选择意向车型");
        }

        // A revisit time of three characters or fewer counts as unset; for example, "0" shows
        // "未设置回访时间".
        if(clientinfo.getRevisitTime().length()>3){
            nexttime.setText(""+clientinfo.getRevisitTime());
        }else{
            nexttime.setText("未设置回访时间");
        }


        color.setText(""+clientinfo.getColor());
        money.setText(""+clientinfo.getBudget());
        paytype.setText(""+clientinfo.getPayment());
        compare.setText(""+clientinfo.getCompare());
    }
}
