/*
 * Screen for entering a referral triage decision. It shows any read-only comment from the loaded
 * triage data and a free-text comment, plus a spinner of reject reasons with a hint entry for the
 * reject command only. onCreate reads the arguments built by createArguments, onCreateView finds
 * the views, and onViewCreated fills them. The submit menu item sends a save command; the response
 * either shows the server's alert or finishes the activity with RESULT_OK. Leaving with a comment
 * or reason entered goes through a confirm dialog, and the chosen reason survives recreation
 * through the saved instance state.
 */
package com.brivitra.inbasket.referrals.ibcommand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.clipboard.ClipboardListener;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog2;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.infrastructure.view.GenericCategorySpinnerAdapter;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MenuIds;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.detail.ConfirmDialogFragment;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides a view to the user that allows them to put in and comment and submit that data
 * as a part of the triage for this referral message.
 */
public class ReferralsTriageDecisionFragment extends HaikuFragment implements BackNavigable, ConfirmDialogFragment.ConfirmListener {

    /**
     * These four come from the argument bundle in onCreate; ibCommand, messageId and membership
     * are sent back with the save request.
     */
    private IBCommand ibCommand;
    private String messageId;
    private String membership;
    private LoadReferralTriageData.Response triageData;

    private TextView readOnlyCommentView;
    private EditText commentInput;
    private Spinner rejectReasonSpinner;
    /**
     * Null means no reason is chosen, including when the hint entry is selected; the value is
     * saved and restored across recreation under the SelectedReason key.
     */
    private GenericCategory selectedRejectReason;
    private View rejectReasonView;
    /**
     * Navigation held back while the leave-confirmation dialog is up: delivered on confirm, handed
     * back on decline, and cleared in both cases.
     */
    private NavigationState pendingNavigation;

    private void dismissDialogFragment() {
        // The alert and the confirm dialog are both shown under this tag, so this finds whichever
        // one is current and dismisses it.
        SecureFragment currentFragment = (SecureFragment)getChildFragmentManager().findFragmentByTag(SecureFragment.class.getName());

        if (currentFragment != null) {
            currentFragment.dismiss();
        }
    }

    private void finishWithResult() {
        if (getActivity() != null) {
            // ReferralsTriageLoaderFragment checks for RESULT_OK to ask its host for a
            // message-list refresh; the intent carries no extras.
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    private void showAlert(Alertable alertable) {
        // Any open dialog is dismissed first so that only one dialog at a time uses the shared
        // tag.
        dismissDialogFragment();

        MessageDialog2 alertDialogFragment = new MessageDialog2();

        Bundle messageDialogParams = MessageDialog2.createArguments(alertable.getTitle(),
                alertable.getMessage());

        alertDialogFragment.setArguments(messageDialogParams);

        hideKeyboard();
        alertDialogFragment.show(getChildFragmentManager(), SecureFragment.class.getName());
    }

    private void populateRejectReasons() {
        // Read-only comment lines are joined with newlines and no trailing one, so the lines Seen
        // and Needs imaging show as two lines; a null or empty array leaves the view at its layout
        // visibility.
        if (triageData.getReadOnlyComment() != null) {
            if (triageData.getReadOnlyComment().length > 0) {
                final StringBuilder builder = new StringBuilder();
                for (int i = 0; i < triageData.getReadOnlyComment().length; i++) {
                    builder.append(triageData.getReadOnlyComment()[i]);
                    if (i < triageData.getReadOnlyComment().length -1) {
                        builder.append("\n");
                    }
                }
                readOnlyCommentView.setText(builder);
                readOnlyCommentView.setVisibility(View.VISIBLE);
            }
        }
        // The reject-reason picker is only shown for the reject triage command; for other commands
        // the container keeps its layout visibility.
        if (ibCommand.getEpicCommand().equals(InBasketCommand.ReferralTriageReject)) {
            if (triageData != null && triageData.getRejectReasons() != null) {
                if (getActivity() != null) {
                    rejectReasonView.setVisibility(View.VISIBLE);
                    // Copy the reject reasons into a list
                    final List<GenericCategory> rejectReasons = new ArrayList<>(Arrays.asList(triageData.<GenericCategory>getRejectReasons()));

                    // Create an adapter for the reject reasons, with a hint entry.
                    GenericCategorySpinnerAdapter adapter = new GenericCategorySpinnerAdapter(getActivity(),
                                                                                              rejectReasons,
                                                                                              false,
                                                                                              getString(StringIds.emptyRejectReasonHint)) {
                        // Bold the currently selected reason in the drop down; everything else,
                        // including the hint, is shown normally.
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View view = super.getDropDownView(position, convertView, parent);
                            TextView tv = (TextView) view.findViewById(android.R.id.text1);
                            // Positions below rejectReasons.size() are reasons; the hint position,
                            // equal to the size, is never bolded even when it is the current
                            // selection.
                            if (position < rejectReasons.size() && position == rejectReasonSpinner.getSelectedItemPosition()) {
                                tv.setTypeface(null, Typeface.BOLD);
                            } else {
                                tv.setTypeface(null, Typeface.NORMAL);
                            }
                            return view;
                        }
                    };

                    // Apply the adapter to the spinner
                    rejectReasonSpinner.setAdapter(adapter);

                    // Find the original selected index
                    int selectedIndex = rejectReasons.indexOf(selectedRejectReason);

                    // If it's missing (-1), use index of the prompt (last entry of the list)
                    selectedIndex = selectedIndex == -1 ? rejectReasons.size() : selectedIndex;

                    // Finally, set the selection to either the previous spot, or the prompt
                    rejectReasonSpinner.setSelection(selectedIndex);

                    // A position below rejectReasons.size() picks that reason; any other position,
                    // the hint, sets selectedRejectReason to null. Null counts as no change in
                    // confirmNavigationLeave, and submitDecision then sends no reason.
                    rejectReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                            // Some entries are too long and an ellipsis is applied to the selected item. Display a toaster with the selected item in response.
                            if (view != null) {
                                TextView textView = (TextView) view;
                                String selection = textView.getText().toString();
                                Layout layout = textView.getLayout();

                                if (layout != null) {
                                    // Only the last line of the selected view's layout is checked
                                    // for an ellipsis; a layout with no lines gives index -1 and
                                    // is skipped.
                                    int ellipsisVisibleIndex = layout.getLineCount() - 1;
                                    if (ellipsisVisibleIndex >= 0) {
                                        if (layout.getEllipsisCount(ellipsisVisibleIndex) > 0) {
                                            Toast.makeText(getActivity(), selection, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }

                            if (pos < rejectReasons.size()) {
                                selectedRejectReason = rejectReasons.get(pos);
                            } else {
                                selectedRejectReason = null;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        }
    }

    private void hideKeyboard() {
        // Check if no view has focus:
        View view = getActivity().getCurrentFocus();
        // With nothing focused there is no window token to hide the soft keyboard from, so this
        // returns early.
        if (view == null)
            return;

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    private void removeFragment(Fragment fragment) {
        // Removes a shown dialog fragment, such as the confirm dialog passed to the leave
        // callbacks; null is ignored.
        if (fragment != null) {
            // if there's a confirm dialog, we should get rid of it now.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // super is called for every item, so default handling still runs after a submit.
        if (id == ViewIds.submitTriageDecision) {
            // commit the results of the triage
            submitDecision();
        }

        return super.onOptionsItemSelected(item);
    }
    private void submitDecision() {
        // Builds the save request from the arguments read in onCreate plus the current inputs,
        // then runs it asynchronously. The result arrives in processSaveReferralTriageDecision,
        // which carries the same command name.
        SaveReferralTriageDecision.Request request = new SaveReferralTriageDecision.Request();

        request.setMessageID(messageId);
        request.setMembership(membership);
        request.setIBCommand(ibCommand);
        // split the input text into an array that each of the lines
        request.setComment(commentInput.getText().toString().split("\n"));
        // Java's split on newlines drops trailing empty pieces, so trailing blank lines are lost
        // and an empty box sends one empty string. No reason is set while the hint is selected or
        // nothing is chosen.
        if (selectedRejectReason != null) {
            request.setRejectReason(selectedRejectReason);
        }

        Command<SaveReferralTriageDecision.Request,
                SaveReferralTriageDecision.Response> command = getEpicConnection().<SaveReferralTriageDecision.Request,
                SaveReferralTriageDecision.Response>createCommand("Epic.Mobile.InBasket.SaveReferralTriageDecision", request, SaveReferralTriageDecision.Response.class);

        // The indicator stays up until the response handler hides it, on success or failure.
        LoadingIndicator.show(this);

        command.beginExecuteWithEvents(this);
    }

    /**
     * Displays a dialog box if the comment box has any text or a reject reason has been selected.
     *
     * @param nextState The next state that the user is trying to navigate to.
     * @return True if the navigation prompt should be shown to the user.
     */
    private boolean confirmNavigationLeave(NavigationState nextState) {
        // Returns true only when the confirm dialog was shown and navigation should wait. Entered
        // data means a non-empty comment or a chosen reason; a null nextState means the back
        // button, through canGoBack.
        if (!TextUtils.isEmpty(commentInput.getText()) || selectedRejectReason != null) {
            // if this navigation was already confirmed then we should proceed
            if (nextState == null || !nextState.getState().getBoolean("ReferralsTriageProcessed", false)) {
                // Kept so that the confirm or decline callback can deliver or release it; null
                // here means back, which on confirm finishes the activity.
                pendingNavigation = nextState;

                // if we have changed the data, we are going to present that confirmation option
                showConfirmDialog(ConfirmDialogFragment.ConfirmOption.ConfirmLeave,
                                  getString(StringIds.confirmLeaveTitle),
                                  getString(StringIds.confirmLeaveMessage),
                                  getString(StringIds.confirmLeaveConfirm),
                                  getString(StringIds.confirmLeaveCancel));

                return true;
            }
        } else {
            // we are not going to change anything, just pop it off the stack.
            if (nextState == null) {
                // Back with nothing entered closes the screen right away; any other navigation is
                // allowed by returning false.
                getActivity().finish();
            }
            return false;
        }
        // Reached when the next state carries the ReferralsTriageProcessed flag set in
        // onConfirmLeaveConfirmed, so navigation that was already confirmed proceeds without a
        // second prompt.
        return false;
    }

    private void showConfirmDialog(ConfirmDialogFragment.ConfirmOption confirmOption,
                                   String title,
                                   String message,
                                   String confirmButtonText,
                                   String cancelButtonText) {
        // Any current dialog under the shared tag is dismissed before the new one is shown under
        // that same tag.
        dismissDialogFragment();

        Bundle bundle = ConfirmDialogFragment.createConfirmArguments(title,
                                                                     message,
                                                                     confirmButtonText,
                                                                     cancelButtonText,
                                                                     confirmOption);
        ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
        confirmDialog.setArguments(bundle);
        hideKeyboard();

        confirmDialog.show(getChildFragmentManager(), SecureFragment.class.getName());
    }

    @CommandName(name = "Epic.Mobile.InBasket.SaveReferralTriageDecision")
    private void processSaveReferralTriageDecision(Command<SaveReferralTriageDecision.Request, SaveReferralTriageDecision.Response> cmd) {
        // The indicator is hidden before any outcome is handled; on a command-level error nothing
        // else happens here and the screen stays open.
        LoadingIndicator.hide(this);

        if (cmd.hasError()) {
            return;
        }

        SaveReferralTriageDecision.Response response = cmd.getResponse();

        // A server-reported error is shown as an alert and leaves the user's input in place; with
        // no error the activity finishes with RESULT_OK.
        if (response.getError() != null) {
            showAlert(response.getError());
        } else {
            finishWithResult();
        }
    }

    /**
     * Creates argument bundle to be used to create an instance of
     * ReferralsTriageDecisionFragment.
     */
    public static Bundle createArguments(LoadReferralTriageData.Response triageData,
                                         String messageId,
                                         String membership,
                                         IBCommand ibCommand,
                                         IBPatient patient) {
        // These keys must match those read in onCreate; the response, command and patient travel
        // as Serializable values.
        Bundle b = new Bundle();
        b.putSerializable("LoadReferralTriageResponse", triageData);
        b.putString("messageID", messageId);
        b.putString("membership", membership);
        b.putSerializable("ibCommand", ibCommand);
        b.putSerializable("Patient", patient);
        return b;
    }

    @Override
    public void onSaveWarningDeclined(ConfirmDialogFragment sender) {
        // This screen only opens the ConfirmLeave dialog, so the save-warning callbacks are not
        // expected and throw.
        throw new UnsupportedOperationException("Shouldn't hit this block");
    }

    @Override
    public void onSaveWarningConfirmed(ConfirmDialogFragment sender) {
        throw new UnsupportedOperationException("Shouldn't hit this block");
    }

    @Override
    public void onConfirmLeaveConfirmed(ConfirmDialogFragment sender) {
        removeFragment(sender);

        if (pendingNavigation != null) {
            // The flag lets confirmNavigationLeave pass this state when it comes back through
            // onNavigationChangeRequested. With no pending state, the confirm came from back and
            // the activity finishes.
            pendingNavigation.getState().putBoolean("ReferralsTriageProcessed", true);
            pendingNavigation.deliver(getActivity());
            pendingNavigation = null;
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the keys written by createArguments; arguments must be set, and ibCommand must be
        // present because its title is used just below.
        ibCommand =  (IBCommand)getArguments().getSerializable("ibCommand");
        messageId = getArguments().getString("messageID");
        membership = getArguments().getString("membership");
        IBPatient patientSummary = ((IBPatient)getArguments().getSerializable("Patient"));
        triageData = (LoadReferralTriageData.Response) getArguments().getSerializable("LoadReferralTriageResponse");

        setTitle(ibCommand.getTitle());
        // With a patient, the subtitle shows the formatted patient and a ClipboardListener bound
        // to this lifecycle receives the patient ID; without one, the subtitle is empty.
        if (patientSummary != null) {
            getLifecycle().addObserver(new ClipboardListener(patientSummary::getPatientID, getHaikuApplication().getClipboardHelper()));

            PatientFormatter formatter = new PatientFormatter(getHaikuActivity());
            Patient patient = new Patient(patientSummary.getAge(),
                    patientSummary.getPatientID(),
                    patientSummary.getEncounter(),
                    patientSummary.getPatientName(),
                    patientSummary.getPatientLegalName(),
                    patientSummary.getSex(),
                    patientSummary.getSexCat(),
                    patientSummary.getGenderTitle(),
                    patientSummary.getGenderAbbv(),
                    patientSummary.getIsDeceased());
            setSubtitle(formatter.formatPatientInFormat(PatientFormatter.defaultFormat, patient, true, false));
        } else {
            setSubtitle("");
        }
        // Restores the reason chosen before recreation; populateRejectReasons later selects it in
        // the spinner by equality with the list entries.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("SelectedReason") != null) {
                selectedRejectReason = (GenericCategory) savedInstanceState.getSerializable("SelectedReason");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the triage menu, whose submit item is handled in onOptionsItemSelected.
        inflater.inflate(MenuIds.triageMenu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the triage layout and find our views.
        View contentView = inflater.inflate(LayoutIds2.referralsTriageLayout, container, false);

        // The inflated layout goes to the base class through setContentView, and the base
        // onCreateView result is returned instead of contentView.
        setContentView(contentView);

        commentInput = contentView.findViewById(ViewIds.commentInput);
        readOnlyCommentView = contentView.findViewById(ViewIds.readOnlyComment);
        rejectReasonView = contentView.findViewById(ViewIds.rejectReasonContainer);
        rejectReasonSpinner = contentView.findViewById(ViewIds.rejectReasonSpinner);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onNavigationChangeRequested(NavigationState args) {
        return confirmNavigationLeave(args);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null is saved when no reason is chosen; onCreate only restores a non-null value.
        outState.putSerializable("SelectedReason", selectedRejectReason);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // populateRejectReasons needs the views found in onCreateView and the data read in
        // onCreate, so it runs here.
        showContent();
        populateRejectReasons();
    }

    @Override
    public void onConfirmLeaveDeclined(ConfirmDialogFragment sender) {
        removeFragment(sender);

        if (pendingNavigation != null) {
            // Declining releases the held navigation through notifyReady and clears it; the user's
            // input is left as is.
            pendingNavigation.notifyReady(getActivity());
            pendingNavigation = null;
        }
    }

    @Override
    public boolean canGoBack() {
        // Back always reports true; confirmNavigationLeave decides the outcome by either finishing
        // the activity or showing the confirm dialog.
        confirmNavigationLeave(null);
        return true;
    }
}
