/*
 * Runs one game session on a SurfaceView. A game thread repeats update(), draw() and frame pacing
 * while the player moves up from the bottom start zone to the top finish band through moving
 * obstacles, whose count equals the level number and whose kind depends on the difficulty.
 * loadLevel() places the player, stacks the obstacles and pre-runs a straight crossing that shifts
 * blocking obstacles aside. update() detects hits, spends lives or only plays a sound depending on
 * the mode, and advances levels. In the timed modes a CountDownTimer lowers timeLeft, and on loss
 * or win run() draws a last frame, saves records and informs the listener.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

/**
 * As its own Runnable, the view is the body of the game thread; resume() wraps it in a new Thread
 * each time, and pause() stops that thread by clearing playing and joining it.
 */
public class GameView extends SurfaceView implements Runnable {

    /**
     * Receives onGameEnds(gameWin) from the game thread when a session ends, and is also handed to
     * the PauseDialog opened from the options icon.
     */
    PauseDialogListener pauseListener;
    Context context;

    // PLAY ?
    volatile boolean playing;
    volatile boolean gamePaused;
    /**
     * Set only by gameOver() and gameWin() and cleared again by startNewGame(); either one ends
     * the run() loop and stops the catch-up updates in control().
     */
    private boolean gameOver = false;
    private boolean gameWin = false;
    private SurfaceHolder surfaceHolder;
    /**
     * Holds a usable value only between lockCanvas() and unlockCanvasAndPost() inside draw().
     */
    private Canvas canvas;
    private Thread gameThread = null;

    // DEVICE WIDTH & HEIGHT
    private int screenWidth;
    private int screenHeight;

    // SIMPLE GRAPHICS
    private Paint paintFinishLine;
    /**
     * Each graphic is built once, on the first loadGraphicsElements() call, because of the null
     * checks there; only the triangle bitmap is swapped afterwards.
     */
    private GraphicGameView graphicOptions;
    private GraphicGameView graphicGameMode;
    private GraphicGameView graphicTriangle;
    private GraphicGameView graphicHeartGrey;
    private GraphicGameView graphicHeartRed;
    private GraphicGameView graphicHeartGreen;
    private GraphicGameView graphicHeartBroken;
    private GraphicGameView graphicHeartBrokenGreen;
    private GraphicGameView graphicHeartBrokenGrey;
    private GraphicGameView graphicClock;

    // LAYERS
    private Paint paintGrayBackground;
    private Paint paintWhiteBackground;
    private Paint paintPlayer;
    private Paint paintTrail;
    private Paint paintTutorialMarker;
    private Paint paintHelperLineFree;
    private Paint paintHelperLineDanger;
    private Paint paintRecord;
    private Paint paintRedObstacle;
    private Paint paintGreenObstacle;
    private Paint paintPurpleObstacle;
    private TextPaint paintTextHeart;
    private Paint paintAnimation;

    // GAME ELEMENTS
    private List<TrailAnimation> listAnimTrail;
    /**
     * startNewGame() recreates both animation lists; update() advances and prunes them and draw()
     * paints them, all on the game thread.
     */
    private List<ItemAnimation> listAnimItem;
    /**
     * Both measures come from the wave paths built in calculateObjectSizes(); ItemAnimation
     * receives one of them and follows it as its route across the start zone.
     */
    private PathMeasure pathMeasureExtraLife;
    private PathMeasure pathMeasureLostLife;
    private Player player;
    /**
     * A vertical strip as wide as the player that runs from yGameZone down to the player's lower
     * edge. It is drawn in a warning paint whenever obstacleOnHelperLine is set.
     */
    private RectF helperLine;
    private List<ObstacleWall> listObstacleWalls;
    private List<ObstacleBlock> listObstacleBlocks;
    private List<ObstacleBall> listObstacleBall;

    // CONFIGURATION DATA ?
    private GameplayOptions gameplayOptions;
    /**
     * Record level and record obstacle index for the current game mode and difficulty, read once
     * for each new game.
     */
    private int levelReached;
    private int obstacleReached;
    /**
     * Highest obstacle index hit during a run at or above the record level. nextLevel() resets it
     * to 0, and saveRecords() stores it only when it beats obstacleReached.
     */
    private int obstacleReachedTmp;

    // NUMBERS DIMEN ?
    private int separateHeart;
    private int separateClock;

    // TEXT DIMEN ?
    private TextPaint paintTutorialText;
    private TextPaint paintTextMarker;
    private String levelText;
    private String middleGoalText;
    private String recordLevelText;
    private String tutorialText0;
    private String tutorialText1;
    private String tutorialText1Hit;
    private String tutorialText2;

    // COUNTER TIMER
    private CountDownTimer countDownTimer;
    /**
     * Remaining time in ms. The timer callback and nextLevel() change it while holding this view's
     * lock, and draw() shows it through timeToText().
     */
    private long timeLeft;

    // MEASUREMENT UNITS
    private int onePercentHeight;
    private int onePercentWidth;

    // ZONES SIZE
    private int yMarkerZone;
    /**
     * Y boundaries in pixels measured from the top of the screen; loadZoneSizes() sets them as
     * fixed percentages of the screen height.
     */
    private int yFinishZone;
    private int yGameZone;
    private int yStartZone;
    private int yRealStartGameZone;
    private int yRealEndGameZone;

    // PLAYER SIZE
    private int widthPlayer;

    // OBSTACLE SIZE
    private int radiusBall;
    private int heightBlock;
    private int widthBlock;
    private int radiusX;
    private int radiusY;
    private int widthWallTriangle;
    private int heightWall;
    private int sizeHoleWall;

    // TRAIL ANIMATION SIZE
    private int trailAnimationWidth;
    private int trailAnimationHeight;

    // GRAPHIC TOP SIZES
    private int heightGraphicOptions;
    private int heightGraphicGameMode;
    private int heightGraphicTriangle;
    private int heightHeart, widthHeart;
    private int heightClockContainer, heightClock;
    private RectF clockContainer;
    private int radiusXClock, radiusYClock;

    // SPEED
    private int speedPlayer;
    /**
     * Pixels per frame for one unit of obstacle speed. initializeObstacles() multiplies each unit
     * by a random factor.
     */
    private int speedUnitBlock;
    private int speedUnitBall;
    private int speedUnitWall;

    // HELPING VARIABLES
    private List<Integer> listFramesToReachEnd;
    /**
     * One entry per obstacle index: the number of frames the player, moving up at its speed from
     * its start position, needs to reach the obstacle's lower edge (start) or to clear its upper
     * edge (end).
     */
    private List<Integer> listFramesToReachStart;
    /**
     * Predicted obstacle X at the frame counts above. update() refreshes them on every frame.
     */
    private List<Integer> listPosStart;
    private List<Integer> listPosEnd;
    /**
     * Toggled by tapping the game mode icon. When true, update() launches the player as soon as no
     * obstacle is predicted in its lane, and draw() shows a small dot near the bottom.
     */
    private boolean passLevelAutomatic = false;
    /**
     * Recomputed on every update(): true when any obstacle's collision box touches helperLine.
     */
    private boolean obstacleOnHelperLine = false;
    private int deathsNum;

    // GOAL TEXTS
    private String goalText;
    private String lastLevelText;

    // TUTORIAL ?
    private int alphaMarker = ParametersUtil.TUTORIAL_MIN_ALPHA;
    /**
     * Signed step added to alphaMarker on each tutorial frame; draw() flips its sign so the marker
     * pulses between the tutorial alpha bounds.
     */
    private int alphaMarkerInc = ParametersUtil.TUTORIAL_STEP_ALPHA;

    /**
     * The screen size comes from the caller instead of the view's measured size, so every zone and
     * size follows these two numbers. The game thread is not started here; it starts only in
     * resume().
     */
    public GameView(Context context, int x, int y, GameplayOptions gameplayOptions, PauseDialogListener listener) {
        super(context);

        this.context = context;
        this.screenWidth = x;
        this.screenHeight = y;
        this.pauseListener = listener;
        this.gameplayOptions = gameplayOptions;

        startNewGame(gameplayOptions);
    }

    /**
     * Copies the display settings into gameplayOptions and reads the records for the current mode
     * and difficulty. It also counts this start as one more game played, so each startNewGame()
     * call adds one to that stored counter.
     */
    private void loadSharedPreferences() {
        gameplayOptions.setHelperLine((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_HELPER_LINE, Boolean.class));
        gameplayOptions.setTrail((Boolean) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL, Boolean.class));
        gameplayOptions.setTrailType((Integer) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_TYPE, Integer.class));
        gameplayOptions.setTrailStyle((Integer) PreferencesUtil.getSettingPreference(context, PreferencesUtil.PREFERENCE_TRAIL_STYLE, Integer.class));
        int[][] levels = PreferencesUtil.getReachedLevels(context);
        // Both record tables are indexed first by game mode and then by difficulty.
        levelReached = levels[gameplayOptions.getGameMode()][gameplayOptions.getDifficulty()];
        int[][] obstacles = PreferencesUtil.getReachedObstacles(context);
        obstacleReached = obstacles[gameplayOptions.getGameMode()][gameplayOptions.getDifficulty()];
        int numGames = (Integer) PreferencesUtil.getLevelRecordPreference(context, gameplayOptions.getGameMode() + "_" + gameplayOptions.getDifficulty() + "_" + PreferencesUtil.PREFERENCE_NUM_GAMES, Integer.class);
        PreferencesUtil.setLevelRecordPreference(context, gameplayOptions.getGameMode() + "_" + gameplayOptions.getDifficulty() + "_" + PreferencesUtil.PREFERENCE_NUM_GAMES, numGames + 1);
    }

    /**
     * Resets one session. The order matters: the preferences give the trail type that
     * calculateObjectSizes() needs and the levelReached that initializeObstacles() compares
     * against, and the sizes must exist before the bitmaps and the level are built from them.
     */
    public void startNewGame(GameplayOptions gameplayOptions) {
        // INITIALIZE BOOLEAN VARIABLES
        loadSharedPreferences();
        // Clearing gameOver and gameWin lets a later run() loop run again on the same view.
        gamePaused = false;
        playing = true;
        gameOver = false;
        gameWin = false;
        // INITIALIZE STRING VARIABLES
        levelText = getResources().getString(R.string.game_level);
        tutorialText0 = getResources().getString(R.string.game_tutorial_0);
        tutorialText1 = getResources().getString(R.string.game_tutorial_1);
        tutorialText1Hit = getResources().getString(R.string.game_tutorial_1_hit);
        tutorialText2 = getResources().getString(R.string.game_tutorial_2);
        // "@1" is filled with the level on which draw() shows this text.
        goalText = getResources().getString(R.string.game_goal).replace(ParametersUtil.PARAMETER_TEXT_1, String.valueOf(ParametersUtil.TUTORIAL_LEVEL_INDICATION_TEXT)).replace(ParametersUtil.PARAMETER_TEXT_2, String.valueOf(ParametersUtil.MAX_LEVEL[gameplayOptions.getDifficulty()]));
        middleGoalText = getResources().getString(R.string.game_middle_goal);
        lastLevelText = getResources().getString(R.string.game_last_level);
        recordLevelText = getResources().getString(R.string.game_record_level);
        // INITIALIZE LIST ELEMENTS VARIABLES
        listAnimItem = new ArrayList<>();
        listAnimTrail = new ArrayList<>();
        // INITIALIZE AND CALCULATE MEASUREMENTS AND DIMENS VARIABLES
        loadZoneSizes(screenWidth, screenHeight);
        calculateObjectSizes();
        loadGraphicsElements();
        // INITIALIZE OBJECTS
        loadLevel();
        // deathsNum counts every hit of the session in all modes, whether or not a life is spent.
        deathsNum = 0;
        // TIMER
        if (gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST || gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST_LEVEL) {
            initializeCounter(ParametersUtil.TIME_BE_FAST[gameplayOptions.getDifficulty()]);
        }
    }


    /**
     * Starts a countdown from timeWeWantNow ms. resume() calls it with the remaining timeLeft so a
     * paused game continues from where it stopped.
     */
    private void initializeCounter(long timeWeWantNow) {
        timeLeft = timeWeWantNow;
        // Cancelling the previous timer keeps two timers from lowering timeLeft at the same time,
        // for example after a restart or a resume.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // TIME_COUNTERDOWNTIMER bounds only how long ticks keep arriving. The game clock is
        // timeLeft, lowered by TIME_STEP on each tick.
        countDownTimer = new CountDownTimer(ParametersUtil.TIME_COUNTERDOWNTIMER, ParametersUtil.TIME_STEP) {
            @Override
            public void onTick(long millisUntilFinished) {
                synchronized (GameView.this) {
                    timeLeft = timeLeft - ParametersUtil.TIME_STEP;
                }
                // When timeLeft reaches zero, the tick calls onFinish() directly, so the game ends
                // at once rather than when the timer's own total runs out.
                if (timeLeft <= 0) {
                    onFinish();
                } else if (timeLeft <= ParametersUtil.MUSIC_FINISH_TIME) {
                    // The last 19 s switch to the finish-time music; otherwise the game music plays.
                    // A +10 s bonus can switch it back.
                    SoundController.getInstance(context).startMusic(SoundController.MUSIC_GAME_FINISH_TIME);
                } else {
                    SoundController.getInstance(context).startMusic(SoundController.MUSIC_GAME);
                }
            }

            @Override
            public void onFinish() {
                // Reached either from the tick above or when the timer's own total runs out. Both
                // paths set timeLeft to 0 and end the game as lost.
                timeLeft = 0;
                countDownTimer.cancel();
                gameOver();
            }
        };
        countDownTimer.start();
    }

    /**
     * Splits the height into bands from the top: marker bar, finish band, game zone and start
     * zone. Example with a height of 2000: onePercentHeight 20, yFinishZone 180, yGameZone 200,
     * yStartZone 1800.
     */
    private void loadZoneSizes(int screenWidth, int screenHeight) {
        onePercentHeight = screenHeight / 100;
        onePercentWidth = screenWidth / 100;

        yMarkerZone = 0;
        yFinishZone = 9 * onePercentHeight;
        yGameZone = 10 * onePercentHeight;
        yStartZone = 90 * onePercentHeight;
        // Obstacles are placed inside an inner zone set two percent inside the game zone; with the
        // example above that is 240 to 1760.
        yRealStartGameZone = yGameZone + 2 * onePercentHeight;
        yRealEndGameZone = yStartZone - 2 * onePercentHeight;
    }

    private void calculateObjectSizes() {
        // Player and obstacle sizes scale with the inner zone height. With a height of 1520,
        // radiusBall is 25 and heightBlock and heightWall are 50, so widthWallTriangle is 25.
        widthPlayer = (yRealEndGameZone - yRealStartGameZone) / ParametersUtil.PLAYERS_BY_HEIGHT;

        radiusBall = (yRealEndGameZone - yRealStartGameZone) / 60;

        heightBlock = (yRealEndGameZone - yRealStartGameZone) / 30;
        // The block width is a fixed share of the screen width. The corner radii are half the
        // width horizontally and four block heights vertically.
        widthBlock = screenWidth / ParametersUtil.BLOCKS_BY_WIDTH;
        radiusX = widthBlock / 2;
        radiusY = 4 * heightBlock;

        heightWall = (yRealEndGameZone - yRealStartGameZone) / 30;
        widthWallTriangle = heightWall / 2;
        sizeHoleWall = screenWidth / ParametersUtil.HOLES_BY_WIDTH;

        // The player covers the span from yFinishZone to yStartZone in PLAYER_FRAMES_CROSS_SCREEN
        // frames; with the example heights that span is 1620 px, and integer division drops the
        // remainder.
        speedPlayer = (yStartZone - yFinishZone) / ParametersUtil.PLAYER_FRAMES_CROSS_SCREEN;
        // Each obstacle kind gets a per-unit speed that crosses the screen width in its own frame
        // count.
        speedUnitBall = (screenWidth / ParametersUtil.BALL_FRAMES_CROSS_SCREEN);
        speedUnitBlock = (screenWidth / ParametersUtil.BLOCK_FRAMES_CROSS_SCREEN);
        speedUnitWall = (screenWidth / ParametersUtil.WALL_FRAMES_CROSS_SCREEN);

        // GRAPHICS
        switch (gameplayOptions.getTrailType()) {
            case TrailAnimation.TRAIL_TYPE_POINT: // CIRCLE
                trailAnimationWidth = trailAnimationHeight = (int) (widthPlayer * 0.1f);
                break;
            case TrailAnimation.TRAIL_TYPE_CONTINUOUS: // LINE
                trailAnimationWidth = (int) (widthPlayer * 0.1f);
                trailAnimationHeight = speedPlayer;
                break;
        }


        // The top bar icons and hearts fit inside the finish-band height minus a few percent of
        // padding, so they stay inside yFinishZone.
        heightGraphicOptions = yFinishZone - 4 * onePercentHeight;
        heightGraphicGameMode = yFinishZone - 4 * onePercentHeight;
        heightHeart = yFinishZone - 6 * onePercentHeight;
        widthHeart = (int) (ParametersUtil.WIDTH_HEART * onePercentWidth);

        heightClockContainer = yFinishZone - 4 * onePercentHeight;
        heightClock = yFinishZone - 6 * onePercentHeight;

        // The action triangle fills the whole start zone height below yStartZone.
        heightGraphicTriangle = screenHeight - yStartZone;

        // FUNNY LINE FOR LIFE ANIMATION
        int div = 6;
        // the lost life wave starts where the extra life wave ends
        int startLost = screenWidth / 2 - widthHeart;
        // Each wave covers half the screen width minus a heart width, split into six steps.
        // Example: width 1080 and widthHeart 100 give startLost 440 and waveWidth 73.
        int waveWidth = (screenWidth / 2 - widthHeart) / div;
        // Vertical centre of the start zone, moved up by half a heart so a heart bitmap drawn at
        // the path point appears centred.
        int yMiddleLife = (yStartZone + screenHeight) / 2 - (heightHeart / 2);

        // EXTRA LIFE
        Path pathLife = new Path();
        float startX = 0;
        float startY = yMiddleLife;
        pathLife.moveTo(startX, startY);
        // Control points one percent above the bottom edge and one percent below the start line.
        float downY = screenHeight - onePercentHeight;
        float upY = yStartZone + onePercentHeight;
        // Each cubic uses the same control point twice and ends back on yMiddleLife, so the three
        // segments make one swing down, one up and one down.
        pathLife.cubicTo(waveWidth * 1, downY, waveWidth * 1, downY, waveWidth * 2, yMiddleLife);
        pathLife.cubicTo(waveWidth * 3, upY, waveWidth * 3, upY, waveWidth * 4, yMiddleLife);
        pathLife.cubicTo(waveWidth * 5, downY, waveWidth * 5, downY, waveWidth * 6, yMiddleLife);
        // A PathMeasure lets an animation turn a travelled distance into a point on the curve.
        pathMeasureExtraLife = new PathMeasure(pathLife, false);

        // LOST LIFE
        Path pathLifeLost = new Path();
        // The lost-life wave repeats the same shape shifted right by startLost.
        startX = startLost;
        startY = yMiddleLife;
        pathLifeLost.moveTo(startX, startY);
        downY = screenHeight - onePercentHeight;
        upY = yStartZone + onePercentHeight;
        pathLifeLost.cubicTo(startLost + waveWidth * 1, downY, startLost + waveWidth * 1, downY, startLost + waveWidth * 2, yMiddleLife);
        pathLifeLost.cubicTo(startLost + waveWidth * 3, upY, startLost + waveWidth * 3, upY, startLost + waveWidth * 4, yMiddleLife);
        pathLifeLost.cubicTo(startLost + waveWidth * 5, downY, startLost + waveWidth * 5, downY, startLost + waveWidth * 6, yMiddleLife);
        pathMeasureLostLife = new PathMeasure(pathLifeLost, false);
    }

    /**
     * Builds each bitmap only when missing, so a restart on the same view reuses them. Hearts get
     * no X here because draw() places them from the screen centre.
     */
    private void loadGraphicsElements() {
        if (graphicOptions == null) {
            // LEVEL OPTIONS
            graphicOptions = new GraphicGameView();
            graphicOptions.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_opciones, heightGraphicOptions));
            graphicOptions.setX(screenWidth - graphicOptions.getBitmap().getWidth() - (2 * onePercentWidth));
            graphicOptions.setY(yFinishZone / 2 - graphicOptions.getBitmap().getHeight() / 2);
        }
        if (graphicGameMode == null) {
            // GAME MODE
            graphicGameMode = new GraphicGameView();
            int idGraphic = ParametersUtil.getResourceIdGameMode(gameplayOptions.getGameMode(), gameplayOptions.getDifficulty());
            graphicGameMode.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, idGraphic, heightGraphicGameMode));
            graphicGameMode.setX(2 * onePercentWidth);
            graphicGameMode.setY(yFinishZone / 2 - graphicGameMode.getBitmap().getHeight() / 2);
        }
        if (graphicTriangle == null) {
            // TRIANGLE
            graphicTriangle = new GraphicGameView();
            graphicTriangle.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_triangulo_action, heightGraphicTriangle));
            graphicTriangle.setX(screenWidth / 2 - graphicTriangle.getBitmap().getWidth() / 2);
            graphicTriangle.setY(yStartZone);
        } else {
            // The triangle is reloaded on every new game because gameOver() and gameWin() replace
            // it with the lose or win bitmap.
            graphicTriangle.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_triangulo_action, heightGraphicTriangle));
        }
        if (graphicHeartGrey == null) {
            // HEARTS
            graphicHeartGrey = new GraphicGameView();
            graphicHeartGrey.setBitmap(BitmapUtil.getBitmapFromVectorDrawable(context, R.drawable.ic_corazon_gris, widthHeart, heightHeart));
            graphicHeartGrey.setY(yFinishZone / 2 - graphicHeartGrey.getBitmap().getHeight() / 2);
            // Heart spacing is the heart bitmap width plus ten percent.
            separateHeart = (int) (graphicHeartGrey.getBitmap().getWidth() * 1.1f);
        }
        if (graphicHeartGreen == null) {
            graphicHeartGreen = new GraphicGameView();
            graphicHeartGreen.setBitmap(BitmapUtil.getBitmapFromVectorDrawable(context, R.drawable.ic_corazon_verde, widthHeart, heightHeart));
            graphicHeartGreen.setY(yFinishZone / 2 - graphicHeartGreen.getBitmap().getHeight() / 2);
        }
        if (graphicHeartRed == null) {
            graphicHeartRed = new GraphicGameView();
            graphicHeartRed.setBitmap(BitmapUtil.getBitmapFromVectorDrawable(context, R.drawable.ic_corazon_rojo, widthHeart, heightHeart));
            graphicHeartRed.setY(yFinishZone / 2 - graphicHeartRed.getBitmap().getHeight() / 2);
        }
        if (graphicHeartBroken == null) {
            graphicHeartBroken = new GraphicGameView();
            graphicHeartBroken.setBitmap(BitmapUtil.getBitmapFromVectorDrawable(context, R.drawable.ic_corazon_roto, widthHeart, heightHeart));
            graphicHeartBroken.setY(yFinishZone / 2 - graphicHeartBroken.getBitmap().getHeight() / 2);
        }
        if (graphicHeartBrokenGreen == null) {
            graphicHeartBrokenGreen = new GraphicGameView();
            graphicHeartBrokenGreen.setBitmap(BitmapUtil.getBitmapFromVectorDrawable(context, R.drawable.ic_corazon_roto_verde, widthHeart, heightHeart));
            graphicHeartBrokenGreen.setY(yFinishZone / 2 - graphicHeartBrokenGreen.getBitmap().getHeight() / 2);
        }
        if (graphicHeartBrokenGrey == null) {
            graphicHeartBrokenGrey = new GraphicGameView();
            graphicHeartBrokenGrey.setBitmap(BitmapUtil.getBitmapFromVectorDrawable(context, R.drawable.ic_corazon_roto_gris, widthHeart, heightHeart));
            graphicHeartBrokenGrey.setY(yFinishZone / 2 - graphicHeartBrokenGrey.getBitmap().getHeight() / 2);
        }
        // CLOCK
        if (graphicClock == null) {
            graphicClock = new GraphicGameView();
            graphicClock.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_reloj, heightClock));
            graphicClock.setY(yFinishZone / 2 - graphicClock.getBitmap().getHeight() / 2);
            // The white container starts at the screen centre and is CLOCKS_TO_TIME clock widths
            // wide; separateClock is a percentage of that width, used as padding around the clock
            // icon and the time text.
            int widthContainer = graphicClock.getBitmap().getWidth() * ParametersUtil.CLOCKS_TO_TIME;
            clockContainer = new RectF(screenWidth / 2, 2 * onePercentHeight, screenWidth / 2 + widthContainer, 2 * onePercentHeight + heightClockContainer);
            radiusXClock = (int) clockContainer.width() / 2;
            radiusYClock = (int) clockContainer.height() * 4;
            separateClock = (int) (widthContainer * ParametersUtil.WIDTH_PERCENT_SEPARATE_CLOCK / 100.0f);
        }
    }

    /**
     * Builds the current level. The player must exist before the obstacles, because
     * initializeObstacles() reads its position and collision box, and makePossible() then needs
     * both.
     */
    private void loadLevel() {
        if (gameplayOptions.getLevel() == ParametersUtil.MAX_LEVEL[gameplayOptions.getDifficulty()]) {
            SoundController.getInstance(context).playSound(SoundController.SOUND_LAST_LEVEL_ID);
        }
        // initializeComponents() runs on every level, so the paints, the typeface and the surface
        // holder are recreated each time.
        initializePlayer();
        initializeObstacles();
        makePossible();
        initializeComponents();
        Log.println(Log.ASSERT, "PASS AUTOMATIC", "FALSE");
    }

    private void initializePlayer() {
        if (player == null) {
            player = new Player(context, screenWidth, screenHeight, widthPlayer, speedPlayer);
        }
        // FIRST LEVEL (0 IN TUTORIAL, 1 OTHERWISE) RESETS LIVES
        if (gameplayOptions.getLevel() == (!gameplayOptions.isTutorial() ? 1 : 0) || gameplayOptions.isContinueGame()) {
            player.setLives(ParametersUtil.INITIAL_LIVES);
            // Clearing the flag makes a continued game refill the lives only once.
            gameplayOptions.setContinueGame(false);
        }

        // Every level starts the player from its initial position; helperLine below is built from
        // that position.
        player.setInitialPosition(screenWidth, screenHeight);
        helperLine = new RectF(player.getX() - (player.getWidth() / 2), yGameZone, player.getX() + (player.getWidth() / 2), yStartZone);
    }

    /**
     * Creates getLevel() obstacles of the kind set by the difficulty, stacked upward from near the
     * middle of the inner zone, with alternating direction and differing speed and X, and records
     * for each one the frames the player needs to reach and clear it.
     */
    private void initializeObstacles() {
        // The player's vertical extent is taken as its Y plus or minus half the collision box
        // width.
        int minY = player.getY() - (int) (player.getDetectCollision().width() / 2);
        int maxY = player.getY() + (int) (player.getDetectCollision().width() / 2);
        obstacleOnHelperLine = false;
        int lastPosX = screenWidth / 2;
        int lastSpeed = 0;
        // HEIGHT FIRST OBSTACLE IN REAL POSITION
        int space = gameplayOptions.getLevel() / 2;
        int realPos = (yRealEndGameZone + yRealStartGameZone) / 2;
        if (gameplayOptions.getDifficulty() == ParametersUtil.DIFFICULTY_EASY) {
            listObstacleBall = new ArrayList<>();
            realPos = realPos + space * 2 * radiusBall;
        } else if (ParametersUtil.DIFFICULTY_MEDIUM == gameplayOptions.getDifficulty()) {
            listObstacleBlocks = new ArrayList<>();
            realPos = realPos + space * heightBlock;
        } else if (ParametersUtil.DIFFICULTY_HARD == gameplayOptions.getDifficulty()) {
            listObstacleWalls = new ArrayList<>();
            realPos = realPos + space * heightWall;
        }
        // LISTS VARIABLES
        this.listFramesToReachStart = new ArrayList<>();
        listFramesToReachEnd = new ArrayList<>();
        listPosStart = new ArrayList<>();
        listPosEnd = new ArrayList<>();
        // OBJECT INSTANCE
        Random random = new Random();
        int obs = 0;
        int way = 1;
        while (obs < gameplayOptions.getLevel()) {
            int newSpeed = lastSpeed;
            // Redrawn until it differs from the previous obstacle's speed, so neighbouring
            // obstacles never share a speed factor.
            while (lastSpeed == newSpeed) {
                newSpeed = random.nextInt(ParametersUtil.MAX_SPEED_OBSTACLE) + ParametersUtil.MIN_SPEED_OBSTACLE;
            }
            int newPosX = lastPosX;
            // X is drawn from [width/4, 3·width/4) and redrawn until it differs from the previous
            // obstacle's X.
            while (lastPosX == newPosX) {
                newPosX = random.nextInt(screenWidth / 2) + (screenWidth / 4);
            }
            // CHECK IF IT IS SPECIAL
            boolean byFar = (gameplayOptions.getLevel() == levelReached && obstacleReached == obs);
            int obstacleTop = 0;
            int obstacleBottom = 0;
            // byFar is true only for the obstacle whose index equals the stored record obstacle on
            // the record level, and is passed as the last constructor argument.
            if (gameplayOptions.getDifficulty() == ParametersUtil.DIFFICULTY_EASY) {
                // 0 EASY-> BALL
                ObstacleBall ob = new ObstacleBall(context, obs, screenWidth, screenHeight, radiusBall, speedUnitBall * newSpeed, way, byFar);
                ob.setX(newPosX);
                // Each obstacle sits one obstacle height above the previous one, so the stack has
                // no gaps.
                realPos = realPos - ob.getDiameter();
                ob.setY(realPos);
                listObstacleBall.add(ob);
                // WE HELP PASSING WAY
                obstacleTop = ob.getY() - (int) Math.ceil(ob.getDetectCollision().height() / 2);
                obstacleBottom = ob.getY() + (int) Math.ceil(ob.getDetectCollision().height() / 2);
            } else if (ParametersUtil.DIFFICULTY_MEDIUM == gameplayOptions.getDifficulty()) {
                // 1 MEDIUM-> BLOCK
                ObstacleBlock ob = new ObstacleBlock(context, obs, screenWidth, screenHeight, widthBlock, heightBlock, radiusX, radiusY, speedUnitBlock * newSpeed, way, byFar);
                ob.setX(newPosX);
                realPos = realPos - ob.getHeight();
                ob.setY(realPos);
                listObstacleBlocks.add(ob);
                // WE HELP PASSING WAY
                obstacleTop = ob.getY() - (int) Math.ceil(ob.getDetectCollision().height() / 2);
                obstacleBottom = ob.getY() + (int) Math.ceil(ob.getDetectCollision().height() / 2);
            } else if (ParametersUtil.DIFFICULTY_HARD == gameplayOptions.getDifficulty()) {
                // 2 HARD-> WALL
                ObstacleWall ow = new ObstacleWall(context, obs, screenWidth, screenHeight, heightWall, widthWallTriangle, sizeHoleWall, speedUnitWall * newSpeed, way, byFar);
                ow.setX(newPosX);
                realPos = realPos - ow.getHeight();
                ow.setY(realPos);
                listObstacleWalls.add(ow);
                // WE HELP PASSING WAY
                obstacleTop = ow.getY() - (int) Math.ceil(ow.getDetectCollisionLeft().height() / 2);
                obstacleBottom = ow.getY() + (int) Math.ceil(ow.getDetectCollisionLeft().height() / 2);
            }
            // Frames to clear: the distance from the player's lower edge up to the obstacle's
            // upper edge, divided by the player speed and rounded up. Example: 1760 − 875 = 885 px
            // at 18 px per frame gives 49.2, so 50 frames.
            int pixelsToReach = maxY - obstacleTop;
            listFramesToReachEnd.add(Math.round((float) Math.ceil((double) pixelsToReach / player.getSpeed())));
            // Frames to reach: from the player's upper edge to the obstacle's lower edge. Example:
            // 1700 − 1075 = 625 px at 18 px per frame gives 34.7, so 35 frames.
            pixelsToReach = minY - obstacleBottom;
            listFramesToReachStart.add(Math.round((float) Math.ceil((double) pixelsToReach / player.getSpeed())));
            // UPDATE VALUES FOR NEXT OBJECT
            lastPosX = newPosX;
            lastSpeed = newSpeed;
            obs++;
            // way alternates 1 and −1, so neighbouring obstacles start in opposite directions.
            way = way * -1;
        }//while
    }

    /**
     * Simulates one straight crossing frame by frame. Whenever an obstacle would touch the player,
     * it is moved to its minimum X (balls and blocks) or the wall is recentred, and the obstacles
     * keep their simulated positions as the level's starting state.
     */
    private void makePossible() {
        player.setState(Player.STATE_MOVING);
        // The loop ends only when player.update() carries the player above yGameZone, so this
        // depends on the moving state set just before it.
        while (player.getY() > yGameZone) {
            player.update();
            for (int i = 0; i < gameplayOptions.getLevel(); i++) {
                switch (gameplayOptions.getDifficulty()) {
                    case ParametersUtil.DIFFICULTY_EASY:
                        listObstacleBall.get(i).update();
                        if (RectF.intersects(player.getDetectCollision(), listObstacleBall.get(i).getDetectCollision())) {
                            // Moving the obstacle to getMinX() in the frame of contact pushes it
                            // away from the player's column for the rest of the simulated
                            // crossing.
                            listObstacleBall.get(i).setX(listObstacleBall.get(i).getMinX());
                            Log.println(Log.ASSERT, "HIT BALL", i + ": " + listObstacleBall.get(i).getMinX() + " > " + listObstacleBall.get(i).getX() + " > " + listObstacleBall.get(i).getMaxX());
                        }
                        break;
                    case ParametersUtil.DIFFICULTY_MEDIUM:
                        listObstacleBlocks.get(i).update();
                        if (RectF.intersects(player.getDetectCollision(), listObstacleBlocks.get(i).getDetectCollision())) {
                            listObstacleBlocks.get(i).setX(listObstacleBlocks.get(i).getMinX());
                            Log.println(Log.ASSERT, "HIT BLOCK", i + ": " + listObstacleBlocks.get(i).getMinX() + " > " + listObstacleBlocks.get(i).getX() + " > " + listObstacleBlocks.get(i).getMaxX());
                        }
                        break;
                    case ParametersUtil.DIFFICULTY_HARD:
                        listObstacleWalls.get(i).update();
                        if (RectF.intersects(player.getDetectCollision(), listObstacleWalls.get(i).getDetectCollisionLeft())
                                || RectF.intersects(player.getDetectCollision(), listObstacleWalls.get(i).getDetectCollisionRight())) {
                            // A wall is recentred instead, so its hole lines up with the centre of
                            // the screen.
                            listObstacleWalls.get(i).setX(screenWidth / 2);
                            Log.println(Log.ASSERT, "HIT WALL", i + ": " + listObstacleWalls.get(i).getX());
                        }
                        break;
                }
            }
        }
        // The simulated crossing must not move the real player, so it goes back to its start.
        player.setInitialPosition(screenWidth, screenHeight);
    }

    /**
     * Creates the typeface and every paint. Text sizes follow heightHeart, so
     * calculateObjectSizes() must have run first.
     */
    private void initializeComponents() {
        // GENERAL
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);

        // SURFACE
        surfaceHolder = getHolder();
        // FINISH LINE
        paintFinishLine = new Paint();
        paintFinishLine.setColor(ContextCompat.getColor(context, R.color.pink_APP));
        // BACKGROUND
        paintGrayBackground = new Paint();
        paintGrayBackground.setColor(ContextCompat.getColor(context, R.color.gray_APP));
        paintWhiteBackground = new Paint();
        paintWhiteBackground.setColor(ContextCompat.getColor(context, R.color.white));
        // PLAYER && TRAIL
        paintPlayer = new Paint();
        paintPlayer.setColor(ContextCompat.getColor(context, R.color.black_APP));
        paintTrail = new Paint();
        paintTrail.setColor(ContextCompat.getColor(context, R.color.trail_player));

        // TUTORIAL MARKER
        paintTutorialMarker = new Paint();
        paintTutorialMarker.setColor(ContextCompat.getColor(context, R.color.tutorial_marker));
        paintTutorialMarker.setStrokeWidth(ParametersUtil.TUTORIAL_TEXT_STROKE_WIDTH);
        // PAINT TUTORIAL TEXT
        paintTutorialText = new TextPaint();
        paintTutorialText.setTextAlign(Paint.Align.CENTER);
        paintTutorialText.setTextSize((int) (heightHeart * 0.8f));
        paintTutorialText.setTypeface(typeface);
        paintTutorialText.setColor(ContextCompat.getColor(context, R.color.tutorial_text));

        // LEVEL RECORD
        paintRecord = new Paint();
        paintRecord.setColor(ContextCompat.getColor(context, R.color.pink_APP));

        // HELPER LINE
        paintHelperLineFree = new Paint();
        paintHelperLineFree.setColor(ContextCompat.getColor(context, R.color.helper_line_free));
        // The helper line is drawn half-transparent, with a different alpha for the free and the
        // danger state.
        paintHelperLineFree.setAlpha(ParametersUtil.HELPER_LINE_FREE_ALPHA);
        paintHelperLineDanger = new Paint();
        paintHelperLineDanger.setColor(ContextCompat.getColor(context, R.color.helper_line_danger));
        paintHelperLineDanger.setAlpha(ParametersUtil.HELPER_LINE_DANGER_ALPHA);

        // OBSTACLES COLOR DEPENDING DIFFICULTY
        paintRedObstacle = new Paint();
        paintRedObstacle.setColor(ContextCompat.getColor(context, R.color.red_easy));
        paintGreenObstacle = new Paint();
        paintGreenObstacle.setColor(ContextCompat.getColor(context, R.color.green_medium));
        paintPurpleObstacle = new Paint();
        paintPurpleObstacle.setColor(ContextCompat.getColor(context, R.color.purple_hard));

        // PAINT TEXT LIVES & METERS & TIME ON CLOCK
        paintTextMarker = new TextPaint();
        paintTextMarker.setTextSize((int) (heightHeart * 0.8f));
        paintTextMarker.setTypeface(typeface);
        paintTextMarker.setColor(ContextCompat.getColor(context, R.color.black_APP));

        // PAINT TEXT OVER HEART ?
        paintTextHeart = new TextPaint();
        paintTextHeart.setTextSize((int) (heightHeart * 0.5f));
        paintTextHeart.setTypeface(typeface);
        paintTextHeart.setColor(ContextCompat.getColor(context, R.color.black));

        // PAINT ANIMATION TEXT
        paintAnimation = new Paint();
        paintAnimation.setTextSize((int) (heightHeart * 0.8f));
        paintAnimation.setTypeface(typeface);
        paintAnimation.setColor(ContextCompat.getColor(context, R.color.black_APP));
    }

    /**
     * Game loop: one update and one draw per pass, then control() with the rest of the frame
     * budget. It stops when pause() clears playing or when the game is lost or won.
     */
    @Override
    //THIS IS THE METHOD FROM RUNNING RUNNABLE
    public void run() {
        while (playing && !gameOver && !gameWin) {
            long startFrameTime = System.currentTimeMillis();

            update();
            draw();

            // The frame's own update and draw time is subtracted from FRAME_TIME, so a slow frame
            // passes a negative value and triggers catch-up updates.
            control(ParametersUtil.FRAME_TIME - (System.currentTimeMillis() - startFrameTime));
        } // GAME IS OVER CONTINUE TO PAINT
        // The final frame, the records and the callback happen only for a finished game and only
        // while the surface is valid; a pause-only exit skips all three.
        if ((gameOver || gameWin) && surfaceHolder.getSurface().isValid()) {
            draw();
            // SAVE RECORDS ?
            saveRecords();
            // The listener is called on the game thread, not the UI thread.
            pauseListener.onGameEnds(gameWin);
        }
    }

    /**
     * Writes this session's records under keys built from mode, difficulty and record name.
     */
    private void saveRecords() {
        // A win adds one to the completed-games counter.
        if (gameWin) {
            int val = (Integer) PreferencesUtil.getLevelRecordPreference(context, gameplayOptions.getGameMode() + "_" + gameplayOptions.getDifficulty() + "_" + PreferencesUtil.PREFERENCE_COMPLETED_GAMES, Integer.class);
            PreferencesUtil.setLevelRecordPreference(context, gameplayOptions.getGameMode() + "_" + gameplayOptions.getDifficulty() + "_" + PreferencesUtil.PREFERENCE_COMPLETED_GAMES, val + 1);

        }
        // On a win nextLevel() has already raised the level past the maximum, so the stored level
        // is MAX_LEVEL + 1.
        if (gameplayOptions.getLevel() >= levelReached) {
            PreferencesUtil.setLevelRecordPreference(context, gameplayOptions.getGameMode() + "_" + gameplayOptions.getDifficulty() + "_" + PreferencesUtil.PREFERENCE_REACHED_LEVEL, gameplayOptions.getLevel());
            // check to save obstacles reached
            if (obstacleReachedTmp > obstacleReached) {
                // obstacleReachedTmp is written only when it beats the stored obstacle record.
                PreferencesUtil.setLevelRecordPreference(context, gameplayOptions.getGameMode() + "_" + gameplayOptions.getDifficulty() + "_" + PreferencesUtil.PREFERENCE_REACHED_OBSTACLE, obstacleReachedTmp);
            }
        }
    }

    /**
     * One game tick: animations, then the player, then each obstacle with its prediction, hit and
     * helper-line checks, then the launch, death and level decisions in that order.
     */
    private void update() {
        //UPDATE ANIMATIONS
        for (ItemAnimation item : listAnimItem) {
            item.update();
        }
        for (TrailAnimation item : listAnimTrail) {
            item.update();
        }

        // REMOVE FINISHED ANIMATIONS
        Iterator<ItemAnimation> itAI = listAnimItem.iterator();
        // Finished animations are removed through the iterator, because removing from a list while
        // a for-each loop walks it would throw.
        while (itAI.hasNext()) {
            if (itAI.next().isFinish()) {
                itAI.remove();
            }
        }
        Iterator<TrailAnimation> itAT = listAnimTrail.iterator();
        while (itAT.hasNext()) {
            if (itAT.next().isFinish()) {
                itAT.remove();
            }
        }

        // UPDATE PLAYER
        player.update();
        // A new trail point is added at the player's position on every tick, including the
        // catch-up ticks in control().
        if (gameplayOptions.isTrail()) {
            listAnimTrail.add(new TrailAnimation(player.getX(), player.getY()));
        }
        // The helper line follows the player's lower edge but never reaches below yStartZone.
        helperLine.bottom = Math.min(player.getY() + player.getWidth() / 2, yStartZone);

        // UPDATE OBSTACLES TO ADAPT PLAYER
        // HELP TO PASS WAY GAME
        boolean clearWay = this.passLevelAutomatic;
        // clearWay starts as passLevelAutomatic and is ANDed with each obstacle's check, so it is
        // true only when automatic passing is on and every obstacle is predicted clear; with zero
        // obstacles it equals passLevelAutomatic.
        obstacleOnHelperLine = false;
        boolean dead = false;
        switch (gameplayOptions.getDifficulty()) {
            case ParametersUtil.DIFFICULTY_EASY:
                // Balls: each one moves first, then its positions are predicted at the two frame
                // counts computed in initializeObstacles().
                for (ObstacleBall os : listObstacleBall) {
                    // UPDATE
                    os.update();
                    // HELP TO PASS WAY GAME
                    int newStartX = AutomaticModeFunctions.calculateFuturePosObstacleEasy(listFramesToReachStart.get(os.getId()), os);
                    // The lookup uses getId(); each obstacle was built with its list index as its
                    // id, so ids run 0 to n−1 in list order.
                    int newEndX = AutomaticModeFunctions.calculateFuturePosObstacleEasy(listFramesToReachEnd.get(os.getId()), os);
                    int playerLeft = player.getX() - (int) (player.getDetectCollision().width() / 2);
                    int playerRight = player.getX() + (int) (player.getDetectCollision().width() / 2);
                    // On the first tick of a level the lists are empty and grow by add(id, …).
                    // That works because ids arrive in order 0, 1, 2, …; later ticks overwrite
                    // with set().
                    if (listPosStart.size() >= os.getId() + 1) {
                        listPosStart.set(os.getId(), newStartX);
                    } else {
                        listPosStart.add(os.getId(), newStartX);
                    }
                    if (listPosEnd.size() >= os.getId() + 1) {
                        listPosEnd.set(os.getId(), newEndX);
                    } else {
                        listPosEnd.add(os.getId(), newEndX);
                    }

                    int halfWidth = (int) (os.getDetectCollision().width() / 2);
                    // The span covers the obstacle at both predicted moments. Example: start 300,
                    // end 420, half width 25 give the span 275 to 445, and the player's lane must
                    // avoid all of it.
                    int leftFinal = Math.min(newStartX - halfWidth, newEndX - halfWidth);
                    int rightFinal = Math.max(newStartX + halfWidth, newEndX + halfWidth);
                    clearWay = clearWay & AutomaticModeFunctions.isTheMomentV2(leftFinal, rightFinal, playerLeft, playerRight);
                    // Any obstacle touching the strip marks the helper line as dangerous for
                    // draw().
                    obstacleOnHelperLine = obstacleOnHelperLine | RectF.intersects(helperLine, os.getDetectCollision());
                    // HIT
                    if (RectF.intersects(player.getDetectCollision(), os.getDetectCollision())) {
                        // update maxobs reached
                        if (gameplayOptions.getLevel() >= levelReached && os.getId() > Math.max(obstacleReached, obstacleReachedTmp)) {
                            // Only a run at or beyond the record level, hitting an obstacle past
                            // the recorded and the pending one, raises the pending obstacle record.
                            obstacleReachedTmp = os.getId();
                        }
                        // The loop continues after a hit, so every obstacle still moves and is
                        // checked this tick.
                        dead = true;
                    }
                }
                break;

            case ParametersUtil.DIFFICULTY_MEDIUM:
                // Blocks follow the same steps as balls, with their own future-position formula.
                for (ObstacleBlock ob : listObstacleBlocks) {
                    // UPDATE
                    ob.update();
                    // HELP TO PASS WAY GAME
                    int newStartX = AutomaticModeFunctions.calculateFuturePosObstacleMedium(listFramesToReachStart.get(ob.getId()), ob);
                    int newEndX = AutomaticModeFunctions.calculateFuturePosObstacleMedium(listFramesToReachEnd.get(ob.getId()), ob);
                    int playerLeft = player.getX() - (int) (player.getDetectCollision().width() / 2);
                    int playerRight = player.getX() + (int) (player.getDetectCollision().width() / 2);
                    if (listPosStart.size() >= ob.getId() + 1) {
                        listPosStart.set(ob.getId(), newStartX);
                    } else {
                        listPosStart.add(ob.getId(), newStartX);
                    }
                    if (listPosEnd.size() >= ob.getId() + 1) {
                        listPosEnd.set(ob.getId(), newEndX);
                    } else {
                        listPosEnd.add(ob.getId(), newEndX);
                    }

                    int halfWidth = (int) (ob.getDetectCollision().width() / 2);
                    int leftFinal = Math.min(newStartX - halfWidth, newEndX - halfWidth);
                    int rightFinal = Math.max(newStartX + halfWidth, newEndX + halfWidth);
                    clearWay = clearWay & AutomaticModeFunctions.isTheMomentV2(leftFinal, rightFinal, playerLeft, playerRight);
                    obstacleOnHelperLine = obstacleOnHelperLine | RectF.intersects(helperLine, ob.getDetectCollision());
                    // HIT
                    if (RectF.intersects(player.getDetectCollision(), ob.getDetectCollision())) {
                        // update maxobs reached
                        if (gameplayOptions.getLevel() >= levelReached && ob.getId() > Math.max(obstacleReached, obstacleReachedTmp)) {
                            obstacleReachedTmp = ob.getId();
                        }
                        dead = true;
                    }
                }
                break;

            case ParametersUtil.DIFFICULTY_HARD:
                // Walls differ: the player must fit inside the hole, not avoid a body.
                for (ObstacleWall ow : listObstacleWalls) {
                    // UPDATE
                    ow.update();
                    // HELP TO PASS WAY GAME
                    int newStartX = AutomaticModeFunctions.calculateFuturePosObstacleHard(listFramesToReachStart.get(ow.getId()), ow);
                    int newEndX = AutomaticModeFunctions.calculateFuturePosObstacleHard(listFramesToReachEnd.get(ow.getId()), ow);
                    int playerLeft = player.getX() - (int) (player.getDetectCollision().width() / 2);
                    int playerRight = player.getX() + (int) (player.getDetectCollision().width() / 2);
                    if (listPosStart.size() >= ow.getId() + 1) {
                        listPosStart.set(ow.getId(), newStartX);
                    } else {
                        listPosStart.add(ow.getId(), newStartX);
                    }
                    if (listPosEnd.size() >= ow.getId() + 1) {
                        listPosEnd.set(ow.getId(), newEndX);
                    } else {
                        listPosEnd.add(ow.getId(), newEndX);
                    }

                    // Half the usable hole width includes one triangle width. Example: hole 216
                    // and triangle 25 give 133, so with the hole centred at 540 the player must
                    // stay strictly inside 407 to 673 at both predicted moments.
                    int halfHole = ow.getSizeHole() / 2 + ow.getWidthTriangle();
                    clearWay = clearWay & (playerLeft > newStartX - halfHole && playerRight < newStartX + halfHole &&
                            playerLeft > newEndX - halfHole && playerRight < newEndX + halfHole);
                    // A wall touches the strip when either of its two sides does.
                    obstacleOnHelperLine = obstacleOnHelperLine | (RectF.intersects(helperLine, ow.getDetectCollisionLeft()) || RectF.intersects(helperLine, ow.getDetectCollisionRight()));
                    // HIT
                    if (RectF.intersects(player.getDetectCollision(), ow.getDetectCollisionLeft())
                            || RectF.intersects(player.getDetectCollision(), ow.getDetectCollisionRight())) {
                        // update maxobs reached
                        if (gameplayOptions.getLevel() >= levelReached && ow.getId() > Math.max(obstacleReached, obstacleReachedTmp)) {
                            obstacleReachedTmp = ow.getId();
                        }
                        dead = true;
                    }
                }
                break;
        }
        // CHECK IF PLAYER MOVES AUTOMATIC OR ASK FOR STATIC POSITION

        if (clearWay) {
            // The launch sound plays only when the player starts from a stop, not on every clear
            // tick.
            if (player.getState() == Player.STATE_STOPPED) {
                SoundController.getInstance(context).playSound(SoundController.SOUND_LAUNCH_ID);
            }
            player.setState(Player.STATE_MOVING);

        }

        // The hit is checked before the finish test, so a hit on the same tick the player reaches
        // yGameZone counts as a death.
        if (dead) {
            deathsNum++;
            // CHECK IF LIVES
            if (gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_SURVIVAL) {
                // decreaseLives() returning true means no lives are left; the early return skips
                // the reset below, so the last position stays on screen.
                if (player.decreaseLives()) {
                    // PLAYER LIVES = 0 GAME OVER
                    gameOver();
                    return;
                } else {
                    // ITEM LOST
                    int itemType;
                    // A broken green heart is shown when the lives still left are at or above
                    // MAX_LIVES, otherwise a red one.
                    if (player.getLives() >= ParametersUtil.MAX_LIVES) {
                        itemType = ItemAnimation.TYPE_GREEN_LOST_LIFE;
                    } else {
                        itemType = ItemAnimation.TYPE_NORMAL_LOST_LIFE;
                    }
                    ItemAnimation item = new ItemAnimation(pathMeasureLostLife, itemType, context);
                    listAnimItem.add(item);
                    // PLAYER RETURN TO INITIAL POSITION
                    player.setInitialPosition(screenWidth, screenHeight);
                    // The last-life music marks the last remaining life.
                    if (player.getLives() == 1) {
                        SoundController.getInstance(context).startMusic(SoundController.MUSIC_GAME_LAST_LIFE);
                    }
                }
            } else {
                // Outside survival mode a hit costs nothing but the collision sound and the return
                // to the start.
                SoundController.getInstance(context).playSound(SoundController.SOUND_COLLISION_ID);
            }
            // PLAYER RETURN TO INITIAL POSITION
            player.setInitialPosition(screenWidth, screenHeight);
        } else if (player.getY() <= yGameZone) {
            // YES HEALTHY PLAYER == NEXT LEVEL
            nextLevel();
        }
    }

    /**
     * Raises the level and either wins or builds the next level. Every LEVEL_EXTRA_ITEM levels a
     * survival game gains a life and a timed game gains TIME_EXTRA ms.
     */
    private void nextLevel() {
        gameplayOptions.setLevel(gameplayOptions.getLevel() + 1);
        // The win is detected after the increment, so the level holds MAX_LEVEL + 1 from here on.
        if (gameplayOptions.getLevel() > ParametersUtil.MAX_LEVEL[gameplayOptions.getDifficulty()]) {
            // GAME COMPLETED
            gameWin();
        } else {
            // NEXT LEVEL
            SoundController.getInstance(context).playSound(SoundController.SOUND_NEXT_LEVEL_ID);
            if (gameplayOptions.getLevel() % ParametersUtil.LEVEL_EXTRA_ITEM == 0) {
                if (gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_SURVIVAL) {
                    // IT IS TIME TO ADD ONE NEW LIFE
                    player.extraLife();
                    //player got life == animation draw on screen//
                    ItemAnimation item;
                    // The red heart is shown while the new count is within MAX_LIVES; beyond it,
                    // the green extra heart is shown.
                    if (player.getLives() <= ParametersUtil.MAX_LIVES) {
                        item = new ItemAnimation(pathMeasureExtraLife, ItemAnimation.TYPE_NORMAL_EXTRA_LIFE, context);
                    } else {
                        item = new ItemAnimation(pathMeasureExtraLife, ItemAnimation.TYPE_GREEN_EXTRA_LIFE, context);
                    }
                    listAnimItem.add(item);
                } else if (gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST || gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST_LEVEL) {
                    // IT IS TIME TO ADD SOME SECONDS TO THE CLOCK
                    ItemAnimation item = new ItemAnimation(pathMeasureExtraLife, ItemAnimation.TYPE_EXTRA_TIME, context);
                    listAnimItem.add(item);
                    // This works because the timer decrements timeLeft itself, so the added time
                    // is counted down like the rest. The tick runs on the UI thread, so both
                    // changes hold the same lock.
                    synchronized (this) {
                        timeLeft = timeLeft + ParametersUtil.TIME_EXTRA;
                    }
                }
            }
            // The pending obstacle record is reset for each new level, so saveRecords() sees only
            // the level where the game ended.
            obstacleReachedTmp = 0;
            // LOAD LEVEL
            loadLevel();
        }
    }

    /**
     * Can run on the game thread from update() or from the timer callback; it only sets flags, and
     * run() ends its loop after the current pass.
     */
    private void gameOver() {
        // SOUNDS STOP
        SoundController.getInstance(context).pauseMusic();
        SoundController.getInstance(context).playSound(SoundController.SOUND_GAME_OVER_ID);
        // The lose bitmap stays until the next startNewGame() reloads the normal triangle.
        graphicTriangle.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_triangulo_action_lose, heightGraphicTriangle));
        // LET START ANIMATION FINISHING THE GAME
        gameOver = true;
        playing = false;
        // run() will see gameover booleand and will draw the final screen.
    }

    /**
     * Reached only from nextLevel() on the game thread.
     */
    private void gameWin() {
        // SOUNDS STOP
        SoundController.getInstance(context).pauseMusic();
        SoundController.getInstance(context).playSound(SoundController.SOUND_GAME_WIN_ID);
        graphicTriangle.setBitmap(BitmapUtil.getBitmapFromVectorDrawableHeight(context, R.drawable.ic_triangulo_action_win, heightGraphicTriangle));
        // LET START ANIMATION FINISHING THE GAME
        gameWin = true;
        playing = false;
        // run() will see gameover booleand and will draw the final screen.
    }

    /**
     * Paints one frame. The layers go from back to front: backgrounds, life animations, helper
     * line, trail, player, obstacles, then texts and top bar icons; a later layer covers an
     * earlier one.
     */
    private void draw() {
        // CHECK IF THE SURFACE IS VALID
        if (surfaceHolder.getSurface().isValid()) {
            // Nothing is drawn when the surface is not valid, so frames before the surface exists
            // or after it is gone are skipped.
            canvas = surfaceHolder.lockCanvas();//draw surface grom canvas
            // DRAW ALL GAME
            //
            // WALLPAPER BACKGROUND
            canvas.drawColor(Color.WHITE);
            // Grey marker band, pink finish band, white game zone and grey start zone, in that
            // order from the top.
            canvas.drawRect(0, yMarkerZone, screenWidth, yFinishZone, paintGrayBackground);
            canvas.drawRect(0, yFinishZone, screenWidth, yGameZone, paintFinishLine);
            canvas.drawRect(0, yStartZone, screenWidth, screenHeight, paintGrayBackground);
            // DRAW ANIMATIONS
            for (ItemAnimation item : listAnimItem) {
                // Each animation type picks its bitmap here; an unknown type draws nothing.
                switch (item.getType()) {
                    case ItemAnimation.TYPE_NORMAL_EXTRA_LIFE:
                        canvas.drawBitmap(graphicHeartRed.getBitmap(), item.getX(), item.getY(), paintAnimation);
                        break;
                    case ItemAnimation.TYPE_GREEN_EXTRA_LIFE:
                        canvas.drawBitmap(graphicHeartGreen.getBitmap(), item.getX(), item.getY(), paintAnimation);
                        break;
                    case ItemAnimation.TYPE_NORMAL_LOST_LIFE:
                        canvas.drawBitmap(graphicHeartBroken.getBitmap(), item.getX(), item.getY(), paintAnimation);
                        break;
                    case ItemAnimation.TYPE_GREEN_LOST_LIFE:
                        canvas.drawBitmap(graphicHeartBrokenGreen.getBitmap(), item.getX(), item.getY(), paintAnimation);
                        break;
                    case ItemAnimation.TYPE_EXTRA_TIME:
                        // The extra-time label is drawn as text at the animation point instead of
                        // a bitmap.
                        canvas.drawText("+10s", item.getX(), item.getY(), paintAnimation);
                        break;
                }
            }
            // HELPER LINE
            if (gameplayOptions.isHelperLine()) {
                // The paint is chosen from obstacleOnHelperLine, which the last update() computed.
                canvas.drawRect(helperLine, obstacleOnHelperLine ? paintHelperLineDanger : paintHelperLineFree);
            }

            // DRAW TRAIL
            for (TrailAnimation item : listAnimTrail) {
                // One paint serves all trail points, so its alpha is set again before each point's
                // rectangles.
                paintTrail.setAlpha(item.getAlpha());
                for (RectF r : item.getDrawObjects(gameplayOptions.getTrailStyle(), trailAnimationWidth, trailAnimationHeight, widthPlayer)) {
                    canvas.drawRect(r, paintTrail);
                }
            }

            // DRAW PLAYER
            canvas.drawPath(player.getPath(), paintPlayer);

            // DRAW OBSTACLES
            switch (gameplayOptions.getDifficulty()) {
                // Obstacles whose isSpecial() is true are drawn in the record paint instead of the
                // difficulty colour.
                case ParametersUtil.DIFFICULTY_EASY:
                    for (ObstacleBall os : listObstacleBall) {
                        // DRAW SPECIAL IF BBDD SAVED
                        canvas.drawCircle(os.getX(), os.getY(), os.getRadius(), os.isSpecial() ? paintRecord : paintRedObstacle);
                    }
                    break;
                case ParametersUtil.DIFFICULTY_MEDIUM:
                    for (ObstacleBlock ob : listObstacleBlocks) {
                        // DRAW SPECIAL IF BBDD SAVED
                        canvas.drawRoundRect(ob.getDetectCollision(), ob.getRadiusX(), ob.getRadiusY(), ob.isSpecial() ? paintRecord : paintGreenObstacle);
                    }
                    break;
                case ParametersUtil.DIFFICULTY_HARD:
                    for (ObstacleWall ow : listObstacleWalls) {
                        // DRAW SPECIAL IF BBDD SAVED
                        canvas.drawPath(ow.getPathLeft(), ow.isSpecial() ? paintRecord : paintPurpleObstacle);
                        canvas.drawPath(ow.getPathRight(), ow.isSpecial() ? paintRecord : paintPurpleObstacle);
                    }
                    break;
            }

            //RECORD
            if (gameplayOptions.getLevel() == levelReached && gameplayOptions.getLevel() != 0) {
                // SAYS GOAL REACH AND PRIZE IT'S COMING

                StaticLayout staticLayout = new StaticLayout(recordLevelText, paintTutorialText, screenWidth - onePercentWidth * ParametersUtil.TUTORIAL_TEXT_PERCENT_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                canvas.translate(screenWidth / 2, yRealEndGameZone - onePercentHeight);
                staticLayout.draw(canvas);
                canvas.translate(-screenWidth / 2, onePercentHeight - yRealEndGameZone);
            }

            // LEVEL & OPTIONS
            String level = gameplayOptions.getLevel() > ParametersUtil.MAX_LEVEL[gameplayOptions.getDifficulty()] ? "VV" : String.valueOf(gameplayOptions.getLevel());
            // After a win the level exceeds MAX_LEVEL, and the label shows "VV" instead of a
            // number.
            canvas.drawText(levelText + " " + level, graphicGameMode.getX() + graphicGameMode.getBitmap().getWidth() + onePercentWidth, yFinishZone / 2 + paintTextMarker.getTextSize() / 2, paintTextMarker);
            canvas.drawBitmap(graphicGameMode.getBitmap(), graphicGameMode.getX(), graphicGameMode.getY(), paintTextMarker);
            canvas.drawBitmap(graphicOptions.getBitmap(), graphicOptions.getX(), graphicOptions.getY(), paintTextMarker);
            // TRIANGLE ACTION
            canvas.drawBitmap(graphicTriangle.getBitmap(), graphicTriangle.getX(), graphicTriangle.getY(), paintTextMarker);
            // LIVES AND TIME
            if (gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_SURVIVAL) {
                // MAX 5 HEART * distanceIcon
                int startX = screenWidth / 2;
                // MAX_LIVES slots from the screen centre. With 0 lives every slot is a broken grey
                // heart; otherwise slot i is red when i < lives. Example: 3 lives and 5 slots give
                // red, red, red, grey, grey.
                for (int i = 0; i < ParametersUtil.MAX_LIVES; i++) {
                    if (player.getLives() == 0) {
                        canvas.drawBitmap(graphicHeartBrokenGrey.getBitmap(), startX, graphicHeartBrokenGrey.getY(), paintTextHeart);
                    } else if (player.getLives() <= i) {
                        canvas.drawBitmap(graphicHeartGrey.getBitmap(), startX, graphicHeartGrey.getY(), paintTextHeart);
                    } else {
                        canvas.drawBitmap(graphicHeartRed.getBitmap(), startX, graphicHeartRed.getY(), paintTextHeart);
                    }
                    startX = startX + separateHeart;

                }
                // Lives beyond MAX_LIVES add one green heart after the slots, with a "+n" label
                // only when n > 1. Example: 7 lives and 5 slots give a green heart marked "+2".
                if (player.getLives() > ParametersUtil.MAX_LIVES) {
                    canvas.drawBitmap(graphicHeartGreen.getBitmap(), startX, graphicHeartGreen.getY(), paintTextHeart);
                    int lifeText = player.getLives() - ParametersUtil.MAX_LIVES;
                    if (lifeText > 1) {
                        canvas.drawText("+" + lifeText, startX + onePercentWidth, yFinishZone / 2 + onePercentHeight / 2, paintTextHeart);
                    }
                }
            } else if (gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST || gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST_LEVEL) {
                // TIME
                int startX = screenWidth / 2;
                // Timed modes replace the hearts with the clock container, the clock icon and the
                // remaining time in mm:ss.
                canvas.drawRoundRect(clockContainer, radiusXClock, radiusYClock, paintWhiteBackground);
                canvas.drawBitmap(graphicClock.getBitmap(), startX + separateClock, graphicClock.getY(), paintTextMarker);
                canvas.drawText(timeToText(timeLeft), startX + graphicClock.getBitmap().getWidth() + 2 * separateClock, onePercentHeight + (clockContainer.top + clockContainer.bottom) / 2, paintTextMarker);
            }

            // TUTORIAL: LEVELS 0, 1 AND 2
            if (gameplayOptions.isTutorial()) {
                // The alpha moves before the bound check, so it goes one step past a bound before
                // turning back. Example: at the maximum minus one step, the next frame exceeds the
                // maximum and flips the step's sign.
                alphaMarker = alphaMarker + alphaMarkerInc;
                if (alphaMarker > ParametersUtil.TUTORIAL_MAX_ALPHA || alphaMarker < ParametersUtil.TUTORIAL_MIN_ALPHA) {
                    alphaMarkerInc = alphaMarkerInc * -1;
                }
                paintTutorialMarker.setAlpha(alphaMarker);
                // Level 0 shows text in the middle and four bars framing the game and start zones.
                if (gameplayOptions.getLevel() == 0) {
                    StaticLayout staticLayout = new StaticLayout(tutorialText0, paintTutorialText, screenWidth - onePercentWidth * ParametersUtil.TUTORIAL_TEXT_PERCENT_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    canvas.translate(screenWidth / 2, screenHeight / 2);
                    staticLayout.draw(canvas);
                    canvas.translate(-screenWidth / 2, -screenHeight / 2);
                    // MARKER
                    canvas.drawRect(0, yGameZone, screenWidth, yGameZone + onePercentHeight, paintTutorialMarker);
                    canvas.drawRect(0, yGameZone, onePercentHeight, screenHeight, paintTutorialMarker);
                    canvas.drawRect(0, screenHeight - onePercentHeight, screenWidth, screenHeight, paintTutorialMarker);
                    canvas.drawRect(screenWidth - onePercentHeight, yGameZone, screenWidth, screenHeight, paintTutorialMarker);
                } else if (gameplayOptions.getLevel() == 1) {
                    // STROKE turns the marker into an outline around the first obstacle;
                    // initializeComponents() creates a new filled paint on the next level.
                    paintTutorialMarker.setStyle(Paint.Style.STROKE);
                    String text = tutorialText1;
                    // Once the player has lost a life, the hit hint is appended to the level-1
                    // text.
                    if (player.getLives() < ParametersUtil.INITIAL_LIVES) {
                        text = text + tutorialText1Hit;
                    }
                    StaticLayout staticLayout = new StaticLayout(text, paintTutorialText, screenWidth - onePercentWidth * ParametersUtil.TUTORIAL_TEXT_PERCENT_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    canvas.translate(screenWidth / 2, screenHeight / 2 - onePercentHeight * ParametersUtil.TUTORIAL_TEXT_PERCENT_TRANSLATE);
                    staticLayout.draw(canvas);
                    canvas.translate(-screenWidth / 2, -screenHeight / 2 + onePercentHeight * ParametersUtil.TUTORIAL_TEXT_PERCENT_TRANSLATE);
                    // MARKER
                    if (gameplayOptions.getDifficulty() == ParametersUtil.DIFFICULTY_EASY) {
                        // The marker box is the first obstacle's bounds grown by one percent of
                        // the height on each side.
                        canvas.drawRect(listObstacleBall.get(0).getX() - listObstacleBall.get(0).getRadius() - onePercentHeight, listObstacleBall.get(0).getY() - listObstacleBall.get(0).getRadius() - onePercentHeight, listObstacleBall.get(0).getX() + listObstacleBall.get(0).getRadius() + onePercentHeight, listObstacleBall.get(0).getY() + listObstacleBall.get(0).getRadius() + onePercentHeight, paintTutorialMarker);
                    } else if (ParametersUtil.DIFFICULTY_MEDIUM == gameplayOptions.getDifficulty()) {
                        canvas.drawRect((int) listObstacleBlocks.get(0).getDetectCollision().left - onePercentHeight, (int) listObstacleBlocks.get(0).getDetectCollision().top - onePercentHeight, (int) listObstacleBlocks.get(0).getDetectCollision().right + onePercentHeight, (int) listObstacleBlocks.get(0).getDetectCollision().bottom + onePercentHeight, paintTutorialMarker);
                    } else if (ParametersUtil.DIFFICULTY_HARD == gameplayOptions.getDifficulty()) {
                        canvas.drawRect((int) listObstacleWalls.get(0).getDetectCollisionLeft().left - onePercentHeight, (int) listObstacleWalls.get(0).getDetectCollisionLeft().top - onePercentHeight, (int) listObstacleWalls.get(0).getDetectCollisionLeft().right + onePercentHeight, (int) listObstacleWalls.get(0).getDetectCollisionLeft().bottom + onePercentHeight, paintTutorialMarker);
                        canvas.drawRect((int) listObstacleWalls.get(0).getDetectCollisionRight().left - onePercentHeight, (int) listObstacleWalls.get(0).getDetectCollisionRight().top - onePercentHeight, (int) listObstacleWalls.get(0).getDetectCollisionRight().right + onePercentHeight, (int) listObstacleWalls.get(0).getDetectCollisionRight().bottom + onePercentHeight, paintTutorialMarker);
                    }
                } else if (gameplayOptions.getLevel() == 2) {
                    StaticLayout staticLayout = new StaticLayout(tutorialText2, paintTutorialText, screenWidth - onePercentWidth * ParametersUtil.TUTORIAL_TEXT_PERCENT_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    canvas.translate(screenWidth / 2, screenHeight / 2 - onePercentHeight * ParametersUtil.TUTORIAL_TEXT_PERCENT_TRANSLATE);
                    staticLayout.draw(canvas);
                    canvas.translate(-screenWidth / 2, -screenHeight / 2 + onePercentHeight * ParametersUtil.TUTORIAL_TEXT_PERCENT_TRANSLATE);
                }
            }

            // LEVEL GOAL GAME
            if (gameplayOptions.getGameMode() != ParametersUtil.GAME_MODE_TRAINING) {
                // At most one of the three pop-ups shows: the checks run in this order, so the
                // goal text wins if two levels coincide. Training mode never shows them.
                if (gameplayOptions.getLevel() == ParametersUtil.TUTORIAL_LEVEL_INDICATION_TEXT) {
                    // POP UP => GOAL
                    StaticLayout staticLayout = new StaticLayout(goalText, paintTutorialText, screenWidth - onePercentWidth * ParametersUtil.TUTORIAL_TEXT_PERCENT_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    canvas.translate(screenWidth / 2, screenHeight / 2 - onePercentHeight * ParametersUtil.TUTORIAL_TEXT_PERCENT_TRANSLATE);
                    staticLayout.draw(canvas);
                    canvas.translate(-screenWidth / 2, -screenHeight / 2 + onePercentHeight * ParametersUtil.TUTORIAL_TEXT_PERCENT_TRANSLATE);
                } else if (gameplayOptions.getLevel() == ParametersUtil.MAX_LEVEL[gameplayOptions.getDifficulty()] / 2) {
                    // POP UP => MIDDLE GOAL
                    StaticLayout staticLayout = new StaticLayout(middleGoalText, paintTutorialText, screenWidth - onePercentWidth * ParametersUtil.TUTORIAL_TEXT_PERCENT_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    canvas.translate(screenWidth / 2, screenHeight / 2 - onePercentHeight * ParametersUtil.TUTORIAL_TEXT_PERCENT_TRANSLATE);
                    staticLayout.draw(canvas);
                    canvas.translate(-screenWidth / 2, -screenHeight / 2 + onePercentHeight * ParametersUtil.TUTORIAL_TEXT_PERCENT_TRANSLATE);
                } else if (gameplayOptions.getLevel() == ParametersUtil.MAX_LEVEL[gameplayOptions.getDifficulty()]) {
                    StaticLayout staticLayout = new StaticLayout(lastLevelText, paintTutorialText, screenWidth - onePercentWidth * ParametersUtil.TUTORIAL_TEXT_PERCENT_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    canvas.translate(screenWidth / 2, yRealEndGameZone - onePercentHeight);
                    staticLayout.draw(canvas);
                    canvas.translate(-screenWidth / 2, onePercentHeight - yRealEndGameZone);
                }
            }

            // Small red dot near the bottom showing that automatic passing is on.
            if (passLevelAutomatic) {
                canvas.drawCircle(screenWidth / 2, screenHeight - player.getWidth(), radiusBall / 2, paintRedObstacle);
            }

            // UNLOCK THE CANVAS TO SHOW THE GRAPHICS ON SCREEN.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Formats a duration in ms as minutes and seconds. Example: 75000 gives "01:15". Only minutes
     * under 60 show fully, so 3661000 gives "01:01".
     */
    private String timeToText(long timeLeft) {
        Date date = new Date(timeLeft);
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // a duration, not a wall-clock time: format without the device offset
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);

    }

    /**
     * wait is the time left in the 16 ms frame budget (1000/60 in integer arithmetic). If the
     * frame ran late, up to 5 extra update() calls without drawing let the game catch up, and
     * none runs once the game is over or won. Example: a 50 ms frame gives wait -34, which runs 3
     * extra updates (-18, -2, +14).
     */
    private void control(long wait) {
        try {
            if (wait > 0) {
                Thread.sleep(wait);
            } else {
                int counter = 0;
                while (wait < 0 && counter < ParametersUtil.MAX_SKIP_FRAMES && !gameOver && !gameWin) {
                    wait += ParametersUtil.FRAME_TIME;
                    counter++;
                    update();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the session from the UI thread: clearing playing ends run() after its current pass,
     * the timer is cancelled with timeLeft kept, and join() blocks until the game thread has
     * exited.
     */
    public void pause() {
        playing = false;
        if (gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST || gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST_LEVEL) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        try {
            // After the join no game-thread work remains, so resume() can start a fresh thread.
            gameThread.join();
        } catch (InterruptedException e) {
            Log.e("Error:", "joining thread");
        }

    }


    /**
     * Restarts a timed game's countdown from the stored timeLeft, then starts a new game thread.
     * It must follow pause() or come first, so that only one thread runs the loop.
     */
    public void resume() {
        playing = true;
        if (gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST || gameplayOptions.getGameMode() == ParametersUtil.GAME_MODE_BE_FAST_LEVEL) {
            // A new timer starts from the stored timeLeft, so the paused time is not lost.
            initializeCounter(timeLeft);
        }
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Handles only ACTION_DOWN and returns true for every event. Taps in the game and start zones
     * launch the player, the options icon pauses and opens the dialog, and a tap on the mode icon
     * flips passLevelAutomatic through XOR, so other taps in the top bar change nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // NORMAL GAMEPLAY
                if (y > yGameZone) {
                    // The launch sound plays only when the player was stopped.
                    if (player.getState() == Player.STATE_STOPPED) {
                        SoundController.getInstance(context).playSound(SoundController.SOUND_LAUNCH_ID);
                    }
                    player.setState(Player.STATE_MOVING);
                } else {
                    // OPTIONS GAME
                    if (graphicOptions.isTouched(x, y)) {
                        // PAUSE THREAD + SETTING DIALOG SHOWING
                        if (playing) {
                            // The game thread is joined before the dialog opens, so nothing moves
                            // while the dialog shows; the playing check keeps a second tap from
                            // pausing twice.
                            pause();
                            gamePaused = true;
                            PauseDialog dialog = new PauseDialog(context,  gameplayOptions, pauseListener);
                            dialog.show();
                        }
                    } else {
                        // The mode icon switches automatic passing on and off.
                        passLevelAutomatic ^= graphicGameMode.isTouched(x, y);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Swaps the options object and recomputes only the trail sizes; the zones, sizes and bitmaps
     * keep their current values.
     */
    public void setGameplayOptions(GameplayOptions gameplayOptions) {
        this.gameplayOptions = gameplayOptions;
        // REDO ANIMATION SIZES
        switch (gameplayOptions.getTrailType()) {
            case TrailAnimation.TRAIL_TYPE_POINT: // CIRCLE
                trailAnimationWidth = trailAnimationHeight = (int) (widthPlayer * 0.1f);
                break;
            case TrailAnimation.TRAIL_TYPE_CONTINUOUS: // LINE
                trailAnimationWidth = (int) (widthPlayer * 0.1f);
                trailAnimationHeight = speedPlayer;
                break;
        }
    }

    /**
     * Gives callers the same Player instance that the game thread updates, not a copy.
     */
    public Player getPlayer() {
        return player;
    }
}
