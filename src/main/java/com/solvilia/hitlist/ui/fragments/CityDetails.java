/*
 * Builds a swipeable pager of per-city pages inside this fragment's child fragment manager and
 * links it to a tab strip. newInstance fills the cities list and the start position, and also puts
 * both in the arguments bundle. onCreate restores them from that bundle only when the list is
 * empty, as after the system recreates the fragment. onCreateView then builds the adapter over the
 * same list, opens it at the start position, and retitles the action bar on each page change.
 * onResume and the Observer update both refresh that adapter, so both need onCreateView to have
 * run first.
 */
package com.solvilia.hitlist.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.dom.citys.City;
import com.solvilia.hitlist.dom.citys.CityResponse;
import com.solvilia.hitlist.utilities.optim.NavigationBar;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows one SingleCityFragment page per city in cities, with a tab strip above the pager. Page
 * titles and the action bar title both come from each City's cityName.
 */
public class CityDetails extends Fragment implements NavigationBar, Observer{
    private PagerSlidingTabStrip tabs;
    /**
     * Shared by the adapter, the page-change listener and the arguments bundle; every page index
     * is an index into this list.
     */
    ArrayList<City> cities=new ArrayList<City>();
    Context context;
    View view;
    private ViewPager mViewPager;
    private MyPagerAdapter mMyFragmentPagerAdapter;
    String navigationTitle;
    /**
     * Start page index; ViewPager clamps an out-of-range value to the first or last page.
     */
    int position;

    
    /**
     * The city list and start position are stored in fields and in the arguments bundle, which
     * onCreate reads when the system recreates the fragment. A null cr.citys makes addAll throw.
     */
    public static CityDetails newInstance(int position, CityResponse cr) {
        CityDetails pageFragment = new CityDetails();
        Bundle bundle = new Bundle();
        pageFragment.setArguments(bundle);
        pageFragment.cities.addAll(cr.citys);
        pageFragment.position=position;
        bundle.putSerializable("citys", pageFragment.cities);
        bundle.putInt("position", position);
       
        return pageFragment;
    }
    
    public String getActionBarTitle(){
        return "CityDetails";
      }
    
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      // A non-empty list means newInstance already ran on this instance. An empty one means the
      // fields were lost, so both values come back from the arguments.
      if (cities.isEmpty()) {
        cities.addAll((ArrayList<City>) getArguments().getSerializable("citys"));
        position = getArguments().getInt("position");
      }
     
      getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    public void onResume(){
      // The adapter is created in onCreateView, which runs before onResume. The refresh picks up
      // any change to cities.
      mMyFragmentPagerAdapter.notifyDataSetChanged();
      super.onResume();
    }
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      view = inflater.inflate(R.layout.citydetails_layout, container, false);
    
      mViewPager = (ViewPager) view.findViewById(R.id.viewpagerdetail);
      context=view.getContext();
    
      // The child fragment manager keeps the city pages nested in this fragment.
      // FragmentPagerAdapter asks getItem for a page only when that manager holds none for the
      // position yet.
      mMyFragmentPagerAdapter = new MyPagerAdapter(getChildFragmentManager(),position);
     
      tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
      tabs.setIndicatorHeight(5);
      mViewPager.setAdapter(mMyFragmentPagerAdapter);
      mMyFragmentPagerAdapter.notifyDataSetChanged();
      // Runs before the listener below is attached, so the start page does not retitle the action
      // bar.
      mViewPager.setCurrentItem(position);
      tabs.setViewPager(mViewPager);
      
      // Set on the tab strip, not the pager, because setViewPager installs the strip's own pager
      // listener, which forwards page events to this one.
      tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
          getActivity().getActionBar().setTitle(cities.get(position).cityName);
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
          
        }
    });
       
      return view;
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
      int pos;
        public MyPagerAdapter(FragmentManager fm,int pos) {
            super(fm);
            this.pos=pos;
            
        }

        @Override
        public CharSequence getPageTitle(int position) {
          return cities.get(position).cityName;
        }

        @Override
        public int getCount() {
          
          return cities.size();
        }

        @Override
        public Fragment getItem(int position) {
            SingleCityFragment f =SingleCityFragment.newInstance(cities.get(position));
          
            
           return f;
        }
    }

    @Override
    
    public String getTitle(){
      return navigationTitle;
    }
    
    @Override
    public void setTitle(String title){
     navigationTitle= title;
    }

    /**
     * Needs the adapter from onCreateView; a call before then reaches a null field.
     */
    @Override
    public void update(Observable observable, Object data) {
      mMyFragmentPagerAdapter.notifyDataSetChanged();
    }
}
