/*
 * Models one ball that bounces back and forth across the screen and can be shattered. While
 * intact, each update() moves the centre sideways by speed times direction, keeping it between
 * radius and screenWidth minus radius. After initAnimation(), update() stops moving it and instead
 * spreads the fragments and fades them until the ball is marked broken. Every setX/setY rebuilds a
 * square collision box around the centre. Drawing code reads the box, the position and the
 * animation values through the getters.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge1;

import android.content.Context;
import android.graphics.RectF;

import com.cymerex.vlasaosa.p50_pasacalle.ParametersUtil;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.ParametersChallengeUtil;

public class BreakableBall {
    private int id;
    private int x = 0;
    private int y = 0;
    private int radius;
    private int maxX;
    private int minX;
    private int direction;
    private int maxY;
    private int minY;
    private int speed;
    private RectF detectCollision;
    private boolean animation = false;
    private boolean broken = false;
    private int distancePieces = 5;
    private int radiusAnimation;
    private int maxRadiusAnimation;
    private int alpha = 255;

    public BreakableBall(Context context, int id, int screenWidth, int screenHeight, int radius, int speed, int direction) {
        this.id = id;
        // The limits apply to the centre, so the whole circle stays on screen: with width 1080 and
        // radius 12, x stays within 12..1068.
        maxX = screenWidth - radius;
        maxY = screenHeight - radius;
        this.minX = radius;
        minY = radius;
        this.radius = radius;
        this.speed = speed;
        this.direction = direction;
        // Fragments are drawn at half the ball's radius and spread out until their offset passes
        // four radii.
        radiusAnimation = radius / 2;
        maxRadiusAnimation = radius * 4;
    }

    public void update() {
        // Each animation frame pushes the fragments one pixel further out and fades them. With
        // radius 10, distancePieces climbs from 5 and passes 40 on the 36th frame, which ends the
        // animation and sets broken.
        if (animation) {
            distancePieces++;
            alpha -= ParametersChallengeUtil.CHALLENGE1_STEP_ALPHA;
            if (distancePieces > maxRadiusAnimation) {
                animation = false;
                broken = true;
            }
        } else {
            int newX = x + (speed * direction);
            // An overshoot is mirrored back inside the limit and the direction flips. With minX
            // 10, x 12, speed 5 and direction -1, newX is 7, difference is 3, so x becomes 13
            // moving right.
            if (newX < minX) {
                int difference = minX - newX;
                setX(minX + difference);
                direction *= -1;
            } else if (newX > maxX) {
                int difference = newX - maxX;
                setX(maxX - difference);
                direction *= -1;
            } else {
                setX(newX);
            }
        }
    }

    // The collision box covers 70% of the radius around the centre
    private void reloadCollisionDetector() {
        // The half-side is truncated to an int, so small radii give a slightly smaller box.
        int sizeDetector = (int) (radius * ParametersUtil.WIDTH_PERCENT_COLLISION_BALL / 100.0F);
        // The box exists only after the first setX or setY call. Until then getDetectCollision()
        // returns null.
        if (detectCollision == null) {
            detectCollision = new RectF(x - sizeDetector, y- sizeDetector, x + sizeDetector, y + sizeDetector);
        } else {
            detectCollision.left = x - sizeDetector;
            detectCollision.top = y - sizeDetector;
            detectCollision.right = x + sizeDetector;
            detectCollision.bottom = y + sizeDetector;
        }
    }

    public void initAnimation() {
        animation = true;
    }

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

    public int getRadius() {
        return radius;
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

    public int getRadiusAnimation() {
        return radiusAnimation;
    }

    public boolean isBroken() {
        return broken;
    }

    public void setBroken(boolean broken) {
        this.broken = broken;
    }

    public boolean isAnimation() {
        return animation;
    }

    public int getDistancePieces() {
        return distancePieces;
    }

    public int getAlpha() {
        return alpha;
    }
}
