/*
 * Binds the three views that AllFlightListsFragment reads by id into its list, no-internet text
 * and filter button fields, and clears them again.
 */
package com.solvilia.hitlist.ui.fragments.flights;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvilia.hitlist.R;

public class AllFlightListsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AllFlightListsFragment target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from source, and the quoted field name
        // goes into that error.
        view = finder.findRequiredView(source, R.id.listViewAllFlights, "field 'mDealsLv'");
        target.mDealsLv = (ListView) view;
        view = finder.findRequiredView(source, R.id.noInternetResult, "field 'mNoInternetTv'");
        target.mNoInternetTv = (TextView) view;
        view = finder.findRequiredView(source, R.id.btnFilterAllFlights, "field 'mFilterBtn'");
        target.mFilterBtn = (Button) view;
    }

    /**
     * Sets the same three fields back to null, so inject must run again before they are used.
     */
    public static void reset(AllFlightListsFragment target) {
        target.mDealsLv = null;
        target.mNoInternetTv = null;
        target.mFilterBtn = null;
    }
}
