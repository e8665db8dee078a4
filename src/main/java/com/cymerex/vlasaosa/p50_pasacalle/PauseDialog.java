/*
 * Shows the in-game pause dialog with music, sound, helper line and trail switches, and fills them
 * from the saved preferences when it is built. Resume or the close button writes the switch states
 * back to preferences, applies music and sound to SoundController at once, copies everything into
 * the shared GameplayOptions, tells the listener and dismisses. Exit only notifies the listener.
 * Back or a tap outside goes through cancel(), which reports a resume without saving the switches.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

public class PauseDialog extends Dialog implements View.OnClickListener {

    PauseDialogListener pauseDialogListener;
    GameplayOptions gameplayOptions;
    Context context;

    TextView txtViewWindowTitle;
    Button btnResume, btnExit;
    ImageButton btnClose;

    //Gameplay options
    private SwitchCompat switchMusic;
    private TextView txtMusic;
    private SwitchCompat switchSound;
    private TextView txtSound;
    private SwitchCompat switchHelperLine;
    private TextView txtHelperLine;
    private SwitchCompat switchTrail;
    private TextView txtTrail;

    public PauseDialog(Context context, GameplayOptions gameplayOptions, PauseDialogListener pauseDialogListener) {
        super(context);

        this.context = context;
        this.gameplayOptions = gameplayOptions;
        this.pauseDialogListener = pauseDialogListener;

        // The order matters: the window feature comes before the content view, the views are
        // looked up only after the content view is set, and the settings need the switches found
        // first.
        loadCustomStyle();
        loadElementsUI();
        loadButtonsEvents();
        loadSettings();
    }

    private void loadCustomStyle() {
        // Android requires window features to be requested before setContentView, and otherwise
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog can be cancelled, Back reaches the cancel() override below.
        this.setCancelable(true);
        this.setContentView(R.layout.pause_dialog);
    }

    private void loadElementsUI() {

        txtViewWindowTitle = findViewById(R.id.pause_window_title);
        btnResume = findViewById(R.id.game_btn_resume);
        btnExit = findViewById(R.id.game_btn_exit);
        switchMusic = findViewById(R.id.pause_switch_music);
        txtMusic = findViewById(R.id.pause_text_music);
        switchSound = findViewById(R.id.pause_switch_sounds);
        txtSound = findViewById(R.id.pause_text_sounds);
        switchHelperLine = findViewById(R.id.pause_switch_helper_line);
        txtHelperLine = findViewById(R.id.pause_text_helper_line);
        switchTrail = findViewById(R.id.pause_switch_trail);
        txtTrail = findViewById(R.id.pause_text_trail);
        btnClose = findViewById(R.id.pause_btn_close);

        //Load fonts
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);

        txtViewWindowTitle.setTypeface(typeFace);
        txtMusic.setTypeface(typeFace);
        txtSound.setTypeface(typeFace);
        txtHelperLine.setTypeface(typeFace);
        txtTrail.setTypeface(typeFace);
    }

    private void loadButtonsEvents() {
        btnResume.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The close button shares the resume path, so it saves the switches too.
            case R.id.pause_btn_close:
            case R.id.game_btn_resume:
                fillGameplayOptions();

                pauseDialogListener.onDialogResumeClick(gameplayOptions);
                this.dismiss();
                break;

            case R.id.game_btn_exit:
                pauseDialogListener.onDialogExitClick();
                this.dismiss();
                break;

            default:
                break;
        }
    }

    private void loadSettings(){
        // Each result is unboxed to a boolean, so a null preference value would throw
        // NullPointerException.
        switchMusic.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_MUSIC, Boolean.class));
        switchSound.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_SOUND, Boolean.class));
        switchHelperLine.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_HELPER_LINE, Boolean.class));
        switchTrail.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL, Boolean.class));
    }

    private void fillGameplayOptions() {

        //Save on settings
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_MUSIC, switchMusic.isChecked());
        // Only music and sound are pushed to SoundController right away; the helper line and trail
        // reach the game through gameplayOptions.
        SoundController.getInstance(context).setMusicEnabled(switchMusic.isChecked());

        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_SOUND, switchSound.isChecked());
        SoundController.getInstance(context).setSoundEnabled(switchSound.isChecked());

        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_HELPER_LINE, switchHelperLine.isChecked());
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL, switchTrail.isChecked());
        // Trail type and style are always reset to point and simple here, whatever was stored
        // before.
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_TYPE, TrailAnimation.TRAIL_TYPE_POINT);
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_STYLE, TrailAnimation.TRAIL_STYLE_SIMPLE);

        //Save on gameplay options
        gameplayOptions.setMusic(switchMusic.isChecked());
        gameplayOptions.setSounds(switchSound.isChecked());
        gameplayOptions.setHelperLine(switchHelperLine.isChecked());
        gameplayOptions.setTrail(switchTrail.isChecked());
        gameplayOptions.setTrailType(TrailAnimation.TRAIL_TYPE_POINT);
        gameplayOptions.setTrailStyle(TrailAnimation.TRAIL_STYLE_SIMPLE);
    }

    @Override
    public void cancel() {
        // dismiss() does not call cancel(), so the button paths never report twice; this path
        // passes gameplayOptions without saving the switches.
        super.cancel();
        pauseDialogListener.onDialogResumeClick(gameplayOptions);
    }
}
