/*
 * Supplies grid cells numbered from 1 to MAX_LEVEL for the chosen difficulty. Cells below
 * maxLevel, plus the first cell, show a lit star and start GameActivity with that level when
 * clicked. The other cells show an unlit star and a toast instead.
 */
package com.cymerex.vlasaosa.p50_pasacalle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class LevelAdapter extends BaseAdapter {

    private Context context;
    GameplayOptions gameplayOptions;
    /**
     * levels[i] holds i + 1, the level number shown in cell i.
     */
    private Integer[] levels;
    /**
     * Count of unlocked cells, taken from the highest level reached.
     */
    private int maxLevel = 0;

    public LevelAdapter(Context context, GameplayOptions gameplayOptions, int maxLevelReached) {
        this.context = context;
        this.gameplayOptions = gameplayOptions;
        this.maxLevel = maxLevelReached;

        // The grid size depends on the difficulty, since MAX_LEVEL is indexed by it.
        levels = new Integer[ParametersUtil.MAX_LEVEL[gameplayOptions.getDifficulty()]];

        for(int i = 0; i < ParametersUtil.MAX_LEVEL[gameplayOptions.getDifficulty()]; i++) {
            levels[i] = i + 1;
        }
    }

    @Override
    public int getCount() {
        return levels != null ? levels.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View grid;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled cell is reused; a new one is inflated only when none is offered.
        if(convertView == null) {

            grid = inflater.inflate(R.layout.level_item, null);
        } else {
            grid = convertView;
        }
        // A reused cell gets its own level's text, star and click too.
        TextView textview = grid.findViewById(R.id.level_item_text);
        textview.setText(String.valueOf(levels[position]));

        // Reach level?
        if(position >= maxLevel && position != 0) {
            textview.setBackgroundResource(R.drawable.ic_star_off);
            textview.setTextColor(context.getResources().getColor(R.color.gray_APP));

            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, R.string.train_level_not_reach, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            textview.setBackgroundResource(R.drawable.ic_star_on);
            textview.setTextColor(context.getResources().getColor(R.color.pink_APP));

            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchGame(position);
                }
            });
        }
        return grid;
    }

    private void launchGame(int position) {
        Intent newIntent = new Intent(context, GameActivity.class);
        // The shared GameplayOptions is modified in place, so its level is whatever the last
        // clicked cell set, stored 1-based as position + 1.
        gameplayOptions.setLevel(position + 1);
        newIntent.putExtra(ParametersUtil.PARAMETER_GAMEPLAY_OPTIONS, gameplayOptions);
        context.startActivity(newIntent);
    }
}
