/*
 * Shows one challenge's title and its instructions in a dialog that the close button or the back
 * key dismisses. The constructor keeps a fixed order: it requests the window feature and sets the
 * layout, then looks up views, then attaches the click listener, and fills the text last, because
 * each step uses views that the previous step set up.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymerex.vlasaosa.p50_pasacalle.ParametersUtil;
import com.cymerex.vlasaosa.p50_pasacalle.R;

/**
 * An Android Dialog to show how to play StreeetSlide Challenges
 */
public class HowToChallengeDialog extends Dialog implements android.view.View.OnClickListener {

    //How to info
    private Context context;
    private Challenge challenge;

    //UI Elements
    TextView txtViewWindowTitle;
    private TextView txtInstructions;
    private ImageButton buttonClose;

    public HowToChallengeDialog(Context context, Challenge challenge) {
        super(context);

        this.context = context;
        this.challenge = challenge;

        loadCustomStyle();
        initializeComponents();
        initializeEvents();

        loadInstructions();
    }

    /**
     * Load custom layout for dialog
     */
    private void loadCustomStyle(){

        // Must run before setContentView, because Android rejects window features requested after
        // the content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        setContentView(R.layout.howto_challenge_dialog);
    }

    /**
     * Load UI Elements
     */
    private void initializeComponents(){

        txtViewWindowTitle = findViewById(R.id.howto_challenge_window_title);
        txtInstructions = findViewById(R.id.howto_challenge_instructions);
        buttonClose = findViewById(R.id.howto_challenge_btn_close);

        // The font is loaded from assets again each time a dialog is built.
        Typeface nunitoBold = Typeface.createFromAsset(context.getAssets(), ParametersUtil.FONT_NUNITO_BOLD);
        txtViewWindowTitle.setTypeface(nunitoBold);
        txtInstructions.setTypeface(nunitoBold);
    }

    /**
     * Load challenge title and instructions list
     */
    private void loadInstructions(){

        txtViewWindowTitle.setText(challenge.getTitle());
        StringBuilder stringBuilder = new StringBuilder();

        // Each instruction becomes its own line with a "  -" prefix, so ["A", "B"] builds "  -A\n
        // -B\n".
        for(String instruction : challenge.getInstructions()) {

            stringBuilder.append("  -");
            stringBuilder.append(instruction);
            stringBuilder.append('\n');
        }

        // Cuts the trailing newline off; with no instructions the builder is empty, the text is
        // not set, and the view keeps its layout text.
        if(stringBuilder.length() > 0)
            txtInstructions.setText(stringBuilder.toString().substring(0, stringBuilder.length() - 1));
    }

    /**
     * Load screen events
     */
    private void initializeEvents(){

        buttonClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the close button is registered, so it is the only id handled.
        switch(v.getId()){
            case R.id.howto_challenge_btn_close:
                dismiss();
                break;
        }
    }


    @Override
    public void dismiss(){
        super.dismiss();
    }
}
