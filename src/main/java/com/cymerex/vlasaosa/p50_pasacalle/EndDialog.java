package com.cymerex.vlasaosa.p50_pasacalle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Custom dialog with the results of the game. Shows the subtitle of the dialog depending
 * of the status win or lose. In case of the user won the continue button is hidden,
 * other case it is displayed. It has different variables to store the
 * instances of the elements created in XML add the listener events when one of the components
 * has been clicked.
 */

public class EndDialog extends Dialog implements View.OnClickListener {
    // Elements of the dialog.
    TextView txtViewWindowTitle, txtViewTitle;
    ImageButton btnClose;
    Button btnContinue, btnRestart, btnExit;

    // Gameplay options information.
    GameplayOptions gameplayOptions;
    // Game state condition, win or fail.
    boolean win;
    // Listener events for the dialog.
    PauseDialogListener pauseDialogListener;
    // Activity context.
    Context context;

    /**
     * Constructor of the class to set the attributes with the received parameters.
     * @param context
     * @param options
     * @param pauseDialogListener
     * @param win
     */
    public EndDialog(Context context, GameplayOptions options, PauseDialogListener pauseDialogListener, boolean win) {
        super(context);
        // Set the parameters.
        this.context = context;
        this.gameplayOptions = options;
        this.pauseDialogListener = pauseDialogListener;
        this.win = win;

        // The style goes first because requestWindowFeature must come before setContentView, which
        // must come before findViewById.
        loadCustomStyle();
        loadElementsUI();
        loadButtonsEvents();
    }
    /*
     * Set the custom behaviour like to prevent the cancel by touching outside the dialog. And load the dialog layout.
     */
    private void loadCustomStyle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back button cannot dismiss this dialog, so it only closes through a button that
        // calls the listener.
        setCancelable(false);
        setContentView(R.layout.end_dialog);
    }

    /*
     * Load the references to elements of the dialog layout and set the fonts.
     */
    private void loadElementsUI() {
        txtViewWindowTitle = findViewById(R.id.end_window_title);
        txtViewTitle = findViewById(R.id.end_window_subtitle);
        // Win or lose subtitle.
        txtViewTitle.setText((win)? R.string.end_window_subtitle_win : R.string.end_window_subtitle_lose);

        // Button continue.
        btnContinue = findViewById(R.id.end_btn_continue);
        // If the user won, the continue button is hidden.
        if (win) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE. Continue is only
            // offered after a loss.
            btnContinue.setVisibility(View.INVISIBLE);
        }
        btnRestart = findViewById(R.id.end_btn_restart);
        btnExit = findViewById(R.id.end_btn_exit);
        btnClose = findViewById(R.id.end_btn_close);

        // Set the bold nunito font
        Typeface nunitoBold = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        txtViewWindowTitle.setTypeface(nunitoBold);
        txtViewTitle.setTypeface(nunitoBold);
        btnContinue.setTypeface(nunitoBold);
        btnRestart.setTypeface(nunitoBold);
        btnExit.setTypeface(nunitoBold);
    }

    /*
     * Set the listener of the event click touch of the button to trigger when are clicked.
     */
    private void loadButtonsEvents() {
        btnRestart.setOnClickListener(this);
        btnContinue.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    /*
     * Implements the method from OnClickListener. Detect the clicked button and executes the conditional case.
     */
    @Override
    public void onClick(View v) {
        // Close and exit do the same thing. Every case calls the listener before dismiss and
        // passes on the same options instance the dialog received.
        switch (v.getId()) {
            case R.id.end_btn_close:
            case R.id.end_btn_exit:
                pauseDialogListener.onDialogExitClick();
                dismiss();
                break;
            case R.id.end_btn_continue:
                pauseDialogListener.onDialogContinueClick(gameplayOptions);
                dismiss();
                break;
            case R.id.end_btn_restart:
                pauseDialogListener.onDialogRestartClick(gameplayOptions);
                dismiss();
                break;
        }
    }
}
