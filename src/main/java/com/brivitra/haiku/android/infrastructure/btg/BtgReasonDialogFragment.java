/*
 * Shows a dialog listing break-the-glass reasons, with single selection, and reports the user's
 * choice or a cleared choice to a ReasonSelectionListener. The reason array and the current reason
 * arrive as Bundle arguments built by createArguments, and onCreate copies them into the reasons
 * list and selectedReason. onCreateDialog builds the ListView and dialog, onActivityCreated
 * attaches the adapter, and onStart wires the neutral "clear" button and restores the checked row.
 * A saved selection takes precedence over the argument when the fragment is recreated.
 */
package com.brivitra.haiku.android.infrastructure.btg;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.PluralIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGReasonEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BtgReasonDialogFragment extends SecureFragment {
    /**
     * Created in onCreateDialog and used by the adapter, the click handlers and onStart, so it
     * must exist before any of them run.
     */
    private ListView listView;
    private List<BTGReasonEntity> reasons;
    private BTGReasonEntity selectedReason;
    /**
     * Found in onCreate and set to null in onDetach, so a click after detach would have no
     * listener to call.
     */
    private ReasonSelectionListener reasonListener;

    /**
     * Clears the reason without closing the dialog; because it is set directly on the button in
     * onStart, it replaces the dialog's own click handling that would dismiss.
     */
    private final View.OnClickListener clearSelectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedReason = null;

            //Setting to null and clearing the selection.
            listView.clearChoices();

            //Trying to force the view to update;
            listView.requestLayout();

            // Reports null to the listener, meaning no reason is selected.
            reasonListener.onReasonSelected(selectedReason);
        }
    };

    private final class ReasonAdapter extends BaseAdapter {
        /**
         * Shows the name in bold and, when present, the description on a second line in the
         * secondary text color; a missing name uses the placeholder string.
         */
        private SpannableStringBuilder buildLabel(BTGReasonEntity reason) {
            String name = reason.Name;
            String description = reason.Description;
            if (TextUtils.isEmpty(name)) {
                name = getString(StringIds.unnamedReason);
            }

            if (TextUtils.isEmpty(description)) {
                return boldText(name);
            }

            SpannableStringBuilder label = boldText(name);
            label.append("\n").append(description);
            // The color span starts at name.length() + 1 to skip the newline; for name "Care" and
            // description "Direct", the label "Care\nDirect" has length 11 and the span covers 5
            // to 11.
            label.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), ColorResources.secondaryText)),
                    name.length() + 1, label.length(), 0);
            return label;
        }

        private SpannableStringBuilder boldText(String text) {
            SpannableStringBuilder label = new SpannableStringBuilder(text);
            label.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
            return label;
        }

        @Override
        public BTGReasonEntity getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public int getCount() {
            return reasons.size();
        }

        @Override
        public long getItemId(int position) {
            BTGReasonEntity reason = getItem(position);
            // Item IDs come from the reason's hashCode, with 0 for a null entry.
            return reason != null ? reason.hashCode() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view;

            // Reuses a recycled row when one is given, so only the text changes for each position.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(requireActivity());
                view = (CheckedTextView) inflater.inflate(LayoutIds.reasonListItem, parent, false);
            } else {
                view = (CheckedTextView) convertView;
            }

            BTGReasonEntity reason = getItem(position);
            SpannableStringBuilder label = buildLabel(reason);

            view.setText(label);
            return view;
        }
    }

    public static interface ReasonSelectionListener {
        public void onReasonSelected(BTGReasonEntity reason);
    }

    /**
     * Both values go in as Serializable; onCreate reads "ReasonList" back as a BTGReasonEntity
     * array and "SelectedReason" as a single entity.
     */
    public static Bundle createArguments(BTGReasonEntity currentReason, BTGReasonEntity[] reasons) {
        Bundle args = new Bundle();
        args.putSerializable("SelectedReason", currentReason);
        args.putSerializable("ReasonList", reasons);

        return args;
    }

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {

        listView = new ListView(requireActivity());
        listView.setFastScrollEnabled(true);
        // Single choice mode lets onStart mark exactly one row as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedReason = reasons.get(position);
                reasonListener.onReasonSelected(selectedReason);
                // Picking a row reports it and closes the dialog at once, unlike the clear button,
                // which leaves the dialog open.
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // The title is chosen by plural rules from the number of reasons, so reasons must be
        // filled in onCreate before this runs.
        builder.setTitle(getResources().getQuantityString(PluralIds.reasonDialogTitle, reasons.size()));
        builder.setView(listView);
        // The null listener only makes the neutral button exist; its real handler is set in
        // onStart, once the button can be looked up.
        builder.setNeutralButton(StringIds.clearReason, null);

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is set here, after onCreateDialog has created listView.
        listView.setAdapter(new ReasonAdapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        reasons = new ArrayList<BTGReasonEntity>();

        BTGReasonEntity[] listItems = (BTGReasonEntity[]) getArguments().getSerializable("ReasonList");

        // A missing array leaves reasons empty, so the dialog shows no rows and the title uses the
        // zero count.
        if (listItems != null) {
            reasons.addAll(Arrays.asList(listItems));
        }

        // On recreation the saved choice wins over the argument, so a clear or a pick made before
        // a configuration change is kept.
        if (savedInstanceState != null) {
            this.selectedReason = (BTGReasonEntity)savedInstanceState.getSerializable("SelectedReason");
        } else {
            this.selectedReason = (BTGReasonEntity)getArguments().getSerializable("SelectedReason");
        }

        this.reasonListener = FragmentUtils.findCallback(this, ReasonSelectionListener.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.reasonListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current choice, including null after a clear, which onCreate restores in place
        // of the argument.
        outState.putSerializable("SelectedReason", selectedReason);
    }

    @Override
    public void onStart() {
        super.onStart();

        //If selection exists, then scroll into view, and highlight.
        final AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog != null) {
            // The button can be looked up only once the dialog has been shown, which is why this
            // is done in onStart.
            final Button neutralBtn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            neutralBtn.setTextColor(ContextCompat.getColor(getContext(), ColorResources.dialogButtonText));

            neutralBtn.setOnClickListener(clearSelectionListener);
        }


        // indexOf compares with equals, so the selected reason is matched even if it is not the
        // same instance as the list entry.
        int indexOfSelectedReason = reasons.indexOf(this.selectedReason);

        if (indexOfSelectedReason < 0 || this.selectedReason == null) {
            //If null or not found, then we want to clear selection since no item needs to be checked/highlighted.
            listView.clearChoices();
        }
        else {
            //Else, mark it as checked and highlight the selection.
            listView.setItemChecked(indexOfSelectedReason, true);
            // Scrolls the checked row into view in addition to checking it.
            listView.setSelection(indexOfSelectedReason);
        }
    }
}
