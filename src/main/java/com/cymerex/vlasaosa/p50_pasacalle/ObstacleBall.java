/*
 * Ball obstacle that moves only along x, bouncing between bounds that keep it one radius from the
 * edges. It keeps a square collision box centred on it, shrunk by WIDTH_PERCENT_COLLISION_BALL.
 * Special balls pulse their alpha between OBSTACLE_REACHED_ALPHA and 255. Every setX and setY
 * rebuilds the box, so it stays null until the first of those calls.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.graphics.RectF;

public class ObstacleBall {

    /* Information about obstacle ball*/
    private int x = 0;
    private int y = 0;
    private int id;
    // Right and left limits
    private int maxX;
    private int maxY;
    private int minX;
    private int minY;
    private int radius;
    private int speed;
    // Direction (1 to right. -1 to left)
    private int direction;
    // Special obstacle (transparency)
    private boolean special;
    // Alpha
    private int alpha;
    private int alphaStep;

    // For collisions
    private RectF detectCollision;

    public ObstacleBall(Context context, int id, int gameWidth, int gameHeight, int radius, int speed, int direction, boolean special) {
        this.id = id;
        // With gameWidth 1000 and radius 50, minX is 50 and maxX 950, so the centre never lets the
        // ball cross an edge; update reads only the x bounds.
        maxX = gameWidth - radius;
        maxY = gameHeight - radius;
        minX = radius;
        minY = radius;
        this.radius = radius;
        this.speed = speed;
        this.direction = direction;
        this.special = special;

        // Starts fully opaque, and the first step lowers alpha.
        alpha = 255;
        alphaStep = -1 * ParametersUtil.OBSTACLE_REACHED_VAR_ALPHA;
    }

    public void update() {
        if(special) {
            // Compute alpha
            alpha+= alphaStep;
            // The step sign flips once alpha reaches or passes either limit, so alpha can
            // overshoot a limit by less than one step before turning back.
            if(alpha <= ParametersUtil.OBSTACLE_REACHED_ALPHA || alpha >= 255) alphaStep*= -1;
        }

        // An overshoot past a bound is mirrored back inside it: with minX 50, x 55, speed 10 and
        // direction -1, tempX is 45, x becomes 55 and direction turns to 1.
        int tempX = x + direction * speed;

        // Change direction
        if(tempX < minX) {
            setX(minX + (minX - tempX));
            direction*= -1;
        } else if(tempX > maxX) {
            setX(maxX - (tempX - maxX));
            direction*= -1;
        } else {
            setX(tempX);
        }
    }

    private void reloadCollisionDetector() {
        // Half-size of the box, truncated to int: radius 40 at 75 percent gives 30, a 60 by 60 box
        // around the centre.
        int collisionDetectorRadius = (int) (radius * ParametersUtil.WIDTH_PERCENT_COLLISION_BALL / 100f);

        // The box is allocated once and then updated in place, so a caller holding the returned
        // RectF sees later moves.
        if(detectCollision == null) {
            detectCollision = new RectF(x - collisionDetectorRadius, y - collisionDetectorRadius, x + collisionDetectorRadius, y + collisionDetectorRadius);
        } else {
            detectCollision.left = x - collisionDetectorRadius;
            detectCollision.top = y - collisionDetectorRadius;
            detectCollision.right = x + collisionDetectorRadius;
            detectCollision.bottom = y + collisionDetectorRadius;
        }
    }

    /**
     * Returns null until setX or setY has been called at least once.
     */
    public RectF getDetectCollision() {
        return detectCollision;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
        reloadCollisionDetector();
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
        reloadCollisionDetector();
    }

    public int getDiameter() {
        return radius * 2;
    }

    public int getRadius() {
        return radius;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getId() {
        return id;
    }

    public int getSpeed() {
        return speed;
    }

    public int getDirection() {
        return direction;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMinX() {
        return minX;
    }

    public boolean isSpecial() {
        return special;
    }
}
