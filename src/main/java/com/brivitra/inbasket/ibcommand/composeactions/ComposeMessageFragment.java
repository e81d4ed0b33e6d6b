/*
 * Drives a compose screen for in-basket messages: new messages, replies, forwards, quick notes and
 * patient reminders. onCreate reads the command, message and patient from the arguments.
 * loadComposeData then either fetches reply/forward info, quick note recipients or reminder
 * details from the server, or binds local data at once; each response handler stores its result
 * and calls bindComposeData. Recipients and the patient are picked in two child search fragments,
 * whose state is read back at send time. A send runs validateCompose, then send() picks one of
 * four paths and each ends in finishWithResult or an alert, while back navigation with typed text
 * goes through handleNavigationBack and a discard confirm dialog.
 */
package com.brivitra.inbasket.ibcommand.composeactions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.notes.NoteEditDialog;
import com.brivitra.clinical.notes.SharingOption;
import com.brivitra.clinical.notes.model.NoteSharingSetting;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.GenericCategoryMapper;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.utils.anim.ViewAnimationUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.haiku.resources.note.NoteType;
import com.brivitra.haiku.resources.note.entity.Note;
import com.brivitra.haiku.resources.note.entity.NoteEntity;
import com.brivitra.inbasket.ColorRes;
import com.brivitra.inbasket.ComposerPatientBanner;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.detail.AlertDialogFragment;
import com.brivitra.inbasket.detail.ConfirmDialogFragment;
import com.brivitra.inbasket.detail.MessageDialogListener;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.ibcommand.quicknote.GetQuickNoteRecipient;
import com.brivitra.inbasket.ibcommand.quicknote.SendQuickNote;
import com.brivitra.inbasket.ibsearch.PatientSearchFragment;
import com.brivitra.inbasket.ibsearch.RecipientSearchFragment;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.Recipient;
import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Listens to its priority dialog, the confirm and alert dialogs, both search child fragments and
 * the create-message child fragment, so most user decisions come back through the callback methods
 * below rather than as return values.
 */
public class ComposeMessageFragment extends HaikuFragment implements BackNavigable, PriorityDialogFragment.PriorityListener, ConfirmDialogFragment.ConfirmListener, PatientSearchFragment.PatientSelectionListener, RecipientSearchFragment.EventSubscriber, CreateNewIBMessageFragment.ResultListener2, MessageDialogListener {
    /**
     * Marker put into a NavigationState's bundle once the user has confirmed discarding the draft;
     * handleNavigationBack lets a state that carries it through without asking again.
     */
    private static final String NAVIGATION_EVENT_KEY = "navigationEvent";
    /**
     * This and the following keys name values in the saved-state bundle, except IB_COMMAND,
     * MEMBERSHIP, MESSAGE_ID, MESSAGE_TYPE and PATIENT, which are argument keys written by
     * createArguments and read in onCreate.
     */
    private static final String REPLY_FORWARD_RESPONSE = "LoadReplyForwardInfoResponse";
    private static final String GET_QUICKNOTE_RESPONSE = "GetQuickNoteResponse";
    private static final String PRIORITY = "CurrentPriority";
    private static final String IB_COMMAND = "ibCommand";
    private static final String MESSAGE_CONTENT = "MessageContent";
    private static final String NAVIGATION_TARGET = "navigationTarget";
    private static final String CALL_ME = "CallMe";
    private static final String MEMBERSHIP = "membership";
    private static final String MESSAGE_ID = "messageID";
    private static final String MESSAGE_TYPE = "messageType";
    private static final String PATIENT = "patient";
    private static final String CHECKED_OOC_CONTACTS = "CheckedOOCContacts";
    private static final String BANNER_SHOWN = "BannerShown";
    private static final String SUBJECT_FOCUS = "SubjectFocus";
    private static final String MESSAGE_CONTENT_FOCUS = "MessageContentFocus";
    /**
     * Key for the quick note's locally built NoteEntity, so note settings survive recreation.
     */
    private static final String LOCAL_NOTE = "Local Note";
    private View patientBannerView;
    private TextView bannerText;
    private ImageView bannerIcon;
    private ImageButton bannerToggleButton;
    private View quickNoteHeader;
    private EditText subjectField;
    private ImageButton priorityButton;
    private EditText messageField;
    private TextView messageContentView;
    /**
     * Current priority: Routine for a new message, taken from the loaded server data otherwise,
     * changed by the priority dialog and sent with every message path except quick notes.
     */
    private MessageSummaryList.Priority priority;
    /**
     * Set from the call-me menu item's checked state and from reply/forward data; sent with the
     * message.
     */
    private boolean shouldCallMe;
    /**
     * Out-of-office recipient list handed back by a failed send; kept here so it is passed along
     * with the next send attempt.
     */
    private String checkedOOCContacts;
    /**
     * Whether the patient banner is expanded; first taken from the banner data, flipped by
     * toggleBanner, and its inverse is sent as the hide-banner flag.
     */
    private boolean bannerShown;
    private String messageContent;
    private IBCommand ibCommand;

    /**
     * Flag from the command's ComposeState, read only outside the patient-call flow; it feeds
     * isCallMeAvailable and the legacy send request.
     */
    @Deprecated
    private boolean callMeRequired;
    /**
     * A navigation held back while the discard dialog is open; the confirm callbacks either
     * deliver it or release it, then clear it.
     */
    private NavigationState navigationTarget;
    private String messageId;
    private String membership;
    private String messageType;
    private IBPatient patient;

    /**
     * Server responses for the three patient-call flows; a non-null value is what hasLoadedData
     * treats as loaded.
     */
    private GetQuickNoteRecipient.Response quickNoteRecipient;
    /**
     * Local note model for a quick note, built by buildLocalNote, edited through NoteEditDialog
     * and read when the note is sent; it stays null in other flows.
     */
    private NoteEntity noteEntity;
    private View sharedIndicator;
    private View notSharedIndicator;
    private View sensitiveIndicator;
    private LoadReplyForwardInfo.Response replyForwardInfo;
    private LoadPtReminderDetails.Response ptReminderDetails;

    private View rootView;
    /**
     * Focus flags captured at save time and applied after a delay in restoreComposeState.
     */
    private boolean subjectFocused;
    private boolean messageContentFocused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null command means a brand-new message; the rest of the fragment branches on this
        // throughout.
        ibCommand = (IBCommand) getArguments().getSerializable(IB_COMMAND);
        messageId = getArguments().getString(MESSAGE_ID);
        membership = getArguments().getString(MEMBERSHIP);
        messageType = getArguments().getString(MESSAGE_TYPE);
        patient = (IBPatient) getArguments().getSerializable(PATIENT);

        // In patient-call flows the parameters aren't read here; otherwise they are cast to
        // ComposeState and its flag becomes callMeRequired.
        if (ibCommand != null && !isPatientCallFlow()) {
            callMeRequired = ((ComposeState) ibCommand.getParameters()).isFlagged();
        }

        // Title: a generic compose title for a new message, a dedicated one for SendNewMessage,
        // otherwise whatever the command carries.
        if (ibCommand == null) {
            setTitle(StringIds.composeTitle);
        } else if (ibCommand.getEpicCommand().equals(InBasketCommand.SendNewMessage)) {
            setTitle(StringIds.sendNewMessageTitle);
        } else {
            setTitle(ibCommand.getTitle());
        }

        // Set the subtitle using the original given patient
        if (patient != null) {
            // Rebuilds the IBPatient as a Patient so PatientFormatter can render it in its default
            // format as the subtitle; without a patient the subtitle is cleared.
            PatientFormatter patientFormatter = new PatientFormatter(getHaikuActivity());
            Patient newPatient = new Patient(patient.getAge(), patient.getPatientID(), patient.getEncounter(), patient.getPatientName(), patient.getPatientLegalName(), patient.getSex(), patient.getSexCat(), patient.getGenderTitle(), patient.getGenderAbbv(), patient.getIsDeceased());
            setSubtitle(patientFormatter.formatPatientInFormat(PatientFormatter.defaultFormat, newPatient, true, false));
        } else {
            setSubtitle("");
        }

        // Restores the draft and any server responses already loaded, so onViewCreated can rebind
        // without another round trip.
        if (savedInstanceState != null) {
            priority = (MessageSummaryList.Priority) savedInstanceState.getSerializable(PRIORITY);
            messageContent = savedInstanceState.getString(MESSAGE_CONTENT);
            shouldCallMe = savedInstanceState.getBoolean(CALL_ME);
            navigationTarget = savedInstanceState.getParcelable(NAVIGATION_TARGET);
            replyForwardInfo = (LoadReplyForwardInfo.Response) savedInstanceState.getSerializable(REPLY_FORWARD_RESPONSE);
            quickNoteRecipient = (GetQuickNoteRecipient.Response) savedInstanceState.getSerializable(GET_QUICKNOTE_RESPONSE);
            bannerShown = savedInstanceState.getBoolean(BANNER_SHOWN);
            subjectFocused = savedInstanceState.getBoolean(SUBJECT_FOCUS);
            messageContentFocused = savedInstanceState.getBoolean(MESSAGE_CONTENT_FOCUS);
            noteEntity = (NoteEntity) savedInstanceState.getSerializable(LOCAL_NOTE);
            checkedOOCContacts = savedInstanceState.getString(CHECKED_OOC_CONTACTS);
        }

        // The clipboard listener follows this fragment's lifecycle and asks patientIdForClipboard
        // for the current patient ID whenever it needs one.
        getLifecycle().addObserver(new ClipboardListener(this::patientIdForClipboard, getHaikuApplication().getClipboardHelper()));
    }

    /**
     * Packs exactly the values onCreate reads; command, message ID, membership and patient may be
     * null.
     */
    public static Bundle createArguments(IBCommand command, String messageType, String messageID, String membership, IBPatient patient) {
        Bundle b = new Bundle();
        b.putSerializable(IB_COMMAND, command);
        b.putString(MESSAGE_TYPE, messageType);
        b.putString(MEMBERSHIP, membership);
        b.putString(MESSAGE_ID, messageID);
        b.putSerializable(PATIENT, patient);
        return b;
    }

    /**
     * Arguments for a new message of a given type with no command, message or patient, which makes
     * onCreate and bindComposeData treat it as a fresh compose.
     */
    public static Bundle createArgumentsForType(String messageType) {
        return createArguments(null, messageType, null, null, null);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout is handed to setContentView, while the view returned to the
        // framework comes from super.onCreateView.
        rootView = inflater.inflate(LayoutIds2.composeMessage, container, false);

        setContentView(rootView);

        patientBannerView = rootView.findViewById(ViewIds.patientBanner);
        bannerText = (TextView) rootView.findViewById(ViewIds.patientBannerText);
        bannerIcon = (ImageView) rootView.findViewById(ViewIds.patientBannerIcon);
        bannerToggleButton = (ImageButton) rootView.findViewById(ViewIds.patientBannerToggle);

        quickNoteHeader = rootView.findViewById(ViewIds.quickNoteHeader);
        subjectField = (EditText) rootView.findViewById(ViewIds.subjectField);
        priorityButton = (ImageButton) rootView.findViewById(ViewIds.priorityButton);

        // The on-screen priority button opens the same dialog as the priority menu item.
        priorityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPriorityDialog();
            }
        });
        messageField = (EditText) rootView.findViewById(ViewIds.messageField);
        messageContentView = (TextView) rootView.findViewById(ViewIds.messageContent);

        // These three indicators start as the layout defines them and are driven by noteEntity in
        // bindComposeData, restoreComposeState and onActivityResult.
        sensitiveIndicator = rootView.findViewById(ViewIds.sensitiveIndicator); //sensitive
        notSharedIndicator = rootView.findViewById(ViewIds.notSharedIndicator); //blocked from sharing
        sharedIndicator = rootView.findViewById(ViewIds.sharedIndicator);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationState) {
        return handleNavigationBack(navigationState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item ID is checked in turn and the call always falls through to super, whatever
        // matched.
        if (item.getItemId() == ViewIds.menuSend)
            onSendClicked();
        if (item.getItemId() == ViewIds.menuCancel)
            handleNavigationBack(null);
        if (item.getItemId() == ViewIds.menuPriority) {
            showPriorityDialog();
        }
        if (item.getItemId() == ViewIds.menuCallMe) {
            // The checked state is flipped first and shouldCallMe copies it, so menu and field
            // agree; onCreateOptionsMenu reapplies it from shouldCallMe when the menu is rebuilt.
            item.setChecked(!item.isChecked());
            shouldCallMe = item.isChecked();
            if (shouldCallMe) {
                Toast.makeText(requireActivity(), getString(StringIds.callMeOnToast), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireActivity(), getString(StringIds.callMeOffToast), Toast.LENGTH_SHORT).show();
            }
        }
        if (item.getItemId() == ViewIds.menuBannerToggle){
            toggleBanner();
        }

        if (item.getItemId() == ViewIds.menuNoteSettings) {
            showNoteSettings();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem bannerToggleItem = menu.findItem(com.brivitra.inbasket.ViewIds.menuPatientBanner);

        if (bannerShown) {
            bannerToggleItem.setIcon(DrawableResources.bannerShownIcon);
        } else {
            bannerToggleItem.setIcon(DrawableResources.bannerHiddenIcon);
        }

        bannerToggleItem.setVisible(hasPatientBanner());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.composeMessage, menu);

        // Items are configured only once hasLoadedData is true; before that they keep whatever the
        // menu resource defines.
        if (hasLoadedData()) {
            MenuItem sendItem = menu.findItem(ViewIds.menuSend);
            sendItem.setVisible(true);
            sendItem.setEnabled(true);
            menu.findItem(ViewIds.menuCancel).setVisible(true);
            MenuItem priorityItem = menu.findItem(ViewIds.menuPriority);
            // Priority shows only where canEditPriority allows; call-me shows only where
            // isCallMeAvailable allows, and is checked only when it is also available.
            priorityItem.setVisible(canEditPriority());
            priorityItem.setEnabled(canEditPriority());
            MenuItem callMeItem = menu.findItem(ViewIds.menuCallMe);
            callMeItem.setVisible(isCallMeAvailable());
            callMeItem.setEnabled(isCallMeAvailable());
            callMeItem.setChecked(isCallMeAvailable() && shouldCallMe);
            MenuItem item = menu.findItem(ViewIds.menuNoteSettings);
            // Note settings appear only for a quick note's local note whose sharing or sensitivity
            // can be changed; noteEntity is null outside that flow, which the null check covers.
            item.setVisible(noteEntity != null && (noteEntity.settings.CanShareWithPatient || noteEntity.note.NoteType.SensitivityEnabled));
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        showProgressBar();
        loadComposeData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Focus flags are read straight from the two fields, so onCreateView must already have
        // run.
        super.onSaveInstanceState(outState);
        outState.putSerializable(PRIORITY, priority);
        outState.putString(MESSAGE_CONTENT, messageContent);
        outState.putBoolean(CALL_ME, shouldCallMe);
        outState.putSerializable(NAVIGATION_TARGET, navigationTarget);
        outState.putString(CHECKED_OOC_CONTACTS, checkedOOCContacts);
        outState.putSerializable(GET_QUICKNOTE_RESPONSE, quickNoteRecipient);
        outState.putSerializable(REPLY_FORWARD_RESPONSE, replyForwardInfo);
        outState.putBoolean(BANNER_SHOWN, bannerShown);
        outState.putBoolean(MESSAGE_CONTENT_FOCUS, messageField.hasFocus());
        outState.putBoolean(SUBJECT_FOCUS, subjectField.hasFocus());
        outState.putSerializable(LOCAL_NOTE, noteEntity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showProgressBar();
        // On first creation data is always loaded. After recreation the saved state is rebound
        // only if hasLoadedData holds, which is always true outside patient-call flows because
        // those bind from local data; otherwise the fetch runs again.
        if (savedInstanceState == null) {
            loadComposeData();
        } else {
            if (hasLoadedData()) {
                restoreComposeState();
                showContent();
            } else {
                loadComposeData();
            }
        }

        // The header area swallows every touch so it never reaches the views underneath.
        rootView.findViewById(ViewIds.headerArea).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume all touches on this area
                return true;
            }
        });

        // A touch anywhere in the message area focuses the message field and shows the keyboard;
        // returning false lets the touch carry on to child views.
        rootView.findViewById(ViewIds.messageArea).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                messageField.requestFocus();
                KeyboardUtils.showKeyboard(getHaikuActivity(), messageField);
                return false;
            }
        });
    }

    @Override
    public void onConfirmLeaveDeclined(ConfirmDialogFragment confirmDialogFragment) {
        removeFragment(confirmDialogFragment);
        if (navigationTarget != null) {
            navigationTarget.notifyReady(requireActivity());
            navigationTarget = null;
        }
    }

    @Override
    public boolean canGoBack() {
        handleNavigationBack(null);
        return true;
    }

    @Override
    public void onChipLayoutChanged() {
        if (ibCommand == null) {

            PatientSearchFragment pFragment = (PatientSearchFragment) getChildFragmentManager().findFragmentById(ViewIds.patientSearchContainer);
            RecipientSearchFragment rFragment = (RecipientSearchFragment) getChildFragmentManager().findFragmentById(ViewIds.recipientSearchContainer);
            int maxWidth = pFragment.getChipWidth() > rFragment.getAnchorWidth() ? pFragment.getChipWidth() : rFragment.getAnchorWidth();
            if(maxWidth > rFragment.getAnchorWidth())
                rFragment.setAnchorMinWidth(maxWidth);
            if(maxWidth > pFragment.getChipWidth())
                pFragment.setChipMinWidth(maxWidth);
        }
    }

    /**
     * Returns true when it handled the request itself, false when the caller's navigation may go
     * ahead; a null state stands for the back button or the cancel item.
     */
    public boolean handleNavigationBack(NavigationState navigationState) {
        // While a patient-call flow is still loading, a plain back closes the activity at once and
        // a real navigation request is let through.
        if (isPatientCallFlow() && replyForwardInfo == null && quickNoteRecipient == null && ptReminderDetails == null) {
            if (navigationState == null) {
                requireActivity().finish();
                return true;
            }
        } else if (!TextUtils.isEmpty(messageField.getText())) {
            if (navigationState == null || !navigationState.getState().getBoolean(NAVIGATION_EVENT_KEY, false)) {
                navigationTarget = navigationState;
                showConfirmDialog(ConfirmDialogFragment.ConfirmOption.ConfirmLeave,
                        getString(StringIds.discardChangesTitle),
                        getString(StringIds.discardChangesMessage),
                        getString(StringIds.discardChangesConfirm),
                        getString(StringIds.discardChangesCancel));
                return true;
            }


        } else if (navigationState == null) {
            requireActivity().finish();
        }
        return false;

    }

    private void showPriorityDialog() {
        // The current priority is preselected through the arguments; the choice comes back in
        // onPrioritySelected.
        PriorityDialogFragment dialog = new PriorityDialogFragment();
        Bundle args = PriorityDialogFragment.newArguments(priority);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), PriorityDialogFragment.class.getName());
    }

    /**
     * Returns true when it has shown an alert or confirm and sending must stop, false when send()
     * may go ahead. Example: a quick note with text but no recipients reaches the SaveWarning
     * confirm and returns true; confirming it later sends through onSaveWarningConfirmed.
     */
    private boolean validateCompose(IBCommand ibCommand) {
        // A non-empty search prompt in the recipient picker blocks sending and is itself shown as
        // the alert text; the patient picker's prompt is checked next in the same way.
        if (!TextUtils.isEmpty(getRecipientSearchFilter())) {
            showAlert(null,
                    getRecipientSearchFilter());
            return true;
        } else if (!TextUtils.isEmpty(getRecipientNameFilter())) {
            showAlert(null, getRecipientNameFilter());
            return true;
        } else if (!TextUtils.isEmpty(messageField.getText()) || hasRecipients()) {
            // Text or recipients are present: a quick note still needs text, while other kinds may
            // go with an empty body as long as recipients exist.
            if (TextUtils.isEmpty(messageField.getText()) && ibCommand != null && ibCommand.getEpicCommand() == InBasketCommand.QuickNote) {
                showAlert(null, getString(StringIds.quickNoteNoTextAlert));
                return true;
            } else if (!hasRecipients()) {
                if (ibCommand != null && ibCommand.getEpicCommand() == InBasketCommand.QuickNote) {
                    showConfirmDialog(ConfirmDialogFragment.ConfirmOption.SaveWarning,
                            null,
                            getString(StringIds.quickNoteNoRecipientsMessage),
                            getString(StringIds.quickNoteNoRecipientsConfirm),
                            getString(StringIds.quickNoteNoRecipientsCancel));
                } else {
                    showAlert(null, getString(StringIds.noRecipientsAlert));
                }
                return true;
            }
        } else {
            // Neither text nor recipients: an empty-message alert worded for quick notes or for
            // messages.
            if (ibCommand != null && ibCommand.getEpicCommand() == InBasketCommand.QuickNote) {
                showAlert(null, getString(StringIds.quickNoteEmptyAlert));
            } else {
                showAlert(null, getString(StringIds.messageEmptyAlert));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSaveWarningDeclined(ConfirmDialogFragment confirmDialogFragment) {
        removeFragment(confirmDialogFragment);
    }

    @Override
    public void onPatientChanged() {
        boolean showBanner = hasPatientBanner() && bannerShown;
        patientBannerView.setVisibility(showBanner ? View.VISIBLE : View.GONE);
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onSaveWarningConfirmed(ConfirmDialogFragment confirmDialogFragment) {
        removeFragment(confirmDialogFragment);
        send();
    }

    @Override
    public void onYesSelected() {

    }

    @Override
    public void onNoSelected() {
    }

    @Override
    public void onError(String errorMessage) {
        CreateNewIBMessageFragment.removeFragment(getChildFragmentManager());
        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess() {
        CreateNewIBMessageFragment.removeFragment(getChildFragmentManager());
        finishWithResult(1);
    }

    /**
     * Despite its name, returns the patient ID from the patient search fragment, looked up by tag;
     * returns an empty string when that fragment isn't added or the activity is gone. getPatientID
     * uses it for new messages.
     */
    public String getRecipientSearchText() {
        PatientSearchFragment patientSearchFragment = (PatientSearchFragment) getChildFragmentManager().findFragmentByTag(PatientSearchFragment.class.getName());
        if (patientSearchFragment == null || getHaikuActivity() == null) {
            return "";
        }
        return patientSearchFragment.getPatientId();
    }

    /**
     * Builds a new list on each call, filled with the recipient fragment's own Recipient objects,
     * so the To/CC status prepareRecipients sets lands on those objects; it is empty when the
     * fragment is missing, detached or holds no list.
     */
    public List<Recipient> getSelectedRecipients() {
        RecipientSearchFragment recipientSearchFragment = (RecipientSearchFragment) getChildFragmentManager().findFragmentByTag(RecipientSearchFragment.class.getName());
        List<Recipient> selectedRecipients = new ArrayList<>();
        if (recipientSearchFragment == null || getHaikuActivity() == null) {
            return selectedRecipients;
        }
        if (recipientSearchFragment.getRecipients() != null) {
            selectedRecipients.addAll(recipientSearchFragment.getRecipients());
        }
        return selectedRecipients;
    }

    @Override
    public void onPrioritySelected(MessageSummaryList.Priority priority, PriorityDialogFragment fragment) {
        this.priority = priority;
        Toast.makeText(requireActivity(), getString(StringIds.prioritySetToast, PriorityDialogFragment.getPriorityLabel(requireActivity(), priority)), Toast.LENGTH_SHORT).show();
        updatePriorityIcon();
        removeFragment(fragment);
    }

    public String getRecipientNameFilter() {
        PatientSearchFragment patientSearchFragment = (PatientSearchFragment) getChildFragmentManager().findFragmentByTag(PatientSearchFragment.class.getName());
        if (patientSearchFragment == null || getHaikuActivity() == null) {
            return "";
        }
        return patientSearchFragment.getSearchPrompt();
    }

    @Override
    public void onNavigationChangeRequested(NavigationState navigationState, PriorityDialogFragment priorityDialogFragment) {
        removeFragment(priorityDialogFragment);
        handleNavigationBack(navigationState);
    }

    public String getRecipientSearchFilter() {
        RecipientSearchFragment recipientSearchFragment = (RecipientSearchFragment) getChildFragmentManager().findFragmentByTag(RecipientSearchFragment.class.getName());
        if (recipientSearchFragment == null || getHaikuActivity() == null) {
            return "";
        }
        return recipientSearchFragment.getSearchPrompt();
    }

    @Override
    public void onConfirmLeaveConfirmed(ConfirmDialogFragment confirmDialogFragment) {
        removeFragment(confirmDialogFragment);
        if (navigationTarget != null) {
            navigationTarget.getState().putBoolean(NAVIGATION_EVENT_KEY, true);
            navigationTarget.deliver(requireActivity());
            navigationTarget = null;
        } else {
            requireActivity().finish();
        }
    }

    @Override
    public void onAcknowledged(boolean b) {
        dismissConfirmDialog();
        requireActivity().finish();
    }


    private void dismissConfirmDialog() {
        // showAlert and showConfirmDialog both tag their dialog with the SecureFragment class
        // name, so this lookup finds whichever is open; both call this first, which keeps at most
        // one such dialog shown.
        DialogFragment dialog = (SecureFragment) getChildFragmentManager().findFragmentByTag(SecureFragment.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Reveals the patient search container and adds PatientSearchFragment only once;
     * executePendingTransactions makes the fragment visible at once to the tag lookups in
     * getRecipientSearchText and getRecipientNameFilter.
     */
    private void showRecipientPicker() {
        rootView.findViewById(ViewIds.patientSearchContainer).setVisibility(View.VISIBLE);
        if (getChildFragmentManager().findFragmentById(ViewIds.patientSearchContainer) == null) {
            PatientSearchFragment searchFragment = new PatientSearchFragment();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(ViewIds.patientSearchContainer, searchFragment, PatientSearchFragment.class.getName());
            ft.commit();
            fm.executePendingTransactions();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the target request code set in showNoteSettings. On OK the
        // indicators are redrawn from noteEntity: with sharing enabled and ShareWithPatient true,
        // shared shows and not-shared hides; with sharing disabled both hide; sensitive follows
        // note.Sensitive.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (noteEntity.note.ShareWithPatientEnabled) {
                sharedIndicator.setVisibility(noteEntity.note.ShareWithPatient ? View.VISIBLE : View.GONE);
                notSharedIndicator.setVisibility(noteEntity.note.ShareWithPatient ? View.GONE : View.VISIBLE);
            } else {
                notSharedIndicator.setVisibility(View.GONE);
                sharedIndicator.setVisibility(View.GONE);
            }
            sensitiveIndicator.setVisibility(noteEntity.note.Sensitive ? View.VISIBLE : View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a tinted icon only where priority is editable: Low and High get their own icon and
     * colour, and any other value, such as Routine, clears and hides the button.
     */
    private void updatePriorityIcon() {
        if (canEditPriority()) {
            switch (priority) {
                case Low: {
                    // The drawable is wrapped so setTint works through the compat library before
                    // it is placed on the button.
                    Drawable drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableRes.priorityLow));
                    androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.priorityLow));
                    priorityButton.setImageDrawable(drawable);
                    priorityButton.setVisibility(View.VISIBLE);
                    break;
                }
                case High: {
                    Drawable drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableRes.priorityHigh));
                    androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.priorityHigh));
                    priorityButton.setImageDrawable(drawable);
                    priorityButton.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    priorityButton.setImageDrawable(null);
                    priorityButton.setVisibility(View.GONE);
                    break;
                }
            }
        } else {
            priorityButton.setVisibility(View.GONE);
        }
    }

    /**
     * Compares in upper case with the app's locale, so a subject starting with either the forward
     * or the reply prefix in any case loses its first three characters and is trimmed. The prefix
     * matching the command is then added back with a space: forward for Forward, reply for Reply
     * and ReplyToAll; other commands keep only the stripped subject.
     */
    private String formatSubject(String subject, IBCommand command) {
        if (subject.toUpperCase(getHaikuApplication().getLocaleSettings().getLocale()).startsWith(getString(StringIds.forwardPrefix).toUpperCase(getHaikuApplication().getLocaleSettings().getLocale())) || subject.toUpperCase(getHaikuApplication().getLocaleSettings().getLocale()).startsWith(getString(StringIds.replyPrefix).toUpperCase(getHaikuApplication().getLocaleSettings().getLocale()))) {
            subject = subject.substring(3).trim();
        }
        if (command.getEpicCommand() == InBasketCommand.Forward) {
            subject = getString(StringIds.forwardPrefix) + " " + subject;
        }
        if (command.getEpicCommand() == InBasketCommand.Reply || command.getEpicCommand() == InBasketCommand.ReplyToAll) {
            subject = getString(StringIds.replyPrefix) + " " + subject;
        }
        return subject;
    }

    private boolean hasRecipients() {
        // True as soon as one recipient is selected.
        return getSelectedRecipients().size() >= 1;
    }

    private boolean hasLoadedData() {
        // Flows outside patient calls need no fetch, so they always count as loaded; patient-call
        // flows count only once one of the three responses is present.
        return replyForwardInfo != null || quickNoteRecipient != null || ptReminderDetails != null || !isPatientCallFlow();
    }

    private boolean isCallMeAvailable() {
        // Since && binds tighter than ||, call-me is always available for a new message, and for
        // Reply, ReplyToAll or Forward only when the patient-call capability is on or
        // callMeRequired is false. Example: a Reply without the capability and with callMeRequired
        // true gives false.
        return ibCommand == null || (ibCommand.getEpicCommand().equals(InBasketCommand.ReplyToAll) || ibCommand.getEpicCommand().equals(InBasketCommand.Reply) || ibCommand.getEpicCommand().equals(InBasketCommand.Forward)) && (getEpicSettings().hasCapability(HaikuCapability.INBASKET_PATIENT_CALLS) || !callMeRequired);
    }

    private boolean isForwardOrQuickNote() {
        // Passed into the recipient search fragment's arguments when it is created.
        return ibCommand != null && (ibCommand.getEpicCommand().equals(InBasketCommand.Forward) || ibCommand.getEpicCommand().equals(InBasketCommand.QuickNote));
    }

    private boolean isReplyOrForwardWithCalls() {
        // Selects the newer reply/forward command over the legacy call in sendReplyOrForward;
        // QuickNote is left out even though it is a patient-call command.
        return ibCommand != null && (ibCommand.getEpicCommand().equals(InBasketCommand.Forward) || ibCommand.getEpicCommand().equals(InBasketCommand.Reply) || ibCommand.getEpicCommand().equals(InBasketCommand.ReplyToAll)) && getEpicSettings().hasCapability(HaikuCapability.INBASKET_PATIENT_CALLS);
    }

    private boolean isQuickNote() {
        return ibCommand != null && ibCommand.getEpicCommand().equals(InBasketCommand.QuickNote);
    }

    private boolean usesNewReminderFlow() {
        // Below server version "8.4" a SendNewMessage counts as the reminder flow; from "8.4" on
        // only a PtReminder does.
        return ibCommand != null &&
                (!getEpicSettings().getServerInfo().versionIsAtLeast("8.4") && ibCommand.getEpicCommand().equals(InBasketCommand.SendNewMessage) ||
                        getEpicSettings().getServerInfo().versionIsAtLeast("8.4") && ibCommand.getEpicCommand().equals(InBasketCommand.PtReminder));
    }

    private boolean canEditPriority() {
        // Editable when the command is neither a quick note, nor in the reminder flow, nor of the
        // Results message type, so messageType must be set in that case. In the reminder flow it
        // is editable only with the reminder capability.
        return (!isQuickNote() && !usesNewReminderFlow() && !messageType.equals(InbasketMessageType.Results.getID())) || (usesNewReminderFlow() && getEpicSettings() != null &&
                getEpicSettings().hasCapability(HaikuCapability.IB_PT_REMINDER_E4C));

    }

    private boolean isPatientCallFlow() {
        // The flows whose compose data is fetched from the server: QuickNote, Forward, Reply and
        // ReplyToAll with the patient-call capability, and PtReminder with the reminder
        // capability.
        return ibCommand != null && (((ibCommand.getEpicCommand().equals(InBasketCommand.QuickNote) ||
                ibCommand.getEpicCommand().equals(InBasketCommand.Forward) ||
                ibCommand.getEpicCommand().equals(InBasketCommand.Reply) || ibCommand.getEpicCommand().equals(InBasketCommand.ReplyToAll)) &&
                getEpicSettings().hasCapability(HaikuCapability.INBASKET_PATIENT_CALLS)) ||
                (ibCommand.getEpicCommand().equals(InBasketCommand.PtReminder) && getEpicSettings().hasCapability(HaikuCapability.IB_PT_REMINDER_E4C)));
    }

    private String patientIdForClipboard() {
        return getPatientID();
    }

    private String getPatientID() {
        // For a new message the patient comes from the patient picker; for a command without a
        // patient it is empty; otherwise it is the patient given in the arguments.
        if (ibCommand == null) {
            return getRecipientSearchText();
        } else if (patient == null) {
            return "";
        } else {
            return patient.getPatientID();
        }
    }

    private void loadComposeData() {
        // Patient-call flows start a fetch whose response goes to the processX method whose
        // @CommandName holds the same command name, and that method calls bindComposeData; other
        // flows bind immediately.
        if (isPatientCallFlow()) {
            if (ibCommand.getEpicCommand().equals(InBasketCommand.QuickNote)) {
                loadQuickNoteRecipient();
            } else if (ibCommand.getEpicCommand().equals(InBasketCommand.PtReminder)) {
                loadPtReminderDetails();
            } else {
                loadReplyForwardInfo();
            }
        } else {
            bindComposeData();
        }
    }

    private void loadPtReminderDetails() {
        // Request keyed by membership and message ID; SuppressConnectionErrors is set on the
        // command, and the response goes to processLoadPtReminderDetailsResponse.
        LoadPtReminderDetails.Request request = new LoadPtReminderDetails.Request();
        request.setMembership(membership);
        request.setMessageID(messageId);
        Command<LoadPtReminderDetails.Request, LoadPtReminderDetails.Response> ptDetailsCommand = getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadPtReminderDetails", request, LoadPtReminderDetails.Response.class);
        ptDetailsCommand.addOption(CommandOption.SuppressConnectionErrors);
        ptDetailsCommand.beginExecuteWithEvents(this);
    }


    private void loadQuickNoteRecipient() {
        // Same pattern for quick note recipients; the response goes to
        // processGetQuickNoteRecipientResponse.
        GetQuickNoteRecipient.Request request = new GetQuickNoteRecipient.Request();
        request.setMembership(membership);
        request.setMessageID(messageId);
        Command<GetQuickNoteRecipient.Request, GetQuickNoteRecipient.Response> quickNoteCommand = getEpicConnection().createCommand("Epic.Mobile.InBasket.GetQuickNoteRecipient",
                request,
                GetQuickNoteRecipient.Response.class);
        quickNoteCommand.addOption(CommandOption.SuppressConnectionErrors);
        quickNoteCommand.beginExecuteWithEvents(this);
    }

    private void loadReplyForwardInfo() {
        // Besides membership and message ID, this request also carries the command itself; the
        // response goes to processLoadReplyForwardResponse.
        LoadReplyForwardInfo.Request request = new LoadReplyForwardInfo.Request();
        request.setMembership(membership);
        request.setMessageID(messageId);
        request.setCommand(ibCommand);
        Command<LoadReplyForwardInfo.Request, LoadReplyForwardInfo.Response> replyForwardCommand = getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadReplyForwardInfo",
                request,
                LoadReplyForwardInfo.Response.class);
        replyForwardCommand.addOption(CommandOption.SuppressConnectionErrors);
        replyForwardCommand.beginExecuteWithEvents(this);
    }

    private void finishWithResult(int resultCode) {
        // The sent toast is skipped only for a quick note with no recipients, which can reach here
        // after the SaveWarning confirm. The result code goes back with an empty intent before the
        // activity closes.
        if (ibCommand == null || ibCommand.getEpicCommand() != InBasketCommand.QuickNote || hasRecipients()) {
            Toast.makeText(getContext(), getString(StringIds.messageSentToast), Toast.LENGTH_LONG).show();
        }
        Intent i = new Intent();
        requireActivity().setResult(resultCode, i);
        requireActivity().finish();
    }

    private void addRecipientSearch(ArrayList<Recipient> recipients, boolean recipientChange) {
        // The fragment is created only when the container is empty, so its arguments apply only on
        // creation; later calls with another list change nothing. The commit runs asynchronously.
        RecipientSearchFragment searchFragment = (RecipientSearchFragment) getChildFragmentManager().findFragmentById(ViewIds.recipientSearchContainer);

        if (searchFragment == null) {
            searchFragment = new RecipientSearchFragment();
            Bundle arguments = RecipientSearchFragment.createArguments(recipients, recipientChange, isForwardOrQuickNote(),
                    messageId, messageType, usesNewReminderFlow());
            searchFragment.setArguments(arguments);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(ViewIds.recipientSearchContainer, searchFragment, RecipientSearchFragment.class.getName());
            ft.commit();
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindComposeData() {
        installSubjectFilters();
        if (ibCommand == null) {
            // New message: banner from the folder settings, Routine priority, call-me off, an
            // empty recipient picker plus the patient picker; the banner shows only if expanded
            // and a patient banner exists.
            bindPatientBanner(com.brivitra.inbasket.InBasketHolder.getInBasket(getEpicSettings()).getFolderSettings().getPatientBanner());
            priority = MessageSummaryList.Priority.Routine;
            shouldCallMe = false;

            ArrayList<Recipient> recipients = new ArrayList<>();
            addRecipientSearch(recipients,
                    false);
            showRecipientPicker();
            setupBannerToggle();
            int visibility = (bannerShown && hasPatientBanner()) ? View.VISIBLE : View.GONE;
            patientBannerView.setVisibility(visibility);
            showContent();
            return;
        } else if (ibCommand.getEpicCommand().equals(InBasketCommand.QuickNote)) {
            // Quick note: no quoted original and no header; recipients and the responsibility
            // option come from the fetched response, and any invalid-recipient alert text is
            // shown.
            messageContentView.setVisibility(View.GONE);
            quickNoteHeader.setVisibility(View.GONE);
            addRecipientSearch(new ArrayList<>(Arrays.asList(quickNoteRecipient.getRecipients())),
                    quickNoteRecipient.getCanAssignResponsibility());
            if (quickNoteRecipient.getInvalidRecipientAlert() != null && !TextUtils.isEmpty(quickNoteRecipient.getInvalidRecipientAlert().getMessage())) {
                showAlert(null, quickNoteRecipient.getInvalidRecipientAlert().getMessage());
            }
            NoteType noteType = noteEntity.note.NoteType;
            // Indicators come from the note built in buildLocalNote; the shared/not-shared pair is
            // set only when sharing is enabled.
            if (noteType != null && noteType.SensitiveByDefault) {
                sensitiveIndicator.setVisibility(View.VISIBLE);
            }
            if (noteEntity.note.NoteType != null && noteEntity.note.ShareWithPatientEnabled) {
                sharedIndicator.setVisibility(noteEntity.note.ShareWithPatient ? View.VISIBLE : View.GONE);
                notSharedIndicator.setVisibility(noteEntity.note.ShareWithPatient ? View.GONE : View.VISIBLE);
            }
            // request input focus after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        if (messageField != null && quickNoteRecipient != null && 
                                 quickNoteRecipient.getRecipients() != null && quickNoteRecipient.getRecipients().length > 0) {
                            messageField.requestFocus();
                        }
                    }
                }
            }, 300);
            showContent();
            return;

        } else if (ibCommand.getEpicCommand().equals(InBasketCommand.PtReminder) && getEpicSettings().hasCapability(HaikuCapability.IB_PT_REMINDER_E4C)) {
            ArrayList<Recipient> recipients = new ArrayList<>();
            recipients.add(ptReminderDetails.getRecipient());
            addRecipientSearch(recipients, false);

            subjectField.setText(ptReminderDetails.getSubject());
            updatePriorityIcon();
            bindPatientBanner(ptReminderDetails.getPatientBanner());
            setupBannerToggle();
            messageField.requestFocus();
            showContent();
            return;
        } else if (!getEpicSettings().hasCapability(HaikuCapability.INBASKET_PATIENT_CALLS) || !ibCommand.getEpicCommand().equals(InBasketCommand.Forward) && !ibCommand.getEpicCommand().equals(InBasketCommand.Reply) && !ibCommand.getEpicCommand().equals(InBasketCommand.ReplyToAll)) {
            ComposeState composeState = (ComposeState) ibCommand.getParameters();
            replyForwardInfo = new LoadReplyForwardInfo.Response(composeState.getData(), ibCommand, !ibCommand.getEpicCommand().equals(InBasketCommand.SendNewMessage) && composeState.getData().hasResponsibleEntity(),
                    messageType, patient, getEpicSettings(), getContext());
        }
        // From here on, binding is shared by every reply, forward and other command path.
        bindPatientBanner(replyForwardInfo.getPatientBanner());
        setupBannerToggle();
        String subject = formatSubject(replyForwardInfo.getSubject(), ibCommand);
        subjectField.setText(subject);

        messageContentView.setVisibility(TextUtils.isEmpty(replyForwardInfo.getMessageContent()) ? View.GONE : View.VISIBLE);
        // The quoted original is the label between "====" marks, then the header line and the
        // content; the view is hidden when the content is empty.
        messageContentView.setText("====" + String.format("%s", getString(StringIds.originalMessageLabel)) + "====" + "\n" + replyForwardInfo.getMessageContentHeader() + "\n" + replyForwardInfo.getMessageContent());

        // Priority and call-me come from the reply/forward data and override any earlier values.
        priority = replyForwardInfo.getPriority();
        updatePriorityIcon();
        shouldCallMe = replyForwardInfo.isShouldCallMe();

        addRecipientSearch(new ArrayList<>(Arrays.asList(replyForwardInfo.getRecipients())),
                replyForwardInfo.getCanAssignResponsibility());
        if (replyForwardInfo.getInvalidRecipientAlert() != null && !TextUtils.isEmpty(replyForwardInfo.getInvalidRecipientAlert().getMessage())) {
            showAlert(null, replyForwardInfo.getInvalidRecipientAlert().getMessage());
        }
        showContent();

        // Forward skips auto-focus; other commands focus the subject when it is empty, otherwise
        // the message, after 300 ms.
        if (ibCommand.getEpicCommand() != InBasketCommand.Forward) {
            // request input focus after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getActivity() != null) {
                        if (messageField != null && subjectField != null) {
                            // Focus the subject when it is empty, otherwise the message
                            if (TextUtils.isEmpty(subjectField.getText().toString())) {
                                subjectField.requestFocus();
                                subjectField.requestFocusFromTouch();
                            } else {
                                messageField.requestFocus();
                                messageField.requestFocusFromTouch();
                            }
                        }
                    }
                }
            }, 300);


        }
    }

    /**
     * Turns the quick note response into a NoteEntity for the indicators, NoteEditDialog and
     * sendQuickNote. Sensitivity settings come from the response's note type when one is present,
     * otherwise from the response's own fields, and the note starts out sensitive exactly when its
     * type is sensitive by default.
     */
    private void buildLocalNote() {
        noteEntity = new NoteEntity();
        NoteSettings settings = new NoteSettings();
        NoteSharingSetting sharingSetting = quickNoteRecipient.getNoteSharingSetting();
        com.brivitra.clinical.notes.model.NoteType localNoteType = quickNoteRecipient.getNoteType();
        NoteType noteType = new NoteType();
        noteType.SensitiveByDefault = localNoteType != null ? localNoteType.getSensitiveByDefault() : quickNoteRecipient.getSensitiveByDefault();
        noteType.SensitivityEnabled = localNoteType != null ? localNoteType.getSensitivityEnabled() : quickNoteRecipient.getSensitivityEnabled();
        noteType.SensitivityLocked = localNoteType != null ? localNoteType.getSensitivityLocked() : quickNoteRecipient.getSensitivityLocked();
        // No selectable note types unless a note type came back, in which case that one type
        // becomes the only option.
        settings.AvailableNoteTypes = new NoteType[0];
        Note note = new Note();
        note.Sensitive = noteType.SensitiveByDefault;
        note.NoteType = noteType;
        noteEntity.settings = settings;
        noteEntity.note = note;
        // Sharing rules are set only when a note type came back; the sharing setting is read only
        // then.
        if (localNoteType != null) {
            settings.CanShareWithPatient = sharingSetting.getCanShareWithPatient();
            settings.HideSensitiveNote = sharingSetting.getHideSensitiveNote();
            settings.ShowBlockPop = sharingSetting.getShowBlockPop();
            settings.ReasonFreeTextEnabled = sharingSetting.getReasonFreeTextEnabled();
            noteType.DefaultSharingStatus = localNoteType.getDefaultSharingStatus();
            noteType.Type = GenericCategoryMapper.toEntity(localNoteType.getType());
            settings.AvailableNoteTypes = new NoteType[] {noteType};
            // Example: CanShareWithPatient true, default status ShareByDefault and ShowBlockPop
            // false give ShareWithPatient true, ShareWithPatientEnabled true and
            // ReasonForBlockingEnabled false; a DoNotAllowSharing default leaves sharing disabled.
            note.ShareWithPatient = localNoteType.getDefaultSharingStatus() == SharingOption.ShareByDefault.getValue() && settings.CanShareWithPatient;
            note.ShareWithPatientEnabled = settings.CanShareWithPatient && localNoteType.getDefaultSharingStatus() != SharingOption.DoNotAllowSharing.getValue();
            note.ReasonForBlockingEnabled = settings.CanShareWithPatient && settings.ShowBlockPop && localNoteType.getDefaultSharingStatus() == SharingOption.ShareByDefault.getValue();
        }
    }

    private void onSendClicked() {
        // validateCompose returns true when it already showed a message and the send must stop.
        if (validateCompose(ibCommand))
            return;
        send();
    }

    private List<Recipient> prepareRecipients() {
        // Marks every selected recipient To or CC. With a responsible recipient, those responsible
        // become To and the rest CC; otherwise the first is To and the rest CC, so [A, B, C] gives
        // A To, B CC and C CC.
        List<Recipient> recipients = getSelectedRecipients();
        boolean hasResponsible = hasResponsibleRecipient();
        if (hasResponsible) {
            for (Recipient r : recipients) {
                r.setRecipientCarbonCopyStatus(r.getAssignedResponsibility() ? Recipient.RecipientCarbonCopy.To : Recipient.RecipientCarbonCopy.CC);
            }
        } else {
            for (int i = 0; i < recipients.size(); i++) {
                recipients.get(i).setRecipientCarbonCopyStatus(i == 0 ? Recipient.RecipientCarbonCopy.To : Recipient.RecipientCarbonCopy.CC);
            }
        }
        return recipients;
    }

    private boolean hasResponsibleRecipient() {
        List<Recipient> recipients = getSelectedRecipients();
        for (Recipient r : recipients) {
            if (r.getAssignedResponsibility()) {
                return true;
            }
        }
        return false;
    }

    private void handleSendResult(Alertable error, String checkedOOC, MessageSummaryList.RecipientStatus status) {
        // An error text shows an alert and keeps the out-of-office list for the next attempt;
        // otherwise the screen closes with code 2 for a Done status and 1 for anything else.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            showAlert(null, error.getMessage());
            checkedOOCContacts = checkedOOC;
        } else {
            finishWithResult(status == MessageSummaryList.RecipientStatus.Done ? 2 : 1);
        }
    }

    private void showRoutingErrorDialog(String title, String message) {
        // Any tagged dialog is closed first; this OK-only alert can't be cancelled, is shown in
        // the parent fragment manager and reports to this fragment, whose onAcknowledged closes
        // the activity.
        dismissConfirmDialog();
        AlertDialogFragment dialog = AlertDialogFragment.newInstance();
        Bundle args = AlertDialogFragment.createArguments(title, message, Alertable.AlertType2.OKOnly, false);
        dialog.setArguments(args);
        dialog.setTargetFragment(this, 0);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), AlertDialogFragment.class.getName());
    }

    private void removeFragment(Fragment fragment) {
        // Ignores null; the removal commits asynchronously.
        if (fragment != null) {
            FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    @SuppressLint("SetTextI18n")
    private void restoreComposeState() {
        installSubjectFilters();
        if (ibCommand == null) {
            showRecipientPicker();
            bindPatientBanner(com.brivitra.inbasket.InBasketHolder.getInBasket(getEpicSettings()).getFolderSettings().getPatientBanner());
        } else if(replyForwardInfo != null){
            bindPatientBanner(replyForwardInfo.getPatientBanner());
        }
        setupBannerToggle();
        updatePriorityIcon();
        // Quick note indicators are redrawn from the saved noteEntity.
        if (ibCommand != null && ibCommand.getEpicCommand() == InBasketCommand.QuickNote) {
            quickNoteHeader.setVisibility(View.GONE);
            sensitiveIndicator.setVisibility(noteEntity.note.Sensitive ? View.VISIBLE : View.GONE);
            if (noteEntity.note.NoteType != null && noteEntity.note.ShareWithPatientEnabled) {
                sharedIndicator.setVisibility(noteEntity.note.ShareWithPatient ? View.VISIBLE : View.GONE);
                notSharedIndicator.setVisibility(noteEntity.note.ShareWithPatient ? View.GONE : View.VISIBLE);
            }
        }
        // This visibility is overridden right below: the quoted original ends up visible only when
        // replyForwardInfo has content.
        messageContentView.setVisibility(ibCommand != null && ibCommand.getEpicCommand() != InBasketCommand.QuickNote ? View.VISIBLE : View.GONE);
        if (replyForwardInfo != null && !TextUtils.isEmpty(replyForwardInfo.getMessageContent())) {
            messageContentView.setVisibility(View.VISIBLE);
            messageContentView.setText("====" + String.format("%s", getString(StringIds.originalMessageLabel)) + "====" + "\n" + replyForwardInfo.getMessageContentHeader() + "\n" + replyForwardInfo.getMessageContent());
        } else {
            messageContentView.setVisibility(View.GONE);
        }
        // restore input focus after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null) {
                    if (messageField != null && messageContentFocused) {
                        messageField.requestFocus();
                    }
                    if (subjectField != null && subjectFocused) {
                        subjectField.requestFocus();
                    }

                }
            }
        }, 300);
    }

    private void sendReplyOrForward() {
        // The newer reply/forward command needs the patient-call capability; otherwise the legacy
        // facade call is used.
        if (isReplyOrForwardWithCalls()) {
            sendReplyForwardMessage();
        } else {
            sendLegacyMessage();
        }
    }

    @CommandName(name = "Epic.Mobile.InBasket.GetQuickNoteRecipient")
    private void processGetQuickNoteRecipientResponse(Command<GetQuickNoteRecipient.Request, GetQuickNoteRecipient.Response> command) {
        // Errors go to showError and nothing is bound. On success buildLocalNote must run before
        // bindComposeData, which reads noteEntity.
        if (command.getError() != null) {
            showError(command.getError());
            return;
        }
        quickNoteRecipient = command.getResponse();
        buildLocalNote();
        bindComposeData();
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.SendMsg")
    private void processLegacySendReplyToPatientResponse(FacadeCommand<SendMsg.Request, SendMsg.Response> command) {
        LoadingIndicator.hide(this);
        if (command.hasError()) {
            return;
        }
        SendMsg.Response sendResponse = command.getResponse();
        sendResponse.processResultStr();
        if (sendResponse.getSendOutcome().equals(SendMsg.Response.SendOutcome.Success)) {
            boolean hasResponsibleRecipient = false;
            for (Recipient r : getSelectedRecipients()) {
                if (r.getAssignedResponsibility()) {
                    hasResponsibleRecipient = true;
                    break;
                }
            }
            int result = hasResponsibleRecipient ? 2 : 1;
            finishWithResult(result);
        } else {
            // An out-of-office failure keeps the checked recipients so the next send carries them;
            // any failure with text shows it as an alert.
            if (!TextUtils.isEmpty(sendResponse.errorMessage())) {
                if (SendMsg.Response.SendOutcome.OutOfOffice.equals(sendResponse.getSendOutcome()))
                    checkedOOCContacts = sendResponse.getCheckedRecipients();
                showAlert(null, sendResponse.errorMessage());
            }
        }
    }

    @CommandName(name = "Epic.Mobile.InBasket.LoadPtReminderDetails")
    private void processLoadPtReminderDetailsResponse(Command<LoadPtReminderDetails.Request, LoadPtReminderDetails.Response> command) {
        if (command.getError() != null) {
            showError(command.getError());
        } else {
            ptReminderDetails = command.getResponse();
            priority = ptReminderDetails.getPriority();
            bindComposeData();
        }
    }

    @CommandName(name = "Epic.Mobile.InBasket.LoadReplyForwardInfo")
    private void processLoadReplyForwardResponse(Command<LoadReplyForwardInfo.Request, LoadReplyForwardInfo.Response> command) {
        if (command.getError() != null) {
            showError(command.getError());
        } else {
            replyForwardInfo = command.getResponse();
            bindComposeData();
        }
    }

    @CommandName(name = "Epic.Mobile.InBasket.ReplyForwardMessage")
    private void processReplyForwardMessageResponse(Command<ReplyForwardMessage.Request, ReplyForwardMessage.Response> command) {
        LoadingIndicator.hide(this);
        if (command.hasError()) {
            return;
        }
        ReplyForwardMessage.Response response = command.getResponse();
        handleSendResult(response.getErrorMessage(), response.getCheckedOOCRecipients(), response.getMessageStatus());
    }

    @CommandName(name = "Epic.Mobile.InBasket.SendQuickNote")
    private void processSendQuickNoteResponse(Command<SendQuickNote.Request, SendQuickNote.Response> command) {
        LoadingIndicator.hide(this);
        if (command.hasError()) {
            return;
        }
        SendQuickNote.Response response = command.getResponse();
        Alertable error = response.getAlertable();
        if (response.getIsRoutingError()) {
            showRoutingErrorDialog(error.getTitle(), error.getMessage());
        } else {
            handleSendResult(error, response.getCheckedOOCRecipients(), response.getMessageStatus());
        }
    }


    private void sendReplyForwardMessage() {
        // The body is sent as lines split on newlines; split drops trailing empty strings, so
        // "a\nb\n\n" becomes ["a", "b"]. The hide-banner flag is the inverse of bannerShown.
        List<Recipient> recipients = prepareRecipients();
        Command<ReplyForwardMessage.Request, ReplyForwardMessage.Response> command = getEpicConnection().createCommand("Epic.Mobile.InBasket.ReplyForwardMessage",
                new ReplyForwardMessage.Request(messageId, membership, subjectField.getText().toString(), messageField.getText().toString().split("\\n"),
                        shouldCallMe, priority.value, hasResponsibleRecipient(), checkedOOCContacts, !bannerShown,
                        ibCommand, recipients.toArray(new Recipient[recipients.size()])), ReplyForwardMessage.Response.class);
        LoadingIndicator.show(this);
        command.beginExecuteWithEvents(this);
    }

    private void sendLegacyMessage() {
        // The legacy request carries the patient ID, both call-me flags and the message type
        // alongside the To/CC-marked recipients.
        List<Recipient> recipients = prepareRecipients();
        SendMsg.Request request = new SendMsg.Request(recipients, priority, shouldCallMe, callMeRequired,
                messageField.getEditableText().toString(), subjectField.getEditableText().toString(), checkedOOCContacts, getPatientID(),
                ibCommand, messageId, membership, messageType, !bannerShown);
        Command<SendMsg.Request, SendMsg.Response> command = new FacadeCommand<SendMsg.Request, SendMsg.Response>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.SendMsg",
                request, SendMsg.Response.class);
        LoadingIndicator.show(this);
        command.beginExecuteWithEvents(this);
        // When the banner is hidden, the folder setting is switched off right after the send
        // starts, whatever its outcome.
        if (!bannerShown) {
            com.brivitra.inbasket.InBasketHolder.getInBasket(getEpicSettings()).getFolderSettings().setShowPatientBanner(false);
        }
    }

    private void send() {
        // Quick notes use their own command; from server version "8.4" on, new messages and
        // reminders go through the create-message child fragment, which reports back through
        // onSuccess and onError; everything else goes through sendReplyOrForward.
        if (this.isQuickNote()) {
            sendQuickNote();
        } else {
            boolean is84OrNewer = getEpicSettings().getServerInfo().versionIsAtLeast("8.4");
            if (is84OrNewer && (ibCommand == null || ibCommand.getEpicCommand().equals(InBasketCommand.PtReminder))) {
                List<Recipient> recipients = prepareRecipients();
                Bundle arguments = CreateNewIBMessageFragment.newArguments(subjectField.getText().toString(),
                        messageField.getText().toString().split("\n"),
                        shouldCallMe, priority, messageType, getPatientID(), !bannerShown, recipients.toArray(new Recipient[recipients.size()]));

                CreateNewIBMessageFragment.addFragment(this.getChildFragmentManager(),
                        arguments,
                        this.getContext());
                if (!bannerShown) {
                    com.brivitra.inbasket.InBasketHolder.getInBasket(getEpicSettings()).getFolderSettings().setShowPatientBanner(bannerShown);
                }

            } else {
                sendReplyOrForward();
            }
        }
    }

    private void sendQuickNote() {
        // Builds the note from the typed body and the current time, formatted with the given date
        // and time patterns; sensitivity, sharing, note type and blocking reason come from
        // noteEntity.
        com.brivitra.clinical.model.notes.Note quickNote = new com.brivitra.clinical.model.notes.Note();
        quickNote.setBody(messageField.getText().toString());
        quickNote.setInstantOfService(((HaikuApplication) requireActivity().getApplication()).getLocaleSettings().formatDateTime(Calendar.getInstance().getTime(), "MM/dd/yyyy", "h:mm tt", null, null));
        quickNote.setService("36");

        quickNote.setSensitive(noteEntity.note.Sensitive);
        // The share flag is set only when a sharing setting exists and allows sharing.
        if (quickNoteRecipient.getNoteSharingSetting() != null && quickNoteRecipient.getNoteSharingSetting().getCanShareWithPatient()) {
            quickNote.setShareWithPatient(noteEntity.note.ShareWithPatient);
        }

        if (noteEntity.note.NoteType.Type != null) {
            quickNote.setNoteType(noteEntity.note.NoteType.Type.Value);
        }

        if (noteEntity.note.BlockingReasonCategory != null) {
            quickNote.setBlockingReasonCategory(GenericCategoryMapper.toCategory(noteEntity.note.BlockingReasonCategory));
            quickNote.setBlockingReasonFreeText(noteEntity.note.BlockingReasonFreeText);
        }

        // Recipients are passed as selected, without the To/CC pass of prepareRecipients; the
        // response goes to processSendQuickNoteResponse.
        Command<SendQuickNote.Request, SendQuickNote.Response> command = getEpicConnection().createCommand("Epic.Mobile.InBasket.SendQuickNote",
                SendQuickNote.createRequest(messageId,
                        membership,
                        4,
                        hasResponsibleRecipient(),
                        checkedOOCContacts,
                        quickNote,
                        ibCommand,
                        getSelectedRecipients().toArray(new Recipient[getSelectedRecipients().size()]),
                        getEpicSettings().getServerInfo()
                ), SendQuickNote.Response.class);
        LoadingIndicator.show(this);
        command.beginExecuteWithEvents(this);
    }

    private void setupBannerToggle() {
        // The banner button and the banner menu item both lead to toggleBanner.
        bannerToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleBanner();
            }
        });
    }

    private void toggleBanner() {
        // Expands only when a banner exists and is hidden; any other case collapses and clears
        // bannerShown, then the menu is rebuilt so its icon follows.
        if (hasPatientBanner() && !bannerShown) {
            ViewAnimationUtils.expand(patientBannerView, 100);
            bannerShown = true;
        } else {
            ViewAnimationUtils.collapse(patientBannerView, 100);
            bannerShown = false;
        }
        requireActivity().invalidateOptionsMenu();
    }

    private void bindPatientBanner(ComposerPatientBanner patientBannerData) {
        // Does nothing when detached or without banner data. bannerShown comes from the data; type
        // 1 gets the alert background, icon and colour, any other type the default ones.
        if (getContext() == null || patientBannerData == null) {
            return;
        }
        bannerShown = patientBannerData.getShowBanner();
        if (patientBannerData.getType() == 1) {
            patientBannerView.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableRes.bannerAlertBackground));
            bannerIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableRes.bannerAlertIcon));
            androidx.core.widget.ImageViewCompat.setImageTintList(bannerIcon, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.bannerAlert)));
            bannerText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.bannerAlert));
        } else {
            patientBannerView.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableRes.bannerDefaultBackground));
            bannerIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), DrawableRes.bannerDefaultIcon));
            androidx.core.widget.ImageViewCompat.setImageTintList(bannerIcon, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.bannerDefault)));
            bannerText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorRes.bannerDefault));
        }
        bannerText.setText(patientBannerData.getMessage());
        patientBannerView.setContentDescription(patientBannerData.getMessage());
        // Visibility is set only after the text, because hasPatientBanner reads bannerText.
        int visibility = (bannerShown && hasPatientBanner()) ? View.VISIBLE : View.GONE;
        patientBannerView.setVisibility(visibility);
    }

    private boolean hasPatientBanner() {
        // A banner needs both a patient ID and banner text.
        return !getPatientID().isEmpty() && !TextUtils.isEmpty(bannerText.getText());
    }

    private void installSubjectFilters() {
        // Appends a length limit, taken from the in-basket's folder count, and a newline filter to
        // whatever filters the subject already has; each call adds two more, so a field with none
        // gets 2 after the first call and 4 after a second.
        final int maxLength = com.brivitra.inbasket.InBasketHolder.getInBasket(getEpicSettings()).getFolderCount();
        InputFilter[] existingFilters = subjectField.getFilters();
        InputFilter[] filters = new InputFilter[(existingFilters == null ? 0 : existingFilters.length) + 2];
        int idx = 0;
        if (existingFilters != null) {
            for (; idx < existingFilters.length; idx++) {
                filters[idx] = existingFilters[idx];
            }
        }
        filters[idx++] = new InputFilter.LengthFilter(maxLength);
        // a newline in the subject moves focus to the message instead
        filters[idx++] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend) {
                // If the inserted text holds a newline anywhere, focus moves to the message and
                // the whole insertion is dropped by returning ""; returning null accepts the input
                // as typed.
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == '\n') {
                        messageField.requestFocus();
                        return "";
                    }
                }
                return null;
            }
        };
        subjectField.setFilters(filters);
    }

    private void showAlert(String title, String msg) {
        // Closes any open tagged dialog and the keyboard, then shows a plain message dialog under
        // the shared tag.
        dismissConfirmDialog();
        MessageDialog2 messageDialog2 = new MessageDialog2();
        Bundle confirmArgs = MessageDialog2.createArguments(title, msg);
        messageDialog2.setArguments(confirmArgs);
        hideKeyboard();
        messageDialog2.show(getChildFragmentManager(), SecureFragment.class.getName());
    }

    private void showConfirmDialog(ConfirmDialogFragment.ConfirmOption option, String title, String message, String positiveText, String negativeText) {
        // Same pattern as showAlert; the user's answer comes back through the ConfirmListener
        // callbacks that match the given option.
        dismissConfirmDialog();
        Bundle confirmArgs = ConfirmDialogFragment.createConfirmArguments(title, message, positiveText, negativeText, option);
        ConfirmDialogFragment newFragment = new ConfirmDialogFragment();
        newFragment.setArguments(confirmArgs);
        hideKeyboard();

        newFragment.show(getChildFragmentManager(), SecureFragment.class.getName());
    }

    private void hideKeyboard() {
        // Nothing has focus means there is no window token to hide the keyboard from.
        View view = requireActivity().getCurrentFocus();

        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showNoteSettings() {
        // Opens the note editor in the activity's fragment manager with this fragment as target
        // and request code 1, which onActivityResult matches to redraw the indicators.
        DialogFragment dialog = new NoteEditDialog();
        Bundle args = NoteEditDialog.createArguments(noteEntity, quickNoteRecipient.getEncounterDescription(), null);
        dialog.setArguments(args);

        dialog.setTargetFragment(this, 1);
        dialog.show(requireActivity().getSupportFragmentManager(), "NoteSettings");
    }

}
