package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;

import com.cymerex.vlasaosa.p50_pasacalle.R;
import com.cymerex.vlasaosa.p50_pasacalle.SoundController;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge1.GameChallenge1View;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge2.GameChallenge2View;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge3.GameChallenge3View;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge4.GameChallenge4View;
import com.cymerex.vlasaosa.p50_pasacalle.challenges.challenge5.GameChallenge5View;

/**
 * Main class for Play StreetSlide Challenge
 */
public class GameChallengeActivity extends AppCompatActivity implements PauseChallengeDialogListener{

    //Game View (Drawing Canvas)
    private AbstractGameChallengeView gameChallengeView;

    //Options for the current gameplay challenge
    private GameplayChallengeOptions gameplayChallengeOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Load screen layout
        setContentView(R.layout.game_challenge_activity);

        // The launching intent must carry the options under PARAMETER_GAMEPLAY_OPTIONS, because
        // initializeComponents reads them without a null check.
        gameplayChallengeOptions =
                (GameplayChallengeOptions)getIntent().getSerializableExtra(ParametersChallengeUtil.PARAMETER_GAMEPLAY_OPTIONS);

        // The options must be loaded before this call, since the view is built from them.
        initializeComponents();

        initializeEvents();

        SoundController.getInstance(this).startMusic(SoundController.MUSIC_GAME);
    }

    /**
     * Load all screen components
     */
    private void initializeComponents(){

        // The screen width and height in pixels become the drawing area of the game view.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        switch (gameplayChallengeOptions.getChallenge().getNumber()){
            case ParametersChallengeUtil.CHALLENGE1_KEY:
                gameChallengeView = new GameChallenge1View(this, size.x, size.y, gameplayChallengeOptions, this);
                break;
            case ParametersChallengeUtil.CHALLENGE2_KEY:
                gameChallengeView = new GameChallenge2View(this, size.x, size.y, gameplayChallengeOptions, this);
                break;
            case ParametersChallengeUtil.CHALLENGE3_KEY:
                gameChallengeView = new GameChallenge3View(this, size.x, size.y, gameplayChallengeOptions, this);
                break;
            case ParametersChallengeUtil.CHALLENGE4_KEY:
                gameChallengeView = new GameChallenge4View(this, size.x, size.y, gameplayChallengeOptions, this);
                break;
            case ParametersChallengeUtil.CHALLENGE5_KEY:
                gameChallengeView = new GameChallenge5View(this, size.x, size.y, gameplayChallengeOptions, this);
                break;
            // Any challenge number without its own view falls back to Challenge 1.
            default:
                gameChallengeView = new GameChallenge1View(this, size.x, size.y, gameplayChallengeOptions, this);
                break;
        }

        // This replaces the layout set in onCreate, so the game view fills the whole window.
        setContentView(gameChallengeView);
    }

    /**
     * All events related with screen components
     */
    private void initializeEvents(){

        //TODO: Add here events from screen components
    }

    /**
     * Pause game
     */
    @Override
    protected void onPause() {
        super.onPause();
        gameChallengeView.pause();
        SoundController.getInstance(this).pauseMusic();

    }

    /**
     * Resume game (user can change options, restart or exit the game)
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!gameChallengeView.gamePaused) {
            // Resume game only if not in pause dialog
            gameChallengeView.resume();
        }

        // Music restarts on every resume, even when the pause dialog keeps the game itself
        // stopped.
        SoundController.getInstance(this).startMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This selects the menu music where onCreate and a restart select the game music, so the
        // music selection changes as the activity goes away.
        SoundController.getInstance(this).startMusic(SoundController.MUSIC_MENU);

    }

    /**
     * Pause dialog listener: User choose to continue the gameplay see pause dialog
     */
    @Override
    public void onDialogResumeClick(GameplayChallengeOptions gameplayChallengeOptions) {

        //Regenerate all gameplay objects to adjust to new game settings
        gameChallengeView.setGameplayChallengeOptions(gameplayChallengeOptions);

        //Resume gameplay
        gameChallengeView.gamePaused = false;
        // The flag is cleared first so that a later onResume also restarts the game loop.
        gameChallengeView.resume();
    }

    /**
     * Pause dialog listener: User choose to restart the gameplay see pause dialog
     * (same settings as before)
     */
    @Override
    public void onDialogRestartClick(GameplayChallengeOptions gameplayChallengeOptions) {

        // A restart selects the game music again, the same as onCreate.
        SoundController.getInstance(this).startMusic(SoundController.MUSIC_GAME);

        //Regenerate all gameplay objects to restart game
        gameChallengeView.setGameplayChallengeOptions(gameplayChallengeOptions);
        // The new options are set before startNewGame so the fresh game is built with them.
        gameChallengeView.startNewGame();

        //Resume gameplay
        gameChallengeView.resume();
    }

    /**
     * Pause dialog listener: User choose to exit. Finish activity and return to main activity
     */
    @Override
    public void onDialogExitClick(){
        // finish leads to onDestroy, which switches the music back.
        finish();
    }

    /**
     * Continue does nothing in this activity.
     */
    @Override
    public void onDialogContinueClick(GameplayChallengeOptions gameplayChallengeOptions) {
    }

    /**
     * Open a Dialog summarizing how the user played the Game Challenge or  how far he/she went
     */
    @Override
    public void onGameEnds(final SummaryChallengeEnd summary) {

        // Dialogs must be built and shown on the UI thread. The activity itself is the dialog's
        // listener, so its buttons land in the onDialog methods above.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Open EndChallenge
                EndChallengeDialog endChallengeDialog = new EndChallengeDialog(GameChallengeActivity.this, gameplayChallengeOptions, GameChallengeActivity.this, summary);
                endChallengeDialog.show();
            }
        });
    }

}
