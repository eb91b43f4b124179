// Stand-in for HoloGraphLibrary's BarGraph (com.echo.holographlibrary), not served in the needed form: bars with labels and a three-event touch listener.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class BarGraph extends View {
    public interface OnBarClickedListener {
        void onClick(int index);
        void onUp(int index);
        void onBarUp();
    }

    private ArrayList<Bar> bars = new ArrayList<Bar>();
    private boolean showAxisLabel = true, showAxis = true, showPopup = true;
    private OnBarClickedListener listener;
    private int pressed = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Keeps this very list: the caller fills it afterwards. */
    public void setBars(ArrayList<Bar> bars) {
        this.bars = bars;
        invalidate();
    }

    public void setShowAxisLabel(boolean show) { showAxisLabel = show; invalidate(); }
    public void setShowAxis(boolean show) { showAxis = show; invalidate(); }
    /**
     * The flag is stored but onDraw never reads it, so no value popup is drawn over a bar, unlike
     * the library, which draws one while it is on.
     */
    public void setShowPopup(boolean show) { showPopup = show; }

    public void setOnBarClickedListener(OnBarClickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = bars.size();
        if (n == 0) return;
        float slot = (float) getWidth() / n;
        float labelHeight = showAxisLabel ? paint.getTextSize() * 1.5f : 0;
        float bottom = getHeight() - labelHeight;
        float max = 0;
        for (Bar b : bars) max = Math.max(max, b.value);
        for (int i = 0; i < n; i++) {
            Bar b = bars.get(i);
            float left = i * slot + slot * 0.15f, right = (i + 1) * slot - slot * 0.15f;
            float top = max > 0 ? bottom - bottom * b.value / max : bottom;
            paint.setColor(i == pressed ? b.selectedColor : b.color);
            canvas.drawRect(left, top, right, bottom, paint);
            if (showAxisLabel) {
                paint.setColor(b.labelColor);
                canvas.drawText(b.name, i * slot + slot / 2, getHeight() - paint.getTextSize() * 0.4f, paint);
            }
        }
        if (showAxis) {
            paint.setColor(0xFFCFCFCF);
            canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        }
    }

    /** Index of the bar column under (x, y), or -1. */
    private int barAt(float x, float y) {
        int n = bars.size();
        if (n == 0 || x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) return -1;
        return (int) (x * n / getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = barAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = index;
                if (index >= 0 && listener != null) listener.onClick(index);
                break;
            case MotionEvent.ACTION_UP:
                pressed = -1;
                if (listener != null) {
                    if (index >= 0) listener.onUp(index);
                    else listener.onBarUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = -1;
                break;
        }
        invalidate();
        return true;
    }
}
