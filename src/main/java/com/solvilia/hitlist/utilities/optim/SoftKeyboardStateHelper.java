/*
 * Watches every global layout of the given root view and compares the window's visible frame with
 * the full root height, so listeners hear once when the keyboard appears and once when it goes.
 * The constructor registers the layout callback at once, so listeners added later hear only
 * changes after they are added. The open flag keeps repeated layout passes from firing the same
 * event twice.
 */
package com.solvilia.hitlist.utilities.optim;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the soft keyboard opens or closes, judged from how much of the root view's
 * height the window still shows.
 */
public class SoftKeyboardStateHelper {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
    private final View rootView;
    /**
     * Starts closed, so a first layout with the keyboard already up still reports an opening.
     */
    private boolean isSoftKeyboardOpened = false;

    public SoftKeyboardStateHelper(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkKeyboard();
            }
        });
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener l) {
        listeners.add(l);
    }

    /**
     * A hidden part larger than a quarter of the whole window height counts as an open keyboard.
     */
    private void checkKeyboard() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int fullHeight = rootView.getRootView().getHeight();
        // Example: a 1920 px root with a 1100 px visible frame gives 820, above 1920 / 4 = 480, so
        // listeners get 820 as the keyboard height.
        int heightDiff = fullHeight - r.height();
        if (!isSoftKeyboardOpened && heightDiff > fullHeight / 4) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener l : listeners) {
                l.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff <= fullHeight / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener l : listeners) {
                l.onSoftKeyboardClosed();
            }
        }
    }
}
