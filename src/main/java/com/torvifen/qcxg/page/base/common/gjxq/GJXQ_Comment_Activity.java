/*
 * Collects a follow-up comment from a text field and submits it through
 * PublicDataControl.followComment. The "lid" and "from_uid" parameters are read from the base
 * activity, and the entered text is sent with them. A loading indicator covers the request.
 * Success finishes the screen, while failure shows the returned message and keeps the screen open.
 */
package com.torvifen.qcxg.page.base.common.gjxq;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

/**
 * 跟进详情-点评
 * 
 */
@NeedParameter(paras = { "lid", "from_uid" })
public class GJXQ_Comment_Activity extends BaseActivity {

	/* 声明 */
	@Mapping(id = R.id.bar_top_10_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_10_tv)
	private TextView title;
	@Mapping(id = R.id.bar_top_10_send)
	private TextView send;
	@Mapping(id = R.id.edit)
	private EditText edit;

	/* 数据控制 */
	private PublicDataControl data;

	public GJXQ_Comment_Activity() {
		super("GJXQ_Comment_Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gjxq_comment);
		DataCollectionUtil.setQuoteByActivity(this);
		// Runs before initialViews so that data is already set when the send listener uses it.
		initialDatas();
		initialViews();
	}

	/* 初始化 */
	private void initialViews() {
		title.setText("跟进点评");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		send.setText("发送");
		// Both ids are read once at setup and kept as finals for the click listener.
		final String lid = getString("lid");
		final String from_uid = getString("from_uid");
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(edit.getText().toString().trim()))
					showMsg("请输入点评内容");
				else {
					// Each callback below closes this loading indicator before acting.
					StaticMethod.showLoading(This);
					data.followComment(lid, from_uid, edit.getText().toString(),
							new IHttpResponse() {

								@Override
								public void onSucc(Object response) {
									StaticMethod.closeLoading();
									// No result is passed back to the caller; the screen simply
									// closes.
									activityFinish();
								}

								@Override
								public void onFail(String response) {
									StaticMethod.closeLoading();
									showMsg(response.toString());
								}
							});
				}
			}
		});
	}

	private void initialDatas() {
		data = new PublicDataControl(this);
	}

}
