/*
 * Holds one refill-request order node: server-supplied flags and texts arrive through the setters,
 * and the user's chosen action is tracked against the action the server first gave.
 * setInitialAction reads the orderable and refusable flags to decide whether the requested action
 * takes or falls back to Pend, so those flags must be set before it is called. The DAW flag, kept
 * inside the DAW display item, picks brand or generic for both the title and the coverage
 * information, so changing it changes getTitle and every formulary getter. The need for a call-in
 * is derived from haikuCallInOnly and the eRx error flag.
 */
package com.brivitra.clinical.orders.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Order node of a refill request: the requested order with the action (approve, refuse or pend)
 * the user takes on it.
 */
public final class RxRequestNodeItem extends AbstractOrderNode implements IEditableOrderNodeItem, Serializable {

    /**
     * Pend until setInitialAction or setAction runs, so a freshly built node is always pended.
     */
    private RxRequestAction action = RxRequestAction.Pend;
    /**
     * Keeps the requested action even when action was demoted to Pend, and edited is measured
     * against it; for example, initial Approve on a non-orderable node leaves action Pend, and a
     * later setAction(Pend) still marks the node edited because Pend differs from Approve.
     */
    private RxRequestAction initialAction;
    /**
     * True while the last setAction value differs from initialAction; only setInitialAction resets
     * it.
     */
    private boolean edited;

    private String orderID;
    private String definitionID;
    private boolean scheduleTwo;
    private String genericDisplayName;
    private String brandDisplayName;
    private String medName;
    private String doseCalculation;
    private RxRequestOrderNodeInfo nodeInfo;
    private String[] requiredItems;
    private String[] recommendedItems;
    private boolean requiresRefusalReason;
    private boolean orderable;
    private boolean refusable;
    private String notOrderableReason;
    private boolean haikuCallInOnly;
    private boolean pharmacyNotERX;
    private String pharmacyName;
    private InlineAlertSet[] inlineAlerts;
    private IOrderNodeSummary orderSummary;
    private boolean hasErxError;
    private String mainErxWarning;
    private boolean erxErrorFixable;
    private boolean requiresPriorAuthorization;
    private String alternativeID;
    private String alternativeDisplayMessage;
    private boolean requiresAlternativeOverride;
    private boolean alternativesChecked;
    private DAWDisplayItem dawDisplayItem;
    private MedCoverageInformation brandCoverageInfo;
    private MedCoverageInformation genericCoverageInfo;

    public RxRequestNodeItem() { }

    public RxRequestAction getAction() {
        return action;
    }

    /**
     * Approve takes only on an orderable node and Refuse only on a refusable one; any other
     * request leaves the node pended.
     */
    public void setInitialAction(RxRequestAction initialAction) {
        this.initialAction = initialAction;
        // && binds tighter than ||, so this reads as (Approve and not orderable) or (Refuse and
        // not refusable); Pend or any other action always passes through unchanged.
        if (initialAction == RxRequestAction.Approve && !orderable
                || initialAction == RxRequestAction.Refuse && !refusable) {
            this.action = RxRequestAction.Pend;
        } else {
            this.action = initialAction;
        }
        // Loading the server's action must not count as a user change, even when it was demoted to
        // Pend.
        this.edited = false;
    }

    public void setAction(RxRequestAction action) {
        this.action = action;
        // Choosing the initial action again clears edited; before any setInitialAction call
        // initialAction is null, so any non-null action marks the node edited.
        this.edited = action != initialAction;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    @Override
    public String getSourceOrderID() {
        return orderID;
    }

    @Override
    public String getDefinitionID() {
        return definitionID;
    }

    public void setDefinitionID(String definitionID) {
        this.definitionID = definitionID;
    }

    public boolean isScheduleTwo() {
        return scheduleTwo;
    }

    public void setScheduleTwo(boolean scheduleTwo) {
        this.scheduleTwo = scheduleTwo;
    }

    public void setGenericDisplayName(String genericDisplayName) {
        this.genericDisplayName = genericDisplayName;
    }

    public void setBrandDisplayName(String brandDisplayName) {
        this.brandDisplayName = brandDisplayName;
    }

    @Override
    public String getTitle() {
        // Only a null medName falls through, so an empty medName still becomes the title;
        // otherwise DAW true gives the brand name and DAW false, or no DAW item, gives the generic
        // name.
        return getMedName() != null ? getMedName() : getDAW() ? brandDisplayName : genericDisplayName;
    }

    @Override
    public String getMedName() {
        return medName;
    }

    @Override
    public void setMedName(String medName) {
        this.medName = medName;
    }

    @Override
    public void setMedTitles(String newTitle, String secondaryTitle, DAWDisplayItem dawItem) {
        // newTitle becomes the brand name and secondaryTitle the generic name; replacing the DAW
        // item also replaces the DAW flag that getTitle and the coverage getters read.
        this.brandDisplayName = newTitle;
        this.genericDisplayName = secondaryTitle;
        this.dawDisplayItem = dawItem;
    }

    public RxRequestOrderNodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(RxRequestOrderNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public String[] getRequiredItems() {
        return requiredItems;
    }

    public void setRequiredItems(String[] requiredItems) {
        this.requiredItems = requiredItems;
    }

    public String[] getRecommendedItems() {
        return recommendedItems;
    }

    public void setRecommendedItems(String[] recommendedItems) {
        this.recommendedItems = recommendedItems;
    }

    public boolean requiresRefusalReason() {
        return requiresRefusalReason;
    }

    public void setRequiresRefusalReason(boolean requiresRefusalReason) {
        this.requiresRefusalReason = requiresRefusalReason;
    }

    public boolean isOrderable() {
        return orderable;
    }

    public void setOrderable(boolean orderable) {
        this.orderable = orderable;
    }

    /**
     * The order can be edited (and so approved) only while it is orderable.
     */
    public boolean isEditable() {
        return orderable;
    }

    public boolean isRefusable() {
        return refusable;
    }

    public void setRefusable(boolean refusable) {
        this.refusable = refusable;
    }

    public String getNotOrderableReason() {
        return notOrderableReason;
    }

    public void setNotOrderableReason(String notOrderableReason) {
        this.notOrderableReason = notOrderableReason;
    }

    @Override
    public boolean isHaikuCallInOnly() {
        return haikuCallInOnly;
    }

    public void setHaikuCallInOnly(boolean haikuCallInOnly) {
        this.haikuCallInOnly = haikuCallInOnly;
    }

    public boolean isPharmacyNotERX() {
        return pharmacyNotERX;
    }

    public void setPharmacyNotERX(boolean pharmacyNotERX) {
        this.pharmacyNotERX = pharmacyNotERX;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public InlineAlertSet[] getInlineAlerts() {
        return inlineAlerts;
    }

    public void setInlineAlerts(InlineAlertSet[] inlineAlerts) {
        this.inlineAlerts = inlineAlerts;
    }

    @Override
    public IOrderNodeSummary getOrderSummary() {
        return orderSummary;
    }

    @Override
    public <S extends IOrderNodeSummary & Serializable> void setOrderSummary(S orderSummary) {
        this.orderSummary = orderSummary;
    }

    @Override
    public boolean hasErxError() {
        return hasErxError;
    }

    @Override
    public void setHasErxError(boolean hasErxError) {
        this.hasErxError = hasErxError;
    }

    @Override
    public String getMainErxWarning() {
        return mainErxWarning;
    }

    @Override
    public void setMainErxWarning(String mainErxWarning) {
        this.mainErxWarning = mainErxWarning;
    }

    @Override
    public boolean isErxErrorFixable() {
        // A stored fixable flag counts only while an eRx error is set, so clearing the error makes
        // this false without touching erxErrorFixable.
        return hasErxError() && erxErrorFixable;
    }

    @Override
    public void setErxErrorFixable(boolean erxErrorFixable) {
        this.erxErrorFixable = erxErrorFixable;
    }

    public boolean requiresPriorAuthorization() {
        return requiresPriorAuthorization;
    }

    public void setRequiresPriorAuthorization(boolean requiresPriorAuthorization) {
        this.requiresPriorAuthorization = requiresPriorAuthorization;
    }

    public String getAlternativeID() {
        return alternativeID;
    }

    public void setAlternativeID(String alternativeID) {
        this.alternativeID = alternativeID;
    }

    public boolean hasAlternative() {
        // TextUtils.isEmpty treats both null and an empty ID as no alternative.
        return !TextUtils.isEmpty(alternativeID);
    }

    public String getAlternativeDisplayMessage() {
        return alternativeDisplayMessage;
    }

    public void setAlternativeDisplayMessage(String alternativeDisplayMessage) {
        this.alternativeDisplayMessage = alternativeDisplayMessage;
    }

    /**
     * This one-argument overload writes the flag; the no-argument overload below reads it.
     */
    public void requiresAlternativeOverride(boolean requiresAlternativeOverride) {
        this.requiresAlternativeOverride = requiresAlternativeOverride;
    }

    public boolean requiresAlternativeOverride() {
        return requiresAlternativeOverride;
    }

    @Override
    public boolean needsCallIn() {
        // A node needs a call-in when it is call-in only or carries an eRx error, whether or not
        // that error is fixable.
        return haikuCallInOnly || hasErxError();
    }

    @Override
    public void verifyCallInStatus(boolean needsCallIn) {
        // Throws when the server's call-in status disagrees with the one derived locally; the
        // message names the definition ID.
        if (needsCallIn != needsCallIn()) {
            throw new IllegalStateException("Call-in status of node " + definitionID + " does not match the server's");
        }
    }

    @Override
    public boolean getDAW() {
        // With no DAW item the node reports DAW false.
        return dawDisplayItem != null && dawDisplayItem.getDAW();
    }

    @Override
    public void setDAW(boolean daw) {
        // Without a DAW item the value is dropped, so getDAW keeps returning false.
        if (dawDisplayItem != null) {
            dawDisplayItem.setDAW(daw);
        }
    }

    @Override
    public DAWDisplayItem getDAWDisplayItem() {
        return dawDisplayItem;
    }

    @Override
    public void setDAWDisplayItem(DAWDisplayItem dawItem) {
        this.dawDisplayItem = dawItem;
    }

    @Override
    public String getDoseCalculation() {
        return doseCalculation;
    }

    @Override
    public void setDoseCalculation(String newDoseCalculation) {
        this.doseCalculation = newDoseCalculation;
    }

    @Override
    public void markAlternativesChecked() {
        // A one-way flag: nothing in this class sets alternativesChecked back to false.
        alternativesChecked = true;
    }

    @Override
    public boolean needsAlternativesChecked() {
        return !alternativesChecked;
    }

    @Override
    public void setMedCoverageInformation(MedCoverageInformation brandCoverageInfo, MedCoverageInformation genericCoverageInfo) {
        this.brandCoverageInfo = brandCoverageInfo;
        this.genericCoverageInfo = genericCoverageInfo;
    }

    private MedCoverageInformation getCoverageInfo() {
        // Brand coverage applies when DAW is set, generic otherwise; either may be null if
        // setMedCoverageInformation was not called.
        return getDAW() ? brandCoverageInfo : genericCoverageInfo;
    }

    @Override
    public FormularyStatus getFormularyStatus() {
        MedCoverageInformation info = getCoverageInfo();
        // The status text, not the icon, decides whether there is a status at all; an empty text
        // gives None even when an icon is present, and otherwise the icon string is mapped through
        // statusFromString.
        return info == null || info.getStatusText().isEmpty() ? FormularyStatus.None : FormularyStatus.statusFromString(info.getStatusIcon());
    }

    @Override
    public String getFormularyStatusText() {
        MedCoverageInformation info = getCoverageInfo();
        // Returns an empty string when no coverage information is set for the current DAW choice.
        return info == null ? "" : info.getStatusText();
    }

    @Override
    public String getFormularyCoverageDescription() {
        MedCoverageInformation info = getCoverageInfo();
        // Returns an empty string when no coverage information is set for the current DAW choice.
        return info == null ? "" : info.getCoverage();
    }

    @Override
    public String getFormularyCopay(boolean shouldAbbreviate) {
        MedCoverageInformation info = getCoverageInfo();
        if (info == null) {
            return "";
        }
        // shouldAbbreviate selects the short copay form, and whichever form is chosen is trimmed
        // of surrounding whitespace.
        return (shouldAbbreviate ? info.getAbbreviatedCopay() : info.getCopay()).trim();
    }
}
