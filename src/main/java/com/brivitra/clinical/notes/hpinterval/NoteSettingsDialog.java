/*
 * Shows a dialog where the user picks a note's type, service and date, and whether the chosen type
 * becomes their default, then hands the edited note back to the target fragment. Arguments or
 * saved state fill the fields in onCreateSecure, and onCreateDialog then builds the views from
 * them and starts a service search whose response fills the service spinner. Spinner and checkbox
 * listeners keep the working state (service, defaultNoteType) and the OK button's enabled state
 * current. On OK, applySelection writes that state into the note, may send a save-defaults
 * command, and passes the result back through the target fragment's onActivityResult.
 */
package com.brivitra.clinical.notes.hpinterval;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.clinical.model.notes.Note;
import com.brivitra.clinical.notes.NoteEntryIds;
import com.brivitra.clinical.notes.NoteEntryLayouts;
import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.clinical.notes.model.NoteAction2;
import com.brivitra.clinical.notes.model.NoteEditorConfig;
import app.command.ExecutionInfo;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.clinicalreview.command.SaveDefaults;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.command.SearchCategories;
import com.brivitra.haiku.android.infrastructure.fragments.DateTimePickerDialog;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.view.GenericCategorySpinnerAdapter;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.ViewUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NoteSettingsDialog extends SecureFragment {

    /**
     * Request code set on the date-time picker and checked in onActivityResult, so that the
     * picker's result is told apart from others, which go to the superclass.
     */
    private static final int DATE_REQUEST_CODE = 369459428;

    /**
     * Editor configuration; it is put back into the result only when the default note type
     * changed.
     */
    private NoteEditorConfig settings;
    private Note note;
    private NoteAction2 noteAction;
    private Spinner noteTypeSpinner;
    private ArrayAdapter<GenericCategory> noteTypeAdapter;
    private Spinner serviceSpinner;
    private GenericCategorySpinnerAdapter serviceAdapter;
    private TextView dateView;
    /**
     * Service value chosen in the spinner; it is only copied into the note when OK is pressed, so
     * it is saved and restored on its own.
     */
    private String service;
    /**
     * Note type recorded when the default checkbox is ticked; unticking does not clear it.
     */
    private GenericCategory defaultNoteType = null;
    /**
     * Backing list shared with serviceAdapter; it is refilled in place by the search response and
     * the adapter is then notified.
     */
    private List<GenericCategory> services;
    /**
     * Spinner row to reselect after a restore, or -1 on first creation, meaning select the row
     * matching the note's own type.
     */
    private int noteTypeIndex;

    /**
     * Keys match the ones onCreateSecure reads back through getSecureArguments.
     */
    public static Bundle createArguments(NoteEditorConfig settings, Note note, NoteAction2 noteAction) {
        Bundle b = new Bundle();
        b.putSerializable("NOTESETTINGS", settings);
        b.putSerializable("NOTE", note);
        b.putSerializable("NOTEACTION", noteAction);

        return b;
    }

    /**
     * A null date shows the no-date string; any other date is formatted through the application's
     * locale settings with the given date and time patterns.
     */
    private void setDateText(TextView dateText, Date date) {
        if (date == null) {
            dateText.setText(requireActivity().getResources().getString(NoteEntryStrings.no_date));
        } else {
            dateText.setText(((HaikuApplication) requireActivity().getApplication()).getLocaleSettings()
                    .formatDateTime(date, "MM/dd/yyyy", "h:mm tt", null, null));
        }

    }

    private void requestServices() {
        HashMap<String, String> defaultServiceSettings = settings.getDefaultServiceSettings();
        // Searches with an empty query and the configured default service settings;
        // processGetServicesResponse handles the response, since its CommandName annotation
        // carries the same command name.
        SearchCategories.Request request = new SearchCategories.Request("", 2002, defaultServiceSettings);
        Command<SearchCategories.Request, SearchCategories.Response> command = getEpicConnection()
                .createCommand("Epic.Mobile.Core.SearchCategories", request, SearchCategories.Response.class);
        command.beginExecuteWithEvents(this);
    }

    private void saveDefaultNoteInfo(String note) {
        // Sends nothing unless the connection has either the current or the legacy save-default
        // capability.
        if (getEpicConnection().hasCapability(HaikuCapability.CAPABILITY_SAVE_DEFAULT_NOTE_INFO) ||
                getEpicConnection().hasCapability(HaikuCapability.CAPABILITY_SAVE_DEFAULT_NOTE_INFO_LEGACY)) {
            SaveDefaults.Request saveInfoReq = new SaveDefaults.Request(note);
            HaikuApplication app = ((HaikuApplication) requireActivity().getApplication());
            Command<SaveDefaults.Request, SaveDefaults.Response> command = app.getEpicConnection()
                    .createCommand("Epic.Mobile.NotesEntry.SaveDefaults", saveInfoReq, SaveDefaults.Response.class);
            ExecutionInfo info = ExecutionInfo.getExecutionInfo(command);
            info.setLocale("urn:epicsystems-com:EpicOnHand.2014-10.Services.Notes");
            info.setClientVersion(HaikuCapability.CAPABILITY_SAVE_DEFAULT_NOTE_INFO_LEGACY.getValue());
            command.beginExecute(this, new TypedCommandDelegate<SaveDefaults.Request, SaveDefaults.Response, NoteSettingsDialog>() {
                @Override
                public void didFinish(NoteSettingsDialog fragment, Command<SaveDefaults.Request, SaveDefaults.Response> command) {
                    // Shows a toast only when the command itself succeeded but the response
                    // carries an error message; the dialog's result does not wait for this
                    // command.
                    if (!command.hasError() && command.getResponse().getErrorMessage() != null) {
                        Toast.makeText(fragment.getContext(), command.getResponse().getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }


    /**
     * Mutates the note in place, then sends it to the target fragment with RESULT_OK. For an
     * existing note selectedItem is null and is never read.
     */
    private void applySelection(GenericCategory selectedItem, boolean defaultChecked) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        if (settings.isNew()) {
            note.setNoteType(selectedItem.getValue());
            note.setNoteTypeTitle(selectedItem.getTitle());
            if (defaultChecked) {
                // Saves only when a default was recorded and it differs from the configured
                // default title, so ticking the box on the current default sends nothing.
                if (defaultNoteType != null && !settings.getDefaultTitle().equals(defaultNoteType.getValue())) {
                    settings.setDefaultTitle(defaultNoteType.getValue());
                    b.putSerializable("NOTESETTINGS", settings);
                    saveDefaultNoteInfo(defaultNoteType.getValue());
                }
            }
        }
        // Letters do not get a service
        if (settings.isServiceFieldEnabled() && !note.isLetter()) {
            note.setService(service);
        }
        b.putSerializable("NOTE", note);
        // The action is forwarded from the original arguments, not from the field restored from
        // saved state.
        b.putSerializable("NOTEACTION", getSecureArguments().getSerializable("NOTEACTION"));
        BundleUtils.setIntentExtrasCompat(i, b);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
    }

    private void updateOkButton(String noteValue) {
        Button ok = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);

        // OK is enabled for note type "41", or when the service is not required, or once a
        // non-empty service is chosen; for example, a required service, an empty service and type
        // "7" disable it.
        if (noteValue.equals("41") ||
                (!settings.isServiceFieldRequired() || !StringUtilsKt.isEmptyString(service))) {
            ok.setEnabled(true);
        } else {
            ok.setEnabled(false);
        }
    }

    @CommandName(name = "Epic.Mobile.Core.SearchCategories")
    private void processGetServicesResponse(Command<SearchCategories.Request, SearchCategories.Response> command) {
        // On error the spinner keeps the services seeded in onCreateDialog and gets no selection
        // listener.
        if (command.getError() != null) {
            return;
        }

        services.clear();
        services.addAll(Arrays.asList(command.getResponse().getCategories()));

        // Adds the note's current service when the search results lack it, so an existing value
        // still appears in the list.
        if ((note.getService() != null) && (!note.getService().isEmpty())) {
            GenericCategory service = new GenericCategory(note.getService(), note.getServiceTitle(), "");
            if (!services.contains(service)) {
                services.add(service);
            }
        }

        serviceAdapter.notifyDataSetChanged();
        // The local service above is out of scope here, so this looks up the field; the probe has
        // an empty title and icon, so matching depends on GenericCategory equality.
        int selectedIndex = services.indexOf(new GenericCategory(
                service,
                "",
                ""
        ));

        // When the current service is not found, selection falls back to position services.size(),
        // one past the last category.
        serviceSpinner.setSelection(selectedIndex == -1 ? services.size() : selectedIndex);
        // The listener is attached only after the list is filled, so each selection updates the
        // service and re-checks the OK button against the note type in effect.
        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                service = serviceAdapter.getItem(position).getValue();
                updateOkButton(settings.isNew() ? noteTypeAdapter.getItem(noteTypeSpinner.getSelectedItemPosition()).getValue() : note.getNoteType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog was hidden while the picker was open, so it is shown again whatever the
        // result code.
        if (requestCode == DATE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle b = BundleUtils.getIntentExtrasCompat(data);
                Date current = new Date();
                // Future dates are rejected with a toast and the note keeps its previous date; the
                // text is refreshed either way.
                if (((Date) b.getSerializable("DATETIMEKEY")).after(current)) {
                    Toast.makeText(requireActivity(), NoteEntryStrings.future_date_error, Toast.LENGTH_LONG).show();
                } else {
                    note.setJavaDate((Date) b.getSerializable("DATETIMEKEY"));
                }

                setDateText(dateView, note.getJavaDate());
            }
            getDialog().show();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        final View rootView =  LayoutInflater.from(requireActivity()).inflate(NoteEntryLayouts.note_settings_dialog, null);

        TextView noteTypeIntroText = rootView.findViewById(NoteEntryIds.note_type_intro_text);

        if (settings.getNoteTypeId() != null && !settings.getNoteTypeId().isEmpty()) {
            noteTypeIntroText.setText(settings.getNoteTypeId());
        } else {
            noteTypeIntroText.setText(getString(NoteEntryStrings.note_type_intro_default));
        }

        noteTypeSpinner = rootView.findViewById(NoteEntryIds.note_type_spinner);
        // The note type choices come from the configuration's category list.
        noteTypeAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, settings.getCategories());

        noteTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noteTypeSpinner.setAdapter(noteTypeAdapter);

        final CheckBox defaultCheckBox = rootView.findViewById(NoteEntryIds.default_note_type_checkbox);
        serviceSpinner = rootView.findViewById(NoteEntryIds.service_spinner);
        services = new ArrayList<>();
        // Seeds the service list with the configured service category only when the note has no
        // service yet.
        if (StringUtilsKt.isEmptyString(note.getService()) && settings.getServiceCategory() != null) {
            services.add(settings.getServiceCategory());
        }
        serviceAdapter = new GenericCategorySpinnerAdapter(requireActivity(), services, settings.isServiceFieldRequired(), getString(NoteEntryStrings.select_service));
        serviceSpinner.setAdapter(serviceAdapter);

        dateView = rootView.findViewById(NoteEntryIds.note_date_text);
        setDateText(dateView, note.getJavaDate());

        ViewUtils.setVisibilityForIds(rootView, View.GONE, NoteEntryIds.extra_section);


        builder.setTitle(getString(NoteEntryStrings.note_settings_title));
        int buttonLabelId;
        // The positive button is labelled after the pending action: sign, sign and close
        // encounter, or a plain OK for no action or any other action.
        if (noteAction == null) {
            buttonLabelId = NoteEntryStrings.button_ok;

        } else {
            switch (noteAction) {
                case Sign:
                    buttonLabelId = NoteEntryStrings.sign;
                    break;
                case SignCloseEnc:
                    buttonLabelId = NoteEntryStrings.sign_and_close_encounter;
                    break;
                default:
                    buttonLabelId = NoteEntryStrings.button_ok;
                    break;
            }
        }
        builder.setPositiveButton(buttonLabelId,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The spinner choice is read only for new notes, the only case where
                        // applySelection uses it.
                        GenericCategory selectedItem = settings.isNew() ?
                                noteTypeAdapter.getItem(noteTypeSpinner.getSelectedItemPosition())
                                : null;
                        applySelection(selectedItem, defaultCheckBox.isChecked());
                    }
                }
        );

        builder.setNegativeButton(NoteEntryStrings.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel reports RESULT_CANCELED with no data and leaves the note
                        // unchanged.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                    }
                }
        );
        builder.setView(rootView);
        final AlertDialog alert = builder.create();

        // Note type and default sections appear only for a new note.
        if(settings.isNew()) {
            ViewUtils.setVisibilityForIds(rootView, View.VISIBLE, NoteEntryIds.note_type_section, NoteEntryIds.default_note_type_section);
        } else {
            ViewUtils.setVisibilityForIds(rootView, View.GONE, NoteEntryIds.note_type_section, NoteEntryIds.default_note_type_section);
        }

        // Hide the default note type option when only the legacy save capability is available
        if(!getEpicConnection().hasCapability(HaikuCapability.CAPABILITY_SAVE_DEFAULT_NOTE_INFO) &&
                getEpicConnection().hasCapability(HaikuCapability.CAPABILITY_SAVE_DEFAULT_NOTE_INFO_LEGACY)) {
            ViewUtils.setVisibilityForIds(rootView, View.GONE, NoteEntryIds.default_note_type_section);
        }
        if (noteAction != null) {
            // The note type can't be changed when a note action is given
            noteTypeSpinner.setEnabled(false);
            ViewUtils.setVisibilityForIds(rootView, View.GONE, NoteEntryIds.default_note_type_section);

        }

        noteTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                GenericCategory selectedItem = noteTypeAdapter.getItem(position);
                // Ticks the box when the row equals the recorded default, or when no default was
                // recorded in this dialog and the row's value equals the configured default title.
                if(selectedItem.equals(defaultNoteType) || (defaultNoteType == null && selectedItem.getValue().equals(settings.getDefaultTitle()))){
                    // Check the box when the selected type is the default note type
                    defaultCheckBox.setChecked(true);
                } else {
                    defaultCheckBox.setChecked(false);
                }

                // Choosing "41" clears the note's date; picking another type later re-enables the
                // date view but does not restore the cleared date.
                if (selectedItem.getValue().equals("41")) {
                    // This note type has no date and no service
                    note.setJavaDate(null);
                    dateView.setEnabled(false);
                    ViewUtils.setVisibilityForIds(rootView, View.GONE, NoteEntryIds.service_section);
                } else {
                    dateView.setEnabled(true);
                    // The service section is shown again only when the configuration enables the
                    // service field.
                    if (settings.isServiceFieldEnabled()) {
                        ViewUtils.setVisibilityForIds(rootView, View.VISIBLE, NoteEntryIds.service_section);
                    }
                }
                updateOkButton(selectedItem.getValue());
                setDateText(dateView, note.getJavaDate());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking records the currently selected row as the default; applySelection reads
                // the checkbox state itself, so an unticked box skips the save even if a default
                // was recorded.
                if (isChecked) {
                    defaultNoteType = noteTypeAdapter.getItem(noteTypeSpinner.getSelectedItemPosition());
                }
            }
        });

        // On first creation the row matching the note's type is selected; after a restore the
        // saved row position is used.
        if (noteTypeIndex == -1) {
            GenericCategory category = new GenericCategory(note.getNoteType(), note.getNoteTypeTitle(), "");
            noteTypeSpinner.setSelection(noteTypeAdapter.getPosition(category));
        } else {
            noteTypeSpinner.setSelection(noteTypeIndex);
        }

        if (settings.isServiceFieldEnabled()) {
            ViewUtils.setVisibilityForIds(rootView, note.isLetter() ? View.GONE : View.VISIBLE, NoteEntryIds.service_section);
            // After a restore the saved service is kept rather than reloaded from the note; the
            // search runs again on each creation.
            if (savedInstanceState == null) {
                service = note.getService();
            }
            requestServices();
        } else {
            ViewUtils.setVisibilityForIds(rootView, View.GONE, NoteEntryIds.service_section);
        }

        if (settings.isDatePickerEnabled()) {

            dateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is hidden, not dismissed, so it can be shown again from
                    // onActivityResult once the picker returns.
                    getDialog().hide();
                    DateTimePickerDialog f = new DateTimePickerDialog();
                    Bundle b = DateTimePickerDialog.createArguments(getString(NoteEntryStrings.select_date_time));
                    BundleUtils.setFragmentArguments(f, b);

                    // Targeting this fragment with DATE_REQUEST_CODE routes the chosen date back
                    // into onActivityResult.
                    f.setTargetFragment(NoteSettingsDialog.this, DATE_REQUEST_CODE);
                    f.show(getFragmentManager(), "DATETIMEKEY");
                }
            });
        } else {
            // Without the date picker the view's compound drawables are removed.
            dateView.setCompoundDrawables(null, null, null, null);
        }

        // The date of a letter can't be changed
        dateView.setEnabled(!note.isLetter());
        return alert;

    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        // Fresh creation reads the arguments; a restore reads the saved state, which holds the
        // note and settings as edited in the dialog.
        if (savedInstanceState == null) {
            Bundle b = getSecureArguments();
            settings = (NoteEditorConfig) b.getSerializable("NOTESETTINGS");
            note = (Note) b.getSerializable("NOTE");
            noteAction = (NoteAction2) b.getSerializable("NOTEACTION");
            noteTypeIndex = -1;

        } else {
            note = (Note) savedInstanceState.getSerializable("NOTE");
            settings = (NoteEditorConfig) savedInstanceState.getSerializable("NOTESETTINGS");
            noteAction = (NoteAction2) savedInstanceState.getSerializable("NOTEACTION");
            defaultNoteType = (GenericCategory) savedInstanceState.getSerializable("NOTETYPEDEFAULT");
            service = savedInstanceState.getString("SERVICE");
            noteTypeIndex = savedInstanceState.getInt("NOTETYPEINDEX");
        }
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        outState.putSerializable("NOTE", note);
        outState.putSerializable("NOTESETTINGS", settings);
        outState.putSerializable("NOTEACTION", noteAction);
        outState.putSerializable("NOTETYPEDEFAULT", defaultNoteType);
        outState.putString("SERVICE", service);
        // Stores the spinner's current row so a restored dialog reselects what the user had chosen
        // rather than the note's stored type.
        outState.putInt("NOTETYPEINDEX", noteTypeSpinner.getSelectedItemPosition());
    }
}
