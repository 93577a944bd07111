/*
 * Shows questions one at a time, with one button per answer labelled A, B, C and so on. Each tap
 * adds one to tally at that answer's index, advances position and redraws. Once position passes
 * the last question, or there is no test, showResult names the letter with the highest count.
 * position and tally live only in fields, so a new fragment instance starts the test over.
 */
package com.melrorel.fragment.games;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.melrorel.entities.TriviaAnswerEntity;
import com.melrorel.entities.TriviaDetailEntity;
import com.melrorel.entities.TriviaQuestionEntity;
import com.melrorel.fragment.BaseFragment;

import java.util.Locale;

/**
 * A personality test: questions without right answers, one at a time; the profile shown at the
 * end is the answer letter the player picked most often.
 */
public class PersonalityTestBaseFragment extends BaseFragment {
    private TriviaDetailEntity test;
    private int position;
    /**
     * tally[i] counts how often the i-th answer was picked across all questions. It grows on
     * demand, so questions can have different numbers of answers.
     */
    private int[] tally = new int[0];
    private TextView question, resultView;
    private LinearLayout answers;

    public static PersonalityTestBaseFragment newInstance(TriviaDetailEntity entity) {
        PersonalityTestBaseFragment f = new PersonalityTestBaseFragment();
        Bundle args = new Bundle();
        args.putSerializable("entity", entity);
        f.setArguments(args);
        return f;
    }

    @Override
    public String getTitle(Resources resources) {
        return test != null ? test.getName() : resources.getString(R.string.trivia);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) test = (TriviaDetailEntity) getArguments().getSerializable("entity");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screens_personality_test, container, false);
        question = v.findViewById(R.id.question);
        answers = v.findViewById(R.id.answers);
        resultView = v.findViewById(R.id.result);
        showQuestion();
        return v;
    }

    private void showQuestion() {
        answers.removeAllViews();
        // A missing test or question list goes straight to the result, which then shows no letter.
        if (test == null || test.getTrivias() == null || position >= test.getTrivias().size()) {
            showResult();
            return;
        }
        TriviaQuestionEntity q = test.getTrivias().get(position);
        // For example, the second of five questions is shown as "2/5  " followed by the question
        // text.
        question.setText(String.format(Locale.getDefault(), "%d/%d  %s", position + 1, test.getTrivias().size(), q.getQuestion()));
        if (q.getAnswers() == null) return;
        for (int i = 0; i < q.getAnswers().size(); i++) {
            TriviaAnswerEntity a = q.getAnswers().get(i);
            Button b = new Button(getActivity());
            // The letter comes from the index: 0 gives A and 2 gives C.
            b.setText((char) ('A' + i) + ". " + a.getText());
            final int index = i;
            b.setOnClickListener(c -> {
                // Arrays.copyOf keeps the earlier counts and pads with zeros. For example, a tally
                // of length 2 becomes length 3 when C (index 2) is picked.
                if (tally.length <= index) tally = java.util.Arrays.copyOf(tally, index + 1);
                tally[index]++;
                position++;
                showQuestion();
            });
            answers.addView(b);
        }
    }

    private void showResult() {
        int best = -1;
        // Only a strictly larger count replaces best, so ties go to the earliest letter. For
        // example, counts 2, 3, 3 give B.
        for (int i = 0; i < tally.length; i++) if (best < 0 || tally[i] > tally[best]) best = i;
        question.setText(test != null ? test.getName() : "");
        resultView.setVisibility(View.VISIBLE);
        // With no picks, tally is empty, best stays -1 and the result text is blank.
        resultView.setText(best < 0 ? "" : getString(R.string.screens_personality_result, (char) ('A' + best)));
    }
}
