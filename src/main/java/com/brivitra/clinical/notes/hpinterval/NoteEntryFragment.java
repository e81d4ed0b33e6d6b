package com.brivitra.clinical.notes.hpinterval;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.brivitra.clinical.model.notes.Note;
import com.brivitra.clinical.notes.command.InitializeNewNote;
import com.brivitra.clinical.notes.command.LoadNote;
import com.brivitra.clinical.notes.command.SaveNote;
import com.brivitra.clinical.notes.NoteEntryIds;
import com.brivitra.clinical.notes.NoteEntryLayouts;
import com.brivitra.clinical.notes.NoteEntryStrings;
import com.brivitra.clinical.notes.NoteEntryMenus;
import com.brivitra.clinical.notes.model.NoteAction2;
import com.brivitra.clinical.notes.model.NoteSaveResult;
import com.brivitra.clinical.notes.model.NoteEditorConfig;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import app.command.ExecutionInfo;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.clinicalreview.SharedPatientHolder;
import com.brivitra.haiku.android.clinicalreview.EncounterProvider;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import app.speech.SpeechViewEnabler;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.util.Preconditions;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.Arrays;

/**
 * Base class for fragments that create a new note or load an existing note.
 */
public abstract class NoteEntryFragment extends HaikuFragment implements BackNavigable
{
	private String encounterDat;
	private NoteEditorConfig noteSettings;	
	private Note note;
	protected EditText bodyInput;	
	private TextView headerText;
	private NoteAction2 pendingAction;
	private boolean isNewNote;
	private Dialog activeDialog;
	private View loadingView;
	protected boolean shouldFinish = true;
	
	private String savedNoteId;
	private final Runnable logoutSaveTask = new Runnable()
	{
		@Override
		public void run()
		{
			/* we need to sign the note during logout since we could be in the middle of a logout operation */
			if ((note != null) && (note.wasModified(bodyInput.getText().toString())))
				saveWithDefaultAction();						
		}
	};
	
	/**
	 * Builds the title string that is used for an encounter. The format is "{Unit} {Date}"
	 * 
	 * @return    title string that is used for the encounter 
	 */
	private String buildEncounterTitle(final String unit, final String encounterDat)
	{
		String date = null;
		// With an empty DAT, no date is formatted and only the unit is passed on with a null date.
		if (!TextUtils.isEmpty(encounterDat))
		{
			date = getHaikuApplication().getLocaleSettings().formatDate(LocalizedFormatter2.parseDate(encounterDat), "MM/dd/yyyy", null);
		}		
		return StringUtilsKt.joinPieces(" ", unit, date);
	}
	
	/**
	 * Gets the correct verb for the action chosen.
	 * 
	 * @return    correct text for the action 
	 */
	private String actionLabel(NoteAction2 action)
	{
		switch (action)
		{
		case Pend:
			return getString(NoteEntryStrings.note_pended);
		case Sign:
			return getString(NoteEntryStrings.note_signed);
		case SignCloseEnc:
			return getString(NoteEntryStrings.note_signed);
		default:
			return "";
		}
	}
		
	/**
	 * Sends an InitializeNewNote command to the server.
	 */
	private void requestNewNote()
	{
		Encounter.getDAT(((EncounterProvider) getHostActivity()).getEncounter());

		/* create our request to initialize the note */
		final InitializeNewNote.Request request = new InitializeNewNote.Request(((EncounterProvider) getHostActivity()).getPatient().getID(), encounterDat);
		final Command<InitializeNewNote.Request, InitializeNewNote.Response> command =
				getEpicConnection().createCommand("Epic.Mobile.NotesEntry.InitializeNewNote", request, InitializeNewNote.Response.class);
		
		final ExecutionInfo info = ExecutionInfo.getExecutionInfo(command);
		info.setLocale("urn:epicsystems-com:EpicOnHand.2014-08.Services.Notes");
		info.setAppName("InitializeNewNote");
		info.setClientVersion(HaikuCapability.CAPABILITY_SIGN_AT_CLOSE_ENCOUNTER.getValue());
	
		/* send the command */
		command.beginExecuteWithEvents(this);		
	}
	
	/**
	 * Begins loading settings and a note.
	 */
	private void beginLoad()
	{
		// The body stays disabled until refreshViews runs after settings or a note arrive.
		loadingView.setVisibility(View.VISIBLE);
		bodyInput.setEnabled(false);
		
		if (isNewNote)
		{
			/* handle the case where the calling activity already provided settings */
			if (noteSettings != null)
			{
				/* initialize our new note with settings */
				initFromSettings();
			}
			else
			{
				/* start new note load process */
				requestNewNote();
			}
		}
		else
		{
			/* start note load process */
			requestLoadNote();
		}
	}
	
	/**
	 * Sends a LoadNote command to the server.
	 */
	private void requestLoadNote()
	{
		/* create our request to load the note */
		final LoadNote.Request request = new LoadNote.Request(savedNoteId, encounterDat);
		final Command<LoadNote.Request, LoadNote.Response> command =
				getEpicConnection().createCommand("Epic.Mobile.NotesEntry.LoadNote", request, LoadNote.Response.class);
		
		final ExecutionInfo info = ExecutionInfo.getExecutionInfo(command);
		info.setLocale("urn:epicsystems-com:EpicOnHand.2014-08.Services.Notes");
		info.setAppName("LoadNote");
		info.setClientVersion(HaikuCapability.CAPABILITY_SIGN_AT_CLOSE_ENCOUNTER.getValue());
	
		/* send the command */
		command.beginExecuteWithEvents(this);			
		
	}	

	/**
	 * Shows a error dialog with a specific title and message.
	 * 
	 * @param title             title of the dialog, can be null
	 * @param message           main error message
	 * @param finish            true if activity should be closed when OK is pressed, false otherwise 
	 */
	private void showErrorDialog(final String title, final String message, final boolean finish)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
		if (title != null)
			builder.setTitle(title);
		builder.setMessage(message);
		
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (finish)
				{
					// onPause, the logout task and canGoBack all skip saving while note is null.
					// Clearing it here keeps the closing activity from sending another save.
					note = null; // Clear note so we don't resave the ending.
					getHostActivity().finish();
				}
			}
		});
		
		builder.setCancelable(false);
		activeDialog = builder.create();
		activeDialog.show();		
	}
	
	/**
	 * Shows a error dialog with a specific message.
	 * 
	 * @param message           main error message
	 * @param finish            true if activity should be closed when OK is pressed, false otherwise 
	 */	
	private void showError8(final String message, final boolean finish)
	{
		showErrorDialog(getString(NoteEntryStrings.note_error_title), message, finish);
	}
	
	/**
	 * Creates and opens a NoteSettingsDialog that may kick-off a save request if an action is specified.
	 * 
	 * @param action type of action to perform (if any) after changing the settings, can be null
	 */
	private void openSettingsDialog(final NoteAction2 action)
	{
		final NoteSettingsDialog dialog = new NoteSettingsDialog();
		dialog.setSecureArguments(NoteSettingsDialog.createArguments(noteSettings, note, action));
		// The request code is a bit set that onActivityResult reads back: bit 1 reloads the note
		// and settings from the result, and bit 2 saves with the returned NOTEACTION. So 1 only
		// edits settings, while 3 (1 | 2) applies the settings and then saves.
		dialog.setTargetFragment(this, action == null ? 1 : 3);
		dialog.show(getFragmentManager(), "NoteSettings");	
	}	
	
	@CommandName(name = "Epic.Mobile.NotesEntry.LoadNote")
	private void processLoadNoteResponse(final Command<LoadNote.Request, LoadNote.Response> command)
	{
		/* if there was a command error, finish the activity immediately */
		if (command.getError() != null)
		{
			getHostActivity().finish();
			return;
		}
		
		/* get our response */
		final LoadNote.Response response = command.getResponse();
		// A load error shown to the user finishes the activity on OK. A command error finishes it
		// at once, with no dialog.
		if((response.getErrorMessage() != null) && (!response.getErrorMessage().isEmpty()))
		{
			showError8(response.getErrorMessage(), true);
			return;
		}
		
		/* get note from response */
		note = new Note(response.getNote());
		noteSettings = response.getSettings();
		
		/* letters cannot be signed at close of encounter */
		if (note.isLetter())
			noteSettings.setSignCloseEncAllowed(false);
		
		/* because the note object is only updated by the dialogs, we need to update the text directly */
		bodyInput.setText(note.getBodyAsString());
		// The cursor is placed at the end of the loaded text.
		bodyInput.setSelection(bodyInput.getText().length());
		
		/* update the views with the latest data (also cancels any loading indicator) */
		refreshViews();		
		headerText.setText(noteSettings.getNoteTypeId());
		pendingAction = noteSettings.getActionForNote(note);		
		
		/* refresh the action bar for specific sign and pend actions */
		ActivityCompat.invalidateOptionsMenu(getHostActivity());
	}
	
	@CommandName(name = "Epic.Mobile.NotesEntry.InitializeNewNote")
	private void processNewNoteResponse(final Command<InitializeNewNote.Request, InitializeNewNote.Response> command)
	{
		/* if there was a command error, finish the activity immediately */
		if (command.getError() != null)
		{
			getHostActivity().finish();
			return;
		}
		
		/* get our response */
		final InitializeNewNote.Response response = command.getResponse();
		// An empty error reason counts as success.
		if((response.getErrorReason() != null) && (!response.getErrorReason().isEmpty()))
		{
			showError8(response.getErrorReason(), true);
			return;
		}

		noteSettings = response.getSettings();
		
		initFromSettings();
	}

	
	@CommandName(name = "Epic.Mobile.NotesEntry.SaveNote")
	private void processSaveNoteResponse(final Command<SaveNote.Request, SaveNote.Response> command)
	{
		final SaveNote.Response response;
		LoadingIndicator.hide(getHostActivity());
		
		boolean isUnrecoverable = false;		
		
		/* if errors, keep the note; the connection's error handler reports them. */
		if (command.getError() != null)
		{
			// A command error leaves the note and editor unchanged. The loading indicator was
			// already hidden above. The flag is reset so the next explicit save finishes.
			shouldFinish = true;
			return;
		}
		
		/* get our response */
		response = command.getResponse();
		
		if(!TextUtils.isEmpty(response.getErrorMessage()))
		{
			final NoteSaveResult errorType;

			/* get error type if available */
			errorType = response.getErrorType() == null ? NoteSaveResult.Unknown : response.getErrorType();
			
			switch (errorType)
			{
			case SigningError:
				{
					showErrorDialog(
						getString(NoteEntryStrings.signing_error_title),
						response.getErrorMessage(),
						isUnrecoverable);
				}
			break;
			case LockingError:
				{
					showErrorDialog(
						getString(NoteEntryStrings.locking_error_title),
						response.getErrorMessage(),
						isUnrecoverable);
				}
				break;
			case UnrecoverableError:
				// UnrecoverableError sets the flag so that pressing OK finishes the host activity.
				// Signing and locking errors pass false, so the user stays in the editor and can
				// retry.
				isUnrecoverable = true; // and fall through
			case Unknown:
			default:
				{
					showErrorDialog(
						getString(NoteEntryStrings.save_error_title),
						response.getErrorMessage(),
						isUnrecoverable);
				}
				break;
			}	
		}
		else
		{
			/* update our note ID, DAT and message if there are no errors */
			note = command.getRequest().getNote();
			note.setHnoID(response.getNoteID());
			note.setHnoDAT(response.getNoteDAT());
			note.setLastEditUTCInstant(response.getLastEdit());
			
			// shouldFinish is true for user-initiated saves. It is false only when the save was
			// started from onPause.
			if (shouldFinish)
			{
				getHostActivity().setResult(Activity.RESULT_OK);			
				getHostActivity().finish();			
			}
			else
			{
				shouldFinish = true;
				ActivityCompat.invalidateOptionsMenu(getHostActivity());				
			}
			// Letters always get the letter message. Other notes get the label for the signing
			// type sent, or an empty string for an action without one.
			String messageText = note.isLetter() ? getString(NoteEntryStrings.letter_saved) : actionLabel(NoteAction2.getActionFromValue(command.getRequest().getSigningType()));
			Toast.makeText(
				getHostActivity(),
				messageText,
				Toast.LENGTH_SHORT).show();
		}
	}	

	/**
	 * This is the main way that we are notified by the user that they have made a change to the text of the note.
	 * 
	 * @param textView   the text view to watch, which could be a label or header
	 */
	private void watchTextChanges(final TextView textView)
	{
		textView.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				// Rebuilding the menu keeps the enabled state of the pend, sign and discard items
				// in step with the text.
				ActivityCompat.invalidateOptionsMenu(getHostActivity());
			}
	
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				textView.requestFocus();
			}
	
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});
	}
	
	protected Note getNote2()
	{
		return note;
	}
	
	protected void setIsNewNote(boolean isNewNote)
	{
		this.isNewNote = isNewNote;
	}
	
	protected void initFromSettings()
	{
		Encounter encounter;
		if (noteSettings.getEncounter() != null)
		{
			encounter = noteSettings.getEncounter();
		}
		else
		{
			encounter = ((EncounterProvider) getHostActivity()).getEncounter();
		}
		noteSettings.setNoteTypeId(buildEncounterTitle(encounter.getDescription(), encounter.getDAT()));
		
		// This follows the encounter chosen above, which may come from the settings rather than
		// the host activity.
		encounterDat = Encounter.getDAT(encounter);

		/* inform services of new encounter */
		if (!getEpicConnection().hasCapability(HaikuCapability.ENCOUNTER_CREATION_CAPABILITY))
		{
			// Runs only when the server lacks encounter creation capability.
			getEpicContext().sharedObject(SharedPatientHolder.class).onPatientLoaded(((EncounterProvider) getHostActivity()).getPatient(), encounter, ((EncounterProvider) getHostActivity()).getOriginalOpenPatientSource());			
		}
		
		/* initialize our new note object */
		note = new Note();
		final String firstNoteTitle = noteSettings.getDefaultTitle();
		
		/* set default category */
		GenericCategory category = noteSettings.getCategories()[0];
		
		for (final GenericCategory possibleCategory : noteSettings.getCategories())
		{
			if (possibleCategory.getValue().equals(firstNoteTitle))
			{
				category = possibleCategory;
				break;
			}
		}
		
		note.setNoteType(category.getValue());
		note.setNoteTypeTitle(category.getTitle());
		if (noteSettings.getServiceCategory() != null)
			note.setService(noteSettings.getServiceCategory().getValue());		
		
		/* update the views and cancel the loading indicator */
		bodyInput.setText(""); // Because this may be a reload of the settings, we need to reset the body text.
		refreshViews();
		
		pendingAction = noteSettings.getActionForNote(note);		
		
		/* refresh the action bar for specific sign and pend actions */
		ActivityCompat.invalidateOptionsMenu(getHostActivity());
	}
	
	/**
	 * Saves a note with its default action. A sign becomes a sign at close of encounter when that is allowed,
	 * otherwise the note is pended.
	 */
	protected void saveWithDefaultAction()
	{
		// An automatic save must not open a dialog. A note missing a required service is therefore
		// pended instead of signed, because saveNote would otherwise open the settings dialog for
		// a sign action.
		NoteAction2 actionToUse = pendingAction;
		
		/* cannot sign without a service field */
		if (noteSettings.isServiceFieldRequired() && TextUtils.isEmpty(note.getService()))
		{
			actionToUse = NoteAction2.Pend;
		}
		else if (actionToUse == NoteAction2.Sign)
		{
			// A plain sign is never sent from here. It becomes sign at close of encounter when
			// that is allowed, and otherwise a pend.
			actionToUse = noteSettings.isSignCloseEncAllowed() ? NoteAction2.SignCloseEnc : NoteAction2.Pend;
		}
		saveNote(actionToUse);
	}
	
	/**
	 * Saves a note using the specified action.
	 * 
	 * @param action   indicates what type of action should be taken when saving the note
	 */
	protected void saveNote(final NoteAction2 action)
	{
		// When commands cannot be sent, nothing is saved and no indicator or dialog is shown.
		if (!getCommandCollection().isEmpty())
			return;
		
		/* cannot sign without a service field */
		if (((action == NoteAction2.Sign) || (action == NoteAction2.SignCloseEnc)) &&
			(noteSettings.isServiceFieldRequired()) &&
			(TextUtils.isEmpty(note.getService())))
		{
			openSettingsDialog(action);
			return;
		}
		
		/* always make sure the body text is up-to-date */		
		final String noteText = bodyInput.getText().toString();
		// The save works on a copy, so the current note keeps its last saved body until the server
		// confirms. wasModified therefore still reports unsaved text if the save fails.
		final Note noteToSend = new Note(note);
		noteToSend.setBody(noteText);
		
		// If we opened another encounter on us, save with the right encounter (auto load/settings) 
		final String encDat = noteSettings.getEncounter() != null ? noteSettings.getEncounter().getDAT() : encounterDat;
		final SaveNote.Request request = new SaveNote.Request(
			((EncounterProvider) getHostActivity()).getPatient().getID(),
			encDat,
			action.getActionValue(),
			noteToSend,
			noteSettings.getContextName());
		
		onBeforeSave(request);
		
		/* signal beginning of save operation */
		final Command<SaveNote.Request, SaveNote.Response> command =
			getEpicConnection().createCommand("Epic.Mobile.NotesEntry.SaveNote", request, SaveNote.Response.class);
		
		/* signal that we always want to get SaveNote callback if connection drops */
		command.addOption(CommandOption.AlwaysComplete);
		
		final ExecutionInfo info = ExecutionInfo.getExecutionInfo(command);
		info.setLocale("urn:epicsystems-com:EpicOnHand.2014-08.Services.Notes");
		info.setAppName("SaveNote");
		info.setClientVersion("SignAtCloseEncounter");
		
		/* show pend indicator */
		if (isResumed())
			LoadingIndicator.show(this);
		
		/* send the save request to the server */
		command.beginExecuteWithEvents(this);
	}
	
	protected void setEncounterDat(String encounterDat)
	{
		this.encounterDat = encounterDat;
	}

	protected void setNoteSettings(NoteEditorConfig noteSettings)
	{
		this.noteSettings = noteSettings;
	}

	/**
	 * Allows the body text of the note editor to be set externally.
	 * 
	 * @param text     the new body text of the note 
	 */
	protected void setBodyText(final String text)
	{
		bodyInput.setText(text);
		bodyInput.setSelection(bodyInput.getText().length());
	}
	
	/**
	 * Updates the views with the metadata from the note and noteSettings.
	 */
	protected void refreshViews()
	{
		/* update the progress indicator */
		loadingView.setVisibility(View.GONE);		
		bodyInput.setEnabled(true);
		
		/* update the title and header text */
		setTitle(note.getNoteTypeTitle());
		headerText.setText(noteSettings.getNoteTypeId());	
		
		/* content for body has already been set */
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			// Bit 1 is set for both 1 and 3. It is checked before bit 2, so a combined result
			// saves the note and settings it just received.
			if ((requestCode & 1) != 0)
			{
				/* update note with new values and refresh our views from these values */
				if (data != null)
				{
					final Bundle extras = BundleUtils.getIntentExtrasCompat(data);
					note = (Note)extras.getSerializable("NOTE");
					if (extras.containsKey("NOTESETTINGS"))
						noteSettings = (NoteEditorConfig)extras.getSerializable("NOTESETTINGS");
					
					refreshViews();
				}
				
				/* calculate the pending state */
				pendingAction = noteSettings.getActionForNote(note);
				
				/* refresh the action bar for specific sign and pend actions */
				ActivityCompat.invalidateOptionsMenu(getHostActivity());
			}
			// Only request code 3 sets this bit. It relies on the result carrying a NOTEACTION
			// extra.
			if ((requestCode & 2) != 0)
			{
				final Bundle extras = BundleUtils.getIntentExtrasCompat(data);
				final NoteAction2 action = (NoteAction2) extras.getSerializable("NOTEACTION");
				saveNote(action);
			}
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onAttach(final Activity activity)
	{
		super.onAttach(activity);

		// The host activity must implement EncounterProvider, because this class casts it when
		// building requests and reading the encounter.
		Preconditions.checkArgument(activity instanceof EncounterProvider,
				    activity.getClass().getSimpleName() + " must implement " + EncounterProvider.class.getSimpleName());
	}	
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(NoteEntryMenus.note_entry, menu);
	}
	
	@Override
	public void onCreateSecure(final Bundle savedInstanceState)
	{
		super.onCreateSecure(savedInstanceState);
		
		/* default the title */
		setTitle(getString(NoteEntryStrings.new_note_title));
		setHasOptionsMenu(true);

		/* get either saved instance details or conversation details */
		if ((savedInstanceState != null) && (savedInstanceState.getSerializable("SavedNote") != null))
		{
			note = (Note)savedInstanceState.getSerializable("SavedNote");
			savedNoteId = note.getHnoID();
			note.getHnoDAT();
			encounterDat = savedInstanceState.getString("EPTDAT");
			noteSettings = (NoteEditorConfig)savedInstanceState.getSerializable("SavedNoteSettings");
			pendingAction = noteSettings.getActionForNote(note);
			shouldFinish = savedInstanceState.getBoolean("ShouldFinish");
		}
		else
		{
			/* create new note or start loading existing one */
			final Bundle arguments = getSecureArguments();
			// Arguments mean an existing note is edited, identified by HNOID and EPTDAT. Without
			// them, a new note is created for the host activity's encounter.
			if (arguments != null)
			{
				/* we are loading a note */
				savedNoteId = arguments.getString("HNOID");
				arguments.getString("HNODAT");
				encounterDat = arguments.getString("EPTDAT");
				isNewNote = false;
			}
			else
			{
				/* setup contact details */
				encounterDat = Encounter.getDAT(((EncounterProvider) getHostActivity()).getEncounter());				
				isNewNote = true;
			}
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(NoteEntryLayouts.fragment_note_entry, null);
		/* get references to loading view */
		loadingView = view.findViewById(NoteEntryIds.loading_view);
		
		/* get handle to note title and body views */
		final View contentContainer = view.findViewById(NoteEntryIds.note_content);
		headerText = (TextView) contentContainer.findViewById(NoteEntryIds.note_header);
		bodyInput = (EditText) contentContainer.findViewById(NoteEntryIds.note_body);

		/* watch for text updates so we can automatically update our view */
		watchTextChanges(bodyInput);
		
		// This relies on onCreateSecure having restored note and noteSettings from the same
		// bundle.
		if ((savedInstanceState != null) && (note != null))
		{
			refreshViews();
		}
		
		return view;
	}	
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == NoteEntryIds.menu_note_settings)
		{
			openSettingsDialog(null);
			return true;
		}
		else if (item.getItemId() == NoteEntryIds.menu_sign)
		{
			saveNote(NoteAction2.Sign);
			return true;
		}
		else if (item.getItemId() == NoteEntryIds.menu_sign_close_encounter)
		{
			saveNote(NoteAction2.SignCloseEnc);
			return true;
		}
		else if (item.getItemId() == NoteEntryIds.menu_pend)
		{
			saveNote(NoteAction2.Pend);
			return true;
		}
		else if ((item.getItemId() == NoteEntryIds.menu_cancel_new_note) || (item.getItemId() == NoteEntryIds.menu_cancel_note_edit))
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
			builder.setTitle(NoteEntryStrings.discard_title);
			
			if (isNewNote)
				builder.setMessage(NoteEntryStrings.discard_new_note_message);
			else
				builder.setMessage(NoteEntryStrings.discard_note_changes_message);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(getString(NoteEntryStrings.discard), new DialogInterface.OnClickListener()
			{
			public void onClick(DialogInterface dialog, int which)
				{
					// Restoring the body from the note makes wasModified false. Otherwise the
					// onPause autosave would send the text the user just discarded.
					if ((bodyInput != null) && (note != null))
					{
						bodyInput.setText(note.getBodyAsString());
					}
					getHostActivity().finish();
				}
			});
			builder.show();
			
			return true;
		}
		else
		{			
			/* not something we handle here so bubble up to our base class */
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause()
	{		
		super.onPause();		
		if (Connection.isAuthenticated(getEpicConnection()))
		{
			/* save any changes to the note while we are paused */			
			getEpicConnection().removeLogoutOperation(logoutSaveTask);
			if ((note != null) && (note.wasModified(bodyInput.getText().toString())))
			{
				// The autosave must not close the activity. processSaveNoteResponse sees false,
				// keeps the editor open and resets the flag to true, so the next explicit save
				// finishes normally.
				shouldFinish = false;
				saveWithDefaultAction();				
			}			
		}		
		
		/* get rid of dialogs we are showing */
		if (activeDialog != null)
		{
			// The field is cleared only when the dialog was still showing.
			if (activeDialog.isShowing())
			{
				activeDialog.dismiss();
				activeDialog = null;
			}
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(final Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		
		/* return early if we don't have essential data */
		if ((note == null) || (noteSettings == null))
			return;
		
		final MenuItem settingsItem = menu.findItem(NoteEntryIds.menu_note_settings);
		settingsItem.setVisible(true);
		
		final MenuItem save = menu.findItem(NoteEntryIds.menu_cancel_new_note);
		final MenuItem cancel = menu.findItem(NoteEntryIds.menu_cancel_note_edit);
		// The discard and pend items are enabled only for changed text. The sign items only need a
		// non-empty body.
		final boolean modified = note.wasModified(bodyInput.getText().toString());
		if (isNewNote)
		{
			save.setVisible(true);
			save.setEnabled(modified);
		}
		else
		{
			cancel.setVisible(true);
			cancel.setEnabled(modified);
		}
		
		final MenuItem sign = menu.findItem(NoteEntryIds.menu_sign);
		boolean bodyIsEmpty = bodyInput.getText().toString().isEmpty();
		MenuItem mostLikelyItem = null;
		
		/* determine if the sign at close of encounter menu item should be visible */
		final MenuItem signCloseEncounter = menu.findItem(NoteEntryIds.menu_sign_close_encounter);
		// Each action is hidden when it is disallowed or when the current note type is in that
		// action's exclusion list.
		if (noteSettings.isSignCloseEncAllowed() && !Arrays.asList(noteSettings.getSignCloseEncExcludedIds()).contains(note.getNoteType()))
		{
			signCloseEncounter.setVisible(true);
			signCloseEncounter.setEnabled(!bodyIsEmpty);
			if (NoteAction2.SignCloseEnc == pendingAction)
				mostLikelyItem = signCloseEncounter;
		}
		else
			signCloseEncounter.setVisible(false);
		
		if (noteSettings.isSignAllowed() && !Arrays.asList(noteSettings.getSignExcludedIds()).contains(note.getNoteType()))
		{
			sign.setVisible(true);
			sign.setEnabled(!bodyIsEmpty);
			// Sign at close of encounter is checked first, so it wins when both sign items could
			// be preferred.
			if ((mostLikelyItem == null) && (NoteAction2.Sign == pendingAction))
				mostLikelyItem = sign;
		}
		else
			sign.setVisible(false);
		
		final MenuItem pend = menu.findItem(NoteEntryIds.menu_pend);
		if (noteSettings.isPendAllowed() && !Arrays.asList(noteSettings.getPendExcludedIds()).contains(note.getNoteType()))
		{
			pend.setVisible(true);
			pend.setEnabled(modified);
			
			// Pend is the fallback preferred item when the pending action matched no visible sign
			// item.
			if (mostLikelyItem == null)
				mostLikelyItem = pend;
		}
		else
			pend.setVisible(false);
		
		/* if no valid actions are available, check if we can still sign for other note types */
		if (noteSettings.getAllowedActions(note.getNoteType()).isEmpty())
		{
			boolean hasAction = false;
			
			/* check other categories for allowed actions */
			for (final GenericCategory category : noteSettings.getCategories())
			{
				if (!noteSettings.getAllowedActions(category.getValue()).isEmpty())
				{
					hasAction = true;
					break;
				}
			}
			
			/* if we don't have any allowed actions, show an error message */
			if (!hasAction)
				showError8(getString(NoteEntryStrings.no_allowed_note_actions), true);
		}
		else if (mostLikelyItem != null)
		{
			MenuItemCompat.setShowAsAction(mostLikelyItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
	}
	
	@Override
	public void onResume()
	{
		/* if we have a connection (i.e. we are logged in), we need to register for a logout callback so we can save our note */
		super.onResume();
		if (Connection.isAuthenticated(getEpicConnection()))
			getEpicConnection().addLogoutOperation(logoutSaveTask);	
	}
	
	@Override
	protected void onSaveInstanceStateSecure(final Bundle savedInstanceState)
	{
		super.onSaveInstanceStateSecure(savedInstanceState);
		// These keys must match the ones read back in onCreateSecure.
		savedInstanceState.putString("EPTDAT", encounterDat);
		savedInstanceState.putSerializable("SavedNote", note);
		savedInstanceState.putSerializable("SavedNoteSettings", noteSettings);
		savedInstanceState.putBoolean("ShouldFinish", shouldFinish);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// A note restored from saved state is not reloaded. Only a fragment without a note starts
		// a load.
		if (note == null)
		{
			beginLoad();
		}
	}
	
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		SpeechViewEnabler speech = FragmentUtils.findCallback(this, SpeechViewEnabler.class);
		speech.enableSpeechToTextForViews(view);
	}
	
	/* hook for subclasses to adjust the request before it is sent */
	protected void onBeforeSave(SaveNote.Request request)
	{
	}

	@Override
	public boolean canGoBack()
	{
		// Returning true consumes the back press while the save runs. The activity then finishes
		// from processSaveNoteResponse if shouldFinish is set.
		if((note != null) && (note.wasModified(bodyInput.getText().toString())))
		{
			saveWithDefaultAction();
			return true;
		}
		return false;
	}
}
