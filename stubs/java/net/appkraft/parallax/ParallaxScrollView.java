// Stand-in for appkraft's ParallaxScrollView, not served in this package: a ScrollView that moves one image at half the scroll speed.
package net.appkraft.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

public class ParallaxScrollView extends ScrollView {
    private ImageView image;

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewToParallax(ImageView image) {
        this.image = image;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (image != null) image.setTranslationY(t / 2f);
    }
}
