/*
 * Binds MyFlightListsFragment's list view and filter button. inject looks up each id through the
 * Finder, casts the view and stores it on the target. reset sets both fields back to null.
 */
package com.solvilia.hitlist.ui.fragments.flights;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solvilia.hitlist.R;

public class MyFlightListsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.solvilia.hitlist.ui.fragments.flights.MyFlightListsFragment target, Object source) {
    View view;
    // The field description is passed so the Finder can name the field when the id is missing.
    view = finder.findRequiredView(source, R.id.listView2, "field 'mDealsLv'");
    target.mDealsLv = (ListView) view;
    view = finder.findRequiredView(source, R.id.btnFilter, "field 'mFilterBtn'");
    target.mFilterBtn = (Button) view;
  }

  public static void reset(com.solvilia.hitlist.ui.fragments.flights.MyFlightListsFragment target) {
    target.mDealsLv = null;
    target.mFilterBtn = null;
  }
}
