/*
 * Shows and toggles one reminder setting, "notice_zhihuan", for the current user. getData fetches
 * the setting, caches it in SPUtil under "ershouche_notice" and draws the switch. Tapping set
 * flips the value between 1 and 2, redraws at once and sends the new value through setData. A
 * failed send restores the value kept in previousNotice, while a successful one writes the new
 * value to the same SPUtil key.
 */
package com.torvifen.qcxg.page.base.common.esc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.UserConfigModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

public class PushSetActivity extends BaseActivity {
	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv, defaultValue = "提醒设置")
	private TextView title;
	@Mapping(id = R.id.close)
	private TextView close;
	@Mapping(id = R.id.open)
	private TextView open;
	@Mapping(id = R.id.set)
	private LinearLayout set;
	@Mapping(id = R.id.noticerl)
	private RelativeLayout noticerl;

	private PublicDataControl data;
	private UserConfigModel info;
	/**
	 * Value before the latest tap, kept for rollback; null when the tap came before any setting
	 * was loaded.
	 */
	private Integer previousNotice;

	public PushSetActivity() {
		super("PushSetActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_set);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new PublicDataControl(This);
		getData();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info != null) {
					// Example: a stored 1 is saved here, becomes 2 and is drawn as off before the
					// request; if the request fails, 1 is put back and redrawn.
					previousNotice = info.getSwitches().getNotice_zhihuan();
					if (info.getSwitches().getNotice_zhihuan() == 1) {
						info.getSwitches().setNotice_zhihuan(2);
					} else {
						info.getSwitches().setNotice_zhihuan(1);
					}
					switchChange(info.getSwitches().getNotice_zhihuan());
					setData(info.getSwitches().getNotice_zhihuan());
				} else {
					// With no loaded setting there is nothing to restore, so this sends 2 and a
					// failure leaves the off state drawn.
					previousNotice = null;
					switchChange(2);
					setData(2);
				}
			}
		});
	}

	private void getData() {
		data.getUserConfig(getUserInfo().getA_areaid(), getUserInfo()
				.getAu_id(), "notice_zhihuan", new IHttpResponse() {

			@Override
			public void onSucc(Object response) {
				debugE(response.toString());
				info = getGson().fromJson(response.toString(),
						UserConfigModel.class);
				// In this activity the local copy is written only with values the server returned
				// or accepted, here and in setData on success.
				SPUtil.put(This, "ershouche_notice", info.getSwitches()
						.getNotice_zhihuan());
				switchChange(info.getSwitches().getNotice_zhihuan());
			}

			@Override
			public void onFail(String response) {
				showMsg(response);
			}
		});
	}

	private void setData(final int pushvalue) {
		// closeLoading runs in both callbacks, so the indicator clears on either outcome.
		StaticMethod.showLoading(This);
		data.setUserConfig(getUserInfo().getA_areaid(), getUserInfo()
				.getAu_id(), "notice_zhihuan", pushvalue,
				new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						SPUtil.put(This, "ershouche_notice", pushvalue);
						showMsg("设置成功");
						StaticMethod.closeLoading();
					}

					@Override
					public void onFail(String response) {
						showMsg(response);
						if (info != null && previousNotice != null) {
							info.getSwitches().setNotice_zhihuan(previousNotice);
							switchChange(previousNotice);
						}
						StaticMethod.closeLoading();
					}
				});
	}

	// 1 means reminders are on
	private void switchChange(int isNotice) {
		// Any value other than 1, such as 2 or 0, takes the else branch and draws the off state on
		// a black background.
		if (isNotice == 1) {
			open.setVisibility(View.INVISIBLE);
			close.setVisibility(View.VISIBLE);
			noticerl.setBackgroundResource(R.color.green);
		} else {
			open.setVisibility(View.VISIBLE);
			close.setVisibility(View.INVISIBLE);
			noticerl.setBackgroundResource(R.color.black);
		}
	}
}
