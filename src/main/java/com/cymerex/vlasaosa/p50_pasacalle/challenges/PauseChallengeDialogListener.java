/*
 * Callbacks through which the pause and end dialogs pass the user's choices back to the challenge
 * activity; GameChallengeActivity implements all five and shows the end dialog on the UI thread.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges;

/**
 * Interface for Pause Dialog, implemented in the Challenge Activity (GameChallengeActivity)
 */
public interface PauseChallengeDialogListener {

    public void onDialogResumeClick(GameplayChallengeOptions gameplayChallengeOptions);

    public void onDialogRestartClick(GameplayChallengeOptions gameplayChallengeOptions);

    public void onDialogExitClick();

    public void onDialogContinueClick(GameplayChallengeOptions gameplayChallengeOptions);

    public void onGameEnds(SummaryChallengeEnd summary);
}
