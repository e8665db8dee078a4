package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import com.cymerex.vlasaosa.p50_pasacalle.R;

/**
 * Utility class that contains all configuration parameters for the Challenges. Mainly used
 * by Game Challenge views to draw target cones and play
 */
public class ParametersChallengeUtil {

    //Activity used to access Challenge Gameplay View, key used to send GamePlayOptions from
    // Activities to the challenge
    public static final String PARAMETER_GAMEPLAY_OPTIONS = "gameplay_challenge_options";

    //Challenge identifiers
    public static final int CHALLENGE1_KEY = 1;
    /**
     * These keys must match Challenge.getNumber(). GameChallengeActivity switches on them and
     * sends unknown numbers to Challenge 1.
     */
    public static final int CHALLENGE2_KEY = 2;
    public static final int CHALLENGE3_KEY = 3;
    public static final int CHALLENGE4_KEY = 4;
    public static final int CHALLENGE5_KEY = 5;

    //Wall threshold used to determine if it is time to draw wall cone
    public static final int WALL_THRESHOLD_ALPHA = 140;

    //Points per fail
    public static final int POINT_PER_FAIL = 50;

    //Level and medals Parameters for Challenge 1
    public static final int CHALLENGE1_LEVELS = 10;
    public static final int CHALLENGE1_STEP_ALPHA = 2;
    public static final int ALPHA_VAR_MIN = 1;
    public static final int ALPHA_VAR_MAX = 5;
    public static final int CHALLENGE1_STEP_RADIUS = 1;
    /**
     * Here gold has the smallest threshold (15 < 20 < 25), as in challenges 2, 4 and 5.
     */
    public static final int CHALLENGE1_MEDAL_GOLD = 15;
    public static final int CHALLENGE1_MEDAL_SILVER = 20;
    public static final int CHALLENGE1_MEDAL_BRONZE = 25;

    //Level and medals Parameters for Challenge 2
    public static final int CHALLENGE2_LEVELS = 5;
    public static final int CHALLENGE2_MEDAL_GOLD = 10;
    public static final int CHALLENGE2_MEDAL_SILVER = 15;
    public static final int CHALLENGE2_MEDAL_BRONZE = 20;

    //Constants used to draw the alpha of the target cone
    public static final int TARGET_MAX_ALPHA = 255;
    public static final int TARGET_MIN_ALPHA = 0;
    public static final int TARGET_FRAMES_MAX_ALPHA = 30;
    public static final int TARGET_THRESHOLD_ALPHA = 80;

    //Level and medals Parameters for Challenge 4
    public static final int CHALLENGE4_LEVELS = 5;
    public static final int CHALLENGE4_MEDAL_GOLD = 10;
    public static final int CHALLENGE4_MEDAL_SILVER = 15;
    public static final int CHALLENGE4_MEDAL_BRONZE = 20;

    //Level and medals Parameters for Challenge 3
    public static final int CHALLENGE3_LEVELS = 10;
    /**
     * Challenge 3 runs the opposite way to the others: gold has the largest threshold (800 > 650 >
     * 500).
     */
    public static final int CHALLENGE3_MEDAL_GOLD = 800;
    public static final int CHALLENGE3_MEDAL_SILVER = 650;
    public static final int CHALLENGE3_MEDAL_BRONZE = 500;

    //Level and medals Parameters for Challenge 5
    public static final int CHALLENGE5_LEVELS = 5;
    public static final int CHALLENGE5_MEDAL_GOLD = 15;
    public static final int CHALLENGE5_MEDAL_SILVER = 20;
    public static final int CHALLENGE5_MEDAL_BRONZE = 25;

    //Ships Animation Parameters Challenge 2
    public static final int PARAMETER_CHALLENGE2_FRAMES_GOOD = 20;
    public static final int PARAMETER_CHALLENGE2_FRAMES_ANIMATION = 150;
    public static final int PARAMETER_CHALLENGE2_FRAMES_FINISH_ANIMATION = 30;
    public static final int PARAMETER_CHALLENGE2_ALPHA_ANIMATION = 50;
    public static final int PARAMETER_CHALLENGE2_MARGIN_ITERATIONS = 20000;
    public static final int PARAMETER_CHALLENGE2_MARGIN_SHIPS = 225;
    public static final float PARAMETER_CHALLENGE2_WIDTH_SHIP_PERCENT = 30.0f;

    //Points Animation Parameters
    public static final int POINTS_ANIMATION_FRAMES = 60;
    public static final int POINTS_ANIMATION_INITIAL_SIZE = 30;
    public static final int POINTS_ANIMATION_STEP_SIZE = 2;

    //Medal enum values
    public static final int MEDAL_GOLD = 2;
    public static final int MEDAL_SILVER = 1;
    public static final int MEDAL_BRONZE = 0;
    public static final int MEDAL_NO = -1;



    /**
     * Record text formatter
     * @param value Record value
     * @param unit Unit of measure
     * @return Formated record (value - unit)
     */
    public static String getTextRecord(Object value, String unit){
        // For example, (15, "s") gives "15 s". The value is printed with its toString, and null
        // prints as "null".
        return String.format("%s %s", value, unit);
    }

    /**
     * Get Medal icon view
     * @param medal Medal value (gold, silver, bronze or none)
     * @return Icon medal
     */
    public static int getIconMedal(int medal){

        // MEDAL_NO and any unknown value fall through to the fail icon.
        switch (medal){
            case ParametersChallengeUtil.MEDAL_GOLD:
                return R.drawable.ic_logros_oro;
            case ParametersChallengeUtil.MEDAL_SILVER:
                return R.drawable.ic_logros_plata;
            case ParametersChallengeUtil.MEDAL_BRONZE:
                return R.drawable.ic_logros_bronce;
        }

        return R.drawable.ic_logros_fail;
    }

}
