/*
 * Task notification hub with six entries, each pairing a red dot with a target screen. getPush
 * switches dots on from push messages cached under "xsgw_msgbox", matched by message type. A dot
 * is switched off only when the user taps its entry; the tap also marks that type read in
 * PushMsgCache for the current user and opens the target. onResume re-reads the cache and calls
 * refresh for the pending counts bcnotnum and dynotnum. onPushReceiver re-reads the cache when a
 * push is delivered through it.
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
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.model.XSGWTaskModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.pc.PC_1_Activity;
import com.torvifen.qcxg.page.base.common.zjjl.ZJJLActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class XSGW_TaskNotifyActivity extends BaseActivity implements IPushReceiver{

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;
	@Mapping(id = R.id.xsgw_msg_2)
	 private RelativeLayout index2;
	@Mapping(id = R.id.xsgw_msg_5)
	 private RelativeLayout index5;
	@Mapping(id = R.id.xsgw_msg_6)
	 private RelativeLayout index6;
	@Mapping(id = R.id.xsgw_msg_7)
	 private RelativeLayout index7;
	@Mapping(id = R.id.xsgw_msg_8)
	 private RelativeLayout index8;
	@Mapping(id = R.id.xsgw_msg_3)
	 private RelativeLayout index3;
	@Mapping(id = R.id.reddot2)
	 private ImageView reddot2;
	@Mapping(id = R.id.reddot3)
	 private ImageView reddot3;
	@Mapping(id = R.id.reddot5)
	 private ImageView reddot5;
	@Mapping(id = R.id.reddot6)
	 private ImageView reddot6;
	@Mapping(id = R.id.reddot7)
	 private ImageView reddot7;
	@Mapping(id = R.id.reddot8)
	 private ImageView reddot8;
	@Mapping(id = R.id.sjyy_count)
	private TextView sjyy_count;
	@Mapping(id = R.id.gcxj_count)
	private TextView gcxj_count;
	/**
	 * Created in onCreate and used by refresh, which runs from onResume after onCreate has
	 * completed.
	 */
	private DataControl data;
	public XSGW_TaskNotifyActivity() {
		super("XSGW_TaskNotifyActivity");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsgw_msg_box);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl();
		title.setText("任务通知");
	
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		
		index5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reddot5.setVisibility(View.INVISIBLE);
				// This type string must match the case in getPush that lights reddot5, so that
				// hiding the dot and marking the type read refer to the same messages.
				PushMsgCache.read2(getUserInfo().getAu_id(), "buyCarPirceEnquiry");
				activityRoute(XSGW_GCXJActivity.class);
			}
		});
		index6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reddot6.setVisibility(View.INVISIBLE);
				PushMsgCache.read2(getUserInfo().getAu_id(), "driveAppointment");
				activityRoute(XSGW_SJYYActivity.class);
			}
		});
		index2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reddot2.setVisibility(View.INVISIBLE);
				PushMsgCache.read2(getUserInfo().getAu_id(), "sellNotice");
				// Both types light reddot2 in getPush, so both are marked read here.
				PushMsgCache.read2(getUserInfo().getAu_id(), "sellNoticeZan");
				activityRoute(XSGW_ManagerNotifyActivity.class);
			}
		});
		index3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reddot3.setVisibility(View.INVISIBLE);
				setInt("from", 1);
				PushMsgCache.read2(getUserInfo().getAu_id(), "sellUserTag");
				activityRoute(PC_1_Activity.class);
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
	 * Fetches pending counts for the user's area and id and writes them into gcxj_count and
	 * sjyy_count. It is skipped when no user info is available.
	 */
	private void refresh() {
		if(getUserInfo() != null) {
			data.getTaskCount(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), new IHttpResponse() {
				
				@Override
				public void onSucc(Object response) {
					debugE(response.toString());
					// Only positive counts are written. With bcnotnum 3 the label reads 待处理3; with
					// 0 the label is left as it was.
					XSGWTaskModel temp = getGson().fromJson(response.toString(), XSGWTaskModel.class);
					if(temp!=null) {
						if(temp.getTasks().getBcnotnum() > 0) {
							gcxj_count.setText("待处理"+temp.getTasks().getBcnotnum());
						}
						if(temp.getTasks().getDynotnum() > 0) {
							sjyy_count.setText("待处理"+temp.getTasks().getDynotnum());
						}
					}
				}
				
				// A failed request changes nothing, and the labels keep their current text.
				@Override
				public void onFail(String response) {
				}
			});
		}
	}
	/**
	 * Only ever makes dots visible. With cached types sellComment and guestWinner, reddot7 and
	 * reddot8 are shown and every other dot keeps its current state. Types not listed in the
	 * switch are ignored.
	 */
	private void getPush() {
		List<PushReceiverModel> pushs = PushMsgCache.query("xsgw_msgbox");
		if(pushs!= null && pushs.size() > 0) {
			for(PushReceiverModel item:pushs) {
				StaticMethod.debugEMSG("type： "+item.getMessageType());
				switch (item.getMessageType()) {
					case "sellNotice":
					case "sellNoticeZan":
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
					case "buyCarPirceEnquiry":
						reddot5.setVisibility(View.VISIBLE);
						break;
					case "driveAppointment":
						reddot6.setVisibility(View.VISIBLE);
						break;
				}
				
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Dots are reloaded before counts are requested. The cache read returns its list directly,
		// while the counts arrive later through the callback.
		getPush();
		refresh();
	}
	/**
	 * Only the dots are reloaded on a push; the counts change on the next onResume.
	 */
	@Override
	public void onPushReceiver(PushReceiverModel msg) {
		getPush();
	}
}
