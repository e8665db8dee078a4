/*
 * Holds one column's target: a triangle path and a smaller collision rectangle, both rebuilt from
 * x, y and width whenever any of them changes. It also holds a state that the game view moves from
 * EMPTY to GOOD or BAD on landing.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge2;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class ShipPlayer {
    /**
     * EMPTY means not yet reached; GOOD and BAD are the landing results.
     */
    public static final int PLAYER_STATE_EMPTY = 0, PLAYER_STATE_GOOD = 1,  PLAYER_STATE_BAD = 2;

    private Path path;
    private RectF detectCollision;
    private int width;
    private int y, x;
    private int playerState = PLAYER_STATE_EMPTY;

    /**
     * Only width is stored; path and collision rectangle stay null until initialize(),
     * setPosition() or setWidth() first runs.
     */
    public ShipPlayer(Context contextGame, int width, int speed) {
        this.width = width;
    }

    public void update() {

    }

    private void reloadDrawPath() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        // The triangle's base lies half a width below y and its apex half a width above, pointing
        // toward smaller y.
        path.moveTo(x - width / 2, y + width / 2);
        path.lineTo(x + width / 2, y + width / 2);
        path.lineTo(x, y - width / 2);
    }

    private void reloadCollisionDetector() {
        if (detectCollision == null) {
            // The box is half the ship's width and runs from a quarter width above y down to the
            // base: with width 80 and y 500 it spans x ± 20 and 480 to 540.
            detectCollision = new RectF(x - width / 4, y - width / 4, x + width / 4, y + width / 2);
        } else {
            detectCollision.left = x - width / 4;
            detectCollision.top = y - width / 4;
            detectCollision.right = x + width / 4;
            detectCollision.bottom = y + width / 2;
        }
    }

    /**
     * Resets the state to EMPTY at the stored position for a retry.
     */
    public void initialize() {
        initialize(x, y);
    }

    public void initialize(int x, int y) {
        setPosition(x, y);
        playerState = PLAYER_STATE_EMPTY;
    }

    /**
     * Each setter rebuilds both shapes, so a position change rebuilds them twice.
     */
    public void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    public RectF getDetectCollision() {
        return detectCollision;
    }

    public int getX() {
        return x;
    }

    private void setX(int x) {
        this.x = x;
        reloadDrawPath();
        reloadCollisionDetector();
    }

    public int getY() {
        return y;
    }

    private void setY(int y) {
        this.y = y;
        reloadDrawPath();
        reloadCollisionDetector();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        reloadDrawPath();
        reloadCollisionDetector();
    }

    public Path getPath() {
        return path;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }
}
