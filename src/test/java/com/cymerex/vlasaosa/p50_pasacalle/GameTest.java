/*
 * Plays each mode through a real GameActivity and reaches into its GameView with the reflective
 * field helper to read and set private state such as the level, the balls, timeLeft and
 * countDownTimer. Touches and looper idling drive the game, and assertions then check lives,
 * levels, dialogs, sounds, frames and the records kept in PreferencesUtil. The record keys take
 * the form mode_difficulty_name, so game(1, 0, ...) writes to "1_0_reached_level". Helpers such as
 * block and clearWay move balls repeatedly inside idleUntil, because the game thread may
 * reposition them between looper passes.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/**
 * The game played in each mode. On Robolectric's 320 px wide screen the obstacles stand still,
 * so a tap passes a level unless a test puts an obstacle in the way.
 */
public class GameTest extends AppTest {

    /**
     * The application context, used for intents, strings and the same preferences the game reads
     * and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The arguments follow the GameplayOptions order mode, difficulty, level, tutorial; game(0, 0,
     * 4, false) is survival on easy, starting at level 4.
     */
    private GameView game(int mode, int difficulty, int level, boolean tutorial) {
        return start(new Intent(context, GameActivity.class)
                .putExtra("gameplay_options", new GameplayOptions(mode, difficulty, level, tutorial)));
    }

    /**
     * startGame registers the controller so AppTest pauses it after the test; renaming the
     * activity's gameView field breaks this lookup.
     */
    private GameView start(Intent intent) {
        return field(startGame(GameActivity.class, intent), "gameView");
    }

    /**
     * Reads private fields by name, so renaming them in GameView breaks these helpers.
     */
    static GameplayOptions options(GameView view) {
        return field(view, "gameplayOptions");
    }

    static List<ObstacleBall> balls(GameView view) {
        return field(view, "listObstacleBall");
    }

    /** A tap below the finish line. */
    static void go(GameView view) {
        touch(view, view.getPlayer().getX(), view.getPlayer().getY());
    }

    static void touchGraphic(GameView view, String graphic) {
        // Taps one pixel in from the icon's top left corner, which lies inside the bounds
        // GraphicGameView.isTouched tests.
        GraphicGameView icon = field(view, graphic);
        touch(view, icon.getX() + 1, icon.getY() + 1);
    }

    static void waitLevel(GameView view, int level) {
        // The message names the awaited level, so a timeout shows which level never came.
        assertTrue("level " + level, idleUntil(() -> options(view).getLevel() == level));
    }

    /** Puts the first ball in the player's way, again if a level still loading moves it. */
    static void block(GameView view) {
        // The condition only passes after a pass finds the ball already in place, so the ball is
        // moved at least once and then re-checked after the game has had a chance to move it.
        Player player = view.getPlayer();
        assertTrue(idleUntil(() -> {
            ObstacleBall ball = balls(view).get(0);
            // The identity check catches a level that replaced the list: the new first ball fails
            // and is moved in turn.
            if (ball.getX() == player.getX() && ball.getY() == player.getY() / 2 && ball == balls(view).get(0)) {
                return true;
            }
            // Same x as the player and half its y: a player at y 800 gets a ball at y 400, between
            // the player and the top of the canvas.
            ball.setX(player.getX());
            ball.setY(player.getY() / 2);
            return false;
        }));
    }

    /** Moves every ball to its left end, off the helper line, which a random level may cross. */
    static void clearWay(GameView view) {
        assertTrue(idleUntil(() -> {
            // clear is computed before each move, so only a pass that finds every ball already at
            // its minimum returns true.
            boolean clear = true;
            for (ObstacleBall ball : balls(view)) {
                clear &= ball.getX() == ball.getMinX();
                ball.setX(ball.getMinX());
            }
            return clear;
        }));
    }

    static boolean backAtStart(GameView view, int y) {
        // A stopped player back at its starting y shows that a collision reset it.
        return view.getPlayer().getState() == Player.STATE_STOPPED && view.getPlayer().getY() == y;
    }

    static long minutes(GameView view) {
        // timeLeft is in milliseconds and is rounded to whole minutes: 600000 gives 10, and 119000
        // gives 1.98, rounded to 2.
        return Math.round(AppTest.<Long>field(view, "timeLeft") / 60000.0);
    }

    static int record(Context context, String key) {
        // The stored value is cast to Integer because the tests only write int records.
        return (Integer) PreferencesUtil.getLevelRecordPreference(context, key, Integer.class);
    }

    static boolean played(int sound) {
        try {
            // soundPool is a static field, so get(null) reads it; the shadow records every
            // resource id that was played.
            Field pool = SoundController.class.getDeclaredField("soundPool");
            pool.setAccessible(true);
            return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(sound);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Pixels of the last frame in the colour of the tutorial and goal texts. */
    static int hintPixels(GameView view) {
        Bitmap frame = frame(view);
        int color = view.getContext().getColor(R.color.tutorial_text);
        int count = 0;
        // Counts exact ARGB matches only, so blended edge pixels of the text do not count; any
        // count above zero means a hint was drawn.
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                count += frame.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void survivalPassesLevelsLosesLivesAndSavesRecords() {
        GameView view = game(0, 0, 4, false);
        // The ball count equals the level: four at level 4, five at level 5.
        assertEquals(4, balls(view).size());
        assertEquals(5, view.getPlayer().getLives());
        int start = view.getPlayer().getY();
        go(view);
        waitLevel(view, 5);
        assertTrue(idleUntil(() -> balls(view).size() == 5));
        assertTrue("a life every fifth level", idleUntil(() -> view.getPlayer().getLives() == 6));

        // A collision costs one life and sends the player back to the start without changing the
        // level.
        block(view);
        go(view);
        assertTrue(idleUntil(() -> view.getPlayer().getLives() == 5 && backAtStart(view, start)));
        // With one life left, the next collision ends the game.
        view.getPlayer().setLives(1);
        go(view);
        EndDialog end = (EndDialog) shown(EndDialog.class);
        assertEquals(context.getString(R.string.end_window_subtitle_lose), end.txtViewTitle.getText().toString());
        assertEquals(View.VISIBLE, end.btnContinue.getVisibility());
        end.dismiss();
        // The record keeps the level reached, 5, and counts one game played.
        assertEquals(5, record(context, "0_0_reached_level"));
        assertEquals(1, record(context, "0_0_num_games"));

        // Starting at level 30, one pass wins the game and sets the reached level to 31.
        GameView last = game(0, 0, 30, false);
        go(last);
        end = (EndDialog) shown(EndDialog.class);
        assertEquals(context.getString(R.string.end_window_subtitle_win), end.txtViewTitle.getText().toString());
        assertEquals(View.INVISIBLE, end.btnContinue.getVisibility());
        assertEquals(1, record(context, "0_0_completed_games"));
        assertEquals(31, record(context, "0_0_reached_level"));
        // The highscores dialog reads the same records: two games played, and a reached level of
        // 31 shows as a win.
        HighscoresDialog highscores = new HighscoresDialog(last.getContext());
        assertEquals("2", highscores.txtPlayedEasySurvival.getText().toString());
        assertEquals(context.getString(R.string.highscores_win_game), highscores.txtReachedEasySurvival.getText().toString());

        // Medium has blocks and hard has walls, as many as the level's number.
        assertEquals(2, AppTest.<List<?>>field(game(0, 1, 2, false), "listObstacleBlocks").size());
        assertEquals(3, AppTest.<List<?>>field(game(0, 2, 3, false), "listObstacleWalls").size());
    }

    @Test
    public void beFastCountsDownAddsTimeAndEndsWhenTimeIsOut() {
        assertEquals(10, minutes(game(1, 2, 1, false)));
        GameView view = game(1, 0, 4, false);
        assertEquals(2, minutes(view));
        long time = field(view, "timeLeft");
        // idleFor advances the looper clock by three seconds, and the countdown drops by exactly
        // 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(time - 3000, (long) field(view, "timeLeft"));
        int start = view.getPlayer().getY();
        go(view);
        waitLevel(view, 5);
        // Ten seconds are added at level 5 on top of the three already spent, so timeLeft = time -
        // 3000 + 10000 = time + 7000; idleUntil only idles and does not move the clock.
        assertTrue("10 s more every fifth level", idleUntil(() -> AppTest.<Long>field(view, "timeLeft") == time + 7000));

        block(view);
        go(view);
        assertTrue(idleUntil(() -> played(R.raw.sound_collision) && backAtStart(view, start)));
        // In this mode a collision plays the collision sound and resets the player, but the level
        // stays at 5.
        assertEquals(5, options(view).getLevel());

        // After 110 more seconds the finish-time music is playing; 20 seconds later the clock has
        // run out and the losing dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        assertTrue(SoundController.getInstance(context).isPlayingMusic(SoundController.MUSIC_GAME_FINISH_TIME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        EndDialog end = (EndDialog) shown(EndDialog.class);
        assertEquals(context.getString(R.string.end_window_subtitle_lose), end.txtViewTitle.getText().toString());
        assertEquals(5, record(context, "1_0_reached_level"));
    }

    @Test
    public void trainingStartsAtTheChosenLevelWithoutLivesOrClock() {
        // Cell position 8 is level 9, which is open only because level 9 is recorded as reached.
        PreferencesUtil.setLevelRecordPreference(context, "0_0_reached_level", 9);
        Intent levels = new Intent(context, LevelActivity.class).putExtra("gameplay_options", new GameplayOptions(3, 0, 0, false));
        LevelActivity levelActivity = Robolectric.buildActivity(LevelActivity.class, levels).setup().get();
        GridView grid = levelActivity.findViewById(R.id.gridviewlevels);
        grid.getAdapter().getView(8, null, grid).performClick();
        GameView view = start(shadowOf(levelActivity).getNextStartedActivity());
        assertEquals(9, options(view).getLevel());
        assertEquals(9, balls(view).size());
        // Training runs without a countdown timer.
        assertNull(field(view, "countDownTimer"));

        int start = view.getPlayer().getY();
        view.getPlayer().setLives(1);
        block(view);
        go(view);
        assertTrue(idleUntil(() -> played(R.raw.sound_collision) && backAtStart(view, start)));
        // In training, a collision with one life neither ends the game nor takes a life.
        assertFalse(field(view, "gameOver"));
        assertEquals(1, view.getPlayer().getLives());
    }

    @Test
    public void tutorialStartsAtLevelZeroAndHintsLevelsZeroToTwo() {
        GameView view = game(0, 0, 0, true);
        // Level 0 of the tutorial has no balls.
        assertEquals(0, balls(view).size());
        for (int level = 0; level < 3; level++) {
            // Each of levels 0, 1 and 2 must draw pixels in the hint colour before the tap that
            // passes it.
            assertTrue("hint on level " + level, idleUntil(() -> frame(view) != null && hintPixels(view) > 0));
            go(view);
            waitLevel(view, level + 1);
        }
        Bitmap before = frame(view);
        // Waits for a frame drawn after reaching level 3, so the hint check does not read a stale
        // one.
        assertTrue(idleUntil(() -> frame(view) != before));
        assertEquals(0, hintPixels(view));
    }

    @Test
    public void pauseDialogSavesOnResumeAndCloseAndResumesOnBack() {
        GameView view = game(0, 0, 1, false);
        touchGraphic(view, "graphicOptions");
        Dialog pause = shown(PauseDialog.class);
        // Opening the pause dialog sets gamePaused and clears playing.
        assertTrue(view.gamePaused);
        assertFalse(view.playing);
        ((SwitchCompat) pause.findViewById(R.id.pause_switch_music)).setChecked(false);
        ((SwitchCompat) pause.findViewById(R.id.pause_switch_helper_line)).setChecked(false);
        // Resume saves the switches and applies them right away: music stops and the game's helper
        // line turns off.
        pause.findViewById(R.id.game_btn_resume).performClick();
        assertFalse(pause.isShowing());
        assertFalse((Boolean) PreferencesUtil.getSettingPreference(context, "music", Boolean.class));
        assertFalse((Boolean) PreferencesUtil.getSettingPreference(context, "helper_line", Boolean.class));
        assertFalse(options(view).isHelperLine());
        assertFalse(SoundController.getInstance(context).isPlayingMusic());
        assertTrue(view.playing && !view.gamePaused);

        touchGraphic(view, "graphicOptions");
        pause = shown(PauseDialog.class);
        ((SwitchCompat) pause.findViewById(R.id.pause_switch_sounds)).setChecked(false);
        // Back resumes without saving, so the sound setting stays true even though its switch was
        // turned off.
        pause.onBackPressed();
        assertTrue((Boolean) PreferencesUtil.getSettingPreference(context, "sound", Boolean.class));
        assertTrue(view.playing && !view.gamePaused);

        touchGraphic(view, "graphicOptions");
        pause = shown(PauseDialog.class);
        ((SwitchCompat) pause.findViewById(R.id.pause_switch_trail)).setChecked(false);
        // Close saves, turning the trail setting off, and resumes.
        pause.findViewById(R.id.pause_btn_close).performClick();
        assertFalse((Boolean) PreferencesUtil.getSettingPreference(context, "trail", Boolean.class));
        assertTrue(view.playing && !view.gamePaused);

        touchGraphic(view, "graphicOptions");
        shown(PauseDialog.class).findViewById(R.id.game_btn_exit).performClick();
        assertTrue(((GameActivity) view.getContext()).isFinishing());
    }

    private Dialog lose(GameView view) {
        // One life plus a blocked way makes the next tap lose the game.
        view.getPlayer().setLives(1);
        block(view);
        go(view);
        return shown(EndDialog.class);
    }

    @Test
    public void endDialogContinuesRestartsAndExits() {
        GameView view = game(0, 0, 3, false);
        // Continue keeps the current level 3 and restores five lives.
        lose(view).findViewById(R.id.end_btn_continue).performClick();
        assertTrue("continue after the rewarded video", view.playing);
        assertEquals(3, options(view).getLevel());
        assertEquals(5, view.getPlayer().getLives());

        // Restart goes back to level 1 with five lives.
        lose(view).findViewById(R.id.end_btn_restart).performClick();
        assertTrue(view.playing);
        assertEquals(1, options(view).getLevel());
        assertEquals(5, view.getPlayer().getLives());

        // Close and exit both finish the activity; exit is tested on a second game because the
        // first one is finishing.
        lose(view).findViewById(R.id.end_btn_close).performClick();
        assertTrue(((GameActivity) view.getContext()).isFinishing());
        GameView other = game(0, 0, 1, false);
        lose(other).findViewById(R.id.end_btn_exit).performClick();
        assertTrue(((GameActivity) other.getContext()).isFinishing());
    }

    @Test
    public void helperLineTurnsToDangerAndTrailFollowsThePlayer() {
        GameView view = game(0, 0, 2, false);
        // The pixel just below yGameZone at the player's x is sampled to read the helper line's
        // colour.
        int yGameZone = field(view, "yGameZone");
        int x = view.getPlayer().getX();
        clearWay(view);
        // With every ball at its left end, the line is drawn greener than red.
        assertTrue("free helper line", idleUntil(() -> frame(view) != null
                && Color.green(frame(view).getPixel(x, yGameZone + 1)) > Color.red(frame(view).getPixel(x, yGameZone + 1))));
        block(view);
        // Once a ball blocks the way, the same pixel turns redder than green.
        assertTrue("danger helper line", idleUntil(() -> Color.red(frame(view).getPixel(x, yGameZone + 1)) > Color.green(frame(view).getPixel(x, yGameZone + 1))));
        go(view);
        // The trail list is filled once the launched player moves.
        assertTrue(idleUntil(() -> !AppTest.<List<?>>field(view, "listAnimTrail").isEmpty()));

        PreferencesUtil.setSettingPreference(context, "helper_line", false);
        PreferencesUtil.setSettingPreference(context, "trail", false);
        GameView plain = game(0, 0, 2, false);
        clearWay(plain);
        go(plain);
        // Waits until the player has risen above 20 player widths, so a frame during the move is
        // read.
        assertTrue(idleUntil(() -> frame(plain) != null && plain.getPlayer().getY() < plain.getPlayer().getWidth() * 20));
        // With the helper line off, the sampled pixel keeps the white background.
        assertEquals(Color.WHITE, frame(plain).getPixel(x, yGameZone + 1));
        assertTrue(AppTest.<List<?>>field(plain, "listAnimTrail").isEmpty());
    }

    @Test
    public void lateFramesCatchUpNoFurtherOnceTheGameIsWon() throws Exception {
        GameView view = game(0, 0, 30, false);
        // Pausing stops the game thread, so only the direct call below changes the state.
        view.pause();
        // Puts the player halfway up to yGameZone before the call.
        view.getPlayer().setPosition(view.getPlayer().getX(), AppTest.<Integer>field(view, "yGameZone") / 2);
        Method control = GameView.class.getDeclaredMethod("control", long.class);
        control.setAccessible(true);
        // One control call with -80 must take the level from 30 to 31 and no further.
        control.invoke(view, -80L);
        assertEquals(31, options(view).getLevel());
    }

    @Test
    public void modeIconSwitchesAutomaticPassing() {
        GameView view = game(0, 0, 2, false);
        // The mode icon toggles passLevelAutomatic, and levels then pass with no tap.
        touchGraphic(view, "graphicGameMode");
        assertTrue(field(view, "passLevelAutomatic"));
        waitLevel(view, 3);
        touchGraphic(view, "graphicGameMode");
        assertFalse(field(view, "passLevelAutomatic"));
        // Turned off again, the player stops and must stay stopped for a full second without the
        // level changing.
        assertTrue(idleUntil(() -> view.getPlayer().getState() == Player.STATE_STOPPED));
        int level = options(view).getLevel();
        assertFalse(idleUntil(() -> view.getPlayer().getState() != Player.STATE_STOPPED, 1000));
        assertEquals(level, options(view).getLevel());
    }

    @Test
    public void musicAndSoundsFollowTheSettings() {
        // Sound is off before the game starts, so the launch sound is not played while music still
        // is.
        PreferencesUtil.setSettingPreference(context, "sound", false);
        GameView view = game(0, 0, 1, false);
        SoundController sounds = SoundController.getInstance(context);
        assertTrue(sounds.isPlayingMusic(SoundController.MUSIC_GAME));
        // With two lives, one collision leaves the last life and switches to the last-life music.
        view.getPlayer().setLives(2);
        block(view);
        go(view);
        assertTrue(idleUntil(() -> sounds.isPlayingMusic(SoundController.MUSIC_GAME_LAST_LIFE)));
        assertFalse(played(R.raw.sound_launch));

        // Enabling sound at runtime makes the next launch play its sound.
        sounds.setSoundEnabled(true);
        go(view);
        assertTrue(played(R.raw.sound_launch));
    }
}
