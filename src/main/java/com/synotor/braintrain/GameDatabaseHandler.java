/*
 * Stores finished games and their questions in a local SQLite database with two tables, where each
 * question row points at its game through a game id column. addNewGame writes one game row and
 * then, with the row id SQLite returns, writes every question held in GameActivity.sQuestions, so
 * that list must already hold this game's questions when it is called. getAllGames,
 * getAllQuestions and getQuestionsByGame read rows back into new Game and Question objects. A
 * change of schema version drops both tables and rebuilds them empty.
 */
package com.synotor.braintrain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class GameDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Game.db";
    private static final String GAME_TABLE_NAME = "Game_Table";

    /**
     * These column names both build the schema in onCreate and look up cursor indexes in the
     * readers, so changing one string changes the stored schema and needs DATABASE_VERSION raised.
     */
    private static final String GAME_ID = "game_id";
    private static final String GAME_DATE_TIME = "game_date_time";
    private static final String GAME_PLAYER = "game_player";
    private static final String GAME_NAME = "gama_name";
    private static final String GAME_OPERATION = "game_operation";
    private static final String GAME_LEVEL = "game_level";
    private static final String GAME_TIME = "game_time";
    private static final String GAME_SCORE = "game_score";
    private static final String GAME_QUESTIONS = "game_questions";
    private static final String GAME_HIGHEST_SCORE = "game_highest_score";

    private static final String QUESTION_TABLE_NAME = "Question_Table";

    private static final String QUESTION_ID = "question_id";
    private static final String QUESTION_QUESTION = "question_quest";
    private static final String QUESTION_ANSWER = "question_answer";
    private static final String QUESTION_USER_ANSWER = "question_user_answer";
    private static final String QUESTION_STATUS = "question_status";
    /**
     * Holds the game_id of the owning game row; getQuestionsByGame filters on it.
     */
    private static final String QUESTION_GAME_ID = "question_game_id";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, and
     * onUpgrade here deletes all stored games and questions.
     */
    private static final int DATABASE_VERSION = 6;

    GameDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Runs when the database file is first created. IF NOT EXISTS also lets onUpgrade call it
     * again after dropping the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String SQL_CREATE_GAME_TABLE = "CREATE TABLE IF NOT EXISTS " + GAME_TABLE_NAME + "(" +
                GAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                GAME_DATE_TIME + " TEXT, " +
                GAME_PLAYER + " TEXT, " +
                GAME_NAME + " TEXT, " +
                GAME_OPERATION + " TEXT, " +
                GAME_LEVEL + " TEXT, " +
                GAME_TIME + " TEXT, " +
                GAME_SCORE + " INTEGER, " +
                GAME_QUESTIONS + " INTEGER, " +
                GAME_HIGHEST_SCORE + " INTEGER);";
        // The status column defaults to 0, which the readers turn into false, so a question row
        // inserted without a status counts as false.
        String SQL_CREATE_QUESTION_TABLE = "CREATE TABLE IF NOT EXISTS " + QUESTION_TABLE_NAME +
                "(" + QUESTION_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                QUESTION_QUESTION + " TEXT, " +
                QUESTION_ANSWER + " TEXT, " +
                QUESTION_USER_ANSWER + " TEXT, " +
                QUESTION_STATUS + " INTEGER DEFAULT 0, " +
                QUESTION_GAME_ID + " INTEGER, " +
                "FOREIGN KEY (" + QUESTION_GAME_ID + ") " +
                "REFERENCES " + GAME_TABLE_NAME + "(" + GAME_ID + ")" + ");";

        db.execSQL(SQL_CREATE_GAME_TABLE);
        db.execSQL(SQL_CREATE_QUESTION_TABLE);
    }

    /**
     * Nothing is migrated: whatever oldVersion is, both tables are dropped and then recreated
     * empty through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + GAME_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + QUESTION_TABLE_NAME);
        onCreate(db);
    }

    /**
     * The questions come from the static GameActivity.sQuestions, not from the Game argument, so
     * that list must hold this game's questions before the call.
     */
    void addNewGame(Game game) {
        ContentValues values = new ContentValues();
        values.put(GAME_PLAYER, game.getGamePlayer());
        values.put(GAME_DATE_TIME, game.getGameDateTime());
        values.put(GAME_NAME, game.getGameName());
        values.put(GAME_OPERATION, game.getGameOperation());
        values.put(GAME_LEVEL, game.getGameLevel());
        values.put(GAME_TIME, game.getGameTime());
        values.put(GAME_SCORE, game.getGameScore());
        values.put(GAME_QUESTIONS, game.getGameQuestions());
        values.put(GAME_HIGHEST_SCORE, game.getGameHighestScore());

        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id, or -1 if the insert fails, and that value is passed on as
        // is to become every question's game id.
        long gameId = db.insert(GAME_TABLE_NAME, null, values);
        addAllQuestions(gameId, GameActivity.sQuestions);
    }

    /**
     * Reads every game row in storage order, with no filter or sort; an empty table yields an
     * empty list. Column indexes are looked up once before the loop because they are the same for
     * every row.
     */
    ArrayList<Game> getAllGames() {
        ArrayList<Game> gameArrayList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + GAME_TABLE_NAME, null);

        int id = cursor.getColumnIndex(GAME_ID);
        int dateTime = cursor.getColumnIndex(GAME_DATE_TIME);
        int player = cursor.getColumnIndex(GAME_PLAYER);
        int name = cursor.getColumnIndex(GAME_NAME);
        int operation = cursor.getColumnIndex(GAME_OPERATION);
        int level = cursor.getColumnIndex(GAME_LEVEL);
        int time = cursor.getColumnIndex(GAME_TIME);
        int score = cursor.getColumnIndex(GAME_SCORE);
        int questions = cursor.getColumnIndex(GAME_QUESTIONS);
        int highestScore = cursor.getColumnIndex(GAME_HIGHEST_SCORE);

        // moveToFirst returns false on an empty result, which skips the do-while entirely instead
        // of reading a row that does not exist.
        if (cursor.moveToFirst()) {
            do {
                Game game = new Game();
                game.setGameId(cursor.getInt(id));
                game.setGameDateTime(cursor.getString(dateTime));
                game.setGamePlayer(cursor.getString(player));
                game.setGameName(cursor.getString(name));
                game.setGameOperation(cursor.getString(operation));
                game.setGameLevel(cursor.getString(level));
                game.setGameTime(cursor.getString(time));
                game.setGameScore(cursor.getInt(score));
                game.setGameQuestions(cursor.getInt(questions));
                game.setGameHighestScore(cursor.getInt(highestScore));

                gameArrayList.add(game);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gameArrayList;
    }


    /**
     * Inserts one row per question, each tagged with gameId, through one writable handle, then
     * closes that handle. An empty list inserts nothing but still closes the database.
     */
    private void addAllQuestions(long gameId, ArrayList<Question> questionArrayList) {

        SQLiteDatabase db = this.getWritableDatabase();

        for (Question question : questionArrayList) {
            ContentValues values = new ContentValues();
            values.put(QUESTION_QUESTION, question.getQuestion());
            values.put(QUESTION_ANSWER, question.getAnswer());
            values.put(QUESTION_USER_ANSWER, question.getUserAnswer());
            // Only true is written, as 1. For false nothing is put, so the column default 0
            // stands. The readers map 1 to true and any other value to false.
            if (question.getStatus())
                values.put(QUESTION_STATUS, 1);

            values.put(QUESTION_GAME_ID, gameId);

            db.insert(QUESTION_TABLE_NAME, null, values);
        }

        db.close();
    }

    /**
     * Returns every stored question from all games in storage order; the Question objects get only
     * text, answer, user answer and status, with no game id.
     */
    ArrayList<Question> getAllQuestions() {
        ArrayList<Question> questionArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + QUESTION_TABLE_NAME, null);
        if (cursor.moveToFirst()) {
            int question = cursor.getColumnIndex(QUESTION_QUESTION);
            int answer = cursor.getColumnIndex(QUESTION_ANSWER);
            int userAnswer = cursor.getColumnIndex(QUESTION_USER_ANSWER);
            int status = cursor.getColumnIndex(QUESTION_STATUS);

            do {

                Question newQuestion = new Question();
                newQuestion.setQuestion(cursor.getString(question));
                newQuestion.setAnswer(cursor.getString(answer));
                newQuestion.setUserAnswer(cursor.getString(userAnswer));
                if (cursor.getInt(status) == 1)
                    newQuestion.setStatus(true);
                else
                    newQuestion.setStatus(false);

                questionArrayList.add(newQuestion);
            } while (cursor.moveToNext());


        }
        cursor.close();

        db.close();
        return questionArrayList;
    }

    /**
     * Lists both tables in FROM and keeps only rows where the game id and the question's game id
     * both equal gameId. Each result row therefore holds that game's columns beside one of its
     * questions. If no game has that id, or it has no questions, the list is empty. The two tables
     * use different column names, so getColumnIndex finds each question column without ambiguity.
     */
    ArrayList<Question> getQuestionsByGame(long gameId) {
        ArrayList<Question> questionArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + GAME_TABLE_NAME + ", " + QUESTION_TABLE_NAME + " WHERE " + GAME_TABLE_NAME + "." + GAME_ID + " = " + gameId + " AND " + QUESTION_TABLE_NAME + "." + QUESTION_GAME_ID + " = " + gameId, null);
        if (cursor.moveToFirst()) {
            int question = cursor.getColumnIndex(QUESTION_QUESTION);
            int answer = cursor.getColumnIndex(QUESTION_ANSWER);
            int userAnswer = cursor.getColumnIndex(QUESTION_USER_ANSWER);
            int status = cursor.getColumnIndex(QUESTION_STATUS);

            do {

                Question newQuestion = new Question();
                newQuestion.setQuestion(cursor.getString(question));
                newQuestion.setAnswer(cursor.getString(answer));
                newQuestion.setUserAnswer(cursor.getString(userAnswer));
                if (cursor.getInt(status) == 1) {
                    newQuestion.setStatus(true);
                } else {
                    newQuestion.setStatus(false);
                }
                questionArrayList.add(newQuestion);

            } while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
        return questionArrayList;
    }

}
