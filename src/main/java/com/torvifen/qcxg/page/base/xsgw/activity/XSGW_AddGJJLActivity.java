/*
 * Lets the user type a record text and returns it to the calling screen. Submit stores the text in
 * getBundle() under "record_txt" and ends with RESULT_OK, while the back icon finishes without
 * setting a result here.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

public class XSGW_AddGJJLActivity extends BaseActivity {

	@Mapping(id=R.id.bar_top_5_iv)
	private ImageView back;
	@Mapping(defaultValue="提交",id=R.id.bar_top_5_send)
	private TextView send;
	@Mapping(defaultValue="添加记录",id=R.id.bar_top_5_tv)
	private TextView title;
	@Mapping(id=R.id.edit1)
	private EditText edit;
	
	public XSGW_AddGJJLActivity() {
		super("XSGW_AddGJJLActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xsgw_activity_add_record);
		DataCollectionUtil.setQuoteByActivity(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// Input made only of whitespace is sent as an empty string, but any other text is
				// sent untrimmed, so "  note " arrives as "  note ".
				if (TextUtils.isEmpty(edit.getText().toString().trim())) {
					getBundle().putString("record_txt","");
				}else {
					getBundle().putString("record_txt",edit.getText().toString());
				}
				
				// The whole bundle is copied into the result Intent's extras, so any other keys it
				// holds go back to the caller too.
				setResult(RESULT_OK,new Intent().putExtras(getBundle()));
				activityFinish();
			}
		});
	}

}
