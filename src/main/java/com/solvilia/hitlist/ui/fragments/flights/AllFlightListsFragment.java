/*
 * Shows flight deals in a paged list fetched through a Retrofit API, opens a city's deals screen
 * on tap, and opens the filter screen from a button. When mVisible is set, onResume reads the
 * saved filter, styles the button and loads the first page through fetchData. Scrolling to the
 * last row loads the next page at an offset equal to the rows already held. mDeals holds every
 * loaded result and is the data behind both the adapter and the click handler. mVisible is set on
 * attach, cleared on destroy and switched by pager events from the event bus.
 */
package com.solvilia.hitlist.ui.fragments.flights;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.FlightListAdapter;
import com.solvilia.hitlist.api.ApiCalls;
import com.solvilia.hitlist.api.helpers.ApiHelper;
import com.solvilia.hitlist.api.models.Deals;
import com.solvilia.hitlist.api.models.Friends;
import com.solvilia.hitlist.api.models.Result;
import com.solvilia.hitlist.dom.userdata.Airport;
import com.solvilia.hitlist.filter.Filter;
import com.solvilia.hitlist.filter.FilterActivity;
import com.solvilia.hitlist.filter.FilterPrefs;
import com.solvilia.hitlist.helpers.ShPrefsHelper;
import com.solvilia.hitlist.ui.CityDealsActivity;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;
import com.solvilia.hitlist.utilities.optim.Constants;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AllFlightListsFragment extends Fragment {

    FlightListAdapter mAdapter;
    Deals mDeals;
    @InjectView(R.id.listViewAllFlights)
    ListView mDealsLv;
    @InjectView(R.id.noInternetResult)
    TextView mNoInternetTv;
    @InjectView(R.id.btnFilterAllFlights)
    Button mFilterBtn;
    private Context mContext;
    private boolean mVisible = false;
    /**
     * True from the start of fetchData until its reply, its failure or the offline branch, so the
     * scroll listener does not start a second page meanwhile.
     */
    private boolean mLoadingData = false;
    /**
     * Number of friends-count requests still unanswered in getFriendsCountForDeals.
     */
    private int mCounter;
    Filter mFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives pager events for the
        // whole life of this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;

        mVisible = true;

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mVisible) {

            mFilter = FilterPrefs.getSavedFilter(getActivity());
            // Shows Filtered only for a non-default filter with neither continent nor country set;
            // a filter with either of them set still shows Filter.
            if (!mFilter.isDefault() && mFilter.getContinentId() == null && mFilter.getCountryId() == null) {
                mFilterBtn.setBackgroundResource(R.drawable.rounded_red);
                mFilterBtn.setText("Filtered");
            } else {
                mFilterBtn.setBackgroundResource(R.drawable.rounded_light_blue);
                mFilterBtn.setText("Filter");
            }

            // Each resume reloads the first page with the current filter, replacing what is
            // listed.
            fetchData(false);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        mVisible = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_all_flights, container, false);
        ButterKnife.inject(this, view);

        // Placeholder until the first reply arrives; the scroll listener checks getResults() for
        // null before using it.
        mDeals = new Deals();

        mAdapter = new FlightListAdapter(getActivity());
        mDealsLv.setAdapter(mAdapter);
        mDealsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), CityDealsActivity.class);
                // position indexes the mDeals results directly, so mDeals must be what the adapter
                // was last given; the destination supplies the name, the card photo and the City,
                // Country title.
                intent.putExtra("canonical_name", mDeals.getResults().get(position).getDestination().getCanonicalName());
                intent.putExtra("icon_url", mDeals.getResults().get(position).getDestination().getPhotos().photoCard);
                intent.putExtra("display_name", mDeals.getResults().get(position).getDestination()
                        .getCityDisplayName() + ", " + mDeals.getResults().get(position).getDestination().getCountryDisplayName());

                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        mDealsLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires once the last held row is visible; with 20 results and last visible
                // position 19, fetchData(true) asks for offset 20. mLoadingData stops repeats, and
                // isMoreAvailable stops requests past the end of the data.
                if (mDeals.getResults() != null && absListView.getLastVisiblePosition() == mDeals.getResults().size() - 1
                        && !mLoadingData
                        && mDeals.isMoreAvailable()) {
                    fetchData(true);
                }
            }
        });

        mFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        return view;
    }

    private void fetchData(final boolean continuation) {
        // Set before the connectivity check; each path below clears it again, whether on reply, on
        // failure or offline.
        mLoadingData = true;
        SlideMainActivityMenu.showLoadingCrouton(getActivity());
        boolean isConnected = ConnectionDetector.isConnectingToInternet(getActivity());
        if (isConnected) {

            mNoInternetTv.setVisibility(View.GONE);

            int offset = 0;
            if (continuation) {
                offset = mDeals.getResults().size();
            }

            // A new RestAdapter is built on each call, against the API URL read through
            // ShPrefsHelper.
            ApiCalls api = new RestAdapter.Builder().setEndpoint(ShPrefsHelper.getApiUrl(getActivity())).build().create(ApiCalls.class);
            // A page is appended only to the list it continues, not to one a later first page replaced.
            final Deals pagedDeals = mDeals;

            Map<String, Object> searchQuery;
            // A default filter passes null in place of a query map; any other filter passes the
            // map it generates.
            if (mFilter.isDefault()) {
                searchQuery = null;
            } else {
                searchQuery = mFilter.generateMap();
            }

            api.getAllDealsWithFilter(ApiHelper.getToken(getActivity()), offset, searchQuery, new Callback<Deals>() {
                @Override
                public void success(Deals deals, Response response) {

                    // A first page replaces mDeals and the adapter data; an empty one also shows the
                    // no-deals text.
                    if (!continuation) {
                        mDeals = deals;
                        getListAdapter().setData(mDeals);
                        if (deals.getResults().size() == 0) {
                            showNoDeals();
                        }
                    } else if (pagedDeals == mDeals) {
                        mDeals.getResults().addAll(deals.getResults());
                        mDeals.setMoreAvailable(deals.isMoreAvailable());
                        getListAdapter().setData(mDeals);
                    }

                    SlideMainActivityMenu.hideLoadingCrouton(getActivity());
                    mLoadingData = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failure leaves mDeals as it was, so a later scroll asks for the same
                    // offset again.
                    showFailure();
                    mLoadingData = false;
                }
            });


        } else {
            showNoInternet();

            mLoadingData = false;
        }
    }

    /**
     * Sets each result's social text from one friends-count request per destination. mCounter
     * counts the replies still due, and the list is refreshed only when a success brings it to 0.
     * Zero friends gives null, 1 gives 1 friend and 3 gives 3 friends.
     */
    private void getFriendsCountForDeals(final Deals deals) {
        ApiCalls api = new RestAdapter.Builder().setEndpoint(ShPrefsHelper.getApiUrl(mContext)).build().create(ApiCalls.class);
        mCounter = deals.getResults().size();
        for (final Result result : deals.getResults()) {
            api.getFriendsCount(ApiHelper.getToken(mContext), result.getDestination().getCanonicalName(), 0, 1, new Callback<Friends>() {
                @Override
                public void success(Friends friends, Response response) {

                    mCounter--;

                    int numberOfFriends = friends.getCount();
                    String textToDisplay;
                    if (numberOfFriends == 0) {
                        textToDisplay = null;
                    } else if (numberOfFriends == 1) {
                        textToDisplay = numberOfFriends + " friend";
                    } else {
                        textToDisplay = numberOfFriends + " friends";
                    }

                    result.setSocial(textToDisplay);

                    // refresh the list once every request has answered
                    if (mCounter == 0) {
                        getListAdapter().setData(deals);
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    mCounter--;
                }
            });
        }
    }

    private void showNoDeals() {
        Airport airport = Constants.USER_DATA.getAirport();
        // The airport's IATA code is appended as from CODE only when it is present and not empty.
        if (airport == null || airport.getIataCode() == null || airport.getIataCode().equals("")) {
            mNoInternetTv.setText(mContext.getResources().getString(R.string.allflights_noresults));
        } else {
            mNoInternetTv.setText(mContext.getResources().getString(R.string.allflights_noresults) +
                    " from " + airport.getIataCode());
        }
        mNoInternetTv.setVisibility(View.VISIBLE);
        SlideMainActivityMenu.hideLoadingCrouton(getActivity());
    }

    private void showFailure() {
        mNoInternetTv.setText(mContext.getResources().getString(R.string.allflights_error));
        mNoInternetTv.setVisibility(View.VISIBLE);
        SlideMainActivityMenu.hideLoadingCrouton(getActivity());
    }

    private void showNoInternet() {
        mNoInternetTv.setText(mContext.getResources().getString(R.string.nointernetalert));
        mNoInternetTv.setVisibility(View.VISIBLE);
        SlideMainActivityMenu.hideLoadingCrouton(getActivity());
    }

    /**
     * Returns the ListView's adapter cast back to FlightListAdapter, the one set in onCreateView.
     */
    private FlightListAdapter getListAdapter() {
        return (FlightListAdapter) mDealsLv.getAdapter();
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    /**
     * Position 0 stops onResume from reloading; any other position marks the fragment visible and
     * reruns onResume, which reloads the first page.
     */
    public void onEvent(FlightListsHolderFragment.PagerSelectEvent event) {
        if (event.position == 0) {
            mVisible = false;
        } else {
            mVisible = true;
            onResume();
        }
    }

}
