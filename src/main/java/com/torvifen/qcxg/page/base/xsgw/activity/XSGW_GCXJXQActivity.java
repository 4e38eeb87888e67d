/*
 * Shows one inquiry record, parsed with Gson from the "gcxjxq" string parameter into a
 * GCXJXQModel, and lets the user act on it. onCreate wires the header and call buttons, then
 * setPage fills the views from the model and initView may hide the action row. The two action
 * buttons open XSGW_LJBJActivity with request code 1000, and onActivityResult writes the returned
 * status and baojia back into the model before redrawing. The call button either dials directly
 * or, for role ids "6" and "7" with a network, runs the callback flow in callBack and
 * popCallBackWindow.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.GCXJXQModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import org.json.JSONException;
import org.json.JSONObject;

@NeedParameter(paras = {"gcxjxq"})
public class XSGW_GCXJXQActivity extends BaseActivity {
	@Mapping(id = R.id.bar_top_6_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_6_filter)
	private ImageView go;
	@Mapping(id = R.id.bar_top_6_tv)
	private TextView title;
	@Mapping(id = R.id.gcxjxq_btn_call)
	private ImageView callBtn;
	@Mapping(id = R.id.gcxjxq_txt_status)
	private TextView statusTxt;
	@Mapping(id = R.id.gcxjxq_txt_name)
	private TextView nameTxt;
	@Mapping(id = R.id.gcxjxq_txt_cx)
	private TextView cxTxt;
	@Mapping(id = R.id.gcxjxq_txt_time)
	private TextView timeTxt;
	@Mapping(id = R.id.gcxjxq_txt_remark)
	private TextView remarkTxt;
	@Mapping(id = R.id.gcxjxq_txt_setting)
	private TextView settingTxt;
	@Mapping(id = R.id.gcxjxq_txt_setting_reason)
	private TextView settingReasonTxt;
	@Mapping(id = R.id.gcxjxq_layout1)
	private LinearLayout settingLayout;
	@Mapping(id = R.id.gcxjxq_layout2)
	LinearLayout btnLayout;
	@Mapping(id=R.id.gcxjxq_btn_bj)
	Button bjBtn;
	@Mapping(id=R.id.gcxjxq_btn_no_accept)
	private Button noaccpetBtn;
	private GCXJXQModel gcxjxqModel;
	private View view;
	private PopupWindow callBackWindow;
	@Mapping(id = R.id.mask)
	private View mask;
	@Mapping(id = R.id.telLoading)
	private ProgressBar telLoading;
	private DataControl data;
	public XSGW_GCXJXQActivity() {
		super("XSGW_GCXJXQActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because popCallBackWindow anchors the popup on this root view.
		view = LayoutInflater.from(this).inflate(R.layout.xsgw_activity_gcxjxq, null);
		this.setContentView(view);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl(this);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityFinish();
				
			}
		});
		go.setImageResource(R.drawable.mine);
		go.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setString("cid", gcxjxqModel.getUid()+"");
				activityRoute(KHZL_NEW1_Activity.class);
				
			}
		});
		title.setText("购车询价详情");
		// Must be parsed before setPage at the end of onCreate, which reads the model's status
		// straight away.
		gcxjxqModel = getGson().fromJson(getString("gcxjxq"), GCXJXQModel.class);
		callBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a model or phone number, only the "no bound number" message is shown.
				if ((gcxjxqModel != null && isNotNull(gcxjxqModel.getTel()))) {
					// Role id "7" or "6" with a network goes through the callback service. Those
					// roles without a network, and every other role, dial the number directly.
					if ("7".equals(getUserInfo().getRole_id())
						|| "6".equals(getUserInfo().getRole_id())) {
					if (StaticMethod.isNetworkAvailable(This)) {
						callBack(gcxjxqModel.getTel());
					} else {
						StaticMethod.callPhone(This, gcxjxqModel.getTel());
					}
				} else {
					StaticMethod.callPhone(This, gcxjxqModel.getTel());
				}
				}else {
					StaticMethod.showMSG(This, "未绑定电话号码");
				}
			}
		});
		setPage();
		initView();
	}

	private void initView() {
		// setPage has already run and may have made the row visible. This hides it again for any
		// non-null role id other than "6". A null role id leaves it as setPage set it.
		if (getUserInfo().getRole_id()!=null&&!getUserInfo().getRole_id().equals("6")) {
			btnLayout.setVisibility(View.GONE);
			
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled and requestCode is not checked, so a cancelled child leaves
		// the page as it was.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bunde = data.getExtras();
			String status = bunde.getString("status");
			// Status "1" gets the quote label, and any other returned status gets the invalid
			// label.
			if (status.equals("1")) {
				settingTxt.setText("报价内容");
			}else {
				settingTxt.setText("设为无效");
			}
			String baojia = bunde.getString("baojia");
			settingLayout.setVisibility(View.VISIBLE);
			settingReasonTxt.setVisibility(View.VISIBLE);
			settingReasonTxt.setText(baojia);
			// Storing the result in the model lets setPage redraw from it. For any status other
			// than "0", setPage hides the action row and sets the same label and reason text
			// again.
			gcxjxqModel.setStatus(status);
			gcxjxqModel.setBaojia(baojia);
			setPage();
		}
		
	};
	
	private void setPage() {
		// Status "0" is the only case that binds the action buttons and shows the action row. The
		// status text comes from the model's status_name.
		if (gcxjxqModel.getStatus().equals("0")) {
   		 statusTxt.setText(gcxjxqModel.getStatus_name());
   		nameTxt.setText(gcxjxqModel.getName());
			cxTxt.setText(gcxjxqModel.getCar_name());
			timeTxt.setText(gcxjxqModel.getAsktime());
			remarkTxt.setText(gcxjxqModel.getDes());
			bjBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The quote button sends type "1" and status "1", while the other button sends
					// type "2" and status "2". Both send xjid = record id and use request code
					// 1000.
					setString("type", "1");
					setString("xjid", gcxjxqModel.getId());
					setString("status", "1");
					activityForResultRoute(XSGW_LJBJActivity.class, 1000);
					
				}
			});
			noaccpetBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setString("type", "2");
					setString("xjid", gcxjxqModel.getId());
					setString("status", "2");
					activityForResultRoute(XSGW_LJBJActivity.class, 1000);
					
				}
			});
			settingLayout.setVisibility(View.GONE);
			btnLayout.setVisibility(View.VISIBLE);
	   }else {
		   // Every non-"0" status shows the same fixed text and uses baojia as the reason. Only
		   // status "1" picks the quote label.
		   statusTxt.setText("已处理");
		   nameTxt.setText(gcxjxqModel.getName());
			cxTxt.setText(gcxjxqModel.getCar_name());
			timeTxt.setText(gcxjxqModel.getAsktime());
			remarkTxt.setText(gcxjxqModel.getDes());
			btnLayout.setVisibility(View.GONE);
			settingLayout.setVisibility(View.VISIBLE);
			settingReasonTxt.setText(gcxjxqModel.getBaojia());
			if (gcxjxqModel.getStatus().equals("1")) {
				settingTxt.setText("报价内容");
			}else{
				settingTxt.setText("设为无效");
			}
	   }
	}
	/**
	 * 提交回拨接口
	 * 
	 * @param phone
	 */
	private void callBack(final String phone) {
		// phoneloading toggles state, so this call hides the call button and shows the spinner.
		// The first call in onSucc or onFail restores them, and the two calls must stay paired.
		phoneloading();
		data.getEnableCall(getUserInfo().getA_areaid(), new IHttpResponse() {

			@Override
			public void onSucc(Object response) {
				phoneloading();

				try {
					JSONObject object = new JSONObject(response.toString());
					// If either key is missing, getInt throws JSONException, which is caught below
					// and shown as a format error.
					int enable = object.getInt("enable");
					int time = object.getInt("time");

					// For example, enable 1 with time 45 shows the low-minutes warning, opens the
					// popup and requests the callback. Enable 1 with time 0, or enable 0, falls
					// back to dialing directly.
					if (enable == 1) {
						if (time > 0) {
							if (time < 60) {
								showMsg("您的通话时长小于60分钟，请尽快通知管理员进行充值");
							}
							popCallBackWindow();
							data.getcallBack(getUserInfo().getA_areaid(),
									gcxjxqModel.getUid(), new IHttpResponse() {

										// A successful callback request changes nothing, so the
										// popup stays open until the user closes it.
										@Override
										public void onSucc(Object response) {
										}

										@Override
										public void onFail(String response) {
											// On failure the popup is dismissed, and its dismiss
											// listener also hides the mask.
											if (callBackWindow != null
													&& callBackWindow
															.isShowing()) {
												callBackWindow.dismiss();
											}
											showMsg(response);
										}
									});

						} else {
							if (isNotNull(phone)) {
								StaticMethod.callPhone(This, phone);
							} else {
								StaticMethod.showMSG(This, "未绑定电话号码");
							}
						}
					} else {
						if (isNotNull(phone)) {
							StaticMethod.callPhone(This, phone);
						} else {
							StaticMethod.showMSG(This, "未绑定电话号码");
						}
					}

				} catch (JSONException e) {
					debugE(e.getMessage());
					showMsg("返回数据格式有误");
				}
			}

			@Override
			public void onFail(String response) {
				phoneloading();
				showMsg(response);
			}
		});
	}

	private void popCallBackWindow() {
		// The popup is built once and then reused on each later callback.
		if (callBackWindow == null) {
			View popView = This.getLayoutInflater().inflate(
					R.layout.popup_window_call_back, null);
			popView.findViewById(R.id.close).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							callBackWindow.dismiss();
						}
					});
			callBackWindow = new PopupWindow(popView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			callBackWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					mask.setVisibility(View.GONE);
				}

			});
			callBackWindow.setTouchable(true);
			// Outside touches do not dismiss it. The close button and the callback failure path
			// are the dismiss routes shown here.
			callBackWindow.setOutsideTouchable(false);
			callBackWindow.setBackgroundDrawable(null);
		}
		callBackWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		callBackWindow.update();
		// The mask is shown only if the popup actually opened. onDismiss hides it again.
		if (callBackWindow.isShowing()) {
			mask.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击电话按钮后
	 */
	private void phoneloading() {
		// The toggle is decided by the button's current visibility, so an unpaired call would
		// leave the spinner and button swapped.
		if (callBtn.getVisibility() == View.VISIBLE) {
			callBtn.setVisibility(View.GONE);
			telLoading.setVisibility(View.VISIBLE);
		} else {
			callBtn.setVisibility(View.VISIBLE);
			telLoading.setVisibility(View.GONE);
		}
	}

}
