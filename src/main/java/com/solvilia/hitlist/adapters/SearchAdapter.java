/*
 * Shows search results as rows of an icon and a name, over the ArrayList passed in, which is also
 * handed to ArrayAdapter so both read the same list. getView inflates rows through the Activity's
 * inflater, reuses recycled rows through a holder tag and loads the icon with the app-wide image
 * loader for every entry whose type is not geolocations. Two Picasso Target classes set an
 * ImageView's visibility and bitmap as a load progresses.
 */
package com.solvilia.hitlist.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.dom.citys.SearchResult;
import com.solvilia.hitlist.utilities.optim.GlobalApp;
import com.solvilia.hitlist.utilities.optim.RoundingBitmaps;
import com.solvilia.hitlist.utilities.optim.Utilities;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SearchAdapter extends ArrayAdapter<SearchResult> implements Observer {
    private boolean updateImage = true;

    Context context;
    int layoutResID;
    /**
     * The same list object given to super, so getItem here and the base class's count read the
     * same entries.
     */
    ArrayList<SearchResult> searchResults;

    SearchResult searchResult;
    /**
     * holder and searchResult are adapter fields reassigned on each getView call, so they only
     * ever hold the row bound most recently.
     */
    SearchResultHolder holder = null;

    public SearchAdapter(Context context, int layoutResourceId, ArrayList<SearchResult> result) {
        super(context, layoutResourceId, result);
        this.searchResults = result;
        this.context = context;
        this.layoutResID = layoutResourceId;
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public int getPosition(SearchResult item) {
        return super.getPosition(item);
    }

    @Override
    public SearchResult getItem(int position) {
        return searchResults.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        holder = null;

        if (row == null) {
            // Casts context to Activity, so inflating a new row requires an Activity context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResID, parent, false);

            holder = new SearchResultHolder(row);
            row.setTag(holder);
        } else {
            holder = (SearchResultHolder) row.getTag();
        }

        searchResult = searchResults.get(position);

        // Geolocation entries have no icon, so their image view is hidden; other rows show it again
        if (!"geolocations".equals(searchResult.type)) {
            // Cancels any load still pending on this recycled view before starting the new one, so
            // an earlier row's icon cannot land in it.
            GlobalApp.imageLoader.cancelDisplayTask(holder.slika);
            holder.slika.setVisibility(View.VISIBLE);
            GlobalApp.imageLoader.displayImage(searchResult.icon, holder.slika, Utilities.displayOptions);
        } else {
            holder.slika.setVisibility(View.GONE);
        }

        holder.title.setText(searchResult.name);

        return row;
    }

    private class SearchResultHolder {
        public ImageView slika;
        public TextView title;

        public SearchResultHolder(View view) {
            // Overwrites the adapter's context field with the row's context, which later getView
            // calls cast to Activity when inflating.
            context = view.getContext();
            slika = (ImageView) view.findViewById(R.id.cityImage);
            title = (TextView) view.findViewById(R.id.city_name);
        }

        /**
         * Hides the image while a bitmap loads and shows it once it arrives; on failure it stays
         * hidden.
         */
        public Target target = new Target() {

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                slika.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap,
                                       Picasso.LoadedFrom from) {

                slika.setDrawingCacheEnabled(true);
                slika.setVisibility(View.VISIBLE);
                slika.setImageLevel(1);
                slika.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        };
    }

    /**
     * Stores the flag and refreshes the list, whereas notifyDataSetChangedScroll below only stores
     * the flag.
     */
    public void notifyDataSetChanged(boolean updateImage) {
        this.updateImage = updateImage;
        this.notifyDataSetChanged();
    }

    public void notifyDataSetChangedScroll(boolean updateImage) {
        this.updateImage = updateImage;
    }

    /**
     * Keeps the view invisible, still taking its space, while loading and after a failure; on
     * success it shows a copy rounded by RoundingBitmaps with a radius argument of 500.
     */
    class Mytarget implements Target {

        ImageView iv;

        public Mytarget(ImageView v) {
            this.iv = v;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

            this.iv.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            this.iv.setImageBitmap(RoundingBitmaps.getRoundedRectBitmap(bitmap, 500));
            this.iv.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

            this.iv.setVisibility(View.INVISIBLE);

        }

    }
}
