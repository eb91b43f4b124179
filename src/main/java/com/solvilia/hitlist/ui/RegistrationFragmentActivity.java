/*
 * Runs a sign-up flow as a sequence of step fragments shown one at a time in a single container.
 * onCreate builds the step list and shows either the first step or, when the launch intent's
 * "registration_sender" extra is "fb", the fourth step. Back-stack changes keep canback current,
 * and onBackPressed reads it to decide whether to go back to LandingActivity. Activity results go
 * to whichever fragment f currently points to, which onCreate or setCurrentFragment sets.
 */
package com.solvilia.hitlist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.solvilia.hitlist.R;
import com.solvilia.hitlist.ui.fragments.registration.RegistrationEmail;
import com.solvilia.hitlist.ui.fragments.registration.RegistrationName;
import com.solvilia.hitlist.ui.fragments.registration.RegistrationPassword;
import com.solvilia.hitlist.ui.fragments.registration.RegistrationPicTypeAirport;

import java.util.ArrayList;

public class RegistrationFragmentActivity extends FragmentActivity  implements
FragmentManager.OnBackStackChangedListener {
	private static final int NUMBER_OF_PAGES = 10;
	private ViewPager mViewPager;
	private int currentStackPosition = 0;
	Fragment f;
	boolean canback;
	/**
	 * Steps in display order. onCreate looks them up by index: 0 is RegistrationName and 3 is
	 * RegistrationPicTypeAirport. The get override only delegates.
	 */
	private ArrayList<Fragment> fragmentsStack = new ArrayList<Fragment>() {
		@Override
		public Fragment get(int i) {
            return super.get(i);
		}
	};
	public ArrayList<Fragment> getFragmentsStack() {
		return fragmentsStack;
	}

	public void setFragmentsStack(ArrayList<Fragment> fragmentsStack) {
		this.fragmentsStack = fragmentsStack;
	}
	/**
	 * Appends after the four steps added in onCreate, so a fragment added here gets index 4 or
	 * higher.
	 */
	public void addToFragmentsStack(Fragment f) {
		fragmentsStack.add(f);
	}
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_main_holder);
		// The order of these adds fixes the indices that onCreate uses below.
		fragmentsStack.add(RegistrationName.newInstance(""));
		fragmentsStack.add(RegistrationEmail.newInstance(""));
		fragmentsStack.add(RegistrationPassword.newInstance(""));
		fragmentsStack.add(RegistrationPicTypeAirport.newInstance(""));
		// Registered before any transaction so that every later back-stack change refreshes
		// canback.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
		context = this;
		if (savedInstanceState != null) {
			// A recreated activity (e.g. after turning) keeps the step the fragment manager restored.
			shouldDisplayHomeUp();
			return;
		}

		// The "fb".equals form handles a missing extras bundle or a missing key, where getString
		// gives null and the first step is chosen.
		String registrationSender="";
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	registrationSender = extras.getString("registration_sender");
        }
		if (!"fb".equals(registrationSender)) {

			// The replace is not added to the back stack, so the first visible step leaves the
			// back-stack count at 0 and canback false.
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			f = fragmentsStack.get(0);
			transaction
					.replace(R.id.fragment_container, f)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

			transaction.commit();
		} else {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			f = fragmentsStack.get(3);
			transaction
					.replace(R.id.fragment_container, f)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

			transaction.commit();
		}
	}
	/**
	 * Fragments call this so that onActivityResult reaches the step that is on screen.
	 */
	public void setCurrentFragment(Fragment f){
		this.f = f;
	}
	/**
	 * Results are handed straight to f without calling super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		f.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onBackPressed() {
		// canback is false only when the back stack is empty. The flow then returns to
		// LandingActivity with a fade and finishes. The default back handling below runs in both
		// cases.
		if(!canback){
			
			final Intent i = new Intent(context, LandingActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
    		super.onBackPressed();

    }
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	@Override
	public void onBackStackChanged() {
		shouldDisplayHomeUp();
	}

	/**
	 * The result is cached in canback for onBackPressed. It is called on every back-stack change
	 * and again on recreation.
	 */
	public boolean shouldDisplayHomeUp() {
		// Enable Up button only if there are entries in the back stack
		canback = getSupportFragmentManager().getBackStackEntryCount() > 0;
		return canback;
	}
}
