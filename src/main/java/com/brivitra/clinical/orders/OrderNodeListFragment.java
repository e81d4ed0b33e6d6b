/*
 * Builds the order-session screen: an encounter header, a pharmacy header, and one
 * OrderItemCardView for each node ID in the order session reached through the subclass's
 * OrderNodeHost. onCreateView inflates the layout, binds the pharmacy views and creates the cards
 * through addNodeView, which keys each card by node ID in itemViews. Later calls such as
 * refreshNode, resetNodeItem and setItemLoadFailedListener find their card there, and do nothing
 * once the view is gone. bindItemView maps a node's summary onto a card and picks the loading,
 * failed or normal state from the host's loading and failed node sets. Diagnosis association runs
 * in another activity; its result writes diagnosis names into editable summaries and asks the
 * subclass to refresh the affected cards.
 */
package com.brivitra.clinical.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.clinical.orders.command.GetOrderSummary;
import com.brivitra.clinical.orders.dxassoc.DxAssocActivity;
import com.brivitra.clinical.orders.dxassoc.DxAssociationBaseFragment;
import com.brivitra.clinical.orders.model.IEditableOrderNodeSummary;
import com.brivitra.clinical.orders.model.IMedCardItemSummary;
import com.brivitra.clinical.orders.model.IOrderNodeItem;
import com.brivitra.clinical.orders.model.IOrderNodeSummary;
import com.brivitra.clinical.orders.model.IOrderSession;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.view.DialogFactory;
import com.brivitra.clinical.orders.view.FormularyStatusDrawables;
import com.brivitra.clinical.orders.view.OrderItemCardView;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment2;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.Patient;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.KeyboardUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.util.DateSerialUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * A Fragment that displays a list of IOrderNodeItems (A.K.A "NodeItem"s) as a part of an order
 * session. It maintains a list of item views used to display each node, and provides methods for
 * communicating updates to the view of a specific item.
 * </p><p>
 * This fragment uses OrderItemCardViews to display the node summaries.
 * </p>
 */
public abstract class OrderNodeListFragment extends HaikuFragment {
    /**
     * Retry confirmation built in onCreateView only when shouldShowErrorDialog returns true; its
     * confirm button calls onRetryRequested.
     */
    protected AlertDialog dialog;

    private ViewGroup pharmacyContainer;
    private View pharmacyEmptyRow;
    private TextView pharmacyNameView;
    private TextView pharmacyAddressView;
    private TextView pharmacyPhoneView;
    private View pharmacyLogoView;
    /**
     * Set in onCreateView from the server version before any card is bound. It decides the
     * pharmacy prompt color, the logo visibility and which node flag drives a card's info icon.
     */
    private boolean eRxSupported;
    private ViewGroup nodeContainer;
    private ScrollView scrollView;

    /**
     * Node ID to card, filled by addNodeView and emptied in onDestroyView, so getItemView returns
     * null after the view is destroyed.
     */
    private final Map<String, OrderItemCardView> itemViews = new HashMap<>();

    /**
     * Indicates if the retry dialog should be created when the view is created.
     *
     * @return if the retry dialog should be created
     */
    protected abstract boolean shouldShowErrorDialog();

    /**
     * Pairs a dimension resource with a sign. If the slide dimension resolves to 48 px, Left gives
     * -48 and Right gives 48.
     */
    protected enum SlideDirection {
        Left(DimenResources.dimenSlideDistance, -1),
        Right(DimenResources.dimenSlideDistance, 1),
        ;
        final int multiplier;
        final int dimen;

        SlideDirection(int dimen, int multiplier) {
            this.dimen = dimen;
            this.multiplier = multiplier;
        }

        /**
         * Signed pixel offset: the absolute dimension times the direction's multiplier.
         */
        private int getAmount(Context context) {
            return multiplier * getAmountAbsolute(context);
        }

        private int getAmountAbsolute(Context context) {
            return context.getResources().getDimensionPixelSize(dimen);
        }
    }

    protected interface SlideListener {
        void onSlideStart(OrderItemCardView cardView);
        void onSlideEnd(OrderItemCardView cardView);
    }

    /**
     * Moves the card horizontally from 0 to amount over 250 ms. Its listener is fixed in the
     * constructor, and setAnimationListener throws, so callers can only observe the slide through
     * a SlideListener.
     */
    protected class SlideAnimation extends TranslateAnimation {
        SlideAnimation(final OrderItemCardView cardView, final float amount,
                final SlideListener listener) {
            super(0, amount, 0, 0);
            setDuration(250);
            // Intercept the listener call so we can clear the animation/modify the position
            super.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Only one slide may run per card; the animating flag is set here and cleared
                    // only in onAnimationEnd.
                    if (cardView.isAnimating()) {
                        throw new IllegalStateException();
                    }
                    cardView.setAnimating(true);
                    listener.onSlideStart(cardView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A translate animation moves only the drawing, not the layout. The animation
                    // is cleared and then both margins are shifted by amount so the card stays
                    // where it slid. For example, margins of 16/16 with amount -48 become left -32
                    // and right 64, so the width is unchanged. The cast to
                    // LinearLayout.LayoutParams requires the card to sit in a LinearLayout.
                    cardView.clearAnimation();
                    LinearLayout.LayoutParams lp
                            = (LinearLayout.LayoutParams)cardView.getLayoutParams();
                    lp.leftMargin = (int) (lp.leftMargin + amount);
                    lp.rightMargin = (int) (lp.rightMargin - amount);
                    cardView.setLayoutParams(lp);
                    cardView.setAnimating(false);
                    if (listener != null) {
                        listener.onSlideEnd(cardView);
                    }
                }
            });
        }

        @Override
        public void setAnimationListener(AnimationListener listener) {
            throw new UnsupportedOperationException();
        }
    }

    protected abstract Patient getPatient();
    protected abstract Encounter getEncounter();
    protected abstract boolean isPharmacyEditable();
    protected abstract OpenPatientSource getOpenPatientSource();

    /**
     * Called by the retry dialog's confirm button, so a subclass that returns true from
     * shouldShowErrorDialog must override this.
     */
    protected void onRetryRequested() {
        throw new UnsupportedOperationException();
    }

    /**
     * Wired to the pharmacy container's click only when isPharmacyEditable is true, so subclasses
     * that allow editing must override this.
     */
    protected void onPharmacyClicked() {
        throw new UnsupportedOperationException();
    }

    protected abstract OrderNodeHost getOrderNodeHost();
    /**
     * Receives true from refreshNode and false after a diagnosis association result.
     */
    protected abstract void refreshItem(String nodeID, boolean isActionInProgress);

    /**
     * With absolute set, returns the unsigned pixel size; otherwise the signed amount for the
     * direction. Needs an attached activity to resolve the resource.
     */
    protected final int getSlideAmount(SlideDirection direction, boolean absolute) {
        if (absolute) {
            return direction.getAmountAbsolute(getActivity());
        } else {
            return direction.getAmount(getActivity());
        }
    }

    /**
     * Null for node IDs that have no card, and for every ID after onDestroyView.
     */
    public final OrderItemCardView getItemView(String nodeID) {
        return itemViews.get(nodeID);
    }

    protected ScrollView getScrollView() {
        return scrollView;
    }

    /**
     * Read from the session on each call, not cached.
     */
    protected final Pharmacy getPharmacy() {
        return getOrderSession().getPharmacy();
    }

    /**
     * @return The list of nodes that do not have summaries loaded, but should be shown as loading.
     */
    protected Set<String> getSuppressedNodeIds() {
        return getOrderNodeHost().getLoadingNodes();
    }

    /**
     * Full width, wrap-content height, equal horizontal margins on both sides and equal vertical
     * margins. A new params object is made for each card because SlideAnimation edits the card's
     * own margins; shared params would move every card.
     */
    protected LinearLayout.LayoutParams createItemLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(getResources().getDimensionPixelSize(DimenResources.dimenHorizontalMargin),
                getResources().getDimensionPixelSize(DimenResources.dimenVerticalMargin),
                getResources().getDimensionPixelSize(DimenResources.dimenHorizontalMargin),
                getResources().getDimensionPixelSize(DimenResources.dimenVerticalMargin));
        return params;
    }

    /**
     * Uses the signed amount, so Left slides toward negative x.
     */
    protected final void animateSlide(final OrderItemCardView orderItemCardView,
            SlideDirection direction, SlideListener listener) {
        orderItemCardView.startAnimation(
                new SlideAnimation(orderItemCardView, direction.getAmount(getActivity()), listener));
    }

    /**
     * The card's diagnoses are hidden before launch. The result comes back under request code 92
     * in onActivityResult. sourceView must contain an order_item_title TextView.
     */
    protected void openDxAssociation(View sourceView, final String nodeID) {
        // The node must already have a card, or this dereference fails.
        getItemView(nodeID).hideDiagnoses();
        // Passes the session ID, the card's displayed title, this node's ID and every node ID in
        // the session.
        Bundle arguments = DxAssociationBaseFragment.createArguments(getOrderSession().getSessionID(),
                ((TextView) sourceView.findViewById(OrderViewIds.order_item_title)).getText().toString(),
                nodeID, getOrderSession().getNodeIDs());
        startActivityForResult(DxAssocActivity.createIntent(getActivity(),
                getPatient(), getEncounter(), getOpenPatientSource(), false, arguments), 92);
    }

    /**
     * Skipped when the view is gone; otherwise the node must have a card.
     */
    public void setItemLoadFailedListener(final String nodeID, View.OnClickListener listener) {
        if (getView() != null) {
            OrderItemCardView item = itemViews.get(nodeID);
            item.setOrderItemSummaryLoadFailed(listener);
        }
    }

    /**
     * Refreshes with isActionInProgress true, and only while the view exists.
     */
    public final void refreshNode(String nodeID) {
        if (getView() != null) {
            refreshItem(nodeID, true);
        }
    }

    /**
     * Shows the loading state for a node while it is being reloaded.
     *
     * @param nodeID The ID of the node being retried.
     */
    public void resetNodeItem(String nodeID) {
        if (getView() == null) {
            return;
        }
        OrderItemCardView item = itemViews.get(nodeID);
        item.showLoading();
    }

    /**
     * Scrolls the card's top coordinate within its parent to the top of the scroll view.
     */
    protected void scrollToItem(final OrderItemCardView item) {
        final ScrollView scroller = getScrollView();
        // Posting defers the scroll until after pending layout, so getTop reflects the card's
        // laid-out position; the scroller is captured at call time.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (scroller == null) {
                    return;
                }
                int scrollY = item.getTop();
                scroller.scrollTo(0, scrollY);
            }
        });
    }

    /**
     * Needs the views bound in onCreateView. The empty row shows only when the pharmacy is
     * editable. A missing pharmacy, or one with an empty phrID, counts as none.
     */
    protected final void updatePharmacyHeader() {
        pharmacyEmptyRow.setVisibility(isPharmacyEditable() ? View.VISIBLE : View.GONE);

        Pharmacy pharmacy = getPharmacy();
        if (pharmacy == null || TextUtils.isEmpty(pharmacy.getPhrID())) {
            // With no pharmacy the long-click handler is removed. A read-only header is hidden
            // entirely, while an editable one shows the "none selected" prompt with blank address
            // and phone.
            pharmacyContainer.setOnLongClickListener(null);
            if (!isPharmacyEditable()) {
                pharmacyContainer.setVisibility(View.GONE);
            } else {
                pharmacyNameView.setText(getString(R.string.noPharmacySelected));
                if (!eRxSupported) {
                    // The prompt color depends on eRx support: the prompt color without it, the
                    // active color with it.
                    pharmacyNameView.setTextColor(ContextCompat.getColor(
                            getActivity(), R.color.colorPharmacyPrompt));
                } else {
                    pharmacyNameView.setTextColor(ContextCompat.getColor(
                            getActivity(), R.color.colorPharmacyActive));
                }
                pharmacyAddressView.setText("");
                pharmacyPhoneView.setText("");
            }
            // In both empty cases the logo shows only when eRx is not supported.
            pharmacyLogoView.setVisibility(eRxSupported ? View.INVISIBLE : View.VISIBLE);
        } else {
            // With a pharmacy, the details are shown in the active color, the logo is hidden and
            // the accessible text is set to the combined summary.
            pharmacyNameView.setText(getPharmacy().getName());
            pharmacyNameView.setTextColor(ContextCompat.getColor(
                    getActivity(), R.color.colorPharmacyActive));
            pharmacyAddressView.setText(getPharmacy().getAddress());
            pharmacyPhoneView.setText(getPharmacy().getPhone());
            pharmacyLogoView.setVisibility(View.INVISIBLE);
            AccessibilityUtils.setAccessibleText(pharmacyContainer, buildPharmacyInfoText());
        }
    }

    /**
     * Builds the spoken description: the pharmacy name as the header, then labeled address and
     * phone entries.
     */
    private CharSequence buildPharmacyInfoText() {
        TooltipStringBuilder b = new TooltipStringBuilder();
        b.prependHeader(getPharmacy().getName());
        b.appendLabeled(getString(R.string.pharmacyAddressLabel), getPharmacy().getAddress());
        b.appendLabeled(getString(R.string.pharmacyPhoneLabel), getPharmacy().getPhone());
        return b;
    }

    /**
     * Cards are bound with no action in progress and appended in the order the session lists node
     * IDs.
     */
    private void addNodeView(final String nodeID) {
        IOrderNodeItem nodeItem = getOrderSession().getNodeItem(nodeID);
        OrderItemCardView nodeItemView = new OrderItemCardView(getActivity());
        nodeItemView.setLayoutParams(createItemLayoutParams());
        bindItemView(nodeItemView, nodeID, nodeItem, false);
        itemViews.put(nodeID, nodeItemView);
        nodeContainer.addView(nodeItemView);
    }

    /**
     * The title is always set. A node without a summary only shows loading and returns before any
     * summary, formulary or icon binding. Otherwise most summary getters read nodeItem's current
     * summary on each call, so later edits such as new diagnosis names appear on the next refresh.
     * Dose calculation and the legacy flag are fixed when the card is bound.
     */
    protected void bindItemView(OrderItemCardView item, final String nodeID,
            final IOrderNodeItem nodeItem, boolean isActionInProgress) {
        item.setOrderItemTitle(nodeItem.getTitle());
        if (nodeItem.getOrderSummary() == null) {
            item.showLoading();
            return;
        }
        item.setOrderItemSummary(new IMedCardItemSummary() {
            final String doseCalculation;
            final boolean legacyDxConfiguration;

            {
                if (nodeItem.getDoseCalculation() == null) {
                    doseCalculation = null;
                } else {
                    // Show the multiplication sign as an HTML entity
                    doseCalculation = nodeItem.getDoseCalculation().replaceAll("\u00d7", "&#215;");
                }
                // Legacy diagnosis display is used when the settings lack the DX_ASSOCIATION
                // capability.
                legacyDxConfiguration = !getEpicSettings().hasCapability(HaikuCapability.DX_ASSOCIATION);
            }

            @Override
            public List<String> getAssociatedDxNames() {
                return nodeItem.getOrderSummary().getAssociatedDxNames();
            }

            @Override
            public String getDoseCalculation() {
                return doseCalculation;
            }

            @Override
            public IOrderNodeSummary.DxRequirementStatus getDxRequirementStatus() {
                return nodeItem.getOrderSummary().getDxRequirementStatus();
            }

            @Override
            public int getEPrescribingStatus() {
                return nodeItem.getOrderSummary().getEPrescribingStatus();
            }

            @Override
            public String getIndicationsOfUse() {
                return nodeItem.getOrderSummary().getIndicationsOfUse();
            }

            @Override
            public String getLegacyAssociatedDx() {
                return nodeItem.getOrderSummary().getLegacyAssociatedDx();
            }

            @Override
            public String getPrnDetails() {
                return nodeItem.getOrderSummary().getPrnDetails();
            }

            @Override
            public String getQuestions() {
                return nodeItem.getOrderSummary().getQuestions();
            }

            @Override
            public String getSig() {
                return nodeItem.getOrderSummary().getSig();
            }

            @Override
            public boolean isLegacyDxConfiguration() {
                return legacyDxConfiguration;
            }
        });
        item.setFormularyStatus(nodeItem.getFormularyStatus(),
                new FormularyStatusDrawables(getActivity()), nodeItem.getFormularyStatusText());
        // The loading set wins over the failed set, so a node in both shows loading. The retry
        // click on a failed card asks the host to load all missing summaries.
        if (getSuppressedNodeIds().contains(nodeID)) {
            item.showLoading();
        } else if (getFailedNodeIds().contains(nodeID)) {
            item.setOrderItemSummaryLoadFailed(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOrderNodeHost().loadMissingSummaries();
                }
            });
        }
        // With eRx support, the icon flag is true when the e-prescribing status value exceeds
        // EPrescribed's value or the node has an eRx error. Without support, it is the node's
        // call-in need. The ternary binds last, so the || belongs to the eRx branch.
        item.setInfoIcon(eRxSupported ? nodeItem.getOrderSummary().getEPrescribingStatus()
                > GetOrderSummary.EPrescribingStatus.EPrescribed.getValue().intValue() || nodeItem.hasErxError()
                : nodeItem.needsCallIn(), false, nodeItem.isErxErrorFixable(), eRxSupported,
                nodeItem.getMainErxWarning());
    }

    /**
     * Request code 92 matches the launch in openDxAssociation. Any other code goes to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 92) {
            if (resultCode == Activity.RESULT_OK) {
                // A result of OK must carry both list extras; every association's node is recorded
                // for refresh, even when its summary is null and skipped.
                Set<String> nodesToRefresh = new HashSet<>();
                List<AssociationOrder> associationOrders
                        = (List<AssociationOrder>) data.getSerializableExtra("AssociationOrders");
                List<EncounterDiagnosis> encounterDiagnoses
                        = (List<EncounterDiagnosis>) data.getSerializableExtra("EncounterDiagnoses");
                for (AssociationOrder association : associationOrders) {
                    String nodeID = association.getInfoNode();
                    nodesToRefresh.add(nodeID);
                    IOrderNodeItem nodeItem = getOrderSession().getNodeItem(nodeID);
                    IOrderNodeSummary summary = nodeItem.getOrderSummary();
                    if (summary == null) {
                        continue;
                    }
                    // Editing needs a mutable summary; any other summary type fails with a message
                    // naming both types.
                    if (!(summary instanceof IEditableOrderNodeSummary)) {
                        throw new ClassCastException(
                                summary.getClass().getCanonicalName() + " must implement "
                                        + IEditableOrderNodeSummary.class.getSimpleName()
                                        + " to edit diagnoses");
                    }
                    // The association array length serves only as the initial capacity.
                    ArrayList<String> associatedDxNames
                            = new ArrayList<>(association.getAssociations().length);
                    // The encounter diagnoses are copied into a new set for each association. The
                    // names of the diagnoses the association resolves against that set replace the
                    // summary's list.
                    for (EncounterDiagnosis encounterDiagnosis : association.getDxAssociations(
                            new HashSet<>(encounterDiagnoses))) {
                        associatedDxNames.add(encounterDiagnosis.getName());
                    }
                    ((IEditableOrderNodeSummary) summary).setAssociatedDxNames(associatedDxNames);
                }
                // The refreshes run after all summaries are updated. The set means a node named by
                // several associations refreshes once.
                for (String nodeID : nodesToRefresh) {
                    refreshItem(nodeID, false);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // If the intent or extra is missing, the cancel is treated as coming from an
                // error and every summary is reloaded.
                if (data != null && !data.getBooleanExtra("DxAssocFromError", true)) {
                    // A cancel explicitly flagged as not from an error refreshes only the
                    // requesting node's card.
                    refreshItem(
                            data.getStringExtra("RequestorNode"), false);
                } else {
                    getOrderNodeHost().loadAllOrderSummaries();
                }
            }
            // Runs for every result of request 92, whatever the result code.
            getActivity().invalidateOptionsMenu();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Order matters: the pharmacy views and eRxSupported are set before the cards are built,
     * because bindItemView reads eRxSupported. The pharmacy text itself is not filled here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (shouldShowErrorDialog()) {
            dialog = DialogFactory.createConfirmDialog(
                    getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //retry
                            onRetryRequested();
                        }
                    },
                    null,
                    R.string.retryDialogMessage);
        }

        // Inflate the layout for this fragment
        View v = inflater.inflate(LayoutIds.orderNodeListLayout, container, false);

        // The encounter date is parsed from the session's serial string and formatted through the
        // application's locale settings, with MM/dd/yyyy as the pattern.
        Date encounterDate = DateSerialUtil.serialStringToDate(getOrderSession().getEncounterDAT());
        SimpleDateFormat dateMonthDayYear = new SimpleDateFormat("MM/dd/yyyy");
        String encounterClass = getOrderSession().getEncounterType();
        // A null or empty encounter type falls back to the label "Encounter".
        if (encounterClass == null || encounterClass.isEmpty()) {
            encounterClass = "Encounter";
        }
        String formatStr = ((HaikuApplication) getActivity().getApplication()).getLocaleSettings()
                .formatDate(encounterDate, "MM/dd/yyyy", dateMonthDayYear);
        ((TextView) v.findViewById(R.id.encounterHeader)).setText(
                getString(R.string.encounterHeaderFormat, encounterClass, formatStr));

        pharmacyContainer = (ViewGroup) v.findViewById(R.id.pharmacyContainer);
        pharmacyEmptyRow = v.findViewById(R.id.pharmacyEmptyRow);
        // Only an editable pharmacy gets a click handler; otherwise the empty row is hidden at
        // once.
        if (isPharmacyEditable()) {
            pharmacyContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPharmacyClicked();
                }
            });
        } else {
            pharmacyEmptyRow.setVisibility(View.GONE);
        }

        scrollView = (ScrollView) v.findViewById(R.id.scrollViewId);
        pharmacyLogoView = pharmacyContainer.findViewById(R.id.pharmacyLogo);
        pharmacyNameView = (TextView) pharmacyContainer.findViewById(R.id.pharmacyName);
        pharmacyAddressView = (TextView) pharmacyContainer.findViewById(R.id.pharmacyAddress);
        pharmacyPhoneView = (TextView) pharmacyContainer.findViewById(R.id.pharmacyPhone);
        pharmacyContainer.findViewById(R.id.pharmacyLabel);
        ProgressBar pharmacyLoadingIcon
                = (ProgressBar) pharmacyContainer.findViewById(R.id.pharmacyProgress);

        nodeContainer = (ViewGroup) v.findViewById(R.id.nodeContainer);
        // eRx support means the server version is at least "8.4".
        eRxSupported = getEpicConnection().getServerInfo().versionIsAtLeast("8.4");
        // One card per session node ID, in session order.
        for (String nodeID : getOrderSession().getNodeIDs()) {
            addNodeView(nodeID);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the cards makes later lookups return null, so the view-guarded methods above
        // skip work on destroyed cards.
        itemViews.clear();
        pharmacyEmptyRow = null;
        pharmacyAddressView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden on every resume, both through the window's input mode and
        // by hiding it explicitly.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        KeyboardUtils.hideSoftKeyboard(getActivity(), getView());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addClinicalReviewFragment();
    }

    /**
     * Adds a non-interactive patient photo header as a child fragment. An existing fragment in the
     * container, such as one restored after recreation, is kept instead of adding a second.
     */
    private void addClinicalReviewFragment() {
        PatientPhotoFragment2 patientPhotoFragment2 = (PatientPhotoFragment2) getChildFragmentManager().findFragmentById(R.id.patientHeaderContainer);
        if (patientPhotoFragment2 == null) {
            patientPhotoFragment2 = new PatientPhotoFragment2();
            patientPhotoFragment2.setInteractionDisabled(true);
            FragmentTransaction childFragmentTransaction = getChildFragmentManager().beginTransaction();
            childFragmentTransaction.replace(R.id.patientHeaderContainer, patientPhotoFragment2);
            childFragmentTransaction.commit();
        }
    }

    /**
     * Blanks the pharmacy text and hides the logo. It leaves visibility, colors and listeners
     * unchanged, and needs the views from onCreateView.
     */
    protected final void clearPharmacyHeader() {
        pharmacyNameView.setText("");
        pharmacyAddressView.setText("");
        pharmacyPhoneView.setText("");
        pharmacyLogoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Fetched from the host on each call, so every method sees the host's current session.
     */
    protected IOrderSession getOrderSession() {
        return getOrderNodeHost().getOrderSession();
    }

    protected Set<String> getFailedNodeIds() {
        return getOrderNodeHost().getFailedNodes();
    }
}
