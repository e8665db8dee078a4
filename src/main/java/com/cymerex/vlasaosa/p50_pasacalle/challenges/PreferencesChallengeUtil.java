package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Locale;

/**
 * StreetSlide Game Preferences Storage Util
 */
public class PreferencesChallengeUtil {

    //Key preference for SharedPreferences
    //Pattern challenge{challenge number}, example "challenge1", "challenge2", "challenge3"...
    private final static String PREFERENCE_CHALLENGE = "challenge%d";

    //Shared preferences file, used to store Challenge records and medals
    private final static String PREFERENCE_FILE_CHALLENGE_RECORDS = "challenge_records";

    /**
     * Centralized approach to get SharedPreferences from both User Settings and Challenge Records
     * @param context Context caller
     * @param key Preference key
     * @param type Preference type (Integer, Boolean..)
     * @param preferenceFileName Preference file (main file, records file...)
     * @return Preference setting or challenge record
     */
    public static Object getSharedPreference(Context context, String key, Class type, String preferenceFileName){

        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        Object result = null;

        // Defaults for a missing key are Integer 0, Boolean true, Float 0, Long 0 and String "".
        // Any other type returns null.
        if(preferences != null) {

            if (Integer.class == type) {
                result = preferences.getInt(key, 0);
            } else if (Boolean.class == type) {
                result = preferences.getBoolean(key, true);
            } else if (Float.class == type) {
                result = preferences.getFloat(key, 0);
            } else if (Long.class == type) {
                result = preferences.getLong(key, 0);
            } else if (String.class == type) {
                result = preferences.getString(key, "");
            }
        }

        return result;
    }

    /**
     * Centralized approach to set SharedPreferences from both User Settings and Challenge Records
     * @param context Context caller
     * @param key Preference key
     * @param value Preference value
     * @param preferenceFileName Preference file (main file, records file...)
     */
    public static void setSharedPreference(Context context, String key, Object value, String preferenceFileName) {

        SharedPreferences preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);

        if (preferences != null) {

            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {

                // A value of any other type is skipped, but commit still runs.
                if (value instanceof Integer)
                    editor.putInt(key, (Integer) value);
                else if (value instanceof Boolean)
                    editor.putBoolean(key, (Boolean) value);
                else if (value instanceof Float)
                    editor.putFloat(key, (Float) value);
                else if (value instanceof Long)
                    editor.putLong(key, (Long) value);
                else if (value instanceof String) {
                    editor.putString(key, (String) value);
                }

                // commit writes to storage on the calling thread before returning.
                editor.commit();
            }
        }
    }

    /**
     * Get Challenge Preference of some challenge
     * @param context Context caller
     * @param key Preference key
     * @return Challenge Preference
     */
    public static Challenge getChallengePreference(Context context, String key){

        String value  = (String)getSharedPreference(context, key, String.class, PREFERENCE_FILE_CHALLENGE_RECORDS);
        Challenge result = null;

        // A key that was never stored gives null, so callers must handle a missing challenge.
        if (value != null && value != "") {
            Gson gson = new Gson();
            // Gson throws if the stored text is not valid JSON for Challenge.
            result = gson.fromJson(value, Challenge.class);
        }

        return result;
    }


    /**
     * Set Challenge Preference of some challenge
     * @param context Context caller
     * @param key Preference key
     * @param challenge Challenge with preferences
     */
    public static void setChallengePreference(Context context, String key, Challenge challenge){

        Gson gson = new Gson();
        // The whole Challenge is stored as one JSON string under the key, replacing any earlier
        // record.
        String challengeJSON = gson.toJson(challenge);
        setSharedPreference(context, key, challengeJSON, PREFERENCE_FILE_CHALLENGE_RECORDS);
    }

    /**
     * Format based preference key for Challenge
     * @param numberChallenge
     * @return Preference key (Example "challenge1", "challenge2", "challenge8"...)
     */
    public static String getChallengePreferenceKey(int numberChallenge){

        // Formatting uses Locale.ROOT, so the key's digits are the same in every locale.
        return String.format(Locale.ROOT, PREFERENCE_CHALLENGE, numberChallenge);
    }
}
