/*
 * Shows flight deal results, one row per Result, with the destination city name, formatted best
 * price, flight count, social text and a destination photo. setData replaces the held Deals and
 * loadMore appends another page's results to it; both ask the list view to redraw. Rows are
 * inflated once from flight_row, and a ViewHolder in the row tag caches their views.
 */
package com.solvilia.hitlist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.api.models.Deals;
import com.solvilia.hitlist.api.models.Result;

public class FlightListAdapter extends BaseAdapter {
    Deals deals;
    Context context;

    public FlightListAdapter(Context context) {
        this.context = context;
        // An empty Deals may have no results list, which is why getCount checks for null and
        // returns 0.
        deals = new Deals();
    }

    public void setData(Deals deals) {
        this.deals = deals;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list held by the current Deals, so a Deals with a non-null results list
     * must be set before more pages are loaded.
     */
    public void loadMore(Deals flightResults) {
        this.deals.getResults().addAll(flightResults.getResults());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.deals.getResults() != null ? deals.getResults().size() : 0;
    }

    @Override
    public Result getItem(int i) {
        return deals.getResults().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when results change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {


        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.flight_row, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }

        Result result = getItem(i);


        holder.cityName.setText(result.getDestination().getCityName());
        holder.bestPrice.setText(result.getPrice().getFormatted());
        // The count is shown followed by " flights", for example 12 gives "12 flights".
        holder.flightsNumber.setText(result.getCount() + " flights");


        String photoPath = result.getDestination().getPhotos().getPhotoThumb();
        // An empty thumbnail path falls back to the destination's single photo field.
        if (photoPath.isEmpty()) {
            photoPath = result.getDestination().getPhoto();
        }

        if (result.getSocial() != null) {
            // Null social text clears the view so a recycled row does not keep the previous
            // result's text.
            holder.friendsNumber.setText(result.getSocial());
        } else {
            holder.friendsNumber.setText("");
        }
        // fit() scales the image to the ImageView's size, and the launcher icon is shown if
        // loading fails.
        Picasso.with(context).load(photoPath).error(R.drawable.ic_launcher).fit().into(holder.cityIcon);

        return view;

    }

    public class ViewHolder {
        ImageView cityIcon;
        TextView cityName;
        TextView flightsNumber;
        TextView bestPrice;
        TextView friendsNumber;


        public ViewHolder(View view) {
            cityIcon = (ImageView) view.findViewById(R.id.cityIcon);
            cityName = (TextView) view.findViewById(R.id.tvCityName);
            flightsNumber = (TextView) view.findViewById(R.id.tvFlightsNumber);
            bestPrice = (TextView) view.findViewById(R.id.tvBestPrice);
            friendsNumber = (TextView) view.findViewById(R.id.tvFriendsNumber);

        }
    }

}
