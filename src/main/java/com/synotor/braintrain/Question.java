package com.synotor.braintrain;

/**
 * Plain record of one asked question: its text, the right answer, the player's answer and whether
 * the player was right. Values are stored as given, with no checks.
 */
public class Question {
    private String question;
    private String answer;
    private String user_answer;
    private boolean status;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserAnswer() {
        return user_answer;
    }

    public void setUserAnswer(String userAnswer) {
        this.user_answer = userAnswer;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
