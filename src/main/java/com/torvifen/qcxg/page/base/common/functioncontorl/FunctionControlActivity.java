/*
 * Shows a menu of four function-control entries, each opening its own settings activity through
 * activityRoute, plus a back button that closes this screen. The click listeners use the view
 * fields marked with @Mapping, so setContentView and DataCollectionUtil.setQuoteByActivity run
 * first. The customer-source entry keeps the visibility its layout gives it unless the user's role
 * id is the string "3", in which case it is made visible. Its click handler is attached in every
 * case.
 */
package com.torvifen.qcxg.page.base.common.functioncontorl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

/**
 * 功能控制
 */
public class FunctionControlActivity extends BaseActivity {
    @Mapping(defaultValue = "功能控制", id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;

    @Mapping(id = R.id.ggc)//公共池
    private RelativeLayout ggc;
    @Mapping(id = R.id.hfrqsz)
    private RelativeLayout hfrq;
    @Mapping(id = R.id.xzkhmrdjsz)
    private RelativeLayout xzkhde;
    @Mapping(id = R.id.khlypz)//客戶來源配置
    private LinearLayout khlypz;

    public FunctionControlActivity() {
        super("FunctionControlActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl__gnkz);
        // Runs right after setContentView and before any mapped field is read, since every
        // listener below goes through those fields.
        DataCollectionUtil.setQuoteByActivity(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionControlActivity.this.activityFinish();
            }
        });
        //客戶來源配置
        if ("3".equals(getUserInfo().getRole_id())) {
            khlypz.setVisibility(View.VISIBLE);
        }
        ggc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //公共池開關
                FunctionControlActivity.this.activityRoute(GGCControlActivity.class);
            }
        });
        hfrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionControlActivity.this.activityRoute(HFRQSZControlActivity.class);
            }
        });
        xzkhde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionControlActivity.this.activityRoute(XZQKDJFunctionActivity.class);
            }
        });
        khlypz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionControlActivity.this.activityRoute(SourceControlActivity.class);
            }
        });
    }
}
