package com.cymerex.vlasaosa.p50_pasacalle.challenges;

/**
 * Secondary entity of StreetSlide Challenge. Class that contains medal data
 **/
public class MedalAchieved {
    //Medal obtained
    int medal;

    //Text of medal
    String text;

    /**
     * No constructor sets a default, so until setMedal runs the medal is 0, which equals
     * MEDAL_BRONZE, not MEDAL_NO.
     */
    public int getMedal() {
        return medal;
    }

    public void setMedal(int medal) {
        this.medal = medal;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
