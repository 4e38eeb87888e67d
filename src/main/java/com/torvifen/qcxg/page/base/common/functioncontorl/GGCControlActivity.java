/*
 * Reads and toggles one on/off setting keyed "xg_openuser" for the user's area, and shows its
 * state through two labels and a background color. onCreate queues the loading indicator and calls
 * getData, which parses the server reply into info and paints the switch. Each tap on the set row
 * flips info's value, repaints the switch and posts the new value through setData. info is shared
 * by the fetch callback and the click handler, and stays null until the first fetch succeeds.
 */
package com.torvifen.qcxg.page.base.common.functioncontorl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.ConfigInfoModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

/**
 * 公共池配置
 */
public class GGCControlActivity extends BaseActivity {
    @Mapping(defaultValue = "公共池开关", id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.set)
    private LinearLayout set;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.noticerl)
    private RelativeLayout noticerl;
    @Mapping(id = R.id.open)
    private TextView open;
    @Mapping(id = R.id.close)
    private TextView close;
    private int openState = 0;
    private PublicDataControl data;
    /**
     * Holds the last configuration read from the server and is null until getData succeeds. Its
     * value is flipped locally before each save request is sent.
     */
    private ConfigInfoModel info;

    public GGCControlActivity() {
        super("GGCControlActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ggccontrol);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new PublicDataControl(This);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GGCControlActivity.this.activityFinish();
            }
        });
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a value of 1 becomes 0, so switchChange(0) shows the close label on
                // green and 0 is saved. Any other value becomes 1. With no fetched info yet, the
                // row is painted and saved as 0.
                if (info != null) {
                    if (info.getValue() == 1) {
                        info.setValue(0);
                    } else {
                        info.setValue(1);
                    }
                    switchChange(info.getValue());
                    setData(info.getValue());
                } else {
                    switchChange(0);
                    setData(0);
                }
            }
        });
        // Posted through the title view, so the loading indicator is shown from the UI thread's
        // queue after onCreate returns rather than during creation.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });
        getData();
    }

    private void getData() {
        data.getConfigInfo(getUserInfo().getA_areaid(), "xg_openuser", new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                info = getGson().fromJson(response.toString(), ConfigInfoModel.class);
                switchChange(info.getValue());
                StaticMethod.closeLoading();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                StaticMethod.closeLoading();
            }
        });
    }

    private void setData(int pushvalue) {
        StaticMethod.showLoading(This);
        data.setConfigInfo(getUserInfo().getA_areaid(), "xg_openuser", pushvalue, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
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

    /**
     * Any nonzero value counts as on. A value of 0 shows the close label on green, and every other
     * value shows the open label on black. INVISIBLE keeps the hidden label's space, so the row
     * does not change size.
     */
    private void switchChange(int isNotice) {
        if (isNotice == 0) {
            open.setVisibility(View.INVISIBLE);
            close.setVisibility(View.VISIBLE);
            noticerl.setBackgroundResource(R.color.green);
        } else {
            open.setVisibility(View.VISIBLE);
            close.setVisibility(View.INVISIBLE);
            noticerl.setBackgroundResource(R.color.black);
        }
    }
}
