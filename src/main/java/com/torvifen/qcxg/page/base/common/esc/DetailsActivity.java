/*
 * Shows one second-hand car exchange record and offers a call button and a link to the remarks
 * screen. The list screen stores the data under "title" and "info" just before routing here.
 * onCreate sets the layout, shows the title and reads back the ESCModel. init then fills the text
 * views and wires both buttons, but only when that object is present.
 */
package com.torvifen.qcxg.page.base.common.esc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.model.ESCModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

@NeedParameter(paras = { "title", "info" })
public class DetailsActivity extends BaseActivity {

	@Mapping(id = R.id.bar_top_10_iv)
	private ImageView back;

	@Mapping(id = R.id.bar_top_10_tv)
	private TextView title;

	@Mapping(id = R.id.phone)
	private ImageView phone;

	@Mapping(id = R.id.bar_top_10_send, defaultValue = "备注")
	private TextView remark;

	@Mapping(id = R.id.name)
	private TextView name;

	@Mapping(id = R.id.uptime)
	private TextView uptime;

	@Mapping(id = R.id.nowcar)
	private TextView nowcar;

	@Mapping(id = R.id.lovecar)
	private TextView lovecar;

	@Mapping(id = R.id.gwname)
	private TextView gwname;

	@Mapping(id = R.id.km)
	private TextView km;

	@Mapping(id = R.id.signtime)
	private TextView signtime;

	private ESCModel info;

	public DetailsActivity() {
		super("DetailsActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		DataCollectionUtil.setQuoteByActivity(this);
		title.setText(getString("title"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		// If this comes back null, init leaves every field at its layout text and sets no phone or
		// remark handler.
		info = (ESCModel) getObject("info", ESCModel.class);
		init();
	}

	private void init() {
		if (info != null) {
			// Concatenating with "" turns a null getter result into the text "null" instead of
			// throwing, and the same holds for each line below.
			name.setText("" + info.getName());
			uptime.setText("" + info.getDateline());
			nowcar.setText("" + info.getCarown());
			lovecar.setText("" + info.getCarlove());
			gwname.setText("" + info.getAdvname());
			km.setText("" + info.getDistance());
			signtime.setText("" + info.getSptime());
			phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a null number is refused here; any non-null value, an empty one
					// included, is passed to callPhone.
					if (info.getPhone() != null) {
						StaticMethod.callPhone(This, info.getPhone());
					} else {
						showMsg("该用户没有电话信息");
					}
				}
			});
			remark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The record id is stored under "escid" right before routing, so
					// RemarksActivity is opened with this record's id in place.
					setString("escid", info.getId());
					activityRoute(RemarksActivity.class);
				}
			});
		}
	}

}
