package com.cymerex.vlasaosa.p50_pasacalle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Abstract base listing what each obstacle type supplies: drawing, collision testing and
 * rebuilding its collision box. update does nothing unless a subclass overrides it.
 */
public abstract class Obstacle {
    /* Information about obstacle. Generic obstacle class for all types*/
    private int x = 0;
    private int y = 0;
    private int id;
    // Right and left limits
    private int maxX;
    private int maxY;
    private int minX;
    private int minY;
    private int speed;
    // Direction (1 to right. -1 to left)
    private int direction;
    // Special obstacle (transparency)
    private boolean special;
    // Alpha
    private int alpha;
    private int alphaStep;

    public void update(){};
    public abstract void reloadCollisionDetector();

    // All types of obstacles need to be draw in the game scene
    public abstract void draw(Canvas canvas, Paint paint);

    // Collision detection
    public abstract boolean detectCollision(RectF character_collision);
}
