/*
 * Form for adding a follow-up record for the customer passed in as "cid". Six tag views share one
 * click handler, setPopTagValue, which highlights the tapped tag and updates the shared nowIndex,
 * nowLevel and nowTag fields. onCreate calls it once with "建档" so a tag is selected before the
 * first send. The send button checks that text was entered, posts the area, user, customer, level
 * id, tag list and text through DataControl.activityUser, and closes the screen on success.
 */
package com.torvifen.qcxg.page.base.common.gjxq;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

/**
 * 跟进记录
 */
@NeedParameter(paras = "cid")
public class GJXQ_3_Activity extends BaseActivity {
    public GJXQ_3_Activity() {
        super("GJXQ_3_Activity");
    }

    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;

    /**
     * Starts as "H". The last four tags set it to "O", and the first two leave it as it is, so
     * once it becomes "O" it stays that way for the life of the screen. It is converted by
     * StaticMethod.getLevelId when sent.
     */
    private String nowLevel = "H";

    /**
     * Comma-separated list of ids rebuilt by setPopTagValue on each selection.
     */
    private String nowTag = "1";

    //跟进标签
    @Mapping(id = R.id.jiandang)
    private TextView jiandang;

    @Mapping(id = R.id.daodian)
    private TextView daodian;

    @Mapping(id = R.id.qianyue)
    private TextView qianyue;

    @Mapping(id = R.id.xuanche)
    private TextView xuanche;

    @Mapping(id = R.id.kaipiao)
    private TextView kaipiao;

    @Mapping(id = R.id.jiaoche)
    private TextView jiaoche;

    /**
     * Currently highlighted tag view. It is null until the first setPopTagValue call.
     */
    private TextView nowIndex;

    @Mapping(id = R.id.content)
    private EditText content;

    private DataControl data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_gjxq_3_, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        title.setText("跟进记录");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        jiandang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopTagValue("建档");
            }
        });
        jiandang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopTagValue("建档");
            }
        });
        daodian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopTagValue("到店");
            }
        });
        qianyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopTagValue("签约");
            }
        });
        xuanche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopTagValue("选车");
            }
        });
        kaipiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopTagValue("开票");
            }
        });
        jiaoche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopTagValue("交车");
            }
        });
        // Selects the first tag at startup so nowIndex and nowTag are set before any send.
        setPopTagValue("建档");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that fails isNotNull is never sent; a prompt is shown instead.
                if (isNotNull(content.getText().toString())) {
                    StaticMethod.showLoading(This);
                    // The level is sent as the id for nowLevel, and the tag list as the comma
                    // string from setPopTagValue.
                    data.activityUser(getUserInfo().getA_areaid(), getUserInfo().getAu_id(),
                            getString("cid"), StaticMethod.getLevelId(nowLevel),
                            nowTag + "", content.getText().toString(), new IHttpResponse() {
                                @Override
                                public void onSucc(Object response) {
                                    StaticMethod.closeLoading();
                                    activityFinish();
                                }

                                @Override
                                public void onFail(String response) {
                                    StaticMethod.closeLoading();
                                    showMsg(response);
                                    debugE(response);
                                }
                            });
                } else {
                    showMsg("请添加跟进纪录");
                }
            }
        });
    }

    /**
     * The previous highlight is cleared, the view for the value becomes nowIndex and is
     * highlighted, then nowTag is rebuilt from the tag id StaticMethod.getTageId gives for the
     * value.
     */
    private void setPopTagValue(String value) {
        // Restores the previous tag's black-on-white look before the new one is chosen.
        if (nowIndex != null) {
            nowIndex.setTextColor(getResources().getColor(R.color.black));
            nowIndex.setBackgroundColor(getResources().getColor(R.color.white));
        }
        // A value not listed here leaves nowIndex on the previous tag, which is then highlighted
        // again, while nowTag is still rebuilt.
        switch (value) {
            case "建档":
                nowIndex = jiandang;
                break;
            case "到店":
                nowIndex = daodian;
                break;
            case "签约":
                nowIndex = qianyue;
                nowLevel = "O";
                break;
            case "选车":
                nowIndex = xuanche;
                nowLevel = "O";
                break;
            case "开票":
                nowIndex = kaipiao;
                nowLevel = "O";
                break;
            case "交车":
                nowIndex = jiaoche;
                nowLevel = "O";
                break;
        }
        if (nowIndex != null) {
            nowIndex.setTextColor(getResources().getColor(R.color.white));
            nowIndex.setBackgroundColor(getResources().getColor(R.color.green));
        }
        // The list always starts at 1 and runs up to the returned id: if getTageId returns 3, the
        // loop runs for i = 1 and 2 and gives "1,2,3". Any result of 1 or less leaves just "1".
        nowTag = "1";
        int temp = StaticMethod.getTageId(value);
        for (int i = 1; i < temp; i++) {
            nowTag += ("," + (i + 1));
        }
        debugE(nowTag);
    }

    /**
     * Holds the inflated root that is passed to setContentView.
     */
    private View view;

}
