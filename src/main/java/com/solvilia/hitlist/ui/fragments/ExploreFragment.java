/*
 * Shows a paged list of cities from the cities API, narrowed by a continent or country held in
 * FilterPrefs, and reacts to picks made in the filter search. refreshStuff resets paging and
 * fetches the first page, and the scroll listener fetches later pages using offset limit*page and
 * the orderId from the last response. onCompleteDisplayExplore appends each page to
 * c_response.citys, the list the adapter was built with, and starts one friends task per city,
 * whose results reach onUserFriendsTaskFunction. Search events arrive in onEvent through the
 * EventBus between onCreate and onDestroy. cancelTasks stops running tasks on refresh and detach.
 */
package com.solvilia.hitlist.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.ExploreAdapter;
import com.solvilia.hitlist.async.AsinqUserFriendsExplorer;
import com.solvilia.hitlist.async.CityAsinqResponce;
import com.solvilia.hitlist.async.ExploreApiCallback;
import com.solvilia.hitlist.async.UserFriendsAsyncTaskListener;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.CityResponse;
import com.solvilia.hitlist.dom.citys.UserFriends;
import com.solvilia.hitlist.filter.Filter;
import com.solvilia.hitlist.filter.FilterPrefs;
import com.solvilia.hitlist.filter.FilterSearchFragment;
import com.solvilia.hitlist.filter.FilterSearchItem;
import com.solvilia.hitlist.ui.CityDealsActivity;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.ui.fragments.flights.FlightListsHolderFragment;
import com.solvilia.hitlist.utilities.optim.ConnectionDetector;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.NavigationBar;
import com.solvilia.hitlist.utilities.optim.Utilities;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the list of cities in the Explore section and handles list
 * functionalities
 */
public class ExploreFragment extends Fragment implements NavigationBar {
	/**
	 * preLast holds lastInScreen from the last page request, limit is the page size, and page is
	 * the index of the last requested page, with 0 for the first.
	 */
	int preLast = 0, limit = 50, page = 0;
	Calendar c;
	/**
	 * Copied from c_response.moreAvailable each time a further page is requested, and reset to
	 * true by refreshStuff.
	 */
	boolean hasmorepages = true;
	/**
	 * Loaded cities accumulate here across pages; its citys list is the one handed to the adapter,
	 * so it is changed in place and must not be replaced.
	 */
	CityResponse c_response = new CityResponse();
	Context current_context;
	/**
	 * Kept so that cancelTasks can stop them; asinq_user_friends only ever holds the most recently
	 * started friends task.
	 */
	CityAsinqResponce asinq_task_get_citys;
	CityAsinqResponce asinq_task_get_more_citys;
	AsinqUserFriendsExplorer asinq_user_friends;
	public ExploreAdapter adapter;

	/**
	 * Set only in refreshStuff; the item click handler reads this value rather than checking the
	 * connection again.
	 */
	Boolean isInternetPresent;

	/**
	 * Canonical names seen during the current touch scroll; a new list is made at each touch
	 * scroll start.
	 */
	ArrayList<String> temp_cities_titles = new ArrayList<String>();

	public ListView swipelistview;

	View view;
	long starttime, endtime;

	OnBarClickedListener mListener;

	SlideMainActivityMenu base_act;

	String navigation_title;

	public static interface OnBarClickedListener {
		void onUp(int bar);

		void onClick(int bar);

		void onBarUp();
	}

	/**
	 * True from the start of a touch scroll until the list goes idle; onScroll records names only
	 * while it is set.
	 */
	boolean start_scrolling = false;
	private Filter mFilter;
	private String new_filter = "";
	/**
	 * Chooses between &continent= and &country= when the request URL is built.
	 */
	private Boolean isContinentFilter = false;

	public static ExploreFragment newInstance(String title) {
		ExploreFragment f = new ExploreFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the default bus so that onEvent receives SearchItemClickedEvent, until
		// onDestroy.
		EventBus.getDefault().register(this);
		new_filter = "";
		// A continent kept in the saved filter is asked for as such.
		isContinentFilter = FilterPrefs.getSavedFilter(getActivity()).getContinentId() != null;
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public String getFilter() {
		return new_filter;
	}

	public void setFilter() {
		new_filter = "";
	}

	/**
	 * closes a software keyboard on the activity
	 */
	private void closeKeyboard() {
		// Hides the keyboard only when the input method accepts text, is active, and the activity
		// has a focused view with a window token; otherwise it does nothing.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (imm.isAcceptingText()) { // verify if the soft keyboard is open
				if (imm.isActive()) {
					// hide virtual keyboard
					Activity a = getActivity();
					if (a != null && a.getCurrentFocus() != null
							&& a.getCurrentFocus().getWindowToken() != null)
						imm.hideSoftInputFromWindow(a
								.getCurrentFocus().getWindowToken(), 0);
				}
			}
		}
	}

	/**
	 * handler that catches an event bus when a text search is clicked from the
	 * drop down list and opens a fragment based on the 
	 * filter settings and seelcted item by the user
	 * 
	 * @param event
	 */
	public void onEvent(FilterSearchFragment.SearchItemClickedEvent event) {

		// Branches below compare exact classes, so a subclass of any of these fragments falls into
		// no branch.
		Fragment cur_frag = getFragmentManager().findFragmentById(
				R.id.fragment_container);
		closeKeyboard();
		FilterSearchItem item = event.getItem();

		if (item.type.equals("continent") || item.type.equals("country")) {
			String canonicalName = item.canonicalName;
			Boolean isContinent = false;

			if (item.type.equals("continent")) {
				isContinent = true;
			} else if (item.type.equals("country")) {
				isContinent = false;
			}

			// isContinentFilter records which kind was picked. refreshStuff and the paging URL
			// read it to choose between &continent= and &country=.
			new_filter = canonicalName;
			isContinentFilter = isContinent;
			// For a null or empty name, nothing is saved or reloaded, although new_filter and
			// isContinentFilter were already overwritten above.
			if (new_filter != null && !new_filter.isEmpty()) {
				mFilter = FilterPrefs.getSavedFilter(getActivity());

				// The other levels are cleared so that getIsFilteredBySomething and the URL
				// building see only the level just picked.
				if (isContinent) {
					mFilter.setContinentId(canonicalName);
					mFilter.setCountryId(null);
					mFilter.setCity(null);
				} else {
					mFilter.setCountryId(canonicalName);
					mFilter.setCity(null);
					mFilter.setContinentId(null);
				}
				mFilter.setDestinationName(item.name);
				mFilter.setDefault(false);

				FilterPrefs.saveFilter(getActivity(), mFilter);
				// If the container holds neither this class nor FlightListsHolderFragment, the
				// filter is saved but no list reloads.
				if (cur_frag.getClass() == ExploreFragment.class) {
					setTitle(item.name);
					getActivity().getActionBar().setTitle(item.name);
					refreshStuff();

				} else if (cur_frag.getClass() == FlightListsHolderFragment.class) {
					FlightListsHolderFragment cur_fragment = (FlightListsHolderFragment) cur_frag;
					cur_fragment.setTitle(item.name);
					getActivity().getActionBar().setTitle(item.name);
					cur_fragment.reloadData();
				}
			}
		} else if (item.type.equals("city")) {
			// A city pick either reloads an open city screen, stacks a new one over any other
			// fragment, or, from the flights holder, opens CityDealsActivity instead.
			if (cur_frag != null && cur_frag.getClass() == SingleCityFragment.class) {
				SingleCityFragment cur_fragment = (SingleCityFragment) cur_frag;
				cur_fragment.reloadData(item.canonicalName);
			} else if (cur_frag != null && cur_frag.getClass() != FlightListsHolderFragment.class) {
				SingleCityFragment newfragment = SingleCityFragment
						.reloadDataFragment(item.canonicalName);
				android.support.v4.app.FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				// add keeps the current fragment under the new one, and the back stack entry is
				// named after the fragment class.
				transaction.add(R.id.fragment_container, newfragment)
						.setTransition(
								FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack(newfragment.getClass().getName());
				// commitAllowingStateLoss still commits after the activity has saved its state, at
				// the cost that the transaction may be missing after a restore.
				transaction.commitAllowingStateLoss();
			} else if (cur_frag.getClass() == FlightListsHolderFragment.class) {
				Intent intent = new Intent(getActivity(),
						CityDealsActivity.class);
				intent.putExtra("canonical_name", item.canonicalName);
				intent.putExtra("icon_url", item.photos.photoCard);
				intent.putExtra("display_name", item.cityDisplayName + ", "
						+ item.countryDisplayName);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.pull_in_left,
						R.anim.push_out_right);

			}
		} else if (item.type.equals("geolocation")) {
			GeoCityFragment gf = GeoCityFragment.newInstance(item.canonicalName);
			android.support.v4.app.FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, gf).setTransition(
					FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.addToBackStack(gf.getClass().getName());
			transaction.commitAllowingStateLoss();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_content, container, false);
		current_context = view.getContext();
		swipelistview = (ListView) view
				.findViewById(R.id.example_swipe_lv_list);

		// The adapter receives c_response.citys by reference, so later add and clear calls on that
		// list show only after notifyDataSetChanged.
		adapter = new ExploreAdapter(view.getContext(), R.layout.custom_row,
				c_response.citys, this);
		swipelistview.setAdapter(adapter);

		// Runs each time the view is created, so the list is cleared and fetched again from the
		// first page.
		refreshStuff();
		return view;
	}

	/**
	 * checks if the Explore section search results are filtered by filter
	 * options
	 */
	public boolean getIsFilteredBySomething() {

		// Reloads mFilter as a side effect; refreshStuff and onScroll read the destination name
		// and ids from it right after this call.
		mFilter = FilterPrefs.getSavedFilter(getActivity());

		if (mFilter.getContinentId() != null || mFilter.getCountryId() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * refreshes page or renders new information if available from the api
	 * service
	 */
	public void refreshStuff() {

		// Running tasks are cancelled first so that a page from the old query cannot append after
		// the reset.
		cancelTasks();
		// Set just before the test further down, which makes that test pass and the clear branch
		// run on every refresh; onCompleteDisplayExplore sets it back to false.
		Constants.EXPLORE_CHANGE = true;
		SlideMainActivityMenu.showLoadingCrouton(getActivity());

		// The first page has no offset or order_id, and its size matches the limit of 50 restored
		// below.
		String url_path_cities = Constants.SERVICE_STAGING_URL + "2/cities/?limit=50";

		isInternetPresent = ConnectionDetector
				.isConnectingToInternet(current_context);

		if (getIsFilteredBySomething()) {
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			setTitle(mFilter.getDestinationName());
			getActivity().getActionBar().setTitle(getTitle());
			if (isContinentFilter == false) {
				url_path_cities = url_path_cities + "&country="
						+ mFilter.getCountryId();
			} else if (isContinentFilter == true) {
				url_path_cities = url_path_cities + "&continent="
						+ mFilter.getContinentId();
			}
		} else {
			setTitle("Explore");
			getActivity().getActionBar().setTitle("Explore");
		}

		// When offline, no task starts, and the list keeps whatever it already shows.
		if (isInternetPresent) {
			view.findViewById(R.id.noresult).setVisibility(View.GONE);

			asinq_task_get_citys = new CityAsinqResponce(view.getContext(),
					url_path_cities, new ExploreApiCallback() {

						@Override
						public void onTaskComplete(Object result) {
							onCompleteDisplayExplore(result);

						}

						@Override
						public void onTaskFail(Object result) {
							TextView t = (TextView) view.findViewById(R.id.noresult);
							t.setText("Something went wrong, come back later!");
							t.setVisibility(View.VISIBLE);
							SlideMainActivityMenu.hideLoadingCrouton(getActivity());
						}

					});

			if (c_response.citys == null || c_response.citys.isEmpty()
					|| Constants.EXPLORE_CHANGE) {
				if (Constants.EXPLORE_CHANGE) {
					// Paging is reset before the task runs, so the first response is added at
					// index 0 and the next page request asks for offset 50.
					c_response.citys.clear();
					adapter.notifyDataSetChanged();

					this.preLast = 0;
					this.limit = 50;
					this.page = 0;
					this.hasmorepages = true;
				}
				Utilities.executeAsyncTask(asinq_task_get_citys);
			}

		} else {
			TextView t = (TextView) view.findViewById(R.id.noresult);
			t.setText(getResources().getString(R.string.nointernetalert));
			t.setVisibility(View.VISIBLE);

			SlideMainActivityMenu.hideLoadingCrouton(getActivity());
		}

		// The listeners are attached again on each refresh, replacing the ones set before.
		initializeExplorer();

	}

	/**
	 * a onItemClick handler which creates a new fragment on item clicked from
	 * the list on explore fragment
	 */
	public void initializeExplorer() {

		onOverScroll(swipelistview);

		// Returning false leaves every touch to the list's own scrolling and clicking.
		swipelistview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Click event for single list row
		swipelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position,
					long id) {

				android.support.v4.app.FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				if (isInternetPresent) {

					// position indexes c_response.citys directly, which matches the rows because
					// the adapter shows that same list.
					SingleCityFragment newfragment = SingleCityFragment
							.newInstance(c_response.citys.get(position));
					newfragment.setTitle(c_response.citys.get(position).cityDisplayName
							+ ", "
							+ c_response.citys.get(position).countryDisplayName);

					// replace takes this fragment out of the container, and the back stack entry
					// brings it back.
					transaction
							.replace(R.id.fragment_container, newfragment)
							.setTransition(
									FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					getActivity().getActionBar().setTitle(
							newfragment.getTitle());

					transaction.addToBackStack(newfragment.getClass()
							.getName());
					transaction.commit();

				} else {

					TextView t = (TextView) view.findViewById(R.id.noresult);
					t.setText(getResources()
							.getString(R.string.expolre_offline));
					t.setVisibility(View.VISIBLE);

					SlideMainActivityMenu.hideLoadingCrouton(getActivity());
				}

			}
		});
	}

	public void onOverScroll(ListView l) {

		l.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The names gathered during one touch scroll are handed over when the list
				// settles.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					start_scrolling = true;
					starttime = Calendar.getInstance().getTimeInMillis();
					temp_cities_titles = new ArrayList<String>();
				}
				if (scrollState == SCROLL_STATE_IDLE) {
					start_scrolling = false;
					endtime = Calendar.getInstance().getTimeInMillis();

					// Once Constants.citiesSeenScroled holds 16 or more entries after this
					// hand-over, sendSeenCities is called.
					Utilities.fillTempSeenCities(temp_cities_titles);
					if (Constants.citiesSeenScroled.size() > 15) {
						Utilities.sendSeenCities(getActivity()
								.getApplicationContext(),
								ExploreFragment.this);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, with rows 10 to 17 visible (firstVisibleItem 10, visibleItemCount
				// 8), lastInScreen is 13.
				int lastInScreen = firstVisibleItem + visibleItemCount - 5;

				if (start_scrolling) {
					// Only the top visible row is recorded per callback, so the same name can be
					// added many times within one scroll.
					ExploreAdapter el = (ExploreAdapter) swipelistview
							.getAdapter();
					if (firstVisibleItem < el.getCount()) { // Using your custom
															// array adapter
															// instead of the
															// base one
						City item = el.getItem(firstVisibleItem);
						temp_cities_titles.add(item.canonicalName);

					}
				}

				// The next page is requested once lastInScreen reaches totalItemCount - 30, even when a
				// fling skips past it. With 50 rows that is 20, so firstVisibleItem + visibleItemCount
				// is 25. preLast stops the same list length firing twice.
				if ((totalItemCount > 1)
						&& (lastInScreen >= totalItemCount -30)
						&& (preLast < totalItemCount -30) && hasmorepages) {

					// Example: with 50 rows, preLast becomes about 20; once the next page brings
					// the total to 100, the threshold is 70 and 20 < 70 lets the next request
					// through.
					preLast = lastInScreen;
					// page is raised before the URL is built, so page 1 gives offset 50 and page 2
					// gives offset 100.
					page++;

					// order_id carries the orderId of the last loaded response into each further
					// page request.
					String url_path_cities = Constants.SERVICE_STAGING_URL
							+ "2/cities/?limit=" + limit + "&offset="
							+ (limit * page) + "&order_id="
							+ c_response.orderId;

					if (getIsFilteredBySomething()) {
						if (isContinentFilter == false) {
							url_path_cities = url_path_cities + "&country="
									+ mFilter.getCountryId();
						} else if (isContinentFilter == true) {
							url_path_cities = url_path_cities + "&continent="
									+ mFilter.getContinentId();
						}
					}

					asinq_task_get_more_citys = new CityAsinqResponce(
							current_context, url_path_cities,
							new ExploreApiCallback() {

								@Override
								public void onTaskComplete(Object result) {
									onCompleteDisplayExplore(result);

								}

								@Override
								public void onTaskFail(Object result) {
									// The same page is asked for again at the next scroll.
									page--;
									// Resetting preLast to 0 lets the threshold test pass again on
									// the next scroll.
									preLast = 0;
									SlideMainActivityMenu.hideLoadingCrouton(getActivity());
								}
							});

					SlideMainActivityMenu.showLoadingCrouton(getActivity());
					Utilities.executeAsyncTask(asinq_task_get_more_citys);

					// This reads the flag of the last loaded response, not of the request just
					// started, so a false value stops only the request after it.
					hasmorepages = c_response.moreAvailable;
				}
			}
		});
	}

	@Override
	public void onResume() {
		// navigation_title is set by refreshStuff or onEvent, and refreshStuff runs in
		// onCreateView before this.
		getActivity().getActionBar().setTitle(getTitle());

		SlideMainActivityMenu.clearselected(0,
				SlideMainActivityMenu.menu_bt_explorer);
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public String getTitle() {
		return this.navigation_title;
	}

	@Override
	public void setTitle(String title) {
		this.navigation_title = title;
	}

	/**
	 * handles the fetched information from the api calls and displays them into
	 * adapter variables and displays on the list
	 * 
	 * @param result
	 *            object that holds lits of parameter variables
	 */
	public void onCompleteDisplayExplore(Object result) {

		// Clears the flag raised by refreshStuff once a page has arrived.
		Constants.EXPLORE_CHANGE = false;
		// cur_inc starts at the list index of this page's first city, for example 50 for page 1.
		// Each friends task's result lands on the row its city has when the result arrives, so a
		// result for a city no longer listed is dropped.
		int cur_inc = limit * page;

		if (c_response != null) {

			// result must be a CityResponse; these casts sit outside the try blocks below.
			c_response.limit = ((CityResponse) result).limit;
			c_response.moreAvailable = ((CityResponse) result).moreAvailable;
			c_response.offset = ((CityResponse) result).offset;
			c_response.orderId = ((CityResponse) result).orderId;

			try {
				// An exception here stops adding the rest of the page, but the loading indicator
				// and list update below still run.
				for (final City city : ((CityResponse) result).citys) {
					c_response.citys.add(city);

					final String url_path_friends = Constants.SERVICE_STAGING_URL
							+ "2/cities/" + city.canonicalName + "/friends/sample/";

					asinq_user_friends = new AsinqUserFriendsExplorer(
							current_context, url_path_friends,
							new UserFriendsAsyncTaskListener() {

								@Override
								public void onUserFriendsTaskComplete(
										ArrayList<UserFriends> items, int position) {
									// When the city is no longer in the list, indexOf gives -1,
									// and the get inside onUserFriendsTaskFunction throws
									// IndexOutOfBoundsException, which that method catches.
									onUserFriendsTaskFunction(items, c_response.citys.indexOf(city));

								}

						@Override
						public void onHttpError(Object result) {
							
						}

							},

							cur_inc);
					// One task starts per city, for example 50 for a full page, and each replaces
					// the previous one in asinq_user_friends, so cancelTasks can stop only the
					// last of them.
					Utilities.executeAsyncTask(asinq_user_friends);

					cur_inc++;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			SlideMainActivityMenu.hideLoadingCrouton(getActivity());
			adapter.notifyDataSetChanged();
			try {

				// Since pages are appended, the list is empty here only when the first page of the
				// current query returned no cities.
				if (c_response.citys.size() == 0) {
					TextView t = (TextView) view.findViewById(R.id.noresult);

					t.setText(getResources().getString(
							R.string.explore_noresults));
					view.findViewById(R.id.noresult).setVisibility(
							View.VISIBLE);
				} else {

					view.findViewById(R.id.noresult).setVisibility(View.GONE);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			((TextView) view.findViewById(R.id.noresult))
					.setText("Something went wrong, come back later!");
			view.findViewById(R.id.noresult).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * gets called with the asynctask result when the async task is
	 * successful and contains friends data
	 * 
	 * @param items
	 * @param position
	 */
	public void onUserFriendsTaskFunction(ArrayList<UserFriends> items,
			int position) {

    		try {
    			// An empty result leaves the city's current friends as they are, while a non-empty
    			// one replaces them.
    			if (!items.isEmpty()) {
    				
    				c_response.citys.get(position).friends.clear();
    				for (UserFriends friend : items) {
    					c_response.citys.get(position).friends.add(friend);
    				}

    			}
    		} catch (java.lang.IndexOutOfBoundsException e) {

    		}
    		// The adapter is notified even when nothing was changed or the index was out of range.
    		adapter.notifyDataSetChanged();
    	
	}

	@Override
	public void onDetach() {

		// Tasks are stopped here so their callbacks do not run once the fragment has no activity.
		cancelTasks();
		super.onDetach();
	}

	public void cancelTasks() {
		// Only tasks in the RUNNING state are cancelled, so tasks still pending in the queue are
		// not stopped; cancel(true) also interrupts the worker thread.
		if (asinq_task_get_citys != null
				&& asinq_task_get_citys.getStatus() == AsyncTask.Status.RUNNING) {
			asinq_task_get_citys.cancel(true);
		}
		if (asinq_user_friends != null
				&& asinq_user_friends.getStatus() == AsyncTask.Status.RUNNING) {
			asinq_user_friends.cancel(true);
		}
		if (asinq_task_get_more_citys != null
				&& asinq_task_get_more_citys.getStatus() == AsyncTask.Status.RUNNING) {
			asinq_task_get_more_citys.cancel(true);
		}

	}

	/**
	 * Both setters write the same field, so whichever is called last wins.
	 */
	public void setOnStartScrollClickedListener(OnBarClickedListener listener) {
		mListener = listener;
	}

	public void setOnBarUpListener(OnBarClickedListener listener) {

		mListener = listener;
	}

}
