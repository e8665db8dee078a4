package com.cymerex.vlasaosa.p50_pasacalle;

/*
 * Handle the click events of the elements in the DifficultyDialog class.
 * It's used to invoke the listener methods when the user clicked the
 * correspondent button.
 */

public interface DifficultyDialogListener {
    /**
     * Called by DifficultyDialog before it dismisses itself.
     */
    public void onDialogPlayClick(GameplayOptions options);
    public void onDialogCloseClick();
}
