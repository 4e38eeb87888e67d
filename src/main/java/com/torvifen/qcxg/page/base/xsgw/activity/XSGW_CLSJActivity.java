/*
 * Lets the user either process one record (type "1") or mark it invalid (type "2"); type "2" hides
 * the time field. The time starts from the passed "yysj" value and can be replaced through a
 * date-time picker. Submit requires non-blank content and sends the record id, user, content,
 * status and time to getClSJYY. On success it returns the content, the chosen time and the type to
 * the caller as RESULT_OK, then finishes.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.Calendar;

@NeedParameter(paras = {"id","type","status","yysj"})
public class XSGW_CLSJActivity extends BaseActivity{
	@Mapping(id = R.id.bar_top_5_iv)ImageView back;
	@Mapping(id = R.id.bar_top_5_tv)TextView title;
	@Mapping(id = R.id.ljbj_edit1)EditText edit;
	@Mapping(id = R.id.bar_top_5_send)TextView right;
	@Mapping(id =R.id.time)private TextView time;

	private DataControl data;
	// Parsed from the "status" string extra and passed unchanged to the server, so that extra must
	// hold integer text.
	int status;
	// Starts as the "yysj" extra and is replaced by each confirmed picker choice; this value is
	// both sent and returned.
	private String timeString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xsgw_activity_clsj);
		DataCollectionUtil.setQuoteByActivity(this);
		data=new DataControl(this);
		status = Integer.parseInt(getString("status"));
		if("1".equals(getString("type"))){//立即处理
			title.setText("立即处理");
			right.setText("提交");

		}else if("2".equals(getString("type"))){//设为无效
			title.setText("设为无效");
			right.setText("提交");
			time.setVisibility(View.INVISIBLE);
		}
		// Runs for either type; for type "2" the text is set on a hidden view.
		time.setText("试驾时间\n" + getString("yysj"));
		timeString = getString("yysj");

		time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the current time in "yyyy-MM-dd HH:mm" form, not at the time
				// that is currently shown.
				final DateTimePickerDialog dialog=new DateTimePickerDialog(StaticMethod.CalenderConvertString(Calendar.getInstance(), "yyyy-MM-dd HH:mm"),"yyyy-MM-dd HH:mm",true,false,This);
				dialog.show();
				// Only confirming stores the picked time; cancelling closes the dialog and leaves
				// timeString as it was.
				dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						timeString=dialog.GetSelectTime();
						time.setText("试驾时间\n" + timeString);
						dialog.CloseDialog();
					}
				});
				dialog.dialog.findViewById(R.id.timepicker_no).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.CloseDialog();
					}
				});
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Content made only of whitespace is rejected, but the untrimmed text is what gets
				// sent and returned.
				if(TextUtils.isEmpty(edit.getText().toString().trim())){
					showMsg("请输入处理内容");
				}else {
					StaticMethod.showLoading(This);
					data.getClSJYY(getUserInfo().getA_areaid(), getString("id"), getUserInfo().getAu_id(), edit.getText().toString(),status,timeString, getUserInfo().getAu_id(),getUserInfo().getAu_name(),new IHttpResponse() {
						@Override
						public void onSucc(Object response) {
								// The result is built on the incoming bundle, so the caller gets
								// back its own extras with "slxq", "suretime" and "type" written
								// over them.
								Bundle bundle = getBundle();
								bundle.putString("slxq",edit.getText().toString());
								bundle.putString("suretime",timeString);
								bundle.putString("type",getString("type"));
								setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
							activityFinish();
							StaticMethod.closeLoading();
						}
						@Override
						public void onFail(String response) {
							StaticMethod.closeLoading();
							showMsg(response);
						}
					});
				}
			}
		});
	}

	public XSGW_CLSJActivity() {
		super("XSGW_CLSJActivity");
	}
}
