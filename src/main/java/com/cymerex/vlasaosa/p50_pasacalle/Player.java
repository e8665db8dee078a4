/*
 * Models the player as a triangle that starts horizontally centred one width above the bottom
 * edge. While its state is STATE_MOVING, each update() moves it up by speed pixels. Every position
 * change rebuilds the upward-pointing draw path and a smaller collision box. It also counts lives,
 * and decreaseLives reports when they run out.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class Player {
	private Path path;
	
	private RectF detectCollision;
	
	private int x;
	private int y;
	private int maxX;
	private int maxY;
	private int minX;
	private int minY;
	private int speed;
	private int width;
	private int state;
	private int lives;
	
	/**
	 * update() compares state with these values.
	 */
	public static int STATE_STOPPED = 0;
	public static int STATE_MOVING = 1;
	
	public Player(Context context, int maxX, int maxY, int width, int speed) {
		// The bounds are inset by half the width; a 1080 px width with width 60 gives maxX 1050
		// and minX 30.
		this.maxX = maxX - (width/2);
		this.maxY = maxY - (width/2);
		this.minX = (width/2);
		this.minY = this.minX;
		this.width = width;
		this.state = STATE_STOPPED;
		this.lives = ParametersUtil.INITIAL_LIVES;
		
		this.speed = speed;
		
		// This receives the raw screen size, so the player starts at x = maxX/2 and y = maxY -
		// width.
		setInitialPosition(maxX, maxY);

	}
	
	public void update() {	
		if (state == STATE_MOVING) {
			// Decreasing y moves the player up the screen, and nothing here limits how far it
			// goes.
			setY(y - speed);
		}
	}
	
	private void reloadDrawPath() {

        if (path == null) {
            path = new Path();
        }else{
            path.reset();
        }

		path.moveTo(x - (width/2), y + (width/2));
		path.lineTo(x + (width/2), y + (width/2));
		// The tip sits half a width above the centre and points upward.
		path.lineTo(x, y - (width/2));

	}
	
	private void reloadCollisionDetector() {

        if (detectCollision == null) {
            // The box is half as wide as the triangle and runs from a quarter width above the
            // centre to the base; with width 60 that is x±15 and y-15 to y+30.
            detectCollision = new RectF(x - (width/4), y - (width/4), x + (width/4), y + (width/2));
        }else{
            detectCollision.left = x - (width/4);
            detectCollision.top = y - (width/4);
            detectCollision.right = x + (width/4);
            detectCollision.bottom = y + (width/2);
        }
	}
	
	public void setInitialPosition(int initialX, int initialY) {
		// setX builds the shapes with the old y, and setY then rebuilds them with the final
		// position.
		setX(initialX / 2);
		setY(initialY - width);
		
		this.state = STATE_STOPPED;
	}
	
	public void setPosition(int x, int y) {
		setX(x);
		setY(y);
		
		this.state = STATE_STOPPED;
	}
	
	public void extraLife() {
		this.lives ++;
	}
	
	/**
	 * @return Returns true if this kills the player; otherwise false.
	 */
	public boolean decreaseLives() {
		this.lives--;
		// From 5 lives, the fifth call returns true; any result of zero or less counts as dead.
		return this.lives <= 0;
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

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getLives() {
		return lives;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}

	public int getWidth() {
		return width;
	}

	public Path getPath() {
		return path;
	}

}
