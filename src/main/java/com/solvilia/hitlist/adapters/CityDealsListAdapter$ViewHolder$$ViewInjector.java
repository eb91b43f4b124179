/*
 * Binds the six TextView fields of CityDealsListAdapter.ViewHolder to views looked up by id in a
 * source, and clears them again. ButterKnife calls inject when a holder is built and reset when it
 * is released, so both methods must list the same fields.
 */
package com.solvilia.hitlist.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.solvilia.hitlist.R;

public class CityDealsListAdapter$ViewHolder$$ViewInjector {
    /**
     * findRequiredView fails if an id is absent from source, and the quoted field name goes into
     * that error; each result is cast to TextView, so a different view type under that id throws
     * ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final CityDealsListAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvName, "field 'name'");
        target.name = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tvDuration, "field 'duration'");
        target.duration = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tvFromTo, "field 'fromTo'");
        target.fromTo = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tvBestPrice, "field 'bestPrice'");
        target.bestPrice = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tvExtraText, "field 'extraText'");
        target.extraText = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.tvAge, "field 'age'");
        target.age = (android.widget.TextView) view;
    }

    /**
     * Nulling every field drops the references to the row's views so the holder no longer keeps
     * them alive.
     */
    public static void reset(CityDealsListAdapter.ViewHolder target) {
        target.name = null;
        target.duration = null;
        target.fromTo = null;
        target.bestPrice = null;
        target.extraText = null;
        target.age = null;
    }
}
