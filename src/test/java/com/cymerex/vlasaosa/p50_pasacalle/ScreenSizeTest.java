/*
 * Checks that text in every dialog and in the level grid fits its view, by opening each one,
 * saving a screenshot and walking its views with assertWhole. The title menu's buttons open five
 * dialogs, the end and pause dialogs are built directly, the fifth challenge row opens the how-to
 * dialog, and a hand-made summary fills the challenge end dialog. The level activity is checked
 * last, and its cells 6 and 7 are then compared by colour. Both tests run the same sequence, once
 * on the default screen and once under phone qualifiers, and the screen name prefixes each
 * screenshot.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymerex.vlasaosa.p50_pasacalle.challenges.Challenge;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.ChallengeSelectActivity;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.EndChallengeDialog;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.GameplayChallengeOptions;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.MedalAchieved;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.PauseChallengeDialog;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.SummaryChallengeEnd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every dialog and the level grid, on the default screen and on a phone's, show each word and
 * figure whole; each is saved under target/screens.
 */
public class ScreenSizeTest extends AppTest {

    /** No word is split across lines, and no text is cut off at the bottom. */
    static void assertWhole(View view, String name) {
        // Only visible TextViews that already have a Layout are checked; a view that was never
        // laid out has none and is skipped, though its children are still walked below.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getLayout() != null) {
            TextView text = (TextView) view;
            Layout layout = text.getLayout();
            for (int line = 0; line < layout.getLineCount(); line++) {
                assertTrue(name + ": " + text.getText() + " splits a word",
                        line == 0 || Character.isWhitespace(text.getText().charAt(layout.getLineStart(line) - 1)));
                // A line wider than the text's inner width (width minus left and right total
                // padding) is drawn past its edge.
                assertTrue(name + ": " + text.getText() + " is squeezed",
                        layout.getLineWidth(line) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
            }
            // The full laid-out height must fit the inner height, or the last lines are clipped.
            assertTrue(name + ": " + text.getText() + " is cut off",
                    layout.getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        }
        // The instanceof check sits in the loop condition, so a plain View runs zero iterations
        // and only ViewGroups recurse.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertWhole(((ViewGroup) view).getChildAt(i), name);
        }
    }

    /** Saves what the window shows and checks that every text in it is whole. */
    static void check(View root, String name) throws Exception {
        screenshot(root, name);
        assertWhole(root, name);
    }

    /**
     * Shows the dialog and waits until its decor view has a width, meaning it has been laid out,
     * because Layouts and sizes are needed by assertWhole; it is dismissed after the check.
     */
    static void check(Dialog dialog, String name) throws Exception {
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        idleUntil(() -> root.getWidth() > 0);
        check(root, name);
        dialog.dismiss();
    }

    private void dialogsAndLevels(String screen) throws Exception {
        // The two reached-level records are stored before any activity is built; the grid checks
        // at the end take cell 6 as open and cell 7 as locked.
        PreferencesUtil.setLevelRecordPreference(RuntimeEnvironment.getApplication(), "0_0_reached_level", 31);
        PreferencesUtil.setLevelRecordPreference(RuntimeEnvironment.getApplication(), "0_1_reached_level", 7);
        Activity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        // Each button opens a dialog read back through ShadowDialog; the screenshot name joins the
        // screen and the button's entry name, e.g. "phone_title_btn_survival".
        int[] opens = {R.id.title_btn_highscores, R.id.title_btn_configuration,
                R.id.title_btn_survival, R.id.title_btn_befast, R.id.title_btn_training};
        for (int id : opens) {
            title.findViewById(id).performClick();
            check(ShadowDialog.getLatestDialog(), screen + "_" + title.getResources().getResourceEntryName(id));
        }
        GameplayOptions options = new GameplayOptions(0, 0, 1, false);
        // The same options build the end dialog with its last flag false and then true, giving two
        // screenshots.
        check(new EndDialog(title, options, null, false), screen + "_end_lost");
        check(new EndDialog(title, options, null, true), screen + "_end_won");
        check(new PauseDialog(title, options, null), screen + "_pause");

        ChallengeSelectActivity list = Robolectric.buildActivity(ChallengeSelectActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listviewchallenges);
        // Index 4 is the fifth row, and its how-to icon opens the dialog checked next.
        rows.getAdapter().getView(4, null, rows).findViewById(R.id.challenge_item_icon_howto).performClick();
        check(ShadowDialog.getLatestDialog(), screen + "_howto");
        // A summary with no medal (-1) and all three record strings, so every text field of the
        // challenge end dialog has content to measure.
        Challenge challenge = new Challenge();
        challenge.setTitle(title.getString(R.string.challenge5_title));
        MedalAchieved medal = new MedalAchieved();
        medal.setMedal(-1);
        medal.setText(title.getString(R.string.end_challenge_medal_no));
        SummaryChallengeEnd summary = new SummaryChallengeEnd();
        summary.setChallenge(challenge);
        summary.setTitle(challenge.getTitle());
        summary.setMedalAchieved(medal);
        summary.setRecordGold("15 throws");
        summary.setRecordSilver("20 throws");
        summary.setRecordBronze("25 throws");
        GameplayChallengeOptions challengeOptions = new GameplayChallengeOptions(challenge, 1);
        check(new EndChallengeDialog(title, challengeOptions, null, summary), screen + "_end_challenge");
        check(new PauseChallengeDialog(title, challengeOptions, null), screen + "_pause_challenge");

        // The level activity reads its options from the "gameplay_options" extra.
        Intent intent = new Intent(title, LevelActivity.class).putExtra("gameplay_options", new GameplayOptions(3, 1, 0, false));
        Activity levels = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
        check(levels.getWindow().getDecorView(), screen + "_levels");
        // A level's number reads on its star, and an open and a locked star look different.
        GridView grid = levels.findViewById(R.id.gridviewlevels);
        // Cells are taken straight from the adapter, which must return TextViews for the casts to
        // hold.
        TextView open = (TextView) grid.getAdapter().getView(6, null, grid);
        TextView locked = (TextView) grid.getAdapter().getView(7, null, grid);
        // The number's colour must differ from the pixel under it, or it cannot be read on the
        // star.
        assertNotEquals(open.getCurrentTextColor(), middle(open));
        assertNotEquals(locked.getCurrentTextColor(), middle(locked));
        assertNotEquals(middle(open), middle(locked));
    }

    /** The colour at the middle of the cell's star. */
    static int middle(TextView cell) {
        // Assumes the background is a BitmapDrawable; any other drawable throws
        // ClassCastException. For a 96x96 star the pixel read is (48, 48).
        Bitmap star = ((BitmapDrawable) cell.getBackground()).getBitmap();
        return star.getPixel(star.getWidth() / 2, star.getHeight() / 2);
    }

    @Test
    public void defaultScreenShowsEveryWordWhole() throws Exception {
        dialogsAndLevels("default");
    }

    /**
     * 360x640 dp at xxhdpi (3 px per dp) is a 1080x1920 px screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void phoneScreenShowsEveryWordWhole() throws Exception {
        dialogsAndLevels("phone");
    }
}
