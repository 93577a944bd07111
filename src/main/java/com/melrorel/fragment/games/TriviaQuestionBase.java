/*
 * Base for a single question page. The static factory picks a question from a set by index and
 * packs it, together with its place in the set, into an argument bundle; subclasses read the
 * values back through parseArgs, so the keys used on both sides must match. It also overrides
 * three layout hooks of the base fragment for every question page.
 */
package com.melrorel.fragment.games;

import android.os.Bundle;

import com.melrorel.entities.TriviaDetailEntity;
import com.melrorel.entities.TriviaQuestionEntity;
import com.melrorel.fragment.BaseFragment;

public abstract class TriviaQuestionBase extends BaseFragment {

    protected TriviaQuestionEntity question;
    protected boolean answered_before;
    protected boolean has_next;
    protected long triviaset_id;
    protected int trivia_position;
    protected int trivia_count;


    /**
     * Returns null when the set or its list is missing or position is at or past the end. has_next
     * example: with 3 questions, position 1 gives true and position 2 gives false.
     */
    public static BaseFragment getQuestionFragment(TriviaDetailEntity detail, int position)
    {
        if (detail != null && detail.getTrivias() != null && position < detail.getTrivias().size()) {
            TriviaQuestionEntity question = detail.getTrivias().get(position);
            boolean has_next = (position + 1) < detail.getTrivias().size();

            Bundle args = new Bundle();
            args.putSerializable("trivia_question_entity_bundle_key", question);
            // The flag belongs to the whole set, so every question of the set gets the same value.
            args.putBoolean("answered_before", detail.isAnswered_before());
            args.putBoolean("has_next", has_next);
            args.putLong("triviaset_id", detail.getId());
            args.putInt("trivia_position", position);
            args.putInt("trivia_count", detail.getTrivias().size());

            // A null entry in the list also ends in null.
            if (question != null) {
                // every question type is shown as a text question
                switch (question.getType()) {
                    case 2:
                        return TriviaTextQuestion.newInstance(args);
                    case 3:
                        return TriviaTextQuestion.newInstance(args);
                    default:
                        return TriviaTextQuestion.newInstance(args);
                }
            }
        }

        return null;
    }


    /**
     * Reads the keys written by getQuestionFragment; a missing flag reads as false and a missing
     * number as 0.
     */
    protected void parseArgs(Bundle args) {
        question = (TriviaQuestionEntity) args.getSerializable("trivia_question_entity_bundle_key");
        answered_before = args.getBoolean("answered_before", false);
        has_next = args.getBoolean("has_next", false);
        triviaset_id = args.getLong("triviaset_id");
        trivia_position = args.getInt("trivia_position");
        trivia_count = args.getInt("trivia_count");
    }

    /**
     * Question pages use no top padding, ask for extra space and hide the menu button.
     */
    @Override
    protected int getTopPaddingFragment() {
        return 0;
    }

    @Override
    public boolean setExtraSpace() {
        return true;
    }

    @Override
    public boolean showMenuButton() {
        return false;
    }

}
