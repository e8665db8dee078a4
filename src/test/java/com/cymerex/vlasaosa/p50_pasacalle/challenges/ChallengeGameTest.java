/*
 * Plays each challenge as a user would: challenge() opens the list, taps the row's title, launches
 * the game activity from the intent it queued and reads its game view by reflection. play() loops
 * over levels, waiting on a readiness predicate and then running a tap strategy until the game
 * reports it is finished, after which the end dialog's texts and the stored challenge record are
 * checked. The ships, shields and walls strategies simulate the coming frames to choose when to
 * tap: ship positions, shield rotation and wall alpha. The last test drives the pause dialog and
 * checks which of its buttons store the switch settings.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.cymerex.vlasaosa.p50_pasacalle.AppTest;
import com.cymerex.vlasaosa.p50_pasacalle.GraphicGameView;
import com.cymerex.vlasaosa.p50_pasacalle.Player;
import com.cymerex.vlasaosa.p50_pasacalle.PreferencesUtil;
import com.cymerex.vlasaosa.p50_pasacalle.R;
import com.cymerex.vlasaosa.p50_pasacalle.SoundController;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge1.BreakableBall;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge2.ShipPlayer;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge3.TargetDisappear;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge4.CircleHole;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge5.WallDisappear;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each challenge started from its row in the list and played to its end, as a player would tap.
 */
public class ChallengeGameTest extends AppTest {

    /** A phone's screen, 1080x1920, where the ships lie far enough apart. */
    static final String PHONE = "w360dp-h640dp-xxhdpi";

    /**
     * Application context used to read strings and stored preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * number is 1-based: challenge 1 is adapter row 0.
     */
    private AbstractGameChallengeView challenge(int number) {
        ChallengeSelectActivity list = Robolectric.buildActivity(ChallengeSelectActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listviewchallenges);
        rows.getAdapter().getView(number - 1, null, rows).findViewById(R.id.challenge_item_title).performClick();
        // The game view is taken from the activity's "gameChallengeView" field.
        return field(startGame(GameChallengeActivity.class, shadowOf(list).getNextStartedActivity()), "gameChallengeView");
    }

    private Challenge saved(int number) {
        // Reads the stored record of a challenge by its numbered preference key.
        return PreferencesChallengeUtil.getChallengePreference(context, PreferencesChallengeUtil.getChallengePreferenceKey(number));
    }

    static int level(AbstractGameChallengeView view) {
        return view.getGameplayChallengeOptions().getLevel();
    }

    /**
     * Taps 5 px above the bottom of the screen at column x.
     */
    static void tap(AbstractGameChallengeView view, int x) {
        touch(view, x, view.getScreenHeight() - 5);
    }

    /** Plays each level: waits until it is ready for a throw, throws, and waits for the next level. */
    static void play(AbstractGameChallengeView view, BooleanSupplier ready, Runnable taps) {
        // Each pass handles one level; a level that is missed and does not advance is simply
        // retried on the next pass.
        while (!view.isGameFinish()) {
            int level = level(view);
            assertTrue("ready on level " + level, idleUntil(() -> view.isGameFinish() || ready.getAsBoolean()));
            // The game may end while waiting, so finishing is checked again before tapping.
            if (!view.isGameFinish()) {
                taps.run();
                // Waits up to 3000 for the level to change; the result is not asserted, because
                // the loop checks again.
                idleUntil(() -> view.isGameFinish() || level(view) != level, 3000);
            }
        }
    }

    @Test
    public void breakTheBallCountsThrowsSavesTheMedalAndRestarts() {
        AbstractGameChallengeView view = challenge(1);
        // Opening the challenge alone stores one attempt.
        assertEquals(1, saved(1).getAttempts());
        Player player = field(view, "player");
        play(view, () -> {
            BreakableBall ball = field(view, "breakableBall");
            return player.getState() == Player.STATE_STOPPED && !ball.isAnimation() && !ball.isBroken();
        }, () -> tap(view, player.getX()));
        // One throw per level over the whole game.
        assertEquals(10, (int) field(view, "attemptsCount"));

        EndChallengeDialog end = (EndChallengeDialog) shown(EndChallengeDialog.class);
        assertEquals(context.getString(R.string.challenge1_title), text(end, R.id.end_challenge_window_title));
        assertEquals(context.getString(R.string.end_challenge_medal_gold), text(end, R.id.end_challenge_window_subtitle));
        assertTrue(ChallengeListTest.shows((ImageView) end.findViewById(R.id.end_challenge_window_icon_achieved), R.drawable.ic_logros_oro));
        assertEquals("15 throws", text(end, R.id.end_challenge_window_txt_record_gold));
        assertEquals("20 throws", text(end, R.id.end_challenge_window_txt_record_silver));
        assertEquals("25 throws", text(end, R.id.end_challenge_window_txt_record_bronze));
        // The stored medal is 2, gold, and finishing does not add an attempt; the restart below
        // does, raising it to 2.
        assertEquals(2, saved(1).getMedalAchieved());
        assertEquals(1, saved(1).getAttempts());

        // Back in the list, its row and the totals show the record.
        ChallengeSelectActivity list = Robolectric.buildActivity(ChallengeSelectActivity.class).setup().get();
        assertEquals("1", text(list.getWindow().getDecorView(), R.id.challenge_selection_medals_gold));
        ListView rows = list.findViewById(R.id.listviewchallenges);
        assertEquals("1", text(rows.getAdapter().getView(0, null, rows), R.id.challenge_item_attempts));

        end.findViewById(R.id.end_challenge_btn_restart).performClick();
        assertFalse(end.isShowing());
        // Restart returns the same view to level 1, and one tap is enough to reach level 2.
        assertEquals(1, level(view));
        assertEquals(2, saved(1).getAttempts());
        assertEquals(2, saved(1).getMedalAchieved());
        assertTrue(idleUntil(() -> player.getState() == Player.STATE_STOPPED));
        tap(view, player.getX());
        assertTrue("the new game plays", idleUntil(() -> level(view) == 2));
    }

    /** Whether a ships level is ready: no result shows, every player is stopped and every ship empty. */
    static boolean shipsReady(AbstractGameChallengeView view) {
        List<ShipPlayer> ships = field(view, "shipPlayers");
        List<Player> players = field(view, "players");
        // The ship count is level + 1, so level 1 has two ships and the list must have grown
        // before a level counts as ready.
        return !(Boolean) field(view, "animationRunning") && !(Boolean) field(view, "animationFinish")
                && ships.size() == level(view) + 1 && players.stream().allMatch(p -> p.getState() == Player.STATE_STOPPED)
                && ships.stream().allMatch(s -> s.getPlayerState() == ShipPlayer.PLAYER_STATE_EMPTY);
    }

    /** The farthest ship goes first, each other one when the first is as far from its own. */
    static void landTogether(AbstractGameChallengeView view) {
        // Finds the ship with the smallest Y, taken as the farthest, taps its column, then taps
        // each other column once the lead's gap to its ship is at most that player's gap to its
        // own, or the lead has stopped. Column centres are column * street + street / 2; with
        // street 540, column 1 is tapped at 810. It gives up after 5 s.
        List<ShipPlayer> ships = field(view, "shipPlayers");
        List<Player> players = field(view, "players");
        int street = field(view, "streetWidth");
        int first = 0;
        for (int i = 0; i < ships.size(); i++) {
            if (ships.get(i).getY() < ships.get(first).getY()) {
                first = i;
            }
        }
        Player lead = players.get(first);
        int leadShip = ships.get(first).getY();
        tap(view, first * street + street / 2);
        List<Integer> waiting = new ArrayList<>();
        for (int i = 0; i < ships.size(); i++) {
            if (i != first) {
                waiting.add(i);
            }
        }
        long end = System.currentTimeMillis() + 5000;
        while (!waiting.isEmpty() && System.currentTimeMillis() < end) {
            // Iterates over a copy so columns can be removed while looping; remove(column) takes
            // an Integer, so it removes the value, not the element at that index.
            for (Integer column : new ArrayList<>(waiting)) {
                if (lead.getState() == Player.STATE_STOPPED
                        || lead.getY() - leadShip <= players.get(column).getY() - ships.get(column).getY()) {
                    tap(view, column * street + street / 2);
                    waiting.remove(column);
                }
            }
            Thread.yield();
        }
    }

    @Test
    @Config(qualifiers = PHONE)
    public void shipsLandTogetherOnEveryLevel() {
        AbstractGameChallengeView view = challenge(2);
        play(view, () -> shipsReady(view), () -> landTogether(view));
        EndChallengeDialog end = (EndChallengeDialog) shown(EndChallengeDialog.class);
        // Five attempts for the five ship levels, within the 10-attempt gold record.
        assertEquals(5, (int) field(view, "attemptsCount"));
        assertEquals(context.getString(R.string.end_challenge_medal_gold), text(end, R.id.end_challenge_window_subtitle));
        assertEquals("10 attempts", text(end, R.id.end_challenge_window_txt_record_gold));
        assertEquals(2, saved(2).getMedalAchieved());
        end.findViewById(R.id.end_challenge_btn_exit).performClick();
        // Exit finishes the game activity.
        assertTrue(((GameChallengeActivity) view.getContext()).isFinishing());
    }

    @Test
    @Config(qualifiers = PHONE)
    public void eachShipsLevelBeginsWithTheFullLandingWindow() {
        AbstractGameChallengeView view = challenge(2);
        assertTrue(idleUntil(() -> shipsReady(view)));
        landTogether(view);
        assertTrue(idleUntil(() -> level(view) == 2 && shipsReady(view)));
        // A fresh level 2 must start with framesGood at 20.
        assertEquals(20, (int) field(view, "framesGood"));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void aTapAtTheRightEdgeStartsTheLastColumn() {
        // 1233 px do not split evenly into two columns.
        AbstractGameChallengeView view = challenge(2);
        assertTrue(idleUntil(() -> shipsReady(view)));
        // With 411 dp at 3x the width is 1233 px; the tap at 1232 must start player 1, the last of
        // level 1's two columns.
        tap(view, view.getScreenWidth() - 1);
        assertEquals(Player.STATE_MOVING, AppTest.<List<Player>>field(view, "players").get(1).getState());
    }

    @Test
    public void targetsScorePointsAndTheMedalFollowsThem() {
        AbstractGameChallengeView view = challenge(3);
        Player player = field(view, "player");
        play(view, () -> player.getState() == Player.STATE_STOPPED
                        && !AppTest.<TargetDisappear>field(view, "target").isAnimation(),
                () -> tap(view, player.getX()));
        EndChallengeDialog end = (EndChallengeDialog) shown(EndChallengeDialog.class);
        int points = field(view, "points");
        // Same thresholds as the gold record: 800 or more is gold (2), 650 silver, 500 bronze,
        // lower is -1. So 700 points gives 1, and texts[medal + 1] maps -1 to the no-medal string.
        int medal = points >= 800 ? 2 : points >= 650 ? 1 : points >= 500 ? 0 : -1;
        int[] texts = {R.string.end_challenge_medal_no, R.string.end_challenge_medal_bronze,
                R.string.end_challenge_medal_silver, R.string.end_challenge_medal_gold};
        assertEquals(context.getString(texts[medal + 1]), text(end, R.id.end_challenge_window_subtitle));
        assertEquals("800 points", text(end, R.id.end_challenge_window_txt_record_gold));
        assertEquals(medal, saved(3).getMedalAchieved());
        end.findViewById(R.id.end_challenge_btn_close).performClick();
        assertTrue(((GameChallengeActivity) view.getContext()).isFinishing());
    }

    /** Whether the player's box, k frames after a throw, overlaps the band from top to bottom. */
    static boolean overlaps(Player player, int k, int top, int bottom) {
        // Y after k frames going up at speed per frame; the box spans y - width/4 to y + width/2.
        // With y 1500, speed 20, k 10 and width 80 it is 1280 to 1340.
        int y = player.getY() - k * player.getSpeed();
        return y - player.getWidth() / 4 < bottom && top < y + player.getWidth() / 2;
    }

    /** Throws when the player, thrown now or a frame or two off, would meet each shield open. */
    static void throwThroughShields(AbstractGameChallengeView view, Player player) {
        // Targets the first uncaught circle and returns without tapping when none is left. For a
        // tap now or with a timing slip of -1 to +2 frames, it steps the shield angle frame by
        // frame and needs the hole open whenever the player is in the 10 px band at the shield's
        // bottom edge. It stops at the frame the player reaches the ball, and gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<CircleHole> circles = field(view, "listCircleHole");
            CircleHole circle = circles.stream().filter(c -> !c.isCaught()).findFirst().orElse(null);
            if (circle == null) {
                return;
            }
            int direction = field(circle, "direction");
            int band = circle.getY() + circle.getRadiusShield();
            boolean open = true;
            for (int offset = -1; offset <= 2 && open; offset++) {
                int degrees = circle.getDegrees();
                for (int k = 1; k < 500; k++) {
                    // Adding 360 keeps the remainder non-negative: at angle 0, direction -1 gives
                    // 359.
                    degrees = (degrees + direction + 360) % 360;
                    // The open arc depends on the turning direction: 101 to 164 degrees when
                    // negative, 81 to 144 otherwise.
                    boolean holeOpen = direction < 0 ? degrees > 100 && degrees < 165 : degrees > 80 && degrees < 145;
                    int frames = k - offset;
                    if (frames < 1) {
                        continue;
                    }
                    if (overlaps(player, frames, circle.getY() - circle.getRadiusBall(), circle.getY() + circle.getRadiusBall())) {
                        break;
                    }
                    open &= holeOpen || !overlaps(player, frames, band - 10, band);
                }
            }
            if (open) {
                tap(view, player.getX());
                return;
            }
            Thread.yield();
        }
    }

    /** Throws when the player, thrown now or a frame or two off, would cross each wall faded. */
    static void throwThroughWalls(AbstractGameChallengeView view, Player player) {
        // Steps each wall's alpha by its alphaStep, bouncing at 0 and 255, and blocks the tap if,
        // for any timing slip of -1 to +2 frames, the player overlaps a wall while its alpha is
        // above 140. With alpha 250 and step 10 the next frame is clipped to 255 and the step
        // becomes -10.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<WallDisappear> walls = field(view, "listWalls");
            boolean clear = true;
            for (int offset = -1; offset <= 2 && clear; offset++) {
                for (WallDisappear wall : walls) {
                    int alpha = wall.getAlpha();
                    int step = field(wall, "alphaStep");
                    for (int k = 1; k < 500; k++) {
                        alpha += step;
                        if (alpha <= 0) {
                            alpha = 0;
                            step = -step;
                        } else if (alpha >= 255) {
                            alpha = 255;
                            step = -step;
                        }
                        int frames = k - offset;
                        if (frames >= 1 && alpha > 140
                                && overlaps(player, frames, wall.getY() - wall.getHeight() / 2, wall.getY() + wall.getHeight() / 2)) {
                            clear = false;
                        }
                    }
                }
            }
            if (clear) {
                tap(view, player.getX());
                return;
            }
            Thread.yield();
        }
    }

    @Test
    public void shieldsArePassedThroughTheirHoles() {
        AbstractGameChallengeView view = challenge(4);
        Player player = field(view, "player");
        play(view, () -> player.getState() == Player.STATE_STOPPED
                        && AppTest.<List<CircleHole>>field(view, "listCircleHole").stream().noneMatch(CircleHole::isAnimation),
                () -> throwThroughShields(view, player));
        EndChallengeDialog end = (EndChallengeDialog) shown(EndChallengeDialog.class);
        int attempts = field(view, "attemptsCount");
        // Allows misses up to 10 attempts, still within gold.
        assertTrue("attempts " + attempts, attempts <= 10);
        assertEquals(context.getString(R.string.end_challenge_medal_gold), text(end, R.id.end_challenge_window_subtitle));
        assertEquals("20 attempts", text(end, R.id.end_challenge_window_txt_record_bronze));
        assertEquals(2, saved(4).getMedalAchieved());
    }

    @Test
    public void fadingWallsAreCrossedWhileFaded() {
        AbstractGameChallengeView view = challenge(5);
        Player player = field(view, "player");
        play(view, () -> player.getState() == Player.STATE_STOPPED, () -> throwThroughWalls(view, player));
        EndChallengeDialog end = (EndChallengeDialog) shown(EndChallengeDialog.class);
        // This challenge counts throws in a field named "attempts".
        int throwsCount = field(view, "attempts");
        assertTrue("throws " + throwsCount, throwsCount <= 15);
        assertEquals(context.getString(R.string.end_challenge_medal_gold), text(end, R.id.end_challenge_window_subtitle));
        assertEquals("25 throws", text(end, R.id.end_challenge_window_txt_record_bronze));
        assertEquals(2, saved(5).getMedalAchieved());
    }

    @Test
    public void pauseDialogSavesOnResumeAndCloseAndResumesOnBack() {
        AbstractGameChallengeView view = challenge(3);
        GraphicGameView options = field(view, "graphicOptions");
        // One pixel inside the options graphic's top-left corner opens the pause dialog and stops
        // play.
        touch(view, options.getX() + 1, options.getY() + 1);
        PauseChallengeDialog pause = (PauseChallengeDialog) shown(PauseChallengeDialog.class);
        assertFalse(view.playing);
        ((SwitchCompat) pause.findViewById(R.id.pause_switch_music)).setChecked(false);
        pause.findViewById(R.id.game_btn_resume).performClick();
        // Resume stores the music switch, which is off now, and stops the music.
        assertFalse((Boolean) PreferencesUtil.getSettingPreference(context, "music", Boolean.class));
        assertFalse(SoundController.getInstance(context).isPlayingMusic());
        assertTrue(view.playing);

        touch(view, options.getX() + 1, options.getY() + 1);
        pause = (PauseChallengeDialog) shown(PauseChallengeDialog.class);
        ((SwitchCompat) pause.findViewById(R.id.pause_switch_sounds)).setChecked(false);
        pause.onBackPressed();
        // Back resumes without storing, so sound stays on.
        assertTrue((Boolean) PreferencesUtil.getSettingPreference(context, "sound", Boolean.class));
        assertTrue(view.playing);

        touch(view, options.getX() + 1, options.getY() + 1);
        pause = (PauseChallengeDialog) shown(PauseChallengeDialog.class);
        ((SwitchCompat) pause.findViewById(R.id.pause_switch_sounds)).setChecked(false);
        pause.findViewById(R.id.pause_btn_close).performClick();
        // Close stores the sound switch as off, and play resumes.
        assertFalse((Boolean) PreferencesUtil.getSettingPreference(context, "sound", Boolean.class));
        assertTrue(view.playing);

        touch(view, options.getX() + 1, options.getY() + 1);
        shown(PauseChallengeDialog.class).findViewById(R.id.game_btn_exit).performClick();
        assertTrue(((GameChallengeActivity) view.getContext()).isFinishing());
    }
}
