/*
 * Shows and edits an acknowledgement reason model handed in through setModel, set up by a bundle
 * from factory and a delegate from setDelegate. onCreateView builds the views and wires the defer
 * box, the pick list button and the comment watcher. refreshUi then copies the model into those
 * views on each resume and after each reason selection.
 */
package com.brivitra.clinical.bpa.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.bpa.services.AcknowledgementReason;
import com.brivitra.clinical.bpa.services.AcknowledgementReasonModel;

import app.bpa.BpaLayouts;
import app.bpa.BpaViewIds;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The alert's acknowledgement reasons: quick-button reasons as buttons, the other reasons in a
 * pick list, the choice to defer, and the comment of the selected reason. Every change goes to the
 * delegate (the alert's AlertManager), which keeps the model consistent and tells its observers.
 */
public final class AcknowledgementReasonFragment extends Fragment
        implements AcknowledgementReasonAdapter.OnReasonSelectedListener, AcknowledgementReasonDialog.ReasonSelectionListener {

    /**
     * The delegate is held through a WeakReference, so every callback here reads it first and
     * skips the call once it has been cleared.
     */
    public interface Delegate {
        /**
         * Called after the fragment has already written the box's checked state into the model,
         * when a model is set.
         */
        void onDeferToggled();

        /**
         * Called with the tapped reason just before refreshUi, so whatever the delegate changes in
         * the model appears in the same redraw.
         */
        void onReasonChanged(AcknowledgementReason reason);

        /**
         * Stores the comment on the selected reason; true while that reason still needs one.
         */
        boolean isCommentValid(CharSequence text);
    }

    public static final Factory factory = new Factory();

    public static final class Factory {
        public Bundle createArguments(String disclaimer, boolean showRequirement) {
            Bundle args = new Bundle();
            args.putString("Disclaimer", disclaimer);
            args.putBoolean("ShowRequirement", showRequirement);
            return args;
        }

        private Factory() {
        }
    }

    private AcknowledgementReasonModel model;
    private WeakReference<Delegate> delegate = new WeakReference<>(null);
    private boolean showRequirement;

    private TextView requirementView;
    private RecyclerView buttonReasonsList;
    private Button moreReasonsButton;
    private CheckBox deferBox;
    private EditText commentText;
    private TextView commentErrorView;
    /**
     * True only while refreshUi writes to the views, so the comment watcher ignores text set by
     * code and reports only what the user types.
     */
    private boolean updating;

    /**
     * Until a model is set, refreshUi returns without touching the views.
     */
    public void setModel(AcknowledgementReasonModel model) {
        this.model = model;
    }

    public void setDelegate(WeakReference<Delegate> delegate) {
        this.delegate = delegate;
    }

    /**
     * A value set here is overwritten in onCreate whenever the fragment has arguments, because the
     * flag is read from them there.
     */
    public void setShowRequirement(boolean showRequirement) {
        this.showRequirement = showRequirement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showRequirement = getArguments().getBoolean("ShowRequirement");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(BpaLayouts.acknowledgementReasons, container, false);
        TextView disclaimerView = view.findViewById(BpaViewIds.reasons_disclaimer);
        disclaimerView.setText(getArguments() != null ? getArguments().getString("Disclaimer") : null);
        requirementView = view.findViewById(BpaViewIds.reasons_requirement);
        buttonReasonsList = view.findViewById(BpaViewIds.reasons_buttons);
        buttonReasonsList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        moreReasonsButton = view.findViewById(BpaViewIds.reasons_more);
        moreReasonsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReasonList();
            }
        });
        deferBox = view.findViewById(BpaViewIds.reasons_defer);
        deferBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is updated first and the delegate told second, so the delegate already
                // sees the new deferred state.
                if (model != null) {
                    model.setWasDeferred(deferBox.isChecked());
                }
                Delegate current = delegate.get();
                if (current != null) {
                    current.onDeferToggled();
                }
            }
        });
        commentText = view.findViewById(BpaViewIds.reasons_comment);
        commentErrorView = view.findViewById(BpaViewIds.reasons_comment_error);
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updating) {
                    Delegate current = delegate.get();
                    // The delegate decides here: a true answer means the selected reason still
                    // needs a comment, so the error shows; with no delegate it stays hidden.
                    commentErrorView.setVisibility(current != null && current.isCommentValid(s) ? View.VISIBLE : View.GONE);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
    }

    /**
     * Shows the model as it stands: the buttons and their selection, the pick list button, the
     * defer choice and the selected reason's comment.
     */
    public void refreshUi() {
        // Before onCreateView, or without a model, there is nothing to draw, so the call does
        // nothing.
        if (model == null || getView() == null) {
            return;
        }
        updating = true;
        requirementView.setVisibility(showRequirement ? View.VISIBLE : View.GONE);
        // A fresh adapter is made on every refresh from the model's current button reasons, with
        // this fragment passed weakly as its selection listener.
        buttonReasonsList.setAdapter(new AcknowledgementReasonAdapter(model.getButtonReasons(),
                new WeakReference<AcknowledgementReasonAdapter.OnReasonSelectedListener>(this), requireContext()));
        moreReasonsButton.setVisibility(model.getListReasons().isEmpty() ? View.GONE : View.VISIBLE);
        deferBox.setVisibility(model.getCanDefer() ? View.VISIBLE : View.GONE);
        deferBox.setChecked(model.getWasDeferred());

        // Only the first selected reason counts; if none is selected, the comment box hides and
        // its text becomes empty.
        AcknowledgementReason selected = null;
        for (AcknowledgementReason reason : model.getAllReasons()) {
            if (reason.getSelected()) {
                selected = reason;
                break;
            }
        }
        String comment = selected != null && selected.getComment() != null ? selected.getComment() : "";
        commentText.setVisibility(selected != null ? View.VISIBLE : View.GONE);
        // The text is replaced only when it differs, so a refresh that repeats the typed comment
        // leaves the cursor where it is.
        if (!comment.contentEquals(commentText.getText())) {
            commentText.setText(comment);
        }
        // Unlike the watcher, this check uses the model alone: a reason that requires a comment
        // and has a null comment gives "" and shows the error.
        commentErrorView.setVisibility(selected != null && selected.getCommentRequired()
                && comment.isEmpty() ? View.VISIBLE : View.GONE);
        updating = false;
    }

    /**
     * The dialog gets the model's list reasons and is added to the child fragment manager under
     * its class name as tag.
     */
    private void showReasonList() {
        List<AcknowledgementReason> listReasons = model.getListReasons();
        AcknowledgementReasonDialog dialog = new AcknowledgementReasonDialog();
        dialog.setReasons(listReasons);
        dialog.show(getChildFragmentManager(), AcknowledgementReasonDialog.class.getName());
    }

    @Override
    public void onReasonSelected(AcknowledgementReason reason) {
        Delegate current = delegate.get();
        if (current != null) {
            current.onReasonChanged(reason);
        }
        refreshUi();
    }
}
