package com.brivitra.clinical.model.interactions;

import com.brivitra.clinical.model.mar.Admin;
import com.brivitra.clinical.model.mar.Dose;
import com.brivitra.clinical.model.mar.RxAlertOverrideRequirement;
import com.brivitra.model.CategoryList;
import com.brivitra.model.CategoryValue;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Serializable state for the drug alert check, registered under the transport name
 * "RxAlertsService". Most members are plain accessors with no checks.
 */
@TransportService(transportName = "RxAlertsService")
public class RxAlertsService implements Serializable {


    private boolean _isRetroChecking;
    private boolean _isRetroDrugDiseaseViewOnly;
    private int _otfTotalAlertsCount;
    private int _otfShownAlertsCount;
    private int _totalAlertsCount;
    private int _shownAlertsCount;
    private String _loadType;
    private String _empID;
    private String _departmentID;
    private String _eptID;
    private String _eptDAT;
    private String _settingsID;
    private String _settingsID2;
    private String _minimumImportanceLevel;
    private String _interactionDataSource;
    private String _loadFilters;
    private String _overrideComment;
    private String _overrideReason;
    private boolean _reasonCommentSet;
    private String _oldOverrideComment;
    private String _oldOverrideReason;
    private HashMap<String, RxAlert> _otfAlerts;
    private HashMap<String, RxAlert> _alerts;
    private String _checkInstantValue;
    private String _checkInstantDescription;
    private HashMap<String, RxAlertOrder> _otfOrders;
    private HashMap<String, RxAlertOrder> _orders;
    private HashMap<String, RxAlertGroup> _otfAlertGroups;
    private HashMap<String, RxAlertGroup> _alertGroups;
    private ArrayList<String> _ovrReasonButtons;
    private String _intSource;
    private ArrayList<Long> _alertTypesPriorityValue;
    private ArrayList<String> _alertTypesTitle;
    private ArrayList<String> _alertImportanceTitle;
    private boolean _hasRetroAlertsMixedIn;
    private boolean _loadAll;
    private HashMap<String, RxAlert> _oldOTFAlerts;
    private ArrayList<CriticalDoseAlertModel> _criticalAlerts;
    private RxAlertOverrideRequirement _criticalDoseAlertRequirement = RxAlertOverrideRequirement.None;

    public HashMap<String, RxAlertGroup> getAlertGroups() {
        return _alertGroups;
    }

    public ArrayList<String> getAlertImportanceTitle() {
        return _alertImportanceTitle;
    }

    public ArrayList<Long> getAlertTypesPriorityValue() {
        return _alertTypesPriorityValue;
    }

    public ArrayList<String> getAlertTypesTitle() {
        return _alertTypesTitle;
    }

    public HashMap<String, RxAlert> getAlerts() {
        return _alerts;
    }

    public String getCheckInstantDescription() {
        return _checkInstantDescription;
    }

    public String getCheckInstantValue() {
        return _checkInstantValue;
    }

    /**
     * Contains information about all Critical Dose Alerts.
     *
     * @return ArrayList containing at most 2 entries per alert - one each for critical hi and critical low values
     * @see CriticalDoseAlertModel
     */
    @TransportProperty(local = true)
    public ArrayList<CriticalDoseAlertModel> getCriticalAlerts() {
        // Stays null until a setter or shouldShowCriticalDoseWarning assigns it, because the field
        // has no initializer.
        return _criticalAlerts;
    }

    /**
     * When overriding or editing a drug that triggers a Critical Dose alert, a Comment or Reason may
     * be required.
     *
     * @return Which override input is required for the Critical Dose alerts
     */
    @TransportProperty(local = true)
    public RxAlertOverrideRequirement getCriticalDoseAlertRequirement() {
        // Starts as None. shouldShowCriticalDoseWarning resets it to None on each call and then
        // only raises it, so the strictest requirement among the matching alerts wins.
        return _criticalDoseAlertRequirement;
    }

    public String getDepartmentID() {
        return _departmentID;
    }

    public String getEmpID() {
        return _empID;
    }

    public String getEptDAT() {
        return _eptDAT;
    }

    public String getEptID() {
        return _eptID;
    }

    public boolean getHasRetroAlertsMixedIn() {
        return _hasRetroAlertsMixedIn;
    }

    public String getIntSource() {
        return _intSource;
    }

    public String getInteractionDataSource() {
        return _interactionDataSource;
    }

    public boolean getIsRetroChecking() {
        return _isRetroChecking;
    }

    public boolean getIsRetroDrugDiseaseViewOnly() {
        return _isRetroDrugDiseaseViewOnly;
    }

    public boolean getLoadAll() {
        return _loadAll;
    }

    public String getLoadFilters() {
        return _loadFilters;
    }

    public String getLoadType() {
        return _loadType;
    }

    public String getMinimumImportanceLevel() {
        return _minimumImportanceLevel;
    }

    public HashMap<String, RxAlert> getOldOTFAlerts() {
        return _oldOTFAlerts;
    }

    public String getOldOverrideComment() {
        return _oldOverrideComment;
    }

    public String getOldOverrideReason() {
        return _oldOverrideReason;
    }

    public HashMap<String, RxAlertOrder> getOrders() {
        return _orders;
    }

    public HashMap<String, RxAlertGroup> getOtfAlertGroups() {
        return _otfAlertGroups;
    }

    public HashMap<String, RxAlert> getOtfAlerts() {
        return _otfAlerts;
    }

    public HashMap<String, RxAlertOrder> getOtfOrders() {
        return _otfOrders;
    }

    public int getOtfShownAlertsCount() {
        return _otfShownAlertsCount;
    }

    public int getOtfTotalAlertsCount() {
        return _otfTotalAlertsCount;
    }

    public String getOverrideComment() {
        return _overrideComment;
    }

    public String getOverrideReason() {
        return _overrideReason;
    }

    public ArrayList<String> getOvrReasonButtons() {
        return _ovrReasonButtons;
    }

    public boolean getReasonCommentSet() {
        return _reasonCommentSet;
    }

    public String getSettingsID() {
        return _settingsID;
    }

    public String getSettingsID2() {
        return _settingsID2;
    }

    public int getShownAlertsCount() {
        return _shownAlertsCount;
    }

    public int getTotalAlertsCount() {
        return _totalAlertsCount;
    }

    public void setAlertGroups(HashMap<String, RxAlertGroup> value) {
        _alertGroups = value;
    }

    public void setAlertImportanceTitle(ArrayList<String> value) {
        _alertImportanceTitle = value;
    }

    public void setAlertTypesPriorityValue(ArrayList<Long> value) {
        _alertTypesPriorityValue = value;
    }

    public void setAlertTypesTitle(ArrayList<String> value) {
        _alertTypesTitle = value;
    }

    public void setAlerts(HashMap<String, RxAlert> value) {
        _alerts = value;
    }

    public void setCheckInstantDescription(String value) {
        _checkInstantDescription = value;
    }

    public void setCheckInstantValue(String value) {
        _checkInstantValue = value;
    }

    public void setCriticalAlerts(ArrayList<CriticalDoseAlertModel> value) {
        _criticalAlerts = value;
    }

    public void setCriticalDoseAlertRequirement(RxAlertOverrideRequirement value) {
        _criticalDoseAlertRequirement = value;
    }

    public void setDepartmentID(String value) {
        _departmentID = value;
    }

    public void setEmpID(String value) {
        _empID = value;
    }

    public void setEptDAT(String value) {
        _eptDAT = value;
    }

    public void setEptID(String value) {
        _eptID = value;
    }

    public void setHasRetroAlertsMixedIn(boolean value) {
        _hasRetroAlertsMixedIn = value;
    }

    public void setIntSource(String value) {
        _intSource = value;
    }

    public void setInteractionDataSource(String value) {
        _interactionDataSource = value;
    }

    public void setIsRetroChecking(boolean value) {
        _isRetroChecking = value;
    }

    public void setIsRetroDrugDiseaseViewOnly(boolean value) {
        _isRetroDrugDiseaseViewOnly = value;
    }

    public void setLoadAll(boolean value) {
        _loadAll = value;
    }

    public void setLoadFilters(String value) {
        _loadFilters = value;
    }

    public void setLoadType(String value) {
        _loadType = value;
    }

    public void setMinimumImportanceLevel(String value) {
        _minimumImportanceLevel = value;
    }

    public void setOldOTFAlerts(HashMap<String, RxAlert> value) {
        _oldOTFAlerts = value;
    }

    public void setOldOverrideComment(String value) {
        _oldOverrideComment = value;
    }

    public void setOldOverrideReason(String value) {
        _oldOverrideReason = value;
    }

    public void setOrders(HashMap<String, RxAlertOrder> value) {
        _orders = value;
    }

    public void setOtfAlertGroups(HashMap<String, RxAlertGroup> value) {
        _otfAlertGroups = value;
    }

    public void setOtfAlerts(HashMap<String, RxAlert> value) {
        _otfAlerts = value;
    }

    public void setOtfOrders(HashMap<String, RxAlertOrder> value) {
        _otfOrders = value;
    }

    public void setOtfShownAlertsCount(int value) {
        _otfShownAlertsCount = value;
    }

    public void setOtfTotalAlertsCount(int value) {
        _otfTotalAlertsCount = value;
    }

    public void setOverrideComment(String value) {
        _overrideComment = value;
    }

    public void setOverrideReason(String value) {
        _overrideReason = value;
    }

    public void setOvrReasonButtons(ArrayList<String> value) {
        _ovrReasonButtons = value;
    }

    public void setReasonCommentSet(boolean value) {
        _reasonCommentSet = value;
    }

    public void setSettingsID(String value) {
        _settingsID = value;
    }

    public void setSettingsID2(String value) {
        _settingsID2 = value;
    }

    public void setShownAlertsCount(int value) {
        _shownAlertsCount = value;
    }

    public void setTotalAlertsCount(int value) {
        _totalAlertsCount = value;
    }

    public boolean shouldShowCriticalDoseWarning(Admin admin, String currentUserID, CategoryList _categories) {
        // Cleared before the early return, so entries from a previous call never survive, even
        // when there are no alerts.
        _criticalAlerts = new ArrayList<>();
        _criticalDoseAlertRequirement = RxAlertOverrideRequirement.None;
        boolean forUnknown;
        boolean forUser;

        // First, are there any alerts at all?
        if ((_alerts == null) || (_alerts.values() == null)) {
            // There are no alerts - jump outta here
            return false;
        }

        // Next, for a Critical Dose alert to apply, there can be no HardStop for this order, and this user Must not have already overridden it
        for (RxAlert a : _alerts.values()) {
            // Alerts that also carry a hard stop never produce a critical dose entry.
            if (a.getHasCriticalDoseWarning() && !a.getHasHardStopWarning()) {

                // Check if the current alert in our foreach loop applies to the current order
                forUnknown = false;
                // forUser blocks the alert for this order once the current user is among its
                // override users. forUnknown marks it as still applying to the order.
                forUser = false;
                HashMap<String, RxAlertHxInfo> hxInfos = a.getHxInfo();
                if (hxInfos != null) {
                    for (RxAlertHxInfo hxInfo : hxInfos.values()) {
                        if (hxInfo.getOrderID().equals(admin.getOrderID())) {
                            if (a.getOverrideUsers().contains(currentUserID)) {
                                forUser = true;
                            } else {
                                forUnknown = true;
                            }
                        }
                    }
                } else {
                    // Without history, the alert applies when the order ID exactly matches one
                    // comma-separated entry. There is no trimming, so "12, 34" does not match
                    // "34".
                    if (Arrays.asList(a.getOrderIDs().split(",")).contains(admin.getOrderID())) {
                        forUnknown = true;
                    }
                }

                // Only if this alert was not already overridden by this user for our order, and the alert is still active for our order
                if (!forUser && forUnknown) {
                    // An alert whose group ID is missing from _alertGroups is skipped without
                    // adding an entry.
                    RxAlertGroup group = _alertGroups.get(a.getAlertGroupID());
                    if (group != null) {

                        // Determine if a comment, reason, or either is required
                        if (group.getOvrRsnRequirement() == 1 && _criticalDoseAlertRequirement != RxAlertOverrideRequirement.ReasonOnly) {
                            // Requirement 1 maps to CommentOrReason and 3 to ReasonOnly. Any other
                            // value leaves the requirement as it already was.
                            _criticalDoseAlertRequirement = RxAlertOverrideRequirement.CommentOrReason;
                        } else if (group.getOvrRsnRequirement() == 3) {
                            _criticalDoseAlertRequirement = RxAlertOverrideRequirement.ReasonOnly;
                        }

                        // Character 18 of the dose check results must be one digit. A shorter
                        // string throws StringIndexOutOfBoundsException, and a non-digit throws
                        // NumberFormatException.
                        int pos = Integer.parseInt(a.getDoseCheckResults().charAt(18) + "");

                        // the group details are a tab-separated list of fields
                        String[] groupDetails = group.getDetailsInfo().split("\\t");

                        // determine if high and low alerts will be triggered
                        boolean showLow = pos % 2 == 1;
                        // The digit is treated as bit flags: 0 gives neither, 1 gives low only, 2
                        // gives high only, 3 gives both.
                        boolean showHigh = pos >= 2;

                        // create entries for high and/or low alerts
                        if (showLow) {
                            // The low entry is added before the high one, so for a pos of 3 the
                            // list holds low then high for this alert.
                            this.addCriticalDoseModel(_categories, a, group, groupDetails, true, pos);
                        }
                        if (showHigh) {
                            this.addCriticalDoseModel(_categories, a, group, groupDetails, false, pos);
                        }
                    }
                }
            }
        }

        return (_criticalAlerts != null) && !_criticalAlerts.isEmpty();
    }

    /**
     * Helper method for constructing CriticalDoseAlertModels
     *
     * @param categories      Categories used to look up the dose unit
     * @param alert           The alert to be used
     * @param alertGroup      The alert's alert group
     * @param groupDetails    The alert groups details
     * @param isLow           Whether we want data for the low dose or high dose warning
     * @param doseAlertType   The high/low details of the warning (0-3)
     * @see CriticalDoseAlertModel
     */
    private void addCriticalDoseModel(CategoryList categories, RxAlert alert, RxAlertGroup alertGroup, String[] groupDetails, boolean isLow, int doseAlertType) {
        // the detail field has the form "...:<dose>^<unit>,...,<dose>^..."
        String details = isLow ? groupDetails[21] : groupDetails[20];

        // groupDetails must have at least 22 fields. Index 21 is used for low and index 20 for
        // high. For "X:5^mg,10^mg" the header dose is "5", the last dose is "10" and the unit is
        // "mg". The text must contain ':' followed later by '^' and then ',', or substring throws.
        String detailHeader = details.substring(details.indexOf(':') + 1, details.indexOf('^', details.indexOf(':')));
        String lastPart = details.substring(details.lastIndexOf(',') + 1, details.lastIndexOf('^'));
        CategoryValue unit = categories.getCategory(details.substring((details.indexOf('^', details.indexOf(':')) + 1), details.indexOf(',', details.indexOf('^', details.indexOf(':')))));

        // Both doses use the unit taken from the first segment after the ':'.
        Dose headerDose = new Dose(detailHeader, unit);
        Dose lastDose = new Dose(lastPart, unit);

        _criticalAlerts.add(new CriticalDoseAlertModel(alert, isLow,
                alertGroup.getDisplayTitle(),
                alertGroup.getDisplaySubtitle(),
                headerDose, lastDose,
                filterDescriptionLines(alertGroup, doseAlertType)));
    }

    /**
     * Used to have DescriptionLines ONLY contain lines that can describe this Critical Dose alert
     *
     * @param alertGroup      Alert group for the current alert
     * @param doseAlertType   The details of the dose check results (High/Low/Both)
     * @return                The properly filtered description lines
     */
    private ArrayList<String> filterDescriptionLines(RxAlertGroup alertGroup, int doseAlertType) {
        boolean hideLow;
        boolean hideHigh;
        // pos 1 drops description lines of dose type 2, pos 2 drops type 1, pos 3 drops both, and
        // pos 0 keeps all. Lines of any other type are always kept.
        hideLow = (doseAlertType % 2 == 1);
        hideHigh = (doseAlertType >= 2);

        ArrayList<String> list = new ArrayList<>();
        // getDescriptionLineDoseTypes must be at least as long as getDescriptionLines, because
        // index i is read from both lists.
        for (int i = 0; i < alertGroup.getDescriptionLines().size(); i++) {
            if (!(hideHigh && alertGroup.getDescriptionLineDoseTypes().get(i) == 1
                    || hideLow && alertGroup.getDescriptionLineDoseTypes().get(i) == 2)) {
                list.add(alertGroup.getDescriptionLines().get(i));
            }
        }
        return list;
    }
}
