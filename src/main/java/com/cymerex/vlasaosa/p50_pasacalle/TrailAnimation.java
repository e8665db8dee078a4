/*
 * Holds one fading trail mark at a fixed point and turns it into the rectangles to draw. Its
 * opacity starts fully opaque, and each update call lowers it by a constant step until isFinish
 * reports it done. The caller is expected to call update once per frame, drop the mark once
 * isFinish is true, and call getDrawObjects with a style code and sizes to get one to four
 * rectangles positioned around the stored point.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class TrailAnimation {

    /**
     * Anchor point of the mark, set once in the constructor; every rectangle from getDrawObjects
     * is offset from it.
     */
    private int x;

    private int y;

    /**
     * Starts at 255 and goes down by ParametersUtil.TRAIL_STEP_ALPHA on each update; it is not
     * clamped, so it can end below 0.
     */
    private int alpha;

    /**
     * Style codes read by getDrawObjects, giving 1, 2, 3 or 4 rectangles; any other value returns
     * an empty list.
     */
    public static final int TRAIL_STYLE_SIMPLE = 0;

    public static final int TRAIL_STYLE_DOUBLE = 1;

    public static final int TRAIL_STYLE_TRIPLE = 2;

    public static final int TRAIL_STYLE_QUADRUPLE = 3;

    public static final int TRAIL_TYPE_POINT = 0;

    public static final int TRAIL_TYPE_CONTINUOUS = 1;

    public TrailAnimation(int x, int y) {

        this.x = x;

        this.y = y;

        this.alpha = 255;
    }

    public void update() {

        // With a step s, the mark needs ceil(255 / s) updates before isFinish turns true.
        this.alpha -= ParametersUtil.TRAIL_STEP_ALPHA;
    }

    public boolean isFinish() {

        return this.alpha <= 0;
    }

    /**
     * wRect and hRect are half-sizes: with x=100, y=200, wRect=4, hRect=10 the simple style gives
     * RectF(96, 200, 104, 220), which is 8 wide and 20 tall.
     */
    public List<RectF> getDrawObjects(int style, int wRect, int hRect, int wPlayer) {

        List<RectF> drawObjects = new ArrayList<>();

        switch (style) {
            case TRAIL_STYLE_SIMPLE:
                drawObjects.add(new RectF(this.x - wRect, this.y,
                        this.x + wRect, this.y + hRect * 2));
                break;
            case TRAIL_STYLE_DOUBLE:
                // Multi-rectangle styles start wPlayer/2 below y and sit just inside the player's
                // half-width, using integer division; with wPlayer=40 and the numbers above, the
                // left bar spans 84..88 and the right bar spans 112..116, both covering 220..240.
                drawObjects.add(new RectF(this.x - wPlayer / 2 + wRect, this.y + wPlayer / 2,
                        this.x - wPlayer / 2 + wRect * 2, this.y + wPlayer / 2 + hRect * 2));
                drawObjects.add(new RectF(this.x + wPlayer / 2 - wRect * 2, this.y + wPlayer / 2,
                        this.x + wPlayer / 2 - wRect, this.y + wPlayer / 2 + hRect * 2));
                break;
            case TRAIL_STYLE_TRIPLE:
                drawObjects.add(new RectF(this.x - wPlayer / 2 + wRect, this.y + wPlayer / 2,
                        this.x - wPlayer / 2 + wRect * 2, this.y + wPlayer / 2 + hRect * 2));
                drawObjects.add(new RectF(this.x + wPlayer / 2 - wRect * 2, this.y + wPlayer / 2,
                        this.x + wPlayer / 2 - wRect, this.y + wPlayer / 2 + hRect * 2));
                // The triple style adds a centred bar from x - wRect/2 to x + wRect/2, which is
                // 98..102 in the example.
                drawObjects.add(new RectF(this.x - wRect / 2, this.y + wPlayer / 2,
                        this.x + wRect / 2, this.y + wPlayer / 2 + hRect * 2));
                break;
            case TRAIL_STYLE_QUADRUPLE:
                drawObjects.add(new RectF(this.x - wPlayer / 2 + wRect, this.y + wPlayer / 2,
                        this.x - wPlayer / 2 + wRect * 2, this.y + wPlayer / 2 + hRect * 2));
                drawObjects.add(new RectF(this.x + wPlayer / 2 - wRect * 2, this.y + wPlayer / 2,
                        this.x + wPlayer / 2 - wRect, this.y + wPlayer / 2 + hRect * 2));
                // The quadruple style adds an inner pair at a quarter of wPlayer: 94..98 and
                // 102..106 with wPlayer=40.
                drawObjects.add(new RectF(this.x - wPlayer / 4 + wRect, this.y + wPlayer / 2,
                        this.x - wPlayer / 4 + wRect * 2, this.y + wPlayer / 2 + hRect * 2));
                drawObjects.add(new RectF(this.x + wPlayer / 4 - wRect * 2, this.y + wPlayer / 2,
                        this.x + wPlayer / 4 - wRect, this.y + wPlayer / 2 + hRect * 2));
                break;
        }
        return drawObjects;

    }

    public int getX() {

        return x;
    }

    public int getY() {

        return y;
    }

    public int getAlpha() {

        return alpha;
    }

}
