/*
 * Note entry screen for an interval note. It adds a hidden, non-focusable web view below the body
 * input to show the source report, and links the saved note to its source note. On first creation
 * its state comes from IntervalNoteConfig in the secure arguments. After recreation it comes from
 * the saved state, which onSaveInstanceStateSecure writes under the same keys. saveNote attaches
 * the source identity and onBeforeSave adds the case ID. Leaving with body text opens a dialog to
 * discard, cancel or sign.
 */
package com.brivitra.clinical.notes.hpinterval;

import com.brivitra.clinical.notes.command.SaveNote;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.clinical.model.notes.Note;
import com.brivitra.clinical.notes.NoteEntryIds;
import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.clinical.notes.hpinterval.model.IntervalNoteConfig;
import com.brivitra.clinical.notes.model.NoteAction2;
import com.brivitra.haiku.android.clinicalreview.EncounterProvider;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialogFragment;
import com.brivitra.haiku.android.infrastructure.view.EpicWebView;

public class HPIntervalNoteFragment extends NoteEntryFragment
{

    private String sourceNoteId;
    private String sourceNoteDat;
    private String sourceNoteEditInstant;
    private String reportHtml;
    private String defaultText;
    private String caseId;
    /**
     * Created in onCreateView; refreshViews checks it for null because refreshViews can run while
     * no web view exists.
     */
    private EpicWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout parentLayout = view.findViewById(NoteEntryIds.note_entry_container);
        this.webView = new EpicWebView(requireActivity());
        this.webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Hidden until refreshViews has report HTML to load; not focusable, so focus stays with
        // the body input.
        this.webView.setVisibility(View.GONE);
        this.webView.setFocusable(false);
        this.webView.setFocusableInTouchMode(false);
        this.bodyInput.setMinLines(6);
        this.bodyInput.setGravity(Gravity.TOP);
        parentLayout.addView(webView);

        // After recreation the fields were restored by onCreateSecure, so the report is loaded
        // into the new web view here.
        if(savedInstanceState != null)
        {
            refreshViews();
        }

        return view;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);
        // The presence of SavedReportString marks a restored state; all five values are then taken
        // from the bundle and the arguments are not read.
        if(savedInstanceState != null && savedInstanceState.containsKey("SavedReportString"))
        {
            sourceNoteId = savedInstanceState.getString("SavedSourceNoteID");
            sourceNoteDat = savedInstanceState.getString("SavedSourceNoteDAT");
            reportHtml = savedInstanceState.getString("SavedReportString");
            caseId = savedInstanceState.getString("SavedORCaseID");
            sourceNoteEditInstant = savedInstanceState.getString("SavedSourceNoteEditInstant");
        }
        else
        {
            Bundle securedArguments = getSecureArguments();
            if(securedArguments != null && securedArguments.getSerializable("INTERVAL_NOTE_SETTINGS") != null)
            {
                IntervalNoteConfig config = (IntervalNoteConfig)securedArguments.getSerializable("INTERVAL_NOTE_SETTINGS");
                sourceNoteId = config.getPatientDat();
                sourceNoteDat = config.getPatientId();
                this.setIsNewNote(true);
                this.defaultText = config.getNoteId();
                this.setNoteSettings(config);
                reportHtml = config.getCaseId();
                // The object returned by requireActivity() must implement EncounterProvider or this cast throws.
                setEncounterDat(Encounter.getDAT(((EncounterProvider) requireActivity()).getEncounter()));
                // The case ID of the current encounter is kept and sent with the save request in
                // onBeforeSave.
                caseId = ((EncounterProvider) requireActivity()).getEncounter().getCaseID();
                sourceNoteEditInstant = config.getSourceNoteId();
            }
        }
    }

    @Override
    protected void saveNote(NoteAction2 action)
    {
        // Source fields are set only when ID, DAT and edit instant are all non-null and non-empty;
        // otherwise the note is saved with no source link.
        if(sourceNoteId != null && sourceNoteDat != null && sourceNoteId.length() > 0 && sourceNoteDat.length() > 0 && sourceNoteEditInstant != null && sourceNoteEditInstant.length() > 0)
        {
            Note note = this.getNote2();
            note.setSourceNoteID(sourceNoteId);
            note.setSourceNoteDAT(sourceNoteDat);
            note.setSourceNoteLastEditUTCInstant(sourceNoteEditInstant);
        }
        super.saveNote(action);
    }

    @Override
    protected void saveWithDefaultAction()
    {
        // Only sets shouldFinish; no save is started here.
        shouldFinish = true;
    }

    @Override
    protected void refreshViews()
    {
        super.refreshViews();
        if(reportHtml != null && reportHtml.length() > 0 && webView != null)
        {
            // The web view becomes visible only when there is report HTML; a null or empty report
            // keeps it GONE.
            webView.loadReport(reportHtml, null);
            webView.setVisibility(View.VISIBLE);
        }
        // Focus returns to the body input after every refresh.
        this.bodyInput.requestFocus();
    }

    @Override
    protected void initFromSettings()
    {
        super.initFromSettings();
        // Replaces the body text with the config's default text; defaultText is not saved in
        // instance state, so after recreation it is null.
        this.setBodyText(defaultText);
    }

    @Override
    protected void onBeforeSave(SaveNote.Request request)
    {
        request.setCaseID(caseId);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // findItem results are used without null checks, so the menu must contain both interval
        // items.
        MenuItem item = menu.findItem(NoteEntryIds.interval_shown_menu_item);
        item.setVisible(true);

        item = menu.findItem(NoteEntryIds.interval_hidden_menu_item);
        item.setVisible(false);
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle out)
    {
        super.onSaveInstanceStateSecure(out);
        out.putString("SavedSourceNoteID", sourceNoteId);
        out.putString("SavedSourceNoteDAT", sourceNoteDat);
        out.putString("SavedReportString", reportHtml);
        out.putString("SavedORCaseID", caseId);
        out.putString("SavedSourceNoteEditInstant", sourceNoteEditInstant);
    }

    @Override
    public boolean canGoBack()
    {
        // Returns true only when the body has text and the prompt was shown; an empty body returns
        // false.
        boolean overriding = false;

        if (this.bodyInput.getText().length() > 0)
        {
            HPIntervalSignPromptDialog dialog = new HPIntervalSignPromptDialog();
            dialog.show(requireActivity().getSupportFragmentManager(), HPIntervalSignPromptDialog.class.getName());
            // The target lets the sign button call back into this fragment's saveNote.
            dialog.setTargetFragment(this, 0);
            overriding = true;
        }

        return  overriding;
    }

    /**
     * Prompt shown when leaving with unsaved text; its builder is non-cancelable, so the user
     * closes it through one of the three buttons.
     */
    public static final class HPIntervalSignPromptDialog extends MessageDialogFragment
    {
        @Override
        protected void configureBuilder(AlertDialog.Builder builder)
        {
            builder.setCancelable(false);
            builder.setMessage(getString(NoteEntryStrings.interval_unsaved_text_prompt));
            builder.setPositiveButton(getString(NoteEntryStrings.discard_button_label), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // Discard ends the entry activity with RESULT_CANCELED, so
                    // HPIntervalCreateFragment does not mark a note as saved.
                    requireActivity().setResult(Activity.RESULT_CANCELED);
                    requireActivity().finish();
                }
            });

            // Cancel only closes the dialog and the user keeps editing.
            builder.setNegativeButton(getString(NoteEntryStrings.cancel_button_label), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                }
            });

            builder.setNeutralButton(NoteEntryStrings.note_entry_sign_dialog_sign, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // Sign saves through the target fragment with the Sign action; the cast
                    // requires the target to be an HPIntervalNoteFragment.
                    HPIntervalNoteFragment target = (HPIntervalNoteFragment)getTargetFragment();
                    target.saveNote(NoteAction2.Sign);
                }
            });
        }
    }
}
