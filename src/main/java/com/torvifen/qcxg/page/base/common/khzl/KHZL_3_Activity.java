/*
 * Screen for setting a customer's next return-visit time. It shows the time passed in as
 * "selecttime" and lets the user replace it through a date-time picker. On submit it posts that
 * time with the "cid" parameter and the user's area id, user id and nickname. timeString is the
 * one value shared by the picker callback and the submit handler, so whatever the picker last
 * wrote is what gets sent. A loading indicator is opened before the request and closed in both
 * callbacks, and only success finishes the screen.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DateTimePickerDialog;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.Calendar;

@NeedParameter(paras = {"cid","selecttime"})
public class KHZL_3_Activity extends BaseActivity{

	@Mapping(id = R.id.bar_top_5_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_5_send)
	private TextView send;
	@Mapping(id = R.id.time)
	private TextView time;
	@Mapping(id = R.id.bar_top_5_tv)
	private TextView title;
	@Mapping(id = R.id.message)
	private TextView content;
	private DataControl data;
	// Selected time as "yyyy-MM-dd HH:mm" text; it starts as the "selecttime" parameter and is
	// overwritten when the picker is confirmed.
	private String timeString;
	public KHZL_3_Activity() {
		super("KHZL_3_Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_khzl_3);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl();
		timeString  = getString("selecttime");
		time.setText("下次回访时间\n"+timeString);
		title.setText("回访提醒");
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		send.setText("提交");
		send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty or missing time is not sent; the user gets a prompt instead and no
				// loading indicator is shown.
				if(isNotNull(timeString)) {
					StaticMethod.showLoading(This);
					// The text is turned into a timestamp with the same pattern string the picker
					// is given, so the two pattern strings must stay in step.
					data.postReturnVisit(getString("cid"),getUserInfo().getA_areaid(), getUserInfo().getAu_id(), StaticMethod.getTimeStamp(timeString, "yyyy-MM-dd HH:mm"), "", getUserInfo().getNickName(), new IHttpResponse() {
						
						@Override
						public void onSucc(Object response) {
							showMsg("设置成功");
							StaticMethod.closeLoading();
							activityFinish();
						}
						
						@Override
						public void onFail(String response) {
							showMsg(response);
							StaticMethod.closeLoading();
						}
					});
				}else {
					showMsg("请选择下次回访的时间");
				}
				
			}
		});
		time.setOnClickListener(new OnClickListener() {
			
			// The parameter named data hides the DataControl field inside this listener.
			@Override
			public void onClick(View data) {
				// Each tap builds a new picker that starts at the current time, not at the
				// previously chosen one.
				final DateTimePickerDialog dialog= new DateTimePickerDialog(StaticMethod.CalenderConvertString(Calendar.getInstance(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm", true, false, This);
				dialog.show();
				dialog.dialog.findViewById(R.id.timepicker_ok).setOnClickListener(new OnClickListener()
		        {
					@Override
						public void onClick(View view)
						{
							// Confirming updates both the shared timeString and the label;
							// cancelling leaves both untouched.
							timeString = dialog.GetSelectTime();
							time.setText("下次回访时间\n"+timeString);
							dialog.CloseDialog();
						}
		        });
				dialog.dialog.findViewById(R.id.timepicker_no).setOnClickListener(new OnClickListener()
		        {
					@Override
						public void onClick(View view)
						{
							dialog.CloseDialog();
						}
		        });
				
			}
		});
	}
}
