/*
 * Hosts the filter screen: onCreate reads the IS_SEARCH extra and puts either FilterMainFragment
 * or FilterSearchFragment into R.id.placeholder. The home menu item and the back key both go
 * through onBackPressed. The soft keyboard is hidden on home, on back-stack pops and on pause.
 */
package com.solvilia.hitlist.filter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.solvilia.hitlist.R;

public class FilterActivity extends FragmentActivity {
	
	private boolean mIsSearch;
	/**
	 * Intent extra key; when the extra is absent, getBooleanExtra returns false and the main
	 * filter fragment is shown.
	 */
	public static String IS_SEARCH = "isSearch";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		mIsSearch = getIntent().getBooleanExtra(IS_SEARCH, false);
		// On recreation the fragment manager restores the existing fragment, so adding one here
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			if(!mIsSearch){
				FilterMainFragment filter = new FilterMainFragment();
				filter.setArguments(args);
				// Only the main filter goes on the back stack; the search fragment is added
				// without it.
				getSupportFragmentManager().beginTransaction()
						.add(R.id.placeholder, filter) 
						.addToBackStack(filter.getClass().getName())
						.commit();
				}
			else {
				FilterSearchFragment filter = new FilterSearchFragment();
				filter.setArguments(args);
				getSupportFragmentManager().beginTransaction()
						.add(R.id.placeholder, filter) 
						.commit();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			this.finish();
		} else {
			closeKeyboard();
			getFragmentManager().popBackStack();
		}

		// Runs on both branches, after finishing or popping.
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides only when an input is active and a focused view with a window token exists, so no
		// null token reaches hideSoftInputFromWindow.
		if (imm != null
				&& imm.isAcceptingText()
				&& imm.isActive()
				&& this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null)
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean menuConsumed = true;
		switch (item.getItemId()) {
		// The keyboard is closed first, then the same back path as the hardware key runs.
		case android.R.id.home:
			closeKeyboard();
			onBackPressed();
			break;
		default:
			menuConsumed = super.onOptionsItemSelected(item);
			break;
		}
		return menuConsumed;
	}

	@Override
	public void onPause() {
		super.onPause();
		closeKeyboard();
	}
	
}
