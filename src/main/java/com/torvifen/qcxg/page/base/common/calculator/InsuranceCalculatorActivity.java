/*
 * Estimates car insurance premiums on one screen from a vehicle price typed into a text field. It
 * combines a compulsory premium, set by a two-way radio choice, with optional commercial covers
 * priced from that price, from fixed tables and from the compulsory choice. Typing a price runs
 * the text watcher, which stores the rounded price and calls getAccount to rebuild every cached
 * cover amount and both totals, undiscounted and discounted. Discounts and cover levels are chosen
 * in a PopupWindow whose RadioGroup getPopView builds in code, and the chosen index is kept in a
 * field that the pricing methods read. Ticking or unticking a cover goes through
 * checkedChangeListener, which adds or subtracts that cover's last cached amount through
 * addDeletAccount.
 */
package com.torvifen.qcxg.page.base.common.calculator;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.ScreenUtil;

/**
 * 保险计算器
 *
 */
public class InsuranceCalculatorActivity extends BaseActivity implements OnClickListener {

	/**
	 * Inflated root layout; it supplies the window token for hiding the keyboard and is the view
	 * the popup is shown against.
	 */
	private View view;
	private RelativeLayout maskLayout;
	/**
	 * Created anew each time a selection popup opens; the RadioGroup listeners dismiss whichever
	 * one is current.
	 */
	private PopupWindow mPopupWindow;
	private ImageView jqxArrow, sybxArrow;
	private LinearLayout jqxLayout, sybxLayout;
	private TextView jqxdiscountTxt, sydiscountTxt, jqxMoneyTxt, sybxMoney, dsfzrxMoney, blddpsxMoney, cshhxMoney, csryzrxMoney,
			xcbxzdjTxt, xcbxyhjTxt;
	private LinearLayout jqxdiscountLayout, sydiscountLayout, dsfzrxLayout, blddpsxLayout, cshhxlayout;
	private EditText luocheMoney;
	private CheckBox dsfzrxChb, cshhxChb, bjmptyxChb, wgzrxChb, blddpsxChb, qcdqxChb, clssxChb, zrssxChb,
			csryzrxChb;
	/**
	 * Selections kept between popups. The discount indexes start at 10, which afterTextChanged and
	 * changeJqx treat as no discount. jqxIndex picks the row of the getDsfzrxPrice table and
	 * dsfzrxIndex its column, and cshhxIndex picks a row of the getCshhxPrice table.
	 */
	private int jqxdiscountIndex = 10, jqxIndex, sydiscountIndex = 10, dsfzrxIndex = 3, blddpsxIndex, cshhxIndex = 2;
	/**
	 * Starts on jqx_btn1 to match the 950 compulsory premium and the base fees and rate set below.
	 */
	private int jqxCheckId = R.id.jqx_btn1;
	private RadioGroup jqxGroup, popView;
	/**
	 * Cached amount per cover, in whole yuan. The checkbox listener adds or removes these exact
	 * values, so the running sum matches the ticked covers only while each equals what was last
	 * counted. csryzrxMoneyInt is a fixed 50 that no method recomputes.
	 */
	private int jqxMoneyInt = 950, sybxMoneyInt = 0, dsfzrxMoneyInt = 0, clssxMoneyInt = 0, qcdqxMoneyInt = 0,
			blddpsxMoneyInt = 0, zrssxMoneyInt = 0, bjmptyxMoneyInt = 0, wgzrxMoneyInt = 0, csryzrxMoneyInt = 50, cshhxMoneyInt = 0;
	/**
	 * Base fees added to the price-based part of clssx (jcbfMoneyInt) and qcdqx (jcbfMoneyInt2);
	 * changeJqx switches them between 459/102 and 550/119 with the compulsory choice.
	 * luocheMoneyInt is the rounded price, and 0 means no price is entered.
	 */
	private int jcbfMoneyInt = 459, luocheMoneyInt = 0, jcbfMoneyInt2 = 102;
	/**
	 * feilv is the qcdqx rate per yuan of price (0.004505 or 0.003740, by compulsory choice); the
	 * discounts are multipliers where 1.00 means none.
	 */
	private double feilv = 0.004505, jqxdiscount = 1.00, sydiscount = 1.00;
	private InputMethodManager imm;

	/**
	 * 构造函数
	 */
	public InsuranceCalculatorActivity() {
		super("InsuranceCalculatorActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_calculator_insurance, null);
		setContentView(view);

		((TextView) findViewById(R.id.bar_top_4_tv)).setText("保险计算器");
		findViewById(R.id.bar_top_4_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		maskLayout = (RelativeLayout) findViewById(R.id.mask);
		jqxLayout = (LinearLayout) findViewById(R.id.layout1);
		sybxLayout = (LinearLayout) findViewById(R.id.layout2);
		jqxArrow = (ImageView) findViewById(R.id.jqxArrow);
		sybxArrow = (ImageView) findViewById(R.id.sybxArrow);
		luocheMoney = (EditText) findViewById(R.id.luoche_money_txt);
		luocheMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text clears the results instead of being parsed.
				if (!s.toString().trim().equals("")) {
					double luocheMoneyDouble;
					try {
						luocheMoneyDouble = Double.parseDouble(s.toString());
					} catch (NumberFormatException e) {
						// Unparseable text, such as a lone ".", leaves every previous value and
						// label as it was.
						return;
					}
					// Index 10 is the no-discount position, so the base amount is shown unscaled;
					// otherwise 950 at 0.9, for example, shows 855.
					if (jqxdiscountIndex == 10) {
						jqxMoneyTxt.setText(jqxMoneyInt + "元");
					} else {
						jqxMoneyTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
					}
					// Decimals are rounded to whole yuan, e.g. 123456.7 becomes 123457. The
					// price-based methods read this field, so it must be set before they are
					// called.
					luocheMoneyInt = (int) Math.round(luocheMoneyDouble);
					// The third-party amount depends only on the two table indexes, not the price.
					// It is cached here because getAccount reads dsfzrxMoneyInt instead of
					// computing it.
					dsfzrxMoneyInt = getDsfzrxPrice(dsfzrxIndex, jqxIndex);
					dsfzrxMoney.setText(getDsfzrxPrice(dsfzrxIndex, jqxIndex) + "元");
					blddpsxMoney.setText(getBlddpsxPrice(blddpsxIndex) + "元");
					cshhxMoney.setText(getCshhxPrice(cshhxIndex) + "元");
					getAccount();
				} else {
					// Zero marks no price: the price-based pricing methods return 0 and
					// addDeletAccount changes nothing while it holds.
					luocheMoneyInt = 0;
					jqxMoneyTxt.setText("");
					sybxMoney.setText("");
					dsfzrxMoney.setText("");
					xcbxyhjTxt.setText("");
					xcbxzdjTxt.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		jqxdiscountTxt = (TextView) findViewById(R.id.cl_in_jqx_discount_txt);
		jqxdiscountLayout = (LinearLayout) findViewById(R.id.cl_in_jqx_discount);
		jqxdiscountLayout.setOnClickListener(this);
		sydiscountTxt = (TextView) findViewById(R.id.cl_in_sy_discount_txt);
		sydiscountLayout = (LinearLayout) findViewById(R.id.cl_in_sy_discount);
		sydiscountLayout.setOnClickListener(this);
		LinearLayout jqxBtn = (LinearLayout) findViewById(R.id.jqx);
		jqxBtn.setOnClickListener(this);
		jqxMoneyTxt = (TextView) findViewById(R.id.jqx_money_txt);
		jqxGroup = (RadioGroup) findViewById(R.id.jqx_radio_group);
		jqxGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Kept so the discount popup can call changeJqx with the current compulsory
				// choice.
				jqxCheckId = checkedId;
				changeJqx(jqxdiscountIndex, jqxCheckId);
			}
		});

		LinearLayout sybxBtn = (LinearLayout) findViewById(R.id.sybx);
		sybxBtn.setOnClickListener(this);
		sybxMoney = (TextView) findViewById(R.id.sybx_money_txt);
		dsfzrxLayout = (LinearLayout) findViewById(R.id.dsfzrx_layout);
		dsfzrxMoney = (TextView) findViewById(R.id.dsfzexx_money_txt);
		dsfzrxChb = (CheckBox) findViewById(R.id.dsfzrx_chb);
		dsfzrxChb.setOnCheckedChangeListener(checkedChangeListener);
		dsfzrxLayout.setOnClickListener(this);
		blddpsxLayout = (LinearLayout) findViewById(R.id.blddpsx_layout);
		blddpsxMoney = (TextView) findViewById(R.id.blddpsx_money_txt);
		blddpsxLayout.setOnClickListener(this);
		csryzrxMoney = (TextView) findViewById(R.id.csryzrx_money_txt);

		cshhxlayout = (LinearLayout) findViewById(R.id.cshhx_layout);
		cshhxMoney = (TextView) findViewById(R.id.cshhx_money_txt);
		cshhxChb = (CheckBox) findViewById(R.id.cshhx_chb);
		cshhxChb.setOnCheckedChangeListener(checkedChangeListener);
		cshhxlayout.setOnClickListener(this);

		bjmptyxChb = (CheckBox) findViewById(R.id.bjmptyx_chb);
		bjmptyxChb.setOnCheckedChangeListener(checkedChangeListener);
		wgzrxChb = (CheckBox) findViewById(R.id.wgzrx_chb);
		wgzrxChb.setOnCheckedChangeListener(checkedChangeListener);
		blddpsxChb = (CheckBox) findViewById(R.id.blddx_chb);
		blddpsxChb.setOnCheckedChangeListener(checkedChangeListener);
		qcdqxChb = (CheckBox) findViewById(R.id.qcdqx_chb);
		qcdqxChb.setOnCheckedChangeListener(checkedChangeListener);
		clssxChb = (CheckBox) findViewById(R.id.clssx_chb);
		clssxChb.setOnCheckedChangeListener(checkedChangeListener);
		zrssxChb = (CheckBox) findViewById(R.id.zrssx_chb);
		zrssxChb.setOnCheckedChangeListener(checkedChangeListener);
		csryzrxChb = (CheckBox) findViewById(R.id.csryzrx_chb);
		csryzrxChb.setOnCheckedChangeListener(checkedChangeListener);
		xcbxzdjTxt = (TextView) findViewById(R.id.xcbxzdj_txt);
		xcbxyhjTxt = (TextView) findViewById(R.id.xcbxyhj_txt);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping a section header collapses or expands it and swaps the arrow between right and
		// down.
		case R.id.jqx:
			if (View.GONE == jqxLayout.getVisibility()) {
				jqxArrow.setImageResource(R.drawable.white_down_arrow);
				jqxLayout.setVisibility(View.VISIBLE);
			} else {
				jqxArrow.setImageResource(R.drawable.white_right_arrow);
				jqxLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.cl_in_jqx_discount:
			maskLayout.setVisibility(View.VISIBLE);
			initPopupWindow(1);
			break;
		case R.id.sybx:
			if (View.GONE == sybxLayout.getVisibility()) {
				sybxArrow.setImageResource(R.drawable.white_down_arrow);
				sybxLayout.setVisibility(View.VISIBLE);
			} else {
				sybxArrow.setImageResource(R.drawable.white_right_arrow);
				sybxLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.dsfzrx_layout:
			// The level popups for dsfzrx and blddpsx open only while that cover is ticked; the
			// cshhx popup opens either way.
			if (dsfzrxChb.isChecked()) {
				maskLayout.setVisibility(View.VISIBLE);
				initPopupWindow(2);
			}
			break;
		case R.id.blddpsx_layout:
			if (blddpsxChb.isChecked()) {
				maskLayout.setVisibility(View.VISIBLE);
				initPopupWindow(3);
			}
			break;
		case R.id.cshhx_layout:
			maskLayout.setVisibility(View.VISIBLE);
			initPopupWindow(4);
			break;
		case R.id.cl_in_sy_discount:
			maskLayout.setVisibility(View.VISIBLE);
			initPopupWindow(5);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化popupwindow
	 * @param type 类型
	 */
	private void initPopupWindow(int type) {
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		// Types 1 and 5 pick the compulsory and commercial discounts; 2, 3 and 4 pick the dsfzrx,
		// blddpsx and cshhx levels. Each branch builds the list and then attaches a listener that
		// stores the chosen index and reprices.
		if (type == 1) {
			final String[] temp = getResources().getStringArray(R.array.discount);
			popView = getPopView(type, temp);
			// The listener is attached after getPopView has pre-checked the current entry, so
			// building the list does not fire it. mPopupWindow is assigned below, before any tap
			// can reach this listener.
			popView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// checkedId equals the array position because getPopView gives each button its
					// index as its id.
					jqxdiscountIndex = checkedId;
					// Entries are in tenths, so an entry "8.5" gives a multiplier of 0.85.
					jqxdiscount = Double.parseDouble(temp[checkedId]) / 10f;
					if (checkedId == temp.length - 1)
						jqxdiscountTxt.setText("无折扣");
					else
						jqxdiscountTxt.setText(temp[checkedId] + "折");
					// With no price the compulsory label stays blank, so only the multiplier and
					// the discount label change.
					if (luocheMoneyInt != 0)
						changeJqx(jqxdiscountIndex, jqxCheckId);
					mPopupWindow.dismiss();
				}
			});
		} else if (type == 2) {
			final String[] temp = getResources().getStringArray(R.array.dsfzrx_money);
			popView = getPopView(type, temp);
			popView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					dsfzrxIndex = checkedId;
					// getDsfzrxPrice reads only the two indexes, so this branch does not check for
					// a price.
					dsfzrxMoneyInt = getDsfzrxPrice(dsfzrxIndex, jqxIndex);
					dsfzrxMoney.setText(dsfzrxMoneyInt + "元");
					getAccount();
					mPopupWindow.dismiss();
				}
			});
		} else if (type == 3) {
			final String[] temp = getResources().getStringArray(R.array.blddpsx);
			popView = getPopView(type, temp);
			popView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					blddpsxIndex = checkedId;
					if (luocheMoneyInt == 0) {
						blddpsxMoney.setText("0元");
					} else {
						// Swaps the old glass amount for the new one in the running sum, e.g. a
						// sum of 3000 with 300 swapped for 500 becomes 3200.
						sybxMoneyInt = sybxMoneyInt - blddpsxMoneyInt;
						blddpsxMoneyInt = getBlddpsxPrice(blddpsxIndex);
						sybxMoneyInt = sybxMoneyInt + blddpsxMoneyInt;
						sybxMoney.setText(sybxMoneyInt + "元");
						blddpsxMoney.setText(blddpsxMoneyInt + "元");
						getAccount();
					}
					mPopupWindow.dismiss();
				}
			});
		} else if (type == 4) {
			final String[] temp = getResources().getStringArray(R.array.cshhx);
			popView = getPopView(type, temp);
			popView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					cshhxIndex = checkedId;
					// With no price only the label and the cached amount are zeroed.
					if (luocheMoneyInt == 0) {
						cshhxMoney.setText("0元");
						cshhxMoneyInt = 0;
					} else {
						sybxMoneyInt = sybxMoneyInt - cshhxMoneyInt;
						cshhxMoneyInt = getCshhxPrice(cshhxIndex);
						sybxMoneyInt = sybxMoneyInt + cshhxMoneyInt;
						sybxMoney.setText(sybxMoneyInt + "元");
						cshhxMoney.setText(cshhxMoneyInt + "元");
						getAccount();
					}
					mPopupWindow.dismiss();
				}
			});
		} else if (type == 5) {
			final String[] temp = getResources().getStringArray(R.array.discount);
			popView = getPopView(type, temp);
			popView.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					sydiscountIndex = checkedId;
					// Same tenths scale as type 1. Only getAccount applies this multiplier, to the
					// shown commercial amount and to the discounted total.
					sydiscount = Double.parseDouble(temp[checkedId]) / 10f;
					if (checkedId == temp.length - 1)
						sydiscountTxt.setText("无折扣");
					else
						sydiscountTxt.setText(temp[checkedId] + "折");
					if (luocheMoneyInt != 0)
						getAccount();
					mPopupWindow.dismiss();
				}
			});
		}

		// The height fills the screen below the status bar and the top bar, so the popup, anchored
		// bottom-right, ends just under the top bar. Its width is a fixed 350 pixels.
		int height = ScreenUtil.getScreenHeight(This) - ScreenUtil.getStatusHeight(This)
				- (int) getResources().getDimension(R.dimen.bar_top_height);
		mPopupWindow = new PopupWindow(popView, 350, height, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable, even an empty one, is what lets outside touches dismiss a
		// PopupWindow on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		// Any dismissal, by a selection or by an outside touch, hides the mask that onClick
		// showed.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (maskLayout.getVisibility() == View.VISIBLE)
					maskLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 初始化弹窗
	 * @param type 弹窗类型
	 * @param data 数据
	 */
	private RadioGroup getPopView(int type, String[] data) {
		// Builds the list fresh for each popup: one RadioButton per array entry. The entry whose
		// position equals the stored index for this type is pre-checked.
		RadioGroup group = new RadioGroup(This);
		group.setBackgroundResource(R.drawable.black_stroke_white);
		group.setPadding(DensityUtil.dp2px(This, 10), DensityUtil.dp2px(This, 10), DensityUtil.dp2px(This, 10),
				DensityUtil.dp2px(This, 10));
		int index = 0;
		if (type == 1)
			index = jqxdiscountIndex;
		else if (type == 2)
			index = dsfzrxIndex;
		else if (type == 3)
			index = blddpsxIndex;
		else if (type == 4)
			index = cshhxIndex;
		else if (type == 5)
			index = sydiscountIndex;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dp2px(This, 40));
		for (int j = 0; j < data.length; j++) {
			RadioButton button = new RadioButton(This);
			button.setButtonDrawable(R.drawable.selector_radio_button);
			// The id is the array position, which every selection listener uses as an index into
			// the same array.
			button.setId(j);
			button.setPadding(DensityUtil.dp2px(This, 6), 0, 0, 0);
			if (type == 1 || type == 5) {
				// Discount lists label "10" as no discount and add the 折 suffix to other entries;
				// level lists show their entries unchanged.
				if (data[j].equals("10"))
					button.setText("无折扣");
				else
					button.setText(data[j] + "折");
			} else {
				button.setText(data[j]);
			}
			button.setTextColor(getResources().getColor(R.color.black));
			if (j == index)
				button.setChecked(true);
			button.setLayoutParams(params);
			group.addView(button);
		}
		return group;
	}

	/**
	 * 计算
	 */
	private void getAccount() {
		// Recomputes every cover from the current price and selections, then forms the commercial
		// sum. bjmptyx must come after clssx because it reads clssxMoneyInt, and dsfzrxMoneyInt is
		// used as the caller left it. With a price of 200000 on the first compulsory choice: clssx
		// is 2176+459 = 2635, qcdqx is 901+102 = 1003, and bjmptyx is round((2635+1252)*0.2) =
		// 777.
		clssxMoneyInt = getClssxPrice();
		qcdqxMoneyInt = getQcdqxPrice();
		// Same two glass rates as getBlddpsxPrice: 0.15% for level 0, otherwise 0.25%.
		blddpsxMoneyInt = (int) Math.round(blddpsxIndex == 0 ? luocheMoneyInt * 0.0015 : luocheMoneyInt * 0.0025);
		zrssxMoneyInt = (int) Math.round(luocheMoneyInt * 0.0015);
		bjmptyxMoneyInt = getBjmptyxPrice();
		// Here wgzrx is 20% of the third-party amount, e.g. 1252 gives 250.
		wgzrxMoneyInt = (int) Math.round(dsfzrxMoneyInt * 0.2);
		cshhxMoneyInt = getCshhxPrice(cshhxIndex);
		// This sum is undiscounted, and sydiscount is applied only to the displayed amounts below.
		// Only the ticked covers count, as addDeletAccount keeps it when they are ticked or not.
		sybxMoneyInt = (dsfzrxChb.isChecked() ? dsfzrxMoneyInt : 0) + (clssxChb.isChecked() ? clssxMoneyInt : 0)
				+ (qcdqxChb.isChecked() ? qcdqxMoneyInt : 0) + (blddpsxChb.isChecked() ? blddpsxMoneyInt : 0)
				+ (zrssxChb.isChecked() ? zrssxMoneyInt : 0) + (bjmptyxChb.isChecked() ? bjmptyxMoneyInt : 0)
				+ (wgzrxChb.isChecked() ? wgzrxMoneyInt : 0) + (csryzrxChb.isChecked() ? csryzrxMoneyInt : 0)
				+ (cshhxChb.isChecked() ? cshhxMoneyInt : 0);
		sybxMoney.setText(Math.round(sybxMoneyInt * sydiscount) + "元");
		// Both operands are ints, so they are added before the string is joined: 950 + 3000 gives
		// "3950元".
		String xcbxzdj = jqxMoneyInt + sybxMoneyInt + "元";
		// The discounted total is rounded once over the whole sum, e.g. 950*0.9 + 3000*0.95 =
		// 3705.
		String xcbxyhj = Math.round(jqxMoneyInt * jqxdiscount + sybxMoneyInt * sydiscount) + "元";
		xcbxzdjTxt.setText(xcbxzdj);
		xcbxyhjTxt.setText(xcbxyhj);

	}

	/**
	 * 增減賬戶
	 * @param money 金额
	 */
	private void addDeletAccount(int money) {
		// Adjusts the running commercial sum by a signed amount and refreshes the three labels
		// with the same formulas as getAccount. With no price it changes nothing; boxes ticked
		// then are counted later, when getAccount sums the ticked boxes.
		if (luocheMoneyInt != 0) {
			sybxMoneyInt = sybxMoneyInt + money;
			String xcbxzdj = jqxMoneyInt + sybxMoneyInt + "元";
			String xcbxyhj = Math.round(jqxMoneyInt * jqxdiscount + sybxMoneyInt * sydiscount) + "元";
			sybxMoney.setText(Math.round(sybxMoneyInt * sydiscount) + "元");
			xcbxzdjTxt.setText(xcbxzdj);
			xcbxyhjTxt.setText(xcbxyhj);
		}

	}

	/**
	 * 車身劃痕險
	 * @param cshhxIndex 類別
	 */
	private int getCshhxPrice(int cshhxIndex) {
		// The column comes from the price band: up to 300000 is column 0, above 500000 is column
		// 2, and anything between is column 1. The row is the chosen level, which must be 0 to 3.
		// E.g. a price of 400000 with the default level 2 gives price[2][1] = 1170.
		int index;
		if (luocheMoneyInt <= 300000)
			index = 0;
		else if (luocheMoneyInt > 500000)
			index = 2;
		else
			index = 1;
		int[][] price = new int[][] { { 400, 585, 850 }, { 570, 900, 1100 }, { 760, 1170, 1500 }, { 1140, 1780, 2250 } };
		return price[cshhxIndex][index];
	}

	/**
	 * 玻璃單獨碎裂險
	 */
	private int getBlddpsxPrice(int blddpsxIndex) {
		// Level 0 charges 0.15% of the price and level 1 charges 0.25%, e.g. 300 and 500 for
		// 200000; any other level yields 0.
		int money = 0;
		if (blddpsxIndex == 0)
			money = (int) Math.round(luocheMoneyInt * 0.0015);
		else if (blddpsxIndex == 1)
			money = (int) Math.round(luocheMoneyInt * 0.0025);
		return money;
	}

	/**
	 * 第三者責任險
	 */
	private int getDsfzrxPrice(int dsfzrxIndex, int jqxIndex) {
		// Fixed table: the row is the compulsory choice and the column is the chosen level. Row 0,
		// column 3 (the defaults) gives 1252, and row 1 gives 1094; the price plays no part.
		int[][] price = new int[][] { { 516, 746, 924, 1252, 1630 }, { 478, 674, 821, 1094, 1425 } };
		return price[jqxIndex][dsfzrxIndex];
	}

	/**
	 * 車輛損失險
	 */
	private int getClssxPrice() {
		// 1.088% of the price plus the base fee, e.g. 200000 gives 2176 + 459 = 2635, or 2726 with
		// the second compulsory choice.
		return luocheMoneyInt == 0 ? 0 : (int) Math.round(luocheMoneyInt * 0.01088 + jcbfMoneyInt);
	}

	/**
	 * 全車盜搶險
	 */
	private int getQcdqxPrice() {
		// Rate and base fee both follow the compulsory choice: 200000 gives 901 + 102 = 1003, or
		// 748 + 119 = 867.
		return luocheMoneyInt == 0 ? 0 : (int) Math.round(luocheMoneyInt * feilv + jcbfMoneyInt2);
	}

	/**
	 * 不計免賠特約險
	 */
	private int getBjmptyxPrice() {
		// 20% of the clssx and dsfzrx amounts already cached, so those must be computed first.
		return luocheMoneyInt == 0 ? 0 : (int) Math.round((clssxMoneyInt + dsfzrxMoneyInt) * 0.2);
	}

	/**
	 * 無過責任險
	 */
	private int getWgzrxPrice() {
		// 2% of the cached third-party amount, e.g. 1252 gives 25; in the code shown only
		// changeJqx calls this.
		return luocheMoneyInt == 0 ? 0 : (int) Math.round(dsfzrxMoneyInt * 0.02);
	}

	/**
	 * Keeps the running commercial sum in step with the ticked boxes and enforces the cover
	 * dependencies: bjmptyx needs both dsfzrx and clssx, wgzrx needs dsfzrx, and qcdqx and cshhx
	 * need clssx. After each case, a sum of 0 resets the discounted total to the discounted
	 * compulsory amount alone.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.bjmptyx_chb:
				if (buttonView.isChecked()) {
					addDeletAccount(bjmptyxMoneyInt);
				} else {
					addDeletAccount(-bjmptyxMoneyInt);
				}
				if (sybxMoneyInt == 0)
					xcbxyhjTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
				break;
			case R.id.dsfzrx_chb:
				if (buttonView.isChecked()) {
					addDeletAccount(dsfzrxMoneyInt);
					wgzrxChb.setEnabled(true);
					if (clssxChb.isChecked()) {
						bjmptyxChb.setEnabled(true);
					}
					if (luocheMoneyInt != 0)
						dsfzrxMoney.setText(dsfzrxMoneyInt + "元");
					else
						dsfzrxMoney.setText("");
				} else {
					dsfzrxMoney.setText("");
					addDeletAccount(-dsfzrxMoneyInt);
					// Unticking a parent calls setChecked(false) on its dependents. CompoundButton
					// calls this listener again for each box that was ticked, so that box's amount
					// is removed through its own case.
					bjmptyxChb.setChecked(false);
					bjmptyxChb.setEnabled(false);
					wgzrxChb.setChecked(false);
					wgzrxChb.setEnabled(false);
				}
				if (sybxMoneyInt == 0)
					xcbxyhjTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
				break;
			case R.id.qcdqx_chb:
				if (buttonView.isChecked()) {
					addDeletAccount(qcdqxMoneyInt);
				} else {
					addDeletAccount(-qcdqxMoneyInt);
				}
				if (sybxMoneyInt == 0)
					xcbxyhjTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
				break;
			case R.id.csryzrx_chb:
				if (buttonView.isChecked()) {
					// This cover costs a fixed 50 and shows its amount only while ticked.
					csryzrxMoney.setText(csryzrxMoneyInt + "元");
					addDeletAccount(csryzrxMoneyInt);
				} else {
					csryzrxMoney.setText("");
					addDeletAccount(-csryzrxMoneyInt);
				}
				if (sybxMoneyInt == 0)
					xcbxyhjTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
				break;
			case R.id.wgzrx_chb:
				if (buttonView.isChecked()) {
					addDeletAccount(wgzrxMoneyInt);
				} else {
					addDeletAccount(-wgzrxMoneyInt);
				}
				if (sybxMoneyInt == 0)
					xcbxyhjTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
				break;
			case R.id.blddx_chb:
				if (buttonView.isChecked()) {
					// With no price the amount is not added here; getAccount counts it later, once
					// a price exists.
					if (luocheMoneyInt != 0) {
						addDeletAccount(blddpsxMoneyInt);
						blddpsxMoney.setText(blddpsxMoneyInt + "元");
					} else
						blddpsxMoney.setText("");
				} else {
					blddpsxMoney.setText("");
					addDeletAccount(-blddpsxMoneyInt);
				}
				if (sybxMoneyInt == 0)
					xcbxyhjTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
				break;
			case R.id.zrssx_chb:
				if (buttonView.isChecked()) {
					addDeletAccount(zrssxMoneyInt);
				} else {
					addDeletAccount(-zrssxMoneyInt);
				}
				if (sybxMoneyInt == 0)
					xcbxyhjTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
				break;
			case R.id.cshhx_chb:
				if (buttonView.isChecked()) {
					if (luocheMoneyInt == 0) {
						cshhxMoney.setText("");
					} else {
						cshhxMoney.setText(cshhxMoneyInt + "元");
						addDeletAccount(cshhxMoneyInt);
					}
				} else {
					cshhxMoney.setText("");
					addDeletAccount(-cshhxMoneyInt);
				}
				if (sybxMoneyInt == 0)
					xcbxyhjTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
				break;
			case R.id.clssx_chb:
				if (buttonView.isChecked()) {
					addDeletAccount(clssxMoneyInt);
					qcdqxChb.setEnabled(true);
					if (dsfzrxChb.isChecked())
						bjmptyxChb.setEnabled(true);
					cshhxChb.setEnabled(true);
				} else {
					addDeletAccount(-clssxMoneyInt);
					// Same cascade as for dsfzrx: each dependent that was ticked re-enters this
					// listener and subtracts its own amount.
					qcdqxChb.setChecked(false);
					qcdqxChb.setEnabled(false);
					bjmptyxChb.setChecked(false);
					bjmptyxChb.setEnabled(false);
					cshhxChb.setChecked(false);
					cshhxChb.setEnabled(false);
				}
				if (sybxMoneyInt == 0)
					xcbxyhjTxt.setText((int) Math.round(jqxMoneyInt * jqxdiscount) + "元");
				break;

			}
		}
	};

	/**
	 * 切換交強險
	 * @param jqxdiscountIndex 折扣
	 * @param checkedId id
	 */
	private void changeJqx(int jqxdiscountIndex, int checkedId) {

		// The first choice means 950, base fees 459 and 102 and rate 0.004505; the second means
		// 1100, 550, 119 and 0.003740. jqxIndex selects the getDsfzrxPrice row. The label changes
		// only when a price exists, and the jqxdiscountIndex parameter hides the field of the same
		// name.
		if (checkedId == R.id.jqx_btn1) {
			if (luocheMoneyInt != 0)
				if (jqxdiscountIndex == 10)
					jqxMoneyTxt.setText("950元");
				else
					jqxMoneyTxt.setText((int) Math.round(950 * jqxdiscount) + "元");
			jqxMoneyInt = 950;
			jcbfMoneyInt = 459;
			jcbfMoneyInt2 = 102;
			feilv = 0.004505;
			jqxIndex = 0;
		} else if (checkedId == R.id.jqx_btn2) {
			if (luocheMoneyInt != 0)
				if (jqxdiscountIndex == 10)
					jqxMoneyTxt.setText("1100元");
				else
					jqxMoneyTxt.setText((int) Math.round(1100 * jqxdiscount) + "元");
			jqxMoneyInt = 1100;
			jcbfMoneyInt = 550;
			jcbfMoneyInt2 = 119;
			feilv = 0.003740;
			jqxIndex = 1;
		}
		// Cached amounts are refreshed even with no price, so later ticks add current values; with
		// a price, getAccount then recomputes all of them.
		clssxMoneyInt = getClssxPrice();
		qcdqxMoneyInt = getQcdqxPrice();
		bjmptyxMoneyInt = getBjmptyxPrice();
		wgzrxMoneyInt = getWgzrxPrice();
		dsfzrxMoneyInt = getDsfzrxPrice(dsfzrxIndex, jqxIndex);
		if (luocheMoneyInt != 0) {
			dsfzrxMoney.setText(dsfzrxMoneyInt + "元");
			getAccount();
		}

	}

}
