/*
 * Drives a sales advisor's home dashboard. It loads the advisor's summary from DataControl through
 * pull-to-refresh, and setPage parses the JSON into the shared XSGW_TaskModel2 to fill the
 * counters and buttons. Tile clicks store values with setString/setInt and then open a matching
 * activity. Push callbacks bump the counters in place, or start a full refresh when no model has
 * loaded yet. The "grab customer" button sends a getClient request, guarded by isclick. The order
 * is: onCreateView inflates once, initView wires the views, and autoRefresh leads to refresh and
 * then setPage.
 */
package com.torvifen.qcxg.page.base.xsgw.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.interfaces.IRobNewSellerReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.model.XSGW_TaskModel2;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.common.changetype.ChangeTypeActivity;
import com.torvifen.qcxg.page.base.common.gwrb.GWRB_Write_Activity2;
import com.torvifen.qcxg.page.base.common.pc.PC_1_Activity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_AddActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_BYYJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_GCXJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_GGCActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_HFDBActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_MessageNotifyActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_SJYYActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_XZQKActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_YGJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_ZLWSActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * Listens for general pushes and "new seller to grab" pushes, and reflects both on the same cached
 * model.
 */
public class TaskFragment extends BaseFragment implements IPushReceiver, IRobNewSellerReceiver {

	@Mapping(id = R.id.change)
	private ImageView change;
	@Mapping(id = R.id.bar_top_1_tv)
	private TextView titleTxt;

	@Mapping(id = R.id.scroll)
	private ScrollView scrollView;

	// 消息通知
	@Mapping(id = R.id.xsgw_fragment_task_rl1)
	private RelativeLayout noticeBtn;
	@Mapping(id = R.id.reddot)
	private ImageView reddot;
	@Mapping(id = R.id.msg_title)
	private TextView msgTitle;
	@Mapping(id = R.id.msg_content)
	private TextView msgContent;

	// 新增潜客
	@Mapping(id = R.id.xsgw_fragment_task_ll3)
	private LinearLayout xzqkBtn;
	@Mapping(id = R.id.xzqkNumTxt)
	private TextView xzqkNumTxt;

	// 待跟进
	@Mapping(id = R.id.xsgw_fragment_task_ll2)
	private LinearLayout dgjBtn;
	@Mapping(id = R.id.dgjNumTxt)
	private TextView dgjNumTxt;

	// 已跟进
	@Mapping(id = R.id.xsgw_fragment_task_ll4)
	private LinearLayout ygjBtn;
	@Mapping(id = R.id.ygjNumTxt)
	private TextView ygjNumTxt;

	// 试驾预约
	@Mapping(id = R.id.xsgw_fragment_task_ll1)
	private LinearLayout sjyyBtn;
	@Mapping(id = R.id.sjyyNumTxt)
	private TextView sjyyNumTxt;

	// 购车询价
	@Mapping(id = R.id.xsgw_fragment_task_ll5)
	private LinearLayout gcxjBtn;
	@Mapping(id = R.id.gcxjNumTxt)
	private TextView gcxjNumTxt;

	// 资料完善
	@Mapping(id = R.id.xsgw_fragment_task_ll6)
	private LinearLayout zlwsBtn;
	@Mapping(id = R.id.zlwsNumTxt)
	private TextView zlwsNumTxt;

	// 抢客户
	@Mapping(id = R.id.xsgw_fragment_task_btn1)
	private Button competingBtn;

	// 公共池
	@Mapping(id = R.id.xsgw_fragment_task_btn2)
	private Button ggcBtn;

	// 本月签约
	@Mapping(id = R.id.byqyTxt)
	private TextView byqyTxt;
	@Mapping(id = R.id.byqyLl)
	private LinearLayout byqyLl;

	// 本月开票
	@Mapping(id = R.id.bykpTxt)
	private TextView bykpTxt;
	@Mapping(id = R.id.bykpLl)
	private LinearLayout bykpLl;

	// 本月交车
	@Mapping(id = R.id.byjcTxt)
	private TextView byjcTxt;
	@Mapping(id = R.id.byjcLl)
	private LinearLayout byjcLl;
	
	//下拉刷新
	@Mapping(id = R.id.pulltorefresh)
	private PtrClassicFrameLayout pulltorefresh;

	/**
	 * Created once in initView and shared by the summary request and the grab-customer request.
	 */
	private DataControl data;

	/**
	 * Kept across onCreateView calls, so the layout is inflated and wired only on the first call.
	 */
	private View view;

	// 首页数据
	private XSGW_TaskModel2 user = new XSGW_TaskModel2();

	/**
	 * Attempt counter for refresh; its retry rule is explained in onFail.
	 */
	private int count = 1;

	/**
	 * Built lazily on the first edit-button tap and reused afterwards.
	 */
	private PopupWindow mPopupWindow;
	
	private ImageView editBtn;
	
	//判断是否点击过那抢到客户按钮
	private boolean isclick=false;

	// 上次在onResume中重放的推送
	private String lastReplayedPush;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view != null) {
			// A view can have only one parent, so the cached view is detached from its old
			// container before being returned again; otherwise the framework throws when it is
			// re-added.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.xsgw_fragment_task2, null);
			initView();
		}
		return view;
	}

	/* 初始化数据 */
	private void initView() {
		// Runs before anything below touches the @Mapping fields.
		DataCollectionUtil.setQuoteByFragment(this, view);
		data = new DataControl(This);

		// editBtn
		view.findViewById(R.id.bar_top_1_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopupWindow();
			}
		});

		// addBtn
		view.findViewById(R.id.bar_top_1_iv2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityRoute(XSGW_AddActivity.class);
			}
		});
		
		//下拉 刷新
		pulltorefresh.setLastUpdateTimeRelateObject(this);
		pulltorefresh.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Delegates to the library's default check, so a pull only starts refreshing when
				// the content is not scrolled away from its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
			@Override
			public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
				refresh();
			}
		});
		//自动刷新
		pulltorefresh.autoRefresh();
		
		// 切换身份
		change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityRoute(ChangeTypeActivity.class);
			}
		});

		// Posting queues showLoading on the UI thread after the current work. The refresh
		// callbacks close this loading indicator.
		msgTitle.post(new Runnable() {
			@Override
			public void run() {
				StaticMethod.showLoading(This);
			}
		});
		// The identity switcher is shown when the stored "other_rid" (default 0) differs from the
		// current rid as text. For example, with other_rid 5 and rid "3", the button is visible.
		int otherid = (Integer) SPUtil.get(getActivity(), "other_rid", 0);
		if (!(otherid + "").equals(StaticVariable.rid)) {
			change.setVisibility(View.VISIBLE);
		} else {
			change.setVisibility(View.GONE);
		}
		addClickEvent();
	}

	/* 刷新数据 */
	private void refresh() {
		// Values passed to the fragment come first. Empty ones fall back to the saved login ids,
		// which default to "0".
		String uid = this.getString("uid");
		String aid = this.getString("aid");
		if (uid.equals("")) {
			uid = SPUtil.get(This, "login_uid", "0").toString();
		}
		if (aid.equals("")) {
			aid = SPUtil.get(This, "login_aid", "0").toString();
		}
		if (!StaticMethod.isNotNull(uid) || !StaticMethod.isNotNull(aid)) {
			this.showMsg("登录超时,请重新登录");
			// The current activity is finished before the login screen is opened, so the user
			// cannot go back to the stale dashboard.
			This.activityFinish();
			this.activityRoute(LoginActivity.class);
		} else {
			data.getXSGWUserBaseInfo(uid, aid, new IHttpResponse() {

				@Override
				public void onSucc(Object response) {
					StaticMethod.closeLoading();
					debugE(response.toString());
					// Stops the pull-to-refresh header whether the load came from a pull or from
					// autoRefresh.
					pulltorefresh.refreshComplete();
					setPage(response.toString());
					count = 1;
				}

				@Override
				public void onFail(String response) {
					// Retries happen from inside the callback. count starts at 1 and only goes up
					// after the retry has been issued, so there are at most three requests in
					// total before the message is shown. A success or the final failure resets count to 1.
					if (count < 3) {
						refresh();
						count += 1;
					} else {
						StaticMethod.closeLoading();
						pulltorefresh.refreshComplete();
						count = 1;
						showMsg("获取不到首页数据：" + response);
					}
				}
			});
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume returns the dashboard to the top.
		scrollView.scrollTo(0, 0);
		// Only the first cached push under "xsgw_main" is replayed. The same push is applied only
		// once across resumes.
		List<PushReceiverModel> pushList =  PushMsgCache.query("xsgw_main");
		if(pushList!=null&&pushList.size()>0){
			String key = getGson().toJson(pushList.get(0));
			if (!key.equals(lastReplayedPush)) {
				lastReplayedPush = key;
				onPushReceiver(pushList.get(0));
			}
		}
	}

	/* 项目点击跳转事件 */
	private void addClickEvent() {

		// 消息通知
		noticeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening notifications clears the badge: it hides the dot, marks this user's
				// pushes read, resets the preview text and sends "msg_over" to the host activity.
				reddot.setVisibility(View.INVISIBLE);
				PushMsgCache.read1(getUserInfo().getAu_id());
				msgContent.setText(getResources().getString(R.string.no_push_notice));
				noticeToActivity(1, "msg_over");
				activityRoute(XSGW_MessageNotifyActivity.class);
			}
		});

		// 新增潜客
		xzqkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setString("title", "新增潜客");
				// Today's date is built from the current epoch seconds in yyyy-MM-dd form. The
				// values are stored before routing.
				setString("date", StaticMethod.timestampToString((System.currentTimeMillis() / 1000) + "", "yyyy-MM-dd"));
				activityRoute(XSGW_XZQKActivity.class);
			}
		});

		// 待跟进
		dgjBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Follow-up uses operation 6 with type 2. The info tile uses operation 20 with
				// type 3.
				setInt("operation", 6);
				setString("title", "回访待办");
				setBoolean("isCounselor", true);
				setString("auid", getUserInfo().getAu_id());
				setInt("type", 2);
				setString("date",
						StaticMethod.timestampToString((System.currentTimeMillis() / 1000) + "", "yyyy-MM-dd"));
				activityRoute(XSGW_HFDBActivity.class);
			}
		});

		// 已跟进
		ygjBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setString("title", "回访已办");
				activityRoute(XSGW_YGJActivity.class);
			}
		});

		// 试驾预约
		sjyyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks this user's "driveAppointment" pushes read, the same type that
				// onPushReceiver counts on the test-drive tile.
				PushMsgCache.read2(getUserInfo().getAu_id(), "driveAppointment");
				activityRoute(XSGW_SJYYActivity.class);
			}
		});

		// 购车询价
		gcxjBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as test drive, for the "buyCarPirceEnquiry" push type.
				PushMsgCache.read2(getUserInfo().getAu_id(), "buyCarPirceEnquiry");
				activityRoute(XSGW_GCXJActivity.class);
			}
		});

		// 资料完善
		zlwsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setInt("operation", 20);
				setString("title", "资料完善");
				setString("auid", getUserInfo().getAu_id());
				setInt("type", 3);
				setString("date",
						StaticMethod.timestampToString((System.currentTimeMillis() / 1000) + "", "yyyy-MM-dd"));
				activityRoute(XSGW_ZLWSActivity.class);
			}
		});

		// 本月签约
		byqyLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The three monthly tiles open the same screen with the same extras and differ
				// only in operation: 1 for signed, 2 for invoiced, 3 for delivered.
				setInt("operation", 1);
				setString("title", "本月业绩");
				setString("auid", getUserInfo().getAu_id());
				setInt("type", 3);
				setString("date",
						StaticMethod.timestampToString((System.currentTimeMillis() / 1000) + "", "yyyy-MM-dd"));
				activityRoute(XSGW_BYYJActivity.class);
			}
		});

		// 本月开票
		bykpLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setInt("operation", 2);
				setString("title", "本月业绩");
				setString("auid", getUserInfo().getAu_id());
				setInt("type", 3);
				setString("date",
						StaticMethod.timestampToString((System.currentTimeMillis() / 1000) + "", "yyyy-MM-dd"));
				activityRoute(XSGW_BYYJActivity.class);
			}
		});

		// 本月交车
		byjcLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setInt("operation", 3);
				setString("title", "本月业绩");
				setString("auid", getUserInfo().getAu_id());
				setInt("type", 3);
				setString("date",
						StaticMethod.timestampToString((System.currentTimeMillis() / 1000) + "", "yyyy-MM-dd"));
				activityRoute(XSGW_BYYJActivity.class);
			}
		});
	}

	// 弹出pop
	private void initPopupWindow() {
		// The popup and its two item listeners are built only once. Later taps only reposition and
		// show it again.
		if (mPopupWindow == null) {
			View popView = This.getLayoutInflater().inflate(R.layout.popup_window_task_eidt, null);
			popView.findViewById(R.id.xsgw_pop_1).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activityRoute(GWRB_Write_Activity2.class);
					// The popup is dismissed after the target activity is started.
					mPopupWindow.dismiss();
				}
			});

			popView.findViewById(R.id.xsgw_pop_2).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activityRoute(PC_1_Activity.class);
					mPopupWindow.dismiss();
				}
			});

			// 顶部弹出来的
			mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable, even one without a bitmap, is set so that touches outside the
			// popup can dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopupWindow.setFocusable(true);
		}
		// 状态栏高度加标题栏高度
		int y = ScreenUtil.getStatusHeight(This) + (int) getResources().getDimension(R.dimen.bar_top_height);
		// 15dp converted to pixels, e.g. 45px on a 3x-density screen.
		int x = DensityUtil.dp2px(This, 15.0F);
		// 定位弹出
		mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
		mPopupWindow.update();

	}

	/* 页面刷新 */
	private void setPage(String temp) {
		// An empty response leaves the current model and views unchanged.
		if (temp == null || temp.equals("")) {
			return;
		}
		// Replaces the whole model, so counters raised by earlier pushes are overwritten by server
		// values.
		user = getGson().fromJson(temp, XSGW_TaskModel2.class);
		titleTxt.setText(user.getUser().getNickName() + "");

		// Tells the host activity to show or hide its badge for index 1, based on the feed count.
		if (user.getUser().getFeed() > 0) {
			noticeToActivity(1, "show");
		} else {
			noticeToActivity(1, "hide");
		}

		byqyTxt.setText(user.getOp().getMonth_qianyue() + "");
		bykpTxt.setText(user.getOp().getMonth_kaipiao() + "");
		byjcTxt.setText(user.getOp().getMonth_jiaoche() + "");

		// is_openuser == 1 shows the public-pool button and attaches its listener. Otherwise the
		// button becomes INVISIBLE, which keeps its layout space.
		if (user.getIs_openuser() == 1) {
			user.getUser().setIsOpenPublie(true);
			ggcBtn.setVisibility(View.VISIBLE);
			ggcBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activityRoute(XSGW_GGCActivity.class);
				}
			});
		} else {
			user.getUser().setIsOpenPublie(false);
			ggcBtn.setVisibility(View.INVISIBLE);
		}

		// Each counter badge is shown only for positive values, and is removed (GONE) at zero or
		// below.
		if (user.getOp().getToday_add_customer() > 0) {
			xzqkNumTxt.setVisibility(View.VISIBLE);
			xzqkNumTxt.setText(user.getOp().getToday_add_customer() + "");
		} else {
			xzqkNumTxt.setVisibility(View.GONE);
		}

		if (user.getOp().getToday_follow_up() > 0) {
			dgjNumTxt.setVisibility(View.VISIBLE);
			dgjNumTxt.setText(user.getOp().getToday_follow_up() + "");
		} else {
			dgjNumTxt.setVisibility(View.GONE);
		}

		if (user.getOp().getToday_follow_done() > 0) {
			ygjNumTxt.setVisibility(View.VISIBLE);
			ygjNumTxt.setText(user.getOp().getToday_follow_done() + "");
		} else {
			ygjNumTxt.setVisibility(View.GONE);
		}

		if (user.getOp().getDrive_booking() > 0) {
			sjyyNumTxt.setVisibility(View.VISIBLE);
			sjyyNumTxt.setText(user.getOp().getDrive_booking() + "");
		} else {
			sjyyNumTxt.setVisibility(View.GONE);
		}

		if (user.getOp().getBuy_enquiry() > 0) {
			gcxjNumTxt.setVisibility(View.VISIBLE);
			gcxjNumTxt.setText(user.getOp().getBuy_enquiry() + "");
		} else {
			gcxjNumTxt.setVisibility(View.GONE);
		}

		if (user.getOp().getPerfect_info() > 0) {
			zlwsNumTxt.setVisibility(View.VISIBLE);
			zlwsNumTxt.setText(user.getOp().getPerfect_info() + "");
		} else {
			zlwsNumTxt.setVisibility(View.GONE);
		}
		// Any nonzero count enables grabbing. The listener is attached again on each setPage call
		// that reaches this branch.
		if (user.getOp().getNoadvnum() != 0) {
			competingBtn.setText("有" + user.getOp().getNoadvnum() + "位新客户");
			competingBtn.setBackgroundResource(R.drawable.xsgw_task_competing_btn);
			competingBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isclick blocks a second request while one is in flight. It is reset when the
					// result dialog is closed or cancelled, or when the grab fails.
					if(!isclick){
						isclick=true;
						// 获取新潜客
						StaticMethod.showLoading(This);
						data.getClient(getUserInfo().getA_areaid(), getUserInfo().getAu_id(),
								getUserInfo().getAu_name(), new IHttpResponse() {

							@Override
							public void onSucc(Object response) {
								StaticMethod.closeLoading();
								String temp = response.toString();
								// A response counts as a successful grab when its text contains
								// "uid".
								if (temp != null && temp.contains("uid")) {
									String uid = temp.substring(temp.indexOf("uid") + 5, temp.indexOf("name")).replace("\"",
											"").replace(",", "");
									// Lowers the local count without refetching. For example, 2
									// becomes 1 and the label reads "有1位新客户", while 1 becomes 0
									// and the button switches to the empty look.
									int noadv = user.getOp().getNoadvnum();
									if (noadv > 0) {
										noadv -= 1;
										user.getOp().setNoadvnum(noadv);
										if (noadv == 0) {
											competingBtn.setText("暂无新客户");
											competingBtn.setBackgroundResource(R.drawable.no_customer_button);
										} else {
											competingBtn.setText("有" + user.getOp().getNoadvnum() + "位新客户");
											competingBtn.setBackgroundResource(R.drawable.xsgw_task_competing_btn);
										}
									}
									new AlertDialog.Builder(This).setMessage("恭喜你抢到一个客户").setTitle("抢客户提醒")
									.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
															isclick=false;
											setString("title", "新增潜客");
											setString("date", StaticMethod.timestampToString(
													(System.currentTimeMillis() / 1000) + "", "yyyy-MM-dd"));
											activityRoute(XSGW_XZQKActivity.class);
										}
									})
									.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
															isclick=false;
										}
									}).setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											isclick=false;
										}
									}).show();
								} else {
									isclick=false;
									showMsg("抢客户失败");
								}
							}

							@Override
							public void onFail(String response) {
								StaticMethod.closeLoading();
								// On failure the button is shown as empty. Closing the dialog
								// resets isclick and reloads the summary to get true counts.
								competingBtn.setText("暂无新客户");
								competingBtn.setBackgroundResource(R.drawable.no_customer_button);
								new AlertDialog.Builder(This).setMessage("抱歉的通知您,客户已经被别人抢光了").setTitle("抢客户提醒")
								.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
													isclick=false;
										pulltorefresh.autoRefresh();
									}
								}).show();
							}
						});
					}
				}

			});
		} else {
			// The zero case only changes the label.
			competingBtn.setText("暂无新客户");
		}

		// Stores the parsed user, with its public-pool flag set above, in the base fragment.
		this.setUserInfo(user.getUser());

		// The version check runs only while StaticVariable.apkDownloadUrl is still null.
		if (StaticVariable.apkDownloadUrl == null) {
			// 比对版本
			StaticMethod.checkVer(This, getUserInfo().getAu_id());
		}
	}

	@Override
	public void onPushReceiver(PushReceiverModel msg) {
		debugE("推送走到了fragment");
		reddot.setVisibility(View.VISIBLE);
		msgContent.setText(msg.getContent());
		if (msg.getMessageType().equals("buyCarPirceEnquiry")) {
			// Until a summary has loaded, getOp may be null, so a full refresh is started instead
			// of an increment.
			if (user != null && user.getOp() != null) {
				user.getOp().setBuy_enquiry(user.getOp().getBuy_enquiry() + 1);
				gcxjNumTxt.setVisibility(View.VISIBLE);
				gcxjNumTxt.setText(user.getOp().getBuy_enquiry() + "");
			} else {
				pulltorefresh.autoRefresh();
			}
		} else if (msg.getMessageType().equals("driveAppointment")) {
			if (user != null && user.getOp() != null) {
				user.getOp().setDrive_booking(user.getOp().getDrive_booking() + 1);
				sjyyNumTxt.setVisibility(View.VISIBLE);
				sjyyNumTxt.setText(user.getOp().getDrive_booking() + "");
			} else {
				pulltorefresh.autoRefresh();
			}
		} else if (msg.getMessageType().equals("sellNewUser")) {
			if (user != null && user.getOp() != null) {
				user.getOp().setToday_add_customer(user.getOp().getToday_add_customer() + 1);
				xzqkNumTxt.setVisibility(View.VISIBLE);
				xzqkNumTxt.setText(user.getOp().getToday_add_customer() + "");
			} else {
				pulltorefresh.autoRefresh();
			}
		}
	}

	@Override
	public void onRobNewSellerReceiver(PushReceiverModel msg) {
		debugE("接到抢客户推送");
		if (user == null || user.getOp() == null) {
			// The refresh layout is null until onCreateView has run, so the refresh is skipped in
			// that case.
			if (pulltorefresh != null) {
				pulltorefresh.autoRefresh();
			}
		} else {
			int newRobCount = user.getOp().getNoadvnum() + 1;
			user.getOp().setNoadvnum(newRobCount);
			setPage(getGson().toJson(user));
		}
	}

}
