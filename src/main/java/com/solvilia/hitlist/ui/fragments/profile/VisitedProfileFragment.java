/*
 * Shows one profile tab: newInstance stores three strings the caller has already formatted in the
 * arguments bundle, and onCreateView inflates visitedprofile_fragment and copies them into three
 * text views.
 */
package com.solvilia.hitlist.ui.fragments.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvilia.hitlist.R;

/**
 * Profile tab page showing a progress value with city and country counts.
 */
public class VisitedProfileFragment extends Fragment {

	
	TextView worldtextView;
	TextView citiesTextView;
	TextView countriesTextView;

	
	View view;

	/**
	 * Kept in the arguments so a page the pager recreates shows the same values; for example
	 * "42%", "7" and "15".
	 */
	public static VisitedProfileFragment newInstance(String world,String countries,String cities) {
		VisitedProfileFragment pageFragment = new VisitedProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putString("world", world);
		bundle.putString("countries", countries);
		bundle.putString("cities", cities);
		pageFragment.setArguments(bundle);
		return pageFragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.visitedprofile_fragment, container, false);

		// The world, cities and countries strings go to the profileUserName, profileUserAirport
		// and friendsCountText ids in that layout.
		worldtextView = (TextView) view.findViewById(R.id.profileUserName);
		worldtextView.setText(getArguments().getString("world"));

		citiesTextView = (TextView) view.findViewById(R.id.profileUserAirport);
		citiesTextView.setText(getArguments().getString("cities"));
		
		countriesTextView = (TextView) view.findViewById(R.id.friendsCountText);
		countriesTextView.setText(getArguments().getString("countries"));
		
		update();
		return view;
	}

	/**
	 * Needs view from onCreateView; it looks up the same ids and sets the same three strings again
	 * from the arguments.
	 */
	public void update() {
		worldtextView = (TextView) view.findViewById(R.id.profileUserName);
		worldtextView.setText(getArguments().getString("world"));

		citiesTextView = (TextView) view.findViewById(R.id.profileUserAirport);
		citiesTextView.setText(getArguments().getString("cities"));
		
		countriesTextView = (TextView) view.findViewById(R.id.friendsCountText);
		countriesTextView.setText(getArguments().getString("countries"));
	}
}
