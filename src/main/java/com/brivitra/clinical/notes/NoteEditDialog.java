package com.brivitra.clinical.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.resources.note.NoteAction;
import com.brivitra.haiku.resources.note.entity.NoteEntity;

import java.util.ArrayList;

/**
 * A note's settings: whether it is shared with the patient (when sharing can be set) and whether it
 * is sensitive. OK sends the note back to the target fragment as RESULT_OK with the note under
 * "NOTE"; cancel sends RESULT_CANCELED. The caller keeps the action it asked the settings for.
 */
public class NoteEditDialog extends AppCompatDialogFragment {

    public static Bundle createArguments(NoteEntity note, String encounterDescription, NoteAction action) {
        Bundle args = new Bundle();
        args.putSerializable("NOTE", note);
        args.putString("encounterDescription", encounterDescription);
        return args;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NoteEntity note = (NoteEntity) requireArguments().getSerializable("NOTE");
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Boolean> checked = new ArrayList<>();
        if (note.note.ShareWithPatientEnabled) {
            labels.add(getString(R.string.note_share_with_patient));
            checked.add(note.note.ShareWithPatient);
        }
        labels.add(getString(R.string.note_sensitive));
        checked.add(note.note.Sensitive);
        final boolean[] values = new boolean[checked.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = checked.get(i);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("encounterDescription"))
                .setMultiChoiceItems(labels.toArray(new String[0]), values, (dialog, which, isChecked) -> values[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (note.note.ShareWithPatientEnabled) {
                        note.note.ShareWithPatient = values[0];
                    }
                    note.note.Sensitive = values[values.length - 1];
                    Intent data = new Intent();
                    data.putExtra("NOTE", note);
                    deliver(Activity.RESULT_OK, data);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> deliver(Activity.RESULT_CANCELED, null))
                .create();
    }

    private void deliver(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }
}
