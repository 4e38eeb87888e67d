/*
 * Shows a "使用说明" instructions screen with a back button and one action button. The back button
 * finishes the screen. The action button stores "type" as 2 and then routes to PC_2_New_Activity.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.pc.PC_2_New_Activity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

/**
 * 项目名称: QCXG
 * 类名：XSJL_XCKCActivity
 * 功能：现场库存 Activity
 */

public class XSJL_XCKCActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.btn)
    private Button btn;

    public XSJL_XCKCActivity() {
        super("XSJL_XCKCActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsjl_xckc);
        DataCollectionUtil.setQuoteByActivity(this);

        // The title is set in code, replacing whatever text the bar has in the layout.
        title.setText("使用说明");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is written before activityRoute is called, so it is stored before the
                // route starts.
                setInt("type", 2);
                activityRoute(PC_2_New_Activity.class);
            }
        });
    }
}
