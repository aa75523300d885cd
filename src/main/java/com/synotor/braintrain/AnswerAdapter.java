/*
 * Fills answers_row rows from a list of Question records. Each row shows its number, the question,
 * the correct answer, the given answer and a correct or wrong icon. The parent ArrayAdapter is
 * built without items, so getCount and getView work from the held list alone.
 */
package com.synotor.braintrain;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AnswerAdapter extends ArrayAdapter {

    private ArrayList<Question> questions;
    private LayoutInflater layoutInflater;

    public AnswerAdapter(@NonNull Context context, ArrayList<Question> questions) {

        super(context, R.layout.answers_row);
        this.questions = questions;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return questions.size();
    }

    /**
     * Returns the position itself, not a Question.
     */
    @Override
    public Object getItem(int i) {

        return i;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @NonNull
    @Override
    public View getView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {

        // Reuses a recycled row when one is given and inflates a new one only when none is.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.answers_row, null);
        }

        TextView questionNumberTextView = view.findViewById(R.id.questionNumberTextView);
        TextView questionTextView = view.findViewById(R.id.questionTextView);

        TextView answerTextView = view.findViewById(R.id.answerText);
        TextView userAnswerTextView = view.findViewById(R.id.userAnswerText);

        ImageView answerStatusImageView = view.findViewById(R.id.answerStatusImageView);
        // Drawing any row means the list is not empty, so the shared empty message in
        // AnswersActivity is hidden.
        if(questions.size() > 0)
            AnswersActivity.noAnswersText.setVisibility(View.GONE);
        Question question = questions.get(i);

        // Numbers count down from the total: with 5 questions, row 0 shows #5 and row 4 shows #1,
        // which suits a list ordered newest first.
        questionNumberTextView.setText("#" + (getCount() - i));
        questionTextView.setText(question.getQuestion());

        answerTextView.setText(question.getAnswer());
        userAnswerTextView.setText(question.getUserAnswer());

        if (question.getStatus()) {
            answerStatusImageView.setImageResource(R.drawable.ic_check_white_24dp);
        } else {
            answerStatusImageView.setImageResource(R.drawable.ic_clear_white_24dp);
        }
        return view;
    }
}
