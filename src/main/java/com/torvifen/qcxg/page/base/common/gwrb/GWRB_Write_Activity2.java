/*
 * Android screen for composing a daily report across several categories, each with a today cell
 * and a tomorrow cell. Pull-to-refresh, started automatically in onCreate, calls init, which loads
 * a GWRB_Write_Model into the shared field info, and initView then draws the counts from it.
 * Tapping a cell calls gotoNext, which stores route parameters and opens a list or search screen.
 * When that screen writes a selection into SPUtil, onResume applies it to info. The send button
 * serializes getDateToSend's model as JSON, and both back paths go through a confirmation dialog.
 */
package com.torvifen.qcxg.page.base.common.gwrb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.GWRBWriteModel;
import com.torvifen.qcxg.model.GWRB_Write_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.search.Search_Activity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GWRB_Write_Activity2 extends BaseActivity {

	/**
	 * These four views are never assigned in this class, yet onCreate uses them right after
	 * setContentView, so they depend on the Mapping annotation being resolved by then.
	 */
	@Mapping(id = R.id.bar_top_5_send)
	private TextView send;
	@Mapping(id = R.id.bar_top_5_tv)
	private TextView title;
	@Mapping(id = R.id.bar_top_5_iv)
	private ImageView back;
	@Mapping(id = R.id.pulltorefresh)
	private PtrClassicFrameLayout pulltorefresh;
	/**
	 * Row N's _2 cell shows today's value and its _3 cell tomorrow's; rows 1 to 4 are genjing,
	 * daodian, qianyue and kaipiao, as the click handlers and initView pair them.
	 */
	private TextView time;
	private TextView tv1_2, tv1_3;
	private TextView tv2_2, tv2_3;
	private TextView tv3_2, tv3_3;
	private TextView tv4_2, tv4_3;
	/**
	 * Replaced wholesale by each successful load in init and patched one category at a time in
	 * onResume; getDateToSend and gotoNext read its uid lists.
	 */
	private GWRB_Write_Model info = new GWRB_Write_Model();
	private DataControl data;
	
	public GWRB_Write_Activity2() {
		super("GWRB_Write_Activity2");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gwrb_write2);
		
		DataCollectionUtil.setQuoteByActivity(this);
		
		// Must exist before autoRefresh below triggers init and before the send button can be
		// tapped.
		data = new DataControl(this);
		
		title.setText("发日报");
		back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finshNotice();
            }
        });
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading indicator is closed in both callbacks; on success the screen
				// finishes without a confirmation dialog.
				StaticMethod.showLoading(This);
				// The area id comes first here, while getGWRB in init takes au_id first.
				data.sendGWRB(getUserInfo().getA_areaid(),
						getUserInfo().getAu_id(),
						getGson().toJson(getDateToSend()),
						StaticMethod.getNowTimeStamp(), new IHttpResponse() {

							@Override
							public void onSucc(Object response) {
								debugE(response.toString());
								activityFinish();
								StaticMethod.closeLoading();
							}

							@Override
							public void onFail(String response) {
								showMsg(response);
								StaticMethod.closeLoading();
							}
						});
			}
		});
		
		time = (TextView) findViewById(R.id.time);
		tv1_2 = (TextView) findViewById(R.id.et1_2);
		tv1_3 = (TextView) findViewById(R.id.et1_3);
		tv2_2 = (TextView) findViewById(R.id.et2_2);
		tv2_3 = (TextView) findViewById(R.id.et2_3);
		tv3_2 = (TextView) findViewById(R.id.et3_2);
		tv3_3 = (TextView) findViewById(R.id.et3_3);
		tv4_2 = (TextView) findViewById(R.id.et4_2);
		tv4_3 = (TextView) findViewById(R.id.et4_3);
		
		tv1_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Today cells pass istoday 1, the current timestamp and today's uid list; tomorrow
				// cells pass 0, tomorrow's timestamp and tomorrow's list.
				gotoNext("今日回访", "genjing", 1,
						StaticMethod.getNowTimeStamp(),
						info.getT_genjing_uids());
			}
		});
		tv1_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoNext("明日回访", "genjing", 0,
						StaticMethod.getTomorrowTimeStamp(),
						info.getN_genjing_uids());
			}
		});
		tv2_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoNext("今日到店", "daodian", 1,
						StaticMethod.getNowTimeStamp(),
						info.getT_daodian_uids());
			}
		});
		tv2_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoNext("明日到店", "daodian", 0,
						StaticMethod.getTomorrowTimeStamp(),
						info.getN_daodian_uids());
			}
		});
		tv3_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoNext("今日签约", "qianyue", 1,
						StaticMethod.getNowTimeStamp(),
						info.getT_qianyue_uids());
			}
		});
		tv3_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoNext("明日签约", "qianyue", 0,
						StaticMethod.getTomorrowTimeStamp(),
						info.getN_qianyue_uids());
			}
		});
		tv4_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoNext("今日开票", "kaipiao", 1,
						StaticMethod.getNowTimeStamp(),
						info.getT_kaipiao_uids());
			}
		});
		tv4_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoNext("明日开票", "kaipiao", 0,
						StaticMethod.getTomorrowTimeStamp(),
						info.getN_kaipiao_uids());
			}
		});

		time.setText(getNowTimeByFormat("yyyy-MM-dd"));
		
		pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                init();
            }
        });
        
        // Triggers onRefreshBegin, so this is how init runs the first load; onCreate makes no
        // direct init call.
        pulltorefresh.autoRefresh();
        
        
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored gwrb_etype marks a pending selection from the screen opened by gotoNext; it is
		// removed only after the selection is applied.
		if(SPUtil.contains(This, "gwrb_etype")){
			String etype = SPUtil.get(This, "gwrb_etype", "").toString();
			int ecount = Integer.parseInt(SPUtil.get(This, "ecount", 0).toString());
			String euids = SPUtil.get(This, "euids", "").toString();
			// Only tomorrow (N_) fields are updated here. For example, etype "daodian", euids
			// "a,b" and ecount 2 set N_daodian_uids to [a, b] and Ndaodian to 2, so tv2_3 then
			// shows "2".
			int itemType = 0;
			switch(etype){
			case "genjing":itemType = 1;break;
			case "daodian":itemType = 2;break;
			case "qianyue":itemType = 3;break;
			case "kaipiao":itemType = 0;break;
			case "jiaoche":itemType = 4;break;
			default:itemType = -1;break;
			}
			switch (itemType) {
			case 0:
				info.setN_kaipiao_uids(stringToArray(euids));
				info.setNkaipiao(ecount);
				break;
			case 1:
				info.setN_genjing_uids(stringToArray(euids));
				info.setNgenjing(ecount);
				break;
			case 2:
				info.setN_daodian_uids(stringToArray(euids));
				info.setNdaodian(ecount);
				break;
			case 3:
				info.setN_qianyue_uids(stringToArray(euids));
				info.setNqianyue(ecount);
				break;
			case 4:
				info.setN_jiaoche_uids(stringToArray(euids));
				info.setNjiaoche(ecount);
				break;
			default:
				// For an unknown etype this returns before the remove below, so the key stays
				// stored and is checked again on the next resume.
				return;
			}
			// initView has no jiaoche row, so a jiaoche selection changes only info and what is
			// later sent.
			initView();
			SPUtil.remove(This, "gwrb_etype");
		}
	}

	/**
	 * Requests the report for today and tomorrow using the current and tomorrow timestamps. Both
	 * outcomes end the refresh indicator; only success replaces info and redraws.
	 */
	private void init() {
		data.getGWRB(getUserInfo().getAu_id(),
				getUserInfo().getA_areaid(),
				StaticMethod.getNowTimeStamp(),
				StaticMethod.getTomorrowTimeStamp(),
				new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						debugE(response.toString());
						pulltorefresh.refreshComplete();
						info = getGson().fromJson(response.toString(),
								GWRB_Write_Model.class);
						initView();
					}

					@Override
					public void onFail(String response) {
						debugE(response);
						showMsg("" + response);
						pulltorefresh.refreshComplete();
					}
				});
	}
	

	/**
	 * Today cells always show the number, including 0. A tomorrow cell shows "添加" when its count
	 * is 0 and the count otherwise, so Nkaipiao 3 gives "3".
	 */
	private void initView() {
		tv4_2.setText(""+info.getTkaipiao());
		if (info.getNkaipiao() == 0) {
			tv4_3.setText("添加");
		} else {
			tv4_3.setText("" + info.getNkaipiao());
		}

		tv2_2.setText("" + info.getTdaodian());
		if (info.getNdaodian() == 0) {
			tv2_3.setText("添加");
		} else {
			tv2_3.setText("" + info.getNdaodian());
		}
		
		tv1_2.setText(""+info.getTgenjing());
		if(info.getNgenjing()==0){
			tv1_3.setText("添加");
		}else{
			tv1_3.setText(""+info.getNgenjing());
		}
		
		tv3_2.setText(""+info.getTqianyue());
		if(info.getNqianyue()==0){
			tv3_3.setText("添加");
		}else{
			tv3_3.setText(""+info.getNqianyue());
		}
	}

	/**
	 * Clears the shared route parameters, then stores title, time, type, slist and istoday for the
	 * next screen to read.
	 */
	private void gotoNext(String title, String type, int istoday, long time,
			List<String> slist) {
		cleanAllParma();
		setString("title", title);
		setLong("time", time);
		setString("type", type);
		setObject("slist", slist);
		setInt("istoday", istoday);
		// The branch is chosen by the title text, not by istoday. A today cell navigates only when
		// its list is non-empty, in editable mode (onlyread 0); an empty today list does nothing.
		if (title.contains("今日")) {
			if (slist.size() > 0) {
				setInt("onlyread", 0);
				// The today branch stores atype as the string "1", while the tomorrow branch
				// stores it with setInt.
				setString("atype", "1");
				activityRoute(GWRB_2_Activity.class);
			}
		} else {
			// The tomorrow branch opens read-only and builds the ignore list from the other
			// categories' tomorrow uids. For type "daodian", ignore joins the kaipiao, jiaoche and
			// qianyue tomorrow uids and tagFilter is "1".
			setInt("onlyread", 1);
			List<String> temp = new ArrayList<>();
			if (type.equals("kaipiao")) {
				setString("tagFilter", "1,2,3,4");
				temp.addAll(info.getN_daodian_uids());
				temp.addAll(info.getN_jiaoche_uids());
				temp.addAll(info.getN_qianyue_uids());
				setString("ignore", StaticMethod.arrayToString(temp));
			} else if (type.equals("daodian")) {
				setString("tagFilter", "1");
				temp.addAll(info.getN_kaipiao_uids());
				temp.addAll(info.getN_jiaoche_uids());
				temp.addAll(info.getN_qianyue_uids());
				setString("ignore", StaticMethod.arrayToString(temp));
			} else if (type.equals("qianyue")) {
				setString("tagFilter", "1,2");
				temp.addAll(info.getN_daodian_uids());
				temp.addAll(info.getN_jiaoche_uids());
				temp.addAll(info.getN_kaipiao_uids());
				setString("ignore", StaticMethod.arrayToString(temp));
			} else if (type.equals("jiaoche")) {
				setString("tagFilter", "1,2,3,4,5");
				temp.addAll(info.getN_daodian_uids());
				temp.addAll(info.getN_kaipiao_uids());
				temp.addAll(info.getN_qianyue_uids());
				setString("ignore", StaticMethod.arrayToString(temp));
			} else {
				setString("tagFilter", "1,2,3,4,5");
				setInt("canDelete", 1);
			}
			setInt("model", 0);
			setInt("atype", 1);
			openTempStack();
			// With existing tomorrow entries the list screen opens; with none, the search screen
			// opens so entries can be picked.
			if(slist.size()>0){
				activityRoute(GWRB_2_Activity.class);
			}else{
				activityRoute(Search_Activity.class);
			}
		}
	}

	/**
	 * Shared by the top back icon and the hardware back key. Confirming finishes the screen;
	 * cancelling only closes the dialog and keeps the unsent report.
	 */
	private void finshNotice() {

		// 设置提示框


		new AlertDialog.Builder(This)

				.setTitle("日报未发送")
				// 设置图标
				.setIcon(android.R.drawable.ic_dialog_info)
				// 提示文字
				.setMessage("日报尚未发送是否确定退出")
				// 确定按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						This.activityFinish();
					}
				})
				// 点击取消执行
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}
	/**
	 * Only back is consumed, and it leaves only through the confirmation dialog. Other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finshNotice();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Arrays.asList returns a fixed-size list. An empty string yields an empty list, so "" is sent
	 * as size 0.
	 */
	private List<String> stringToArray(String temp) {
		if (temp.isEmpty()) {
			return new ArrayList<>();
		}
		return Arrays.asList(temp.split(","));
	}
	
	/**
	 * Each category's Tnum and Onum are the sizes of its today and tomorrow uid lists, not the
	 * stored counts, so a count applied in onResume reaches the server only through its list. For
	 * example, N_daodian_uids [a, b] gives Onum 2 and Ouids equal to arrayToString of that list.
	 */
	private GWRBWriteModel getDateToSend() {
		GWRBWriteModel result = new GWRBWriteModel();
		// When info is null, the freshly constructed model is returned with none of its category
		// fields set.
		if (info != null) {

			result.getDaodian().setTnum(info.getT_daodian_uids().size());
			result.getDaodian()
					.setTuids(StaticMethod.arrayToString(info.getT_daodian_uids()));

			result.getDaodian().setOnum(info.getN_daodian_uids().size());
			result.getDaodian()
					.setOuids(StaticMethod.arrayToString(info.getN_daodian_uids()));


			result.getGenjing().setTnum(info.getT_genjing_uids().size());
			result.getGenjing()
					.setTuids(StaticMethod.arrayToString(info.getT_genjing_uids()));

			result.getGenjing().setOnum(info.getN_genjing_uids().size());
			result.getGenjing()
					.setOuids(StaticMethod.arrayToString(info.getN_genjing_uids()));

			// Jiaoche is sent even though it has no row on screen; its lists change only through
			// onResume.
			result.getJiaoche().setTnum(info.getT_jiaoche_uids().size());
			result.getJiaoche()
					.setTuids(StaticMethod.arrayToString(info.getT_jiaoche_uids()));

			result.getJiaoche().setOnum(info.getN_jiaoche_uids().size());
			result.getJiaoche()
					.setOuids(StaticMethod.arrayToString(info.getN_jiaoche_uids()));


			result.getKaipiao().setTnum(info.getT_kaipiao_uids().size());
			result.getKaipiao()
					.setTuids(StaticMethod.arrayToString(info.getT_kaipiao_uids()));

			result.getKaipiao().setOnum(info.getN_kaipiao_uids().size());
			result.getKaipiao()
					.setOuids(StaticMethod.arrayToString(info.getN_kaipiao_uids()));


			result.getQianyue().setTnum(info.getT_qianyue_uids().size());
			result.getQianyue()
					.setTuids(StaticMethod.arrayToString(info.getT_qianyue_uids()));

			result.getQianyue().setOnum(info.getN_qianyue_uids().size());
			result.getQianyue()
					.setOuids(StaticMethod.arrayToString(info.getN_qianyue_uids()));

		}
		return result;
	}
}
