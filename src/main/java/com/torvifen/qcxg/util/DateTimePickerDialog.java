/*
 * Builds a dialog that combines a DatePicker and a 24-hour TimePicker. The caller's selection is
 * kept in one Calendar and is shown formatted in a label above the pickers. show() must be called
 * first: it inflates the views that init() and change() use and calls init(), which seeds the
 * selection from initTime or the current time and applies the min/max limits and the display mode.
 * The picker listeners then update the Calendar, and GetSelectTime reads it back as text.
 */
package com.torvifen.qcxg.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;

import java.util.Calendar;

/**
 * Registers itself as the date and time listener, so every picker change updates nowSelect and
 * refreshes the label.
 */
public class DateTimePickerDialog implements DatePicker.OnDateChangedListener,TimePicker.OnTimeChangedListener {
	/**
	 * 对话框
	 */
	public Dialog dialog = null;

	View view;
	TextView time;
	TextView econtent;
	TextView error;

	TextView etime;
	/** 显示时间 */
	Calendar nowSelect;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/** 0、1-显示日期和时间选择 2-只显示日期 3-只显示年月 */
	int type = 0;
	/** 是否限制最小时间 */
	boolean isLimit = false;
	/** 限制最大时间，默认为当前时间 */
	boolean isMax = false;
	/** 活动的上下文 **/
	Activity activity;
	/** 初始化时间 */
	String initTime;
	String format;

	/**
	 * Only set by the first constructor. When it is null, isMax caps the date at the initial
	 * selection instead.
	 */
	String maxTime;

	/**
	 * 时间选择对话框初始化
	 * @param time  时间
	 * @param maxTime 最大时间
	 * @param format 时间格式
	 * @param type 时间显示类型 : 0、1-日期和时间选择 2-日期[年月日] 3-日期[年月]
	 * @param isLimit 是否限制最小时间
	 * @param isMax  是否限制最大时间
	 */
	public DateTimePickerDialog(String time, String maxTime, String format,
								int type, boolean isLimit, boolean isMax, Activity activity) {
		this.isLimit = isLimit;
		this.type = type;
		this.isMax = isMax;
		this.initTime = time;
		this.format = format;
		this.activity = activity;
		this.maxTime = maxTime;
	}

	/**
	 * 时间选择对话框初始化
	 * @param time  时间
	 * @param format 时间格式
	 * @param type 时间显示类型 : 0、1-日期和时间选择 2-日期[年月日] 3-日期[年月]
	 * @param isLimit 是否限制最小时间
	 * @param isMax  是否限制最大时间
	 */
	public DateTimePickerDialog(String time, String format,
								int type, boolean isLimit, boolean isMax, Activity activity) {
		this.isLimit = isLimit;
		this.type = type;
		this.isMax = isMax;
		this.initTime = time;
		this.format = format;
		this.activity = activity;
	}

	/**
	 * 时间选择对话框初始化
	 * @param time  时间
	 * @param format 时间格式
	 * @param isLimit 是否限制最小时间
	 * @param isMax  是否限制最大时间
	 */
	public DateTimePickerDialog(String time, String format,
								boolean isLimit, boolean isMax, Activity activity) {
		this.isLimit = isLimit;
		this.isMax = isMax;
		this.initTime = time;
		this.format = format;
		this.activity = activity;
	}

	/**
	 * 初始化
	 */
	@SuppressLint("NewApi")
	void init() {
		nowSelect = Calendar.getInstance();
		// An empty initTime is replaced by the current time formatted with format, and the picker
		// starts from now. A non-empty one is parsed with the same format, so both must match.
		if (initTime == null || "".equals(initTime)) {
			initTime = StaticMethod.CalenderConvertString(nowSelect, format);
		} else {
			nowSelect = StaticMethod.StringConvertCalender(initTime, format);
		}
		datePicker.init(nowSelect.get(Calendar.YEAR),
				nowSelect.get(Calendar.MONTH),
				nowSelect.get(Calendar.DAY_OF_MONTH), this);
		// Only the time picker is reset to 00:00. nowSelect keeps the hour and minute from the
		// parsed or current time.
		timePicker.setCurrentHour(0);
		timePicker.setCurrentMinute(0);
		if (isLimit) {
			// The minimum date is the starting selection, so earlier days cannot be picked.
			datePicker.setMinDate(nowSelect.getTimeInMillis());
		}
		if (isMax) {
			if (maxTime != null) {
				// maxTime is parsed as "yyyy-MM-dd". The result is multiplied by 1000 to give the
				// milliseconds setMaxDate takes.
				datePicker.setMaxDate(StaticMethod.getTimeStamp(maxTime, "yyyy-MM-dd") * 1000L);
			}else{
				datePicker.setMaxDate(nowSelect.getTimeInMillis());
			}
		}
		// Mode 2 hides the time picker. Mode 3 also hides the third child of the date picker's
		// first nested group. Both use INVISIBLE, so the layout keeps its space.
		if (type == 2) {
			timePicker.setVisibility(View.INVISIBLE);
		} else if (type == 3) {
			timePicker.setVisibility(View.INVISIBLE);
			View myview = ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
			((ViewGroup) myview).getChildAt(2).setVisibility(View.INVISIBLE);
		}
		change();
	}




	/**
	 * 对话框显示
	 */
	public void show() {
		view = activity.getLayoutInflater().inflate(R.layout.common_datetime,
				null);
		time = (TextView) view.findViewById(R.id.timepicker_time);
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		// Blocking descendant focus stops the pickers' inner fields from taking focus and opening
		// the keyboard.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);
		// init() must run after the views are found and before the dialog is shown, because it
		// sets up the pickers and the label.
		init();
		dialog = new Dialog(activity,R.style.MyDialog);
		dialog.setContentView(view);
		dialog.show();
	}
	
	public void CloseDialog() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	/**
	 * 获取选择后的时间
	 */
	public String GetSelectTime() {
		// Only mode 2 drops the time part. Mode 3 also returns "yyyy-MM-dd HH:mm".
		if (type == 2) {
			return StaticMethod.CalenderConvertString(nowSelect,
					"yyyy-MM-dd");
		}
		return StaticMethod.CalenderConvertString(nowSelect,
				"yyyy-MM-dd HH:mm");

	}

	/**
	 * 获取选择后的时间
	 */
	public Calendar GetSelectTimeCalendar() {
		// Returns the live Calendar that the listeners keep changing, not a copy.
		return nowSelect;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
		// Changes only year, month and day. The hour and minute already chosen are kept.
		nowSelect.set(year, monthOfYear, dayOfMonth);
		change();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		nowSelect.set(Calendar.HOUR_OF_DAY, hourOfDay);
		nowSelect.set(Calendar.MINUTE, minute);
		change();
	}

	void change() {
		// Uses the caller's format for the label, which may differ from the fixed patterns that
		// GetSelectTime returns.
		time.setText(StaticMethod.CalenderConvertString(nowSelect,
				format));
	}
}
