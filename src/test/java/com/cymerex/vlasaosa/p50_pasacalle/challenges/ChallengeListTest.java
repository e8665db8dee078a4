/*
 * Robolectric tests check that the challenge selection screen summarises saved progress, starts
 * the game for a tapped row and shows a challenge's how-to dialog. Records are written to
 * preferences through save before the activity is built, because the assertions expect the screen
 * to show them as soon as setup finishes. Rows are read straight from the list adapter, so each
 * test works without scrolling or laying out the list.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cymerex.vlasaosa.p50_pasacalle.AppTest;
import com.cymerex.vlasaosa.p50_pasacalle.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The challenge list and its how-to dialog.
 */
public class ChallengeListTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores one Challenge under the preference key for its number; the fixed "old" instruction
     * list only gives the stored record a non-empty list.
     */
    private void save(int number, int attempts, int medal) {
        Challenge challenge = new Challenge();
        challenge.setNumber(number);
        challenge.setAttempts(attempts);
        challenge.setMedalAchieved(medal);
        challenge.setInstructions(Arrays.asList("old"));
        PreferencesChallengeUtil.setChallengePreference(context, PreferencesChallengeUtil.getChallengePreferenceKey(number), challenge);
    }

    /**
     * Compares constant states, not Drawable objects, because each getDrawable call returns a new
     * instance, while two drawables from the same resource share one constant state.
     */
    static boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState().equals(view.getContext().getDrawable(drawable).getConstantState());
    }

    @Test
    public void listShowsSavedRecordsAndStartsTheTappedChallenge() {
        // Medal 2 is expected to show as gold in row 1, and these three records together are
        // expected to give one gold, no silver and one bronze.
        save(2, 4, 2);
        save(4, 7, 0);
        save(5, 30, -1);
        ChallengeSelectActivity activity = Robolectric.buildActivity(ChallengeSelectActivity.class).setup().get();
        // The ad banner's loadAd sets its text to "Ad", so this shows the banner was loaded during
        // setup.
        assertEquals("Ad", text(activity.getWindow().getDecorView(), R.id.adViewChallenge));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.challenge_selection_medals_gold));
        assertEquals("0", text(activity.getWindow().getDecorView(), R.id.challenge_selection_medals_silver));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.challenge_selection_medals_bronze));

        ListView list = activity.findViewById(R.id.listviewchallenges);
        // Five rows although only three records exist, and row index is number minus one, so row 1
        // is challenge 2.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(context.getString(R.string.challenge2_title), text(row, R.id.challenge_item_title));
        assertEquals(context.getString(R.string.challenge2_description), text(row, R.id.challenge_item_desc));
        assertEquals("4", text(row, R.id.challenge_item_attempts));
        assertTrue(shows((ImageView) row.findViewById(R.id.challenge_item_icon_achieved), R.drawable.ic_logros_oro));
        // Challenge 1 was never saved, so its row expects zero attempts and the fail icon.
        View unplayed = list.getAdapter().getView(0, null, list);
        assertEquals("0", text(unplayed, R.id.challenge_item_attempts));
        assertTrue(shows((ImageView) unplayed.findViewById(R.id.challenge_item_icon_achieved), R.drawable.ic_logros_fail));

        // Challenge 3 has no saved record, yet the launch options still carry level 1 and ten
        // total levels.
        list.getAdapter().getView(2, null, list).findViewById(R.id.challenge_item_desc).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameChallengeActivity.class.getName(), game.getComponent().getClassName());
        GameplayChallengeOptions options = (GameplayChallengeOptions) game.getSerializableExtra("gameplay_challenge_options");
        assertEquals(1, options.getLevel());
        assertEquals(3, options.getChallenge().getNumber());
        assertEquals(10, options.getChallenge().getTotalLevels());
        // Clicking the title also starts a game, and the options carry the saved record's four
        // attempts.
        row.findViewById(R.id.challenge_item_title).performClick();
        options = (GameplayChallengeOptions) shadowOf(activity).getNextStartedActivity().getSerializableExtra("gameplay_challenge_options");
        assertEquals(2, options.getChallenge().getNumber());
        assertEquals(4, options.getChallenge().getAttempts());
    }

    @Test
    public void howToShowsTheInstructionsOnePerLine() {
        ChallengeSelectActivity activity = Robolectric.buildActivity(ChallengeSelectActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listviewchallenges);
        // Row 3 is challenge 4, matching the title and instruction array checked below.
        list.getAdapter().getView(3, null, list).findViewById(R.id.challenge_item_icon_howto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.challenge4_title), text(dialog, R.id.howto_challenge_window_title));
        String[] instructions = context.getResources().getStringArray(R.array.challenge4_instructions);
        String[] lines = text(dialog, R.id.howto_challenge_instructions).split("\n");
        assertEquals(instructions.length, lines.length);
        // Each instruction gets its own line with a two-space and dash prefix, so the line count
        // equals the array length.
        assertEquals("  -" + instructions[1], lines[1]);
        dialog.findViewById(R.id.howto_challenge_btn_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
