/*
 * Runs the main screen: a slide menu with Explore, Flights and Profile tabs, plus Hitlist and
 * Settings screens, all sharing one fragment container. onContentChanged wires up static fields,
 * starts the user-data request and shows Explore on a fresh start. Tab taps go through
 * onColorClicked and replaceFragment, which reuse a back-stack entry named after the fragment
 * class. shouldDisplayHomeUp works out the Up arrow and the search item from the top fragment and
 * the saved filter. onBackPressed clears an active continent or country filter before it finishes
 * the activity. Filter state lives in FilterPrefs and is reset when Explore is first created and
 * when the activity really finishes.
 */
package com.solvilia.hitlist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aretha.slidemenu.SlideMenu;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.adapters.SearchAdapter;
import com.solvilia.hitlist.async.AsinqUserData;
import com.solvilia.hitlist.dom.citys.CityResponse;
import com.solvilia.hitlist.dom.citys.CityResult;
import com.solvilia.hitlist.dom.citys.SearchResult;
import com.solvilia.hitlist.filter.Filter;
import com.solvilia.hitlist.filter.FilterActivity;
import com.solvilia.hitlist.filter.FilterPrefs;
import com.solvilia.hitlist.ui.fragments.ExploreFragment;
import com.solvilia.hitlist.ui.fragments.HitlistExploreFragment;
import com.solvilia.hitlist.ui.fragments.flights.FlightListsHolderFragment;
import com.solvilia.hitlist.ui.fragments.profile.ProfileFragment;
import com.solvilia.hitlist.ui.fragments.profile.VisitedProfileFragment;
import com.solvilia.hitlist.ui.fragments.settings.SettingFragment;
import com.solvilia.hitlist.utilities.optim.Constants;
import com.solvilia.hitlist.utilities.optim.Utilities;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

import net.hockeyapp.android.CrashManager;

public class SlideMainActivityMenu extends BaseSlideMenuActivity implements FragmentManager.OnBackStackChangedListener{
	ProgressBar searchProgressBar;
	LinearLayout leftDrawer;
	EditText searchView;
	String url_promote;
	public static TextView flightsCount;
	private MenuItem mSearchAction;
	boolean workingsearch;
	public static ImageButton menu_btn_flights;
	public static ImageButton menu_btn_profile ;
	public static ImageButton menu_bt_explorer;
	public static SlideMenu mSlideMenu;
	/**
	 * The order matches the tab tags: explorer 0, flights 1, profile 2.
	 */
	static ArrayList<ImageButton> menu_views ;
	/**
	 * Index of the tab on screen. onColorClicked compares against it so a tap on the current tab
	 * does nothing.
	 */
	static int selected_state=0;
	static Context context;
	
	public  ArrayList<SearchResult> searchResults= new ArrayList<SearchResult>();
	public  ArrayList<SearchResult> searchResultsfinal= new ArrayList<SearchResult>();
	public static FragmentManager fragmentManager;
	public static FragmentManager passedFragmentmanager;
	public CityResponse searchCityListResponse = new CityResponse();
	public CityResult cityListResult = new CityResult();
	public static SlideMainActivityMenu SlideMainActivityMenu_this;
	SearchAdapter searchAdapter;
	static Crouton crounton;
	/**
	 * Needs context and menu_views, which onContentChanged sets first. Every button is reset to
	 * the normal colour, then v is marked. For example, clearselected(1, menu_btn_flights) leaves
	 * only the flights button pressed and sets selected_state to 1.
	 */
	static public void clearselected(int currentItem,View v)
	{
		selected_state= currentItem;
		for (int i = 0; i < menu_views.size(); i++) {
			ImageButton cur =  menu_views.get(i);
			cur.setBackgroundColor(context.getResources().getColor(R.color.background_tab_normal));
			cur.setSelected(false);
		}
		v.setSelected(true);
		v.setBackgroundColor(context.getResources().getColor(R.color.background_tab_pressed));
	}

	/**
	 * The crouton has infinite duration and sits in crounton_holder. It is kept in
	 * Constants.crounton and stays until hideLoadingCrouton clears every crouton for the activity.
	 */
	public static void showLoadingCrouton(Activity activity)
	{
		Constants.crounton = Crouton.makeText(activity, "Loading ...", Utilities.INFINITE,(ViewGroup) activity.findViewById(R.id.crounton_holder));
		Constants.crounton.setConfiguration(Utilities.CONFIGURATION_INFINITE_C);		
		Constants.crounton.show();
	}

	public static void hideLoadingCrouton(Activity activity)	{
		Crouton.clearCroutonsForActivity(activity);		
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Setup runs here, after setContentView has installed the content, and runs again on each
		// later content change.
		setSlideRole(R.layout.main_fargment_menu);
		context = this;
		SlideMainActivityMenu_this = this;
		mSlideMenu = getSlideMenu();
		passedFragmentmanager = getSupportFragmentManager();
		// Fetches the current user from the "2/me/" path of the staging service.
		Utilities.executeAsyncTask(new AsinqUserData(this, Constants.SERVICE_STAGING_URL + "2/me/"));

		 menu_views = new ArrayList<ImageButton>() ;
		menu_bt_explorer = (ImageButton) findViewById(R.id.explore_menu_btn_view);
		menu_btn_flights = (ImageButton) findViewById(R.id.airplane_menu_btn_view);
		menu_btn_profile = (ImageButton) findViewById(R.id.profile_menu_btn_view);

		menu_views.add(menu_bt_explorer);
		menu_views.add(menu_btn_flights);
		menu_views.add(menu_btn_profile);

		fragmentManager= this.getSupportFragmentManager();

		// An ExploreFragment is added only when the container is empty; a recreated activity keeps
		// the fragment the system restored. Filter prefs are reset first so the new Explore starts
		// unfiltered.
		if ((getSupportFragmentManager().findFragmentById(R.id.fragment_container)) == null) {
			FilterPrefs.reset(this);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			ExploreFragment f = ExploreFragment.newInstance("");
			f.setTitle("Explore");
			transaction
					.add(R.id.fragment_container, f)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Explore goes on the back stack, so the count is already 1 on the first screen.
			// shouldDisplayHomeUp still turns Up off for Explore.
			transaction.addToBackStack(f.getClass().getName());
			transaction.commit();
			getActionBar().setTitle(f.getTitle());
			
			clearselected(0, menu_bt_explorer);
			
		}
		// Hitlist, Profile, Settings and visited-profile screens only hide search. Other fragments
		// get the full Up and search recomputation.
		if (getSupportFragmentManager().findFragmentById(
				R.id.fragment_container) != null) {
			if (getSupportFragmentManager().findFragmentById(
					R.id.fragment_container).getClass() != HitlistExploreFragment.class
					&& getSupportFragmentManager().findFragmentById(
							R.id.fragment_container).getClass() != ProfileFragment.class
					&& getSupportFragmentManager().findFragmentById(
							R.id.fragment_container).getClass() != SettingFragment.class
					&& getSupportFragmentManager().findFragmentById(
							R.id.fragment_container).getClass() != VisitedProfileFragment.class) {
				shouldDisplayHomeUp();
			} else {
				toggleSearch(true);
			}
		}
	}

	public void toggleSearch(boolean hideIt) {
		// mMenu stays null until onCreateOptionsMenu runs, so calls made before the menu exists
		// change nothing.
		if (mMenu != null) {
			MenuItem item = mMenu.findItem(R.id.action_search);
			if (hideIt) {
				item.setVisible(false);
			} else {
				item.setVisible(true);
			}
		}
	}
	
	private Filter mFilter;
	/**
	 * A filter counts as active when it has a continent or a country. Clearing also drops the city
	 * and destination name. It is saved only when something was set.
	 */
	public void clearFilter() {
		mFilter = FilterPrefs.getSavedFilter(this);
		if (mFilter.getContinentId()!=null||mFilter.getCountryId()!=null) {
			mFilter.setCountryId(null);
			mFilter.setContinentId(null);

			mFilter.setCity(null);
			mFilter.setDestinationName(null);
			FilterPrefs.saveFilter(this, mFilter);
		}
	}
	
	/**
	 * Reloads the saved filter on each call, so it reflects changes made by other screens.
	 */
	public boolean getIsFilteredBySomething() {
		mFilter = FilterPrefs.getSavedFilter(this);
		if (mFilter.getContinentId()!=null||mFilter.getCountryId()!=null) {
			return true;
		}else return false;
	}

	
	private Menu mMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		getMenuInflater().inflate(R.menu.main, menu);
		mMenu =  menu;
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		return true;
	}

	/**
	 * The class name serves as both back-stack name and tag. popBackStackImmediate(name, 0) pops
	 * down to the newest entry with that name and leaves it on top. Example: Explore then Flights,
	 * then tapping Explore pops Flights and shows the first Explore again, discarding the new
	 * instance. A new transaction is made only when nothing was popped and no fragment with that
	 * tag exists.
	 */
	private void replaceFragment(Fragment fragment) {

		 String backStateName =
			fragment.getClass().getName();
		 final  String fragmentTag = backStateName;
		 
		  FragmentManager manager = getSupportFragmentManager();
		  boolean fragmentPopped = manager.popBackStackImmediate (backStateName, 0);
		   
		  if (!fragmentPopped && manager.findFragmentByTag(fragmentTag) == null){
		    
		    FragmentTransaction ft = manager.beginTransaction();
		    ft.replace(R.id.fragment_container, fragment, fragmentTag);
		    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    ft.addToBackStack(backStateName);
		    ft.commit();
		  }
		  if(fragmentTag!=ProfileFragment.class.getName()){
			  shouldDisplayHomeUp();
		  }else{
			  toggleSearch(true);
		  }
	}

	public void onColorClicked (View v)
	{
		
		// Tab buttons carry tags "0", "1" and "2". A non-numeric tag would make parseInt throw.
		int item  = Integer.parseInt(v.getTag().toString());
		   
		if (item == 0 && selected_state!= item) {
			ExploreFragment f = ExploreFragment.newInstance("");
			replaceFragment(f);
			clearselected(item, menu_bt_explorer);
			// PROFILE_TAB_LAST_STATE records the last tab picked, using the same 0 to 2 numbering.
			Constants.PROFILE_TAB_LAST_STATE=0;

		}
		
		if (item == 1&& selected_state!= item) {
			FlightListsHolderFragment f = FlightListsHolderFragment.newInstance("");
			 f.setTitle("Flights");
			 
			replaceFragment(f);
			clearselected(item, menu_btn_flights);
			Constants.PROFILE_TAB_LAST_STATE=1;
			
			
		}
		if (item == 2&& selected_state!= item) {
			ProfileFragment f = ProfileFragment.newInstance("");
			f.setTitle("Profile");
			replaceFragment(f);
			getActionBar().setTitle(f.getTitle());
			clearselected(item, menu_btn_profile);
			Constants.PROFILE_TAB_LAST_STATE=2;
		
		}
				
		
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		mSearchAction = menu.findItem(R.id.action_search);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar actions click
		switch (item.getItemId()) {
		// The Up arrow runs the back logic, so Up also clears an active filter.
		case android.R.id.home:
			onBackPressed();
			break;
		
		case R.id.action_search:


			Intent in = new Intent(SlideMainActivityMenu.this, FilterActivity.class);
			// IS_SEARCH opens FilterActivity in its search mode.
			in.putExtra(FilterActivity.IS_SEARCH, true);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(in);
			overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

			break;
		
		case R.id.hitlist:
			// Unlike the tabs, Hitlist and Settings are replaced without the reuse check in
			// replaceFragment, so each selection adds another back-stack entry.
			FragmentTransaction transaction = 
					getSupportFragmentManager().beginTransaction();
			HitlistExploreFragment hitlist = HitlistExploreFragment.newInstance("Hitlist Cities",
					"user_status", "w");
			transaction.setCustomAnimations(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			hitlist.setTitle("Cities on Hitlist");
			getActionBar().setTitle(hitlist.getTitle());
			transaction.replace(R.id.fragment_container, hitlist );
			transaction.addToBackStack(hitlist.getClass().getName());
			transaction.commit();
			break;

		case R.id.setting:
			FragmentTransaction transaction_setting = 
			getSupportFragmentManager().beginTransaction();
			SettingFragment f = SettingFragment.newInstance("");
			f.setTitle("Settings");
			getActionBar().setTitle(f.getTitle());
			transaction_setting
					.replace(R.id.fragment_container, f)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction_setting.addToBackStack(f.getClass().getName());
			transaction_setting.commit();
			break;

		default:
			break;
		}
		// super runs after every case, including handled ones.
		return super.onOptionsItemSelected(item);

	}
	
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	boolean canback= false ;
	
	@Override
	public void onBackStackChanged() {
		shouldDisplayHomeUp();
	}

	/**
	 * Starts from "back stack not empty" and applies overrides in order. The three tab roots turn
	 * Up off, and so does a self-launch for result. Explore or Flights with an active filter turn
	 * it back on. Example: Explore on top with a country set gives true even though Explore alone
	 * forced false. Search shows only on Flights and Explore.
	 */
	public boolean shouldDisplayHomeUp() {
		// Enable Up button only if there are entries in the back stack
		canback = getSupportFragmentManager().getBackStackEntryCount() > 0;
		if (getSupportFragmentManager().findFragmentById(
				R.id.fragment_container) != null) {
			if (getSupportFragmentManager().findFragmentById(
					R.id.fragment_container).getClass() == ExploreFragment.class || 
					getSupportFragmentManager().findFragmentById(
							R.id.fragment_container).getClass() == ProfileFragment.class
					||getSupportFragmentManager().findFragmentById(
									R.id.fragment_container).getClass() == FlightListsHolderFragment.class) {
				canback = false;
			}

		}

		// Up is off when this activity was started for a result by another instance of itself.
		if (getCallingActivity()!=null&&getCallingActivity().equals(getComponentName())) {
			canback = false;
		}

		if (getSupportFragmentManager().findFragmentById(
				R.id.fragment_container) != null) {
			if (getSupportFragmentManager().findFragmentById(
					R.id.fragment_container).getClass() == ExploreFragment.class) {
				ExploreFragment frag = (ExploreFragment) getSupportFragmentManager()
						.findFragmentById(R.id.fragment_container);
				if (getIsFilteredBySomething()) {

					canback = true;
				}else {
					// Without a filter, the title returns to "Explore", dropping any
					// filter-specific title.
					frag.setTitle("Explore");
					getActionBar().setTitle("Explore");
				}
			}else if(getSupportFragmentManager().findFragmentById(
					R.id.fragment_container).getClass() == FlightListsHolderFragment.class){
				if (getIsFilteredBySomething()) {
					
					canback = true;
				}
			}
		}
		getActionBar().setDisplayHomeAsUpEnabled(canback);
		if (getSupportFragmentManager().findFragmentById(
				R.id.fragment_container) != null) {
			if (getSupportFragmentManager().findFragmentById(
					R.id.fragment_container).getClass() != FlightListsHolderFragment.class
					&& getSupportFragmentManager().findFragmentById(
							R.id.fragment_container).getClass() != ExploreFragment.class ) {
				toggleSearch(true);
			} else
				toggleSearch(false);
		}
		return canback;
	}
	/**
	 * Registers crash reporting with CrashManager. It runs on every onResume.
	 */
	private void checkForCrashes() {
        CrashManager.register(this, "00000000000000000000000000000000"); // placeholder id in the 32-hex-digit form HockeySDK requires
    }

    private void checkForUpdates() {
    }
	@Override
	public void onBackPressed() {

		// Expects a fragment in the container. For Explore or Flights with an active filter, the
		// filter is cleared and the data reloaded in place. Without a filter, those tabs and
		// Profile finish the activity. Any other screen pops the back stack with a slide-back
		// animation.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass() != ProfileFragment.class
				&&	getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass()!=FlightListsHolderFragment.class) {
			if(getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass() == ExploreFragment.class ){

				ExploreFragment frag = (ExploreFragment) getSupportFragmentManager()
						.findFragmentById(R.id.fragment_container);
				if (getIsFilteredBySomething()) {
					// The fragment is updated before the saved filter is cleared, then refreshed,
					// and the Up state is recomputed for the unfiltered view.
					frag.setFilter();
					clearFilter();
					frag.refreshStuff();
					shouldDisplayHomeUp();
				}else{
					finish();
				}
			}else{
				
				// The Up state is recomputed right after the pop so the arrow and search item
				// match the fragment that is now on top.
				super.onBackPressed();
				 shouldDisplayHomeUp();
					overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			}
		} else {
			if(getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass() == FlightListsHolderFragment.class ){
				FlightListsHolderFragment frag = (FlightListsHolderFragment) getSupportFragmentManager()
						.findFragmentById(R.id.fragment_container);
				if (getIsFilteredBySomething()) {
					clearFilter();
					frag.reloadData();
					shouldDisplayHomeUp();
				}else{
					finish();
				}
			}else{
				finish();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		checkForCrashes();
        checkForUpdates();
        // Trims the cache on every resume.
        Utilities.trimCache(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting here keeps a filter from carrying over into the next instance; a recreated
		// activity keeps it.
		if (isFinishing()) {
			FilterPrefs.reset(this);
		}
		finish();
	}
	
	
}
