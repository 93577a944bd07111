/*
 * A fragment that shows one trivia question as text, with an optional background image and a list
 * of selectable answers. onCreate reads the arguments, works out whether the question has answers
 * and whether more than one is correct, and stores the current position in the "TriviaTests"
 * preferences. createContentView builds the views, the next button and an optional countdown. Row
 * taps update the shared selected and show_result flags. checkCorrect then builds the answer JSON
 * and either sends it to the server or appends it to a locally stored list. The next button moves
 * on by broadcasting an intent.
 */
package com.melrorel.fragment.games;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brews.sandiego.R;
import com.google.vr.cardboard.ThreadUtils;
import com.melrorel.component.ProgressLineView;
import com.melrorel.component.ResourceImageView;
import com.melrorel.component.TypefacedButton;
import com.melrorel.component.TypefacedTextView;
import com.melrorel.entities.ResourceEntity;
import com.melrorel.entities.TriviaAnswerEntity;
import com.melrorel.utils.LLog;
import com.melrorel.utils.TBSession;
import com.melrorel.ws.WSTriviaSet;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TriviaTextQuestion extends TriviaQuestionBase {
    /**
     * Chooses the text colour of the question and of every answer row; rows read it each time they
     * are drawn.
     */
    private boolean has_background = false;
    private ProgressLineView progress_line;
    private View questionContent;
    private TextView timeContainer;
    private int text_with_bg, text_without_bg;
    private TriviaTextAnswersListAdapter adapter;
    /**
     * True only when the question has at least one answer; when false, the answer list is hidden
     * and the next button shows from the start.
     */
    private boolean draw_test = false;
    private TypefacedButton nextButton;
    /**
     * True when more than one answer is marked correct; this switches between select-then-check
     * and reveal-on-first-tap.
     */
    private boolean multiple_answers = false;
    /**
     * One flag per answer, indexed like question.getAnswers(); stays null when the question has no
     * answers.
     */
    private boolean[] selected;
    /**
     * Once true, rows show correct/incorrect icons and stop accepting taps, and the next button's
     * next press advances.
     */
    private boolean show_result = false;
    /**
     * Value of progress_line.getTime() captured when the user answers or the countdown ends; it is
     * sent only when greater than zero.
     */
    private int time_answer;

    public static TriviaTextQuestion newInstance(Bundle bundle) {
        TriviaTextQuestion fragment = new TriviaTextQuestion();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) parseArgs(getArguments());

        // A null or empty answer list makes this a plain question with nothing to select.
        if (question.getAnswers() == null || question.getAnswers().size() <= 0)
            draw_test = false;
        else {
            // Counts the correct answers; for example, flags true,false,true give cnt 2, so
            // multiple_answers is true.
            int cnt = 0;
            for (TriviaAnswerEntity answer : question.getAnswers())
                if (answer.isCorrect()) cnt++;
            multiple_answers = cnt > 1;
            selected = new boolean[question.getAnswers().size()];
            for (int i = 0; i < selected.length; i++) selected[i] = false;
            draw_test = true;
        }
        // Records the position being shown under "last" plus the set id; checkCorrect later
        // overwrites it with position + 1 once the question is answered.
        SharedPreferences stored = getActivity().getSharedPreferences("TriviaTests", 0);
        final String pref_pos = "last" + triviaset_id;
        stored.edit().remove(pref_pos).putInt(pref_pos, trivia_position).apply();
        LLog.INSTANCE.i("TRIVIA", "set trivia position " + trivia_position);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Colours are read before the adapter is created because its rows use them.
        text_with_bg = getResources().getColor(R.color.trivia_text_with_bg);
        text_without_bg = getResources().getColor(R.color.trivia_text_without_bg);

        View rootView = inflater.inflate(R.layout.fragment_trivia_text_question, container, false);
        ResourceImageView backgroundImage = (ResourceImageView) rootView.findViewById(R.id.backgroundImage);
        progress_line = (ProgressLineView) rootView
                .findViewById(R.id.progress_line);
        questionContent = rootView.findViewById(R.id.questionContent);
        timeContainer = (TextView) rootView.findViewById(R.id.timeContainer);
        nextButton = (TypefacedButton) questionContent.findViewById(R.id.nextTriviaQuestion);
        TypefacedTextView questionContainer = (TypefacedTextView) questionContent
                .findViewById(R.id.questionContainer);
        ListView triviaTextAnswers = (ListView) questionContent.findViewById(R.id.triviaTextAnswers);

        questionContainer.setText(question.getQuestion());

        if (draw_test) {
            // The adapter is kept in a field so the next button's listener can redraw the rows
            // after revealing the result.
            triviaTextAnswers.setAdapter(adapter = new TriviaTextAnswersListAdapter(inflater, question.getAnswers()));
            // Hidden until something is selected; with several correct answers, the first press
            // checks the answers instead of advancing.
            nextButton.setVisibility(View.GONE);
            nextButton.setText(multiple_answers ? R.string.check_answers :
                    has_next ? R.string.next_question : R.string.finish);
        } else {
            triviaTextAnswers.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(!has_next?R.string.finish:R.string.next_question);
        }
        // With several correct answers, the first press reveals the result, stops the timer and
        // records the answer; show_result is then true, so the next press broadcasts.
        // Single-answer questions already set show_result on the row tap.
        nextButton.setOnClickListener(v->{
            if (draw_test && multiple_answers && !show_result) {
                nextButton.setText(has_next ? R.string.next_question : R.string.finish);
                show_result = true;
                adapter.notifyDataSetChanged();
                // Must run before checkCorrect so that time_answer is captured before it is
                // written into the JSON.
                answered();
                checkCorrect();
                return;
            }
            getActivity().sendBroadcast(new Intent("com.melrorel.Game.NextPage"));
        });

        // Only a question with a feature image gets a tap handler; tapping the image fades the
        // question content out or back in, so the picture can be seen.
        if (ResourceEntity.isEmpty(this.question.getImage().getFeature())) {
            has_background = false;
        } else {
            backgroundImage.setImageResource(this.question.getImage().getFeature());
            backgroundImage.setOnClickListener(v -> {
                if (questionContent.getVisibility() == View.VISIBLE) {
                    hideByAlpha(questionContent);
                } else {
                    showByAlpha(questionContent);
                }
            });
            has_background = true;
        }
        questionContainer.setTextColor(has_background ? text_with_bg : text_without_bg);
        // INVISIBLE keeps the list's space in the layout. The line first runs increasing for 4,
        // then fades the answers in and runs decreasing for the question's countdown, calling
        // endTime when it finishes.
        if (this.question.getTimer_countdown() > 0) {
            triviaTextAnswers.setVisibility(View.INVISIBLE);
            progress_line.increasing(4, () -> {
                showByAlpha(triviaTextAnswers);
                progress_line.decreasing(this.question.getTimer_countdown(), () -> endTime());
            });
        }
        // The listener may fire off the main thread, so the label is updated through the UI
        // thread; it shows the remaining time in whole seconds and is cleared once that reaches
        // zero.
        progress_line.setProgressLineListener((remainingMillisec, totalMillisec) -> {
            ThreadUtils.runOnUiThread(() -> {
                if (remainingMillisec > 0) {
                    // Rounds up, so 1500 ms shows 2, 1000 ms shows 1, and 1 ms still shows 1.
                    timeContainer.setText(String.format(Locale.getDefault(), "%s %d", getString(R.string.time_left), (remainingMillisec + 999) / 1000));
                } else timeContainer.setText("");
            });
        });
        return rootView;
    }

    /**
     * An inner class, so it reads and writes the fragment's selected, show_result and
     * has_background directly; it handles its own rows' clicks.
     */
    public class TriviaTextAnswersListAdapter extends BaseAdapter implements View.OnClickListener {
        private ArrayList<TriviaAnswerEntity> data;
        private LayoutInflater inflater;
        private int strokeColor;
        private float strokeWidth;

        public TriviaTextAnswersListAdapter(LayoutInflater inflater, ArrayList<TriviaAnswerEntity> answers) {
            // Keeps the question's own list, so row positions match the indexes of selected.
            this.data = answers;
            this.inflater = inflater;
            strokeColor = inflater.getContext().getResources().getColor(R.color.first_color);
            // A 2 dp stroke turned into pixels; for example, density 3 gives 6 px.
            strokeWidth = inflater.getContext().getResources().getDisplayMetrics().density * 2f;
        }

        @Override
        public int getCount() {
            return this.data.size();
        }

        @Override
        public Object getItem(int pos) {
            return this.data.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(R.layout.triviaquestion_text_answer_row, parent, false);
            }
            TriviaAnswerEntity a = this.data.get(position);
            TypefacedTextView answerText = (TypefacedTextView) row.findViewById(R.id.answerText);
            answerText.setText(a.getText());
            answerText.setTextColor(has_background ? text_with_bg : text_without_bg);
            ResourceImageView answerImage = (ResourceImageView) row.findViewById(R.id.answerImage);
            answerImage.drawStroke(strokeColor, strokeWidth);
            answerImage.setFeatureImage(a.getImage());
            // Both the image and the row carry their position as a tag, so onClick knows which
            // answer was tapped.
            answerImage.setTag(Integer.valueOf(position));
            answerImage.setOnClickListener(this);
            answerImage.setVisibility(View.VISIBLE);
            // After the result is shown, the row's listener is removed so the selection can no
            // longer change.
            if (show_result)
                row.setOnClickListener(null);
            else {
                row.setTag(Integer.valueOf(position));
                row.setOnClickListener(this);
            }
            boolean is_correct = a.isCorrect();
            ImageView status = (ImageView) row.findViewById(com.facebook.R.id.button);
            showStatus(status, selected[position], is_correct);

            return row;
        }

        /**
         * In result mode, every correct answer gets the correct icon whether selected or not, a
         * selected wrong answer gets the incorrect icon, and the rest stay empty. Before that,
         * only selected answers show as full.
         */
        private void showStatus(ImageView status, boolean is_checked, boolean is_correct) {
            if (show_result) {
                if (is_correct) status.setImageResource(has_background ?
                        R.drawable.ic_circle_correct : R.drawable.ic_circle_correct);
                else if (is_checked) status.setImageResource(has_background ?
                        R.drawable.ic_cirrcle_incorrect : R.drawable.ic_cirrcle_incorrect);
                else status.setImageResource(has_background ?
                            R.drawable.ic_circle_empty : R.drawable.ic_circle_empty);
            } else {
                if (is_checked) status.setImageResource(has_background ?
                        R.drawable.ic_circle_full : R.drawable.ic_circle_full);
                else status.setImageResource(has_background ?
                        R.drawable.ic_circle_empty : R.drawable.ic_circle_empty);
            }
        }

        @Override
        public void onClick(View v) {
            // Views without an Integer tag are ignored.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                int position = ((Integer) v.getTag()).intValue();
                switch (v.getId()) {
                    // Image taps change nothing, but they still fall through to the redraw below.
                    case R.id.answerImage:
                        break;
                    // Toggles the tapped answer. With several correct answers, the next button
                    // shows only while at least one answer is selected. With a single correct
                    // answer, the first tap reveals the result and records the answer at once.
                    case R.id.answerContent:
                        selected[position] = !selected[position];
                        if (multiple_answers) {
                            boolean visible = false;
                            for (boolean s : selected) visible |= s;
                            nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                        } else {
                            show_result = true;
                            nextButton.setVisibility(View.VISIBLE);
                            answered();
                            checkCorrect();
                        }
                        break;
                }
                // Redraws every row so the status icons match the new flags.
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called when the countdown runs out; it records the time but leaves the answers selectable.
     */
    void endTime() {
        progress_line.setVisibility(View.GONE);
        time_answer=progress_line.getTime();
    }

    /**
     * Reads the time before stopping the line so the elapsed value is captured.
     */
    void answered() {
        time_answer=progress_line.getTime();
        progress_line.stop();
        progress_line.setVisibility(View.GONE);
    }

    /**
     * True only when the selection matches the correct set exactly; for example, correct {0,2}
     * with selected {0} fails at index 2.
     */
    private boolean isCorrect() {
        boolean result = true;
        for (int i = 0; i < selected.length; i++) {
            boolean c = question.getAnswers().get(i).isCorrect();
            result &= (c && selected[i]) || (!c && !selected[i]);
        }
        return result;
    }

    /**
     * Builds {"triviaset_id", "all_answers":[{"trivia_id", "time_answer"?, "answers":[ids]}]} for
     * this single question.
     */
    private void checkCorrect() {
        try {
            SharedPreferences stored = getActivity().getSharedPreferences("TriviaTests", 0);
            final String pref_pos = "last" + triviaset_id;
            final String pref_points = "points" + triviaset_id;
            JSONArray ans = new JSONArray();
            // Only the ids of selected answers are sent, in list order.
            for (int i = 0; i < selected.length; i++)
                if (selected[i]) ans.put(question.getAnswers().get(i).getId());
            JSONObject jAns = new JSONObject();
            jAns.put("trivia_id", question.getId());
            if(time_answer>0) jAns.put("time_answer", time_answer);
            jAns.put("answers", ans);
            JSONArray jAnsArr = new JSONArray();
            jAnsArr.put(jAns);
            JSONObject jTest = new JSONObject();
            jTest.put("triviaset_id", triviaset_id);
            jTest.put("all_answers", jAnsArr);
            // The position moves on before any network call, so it is saved whether or not the
            // upload succeeds.
            stored.edit().remove(pref_pos).putInt(pref_pos, trivia_position + 1).apply();
            // Logged-in users send the answer to the server, and the callback receives this
            // answer's points and the set's total.
            if (TBSession.getInstance(getActivity()).isLoggedIn())
                new WSTriviaSet(getActivity(), jTest, (pts, totalPoints) -> {
                    // The set's total is stored under the points key for the result page, while
                    // this answer's points are shown on screen.
                    stored.edit().remove(pref_points).putInt(pref_points, totalPoints).apply();
                    runOnUiThread(() -> timeContainer.setText(String.format(Locale.getDefault(),
                            "%s +%d", getString(R.string.points), pts)));
                }).async();
            else {
                // Otherwise the answer object is appended to a JSON array string kept under
                // "result" plus the set id, starting from "[]" when nothing is stored yet.
                final String pref_result = "result" + triviaset_id;
                try {
                    JSONArray saved = new JSONArray(stored.getString(pref_result, "[]"));
                    saved.put(jAns);
                    stored.edit().putString(pref_result, saved.toString()).apply();
                } catch (Exception ex) { }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
