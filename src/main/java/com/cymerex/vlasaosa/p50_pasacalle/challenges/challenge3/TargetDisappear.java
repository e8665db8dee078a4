/*
 * Models the challenge target: a circle whose alpha bounces between a minimum and a maximum and
 * pauses at the maximum. After a hit, it plays a score animation that grows and then shrinks
 * before the target becomes caught. The caller calls update once per frame, calls initAnimation on
 * a hit, and polls isAnimation and isCaught to decide what to draw and when to move on. Caught is
 * a final state.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge3;

import android.graphics.RectF;

import com.cymerex.vlasaosa.p50_pasacalle.challenges.ParametersChallengeUtil;

public class TargetDisappear {

    private int x = 0, y = 0, radius;
    private int alpha;
    private int alphaStep;
    /**
     * Frames left to hold at full opacity before fading starts again.
     */
    private int framesMax = 0;
    private int framesAnimation;
    private int pointsAnimation;

    /**
     * The states go from fading, to animation, to caught, and caught never resets.
     */
    private boolean animation = false;
    private boolean caught = false;

    private int sizeAnimation;

    private RectF detectCollision;

    /**
     * The target starts at 255 - alphaStep, so with step 4 it starts at 251 and reaches 255 on
     * the first update.
     */
    public TargetDisappear(int x, int y, int radius, int alphaStep) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.alpha =  ParametersChallengeUtil.TARGET_MAX_ALPHA - alphaStep;
        this.alphaStep = alphaStep;

        // The collision box is the square that bounds the circle, so hits near its corners also
        // count.
        detectCollision = new RectF(this.x - radius, this.y - radius, this.x + radius, this.y + radius);
    }

    public void update() {
        // The size grows while at least 30 frames remain and shrinks after that. Caught is set
        // once the counter falls below zero, one update after it reaches zero.
        if (animation) {
            framesAnimation--;
            sizeAnimation += (framesAnimation < 30 ? -ParametersChallengeUtil.POINTS_ANIMATION_STEP_SIZE : ParametersChallengeUtil.POINTS_ANIMATION_STEP_SIZE);
            if (framesAnimation < 0) {
                animation = false;
                caught = true;
            }
        } else if(!caught) {
            // While holding, alpha stays fixed at its maximum.
            if (framesMax > 0) {
                framesMax--;
            } else {
                alpha += alphaStep;
                // Crossing either limit clamps alpha and reverses the step, so alpha stays within
                // [TARGET_MIN_ALPHA, TARGET_MAX_ALPHA]. Only the maximum starts a hold.
                if (alpha <= ParametersChallengeUtil.TARGET_MIN_ALPHA) {
                    alpha = ParametersChallengeUtil.TARGET_MIN_ALPHA;
                    alphaStep =  alphaStep * - 1;
                } else if (alpha >= ParametersChallengeUtil.TARGET_MAX_ALPHA) {
                    alpha = ParametersChallengeUtil.TARGET_MAX_ALPHA;
                    alphaStep =  alphaStep * - 1;
                    framesMax = ParametersChallengeUtil.TARGET_FRAMES_MAX_ALPHA;
                }
            }
        }
    }

    public void initAnimation(int points) {
        animation = true;
        pointsAnimation = points;
        framesAnimation = ParametersChallengeUtil.POINTS_ANIMATION_FRAMES;
        sizeAnimation = ParametersChallengeUtil.POINTS_ANIMATION_INITIAL_SIZE;
    }

    /**
     * Updates the existing rectangle in place; a new one is made only if none exists.
     */
    private void reloadCollisionDetector() {
        if (detectCollision == null) {
            detectCollision = new RectF(x - radius, y - radius, x + radius, y + radius);
        } else {
            detectCollision.left = x - radius;
            detectCollision.top = y - radius;
            detectCollision.right = x + radius;
            detectCollision.bottom = y + radius;
        }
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

    public int getAlpha() {
        return alpha;
    }

    public boolean isAnimation() {
        return animation;
    }

    public boolean isCaught() {
        return caught;
    }

    public int getPointsAnimation() {
        return pointsAnimation;
    }

    public int getSizeAnimation() {
        return sizeAnimation;
    }
}
