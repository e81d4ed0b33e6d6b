/*
 * Drives the interaction-alert step of signing. It shows the alerts, collects override reasons
 * either for one alert or once for all of them, and decides when signing may go ahead.
 * onCreateSecure restores saved flags and maps reason values to titles, onCreateView builds the
 * views, and onViewCreated runs refreshAll, which computes the requirements before binding. Reason
 * dialogs report back through onReasonConfirmed and render completion arrives through
 * onItemSelected; each change invalidates the options menu so onPrepareOptionsMenu recolors the
 * sign item. Signing or cancelling sends a SaveInteractions command, and the chosen resolution is
 * passed on with sendResolution only after that command succeeds.
 */
package com.brivitra.clinical.orders.signing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.brivitra.clinical.orders.ColorIds;
import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.command.SaveInteractions;
import com.brivitra.clinical.orders.model.Interaction;
import com.brivitra.clinical.orders.model.InteractionAlert;
import com.brivitra.clinical.orders.model.SaveInteractionsData;
import com.brivitra.clinical.orders.view.ScrollToBottomListener;
import com.brivitra.clinical.orders.view.ScrollToBottomScrollView;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;
import com.brivitra.haiku.android.infrastructure.view.ItemSelectionListener;
import com.brivitra.haiku.android.infrastructure.view.RenderNotifier;
import com.brivitra.haiku.android.infrastructure.view.RequiredTextView;
import com.brivitra.haiku.android.integrations.IntegrationCallback;
import com.brivitra.haiku.android.util.FragmentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Displays the interaction alerts of the orders being signed and lets the user override them.
 */
public class InteractionsFragment extends InteractionsFragmentBase
        implements ItemSelectionListener, ScrollToBottomListener,
        InteractionAlertListRenderView.OverrideListener, ReasonDialogFragment.ReasonDialogListener, IntegrationCallback,
        MedWarningDetailsFragment.DetailsListener {

    /**
     * Set when a save starts and cleared only when the save fails. While it is true,
     * saveInteractions and onOverrideRequested return early and the sign item is greyed.
     */
    protected boolean saveInProgress;
    private ScrollToBottomScrollView scrollView;
    private InteractionAlertListRenderView alertListView;
    /**
     * Becomes true once the list has been seen to its end, or at once when overall override is not
     * allowed. Once true it is never cleared, and it is saved across recreation.
     */
    private boolean scrolledToBottom;
    private RequiredTextView overrideAllView;
    /**
     * Reason value and comment entered for all alerts at once through the override-all view; both
     * stay null until the user confirms that dialog.
     */
    private String overrideAllReason;
    private String overrideAllComment;
    /**
     * True when the response-level requirement is anything but NotRequired. In that case a single
     * override-all reason is what is asked for, and per-alert views are never marked required.
     */
    private boolean overrideAllRequired;
    /**
     * Recomputed from the response in refreshOverrideState; when false there is nothing to
     * override and signing is not gated on reasons.
     */
    private boolean canOverallOverride;
    /**
     * Maps each override reason value from the response to its display title; built in
     * onCreateSecure and used to label the override views.
     */
    private HashMap<String, String> overrideReasonTitles;
    /**
     * The strictest requirement among the response and its alerts, by enum ordinal, as set by
     * computeRequirements. An override-all reason must meet it to cover every alert.
     */
    private Interaction.Requirement overrideMaxRequirement;
    private InteractionsWarningDisplayBannerView warningBanner;

    /**
     * Determines if the user is allowed to sign the orders
     */
    private boolean canSign() {
        // Checked in this order: with no overall override nothing can be required, and a reason
        // set that meets the strictest requirement is enough. If the response demands an
        // override-all reason, nothing else will do; otherwise each alert must meet its own
        // requirement. Example: the response is NotRequired, one alert is ReasonOnly with a reason
        // value and another is NotRequired. With no override-all reason the per-alert count is 0,
        // so signing is allowed.
        if (!canOverallOverride) {
            return true;
        }
        if (allReasonsProvided()) {
            return true;
        }
        if (overrideAllRequired) {
            return false;
        }
        //our reasons are met explicitly.
        return countUnmetAlerts(false) == 0;
    }

    /**
     * Fetches the {@link Interaction.Requirement} that applies to a particular {@link InteractionAlert}
     */
    private Interaction.Requirement getEffectiveRequirement(InteractionAlert alert) {
        // When the response demands an override-all reason, that one reason covers each alert, so
        // no alert asks for its own.
        return overrideAllRequired ? Interaction.Requirement.NotRequired : alert.getOverrideRequired();
    }

    /**
     * Determines if reasons were provided for all {@link InteractionAlert}s
     */
    private boolean allReasonsProvided() {
        // One override-all reason or comment that meets the strictest requirement covers every
        // alert at once. Otherwise each alert's own values must meet that same strictest
        // requirement, not just the alert's own requirement.
        if (isRequirementMet(overrideMaxRequirement, overrideAllReason, overrideAllComment)) {
            return true;
        }
        for (InteractionAlert alert : getResponse().getAlerts()) {
            if (!isRequirementMet(overrideMaxRequirement, alert.getOverrideReasonValue(), alert.getOverrideComment())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if the specified {@link Interaction.Requirement} was provided by the reason value or comment
     */
    private boolean isRequirementMet(Interaction.Requirement requirement, String reasonValue, String comment) {
        // Null and empty strings both count as missing. The requirement must not be null, because
        // switching on null throws a NullPointerException.
        boolean result = true;
        switch (requirement) {
            case NotRequired:
                //nothing to do.
                break;
            case ReasonOnly:
                result = reasonValue != null && reasonValue.length() > 0;
                break;
            case ReasonOrComment:
                result = (reasonValue != null && reasonValue.length() > 0) ||
                        (comment != null && comment.length() > 0);
                break;
        }

        return result;
    }

    /**
     * Submits the {@link SigningAction} chosen for the {@link Interaction}s
     */
    private void submitInteractions(SigningAction resolution) {
        // The save asks the server to complete the post when the fragment is dismissable or when
        // there was nothing to override.
        boolean completeInteractionsPost = isDismissable() || !canOverallOverride;
        saveInteractions(new SaveInteractionsData(
                resolution,
                getOrderSession(),
                getResponse().getAlerts(),
                overrideAllReason,
                overrideAllComment,
                completeInteractionsPost
        ));
    }

    /**
     * Updates the accept menu item in the options menu.
     * Greys out its text while override reasons are missing, the user hasn't scrolled to the bottom
     * or a save is in progress.
     */
    private void updateAcceptMenuItem(MenuItem item) {
        // The view fields are null after onDestroyView, so override labels are rebound only while
        // the view exists.
        if (alertListView != null) {
            refreshOverrideState();
        }
        final boolean canSign = canSign();

        TextView view = (TextView) item.getActionView().findViewById(OrderViewIds.menuActionText);
        view.setText(item.getTitle().toString().toUpperCase());

        // Only the text is greyed; the item is re-enabled below, so a tap still reaches
        // onSignRequested, which toasts why signing is not possible. The list is made visible in
        // onItemSelected once its render finishes.
        if (this.hasAlerts() && (isSignBlocked() || !canSign || !scrolledToBottom || saveInProgress || alertListView.getVisibility() == View.GONE)) {
            view.setTextColor(ContextCompat.getColor(getContext(), ColorIds.disabledText));
        } else {
            view.setTextColor(Color.WHITE);
        }

        item.setEnabled(true);
    }

    /**
     * Counts the number of alerts that are unmet
     */
    private int countUnmetAlerts(boolean overallOverride) {
        // With overallOverride true, each alert is tested against the strictest requirement;
        // otherwise each is tested against its own.
        int count = 0;
        for (InteractionAlert alert : getResponse().getAlerts()) {
            Interaction.Requirement requirement = overallOverride ? overrideMaxRequirement : alert.getOverrideRequired();
            if (!isRequirementMet(requirement, alert.getOverrideReasonValue(), alert.getOverrideComment())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Initializes the interaction warning banner flagging any errors from the API with the user,
     * then binds the alert list
     */
    private void bindWarningAndAlerts() {
        // Title and message come from the response's error message fields; without an error
        // message the banner is hidden.
        if (getResponse().hasErrorMessage()) {
            warningBanner.
                    setTitleAndSubtitle(getResponse().getAPIWarningMessageTitle(),
                            getResponse().getAPIWarningMessage());
            warningBanner.setVisibility(View.VISIBLE);
        } else {
            warningBanner.setVisibility(View.GONE);
        }

        // Override listeners are attached here, and render completion arrives in onItemSelected,
        // which shows the list and checks the scroll position.
        if (hasAlerts()) {
            scrollView.setVisibility(View.VISIBLE);
            overrideAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null alert tells onOverrideRequested to edit the override-all reason.
                    onOverrideRequested(null, (RequiredTextView) view);
                }
            });

            alertListView.setOverrideListener(this);
            alertListView.setOnRenderFinishedListener(this);
            alertListView.setAlerts(getResponse().getAlerts(), overrideAllRequired, getEpicConnection().getServerInfo());
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the override view's label and required flag to match the state contained in the specified <code>alert</code> parameter.
     * If the <code>alert</code> parameter is null, the "override all" view is modified instead.
     */
    private void bindOverrideView(RequiredTextView overrideView, InteractionAlert alert) {
        // A null view is skipped without error.
        if (overrideView == null) {
            return;
        }
        boolean required;
        String comment;
        String overrideReasonValue;
        if (alert == null) {
            // The override-all view is required only while its requirement applies and no reason
            // set yet covers all alerts.
            required = overrideAllRequired && !allReasonsProvided();
            comment = overrideAllComment;
            overrideReasonValue = overrideAllReason;
        } else {
            // An alert view is required only when no override-all requirement applies and neither
            // its own values nor the override-all values meet the alert's requirement.
            required = !overrideAllRequired &&
                    !isRequirementMet(alert.getOverrideRequired(), alert.getOverrideReasonValue(), alert.getOverrideComment()) &&
                    !isRequirementMet(alert.getOverrideRequired(), overrideAllReason, overrideAllComment);
            comment = alert.getOverrideComment();
            overrideReasonValue = alert.getOverrideReasonValue();
        }

        // A null or unknown reason value gives a null title, and the label then falls back to the
        // comment. Example: title "Monitored" with comment "daily labs" gives "Monitored - daily
        // labs"; a comment alone gives just the comment.
        String title = overrideReasonTitles.get(overrideReasonValue);
        String label = null;
        if ((title != null && title.length() != 0) ||
                (comment != null && comment.length() != 0)) {
            if (title != null && title.length() != 0) {
                if (comment != null && comment.length() != 0) {
                    label = title + " - " + comment;
                } else {
                    label = title;
                }
            } else {
                label = comment;
            }
        } else {    //no reason or comment yet: show the "override all" text as hint
            // Only alert views get the hint, and only when the override-all view has text, so an
            // empty override-all view leaves the alert's existing hint in place.
            if (alert != null && this.overrideAllView.getText().length() > 0) {
                overrideView.setHint(this.overrideAllView.getText());
            }
        }

        // A null label is passed when there is neither a reason nor a comment.
        overrideView.setLabelAndRequired(label, required);
    }

    /**
     * Updates the overrideAllView and alertListView override views
     */
    private void refreshOverrideState() {
        // Re-read from the response on each refresh rather than taken from the restored value.
        canOverallOverride = !getResponse().getCannotOverallOverride();
        if (!canOverallOverride) {
            //nothing to override.
            overrideAllView.setVisibility(View.GONE);
        } else {
            // The override-all view is bound before the alerts because each alert's hint is copied
            // from its text.
            bindOverrideView(overrideAllView, null);
            // Views are fetched by index, so the list's views must follow the same order as the
            // response's alerts.
            for (int i = 0; i < getResponse().getAlerts().length; i++) {
                RequiredTextView overrideView = alertListView.getRequiredTextViewAt(i);
                bindOverrideView(overrideView, getResponse().getAlerts()[i]);
            }
        }
    }

    /**
     * Computes the {@link Interaction.Requirement}s provided against the {@link InteractionAlert}s
     */
    private void computeRequirements() {
        // Example: a ReasonOnly response makes overrideAllRequired true and starts the maximum at
        // ReasonOnly. An alert requirement with a higher ordinal then replaces it, while
        // NotRequired alerts are never considered.
        overrideAllRequired = (getResponse().getOverrideRequired() != Interaction.Requirement.NotRequired);
        overrideMaxRequirement = getResponse().getOverrideRequired();
        for (InteractionAlert alert : getResponse().getAlerts()) {
            if (alert.getOverrideRequired() != Interaction.Requirement.NotRequired &&
                overrideMaxRequirement.ordinal() < alert.getOverrideRequired().ordinal()) {
                overrideMaxRequirement = alert.getOverrideRequired();
            }
        }
    }

    /**
     * Refreshes the selected {@link Interaction}s and their requirements
     */
    private void refreshAll() {
        computeRequirements();
        // Must run after computeRequirements, because setAlerts and bindOverrideView read
        // overrideAllRequired and overrideMaxRequirement.
        bindWarningAndAlerts();
        refreshOverrideState();
    }

    @Override
    public void onScrollToBottom(ScrollToBottomScrollView view) {
        // The listener is removed so this runs only once, and the menu is invalidated so the sign
        // item's color is recomputed.
        scrolledToBottom = true;
        view.setOnScrollToBottomListener(null);

        Activity activity = getHostActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Accepts the alerts once the override reasons are provided and the user has scrolled to the bottom
     */
    @Override
    protected void onSignRequested() {
        // The checks run in a fixed order, so the user hears first about a missing reason, then
        // about a block, then about scrolling. Only when all of them pass is the save started.
        if (!canSign()) {
            String errorMsg = getString(OrderResourceIds.overrideReasonRequired);
            Toast.makeText(getHostActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        } else if (isSignBlocked()) {
            Toast.makeText(getContext(), OrderResourceIds.signBlocked, Toast.LENGTH_LONG).show();
        } else if (!scrolledToBottom) {
            String errorMsg = getString(OrderResourceIds.scrollToBottomRequired);
            Toast.makeText(getHostActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            submitInteractions(SigningAction.AcceptAlerts);
        }
    }

    /**
     * Handles the follow up action for the {@link SigningAction} provided by the user
     */
    @Override
    protected boolean handleResolution(SigningAction resolution) {
        // Unlike onSignRequested, this does no reason or scroll check.
        submitInteractions(resolution);
        return true;
    }

    /**
     * Removes the medication warning details when their command is cancelled
     *
     * @param cancelledError An object describing the error that occurred.
     */
    @Override
    public void onError(CommandError cancelledError) {
        MedWarningDetailsFragment.remove(this);
    }

    /**
     * Sends the {@link Interaction} overrides to the server
     */
    protected void saveInteractions(SaveInteractionsData data) {
        // Repeated taps during a save are dropped; only the listener resets the flag, and only
        // when the command fails.
        if (saveInProgress) {
            return;
        }
        saveInProgress = true;
        // Invalidated so the sign item turns grey while the save runs.
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }

        Command<SaveInteractions.Request, SaveInteractions.Response> command = new Command<>(
                getEpicConnection(),
                "Epic.Mobile.OrderEntry.SaveInteractions",
                data.getSaveInteractionsRequest(),
                SaveInteractions.Response.class
        );
        // The fragment is the command owner; the listener gets it back from the owner argument and
        // holds only the resolution.
        command.beginExecuteWithDelegate(this, new SaveInteractionsListener(data.getResolution()));
    }

    @Override
    public void onSuccess(String[] mrns) {
        MedWarningDetailsFragment.remove(this);
        // The host activity must implement PatientContext; otherwise this cast throws a
        // ClassCastException.
        PatientContext context = (PatientContext) getHostActivity();
        Intent intent = MedWarningsReportActivity.createIntent(
                getHostActivity(),
                mrns,
                context.getPatient(),
                context.getEncounter(),
                context.getOriginalOpenPatientSource()
        );
        startActivity(intent);
    }

    /**
     * This method will pull down the info selected by the user on the {@link SigningReasonDialog} and set them
     * to their corresponding {@link InteractionAlert}, or to the "override all" values when no alert position is given
     */
    @Override
    public void onReasonConfirmed(GenericCategory selectedReason, String reasonOrCommentText, Bundle arguments) {
        // A value of -1 marks the override-all case, as onOverrideRequested sets it; any other
        // value indexes the response's alert array. selectedReason must be non-null because its
        // value is read.
        int extra = arguments.getInt("AlertPosition");
        if (extra == -1) {
            overrideAllComment = reasonOrCommentText;
            overrideAllReason = selectedReason.getValue();
        } else {
            InteractionAlert alertDetail = getResponse().getAlerts()[extra];
            alertDetail.setOverrideComment(reasonOrCommentText);
            alertDetail.setOverrideReasonValue(selectedReason.getValue());
        }
        // Rebinds labels and required flags, then invalidates the menu so the sign item's color
        // reflects the new reasons.
        refreshOverrideState();

        Activity activity = getHostActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onReasonDismissed(Bundle bundle) {
        // No action required
    }

    /**
     * Shows the medication warning details for the item named in the tapped link
     */
    @Override
    public void accept(String mrn) {
        // The tapped link is parsed as a URI and only its itemID query parameter is used; without
        // that parameter the id is null.
        String medicationWarningId = Uri.parse(mrn).getQueryParameter("itemID");
        MedWarningDetailsFragment.show(getChildFragmentManager(),
                MedWarningDetailsFragment.createArguments(medicationWarningId));
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState) {
        super.onCreateSecure(savedInstanceState);
        overrideReasonTitles = new HashMap<>();
        // scrolledToBottom and the override-all reason and comment carry over from here. The other
        // three values are recomputed by refreshAll once the view exists.
        if (savedInstanceState != null) {
            scrolledToBottom = savedInstanceState.getBoolean("ScrolledToBottom");
            overrideAllRequired = savedInstanceState.getBoolean("overrideAllRequired");
            canOverallOverride = savedInstanceState.getBoolean("canOverallOverride");
            overrideAllReason = savedInstanceState.getString("overrideAllReason");
            overrideAllComment = savedInstanceState.getString("overrideAllComment");
            // Stored as an ordinal in onSaveInstanceStateSecure and mapped back through values().
            overrideMaxRequirement = Interaction.Requirement.values()[savedInstanceState.getInt("overrideMaxRequirement")];
            if (getResponse() == null) {
                throw new IllegalStateException("Interaction details cannot be null.");
            }
        }
        // The fragment refuses to start without alerts.
        if (!hasAlerts()) {
            throw new IllegalStateException(InteractionsFragment.class.getSimpleName() + " must have at least one alert.");
        }
        // Reason values are the keys, so a duplicate value keeps the last title.
        for (GenericCategory reason : getResponse().getOverrideReasons()) {
            overrideReasonTitles.put(reason.getValue(), reason.getTitle());
        }
        setHasOptionsMenu(true);
        setTitle(OrderResourceIds.interactionsTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(LayoutIds2.interactionsFragment, container, false);
        scrollView = (ScrollToBottomScrollView) layout.findViewById(OrderViewIds.interactionsScrollView);
        alertListView = (InteractionAlertListRenderView) layout.findViewById(OrderViewIds.interactionAlertList);
        alertListView.setEcmdCallback(this);
        warningBanner = (InteractionsWarningDisplayBannerView) layout.findViewById(OrderViewIds.interactionsWarningBanner);
        View overrideAllLayout = inflater.inflate(LayoutIds2.overrideRequiredView, layout, false);
        overrideAllView = (RequiredTextView) overrideAllLayout.findViewById(OrderViewIds.overrideRequiredText);
        // Index 1 places the override-all row second among the layout's children.
        layout.addView(overrideAllLayout, 1);
        if (hasAlerts()) {
            overrideAllLayout.setVisibility(View.VISIBLE);
        } else {
            overrideAllLayout.setVisibility(View.GONE);
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are detached and references dropped so that later callbacks do not reach
        // destroyed views.
        alertListView.setOnRenderFinishedListener(null);
        alertListView.setOverrideListener(null);
        alertListView = null;
        scrollView = null;
        overrideAllView = null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu can be prepared before a response exists; nothing is changed in that case.
        if (getResponse() == null) {
            return;
        }
        final boolean canOverride = !getResponse().getCannotOverallOverride();
        // Only one item gets the custom action view: accept when overriding is possible, otherwise
        // cancel.
        final MenuItem signOrCancel = menu.findItem(canOverride ? OrderViewIds.menuAccept : OrderViewIds.menuCancel);

        signOrCancel.setActionView(LayoutIds2.menuActionButton);
        signOrCancel.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canOverride) {
                    onSignRequested();
                } else {
                    // Cancelling skips the reason and scroll checks and saves at once.
                    handleResolution(SigningAction.CancelAlerts);
                }
            }
        });
        // Colors the chosen item by the same rules, whether it is accept or cancel.
        updateAcceptMenuItem(signOrCancel);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceStateSecure(Bundle outState) {
        super.onSaveInstanceStateSecure(outState);
        outState.putBoolean("ScrolledToBottom", scrolledToBottom);
        outState.putBoolean("overrideAllRequired", overrideAllRequired);
        outState.putBoolean("canOverallOverride", canOverallOverride);
        outState.putString("overrideAllReason", overrideAllReason);
        outState.putString("overrideAllComment", overrideAllComment);
        // overrideMaxRequirement must be set by this point; computeRequirements or the restore
        // path fills it in.
        outState.putInt("overrideMaxRequirement", overrideMaxRequirement.ordinal());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Populate screen
        refreshAll();
    }

    /**
     * Opens a {@link SigningReasonDialog} to enter an override reason.
     * <p/>
     * Called when the "override all" view / banner is selected, or when a specific {@link InteractionAlert} override is selected.
     */
    @Override
    public void onOverrideRequested(InteractionAlert alert, RequiredTextView requiredTextView) {
        if (saveInProgress) {
            //ignore while the interactions are being saved
            return;
        }

        // The reason array is copied into an ArrayList for the dialog arguments.
        ArrayList<GenericCategory> reasons = new ArrayList<>(Arrays.asList(getResponse().getOverrideReasons()));
        boolean overrideAll = alert == null;
        int alertPosition = -1;
        // The alert's index is found by reference, not by equals. The position stays -1 for the
        // override-all case.
        if (!overrideAll) {
            for (InteractionAlert interactionAlert : this.getResponse().getAlerts()) {
                ++alertPosition;
                if (interactionAlert == alert) {
                    break;
                }
            }
        }
        // The override-all dialog asks for the strictest requirement only when an override-all
        // reason is required. A per-alert dialog asks for nothing in that case.
        Interaction.Requirement combinedRequirement = overrideAll ? (
                overrideAllRequired ? overrideMaxRequirement : Interaction.Requirement.NotRequired) :
                getEffectiveRequirement(alert);

        // The dialog opens with the values already entered so the user can edit them.
        String overrideReasonValue = overrideAll ? overrideAllReason : alert.getOverrideReasonValue();
        String overrideComment = overrideAll ? overrideAllComment : alert.getOverrideComment();

        Bundle args = SigningReasonDialog.createArguments(
                alertPosition,
                combinedRequirement,
                overrideReasonValue,
                overrideComment,
                reasons
        );
        DialogFragment retval = (DialogFragment)
                FragmentUtils.instantiateFragment(getHostActivity(), SigningReasonDialog.class.getName(), args);
        retval.show(getChildFragmentManager(), SigningReasonDialog.class.getName());
    }

    @Override
    public void onItemSelected(RenderNotifier renderView) {

        // Called when the alert list finishes rendering, and only then is the list shown.
        alertListView.setVisibility(View.VISIBLE);
        // Without overall override no reading is required. Otherwise the flag is ORed with the
        // current position, so a list that already shows its end counts as read.
        if (getResponse().getCannotOverallOverride()) {
            scrolledToBottom = true;
        } else {
            scrolledToBottom |= scrollView.isAtBottom();
        }
        if (!scrolledToBottom) {
            // Still above the end, so onScrollToBottom sets the flag when the user gets there.
            scrollView.setOnScrollToBottomListener(this);
        }
        Activity activity = getHostActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Static, so the pending command holds no reference to the fragment; the fragment comes back
     * as the command owner.
     */
    private static final class SaveInteractionsListener implements CommandListener<SaveInteractions.Request, SaveInteractions.Response> {
        private SigningAction resolution;

        SaveInteractionsListener(SigningAction resolution) {
            this.resolution = resolution;
        }

        @Override
        public void commandDidFinish(
                CommandOwner owner,
                Command<? extends SaveInteractions.Request, ? extends SaveInteractions.Response> command) {

            InteractionsFragment fragment = (InteractionsFragment) owner;
            LoadingIndicator.hide(fragment);

            // On failure the save flag is cleared so the user can try again and the menu is
            // recolored; the resolution is not sent.
            if (command.getError() != null) {
                fragment.saveInProgress = false;
                Activity activity = fragment.getHostActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
                return;
            }

            // Send results back to container
            fragment.sendResolution(resolution);
        }
    }
}
