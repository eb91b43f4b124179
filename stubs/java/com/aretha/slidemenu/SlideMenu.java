// Stand-in for TangKe's SlideMenu (com.aretha.slidemenu), not served in the needed form: the app never opens a menu, so it only shows its children as content.
package com.aretha.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library's SlideMenu, nothing ever slides open.
 */
public class SlideMenu extends FrameLayout {
    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
