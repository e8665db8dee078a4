/*
 * Moves an item marker along a path in a fixed number of frames and plays a sound picked by its
 * type as soon as it is constructed. Each update samples the path at the current distance into x
 * and y, then advances by a step equal to the path length divided by HEART_ANIMATION_FRAMES.
 * isFinish becomes true once the distance reaches the length, and callers read getX and getY after
 * each update.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.graphics.PathMeasure;

public class ItemAnimation {

    /* TYPES */
    public static final int TYPE_NORMAL_EXTRA_LIFE = 0;
    public static final int TYPE_GREEN_EXTRA_LIFE = 1;

    public static final int TYPE_NORMAL_LOST_LIFE = 2;
    public static final int TYPE_GREEN_LOST_LIFE = 3;

    public static final int TYPE_EXTRA_TIME = 4;
    /*=*/

    private int type;
    private PathMeasure pathMeasure;
    private float step;
    private float distance;
    private float[] pos, tan;

    private int x, y;

    public ItemAnimation(PathMeasure path, int type, Context context) {
        this.pathMeasure = path;
        this.type = type;

        // Initialize parameters
        step = pathMeasure.getLength() / ParametersUtil.HEART_ANIMATION_FRAMES;
        distance = 0;
        pos = new float[2];
        tan = new float[2];

        // Sound for this item
        if(type == TYPE_GREEN_EXTRA_LIFE || type == TYPE_NORMAL_EXTRA_LIFE) {
            // Extra-life types also start the game music, unlike the other types.
            SoundController.getInstance(context).playSound(SoundController.SOUND_EXTRA_LIFE_ID);
            SoundController.getInstance(context).startMusic(SoundController.MUSIC_GAME);
        } else if(type == TYPE_GREEN_LOST_LIFE || type == TYPE_NORMAL_LOST_LIFE) {
            SoundController.getInstance(context).playSound(SoundController.SOUND_LOST_LIFE_ID);
        } else if(type == TYPE_EXTRA_TIME) {
            SoundController.getInstance(context).playSound(SoundController.SOUND_EXTRA_TIME_ID);
        }
    }

    public void update() {
        // Update position
        pathMeasure.getPosTan(distance, pos, tan);
        x = (int)pos[0];
        y = (int)pos[1];

        // Increase distance
        distance+= step;
    }

    public boolean isFinish() {
        return distance >= pathMeasure.getLength();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getType() {
        return type;
    }
}
