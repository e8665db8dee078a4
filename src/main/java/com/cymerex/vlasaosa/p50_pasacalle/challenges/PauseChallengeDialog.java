/*
 * Pause menu for a running challenge that shows music and sound switches preset from stored
 * settings and reports the user's choice to a PauseChallengeDialogListener. The resume and close
 * buttons first write the switch states to preferences, the SoundController and the shared options
 * object, then call onDialogResumeClick. Exit calls onDialogExitClick without saving the switches.
 * Cancelling with the back key calls onDialogResumeClick with the options as they were, without
 * applying the switches.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cymerex.vlasaosa.p50_pasacalle.ParametersUtil;
import com.cymerex.vlasaosa.p50_pasacalle.PreferencesUtil;
import com.cymerex.vlasaosa.p50_pasacalle.R;
import com.cymerex.vlasaosa.p50_pasacalle.SoundController;
import com.cymerex.vlasaosa.p50_pasacalle.TrailAnimation;

/**
 * An Android Dialog to customize gameplay settings (music - sounds) and continue
 * selected Challenge game
 **/
public class PauseChallengeDialog extends Dialog implements android.view.View.OnClickListener {

    //Calling Context
    Context context;

    //Original gameplay options
    GameplayChallengeOptions gameplayChallengeOptions;

    //Pause listener
    PauseChallengeDialogListener pauseChallengeDialogListener;

    //UI Elements
    TextView txtViewWindowTitle;
    Button btnResume;
    ImageButton btnClose;
    Button btnExit;
    private SwitchCompat switchMusic;
    private TextView txtMusic;
    private SwitchCompat switchSound;
    private TextView txtSound;

    /**
     * Constructor for Pause Dialog
     * @param context
     * @param gameplayChallengeOptions
     * @param pauseChallengeDialogListener
     */
    public PauseChallengeDialog(Context context, GameplayChallengeOptions gameplayChallengeOptions,
                                PauseChallengeDialogListener pauseChallengeDialogListener) {
        super(context);
        this.context = context;
        this.gameplayChallengeOptions = gameplayChallengeOptions;
        this.pauseChallengeDialogListener = pauseChallengeDialogListener;

        // Order matters: the layout must exist before views are looked up, and the views must
        // exist before listeners are attached and the switches are preset.
        loadCustomStyle();
        loadElementsUI();
        loadButtonsEvents();
        loadSettings();
    }

    /**
     * Loads Pause Dialog layout
     */
    private void loadCustomStyle(){
        // Must come before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        setContentView(R.layout.pause_challenge_dialog);
    }

    /**
     * Loads Pause Dialog components
     */
    private void loadElementsUI(){

        txtViewWindowTitle = findViewById(R.id.pause_window_title);
        btnResume = findViewById(R.id.game_btn_resume);
        btnExit = findViewById(R.id.game_btn_exit);
        switchMusic = findViewById(R.id.pause_switch_music);
        txtMusic = findViewById(R.id.pause_text_music);
        switchSound = findViewById(R.id.pause_switch_sounds);
        txtSound = findViewById(R.id.pause_text_sounds);
        btnClose = findViewById(R.id.pause_btn_close);

        Typeface nunitoBold = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        txtViewWindowTitle.setTypeface(nunitoBold);
        txtMusic.setTypeface(nunitoBold);
        txtSound.setTypeface(nunitoBold);

    }

    /**
     * Adds "onClick" events for all Pause Dialog buttons
     */
    private void loadButtonsEvents(){

        btnResume.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Close and resume share one path, so closing also applies the switches; the listener is
        // called before dismiss.
        switch(v.getId()){
            case R.id.pause_btn_close:
            case R.id.game_btn_resume:
                fillGameplayOptions();
                pauseChallengeDialogListener.onDialogResumeClick(gameplayChallengeOptions);
                dismiss();
                break;

            // Exit skips fillGameplayOptions, so switch changes made in this dialog are neither
            // stored nor applied.
            case R.id.game_btn_exit:
                pauseChallengeDialogListener.onDialogExitClick();
                dismiss();
                break;
        }
    }

    /**
     * Load gameplay settings, shared preferences and adjust toggle switchs
     */
    private void loadSettings(){

        // setChecked takes a primitive, so the stored value must come back as a non-null Boolean,
        // or unboxing throws.
        switchMusic.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_MUSIC, Boolean.class));
        switchSound.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_SOUND, Boolean.class));
    }

    /**
     * Fill original gameplay options with custom Pause options and preferences
     */
    private void fillGameplayOptions(){

        //Music
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_MUSIC, switchMusic.isChecked());
        // Each switch is stored in preferences and also passed to the SoundController, so the
        // stored value and the running sound state match.
        SoundController.getInstance(context).setMusicEnabled(switchMusic.isChecked());

        //Sound
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_SOUND, switchSound.isChecked());
        SoundController.getInstance(context).setSoundEnabled(switchSound.isChecked());

        //Reset trail
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_TYPE, TrailAnimation.TRAIL_TYPE_POINT);
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_STYLE, TrailAnimation.TRAIL_STYLE_SIMPLE);

        // These setters change the object passed to the constructor, the same instance the
        // listener receives next.
        gameplayChallengeOptions.setMusic(switchMusic.isChecked());
        gameplayChallengeOptions.setSounds(switchSound.isChecked());
        gameplayChallengeOptions.setTrailType(TrailAnimation.TRAIL_TYPE_POINT);
        gameplayChallengeOptions.setTrailStyle(TrailAnimation.TRAIL_STYLE_SIMPLE);
    }

    @Override
    public void cancel() {
        // Dialog.cancel also dismisses the dialog; the listener then gets the options without
        // fillGameplayOptions having run, so switch changes are discarded.
        super.cancel();
        pauseChallengeDialogListener.onDialogResumeClick(gameplayChallengeOptions);
    }
}
