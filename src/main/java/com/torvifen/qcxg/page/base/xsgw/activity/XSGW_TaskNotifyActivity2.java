/*
 * Reduced task notification hub with three entries. It shares the "xsgw_msgbox" push cache and
 * read marking with XSGW_TaskNotifyActivity but has no task counts. getPush lights dots for
 * sellNotice, sellUserTag, sellComment and guestWinner. Tapping an entry hides its dot, marks its
 * type read for the current user and opens the target screen. The cache is re-read on each
 * onResume and on each push delivered to onPushReceiver.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.zjjl.ZJJLActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSGW_TaskNotifyActivity2 extends BaseActivity implements IPushReceiver{

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;
	@Mapping(id = R.id.xsgw_msg_2)
	 private RelativeLayout index2;
	@Mapping(id = R.id.xsgw_msg_7)
	 private RelativeLayout index7;
	@Mapping(id = R.id.xsgw_msg_8)
	 private RelativeLayout index8;
	@Mapping(id = R.id.reddot2)
	 private ImageView reddot2;
	/**
	 * reddot3 has no entry on this screen; once getPush shows it, nothing in this class hides it
	 * again.
	 */
	@Mapping(id = R.id.reddot3)
	 private ImageView reddot3;
	@Mapping(id = R.id.reddot7)
	 private ImageView reddot7;
	@Mapping(id = R.id.reddot8)
	 private ImageView reddot8;
	private DataControl data;
	public XSGW_TaskNotifyActivity2() {
		super("XSGW_TaskNotifyActivity2");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsgw_msg_box2);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl();
		title.setText("任务通知");
	
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		
		
		index2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reddot2.setVisibility(View.INVISIBLE);
				// Only sellNotice is marked read here, and getPush has no case for sellNoticeZan,
				// so that type never lights reddot2 on this screen.
				PushMsgCache.read2(getUserInfo().getAu_id(), "sellNotice");
				activityRoute(XSGW_ManagerNotifyActivity.class);
			}
		});
		index7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reddot7.setVisibility(View.INVISIBLE);
				PushMsgCache.read2(getUserInfo().getAu_id(), "sellComment");
				activityRoute(XSGW_KHDPActivity.class);
			}
		});
		index8.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reddot8.setVisibility(View.INVISIBLE);
				PushMsgCache.read2(getUserInfo().getAu_id(), "guestWinner");
				activityRoute(ZJJLActivity.class);
			}
		});
	}
	/**
	 * Only turns dots on. With cached types sellNotice and driveAppointment, reddot2 is shown, and
	 * driveAppointment is ignored because it has no case here.
	 */
	private void getPush() {
		List<PushReceiverModel> pushs = PushMsgCache.query("xsgw_msgbox");
		if(pushs!= null && pushs.size() > 0) {
			for(PushReceiverModel item:pushs) {
				StaticMethod.debugEMSG("type： "+item.getMessageType());
				switch (item.getMessageType()) {
					case "sellNotice":
						reddot2.setVisibility(View.VISIBLE);
						break;
					case "sellUserTag":
						reddot3.setVisibility(View.VISIBLE);
						break;
					case "sellComment":
						reddot7.setVisibility(View.VISIBLE);
						break;
					case "guestWinner":
						reddot8.setVisibility(View.VISIBLE);
						break;
				}
				
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Unlike the six-entry hub, resuming fetches no task counts; only the dots are reloaded.
		getPush();
	}
	@Override
	public void onPushReceiver(PushReceiverModel msg) {
		getPush();
	}
}
