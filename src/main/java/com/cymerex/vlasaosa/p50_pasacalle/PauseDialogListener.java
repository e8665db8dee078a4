/*
 * Callbacks for pause choices and game end; the shown PauseDialog calls only resume and exit.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

public interface PauseDialogListener {
	public void onDialogResumeClick(GameplayOptions gameplayOptions);
	public void onDialogRestartClick(GameplayOptions gameplayOptions);
	public void onDialogExitClick();
    public void onDialogContinueClick(GameplayOptions gameplayOptions);
    public void onGameEnds(boolean won);
}
