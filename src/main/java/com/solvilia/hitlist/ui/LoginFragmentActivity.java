/*
 * Hosts the login fragments in one container, starting with a LoginFragment on a fresh start, and
 * listens to the fragment back stack. While the stack is empty, back opens LandingActivity again,
 * since that screen finished itself before starting this one.
 */
package com.solvilia.hitlist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.ui.fragments.login.LoginFragment;

public class LoginFragmentActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener{

	Context context;
	private static final int NUMBER_OF_PAGES = 10;
	Fragment f;
	/**
	 * True while the fragment back stack has entries; kept current by shouldDisplayHomeUp through
	 * the back stack listener.
	 */
	boolean canback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main_fragment);
		context = this;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		LoginFragment f = LoginFragment.newInstance("",0,"");
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		// A recreated activity (e.g. after turning) keeps the screen the fragment manager restored.
		if (savedInstanceState == null) {
			transaction.replace(R.id.fragment_container, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
		} else {
			// On recreation, the restored back stack sets canback without waiting for a change.
			shouldDisplayHomeUp();
		}
	}
	
	public void setCurrentFragment(Fragment f){
		this.f = f;
	}
	
	@Override
	public void onBackPressed() {
		// With an empty back stack, the landing screen is started and this activity finishes;
		// super.onBackPressed still runs afterwards.
		if(!canback){
			Intent i = new Intent(context, LandingActivity.class);
			startActivity(i);
	    	overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	    	finish();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onBackStackChanged() {
		shouldDisplayHomeUp();
	}

	public boolean shouldDisplayHomeUp(){
	    // going back within the activity is possible only if there are entries in the back stack
	    canback = getSupportFragmentManager().getBackStackEntryCount()>0;
	    return canback;
	}
	
}
