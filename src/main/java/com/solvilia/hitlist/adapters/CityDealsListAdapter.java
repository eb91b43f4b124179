/*
 * Shows a CityDeals result list, one row per CityResult, with name, duration, origin and
 * destination, formatted best price, an upper-cased label on a rounded colored badge, and age.
 * setData swaps in the new list and asks the list view to redraw. Rows are inflated once and their
 * views are cached in a ButterKnife ViewHolder kept in the row tag. A single GradientDrawable
 * serves as a template: its color is set per row and then copied, so each badge keeps its own
 * color.
 */
package com.solvilia.hitlist.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.api.models.CityDeals;
import com.solvilia.hitlist.api.models.CityResult;

import java.util.Collections;
import java.util.List;

public class CityDealsListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty list so getCount returns 0 and nothing is drawn before setData is called.
     */
    private List<CityResult> mResults = Collections.emptyList();
    /**
     * Rounded-rectangle template with radius 8; it is recolored per row and never attached to a
     * view itself.
     */
    private GradientDrawable mLabel;

    public CityDealsListAdapter(Context context) {
        mContext = context;
        mLabel = new GradientDrawable();
        mLabel.setShape(GradientDrawable.RECTANGLE);
        mLabel.setCornerRadius(8);
    }

    public void setData(CityDeals cityDeals) {
        mResults = cityDeals.getCityResults();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_city_deals_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        CityResult cityResult = (CityResult) getItem(position);
        holder.name.setText(cityResult.getName());
        holder.duration.setText(cityResult.getDuration());
        holder.fromTo.setText(cityResult.getOrigin() + " \u21c4 " + cityResult.getDestination());
        holder.bestPrice.setText(cityResult.getPrice().getFormatted());
        holder.extraText.setText(cityResult.getLabel().toUpperCase());
        holder.age.setText(cityResult.getAge());
        // Color.parseColor throws IllegalArgumentException if the label color string is not a
        // color it can parse.
        mLabel.setColor(Color.parseColor(cityResult.getLabelColor()));
        // newDrawable().mutate() gives each badge its own drawable state; setting one shared
        // drawable would let the next row's setColor repaint badges already shown.
        holder.extraText.setBackground(mLabel.getConstantState().newDrawable().mutate());
        return view;
    }

    static class ViewHolder {
        @InjectView(R.id.tvName)
        TextView name;

        @InjectView(R.id.tvDuration)
        TextView duration;

        @InjectView(R.id.tvFromTo)
        TextView fromTo;

        @InjectView(R.id.tvBestPrice)
        TextView bestPrice;

        @InjectView(R.id.tvExtraText)
        TextView extraText;

        @InjectView(R.id.tvAge)
        TextView age;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

}
