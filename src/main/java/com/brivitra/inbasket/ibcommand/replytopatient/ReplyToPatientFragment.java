/*
 * Drives a screen for writing a patient message. The screen either replies to an existing
 * in-basket message or starts a new one; an empty messageId means a new message. onCreate reads
 * the arguments to pick the mode. loadData then sends one of three server commands, chosen by mode
 * and server version, and each response handler stores its details and calls onDataLoaded to fill
 * in recipients, settings and views. Sending validates first, then uses one of three commands that
 * mirror the load paths. Settings go through a separate activity, recipient choice through a child
 * dialog, and leaving with body text through a confirm dialog. Details, settings, recipients and
 * any pending navigation target are saved so a recreated fragment restores instead of reloading.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.Command;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.DrawableRes;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.detail.BaseMessageActivity;
import com.brivitra.inbasket.detail.ConfirmDialogFragment;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.inbasket.model.MyChartViewer;
import com.brivitra.util.DateSerialUtil;
import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

/**
 * Implements the viewer-dialog, confirm-dialog and back-navigation callbacks so that each child
 * dialog and each navigation request reports back here.
 */
public class ReplyToPatientFragment extends HaikuFragment implements ViewerSelectionDialog.ViewerDialogListener, ConfirmDialogFragment.ConfirmListener, BackNavigable
{
    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back. KEY_REPLY_SETTINGS has
     * the same text as the key the settings activity result is read from in onActivityResult.
     */
    private static final String KEY_REPLY_SETTINGS = "CurrentSettings";
    private static final String KEY_REPLY_DETAILS = "ReplyToPatientDetails";
    private static final String KEY_NEWPTMSG_DETAILS = "NewPtMsgDetails";
    private static final String KEY_CURRENT_RECIPIENTS = "CurrentRecipients";
    private static final String KEY_NAVIGATION_TARGET = "navigationTarget";
    /**
     * Argument keys used only on the new-message path; createArguments writes them and onCreate
     * reads them when no "ibCommand" argument is present.
     */
    private static final String ARG_PATIENT_DAT = "patientDAT";
    private static final String ARG_PATIENT_ID = "patientID";
    /**
     * Every candidate recipient with its selection flag. It is rebuilt on each data load, with all
     * entries selected, and replaced wholesale by onSendConfirmed.
     */
    private ArrayList<SelectableViewer> recipients = new ArrayList<>();
    private MyChartViewerChipView toChips;
    private MyChartViewerChipView ccChips;
    private EditText subjectInput;
    private TextView lockedTextView;
    private EditText bodyInput;
    private View rootView;
    /**
     * messageId and messageDate stay null for a new message, which is what isNewMessage tests;
     * patientDat is only set from the new-message arguments.
     */
    private String messageId, messageDate, patientId, patientDat;
    private Patient patient;
    /**
     * At most one of these two response objects is filled, matching the mode. Both null means
     * nothing has loaded yet, and several methods use that to hide menu items or to reload.
     */
    private LoadReplyPatientMessageInfo.Response replyDetails;
    private LoadNewPatientMessageInfo.Response newPatientDetails;
    private ReplyState settings;
    /**
     * Holds the navigation request that confirmLeave paused while the leave dialog is open; it is
     * cleared once the dialog is confirmed or declined.
     */
    private NavigationState navigationTarget;
    private View recipientsView;

    /**
     * Only makes the recipient row tappable when there is more than one viewer to pick from; with
     * zero or one recipient the row stays inert. Callers invoke this only when the loaded details
     * have confidentiality enabled.
     */
    private void setRecipientClickListener() {
        if (recipients.size() > 1) {
            recipientsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden first so it does not sit over the chooser dialog.
                    hideKeyboard();
                    showRecipientChooser();
                }
            });
        }
    }

    /**
     * The chooser gets the current recipient list and reports back through onSendConfirmed or
     * onSendCancelled, which remove it again.
     */
    private void showRecipientChooser() {
        ViewerSelectionDialog fragment = new ViewerSelectionDialog();
        fragment.setArguments(ViewerSelectionDialog.newInstance(recipients));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(fragment, ViewerSelectionDialog.class.getName());
        transaction.commit();
    }

    /**
     * Success path for both reply commands: result code 1 plus a "DoneMessage" flag taken from the
     * done-after-reply setting, so the calling activity can act on the original message.
     */
    private void finishWithSuccess() {
        Toast.makeText(getContext(), this.getString(StringIds.messageSentToast), Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("DoneMessage", settings.isDoneAfterReply());
        BundleUtils.setIntentExtras(getContext(), intent, bundle);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    public static Bundle createArguments(String patId, String patDat) {
        Bundle args = new Bundle();
        args.putString(ARG_PATIENT_ID, patId);
        args.putString(ARG_PATIENT_DAT, patDat);
        return args;
    }

    /**
     * Error and confirm dialogs are both shown under the SecureFragment class-name tag, so this
     * one lookup finds whichever is open. Callers dismiss it before showing another, which keeps
     * at most one tagged dialog on screen.
     */
    private void dismissDialog() {
        DialogFragment fragment = (SecureFragment) getChildFragmentManager().findFragmentByTag(SecureFragment.class.getName());
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * Error path used when load data carries a server error message: result code 2 with empty
     * extras, and the activity closes.
     */
    private void finishWithError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        BundleUtils.setIntentExtras(getContext(), intent, null);
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    /**
     * Returns the underlying viewer objects in recipient order, skipping unselected entries; an
     * empty recipient list gives an empty result.
     */
    private ArrayList<MyChartViewer> getSelectedViewers() {
        ArrayList<MyChartViewer> viewers = new ArrayList<>();
        for (SelectableViewer viewer : recipients) {
            if (viewer.isSelected()) {
                viewers.add(viewer.getViewer());
            }
        }
        return viewers;
    }
    /**
     * Builds display objects for the To chips. Each selected viewer is passed to the MyChartViewer
     * constructor, and for non-patients the result's name is set through the proxy format string
     * wrapped around its display name.
     */
    private ArrayList<MyChartViewer> getSelectedViewerCopies()
    {
        ArrayList<MyChartViewer> selections = new ArrayList<>();
        for (MyChartViewer viewer : getSelectedViewers()) {
            MyChartViewer copy = new MyChartViewer(viewer);
            if(!viewer.getIsPatient())
                copy.setName(getResources().getString(StringIds.proxyViewerNameFormat, copy.getDisplayName()));
            selections.add(copy);
        }
        return selections;
    }
    /**
     * Returns the first selected viewer flagged as the patient, or null when the patient is not
     * among the selected recipients. The flag is set by the load handlers.
     */
    private MyChartViewer getPatientViewer() {
        for (MyChartViewer viewer : getSelectedViewers()) {
            if (viewer.getIsPatient()) {
                return viewer;
            }
        }
        return null;
    }

    /**
     * Does nothing if no view in the activity has focus, since there is no window token to hide
     * the keyboard from.
     */
    private void hideKeyboard() {
        View v = getActivity().getCurrentFocus();
        if (v == null)
            return;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private boolean isNewMessage() {
        return TextUtils.isEmpty(messageId);
    }

    /**
     * Reply loading and sending both switch on this server version threshold; send repeats the
     * same "8.3" check inline.
     */
    private boolean supportsReplyV2() {
        return getEpicConnection().getServerInfo().versionIsAtLeast("8.3");
    }

    private String getPatientId() {
        return this.patientId;
    }

    private void loadData() {
        showProgressBar();
        if (isNewMessage()) {
            loadNewPatientMessage();
        } else if (supportsReplyV2()) {
            loadReplyPatientMessage();
        } else {
            loadLegacyReplyData();
        }
    }
    private void loadNewPatientMessage()
    {
        LoadNewPatientMessageInfo.Request request = new LoadNewPatientMessageInfo.Request(patientId);
        getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadNewPatientMessageInfo", request, LoadNewPatientMessageInfo.Response.class).beginExecuteWithEvents(this);
    }
    private void loadReplyPatientMessage() {
        LoadReplyPatientMessageInfo.Request request = new LoadReplyPatientMessageInfo.Request(messageId, messageDate);
        getEpicConnection().createCommand("Epic.Mobile.InBasket.LoadReplyPatientMessageInfo", request, LoadReplyPatientMessageInfo.Response.class).beginExecuteWithEvents(this);
    }

    /**
     * The legacy request is built from the signed-in user's ID, the message ID and the current
     * department ID, and goes through a FacadeCommand rather than createCommand.
     */
    private void loadLegacyReplyData() {
        GetDataForReplyToPatient.Request request =
                new GetDataForReplyToPatient.Request(getEpicConnection().getEpicSettings().getUserID(), messageId, getEpicConnection().getEpicSettings().getDepartment().getID(), "1|");
        FacadeCommand<GetDataForReplyToPatient.Request, GetDataForReplyToPatient.Response> command = new FacadeCommand<GetDataForReplyToPatient.Request, GetDataForReplyToPatient.Response>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.GetDataForReplyToPatient", request, GetDataForReplyToPatient.Response.class);
        command.beginExecuteWithEvents(this);
    }


    /**
     * Posted to a Handler so the chip update runs after the current main-thread work finishes, not
     * inside it. The To chips show every selected viewer; the Cc chips show the patient only when
     * the patient is selected. Replies using the version-1 data have no chips, so the whole
     * recipient container is hidden.
     */
    private void updateChips() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (newPatientDetails != null || !replyDetails.isUsingVersion1()) {
                    toChips.setChips(getSelectedViewerCopies());
                    MyChartViewer patientViewer = getPatientViewer();
                    if (patientViewer != null) {
                        ArrayList<MyChartViewer> patient = new ArrayList<>();
                        patient.add(patientViewer);
                        ccChips.setChips(patient);
                    }
                }
                else
                {
                    recipientsView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shared ending for all three load handlers. It fills fields for the current mode, shows
     * content and chips, moves focus to the subject for a new message or the body for a reply, and
     * rebuilds the menu so settings and send appear.
     */
    private void onDataLoaded() {
        if (isNewMessage()) {
            applyNewPatientData();
        } else {
            applyReplyData();
        }
        showContent();
        updateChips();

        AccessibilityManager am = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isTouchExplorationEnabledEnabled = am != null && am.isTouchExplorationEnabled();
        // Don't request focus if touch exploration is enabled
        if (!isTouchExplorationEnabledEnabled) {
            if (isNewMessage()) {
                subjectInput.requestFocus();
            } else {
                bodyInput.requestFocus();
            }
        }
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Shows the quoted text under a header. For example, with a header string H and locked text
     * "\n\nOld" the view reads "====H====\n\nOld". With no reply details or empty locked text, the
     * view is left untouched.
     */
    private void showLockedText() {
        if (replyDetails != null) {
            if (!TextUtils.isEmpty(replyDetails.getLockedText())) {
                StringBuilder text = new StringBuilder(replyDetails.getLockedText());
                text.insert(0, String.format("====%s====", getString(StringIds.lockedTextHeader)));
                lockedTextView.setText(text);
                lockedTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A non-empty server error message closes the screen via finishWithError. Otherwise every
     * returned viewer becomes a recipient that starts selected, and a fresh ReplyState is built
     * with a summary of those selected viewers.
     */
    private void applyNewPatientData() {
        if (newPatientDetails.getError() != null && !TextUtils.isEmpty(newPatientDetails.getError().getMessage())) {
            finishWithError(newPatientDetails.getError().getMessage());
        } else {
            recipients.clear();
            for (MyChartViewer viewer : newPatientDetails.getViewerList()) {
                recipients.add(new SelectableViewerItem(viewer, true));
            }

            settings = new ReplyState(ReplyState.buildViewerSummary(getContext(), newPatientDetails.getShowTickler(), newPatientDetails.getShowRecipientInfo(), getSelectedViewers()), newPatientDetails, null);
            if (newPatientDetails.getConfidentialEnabled())
                setRecipientClickListener();
        }
    }

    /**
     * Same flow as applyNewPatientData for replies, plus it prefills the subject from the original
     * message and shows the locked text. A refresh runs this again, so recipients, settings and
     * subject are all reset to the server values.
     */
    private void applyReplyData() {
        if (replyDetails.getError() != null && !TextUtils.isEmpty(replyDetails.getError().getMessage())) {
            finishWithError(replyDetails.getError().getMessage());
        } else {
            recipients.clear();
            for (MyChartViewer viewer : replyDetails.getViewerList()) {
                recipients.add(new SelectableViewerItem(viewer, true));
            }

            subjectInput.setText(replyDetails.getSubject());
            showLockedText();
            settings = new ReplyState(ReplyState.buildViewerSummary(getContext(), replyDetails.getShowTickler(), replyDetails.getShowRecipientInfo(), getSelectedViewers()), replyDetails, null);
            if (replyDetails.getConfidentialEnabled())
                setRecipientClickListener();

        }
    }

    /**
     * Despite its name, this removes the given dialog fragment from the child fragment manager; a
     * null argument is ignored.
     */
    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Used after recreation when details survived in the saved state. It redoes the view work a
     * load would have done (locked text, recipient click listener, content, chips) without
     * contacting the server.
     */
    private void restoreContent() {
        showLockedText();
        if (replyDetails != null && replyDetails.getConfidentialEnabled()) {
            setRecipientClickListener();
        } else if (newPatientDetails != null && newPatientDetails.getConfidentialEnabled()) {
            setRecipientClickListener();
        }
        showContent();
        updateChips();
    }

    private void sendNewPatientMessage() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, newPatientDetails.getDueDays());
        ArrayList<MyChartViewer> viewers = getSelectedViewers();
        ArrayList<String> body = new ArrayList<>(Arrays.asList(bodyInput.getText().toString().split("\n")));
        // The body is split on newlines, so "Hi\nThanks" becomes ["Hi","Thanks"]. Trailing empty
        // lines are dropped by String.split, and an empty body becomes a single empty string. Due
        // and delivery dates come from the current settings.
        NewPatientMessage.Request request
                        = new NewPatientMessage.Request(
                            patient.getID(),
                            patientDat,
                            subjectInput.getText().toString(),
                            settings.getReplyToMeState(),
                            settings.getDueDate(),
                            body.toArray(new String[body.size()]),
                            viewers.toArray(new MyChartViewer[viewers.size()]),
                            settings.getDeliveryDate());
        getEpicConnection().createCommand("Epic.Mobile.InBasket.NewPatientMessage", request, NewPatientMessage.Response.class).beginExecuteWithEvents(this);
    }

    /**
     * Passing false skips validation; the save-warning confirm path does this after the user has
     * accepted the warning. The loading indicator is shown before dispatching and hidden by each
     * send response handler.
     */
    private void send(boolean validate) {
        if (validate && !validateBeforeSend()) {
            return;
        }
        LoadingIndicator.show(this);
        if (isNewMessage()) {
            sendNewPatientMessage();
        } else if (getEpicConnection().getServerInfo().versionIsAtLeast("8.3")) {
            sendReply();
        } else {
            sendLegacyReply();
        }
    }

    private void sendReply() {
        ArrayList<MyChartViewer> viewers = getSelectedViewers();
        // The body lines are followed by the locked-text lines. Because the load handler prefixed
        // the locked text with two newlines, "Hi" plus "\n\nOld" gives ["Hi","","","Old"], leaving
        // a blank gap before the quoted text.
        ArrayList<String> body = new ArrayList<>(Arrays.asList(bodyInput.getText().toString().split("\n")));
        body.addAll(new ArrayList<String>(Arrays.asList(replyDetails.getLockedText().split("\n"))));
        // With the INITIATE_NEW_PT_MSG capability, the do-not-create flag is forced to false and
        // an empty DAT is sent; without it, the server's flag and the patient's DAT are passed
        // through.
        ReplyPatientMessage.Request request
                = new ReplyPatientMessage.Request(
                patient.getID(),
                subjectInput.getText().toString(),
                getEpicSettings().hasCapability(HaikuCapability.INITIATE_NEW_PT_MSG) ? false : replyDetails.getDoNotCreateEnc(),
                settings.getReplyToMeState(),
                replyDetails.getPatientMessageID(),
                body.toArray(new String[body.size()]),
                settings.isDoneAfterReply(),
                messageId,
                messageDate,
                getEpicSettings().hasCapability(HaikuCapability.INITIATE_NEW_PT_MSG) ? "" : patient.getDAT(),
                settings.getDueDate(),
                viewers.toArray(new MyChartViewer[viewers.size()]),
                settings.getDeliveryDate());
        getEpicConnection().createCommand("Epic.Mobile.InBasket.ReplyPatientMessage", request, ReplyPatientMessage.Response.class).beginExecuteWithEvents(this);
    }

    private void sendLegacyReply() {
        // The legacy service takes the body as one string with "?c6?" as the line separator
        String messageBody = bodyInput.getText().toString().replaceAll("\n", "?c6?") + "?c6?" + replyDetails.getLockedText().replaceAll("\n", "?c6?");
        // An empty string stands for no due date. Calendar.MONTH is zero-based, so one is added
        // before serial conversion; March, held as 2, is passed as 3.
        String dueDate = "";
        if (settings.getDueDate() != null) {
            Calendar dueCal = new GregorianCalendar();
            dueCal.setTime(settings.getDueDate());
            dueDate = Integer.toString(DateSerialUtil.ymdToSerial(dueCal.get(Calendar.YEAR), dueCal.get(Calendar.MONTH) + 1, dueCal.get(Calendar.DAY_OF_MONTH)));
        }
        // Joins the selected viewer IDs with "|" and no trailing separator, so IDs "10" and "20"
        // become "10|20", and no selection gives an empty string.
        StringBuilder viewers = new StringBuilder();
        ArrayList<MyChartViewer> mTempViewers = getSelectedViewers();
        for (int i = 0; i < mTempViewers.size(); i++) {
            MyChartViewer viewer = mTempViewers.get(i);
            if (i > 0)
                viewers.append("|");
            viewers.append(viewer.getID());
        }
        // Boolean settings are sent as "1" when set and an empty string otherwise.
        SendReplyToPatient.Request request
                = new SendReplyToPatient.Request(getEpicConnection().getEpicSettings().getUserID(),
                messageId,
                replyDetails.getPatientMessageID(),
                subjectInput.getText().toString(),
                messageBody,
                messageDate,
                dueDate,
                viewers.toString(),
                settings.isDoneAfterReply() ? "1" : "",
                settings.getDoNotAllowReply() ? "1" : "",
                settings.isReplyToMe() ? "1" : "",
                replyDetails.getDoNotCreateEnc() ? "1" : "",
                "");
        FacadeCommand<SendReplyToPatient.Request, SendReplyToPatient.Response> command = new FacadeCommand<SendReplyToPatient.Request, SendReplyToPatient.Response>(getEpicConnection(), "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.SendReplyToPatient", request, SendReplyToPatient.Response.class);
        command.beginExecuteWithEvents(this);
    }

    /**
     * Skipped while no patient is known; on the new-message path that lasts until the load
     * response has set one.
     */
    private void updateSubtitle4() {
        if (patient != null)
        {
            CharSequence value = new PatientFormatter(getContext()).formatPatientInFormat(PatientFormatter.PatientFormat.DEFAULT_PATIENT_FORMAT, patient, true, false);
            setSubtitle(new TitleValue.StringValue(value));
        }
    }

    /**
     * Any open tagged dialog is dismissed and the keyboard hidden before the message dialog is
     * shown.
     */
    private void showErrorDialog(String title, String message) {
        dismissDialog();

        MessageDialog2 dialog = new MessageDialog2();
        dialog.setArguments(MessageDialog2.createArguments(title, message));
        this.hideKeyboard();
        dialog.show(getChildFragmentManager(), SecureFragment.class.getName());
    }

    /**
     * Returns true only when it has paused the navigation to ask for confirmation. With nothing
     * loaded, the activity just finishes. Typed body text triggers the leave dialog, unless the
     * request was already marked processed by onConfirmLeaveConfirmed, which lets a redelivered
     * request through without a second prompt. With no body text, back (state null) finishes and
     * other navigation goes ahead. A subject alone never prompts.
     */
    private boolean confirmLeave(NavigationState state) {
        if (replyDetails == null && newPatientDetails == null) {
            getActivity().finish();
            return false;
        }
        if (!TextUtils.isEmpty(bodyInput.getText())) {
            if (state != null && state.getState().getBoolean("replyToPatientProcessed", false)) {
                return false;
            }
            navigationTarget = state;

            showConfirmDialog(ConfirmDialogFragment.ConfirmOption.ConfirmLeave, null, getString(StringIds.confirmLeaveMessage), getString(StringIds.confirmLeaveButton), getString(StringIds.cancelLeaveButton));
            return true;
        } else if (state == null) {
            getActivity().finish();
        }
        return false;
    }

    /**
     * All confirm dialogs share one tag, and the selected ConfirmOption decides which listener
     * callback fires when the user responds.
     */
    private void showConfirmDialog(ConfirmDialogFragment.ConfirmOption option, String title, String message, String confirmText, String cancelText) {
        dismissDialog();

        Bundle args = ConfirmDialogFragment.createConfirmArguments(title, message, confirmText, cancelText, option);
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setArguments(args);
        this.hideKeyboard();
        dialog.show(getChildFragmentManager(), SecureFragment.class.getName());
    }

    private void showSaveWarning(String message) {
        showConfirmDialog(ConfirmDialogFragment.ConfirmOption.SaveWarning, null, message, getString(StringIds.saveWarningConfirmButton), getString(StringIds.saveWarningCancelButton));
    }

    /**
     * A fresh start always loads. After recreation, details restored in onCreate are reused
     * through restoreContent, and a reload happens only if neither response object survived.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            loadData();
        } else {
            if ((newPatientDetails == null) && (replyDetails == null)) {
                loadData();
            } else {
                restoreContent();
            }
        }

        // Consume all touches on this view
        rootView.findViewById(ViewIds.touchBlockingView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // Tapping anywhere in the body area focuses the body input and opens the keyboard. It
        // returns false so the touch still reaches the views underneath.
        rootView.findViewById(ViewIds.bodyArea).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                bodyInput.requestFocus();
                KeyboardUtils.showKeyboard(getHaikuActivity(), bodyInput);
                return false;
            }
        });
    }

    /**
     * A command-level error shows the error and leaves the screen as is. Otherwise the viewer
     * whose ID matches the patient access account ID is flagged as the patient.
     */
    @CommandName(name = "Epic.Mobile.InBasket.LoadNewPatientMessageInfo")
    private void processLoadNewPatientMessageInfoResponse(Command<LoadNewPatientMessageInfo.Request, LoadNewPatientMessageInfo.Response> command) {
        if (command.hasError()) {
            showError(command.getError());
            return;
        }

        this.newPatientDetails = command.getResponse();
        if (this.newPatientDetails.getViewerList() != null) {
            for (MyChartViewer viewer : this.newPatientDetails.getViewerList()) {
                if (viewer.getID().equals(this.newPatientDetails.getPatientAccessAccountID())) {
                    viewer.setIsPatient(true);
                }
            }
        }

        // Runs before the patient is set, so the subtitle is filled in just after from the
        // response's patient.
        onDataLoaded();

        this.patient = IBPatient.toPatient(this.newPatientDetails.getPatient());
        updateSubtitle4();
    }

    /**
     * Which viewer counts as the patient depends on the capability: a match on the access account
     * ID when INITIATE_NEW_PT_MSG is present, otherwise equality with the response's patient.
     */
    @CommandName(name = "Epic.Mobile.InBasket.LoadReplyPatientMessageInfo")
    private void processLoadReplyPatientMessageInfoResponse(Command<LoadReplyPatientMessageInfo.Request, LoadReplyPatientMessageInfo.Response> command) {
        if (command.hasError()) {
            showError(command.getError());
            return;
        }

        this.replyDetails = command.getResponse();
        if (this.replyDetails.getViewerList() != null) {
            for (MyChartViewer viewer : this.replyDetails.getViewerList()) {
                if (getEpicSettings().hasCapability(HaikuCapability.INITIATE_NEW_PT_MSG)) {
                    if (viewer.getID().equals(this.replyDetails.getPatientAccessAccountID())) {
                        viewer.setIsPatient(true);
                    }
                } else if (viewer.equals(this.replyDetails.getPatient())) {
                    viewer.setIsPatient(true);
                }
            }
        }

        // The two leading newlines separate the quoted text from the typed body when sendReply
        // appends it. The prefixed value is what gets saved in the instance state, so it is added
        // once per load, not on restore.
        if (!TextUtils.isEmpty(replyDetails.getLockedText())) {
            replyDetails.setLockedText("\n\n" + replyDetails.getLockedText());
        }

        onDataLoaded();
    }

    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.GetDataForReplyToPatient")
    private void processGetDataForReplyToPatientResponse(Command<GetDataForReplyToPatient.Request, GetDataForReplyToPatient.Response> command) {
        if (command.hasError()) {
            showError(command.getError());
            return;
        }

        // The legacy response is wrapped in the newer response type, using the context and the
        // in-basket brand name, so the rest of the fragment handles a single reply type.
        GetDataForReplyToPatient.Response response = command.getResponse();
        this.replyDetails = new LoadReplyPatientMessageInfo.Response(response, this.getContext(), InBasketHolder.getInBasket(getEpicSettings()).getMetaData().getMyChartBrandName());
        onDataLoaded();
    }

    /**
     * Always reports the back press as handled; confirmLeave decides whether to finish now,
     * prompt, or do nothing.
     */
    @Override
    public boolean canGoBack() {
        confirmLeave(null);
        return true;
    }

    /**
     * Removes the warning dialog, then sends without re-running validation so the same warning
     * does not return.
     */
    @Override
    public void onSaveWarningConfirmed(ConfirmDialogFragment dialog) {
        showFragment(dialog);
        send(false);
    }

    @Override
    public void onSaveWarningDeclined(ConfirmDialogFragment dialog) {
        showFragment(dialog);
    }

    @Override
    public void onSendCancelled(ViewerSelectionDialog dialog) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(dialog);
        transaction.commit();
    }

    @Override
    public void onConfirmLeaveConfirmed(ConfirmDialogFragment dialog) {
        showFragment(dialog);
        if (navigationTarget != null) {
            navigationTarget.getState().putBoolean("replyToPatientProcessed", true); // Mark as handled so the next navigation request does not prompt again
            navigationTarget.deliver(this.getActivity());
            navigationTarget = null;
        } else {
            getActivity().finish();
        }
    }

    /**
     * Adopts the dialog's list as the new recipients and refreshes only the To chips; the Cc chips
     * are left as they were.
     */
    @Override
    public void onSendConfirmed(ArrayList<SelectableViewer> viewers, ViewerSelectionDialog dialog) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.remove(dialog);
        transaction.commit();
        recipients = viewers;
        toChips.setChips(getSelectedViewerCopies());
    }

    /**
     * Declining cancels the paused navigation request so the caller knows it will not happen, then
     * drops the reference.
     */
    @Override
    public void onConfirmLeaveDeclined(ConfirmDialogFragment dialog) {
        showFragment(dialog);
        if (navigationTarget != null) {
            navigationTarget.cancel(getActivity());
            navigationTarget = null;
        }
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState state) {
        return confirmLeave(state);
    }





    /**
     * Hides the indicator first so it clears on every outcome. A server error message is toasted
     * and the screen stays open with the draft intact; on success the activity finishes without a
     * result being set.
     */
    @CommandName(name = "Epic.Mobile.InBasket.NewPatientMessage")
    private void processCreateNewPatientMessageResponse(Command<NewPatientMessage.Request, NewPatientMessage.Response> command) {
        LoadingIndicator.hide(this);

        if (command.hasError()) {
            return;
        }

        if (command.getResponse().getError() != null && !TextUtils.isEmpty(command.getResponse().getError().getMessage())) {
            Toast.makeText(this.getContext(), command.getResponse().getError().getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.getContext(), this.getString(StringIds.messageSentToast), Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }
    @CommandName(name = "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.SendReplyToPatient")
    private void processLegacySendReplyToPatientResponse(Command<SendReplyToPatient.Request, SendReplyToPatient.Response> command) {
        LoadingIndicator.hide(this);

        if (command.hasError()) {
            return;
        }

        // processResultStr is called with the context before the outcome is read. Only Failure
        // keeps the screen open with the error message; any other outcome counts as success.
        SendReplyToPatient.Response response = command.getResponse();
        response.processResultStr(this.getContext());
        switch (response.getSendOutcome()) {
            case Failure:
                Toast.makeText(this.getContext(), command.getResponse().getErrorMsg(), Toast.LENGTH_LONG).show();
                break;

            default:
                finishWithSuccess();
                break;
        }
    }

    /**
     * A response error message is toasted and the draft stays editable; otherwise
     * finishWithSuccess reports the result and closes.
     */
    @CommandName(name = "Epic.Mobile.InBasket.ReplyPatientMessage")
    private void processReplyToPatientMessageResponse(Command<ReplyPatientMessage.Request, ReplyPatientMessage.Response> command) {
        LoadingIndicator.hide(this);

        if (command.hasError()) {
            return;
        }

        if (command.getResponse().getError() != null && !TextUtils.isEmpty(command.getResponse().getError().getMessage())) {
            Toast.makeText(this.getContext(), command.getResponse().getError().getMessage(), Toast.LENGTH_LONG).show();
        } else {
            finishWithSuccess();
        }
    }

    /**
     * Only the subject is trimmed, so a blank subject of spaces counts as empty while a body of
     * spaces counts as filled.
     */
    private boolean validateBeforeSend() {
        boolean subjectIsEmpty = subjectInput.getText() == null || TextUtils.isEmpty(subjectInput.getText().toString().trim());
        boolean bodyIsEmpty = TextUtils.isEmpty(bodyInput.getText());
        String warning = "";
        // With INITIATE_NEW_PT_MSG, subject and body are both mandatory. Missing fields produce a
        // blocking error dialog, and the server's warning option is never consulted.
        if(getEpicSettings() != null && getEpicSettings().hasCapability(HaikuCapability.INITIATE_NEW_PT_MSG))
        {
           if(subjectIsEmpty && bodyIsEmpty) {
               warning = getString(StringIds.subjectAndBodyRequired);
           } else if(subjectIsEmpty) {
               warning = getString(StringIds.subjectRequired);
           } else if(bodyIsEmpty) {
               warning = getString(StringIds.bodyRequired);
           }
            if(!TextUtils.isEmpty(warning)) {
                showErrorDialog(null/*title*/, warning);
                return false;
            } else {
                return true;
            }
        }
        // Otherwise the server's warning option chooses which empty fields warn. A warning uses
        // the save-warning confirm dialog, so the user may still send. An option not listed here
        // leaves the warning empty and the send goes ahead.
        switch (replyDetails.getWarningOption()) {
            case SubjectOnly:
                if (subjectIsEmpty) {
                    warning = getString(StringIds.subjectEmptyWarning);
                }
                break;
            case BodyOnly:
                if (bodyIsEmpty) {
                    warning = getString(StringIds.bodyEmptyWarning);
                }
                break;
            case SubjectOrBody:
                if (bodyIsEmpty && subjectIsEmpty) {
                    warning = getString(StringIds.subjectAndBodyEmptyWarning);
                } else if (bodyIsEmpty) {
                    warning = getString(StringIds.bodyEmptyWarning);
                } else if (subjectIsEmpty) {
                    warning = getString(StringIds.subjectEmptyWarning);
                }
                break;
        }

        if (!TextUtils.isEmpty(warning)) {
            showSaveWarning(warning);
            return false;
        }
        return true;
    }

    /**
     * Request code 1 is the settings activity started in onOptionsItemSelected; result code 2
     * carries the edited ReplyState. The menu is rebuilt because the send icon depends on the
     * delivery date.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            Bundle b = BundleUtils.getIntentExtras(getContext(), data);
            settings = (ReplyState) b.getSerializable("CurrentSettings");
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * The "ibCommand" argument selects reply mode, taking message ID, membership date and patient
     * from the message arguments. Without it the fragment is in new-message mode and uses the
     * patient ID and DAT from createArguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Objects.requireNonNull(getArguments(), "Bundle args cannot be null. Must be set from IBCommandActivity.");

        if (getArguments().getSerializable("ibCommand") != null) {
            IBCommand command = BaseMessageActivity.BundleArgs.getCommand(getArguments());
            messageId = BaseMessageActivity.BundleArgs.getMessageId(getArguments());
            messageDate = BaseMessageActivity.BundleArgs.getMembership(getArguments());
            patient = IBPatient.toPatient(BaseMessageActivity.BundleArgs.getPatient(getArguments()));
            patientId = patient.getID();

            this.setTitle(command.getTitle());
        } else {
            patientId = getArguments().getString(ARG_PATIENT_ID);
            patientDat = getArguments().getString(ARG_PATIENT_DAT);

            this.setTitle(getString(StringIds.newPatientMessageTitle));
            this.setSubtitle("");
        }

        // Saved state overrides the fields set from arguments. For a new message, the patient
        // comes from the saved response because the arguments do not hold one.
        if (savedInstanceState != null) {
            settings = (ReplyState) savedInstanceState.getSerializable(KEY_REPLY_SETTINGS);
            replyDetails = (LoadReplyPatientMessageInfo.Response) savedInstanceState.getSerializable(KEY_REPLY_DETAILS);
            recipients = (ArrayList<SelectableViewer>) savedInstanceState.getSerializable(KEY_CURRENT_RECIPIENTS);
            navigationTarget = (NavigationState) savedInstanceState.getSerializable(KEY_NAVIGATION_TARGET);
            newPatientDetails = (LoadNewPatientMessageInfo.Response) savedInstanceState.getSerializable(KEY_NEWPTMSG_DETAILS);
            if(newPatientDetails != null)
            {
                patient = IBPatient.toPatient(newPatientDetails.getPatient());
                patientId = patient.getID();
            }
        }
        // The clipboard observer reads the patient ID through a lambda, so it sees whatever
        // patientId holds when it runs rather than its value now.
        getLifecycle().addObserver(new ClipboardListener(() -> getPatientId(), this.getHaikuApplication().getClipboardHelper()));
        updateSubtitle4();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.replyToPatientMenu, menu);
    }

    /**
     * The chip views are made non-focusable with no key listener or movement method, so they only
     * display recipients and the row's click listener handles taps. The inflated layout is handed
     * to the base class through setContentView, and the base class builds the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds2.replyToPatientLayout, container, false);
        setContentView(rootView);
        recipientsView = rootView.findViewById(ViewIds.recipientsContainer);
        toChips = (MyChartViewerChipView) rootView.findViewById(ViewIds.recipientChips);
        toChips.setFocusable(false);
        toChips.setFocusableInTouchMode(false);
        toChips.setMovementMethod(null);
        toChips.setKeyListener(null);
        ccChips = (MyChartViewerChipView) rootView.findViewById(ViewIds.patientChips);
        ccChips.setFocusable(false);
        ccChips.setFocusableInTouchMode(false);
        ccChips.setMovementMethod(null);
        ccChips.setKeyListener(null);
        subjectInput = (EditText) rootView.findViewById(ViewIds.subjectInput);
        lockedTextView = (TextView) rootView.findViewById(ViewIds.lockedText);
        bodyInput = (EditText) rootView.findViewById(ViewIds.bodyInput);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (ViewIds.settingsMenuItem == item.getItemId()) {
            Intent i = new Intent(getContext(), ReplyToPatientSettingsActivity.class);

            // Recipient info is included in the summary unless the settings are present, the
            // capability is absent, reply details exist, and the server has turned recipient info
            // off.
            boolean showRecipients = getEpicSettings() == null || getEpicSettings().hasCapability(HaikuCapability.INITIATE_NEW_PT_MSG) || replyDetails == null || replyDetails.getShowRecipientInfo();
            // Refreshes the settings name from the current selection before launching, because
            // selection may have changed since the settings were built.
            settings.setName(ReplyState.buildViewerSummary(getContext(), replyDetails != null ? replyDetails.getShowTickler() : newPatientDetails.getShowTickler(), showRecipients, getSelectedViewers()));

            Bundle bundle = isNewMessage() ? ReplyToPatientSettingsActivity.createNewPatientArgs(settings, newPatientDetails, patient) : ReplyToPatientSettingsActivity.createReplyPatientArgs(settings, replyDetails, patient);
            BundleUtils.setIntentExtras(getActivity(), i, bundle);

            startActivityForResult(i, 1);
        } else if (ViewIds.sendMenuItem == item.getItemId()) {
            send(true);
        }

        // Every menu item is reported as handled, including ones matched by neither branch.
        return true;
    }

    /**
     * Settings and send stay hidden until one of the responses has loaded. The send item switches
     * to the scheduled icon and title only when the capability is present and the delivery date is
     * still later than now.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(ViewIds.settingsMenuItem);
        MenuItem send = menu.findItem(ViewIds.sendMenuItem);
        item.setVisible(replyDetails != null || newPatientDetails != null);
        send.setVisible(replyDetails != null || newPatientDetails != null);
        boolean isReplyToOthers = getEpicSettings().hasCapability(HaikuCapability.INITIATE_NEW_PT_MSG) && settings != null && settings.getDeliveryDate() != null && Calendar.getInstance().getTime().compareTo(settings.getDeliveryDate()) < 0;
        send.setIcon(getResources().getDrawable(isReplyToOthers ? DrawableRes.scheduledSendIcon : DrawableRes.sendIcon));
        send.setTitle(getResources().getString(isReplyToOthers ? StringIds.scheduledSendTitle : StringIds.sendTitle));
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * A refresh reloads from the server, which resets recipients, settings and, for replies, the
     * subject.
     */
    @Override
    protected void onRefresh() {
        super.onRefresh();
        loadData();
    }

    /**
     * Saves everything onCreate reads back. This is what lets onViewCreated call restoreContent
     * instead of reloading after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_REPLY_SETTINGS, settings);
        outState.putSerializable(KEY_REPLY_DETAILS, replyDetails);
        outState.putSerializable(KEY_CURRENT_RECIPIENTS, recipients);
        outState.putParcelable(KEY_NAVIGATION_TARGET, navigationTarget);
        outState.putSerializable(KEY_NEWPTMSG_DETAILS, newPatientDetails);
    }

}
