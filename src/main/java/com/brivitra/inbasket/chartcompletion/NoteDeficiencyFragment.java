/*
 * Lets the user sign, pend or discard an attestation note for chart deficiencies. The note arrives
 * in the arguments, and its body is edited in a text field. Sign and pend both go through
 * showSignOrServiceDialog. That method may first open a service search, and otherwise adds an
 * AttestedDeficienciesFragment whose outcome returns through onDeficienciesSelected or
 * onSelectionDismissed. While the user is signed in, edits that differ from the starting
 * attestation text are sent as a SelectDeficiencies request on pause unless the fragment has
 * finished, and the same request is registered as a logout command while resumed. A toggle shows
 * or hides a child NoteReportFragment.
 */
package com.brivitra.inbasket.chartcompletion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.notes.ClinicalServiceSearchFragment;
import com.brivitra.clinical.notes.NoteEditDialog;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandProvider;
import com.brivitra.communication.Connection;
import com.brivitra.communication.NamedValue;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.Reloadable;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.haiku.resources.note.entity.NoteEntity;
import com.brivitra.inbasket.AttrIds;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.LayoutIds;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.detail.AlertDialogFragment;
import com.brivitra.inbasket.detail.MessageCommandFragment;
import com.brivitra.inbasket.detail.MessageDialogListener;
import com.brivitra.inbasket.ibcommand.himactions.AttestedDeficienciesFragment;
import com.brivitra.inbasket.ibcommand.himactions.SelectDeficiencies;
import com.brivitra.inbasket.ibcommand.himactions.SelectDeficienciesBaseFragment;
import com.brivitra.inbasket.model.DeficiencyNote;
import com.brivitra.inbasket.model.DeficiencyNoteKt;
import com.brivitra.inbasket.model.IBCommand;

import design.branding.themes.ColorCompat;
import app.speech.SpeechViewEnabler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements several callback interfaces, so the child dialogs and fragments it opens call
 * straight back into this fragment with their results.
 */
public class NoteDeficiencyFragment extends HaikuFragment<Object, Object> implements Reloadable,
        SelectDeficienciesBaseFragment.SelectDeficienciesListener, BackNavigable, ThreeButtonDialogFragment.DialogButtonListener, MessageDialogListener, ClinicalServiceSearchFragment.SearchCallback {

    /**
     * Builds the argument bundle that onCreate reads back key by key. The DeficiencyNote must not
     * be null, because onCreate dereferences it to get the saved attestation text and the pend
     * permission.
     */
    public static Bundle createArguments(String messageID, String membership, String[] signDeficiencies, IBCommand selectCommand, DeficiencyNote deficiencyNote, String patientId, String encounterDat, String encounterDescription, boolean isAuthenticationRequired) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("MessageID", messageID);
        arguments.putSerializable("Membership", membership);
        arguments.putSerializable("SignDeficiencies", signDeficiencies);
        arguments.putSerializable("SelectCommand", selectCommand);
        arguments.putSerializable("DeficiencyNote", deficiencyNote);
        arguments.putString("PatientID", patientId);
        arguments.putString("EncounterDAT", encounterDat);
        arguments.putString("EncounterDescription", encounterDescription);
        arguments.putBoolean("IsAuthenticationRequired", isAuthenticationRequired);
        return arguments;
    }

    /**
     * The annotation names the same command that submitSelectDeficiencies sends with this fragment
     * as the event target. The response is not acted on here.
     */
    @CommandName(name = "Epic.Mobile.InBasket.HIM.SelectDeficiencies")
    private void processSelectDeficienciesResponse(Command<SelectDeficiencies.Request, SelectDeficiencies.Response> command) {

    }

    /**
     * Builds its request only when getCommandDescriptor is called, so the body chunks, service,
     * instants and note ids are read at that moment rather than when the field is created. The
     * request passes true in the position where showSignOrServiceDialog passes its canSign flag,
     * which matches the pend path. submitSelectDeficiencies reuses this descriptor, so the pause
     * save and the logout save send identical requests.
     */
    private final CommandProvider<SelectDeficiencies.Request, SelectDeficiencies.Response> deficienciesLogoutCommand = new CommandProvider<SelectDeficiencies.Request, SelectDeficiencies.Response>() {
        @Override
        public NamedValue<SelectDeficiencies.Request, SelectDeficiencies.Response> getCommandDescriptor() {

            SelectDeficiencies.Request logoutRequest = new SelectDeficiencies.Request(
                    messageId, membership, signDeficiencies, null, null, null, getBodyChunks(), true, getServiceValue(), noteEntity.note.DateOfServiceUTCInstant,
                    attestEditorStartInstant, attestEditInstant, noteEntity.note.HnoID, noteEntity.note.HnoDAT, selectCommand);

            return new NamedValue<>("Epic.Mobile.InBasket.HIM.SelectDeficiencies", logoutRequest, SelectDeficiencies.Response.class);
        }
    };

    private View rootView;
    private View progressView;
    private IBCommand selectCommand;

    private String messageId;
    private String membership;
    private String[] signDeficiencies;
    private String patientId;
    private String encounterDat;
    private String encounterDescription;

    /**
     * Set once when the editor is first created and kept across recreation through saved state.
     */
    private Date attestEditorStartInstant;
    /**
     * Stays null until the first edit to the body, then keeps that first edit time.
     */
    private Date attestEditInstant;

    /**
     * Holds the working copy of the note. Body edits, service choice and results from the settings
     * dialog all write here, and it is saved and restored as a whole.
     */
    private NoteEntity noteEntity;
    /**
     * Comes from the DeficiencyNote each time onCreate runs, and controls both the pend menu item
     * and whether the exit dialog offers a pend button.
     */
    private boolean canPendAttestation;
    /**
     * Holds the baseline for hasUnsavedChanges. It is always rebuilt from the original attestation
     * text rather than from saved state, so after recreation edits still count as unsaved.
     */
    private String savedBody;
    /**
     * Set when the user discards or a selection completes and the activity finishes, so onPause
     * does not send a save request on the way out.
     */
    private boolean finished;

    /**
     * True while a sign is waiting on the service search. It is cleared on cancel or on choice,
     * and survives recreation.
     */
    private boolean signOnServiceSelection;
    private boolean authenticationRequired;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(StringIds.attestationTitle));
        setSubtitle("");
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        messageId = args.getString("MessageID");
        membership = args.getString("Membership");
        signDeficiencies = args.getStringArray("SignDeficiencies");
        selectCommand = (IBCommand) args.getSerializable("SelectCommand");
        patientId = args.getString("PatientID");
        encounterDat = args.getString("EncounterDAT");
        encounterDescription = args.getString("EncounterDescription");
        authenticationRequired = args.getBoolean("IsAuthenticationRequired");
        DeficiencyNote deficiencyNote = (DeficiencyNote) args.getSerializable("DeficiencyNote");

        // After recreation the working note and edit instants come from saved state, so
        // in-progress edits are not lost. On first creation the start instant is stamped and the
        // note is converted from the argument.
        if (savedInstanceState != null) {
            signOnServiceSelection = savedInstanceState.getBoolean("SignOnServiceSelection");
            attestEditorStartInstant = (Date) savedInstanceState.getSerializable("AttestEditorStartInstant");
            attestEditInstant = (Date) savedInstanceState.getSerializable("AttestationEditInstant");
            noteEntity = (NoteEntity) savedInstanceState.getSerializable("NoteInfoEntity");
        } else {
            attestEditorStartInstant= new Date();
            noteEntity = DeficiencyNoteKt.toNoteEntity(deficiencyNote);
        }

        savedBody = DeficiencyNoteKt.joinAttestationText(deficiencyNote);
        canPendAttestation = deficiencyNote.getCanPendAttestation();

        // Supplies the patient id lazily to the clipboard helper, and the lifecycle observer ties
        // that helper to this fragment's lifecycle.
        getLifecycle().addObserver(new ClipboardListener(this::getPatientIdForClipboard, getHaikuApplication().getClipboardHelper()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.noteDeficiency, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        final EditText noteBody = view.findViewById(ViewIds.noteBody);
        // The text is filled before the watcher is attached, so filling it does not write back to
        // the entity, invalidate the menu or stamp attestEditInstant.
        noteBody.setText(noteEntity.note.Body);
        // Puts the cursor after the existing text so typing continues the note.
        noteBody.setSelection(noteBody.getText().length());
        watchNoteBody(noteBody);

        // The report container starts out visible, so a non-null progressView means the report is
        // shown, and the toggle therefore starts with the hide icon.
        progressView = view.findViewById(ViewIds.reportContainer);

        final ImageView reportToggle = view.findViewById(ViewIds.reportToggle);
        int whiteColor = ColorCompat.resolveColor(getContext(), AttrIds.iconTintColor);

        // Both icons are wrapped and tinted with the theme's icon tint color, so they match
        // whatever theme is active.
        final Drawable showDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), DrawableRes.iconReportShow));
        DrawableCompat.setTint(showDrawable, whiteColor);
        final Drawable hideDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), DrawableRes.iconReportHide));
        DrawableCompat.setTint(hideDrawable, whiteColor);

        reportToggle.setBackground(hideDrawable);
        reportToggle.setOnClickListener(view1 -> toggleNoteReport(reportToggle, showDrawable, hideDrawable, view1));

        FragmentUtils.findCallback(this, SpeechViewEnabler.class).enableSpeechToTextForViews(view);

        // Forces onPrepareOptionsMenu to run again now that the view exists.
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putSerializable("NoteInfoEntity", noteEntity);
        outState.putBoolean("SignOnServiceSelection", signOnServiceSelection);
        outState.putSerializable("AttestEditorStartInstant", attestEditorStartInstant);
        outState.putSerializable("AttestationEditInstant", attestEditInstant);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.noteDeficiencyMenu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The pend item shows only when pending is allowed and the body differs from the original
        // text. The body watcher invalidates the menu on every edit, so this check runs again as
        // the user types.
        menu.findItem(ViewIds.pendAttestation).setVisible(canPendAttestation && hasUnsavedChanges());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ViewIds.noteSettings) {
            showNoteSettings();
            return true;
        }

        if (item.getItemId() == ViewIds.signAttestation) {
            showSignOrServiceDialog(false);
            return true;
        }

        if (item.getItemId() == ViewIds.pendAttestation) {
            showSignOrServiceDialog(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration depends on an authenticated connection, which keeps the logout request tied
        // to a live session. onPause removes it under the same check.
        if (Connection.isAuthenticated(getEpicConnection())) {
            getEpicConnection().addLogoutCommand(deficienciesLogoutCommand);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (Connection.isAuthenticated(getEpicConnection())) {
            getEpicConnection().removeLogoutCommand(deficienciesLogoutCommand);

            // Sends the edited body before the fragment leaves the foreground. It is skipped when
            // nothing changed or the fragment has already finished by discard or completed
            // selection.
            if (hasUnsavedChanges() && !finished) {
                submitSelectDeficiencies();
            }
        }
    }

    @Override
    public void reload() {
        // Only affects a report that is currently attached; when the report is hidden or was never
        // shown, nothing happens.
        NoteReportFragment reportFragment = (NoteReportFragment) getChildFragmentManager().findFragmentById(ViewIds.reportFragmentContainer);
        if (reportFragment != null) {
            reportFragment.disableZoom();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The mask passes any request code with either of its two low bits set. The settings
        // dialog uses code 3, so 3 & 0x03 = 3 and its result is loaded. A result with RESULT_OK
        // that carries no note leaves the entity unchanged but still refreshes the menu.
        if (resultCode == Activity.RESULT_OK && (requestCode & 0x03) != 0) {
            loadNoteFromIntent(data);
            requireActivity().invalidateOptionsMenu();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onSearchCancelled() {
        // Abandons the pending sign so a later service choice made from settings does not trigger
        // signing.
        signOnServiceSelection = false;
    }

    @Override
    public void onCategoryChosen(GenericCategory argument) {
        GenericCategoryEntity serviceCategory = new GenericCategoryEntity();
        serviceCategory.Value = argument.getValue();
        serviceCategory.Title = argument.getTitle();
        serviceCategory.Abbreviation = argument.getAbbreviation();
        // Replaces the note's service with a fresh entity copied from the chosen category.
        noteEntity.note.Service = serviceCategory;

        // When the search was opened to unblock a sign, the sign is retried now that a service
        // exists. The flag is cleared only after that call returns.
        if (signOnServiceSelection) {
            showSignOrServiceDialog(false);
            signOnServiceSelection = false;
        }
    }

    @Override
    public void onPositiveClick() {
        showSignOrServiceDialog(true);
    }

    @Override
    public void onNeutralClick() {

    }

    @Override
    public void onNegativeClick() {
        // Marks the fragment finished before closing, so onPause does not save the edits being
        // discarded.
        finished = true;
        requireActivity().finish();
    }

    @Override
    public void onSelectionDismissed(SelectDeficienciesBaseFragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    @Override
    public void onDeficienciesSelected(SelectDeficienciesBaseFragment fragment, SelectDeficiencies.Response response) {
        // An alert is shown only when the response carries a non-empty message and its action is
        // not RefreshMessage. In that case the user stays on this screen and only the selection
        // fragment is removed. In every other case the response is returned to the caller as the
        // activity result and the activity closes.
        if (response.getAlertable() != null && !TextUtils.isEmpty(response.getAlertable().getMessage()) && response.getExecuteAction() != MessageCommandFragment.ClientAction.RefreshMessage.ordinal()) {
            final AlertDialogFragment alertDialog = AlertDialogFragment.newInstance();
            alertDialog.setArguments(AlertDialogFragment.createArguments(response.getAlertable().getTitle(), response.getAlertable().getMessage(), response.getAlertable().getType(), false));
            alertDialog.setTargetFragment(this, 0);
            // The alert cannot be dismissed by cancelling, so the user has to acknowledge it.
            alertDialog.setCancelable(false);
            alertDialog.show(getParentFragmentManager(), AlertDialogFragment.class.getName());

            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();

        } else {
            // The response travels back in an extra keyed "SelectDeficiencyResponse".
            Intent data = new Intent();
            Bundle extras = new Bundle();
            extras.putSerializable("SelectDeficiencyResponse", response);

            BundleUtils.setIntentExtras(getContext(), data, extras);

            finished = true;
            Activity parent = requireActivity();
            parent.setResult(Activity.RESULT_OK, data);

            parent.finish();
        }
    }
    @Override
    public boolean canGoBack() {
        // Returning true consumes the back press and shows the exit dialog instead. With no
        // changes, back proceeds normally. The pend button label is null when pending is not
        // allowed.
        if (hasUnsavedChanges()) {
            Bundle args;
            if (canPendAttestation) {
                args = ThreeButtonDialogFragment.createArguments(getString(StringIds.exitDialogTitle), getString(StringIds.exitDialogMessage), getString(StringIds.exitDialogPendButton), getString(StringIds.exitDialogDiscardButton), getString(StringIds.exitDialogCancelButton));
            } else {
                args = ThreeButtonDialogFragment.createArguments(getString(StringIds.exitDialogTitle), getString(StringIds.exitDialogMessage), null, getString(StringIds.exitDialogDiscardButton), getString(StringIds.exitDialogCancelButton));
            }

            ThreeButtonDialogFragment dialog = new ThreeButtonDialogFragment();
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), ThreeButtonDialogFragment.class.getName());
            return true;
        }
        return false;
    }

    @Override
    public void onNoSelected() {

    }

    @Override
    public void onYesSelected() {

    }

    @Override
    public void onAcknowledged(boolean showUpdated) {

    }

    private void watchNoteBody(final TextView noteBody) {
        noteBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change copies the whole text into the entity. The menu is then refreshed
                // so the pend item follows hasUnsavedChanges.
                noteEntity.note.Body = editable.toString();
                requireActivity().invalidateOptionsMenu();

                // Only the first edit is recorded; later edits keep the original instant.
                if (attestEditInstant == null) {
                    attestEditInstant = new Date();
                }
            }
        });
    }

    /**
     * Sends the same request as the logout command and suppresses connection error reporting. This
     * fragment receives the command's events.
     */
    private void submitSelectDeficiencies() {
        NamedValue<SelectDeficiencies.Request, SelectDeficiencies.Response> commandDescriptor = deficienciesLogoutCommand.getCommandDescriptor();
        Command<SelectDeficiencies.Request, SelectDeficiencies.Response> command = getEpicConnection().createCommand(commandDescriptor.getName(), commandDescriptor.getValue(), commandDescriptor.getValueClass());
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    /**
     * Splits the body into pieces of at most 25 characters. For example, a 60-character body gives
     * three chunks, covering characters 0 to 24, 25 to 49 and 50 to 59. An empty body yields an
     * empty array. Body must not be null.
     */
    private String[] getBodyChunks() {
        String[] chunks = new String[0];

        String bodyInfo = noteEntity.note.Body;
        int end;
        List<String> bodyChunkList = new ArrayList<>();
        final int len = 25;

        // split text into 25 character length chunks
        for (int i = 0; i < bodyInfo.length(); i = end) {
            end = i + len;
            bodyChunkList.add(bodyInfo.substring(i, Math.min(end, bodyInfo.length())));
        }
        chunks = bodyChunkList.toArray(chunks);
        return chunks;
    }

    private String getServiceValue() {

        // A note with no service yields an empty string, and isServiceFieldMissing treats that as
        // no service.
        GenericCategoryEntity thisEncounterService = noteEntity.note.Service;
        if (thisEncounterService == null) {
            return "";
        } else {
            return thisEncounterService.Value;
        }
    }

    private void loadNoteFromIntent(final Intent data) {

        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();
        // Expects the updated note under the extra key "NOTE". If data or that extra is null, the
        // current note is kept.
        NoteEntity note = (NoteEntity) bundle.getSerializable("NOTE");
        if (note == null) {
            return;
        }

        this.noteEntity = note;
    }

    private boolean hasUnsavedChanges() {
        // Compares the body only, so a change of service or settings alone does not count as
        // unsaved.
        return !noteEntity.note.Body.equals(savedBody);
    }

    private String getPatientIdForClipboard() {
        return patientId;
    }

    // Hides the report when it is shown, otherwise shows it
    private void toggleNoteReport(ImageView imageView, Drawable showDrawable, Drawable hideDrawable, View view1) {
        // progressView doubles as the shown/hidden flag. It is nulled when the report is hidden
        // and set again by showNoteReport.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
            progressView = null;
            imageView.setBackground(showDrawable);
            imageView.setContentDescription(getString(StringIds.showReportDescription));

        } else {
            showNoteReport();
            imageView.setBackground(hideDrawable);
            imageView.setContentDescription(getString(StringIds.hideReportDescription));
        }
    }

    private void showNoteReport() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // Remove the report fragment if one is already added
        NoteReportFragment existingContainer = (NoteReportFragment) childFragmentManager.findFragmentById(ViewIds.reportFragmentContainer);
        // Removing and adding in one transaction means at most one report fragment occupies the
        // container.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (existingContainer != null) {
            ft.remove(existingContainer);
        }

        Fragment f = new NoteReportFragment();
        // Requests the note report for this patient, encounter and note id, hides the banner, and
        // passes false so the report does not listen to scroll events.
        f.setArguments(NoteReportFragment.createArguments(GetReportHTMLIdentifier.toIdentifierHidingMTZBanner(GetReportHTMLIdentifier.forReportTypeRequest(patientId, encounterDat, noteEntity.note.HnoID, noteEntity.note.HnoDAT, getEpicSettings(), ReportType.NoteReport)), false));
        ft.add(ViewIds.reportFragmentContainer, f);
        ft.commit();

        progressView = rootView.findViewById(ViewIds.reportContainer);
        progressView.setVisibility(View.VISIBLE);
    }

    private boolean isServiceFieldMissing() {
        NoteSettings settings = noteEntity.settings;
        boolean serviceEnabled = settings.IsServiceFieldEnabled;
        boolean serviceRequired = settings.IsServiceFieldRequired;

        // True only when the service value is empty and the settings both enable and require the
        // field.
        return getServiceValue().isEmpty() && serviceEnabled && serviceRequired;
    }

    private void showNoteSettings() {
        NoteEditDialog dialog = new NoteEditDialog();
        dialog.setArguments(NoteEditDialog.createArguments(noteEntity, encounterDescription, null));
        // Request code 3 is what onActivityResult's mask check accepts to reload the note.
        dialog.setTargetFragment(this, 3);
        dialog.show(getParentFragmentManager(), "NoteSettings");
    }

    /**
     * canSign is true from the pend menu item and the exit dialog's positive button, and false
     * from the sign item and the retry after service choice.
     */
    private void showSignOrServiceDialog(boolean canSign) {
        // Only the false path checks the service. A missing required service opens the search and
        // defers the request until onCategoryChosen.
        if (!canSign && isServiceFieldMissing()) {
            signOnServiceSelection = true;

            Bundle args = ClinicalServiceSearchFragment.newInstance(getContext().getString(StringIds.serviceSearchTitle));
            ClinicalServiceSearchFragment clinicalServiceSearch = new ClinicalServiceSearchFragment();
            clinicalServiceSearch.setArguments(args);
            clinicalServiceSearch.show(getChildFragmentManager(), ClinicalServiceSearchFragment.class.getName());

            return;
        }

        String attestedDeficienciesTag = AttestedDeficienciesFragment.class.getName();
        Fragment instance = getChildFragmentManager().findFragmentByTag(attestedDeficienciesTag);
        // Skips adding when a fragment with this tag already exists, so repeated taps start only
        // one selection flow.
        if (instance == null) {
            Fragment fragment = new AttestedDeficienciesFragment();
            // Authentication is requested only on the false path and only when the arguments
            // required it. The body chunks and instants are computed at this moment.
            fragment.setArguments(AttestedDeficienciesFragment.createArguments(messageId, membership, signDeficiencies, null, null, null, !canSign && authenticationRequired, getBodyChunks(), canSign, getServiceValue(), noteEntity.note.DateOfServiceUTCInstant,
                    attestEditorStartInstant, attestEditInstant, noteEntity.note.HnoID, noteEntity.note.HnoDAT, selectCommand));
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Added by tag with no container view, and removed again in onSelectionDismissed or
            // onDeficienciesSelected.
            transaction.add(fragment, AttestedDeficienciesFragment.class.getName());
            transaction.commit();
        }
    }
}
