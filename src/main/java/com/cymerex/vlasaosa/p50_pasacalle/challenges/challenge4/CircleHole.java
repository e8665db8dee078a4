/*
 * Models one ring obstacle: a ball at a fixed centre inside a shield that turns a few degrees per
 * frame. Each update either turns the shield, wrapping its angle into 0–359 and setting open while
 * the angle sits in a window chosen by the turning sign, or, once initAnimation was called, grows
 * the ball one unit per call until it passes the shield radius and marks the ring caught.
 * initialize clears caught and returns the growing radius to the ball radius.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge4;

import android.graphics.RectF;

public class CircleHole {

    private int x;
    private int y;
    private int radiusShield;
    private int degrees;
    private int direction;
    private int sizeHole;
    private int radiusBall;
    private int radiusAnimation;

    /**
     * Square of side 2·radiusBall around the centre; it is assigned only in the constructor and is
     * the ball's hit box.
     */
    private RectF detectCollision;

    private boolean open;
    private boolean caught;
    private boolean animation;

    public CircleHole(int x, int y, int radiusShield, int degrees, int direction, int sizeHole, int radiusBall) {
        this.open = false;
        this.caught = false;
        this.animation = false;
        this.x = x;
        this.y = y;
        this.radiusShield = radiusShield;
        this.degrees = degrees;
        this.direction = direction;
        this.sizeHole = sizeHole;
        this.radiusBall = radiusBall;
        // The growth animation starts from the ball's own size.
        this.radiusAnimation = radiusBall;
        detectCollision = new RectF(this.x - radiusBall, this.y - radiusBall, this.x + radiusBall, this.y + radiusBall);
    }

    public void update(){
        if(animation){
            // One unit per frame: with radiusBall 10 and radiusShield 30, 21 calls bring it to 31,
            // which ends the animation and sets caught.
            radiusAnimation++;

            if(radiusAnimation > radiusShield){
                animation = false;
                caught = true;
            }
        }else{
            int graus = this.degrees + this.direction;
            // Adding 360 before % keeps the angle non-negative for steps above -360, since Java's
            // % keeps the dividend's sign: 1 + (-3) gives -2, then 358.
            graus = (graus + 360) % 360;

            this.degrees = graus;
            // The open windows differ by turning sign: 101–164 degrees when turning negatively,
            // 81–144 otherwise, a zero step included.
            if(this.direction < 0){
                if(graus > 100 && graus < 165){
                    open = true;
                }
                else{
                    open = false;
                }
            }else{
                if(graus > 80 && graus < 145){
                    open = true;
                }
                else{
                    open = false;
                }
            }
        }
    }

    public void initAnimation(){
        animation = true;
    }

    public void initialize(){
        caught = false;
        radiusAnimation = radiusBall;
    }

    private void reloadCollisionDetector(){
    }

    //<editor-fold desc="Getters and setters">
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

    public int getRadiusShield() {
        return radiusShield;
    }

    public int getDegrees() {
        return degrees;
    }

    public int getSizeHole() {
        return sizeHole;
    }

    public int getRadiusBall() {
        return radiusBall;
    }

    public int getRadiusAnimation() {
        return radiusAnimation;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isCaught() {
        return caught;
    }

    public void setCaught(boolean caught) {
        this.caught = caught;
    }

    public boolean isAnimation() {
        return animation;
    }

    //</editor-fold>
}
