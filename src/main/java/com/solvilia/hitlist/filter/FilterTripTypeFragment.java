/*
 * Edits the trip-type part of a filter: which weekdays a trip may depart on and a duration range
 * from 1 to 30 days. The state is mDepartDays, seven slots Monday to Sunday holding a day code
 * when on and null when off, plus mDurationMin and mDurationMax. The day switches, the range bar,
 * the weekends preset and the reset button all write this state and then call updateResetBtn to
 * show or hide the reset button. Values arrive through newInstance arguments and leave when the
 * fragment detaches, as a CallbackEvent posted on the default EventBus.
 */
package com.solvilia.hitlist.filter;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.edmodo.rangebar.RangeBar;
import com.solvilia.hitlist.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FilterTripTypeFragment extends Fragment {
    @InjectView(R.id.btnSelectWeekends) Button mSelectWeekendsBtn;
    @InjectView(R.id.tvDuration)        TextView mDurationTv;
    @InjectView(R.id.rangeBar)          RangeBar mRangeBar;
    @InjectView(R.id.switchMonday)
    Switch mMondaySwitch;
    @InjectView(R.id.switchTuesday)
    Switch mTuesdaySwitch;
    @InjectView(R.id.switchWednesday)    Switch mWednesdaySwitch;
    @InjectView(R.id.switchThursday)
    Switch mThursdaySwitch;
    @InjectView(R.id.switchFriday)
    Switch mFridaySwitch;
    @InjectView(R.id.switchSaturday)
    Switch mSaturdaySwitch;
    @InjectView(R.id.switchSunday)
    Switch mSundaySwitch;
    @InjectView(R.id.btnReset)    Button mReset;
    @InjectView(R.id.resetBtnSpaceHolder)    View mResetBtnHolder;

    /**
     * Slot 0 is Monday through slot 6 Sunday, matching mSwitches and ToggleListener; a non-null
     * array of at least seven slots is needed, since ToggleListener indexes it and allDaysAreOn
     * loops over it without a null check.
     */
    private String[] mDepartDays;
    private List<Switch> mSwitches;
    /**
     * Durations in days, 1 to 30; the range bar thumb index is days minus one.
     */
    private int mDurationMin, mDurationMax;


    public static FilterTripTypeFragment newInstance(String[] departDays, int durationMin, int durationMax) {
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putStringArray("depart_days", departDays);
        args.putInt("durationMin", durationMin);
        args.putInt("durationMax", durationMax);

        FilterTripTypeFragment filterTripTypeFragment = new FilterTripTypeFragment();
        filterTripTypeFragment.setArguments(args);

        return filterTripTypeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDepartDays = getArguments().getStringArray("depart_days");
        // The defaults 1 and 30 apply only when a key is missing; newInstance always sets both.
        mDurationMin = getArguments().getInt("durationMin", 1);
        mDurationMax = getArguments().getInt("durationMax", 30);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View v = inflater.inflate(R.layout.fragment_filter_trip_type, container, false);
        ButterKnife.inject(this, v);

        //Setup select weekends listener
        mSelectWeekendsBtn.setOnClickListener(new SelectWeekendsListener());

        //Setup slider
        mRangeBar.setTickCount(30);
        mRangeBar.setTickHeight(0.0f);
        mRangeBar.setOnRangeBarChangeListener(new OnRangeChangeListener());
        // Thirty ticks give indices 0 to 29 for 1 to 30 days; for example a stored range of 2 to 7
        // days places the thumbs at indices 1 and 6.
        mRangeBar.setThumbIndices(mDurationMin - 1, mDurationMax - 1);

        //Setup days of week listeners
        ToggleListener listener = new ToggleListener();
        // One shared listener serves all seven switches and tells them apart by view id.
        mMondaySwitch.setOnCheckedChangeListener(listener);
        mTuesdaySwitch.setOnCheckedChangeListener(listener);
        mWednesdaySwitch.setOnCheckedChangeListener(listener);
        mThursdaySwitch.setOnCheckedChangeListener(listener);
        mFridaySwitch.setOnCheckedChangeListener(listener);
        mSaturdaySwitch.setOnCheckedChangeListener(listener);
        mSundaySwitch.setOnCheckedChangeListener(listener);

        //Create a list of switches
        mSwitches = new ArrayList<Switch>();
        // List order must follow the slot order of mDepartDays, since both loops over the slots
        // index this list.
        mSwitches.add(mMondaySwitch);
        mSwitches.add(mTuesdaySwitch);
        mSwitches.add(mWednesdaySwitch);
        mSwitches.add(mThursdaySwitch);
        mSwitches.add(mFridaySwitch);
        mSwitches.add(mSaturdaySwitch);
        mSwitches.add(mSundaySwitch);

        //Toggles switches based on removed days
        if (mDepartDays != null) {
            for (int i = 0; i < mDepartDays.length; i++) {
                if (mDepartDays[i] == null) {
                    // Flips the switch at a null slot's index from its layout state; the flip
                    // fires ToggleListener, which rewrites that slot from the switch's new checked
                    // state.
                    mSwitches.get(i).toggle();
                }
            }
        }

        //Setup reset button
        mReset.setOnClickListener(new ResetClickListener());
        updateResetBtn();

        return v;
    }

    private void updateResetBtn() {
        // Reset is hidden only in the default state, 1 to 30 days with every slot set; for example
        // 1 to 30 days with Sunday off shows it. When shown, the holder turns INVISIBLE rather
        // than GONE so it still takes up its space.
        if (mDurationMin == 1 && mDurationMax == 30 && allDaysAreOn()) {
            mReset.setVisibility(View.GONE);
            mResetBtnHolder.setVisibility(View.GONE);
        } else {
            mReset.setVisibility(View.VISIBLE);
            mResetBtnHolder.setVisibility(View.INVISIBLE);
        }
    }

    private boolean allDaysAreOn() {
        boolean allDaysOn = true;
        // Returns false at the first off day.
        for (String dayOn : mDepartDays) {
            if (dayOn == null) {
                allDaysOn = false;
                break;
            }
        }

        return allDaysOn;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Posted on detach so subscribers get the final values; the array passed is the same one
        // the switches edited, not a copy.
        EventBus.getDefault().post(new CallbackEvent(mDepartDays, mDurationMin, mDurationMax));
    }

    /**
     * A non-static inner class, so each event holds a reference to the fragment that posted it.
     */
    public class CallbackEvent {
        public String[] departDays;
        public int durationMin;
        public int durationMax;

        public CallbackEvent(String[] departDays, int durationMin, int durationMax) {
            this.departDays = departDays;
            this.durationMin = durationMin;
            this.durationMax = durationMax;
        }
    }

    class SelectWeekendsListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Weekend preset: only Friday stays on and the duration is fixed at 3 days, thumbs at
            // indices 2 and 2. Each setChecked that changes a switch fires ToggleListener, which
            // updates mDepartDays.
            mMondaySwitch.setChecked(false);
            mTuesdaySwitch.setChecked(false);
            mWednesdaySwitch.setChecked(false);
            mThursdaySwitch.setChecked(false);
            mFridaySwitch.setChecked(true);
            mSaturdaySwitch.setChecked(false);
            mSundaySwitch.setChecked(false);

            mDurationMin = 3;
            mDurationMax = 3;

            mRangeBar.setThumbIndices(mDurationMin - 1, mDurationMax - 1);

            updateResetBtn();
        }
    }

    class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Turning on each off switch fires ToggleListener, which refills its slot with the day
            // code; then the range returns to 1 to 30 days, indices 0 and 29.
            if (mDepartDays != null) {
                for (int i = 0; i < mDepartDays.length; i++) {
                    if (mDepartDays[i] == null) {
                        mSwitches.get(i).setChecked(true);
                    }
                }
            }

            mDurationMin = 1;
            mDurationMax = 30;

            mRangeBar.setThumbIndices(mDurationMin - 1, mDurationMax - 1);

            updateResetBtn();
        }
    }

    class OnRangeChangeListener implements RangeBar.OnRangeBarChangeListener {
        @Override
        public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
            mDurationMin = leftThumbIndex + 1;
            mDurationMax = rightThumbIndex + 1;

            String textToDisplayAfterDuration;

            // Labels from thumb indices: 0 and 29 give "Any", 2 and 2 give "3 days", 1 and 6 give
            // "2 - 7 days".
            if (leftThumbIndex == 0 && rightThumbIndex == 29) {
                textToDisplayAfterDuration = "Any";
            } else {
                if (leftThumbIndex == rightThumbIndex) {
                    textToDisplayAfterDuration = String.valueOf(leftThumbIndex + 1) + " days";
                } else {
                    textToDisplayAfterDuration = String.valueOf(leftThumbIndex + 1) + " - " +
                            String.valueOf(rightThumbIndex + 1) + " days";
                }
            }

            mDurationTv.setText("Duration: " + textToDisplayAfterDuration);
            updateResetBtn();
        }
    }

    class ToggleListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // A checked switch stores its three-letter day code in its slot, an unchecked one
            // stores null; ids outside the seven switches change nothing but still refresh the
            // reset button.
            switch (compoundButton.getId()) {
                case R.id.switchMonday:
                    mDepartDays[0] = isChecked ? "mon" : null;
                    break;
                case R.id.switchTuesday:
                    mDepartDays[1] = isChecked ? "tue" : null;
                    break;
                case R.id.switchWednesday:
                    mDepartDays[2] = isChecked ? "wed" : null;
                    break;
                case R.id.switchThursday:
                    mDepartDays[3] = isChecked ? "thu" : null;
                    break;
                case R.id.switchFriday:
                    mDepartDays[4] = isChecked ? "fri" : null;
                    break;
                case R.id.switchSaturday:
                    mDepartDays[5] = isChecked ? "sat" : null;
                    break;
                case R.id.switchSunday:
                    mDepartDays[6] = isChecked ? "sun" : null;
                    break;
            }

            updateResetBtn();
        }
    }
}
