package com.cymerex.vlasaosa.p50_pasacalle;

import java.io.Serializable;

/*
 * This class stores all the options of the gameplay to unify them in a single object, like
 * game mode, difficulty, sounds and music.
 */

public class GameplayOptions implements Serializable {
    // Game mode selected.
    private int gameMode;
    // Game difficulty selected.
    private int difficulty;
    // Game initial level version (normal or tutorial)
    private int level;
    // Option to enable or disable the music.
    private boolean music;
    // Option to enable or disable the sounds.
    private boolean sounds;
    // Option to enable or disable the helper line.
    private boolean helperLine;
    // Option to enable or disable the player trail.
    private boolean trail;
    // Type of the player trail.
    private int trailType;
    // Style of the player trail.
    private int trailStyle;
    // Game enable tutorial mode or normal.
    private boolean tutorial;
    // Continue the game when touch the continue button
    private boolean continueGame;

    /**
     * Defaults: music, sounds, helper line and trail are off, trail type and style are 0, and
     * continueGame is true. Callers pass level 0 for the tutorial and 1 otherwise. The class is
     * Serializable because GameActivity reads it from the "gameplay_options" intent extra.
     */
    public GameplayOptions(int gameMode, int difficulty, int level, boolean tutorial) {
        this(gameMode, difficulty, level, false, false, false, false, 0,
                0, tutorial, true);
    }

    /**
     * Constructor to set the attributes of the class.
     * @param gameMode
     * @param difficulty
     * @param level
     * @param music
     * @param sounds
     * @param helperLine
     * @param trail
     * @param trailType
     * @param trailStyle
     * @param tutorial
     * @param continueGame
     */
    public GameplayOptions(int gameMode, int difficulty, int level, boolean music, boolean sounds, boolean helperLine, boolean trail, int trailType, int trailStyle, boolean tutorial, boolean continueGame) {
        this.gameMode = gameMode;
        // The difficulty values are 0 easy, 1 medium and 2 hard, as set by DifficultyDialog.
        this.difficulty = difficulty;
        this.level = level;
        this.music = music;
        this.sounds = sounds;
        this.helperLine = helperLine;
        this.trail = trail;
        this.trailType = trailType;
        this.trailStyle = trailStyle;
        this.tutorial = tutorial;
        this.continueGame = continueGame;
    }
    /**
     *  All the getters and setters.
     */
    public int getGameMode() {
        return gameMode;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getLevel() {
        return level;
    }

    /**
     * GameActivity resets the level on restart before calling startNewGame.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isMusic() {
        return music;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }

    public boolean isSounds() {
        return sounds;
    }

    public void setSounds(boolean sounds) {
        this.sounds = sounds;
    }

    public boolean isHelperLine() {
        return helperLine;
    }

    public void setHelperLine(boolean helperLine) {
        this.helperLine = helperLine;
    }

    public boolean isTrail() {
        return trail;
    }

    public void setTrail(boolean trail) {
        this.trail = trail;
    }

    public int getTrailType() {
        return trailType;
    }

    public void setTrailType(int trailType) {
        this.trailType = trailType;
    }

    public int getTrailStyle() {
        return trailStyle;
    }

    public void setTrailStyle(int trailStyle) {
        this.trailStyle = trailStyle;
    }

    public boolean isTutorial() {
        return tutorial;
    }

    public void setTutorial(boolean tutorial) {
        this.tutorial = tutorial;
    }

    public boolean isContinueGame() { return continueGame; }

    /**
     * Set to true by GameActivity.onRewarded and checked when the rewarded ad closes.
     */
    public void setContinueGame(boolean continueGame) { this.continueGame = continueGame; }
}
