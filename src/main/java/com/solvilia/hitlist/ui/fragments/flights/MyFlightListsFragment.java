/*
 * Shows the user's hitlist deals as a paged list. onCreateView binds views and listeners.
 * onResume, only while mVisible is true, reads the saved filter, styles the filter button and
 * starts a fresh fetchData. Scrolling to the last loaded row fetches the next page, using the
 * current result count as the offset. Visibility comes from PagerSelectEvent: page 1 turns loading
 * off, and any other page turns it on and reruns onResume. mDeals is shared by the adapter, the
 * click handler, the scroll handler and the fetch callbacks.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.MyFlightListAdapter;
import com.solvilia.hitlist.api.ApiCalls;
import com.solvilia.hitlist.api.helpers.ApiHelper;
import com.solvilia.hitlist.api.models.Deals;
import com.solvilia.hitlist.api.models.Friends;
import com.solvilia.hitlist.api.models.Result;
import com.solvilia.hitlist.filter.Filter;
import com.solvilia.hitlist.filter.FilterActivity;
import com.solvilia.hitlist.filter.FilterPrefs;
import com.solvilia.hitlist.helpers.ShPrefsHelper;
import com.solvilia.hitlist.ui.CityDealsActivity;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyFlightListsFragment extends Fragment {
	/**
	 * Filled by ButterKnife.inject in onCreateView.
	 */
	@InjectView(R.id.listView2)
	ListView mDealsLv;
	@InjectView(R.id.btnFilter)
	Button mFilterBtn;

	LinearLayout noresultHolder;

	/**
	 * Number of friend-count requests still outstanding in getFriendsCountForDeals.
	 */
	private int mCounter;

	Deals mDeals;
	/**
	 * Gates loading in onResume. It is set true on attach and false in onDestroy, and onEvent
	 * switches it.
	 */
	private boolean mVisible = true;
	/**
	 * Set true when fetchData starts and cleared when it ends. While set, the scroll listener
	 * starts no further page.
	 */
	private boolean mLoadingData = false;
	private Filter mFilter;
	private Context mContext;

	TextView mNoInternetTv;
	TextView gotoAllFlight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life, paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mVisible = true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mVisible = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_my_flights, container,
				false);
		ButterKnife.inject(this, view);
		noresultHolder = (LinearLayout) view.findViewById(R.id.noresultHolder);
		mNoInternetTv = (TextView) noresultHolder.findViewById(R.id.noresult);
		gotoAllFlight = (TextView) noresultHolder.findViewById(R.id.gotoAllFlight);
		gotoAllFlight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Selecting page 1 also fires the holder's page listener, whose event sets
				// mVisible false here.
				CustomViewPager viewPager = (CustomViewPager) getActivity().findViewById(R.id.viewpager);
				viewPager.setCurrentItem(1, true);
			}
		});
		// An empty Deals gives the handlers a non-null object before the first load. Its results
		// may still be null, which the scroll check allows for.
		mDeals = new Deals();
		MyFlightListAdapter adapter = new MyFlightListAdapter(getActivity());
		mDealsLv.setAdapter(adapter);

		mDealsLv
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				Intent intent = new Intent(getActivity(),
						CityDealsActivity.class);
				// Rows are looked up by position in mDeals, the same object handed to the adapter.
				// The display name joins city and country, e.g. "Paris" and "France" give "Paris,
				// France".
				intent.putExtra("canonical_name",
								mDeals.getResults().get(position)
										.getDestination().getCanonicalName());
				intent.putExtra("icon_url",
               				mDeals.getResults().get(position)
               				.getDestination().getPhotos().photoCard);
				intent.putExtra("display_name",
               				mDeals.getResults().get(position)
               				.getDestination().getCityDisplayName() + ", "+
               				mDeals.getResults().get(position).getDestination().getCountryDisplayName());
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.pull_in_right, R.anim.push_out_left);
			}
		});

		
		mDealsLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mDeals.getResults() != null) {
					// With 20 results, reaching visible position 19 triggers the next page, but
					// only if no load is running and the last response reported more available.
					if (absListView.getLastVisiblePosition() == mDeals
							.getResults().size() - 1 && !mLoadingData && mDeals.isMoreAvailable()) {
						fetchData(true);
					}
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

	@Override
	public void onResume() {
		super.onResume();
		if (mVisible) {
			Filter storedFilter = FilterPrefs.getSavedFilter(getActivity());
			mFilter = storedFilter;
			// Light blue "Filter" shows for a default filter or one with a continent or country
			// set. Red "Filtered" shows only for a non-default filter without those ids.
			if (storedFilter.isDefault() || storedFilter.getContinentId() != null  || storedFilter.getCountryId() != null) {
				mFilterBtn.setBackgroundResource(R.drawable.rounded_light_blue);
				mFilterBtn.setText("Filter");
			} else {
				mFilterBtn.setBackgroundResource(R.drawable.rounded_red);
				mFilterBtn.setText("Filtered");
			}
			// Always a fresh load from offset 0, replacing the current list.
			fetchData(false);
		}
	}

	/**
	 * Lets a caller switch loading on resume on or off.
	 */
	public void setVisibility(boolean visibility){
		mVisible = visibility;
	}
	private void fetchData(final boolean continuation) {
		mLoadingData = true;
		// The loading crouton is hidden again by success or by one of the show helpers.
		SlideMainActivityMenu.showLoadingCrouton(getActivity());
		boolean isConnected = ConnectionDetector.isConnectingToInternet(mContext);
		if (isConnected) {
			noresultHolder.setVisibility(View.GONE);
			int offset = 0;
			if (continuation) {
				// The offset is the number of results already held, e.g. 20 loaded means the
				// request starts at 20.
				offset = mDeals.getResults().size();
			}
			// A new RestAdapter is built for each call, using the endpoint currently stored in
			// preferences.
			ApiCalls api = new RestAdapter.Builder()
					.setEndpoint(ShPrefsHelper.getApiUrl(mContext)).build()
					.create(ApiCalls.class);
			// success compares this reference with mDeals by identity. A page requested before a
			// fresh load replaced mDeals is therefore dropped.
			final Deals pagedDeals = mDeals;
			Map<String, Object> searchQuery;
			// A default filter sends no query map at all.
			if (mFilter.isDefault()) {
				searchQuery = null;
			} else {
				searchQuery = mFilter.generateMap();
			}
			api.getDealsWithFilter(ApiHelper.getToken(mContext), offset,
					searchQuery, new Callback<Deals>() {
						@Override
						public void success(Deals deals, Response response) {
							// A fresh load replaces mDeals; with no results it also shows the empty
							// state. A continuation appends, even when the page is empty, to the
							// list it continues only.
							if (!continuation) {
								mDeals = deals;
								getListAdapter().setData(mDeals);
								if (deals.getResults().size() == 0) {
									showNoDeals();
								}
							} else if (pagedDeals == mDeals) {
								mDeals.getResults().addAll(deals.getResults());
								mDeals.setMoreAvailable(deals
										.isMoreAvailable());
								getListAdapter().setData(mDeals);
							}
							// Runs for every success branch, including a dropped page, so the flag
							// is always cleared.
							SlideMainActivityMenu.hideLoadingCrouton(getActivity());
							mLoadingData = false;
						}

						@Override
						public void failure(RetrofitError error) {
							// Clearing the flag lets a later scroll retry the page.
							showFailure();
							mLoadingData = false;
						}
					});
		} else {
			// No request is made, so the flag is cleared at once.
			showNoInternet();
			mLoadingData = false;
		}
	}

	private void getFriendsCountForDeals(final Deals deals) {
		ApiCalls api = new RestAdapter.Builder()
				.setEndpoint(ShPrefsHelper.getApiUrl(mContext)).build()
				.create(ApiCalls.class);
		// Each result gets one request. Every callback decrements the counter, but the adapter
		// refresh runs only in a success that brings it to 0.
		mCounter = deals.getResults().size();
		for (final Result result : deals.getResults()) {
			api.getFriendsCount(ApiHelper.getToken(mContext), result
					.getDestination().getCanonicalName(), 0, 1,
					new Callback<Friends>() {
						@Override
						public void success(Friends friends, Response response) {
							--mCounter;
							int numberOfFriends = friends.getCount();
							String textToDisplay;
							// A count of 0 clears the social text, 1 gives "1 friend", and 3 gives
							// "3 friends".
							if (numberOfFriends == 0) {
								textToDisplay = null;
							} else if (numberOfFriends == 1) {
								textToDisplay = numberOfFriends + " friend";
							} else {
								textToDisplay = numberOfFriends + " friends";
							}
							result.setSocial(textToDisplay);
							if (mCounter == 0) {
								getListAdapter().setData(deals);
							}
						}

						@Override
						public void failure(RetrofitError error) {
							--mCounter;
						}
					});
		}
	}

	private void showNoDeals() {
		// Only the no-results state shows the link to All Cities. The failure and no-internet
		// states hide it.
		noresultHolder.setVisibility(View.VISIBLE);
		mNoInternetTv.setText(mContext.getResources().getString(R.string.myflights_noresults));
		gotoAllFlight.setVisibility(View.VISIBLE);
		SlideMainActivityMenu.hideLoadingCrouton(getActivity());
	}

	private void showFailure() {
		mNoInternetTv.setText(mContext.getResources().getString(R.string.myflights_error));
		noresultHolder.setVisibility(View.VISIBLE);
		gotoAllFlight.setVisibility(View.GONE);
		SlideMainActivityMenu.hideLoadingCrouton(getActivity());
	}

	private void showNoInternet() {
		mNoInternetTv.setText(mContext.getResources().getString(R.string.nointernetalert));
		noresultHolder.setVisibility(View.VISIBLE);
		gotoAllFlight.setVisibility(View.GONE);
		SlideMainActivityMenu.hideLoadingCrouton(getActivity());
	}

	private MyFlightListAdapter getListAdapter() {
		return (MyFlightListAdapter) mDealsLv.getAdapter();
	}

	private ActionBar getActionBar() {
		return getActivity().getActionBar();
	}
	
	/**
	 * Received through EventBus by method name. Any position other than 1 makes the page visible
	 * and calls onResume directly to reload.
	 */
	public void onEvent(FlightListsHolderFragment.PagerSelectEvent event)
	{
		if ( event.position == 1 )
			mVisible = false;
		else
		{
			mVisible = true;
			onResume();
		}

	}
}
