/*
 * A pair of spinners for choosing a period of months: a from spinner and a to spinner.
 * setAvailableDates builds a month-by-month date list for each spinner through
 * PeriodSpinnerAdapter and selects the last entry. setSelectedPeriod finds the given dates by
 * calendar day. Touch flags let the listener hear only about selections the user made, never
 * selections made by code. The view mode, taken from XML or from setViewMode, hides the to spinner
 * in onePeriod mode.
 */
package com.evrotra.mpo.vl.erkc.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Constants;
import com.evrotra.mpo.vl.erkc.models.Period;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PeriodSelectorView extends LinearLayout implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

	private AppCompatSpinner fromDateSpinner;
	private AppCompatSpinner toDateSpinner;
	/**
	 * Set by onTouch before the spinner's selection callback runs, and cleared by onItemSelected
	 * after it reports.
	 */
	private boolean isToDateTouched = false;
	private boolean isFromDateTouched = false;
	/**
	 * The one-argument constructor leaves this at 0, which matches neither ViewMode constant, so
	 * init keeps both spinners visible.
	 */
	private int viewMode;
	private PeriodChangeListener periodChangeListener;

	public interface PeriodChangeListener {
		void onPeriodChange(PeriodSelectorView psv, Period period);
	}

	public PeriodSelectorView(Context context) {
		super(context);
		init();
	}

	public PeriodSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(context, attrs);
		init();
	}

	public PeriodSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setAttributes(context, attrs, defStyleAttr);
		init();
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		if (periodChangeListener != null) {
			// Only selections after a touch are reported, so setSelection calls made from code
			// (setAvailableDates, setSelectedPeriod) stay silent; those two clear the flags first,
			// as a touch that chose nothing leaves them set. Both flags are cleared after one
			// report.
			if (isToDateTouched || isFromDateTouched) {
				periodChangeListener.onPeriodChange(this, getSelectedPeriod());
				isToDateTouched = false;
				isFromDateTouched = false;
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (view.getId() == R.id.fromDate) {
			isFromDateTouched = true;
		} else if (view.getId() == R.id.toDate) {
			isToDateTouched = true;
		}
		return false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	/**
	 * In the XML constructors init runs after setAttributes, so a viewMode read from XML takes
	 * effect here. init handles only the onePeriod layout, while setViewMode also lays out the
	 * two-spinner mode.
	 */
	private void init() {
		inflate(getContext(), R.layout.view_period_selector, this);

		fromDateSpinner = findViewById(R.id.fromDate);
		toDateSpinner = findViewById(R.id.toDate);

		fromDateSpinner.setOnItemSelectedListener(this);
		fromDateSpinner.setOnTouchListener(this);
		toDateSpinner.setOnItemSelectedListener(this);
		toDateSpinner.setOnTouchListener(this);

		if (viewMode == ViewMode.onePeriod) {
			toDateSpinner.setVisibility(GONE);
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			param.setMargins(0, 0, 0, 0);
			fromDateSpinner.setLayoutParams(param);
		}
	}

	private void setAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PeriodSelectorView);
		setAttributes(a);
	}

	private void setAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PeriodSelectorView, defStyleAttr, 0);
		setAttributes(a);
	}

	/**
	 * Reads the first attribute of the PeriodSelectorView styleable (index 0), with somePeriods as
	 * the default. Recycling in finally releases the TypedArray even if reading throws.
	 */
	private void setAttributes(TypedArray a) {
		try {
			viewMode = a.getInt(0, ViewMode.somePeriods);
		} finally {
			a.recycle();
		}
	}

	public int getSelectedFromDateIndex() {
		return fromDateSpinner.getSelectedItemPosition();
	}

	public void setSelectedFromDatePosition(int position) {
		fromDateSpinner.setSelection(position);
	}

	/**
	 * Needs the adapters from setAvailableDates; without them, getAllDates is called on a missing
	 * adapter and throws. Dates are matched by day, month and year, ignoring the time. A date that
	 * is not in the list leaves that spinner unchanged, and a null date skips its spinner.
	 */
	public void setSelectedPeriod(Period period) {
		if (period == null) return;
		isFromDateTouched = isToDateTouched = false;

		if (period.getFromDate() != null) {
			PeriodSpinnerAdapter adapter = (PeriodSpinnerAdapter) fromDateSpinner.getAdapter();
			ArrayList<Date> allFromDates = adapter.getAllDates();

			for (int i = 0; i < allFromDates.size(); i++) {
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(allFromDates.get(i));
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(period.getFromDate());
				boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
				boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
				boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);

				if (sameDay && sameMonth && sameYear) {
					fromDateSpinner.setSelection(i);
					break;
				}
			}
		}

		if (period.getToDate() != null) {
			PeriodSpinnerAdapter adapter = (PeriodSpinnerAdapter) toDateSpinner.getAdapter();
			ArrayList<Date> allToDates = adapter.getAllDates();

			for (int i = 0; i < allToDates.size(); i++) {
				Calendar cal1 = Calendar.getInstance();
				cal1.setTime(allToDates.get(i));
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(period.getToDate());
				boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
				boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
				boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);

				if (sameDay && sameMonth && sameYear) {
					toDateSpinner.setSelection(i);
					break;
				}
			}
		}
	}

	public int getSelectedToDateIndex() {
		return toDateSpinner.getSelectedItemPosition();
	}

	public void setSelectedToDatePosition(int position) {
		toDateSpinner.setSelection(position);
	}

	/**
	 * Clears the touch flags so that a leftover touch does not turn these selections made by code
	 * into a report. Each spinner gets its own adapter built from the same period.
	 */
	public void setAvailableDates(Period period) {
		isFromDateTouched = isToDateTouched = false;
		setAvailableFromDates(period);
		setAvailableToDates(period);
	}

	public void setAvailableFromDates(Period period) {
		PeriodSpinnerAdapter adapter = new PeriodSpinnerAdapter(getContext(), period);
		fromDateSpinner.setAdapter(adapter);
		// Selects the last and latest month, since the list is built in ascending order. getDates
		// always adds at least one date, so the index is never negative.
		fromDateSpinner.setSelection(fromDateSpinner.getCount()-1);
	}

	public void setAvailableToDates(Period period) {
		PeriodSpinnerAdapter adapter = new PeriodSpinnerAdapter(getContext(), period);
		toDateSpinner.setAdapter(adapter);
		toDateSpinner.setSelection(toDateSpinner.getCount()-1);
	}

	/**
	 * Reads both spinners even in onePeriod mode, where the to spinner is hidden but keeps its
	 * selection. The items are cast to Date because the adapters hold only Dates.
	 */
	public Period getSelectedPeriod() {
		Period period = new Period((Date) fromDateSpinner.getSelectedItem(), (Date) toDateSpinner.getSelectedItem());
		period.setFromPosition(fromDateSpinner.getSelectedItemPosition());
		period.setToPosition(toDateSpinner.getSelectedItemPosition());
		return period;
	}

	public void setPeriodChangeListener(PeriodChangeListener periodChangeListener) {
		this.periodChangeListener = periodChangeListener;
	}

	/**
	 * Enables or disables both spinners together.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		toDateSpinner.setEnabled(enabled);
		fromDateSpinner.setEnabled(enabled);
	}

	public int getViewMode() {
		return viewMode;
	}

	/**
	 * On M and later this also replaces the layout params. onePeriod gives the from spinner full
	 * width with no margins; otherwise each spinner gets weight 5 and a 5-pixel margin on the side
	 * facing the other. On earlier versions only the to spinner's visibility changes.
	 */
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (viewMode == ViewMode.onePeriod) {
				toDateSpinner.setVisibility(View.GONE);

				LayoutParams params = new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				params.setMargins(0, 0, 0, 0);
				fromDateSpinner.setLayoutParams(params);
			} else {
				toDateSpinner.setVisibility(View.VISIBLE);

				LayoutParams params = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5);

				params.setMargins(0, 0, 5, 0);
				fromDateSpinner.setLayoutParams(params);

				params = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5);
				params.setMargins(5, 0, 0, 0);
				toDateSpinner.setLayoutParams(params);
			}
		} else {
			if (viewMode == ViewMode.onePeriod) {
				toDateSpinner.setVisibility(View.GONE);
			} else {
				toDateSpinner.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The integer values that both the XML attribute and setViewMode are compared against.
	 */
	public class ViewMode {
		public static final int somePeriods = 10;
		public static final int onePeriod = 20;
	}

	private class PeriodSpinnerAdapter extends BaseAdapter {
		private ArrayList<Date> dates;

		PeriodSpinnerAdapter(Context context, Period period) {
			dates = getDates(period);
		}

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {
			return dates.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the date's time in milliseconds, so the id stays the same for the same date.
			return dates.get(position).getTime();
		}

		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			// Inflates a new row on every call. The layout root must be an AppCompatTextView
			// because of the cast below.
			View view = getLayoutInflater().inflate(R.layout.view_period, parent, false);
			String text = Constants.dateToPeriodName((Date) getItem(position));
			((AppCompatTextView) view).setText(text);
			return view;
		}

		ArrayList<Date> getAllDates() {
			return dates;
		}

		protected LayoutInflater getLayoutInflater() {
			return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Steps one month at a time from the from date and ends with the to date's month included.
		 * For example, 15 Jan to 15 Mar gives 15 Jan, 15 Feb and 15 Mar, and 15 Jan to 1 Mar gives
		 * the same. The loop ends when a step reaches the to date's month and year, or passes the
		 * to date; a from date after the to date gives that one date. Calendar clamps the day (31
		 * Jan + 1 month is the last day of February), and later steps keep the clamped day.
		 */
		private ArrayList<Date> getDates(Period period) {
			ArrayList<Date> dates = new ArrayList<>();

			Calendar calFrom = Calendar.getInstance();
			Calendar calTo = Calendar.getInstance();

			calFrom.setTime(period.getFromDate());
			calTo.setTime(period.getToDate());

			while (calFrom.before(calTo) && !dateIsEquals(calFrom, calTo)) {
				dates.add(calFrom.getTime());
				calFrom.add(Calendar.MONTH, 1);
			}

			dates.add(calFrom.getTime());

			return dates;
		}

		/**
		 * Compares only year and month, so the loop in getDates stops at the to date's month
		 * whatever its day.
		 */
		private boolean dateIsEquals(Calendar cal1, Calendar cal2) {
			boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
			boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);

			return sameYear && sameMonth;
		}
	}
}
