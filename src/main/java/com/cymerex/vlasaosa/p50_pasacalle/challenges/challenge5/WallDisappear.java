/*
 * Holds one full-width horizontal wall whose opacity bounces between 0 and 255 by a fixed step on
 * each update, plus a collision rectangle.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge5;

import android.graphics.RectF;

public class WallDisappear {

    private int y = 0;

    private int width;
    private int height;
    private int alpha;
    private int alphaStep;

    private RectF detectCollision;

    public WallDisappear(int y, int screenSize, int height, int alphaStep){
        this.y = y;
        this.width = screenSize;
        this.height = height;
        // Starts one step below 255, so the first update clamps it to 255 and reverses the
        // direction.
        alpha = 255 - alphaStep;
        this.alphaStep = alphaStep;

        // The collision rectangle is built once here from the given y and is not rebuilt later.
        detectCollision = new RectF(0, this.y-(height/2), screenSize, this.y+(height/2));

    }

    public void update(){
        alpha += alphaStep;
        // Clamping at either end and flipping the sign makes alpha bounce: step 20 from 255 gives
        // 235, 215, … until it clamps at 0.
        if(alpha <= 0){
            alpha = 0;
            alphaStep *= -1;
        }else  if(alpha >= 255) {
            alpha = 255;
            alphaStep *= -1;
        }
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public RectF getDetectCollision() {
        return detectCollision;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAlpha() {
        return alpha;
    }
}
