/*
 * Static helpers that hide the keyboard either by window token through InputMethodManager or by
 * the window's soft-input mode. The fragment forms reach the window through the host activity.
 */
package com.solvilia.hitlist.utilities.optim;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for views, activities and fragments.
 */
public class KeyboardUtils {

    /**
     * A view that is not attached yet has a null window token; the call then does nothing.
     */
    public static void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void hideHardKeyboard(Activity a) {
        // The mode keeps the keyboard from opening on its own later, and the focused view's token
        // closes a keyboard that is already open.
        a.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View focus = a.getCurrentFocus();
        if (focus != null) {
            hideSoftKeyboard(focus);
        }
    }

    /**
     * Works through the host activity, so it can run before the fragment has a view.
     */
    public static void hideFragmentKeyboard(Fragment f) {
        // A fragment with no activity, either not yet attached or already detached, gives null
        // here, and the call then throws.
        hideHardKeyboard(f.getActivity());
    }

    /**
     * Asks for the keyboard through the window's soft-input mode, so calling it twice keeps it
     * shown.
     */
    public static void ShowFragmentKeyboard(Fragment f) {
        f.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
