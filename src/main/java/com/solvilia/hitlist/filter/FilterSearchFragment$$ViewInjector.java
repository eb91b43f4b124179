/*
 * Binds the fragment's destinations ListView by looking up the required lvDestinations view in the
 * source, and clears that field again in reset.
 */
package com.solvilia.hitlist.filter;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solvilia.hitlist.R;

public class FilterSearchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solvilia.hitlist.filter.FilterSearchFragment target, Object source) {
    View view;
    // The quoted field name labels the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.lvDestinations, "field 'mDestinationsLv'");
    target.mDestinationsLv = (ListView) view;
  }

  public static void reset(com.solvilia.hitlist.filter.FilterSearchFragment target) {
    target.mDestinationsLv = null;
  }
}
