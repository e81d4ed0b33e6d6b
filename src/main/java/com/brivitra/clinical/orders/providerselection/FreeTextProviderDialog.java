/*
 * Shows an alert dialog with one text box for entering a provider as plain text. The box starts
 * with the field's current default provider ID. The typed text is kept in currentText, which
 * survives recreation through the saved state. On confirm, the text becomes a new ProviderRecord
 * on the field, and the field is passed to the ProviderFieldUpdateListener found at attach time.
 * onCreate reads the section type and field info under the keys written by createArguments, so the
 * dialog must be given those arguments before it is shown.
 */
package com.brivitra.clinical.orders.providerselection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.ProviderFieldInfo;
import com.brivitra.clinical.orders.model.ProviderSelectionSectionType;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.model.ProviderRecord;

/**
 * Prompts the user to enter text for a provider.
 */
public class FreeTextProviderDialog extends SecureFragment {

    /**
     * Looked up from the fragment hierarchy in onAttach and used only by the confirm button.
     */
    private ProviderFieldUpdateListener updateListener;
    private ProviderSelectionSectionType sectionType;
    private ProviderFieldInfo fieldInfo;
    /**
     * Mirrors the text box: seeded in onCreate, replaced on every edit, and written to the saved
     * state under "UpdatedText".
     */
    private String currentText;

    /**
     * The keys written here are the ones onCreate reads back.
     */
    public static Bundle createArguments(ProviderSelectionSectionType sectionType, ProviderFieldInfo fieldInfo) {
        Bundle args = new Bundle();
        args.putSerializable("ProviderSelectionSectionType", sectionType);
        args.putSerializable("ProviderFieldInfo", fieldInfo);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard open while the dialog is up, so typing can start at once; this
        // needs the dialog already built by onCreateDialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.updateListener = FragmentUtils.findCallback(this, ProviderFieldUpdateListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sectionType = (ProviderSelectionSectionType) this.getArguments().getSerializable("ProviderSelectionSectionType");
        fieldInfo = (ProviderFieldInfo) getArguments().getSerializable("ProviderFieldInfo");
        // The confirm button writes into this object, so a missing field fails here rather than on
        // confirm.
        if (fieldInfo == null) {
            throw new IllegalStateException("Trying to update null provider selection field");
        }
        // Text saved before recreation wins over the default, so partial edits survive a rotation.
        if (savedInstanceState != null) {
            currentText = savedInstanceState.getString("UpdatedText");
        } else {
            // Without a default provider the box starts empty; otherwise it shows the provider's
            // record ID, not its display name.
            currentText = fieldInfo.getDefaultProvider() == null ? "" : fieldInfo.getDefaultProvider().getRecordID();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View freeTextView = inflater.inflate(LayoutIds2.freeTextDialogLayout, null);
        EditText freeText = (EditText)freeTextView.findViewById(OrderViewIds.freeTextInput);
        freeText.setText(currentText);
        freeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is copied after each edit, so currentText matches the box
                // whenever confirm is pressed.
                currentText = s.toString();
            }
        });
        // Places the cursor after any prefilled text.
        freeText.setSelection(freeText.getText().length());
        alertBuilder.setView(freeTextView);
        alertBuilder.setTitle(fieldInfo.getTitle());
        alertBuilder.setPositiveButton(OrderResourceIds.freeTextConfirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Free text has no separate ID, so the same string serves as both display name and
                // record ID; typing "Lee" yields a record whose name and ID are both "Lee".
                ProviderRecord provider = new ProviderRecord(currentText, currentText);
                // The argument's field object is changed in place and then handed to the listener.
                fieldInfo.setDefaultProvider(provider);
                updateListener.updateProvider(FreeTextProviderDialog.this.sectionType, fieldInfo);
                dismiss();
            }
        });
        alertBuilder.setNegativeButton(OrderResourceIds.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The keyboard is hidden only when some view in the dialog holds focus, since that
                // view is what hideKeyboard is given.
                if (getDialog().getCurrentFocus() != null) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    KeyboardUtils.hideKeyboard(getActivity(), getDialog().getCurrentFocus());
                }
                getDialog().cancel();
            }
        });
        Dialog dialog = alertBuilder.create();
        dialog.setCancelable(true);
        // Back still cancels, but taps outside the dialog do not, so typed text is not lost by a
        // stray touch.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("UpdatedText", currentText);
    }
}
