/*
 * Stores and reads typed values in two private SharedPreferences files: one for game options and
 * one for level records. The generic getter picks a typed read from the requested class. The
 * generic setter picks a typed write from the value's runtime type. Four wrappers fix which file
 * is used. Four matrix readers load a 4 by 3 grid of ints from the records file under keys of the
 * form "row_col_suffix", where each suffix equals one of the public key constants. A missing int
 * reads as 0 and a missing boolean reads as true.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil
{
    /**
     * Keys shared with callers; completed_games, num_games, reached_level and reached_obstacle
     * also appear as the suffixes of the grid keys read by the matrix methods below.
     */
    public static final String PREFERENCE_COMPLETED_GAMES = "completed_games";
    public static final String PREFERENCE_HELPER_LINE = "helper_line";
    public static final String PREFERENCE_MUSIC = "music";
    public static final String PREFERENCE_NUM_GAMES = "num_games";
    public static final String PREFERENCE_REACHED_LEVEL = "reached_level";
    public static final String PREFERENCE_REACHED_OBSTACLE = "reached_obstacle";
    public static final String PREFERENCE_SOUND = "sound";
    public static final String PREFERENCE_TRAIL = "trail";
    public static final String PREFERENCE_TRAIL_STYLE = "trail_style";
    public static final String PREFERENCE_TRAIL_TYPE = "trail_type";
    public static final String PREFERENCE_TUTORIAL = "tutorial";
    /**
     * File names handed to getSharedPreferences; being private, callers reach a file only through
     * the wrapper methods.
     */
    private static final String PREFERENCE_FILE_LEVELS_RECORDS = "level_records";
    private static final String PREFERENCE_FILE_OPTIONS = "game_options";

    /**
     * Returns a boxed value of the requested class, or null when type is none of the five handled
     * classes. The check uses == on Class objects, so only the boxed classes match; int.class
     * falls through to null. Callers cast the result, so the cast must agree with type, e.g.
     * asking Boolean.class and casting to Integer throws ClassCastException.
     */
    public static Object getSharedPreference(Context context, String preference, Class type, String preferenceFile)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        Object result;
        if (sharedPreferences != null)
        {
            if (Integer.class == type)
            {
                // An absent int, float or long key reads as 0, and an absent string reads as an
                // empty string.
                result = sharedPreferences.getInt(preference, 0);
            }
            else if (Boolean.class == type)
            {
                // An absent boolean reads as true, so on a fresh install every on/off option, such
                // as music or sound, starts enabled until it is first saved as false.
                result = sharedPreferences.getBoolean(preference, true);
            }
            else if (Float.class == type)
            {
                result = sharedPreferences.getFloat(preference, 0);
            }
            else if (Long.class == type)
            {
                result = sharedPreferences.getLong(preference, 0);
            }
            else if (String.class == type)
            {
                result = sharedPreferences.getString(preference, "");
            }
            else
            {
                result = null;
            }
        }
        else
        {
            result = null;
        }
        return result;
    }

    /**
     * The put method is picked from the value's runtime type. A null value or any other type
     * writes nothing, but commit still runs.
     */
    public static void setSharedPreference(Context context, String preference, Object value, String preferenceFile)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        if (sharedPreferences != null)
        {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null)
            {
                if (value instanceof Integer)
                {
                    editor.putInt(preference, (Integer) value);
                }
                else if (value instanceof Boolean)
                {
                    editor.putBoolean(preference, (Boolean) value);
                }
                else if (value instanceof Float)
                {
                    editor.putFloat(preference, (Float) value);
                }
                else if (value instanceof Long)
                {
                    editor.putLong(preference, (Long) value);
                }
                else if (value instanceof String)
                {
                    editor.putString(preference, (String) value);
                }
                // commit writes synchronously and returns only after the file is stored, so it
                // blocks the calling thread for that time.
                editor.commit();
            }
        }
    }

    /**
     * Reads from the options file, with the same defaults and the same null rule as
     * getSharedPreference.
     */
    public static Object getSettingPreference(Context context, String preference, Class type)
    {
        return getSharedPreference(context, preference, type, PREFERENCE_FILE_OPTIONS);
    }

    public static void setSettingPreference(Context context, String preference, Object value)
    {
        setSharedPreference(context, preference, value, PREFERENCE_FILE_OPTIONS);
    }

    /**
     * Reads from the level records file, the same file the matrix readers below use.
     */
    public static Object getLevelRecordPreference(Context context, String preference, Class type)
    {
        return getSharedPreference(context, preference, type, PREFERENCE_FILE_LEVELS_RECORDS);
    }

    public static void setLevelRecordPreference(Context context, String preference, Object value)
    {
        setSharedPreference(context, preference, value, PREFERENCE_FILE_LEVELS_RECORDS);
    }

    /**
     * Fills a 4-row by 3-column matrix in which cell [r][c] holds the int under
     * "r_c_reached_level", or 0 if absent; e.g. cell [1][2] comes from key "1_2_reached_level".
     * When no SharedPreferences object is returned, the result is a 0 by 0 array, so indexing it
     * without checking its length would throw.
     */
    public static int[][] getReachedLevels(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_LEVELS_RECORDS, Context.MODE_PRIVATE);
        int[][] levelMatrix;
        if (sharedPreferences != null)
        {
            levelMatrix = new int[][]{
                    {sharedPreferences.getInt("0_0_reached_level", 0), sharedPreferences.getInt("0_1_reached_level", 0), sharedPreferences.getInt("0_2_reached_level", 0)},
                    {sharedPreferences.getInt("1_0_reached_level", 0), sharedPreferences.getInt("1_1_reached_level", 0), sharedPreferences.getInt("1_2_reached_level", 0)},
                    {sharedPreferences.getInt("2_0_reached_level", 0), sharedPreferences.getInt("2_1_reached_level", 0), sharedPreferences.getInt("2_2_reached_level", 0)},
                    {sharedPreferences.getInt("3_0_reached_level", 0), sharedPreferences.getInt("3_1_reached_level", 0), sharedPreferences.getInt("3_2_reached_level", 0)}};
        }
        else
        {
            levelMatrix = new int[0][0];
        }
        return levelMatrix;
    }

    /**
     * Same 4 by 3 layout and the same fallback, read from the "_reached_obstacle" keys; e.g. cell
     * [3][0] comes from "3_0_reached_obstacle".
     */
    public static int[][] getReachedObstacles(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_LEVELS_RECORDS, Context.MODE_PRIVATE);
        int[][] obstacleMatrix;
        if (sharedPreferences != null)
        {
            obstacleMatrix = new int[][]{
                    {sharedPreferences.getInt("0_0_reached_obstacle", 0), sharedPreferences.getInt("0_1_reached_obstacle", 0), sharedPreferences.getInt("0_2_reached_obstacle", 0)},
                    {sharedPreferences.getInt("1_0_reached_obstacle", 0), sharedPreferences.getInt("1_1_reached_obstacle", 0), sharedPreferences.getInt("1_2_reached_obstacle", 0)},
                    {sharedPreferences.getInt("2_0_reached_obstacle", 0), sharedPreferences.getInt("2_1_reached_obstacle", 0), sharedPreferences.getInt("2_2_reached_obstacle", 0)},
                    {sharedPreferences.getInt("3_0_reached_obstacle", 0), sharedPreferences.getInt("3_1_reached_obstacle", 0), sharedPreferences.getInt("3_2_reached_obstacle", 0)}};
        }
        else
        {
            obstacleMatrix = new int[0][0];
        }
        return obstacleMatrix;
    }

    /**
     * Same 4 by 3 layout, read from the "_num_games" keys; a cell never written reads as 0.
     */
    public static int[][] getPlayedGames(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_LEVELS_RECORDS, Context.MODE_PRIVATE);
        int[][] numGamesMatrix;
        if (sharedPreferences != null)
        {
            numGamesMatrix = new int[][]{
                    {sharedPreferences.getInt("0_0_num_games", 0), sharedPreferences.getInt("0_1_num_games", 0), sharedPreferences.getInt("0_2_num_games", 0)},
                    {sharedPreferences.getInt("1_0_num_games", 0), sharedPreferences.getInt("1_1_num_games", 0), sharedPreferences.getInt("1_2_num_games", 0)},
                    {sharedPreferences.getInt("2_0_num_games", 0), sharedPreferences.getInt("2_1_num_games", 0), sharedPreferences.getInt("2_2_num_games", 0)},
                    {sharedPreferences.getInt("3_0_num_games", 0), sharedPreferences.getInt("3_1_num_games", 0), sharedPreferences.getInt("3_2_num_games", 0)}};
        }
        else
        {
            numGamesMatrix = new int[0][0];
        }
        return numGamesMatrix;
    }

    /**
     * Same 4 by 3 layout, read from the "_completed_games" keys; e.g. cell [2][1] comes from
     * "2_1_completed_games".
     */
    public static int[][] getCompletedGames(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE_LEVELS_RECORDS, Context.MODE_PRIVATE);
        int[][] completedMatrix;
        if (sharedPreferences != null)
        {
            completedMatrix = new int[][]{
                    {sharedPreferences.getInt("0_0_completed_games", 0), sharedPreferences.getInt("0_1_completed_games", 0), sharedPreferences.getInt("0_2_completed_games", 0)},
                    {sharedPreferences.getInt("1_0_completed_games", 0), sharedPreferences.getInt("1_1_completed_games", 0), sharedPreferences.getInt("1_2_completed_games", 0)},
                    {sharedPreferences.getInt("2_0_completed_games", 0), sharedPreferences.getInt("2_1_completed_games", 0), sharedPreferences.getInt("2_2_completed_games", 0)},
                    {sharedPreferences.getInt("3_0_completed_games", 0), sharedPreferences.getInt("3_1_completed_games", 0), sharedPreferences.getInt("3_2_completed_games", 0)}};
        }
        else
        {
            completedMatrix = new int[0][0];
        }
        return completedMatrix;
    }
}
