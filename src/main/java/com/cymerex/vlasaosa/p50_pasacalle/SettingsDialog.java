/*
 * Shows a settings dialog whose four switches mirror the music, sound, helper line and trail
 * options. The constructor inflates the layout, finds the views, wires the close button and then
 * loads saved values, in that order, because the switches must exist before they are set. Every
 * dismissal writes all four switches back, together with the unchanged trail type and style. Music
 * and sound changes are also pushed to the SoundController singleton, so they take effect at once.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * <p>
 * Custom View dialog for settings.
 */
public class SettingsDialog extends Dialog implements View.OnClickListener
{
    /**
     * Kept so that preferences, assets and the sound singleton can be reached after construction,
     * at save time.
     */
    private Context context;

    private SwitchCompat switchMusic;
    private TextView txtMusic;
    private SwitchCompat switchSound;
    private TextView txtSound;
    private SwitchCompat switchHelperLine;
    private TextView txtHelperLine;
    private SwitchCompat switchTrail;
    private TextView txtTrail;
    private ImageButton buttonClose;
    TextView txtViewWindowTitle;
    /**
     * Read in loadSettings and written back unchanged in saveSettings; no control here alters
     * them.
     */
    private int trailType;
    private int trailStyle;

    /**
     * Default constructor.
     *
     * @param context View context.
     */
    public SettingsDialog(Context context)
    {
        super(context);
        this.context = context;

        // setContentView runs inside loadCustomStyle, so it must come before initializeComponents,
        // whose findViewById calls would otherwise return null.
        loadCustomStyle();
        initializeComponents();
        initializeEvents();
        loadSettings();
    }

    private void loadCustomStyle()
    {
        // The window feature has to be requested before content is added, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Being cancelable, back or an outside tap also closes the dialog; cancel goes through
        // dismiss, so those paths save as well.
        setCancelable(true);

        setContentView(R.layout.settings_dialog);
    }

    private void initializeComponents()
    {
        txtViewWindowTitle = findViewById(R.id.setting_window_title);
        switchMusic = findViewById(R.id.setting_switch_music);
        txtMusic = findViewById(R.id.setting_text_music);
        switchSound = findViewById(R.id.setting_switch_sounds);
        txtSound = findViewById(R.id.setting_text_sounds);
        switchHelperLine = findViewById(R.id.setting_switch_helper_line);
        txtHelperLine = findViewById(R.id.setting_text_helper_line);
        switchTrail = findViewById(R.id.setting_switch_trail);
        txtTrail = findViewById(R.id.setting_text_trail);
        buttonClose = findViewById(R.id.setting_btn_close);

        // One Typeface is created and shared by all five labels; the close button shows no text
        // and is not styled.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        txtViewWindowTitle.setTypeface(typeface);
        txtMusic.setTypeface(typeface);
        txtSound.setTypeface(typeface);
        txtHelperLine.setTypeface(typeface);
        txtTrail.setTypeface(typeface);
    }

    private void loadSettings()
    {
        // Each cast matches the Boolean.class request. Absent keys read as true, so every switch
        // starts on the first time.
        switchMusic.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_MUSIC, Boolean.class));
        switchSound.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_SOUND, Boolean.class));
        switchHelperLine.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_HELPER_LINE, Boolean.class));
        switchTrail.setChecked((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL, Boolean.class));
        // Absent int keys read as 0.
        trailType = (Integer) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_TYPE, Integer.class);
        trailStyle = (Integer) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_STYLE, Integer.class);
    }

    private void initializeEvents()
    {
        buttonClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.setting_btn_close)
        {
            dismiss();
        }
    }

    /**
     * Overriding dismiss rather than the click handler makes every way of closing save the
     * settings. The views keep their checked state after super.dismiss, so saving afterwards still
     * reads the final values.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        saveSettings();
    }

    private void saveSettings()
    {
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_MUSIC, switchMusic.isChecked());
        // Turning music off here also clears the controller's one-shot music block before pausing,
        // so the pause always happens.
        SoundController.getInstance(context).setMusicEnabled(switchMusic.isChecked());
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_SOUND, switchSound.isChecked());
        SoundController.getInstance(context).setSoundEnabled(switchSound.isChecked());
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_HELPER_LINE, switchHelperLine.isChecked());
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL, switchTrail.isChecked());
        // Trail type and style have no switch here: they are saved as they were loaded.
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_TYPE, trailType);
        PreferencesUtil.setSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_STYLE, trailStyle);
    }
}
