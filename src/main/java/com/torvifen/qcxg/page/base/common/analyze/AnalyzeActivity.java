/*
 * Defeat-analysis screen where three tab buttons switch one container, R.id.fragment, between
 * three fragments. Each fragment is created on first selection: tabs 0 and 1 are PPZBFragment with
 * defeat_type 1 or 2, and tab 2 is QiTaZBFragment. switchFragment moves the underline to the
 * chosen tab, adds the fragment the first time it is shown, and afterwards hides the current one
 * and shows the chosen one, so instances are kept rather than recreated. nowIndex records which
 * tab is showing.
 */
package com.torvifen.qcxg.page.base.common.analyze;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

/**
 * 分析界面
 * 
 * 
 */
public class AnalyzeActivity extends BaseActivity {

	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;
	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.btn_bar_1)
	private LinearLayout btn1;
	@Mapping(id = R.id.btn_bar_2)
	private LinearLayout btn2;
	@Mapping(id = R.id.btn_bar_3)
	private LinearLayout btn3;
	@Mapping(id = R.id.btn_bar_1_tv)
	private TextView subTitle1;
	@Mapping(id = R.id.btn_bar_2_tv)
	private TextView subTitle2;
	@Mapping(id = R.id.btn_bar_3_tv)
	private TextView subTitle3;
	@Mapping(id = R.id.btn_bar_1_line1)
	private TextView line1;
	@Mapping(id = R.id.btn_bar_1_line2)
	private TextView line2;
	@Mapping(id = R.id.btn_bar_1_line3)
	private TextView line3;

	private FragmentManager fragmentManager;

	/**
	 * -1 means nothing is shown yet, so the first switch only adds and has nothing to hide.
	 */
	private int nowIndex = -1;
	// fragment数组，0、1为PPZBFragment，2为QiTaZBFragment
	private Fragment[] frags = new Fragment[3];

	public AnalyzeActivity() {
		super("XSJL_AnalyzeActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analyze);
		DataCollectionUtil.setQuoteByActivity(this);
		title.setText("战败分析");

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activityFinish();
			}
		});

		subTitle1.setText("同品牌");
		subTitle2.setText("他品牌");
		subTitle3.setText("其  他");

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchFragment(0);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchFragment(1);
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switchFragment(2);
			}
		});
		fragmentManager = getSupportFragmentManager();
		switchFragment(0);
	}

	/**
	 * 切换Fragment
	 * 
	 * @param index
	 */
	private void switchFragment(int index) {
		// All three underlines are hidden first, then only the selected tab's line is shown.
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.INVISIBLE);
		switch (index) {
			case 0:
				line1.setVisibility(View.VISIBLE);
				if (frags[index] == null) {
					Bundle bundle = new Bundle();
					// The argument is the only difference between the two PPZBFragment tabs: 1 for
					// the first tab, 2 for the second.
					bundle.putInt("defeat_type", 1);
					frags[index] = new PPZBFragment();
					frags[index].setArguments(bundle);
				}
				break;
			case 1:
				line2.setVisibility(View.VISIBLE);
				if (frags[index] == null) {
					Bundle bundle = new Bundle();
					bundle.putInt("defeat_type", 2);
					frags[index] = new PPZBFragment();
					frags[index].setArguments(bundle);
				}
				break;
			case 2:
				line3.setVisibility(View.VISIBLE);
				if (frags[index] == null) {
					frags[index] = new QiTaZBFragment();
				}
				break;
		}
		// True only for the call from onCreate, which adds tab 0 without a hide.
		if (nowIndex < 0) {
			// commitAllowingStateLoss commits even after the activity state has been saved, at the
			// risk of the transaction being lost on restore.
			fragmentManager.beginTransaction().add(R.id.fragment, frags[index]).commitAllowingStateLoss();
		} else {
			// A fragment is added only on its first display; after that it is shown again with its
			// existing state.
			if (!frags[index].isAdded()) {
				fragmentManager.beginTransaction().hide(frags[nowIndex]).add(R.id.fragment, frags[index])
						.commitAllowingStateLoss();
			} else {
				fragmentManager.beginTransaction().hide(frags[nowIndex]).show(frags[index]).commitAllowingStateLoss();
			}
		}
		// Remembered so that the next switch knows which fragment to hide.
		nowIndex = index;
	}
}
