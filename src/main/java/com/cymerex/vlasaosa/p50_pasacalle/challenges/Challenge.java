package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import java.io.Serializable;
import java.util.List;

/**
 * Main entity of the challenges: what the list shows and what is saved as JSON after each game.
 * It travels inside GameplayChallengeOptions in an Intent, so it is Serializable.
 */
public class Challenge implements Serializable {

    private int number;

    private String title;

    private String description;

    private int totalLevels;

    private List<String> instructions;

    private int attempts;

    // Best medal: 2 gold, 1 silver, 0 bronze, -1 none.
    private int medalAchieved;

    // Time of the best medal, null while there is none.
    private Long recordDate;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotalLevels() {
        return totalLevels;
    }

    public void setTotalLevels(int totalLevels) {
        this.totalLevels = totalLevels;
    }

    public List<String> getInstructions() {
        return instructions;
    }

    public void setInstructions(List<String> instructions) {
        this.instructions = instructions;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getMedalAchieved() {
        return medalAchieved;
    }

    public void setMedalAchieved(int medalAchieved) {
        this.medalAchieved = medalAchieved;
    }

    public void setRecordDate(Long recordDate) {
        this.recordDate = recordDate;
    }
}
