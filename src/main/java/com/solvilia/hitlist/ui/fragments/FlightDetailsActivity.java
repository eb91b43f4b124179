package com.solvilia.hitlist.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.ui.fragments.flights.FirstTypeFlightDetailsFragment;
import com.solvilia.hitlist.ui.fragments.flights.SecondTypeFlightDetailsFragment;
import com.solvilia.hitlist.ui.fragments.flights.ThirdTypeFlightDetailsFragment;
import com.solvilia.hitlist.utilities.optim.Constants;

public class FlightDetailsActivity extends FragmentActivity {
	private String mKind;
	private String mId;

	/**
	 * These are the intent extra keys that onCreate reads for the deal kind and id.
	 */
	public static String KEY_KIND = "mKind";
	public static String KEY_ID = "mId"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_details);
		
		// mKind must be present, because placeFragment calls equals on it and a missing kind
		// throws NullPointerException.
		mKind = getIntent().getStringExtra(KEY_KIND);
		mId = getIntent().getStringExtra(KEY_ID);
		
	    // Only add the fragment on first creation; when the activity is
	    // recreated the fragment manager restores it.
	    if (savedInstanceState == null) {
	    	placeFragment();
	    }
		
	}
	
	private void placeFragment(){

	     Fragment details = null;

	    // pick the details fragment matching the deal kind
	    if (mKind.equals(Constants.DEAL_TYPE_FIXED)){
	    	details = SecondTypeFlightDetailsFragment.newInstance("", mId);
	    	
	    	
	    } else if (mKind.equals(Constants.DEAL_TYPE_EXCLUSIVE)){
	    	details = FirstTypeFlightDetailsFragment.newInstance("", mId);
	    	
	    } else if (mKind.equals(Constants.DEAL_TYPE_FLEX)){
	    	details = ThirdTypeFlightDetailsFragment.newInstance("", mId);
	    	

	    }
	    
	    if (details != null){
	        // We should replace whatever is in the container with the new fragment
	        getSupportFragmentManager()
	                .beginTransaction()
	                .replace(R.id.fragment_container, details)
	                .commit();
	    }

		
		

	}
	
	// go back with the closing animation
	@Override
		public void onBackPressed() {
			super.onBackPressed();
	
			// This is applied after super.onBackPressed so it takes effect on the finishing
			// transition.
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		}
	
	
	// handle the home button in the action bar
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {

			boolean return_value = false;

			int itemId = item.getItemId();
			switch (itemId) { // Handling the menu item selection
			case android.R.id.home:
				// The home button goes through onBackPressed so it gets the same closing
				// animation.
				onBackPressed();
				return_value = true;
				break;

			default:
				return_value = super.onOptionsItemSelected(item);

			}

			return return_value;
		}

}
