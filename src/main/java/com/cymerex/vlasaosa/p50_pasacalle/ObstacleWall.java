/*
 * Models one horizontal wall with a gap: two bars run in from the screen edges, and each ends in a
 * triangle whose tip points into the hole. The hole centre x slides sideways by speed times
 * direction on each update() and bounces off minX and maxX. Every setX or setY call rebuilds both
 * draw paths and both collision rectangles, so the paths and rectangles stay null until one of the
 * setters has run. Walls flagged special also pulse their alpha on each update.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class ObstacleWall {

	private RectF detectCollisionLeft;
	private RectF detectCollisionRight;
	
	private int id;
	private int x;
	private int y;
	private int maxX;
	private int maxY;
	private int minX;
	private int minY;
	private int sizeHole;
    private int height;
    private int widthTriangle;
	private int speed;
	private int direction;

    private int alpha;
    private int alphaVariation;
    private boolean special;

	public ObstacleWall(Context context, int id, int maxX, int maxY, int height, int widthTriangle, int sizeHole, int speed, int direction, boolean special) {
	    this.id = id;
		
		// The limits apply to the hole centre, so the triangle tip stays on screen; with a screen
		// width of 1080, widthTriangle 40 and sizeHole 200, maxX is 1080-40-100 = 940 and minX is
		// 140.
		this.maxX = maxX - widthTriangle - (sizeHole / 2);
		this.maxY = maxY - (height / 2);
		this.minX = sizeHole / 2 + widthTriangle;
        this.minY = (height / 2);
		this.height = height;
		this.widthTriangle = widthTriangle;
		this.sizeHole = sizeHole;
		this.speed = speed;
		this.direction = direction;
		this.special = special;
		this.alpha = 255;
        // Alpha starts fully opaque and falls first.
        this.alphaVariation = -1 * ParametersUtil.OBSTACLE_REACHED_VAR_ALPHA;
	}
	
	public void update() {

        if (special) {
            this.alpha += this.alphaVariation;
            // Steps of 10 from 255 reach exactly 145 after 11 updates and then turn back up, so
            // alpha swings between 145 and 255.
            if (this.alpha <= ParametersUtil.OBSTACLE_REACHED_ALPHA || this.alpha >= 255) {
                this.alphaVariation *= -1;
            }
        }

		int newX = x + (speed * direction);
		
		// Bounce back off the limits, reversing the direction
		if(newX < minX) {
			// The overshoot is mirrored back inside the limit: with minX 140 and newX 130, the
			// wall ends at 150 and reverses.
			newX = minX + (minX - newX);
		    direction *= -1;
			
		} else if (newX > maxX) {
			newX = maxX - (newX - maxX);
            direction *= -1;
			
		}

		// Going through setX keeps the paths and collision boxes in step with the new position.
		setX(newX);
	}
	
	private Path pathLeft;
	private Path pathRight;
	private void reloadDrawPath() {

		if (pathLeft == null) {
            pathLeft = new Path();
        }else{
            pathLeft.reset();
        }

        // The left shape is the bar from x 0 to the triangle base, followed by the tip at the
        // hole's left edge, level with y.
        pathLeft.moveTo(0,y - (height / 2));
		pathLeft.lineTo(0, y + (height / 2));
		pathLeft.lineTo(x - (sizeHole/2) - widthTriangle, y + (height / 2));
		pathLeft.lineTo(x - ((sizeHole/2)), y);
        pathLeft.lineTo(x - ((sizeHole/2) + widthTriangle), y - (height / 2));

        if (pathRight == null) {
            pathRight = new Path();
        }else{
            pathRight.reset();
        }
		// maxX + widthTriangle + sizeHole/2 gives back the screen width that was passed to the
		// constructor, so the right bar reaches the screen edge.
		pathRight.moveTo(maxX + widthTriangle + (sizeHole/2), y - (height / 2));
		pathRight.lineTo(maxX + widthTriangle + (sizeHole/2), y + (height / 2));
		pathRight.lineTo(x + (sizeHole/2) + widthTriangle, y + (height / 2));
		pathRight.lineTo((x + (sizeHole/2)), y);
		pathRight.lineTo(x + (sizeHole/2) + widthTriangle, y - (height / 2));
		
	}
	
	/**
	 * The boxes cover only the bars up to the triangle bases and leave the tips out, so touching a
	 * tip does not register here.
	 */
	private void reloadCollisionDetector() {

        if (detectCollisionLeft == null) {
            detectCollisionLeft = new RectF();
        }

        detectCollisionLeft.left = 0;
        detectCollisionLeft.top = y - (height / 2);
        detectCollisionLeft.right = x - (sizeHole / 2) - widthTriangle;
        detectCollisionLeft.bottom = y + (height / 2);

        if (detectCollisionRight == null) {
            detectCollisionRight = new RectF();
        }

        detectCollisionRight.left = x + (sizeHole / 2) + widthTriangle;
        detectCollisionRight.top = y - (height / 2);
        detectCollisionRight.right = maxX + widthTriangle + (sizeHole / 2);
        detectCollisionRight.bottom = y + (height / 2);

	}
	
	public RectF getDetectCollisionLeft() {
		return detectCollisionLeft;
	}
	public RectF getDetectCollisionRight() {
		return detectCollisionRight;
	}
	
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
		reloadDrawPath();
		reloadCollisionDetector();
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
		reloadDrawPath();
		reloadCollisionDetector();
	}
	public int getSizeHole() {
		return sizeHole;
	}
	public void setSizeHole(int sizeHole) {
		this.sizeHole = sizeHole;
	}
	public int getHeight() {
		return height;
	}
	public int getWidthTriangle() {
		return widthTriangle;
	}

	public Path getPathLeft() {
		return pathLeft;
	}
	public Path getPathRight() {
		return pathRight;
	}

	public int getAlpha() {
        return alpha;
    }

    public int getId() {
        return id;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMinX() {
        return minX;
    }

    public int getDirection() {
        return direction;
    }

    public boolean isSpecial() {
        return special;
    }

}
