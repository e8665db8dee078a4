/*
 * Holds the shared game constants: frame timing, motion given as frames needed to cross the
 * screen, layout proportions, difficulty and game mode codes, preference keys and time limits. It
 * also maps a game mode, with or without a difficulty, to its drawable or string resource through
 * lookup tables indexed by those codes.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

public class ParametersUtil {

    public static final int GAME_FPS = 60;
    /**
     * Integer division gives 16 ms per frame, not 16.67.
     */
    public static final int FRAME_TIME = 1000 / GAME_FPS;
    public static final int MAX_SKIP_FRAMES = 5;

    public static final int MAX_SPEED_OBSTACLE = 5;
    public static final int MIN_SPEED_OBSTACLE = 1;
    /**
     * These are frame counts, so 6 * 60 = 360 frames for a ball to cross the screen.
     */
    public static final int BALL_FRAMES_CROSS_SCREEN = 6 * GAME_FPS;      //6 seconds in crossing the screen
    public static final int WALL_FRAMES_CROSS_SCREEN = 9 * GAME_FPS;      //9 seconds in crossing the screen
    /**
     * 1.5 * 60 = 90.0, which the cast turns into 90 frames.
     */
    public static final int PLAYER_FRAMES_CROSS_SCREEN = (int)(1.5 * GAME_FPS);      //1.5 seconds in crossing the screen
    public static final int BLOCK_FRAMES_CROSS_SCREEN = 6 * GAME_FPS;     //6 seconds in crossing the screen

    /**
     * The difficulty codes index the inner rows of gameViewIcons, so they must stay within 0..2.
     */
    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_MEDIUM = 1;
    public static final int DIFFICULTY_HARD = 2;

    public static final int BLOCKS_BY_WIDTH = 8;
    public static final int HOLES_BY_WIDTH = 3;
    public static final int PLAYERS_BY_HEIGHT = 30;
    public static final int PADDING_ZONE_START = 2;
    public static final int PADDING_ZONE_GAME = 2;
    public static final int PADDING_ZONE_MARKER = 2;

    public static final int MAX_OBSTACLES = 30;
    public static final int MAX_LIVES = 5;
    public static final int INITIAL_LIVES = 5;
    /**
     * The four zone sizes add up to 100 (10 + 9 + 80 + 1).
     */
    public static final int SIZE_ZONE_START = 10;
    public static final int SIZE_ZONE_MARKER = 9;
    public static final int SIZE_ZONE_GAME = 80;
    public static final int SIZE_ZONE_FINISH = 1;

    public static final int TRAIL_SIZE_PERCENT_PLAYER = 10;
    public static final int TRAIL_STEP_ALPHA = 5;

    public static final int HELPER_LINE_DANGER_ALPHA = 80;
    public static final int HELPER_LINE_FREE_ALPHA = 60;

    /**
     * These values index gameModeIcons, gameModeText and the rows of gameViewIcons, so the
     * array order must follow 0..3.
     */
    public static final int GAME_MODE_SURVIVAL = 0;
    public static final int GAME_MODE_BE_FAST = 1;
    public static final int GAME_MODE_BE_FAST_LEVEL = 2;
    public static final int GAME_MODE_TRAINING = 3;

    public static final String FONT_NUNITO_BOLD = "fonts/nunito_bold.ttf";
    public static final String FONT_NUNITO_SEMIBOLD = "fonts/nunito_semibold.ttf";

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    public static final long TIME_COUNTERDOWNTIMER = 60 * 60 * 1000;
    public static final long TIME_STEP = 1000;
    /**
     * 3 * 60 = 180 frames, or three seconds at GAME_FPS.
     */
    public static final long HEART_ANIMATION_FRAMES = GAME_FPS * 3;

    public static final long TIME_EXTRA = 10000;

    public static final long MUSIC_FINISH_TIME = 19000;

    public static final String PARAMETER_DIFFICULTY = "difficulty";
    public static final String PARAMETER_GAME_MODE = "game_mode";
    public static final String PARAMETER_LEVEL = "level";
    public static final String PARAMETER_GAMEPLAY_OPTIONS = "gameplay_options";
    public static final String PARAMETER_TEXT_1 = "@1";
    public static final String PARAMETER_TEXT_2 = "@2";

    /**
     * Holds one entry for each game mode, in the order of the mode codes.
     */
    private static final int[] gameModeIcons = {
            R.drawable.ic_survival,
            R.drawable.ic_contrarreloj,
            R.drawable.ic_contrarreloj2,
            R.drawable.ic_trainig,
    };

    private static final int[] gameModeText = {
            R.string.mode_survival,
            R.string.mode_be_fast,
            R.string.mode_challenges,
            R.string.mode_training
    };

    /**
     * Rows follow the game mode codes and columns follow the difficulty codes.
     */
    private static final int[][] gameViewIcons = {
            {
                    R.drawable.ic_supervivencia_facil,
                    R.drawable.ic_supervivencia_medio,
                    R.drawable.ic_supervivencia_dificil,
            },
            {
                    R.drawable.ic_contrarreloj_facil,
                    R.drawable.ic_contrarreloj_medio,
                    R.drawable.ic_contrarreloj_dificil,
            },
            {
                    R.drawable.ic_contrarreloj2_facil,
                    R.drawable.ic_contrarreloj2_medio,
                    R.drawable.ic_contrarreloj2_dificil,
            },
            {
                    R.drawable.ic_training_facil,
                    R.drawable.ic_training_medio,
                    R.drawable.ic_training_dificil,
            },
    };

    //MAX TIME OF BE FAST GAME TYPE (Time in milliseconds)
    public static final long[] TIME_BE_FAST = {
            120000, //2 minutes
            300000, //5 minutes
            600000 //10 minutes
    };

    //MAX LEVEL ON CHALLENGE MODE
    public static final int[] MAX_LEVEL = {
            30,
            25,
            20
    };

    /**
     * CLOCKS_TO_TIME and LEVEL_EXTRA_ITEM are plain counts with no unit attached.
     */
    public static final int CLOCKS_TO_TIME = 6;
    public static final int LEVEL_EXTRA_ITEM = 5;

    /**
     * ObstacleWall uses these as the lowest alpha and the step of a special wall's pulse.
     */
    public static final int OBSTACLE_REACHED_ALPHA = 145;
    public static final int OBSTACLE_REACHED_VAR_ALPHA = 10;

    public static final float PERCENT_TEXT_LEVEL = 80;
    public static final float PERCENT_TEXT_HEART = 50;

    public static final int TUTORIAL_TEXT_STROKE_WIDTH = 10;
    public static final int TUTORIAL_TEXT_PERCENT_TRANSLATE = 40;
    public static final int TUTORIAL_TEXT_PERCENT_WIDTH = 5;
    public static final int TUTORIAL_LEVEL_INDICATION_TEXT = 5;
    public static final int TUTORIAL_MIN_ALPHA = 50;
    public static final int TUTORIAL_MAX_ALPHA = 245;
    public static final int TUTORIAL_STEP_ALPHA = 10;

    public static final float WIDTH_HEART = 6;
    public static final float WIDTH_PERCENT_COLLISION_BALL = 70;
    public static final float WIDTH_PERCENT_SEPARATE_CLOCK = 15;
    public static final float WIDTH_PERCENT_SEPARATE_HEART = 10;

    /**
     * A mode outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    public static int getResourceIdGameMode(int gameMode) {
        return gameModeIcons[gameMode];
    }

    public static int getStringIdGameMode(int gameMode) {
        return gameModeText[gameMode];
    }

    /**
     * This overload picks the icon for a mode and difficulty pair, and either index out of range
     * throws.
     */
    public static int getResourceIdGameMode(int gameMode, int difficulty) {
        return gameViewIcons[gameMode][difficulty];
    }

}
