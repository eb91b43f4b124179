/*
 * Fills the twelve view fields of FilterTripTypeFragment from a layout: each is looked up by id
 * with findRequiredView, cast to the field's widget type and assigned, and reset sets all twelve
 * back to null.
 */
package com.solvilia.hitlist.filter;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edmodo.rangebar.RangeBar;
import com.solvilia.hitlist.R;

public class FilterTripTypeFragment$$ViewInjector {
  /**
   * Every lookup is required, so a layout lacking any of these ids makes inject fail before the
   * fragment wires its listeners.
   */
  public static void inject(ButterKnife.Finder finder, final com.solvilia.hitlist.filter.FilterTripTypeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnSelectWeekends, "field 'mSelectWeekendsBtn'");
    target.mSelectWeekendsBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.tvDuration, "field 'mDurationTv'");
    target.mDurationTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.rangeBar, "field 'mRangeBar'");
    target.mRangeBar = (RangeBar) view;
    // The seven day switches are bound Monday through Sunday; the fragment later lists them in
    // this order to match its depart-day slots.
    view = finder.findRequiredView(source, R.id.switchMonday, "field 'mMondaySwitch'");
    target.mMondaySwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.switchTuesday, "field 'mTuesdaySwitch'");
    target.mTuesdaySwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.switchWednesday, "field 'mWednesdaySwitch'");
    target.mWednesdaySwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.switchThursday, "field 'mThursdaySwitch'");
    target.mThursdaySwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.switchFriday, "field 'mFridaySwitch'");
    target.mFridaySwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.switchSaturday, "field 'mSaturdaySwitch'");
    target.mSaturdaySwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.switchSunday, "field 'mSundaySwitch'");
    target.mSundaySwitch = (Switch) view;
    view = finder.findRequiredView(source, R.id.btnReset, "field 'mReset'");
    target.mReset = (Button) view;
    // The space holder stays a plain View, since only its visibility is changed.
    view = finder.findRequiredView(source, R.id.resetBtnSpaceHolder, "field 'mResetBtnHolder'");
    target.mResetBtnHolder = view;
  }

  /**
   * After reset every field is null, so the fragment's listeners must not run until inject binds
   * them again.
   */
  public static void reset(com.solvilia.hitlist.filter.FilterTripTypeFragment target) {
    target.mSelectWeekendsBtn = null;
    target.mDurationTv = null;
    target.mRangeBar = null;
    target.mMondaySwitch = null;
    target.mTuesdaySwitch = null;
    target.mWednesdaySwitch = null;
    target.mThursdaySwitch = null;
    target.mFridaySwitch = null;
    target.mSaturdaySwitch = null;
    target.mSundaySwitch = null;
    target.mReset = null;
    target.mResetBtnHolder = null;
  }
}
