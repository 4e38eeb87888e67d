/*
 * Lets the user choose one of four levels (H, A, B, C) for customer "cid" and submit it together
 * with a required follow-up text. changeBtn keeps nowLevel and the highlighted button in step. The
 * submit button sends the text and StaticMethod.getLevelId(nowLevel) through DataControl.addGJXQ,
 * and the screen finishes on success.
 */
package com.torvifen.qcxg.page.base.common.khzl;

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
 * The activity reads both "level" and "cid" with getString.
 */
@NeedParameter(paras = {"level","cid"})
public class KHZL_Level_Activity extends BaseActivity {

	@Mapping(id = R.id.bar_top_5_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_5_send, defaultValue = "提交")
	private TextView send;
	@Mapping(id = R.id.bar_top_5_tv)
	private TextView title;
	@Mapping(id = R.id.h)
	private TextView levelH;
	@Mapping(id = R.id.a)
	private TextView levelA;
	@Mapping(id = R.id.b)
	private TextView levelB;
	@Mapping(id = R.id.c)
	private TextView levelC;
	@Mapping(id = R.id.content)
	private EditText content;
	private DataControl data;
	// Always held in upper case, because changeBtn sets it from its argument.
	private String nowLevel;
	public KHZL_Level_Activity() {
		super("KHZL_Level_Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_khzl__level_);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl(this);
		title.setText("修改等级");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});

		// The switch in changeBtn matches lower-case letters, so the parameter is lowered before
		// the call; for example, "A" becomes "a" and highlights levelA. changeBtn then sets
		// nowLevel again from that argument.
		nowLevel = getString("level").toUpperCase();
		changeBtn(nowLevel.toLowerCase());

		levelH.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBtn("h");
			}
		});

		levelA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBtn("a");
			}
		});

		levelB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBtn("b");
			}
		});

		levelC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBtn("c");
			}
		});


		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting needs a follow-up text; if isNotNull rejects the content, a message
				// is shown and no request is made.
				if (isNotNull(content.getText().toString())) {
					// The level sent is whatever nowLevel holds at the moment of the click, mapped
					// through StaticMethod.getLevelId; the fixed "0" argument is passed as it
					// stands.
					data.addGJXQ(getUserInfo().getNickName(), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), getString("cid"), "0", content.getText().toString(), StaticMethod.getLevelId(nowLevel), new IHttpResponse() {
						@Override
						public void onSucc(Object data) {
							activityFinish();
						}

						@Override
						public void onFail(String msg) {
							showMsg(msg);
						}
					});
				} else {
					showMsg("请添加跟进记录");
				}
			}
		});
	}

	// First every button is reset to white with black text, and then only the matching one is
	// turned green with white text, so exactly one is highlighted. An unknown value such as "x"
	// falls to default and highlights H, while nowLevel still becomes "X".
	private void changeBtn(String level){
		nowLevel =level.toUpperCase();
		levelH.setBackgroundColor(getResources().getColor(R.color.white));
		levelH.setTextColor(getResources().getColor(R.color.black));
		levelA.setBackgroundColor(getResources().getColor(R.color.white));
		levelA.setTextColor(getResources().getColor(R.color.black));
		levelB.setBackgroundColor(getResources().getColor(R.color.white));
		levelB.setTextColor(getResources().getColor(R.color.black));
		levelC.setBackgroundColor(getResources().getColor(R.color.white));
		levelC.setTextColor(getResources().getColor(R.color.black));
		switch (level) {
			case "h":
				levelH.setBackgroundColor(getResources().getColor(R.color.green));
				levelH.setTextColor(getResources().getColor(R.color.white));
				break;
			case "a":
				levelA.setBackgroundColor(getResources().getColor(R.color.green));
				levelA.setTextColor(getResources().getColor(R.color.white));
				break;
			case "b":
				levelB.setBackgroundColor(getResources().getColor(R.color.green));
				levelB.setTextColor(getResources().getColor(R.color.white));
				break;
			case "c":
				levelC.setBackgroundColor(getResources().getColor(R.color.green));
				levelC.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				levelH.setBackgroundColor(getResources().getColor(R.color.green));
				levelH.setTextColor(getResources().getColor(R.color.white));
				break;
		}
	}
}
