/*
 * Holds one recorded game session: id, date-time, player, game name, operation, level and time as
 * strings, and score, question count and highest score as ints. The two full constructors differ
 * only in whether an id is supplied; without one, game_id stays 0 until setGameId is called. The
 * getters and setters read and write the fields directly, with no validation or conversion.
 */
package com.synotor.braintrain;

public class Game {
    /**
     * Stays 0 when the id-less or empty constructor is used.
     */
    private int game_id;
    /**
     * Kept as a plain string; no date parsing or format check happens here.
     */
    private String game_date_time;
    private String game_player;
    private String game_name;
    private String game_operation;
    private String game_level;
    /**
     * A String rather than a number, so any duration format is up to the code that fills it.
     */
    private String game_time;
    private int game_score;
    private int game_questions;
    /**
     * Stored next to game_score in each record; nothing in this class compares the two.
     */
    private int game_highest_score;

    /**
     * Leaves game_id at its default 0.
     */
    public Game(String game_date_time, String game_player, String game_name,
                String game_operation, String game_level, String game_time,
                int game_score, int game_questions, int game_highest_score) {
        this.game_date_time = game_date_time;
        this.game_player = game_player;
        this.game_name = game_name;
        this.game_operation = game_operation;
        this.game_level = game_level;
        this.game_time = game_time;
        this.game_score = game_score;
        this.game_questions = game_questions;
        this.game_highest_score = game_highest_score;
    }

    /**
     * Identical to the other constructor except that it also sets the id.
     */
    public Game(int gameId, String game_date_time, String game_player, String game_name,
                String game_operation, String game_level, String game_time,
                int game_score, int game_questions, int game_highest_score) {
        this.game_id = gameId;
        this.game_date_time = game_date_time;
        this.game_player = game_player;
        this.game_name = game_name;
        this.game_operation = game_operation;
        this.game_level = game_level;
        this.game_time = game_time;
        this.game_score = game_score;
        this.game_questions = game_questions;
        this.game_highest_score = game_highest_score;
    }

    /**
     * Leaves every string null and every int 0; the fields are filled through the setters.
     */
    public Game() {
    }

    public int getGameId() {
        return game_id;
    }

    public void setGameId(int gameId) {
        this.game_id = gameId;
    }

    public String getGameDateTime() {
        return game_date_time;
    }

    public void setGameDateTime(String gameDateTime) {
        this.game_date_time = gameDateTime;
    }

    public String getGamePlayer() {
        return game_player;
    }

    public void setGamePlayer(String gamePlayer) {
        this.game_player = gamePlayer;
    }

    public String getGameName() {
        return game_name;
    }

    public void setGameName(String gameName) {
        this.game_name = gameName;
    }

    public String getGameOperation() {
        return game_operation;
    }

    public void setGameOperation(String gameOperation) {
        this.game_operation = gameOperation;
    }

    public String getGameLevel() {
        return game_level;
    }

    public void setGameLevel(String gameLevel) {
        this.game_level = gameLevel;
    }

    public String getGameTime() {
        return game_time;
    }

    public void setGameTime(String gameTime) {
        this.game_time = gameTime;
    }

    public int getGameScore() {
        return game_score;
    }

    public void setGameScore(int gameScore) {
        this.game_score = gameScore;
    }

    public int getGameQuestions() {
        return game_questions;
    }

    public void setGameQuestions(int gameQuestions) {
        this.game_questions = gameQuestions;
    }

    public int getGameHighestScore() {
        return game_highest_score;
    }

    public void setGameHighestScore(int gameHighestScore) {
        this.game_highest_score = gameHighestScore;
    }
}
