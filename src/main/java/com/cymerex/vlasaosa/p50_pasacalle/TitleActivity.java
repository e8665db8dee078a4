/*
 * Runs the title screen: it sets up a banner and an interstitial ad, the mode buttons and the menu
 * music. Survival, Be Fast and Training open a difficulty dialog. Its play callback stores the
 * chosen options and either shows the interstitial, deferring the launch to onAdClosed, or
 * launches at once. Training goes to LevelActivity and the other modes go to GameActivity.
 * Challenges opens its screen directly, while highscores and settings open as dialogs. Before
 * training or challenges, the music block is set, so the pause caused by leaving this screen keeps
 * the menu music playing.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.ChallengeSelectActivity;

/**
 * <p>
 * Game title screen activity.
 */
public class TitleActivity extends AppCompatActivity implements View.OnClickListener, DifficultyDialogListener
{
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private Button buttonSurvival;
    private Button buttonBeFast;
    private Button buttonChallenges;
    private Button buttonTraining;
    private ImageButton buttonHighscores;
    private ImageButton buttonConfiguration;
    private AnimationDrawable logoAnimation;
    private TextView textViewToPlay;
    /**
     * Game options selected for launching the game.
     */
    private GameplayOptions gameplayOptions;

    /**
     * Views are wired before the music starts. startMusic with the menu id rewinds and switches to
     * that track if another one was current, for example when coming back from a game.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.title_activity);
        initializeComponents();
        initializeEvents();

        //Init music.
        SoundController.getInstance(this).startMusic(SoundController.MUSIC_MENU);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // This pause does nothing once if the training or challenges launch set the music block,
        // so the menu track keeps playing into the next screen.
        SoundController.getInstance(this).pauseMusic();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //Init music.
        SoundController.getInstance(this).startMusic();
        // The banner is requested only when it is neither shown nor loading, so returning to this
        // screen does not pile up requests.
        if (!mAdView.isShown() && !mAdView.isLoading())
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // The interstitial is reloaded only when none is ready and none is loading, keeping at
        // most one pending request.
        if (!mInterstitialAd.isLoaded() && !mInterstitialAd.isLoading())
        {
            // Load the interstitial ad.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void initializeComponents()
    {
        // Initializing ads.
        MobileAds.initialize(this, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
            }
        });
        mAdView = findViewById(R.id.adView);
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource and is set before any loadAd call in
        // onResume.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_title_screen_id));

        buttonSurvival = findViewById(R.id.title_btn_survival);
        buttonBeFast = findViewById(R.id.title_btn_befast);
        buttonChallenges = findViewById(R.id.title_btn_challenges);
        buttonTraining = findViewById(R.id.title_btn_training);
        buttonHighscores = findViewById(R.id.title_btn_highscores);
        buttonConfiguration = findViewById(R.id.title_btn_configuration);
        textViewToPlay = findViewById(R.id.txtToPlay);

        Typeface typeface = Typeface.createFromAsset(getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        textViewToPlay.setTypeface(typeface);
        buttonSurvival.setTypeface(typeface);
        buttonBeFast.setTypeface(typeface);
        buttonChallenges.setTypeface(typeface);
        buttonTraining.setTypeface(typeface);
    }

    private void initializeEvents()
    {
        buttonSurvival.setOnClickListener(this);
        buttonBeFast.setOnClickListener(this);
        buttonChallenges.setOnClickListener(this);
        buttonTraining.setOnClickListener(this);
        buttonHighscores.setOnClickListener(this);
        buttonConfiguration.setOnClickListener(this);
        // Only onAdClosed acts: it reloads an ad and then launches the screen chosen before the ad
        // was shown.
        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened()
            {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClicked()
            {
                // Code to be executed when the user clicks on the ad.
            }

            @Override
            public void onAdLeftApplication()
            {
                // Code to be executed when the user has left the app.
            }

            // This relies on gameplayOptions having been stored by onDialogPlayClick, which is the
            // only place that shows the interstitial.
            @Override
            public void onAdClosed()
            {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                //Launch the Activity that was requested before the Ad.
                Intent intent = selectNextActivity(gameplayOptions.getGameMode());
                intent.putExtra(ParametersUtil.PARAMETER_GAMEPLAY_OPTIONS, gameplayOptions);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // The default case ignores any other view that has this activity as its listener.
        switch (v.getId())
        {
            case R.id.title_btn_survival:
                launchSurvival();
                break;
            case R.id.title_btn_training:
                launchTraining();
                break;
            case R.id.title_btn_befast:
                launchBeFast();
                break;
            case R.id.title_btn_challenges:
                launchChallenges();
                break;
            case R.id.title_btn_highscores:
                launchHighscores();
                break;
            case R.id.title_btn_configuration:
                launchConfiguration();
                break;
            default:
                break;
        }
    }

    private void launchSurvival()
    {
        Log.v("LAUNCH_SURVIVAL_MODE", "Launching Survival Mode...");
        // Survival does not set the music block, so the menu music pauses when the game screen
        // covers this one.
        selectDifficulty(ParametersUtil.GAME_MODE_SURVIVAL);
    }

    private void launchTraining()
    {
        Log.v("LAUNCH_TRAINING_MODE", "Launching Training Mode...");
        // The block is set before the dialog opens. If the player then starts, the pause on
        // leaving is skipped; if the dialog is closed instead, onDialogCloseClick clears the
        // block.
        SoundController.getInstance(this).setBlockMusic(true);
        selectDifficulty(ParametersUtil.GAME_MODE_TRAINING);
    }

    private void launchBeFast()
    {
        Log.v("LAUNCH_BE_FAST_MODE", "Launching Be Fast Mode...");
        selectDifficulty(ParametersUtil.GAME_MODE_BE_FAST);
    }

    private void launchChallenges()
    {
        // The challenge screen opens with no dialog, so the block is consumed by this activity's
        // next onPause.
        SoundController.getInstance(this).setBlockMusic(true);
        Intent challengeSelectActivity = new Intent(this, ChallengeSelectActivity.class);
        startActivity(challengeSelectActivity);
    }

    private void launchHighscores()
    {
        HighscoresDialog dialog = new HighscoresDialog(this);
        dialog.show();
    }

    private void launchConfiguration()
    {
        // The dialog saves its switches when it is dismissed and pushes the music and sound
        // changes to the sound controller.
        SettingsDialog dialog = new SettingsDialog(this);
        dialog.show();
    }

    private void selectDifficulty(int mode)
    {
        // This activity is passed as the listener, so the dialog reports back through
        // onDialogPlayClick or onDialogCloseClick.
        DifficultyDialog difficulty = new DifficultyDialog(this, mode, this);
        difficulty.show();
    }

    /**
     * Selects the next Activity depending on the gameMode.
     *
     * @param gameMode Gameplay mode.
     * @return Next Intent to launch.
     */
    private Intent selectNextActivity(int gameMode)
    {
        Intent nextActivity;
        // Training mode goes to the level screen.
        if (gameMode == ParametersUtil.GAME_MODE_TRAINING)
        {
            // Training opens the level screen, while every other mode, survival and be fast
            // included, opens the game screen.
            nextActivity = new Intent(this, LevelActivity.class);
        }
        else
        {
            nextActivity = new Intent(this, GameActivity.class);
        }
        return nextActivity;
    }

    @Override
    public void onDialogPlayClick(GameplayOptions gameplayOptions)
    {
        // The options are stored first, because onAdClosed reads them after the interstitial is
        // dismissed.
        this.gameplayOptions = gameplayOptions;
        //Show the interstitial Ad.
        if (mInterstitialAd.isLoaded())
        {
            // The launch does not happen here; it is deferred until the ad closes.
            mInterstitialAd.show();
        }
        else
        {
            //Ad not loaded, launch the activity normally.
            Intent nextActivity = selectNextActivity(gameplayOptions.getGameMode());
            // The options travel to the next screen as an intent extra under the shared parameter
            // key.
            nextActivity.putExtra(ParametersUtil.PARAMETER_GAMEPLAY_OPTIONS, gameplayOptions);
            startActivity(nextActivity);
        }
    }

    @Override
    public void onDialogCloseClick()
    {
        // No screen follows, so the music block set by the training choice is cleared.
        SoundController.getInstance(this).setBlockMusic(false);
    }
}
