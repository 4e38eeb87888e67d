/*
 * Shows a screen whose onCreate only sets the select-image layout, with no listeners or data
 * loading of its own.
 */
package com.torvifen.qcxg.page.base.common.wechat;

import android.os.Bundle;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;

public class SelectImageActivity extends BaseActivity {

	public SelectImageActivity() {
		super("SelectImageActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image);
	}

}
