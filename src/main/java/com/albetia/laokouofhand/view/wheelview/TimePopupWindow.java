/*
 * A date-time picker window built from five WheelView wheels for year, month, day, hour and
 * minute. The constructor binds each wheel to a two-digit NumericWheelAdapter and registers one
 * listener on the year and month wheels, so the day wheel's range follows the chosen month.
 * showAtLocation with a Date loads the wheels from that date. The submit button turns the wheel
 * indices back into a Date for the OnTimeSelectListener, and either button dismisses the window.
 */
package com.albetia.laokouofhand.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.albetia.zhangshanglaokou.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择弹窗: 年、月、日、时、分五个滚轮, 确定后回调选中的时间
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	/** 选择的内容, ALL 为年月日时分 */
	public enum Type {
		ALL
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	/**
	 * Year wheel index i stands for START_YEAR + i, so index 0 is 1990 and the last index, 110, is
	 * 2100.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;
	private WheelView yearView, monthView, dayView, hourView, minView;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.timepopwindow_anim_style);
		View rootView = View.inflate(context, R.layout.pw_time, null);
		rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
		View timePickerView = rootView.findViewById(R.id.timepicker);
		// Only the year wheel is non-cyclic, so dragging stops at 1990 and 2100, while months,
		// days, hours and minutes wrap around.
		yearView = initWheel(timePickerView, R.id.year, START_YEAR, END_YEAR, false,
				context.getString(R.string.year));
		monthView = initWheel(timePickerView, R.id.month, 1, 12, true,
				context.getString(R.string.month));
		dayView = initWheel(timePickerView, R.id.day, 1, 31, true,
				context.getString(R.string.day));
		hourView = initWheel(timePickerView, R.id.hour, 0, 23, true,
				context.getString(R.string.hour));
		minView = initWheel(timePickerView, R.id.min, 0, 59, true,
				context.getString(R.string.minute));
		// 年、月变化时更新当月天数
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Index changes on these two wheels, including ones made by setCurrentItem, rerun
		// updateDays; the day wheel has no listener, so it never triggers itself.
		yearView.addChangingListener(listener);
		monthView.addChangingListener(listener);
		setContentView(rootView);
	}

	private WheelView initWheel(View parent, int id, int min, int max,
			boolean cyclic, String label) {
		WheelView wheelView = (WheelView) parent.findViewById(id);
		wheelView.setAdapter(new NumericWheelAdapter(min, max));
		wheelView.setCyclic(cyclic);
		wheelView.setLabel(label);
		return wheelView;
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Day 1 of the selected year and month is enough for getActualMaximum, and the month index
		// 0 to 11 matches Calendar's zero-based months.
		calendar.set(START_YEAR + yearView.getCurrentItem(), monthView.getCurrentItem(), 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day = dayView.getCurrentItem();
		dayView.setAdapter(new NumericWheelAdapter(1, maxDay));
		// The index is clamped first because the day wheel is cyclic and would otherwise wrap:
		// index 30 (the 31st) moving to February 2021 (maxDay 28) becomes 27, the 28th, instead of
		// 30 % 28 = 2, the 3rd.
		dayView.setCurrentItem(Math.min(day, maxDay - 1));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/**
	 * 滚轮设为date后显示
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		// A null date leaves the calendar at the current time.
		if (date != null) {
			calendar.setTime(date);
		}
		// Years outside 1990..2100 are clamped by the non-cyclic year wheel, so a date in 1985
		// shows as 1990.
		yearView.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		monthView.setCurrentItem(calendar.get(Calendar.MONTH));
		// Called directly because the listeners fire only when an index actually changes. It must
		// run before the day is set, or a 31st restored into a 28-day adapter would wrap to the
		// 3rd.
		updateDays();
		dayView.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		hourView.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		minView.setCurrentItem(calendar.get(Calendar.MINUTE));
		showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
			Calendar calendar = Calendar.getInstance();
			// clear() zeroes seconds and milliseconds, so the result falls exactly on the chosen
			// minute; the day index gets + 1 because the day wheel starts at 1.
			calendar.clear();
			calendar.set(START_YEAR + yearView.getCurrentItem(), monthView.getCurrentItem(),
					dayView.getCurrentItem() + 1, hourView.getCurrentItem(),
					minView.getCurrentItem());
			timeSelectListener.onTimeSelect(calendar.getTime());
		}
		// Cancel only closes the window, and so does submit when no listener is set.
		dismiss();
	}

	/**
	 * min到max的两位数字
	 */
	private static class NumericWheelAdapter implements WheelAdapter {

		private int min, max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Pads to two digits with ASCII digits: min 1 and index 4 give "05", while years keep
			// all four digits.
			return String.format(Locale.US, "%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			// Digit count of the largest value, e.g. 4 for 2100; WheelView uses it to size its
			// width.
			return String.valueOf(max).length();
		}
	}
}
