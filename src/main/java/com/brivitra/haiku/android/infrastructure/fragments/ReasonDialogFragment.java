/*
 * Shows a dialog where the user picks a reason from a spinner of categories and types a comment of
 * up to 140 characters, then reports the result to a listener found when the fragment is attached.
 * onCreate reads the reason list, button titles and starting reason and comment from the
 * arguments, or from saved state after a recreation. onCreateDialog builds the views from those
 * fields, and onStart, once the dialog exists, fetches the positive button and wires the spinner.
 * Subclasses decide whether an empty placeholder choice is offered, when the current choice may be
 * confirmed, and what extra data goes into the confirm and dismiss bundles.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.infrastructure.view.Windows1252InputFilter;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.GenericCategoryMapper;
import com.brivitra.haiku.android.util.KeyboardUtils;

import java.util.ArrayList;

public abstract class ReasonDialogFragment extends SecureFragment {

    private String initialComment;
    /**
     * An entry with an empty value and the localized none label, used both as the fallback for the
     * starting reason and as the optional first spinner row.
     */
    private GenericCategory placeholderCategory;
    private Button positiveButton;
    private ReasonDialogListener listener;
    private ArrayList<GenericCategory> reasonList;
    /**
     * Makes notifyDismissed report at most once, for example when a cancel and a negative click
     * both arrive; notifyConfirmed neither reads nor sets it.
     */
    private boolean submitted;
    private Spinner reasonSpinner;

    protected GenericCategory selectedCategory;
    protected EditText commentField;

    private String positiveButtonTitle;
    private String negativeButtonTitle;

    protected abstract CharSequence getTitle();

    protected abstract void fillDismissBundle(Bundle bundle);

    protected abstract void fillConfirmBundle(Bundle bundle);

    protected abstract boolean allowsNoneOption();

    protected abstract boolean isReasonValid();

    /**
     * Null button titles are stored as null, and onCreate's getString with a default then
     * substitutes the default button labels.
     */
    protected static Bundle createArgs(String selectedReason, String comment, ArrayList<GenericCategory> reasons) {
        return createArgsWithButtons(selectedReason, comment, reasons, null, null);
    }

    protected static Bundle createArgsWithButtons(String selectedReason, String comment, ArrayList<GenericCategory> reasons, String positiveButtonTitle, String negativeButtonTitle) {
        Bundle args = new Bundle();
        args.putString("SelectedReason", selectedReason);
        args.putString("ReasonComment", comment);
        args.putSerializable("ReasonList", reasons);
        args.putString("PositiveButtonTitle", positiveButtonTitle);
        args.putString("NegativeButtonTitle", negativeButtonTitle);
        return args;
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(requireActivity(), commentField);
    }

    private void updatePositiveButton() {
        // The button is fetched in onStart, so text changes made earlier, such as setting the
        // initial comment in onCreateDialog, are skipped here.
        if (positiveButton == null) {
            return;
        }
        positiveButton.setEnabled(isReasonValid());
    }

    protected final void notifyDismissed() {
        if (submitted) {
            return;
        }

        submitted = true;
        hideKeyboard();
        Bundle args = new Bundle();
        fillDismissBundle(args);
        listener.onReasonDismissed(args);
    }

    protected final void notifyConfirmed() {
        hideKeyboard();
        Bundle args = new Bundle();
        fillConfirmBundle(args);
        // The category may be the placeholder when none is offered and chosen; the comment is
        // whatever passed the length and character filters.
        listener.onReasonConfirmed(selectedCategory, commentField.getText().toString(), args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set on attach and cleared in onDestroy; both notify methods call it without a null
        // check, so they rely on it being set between those callbacks.
        listener = FragmentUtils.findCallback(this, ReasonDialogListener.class);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyDismissed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        submitted = false;
        reasonList = (ArrayList<GenericCategory>) getArguments().getSerializable("ReasonList");
        positiveButtonTitle = getArguments().getString("PositiveButtonTitle", getString(StringIds.defaultPositiveButton));
        negativeButtonTitle = getArguments().getString("NegativeButtonTitle", getString(StringIds.defaultNegativeButton));

        // A missing list becomes empty, so the placeholder insert, the adapter and indexOf below
        // still work.
        if (reasonList == null) {
            reasonList = new ArrayList<GenericCategory>();
        }
        placeholderCategory = new GenericCategory("", getString(StringIds.noneReason), getString(StringIds.noneReason));
        String initialReason;
        // Saved state takes precedence over the arguments so the user's pick and typed comment
        // survive a recreation; in both branches the placeholder is passed as the fallback
        // category.
        if (savedInstanceState != null) {
            initialReason = savedInstanceState.getString("SelectedReason");
            selectedCategory = GenericCategoryMapper.findCategoryByValue(reasonList, initialReason, placeholderCategory);
            initialComment = savedInstanceState.getString("ReasonComment");
        } else {
            initialReason = getArguments().getString("SelectedReason");
            selectedCategory = GenericCategoryMapper.findCategoryByValue(reasonList, initialReason, placeholderCategory);
            initialComment = getArguments().getString("ReasonComment");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Both buttons notify first and then dismiss the dialog explicitly.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity()).setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyConfirmed();
                dialog.dismiss();
            }
        }).setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyDismissed();
                dialog.dismiss();
            }
        });
        builder.setTitle(getTitle());

        View layout = requireActivity().getLayoutInflater().inflate(ResourceIds2.reasonDialog, null);

        reasonSpinner = (Spinner) layout.findViewById(ViewIds.reasonSpinner);
        commentField = (EditText) layout.findViewById(ViewIds.reasonComment);

        // Caps the comment at 140 characters and passes input through Windows1252InputFilter; the
        // watcher below re-runs isReasonValid after every edit.
        InputFilter[] editFilters = new InputFilter[]{new InputFilter.LengthFilter(140), new Windows1252InputFilter(getContext())};
        commentField.setFilters(editFilters);
        commentField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                updatePositiveButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });

        // The containsNoneCategory check stops a second placeholder being inserted when the dialog
        // is rebuilt on the same list object.
        if (allowsNoneOption() && !GenericCategoryMapper.containsNoneCategory(reasonList)) {
            reasonList.add(0, placeholderCategory);
        }

        ArrayAdapter<GenericCategory> reasonAdapter = new ArrayAdapter<GenericCategory>(requireActivity(), ResourceIds2.spinnerItem, reasonList);
        reasonAdapter.setDropDownViewResource(ResourceIds2.spinnerItem);
        reasonSpinner.setAdapter(reasonAdapter);

        // For example, with the placeholder at 0 and reasons A and B, a starting pick of B is
        // index 2; a category not in the list gives -1, and row 0 is selected instead.
        int selection = reasonList.indexOf(selectedCategory);
        boolean validSelection = selection >= 0 && selection < reasonList.size();

        reasonSpinner.setSelection(validSelection ? selection : 0);
        commentField.setText(initialComment);
        layout.clearFocus();
        builder.setView(layout);

        // Create the AlertDialog object and return it
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the category value is saved, and onCreate maps it back to a list entry.
        savedInstanceState.putString("SelectedReason", selectedCategory.getValue());
        savedInstanceState.putString("ReasonComment", commentField.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();

        AlertDialog dialog = (AlertDialog) getDialog();
        // Dialog buttons exist only once the dialog has been created and shown, which is why this
        // lookup waits for onStart instead of happening in onCreateDialog.
        positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);

        reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View selectedView, int position, long id) {
                // A positive ellipsis count on the last line means the label was truncated, so the
                // full text is shown in a toast.
                if (selectedView != null) {
                    TextView textView = (TextView) selectedView;
                    String fullText = textView.getText().toString();

                    // Determine if the text was cut off
                    Layout layout = textView.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            int ellipsisCount = layout.getEllipsisCount(lines - 1);
                            if (ellipsisCount > 0) {
                                // We have truncated. Pop up a toast
                                Toast.makeText(ReasonDialogFragment.this.requireActivity(), fullText, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }

                // The position indexes reasonList itself, the adapter's backing list, including
                // any placeholder at 0.
                selectedCategory = reasonList.get(position);
                updatePositiveButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
    }


    /**
     * Implemented by the callback host resolved in onAttach; args carries the subclass-filled
     * confirm or dismiss bundle.
     */
    public interface ReasonDialogListener {
        void onReasonConfirmed(GenericCategory reason, String comment, Bundle args);

        void onReasonDismissed(Bundle args);
    }
}
