/*
 * Result of a finished challenge, passed to onGameEnds and then to the end dialog: the challenge,
 * a title, the medal earned, and the gold, silver and bronze records as text. It has no
 * constructor and no logic, so every field stays null until its setter is called.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import java.io.Serializable;

public class SummaryChallengeEnd implements Serializable  {

    Challenge challenge;

    String title;

    MedalAchieved medalAchieved;

    /**
     * The three medal records are kept as Strings, not numbers, so this class does no formatting
     * or comparison of its own.
     */
    String recordGold;

    String recordSilver;

    String recordBronze;

    public Challenge getChallenge() {
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MedalAchieved getMedalAchieved() {
        return medalAchieved;
    }

    public void setMedalAchieved(MedalAchieved medalAchieved) {
        this.medalAchieved = medalAchieved;
    }

    public String getRecordGold() {
        return recordGold;
    }

    public void setRecordGold(String recordGold) {
        this.recordGold = recordGold;
    }

    public String getRecordSilver() {
        return recordSilver;
    }

    public void setRecordSilver(String recordSilver) {
        this.recordSilver = recordSilver;
    }

    public String getRecordBronze() {
        return recordBronze;
    }

    public void setRecordBronze(String recordBronze) {
        this.recordBronze = recordBronze;
    }
}
