/*
 * Hosts a two-page pager with a tab strip: page 0 is MyFlightListsFragment ("On Hitlist") and page
 * 1 is AllFlightListsFragment ("All Cities"). The page shown depends on the filter saved in
 * FilterPrefs. With no continent and no country it shows page 0 with tabs and swiping on. With
 * either set it jumps to page 1, hides the tabs and locks paging. Each page selection is posted on
 * the default EventBus as a PagerSelectEvent, which MyFlightListsFragment uses to decide whether
 * to load. onCreateView must run before reloadData, because reloadData uses the tab strip and the
 * pager that it sets up.
 */
package com.solvilia.hitlist.ui.fragments.flights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.filter.Filter;
import com.solvilia.hitlist.filter.FilterPrefs;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;
import com.solvilia.hitlist.utilities.optim.ImageBlurrer;
import com.solvilia.hitlist.utilities.optim.NavigationBar;

import de.greenrobot.event.EventBus;

public class FlightListsHolderFragment extends Fragment implements NavigationBar {
	private MyPagerAdapter mMyFragmentPagerAdapter;
	/**
	 * Static, so it holds the pager of whichever instance last ran onCreateView.
	 */
	public static CustomViewPager mViewPager;
	private Filter mFilter;
	View view;
	Bitmap bitmapMaster;
	Canvas canvasMaster;
	ImageBlurrer ib;
	RelativeLayout bgimageholder;
	public boolean didAttach;
	Context context;
	private PagerSlidingTabStrip tabs;
	private ImageView userpict;

	// newInstance constructor for creating fragment with arguments
	public static FlightListsHolderFragment newInstance(String title) {
		// Puts the title into the fragment's arguments under the key "title".
		FlightListsHolderFragment pageFragment = new FlightListsHolderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}
	
	/**
	 * Carries the index of the newly selected page from onPageSelected to
	 * MyFlightListsFragment.onEvent.
	 */
	public static class PagerSelectEvent
	{
		public int position;
		
		public PagerSelectEvent(int pos){
			position = pos;
		}
		
	}
	
	/**
	 * Both branches re-read the stored filter. Any non-null continent or country id takes the
	 * locked page-1 branch, which needs the host activity to be a SlideMainActivityMenu.
	 */
	public void reloadData(){
		Filter storedFilter = FilterPrefs.getSavedFilter(getActivity());
		mFilter = storedFilter;
		if (storedFilter.getContinentId() == null && storedFilter.getCountryId() == null) {
			mViewPager.setCurrentItem(0, true);
			tabs.setVisibility(View.VISIBLE);
			mViewPager.setPagingEnabled(true);
			setTitle("Flights");
			getActivity().getActionBar().setTitle("Flights");

		} else {
			mViewPager.setCurrentItem(1, true);
			((SlideMainActivityMenu) getActivity()).shouldDisplayHomeUp();
			mViewPager.setPagingEnabled(false);
			tabs.setVisibility(View.GONE);

		}
	}
	
	/**
	 * Returns true when the stored filter has a continent or country id. It also refreshes mFilter
	 * as a side effect.
	 */
	public boolean getFilter()
	{
		Filter storedFilter = FilterPrefs.getSavedFilter(getActivity());
		mFilter = storedFilter;
		if (storedFilter.getContinentId() == null
				&& storedFilter.getCountryId() == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Mutates the caller's filter, clearing country, continent and city, then saves it. A later
	 * reloadData then takes the unfiltered page-0 branch.
	 */
	public void setFilter(Filter filter)
	{
		filter.setCountryId(null);
		filter.setContinentId(null);
		filter.setCity(null);
		FilterPrefs.saveFilter(getActivity(), filter);
	}

	// Inflate the view for the fragment based on layout XML
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.flight_content_list, container,
				false);
		

		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// Indicator, divider and selected tab all use the same color.
		tabs.setIndicatorColor(Color.rgb(75, 161, 255));
        tabs.setDividerColor(Color.rgb(75, 161, 255));
        tabs.setSelectedTabColor(Color.rgb(75, 161, 255));
        tabs.setIndicatorHeight(10);
        tabs.setTextSize(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_text_size));
        

		mViewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
		// The child fragment manager ties the page fragments to this fragment's lifecycle.
		mMyFragmentPagerAdapter = new MyPagerAdapter(
				getChildFragmentManager());
		mViewPager.setAdapter(mMyFragmentPagerAdapter);
		// The strip takes over the pager's page-change callbacks, so the listener goes on the
		// strip, which forwards changes to it.
		tabs.setViewPager(mViewPager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
            	EventBus.getDefault().post(new PagerSelectEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
		
		
		// Runs last, once tabs and mViewPager exist.
		reloadData();
		

		
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		mFilter = FilterPrefs.getSavedFilter(getActivity());
		// The title is reset only when no location filter is stored. A filtered state keeps
		// whatever title was set before.
		if (!getFilter()) {
			setTitle("Flights");
			getActivity().getActionBar().setTitle("Flights");
		}
		
		SlideMainActivityMenu.clearselected(1,SlideMainActivityMenu.menu_btn_flights);
	}


	/**
	 * There are two pages, matching the length of TITLES. Position 0 builds MyFlightListsFragment,
	 * and every other position builds AllFlightListsFragment. FragmentPagerAdapter calls getItem
	 * only when no fragment exists yet for that position.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "On Hitlist", "All Cities" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Indexes TITLES directly, so positions 0 and 1 are the only valid ones.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f;
			switch (position) {
			case 0:
				f = new MyFlightListsFragment();
				break;
			case 1:
				f = new AllFlightListsFragment();
				break;
			default:
				f = new AllFlightListsFragment();
				break;
			}
			return f;
		}
		
       

	}
	/**
	 * Backs the NavigationBar title and stays null until setTitle is called.
	 */
	String navigationTitle;
	@Override
	public String getTitle() {
		return navigationTitle;
	}
	
	@Override
	public void setTitle(String title) {
		navigationTitle =title;
	}
	
	

}
