/*
 * Shows the questions of one game as a list, newest at the top. With no game id in the intent it
 * lists the current game's questions from GameActivity. Otherwise it loads them from
 * GameDatabaseHandler for that id. AnswerAdapter then draws each row.
 */
package com.synotor.braintrain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class AnswersActivity extends AppCompatActivity {
    static TextView noAnswersText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is chosen from App.sTheme before super.onCreate so that it applies when the
        // layout is built; a value matching none of these leaves the theme unchanged.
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
        setContentView(R.layout.activity_answers);
        setUpActionBar();

        ListView listView = findViewById(R.id.answersListView);
        // Kept static so that AnswerAdapter can hide this message once it draws a row.
        noAnswersText = findViewById(R.id.noAnswersText);
        GameDatabaseHandler gameDatabaseHandler = new GameDatabaseHandler(this);
        Intent intent = getIntent();
        // An id of 0, which is also the value when the extra is absent, selects the current game.
        long game_id = intent.getLongExtra(ProgressBoardActivity.GAME_ID_KEY, 0);
        ArrayList<Question> questions;
        if (game_id == 0) {
            questions = new ArrayList<>(GameActivity.sQuestions);
        } else {
            questions = gameDatabaseHandler.getQuestionsByGame(game_id);
        }
        // Reverses this list, a copy when game_id is 0, so the newest appears first and
        // GameActivity.sQuestions keeps its order.
        Collections.reverse(questions);
        // The adapter reads the reversed list in place, and its descending row numbers give the
        // newest question the highest number.
        AnswerAdapter answerAdapter = new AnswerAdapter(getBaseContext(), questions);
        listView.setAdapter(answerAdapter);
        answerAdapter.notifyDataSetChanged();
    }

    private void setUpActionBar() {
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

    //Method to direct up/back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The action bar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
