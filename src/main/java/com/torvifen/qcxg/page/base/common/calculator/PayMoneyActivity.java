/*
 * Screen titled 扫描付定金 that reuses the loan calculator layout, setting only its title and making
 * the back icon close the activity.
 */
package com.torvifen.qcxg.page.base.common.calculator;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;

/** 扫描付定金
 *
 */

public class PayMoneyActivity extends BaseActivity {

    public PayMoneyActivity() {
        super("PayMoneyActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // None of the calculator controls from this layout get listeners here.
        setContentView(R.layout.activity_calculator_loan);
        TextView title = findViewById(R.id.bar_top_4_tv);
        title.setText("扫描付定金");
        View back = findViewById(R.id.bar_top_4_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
    }
}
