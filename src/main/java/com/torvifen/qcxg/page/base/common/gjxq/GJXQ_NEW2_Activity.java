/*
 * Collects one sales follow-up record for a customer and sends it through DataControl. onCreate
 * wires the header, the revisit-time picker and the submit handler, then calls getSellLogForm.
 * When the form options arrive, that callback picks each initial choice from a passed-in name or
 * the first entry, and attaches the behavior, status, level and defeat-reason pickers. Each bottom
 * wheel popup writes shared fields (behavior_id, tag_id, level_id, zhanbai_id, type, timeType,
 * dateType, maxTime) and shows or hides the revisit and defeat sections. The status popup also
 * cascades into the level and section state. Submit reads those fields and visibilities to
 * validate the input and to decide whether a revisit timestamp is sent.
 */
package com.torvifen.qcxg.page.base.common.gjxq;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.SellLogModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_ZWCZ_Activity;
import com.torvifen.qcxg.page.base.common.wheel.OnWheelChangedListener;
import com.torvifen.qcxg.page.base.common.wheel.WheelView;
import com.torvifen.qcxg.page.base.common.wheeladapters.ArrayWheelAdapter;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity declares a required cid parameter. Fields tagged with Mapping are used as ready
 * views from onCreate on, and no findViewById for them appears in this class.
 */
@NeedParameter(paras = {"cid"})
public class GJXQ_NEW2_Activity extends BaseActivity {
    // The inflated root layout; besides being the content view, it is the anchor the defeat-reason
    // popup is shown against.
    private View view;
    private DataControl data;
    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;
    @Mapping(id = R.id.spinner_xingwei)
    private TextView xingwei;
    @Mapping(id = R.id.spinner_zhuangtai)
    private TextView zhuangtai;
    @Mapping(id = R.id.spinner_dengji)
    private TextView dengji;
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(id = R.id.xiacihuifangedit)
    private TextView xiacihuifangTV;
    @Mapping(id = R.id.addnexttime_view)
    private View addnexttime_view;
    @Mapping(id = R.id.zhanbaileixing)
    private TextView zhanbaileixing;
    @Mapping(id = R.id.zhanbaiLayout)
    private LinearLayout zhanbaiLayout;
    @Mapping(id = R.id.spinner_reason)
    private TextView reason;
    // Built on the first opening of the reason picker and reused afterwards, so its list and
    // checked rows survive between openings.
    private PopupWindow reasonPopWindow;
    @Mapping(id = R.id.mask)
    private RelativeLayout mask;
    private ListView myListView;
    @Mapping(id = R.id.content)
    private EditText content;
    // Behavior names in server order. Index i here is also index i of the model's behavior list,
    // which the behavior popup relies on to turn a wheel position back into an id.
    private List<String> xingwei_list = new ArrayList<>();
    // Status names in server order, aligned with the model's tag list in the same way that the
    // behavior names are.
    private List<String> zhuangtai_list = new ArrayList<>();
    // Labels "name (desc)" of every level except O级 and F级. Once the model's level list has lost
    // those two, positions here match it one to one.
    private List<String> dengji_list = new ArrayList<>();
    // Bare level names such as "H级", at the same positions as dengji_list. A passed-in level_name
    // is looked up here after "级" is appended.
    private List<String> namedengji_list = new ArrayList<>();
    // O级 labels kept out of the level wheel. The level_name "O" case and the closing statuses show
    // the first entry.
    private List<String> odengji_list = new ArrayList<>();
    // F级 labels, used like the O级 ones by the level_name "F" case and by the lost or cancelled
    // statuses.
    private List<String> fdengji_list = new ArrayList<>();
    // Defeat-type names shown by the defeat-type wheel, in server order.
    private List<String> zhanbaiList = new ArrayList<>();
    // O级 beans taken out of the model's level list. Their first id is the level sent whenever type
    // is 1.
    private List<SellLogModel.LevelIdBean> olevellist = new ArrayList<>();
    // F级 beans taken out of the model's level list. Their first id is the level sent whenever type
    // is 3.
    private List<SellLogModel.LevelIdBean> flevellist = new ArrayList<>();
    // Reasons currently ticked in the reason list. The adapter adds and removes beans from its own
    // list here, and submit joins their ids.
    private List<SellLogModel.DefeatReasonBean> defeat_reason = new ArrayList<>();
    // Form options parsed from the server. It is null until getSellLogForm succeeds, and its level
    // list is trimmed of O级 and F级 during that parse.
    private SellLogModel sellLogModel;
    // The ids sent on submit. They start from passed-in values and may be overwritten by defaults
    // after loading and by popup choices.
    private int behavior_id;
    private int tag_id;
    private int level_id;
    // The defeat-type popup sets 1, 2 or 3 by label. Loading sets the server's own id. The status
    // cascade sets -1 when it closes the defeat section.
    private int zhanbai_id;
    @Mapping(id = R.id.zhanbaiMenDian)
    private TextView zhanbaiMenDian;
    @Mapping(id = R.id.zhanbaiMenDianView)
    private LinearLayout zhanbaiMenDianView;
    @Mapping(id = R.id.zhanbaiReasonView)
    private LinearLayout zhanbaiReasonView;
    // The defeat store or car-model text. It is assigned only in the full defeat branch of submit
    // and is null before that.
    private String defeat_by;
    // The status popup sets 1 for 签约/开票/选车/交车, 3 for 退订/流失 and 2 for 建档/到店. The level popup then
    // uses it to overrule the picked level.
    private int type = 0;//1、o，2、H,n,na，3f
    // Selects which DateTimePickerDialog constructor the revisit field uses. Every level step that
    // computes maxTime sets it to 1, and nothing sets it back to 0.
    private int dateType = 0;//1、限制时间,0、不限制
    @Mapping(id = R.id.zhanbaiMenDianEt)
    private EditText zhanbaiMenDianEt;
    // Set by the loaded level and by status and level choices. A value of 1 submits an empty
    // revisit time, and any other value, including the initial 0, requires a revisit time in the
    // field.
    private int timeType = 0;//1、无需回访时间，2、需要回访时间
    // The current time plus the current level's day count, formatted "yyyy-MM-dd HH:mm". It is
    // passed to the picker only when dateType is 1.
    private String maxTime;

    public GJXQ_NEW2_Activity() {
        super("GJXQ_NEW2_Activity");
    }

    // Sets up everything that needs no server data and starts the form request last. Until the
    // request answers, the behavior, status, level and reason pickers have no click handlers.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_gjxq_2_, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        title.setText("添加跟进记录");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before leaving, so it does not stay open over the
                // previous screen.
                StaticMethod.hideInputMethod(This, back);
                activityFinish();
            }
        });
        send.setText("提交");
        send.setTextColor(getResources().getColor(R.color.darkgreen));
        // A passed-in next_revisit_time prefills the field. Any level step that computes a
        // day-based time replaces it once the form has loaded.
        if (isNotNull(getString("next_revisit_time"))) {
            xiacihuifangTV.setText(getString("next_revisit_time"));
        }
        // These values are provisional. getSellLogForm replaces each one when a passed-in name
        // matches or a default entry is applied.
        behavior_id = getInt("behavior_id");
        tag_id = getInt("tag_id");
        level_id = getInt("level_id");
        xiacihuifangTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.hideInputMethod(This, xiacihuifangTV);
                // The picker opens at tomorrow's date. With dateType 1 it also receives maxTime,
                // so the level's day count feeds the dialog.
                Calendar rightNow = Calendar.getInstance();
                rightNow.add(Calendar.DATE, 1);
                final DateTimePickerDialog dialog;

                if (dateType == 0) {
                    dialog = new DateTimePickerDialog(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd"), "yyyy-MM-dd", 0, true, false, This);
                } else {
                    dialog = new DateTimePickerDialog(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd "), maxTime, "yyyy-MM-dd", 0, true, true, This);

                }
                dialog.show();

                // The dialog's own OK and cancel buttons are rewired after show(). OK copies the
                // selected time string into the revisit field, and submit later parses that text
                // with the pattern "yyyy-MM-dd HH:mm".
                dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String timeString = dialog.GetSelectTime();
                        xiacihuifangTV.setText(timeString);
                        dialog.CloseDialog();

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
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in this order: the description, then the defeat fields, then the
                // revisit time. Each failure shows a message and returns without sending anything.
                if (!isNotNull(content.getText().toString().trim())) {
                    showMsg("请添加描述");
                    content.requestFocus();
                } else {
                    // These are the values sent while the defeat section is hidden: no reason ids
                    // and defeat_type -1.
                    String defeat_reasonString="";
                    int defeat_type=-1;
                    // defeat_type follows zhanbai_id only while the defeat layout is shown. The
                    // store or model text and the reasons are checked only when the input and the
                    // reason row are both visible. The defeat-type popup shows the reason row for
                    // 同品牌战败 and 他品牌战败 and hides it for any other label.
                    if (zhanbaiLayout.getVisibility()==View.VISIBLE){
                        defeat_type=zhanbai_id;
                        if (zhanbaiMenDianEt.getVisibility()==View.VISIBLE&&zhanbaiReasonView.getVisibility()==View.VISIBLE){
                            defeat_by=zhanbaiMenDianEt.getText().toString().trim();
                            // Joins the reason ids in tick order with commas and no trailing
                            // comma. For example, ids 4 and 9 ticked in that order give "4,9".
                            // With nothing ticked the result is "", which fails the check below.
                            StringBuffer stringBuffer = new StringBuffer();
                            for (int i=0;i<defeat_reason.size();i++){
                                stringBuffer.append(defeat_reason.get(i).getId());
                                if (i<defeat_reason.size()-1){
                                    stringBuffer.append(",");
                                }
                            }
                            defeat_reasonString=stringBuffer.toString();
                            // The prompt follows the type: 1 asks for the store and 2 for the car
                            // model. Any other value shows no message but still stops, with focus
                            // on the input.
                            if (TextUtils.isEmpty(zhanbaiMenDianEt.getText().toString().trim())){
                                if (defeat_type==1){
                                    showMsg("请输入战败门店");
                                }else if (defeat_type==2){
                                    showMsg("请输入战败车型");
                                }
                                zhanbaiMenDianEt.requestFocus();
                                return;
                            }
                            if (!isNotNull(defeat_reasonString)){
                                showMsg("请选择战败原因");
                                return;
                            }
                        }
                    }
                    // A timeType of 1 (the O, F and N levels and the closing or lost statuses)
                    // sends an empty string in place of the revisit timestamp.
                    if (timeType == 1) {
                        StaticMethod.showLoading(This);
                        data.addNewGJXQ(getUserInfo().getA_areaid(), getString("uid"), behavior_id, tag_id, content.getText().toString().trim(), level_id, "",defeat_type,defeat_by,defeat_reasonString, new IHttpResponse() {
                            @Override
                            public void onSucc(Object response) {
                                StaticMethod.hideInputMethod(This, send);
                                StaticMethod.closeLoading();
                                // After a successful save, the next screen opens with the uid
                                // handed on only when is_owner is 2, wxid is present and the
                                // status text is 交车. Every other outcome calls closeTempStack and
                                // closes.
                                if (getInt("is_owner") == 2) {
                                    if (isNotNull(getString("wxid"))) {
                                        if (zhuangtai.getText().toString().equals("交车")) {
                                            setString("uid", getString("uid"));
                                            activityRoute(KHZL_ZWCZ_Activity.class);
                                            activityFinish();
                                        } else {
                                            closeTempStack();
                                            activityFinish();
                                        }

                                    } else {
                                        closeTempStack();
                                        activityFinish();
                                    }
                                } else {
                                    closeTempStack();
                                    activityFinish();
                                }
                            }

                            @Override
                            public void onFail(String response) {
                                StaticMethod.closeLoading();
                                showMsg(response);
                            }
                        });
                    } else {
                        // Any other timeType needs a revisit time, and both the placeholder text
                        // and an empty field count as missing. The text is parsed with "yyyy-MM-dd
                        // HH:mm" into a timestamp, and the timestamp is sent as a string.
                        if (xiacihuifangTV.getText().toString().trim().equals("添加回访时间")) {
                            showMsg("请添加回访时间");
                        } else {
                            if (isNotNull(xiacihuifangTV.getText().toString().trim())) {
                                StaticMethod.showLoading(This);
                                data.addNewGJXQ(getUserInfo().getA_areaid(), getString("uid"), behavior_id, tag_id, content.getText().toString().trim(), level_id, StaticMethod.getTimeStamp(xiacihuifangTV.getText().toString().trim(), "yyyy-MM-dd HH:mm") + "",defeat_type,defeat_by,defeat_reasonString, new IHttpResponse() {
                                    @Override
                                    public void onSucc(Object response) {
                                        // This path only closes the screen on success, without the
                                        // owner routing used when no revisit time is sent.
                                        StaticMethod.hideInputMethod(This, send);
                                        StaticMethod.closeLoading();
                                        activityFinish();
                                    }

                                    @Override
                                    public void onFail(String response) {
                                        StaticMethod.closeLoading();
                                        showMsg(response);
                                    }
                                });
                            } else {
                                showMsg("请添加回访时间");
                            }
                        }
                    }
                }
            }
        });
        // This lets the defeat-type wheel open before the form loads, when zhanbaiList is still
        // empty. The same action is attached again once defeat types arrive.
        zhanbaileixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initZhanBaiPopupWindow(This, zhanbaileixing);
            }
        });
        // Started after all handlers above exist, so the response can fill the form at any time.
        getSellLogForm();
    }
    //拿到表单，初始化级联框
    private void getSellLogForm() {
        // Requests the form options for the user's area and parses the response text with Gson.
        // For each list present, it builds the name lists, chooses the initial entry and only then
        // attaches that picker's click handler. On failure only a message is shown, and the
        // behavior, status, level and reason pickers stay without handlers.
        data.getSellLogForm(getUserInfo().getA_areaid(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                sellLogModel = getGson().fromJson(response.toString(), SellLogModel.class);
                //拿到五个集合 并且 展示最近一次信息 ，初始化ui即可

                if (sellLogModel.getBehavior_id() != null) {
                    // Names are appended in server order, so each name's index here is also its
                    // bean's index in getBehavior_id().
                    for (SellLogModel.BehaviorIdBean item : sellLogModel.getBehavior_id()) {
                        xingwei_list.add(item.getName() + "");
                    }
                    //如果从跟进详情传来行为
                    if (isNotNull(getString("behavior_name")) && xingwei_list.contains(getString("behavior_name"))) {
                        // A passed-in behavior_name found in the list wins. Otherwise the first
                        // behavior is shown and its id used, and an empty list leaves both the
                        // text and behavior_id unchanged.
                        xingwei.setText(getString("behavior_name"));
                        behavior_id = sellLogModel.getBehavior_id().get(xingwei_list.indexOf(getString("behavior_name"))).getId();
                    } else {
                        if (xingwei_list.size() > 0) {
                            xingwei.setText(xingwei_list.get(0));
                        }

                        if (sellLogModel.getBehavior_id().size() > 0) {
                            behavior_id = sellLogModel.getBehavior_id().get(0).getId();
                        }
                    }
                    xingwei.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initXingWeiPopupWindow(This, xingwei);
                        }
                    });
                }

                if (sellLogModel.getTag_id() != null) {
                    for (SellLogModel.TagIdBean item : sellLogModel.getTag_id()) {
                        zhuangtai_list.add(item.getName() + "");
                    }
                    //如果从跟进详情传来状态
                    if (isNotNull(getString("tag_name")) && zhuangtai_list.contains(getString("tag_name"))) {
                        // A passed-in tag_name is matched the same way. Otherwise the first status
                        // is used, and an empty list changes nothing.
                        zhuangtai.setText(getString("tag_name"));
                        tag_id = sellLogModel.getTag_id().get(zhuangtai_list.indexOf(getString("tag_name"))).getId();
                    } else {
                        if (zhuangtai_list.size() > 0) {
                            zhuangtai.setText(zhuangtai_list.get(0));
                        }

                        if (sellLogModel.getTag_id().size() > 0) {
                            tag_id = sellLogModel.getTag_id().get(0).getId();
                        }
                    }
                    zhuangtai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initZhuangTaiPopupWindow(This, zhuangtai);
                        }
                    });
                }

                if (sellLogModel.getLevel_id() != null) {
                    for (SellLogModel.LevelIdBean item : sellLogModel.getLevel_id()) {
                        // Exact matches on "O级" and "F级" go into separate bean and label lists.
                        // For example, desc d gives the label "O级 (d)".
                        if (item.getName().equals("O级")) {
                            olevellist.add(item);
                            odengji_list.add(item.getName() + " (" + item.getDesc() + ")");
                        }
                        if (item.getName().equals("F级")) {
                            flevellist.add(item);
                            fdengji_list.add(item.getName() + " (" + item.getDesc() + ")");
                        }
                    }
                    // Removing those beans from the model's own level list makes it line up with
                    // dengji_list and namedengji_list, which every later get(index) on
                    // getLevel_id() depends on. For example, [H级, O级, A级, F级] becomes [H级, A级], so
                    // wheel position 1 is A级.
                    sellLogModel.getLevel_id().removeAll(olevellist);
                    sellLogModel.getLevel_id().removeAll(flevellist);
                    for (SellLogModel.LevelIdBean item : sellLogModel.getLevel_id()) {
                        dengji_list.add(item.getName() + " (" + item.getDesc() + ")");
                        namedengji_list.add(item.getName() + "");
                    }
                    //如果从跟进详情传来等级
                    if (isNotNull(getString("level_name"))) {
                        // level_name comes without the 级 suffix. "O" and "F" select the first O or
                        // F entry, hide the revisit row and set timeType to 1, and F also opens
                        // the defeat section. These branches call get(0) unchecked, so the
                        // matching O or F list must not be empty.
                        if (getString("level_name").equals("O")) {
                            timeType = 1;
                            dengji.setText(odengji_list.get(0));
                            level_id = olevellist.get(0).getId();
                            addnexttime_view.setVisibility(View.GONE);
                            dengji.setTextColor(getResources().getColor(R.color.darkdefault));
                        } else if (getString("level_name").equals("F")) {
                            timeType = 1;
                            dengji.setText(fdengji_list.get(0));
                            level_id = flevellist.get(0).getId();
                            addnexttime_view.setVisibility(View.GONE);
                            dengji.setTextColor(getResources().getColor(R.color.darkdefault));
                            zhanbaiLayout.setVisibility(View.VISIBLE);
                        } else if (namedengji_list.contains(getString("level_name") + "级")) {
                            // Any other name is looked up with "级" appended, so "H" becomes "H级".
                            // N keeps the revisit row hidden, and a name not in the list changes
                            // nothing here.
                            dengji.setText(dengji_list.get(namedengji_list.indexOf(getString("level_name") + "级")));
                            addnexttime_view.setVisibility(View.VISIBLE);
                            level_id = sellLogModel.getLevel_id().get(namedengji_list.indexOf(getString("level_name") + "级")).getId();
                            if (getString("level_name").equals("N")) {
                                addnexttime_view.setVisibility(View.GONE);
                            }
                            dateType = 1;
                            // The revisit time is now plus the level's day count, keeping the
                            // current hour and minute. For example, day 3 at 10:15 on the 5th
                            // gives 10:15 on the 8th.
                            Calendar rightNow = Calendar.getInstance();
                            rightNow.add(Calendar.DATE, sellLogModel.getLevel_id().get(namedengji_list.indexOf(getString("level_name") + "级")).getDay());
                            xiacihuifangTV.setText(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd HH:mm"));
                            // The computed time also becomes maxTime. A day count of exactly 1
                            // disables the field, so the computed time stands.
                            maxTime = xiacihuifangTV.getText().toString().trim();
                            if (sellLogModel.getLevel_id().get(namedengji_list.indexOf(getString("level_name") + "级")).getDay() == 1) {
                                xiacihuifangTV.setEnabled(false);
                            } else {
                                xiacihuifangTV.setEnabled(true);
                            }

                        }
                    } else {
                        // With no level_name, the first remaining level is applied and timeType
                        // keeps its value. Submit will therefore require the revisit time, which
                        // this branch fills in, and dengji_list.get(0) needs at least one level
                        // other than O级 or F级.
                        dengji.setText(dengji_list.get(0));
                        addnexttime_view.setVisibility(View.VISIBLE);
                        level_id = sellLogModel.getLevel_id().get(0).getId();
                        dateType = 1;
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.add(Calendar.DATE, sellLogModel.getLevel_id().get(0).getDay());
                        xiacihuifangTV.setText(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd HH:mm"));
                        maxTime = xiacihuifangTV.getText().toString().trim();
                        if (sellLogModel.getLevel_id().get(0).getDay() == 1) {
                            xiacihuifangTV.setEnabled(false);
                        } else {
                            xiacihuifangTV.setEnabled(true);
                        }
                    }


                    dengji.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initDengJiPopupWindow(This, dengji);
                        }
                    });
                }

                // zhanbai_id here comes from the server's bean id. The defeat-type popup later
                // assigns 1, 2 or 3 from the chosen label.
                if (sellLogModel.getDefeat_type() != null) {
                    for (SellLogModel.DefeatTypeBean item : sellLogModel.getDefeat_type()) {
                        zhanbaiList.add(item.getName() + "");
                    }
                    //如果从跟进详情传来战败类型
                    if (isNotNull(getString("zhanbai")) && zhanbaiList.contains(getString("zhanbai"))) {
                        zhanbaileixing.setText(getString("zhanbai"));
                        zhanbai_id = sellLogModel.getDefeat_type().get(zhanbaiList.indexOf(getString("zhanbai"))).getId();
                    } else {
                        if (zhanbaiList.size() > 0) {
                            zhanbaileixing.setText(zhanbaiList.get(0));
                        }

                        if (sellLogModel.getDefeat_type().size() > 0) {
                            zhanbai_id = sellLogModel.getDefeat_type().get(0).getId();
                        }
                    }
                    zhanbaileixing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initZhanBaiPopupWindow(This, zhanbaileixing);
                        }
                    });
                }
                // The reason picker is attached only when the form carries a reason list. That
                // list is handed to the adapter the first time the popup is built.
                if (sellLogModel.getDefeat_reason() != null) {

                    reason.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initReasonPopupWindow();
                        }
                    });
                }

            }

            @Override
            public void onFail(String response) {
                showMsg(response);
            }
        });

    }

    // Shows a bottom sheet with a wheel over zhanbaiList. It opens at the current label's position
    // or at 0, and the choice is applied only on confirm. Every call creates a new window and
    // inflates a new layout.
    private void initZhanBaiPopupWindow(Context context, final View anchor) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rescuedetail_time_selection_pop, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside touch lets a tap outside the sheet close
        // it.
        ColorDrawable dw = new ColorDrawable(0x0000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.app_pop);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A window created just above is never showing yet, so this branch always runs. The window
        // is shown while focusable and is then switched to non-focusable.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            mPopupWindow.setFocusable(false);
        }
        view.setFocusable(true);
        TextView t = (TextView) view.findViewById(R.id.titlename);
        t.setText("选择类型");
        Button cancle = (Button) view.findViewById(R.id.btn_schedual_remind_cancle);
        Button sure = (Button) view.findViewById(R.id.btn_schedual_remind_sure);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();

            }
        });
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
        // The array is a snapshot of the names taken when the sheet opens. Wheel positions index
        // into this snapshot.
        final String[] array = zhanbaiList.toArray(new String[zhanbaiList.size()]);
        ArrayWheelAdapter<String> unitsAdapter = new ArrayWheelAdapter<String>(this, array);            //装载滚动的条目
        unitsAdapter.setItemResource(R.layout.units_item);
        unitsAdapter.setItemTextResource(R.id.text);
        unitsAdapter.setEmptyItemResource(R.layout.units_item);
        wheelView.setViewAdapter(unitsAdapter);

        if (isNotNull(zhanbaileixing.getText().toString()) && zhanbaiList.contains(zhanbaileixing.getText().toString())) {

            wheelView.setCurrentItem(zhanbaiList.indexOf(zhanbaileixing.getText().toString()));
        } else {
            wheelView.setCurrentItem(0);
        }

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String s = array[wheelView.getCurrentItem()];

            }
        });
        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String s = array[wheelView.getCurrentItem()];

            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String text = array[wheelView.getCurrentItem()];
                zhanbaileixing.setText(text);

                // The label picked decides the section state. 同品牌战败 sets id 1 and asks for the
                // store, and 他品牌战败 sets 2 and asks for the car model; both show the input and
                // reason rows. Any other label sets 3 and hides both rows, so submit skips their
                // checks.
                if ("同品牌战败".equals(text)) {
                    zhanbai_id = 1;
                    zhanbaiMenDian.setText("战败门店");
                    zhanbaiMenDianEt.setHint("请输入战败门店");
                    zhanbaiMenDianView.setVisibility(View.VISIBLE);
                    zhanbaiReasonView.setVisibility(View.VISIBLE);
                } else if ("他品牌战败".equals(text)) {
                    zhanbai_id = 2;
                    zhanbaiMenDian.setText("战败车型");
                    zhanbaiMenDianEt.setHint("请输入战败车型");
                    zhanbaiMenDianView.setVisibility(View.VISIBLE);
                    zhanbaiReasonView.setVisibility(View.VISIBLE);
                } else {
                    //其他类型，隐藏战败门店和战败原因
                    zhanbai_id = 3;
                    zhanbaiMenDianView.setVisibility(View.GONE);
                    zhanbaiReasonView.setVisibility(View.GONE);
                }


                mPopupWindow.dismiss();



            }
        });

    }

    //初始化行为弹框
    private void initXingWeiPopupWindow(Context context, final View anchor) {
        // The same sheet over the behavior names. Confirming maps the wheel position straight into
        // getBehavior_id(), relying on xingwei_list having been built from that list in the same
        // order.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rescuedetail_time_selection_pop, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x0000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.app_pop);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            mPopupWindow.setFocusable(false);
        }
        view.setFocusable(true);
        // An empty click handler makes the sheet's root clickable, so taps on its blank area are
        // consumed by the sheet.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView textView = (TextView) view.findViewById(R.id.titlename);
        Button cancle = (Button) view.findViewById(R.id.btn_schedual_remind_cancle);
        Button sure = (Button) view.findViewById(R.id.btn_schedual_remind_sure);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
        final String[] array = xingwei_list.toArray(new String[xingwei_list.size()]);
        ArrayWheelAdapter<String> unitsAdapter = new ArrayWheelAdapter<String>(this, array);            //装载滚动的条目
        unitsAdapter.setItemResource(R.layout.units_item);
        unitsAdapter.setItemTextResource(R.id.text);
        unitsAdapter.setEmptyItemResource(R.layout.units_item);
        wheelView.setViewAdapter(unitsAdapter);
        if (isNotNull(xingwei.getText().toString()) && xingwei_list.contains(xingwei.getText().toString())) {
            wheelView.setCurrentItem(xingwei_list.indexOf(xingwei.getText().toString()));
        } else {
            wheelView.setCurrentItem(0);
        }

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String s = array[wheelView.getCurrentItem()];
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xingwei.setText(array[wheelView.getCurrentItem()]);
                behavior_id = sellLogModel.getBehavior_id().get(wheelView.getCurrentItem()).getId();
                mPopupWindow.dismiss();
            }
        });
    }

    //初始化状态弹框
    private void initZhuangTaiPopupWindow(Context context, final View anchor) {
        // The status sheet. Besides setting tag_id, confirming cascades into the level, revisit
        // and defeat state according to the chosen status name.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rescuedetail_time_selection_pop, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x0000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.app_pop);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            mPopupWindow.setFocusable(false);
        }
        view.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView textView = (TextView) view.findViewById(R.id.titlename);
        textView.setText("选择状态");
        Button cancle = (Button) view.findViewById(R.id.btn_schedual_remind_cancle);
        Button sure = (Button) view.findViewById(R.id.btn_schedual_remind_sure);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);
        final String[] array = zhuangtai_list.toArray(new String[zhuangtai_list.size()]);
        ArrayWheelAdapter<String> unitsAdapter = new ArrayWheelAdapter<String>(this, array);            //装载滚动的条目
        unitsAdapter.setItemResource(R.layout.units_item);
        unitsAdapter.setItemTextResource(R.id.text);
        unitsAdapter.setEmptyItemResource(R.layout.units_item);
        wheelView.setViewAdapter(unitsAdapter);
        if (isNotNull(zhuangtai.getText().toString()) && zhuangtai_list.contains(zhuangtai.getText().toString())) {
            wheelView.setCurrentItem(zhuangtai_list.indexOf(zhuangtai.getText().toString()));
        } else {
            wheelView.setCurrentItem(0);
        }

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhuangtai.setText(array[wheelView.getCurrentItem()]);
                // The id is read from the model at the wheel position, matching zhuangtai_list's
                // order. A status outside the three groups below changes only the tag, and type,
                // timeType and the level stay as they were.
                tag_id = sellLogModel.getTag_id().get(wheelView.getCurrentItem()).getId();

                mPopupWindow.dismiss();
                //做逻辑运算，级联

                String name = sellLogModel.getTag_id().get(wheelView.getCurrentItem()).getName();
                // 签约/开票/选车/交车 set type 1 and pin the level to the first O级 entry, which disables
                // the level field and hides the revisit row.
                if (name.equals("签约") || name.equals("开票") || name.equals("选车") || name.equals("交车")) {
                    timeType = 1;
                    type = 1;
                    if (olevellist.size() > 0) {
                        level_id = olevellist.get(0).getId();
                    }
                    if (odengji_list.size() > 0) {
                        dengji.setText(odengji_list.get(0));
                    }
                    dengji.setEnabled(false);
                    dengji.setTextColor(getResources().getColor(R.color.darkdefault));
                    addnexttime_view.setVisibility(View.GONE);
                    //闭店遮罩战败字段，并且默认O等级
                    if (zhanbaiLayout.getVisibility() == View.VISIBLE) {
                        // Closing the defeat section also clears zhanbai_id, so submit sends
                        // defeat_type -1 and no reasons.
                        zhanbai_id = -1;
                        zhanbaiLayout.setVisibility(View.GONE);
                    }


                } else if (name.equals("退订") || name.equals("流失")) {
                    // 退订 and 流失 set type 3, pin the level to the first F级 entry, disable the field
                    // and hide the revisit row. They open the defeat section, whose fields submit
                    // then validates.
                    timeType = 1;
                    type = 3;
                    //遮罩跟进等级,并且默认可用F级
                    if (flevellist.size() > 0) {
                        level_id = flevellist.get(0).getId();
                    }
                    if (fdengji_list.size() > 0) {
                        dengji.setText(fdengji_list.get(0));
                    }
                    dengji.setEnabled(false);
                    dengji.setTextColor(getResources().getColor(R.color.darkdefault));
                    addnexttime_view.setVisibility(View.GONE);
                    //显示战败字段
                    zhanbaiLayout.setVisibility(View.VISIBLE);


                } else if (name.equals("建档") || name.equals("到店")) {
                    // 建档 and 到店 set type 2, require a revisit time and enable the level field
                    // again. The defeat section is closed in the same way as for the closing
                    // statuses.
                    type = 2;

                    timeType = 2;
                    if (zhanbaiLayout.getVisibility() == View.VISIBLE) {
                        zhanbai_id = -1;
                        zhanbaiLayout.setVisibility(View.GONE);
                    }

                    // Without a level_name extra, the level falls back to the first non-O/F level,
                    // as on load, and the level field is enabled again.
                    if (isNotNull(getString("level_name"))) {
                        // A passed-in level other than O or F is restored if it is found, and the
                        // revisit row shows except for N. The revisit date and maxTime are not
                        // recomputed here, so the field keeps its current text.
                        if (!getString("level_name").equals("O") && !getString("level_name").equals("F")) {
                            if (namedengji_list.contains(getString("level_name") + "级")) {
                                dengji.setText(dengji_list.get(namedengji_list.indexOf(getString("level_name") + "级")));
                                level_id = sellLogModel.getLevel_id().get(namedengji_list.indexOf(getString("level_name") + "级")).getId();

                            }

                            dengji.setEnabled(true);
                            dengji.setTextColor(getResources().getColor(R.color.black));

                            if (!getString("level_name").equals("N")) {
                                addnexttime_view.setVisibility(View.VISIBLE);
                            } else {
                                addnexttime_view.setVisibility(View.GONE);
                            }
                        } else {
                            //解开遮罩，并且默认可用等级H级

                            if (namedengji_list.contains("H级")) {
                                // When the passed-in level was O or F, H级 is used if present. The
                                // date step below reads H级's day count through indexOf as well, so
                                // it depends on H级 being in the list.
                                dengji.setText(dengji_list.get(namedengji_list.indexOf("H级")));
                                level_id = sellLogModel.getLevel_id().get(namedengji_list.indexOf("H级")).getId();
                            }
                            dengji.setEnabled(true);
                            dengji.setTextColor(getResources().getColor(R.color.black));

                            addnexttime_view.setVisibility(View.VISIBLE);


                            dateType = 1;
                            Calendar rightNow = Calendar.getInstance();
                            rightNow.add(Calendar.DATE, sellLogModel.getLevel_id().get(namedengji_list.indexOf("H级")).getDay());
                            xiacihuifangTV.setText(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd HH:mm"));
                            maxTime = xiacihuifangTV.getText().toString().trim();
                            if (sellLogModel.getLevel_id().get(namedengji_list.indexOf("H级")).getDay() == 1) {
                                xiacihuifangTV.setEnabled(false);
                            } else {
                                xiacihuifangTV.setEnabled(true);
                            }


                        }

                    } else {
                        dengji.setText(dengji_list.get(0));
                        level_id = sellLogModel.getLevel_id().get(0).getId();
                        dengji.setEnabled(true);
                        dengji.setTextColor(getResources().getColor(R.color.black));
                        addnexttime_view.setVisibility(View.VISIBLE);
                        dateType = 1;
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.add(Calendar.DATE, sellLogModel.getLevel_id().get(0).getDay());
                        xiacihuifangTV.setText(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd HH:mm"));
                        maxTime = xiacihuifangTV.getText().toString().trim();
                        xiacihuifangTV.setEnabled(sellLogModel.getLevel_id().get(0).getDay() != 1);
                    }
                }

            }
        });
    }

    //初始化等级弹框
    private void initDengJiPopupWindow(Context context, final View anchor) {
        // The level sheet over dengji_list, which excludes O级 and F级. Confirming applies the
        // picked level first and then lets type overrule it.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rescuedetail_time_selection_pop, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x0000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.app_pop);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            mPopupWindow.setFocusable(false);
        }
        view.setFocusable(true);
        TextView textView = (TextView) view.findViewById(R.id.titlename);
        textView.setText("选择等级");
        Button cancle = (Button) view.findViewById(R.id.btn_schedual_remind_cancle);
        Button sure = (Button) view.findViewById(R.id.btn_schedual_remind_sure);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

            }
        });
        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelView);

        String[] array = dengji_list.toArray(new String[dengji_list.size()]);
        final String[] finalArray = array;
        ArrayWheelAdapter<String> unitsAdapter = new ArrayWheelAdapter<String>(this, array);            //装载滚动的条目
        unitsAdapter.setItemResource(R.layout.units_item);
        unitsAdapter.setItemTextResource(R.id.text);
        unitsAdapter.setEmptyItemResource(R.layout.units_item);
        wheelView.setViewAdapter(unitsAdapter);
        if (isNotNull(dengji.getText().toString()) && dengji_list.contains(dengji.getText().toString())) {
            wheelView.setCurrentItem(dengji_list.indexOf(dengji.getText().toString()));
        } else {
            wheelView.setCurrentItem(0);
        }

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text and id both come from the wheel position. The positions match because
                // dengji_list and the trimmed getLevel_id() were built in the same order.
                dengji.setText(finalArray[wheelView.getCurrentItem()]);
                level_id = sellLogModel.getLevel_id().get(wheelView.getCurrentItem()).getId();
                mPopupWindow.dismiss();
                // Types 1 and 3 replace the picked id with the first O级 or F级 id and disable the
                // field again, while the shown text stays the wheel pick. Type 2 re-applies the
                // picked id, and type 0 keeps it unchanged.
                if (type == 1) {
                    //是O等
                    level_id = olevellist.get(0).getId();
                    dengji.setEnabled(false);
                    dengji.setTextColor(getResources().getColor(R.color.darkdefault));
                } else if (type == 2) {
                    level_id = sellLogModel.getLevel_id().get(wheelView.getCurrentItem()).getId();
                    dengji.setEnabled(true);
                    dengji.setTextColor(getResources().getColor(R.color.black));

                } else if (type == 3) {
                    level_id = flevellist.get(0).getId();
                    dengji.setEnabled(false);
                    dengji.setTextColor(getResources().getColor(R.color.darkdefault));
                }

                // The label's first character decides whether a revisit is needed. For example,
                // "H级 (…)" gives "H", which shows the row with a date computed from that level's
                // day count. Labels starting with O, F or N set timeType 1 and hide the row.
                if (isNotNull(dengji.getText().toString().trim())) {
                    String s = dengji.getText().toString().substring(0, 1);
                    if (s.equals("O") || s.equals("F") || s.equals("N")) {
                        timeType = 1;
                        addnexttime_view.setVisibility(View.GONE);
                    } else {
                        timeType = 2;
                        addnexttime_view.setVisibility(View.VISIBLE);


                        // This is the same day-count step used on load. dateType switches the
                        // picker to its maxTime form, and a day count of 1 disables the field.
                        dateType = 1;
                        Calendar rightNow = Calendar.getInstance();
                        rightNow.add(Calendar.DATE, sellLogModel.getLevel_id().get(wheelView.getCurrentItem()).getDay());
                        xiacihuifangTV.setText(StaticMethod.CalenderConvertString(rightNow, "yyyy-MM-dd HH:mm"));
                        maxTime = xiacihuifangTV.getText().toString().trim();
                        if (sellLogModel.getLevel_id().get(wheelView.getCurrentItem()).getDay() == 1) {
                            xiacihuifangTV.setEnabled(false);
                        } else {
                            xiacihuifangTV.setEnabled(true);
                        }
                    }
                }

            }
        });


    }

    //初始化战败原因弹框
    private void initReasonPopupWindow() {
        // Built once only. Later calls reuse the window, the adapter and its checked rows, so
        // ticked reasons persist between openings. The model's reason list is bound on the first
        // opening, and the click handler exists only after the form has loaded.
        if (reasonPopWindow == null) {
            LayoutInflater inflater = This.getLayoutInflater();
            View view = inflater.inflate(R.layout.list_sure_layout, null);// 加载自定义布局
            myListView = (ListView) view.findViewById(R.id.listview);
            myListView.setAdapter(new MyAdapter(This, sellLogModel.getDefeat_reason()));
            Button sure = (Button) view.findViewById(R.id.sure);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm shows the ticked names joined with commas in tick order. The ids for
                    // submit are joined separately from the same defeat_reason list.
                    StringBuffer stringBuffer=new StringBuffer();
                    for (int i=0;i<defeat_reason.size();i++){
                        stringBuffer.append(defeat_reason.get(i).getName());
                        if (i<defeat_reason.size()-1){
                            stringBuffer.append(",");
                        }
                    }
                    reason.setText(stringBuffer.toString());
                    reasonPopWindow.dismiss();
                }
            });

            // The height is the screen height minus the status bar and the top bar, so when
            // anchored at the bottom the popup reaches up to just below the title bar.
            int height = ScreenUtil.getScreenHeight(This) - ScreenUtil.getStatusHeight(This) - (int) getResources()
                    .getDimension(R.dimen.bar_top_height);
            // The fourth constructor argument makes the popup focusable. However it is dismissed,
            // the listener below runs and hides the mask.
            reasonPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
            reasonPopWindow.setTouchable(true);
            reasonPopWindow.setOutsideTouchable(false);

            reasonPopWindow.setBackgroundDrawable(null);
            reasonPopWindow.setAnimationStyle(R.style.popupWindowAnimation);
            reasonPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() { //遮罩显影
                    changeView(false);

                }
            });
        }
        reasonPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the activity's root held in the view field, because the locally inflated
        // view above is out of scope here. The mask is shown right after the popup, and the
        // dismiss listener hides it again, which keeps the two in step.
        reasonPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);// 设置layout在PopupWindow中显示的位置
        reasonPopWindow.update();
        changeView(true);


    }

    // Shows the mask while the reason popup is open and hides it on dismiss.
    private void changeView(boolean isPop) {
        if (isPop) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
    }


    // The adapter for the reason list. Each row is a checkbox for one bean, and the checked state
    // lives in the activity's defeat_reason rather than in the rows.
    private class MyAdapter extends BaseAdapter {


        private LayoutInflater mInflater;
        private List<SellLogModel.DefeatReasonBean> list;

        /**
         * Beans added to defeat_reason come from this list, so contains and remove find them again
         * when rows are rebuilt.
         */
        public MyAdapter(Context context, List<SellLogModel.DefeatReasonBean> list) {
            this.mInflater = LayoutInflater.from(context);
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

        /**
         * The position serves as the id, and the adapter never reorders its list.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. The listener is cleared before setChecked, so
         * restoring a recycled row's state does not fire the previous row's listener and add or
         * remove the wrong bean.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gjjl_pop_lv_row, null);
            }
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // A null name shows as an empty label instead of leaving the recycled row's old text.
            if (list.get(position).getName() != null) {
                checkBox.setText(list.get(position).getName());
            } else {
                checkBox.setText("");
            }
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(defeat_reason.contains(list.get(position)));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking adds the bean and unchecking removes it. Because each row's state
                    // is restored before its listener is attached, a bean is added only on a real
                    // tick, which keeps defeat_reason free of repeats.
                    if (isChecked) {
                        defeat_reason.add(list.get(position));
                    } else {
                        defeat_reason.remove(list.get(position));
                    }
                }
            });
            return convertView;
        }

    }

}
