/*
 * Shows a grid of levels for the difficulty in the GameplayOptions passed by the launching intent.
 * A level is unlocked up to the highest level reached for that difficulty across three mode rows.
 * onCreate reads the extra before building the views because loadReachedLevel needs its
 * difficulty.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LevelActivity extends AppCompatActivity {

    // Game filter
    private GameplayOptions gameplayOptions;

    // Views
    private TextView textViewTitle;
    private GridView gridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_activity);

        // Retrieve information
        gameplayOptions = (GameplayOptions) getIntent().getSerializableExtra(ParametersUtil.PARAMETER_GAMEPLAY_OPTIONS);

        // Preset elements
        initializeComponents();
        loadReachedLevel();
    }

    private void initializeComponents() {
        textViewTitle = findViewById(R.id.textViewLevelTitle);
        gridview = findViewById(R.id.gridviewlevels);

        // Nunito font
        Typeface font = Typeface.createFromAsset(getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        textViewTitle.setTypeface(font);
    }

    private void loadReachedLevel() {
        // Highest level reached in any mode for the selected difficulty
        int[][] levelsReached = PreferencesUtil.getReachedLevels(this);
        // Takes the difficulty's column from rows 0, 1 and 2, boxed to Integer so Collections.max
        // can work on a List; for example 3, 5 and 2 give 5.
        Integer[] levelsReachedInteger = new Integer[]{levelsReached[0][gameplayOptions.getDifficulty()],
                levelsReached[1][gameplayOptions.getDifficulty()],
                levelsReached[2][gameplayOptions.getDifficulty()]};
        List<Integer> levelsReachedList = Arrays.asList(levelsReachedInteger);
        int maxLevelReached = Collections.max(levelsReachedList);

        // Load levels
        gridview.setAdapter(new LevelAdapter(this, gameplayOptions, maxLevelReached));
    }
}
