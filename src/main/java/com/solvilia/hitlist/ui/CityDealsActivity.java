/*
 * Shows a paged list of flight deals for one city, named by intent extras, with an optional
 * parallax header image above it. Each onResume reads the saved filter, restyles the Filter button
 * and loads the first page. Scrolling to the last deal loads the next page of 20, starting at the
 * number of deals already held. Both kinds of load go through loadData, which shares mCityDeals
 * and the mLoadingData flag with the scroll listener, so that the listener starts no new page
 * while a request is running. Replies replace or extend mCityDeals and are handed to the adapter.
 * Errors and a missing connection are shown in the warning text.
 */
package com.solvilia.hitlist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nirhart.parallaxscroll.views.ParallaxListView;
import com.squareup.picasso.Picasso;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.CityDealsListAdapter;
import com.solvilia.hitlist.api.ApiCalls;
import com.solvilia.hitlist.api.helpers.ApiHelper;
import com.solvilia.hitlist.api.models.CityDeals;
import com.solvilia.hitlist.filter.Filter;
import com.solvilia.hitlist.filter.FilterActivity;
import com.solvilia.hitlist.filter.FilterPrefs;
import com.solvilia.hitlist.helpers.ShPrefsHelper;
import com.solvilia.hitlist.ui.fragments.FlightDetailsActivity;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.Utilities;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
 * CityDealsActivity is activity class for showing the list of deals for city
 * */

public class CityDealsActivity extends Activity {

    /**
     * Keys of the intent extras a caller must supply: the action bar title, the city key sent to
     * the API, and the header image URL.
     */
    public static final String DISPLAY_NAME = "display_name";
    public static final String CANONICAL_NAME = "canonical_name";
    public static final String ICON_URL = "icon_url";


    private CityDealsListAdapter mAdapter;

    @InjectView(R.id.btnFilter)
    Button mFilterBtn;

    @InjectView(R.id.tvWarning)
    TextView mWarningTv;

    @InjectView(R.id.lvCityDeals)
    ParallaxListView mCityDealsLv;


    private String mDisplayName;
    private String mCanonicalName;
    /**
     * Read again from saved preferences on each resume, so a filter changed in FilterActivity
     * applies when the user returns.
     */
    private Filter mFilter;
    private String mIconUrl;
    ImageView mIconCity;

    private Context mContext;

    /**
     * Starts empty. Each first page replaces it, and later pages are appended to it. The
     * scroll listener allows its result list to be null before then.
     */
    private CityDeals mCityDeals = new CityDeals();

    // prevent from loading multiple times

    private boolean mLoadingData = false;

    /*
    * As soon as activity is started we should take the data which is
    * send by intent
    * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ICON_URL must be present, because mIconUrl is compared with equals below; an empty
        // string means no header image.
        mDisplayName = getIntent().getStringExtra(DISPLAY_NAME);
        mCanonicalName = getIntent().getStringExtra(CANONICAL_NAME);
        mIconUrl = getIntent().getStringExtra(ICON_URL);

        setContentView(R.layout.activity_city_deals);
        // Must follow setContentView, since the injector looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);
        getActionBar().setTitle(mDisplayName);
        mContext = this;
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        // A header image takes list position 0, so every deal sits one position lower than its
        // index in the results.
        if (!mIconUrl.equals("")) {
            mIconCity = new ImageView(this);
            // A list header needs the list's own AbsListView.LayoutParams; the header is full
            // width and 300 pixels high.
            mIconCity.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 300));
            mIconCity.requestLayout();
            mIconCity.setClickable(false);
            Picasso.with(this).load(mIconUrl).fit().centerCrop().into(mIconCity);
            mCityDealsLv.addParallaxedHeaderView(mIconCity);
            mAdapter = new CityDealsListAdapter(this);
        } else {
            mAdapter = new CityDealsListAdapter(this);
        }


        mCityDealsLv.setAdapter(mAdapter);
        mCityDealsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Opens the details screen for the tapped deal, passing its kind and fid.
                Intent in = new Intent(getApplicationContext(),
                        FlightDetailsActivity.class);
                // with a header image, list positions are shifted by one
                if (!mIconUrl.equals("")) {
                    // A tap on the header (position 0) is ignored; for example, position 3 opens
                    // the result at index 2.
                    if (position > 0) {
                        in.putExtra(FlightDetailsActivity.KEY_KIND, mCityDeals.getCityResults().get(position - 1).getKind());
                        in.putExtra(FlightDetailsActivity.KEY_ID, mCityDeals.getCityResults().get(position - 1).getFid());
                        startActivity(in);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                } else {
                    // Without a header, the list position is the result index.
                    in.putExtra(FlightDetailsActivity.KEY_KIND, mCityDeals.getCityResults().get(position).getKind());
                    in.putExtra(FlightDetailsActivity.KEY_ID, mCityDeals.getCityResults().get(position).getFid());
                    startActivity(in);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                }
            }
        });


        /*
          Scroll listener for the city deals ListView, loads more deals at the end of the list
         */

        mCityDealsLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Results are null before the first page arrives. For example, with 20 deals held,
                // last visible position 19, no load running and more available, this loads the
                // page at offset 20.
                if (mCityDeals.getCityResults() != null &&
                        absListView.getLastVisiblePosition() == mCityDeals.getCityResults().size() - 1
                        && !mLoadingData && mCityDeals.isMoreAvailable()) {
                    loadData(true);
                }
            }
        });

        // The new filter is applied when onResume runs on return from FilterActivity.
        mFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FilterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    /*
    *  Load data when resumed
    *  If filter is not default and has no continent or country then set red
    *  background to the Filter button and write filtered,
    *  otherwise light blue background
    * */

    @Override
    protected void onResume() {
        super.onResume();
        mFilter = FilterPrefs.getSavedFilter(this);
        // "Filtered" and red are shown only for a non-default filter that has neither a continent
        // nor a country; any other filter gets the plain light blue button.
        if (!mFilter.isDefault() && (mFilter.getContinentId() == null && mFilter.getCountryId()==null)) {
            mFilterBtn.setBackgroundResource(R.drawable.rounded_red);
            mFilterBtn.setText("Filtered");
        } else {
            mFilterBtn.setBackgroundResource(R.drawable.rounded_light_blue);
            mFilterBtn.setText("Filter");
        }
        // Every resume, including a return from the details screen, reloads the first page and
        // replaces the list.
        loadData(false);
    }

    /*
    * On back press we should set our animation
    * */

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    /*
    * Actionbar actions
    * */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as back, so it also gets the back animation.
        boolean stopHere = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            default:
                stopHere = super.onOptionsItemSelected(item);
                break;
        }
        return stopHere;
    }

    private void loadData(boolean continuation) {
        // Each exit path (success, failure or offline) clears this flag, which lets the scroll
        // listener request a page again.
        mLoadingData = true;
        // show toast for loading data
        showLoadingCrouton();
        // If there is internet connection then call the specific
        // api using retrofit
        boolean isConnected = ConnectionDetector.isConnectingToInternet(this);
        if (isConnected) {
            mWarningTv.setVisibility(View.GONE);
            mFilterBtn.setVisibility(View.VISIBLE);
            int offset = 0;
            if (continuation) {
                // A continuation starts after the deals already held: with 40 deals, it asks for
                // offset 40 and a page of 20.
                offset = mCityDeals.getCityResults().size();
            }


            // The base URL is read from preferences on each load, so a server saved on the landing
            // screen applies to the next request.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(ShPrefsHelper.getApiUrl(this)).build();
            ApiCalls api = restAdapter.create(ApiCalls.class);
            // A page is appended only to the list it continues, not to one a later first page replaced.
            final CityDeals pagedDeals = mCityDeals;
            Map<String,Object> searchQuery;
            // A default filter sends a null query map; any other filter sends the map it
            // generates.
            if(mFilter.isDefault()){
                 searchQuery = null;
            }
            else{
                 searchQuery = mFilter.generateMap();
            }
            // The token, offset, page size of 20, city key and filter map together select one page
            // of deals.
            api.getDealsByCityWithFilter(ApiHelper.getToken(this), offset,
                    20, mCanonicalName, searchQuery, new Callback<CityDeals>() {
                @Override
                public void success(CityDeals cityDeals, Response response) {
                    if (!continuation) {
                        // A first page replaces the previous deals; an empty one also shows the
                        // warning.
                        mCityDeals = cityDeals;
                        mAdapter.setData(mCityDeals);
                        if (cityDeals.getCityResults().size() == 0) {
                            mWarningTv.setVisibility(View.VISIBLE);
                            mWarningTv.setText("No flight deals");

                        }
                    } else if (pagedDeals == mCityDeals) {
                        // If a first page replaced mCityDeals while this page was loading, the
                        // page is dropped, but the loading flag is still cleared below. Pages are
                        // appended in order, so the list size stays equal to the next offset.
                        mCityDeals.getCityResults().addAll(cityDeals.getCityResults());
                        // The latest page decides whether the scroll listener asks for another
                        // page.
                        mCityDeals.setMoreAvailable(cityDeals.isMoreAvailable());
                        mAdapter.setData(mCityDeals);
                    }
                    hideLoadingCrouton();
                    mLoadingData = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure, the list keeps its previous content and the warning shows the
                    // error text.
                    mWarningTv.setVisibility(View.VISIBLE);
                    mWarningTv.setText(getResources().getString(R.string.allflights_error));
                    hideLoadingCrouton();
                    mLoadingData = false;

                }
            });
        } else {
            // Offline, no request is made and the list is left as it was.
            mWarningTv.setText("No Internet Connection.");
            mWarningTv.setVisibility(View.VISIBLE);
            // The next load with a connection shows the Filter button again.
            mFilterBtn.setVisibility(View.GONE);
            hideLoadingCrouton();
            mLoadingData = false;
        }
    }



    public void showLoadingCrouton(){
        // The crouton is kept in the static Constants.crounton field and shown in the
        // crouton_holder layout with an infinite duration, so it stays until hideLoadingCrouton
        // runs.
        Constants.crounton = Crouton.makeText(this, "Loading ...", Utilities.INFINITE, (LinearLayout)findViewById(R.id.crouton_holder));
        Constants.crounton.setConfiguration(Utilities.CONFIGURATION_INFINITE_C);
        Constants.crounton.show();
    }
    public void hideLoadingCrouton(){
        // This clears every crouton of this activity, not only the loading one.
        Crouton.clearCroutonsForActivity(this);
    }

}
