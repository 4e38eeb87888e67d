/*
 * Builds a dashboard screen: it fills the annotated view fields from the inflated layout, sets
 * click handlers that store a title/type pair and open a detail activity, and reloads user base
 * info through DataControl whenever a pull-to-refresh runs. Each refresh goes refresh →
 * DataControl.getUserBaseInfo → setPage, which fills the title, stores the user and tells the host
 * activity whether to show a badge. Push messages reach onPushReceiver from two sources: the push
 * receiver itself, and onResume, which replays the first cached message. Tapping the notice row
 * marks messages read and clears that row again.
 */
package com.torvifen.qcxg.page.base.xsjl.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.model.XSJL_Index1_Model;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_BYDDKPActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_DQKCActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_JRZBActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_MsgBoxActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_SendMsgActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_WriteReportActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.JumpByClick;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * Implements IPushReceiver so incoming pushes can update the notice row; onResume also calls
 * onPushReceiver directly with a cached message.
 */
public class XSJL_Main_Index_1_Fragment extends BaseFragment implements IPushReceiver {

	@Mapping(id = R.id.dqkc)
	private TextView dqkctv;
	@Mapping(id = R.id.bydd)
	private TextView byddtv;
	@Mapping(id = R.id.bykp)
	private TextView bykptv;

	@Mapping(id = R.id.index1_tv)
	private TextView tv1;
	@Mapping(id = R.id.index2_tv)
	private TextView tv2;
	@Mapping(id = R.id.index3_tv)
	private TextView tv3;
	@Mapping(id = R.id.index4_tv)
	private TextView tv4;
	@Mapping(id = R.id.index5_tv)
	private TextView tv5;
	@Mapping(id = R.id.bar_top_1_tv)
	private TextView title;
	@Mapping(id = R.id.msg_title)
	private TextView msgTitle;
	@Mapping(id = R.id.msg_content)
	private TextView msgContent;
	@Mapping(id = R.id.reddot)
	private ImageView reddot;

	@Mapping(id = R.id.bar_top_1_iv)
	private ImageView top_btn;

	@Mapping(id = R.id.index1)
	private LinearLayout jhkp;
	@Mapping(id = R.id.index2)
	private LinearLayout jhdd;
	@Mapping(id = R.id.index3)
	private LinearLayout jhhf;
	@Mapping(id = R.id.index4)
	private LinearLayout jhqy;
	@Mapping(id = R.id.index5)
	private LinearLayout jhjc;

	@Mapping(id = R.id.xsjl_index1_rl1)
	private RelativeLayout rwtz;

	@Mapping(id = R.id.xsjl_index1_ll1)
	@JumpByClick(target = XSJL_DQKCActivity.class)
	private LinearLayout dqkc;

	@Mapping(id = R.id.xsjl_index1_ll2)
	private LinearLayout bydd;

	@Mapping(id = R.id.xsjl_index1_ll3)
	private LinearLayout bykp;

	@Mapping(id = R.id.pulltorefresh)
	private PtrClassicFrameLayout pulltorefresh;

	/**
	 * Created in onCreateView; refresh uses it, so no refresh may run before onCreateView has
	 * finished setting it.
	 */
	DataControl data;

	/**
	 * Built lazily on the first popWindow call and reused on every later call.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Root of the inflated layout; the top button's handler passes it to popWindow as the anchor
	 * for showAtLocation.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.xsjl_fragment__main__index_1, container, false);
		// Called before the listener setup below, because every handler is attached to a @Mapping
		// field.
		DataCollectionUtil.setQuoteByFragment(this, view);
		data = new DataControl();

		rwtz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the cached messages read for the current au_id, swaps the text for the
				// no-notice string, sends "msg_over" to the activity under index 1, then opens the
				// message box.
				reddot.setVisibility(View.INVISIBLE);
				PushMsgCache.read1(getUserInfo().getAu_id());

				reddot.setVisibility(View.INVISIBLE);
				msgContent.setText(getResources().getString(R.string.no_push_notice));
				noticeToActivity(1, "msg_over");
				activityRoute(XSJL_MsgBoxActivity.class);
			}
		});
		bydd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pair is stored before routing; bydd and bykp open the same activity and
				// differ only in these two values.
				setString("title", "本月订单");
				setString("type", "ismqy");
				activityRoute(XSJL_BYDDKPActivity.class);
			}
		});

		bykp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setString("title", "本月开票");
				setString("type", "ismkp");
				activityRoute(XSJL_BYDDKPActivity.class);
			}
		});

		// The five index rows all open XSJL_JRZBActivity, and each one stores its own title/type
		// pair first.
		jhkp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setString("title", "今日开票");
				setString("type", "kaipiao");
				activityRoute(XSJL_JRZBActivity.class);
			}
		});
		jhdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setString("title", "今日到店");
				setString("type", "daodian");
				activityRoute(XSJL_JRZBActivity.class);
			}
		});
		jhhf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setString("title", "今日回访");
				setString("type", "genjing");
				activityRoute(XSJL_JRZBActivity.class);
			}
		});
		jhqy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setString("title", "今日签约");
				setString("type", "qianyue");
				activityRoute(XSJL_JRZBActivity.class);
			}
		});
		jhjc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setString("title", "今日交车");
				setString("type", "jiaoche");
				activityRoute(XSJL_JRZBActivity.class);
			}
		});

		top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow(view);
			}
		});

		pulltorefresh.setLastUpdateTimeRelateObject(this);
		pulltorefresh.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when PtrDefaultHandler reports that the content cannot scroll
				// up any further, so a pull in the middle of the content does not refresh.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {
				refresh();
			}
		});

		// autoRefresh leads to onRefreshBegin and then refresh; the loading overlay is posted so
		// that it is shown after the current layout work, and setPage or onFail closes it.
		pulltorefresh.autoRefresh();
		msgTitle.post(new Runnable() {
			@Override
			public void run() {
				StaticMethod.showLoading(This);
			}
		});
		return view;
	}

	/**
	 * Prefers uid/aid values stored with setString and falls back to the saved login ids; if
	 * either value fails isNotNull, it returns without sending a request.
	 */
	private void refresh() {
		String uid, aid;
		uid = getString("uid");
		aid = getString("aid");
		// Example: getString("uid") returns "", so uid becomes the stored "login_uid", or "0" when
		// nothing was saved.
		if (uid.equals(""))
			uid = SPUtil.get(This, "login_uid", "0").toString();
		if (aid.equals(""))
			aid = SPUtil.get(This, "login_aid", "0").toString();

		if (!StaticMethod.isNotNull(uid) || !StaticMethod.isNotNull(aid))
			return;
		// On success the pull indicator is stopped first and setPage closes the loading overlay;
		// on failure both are done here.
		data.getUserBaseInfo(uid, aid, new IHttpResponse() {
			@Override
			public void onSucc(Object response) {
				debugE(response.toString());
				pulltorefresh.refreshComplete();
				setPage(response.toString());
			}

			@Override
			public void onFail(String response) {
				pulltorefresh.refreshComplete();
				StaticMethod.closeLoading();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume, not only the first time the screen is shown.
		pulltorefresh.autoRefresh();

		// Only the first cached message for "xsjl_main" is shown; a null or empty list leaves the
		// notice row as it was.
		List<PushReceiverModel> pushList = PushMsgCache.query("xsjl_main");
		if (pushList != null && pushList.size() > 0) {
			onPushReceiver(pushList.get(0));
		}
	}

	/**
	 * Returns before parsing when the response is null or empty; otherwise the JSON is read as
	 * XSJL_Index1_Model.
	 */
	private void setPage(final String temp) {
		if (temp == null || temp.equals(""))
			return;
		final XSJL_Index1_Model user = getGson().fromJson(temp, XSJL_Index1_Model.class);

		// Example: feed 3 sends "show" to the activity under index 1, and feed 0 sends "hide".
		if (user.getUser().getFeed() > 0)
			noticeToActivity(1, "show");
		else
			noticeToActivity(1, "hide");

		// Prefixing "" makes a null nickname display as "null" instead of throwing.
		title.setText("" + user.getUser().getNickName());

		// Must come before checkVer, which reads au_id back through getUserInfo.
		setUserInfo(user.getUser());

		StaticMethod.checkVer(This, getUserInfo().getAu_id());

		StaticMethod.closeLoading();
	}

	/**
	 * Each of the two menu items routes to its activity and then dismisses the shared window; the
	 * window is placed at the top-start corner, just below the top bar.
	 */
	private void popWindow(View view) {
		if (mPopupWindow == null) {
			View popView = This.getLayoutInflater().inflate(R.layout.xsjl_pop_layout1, null);
			popView.findViewById(R.id.xsjl_pop_1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activityRoute(XSJL_SendMsgActivity.class);
					mPopupWindow.dismiss();
				}
			});
			popView.findViewById(R.id.xsjl_pop_3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activityRoute(XSJL_WriteReportActivity.class);
					mPopupWindow.dismiss();
				}
			});

			mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// On Android a PopupWindow needs a background drawable, together with outside
			// touchable, before touches outside it dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 这个是为了点击“返回Back”也能使其消失
			mPopupWindow.setFocusable(true);
		}

		// Example: status bar 24px + bar_top_height 48px gives y = 72, so the menu sits right
		// under the top bar; x is 15dp converted to pixels.
		int y = ScreenUtil.getStatusHeight(This) + (int) getResources().getDimension(R.dimen.bar_top_height);

		int x = DensityUtil.dp2px(This, 15);
		mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
		mPopupWindow.update();
	}

	/**
	 * Shows the red dot and puts the message text in the notice row; the notice row's click
	 * handler hides the dot and replaces the text again.
	 */
	@Override
	public void onPushReceiver(PushReceiverModel msg) {
		debugE("推送走到了fragment:" + msg.getContent());
		reddot.setVisibility(View.VISIBLE);
		msgContent.setText(msg.getContent());
	}
}
