/*
 * Renders a drawable resource into a new ARGB bitmap of the requested size. The height-only
 * variant derives the width from the drawable's intrinsic size, then delegates to the sized
 * variant, which draws the drawable again.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Draws drawables into bitmaps of a given size, for the game views' canvas.
 */
public class BitmapUtil {

    /**
     * The width follows the drawable's own aspect ratio.
     */
    public static Bitmap getBitmapFromVectorDrawableHeight(Context context, int drawableId, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Multiplies before dividing so integer truncation happens once: height 100 with an
        // intrinsic 24 x 48 gives 100 * 24 / 48 = 50.
        int width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        return getBitmapFromVectorDrawable(context, drawableId, width, height);
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds set the size the drawable scales to, so it fills the whole bitmap, not just
        // its intrinsic size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
