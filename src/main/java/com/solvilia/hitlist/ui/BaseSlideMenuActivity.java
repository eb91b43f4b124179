/*
 * Sets a fixed base layout, finds its root as a SlideMenu whenever the content changes, and
 * exposes the menu for subclasses to fill with their own layouts. Order matters: setSlideRole can
 * only add views after onContentChanged has found the menu.
 */
package com.solvilia.hitlist.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.aretha.slidemenu.SlideMenu;
import com.solvilia.hitlist.R;

/**
 * An activity whose content root is a SlideMenu. Subclasses fill it from onContentChanged through
 * setSlideRole.
 */
public class BaseSlideMenuActivity extends FragmentActivity {
	private SlideMenu mSlideMenu;

	/**
	 * setContentView triggers onContentChanged, where subclasses do their setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_slide_menu);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
	}

	/**
	 * Inflates the layout into the SlideMenu, so its views can be found through findViewById.
	 */
	public void setSlideRole(int layoutResId) {
		if (mSlideMenu == null) {
			// Before the menu has been found, the call silently adds nothing.
			return;
		}
		getLayoutInflater().inflate(layoutResId, mSlideMenu, true);
	}

	public SlideMenu getSlideMenu() {
		return mSlideMenu;
	}
}
