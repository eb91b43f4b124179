/*
 * Draws a rounded rectangle as a mask on a fresh ARGB_8888 bitmap and then draws the source
 * through it, so only the pixels inside the shape are kept.
 */
package com.solvilia.hitlist.utilities.optim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundingBitmaps {

    /**
     * Returns a copy of src with its corners rounded by radiusPx. A radius at least half the
     * size, such as 500, gives a round image.
     */
    public static Bitmap getRoundedRectBitmap(Bitmap src, int radiusPx) {
        Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
        canvas.drawRoundRect(new RectF(rect), radiusPx, radiusPx, paint);
        // SRC_IN keeps source pixels only where the mask is already opaque, so corners outside the
        // rounded shape stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, rect, rect, paint);
        return output;
    }
}
