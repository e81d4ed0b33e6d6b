/*
 * onCreateDialog reads the serialized note from the arguments into the note field and builds every
 * control from it. The controls are a type spinner, an optional service label and a check list
 * whose states live in a boolean array. The spinner listener and the service search callback
 * change the note while the user works, but the check states are copied into it only on OK.
 * Results go straight to the target fragment's onActivityResult, so nothing is delivered when no
 * target fragment is set.
 */
package com.brivitra.clinical.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.util.GenericCategoryMapper;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.note.NoteAction;
import com.brivitra.haiku.resources.note.entity.NoteEntity;

import java.util.ArrayList;

/**
 * A note's settings: its type (where the settings let it change), its service (picked through the
 * clinical service search, where the settings have the field), whether it is shared with the
 * patient (when sharing can be set) and whether it is sensitive. OK sends the note back to the
 * target fragment as RESULT_OK with the note under "NOTE" and the action that the settings were
 * asked for under "NOTEACTION"; cancel sends RESULT_CANCELED.
 */
public class NoteEditDialog extends AppCompatDialogFragment implements ClinicalServiceSearchFragment.SearchCallback {

    private NoteEntity note;
    /**
     * This view is created only when the settings enable the service field. onCategoryChosen
     * writes to it without a null check, and that holds because the search is opened only from
     * this view's click listener.
     */
    private TextView serviceView;

    /**
     * These keys must match the ones read in onCreateDialog and in the OK handler.
     */
    public static Bundle createArguments(NoteEntity note, String encounterDescription, NoteAction action) {
        Bundle args = new Bundle();
        args.putSerializable("NOTE", note);
        args.putString("encounterDescription", encounterDescription);
        args.putSerializable("NOTEACTION", action);
        return args;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        note = (NoteEntity) requireArguments().getSerializable("NOTE");
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Boolean> checked = new ArrayList<>();
        // The share item is added only when sharing is enabled, and the sensitive item is always
        // added last. Example: with sharing enabled, values is [share, sensitive]; without it,
        // values is [sensitive]. So values[0] means share only in the first case, and
        // values[length - 1] is always sensitive.
        if (note.note.ShareWithPatientEnabled) {
            labels.add(getString(R.string.note_share_with_patient));
            checked.add(note.note.ShareWithPatient);
        }
        labels.add(getString(R.string.note_sensitive));
        checked.add(note.note.Sensitive);
        // The states are copied to a primitive array because setMultiChoiceItems takes boolean[].
        // The check listener updates this same array and the OK handler reads it.
        final boolean[] values = new boolean[checked.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = checked.get(i);
        }
        LinearLayout view = new LinearLayout(requireContext());
        view.setOrientation(LinearLayout.VERTICAL);
        final Spinner types = new Spinner(requireContext());
        ArrayAdapter<String> titles = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item);
        // Stays 0, the first type, when no available type equals the note's current type; if
        // several types match, the last one wins.
        int selected = 0;
        for (int i = 0; i < note.settings.AvailableNoteTypes.length; i++) {
            titles.add(note.settings.AvailableNoteTypes[i].Type.Title);
            if (note.settings.AvailableNoteTypes[i].equals(note.note.NoteType)) {
                selected = i;
            }
        }
        types.setAdapter(titles);
        types.setSelection(selected);
        types.setEnabled(note.settings.CanEditDefaultNoteType);
        types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                // position indexes AvailableNoteTypes directly because the adapter was filled in
                // the same order. Picking a type also overwrites the settings' default type with
                // that type's value.
                note.note.NoteType = note.settings.AvailableNoteTypes[position];
                note.settings.DefaultNoteType = note.note.NoteType.Type.Value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view.addView(types);
        if (note.settings.IsServiceFieldEnabled) {
            serviceView = new TextView(requireContext());
            serviceView.setText(note.note.Service != null ? note.note.Service.Title : getString(R.string.note_service_label));
            serviceView.setOnClickListener(v -> {
                ClinicalServiceSearchFragment search = new ClinicalServiceSearchFragment();
                search.setArguments(ClinicalServiceSearchFragment.newInstance(getString(R.string.note_service_label)));
                search.show(getChildFragmentManager(), "ServiceSearch");
            });
            view.addView(serviceView);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("encounterDescription"))
                .setView(view)
                .setMultiChoiceItems(labels.toArray(new String[0]), values, (dialog, which, isChecked) -> values[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (note.note.ShareWithPatientEnabled) {
                        note.note.ShareWithPatient = values[0];
                    }
                    note.note.Sensitive = values[values.length - 1];
                    Intent data = new Intent();
                    data.putExtra("NOTE", note);
                    // The action is copied through from the arguments unchanged.
                    data.putExtra("NOTEACTION", requireArguments().getSerializable("NOTEACTION"));
                    deliver(Activity.RESULT_OK, data);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> deliver(Activity.RESULT_CANCELED, null))
                .create();
    }

    /**
     * Does nothing when no target fragment is set. The request code passed back is the one set
     * together with the target.
     */
    private void deliver(int resultCode, Intent data) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), resultCode, data);
        }
    }

    @Override
    public void onCategoryChosen(GenericCategory category) {
        GenericCategoryEntity service = GenericCategoryMapper.toEntity(category);
        note.note.Service = service;
        serviceView.setText(service.Title);
    }

    /**
     * Cancelling leaves the note's service and the label as they were.
     */
    @Override
    public void onSearchCancelled() {
    }
}
