/*
 * Drives the title screen as a player would: its buttons, the difficulty, settings and highscores
 * dialogs, and the level grid in LevelActivity. Records and settings are written through
 * PreferencesUtil before a screen opens, and the assertions read back visible text, toggle states,
 * preferences, SoundController state and the intent each choice starts. Dialogs come from
 * ShadowDialog and started intents from the activity shadow, which gives each intent once.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;

import com.cymerex.vlasaosa.p50_pasacalle.challenges.ChallengeSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The title menu and the dialogs and screens it opens, used as a player uses them.
 */
public class MenuTest extends AppTest {

    /**
     * The application context, so preferences written here are the ones the activities read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private TitleActivity title() {
        // setup runs the activity through create, start and resume; the single idle pass then runs
        // work posted to the main looper.
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
        idleUntil(() -> true);
        return activity;
    }

    /**
     * Returns the latest dialog, which is an earlier one if the click shows none, as the
     * challenges button does.
     */
    private static Dialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static Intent started(Activity activity) {
        // Each started intent is handed out once; null means nothing else was started, which 847
        // and 898 rely on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean checked(Dialog dialog, int id) {
        // Difficulty choices are ToggleButtons, read by their checked state.
        return ((ToggleButton) dialog.findViewById(id)).isChecked();
    }

    @Test
    public void titleMenuPlaysMusicShowsBannerAndOpensEachChoice() {
        TitleActivity activity = title();
        assertTrue(SoundController.getInstance(context).isPlayingMusic(SoundController.MUSIC_MENU));
        // The banner view shows the text "Ad" in this test environment.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());

        // Pairs each button with the mode its difficulty dialog must carry: survival 0, be fast 1,
        // training 3.
        int[][] modes = {{R.id.title_btn_survival, 0}, {R.id.title_btn_befast, 1}, {R.id.title_btn_training, 3}};
        for (int[] mode : modes) {
            Dialog dialog = click(activity, mode[0]);
            assertTrue(dialog instanceof DifficultyDialog);
            assertEquals(mode[1], ((DifficultyDialog) dialog).mode);
            dialog.dismiss();
        }
        assertTrue(click(activity, R.id.title_btn_highscores) instanceof HighscoresDialog);
        assertTrue(click(activity, R.id.title_btn_configuration) instanceof SettingsDialog);
        click(activity, R.id.title_btn_challenges);
        assertEquals(ChallengeSelectActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void settingsShowSavedValuesAndSaveThemOnClose() {
        // Both values are written before the title screen starts, so the dialog opens with them.
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_HELPER_LINE, false);
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_STYLE, TrailAnimation.TRAIL_STYLE_TRIPLE);
        TitleActivity activity = title();
        Dialog dialog = click(activity, R.id.title_btn_configuration);
        SwitchCompat music = dialog.findViewById(R.id.setting_switch_music);
        SwitchCompat sound = dialog.findViewById(R.id.setting_switch_sounds);
        assertTrue(music.isChecked());
        assertTrue(sound.isChecked());
        assertFalse(((SwitchCompat) dialog.findViewById(R.id.setting_switch_helper_line)).isChecked());
        assertTrue(((SwitchCompat) dialog.findViewById(R.id.setting_switch_trail)).isChecked());

        // Close saves the switches: music is stored as off and stops, and SoundController's
        // soundEnabled turns false.
        music.setChecked(false);
        sound.setChecked(false);
        dialog.findViewById(R.id.setting_btn_close).performClick();
        SoundController sounds = SoundController.getInstance(context);
        assertFalse((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_MUSIC, Boolean.class));
        assertFalse(sounds.isPlayingMusic());
        assertFalse(AppTest.<Boolean>field(sounds, "soundEnabled"));
        // The trail style, which has no switch here, is kept.
        assertEquals(TrailAnimation.TRAIL_STYLE_TRIPLE, PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_STYLE, Integer.class));

        // Back closes it too, and saves as well.
        dialog = click(activity, R.id.title_btn_configuration);
        ((SwitchCompat) dialog.findViewById(R.id.setting_switch_music)).setChecked(true);
        // Back closes the dialog and saves too, so music is stored on again and restarts.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_MUSIC, Boolean.class));
        assertTrue(sounds.isPlayingMusic());
    }

    @Test
    public void musicTurnedOffStopsAfterTheTrainingChoiceWasClosed() {
        TitleActivity activity = title();
        // The training dialog is closed without a choice before music is turned off; the music
        // must still stop.
        click(activity, R.id.title_btn_training).findViewById(R.id.btnDifModeClose).performClick();
        Dialog dialog = click(activity, R.id.title_btn_configuration);
        ((SwitchCompat) dialog.findViewById(R.id.setting_switch_music)).setChecked(false);
        dialog.findViewById(R.id.setting_btn_close).performClick();
        assertFalse(SoundController.getInstance(context).isPlayingMusic());
    }

    @Test
    public void highscoresShowGamesPlayedAndLevelsReached() {
        // Records are keyed mode_difficulty: 0_0 is easy survival and 1_2 is hard be fast.
        PreferencesUtil.setLevelRecordPreference(context, "0_0_num_games", 3);
        PreferencesUtil.setLevelRecordPreference(context, "0_0_reached_level", 31);
        PreferencesUtil.setLevelRecordPreference(context, "1_2_num_games", 2);
        PreferencesUtil.setLevelRecordPreference(context, "1_2_reached_level", 7);
        Dialog dialog = click(title(), R.id.title_btn_highscores);
        assertEquals("3", text(dialog, R.id.highscores_played_txtEasySurvival));
        // A reached level of 31 shows the win text instead of a number.
        assertEquals(context.getString(R.string.highscores_win_game), text(dialog, R.id.highscores_txtEasySurvival));
        assertEquals("2", text(dialog, R.id.highscores_played_txtHardBeFast));
        assertEquals("7", text(dialog, R.id.highscores_txtHardBeFast));
        // Medium survival has no records and shows 0.
        assertEquals("0", text(dialog, R.id.highscores_txtMediumSurvival));
        dialog.findViewById(R.id.highscores_btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void difficultyDialogSelectsOneDifficultyAndPlays() {
        TitleActivity activity = title();
        Dialog dialog = click(activity, R.id.title_btn_survival);
        assertEquals(context.getString(R.string.mode_survival), text(dialog, R.id.difficultyModeTitle));
        assertNotNull(((Button) dialog.findViewById(R.id.difficultyModeTitle)).getCompoundDrawables()[0]);
        // Play stays hidden until a difficulty is chosen.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnDifModePlay).getVisibility());
        // The image, the button and the option row each select a difficulty, and choosing one
        // clears the others.
        dialog.findViewById(R.id.dif_img_medium).performClick();
        assertTrue(checked(dialog, R.id.btnDifModeMedium));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnDifModePlay).getVisibility());
        dialog.findViewById(R.id.btnDifModeEasy).performClick();
        dialog.findViewById(R.id.difficulty_option_hard).performClick();
        assertTrue(checked(dialog, R.id.btnDifModeHard));
        assertFalse(checked(dialog, R.id.btnDifModeEasy) || checked(dialog, R.id.btnDifModeMedium));

        SwitchCompat tutorial = dialog.findViewById(R.id.difficulty_switch_tutorial);
        // The tutorial switch starts checked, and turning it off is saved as false when play is
        // pressed.
        assertTrue(tutorial.isChecked());
        tutorial.setChecked(false);
        dialog.findViewById(R.id.btnDifModePlay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse((Boolean) PreferencesUtil.getSettingPreference(context, "tutorial", Boolean.class));
        Intent game = started(activity);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        GameplayOptions options = (GameplayOptions) game.getSerializableExtra("gameplay_options");
        // Survival on hard starts a GameActivity at level 1 with difficulty 2.
        assertEquals(0, options.getGameMode());
        assertEquals(2, options.getDifficulty());
        assertEquals(1, options.getLevel());

        dialog = click(activity, R.id.title_btn_training);
        ((SwitchCompat) dialog.findViewById(R.id.difficulty_switch_tutorial)).setChecked(true);
        dialog.findViewById(R.id.btnDifModeEasy).performClick();
        dialog.findViewById(R.id.btnDifModePlay).performClick();
        // Training goes to the level grid with level 0 instead of starting a game.
        Intent levels = started(activity);
        assertEquals(LevelActivity.class.getName(), levels.getComponent().getClassName());
        options = (GameplayOptions) levels.getSerializableExtra("gameplay_options");
        assertEquals(3, options.getGameMode());
        assertEquals(0, options.getLevel());

        // Closed without a choice, it starts nothing.
        dialog = click(activity, R.id.title_btn_befast);
        dialog.findViewById(R.id.btnDifModeClose).performClick();
        assertFalse(dialog.isShowing());
        assertNull(started(activity));
    }

    @Test
    public void playStartsAtOnceWhenNoInterstitialIsLoaded() {
        // Before its first resume the title screen has no interstitial loaded yet.
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).create().get();
        // Medium be fast still starts a game even though no interstitial exists before the first
        // resume.
        Dialog dialog = click(activity, R.id.title_btn_befast);
        dialog.findViewById(R.id.btnDifModeMedium).performClick();
        dialog.findViewById(R.id.btnDifModePlay).performClick();
        GameplayOptions options = (GameplayOptions) started(activity).getSerializableExtra("gameplay_options");
        assertEquals(1, options.getGameMode());
        assertEquals(1, options.getDifficulty());
    }

    @Test
    public void levelSelectOpensLevelsUpToTheBestReached() {
        // Only the best record counts: of 4, 9 and 2 across modes at medium, 9 opens cells 0 to 8.
        PreferencesUtil.setLevelRecordPreference(context, "0_1_reached_level", 4);
        PreferencesUtil.setLevelRecordPreference(context, "1_1_reached_level", 9);
        PreferencesUtil.setLevelRecordPreference(context, "2_1_reached_level", 2);
        GridView grid = levels(1);
        // The grid shows 25 levels at medium and 20 at hard.
        assertEquals(25, grid.getAdapter().getCount());
        // Cell index 8 is level 9, the highest open one; index 9 is level 10, which is locked.
        grid.getAdapter().getView(8, null, grid).performClick();
        Intent game = started((Activity) grid.getContext());
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(9, ((GameplayOptions) game.getSerializableExtra("gameplay_options")).getLevel());
        tapLocked(grid.getAdapter().getView(9, null, grid));

        // With nothing reached, level 1 is open all the same.
        grid = levels(2);
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(1, tapOpen(grid.getAdapter().getView(0, null, grid)));
    }

    @Test
    public void levelCellsGivenBackByTheGridShowTheirOwnLevel() {
        // Nothing reached: level 1 is open, the others locked.
        GridView grid = levels(0);
        // Cell 0 is passed back as the convertView for position 5, which must show "6" and act
        // locked.
        View locked = grid.getAdapter().getView(5, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("6", text(locked, R.id.level_item_text));
        tapLocked(locked);

        // Reusing the locked cell for position 0 must show "1" again and start level 1, so no
        // stale state is carried over.
        View open = grid.getAdapter().getView(0, locked, grid);
        assertEquals("1", text(open, R.id.level_item_text));
        assertEquals(1, tapOpen(open));
    }

    /** Taps a locked level's cell: a toast says so and nothing starts. */
    private void tapLocked(View cell) {
        cell.performClick();
        // The toast text says the level is not reached yet, and no intent is started.
        assertEquals(context.getString(R.string.train_level_not_reach), ShadowToast.getTextOfLatestToast());
        assertNull(started((Activity) cell.getContext()));
    }

    /** Taps an open level's cell and returns the level of the game it starts. */
    private static int tapOpen(View cell) {
        cell.performClick();
        // Returns the level carried by the intent the cell started.
        return ((GameplayOptions) started((Activity) cell.getContext()).getSerializableExtra("gameplay_options")).getLevel();
    }

    private GridView levels(int difficulty) {
        // Opens the level grid in training mode at the given difficulty.
        Intent intent = new Intent(context, LevelActivity.class)
                .putExtra("gameplay_options", new GameplayOptions(3, difficulty, 0, false));
        return Robolectric.buildActivity(LevelActivity.class, intent).setup().get().findViewById(R.id.gridviewlevels);
    }
}
