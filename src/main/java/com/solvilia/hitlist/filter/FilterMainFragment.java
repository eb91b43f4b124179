/*
 * Shows and edits a search filter of dates, trip type and sort order. onCreate loads a working
 * Filter from FilterPrefs, and onCreateView binds the buttons and seeds their labels and listeners
 * from it. Later clicks, and the two onEvent handlers fed by EventBus while the fragment is
 * registered, change that same Filter in place. Each change also sets the filter's default flag,
 * which makeResetVisibleIfNecessary turns into the reset button's visibility. Nothing is stored
 * until Apply rewrites the preferences and leaves the screen.
 */
package com.solvilia.hitlist.filter;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solvilia.hitlist.R;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class FilterMainFragment extends Fragment {

    @InjectView(R.id.btnStartDate) Button mStartDateBtn;
    @InjectView(R.id.btnEndDate) Button mEndDateBtn;
    @InjectView(R.id.btnTripType) Button mTripTypeBtn;

    @InjectView(R.id.btnMagic) Button mMagicBtn;
    @InjectView(R.id.btnPrice) Button mPriceBtn;
    @InjectView(R.id.btnDate) Button mDateBtn;

    @InjectView(R.id.btnApply) Button mApplyBtn;
    @InjectView(R.id.btnReset) Button mResetBtn;

    /**
     * Working copy, read once in onCreate. The listeners and event handlers all mutate this one
     * object, and the Reset button swaps in a fresh Filter.
     */
    private Filter mFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registering here and unregistering in onDestroy brackets the time in which the onEvent
        // methods below can run. Those handlers write to the buttons, so they rely on onCreateView
        // having bound them.
        EventBus.getDefault().register(this);

        mFilter = FilterPrefs.getSavedFilter(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ActionBar actionBar = activity.getActionBar();
        if(actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_filter_main, container, false);
        ButterKnife.inject(this, view);

        // The end-date button is usable only once a start date exists, because its picker takes
        // the start date as its minDate.
        if(mFilter.getDateStart() != null) {
            final String formattedDateForUI = getDateTextFromQueryText(mFilter.getDateStart());
            mStartDateBtn.setText(formattedDateForUI);
            mEndDateBtn.setEnabled(true);
        }
        else { mEndDateBtn.setEnabled(false); }

        mStartDateBtn.setOnClickListener(new SetDateClickListener(true));

        if(mFilter.getDateEnd() != null) {
            final String formattedDateForUI = getDateTextFromQueryText(mFilter.getDateEnd());
            mEndDateBtn.setText(formattedDateForUI);
        }

        mEndDateBtn.setOnClickListener(new SetDateClickListener(false));

        mTripTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trip-type screen opens with the current departure days and duration range,
                // and it goes on the back stack so Back returns here.
                final FilterTripTypeFragment f = FilterTripTypeFragment.newInstance(
                        mFilter.getDepartDays(), mFilter.getDurationMin(), mFilter.getDurationMax());

                getActivity().getFragmentManager().beginTransaction()
                        .replace(R.id.placeholder, f)
                        .addToBackStack(f.getClass().getName())
                        .commit();
            }
        });

        setTripTypeBtnText(mFilter.getDepartDays(), mFilter.getDurationMin(), mFilter.getDurationMax());

        // performClick runs the listener at once, so this highlights the stored sort order. For
        // magic, the one-off listener passes the current default flag through, so a stored default
        // filter stays default and Reset stays hidden. For price or date, the listener forces the
        // flag to false.
        if(mFilter.getOrderBy().equals("magic")) {
            mMagicBtn.setOnClickListener(new FocusButtonOnClick(mFilter.isDefault()));
            mMagicBtn.performClick();
        }
        else if(mFilter.getOrderBy().equals("price")) {
            mPriceBtn.setOnClickListener(new FocusButtonOnClick(false));
            mPriceBtn.performClick();
        }
        else {
            mDateBtn.setOnClickListener(new FocusButtonOnClick(false));
            mDateBtn.performClick();
        }

        // After the first highlight, all three buttons share one listener built with false, so any
        // later tap by the user marks the filter as changed.
        FocusButtonOnClick focusButtonOnClick = new FocusButtonOnClick(false);
        mMagicBtn.setOnClickListener(focusButtonOnClick);
        mPriceBtn.setOnClickListener(focusButtonOnClick);
        mDateBtn.setOnClickListener(focusButtonOnClick);

        //Order by isn't being directly modified by this listener
        mApplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A default filter is kept as empty preferences, which getSavedFilter reads back
                // as defaults. Otherwise the preferences are cleared first, because saveFilter
                // skips unset dates and durations and would leave older values behind.
                if(mFilter.isDefault()) {
                    FilterPrefs.reset(getActivity());
                } else {
                    FilterPrefs.reset(getActivity());
                    FilterPrefs.saveFilter(getActivity(), mFilter);
                }
                getActivity().onBackPressed();
            }
        });

        mResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Default filter now becomes the current filter
                mFilter = new Filter();
                mFilter.setDefault(true);

                // Same pattern as in onCreateView: a listener passing true highlights magic while
                // keeping the fresh filter default, and then the ordinary false listener is put
                // back for later taps.
                mMagicBtn.setOnClickListener(new FocusButtonOnClick(mFilter.isDefault()));
                mMagicBtn.performClick();
                mMagicBtn.setOnClickListener(new FocusButtonOnClick(false));

                // Only the labels and the working filter change here; the preferences keep their
                // old values until Apply.
                mStartDateBtn.setText("Select date");
                mEndDateBtn.setText("Select date");
                mEndDateBtn.setEnabled(false);
                mTripTypeBtn.setText("Select duration and departure days");

                makeResetVisibleIfNecessary();
            }
        });

        // The first visibility is decided from the stored preferences rather than from mFilter,
        // and it ignores the location and destination fields.
        if(FilterPrefs.isDefaultExceptDestination(getActivity()))
            mResetBtn.setVisibility(View.GONE);
        else
            mResetBtn.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Builds the query text as year-month-day, with the month taken straight from the zero-based
     * Calendar.MONTH. For example, 5 March 2015 becomes 2015-02-05. getDateTextFromQueryText and
     * SetDateClickListener read that month number back unchanged.
     */
    public void onEvent(DatePickerFragment.DatePickedEvent event) {
       final Calendar calendar = event.getCalendar();
       final String dateTextForQuery = calendar.get(Calendar.YEAR) + "-"
               + String.format("%02d", calendar.get(Calendar.MONTH)) + "-"
               + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
       final String dateTextForDisplay = getDateTextFromCalendar(calendar);

       // Picking a start date also unlocks the end-date button, which stays disabled from
       // onCreateView until a start date exists.
       if(event.isStarting()) {
           mStartDateBtn.setText(dateTextForDisplay);
           mFilter.setDateStart(dateTextForQuery);
           //User now has to re-select the end date to validate it
           mFilter.setDateEnd(null);
           mEndDateBtn.setText("Select date");
           mEndDateBtn.setEnabled(true);
       }
       else {
           mEndDateBtn.setText(dateTextForDisplay);
           mFilter.setDateEnd(dateTextForQuery);
       }
       mFilter.setDefault(false);
       makeResetVisibleIfNecessary();
    }

    /**
     * Copies the chosen departure days and duration range into the filter, then relabels the
     * trip-type button from the event's own values.
     */
    public void onEvent(FilterTripTypeFragment.CallbackEvent event) {
        mFilter.setDepartDays(event.departDays);
        mFilter.setDurationMin(event.durationMin);
        mFilter.setDurationMax(event.durationMax);

        setTripTypeBtnText(event.departDays, event.durationMin, event.durationMax);

        mFilter.setDefault(false);
        makeResetVisibleIfNecessary();
    }

    /**
     * Highlights the tapped sort button, dims the other two and stores the matching order key.
     * setDefault is applied afterwards for any view; ids outside the switch change only the flag.
     */
    class FocusButtonOnClick implements View.OnClickListener {
        private boolean setDefault;

        public FocusButtonOnClick(boolean setDefault) {
            this.setDefault = setDefault;
        }

        @Override
        public void onClick(View view) {
            switch(view.getId()) {
                case R.id.btnMagic:
                    mMagicBtn.setBackground(getResources().getDrawable(R.drawable.rounded_light_blue));
                    mPriceBtn.setBackground(getResources().getDrawable(R.drawable.btns_in_filter));
                    mDateBtn.setBackground(getResources().getDrawable(R.drawable.btns_in_filter));

                    mMagicBtn.setTextColor(getResources().getColor(R.color.white));
                    mPriceBtn.setTextColor(getResources().getColor(R.color.lightblue));
                    mDateBtn.setTextColor(getResources().getColor(R.color.lightblue));

                    mFilter.setOrderBy("magic");
                    break;
                case R.id.btnPrice:
                    mMagicBtn.setBackground(getResources().getDrawable(R.drawable.btns_in_filter));
                    mPriceBtn.setBackground(getResources().getDrawable(R.drawable.rounded_light_blue));
                    mDateBtn.setBackground(getResources().getDrawable(R.drawable.btns_in_filter));

                    mMagicBtn.setTextColor(getResources().getColor(R.color.lightblue));
                    mPriceBtn.setTextColor(getResources().getColor(R.color.white));
                    mDateBtn.setTextColor(getResources().getColor(R.color.lightblue));

                    mFilter.setOrderBy("price");
                    break;
                case R.id.btnDate:
                    mMagicBtn.setBackground(getResources().getDrawable(R.drawable.btns_in_filter));
                    mPriceBtn.setBackground(getResources().getDrawable(R.drawable.btns_in_filter));
                    mDateBtn.setBackground(getResources().getDrawable(R.drawable.rounded_light_blue));

                    mMagicBtn.setTextColor(getResources().getColor(R.color.lightblue));
                    mPriceBtn.setTextColor(getResources().getColor(R.color.lightblue));
                    mDateBtn.setTextColor(getResources().getColor(R.color.white));

                    mFilter.setOrderBy("date");
                    break;
                default:
                    break;
            }
            mFilter.setDefault(setDefault);
            makeResetVisibleIfNecessary();
        }
    }

    class SetDateClickListener implements View.OnClickListener {

        private boolean isStartDate;

        public SetDateClickListener(boolean isStartDate) {
            this.isStartDate = isStartDate;
        }

        @Override
        public void onClick(View view) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("is_starting", isStartDate);
            String savedDate;

            if(isStartDate) {
                savedDate = mFilter.getDateStart();
            }
            else {
                savedDate = mFilter.getLaterDate();
            }

            // Stored dates are text in which substrings 0-4, 5-7 and 8-10 hold year, zero-based
            // month and day, so 2015-02-05 gives 2015, 2 and 5. Shorter or non-numeric text throws
            // here.
            if(savedDate != null) {
                int year = Integer.parseInt(savedDate.substring(0, 4));
                int month = Integer.parseInt(savedDate.substring(5, 7));
                int day = Integer.parseInt(savedDate.substring(8, 10));

                bundle.putInt("year", year);
                bundle.putInt("month", month);
                bundle.putInt("day", day);

                // For the end date, the start date also goes in as minDate, in the same stored
                // text form.
                if(!isStartDate) {
                    bundle.putString("minDate", mFilter.getDateStart());
                }
            }

            final DatePickerFragment dialog = new DatePickerFragment();
            dialog.setArguments(bundle);
            dialog.show(getActivity().getSupportFragmentManager(), "datePicker");
        }
    }

    /**
     * Formats as three-letter weekday and month, then day and year, so Thursday 5 March 2015 gives
     * Thu, Mar 5 2015. The default branches fall back to Sunday and December.
     */
    private String getDateTextFromCalendar(Calendar calendar) {
        String day = "";
        switch(calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                day = "Sunday";
                break;
            case Calendar.MONDAY:
                day = "Monday";
                break;
            case Calendar.TUESDAY:
                day = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                day = "Wednesday";
                break;
            case Calendar.THURSDAY:
                day = "Thursday";
                break;
            case Calendar.FRIDAY:
                day = "Friday";
                break;
            case Calendar.SATURDAY:
                day = "Saturday";
                break;
            default:
                day = "Sunday";
                break;
        }

        String month = "";
        switch(calendar.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                month = "January";
                break;
            case Calendar.FEBRUARY:
                month = "February";
                break;
            case Calendar.MARCH:
                month = "March";
                break;
            case Calendar.APRIL:
                month = "April";
                break;
            case Calendar.MAY:
                month = "May";
                break;
            case Calendar.JUNE:
                month = "June";
                break;
            case Calendar.JULY:
                month = "July";
                break;
            case Calendar.AUGUST:
                month = "August";
                break;
            case Calendar.SEPTEMBER:
                month = "September";
                break;
            case Calendar.OCTOBER:
                month = "October";
                break;
            case Calendar.NOVEMBER:
                month = "November";
                break;
            case Calendar.DECEMBER:
                month = "December";
                break;
            default:
                month = "December";
                break;
        }

        final String dateText = day.substring(0, 3) + ", "
                + month.substring(0, 3) + " "
                + calendar.get(Calendar.DAY_OF_MONTH) + " "
                + calendar.get(Calendar.YEAR);

        return dateText;
    }

    /**
     * Expects the stored text with a zero-based month and sets it into a Calendar that otherwise
     * keeps the current time. The weekday shown is then computed from the stored date.
     */
    private String getDateTextFromQueryText(String queryText) {
        final int year = Integer.parseInt(queryText.substring(0, 4));
        final int month = Integer.parseInt(queryText.substring(5, 7));
        final int day = Integer.parseInt(queryText.substring(8, 10));

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return getDateTextFromCalendar(calendar);
    }

    /**
     * Reset is shown exactly when the working filter is not default. Each editing path calls this
     * after changing the flag.
     */
    private void makeResetVisibleIfNecessary() {
        if(!mFilter.isDefault()) {
            mResetBtn.setVisibility(View.VISIBLE);
        }
        else {
            mResetBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the two-line trip-type label. Duration reads Any for a range reaching 1 to 30 or
     * wider, a span such as 3 - 7 days, or a single count such as 5 days. A null entry in
     * departDays means some days were left out, so only the non-null names are listed, e.g. Depart
     * on: mon fri. With no nulls, the exact range 1 to 30 gives the placeholder text, and anything
     * else gives the duration plus Mon - Sun. departDays must not be null.
     */
    private void setTripTypeBtnText(final String[] departDays, final int tMin, final int tMax) {
        String row1 = "";
        if(tMin <= 1 && tMax >= 30) {
            row1 += "Duration: Any";
        }
        else if (tMax != tMin) {
            row1 += "Duration: " + tMin + " - " + tMax + " days";
        }
        else {
            row1 += "Duration: " + tMax + " days";
        }

        String row2 = "Depart on:";
        boolean containsNull = false;
        for(String d : departDays) {
            if(d == null) {
                containsNull = true;
            }
            else {
                row2 += " " + d;
            }
        }

        if(containsNull) {
            mTripTypeBtn.setText(row1 + "\n" + row2);
        }
        else if(tMax == 30 && tMin == 1) {
            mTripTypeBtn.setText("Select duration and departure days");
        }
        else {
            mTripTypeBtn.setText(row1 + "\n" + "Depart on: Mon - Sun");
        }
    }
}
