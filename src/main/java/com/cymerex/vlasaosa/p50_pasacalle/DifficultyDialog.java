package com.cymerex.vlasaosa.p50_pasacalle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;

/*
 * Custom dialog to select the game options before start playing. It has different variables to
 * store specified class instances. Here, we manage the events and action of the ui components.
 */

public class DifficultyDialog extends Dialog implements View.OnClickListener {

    // Context.
    Context context;
    // Select an easy difficulty.
    LinearLayout linearLayoutEasy;
    // Select a medium difficulty.
    LinearLayout linearLayoutMedium;
    // Select an hard difficulty.
    RelativeLayout relativeLayoutHard;
    // Images of the difficulty options and the play image.
    ImageView imgEasy, imgMedium, imgHardLeft, imgHardRight, imgPlay;
    // Title of the dialog (game mode).
    Button btnMode;
    // Close button.
    ImageButton imgClose;
    // Select an easy difficulty, medium difficulty and hard difficulty.
    ToggleButton tglBtnEasy, tglBtnMedium, tglBtnHard;
    // Play game button.
    Button btnPlay;
    // Toggle button to enable/disable the tutorial game mode.
    private SwitchCompat switchTutorial;
    // Animation when an option is chosen. One for easy, medium and hard. Left and right
    // arrow of the hard option has different animations because turn to different directions.
    AnimationDrawable logoAnimationEasy, logoAnimationMedium, logoAnimationHardLeft, logoAnimationHardRight;

    // The default selected game mode when the dialog was open.
    int mode;
    // The default selected game difficulty.
    int difficulty;
    // The listener reference to invoke methods when the user is in the dialog.
    DifficultyDialogListener difficultyDialogListener;
    // Texts of subtitle of the dialog and of the tutorial option.
    private TextView txtSubtitle, txtTutorial;

    /**
     * Constructor to set the attributes of the class.
     * @param context
     * @param mode
     * @param listener
     */
    public DifficultyDialog(Context context, int mode, DifficultyDialogListener listener) {
        super(context);
        // Set the context, the type of game mode selected and the listener.
        this.context = context;
        this.mode = mode;
        this.difficultyDialogListener = listener;

        // The order matters. requestWindowFeature must run before setContentView, the layout must
        // be set before findViewById, and the listeners and settings need the references loaded by
        // loadElementsUI.
        loadCustomStyle();
        loadElementsUI();
        loadButtonsEvents();
        loadSettings();
    }

    /*
     * Set the custom behaviour like to allow the cancel of the dialog. And load the dialog layout.
     */
    private void loadCustomStyle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelling with the back button or an outside touch calls onDialogCloseClick, as the
        // close button does.
        setCancelable(true); // Allow to cancel the dialog.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                difficultyDialogListener.onDialogCloseClick();
            }
        });
        setContentView(R.layout.difficulty_dialog);
    }

    /*
     * Load the references to elements of the dialog layout and set the fonts.
     */
    private void loadElementsUI() {
        // Set the title (game mode type).
        btnMode = findViewById(R.id.difficultyModeTitle);
        // Select the image depending of the game mode type chosen.
        int imgResource = ParametersUtil.getResourceIdGameMode(mode);
        // mode picks both the icon and the text of the title through ParametersUtil.
        int title = ParametersUtil.getStringIdGameMode(mode);
        // Set background image.
        btnMode.setCompoundDrawablesWithIntrinsicBounds(imgResource, 0, 0, 0);
        // Set title
        btnMode.setText(title);
        txtSubtitle = findViewById(R.id.difficulty_option_title);

        // Easy  difficulty setup, text and image.
        linearLayoutEasy = findViewById(R.id.difficulty_option_easy);
        imgEasy = findViewById(R.id.dif_img_easy);
        // The view background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        logoAnimationEasy = (AnimationDrawable) imgEasy.getBackground();
        tglBtnEasy = findViewById(R.id.btnDifModeEasy);

        // Medium difficulty setup, text and image.
        linearLayoutMedium = findViewById(R.id.difficulty_option_medium);
        imgMedium = findViewById(R.id.dif_img_medium);
        logoAnimationMedium =  (AnimationDrawable) imgMedium.getBackground();
        tglBtnMedium = findViewById(R.id.btnDifModeMedium);

        // Hard difficulty setup, text and image.
        relativeLayoutHard = findViewById(R.id.difficulty_option_hard);
        // Animation of the image. Both arrows left and right different.
        imgHardLeft = findViewById(R.id.dif_img_hard_left);
        logoAnimationHardLeft =  (AnimationDrawable) imgHardLeft.getBackground();
        imgHardRight = findViewById(R.id.dif_img_hard_right);
        logoAnimationHardRight =  (AnimationDrawable) imgHardRight.getBackground();
        tglBtnHard = findViewById(R.id.btnDifModeHard);

        // The switch to enable/disable the tutorial game mode.
        switchTutorial = findViewById(R.id.difficulty_switch_tutorial);
        txtTutorial = findViewById(R.id.difficulty_text_tutorial);

        // Close button, play button and play image
        imgClose = findViewById(R.id.btnDifModeClose);
        imgPlay = findViewById(R.id.imgDifModePlay);
        btnPlay = findViewById(R.id.btnDifModePlay);

        // Set the nunito fonts.
        Typeface nunitoSemiBold = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_SEMIBOLD);
        txtSubtitle.setTypeface(nunitoSemiBold);
        txtTutorial.setTypeface(nunitoSemiBold);

        Typeface nunitoBold = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        btnMode.setTypeface(nunitoBold);
        tglBtnEasy.setTypeface(nunitoBold);
        tglBtnMedium.setTypeface(nunitoBold);
        tglBtnHard.setTypeface(nunitoBold);
        btnPlay.setTypeface(nunitoBold);
    }

    /*
     * Set the listener of the event click touch of the button to trigger when are clicked.
     */
    private void loadButtonsEvents() {
        // Easy options events.
        linearLayoutEasy.setOnClickListener(this);
        imgEasy.setOnClickListener(this);
        tglBtnEasy.setOnClickListener(this);

        // Medium options events.
        linearLayoutMedium.setOnClickListener(this);
        imgMedium.setOnClickListener(this);
        tglBtnMedium.setOnClickListener(this);

        // Hard options events.
        relativeLayoutHard.setOnClickListener(this);
        imgHardLeft.setOnClickListener(this);
        imgHardRight.setOnClickListener(this);
        tglBtnHard.setOnClickListener(this);

        //Close and play options events.
        imgClose.setOnClickListener(this);
        btnPlay.setOnClickListener(this);

    }

    /*
     * Implements the method from OnClickListener. Detect the clicked button and executes the conditional case.
     * Difficulty values: 0 = easy, 1 = medium, 2 = hard.
     */
    @Override
    public void onClick(View v) {
        // Tapping the layout, the image or the toggle of an option all select the same difficulty.
        switch (v.getId()) {
            case R.id.btnDifModeClose:
                closeDialog();
                break;
            case R.id.difficulty_option_easy:
            case R.id.dif_img_easy:
            case R.id.btnDifModeEasy:
                // difficulty stays 0 (easy) until an option is tapped, because int fields start at
                // zero.
                difficulty = ParametersUtil.DIFFICULTY_EASY;
                selectDifficulty(true, false, false);
                break;
            case R.id.difficulty_option_medium:
            case R.id.dif_img_medium:
            case R.id.btnDifModeMedium:
                difficulty = ParametersUtil.DIFFICULTY_MEDIUM;
                selectDifficulty(false, true, false);
                break;
            case R.id.difficulty_option_hard:
            case R.id.dif_img_hard_left:
            case R.id.dif_img_hard_right:
            case R.id.btnDifModeHard:
                difficulty = ParametersUtil.DIFFICULTY_HARD;
                selectDifficulty(false, false, true);
                break;
            case R.id.btnDifModePlay:
                goToPlay();
                break;
        }
    }

    /*
     * Load the setting preference value of tutorial game mode. Used to enable/disable the switch.
     */
    private void loadSettings() {
        // The stored value is unboxed, so the "tutorial" preference must return a Boolean.
        boolean checkedSwitch = (boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_TUTORIAL, Boolean.class);
        switchTutorial.setChecked(checkedSwitch);
    }

    /*
     * Select the difficulty when a button of this was clicked. Set the ui parameters and components
     * to give the feedback to the user with animation of the button and shows the button to confirm
     * the selection.
     */
    private void selectDifficulty(boolean easy, boolean medium, boolean hard) {
        // Set the checked (selected) difficulty.
        tglBtnEasy.setChecked(easy);
        // A ToggleButton flips its own state before onClick runs. These calls leave exactly one
        // option checked, even when the checked one is tapped again.
        tglBtnMedium.setChecked(medium);
        tglBtnHard.setChecked(hard);

        // Shows the play button and change the parameters to fit the image in this (place to the left of the button).
        btnPlay.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams parametersImgPlay = (RelativeLayout.LayoutParams) imgPlay.getLayoutParams();
        // A value of 0 removes the right alignment, so the image sits to the left of the play
        // button. Repeating this on every selection has the same result.
        parametersImgPlay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        parametersImgPlay.addRule(RelativeLayout.LEFT_OF, R.id.btnDifModePlay);
        imgPlay.setLayoutParams(parametersImgPlay);

        // Feedback animation depending of the difficulty selected. If it was hard, the arrows of the difficulty
        // must be stopped and start again to make the feedback of the selection.
        if (easy) {
            // AnimationDrawable.start() has no effect while the animation is running, so stopping
            // first replays it from the first frame.
            logoAnimationEasy.stop();
            logoAnimationEasy.start();
        } else if (medium) {
            logoAnimationMedium.stop();
            logoAnimationMedium.start();
        } else if (hard) {
            // Both arrows are stopped before either starts, so they restart together.
            logoAnimationHardLeft.stop();
            logoAnimationHardRight.stop();
            logoAnimationHardLeft.start();
            logoAnimationHardRight.start();
        }
    }

    /*
     * Save the tutorial game mode setting to the preferences. Creates the gameplay options and
     * call the listener event with them.
     */
    private void goToPlay() {
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TUTORIAL, switchTutorial.isChecked());
        // The level is 0 with the tutorial and 1 otherwise, the same rule GameActivity uses on
        // restart.
        GameplayOptions gameplayOptions = new GameplayOptions(mode, difficulty, (switchTutorial.isChecked())? 0 : 1, switchTutorial.isChecked());
        // The listener runs before dismiss.
        difficultyDialogListener.onDialogPlayClick(gameplayOptions);
        dismiss();
    }

    /*
     * Call the listener event when the user presses the close button.
     */
    private void closeDialog() {
        // The listener runs before dismiss.
        difficultyDialogListener.onDialogCloseClick();
        dismiss();
    }
}
