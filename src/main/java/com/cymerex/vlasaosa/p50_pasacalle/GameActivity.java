package com.cymerex.vlasaosa.p50_pasacalle;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Activity that manage the modes of gameplay. Leads the views and logic to show all the elements of the game: implements content to show.
 */

public class GameActivity extends AppCompatActivity implements PauseDialogListener, RewardedVideoAdListener {
    // Reference to the custom game view where the gameplay is showed
    private GameView gameView;
    // Creates a new object to store current game options chosen to send it to the game view when is instantiate
    GameplayOptions gameplayOptions;
    // Rewarded video ad that lets a lost game continue.
    private RewardedVideoAd mRewardedVideoAd;

    /*
     * Creates the activity, reads the chosen game options, builds the game view and starts the music.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout is replaced by the game view in initializeComponents.
        setContentView(R.layout.game_activity);
        // Extra parameter to get the game options chosen by the user.
        gameplayOptions = (GameplayOptions) getIntent().getSerializableExtra(ParametersUtil.PARAMETER_GAMEPLAY_OPTIONS);

        // gameplayOptions must be read before initializeComponents, which hands it to GameView.
        initializeComponents();
        initializeEvents();

        SoundController.getInstance(this).startMusic(SoundController.MUSIC_GAME);
    }

    /*
     * Creates a point instance to storage the size of the screen of the device.
     * Then, creates a new instance of the GameView.
     */
    private void initializeComponents() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The size in pixels of the display area given to the app, used as the size of the game
        // view.
        display.getSize(size);
        gameView = new GameView(this, size.x, size.y, gameplayOptions, this);
        setContentView(gameView);
    }

    /*
     * Method executed when the activity leaves the foreground. Pauses the game view and the music.
     */
    @Override
    protected void onPause() {
        super.onPause();
        gameView.pause();
        SoundController.getInstance(this).pauseMusic();
    }

    /*
     * Method executed when the activity returns to the foreground. Resumes the game unless it was
     * paused, and resumes the music.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A game paused from the pause dialog stays paused when the activity comes back.
        // onDialogResumeClick clears the flag before resuming.
        if (!gameView.gamePaused) {
            gameView.resume();
        }
        SoundController.getInstance(this).startMusic();

    }

    /*
     * Method executed when the activity is destroyed. Leaves the state: non-running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoundController.getInstance(this).startMusic(SoundController.MUSIC_MENU);
    }

    /*
     * Method executed when the user touches the resume button on the pause dialog. Applies the
     * options and resumes the game.
     */
    @Override
    public void onDialogResumeClick(GameplayOptions gameplayOptions) {
        gameView.setGameplayOptions(gameplayOptions);
        // The flag is cleared first, so a later onResume also resumes the game.
        gameView.gamePaused = false;
        gameView.resume();
    }

    /*
     * Method executed when the user touch the exit button on the pause dialog, the code destroys the current activity with the finish().
     */
    @Override
    public void onDialogExitClick() {
        finish();
    }

    /*
     * Method executed when the user touch the restart button on the pause dialog, the code starts a new game in the game view.
     * The level is 1 for the normal game and 0 for the tutorial.
     */
    @Override
    public void onDialogRestartClick(GameplayOptions gameplayOptions) {
        SoundController.getInstance(this).startMusic(SoundController.MUSIC_GAME);
        // The level is 0 for the tutorial and 1 otherwise, matching DifficultyDialog.
        gameplayOptions.setLevel((!gameplayOptions.isTutorial()) ? 1 : 0);
        gameView.startNewGame(gameplayOptions);
        gameView.resume();
    }

    /*
     * Called when the game has ended. Shows the dialog with the result of the game on the UI thread.
     * @param win indicates when the user has won or lose the game.
     */
    @Override
    public void onGameEnds(final boolean win) {
        // onGameEnds may be called from a non-UI thread, and the dialog must be built and shown on
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EndDialog endDialog = new EndDialog(GameActivity.this, gameplayOptions, GameActivity.this, win);
                endDialog.show();
            }
        });
    }

    private void initializeEvents() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        // The ad unit ID comes from a string resource, not from code.
        mRewardedVideoAd.loadAd(getResources().getString(R.string.ad_rewarded_game_id), new AdRequest.Builder().build());
    }

    /**
     * Reloads the ad and continues the game if the reward was earned, otherwise warns the user.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        // Resume the game.
        if (gameplayOptions.isContinueGame()) {
            SoundController.getInstance(this).startMusic(SoundController.MUSIC_GAME);
            gameView.startNewGame(gameplayOptions);
            gameView.resume();
        } else {
            Toast.makeText(this, R.string.need_watch_full_ad, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the game to be continued after the ad.
     * @param reward
     */
    @Override
    public void onRewarded(RewardItem reward) {
        gameplayOptions.setContinueGame(true);
    }


    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onDialogContinueClick(GameplayOptions gameplayOptions) {
        // The game continues from onRewardedVideoAdClosed once the video was watched.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }
}
