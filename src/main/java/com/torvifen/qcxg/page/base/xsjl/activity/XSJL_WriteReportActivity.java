/*
 * Builds a report form from server-supplied items, each a row with an optional expandable list of
 * child rows, and submits the values entered. onCreate reads an optional "timestamp" and "title",
 * and then init fetches the items for nowtime. initView inflates one row per item and per child,
 * and attaches each EditText to its model object, where the send handler and childRowValueChange
 * read it. A parent row that has children is read-only, and every child edit recomputes it as the
 * children's sum. Sending flattens every item and child into id/value pairs, serialises them with
 * Gson, and posts them with the report timestamp and the current time.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.XSJL_Item_UpdataModel;
import com.torvifen.qcxg.model.XSJL_Report_Item;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目名称: QCXG
 * 类名：XSJL_WriteReportActivity
 * 功能：销售经理 写报告 -activity
 */
public class XSJL_WriteReportActivity extends BaseActivity {

    @Mapping(id = R.id.container)
    private LinearLayout container;

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv,defaultValue = "写报表")
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send, defaultValue = "提交")
    private TextView send;
    /* 数据控制类 */
    private DataControl data;
    /* 报表类型Item列表 */
    private List<XSJL_Report_Item> items;
    /* 时间戳 */
    private Long timestamp = 0L;
    /* 当前时间戳 */
    private Long nowtime = 0L;

    public XSJL_WriteReportActivity() {
        super("XSJL_WriteReportActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_write_report);
        //数据采集 打开页面
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items != null) {
                    //更新用list
                    List<XSJL_Item_UpdataModel> array = new ArrayList<>();
                    /*
                     * 将item里的数据写入updateList
                     */
                    for (XSJL_Report_Item item : items) {
                        XSJL_Item_UpdataModel temp1 = new XSJL_Item_UpdataModel();
                        temp1.setId(item.getId());
                        // Otherwise the field's text is sent exactly as typed, so an empty field
                        // is sent as "" rather than the "0" shown as a hint.
                        if (item.getEt().getText() == null) {
                            temp1.setValue("0");
                        } else {
                            temp1.setValue("" + item.getEt().getText().toString());
                        }
                        array.add(temp1);

                        // Children are added right after their parent. For example, item A with
                        // children a1 and a2, followed by item B with none, gives [A, a1, a2, B].
                        for(XSJL_Report_Item.ChEntity item2 : item.getCh()){
                            XSJL_Item_UpdataModel temp2 = new XSJL_Item_UpdataModel();
                            temp2.setId(item2.getId());
                            if (item2.getEt().getText() == null) {
                                temp2.setValue("0");
                            } else {
                                temp2.setValue("" + item2.getEt().getText().toString());
                            }
                            array.add(temp2);
                        }
                    }

                    // The report timestamp is sent as well as the current time, so a new report
                    // (no timestamp passed) is sent with 0 in that position.
                    data.send_XSJL_Report(getUserInfo().getAu_id(), getUserInfo().getA_areaid(),timestamp,StaticMethod.getNowTimeStamp(), getGson().toJson(array), new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            showMsg("提交成功");
                            // The screen closes only on success; on failure the form and its
                            // values stay so the user can send again.
                            activityFinish();
                        }

                        @Override
                        public void onFail(String response) {
                            debugE(response);
                            showMsg(response);
                        }
                    });

                } else {
                    showMsg("未能获取报表数据");
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        // -9999 is treated as "no timestamp given". Any other value selects that report's time for
        // both submission and item loading.
        if(getLong("timestamp") != -9999L) {
            timestamp = getLong("timestamp");
            nowtime = timestamp;
        }else{
            //取得当前时间戳
            nowtime = StaticMethod.getNowTimeStamp();
        }

        // A non-empty "title" extra replaces the default "写报表" text.
        if(isNotNull(getString("title"))){
            title.setText(getString("title"));
        }


        init();
    }

    /**
     * 获取报表项并初始化控件
     */
    private void init() {
        // Items are requested for nowtime, so opening with an existing timestamp loads that
        // report's items and their stored numbers.
        data.get_XSJL_ReportItem(getUserInfo().getAu_id(), getUserInfo().getA_areaid(),nowtime, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                items = getGson().fromJson(response.toString(), new TypeToken<List<XSJL_Report_Item>>() {}.getType());
                // items is set before initView runs, because initView and later the send handler
                // read it.
                initView(container);
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
            }
        });
    }

    /**
     * 初始化界面
     * @param root
     */
    private void initView(LinearLayout root){
        // Clears earlier rows so that a rebuild does not duplicate them.
        root.removeAllViews();

        final LayoutInflater mInflater = getLayoutInflater();
        for(int i = 0 ; i<items.size() ; i++){

            View parent = mInflater.inflate(R.layout.xsjl_write_report_row_title, null);
            ((TextView)parent.findViewById(R.id.row1)).setText(""+items.get(i).getProject());
            ((TextView)parent.findViewById(R.id.unit)).setText(""+items.get(i).getUnit());
            // The EditText is stored on the model item; this is how the send handler and
            // childRowValueChange find each field.
            items.get(i).setEt((EditText)parent.findViewById(R.id.row2));
            // A stored num is filled in only when it is non-empty and not "0", so a stored "0"
            // shows as the hint with empty text.
            items.get(i).getEt().setHint("0");
            //字符不为空时填充数据
            if( isNotNull(items.get(i).getNum()) && !items.get(i).getNum().equals("0")) items.get(i).getEt().setText(""+items.get(i).getNum());

            // A parent with children gets a disabled field with a white background, because its
            // value is computed from the children.
            if(items.get(i).getCh().size()>0) {
                items.get(i).getEt().setEnabled(false);
                items.get(i).getEt().setBackgroundColor(getResources().getColor(R.color.white));

                final LinearLayout childs = (LinearLayout)parent.findViewById(R.id.childs);
                // The tag records the expand state: "1" means shown and "2" means hidden. Each
                // click on the parent row switches between them.
                childs.setTag("1");
                childs.setVisibility(View.VISIBLE);
                //点击展开/收起子项
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if("1".equals(childs.getTag())){
                            childs.setVisibility(View.GONE);
                            childs.setTag("2");
                        }else {
                            childs.setVisibility(View.VISIBLE);
                            childs.setTag("1");
                        }
                    }
                });

                for(int j=0;j<items.get(i).getCh().size();j++){

                    // Final copies of the loop indexes, captured by the TextWatcher below.
                    final int parentIndex = i;
                    final int sunIndex = j;
                    final XSJL_Report_Item.ChEntity temp = items.get(i).getCh().get(j);

                    View child = mInflater.inflate(R.layout.xsjl_write_report_row_content, null);

                    ((TextView)child.findViewById(R.id.row1)).setText(""+temp.getProject());
                    ((TextView)child.findViewById(R.id.unit)).setText(""+temp.getUnit());
                    items.get(i).getCh().get(j).setEt((EditText)child.findViewById(R.id.row2));
                    items.get(i).getCh().get(j).getEt().setHint("0");
                    //字符不为空时填充数据
                    if( isNotNull(items.get(i).getCh().get(j).getNum()) && !items.get(i).getCh().get(j).getNum().equals("0")) items.get(i).getCh().get(j).getEt().setText(""+items.get(i).getCh().get(j).getNum());
                    // The watcher is added after the prefill, so loading stored numbers does not
                    // recompute the parent; the parent keeps its own stored num until a child is
                    // edited.
                    items.get(i).getCh().get(j).getEt().addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            //判断输入类型
                            if("2".equals(items.get(parentIndex).getCh().get(sunIndex).getIsInteger())){
                                String telRegex = "[0-9]*";
                                if(!s.toString().matches(telRegex)){
                                    StringBuffer bufferStr = new StringBuffer(s);
                                    bufferStr.deleteCharAt(start);
                                    items.get(parentIndex).getCh().get(sunIndex).getEt().setText(bufferStr);
                                    items.get(parentIndex).getCh().get(sunIndex).getEt().setSelection(bufferStr.length());
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            //触发改变数字
                            childRowValueChange(parentIndex);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }
                    });


                    // Children go into the parent row's own container, which starts visible.
                    childs.addView(child);
                }

            }

            root.addView(parent);
        }


    }

    /**
     * Sums the children into the parent field. Empty or unparseable texts are skipped. count is a
     * BigDecimal, so fractions are kept exactly; whole sums are shown without a decimal point.
     */
    private void childRowValueChange(int parentIndex){

        // Example: children "1.5", "2.50" and "" give 1.5 + 2.50 = 4.00, which is shown as "4"; a
        // child "abc" is skipped by the catch.
        BigDecimal count=BigDecimal.ZERO;

        for(int i=0;i<items.get(parentIndex).getCh().size();i++){
            XSJL_Report_Item.ChEntity temp = items.get(parentIndex).getCh().get(i);
            if(temp.getEt().getText()!=null && !"".equals(temp.getEt().getText().toString())) {
                try {
                    count = count.add(new BigDecimal(temp.getEt().getText().toString()));
                }catch (Exception e){}
            }
        }
        // toPlainString keeps a sum such as 10 from showing as "1E+1" after stripTrailingZeros.
        // The parent field has no watcher, so setting it does not trigger another recomputation.
        items.get(parentIndex).getEt().setText(count.stripTrailingZeros().toPlainString());

    }

}
