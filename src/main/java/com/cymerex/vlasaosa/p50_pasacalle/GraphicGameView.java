package com.cymerex.vlasaosa.p50_pasacalle;

import android.graphics.Bitmap;

/**
 * A bitmap drawn on the game canvas with its top left corner at x, y. The game views test their
 * touches against it.
 */
public class GraphicGameView {
    private Bitmap bitmap;
    private int x;
    private int y;

    /**
     * True when the point lies on the bitmap.
     */
    public boolean isTouched(float x, float y) {
        return x >= this.x && x < this.x + bitmap.getWidth() && y >= this.y && y < this.y + bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
