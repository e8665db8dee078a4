/*
 * Shows a titleless, cancelable dialog with the games played and the highest level reached for
 * each pairing of two modes and three difficulties, read from PreferencesUtil. The constructor
 * runs a fixed order: the layout is set first so findViewById can resolve the text views, the
 * close listener is attached once the button exists, and loadData fills the views last. A stored
 * level above the difficulty's MAX_LEVEL is shown as a win string instead of a number. The close
 * button dismisses the dialog through onClick.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * The dialog is its own click listener, so one onClick serves the close button.
 */
public class HighscoresDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for the asset font, the preference reads and the string resource lookups in loadData.
     */
    private Context context;

    // Views
    private ImageButton buttonClose;

    /**
     * Each difficulty has four views: played and reached counts for the Survival and BeFast modes,
     * named as they stand.
     */
    TextView txtPlayedEasySurvival;
    TextView txtReachedEasySurvival;
    TextView txtPlayedEasyBeFast;
    TextView txtReachedEasyBeFast;

    TextView txtPlayedMediumSurvival;
    TextView txtReachedMediumSurvival;
    TextView txtPlayedMediumBeFast;
    TextView txtReachedMediumBeFast;

    TextView txtPlayedHardSurvival;
    TextView txtReachedHardSurvival;
    TextView txtPlayedHardBeFast;
    TextView txtReachedHardBeFast;

    /**
     * The call order matters: loadCustomStyle sets the layout that initializeComponents searches,
     * and initializeEvents needs buttonClose already found.
     */
    public HighscoresDialog(Context context) {
        super(context);
        this.context = context;

        loadCustomStyle();
        initializeComponents();
        initializeEvents();
        loadData();
    }

    private void loadCustomStyle() {
        // FEATURE_NO_TITLE has to be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        setContentView(R.layout.highscores_dialog);
    }

    /**
     * Every lookup depends on the layout set in loadCustomStyle; an id missing from that layout
     * gives null and fails at the first setTypeface call.
     */
    private void initializeComponents() {
        txtPlayedEasySurvival = findViewById(R.id.highscores_played_txtEasySurvival);
        txtReachedEasySurvival = findViewById(R.id.highscores_txtEasySurvival);
        txtPlayedEasyBeFast = findViewById(R.id.highscores_played_txtEasyBeFast);
        txtReachedEasyBeFast = findViewById(R.id.highscores_txtEasyBeFast);

        txtPlayedMediumSurvival = findViewById(R.id.highscores_played_txtMediumSurvival);
        txtReachedMediumSurvival = findViewById(R.id.highscores_txtMediumSurvival);
        txtPlayedMediumBeFast = findViewById(R.id.highscores_played_txtMediumBeFast);
        txtReachedMediumBeFast = findViewById(R.id.highscores_txtMediumBeFast);

        txtPlayedHardSurvival = findViewById(R.id.highscores_played_txtHardSurvival);
        txtReachedHardSurvival = findViewById(R.id.highscores_txtHardSurvival);
        txtPlayedHardBeFast = findViewById(R.id.highscores_played_txtHardBeFast);
        txtReachedHardBeFast = findViewById(R.id.highscores_txtHardBeFast);

        buttonClose = findViewById(R.id.highscores_btn_close);

        // Nunito font
        Typeface font = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        // One Typeface loaded from assets is shared by all twelve text views instead of loading it
        // per view.
        txtPlayedEasySurvival.setTypeface(font);
        txtReachedEasySurvival.setTypeface(font);
        txtPlayedEasyBeFast.setTypeface(font);
        txtReachedEasyBeFast.setTypeface(font);

        txtPlayedMediumSurvival.setTypeface(font);
        txtReachedMediumSurvival.setTypeface(font);
        txtPlayedMediumBeFast.setTypeface(font);
        txtReachedMediumBeFast.setTypeface(font);

        txtPlayedHardSurvival.setTypeface(font);
        txtReachedHardSurvival.setTypeface(font);
        txtPlayedHardBeFast.setTypeface(font);
        txtReachedHardBeFast.setTypeface(font);
    }

    private void loadData() {
        // Played games (first index: mode, second index: difficulty)
        int[][] playedGames = PreferencesUtil.getPlayedGames(context);

        // Row 0 feeds the Survival views and row 1 the BeFast views, while columns 0, 1 and 2 go
        // to Easy, Medium and Hard; for example playedGames[1][2] lands in txtPlayedHardBeFast.
        txtPlayedEasySurvival.setText(String.valueOf(playedGames[0][0]));
        txtPlayedEasyBeFast.setText(String.valueOf(playedGames[1][0]));
        txtPlayedMediumSurvival.setText(String.valueOf(playedGames[0][1]));
        txtPlayedMediumBeFast.setText(String.valueOf(playedGames[1][1]));
        txtPlayedHardSurvival.setText(String.valueOf(playedGames[0][2]));
        txtPlayedHardBeFast.setText(String.valueOf(playedGames[1][2]));

        // Reached levels
        int[][] reachedLevels = PreferencesUtil.getReachedLevels(context);

        // Only a value strictly above the limit shows the win text: if MAX_LEVEL[0] were 10, a
        // stored 11 shows the string and a stored 10 shows "10".
        String textReachedEasySurvival = reachedLevels[0][0] > ParametersUtil.MAX_LEVEL[0] ?
                context.getResources().getString(R.string.highscores_win_game) :
                String.valueOf(reachedLevels[0][0]);
        txtReachedEasySurvival.setText(textReachedEasySurvival);

        String textReachedEasyBeFast = reachedLevels[1][0] > ParametersUtil.MAX_LEVEL[0] ?
                context.getResources().getString(R.string.highscores_win_game) :
                String.valueOf(reachedLevels[1][0]);
        txtReachedEasyBeFast.setText(textReachedEasyBeFast);

        // Medium columns compare against MAX_LEVEL[1], the limit at the same difficulty index.
        String textReachedMediumSurvival = reachedLevels[0][1] > ParametersUtil.MAX_LEVEL[1] ?
                context.getResources().getString(R.string.highscores_win_game) :
                String.valueOf(reachedLevels[0][1]);
        txtReachedMediumSurvival.setText(textReachedMediumSurvival);

        String textReachedMediumBeFast = reachedLevels[1][1] > ParametersUtil.MAX_LEVEL[1] ?
                context.getResources().getString(R.string.highscores_win_game) :
                String.valueOf(reachedLevels[1][1]);
        txtReachedMediumBeFast.setText(textReachedMediumBeFast);

        // Hard columns compare against MAX_LEVEL[2].
        String textReachedHardSurvival = reachedLevels[0][2] > ParametersUtil.MAX_LEVEL[2] ?
                context.getResources().getString(R.string.highscores_win_game) :
                String.valueOf(reachedLevels[0][2]);
        txtReachedHardSurvival.setText(textReachedHardSurvival);

        String textReachedHardBeFast = reachedLevels[1][2] > ParametersUtil.MAX_LEVEL[2] ?
                context.getResources().getString(R.string.highscores_win_game) :
                String.valueOf(reachedLevels[1][2]);
        txtReachedHardBeFast.setText(textReachedHardBeFast);
    }

    /**
     * Must run after initializeComponents, because buttonClose is null until it is found there.
     */
    private void initializeEvents() {
        buttonClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The id check ties dismissal to the close button even if this listener is later attached
        // to other views.
        if (v.getId() == R.id.highscores_btn_close) {
            dismiss();
        }
    }
}
