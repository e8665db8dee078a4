package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cymerex.vlasaosa.p50_pasacalle.ParametersUtil;
import com.cymerex.vlasaosa.p50_pasacalle.SoundController;

import java.util.Calendar;

/**
 * Class that represents the base game logic for all challenge game modes.
 */

public abstract class AbstractGameChallengeView extends SurfaceView
        implements Runnable {

    /** Thread for game loop. */
    private Thread gameThread;

    /** Canvas to handle game drawing. */
    private Canvas canvas;

    /** Surface holder, to get access to canvas of surface view. */
    private SurfaceHolder surfaceHolder;

    /** Flag used to control if game is playing or not. */
    protected volatile boolean playing;

    /** Flag used to control if game is paused or not. */
    protected volatile boolean gamePaused = false;

    /** Flag used to control if game is finished or not. */
    private boolean gameFinish = false;

    /** Indicates the screen witdh, in pixels. */
    private int screenWidth;

    /** Indicates the screen height, in pixels. */
    private int screenHeight;

    /** One percent of the screen's height. */
    private int onePercentHeight;

    /** One percent of the screen's width. */
    private int onePercentWidth;

    /** Activity context. */
    protected Context context;

    /** Listener from activity, when used the pause dialog. */
    protected PauseChallengeDialogListener pauseChallengeDialogListener;

    /** Gameplay options contents. Holds the selected options on home screen. */
    protected GameplayChallengeOptions gameplayChallengeOptions;

    /* Public methods */

    /**
     * Class contructor.
     *
     * @param context Application context.
     * @param x Screen width.
     * @param y Screen height.
     * @param gameplayChallengeOptions gameplay options.
     * @param pauseChallengeDialogListener dialog pause listener.
     */
    public AbstractGameChallengeView(Context context, int x, int y, GameplayChallengeOptions gameplayChallengeOptions
            , PauseChallengeDialogListener pauseChallengeDialogListener) {
        // Initialise methods of the SurfaceView class
        super(context);
        this.context = context;
        // Set screen size.
        this.screenWidth = x;
        this.screenHeight = y;
        // Set gameplay options values.
        this.gameplayChallengeOptions = gameplayChallengeOptions;
        // Set dialog pause listener
        this.pauseChallengeDialogListener = pauseChallengeDialogListener;
        // Integer division drops the remainder, for example 1920 / 100 = 19. A screen side under
        // 100 px gives 0 here.
        this.onePercentHeight = screenHeight / 100;
        this.onePercentWidth = screenWidth / 100;
        // Initialize drawing objects
        this.surfaceHolder = getHolder();
        // Start new game.
        startNewGame();
    }

    /**
     * Initializes a new game.
     */
    public void startNewGame() {
        // Set a beginning state
        gamePaused = false;
        // Both flags must be set so that the loop in run() enters. gameFinish() clears them
        // together.
        playing = true;
        gameFinish = false;
        // Increment attempt for the current challenge and save new value.
        this.incrementAttemptChallenge();
        // Calculate some useful sizes, in order to place objects on screen.
        loadZoneSizes();
        // Calculate sizes of graphic objects, in order to draw in game canvas.
        calculateObjectSizes();
        // Load the graphic objects
        loadGraphicsElements();
        // Initializes all game objects and loads the first level.
        loadLevel();
    }

    /**
     * Increments number of attemps for this challenge, and saves this value
     * in application preferences.
     */
    private void incrementAttemptChallenge() {
        //Increment attempts number.
        Challenge challenge = this.gameplayChallengeOptions.getChallenge();
        // The attempt is counted and saved at every start, including restarts, before anything is
        // played.
        challenge.setAttempts(challenge.getAttempts() + 1);
        //Save application preferences
        PreferencesChallengeUtil.setChallengePreference(context,
                PreferencesChallengeUtil.getChallengePreferenceKey(challenge.getNumber()), challenge);
    }

    /**
     * Loads a game level, depending of the gameplay options selected on home screen.
     */
    protected void loadLevel() {
        // Load current level, depending on gameplay options.
        loadLevelPrivate();
        // Initialize player data.
        initializePlayer();
        // Initializes obstacles.
        initializeObstacles();
        // Initializes rest of components and objects.
        initializeComponents();
    }

    /**
     * Main game cycle, run by the game thread.
     */
    @Override
    public void run() {
        // Main game loop
        while (playing && !gameFinish) {
            // Save time for control, in order to fix screen rate
            long startFrameTime = System.currentTimeMillis();

            update();
            draw();
            // Targets 16 ms per frame. A negative value means the frame overran, and control()
            // then catches up with extra updates.
            control(ParametersUtil.FRAME_TIME - (System.currentTimeMillis() - startFrameTime));
        }

        // If game finishes, update score and record, and enables end game dialog.
        if (gameFinish && surfaceHolder.getSurface().isValid()) {
            draw();
            SummaryChallengeEnd summaryChallengeEnd = this.getSummaryGame();
            //Save game records
            saveRecords(summaryChallengeEnd);
            //Evento para launch dialog end game en activity.
            this.pauseChallengeDialogListener.onGameEnds(summaryChallengeEnd);
        }
    }

    /**
     * Saves the records in application preferences, if new record achieved when finished
     * a challenge game.
     *
     * @param summaryChallengeEnd summary game.
     */
    private void saveRecords(SummaryChallengeEnd summaryChallengeEnd) {

        // The summary's challenge is saved under its own number, so this replaces the entry
        // written by incrementAttemptChallenge().
        Challenge challenge = summaryChallengeEnd.getChallenge();

        // Strictly greater: an equal or worse medal keeps the stored medal and record date. The
        // challenge is still saved below.
        if (summaryChallengeEnd.getMedalAchieved().getMedal() > challenge.getMedalAchieved()) {
            challenge.setMedalAchieved(summaryChallengeEnd.getMedalAchieved().getMedal());

            challenge.setRecordDate(Calendar.getInstance().getTimeInMillis());
        }

        //Save application preferences
        PreferencesChallengeUtil.setChallengePreference(context,
                PreferencesChallengeUtil.getChallengePreferenceKey(challenge.getNumber()), challenge);
    }

    /**
     * Handle all the game physics such as objects positions
     * collisions and so on.
     */
    protected abstract void update();

    /**
     * Handles the drawing of all of the visible elements.
     */
    protected abstract void drawPrivate();

    /**
     * Handles action went the user touchs the screen.
     */
    protected abstract boolean onTouchEventPrivate(MotionEvent motionEvent);

    /**
     * Initializes current level.
     */
    protected abstract void loadLevelPrivate();

    /**
     * Initializes player data.
     **/
    protected abstract void initializePlayer();

    /**
     * Initializes obstacles data.
     **/
    protected abstract void initializeObstacles();

    /**
     * Inits rest of available components.
     **/
    protected abstract void initializeComponents();

    /**
     * Calculates  size of objects in view, based on the screen width and height.
     */
    protected abstract void calculateObjectSizes();

    /**
     * Load the graphic elements of the game.
     *
     */
    protected abstract void loadGraphicsElements();

    /**
     * Gets summary about the current game.
     */
    protected abstract SummaryChallengeEnd getSummaryGame();

    /**
     * Obtains the user's achieved medal.
     *
     * @return medal achieved.
     */
    protected abstract MedalAchieved getMedalAchieved(int levelNumber);

    /**
     * Loads the main screen zones sizes.
     */
    protected abstract void loadZoneSizes();

    /**
     * Draws the current game frame on the surface, if it is available.
     */
    private void draw() {

        // lockCanvas is only attempted while the surface exists. Otherwise the frame is skipped
        // silently.
        if (surfaceHolder.getSurface().isValid()) {
            //Create Canvas
            canvas = surfaceHolder.lockCanvas();
            // Draw game elements
            drawPrivate();
            // Unlock Canvas and draw in surface view
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Controls the game to run properly,
     *
     * @param sleepTime Time to pause game.
     */
    private void control(long sleepTime) {

        // Example: a 50 ms frame gives sleepTime = -34. The loop runs at -34 and -18, then stops
        // at +2, so 2 extra updates run without drawing. At most 5 run per frame.
        try {
            if (sleepTime > 0) {
                Thread.sleep(sleepTime);
            } else {
                // If we are behind schedule, update the game repeatedly
                // but without drawing the graphics.

                for (int i = 0; sleepTime < 0 && i < ParametersUtil.MAX_SKIP_FRAMES; sleepTime = sleepTime + ParametersUtil.FRAME_TIME, i++) {

                    // catch up at most 5 skipped frames
                    if (!isGameFinish()) {
                        // Stops catching up once an update has finished the game.
                        update();
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupted sleep is only logged, and the loop keeps running.
            e.printStackTrace();
        }

    }

    /**
     * Pauses the game, stopping the game thread.
     */
    public void pause() {

        // Requires a prior resume(), which creates gameThread. Clearing playing lets the current
        // frame complete, and join() then blocks the caller until run() returns.
        playing = false;
        try {
            gameThread.join();
        } catch (InterruptedException e) {
            Log.e("Error:", "joining thread");
        }

    }

    /**
     * Resumes the game, starting a new game thread.
     */
    public void resume() {

        // Each call starts a new thread, so calls must alternate with pause().
        playing = true;
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Handles game events when user touchs the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        return this.onTouchEventPrivate(motionEvent);
    }

    /**
     * Finishes the current game: stops music, plays the finish sound and marks the game as finished.
     */
    protected void gameFinish() {

        // Finishes current music.
        SoundController.getInstance(context).pauseMusic();
        // Play game finish sound.
        SoundController.getInstance(context).playSound(SoundController.SOUND_GAME_WIN_ID);
        // Mark game as finish.
        gameFinish = true;
        // Clearing playing as well exits the loop, and gameFinish then selects the end-of-game
        // branch in run().
        playing = false;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getOnePercentHeight() {
        return onePercentHeight;
    }

    public int getOnePercentWidth() {
        return onePercentWidth;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public PauseChallengeDialogListener getPauseChallengeDialogListener() {
        return pauseChallengeDialogListener;
    }

    public GameplayChallengeOptions getGameplayChallengeOptions() {
        return gameplayChallengeOptions;
    }

    public void setGameplayChallengeOptions(GameplayChallengeOptions gameplayChallengeOptions) {
        this.gameplayChallengeOptions = gameplayChallengeOptions;
    }

    public boolean isGameFinish() {
        return gameFinish;
    }

}
