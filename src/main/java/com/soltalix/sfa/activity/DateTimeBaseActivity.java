/*
 * Base class for screens that pick a date and a time. onCreate builds both picker dialogs preset
 * to the current moment and passes this activity to each newInstance call. Subclasses can override
 * onDateSet and onTimeSet to take the choice, and isVibrate to change feedback.
 */
package com.soltalix.sfa.activity;

import android.os.Bundle;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * @功能描述 :带日期、时间选择对话框的Activity基类
 */
public abstract class DateTimeBaseActivity extends BaseActivity implements
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	protected DatePickerDialog datePickerDialog;
	protected TimePickerDialog timePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 默认为今天的日期和当前时间
		Calendar calendar = Calendar.getInstance();
		// Both dialogs read isVibrate once, here. A subclass's override is honoured because it is
		// called through this line, but changing its result later does not reach the dialogs.
		datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), isVibrate());
		timePickerDialog = TimePickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, isVibrate());
	}

	/** 选择时是否震动 */
	public boolean isVibrate() {
		return false;
	}

	/** 点击日期后是否直接关闭 */
	public boolean isCloseOnSingleTapDay() {
		return true;
	}

	/** 点击分钟后是否直接关闭 */
	public boolean isCloseOnSingleTapMinute() {
		return true;
	}

	/**
	 * Empty by default, so a picked date or time is dropped unless a subclass overrides these
	 * callbacks.
	 */
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
	}
}
