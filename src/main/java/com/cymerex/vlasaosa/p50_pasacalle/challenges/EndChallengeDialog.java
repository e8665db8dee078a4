package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cymerex.vlasaosa.p50_pasacalle.ParametersUtil;
import com.cymerex.vlasaosa.p50_pasacalle.R;

/**
 * Class that implements a dialog that appears when the user
 * ends a challenge game, showing the game record, and the option
 * to start a new game.
 */
public class EndChallengeDialog extends Dialog implements View.OnClickListener {

    //Listener used to pass click events from the dialog to the game view.
    PauseChallengeDialogListener pauseDialogListener;

    // Activity context.
    Context context;

    //Gameplay options contents. Holds the selected options on home screen.
    GameplayChallengeOptions gameplayOptions;

    ImageButton btnClose;

    Button btnRestart;

    Button btnExit;

    TextView txtViewWindowTitle;

    TextView txtViewTitle;

    AppCompatImageView imgViewIconAchieved;

    TextView txtViewRecordGold;

    TextView txtViewRecordSilver;

    TextView txtViewRecordBronze;

    /**
     * Class constructor. Initializes UI elements.
     *
     * @param context Activity context.
     */
    public EndChallengeDialog(Context context, GameplayChallengeOptions gameplayChallengeOptions,
                              PauseChallengeDialogListener pauseDialogListener, SummaryChallengeEnd summaryEndGame) {

        // Step order matters: the window feature must be requested before setContentView, views
        // can only be found once the content is set, and listeners need the buttons that
        // loadElementsUI() assigns.
        super(context);
        this.context = context;
        //Gameplay options contents. Holds the selected options on home screen.
        this.gameplayOptions = gameplayChallengeOptions;
        this.pauseDialogListener = pauseDialogListener;

        // Builds the end-of-game dialog from the summary. Restart and exit are reported to the
        // listener, and the dialog then dismisses itself.
        this.loadCustomStyle();

        this.loadElementsUI(summaryEndGame);

        this.loadButtonsEvents();
    }

    /**
     * Static properties window style.
     **/
    private void loadCustomStyle() {

        // Title is hidden.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close the dialog, so the user must pick restart, exit or
        // close.
        this.setCancelable(false);
        this.setContentView(R.layout.end_challenge_dialog);
    }

    /**
     * Loads dialog main UI elements.
     *
     * @param summaryEndGame summary game.
     **/
    private void loadElementsUI(SummaryChallengeEnd summaryEndGame) {

        //Text - title (window title).
        this.txtViewWindowTitle = findViewById(R.id.end_challenge_window_title);
        this.txtViewWindowTitle.setText(summaryEndGame.getTitle());
        //Text - title (window subtitle).
        this.txtViewTitle = findViewById(R.id.end_challenge_window_subtitle);
        this.txtViewTitle.setText(summaryEndGame.getMedalAchieved().getText());
        // Icon image - achieved medal.
        this.imgViewIconAchieved = findViewById(R.id.end_challenge_window_icon_achieved);
        // The same medal-to-icon mapping is used for the challenge list rows.
        this.imgViewIconAchieved.setImageResource(ParametersChallengeUtil.getIconMedal(summaryEndGame.getMedalAchieved().getMedal()));

        //Button - restart game.
        this.btnRestart = findViewById(R.id.end_challenge_btn_restart);
        //Button - exit game (exit to home window).
        this.btnExit = findViewById(R.id.end_challenge_btn_exit);
        //Button - close window and exit game.
        this.btnClose = findViewById(R.id.end_challenge_btn_close);

        //Text - challenge record for gold medal.
        this.txtViewRecordGold = findViewById(R.id.end_challenge_window_txt_record_gold);
        // Record texts come preformatted from the summary.
        this.txtViewRecordGold.setText(summaryEndGame.getRecordGold());
        //text - challenge record for silver medal.
        this.txtViewRecordSilver = findViewById(R.id.end_challenge_window_txt_record_silver);
        this.txtViewRecordSilver.setText(summaryEndGame.getRecordSilver());
        //text score record for bronze medal.
        this.txtViewRecordBronze = findViewById(R.id.end_challenge_window_txt_record_bronze);
        this.txtViewRecordBronze.setText(summaryEndGame.getRecordBronze());

        // Loads custom font.
        Typeface customFont = Typeface.createFromAsset(this.context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);

        // Sets custom font for title text.
        this.txtViewWindowTitle.setTypeface(customFont);

        // Sets custom font for subtitle text.
        this.txtViewTitle.setTypeface(customFont);

        //Sets custom font for buttons.
        this.btnRestart.setTypeface(customFont);
        this.btnExit.setTypeface(customFont);

        //Sets custom font for records.
        this.txtViewRecordGold.setTypeface(customFont);
        this.txtViewRecordSilver.setTypeface(customFont);
        this.txtViewRecordBronze.setTypeface(customFont);

    }

    /**
     * Load events for dialog buttons.
     **/
    private void loadButtonsEvents() {

        //When click in restart, must launch a new game
        //with the same challenge parameters.
        this.btnRestart.setOnClickListener(this);
        //When click in exit, back to challenges home screen.
        this.btnExit.setOnClickListener(this);
        //When click on close icon, same as exit.
        this.btnClose.setOnClickListener(this);

    }

    /**
     * Handles setup calls when user selects an option.
     *
     * @param view selected option's view.
     */
    @Override
    public void onClick(View view) {
        //Handle configured events for objects with an id in window.
        switch (view.getId()) {

            // This changes the options object passed to the constructor, not a copy, before
            // handing it back for the new game.
            case R.id.end_challenge_btn_restart:
                // Restart from the first level of the selected challenge
                this.gameplayOptions.setLevel(1);
                // Launch dialog event.
                pauseDialogListener.onDialogRestartClick(gameplayOptions);
                // Finishes dialog.
                this.dismiss();
                break;
            // The close icon behaves exactly like exit.
            case R.id.end_challenge_btn_close:
            case R.id.end_challenge_btn_exit:
                // Launch dialog event.
                pauseDialogListener.onDialogExitClick();
                // Finishes dialog.
                this.dismiss();
                break;
            default:
                break;
        }
    }

}
