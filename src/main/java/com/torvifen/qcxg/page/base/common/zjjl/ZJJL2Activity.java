/*
 * Shows the activity_zjjl2 layout and registers the activity with DataCollectionUtil; nothing else
 * happens here.
 */
package com.torvifen.qcxg.page.base.common.zjjl;

import android.os.Bundle;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;

public class ZJJL2Activity extends BaseActivity {
    public ZJJL2Activity() {
        super("ZJJL2Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zjjl2);
        DataCollectionUtil.setQuoteByActivity(this);
    }

}
