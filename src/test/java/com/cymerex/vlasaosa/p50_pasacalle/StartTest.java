/*
 * Follows the app from launch to the title menu. The launcher activity is found through the
 * package manager and taken only through create and start, so its logo animation is running, its
 * title is still invisible and a touch starts nothing. Completing the lifecycle lets the title
 * appear, after which a touch must start TitleActivity. That activity is built from the captured
 * intent, and all six of its menu buttons must be shown. A screenshot of each screen is saved and
 * its location printed.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, as the README runs it: the launcher activity plays its logo, a touch opens the title
 * menu. Each screen is printed and saved under target/screens.
 */
public class StartTest extends AppTest {

    @Test
    public void startReachesTheTitleMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest rather than named, so the test follows
        // whichever activity the package declares as its launch entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends Activity> launchController = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create().start();
        Activity launchActivity = launchController.get();
        TextView title = launchActivity.findViewById(R.id.txtLaunchTitle);
        ImageView logo = launchActivity.findViewById(R.id.launch_image_animation);
        // The title waits for the main looper, which is not run before these checks.
        assertTrue(((AnimationDrawable) logo.getBackground()).isRunning());
        assertEquals(View.INVISIBLE, title.getVisibility());
        // A touch while the logo plays does nothing.
        touch(launchActivity.getWindow().getDecorView(), 10, 10);
        assertNull(shadowOf(launchActivity).getNextStartedActivity());
        // Only now do postCreate, resume and visible run, letting the looper work that reveals the
        // title go ahead.
        launchController.postCreate(null).resume().visible();
        // idleUntil's result is asserted, so a title that never becomes visible fails here.
        assertTrue("the logo animation ends", idleUntil(() -> title.getVisibility() == View.VISIBLE));
        show(launchActivity);

        touch(launchActivity.getWindow().getDecorView(), 10, 10);
        // The second touch, with the title showing, must queue the start of TitleActivity.
        Intent next = shadowOf(launchActivity).getNextStartedActivity();
        assertEquals(TitleActivity.class.getName(), next.getComponent().getClassName());
        Activity titleActivity = Robolectric.buildActivity(TitleActivity.class, next).setup().get();
        idleUntil(() -> true);
        int[] buttons = {R.id.title_btn_survival, R.id.title_btn_befast, R.id.title_btn_challenges,
                R.id.title_btn_training, R.id.title_btn_highscores, R.id.title_btn_configuration};
        for (int id : buttons) {
            // isShown needs the button and every ancestor to be visible and attached.
            assertTrue(titleActivity.findViewById(id).isShown());
        }
        // The default locale's label of the survival button.
        assertEquals("Survival", ((Button) titleActivity.findViewById(R.id.title_btn_survival)).getText().toString());
        show(titleActivity);
    }

    private static void show(Activity activity) throws Exception {
        // Prints the value screenshot returns next to the activity's simple name, which is also
        // used as the screenshot's name.
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " -> " + screenshot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName()));
    }
}
