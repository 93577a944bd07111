/*
 * Builds a three-wheel date chooser (month names, year, day of month) from an inflated layout and
 * keeps the chosen date as a millisecond timestamp. Every change on any wheel runs updateDays,
 * which resizes the day wheel to the chosen month and recomputes selectedTimestamp, so after
 * construction the timestamp changes only through that method. The year wheel spans from 20 years
 * before to 100 years after the year at construction, with item 20 standing for that year;
 * setSelectedDate and updateDays both rely on that offset.
 */
package com.melrorel.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brews.sandiego.R;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DatePicker extends LinearLayout {

	private WheelView month;
	private WheelView year;
	private WheelView day;
	private long selectedTimestamp = 0;
	/**
	 * Year at construction, used by setSelectedDate to turn a calendar year into a wheel index.
	 */
	private int curYear;

	public DatePicker(Context context) {
		super(context);
		init();
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		View date_view = inflate(getContext(), R.layout.date_picker, null);

		// set current time
		Calendar calendar = Calendar.getInstance();

		month = (WheelView) date_view.findViewById(R.id.month);
		year = (WheelView) date_view.findViewById(R.id.year);
		day = (WheelView) date_view.findViewById(R.id.day);
		// Starts as the construction time; the first updateDays run below replaces it with the
		// chosen date.
		selectedTimestamp = System.currentTimeMillis();


		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};

		// month
		int curMonth = calendar.get(Calendar.MONTH);
		String months[] = new String[] {"January", "February", "March", "April",
				"May", "June", "July", "August", "September", "October", "November",
				"December"};
		month.setViewAdapter(new DateArrayAdapter(getContext(), months, curMonth));
		month.setCurrentItem(curMonth);
		month.addChangingListener(listener);

		// year
		curYear = calendar.get(Calendar.YEAR);
		// Items run from curYear - 20 to curYear + 100, 121 in all, so index 20 selects the
		// current year.
		year.setViewAdapter(new DateNumericAdapter(getContext(), curYear - 20, curYear + 100, 20));
		year.setCurrentItem(20);
		year.addChangingListener(listener);

		// day
		updateDays(year, month, day);
		day.addChangingListener(listener);
		// The day adapter must exist before a day is selected, so updateDays runs first; selecting
		// today's day afterwards fires the listener and recomputes the timestamp with that day.
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		addView(date_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public long getSelectedTimestamp() {
		return selectedTimestamp;
	}

	public void setSelectedDate(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);

		// The day is moved to the first item, then the year and month are set, and the day last;
		// each set fires the listener, which rebuilds the day range for the chosen month.
		day.setCurrentItem(0);
		// year wheel starts 20 years before the current year
		year.setCurrentItem(calendar.get(Calendar.YEAR) - curYear + 20);
		// The year item is the timestamp's year minus curYear plus 20, so a date one year ahead
		// selects item 21; months are zero-based, matching the wheel order.
		month.setCurrentItem(calendar.get(Calendar.MONTH));
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}
	
	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// The shown year is today's year plus the wheel index minus 20; the time of day stays at
		// the clock time of this call and ends up in selectedTimestamp.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem() - 20);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// move to the first day of the selected month to find its number of days
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int cur_year = calendar.get(Calendar.YEAR);

		int maxDays;
		// Item 1 is February, sized by the Gregorian leap rule: divisible by 4 but not by 100, or
		// divisible by 400, gives 29 days.
		if (month.getCurrentItem() ==1){
			if ((cur_year % 4 == 0 && cur_year % 100 != 0) || (cur_year % 400 == 0))
				maxDays = 29;
			else
				maxDays = 28;
		}else{
			maxDays = calendar.getActualMaximum(Calendar.DATE);
		}
		// A fresh adapter listing 1 to maxDays replaces the old one on every call, so the day list
		// always matches the chosen month.
		day.setViewAdapter(new DateNumericAdapter(getContext(), 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1));
		// Day is clamped to the month length before selectedTimestamp is taken.
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(maxDays, day.getCurrentItem() + 1));
		selectedTimestamp = calendar.getTimeInMillis();
		// Keeps the selection inside the new range: if the 31st (item 30) was chosen and the month
		// has 30 days, item 29 is selected with animation.
		day.setCurrentItem(Math.min(maxDays, day.getCurrentItem() + 1) - 1, true);
	}

	/**
	 * Numeric Wheel adapter.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
			super(context, minValue, maxValue);
			// Both adapters use text size 24; only the text color differs between them.
			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextColor(0xFF333333);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Array wheel adapter.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTextColor(0xFF555555);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
	}
}
