/*
 * Binds a list of challenges to rows in a ListView. Each row shows the medal icon, attempt count,
 * title and description. Tapping the title or description starts GameChallengeActivity at level 1
 * with that challenge, and the how-to icon opens HowToChallengeDialog. The list is held by
 * reference, and the rows are built in getView.
 */
package com.cymerex.vlasaosa.p50_pasacalle.challenges;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.cymerex.vlasaosa.p50_pasacalle.R;

import java.util.List;

/**
 * Class that represent adapter for each challenge in the selection view.
 */
public class ChallengeSelectAdapter extends BaseAdapter {


    // Activity context.
    private Context context;

    /**
     * The list passed in by the activity; getCount and getView read it on each call.
     */
    private List<Challenge> challenges;

    public ChallengeSelectAdapter(Context context, List<Challenge> challenges) {

        this.context = context;
        this.challenges = challenges;

    }

    @Override
    public int getCount() {

        // A null list is shown as zero rows instead of failing.
        return (challenges != null) ? challenges.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // No item or id is exposed, so a click handler set on the ListView cannot find the
        // challenge; the clicks are instead wired on the row's own views in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, and a new one is inflated only when none is given.
        View row = convertView;

        LayoutInflater lInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If not initialized, inflate the row view.
        if (row == null) {
            row = lInflater.inflate(R.layout.challenge_item, null);
        }

        AppCompatImageView imageViewAchievedIcon = row.findViewById(R.id.challenge_item_icon_achieved);

        TextView textViewAttempts = row.findViewById(R.id.challenge_item_attempts);

        TextView textViewTitle = row.findViewById(R.id.challenge_item_title);

        TextView textViewDescription = row.findViewById(R.id.challenge_item_desc);

        AppCompatImageView imageViewHowTo = row.findViewById(R.id.challenge_item_icon_howto);


        // Declared final so the click listeners below can capture it.
        final Challenge challenge = this.challenges.get(position);

        // For a null entry the row's views and listeners are left as they were.
        if (challenge != null) {
            //Set medal achieved icon.
            imageViewAchievedIcon.setImageResource(ParametersChallengeUtil.getIconMedal(challenge.getMedalAchieved()));
            textViewAttempts.setText(String.valueOf(challenge.getAttempts()));
            textViewTitle.setText(challenge.getTitle());
            // Listeners are set again on every bind, which replaces those from the row's earlier
            // challenge when a row is recycled.
            textViewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    launchChallenge(challenge);
                }
            });
            textViewDescription.setText(challenge.getDescription());
            textViewDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    launchChallenge(challenge);
                }
            });
            //Add icon action for challenge instructions.
            imageViewHowTo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Built fresh on each tap from the challenge this row was bound to.
                    HowToChallengeDialog howToDialog = new HowToChallengeDialog(context, challenge);
                    howToDialog.show();
                }
            });

        }

        return row;
    }


    /**
     * Launchs the selected game challenge.
     *
     * @param challenge selected challenge.
     */
    private void launchChallenge(Challenge challenge) {

        Intent games = new Intent(this.context, GameChallengeActivity.class);
        // Every launch starts at level 1, whatever the challenge's saved progress.
        GameplayChallengeOptions gameplayChallengeOptions = new GameplayChallengeOptions(challenge
                , 1);
        // The options object travels as an Intent extra under this key, where the game activity
        // reads it back.
        games.putExtra(ParametersChallengeUtil.PARAMETER_GAMEPLAY_OPTIONS, gameplayChallengeOptions);
        this.context.startActivity(games);
    }
}
