package com.solvilia.hitlist.filter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {

	private boolean mIsStarting;
	private int year, month, day;
	private String minDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set before the fragment is added, or this throws. A 0 for year or day
		// means no date was given; a month of 0 is January.
		mIsStarting = getArguments().getBoolean("is_starting");
		year = getArguments().getInt("year", 0);
		month = getArguments().getInt("month", 0);
		day = getArguments().getInt("day", 0);
		minDate = getArguments().getString("minDate");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		DatePickerDialog datePickerDialog;
		final Calendar calendar = Calendar.getInstance();
		if (mIsStarting) {
			if (year == 0)
				year = calendar.get(Calendar.YEAR);
			if (day == 0)
				month = calendar.get(Calendar.MONTH);
			if (day == 0)
				day = calendar.get(Calendar.DAY_OF_MONTH);
			// Read before the year is added, so the earliest selectable date is now.
			long time = calendar.getTimeInMillis();

			// Create a new instance of DatePickerDialog and return it
			datePickerDialog = new DatePickerDialog(getActivity(), this, year,
					month, day);
			datePickerDialog.getDatePicker().setMinDate(time);
			// The same calendar is moved on, giving a range from now to one year ahead.
			calendar.add(Calendar.YEAR, 1);
			long maxTime = calendar.getTimeInMillis();
			datePickerDialog.getDatePicker().setMaxDate(maxTime);
		} else {

			final Calendar minDateCalendar = Calendar.getInstance();

			// minDate needs digits at 0–3, 5–6 and 8–9, e.g. "2015-06-20" gives 2015, 6 and 20;
			// shorter or non-numeric text throws. The month is zero-based, as the filter stores
			// its dates, so it goes to the Calendar as it is.
			int yearMinDate = Integer.parseInt(minDate.substring(0, 4));
			int monthMinDate = Integer.parseInt(minDate.substring(5, 7));
			int dayMinDate = Integer.parseInt(minDate.substring(8, 10));

			minDateCalendar.set(yearMinDate, monthMinDate, dayMinDate);
			long time = minDateCalendar.getTimeInMillis();

			// Only year is tested; a given year uses month and day from the arguments as they are.
			if (year == 0) {
				year = minDateCalendar.get(Calendar.YEAR);
				month = minDateCalendar.get(Calendar.MONTH);
				day = minDateCalendar.get(Calendar.DAY_OF_MONTH);
			}

			datePickerDialog = new DatePickerDialog(getActivity(), this, year,
					month, day);
			datePickerDialog.getDatePicker().setMinDate(time);
			minDateCalendar.add(Calendar.YEAR, 1);
			long maxTime = minDateCalendar.getTimeInMillis();
			datePickerDialog.getDatePicker().setMaxDate(maxTime);

		}
		return datePickerDialog;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		final Calendar cal = Calendar.getInstance();
		// Fields not set here keep the current time of day.
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);

		EventBus.getDefault().post(new DatePickedEvent(cal, mIsStarting)); // Using
																			// event
																			// bus
																			// very
																			// nice
		// for fragment communication
	}

	/**
	 * Posted on the default EventBus; isStarting tells start and end picks apart.
	 */
	public static class DatePickedEvent {
		private boolean isStarting;
		private Calendar calendar;

		public DatePickedEvent(Calendar calendar, boolean isStarting) {
			this.isStarting = isStarting;
			this.calendar = calendar;
		}

		public boolean isStarting() {
			return isStarting;
		}

		public void setStarting(boolean isStarting) {
			this.isStarting = isStarting;
		}

		public Calendar getCalendar() {
			return calendar;
		}

		public void setCalendar(Calendar calendar) {
			this.calendar = calendar;
		}
	}

}
