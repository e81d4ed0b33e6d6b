/*
 * Builds an alert dialog around one text field prefilled from the "note" argument that newInstance
 * stores. The OK handler reads the field when clicked and passes its text to the target fragment
 * only if that fragment is a PersonalNoteListener; otherwise the text is dropped without notice.
 */
package com.brivitra.haiku.android.profile.command;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.haiku.android.StringIds;

/**
 * Edits the current user's personal note. Saving hands the typed text to the target fragment,
 * which must implement PersonalNoteListener; cancelling changes nothing.
 */
public class PersonalNoteDialog extends DialogFragment {

    public interface PersonalNoteListener {
        void onNoteSaved(String note);
    }

    /**
     * Create the dialog through this factory: onCreateDialog reads getArguments(), which is null
     * for an instance made without it.
     */
    public static PersonalNoteDialog newInstance(String note) {
        PersonalNoteDialog dialog = new PersonalNoteDialog();
        Bundle args = new Bundle();
        args.putString("note", note);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText noteText = new EditText(requireActivity());
        noteText.setText(getArguments().getString("note"));
        return new AlertDialog.Builder(requireActivity())
                .setTitle(StringIds.add_personal_note)
                .setView(noteText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // False when no target fragment is set, so saving then does nothing.
                        if (getTargetFragment() instanceof PersonalNoteListener) {
                            ((PersonalNoteListener) getTargetFragment()).onNoteSaved(noteText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
