/*
 * Plays a frame animation sized to the screen width, waits its total duration on a Timer, then
 * reveals the title; once the title is visible, a touch down opens TitleActivity. onCreate loads
 * the drawable in initializeComponents before initializeData sums its frame durations. onStart
 * schedules the reveal and starts the animation, and onStop cancels the timer so the reveal does
 * not fire while the activity is stopped. The timer callback runs off the main thread, so the
 * visibility change is posted to the UI thread.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends AppCompatActivity {

    // Animation
    private AnimationDrawable logoAnimation;
    /**
     * Total of all frame durations in milliseconds, the unit Timer.schedule takes for its delay.
     */
    long animationDuration;
    private Timer timer;

    // Views
    private TextView textViewTitle;
    private TextView textViewDesign;
    private TextView textViewProgramming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_activity);

        // Preset elements
        initializeComponents();
        initializeData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Wait until the end of the animation
        timer = new Timer();
        // A fresh Timer is needed on each start because a cancelled Timer rejects new tasks.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                animationEndAction();
            }
        }, animationDuration);

        // Start animation
        logoAnimation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the timer's thread; onStart makes a new one.
        timer.cancel();
    }

    /**
     * Runs on the Timer's background thread; views may only be changed on the UI thread, hence
     * runOnUiThread.
     */
    private void animationEndAction() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Display title
                textViewTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initializeComponents() {
        // Load animation
        ImageView imageViewAnimation = findViewById(R.id.launch_image_animation);
        Point point = new Point();
        // Fills point with the display size in pixels; only the width is used, giving a 2:1 box,
        // e.g. 1080 wide becomes 1080 by 540.
        getWindowManager().getDefaultDisplay().getSize(point);
        imageViewAnimation.getLayoutParams().width = point.x;
        imageViewAnimation.getLayoutParams().height = point.x / 2;
        // Asks for a new layout pass so the changed width and height take effect.
        imageViewAnimation.requestLayout();
        imageViewAnimation.setBackgroundResource(R.drawable.animation_launch);
        // The cast holds only if animation_launch is an animation-list drawable; any other
        // drawable throws ClassCastException here.
        logoAnimation = (AnimationDrawable) imageViewAnimation.getBackground();

        // Title
        textViewTitle = findViewById(R.id.txtLaunchTitle);
        textViewDesign = findViewById(R.id.txtLaunchDesign);
        textViewProgramming = findViewById(R.id.txtLaunchProgramming);

        // Nunito font
        Typeface bold_font = Typeface.createFromAsset(getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        textViewTitle.setTypeface(bold_font);

        Typeface font = Typeface.createFromAsset(getAssets(), ParametersUtil.FONT_NUNITO_SEMIBOLD);
        textViewDesign.setTypeface(font);
        textViewProgramming.setTypeface(font);
    }

    private void initializeData() {
        // Calculate animation duration
        animationDuration = 0;
        // For example, 10 frames of 100 ms each give an animationDuration of 1000 ms.
        for(int i = 0; i < logoAnimation.getNumberOfFrames(); i++) animationDuration += logoAnimation.getDuration(i);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once the title is shown, a touch on the screen loads the title activity
        if(event.getAction() == MotionEvent.ACTION_DOWN && textViewTitle.getVisibility() == View.VISIBLE) {
            startActivity(new Intent(this, TitleActivity.class));
            return true;
        }
        return super.onTouchEvent(event);
    }
}
