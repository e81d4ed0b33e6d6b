/*
 * Shows a group of best practice advisories as one detail fragment per advisory, grouped under a
 * header per importance, and controls when accept and ignore are enabled. onCreate loads the
 * advisories from the session blob store. onCreateView builds a header and an empty container per
 * importance. onViewCreated attaches the detail fragments and builds the AlertCoordinator that
 * reports blocking state. After every alert reports its first render, onItemSelected marks the
 * group loaded and starts scroll tracking and a 1.5 second refresh of the controls; an action then
 * runs through requestManualAction and a LogBPAs command, ending in a host callback or a
 * ResolutionDialog.
 */
package app.bpa;

import android.content.Context;
import android.graphics.Rect;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.bpa.services.AcknowledgementReasonModel;
import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.clinical.bpa.services.LogBPAs;
import com.brivitra.clinical.bpa.view.BPAAlertListView;
import com.brivitra.clinical.bpa.view.BPAHeaderView;
import com.brivitra.clinical.bpa.view.BpaDetailFragment;
import com.brivitra.clinical.components.callbacks.ComponentCallbacks;
import com.brivitra.clinical.components.n.BrowserCallbacks;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.navigation.BackNavigable;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;
import com.brivitra.haiku.android.integrations.IntegrationLinkLoader;
import com.brivitra.haiku.android.util.CommandUrls;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.clinical.diagnosis.Problem;
import com.brivitra.model.orderentry.ErrorMessage;

import app.bpa.alert.AlertCoordinator;
import app.bpa.alert.AlertManager;
import app.bpa.BpaBlobStore;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BpaFragment
    extends HaikuFragment
    implements BackNavigable, BrowserCallbacks, ItemSelectionListener, BPAAlertListView.TouchListener, AlertCoordinator.Delegate, ResolutionDialog.Listener, ComponentCallbacks
{
    //region Constants/Fields
    private AlertGroupData dataModel;
    /**
     * Found in onAttach by searching the fragment hierarchy and cleared in onDetach. When it is a
     * BpaDialogFragment, the accept and ignore buttons are set on that dialog as well as through
     * the options menu.
     */
    protected BpaDialogListener host;
    /**
     * True from dismissKeyboardAndFocus until finishSaving; performSave returns early while it is
     * set, so a second tap cannot send a second save.
     */
    protected boolean isSaving;
    /**
     * Loaded from BpaBlobStore in onCreate and written back under the same blob key in
     * onSaveInstanceState; each advisory's list index also picks its child fragment tag.
     */
    protected ArrayList<BestPracticeAdvisory> advisories;
    /**
     * Advisories bucketed by importance name; onCreateView and onViewCreated both iterate this key
     * set, so a bucket's position is also its index into alertViewIds.
     */
    private Map<String, List<BestPracticeAdvisory>> advisoriesByImportance;
    /**
     * Built in onViewCreated; supplies the diagnoses and problems to follow up on and the blocking
     * state copied into hardStopped.
     */
    private AlertCoordinator alertSet;
    /**
     * Negative action offered to the user, taken from the data model but forced to None when any
     * advisory requires an acknowledgement reason.
     */
    private NegativeActionType actionState;
    /**
     * One generated view ID per importance bucket, saved and restored with the instance state so
     * restored child fragments find containers with the IDs they were added to.
     */
    private LinkedList<Integer> alertViewIds = new LinkedList<>();
    /**
     * One tag per advisory, built in onCreate, used to look up existing detail fragments in the
     * child fragment manager before adding new ones.
     */
    private List<String> alertFragmentTags = new LinkedList<>();

    private ProgressBar progressBar;
    private LinearLayout contentContainer;
    private BPAAlertListView alertListView;
    private NestedScrollView scrollView;
    private TextView footerText;

    /**
     * Counts render notifications in onItemSelected; it starts at zero on every onCreate and is
     * not saved.
     */
    private int alertIndex;
    /**
     * Set once all alerts have rendered; until then canAccept and canIgnore both return false.
     */
    private boolean hasFullyLoaded;
    /**
     * Whether the content already fit on screen when loading first finished; read by
     * isAcceptAllowed.
     */
    private boolean initiallyFullyVisible;
    /**
     * Once loading has finished this is only ever set to true, so scrolling back up later keeps
     * the buttons enabled.
     */
    private boolean hasScrolledToBottom;
    /**
     * Mirrors AlertCoordinator.isBlocking(); while true, accept is disabled when the server has
     * the manual follow-ups capability.
     */
    private boolean hardStopped;
    /**
     * Set while the host handles diagnoses and problems for an accept; requestManualAction ignores
     * further requests until onAcceptClicked or onDiagnosisAddCancelled clears it.
     */
    private boolean isAddingDx;
    /**
     * True when the parent fragment is a DialogFragment; then no options menu is added, the action
     * bar is left alone and the footer goes at the end of the content instead of the top.
     */
    private boolean isNestedInFragment = false;

    /**
     * Loader currently in flight; it is cancelled before a new launch and in onPause.
     */
    private IntegrationLinkLoader integrationCommand;
    /**
     * Last toast shown by showToast, kept so it can be cancelled before the next one.
     */
    private Toast toast;
    private Handler handler = new Handler();
    /**
     * Task that re-evaluates the accept and ignore controls and the footer every 1500 ms;
     * onItemSelected starts it and onDestroy removes it.
     */
    private Runnable refreshTask = new Runnable()
    {
        @Override
        public void run()
        {
            refreshActions();
            // Reposting itself keeps the loop running until removeCallbacks is called on the same
            // handler.
            handler.postDelayed(this, 1500);
        }
    };
    //endregion

    //region Internal Types
    private static final String DATA_MODEL = "DataModel";
    /**
     * Prefix for per-advisory child fragment tags; for example, advisory 2 gets AlertFragment_2.
     */
    private static final String ALERT_FRAGMENT_TAG = "AlertFragment";
    /**
     * Keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private static final String HAS_FULLY_LOADED_PERSIST_KEY = "HasFullyLoaded";
    private static final String INITIALLY_FULLY_VISIBLE_PERSIST_KEY = "InitiallyFullyVisible";
    private static final String AT_BOTTOM_OF_SCREEN_PERSIST_KEY = "HasScrolledToBottom";
    private static final String HARD_STOPPED_PERSIST_KEY = "HardStopped";
    private static final String IS_ADDING_DX_PERSIST_KEY = "IsAddingDx";
    private static final String IS_SAVING_PERSIST_KEY = "IsSaving";
    /**
     * Holds the alertViewIds list, stored as a Serializable.
     */
    private static final String BPA_LIST_IDS_KEY = "BPAListIDs";

    /**
     * Implemented by a host that adds diagnoses and problems before an accept; requestManualAction
     * throws if the host lacks it while follow-ups exist.
     */
    public interface ActionHandler
    {
        void onDiagnosesAndProblems(List<EncounterDiagnosis> diagnoses, List<Problem> problems);
    }

    /**
     * The two outcomes sent to the server as the acceptManualActions flag and reported to the
     * host.
     */
    public enum BpaAction
    {
        AcceptManualActions, IgnoreManualActions
    }

    /**
     * The host activity's side of the advisories: the action taken, web links, and the diagnoses
     * and problems to file before an accept.
     */
    public interface BpaListener extends BpaDialogListener, ActionHandler
    {
        void onBpaAction(BpaAction action);

        void openUrl(String url, String title);

        void onDiagnosesLoaded(List<EncounterDiagnosis> diagnoses, List<Problem> problems);

        /**
         * These default methods route the generic dialog and follow-up callbacks to the listener's
         * own methods, so an implementer writes only onBpaAction, openUrl and onDiagnosesLoaded.
         */
        @Override
        default void performManualAction(BpaAction action)
        {
            onBpaAction(action);
        }

        @Override
        default void openWebLink(String url, String title)
        {
            openUrl(url, title);
        }

        @Override
        default void onDiagnosesAndProblems(List<EncounterDiagnosis> diagnoses, List<Problem> problems)
        {
            onDiagnosesLoaded(diagnoses, problems);
        }
    }
    //endregion

    //region Protected/Private Helpers
    private void refreshAcceptState()
    {
        // Invalidating the menu makes onPrepareOptionsMenu run again and re-read canAccept; a
        // dialog host also has the same value pushed to its own accept button.
        if (getActivity() != null)
        {
            getActivity().invalidateOptionsMenu();
        }

        if (host instanceof BpaDialogFragment)
        {
            final boolean enabled = this.canAccept();
            ((BpaDialogFragment)host).setAcceptEnabled(enabled);
        }
    }

    private void refreshIgnoreState()
    {
        // Same two paths as refreshAcceptState, using canIgnore for the ignore or cancel control.
        if (getActivity() != null)
        {
            getActivity().invalidateOptionsMenu();
        }

        if (host instanceof BpaDialogFragment)
        {
            final boolean enabled = this.canIgnore();
            ((BpaDialogFragment)host).setIgnoreEnabled(enabled);
        }
    }

    /**
     * Runs after loading completes, on the first scroll that reaches the bottom, and from
     * refreshTask.
     */
    private void refreshActions()
    {
        refreshAcceptState();
        refreshIgnoreState();
        updateFooterVisibility();
    }

    private void updateFooterVisibility()
    {
        // The footer stays visible until the user has reached the bottom or touch exploration is
        // on; in either case no further scrolling is needed.
        final boolean show = hasScrolledToBottom || isTouchExplorationOn();
        footerText.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the arguments that onCreate requires; without them onCreate throws.
     */
    public static Bundle createArguments(AlertGroupData dataModel)
    {
        final Bundle args = new Bundle();
        args.putParcelable(DATA_MODEL, dataModel);
        return args;
    }

    private View createAlertContainer(int importanceNum)
    {
        // View IDs are cached so that restored containers keep the same IDs
        if (alertViewIds.size() < (importanceNum + 1))
        {
            // An ID is generated only when the list is too short for the index. After a restore
            // with three saved IDs, buckets 0 to 2 reuse them; on a fresh start, each call with
            // the next bucket index appends one.
            alertViewIds.add(View.generateViewId());
        }

        final LinearLayout container = new LinearLayout(getContext());
        // This ID is what onViewCreated passes to the fragment transaction, so it must match the
        // bucket index used there.
        container.setId(alertViewIds.get(importanceNum));
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        return container;
    }

    private View createHeaderView(BestPracticeAdvisory bpa, int numAlerts)
    {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with the list as parent for its layout params but not attached; onCreateView
        // adds it.
        final BPAHeaderView header = (BPAHeaderView)inflater.inflate(BpaLayouts.headerView, alertListView, false);

        // The header shows the bucket's first advisory together with the bucket's count.
        header.showAdvisory(bpa, numAlerts);

        return header;
    }

    private View getFocusedView()
    {
        // In dialog mode the focused view is in the dialog's window, not the activity's.
        if (host instanceof BpaDialogFragment)
        {
            final BpaDialogFragment dialog = (BpaDialogFragment)host;
            return dialog.getDialog().getCurrentFocus();
        }
        else if (getActivity() != null)
        {
            return getActivity().getCurrentFocus();
        }
        else
        {
            return null;
        }
    }

    private void launchPacsIntegration(String integrationID, String targetEMPID)
    {
        final Bundle integrationParams = new Bundle();
        // Blank patient or encounter values are sent as empty strings.
        integrationParams.putString("PatientID", StringUtilsKt.emptyIfBlank(dataModel.getPatientId()));
        integrationParams.putString("PatientDAT", StringUtilsKt.emptyIfBlank(dataModel.getEncounterDat()));
        integrationParams.putString("IntegrationID", integrationID);
        integrationParams.putString("TargetEMPID", targetEMPID);
        integrationParams.putString(IntegrationLinkLoader.reportTitleKey, "");
        integrationParams.putString("OrderID", "");

        // The earlier loader is cancelled before a new one is created, so only the latest request
        // is left running.
        IntegrationLinkLoader.cancel(integrationCommand);
        final String windowTitle = "";
        integrationCommand = new IntegrationLinkLoader(getEpicConnection(), windowTitle);
        integrationCommand.beginLoad(getActivity(), integrationParams);
    }

    private boolean isTouchExplorationOn()
    {
        final Context context = getContext();

        if (context == null)
        {
            return false;
        }

        // A missing context or a missing service both count as touch exploration off, which keeps
        // the scroll requirement in force.
        final AccessibilityManager am = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        if (am == null)
        {
            return false;
        }

        return am.isTouchExplorationEnabled();
    }

    private boolean isScrolledToBottom()
    {
        final View view = scrollView.getChildAt(0);
        final int padding = (int)getResources().getDimension(BpaDimens.scrollBottomPadding);
        // Compares the visible bottom plus a padding allowance with the content's bottom edge. For
        // example, height 800, scrollY 1200, padding 16 and content bottom 2000 give a diff of 16,
        // which counts as the bottom; scrollY 1184 gives 0, which does not.
        final int diff = ((scrollView.getHeight() + scrollView.getScrollY() + padding) - view.getBottom());

        return diff > 0;
    }

    private void showToast(int resId)
    {
        // Cancelling the previous toast keeps repeated back presses from queueing messages.
        if (toast != null)
        {
            toast.cancel();
        }

        toast = Toast.makeText(getContext(), resId, Toast.LENGTH_LONG);
        toast.show();
    }

    private boolean hasManualFollowupsCapability()
    {
        // Without this server capability, accept and ignore need only a full load; with it, the
        // scroll, blocking and acknowledgement-reason rules apply.
        return this.getEpicSettings().getServerInfo().hasCapability(HaikuCapability.MANUAL_BPA_FOLLOWUPS);
    }
    //endregion

    //region Methods
    //This method exists so that an EditText in a BPAAlertView has their keyboard
    //hidden when the user clicks outside the EditText.
    //No-op if the Fragment has no Context.
    @Override
    public void onTouchDispatched(MotionEvent ev)
    {
        // Only a press starts the check; moves and releases are ignored.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (getContext() == null)
            {
                return;
            }

            //Check if user clicked on view Reason/Attestation text field.
            View focusedView = getFocusedView();

            if (focusedView instanceof EditText)
            {
                boolean viewClick = false;
                final int[] l = new int[2];
                focusedView.getLocationOnScreen(l);
                final int x = l[0], y = l[1];
                final int w = focusedView.getWidth();
                final int h = focusedView.getHeight();

                // The view's location from getLocationOnScreen and the raw touch position are both
                // screen coordinates, so they can be compared whichever window holds the view.
                viewClick = new Rect(x, y, x + w, y + h).contains((int)ev.getRawX(), (int)ev.getRawY());

                //If the user clicked outside the reason/attestation field, hide the keyboard
                //and clear the view's focus.
                if (!viewClick)
                {
                    KeyboardUtils.hideKeyboard(getContext(), alertListView);
                    focusedView.clearFocus();
                }
            }
        }
    }

    /**
     * Called by the save callback before the result is examined, in both the error and the success
     * branch.
     */
    public void finishSaving()
    {
        isSaving = false;
        LoadingIndicator.dismissFromFragment(this);
    }

    public final boolean isAcceptAllowed(BpaAction action)
    {
        // Sent to the server as suppressGroupPopup. It is true only when the content did not fit
        // on screen initially, the data model forces a scroll, touch exploration is off, and the
        // action is accept or the negative action is Dismiss.
        return !initiallyFullyVisible && dataModel.isForceScroll() && !isTouchExplorationOn() &&
               (action == BpaAction.AcceptManualActions || getActionState() == NegativeActionType.Dismiss);
    }

    protected TypedCommandDelegate<Object, Serializable, BpaFragment> createSaveCallback(final BpaAction action)
    {
        // The delegate works through the fragment passed to didFinish. A command error shows a
        // ResolutionDialog carrying the same action; otherwise the response goes to
        // handleSaveResponse.
        return new TypedCommandDelegate<Object, Serializable, BpaFragment>()
        {
            @Override
            public void didFinish(BpaFragment bpaFragment, Command<Object, Serializable> command)
            {
                bpaFragment.finishSaving();

                if (command.getError() != null)
                {
                    final Bundle args = ResolutionDialog.newInstance(bpaFragment.getString(BpaStrings.saveError), action);
                    final ResolutionDialog resolutionDialog = new ResolutionDialog();
                    resolutionDialog.setArguments(args);
                    resolutionDialog.show(bpaFragment.getChildFragmentManager(), ResolutionDialog.class.getName());
                }
                else
                {
                    bpaFragment.handleSaveResponse(action, command.getResponse());
                }
            }
        };
    }

    public Command<? extends Object, ? extends Serializable> createLogBpasCommand(final BpaAction action)
    {
        // One request carries every loaded advisory, the patient and encounter ids, and both
        // flags.
        final String patId = dataModel.getPatientId();
        final String patDat = dataModel.getEncounterDat();
        final boolean acceptManualActions = action == BpaAction.AcceptManualActions;
        final boolean suppressGroupPopup = isAcceptAllowed(action);
        final BestPracticeAdvisory[] bpaArray = new BestPracticeAdvisory[advisories.size()];
        advisories.toArray(bpaArray);

        final LogBPAs.Request request = new LogBPAs.Request(patId, patDat, acceptManualActions, suppressGroupPopup, bpaArray);

        final Command command = getEpicConnection().createCommand("Epic.Mobile.BPA.LogBPAs", request, LogBPAs.Response.class);
        // Connection errors are suppressed as an option of this command; the save callback checks
        // getError itself.
        command.setOptions(CommandOption.SuppressConnectionErrors);

        return command;
    }
    //endregion

    //region Properties
    protected final AlertGroupData getDataModel()
    {
        return dataModel;
    }

    public final NegativeActionType getActionState()
    {
        return actionState;
    }
    //endregion

    //region Events
    @Override
    public void onResolutionSelected(BpaAction action)
    {
        // The choice made in the ResolutionDialog goes straight to the host; no save is retried
        // here.
        this.notifyHost(action);
    }

    protected final boolean canAccept()
    {
        // For example, once loaded with the capability present, not blocked, not yet scrolled and
        // touch exploration off, this returns false. Reaching the bottom turns it true unless the
        // coordinator reports blocking.
        if (!hasFullyLoaded)
        {
            return false;
        }
        else
        {
            if (!hasManualFollowupsCapability())
            {
                return true;
            }
            else
            {
                return !hardStopped && (hasScrolledToBottom || isTouchExplorationOn());
            }
        }
    }

    protected final boolean canIgnore()
    {
        // Unlike accept, ignore ignores hardStopped, and a Cancel negative action enables it as
        // soon as loading finishes, without scrolling.
        if (!hasFullyLoaded)
        {
            return false;
        }
        else
        {
            if (!hasManualFollowupsCapability())
            {
                return true;
            }
            else
            {
                return (getActionState() == NegativeActionType.Cancel || hasScrolledToBottom || isTouchExplorationOn());
            }
        }
    }

    protected void performSave(final BpaAction action)
    {
        // isSaving is set in dismissKeyboardAndFocus just before the command starts and cleared by
        // finishSaving in the callback.
        if (isSaving)
        {
            return;
        }

        // Remove the keyboard focus from any EditText items
        dismissKeyboardAndFocus();
        // The command's result is handled by the delegate from createSaveCallback.
        createLogBpasCommand(action).beginExecute(this, createSaveCallback(action));
    }

    public void notifyHost(BpaAction action)
    {
        // Reports the final action after a successful save or a choice in the ResolutionDialog.
        host.performManualAction(action);
    }

    public void onAcceptClicked()
    {
        // Ends the diagnosis step and saves straight away through performSave, without asking the
        // host for diagnoses again.
        isAddingDx = false;
        performSave(BpaAction.AcceptManualActions);
    }

    public void onDiagnosisAddCancelled()
    {
        // Clears the flag without saving, so accept or ignore can be requested again.
        isAddingDx = false;
    }

    protected void handleSaveResponse(final BpaAction action, final Serializable response)
    {
        // A response of any other type is treated as success, and the host is notified.
        if (!(response instanceof LogBPAs.Response))
        {
            notifyHost(action);
            return;
        }

        final LogBPAs.Response logBPAsResponse = (LogBPAs.Response)response;

        if (logBPAsResponse.getErrors() != null && logBPAsResponse.getErrors().length != 0)
        {
            // The error dialog needs a context; a missing one is raised as an
            // IllegalStateException.
            if (getContext() == null)
            {
                throw new IllegalStateException("Context must not be null when saving BPAs");
            }

            // All server errors are joined one per line into a single dialog message.
            final String errorMessage = ErrorMessage.buildNewlineDelimitedStringOfErrors(logBPAsResponse.getErrors());
            final Bundle args = ResolutionDialog.newInstance(errorMessage, action);
            final ResolutionDialog resolutionDialog = new ResolutionDialog();
            resolutionDialog.setArguments(args);
            resolutionDialog.show(getChildFragmentManager(), ResolutionDialog.class.getName());
        }
        else
        {
            notifyHost(action);
        }
    }

    public final void requestManualAction(BpaAction action)
    {
        // debounce the accept button
        if (isAddingDx)
        {
            return;
        }

        // The coordinator collects diagnoses and problems from all alerts; alertSet exists only
        // after onViewCreated has run.
        final List<EncounterDiagnosis> diagnoses = alertSet.getDiagnoses();
        final List<Problem> problems = alertSet.getProblems();

        // Ignore never triggers the follow-up step. Accept with nothing to add saves directly;
        // otherwise the host must add them first and later call onAcceptClicked or
        // onDiagnosisAddCancelled.
        if (action == BpaAction.IgnoreManualActions || (diagnoses.isEmpty() && problems.isEmpty()))
        {
            // Nothing to follow up on; go ahead and save the manual actions.
            performSave(action);
        }
        else
        {
            if (!(host instanceof ActionHandler))
            {
                throw new IllegalStateException("Callback fragment must implement BPAFragment.ActionHandler when presenting BPAs with actionable diagnosis or problem follow-ups");
            }

            // Set before the callback, so a second request during the host's work returns early.
            isAddingDx = true;

            final ActionHandler callback = (ActionHandler)host;
            callback.onDiagnosesAndProblems(diagnoses, problems);
        }
    }

    protected void setActionBarHidden(boolean hidden)
    {
        // Only a fragment that is not nested touches the activity's action bar. The argument is
        // passed to setDisplayHomeAsUpEnabled as is: onResume passes false and onPause passes
        // true.
        if (!isNestedInFragment && getHaikuActivity() != null)
        {
            final ActionBar bar = getHaikuActivity().getSupportActionBar();

            if (bar != null)
            {
                bar.setDisplayHomeAsUpEnabled(hidden);
                getHaikuActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onAlertStateChanged(AlertCoordinator alertCoord)
    {
        // Only accept depends on hardStopped, so only its state is refreshed.
        hardStopped = alertCoord.isBlocking();
        refreshAcceptState();
    }

    protected final boolean hasRequiredAckReason()
    {
        // A Cancel negative action, or a server without the capability, never forces a reason.
        // Otherwise the first advisory whose requirement is ALWAYS_REQUIRED or
        // REQUIRED_IF_NO_ACTION_TAKEN makes this true; advisories with no model or no requirement
        // are skipped.
        if (actionState == NegativeActionType.Cancel || !hasManualFollowupsCapability())
        {
            return false;
        }

        for (final BestPracticeAdvisory bpa : advisories)
        {
            final AcknowledgementReasonModel ackReasonModel = bpa.getAcknowledgementReasonModel();

            if (ackReasonModel == null)
            {
                continue;
            }

            final AcknowledgementReasonModel.AcknowledgementReasonRequirement requirement = ackReasonModel.getAcknowledgementReasonRequirement();

            if (requirement == null)
            {
                continue;
            }

            if (requirement == AcknowledgementReasonModel.AcknowledgementReasonRequirement.ALWAYS_REQUIRED ||
                requirement == AcknowledgementReasonModel.AcknowledgementReasonRequirement.REQUIRED_IF_NO_ACTION_TAKEN)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * An alert's web content asks for an action: handled as a selected URL.
     */
    @Override
    public void onEcmdRequested(String ecmdURL)
    {
        onUrlSelected(ecmdURL);
    }

    /**
     * An alert's web content links to a page: the host opens it.
     */
    @Override
    public void onUrlRequested(String requestURL)
    {
        // Only a BpaListener host receives the URL, with no title; for any other host nothing
        // happens.
        if (host instanceof BpaListener)
        {
            ((BpaListener) host).openUrl(requestURL, null);
        }
    }

    @Override
    public void notifyUserInteraction()
    {
        // Forwards the interaction to the activity's onUserInteraction.
        if (getActivity() != null)
        {
            getActivity().onUserInteraction();
        }
    }

    @Override
    public void onUrlSelected(final String url)
    {
        // Returns silently when the URL carries no command part.
        final String ecmd = CommandUrls.extractEcmd(url);
        if (TextUtils.isEmpty(ecmd)) return;

        // Parse var=value URL format into individual params
        final Map<String, String> params = CommandUrls.parseQueryParams(ecmd);

        if (params.size() == 0)
        {
            // params were received that we do not understand or support
            Toast.makeText(getActivity(), getString(StringIds.UNSUPPORTED_PARAMS_MESSAGE), Toast.LENGTH_LONG).show();
            return;
        }

        // Only the pacs command is handled, using the fdiID and empID parameters; any other
        // command shows a short toast.
        String epicCommand = params.get("EpicCommmand");
        if (!TextUtils.isEmpty(epicCommand) && epicCommand.equals("pacs"))
        {
            String integrationID = params.get("fdiID");
            String targetEMPID = params.get("empID");

            launchPacsIntegration(integrationID, targetEMPID);
        }
        else
        {
            Toast.makeText(getContext(), StringIds.unsupportedCommandMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClose()
    {
        // The session is touched only when the activity exists and the connection is
        // authenticated.
        if (this.getActivity() != null && this.getEpicConnection() != null && this.getEpicConnection().isConnectionAuthenticated())
        {
            // Send touch after closing alerts window
            ((HaikuApplication)this.getActivity().getApplication()).touchSession();
        }
    }

    protected final void dismissKeyboardAndFocus()
    {
        // Remove the keyboard focus from any EditText items
        if (getContext() != null)
        {
            // Besides clearing keyboard and focus, this method shows the loading indicator and
            // sets isSaving, so performSave calls it only after passing its isSaving guard.
            KeyboardUtils.hideKeyboard(getContext(), alertListView);
        }

        if (getFocusedView() instanceof EditText)
        {
            getFocusedView().clearFocus();
        }

        // Show a progress indicator while saving
        LoadingIndicator.showNowFromFragment(this);
        isSaving = true;
    }
    //endregion

    //region Lifecycle Overrides
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host comes from FragmentUtils.findCallbackInHierarchy. The parent check sets nested
        // mode, which decides the menu, the footer position and the action bar handling.
        host = FragmentUtils.findCallbackInHierarchy(this, BpaDialogListener.class, false);
        isNestedInFragment = getParentFragment() instanceof androidx.fragment.app.DialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The data model is required; it supplies the blob key, patient and encounter ids, title,
        // force-scroll flag and negative action.
        if (getArguments() == null)
        {
            throw new IllegalStateException("Arguments to " + getClass().getName() + " must not be null");
        }

        dataModel = getArguments().getParcelable(DATA_MODEL);

        // The blob key ties the advisories to the session state; onSaveInstanceState writes them
        // back under the same key, so a recreated fragment reads the current list.
        advisories = BpaBlobStore.instance.loadBpas(this.getHaikuApplication().getSessionState(), dataModel.getBlobKey());

        // create descriptions for unable-to-take-action reasons
        for (final BestPracticeAdvisory advisory : advisories)
        {
            if (advisory.getAcknowledgementReasonModel() != null)
            {
                // Each acknowledgement reason model builds its unable-to-take-action descriptions
                // with this context.
                advisory.getAcknowledgementReasonModel().setupUnableToTakeActionReason(this.getContext());
            }
        }

        this.actionState = dataModel.getNegativeActionType();

        //Override NegativeActionType to "None" in order to force user to enter a reason in the text box.
        if (hasRequiredAckReason())
        {
            this.actionState = NegativeActionType.None;
        }

        // Render counting restarts because the views are built again after creation.
        alertIndex = 0;

        if (savedInstanceState != null)
        {
            // The restored flags keep the load and scroll gates and the save and diagnosis guards
            // as they were; the saved view IDs let createAlertContainer reuse them.
            hasFullyLoaded = savedInstanceState.getBoolean(HAS_FULLY_LOADED_PERSIST_KEY);
            initiallyFullyVisible = savedInstanceState.getBoolean(INITIALLY_FULLY_VISIBLE_PERSIST_KEY);
            hasScrolledToBottom = savedInstanceState.getBoolean(AT_BOTTOM_OF_SCREEN_PERSIST_KEY);
            hardStopped = savedInstanceState.getBoolean(HARD_STOPPED_PERSIST_KEY);
            isAddingDx = savedInstanceState.getBoolean(IS_ADDING_DX_PERSIST_KEY);
            isSaving = savedInstanceState.getBoolean(IS_SAVING_PERSIST_KEY);
            //noinspection unchecked
            alertViewIds.addAll((List<Integer>)savedInstanceState.getSerializable(BPA_LIST_IDS_KEY));
        }
        else
        {
            hasFullyLoaded = false;
            initiallyFullyVisible = false;
            hasScrolledToBottom = true; // true by default while we're loading, which means we don't need to scroll to the bottom to enable buttons
            hardStopped = false;
            isAddingDx = false;
            isSaving = false;
        }

        // The title shows the alert count; the data model's title is shown as the subtitle
        setTitle(String.format(getString(BpaStrings.titleFormat), advisories.size()));

        final String subtitle = dataModel.getTitle();

        if (!TextUtils.isEmpty(subtitle))
        {
            setSubtitle(subtitle);
        }

        // A fragment nested in a DialogFragment contributes no options menu items.
        this.setHasOptionsMenu(!isNestedInFragment);

        for (int advisoryNum = 0; advisoryNum < advisories.size(); ++advisoryNum)
        {
            // For example, three advisories give AlertFragment_0, AlertFragment_1 and
            // AlertFragment_2.
            alertFragmentTags.add(String.format("%s_%s", ALERT_FRAGMENT_TAG, Integer.toString(advisoryNum)));
        }

        // Bucketing happens once here; both view methods iterate this same map, so their bucket
        // order matches.
        this.advisoriesByImportance = BestPracticeAdvisory.bucketBPAsByImportance(advisories);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first leaves only this fragment's inflated items in the menu.
        menu.clear();
        inflater.inflate(BpaMenuResources.menuResId, menu);
        int menuTitleID = -1;

        // None hides the ignore item; Dismiss and Cancel keep it and retitle it. For None,
        // menuTitleID stays -1, so no title is set.
        switch (this.getActionState())
        {
            case None:
                menu.findItem(BpaViewIds.menuIgnore).setVisible(false);
                break;
            case Dismiss:
                menuTitleID = BpaStrings.dismiss;
                break;
            case Cancel:
                menuTitleID = BpaStrings.cancel;
                break;
        }

        if (menuTitleID != -1)
        {
            menu.findItem(BpaViewIds.menuIgnore).setTitle(menuTitleID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View onCreateView = inflater.inflate(BpaLayouts.fragment, container, false);
        progressBar = (ProgressBar)onCreateView.findViewById(BpaViewIds.progress);

        contentContainer = (LinearLayout)onCreateView.findViewById(BpaViewIds.contentContainer);
        scrollView = (NestedScrollView)onCreateView.findViewById(BpaViewIds.scrollView);
        alertListView = (BPAAlertListView)onCreateView.findViewById(BpaViewIds.alertList);
        alertListView.setDelegate(this);

        int alertListIndex = 0;

        // Each bucket adds a header and then its container, in key order; the container index is
        // the bucket's position, so the second bucket uses alertViewIds.get(1).
        for (final String importanceName : this.advisoriesByImportance.keySet())
        {
            final List<BestPracticeAdvisory> bpas = this.advisoriesByImportance.get(importanceName);

            // Each bucket must hold at least one advisory, since its first entry feeds the header.
            final View headerView = createHeaderView(bpas.get(0), bpas.size());
            final View container2 = createAlertContainer(alertListIndex);

            alertListView.addView(headerView);
            alertListView.addView(container2);

            alertListIndex++;
        }

        footerText = (TextView)inflater.inflate(BpaLayouts.footerText, this.contentContainer, false);

        // When nested, the footer goes after the other content; otherwise it is inserted first.
        if (isNestedInFragment)
        {
            contentContainer.addView(footerText);
        }
        else
        {
            contentContainer.addView(footerText, 0);
        }

        return onCreateView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the periodic refresh so it does not run once the fragment is destroyed.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        host = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Both items go through requestManualAction, so the diagnosis step and its guard apply to
        // menu taps too.
        if (item.getItemId() == BpaViewIds.menuAccept /*ACCEPT*/)
        {
            requestManualAction(BpaAction.AcceptManualActions);
            return true;
        }
        else if (item.getItemId() == BpaViewIds.menuIgnore /*IGNORE/CANCEL*/)
        {
            requestManualAction(BpaAction.IgnoreManualActions);
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Leaving the screen passes true to setActionBarHidden and cancels any integration load
        // still in progress.
        setActionBarHidden(true);
        IntegrationLinkLoader.cancel(this.integrationCommand);
        integrationCommand = null;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {
        // Enabled states are recomputed each time the menu is invalidated, which the refresh
        // helpers do; the null checks cover menus without these items.
        final MenuItem acceptItem = menu.findItem(BpaViewIds.menuAccept);

        if (acceptItem != null)
        {
            acceptItem.setEnabled(this.canAccept());
        }

        final MenuItem ignoreItem = menu.findItem(BpaViewIds.menuIgnore);
        if (ignoreItem != null)
        {
            ignoreItem.setEnabled(this.canIgnore());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        setActionBarHidden(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves every flag that onCreate restores, plus the view ID list.
        outState.putBoolean(HAS_FULLY_LOADED_PERSIST_KEY, hasFullyLoaded);
        outState.putBoolean(INITIALLY_FULLY_VISIBLE_PERSIST_KEY, initiallyFullyVisible);
        outState.putBoolean(AT_BOTTOM_OF_SCREEN_PERSIST_KEY, hasScrolledToBottom);
        outState.putBoolean(HARD_STOPPED_PERSIST_KEY, hardStopped);
        outState.putBoolean(IS_ADDING_DX_PERSIST_KEY, isAddingDx);
        outState.putBoolean(IS_SAVING_PERSIST_KEY, isSaving);
        outState.putSerializable(BPA_LIST_IDS_KEY, alertViewIds);

        final String blobKey = dataModel.getBlobKey();
        // Advisories go back to the blob store rather than the bundle; onCreate reads them under
        // the same key.
        BpaBlobStore.instance.storeBpas(this.getHaikuApplication().getSessionState(), blobKey, advisories);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // When in dialog mode, set up the Action Bar in the host Dialog
        if (host instanceof BpaDialogFragment)
        {
            final BpaDialogFragment bpaDialog = (BpaDialogFragment)host;
            // The dialog gets the same title and subtitle that onCreate sets on the fragment, plus
            // the negative action for its buttons.
            bpaDialog.setTitle(String.format(getString(BpaStrings.titleFormat), advisories.size()));

            final String dialogMessage = dataModel.getTitle();
            if (!TextUtils.isEmpty(dialogMessage))
            {
                bpaDialog.setMessage(dialogMessage);
            }

            bpaDialog.applyNegativeAction(actionState);
        }

        final List<AlertManager> alertManagers = new LinkedList<>();
        final FragmentManager alertFragmentManager = this.getChildFragmentManager();
        final FragmentTransaction fragTransaction = alertFragmentManager.beginTransaction();

        // Copied to a list so a bucket's position can be found with indexOf.
        final List<String> importanceNames = new ArrayList<>(this.advisoriesByImportance.keySet());

        // Add or retrieve the alert fragments as appropriate
        for (final BestPracticeAdvisory advisory : advisories)
        {
            // The tag comes from the advisory's index, so after recreation findFragmentByTag
            // returns the matching detail fragment.
            final String alertFragmentTag = alertFragmentTags.get(this.advisories.indexOf(advisory));
            final AlertManager alertManager = new AlertManager(advisory);
            alertManagers.add(alertManager);

            BpaDetailFragment alertFragment = (BpaDetailFragment)alertFragmentManager.findFragmentByTag(alertFragmentTag);

            // A restored fragment is reused; only a missing one is added, into the container of
            // its importance bucket.
            if (alertFragment == null)
            {
                alertFragment = new BpaDetailFragment();
                final int containerID = alertViewIds.get(importanceNames.indexOf(advisory.getImportanceName()));
                fragTransaction.add(containerID, alertFragment, alertFragmentTag);
            }

            // Advisory and manager are set on new and restored fragments alike, since the
            // AlertManagers are rebuilt on every onViewCreated.
            alertFragment.setAlert(advisory);
            alertFragment.setAlertManager(alertManager);
        }

        // All additions are committed in one transaction.
        fragTransaction.commit();

        // Set up the group alert controller
        final WeakReference delegate = new WeakReference<>(this);

        // Acknowledgement is forced unless the negative action is Cancel.
        boolean forceAck = actionState != NegativeActionType.Cancel;
        this.alertSet = new AlertCoordinator(alertManagers, delegate, forceAck);
        // The blocking state from the new coordinator replaces any restored value.
        hardStopped = alertSet.isBlocking();
    }

    @Override
    public void onTitleSet(String url)
    {
        // Throws when there is no context, since the link title string is resolved through it.
        if (this.getContext() == null)
        {
            throw new IllegalStateException("Context must be non-null to follow web links");
        }

        // The host opens the link under a fixed title string.
        host.openWebLink(url, this.getContext().getString(BpaStrings.webLinkTitle));
    }

    @Override
    public boolean canGoBack()
    {
        // Before loading completes, this returns true at once with no toast and no action.
        if (!hasFullyLoaded)
        {
            return true;
        }

        // With None the user must pick accept or ignore, and the toast says whether scrolling is
        // still needed. With Dismiss before scrolling, the toast asks for a scroll; any other
        // case, such as Cancel or Dismiss after scrolling, requests ignore.
        if (getActionState() == NegativeActionType.None)
        {
            if (hasScrolledToBottom || isTouchExplorationOn())
            {
                showToast(BpaStrings.acceptOrIgnore);
            }
            else
            {
                showToast(BpaStrings.scrollToBottom);
            }
        }
        else if (getActionState() == NegativeActionType.Dismiss && !hasScrolledToBottom && !isTouchExplorationOn())
        {
            showToast(BpaStrings.scrollToDismiss);
        }
        else
        {
            requestManualAction(BpaAction.IgnoreManualActions);
        }

        // Inhibit the default back behavior in any case.
        return true;
    }

    @Override
    public void onItemSelected(RenderNotifier alertView)
    {
        // Each call counts one rendered alert, and nothing more happens until the count reaches
        // the advisory count; for example, with four advisories the fourth call continues.
        alertIndex++;

        // Wait until all alerts have performed their initial layout to continue.
        if (alertIndex < advisories.size())
        {
            return;
        }

        // The first full load records whether everything fit on screen and starts
        // hasScrolledToBottom as true only when the data model does not force a scroll; later
        // calls keep those values.
        if (!hasFullyLoaded)
        {
            hasFullyLoaded = true;
            initiallyFullyVisible = isScrolledToBottom();
            hasScrolledToBottom = !dataModel.isForceScroll();
        }

        // A view already at the bottom counts as scrolled.
        hasScrolledToBottom = hasScrolledToBottom || isScrolledToBottom();

        refreshActions();

        // The listener flips hasScrolledToBottom to true once; later scrolls at the bottom return
        // early, and scrolls elsewhere change nothing.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                if (isScrolledToBottom())
                {
                    if (hasScrolledToBottom)
                    {
                        return;
                    }

                    hasScrolledToBottom = true;
                    refreshActions();
                }
            }
        });

        // Refresh the action states periodically
        this.handler.removeCallbacks(refreshTask);
        // The removeCallbacks just above keeps repeated calls from starting a second loop.
        this.handler.postDelayed(refreshTask, 1500);

        // Content is shown only now, after the load, scroll and action gates have been computed.
        progressBar.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    //endregion
}
