/*
 * Binds each Game in the list it was given to a progressboard_row view. The list is held by
 * reference, so rows follow whatever order ProgressBoardActivity passed in, and getCount reads its
 * size directly instead of the ArrayAdapter's own storage. getView reuses a recycled row when
 * offered, fills nine text fields and numbers rows counting down from the count. It also hides
 * ProgressBoardActivity.sNoGamesText, so that activity must set the field before the list draws.
 */
package com.synotor.braintrain;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ProgressBoardAdapter extends ArrayAdapter {

    private ArrayList<Game> gamesList;
    private LayoutInflater layoutInflater;

    public ProgressBoardAdapter(@NonNull Context context, ArrayList<Game> gamesList) {
        // The superclass is given no items; counting and lookup all go through gamesList instead.
        super(context, R.layout.progressboard_row);
        this.gamesList = gamesList;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return gamesList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than a Game; code that needs the game reads gamesList
        // at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {

        // A null view means no recycled row is available, so a new one is inflated; otherwise the
        // old row's texts are overwritten below.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.progressboard_row, null);
        }
        TextView idTextView = view.findViewById(R.id.idTextView);
        TextView dateTimeTextView = view.findViewById(R.id.dateTimeTextView);
        TextView gamePlayerNameText = view.findViewById(R.id.nameText);
        TextView gameNameTextView = view.findViewById(R.id.gameText);
        TextView operationAndLevelTextView = view.findViewById(R.id.operationAndLevelText);
        TextView timeTextView = view.findViewById(R.id.timeText);
        TextView scoreTextView = view.findViewById(R.id.scoreText);
        TextView questionTextView = view.findViewById(R.id.questionsText);
        TextView highestScoreTextView = view.findViewById(R.id.highestScoreText);

        // Only reached when a row is drawn, so with an empty list the message stays visible.
        if (gamesList.size() > 0) {
            ProgressBoardActivity.sNoGamesText.setVisibility(View.GONE);
        }

        Game game = gamesList.get(position);
        // With 5 games, position 0 shows "#5" and position 4 shows "#1", so the top row carries
        // the highest number.
        String id = "#" + (getCount() - position);
        idTextView.setText(id);
        dateTimeTextView.setText(game.getGameDateTime());
        gamePlayerNameText.setText(game.getGamePlayer());
        gameNameTextView.setText(game.getGameName());
        operationAndLevelTextView.setText(game.getGameOperation() + " : " + game.getGameLevel());
        timeTextView.setText("Time : " + game.getGameTime());
        scoreTextView.setText("Score : " + game.getGameScore());
        questionTextView.setText("Questions : " + game.getGameQuestions());
        highestScoreTextView.setText("Highest score while this game : " + game.getGameHighestScore());

        return view;
    }
}
