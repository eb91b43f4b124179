/*
 * Binds eight Button fields of a FilterMainFragment from a layout root, and unbinds them again.
 * The fragment reaches inject through ButterKnife.inject(this, view) in its onCreateView, and
 * reset only nulls the same eight fields.
 */
package com.solvilia.hitlist.filter;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.solvilia.hitlist.R;

public class FilterMainFragment$$ViewInjector {
  /**
   * Each findRequiredView call throws when its id is absent from source, and the quoted field text
   * names the field in that error. The cast assumes every one of these ids is a Button.
   */
  public static void inject(ButterKnife.Finder finder, final FilterMainFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnStartDate, "field 'mStartDateBtn'");
    target.mStartDateBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btnEndDate, "field 'mEndDateBtn'");
    target.mEndDateBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btnTripType, "field 'mTripTypeBtn'");
    target.mTripTypeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btnMagic, "field 'mMagicBtn'");
    target.mMagicBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btnPrice, "field 'mPriceBtn'");
    target.mPriceBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btnDate, "field 'mDateBtn'");
    target.mDateBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btnApply, "field 'mApplyBtn'");
    target.mApplyBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.btnReset, "field 'mResetBtn'");
    target.mResetBtn = (Button) view;
  }

  public static void reset(FilterMainFragment target) {
    target.mStartDateBtn = null;
    target.mEndDateBtn = null;
    target.mTripTypeBtn = null;
    target.mMagicBtn = null;
    target.mPriceBtn = null;
    target.mDateBtn = null;
    target.mApplyBtn = null;
    target.mResetBtn = null;
  }
}
