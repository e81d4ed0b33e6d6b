/*
 * An authentication step that loads security questions for the workflow's login id, shows one
 * answer row per question, and submits the answers. updateButtons starts loadQuestions once a
 * login id exists and no questions are held, or after a failed attempt has set needsNewQuestions.
 * onQuestionsLoaded, marked with the GetQuestions command name, handles the response: it falls
 * back to dummy questions and sizes the answer list to match. Each QuestionAnswerRow writes its
 * text into answers at its question's index and also feeds the base textWatcher, so canContinue
 * can require every answer to be filled. submitAnswers sends a question-to-answer map through
 * AnswerChallengeQuestions, whose callbacks complete, retry or fail the step. Questions, answers
 * and the loading flags go into the saved state, so a recreated fragment redraws the same rows in
 * onStart.
 */
package com.brivitra.authentication.fragment;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.brivitra.authentication.R;
import com.brivitra.authentication.command.AnswerChallengeQuestions;
import com.brivitra.authentication.command.GetQuestions;
import com.brivitra.authentication.model.AuthenticationQuestion;
import com.brivitra.authentication.model.WorkflowContext;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.infrastructure.fragments.ConfirmDialogFragment;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.util.EnumUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SecurityQuestionsFragment extends BaseAuthenticationFragment implements AnswerChallengeQuestions.Listener, ConfirmDialogFragment.ConfirmListener {

    /**
     * Posts row enable changes to the looper of the thread that created the fragment.
     */
    private final Handler handler = new Handler();
    private ViewGroup questionsContainer;

    /**
     * Parallel to answers: the answer for questions.get(i) is answers.get(i). Both are replaced
     * together in onQuestionsLoaded.
     */
    private List<AuthenticationQuestion> questions;
    /**
     * Holds one null per question until the user types; null or empty entries count as unanswered.
     */
    private ArrayList<String> answers;

    /**
     * True only between loadQuestions and onQuestionsLoaded, and blocks a second request while one
     * is running.
     */
    private boolean loadingQuestions;
    /**
     * Set after a failed attempt, so the next updateButtons fetches a new set even though
     * questions are still held.
     */
    private boolean needsNewQuestions;

    private String userCheckErrorMessage;

    private boolean canLoadQuestions() {
        if (loadingQuestions) {
            return false; // already loading, don't trigger again !
        }
        // Example: with a non-empty login id and no questions held this is true. Once questions
        // are loaded it is false until onRetry sets needsNewQuestions.
        return needsNewQuestions || (!TextUtils.isEmpty(getWorkflow().getLoginId()) && !hasQuestions());
    }

    @Override
    protected void onPanelOpened() {
        super.onPanelOpened();
        // Runs after the current message. Only a QuestionAnswerRow at index 0 gets focus, so an
        // empty container does nothing.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (questionsContainer.getChildCount() > 0 && questionsContainer.getChildAt(0) instanceof QuestionAnswerRow) {
                    // give focus to the first answer row, so the keyboard can pop up.
                    ((QuestionAnswerRow) questionsContainer.getChildAt(0)).focusAnswer();
                }
            }
        });
    }

    @Override
    protected void onRetry(final String message) {
        if (!TextUtils.isEmpty(message)) {
            if (getHaikuActivity() == null) {
                // no activity to host a dialog, so fall back to a toast.
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            } else {
                final String title = getString(R.string.authentication_authentication_failed);
                ConfirmDialogFragment.Companion.show(getChildFragmentManager(), title, message);
            }
        }
        // Every retry throws away the current questions: needsNewQuestions makes canLoadQuestions
        // true, and updateButtons requests a new set straight away.
        needsNewQuestions = true;
        updateButtons();
    }

    @Override
    protected boolean updateButtons() {
        super.updateButtons();
        // Returns true whenever a load is running or has just been started, without starting a
        // second one.
        if (loadingQuestions) {
            return true;
        }

        final boolean canLoadQuestions = canLoadQuestions();
        if (canLoadQuestions) {
            loadQuestions();
            return true;
        }

        return false;
    }

    @Override
    protected void onAuthenticatingChanged(final boolean enabled) {
        // Posted to the handler. Each row's setEnabled also switches its answer field.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < questionsContainer.getChildCount(); i++) {
                    final View child = questionsContainer.getChildAt(i);
                    if (child != null) {
                        child.setEnabled(enabled);
                    }
                }
            }
        });
    }

    @Override
    protected boolean canContinue() {
        if (!super.canContinue()) {
            return false;
        }

        // Covers null or empty questions and any load that is running or still needed.
        if (areQuestionsPending()) {
            return false;
        }

        // Every answer must be non-empty; the initial null entries count as empty.
        for (String answer : answers) {
            if (TextUtils.isEmpty(answer)) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onContinue() {
        submitAnswers(getWorkflow().getLoginId());
    }

    private void showRetryDialog() {
        // The snackbar action submits the same answers again through onContinue.
        showSnackbar(
                getString(R.string.authentication_error),
                getString(R.string.authentication_restart),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onContinue();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the parallel lists and flags as they were saved.
            answers = savedInstanceState.getStringArrayList(ANSWERS_KEY);
            loadingQuestions = savedInstanceState.getBoolean(IS_LOADING_QUESTIONS_KEY, false);
            needsNewQuestions = savedInstanceState.getBoolean(NEEDS_NEW_QUESTIONS, false);
            userCheckErrorMessage = savedInstanceState.getString(BUNDLE_KEY_USER_CHECK_ERROR);
            final AuthenticationQuestion[] questionArray = BundleUtils.getSerializableArray(savedInstanceState, QUESTIONS_KEY, AuthenticationQuestion[].class);
            if (questionArray != null) {
                // Arrays.asList gives a fixed-size list. That works here because questions is only
                // read or replaced, never resized.
                questions = Arrays.asList(questionArray);
            }
        } else {
            // A fresh creation starts with no answers and neither flag set.
            answers = null;
            loadingQuestions = false;
            needsNewQuestions = false;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            // questionsContainer is looked up in this view, so the base class must return one.
            throw new IllegalStateException("View must be inflated");
        }

        questionsContainer = view.findViewById(R.id.questions_container);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(ANSWERS_KEY, answers);
        outState.putBoolean(IS_LOADING_QUESTIONS_KEY, loadingQuestions);
        outState.putBoolean(NEEDS_NEW_QUESTIONS, needsNewQuestions);
        outState.putString(BUNDLE_KEY_USER_CHECK_ERROR, userCheckErrorMessage);
        if (questions != null) {
            // Saved as the array from toArray(); onCreate reads it back through
            // BundleUtils.getSerializableArray.
            outState.putSerializable(QUESTIONS_KEY, questions.toArray());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The container's rows are rebuilt from the held lists each time the fragment starts with
        // questions.
        if (hasQuestions()) {
            // May have returned to this view, show questions again
            showQuestions();
        }
    }

    protected boolean areQuestionsPending() {
        return questions == null || questions.isEmpty() || needsNewQuestions || loadingQuestions;
    }

    private int indexOfQuestion(AuthenticationQuestion question) {
        // Relies on AuthenticationQuestion equality. If two questions are equal, both map to the
        // first matching index.
        return questions.indexOf(question);
    }

    private boolean hasQuestions() {
        return questions != null && !questions.isEmpty();
    }

    private void showQuestions() {
        if (!hasQuestions()) {
            // Precondition: questions are loaded. onStart and onQuestionsLoaded both check before
            // calling.
            throw new IllegalStateException("Can't show questions if we haven't loaded them yet.");
        }
        // Clearing first keeps a repeated call, such as onStart after returning, from adding the
        // rows twice.
        questionsContainer.removeAllViews();
        for (int i = 0; i < questions.size(); i++) {
            // Only the last row gets the Done action and the editor action listener; earlier rows
            // show Next.
            final boolean isLast = i == questions.size() - 1;
            final AuthenticationQuestion question = questions.get(i);
            // answers must have at least as many entries as questions, or this lookup fails.
            final String answer = answers.get(indexOfQuestion(question));
            questionsContainer.addView(new QuestionAnswerRow(getContext(), question, answer, isLast));
        }
        // Enables every new row through the update posted by onAuthenticatingChanged.
        onAuthenticatingChanged(true);
    }

    private void setAnswer(AuthenticationQuestion question, String value) {
        // Null text is stored as an empty string, which canContinue treats as unanswered.
        answers.set(indexOfQuestion(question), value == null ? "" : value);
    }

    @Override
    protected int getMaxAttempts() {
        // The step allows two attempts before the base class stops retrying.
        return 2;
    }

    @Override
    protected int getTitleResource() {
        return R.string.authentication_security_questions;
    }

    @Override
    protected String getSubtitle2() {
        return getString(R.string.authentication_answer_all_questions);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_security_questions;
    }

    @Override
    public void onConfirm(ConfirmDialogFragment dialog) {

    }

    @SuppressWarnings("SimplifyBooleanExpression")
    private class QuestionAnswerRow extends LinearLayout {

        /**
         * The question whose answer this row writes; it is set by bindQuestion and read by the
         * text watcher.
         */
        private AuthenticationQuestion question;
        private TextView titleView;
        private EditText answerField;

        public QuestionAnswerRow(Context context, AuthenticationQuestion question, String answer, boolean isLast) {
            super(context);
            bindView(question, answer, isLast);
        }

        private void bindView(AuthenticationQuestion question, String answer, boolean isLast) {
            if (answer == null) {
                answer = "";
            }
            // With attachToRoot true, inflate returns this row itself, so contents is the row with
            // the layout added under it.
            final ViewGroup contents = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.row_question_answer, this, true);
            LayoutTransition transition = new LayoutTransition();
            contents.setLayoutTransition(transition);
            titleView = contents.findViewById(R.id.question_text_view);
            answerField = contents.findViewById(R.id.question_answer_field);
            bindQuestion(question, answer);

            answerField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writes every change to the shared answers list, at the index of this row's
                    // question.
                    setAnswer(QuestionAnswerRow.this.question, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Watchers run in the order they were added, so the answer is stored before the base
            // watcher's onTextChanged runs.
            answerField.addTextChangedListener(textWatcher);

            answerField.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The question title changes colour while its answer field has focus.
                        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.container_jazzhands_questions));
                    } else {
                        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.layout_jazzhands_questions));
                    }
                }
            });

            if (isLast) {
                answerField.setOnEditorActionListener(editorActionListener);
                // IME_FLAG_NO_EXTRACT_UI stops the full-screen extract editor, and Done on the
                // last row goes to editorActionListener.
                answerField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            } else {
                answerField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            }
            answerField.setFocusable(true);
            answerField.setFocusableInTouchMode(true);

            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the question text focuses its answer and opens the keyboard, unless
                    // the field already has focus.
                    if (answerField.isFocused()) {
                        return;
                    }

                    answerField.setFocusableInTouchMode(true);
                    answerField.requestFocus();
                    KeyboardUtils.showKeyboard(getContext(), answerField);
                }
            });
        }

        private void bindQuestion(AuthenticationQuestion question, String answer) {
            this.question = question;
            titleView.setText(question.getText());
            answerField.setText(answer);
        }

        private void focusAnswer() {
            if (getContext() == null) {
                return;
            }
            answerField.requestFocus();
            KeyboardUtils.showKeyboard(getContext(), answerField);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Disabling the row also disables its answer field; View.setEnabled does not pass the
            // state to child views.
            super.setEnabled(enabled);
            answerField.setEnabled(enabled);
        }
    }

    // region Command Callbacks

    private void loadQuestions() {
        // Precondition: callers must check canLoadQuestions first; updateButtons does.
        if (!canLoadQuestions()) {
            throw new IllegalStateException("Trying to load questions when we shouldn't be!");
        }
        loadingQuestions = true;
        // The progress bar shows only when this device is current.
        if (isCurrentDevice()) {
            showBottomProgress();
        }
        // The request carries the login id and attempt count, and its response is handled in
        // onQuestionsLoaded.
        GetQuestions.newGetQuestionsService(getEpicConnection(), getWorkflow().getLoginId(), getWorkflow().getAttemptCount())
                .beginExecuteWithEvents(this);
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2014.Services.Login.GetQuestions")
    private void onQuestionsLoaded(Command<? extends GetQuestions.Request, ? extends GetQuestions.Response> command) {
        hideBottomProgress();
        // Both flags are cleared before the error check, so a failed load does not block the next
        // one.
        loadingQuestions = false;
        needsNewQuestions = false;
        if (command.hasError()) {
            // An error fails the step only when this device is current; otherwise the held
            // questions are left as they were.
            if (isCurrentDevice()) {
                failWithMessage(getString(R.string.authentication_general_error));
            }
            return;
        }

        questions = command.getResponse().getQuestions();
        // An empty question list falls back to the response's dummy questions. The step fails only
        // if both are empty.
        if (questions == null || questions.isEmpty()) {
            questions = command.getResponse().getDummyQuestions();
        }

        if (questions != null && !questions.isEmpty()) {
            // answers is reset to one null per question; for example, three questions give [null,
            // null, null], so canContinue waits for all three.
            answers = new ArrayList<>(Arrays.asList(new String[questions.size()]));
            showQuestions();
            expandIfCurrent();
        } else {
            failWithMessage(getString(R.string.authentication_general_error));
        }
    }

    private void submitAnswers(String loginId) {
        // A finished device ignores further submissions, such as a retry from the snackbar.
        if (isDeviceDone()) {
            return;
        }

        // Rows are disabled while the submission runs.
        onAuthenticatingChanged(false);
        startAuthenticating();

        // LinkedHashMap keeps the answers in the order the questions are shown.
        final Map<AuthenticationQuestion, String> answerSet = new LinkedHashMap<>();
        for (AuthenticationQuestion question : questions) {
            answerSet.put(question, answers.get(indexOfQuestion(question)));
        }

        // The context is the WorkflowContext whose value equals the workflow's attempt count.
        final WorkflowContext context = EnumUtil.findByValue(WorkflowContext.class, getWorkflow().getAttemptCount());
        AnswerChallengeQuestions.INSTANCE.submit(
                getEpicSettings(),
                getEpicConnection(),
                this,
                loginId,
                context,
                getDeviceId(),
                answerSet,
                getWorkflow().isLoginValid(),
                getEpicSettings().getUserID()
        );
    }

    @Override
    public void onSuccess(String empId) {
        getWorkflow().setEmpId(empId);
        completeDevice();
        enableFallback();
    }

    @Override
    public void onError(String errorMessage, boolean shouldRetry) {
        // With shouldRetry the error counts as a failed attempt; otherwise the step fails
        // outright. The fallback is enabled in both cases.
        if (shouldRetry) {
            onAttemptFailed(errorMessage);
        } else {
            failWithMessage(errorMessage);
        }
        enableFallback();
    }

    @Override
    public void onFailure() {
        // A failed request offers to resubmit through the snackbar, and the fallback is enabled as
        // well.
        showRetryDialog();
        enableFallback();
    }

    // endregion

    // region Constants

    private static final String ANSWERS_KEY = "AuthenticationAnswers";
    /**
     * Keys for the state that onSaveInstanceState writes and onCreate restores.
     */
    private static final String QUESTIONS_KEY = "AuthenticationQuestions";
    private static final String IS_LOADING_QUESTIONS_KEY = "IsLoadingQuestions";
    private static final String NEEDS_NEW_QUESTIONS = "NeedsNewQuestions";
    private static final String BUNDLE_KEY_USER_CHECK_ERROR = "UserCheckErrorMessage";

    // endregion

}
