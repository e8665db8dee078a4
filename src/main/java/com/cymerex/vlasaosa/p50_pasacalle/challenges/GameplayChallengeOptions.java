/*
 * Holds the settings for one challenge run: which challenge, the level, flags for music, sounds,
 * helper line and trail, the trail type and style, and a continue flag. It is Serializable so
 * GameChallengeActivity can read it back as an intent extra under
 * ParametersChallengeUtil.PARAMETER_GAMEPLAY_OPTIONS. Instances are changed in place, not copied:
 * the pause dialog calls the setters on the object it was given and passes that same object to the
 * listener, so any code holding that instance sees the new values.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import java.io.Serializable;

/**
 * Secondary entity of StreetSlide application. Class that represents Challenge selected options, between them
 * challenge, level, music, sounds, helper line and other core components of the game.
 */
public class GameplayChallengeOptions implements Serializable {


    //Challenge to play
    private Challenge challenge;

    //Level number
    private int level;

    //Options
    private boolean music;
    private boolean sounds;
    private boolean helperLine;

    private boolean trail;
    /**
     * Plain ints with no range check; the pause dialog overwrites both with TrailAnimation
     * constants on each resume.
     */
    private int trailType;
    private int trailStyle;

    /**
     * The short constructor sets this to true; the full constructor takes it as given.
     */
    private boolean continueGame;

    public GameplayChallengeOptions(Challenge challenge,int level){
        // Short form: music, sounds, helper line and trail are off, trail type and style are 0,
        // and continueGame is true, so new GameplayChallengeOptions(c, 3) means level 3 of c with
        // every option off.
        this(challenge, level, false, false, false, false, 0, 0, true);
    }

    /**
     * Stores every argument as given, with no validation of level or trail values.
     */
    public GameplayChallengeOptions(Challenge challenge, int level, boolean music, boolean sounds, boolean helperLine, boolean trail, int trailType, int trailStyle, boolean continueGame){
        this.challenge = challenge;
        this.level = level;
        this.music = music;
        this.sounds = sounds;
        this.helperLine = helperLine;
        this.trail = trail;
        this.trailType = trailType;
        this.trailStyle = trailStyle;
        this.continueGame = continueGame;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    public int getLevel() {
        return level;
    }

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

    public boolean isContinueGame() {
        return continueGame;
    }

    public void setContinueGame(boolean continueGame) {
        this.continueGame = continueGame;
    }
}
