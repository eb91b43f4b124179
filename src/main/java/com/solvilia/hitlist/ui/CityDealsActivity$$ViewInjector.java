/*
 * Binds the filter button, warning text and deals list of CityDealsActivity's layout into its
 * fields by id, and clears those fields again in reset. inject must run after the activity's
 * content view is set, because each lookup is required and fails when its view is missing.
 */
package com.solvilia.hitlist.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.solvilia.hitlist.R;

public class CityDealsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solvilia.hitlist.ui.CityDealsActivity target, Object source) {
    View view;
    // The quoted field name is only used in the error raised when the id is not found in the
    // layout.
    view = finder.findRequiredView(source, R.id.btnFilter, "field 'mFilterBtn'");
    target.mFilterBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.tvWarning, "field 'mWarningTv'");
    target.mWarningTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.lvCityDeals, "field 'mCityDealsLv'");
    target.mCityDealsLv = (ParallaxListView) view;
  }

  /**
   * Only the activity's references are cleared; the views themselves are not changed.
   */
  public static void reset(com.solvilia.hitlist.ui.CityDealsActivity target) {
    target.mFilterBtn = null;
    target.mWarningTv = null;
    target.mCityDealsLv = null;
  }
}
