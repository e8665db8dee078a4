/*
 * Builds the challenge selection screen. It reads the saved state of five challenges from
 * preferences, adds titles, descriptions, level counts and instructions from resources, counts the
 * medals won, and hands the list to ChallengeSelectAdapter. It also shows a banner ad and stops
 * music while paused. onCreate looks up the views before the first load, and onResume reloads the
 * list, so attempts and medals saved by a game show up when the user comes back.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cymerex.vlasaosa.p50_pasacalle.ParametersUtil;
import com.cymerex.vlasaosa.p50_pasacalle.R;
import com.cymerex.vlasaosa.p50_pasacalle.SoundController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class that represent game challenges selection activity.
 */
public class ChallengeSelectActivity extends AppCompatActivity {

    private TextView textViewMedalsGold;

    private TextView textViewMedalsSilver;

    private TextView textViewMedalsBronze;

    private TextView textViewTitle;

    private ListView listView;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Inflate the layout for this activity
        setContentView(R.layout.challenge_select_activity);
        // This must run before loadChallenges, which writes to listView and the medal text views.
        initializeComponents();
        // onResume runs right after onCreate, so on first start the list is built twice.
        this.loadChallenges();
    }


    @Override
    protected void onPause() {

        super.onPause();

        // Finish the current music when paused.
        SoundController.getInstance(this).pauseMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Load Ad banner.
        if (!mAdView.isShown() && !mAdView.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // Reloads from preferences every time, so counts reflect games finished while this screen
        // was hidden.
        loadChallenges();
    }

    /**
     * Initializes the layout's ad banner, list and text fields.
     */
    private void initializeComponents() {

        //Ad banner.
        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The completion result is ignored; the ad request in onResume does not wait for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Must be found here, because onResume reads it after onCreate.
        mAdView = findViewById(R.id.adViewChallenge);


        // Loads title view.
        this.textViewTitle = findViewById(R.id.textViewChallengeSelectTitle);

        // Loads obtained medals gold view.
        this.textViewMedalsGold = findViewById(R.id.challenge_selection_medals_gold);

        // Loads obtained medals silver view.
        this.textViewMedalsSilver = findViewById(R.id.challenge_selection_medals_silver);

        // Loads obtained medals bronze view.
        this.textViewMedalsBronze = findViewById(R.id.challenge_selection_medals_bronze);


        // Loads challenges list view.
        this.listView = findViewById(R.id.listviewchallenges);


        // Loads custom font.
        final Typeface customFont = Typeface.createFromAsset(this.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);

        // Sets custom font for text views.
        this.textViewMedalsGold.setTypeface(customFont);
        // One Typeface instance loaded from assets is shared by all four text views.
        this.textViewMedalsSilver.setTypeface(customFont);
        this.textViewMedalsBronze.setTypeface(customFont);
        this.textViewTitle.setTypeface(customFont);
    }

    /**
     * Loads the available challenges and shows the medals obtained for each one.
     */
    private void loadChallenges() {

        // Order of insertion sets the display order in the list, challenge 1 first.
        List<Challenge> challenges = new ArrayList<Challenge>();
        // Obtained medals count: index 0 bronze, 1 silver, 2 gold.
        int[] medals = {0, 0, 0};

        // Used for the instruction string arrays of every challenge.
        Resources resources = getResources();

        //Retrieve challenges data from preferences, and loads in screen.
        Challenge challenge1 = PreferencesChallengeUtil.getChallengePreference(this,
                PreferencesChallengeUtil.getChallengePreferenceKey(1));

        // With no saved entry, a default is built with 0 attempts, no medal and no record date,
        // and it adds nothing to the medal counts.
        if (challenge1 == null) {
            challenge1 = new Challenge();
            challenge1.setNumber(1);
            challenge1.setAttempts(0);
            challenge1.setMedalAchieved(ParametersChallengeUtil.MEDAL_NO);
            challenge1.setRecordDate(null);
        } else if (challenge1.getMedalAchieved() > ParametersChallengeUtil.MEDAL_NO) {
            challenge1.getInstructions().clear();
            // The stored medal value is used directly as the index into medals, so it must fall in
            // 0..2 or this throws ArrayIndexOutOfBoundsException.
            medals[challenge1.getMedalAchieved()] += 1;
        }

        //Fill extra challenge's data.
        challenge1.setTitle(getString(R.string.challenge1_title));
        // Title, description, level count and instructions always come from resources and
        // overwrite whatever came back from preferences.
        challenge1.setDescription(getString(R.string.challenge1_description));
        challenge1.setTotalLevels(ParametersChallengeUtil.CHALLENGE1_LEVELS);
        challenge1.setInstructions(Arrays.asList(resources.getStringArray(R.array.challenge1_instructions)));
        // This pattern repeats for challenges 2 to 5, with only the preference key number and the
        // resource ids changing.
        challenges.add(challenge1);

        //Retrieve challenges data from preferences, and loads in screen.
        Challenge challenge2 = PreferencesChallengeUtil.getChallengePreference(this,
                PreferencesChallengeUtil.getChallengePreferenceKey(2));

        if (challenge2 == null) {
            challenge2 = new Challenge();
            challenge2.setNumber(2);
            challenge2.setAttempts(0);
            challenge2.setMedalAchieved(ParametersChallengeUtil.MEDAL_NO);
            challenge2.setRecordDate(null);
        } else if (challenge2.getMedalAchieved() > ParametersChallengeUtil.MEDAL_NO) {
            // Same counting rule as for challenge 1: a saved medal above MEDAL_NO adds one to its
            // slot.
            medals[challenge2.getMedalAchieved()] += 1;
        }

        //Fill extra challenge's data.
        challenge2.setTitle(getString(R.string.challenge2_title));
        challenge2.setDescription(getString(R.string.challenge2_description));
        challenge2.setTotalLevels(ParametersChallengeUtil.CHALLENGE2_LEVELS);
        challenge2.setInstructions(Arrays.asList(resources.getStringArray(R.array.challenge2_instructions)));
        challenges.add(challenge2);

        //Retrieve challenges data from preferences, and loads in screen.
        Challenge challenge3 = PreferencesChallengeUtil.getChallengePreference(this,
                PreferencesChallengeUtil.getChallengePreferenceKey(3));

        if (challenge3 == null) {
            challenge3 = new Challenge();
            challenge3.setNumber(3);
            challenge3.setAttempts(0);
            challenge3.setMedalAchieved(ParametersChallengeUtil.MEDAL_NO);
            challenge3.setRecordDate(null);
        } else if (challenge3.getMedalAchieved() > ParametersChallengeUtil.MEDAL_NO) {
            medals[challenge3.getMedalAchieved()] += 1;
        }

        //Fill extra challenge's data.
        challenge3.setTitle(getString(R.string.challenge3_title));
        challenge3.setDescription(getString(R.string.challenge3_description));
        challenge3.setInstructions(Arrays.asList(resources.getStringArray(R.array.challenge3_instructions)));
        challenge3.setTotalLevels(ParametersChallengeUtil.CHALLENGE3_LEVELS);
        challenges.add(challenge3);

        //Retrieve challenges data from preferences, and loads in screen.
        Challenge challenge4 = PreferencesChallengeUtil.getChallengePreference(this,
                PreferencesChallengeUtil.getChallengePreferenceKey(4));

        if (challenge4 == null) {
            challenge4 = new Challenge();
            challenge4.setNumber(4);
            challenge4.setAttempts(0);
            challenge4.setMedalAchieved(ParametersChallengeUtil.MEDAL_NO);
            challenge4.setRecordDate(null);
        } else if (challenge4.getMedalAchieved() > ParametersChallengeUtil.MEDAL_NO) {
            medals[challenge4.getMedalAchieved()] += 1;
        }

        //Fill extra challenge's data.
        challenge4.setTitle(getString(R.string.challenge4_title));
        challenge4.setDescription(getString(R.string.challenge4_description));
        challenge4.setInstructions(Arrays.asList(resources.getStringArray(R.array.challenge4_instructions)));
        challenge4.setTotalLevels(ParametersChallengeUtil.CHALLENGE4_LEVELS);
        challenges.add(challenge4);

        //Retrieve challenges data from preferences, and loads in screen.
        Challenge challenge5 = PreferencesChallengeUtil.getChallengePreference(this,
                PreferencesChallengeUtil.getChallengePreferenceKey(5));

        if (challenge5 == null) {
            challenge5 = new Challenge();
            challenge5.setNumber(5);
            challenge5.setAttempts(0);
            challenge5.setMedalAchieved(ParametersChallengeUtil.MEDAL_NO);
            challenge5.setRecordDate(null);
        } else if (challenge5.getMedalAchieved() > ParametersChallengeUtil.MEDAL_NO) {
            challenge5.getInstructions().clear();
            medals[challenge5.getMedalAchieved()] += 1;
        }

        //Fill extra challenge's data.
        challenge5.setTitle(getString(R.string.challenge5_title));
        challenge5.setDescription(getString(R.string.challenge5_description));
        challenge5.setInstructions(Arrays.asList(resources.getStringArray(R.array.challenge5_instructions)));
        challenge5.setTotalLevels(ParametersChallengeUtil.CHALLENGE5_LEVELS);
        challenges.add(challenge5);


        // Loads challenges data in list.
        ChallengeSelectAdapter adapter = new ChallengeSelectAdapter(this, challenges);
        // A new adapter replaces the old one on every load, so the rows are rebuilt from fresh
        // preference data.
        this.listView.setAdapter(adapter);

        // Loads number of obtained medals.
        this.textViewMedalsGold.setText(String.valueOf(medals[ParametersChallengeUtil.MEDAL_GOLD]));
        // Each text view reads the slot named by its medal constant, which must match the index
        // used when counting.
        this.textViewMedalsSilver.setText(String.valueOf(medals[ParametersChallengeUtil.MEDAL_SILVER]));
        this.textViewMedalsBronze.setText(String.valueOf(medals[ParametersChallengeUtil.MEDAL_BRONZE]));
    }
}
