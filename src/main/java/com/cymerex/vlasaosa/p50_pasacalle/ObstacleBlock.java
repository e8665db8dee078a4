/*
 * Block obstacle that moves only along x, bouncing between bounds that keep its whole width on
 * screen. It keeps a collision box exactly the block's size, centred on x and y. Special blocks
 * pulse their alpha between OBSTACLE_REACHED_ALPHA and 255. Every setX and setY rebuilds the box,
 * so it stays null until the first of those calls. radiusX and radiusY are only stored and
 * returned here.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.graphics.RectF;

public class ObstacleBlock {

    /* Information about obstacle block*/
    private int x = 0;
    private int y = 0;
    private int id;
    // Right and left limits
    private int maxX;
    private int maxY;
    private int minX;
    private int minY;
    private int width;
    private int height;
    private int radiusX;
    private int radiusY;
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

    public ObstacleBlock(Context context, int id, int gameWidth, int gameHeight, int width, int height, int radiusX, int radiusY, int speed, int direction, boolean special) {
        this.id = id;
        // Bounds use integer halves: gameWidth 1000 and width 121 give minX 60 and maxX 940.
        maxX = gameWidth - width / 2;
        maxY = gameHeight - height / 2;
        minX = width / 2;
        minY = height / 2;
        this.width = width;
        this.height = height;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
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
            // overshoot a limit by less than one step.
            if(alpha <= ParametersUtil.OBSTACLE_REACHED_ALPHA || alpha >= 255) alphaStep*= -1;
        }

        // An overshoot past a bound is mirrored inside it: with maxX 940, x 935, speed 10 and
        // direction 1, tempX is 945, x becomes 935 and direction turns to -1.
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

        if(detectCollision == null) {
            // Integer halves make an odd size lose a pixel: width 121 gives a box from x - 60 to x
            // + 60, 120 wide.
            detectCollision = new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
        } else {
            // Updated in place after the first build, so a caller holding the returned RectF sees
            // later moves.
            detectCollision.left = x - width / 2;
            detectCollision.top = y - height / 2;
            detectCollision.right = x + width / 2;
            detectCollision.bottom = y + height / 2;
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

    public int getWidth() {
        return width;
    }

    /**
     * Changes only the field: the box picks up the new width at the next setX or setY, and minX
     * and maxX keep their constructor values.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Like setWidth, the box follows only after the next setX or setY, and minY and maxY are not
     * recomputed.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getRadiusX() {
        return radiusX;
    }

    public int getRadiusY() {
        return radiusY;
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
