/*
 * Shows every stored game in a list and opens the answers screen for a tapped row. onCreate
 * applies the theme chosen in App.sTheme, reads all games through GameDatabaseHandler, reverses
 * them and hands the list to ProgressBoardAdapter. The static sNoGamesText is published here so
 * the adapter can hide the empty-list message once it draws a row, so it must be assigned before
 * the list first draws. A tapped row becomes a game id extra under GAME_ID_KEY for
 * AnswersActivity.
 */
package com.synotor.braintrain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class ProgressBoardActivity extends AppCompatActivity {

    /**
     * Static so ProgressBoardAdapter can reach it; it refers to the view of the most recently
     * created instance of this screen.
     */
    public static TextView sNoGamesText;
    /**
     * Intent extra key under which a long game id is passed to AnswersActivity.
     */
    public static final String GAME_ID_KEY = "game_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme only affects views inflated after it, which is why this chain runs before
        // super.onCreate and setContentView. A value matching none of the constants leaves the
        // theme from the manifest in place.
        if (App.sTheme == App.DEFAULT_THEME) {
            setTheme(R.style.DefaultActionBarAppTheme);
        } else if (App.sTheme == App.BLUE_THEME) {
            setTheme(R.style.BlueActionBarAppTheme);
        } else if (App.sTheme == App.PINK_THEME) {
            setTheme(R.style.PinkActionBarAppTheme);
        } else if (App.sTheme == App.GREEN_THEME) {
            setTheme(R.style.GreenActionBarAppTheme);
        } else if (App.sTheme == App.GREY_THEME) {
            setTheme(R.style.GreyActionBarAppTheme);
        } else if (App.sTheme == App.BLUE_GREY_THEME) {
            setTheme(R.style.BlueGreyActionBarAppTheme);
        } else if (App.sTheme == App.ORANGE_THEME) {
            setTheme(R.style.OrangeActionBarAppTheme);
        } else if (App.sTheme == App.PURPLE_THEME) {
            setTheme(R.style.PurpleActionBarAppTheme);
        } else if (App.sTheme == App.TEAL_THEME) {
            setTheme(R.style.TealActionBarAppTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);

        setUpActionBar();

        ListView progressBoardListView = findViewById(R.id.leaderBoardListView);
        // Assigned before the adapter is attached, so getView finds it set when it hides the
        // message.
        sNoGamesText = findViewById(R.id.noGamesText);

        GameDatabaseHandler gameDatabaseHandler = new GameDatabaseHandler(getBaseContext());

        final ArrayList<Game> gamesList = gameDatabaseHandler.getAllGames();
        // Reversing puts the last game returned by getAllGames at the top; the adapter's "#"
        // numbers and the click handler both count back from the list size to match this order.
        Collections.reverse(gamesList);

        ProgressBoardAdapter progressBoardAdapter = new ProgressBoardAdapter(getBaseContext(), gamesList);
        progressBoardListView.setAdapter(progressBoardAdapter);
        progressBoardAdapter.notifyDataSetChanged();

        progressBoardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list is shown newest first, so map the position back to the game id
                long gameID = gamesList.size() - i;
                Intent myIntent = new Intent(getBaseContext(), AnswersActivity.class);
                // The id is put as a long, so the receiving screen has to read it with a long
                // getter.
                myIntent.putExtra(GAME_ID_KEY, gameID);
                startActivity(myIntent);
            }
        });
    }

    private void setUpActionBar() {
        // A theme without an action bar makes this null, and the check skips the Up button setup
        // instead of failing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up behaves like Back, returning to whatever screen started this one rather than
                // to a fixed parent.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
