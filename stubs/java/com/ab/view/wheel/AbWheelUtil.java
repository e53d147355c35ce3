/* Replaces AndBase's com.ab.view.wheel.AbWheelUtil (not served by any registry): fills three wheels as a date
 * picker (year, month, day) or a time picker (day, hour, minute) inside dialog 1 of an AbActivity; ok writes the
 * picked value into the TextView ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss") and closes the dialog, cancel only
 * closes it. */
package com.ab.view.wheel;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.activity.AbActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Neither picker opens a dialog; ok and cancel only dismiss and remove dialog 1. In the date
 * picker, the year wheel spans startYear to startYear + endYearOffset. A change of year or month
 * refills the day wheel with that month's length, and setItems keeps a day past the end within
 * range: day 31 becomes 28 on moving to February 2015. In the time picker, the result is the start
 * time plus the day wheel's index in days, set to the chosen hour and minute with zero seconds.
 */
public class AbWheelUtil {
	private static final int DIALOG_ID = 1;
	private static final int TIME_PICKER_DAYS = 365;

	/** initStart: start at today instead of the default date. */
	public static void initWheelDatePicker(final AbActivity activity, final TextView mText,
			final AbWheelView mWheelViewY, final AbWheelView mWheelViewM, final AbWheelView mWheelViewD,
			Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
			final int startYear, int endYearOffset, boolean initStart) {
		int year = defaultYear;
		int month = defaultMonth;
		int day = defaultDay;
		if (initStart) {
			Calendar now = Calendar.getInstance();
			year = now.get(Calendar.YEAR);
			month = now.get(Calendar.MONTH) + 1;
			day = now.get(Calendar.DAY_OF_MONTH);
		}
		List<String> years = new ArrayList<String>();
		for (int i = 0; i <= endYearOffset; i++) {
			years.add((startYear + i) + "年");
		}
		List<String> months = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			months.add(i + "月");
		}
		mWheelViewY.setItems(years);
		mWheelViewM.setItems(months);
		mWheelViewY.setCurrentItem(year - startYear);
		mWheelViewM.setCurrentItem(month - 1);
		mWheelViewD.setItems(dayItems(startYear + mWheelViewY.getCurrentItem(), mWheelViewM.getCurrentItem()));
		mWheelViewD.setCurrentItem(day - 1);

		AbWheelView.OnItemChangedListener monthChanged = new AbWheelView.OnItemChangedListener() {
			@Override
			public void onItemChanged(AbWheelView wheelView, int item) {
				mWheelViewD.setItems(dayItems(startYear + mWheelViewY.getCurrentItem(), mWheelViewM.getCurrentItem()));
			}
		};
		mWheelViewY.setOnItemChangedListener(monthChanged);
		mWheelViewM.setOnItemChangedListener(monthChanged);

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar picked = Calendar.getInstance();
				picked.clear();
				picked.set(startYear + mWheelViewY.getCurrentItem(), mWheelViewM.getCurrentItem(),
						mWheelViewD.getCurrentItem() + 1);
				mText.setText(new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()));
				closeDialog(activity);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog(activity);
			}
		});
	}

	/** The day wheel offers a year of days from the start day; initStart: start now instead of at the default time. */
	public static void initWheelTimePicker(final AbActivity activity, final TextView mText,
			final AbWheelView mWheelViewMD, final AbWheelView mWheelViewHH, final AbWheelView mWheelViewMM,
			Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
			int defaultHour, int defaultMinute, boolean initStart) {
		final Calendar start = Calendar.getInstance();
		if (!initStart) {
			start.set(defaultYear, defaultMonth - 1, defaultDay, defaultHour, defaultMinute);
		}
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日");
		List<String> days = new ArrayList<String>();
		Calendar day = (Calendar) start.clone();
		for (int i = 0; i < TIME_PICKER_DAYS; i++) {
			days.add(dayFormat.format(day.getTime()));
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		List<String> hours = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			hours.add(twoDigits(i) + "时");
		}
		List<String> minutes = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			minutes.add(twoDigits(i) + "分");
		}
		mWheelViewMD.setItems(days);
		mWheelViewHH.setItems(hours);
		mWheelViewMM.setItems(minutes);
		mWheelViewMD.setCurrentItem(0);
		mWheelViewHH.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
		mWheelViewMM.setCurrentItem(start.get(Calendar.MINUTE));

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar picked = (Calendar) start.clone();
				picked.add(Calendar.DAY_OF_YEAR, mWheelViewMD.getCurrentItem());
				picked.set(Calendar.HOUR_OF_DAY, mWheelViewHH.getCurrentItem());
				picked.set(Calendar.MINUTE, mWheelViewMM.getCurrentItem());
				picked.set(Calendar.SECOND, 0);
				mText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(picked.getTime()));
				closeDialog(activity);
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog(activity);
			}
		});
	}

	private static void closeDialog(AbActivity activity) {
		// removeDialog alone does not dismiss under Robolectric's shadow of Activity.
		activity.dismissDialog(DIALOG_ID);
		activity.removeDialog(DIALOG_ID);
	}

	/** "1日" to the last day of the month; month counts from 0. */
	private static List<String> dayItems(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		List<String> days = new ArrayList<String>();
		for (int i = 1; i <= last; i++) {
			days.add(i + "日");
		}
		return days;
	}

	private static String twoDigits(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
