/*
 * Holds the request and response records for loading one Rx request In Basket message, plus the
 * pending-medication, order-field and encounter records that the response carries. The request
 * names the message and membership. The response bundles patient, encounter, banners, commands,
 * pharmacy data and pending medications. Each pending medication derives orderability, call-in
 * status and a warning from one pipe-delimited hard-stop string, checked against the private code
 * constants at the end of the outer class. The response takes its pharmacy from either a single
 * deprecated pharmacy or a session pharmacy info, and splits its pending medications into
 * requested ones and pharmacy-requested changes.
 */
package com.brivitra.inbasket.rxrequest.command;

import android.text.TextUtils;

import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.pharmacy.SessionPharmacyInfo;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.infrastructure.reports.ReportBanner;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.InBasketCommand;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.Banner;
import com.brivitra.inbasket.model.IBCommand;
import com.brivitra.inbasket.model.IBPatient;
import com.brivitra.util.EnumUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Command that loads the details of an Rx request In Basket message.
 */
 public class GetRxRequestMessageDetails  {
    /**
     * Request object.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.GetRxRequestMessageDetails.Request")
    public static class Request implements Serializable {

        public boolean getNoPharmacySelectionSupport() {
            return _noPharmacySelectionSupport;
        }

        public String getMembership() {
            return _membership;
        }

        public String getMessageID() {
            return _messageID;
        }

        @Deprecated
        public String getPatID() {
            return _patID;
        }

        @Deprecated
        public String getEncDAT() {
            return _encDAT;
        }

        @Deprecated
        public void setPatID(String patID) {
             _patID = patID;
        }

        @Deprecated
        public void setEncDAT(String encDAT) {
            _encDAT = encDAT;
        }

        public void setMessageID(String messageID) {
            _messageID = messageID;
        }

        public void setMembership(String membership) {
            _membership = membership;
        }

        public void setNoPharmacySelectionSupport(boolean noPharmacySelectionSupport) {
            _noPharmacySelectionSupport = noPharmacySelectionSupport;
        }

        /**
         * Still read and written through the deprecated accessors above, hence the warning
         * suppression on both identifier fields.
         */
        @SuppressWarnings("DeprecatedIsStillUsed")
        @Deprecated
        private String _patID;

        @SuppressWarnings("DeprecatedIsStillUsed")
        @Deprecated
        private String _encDAT;

        private String _messageID;
        private String _membership;
        /**
         * Left false unless setNoPharmacySelectionSupport is called.
         */
        private boolean _noPharmacySelectionSupport;
    }

    /**
     * Response object.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.GetRxRequestMessageDetails.Response")
    public static class Response implements Serializable {

        public void setBanners(Banner[] banners) {
            _banners = banners;
        }

        public Banner[] getBanners() {
            return _banners;
        }

        public void setPatient(IBPatient patient) {
            _patient = patient;
        }

        public IBPatient getPatient() {
            return _patient;
        }

        public void setPatientHIMWarningHTML(String patientHIMWarningHTML) {
            _patientHIMWarningHTML = patientHIMWarningHTML;
        }

        public String getPatientHIMWarningHTML() {
            return _patientHIMWarningHTML;
        }

        public void setEncounter(RxREncounter encounter) {
            _encounter = encounter;
        }

        public RxREncounter getEncounter() {
            return _encounter;
        }

        /**
         * Appends rather than replaces: the given commands go into the list first, then a
         * mark-unread command is added, so after each call it is the last entry. Calling twice
         * keeps both batches and adds two mark-unread entries. If this is never called, the list
         * stays empty with no mark-unread entry. A null array makes Arrays.asList throw before
         * anything is added.
         */
        public void setCommands(IBCommand[] commands) {
            _commands.addAll(Arrays.asList(commands));

            // Always add the mark as unread option
            _commands.add(new IBCommand(InBasketCommand.MarkUnread.getID(), "", InBasketCommand.MarkUnread.getID(), false, null));
        }

        /**
         * Returns the live list rather than a copy, so changes made by the caller alter this
         * response's commands.
         */
        public List<IBCommand> getCommands() {
            return _commands;
        }

        /**
         * Prefers the deprecated single pharmacy when one was set. Otherwise it asks the session
         * pharmacy info for its primary pharmacy, so a response filled only through
         * setPharmacyInfo answers from that info.
         */
        public Pharmacy getPharmacy() {
            return _pharmacy == null ? _pharmacyInfo.getPrimaryPharmacy() : _pharmacy;
        }

        /**
         * Replaces any earlier pharmacy info with a new one built from the given pharmacy.
         * Whichever of setPharmacy and setPharmacyInfo runs last decides what getPharmacyInfo and
         * hasPharmacy see. getPharmacy, however, keeps returning this pharmacy even if
         * setPharmacyInfo runs later.
         */
        @SuppressWarnings("DeprecatedIsStillUsed")
        @Deprecated
        public void setPharmacy(Pharmacy pharmacy) {
            this._pharmacy = pharmacy;
            _pharmacyInfo = new SessionPharmacyInfo();
            // A null pharmacy gives the association status NoPharmacy and sets no primary. Any
            // other pharmacy becomes the primary, with status PrimaryOnly.
            if (pharmacy == null) {
                _pharmacyInfo.setAssociationStatus(SessionPharmacyInfo.AssociationStatus.NoPharmacy);
            } else {
                _pharmacyInfo.setPrimaryPharmacy(pharmacy);
                _pharmacyInfo.setAssociationStatus(SessionPharmacyInfo.AssociationStatus.PrimaryOnly);
            }
        }

        public SessionPharmacyInfo getPharmacyInfo() {
            return _pharmacyInfo;
        }

        /**
         * Leaves any pharmacy stored by setPharmacy in place, and getPharmacy still prefers that
         * one.
         */
        public void setPharmacyInfo(SessionPharmacyInfo pharmacyInfo) {
            this._pharmacyInfo = pharmacyInfo;
        }

        /**
         * Keeps the caller's list itself. getRequestedMeds and getPharmacyRequestedMeds filter it
         * again on every call.
         */
        public void setPendingMeds(ArrayList<RxReqPendingMed> pendingMeds) {
            _pendingMeds = pendingMeds;
        }

        public void setReportBanner(ReportBanner reportBanner) {
            _reportBanner = reportBanner;

        }

        public ReportBanner getReportBanner() {
            return _reportBanner;
        }

        public ArrayList<RxReqPendingMed> getPendingMeds() {
            return _pendingMeds;
        }

        /** A List of the medications that have been requested, but do not include medications from pharmacy requested changes.
         */
        public List<RxReqPendingMed> getRequestedMeds() {
            // Builds a new list on each call from the pending meds whose
            // pharmacy-requested-changes flag is false. Null or empty pending meds give an empty
            // list, never null. Example: for pending [A false, B true, C false] this returns [A,
            // C] and getPharmacyRequestedMeds returns [B], so the two lists together hold every
            // pending med exactly once.
            List<RxReqPendingMed> requestedMeds = new ArrayList<>();
            if (this.getPendingMeds() != null && !this.getPendingMeds().isEmpty()) {
                for (RxReqPendingMed pendingMed : getPendingMeds()) {
                    if (!pendingMed.getPharmacyRequestedChanges()) {
                        requestedMeds.add(pendingMed);
                    }
                }
            }
            return requestedMeds;
        }

        /** A List of the medications for requested changes sent by the pharmacy */
        public List<RxReqPendingMed> getPharmacyRequestedMeds() {
            // The complement of getRequestedMeds: it keeps meds whose flag is true and returns an
            // empty list in the same way for null or empty input.
            List<RxReqPendingMed> pharmacyRequestedMeds = new ArrayList<>();
            if (this.getPendingMeds() != null && !this.getPendingMeds().isEmpty()) {
                for (RxReqPendingMed pendingMed : getPendingMeds()) {
                    if ( pendingMed.getPharmacyRequestedChanges() ) {
                        pharmacyRequestedMeds.add(pendingMed);
                    }
                }
            }
            return pharmacyRequestedMeds;
        }

        public void setPendingProcedures(String[] pendingProcedures) {
            _pendingProcedures = pendingProcedures;
        }

        public String[] getPendingProcedures() {
            return _pendingProcedures;
        }

        public void setPendedMedsHeaderText(String pendedMedsHeaderText) {
            _pendedMedsHeaderText = pendedMedsHeaderText;
        }

        public String getPendedMedsHeaderText() {
            return _pendedMedsHeaderText;
        }

        public void setError(Alertable error) {
            this._error = error;
        }

        public Alertable getError() {
            return _error;
        }

        public void setUnsupportedMessage(String unsupportedMessage) {
            this._unsupportedMessage = unsupportedMessage;
        }

        public String getUnsupportedMessage() {
            return this._unsupportedMessage;
        }

        public void setUnsupportedPendingOrdersWarning(String unsupportedPendingOrdersWarning) {
            this._unsupportedPendingOrdersWarning = unsupportedPendingOrdersWarning;
        }

        public String getUnsupportedPendingOrdersWarning() {
            return this._unsupportedPendingOrdersWarning;
        }

        /**
         * True only when the session pharmacy info exists and has a primary pharmacy. It ignores
         * the deprecated pharmacy field, so it agrees with getPharmacy only while setPharmacy was
         * the last pharmacy setter called.
         */
        @RecordProperty(local = true)
        public boolean hasPharmacy() {
            return _pharmacyInfo != null && _pharmacyInfo.getPrimaryPharmacy() != null;
        }

        public void setExternalAllergies(boolean externalAllergies) {
            this._externalAllergies = externalAllergies;
        }

        @Deprecated()
        public boolean getExternalAllergies() {
            return this._externalAllergies;
        }

        public void setExternalMeds(boolean externalMeds) {
            this._externalMeds = externalMeds;
        }

        @Deprecated()
        public boolean getExternalMeds() {
            return this._externalMeds;
        }


        private Banner[] _banners;
        private Alertable _error;
        private IBPatient _patient;
        private String _patientHIMWarningHTML;
        private RxREncounter _encounter;
        /**
         * Final and created empty, so setCommands can append without a null check; setCommands is
         * the only method here that adds to it.
         */
        private final ArrayList<IBCommand> _commands = new ArrayList<>();
        /**
         * Read by getPharmacy in preference to _pharmacyInfo whenever it is non-null.
         */
        @Deprecated
        private Pharmacy _pharmacy;
        private SessionPharmacyInfo _pharmacyInfo;
        private ArrayList<RxReqPendingMed> _pendingMeds;
        private String[] _pendingProcedures;
        private String _pendedMedsHeaderText;
        private String _unsupportedMessage;
        private String _unsupportedPendingOrdersWarning;
        private ReportBanner _reportBanner;
        private boolean _externalAllergies;
        private boolean _externalMeds;
    }

    /**
     * Helper class that contains the info for a pending medication.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.RxReqPendingMed")
    public static class RxReqPendingMed implements Serializable {

        public String getChangeRequestType() {
            return _changeRequestType;
        }

        /**
         * Takes the first pipe-delimited token of the hard-stop reason, treating an empty token
         * array as APPROVABLE. The med is orderable when that token is empty, APPROVABLE or
         * CALL_IN. For "2|a|b" the first token equals CALL_IN, so the med is orderable and also
         * call-in only. Any other first token, such as NOT_APPROVABLE, makes it not orderable.
         * Relies on setMedApproveHardStopRsn having filled the token array.
         */
        @RecordProperty(local = true)
        public boolean isOrderable() {
            String hardStopReason = _hardStopRsn.length > 0 ? _hardStopRsn[0] : APPROVABLE;
            return StringUtilsKt.isEmptyString(hardStopReason)
                    || hardStopReason.equals(APPROVABLE)
                    || hardStopReason.equals(CALL_IN);
        }

        public void setCallinOnly(boolean callinOnly){
            _callinOnly = callinOnly;
        }

        /**
         * True when the flag was set or when the first hard-stop token equals CALL_IN. A med can
         * therefore be call-in only without setCallinOnly ever running. The length check lets an
         * empty token array fall back to the flag alone.
         */
        public boolean getCallinOnly(){
            return _callinOnly || (_hardStopRsn.length > 0 && _hardStopRsn[0].equals(CALL_IN));
        }

        public void setErxChange(boolean erxChange) {
            this._erxChange = erxChange;
        }

        public boolean getErxChange() {
            return _erxChange;
        }

        public void setOrderClass(String orderClass) {
            this._orderClass = orderClass;
        }

        public String getOrderClass() {
            return _orderClass;
        }

        @Deprecated
        public void setSig(String sig) {
            this._sig = sig;
        }

        @Deprecated
        public String getSig() {
            return _sig;
        }

        /**
         * Still feeds getSecondaryMedName whenever no secondary name was set.
         */
        @SuppressWarnings("DeprecatedIsStillUsed")
        @Deprecated
        public void setPharmacyMedName(String medName) {
            this._pharmacyMedName = medName;
        }

        @SuppressWarnings("DeprecatedIsStillUsed")
        @Deprecated
        public String getPharmacyMedName() {
            return this._pharmacyMedName;
        }

        public void setPharmacyName(String pharmacyName) {
            this._pharmacyName = pharmacyName;
        }

        /**
         * True for any non-empty pharmacy name; both null and the empty string give false.
         */
        @RecordProperty(local = true)
        public boolean hasPharmacy() {
            return !TextUtils.isEmpty(_pharmacyName);
        }

        @RecordProperty(local = true)
        public void setPharmacyNotERX(boolean pharmacyNotErx) {
            this._pharmacyNotERX = pharmacyNotErx;
        }

        @RecordProperty(local = true)
        public boolean getPharmacyNotERX() {
            return _pharmacyNotERX;
        }

        public String getPharmacyName() {
            return this._pharmacyName;
        }

        public void setStartDate(String startDate) {
            this._startDate = startDate;
        }

        public String getStartDate() {
            return _startDate;
        }

        public void setDAW(OrderField DAW) {
            this._DAW = DAW;
        }

        public OrderField getDAW() {
            return _DAW;
        }

        public void setDispense(OrderField dispense) {
            this._dispense = dispense;
        }

        public OrderField getDispense() {
            return _dispense;
        }

        public void setDiagnoses(OrderField diagnoses) {
            this._diagnoses = diagnoses;
        }

        public OrderField getDiagnoses() {
            return _diagnoses;
        }

        public void setPatientSig(OrderField patientSig) {
            this._patientSig = patientSig;
        }

        public OrderField getPatientSig() {
            return _patientSig;
        }

        public void setSuppressOrderReportLink(boolean suppressOrderReportLink) {
            this._suppressOrderReportLink = suppressOrderReportLink;
        }

        public boolean getSuppressOrderReportLink() {
            return _suppressOrderReportLink;
        }

        public void setOrderID(String orderID) {
            this._orderID = orderID;
        }

        public String getOrderID() {
            return _orderID;
        }

        /**
         * Also splits the raw value into the token array that isOrderable, getCallinOnly and
         * getMedWarning read, so this setter must run before them. The pipe is escaped because
         * split takes a regex and a bare pipe would match the empty string. Java's split drops
         * trailing empty tokens, so "0||" yields one token and getMedWarning returns an empty
         * string. A null argument makes split throw after the raw field has already been stored.
         */
        public void setMedApproveHardStopRsn(String medApproveHardStopRsn) {
            this._medApproveHardStopRsn = medApproveHardStopRsn;
            _hardStopRsn = medApproveHardStopRsn.split("\\|");
        }

        public String getMedApproveHardStopRsn() {
            return _medApproveHardStopRsn;
        }

        public void setComment(String comment) {
            this._comment = comment;
        }

        public String getComment() {
            return _comment;
        }

        public void setCompoundInfo(String[] compoundInfo) {
            this._compoundInfo = compoundInfo;
        }

        public String[] getCompoundInfo() {
            return _compoundInfo;
        }

        /**
         * Returns the third token (index 2) when at least three exist, otherwise an empty string;
         * for "1|a|b" it returns "b".
         */
        @RecordProperty(local = true)
        public String getMedWarning() {
            return _hardStopRsn.length > 2 ? _hardStopRsn[2] : "";
        }

        public void setMedCoverageInfo(MedCoverageInformation medCoverageInfo) {
            this._medCoverageInfo = medCoverageInfo;
        }

        public MedCoverageInformation getMedCoverageInfo() {
            return _medCoverageInfo;
        }

        public void setRefills(OrderField refills) {
            this._refills = refills;
        }

        public OrderField getRefills() {
            return _refills;
        }

        /**
         * Still used as the fallback by getPrimaryMedName.
         */
        @Deprecated
        public void setSystemMedName(String systemMedName) {
            this._systemMedName = systemMedName;
        }

        @Deprecated
        public String getSystemMedName() {
            return _systemMedName;
        }

        public void setPrimaryMedName(String medName) {
            this._primaryMedName = medName;
        }

        /**
         * Falls back to the deprecated system name only when no primary name was set. An empty
         * primary name is returned as is.
         */
        public String getPrimaryMedName() {
            return _primaryMedName == null ? _systemMedName : _primaryMedName;
        }

        public String getWarning() {
            return _warning;
        }

        public void setWarning(String _warning){
            this._warning = _warning;
        }

        public void setPriorAuthorizationMessage(String priorAuthorizationMessage) {
            this._priorAuthorizationMessage = priorAuthorizationMessage;
        }

        public String getPriorAuthorizationMessage() {
            return _priorAuthorizationMessage;
        }

        public void setChangeRequestType(String changeRequestType) {
            this._changeRequestType = changeRequestType;
        }

        public void setPharmacyRequestedChanges(boolean pharmacyRequestedChanges) {
            this._pharmacyRequestedChanges = pharmacyRequestedChanges;
        }

        public boolean getPharmacyRequestedChanges() {
            return this._pharmacyRequestedChanges;
        }

        public void setSecondaryMedName(String secondaryMedName) {
            this._secondaryMedName = secondaryMedName;
        }

        /**
         * Falls back to the deprecated pharmacy med name only when the secondary name is null.
         */
        public String getSecondaryMedName() {
            return this._secondaryMedName == null ? this._pharmacyMedName : this._secondaryMedName;
        }

        public void setSecondaryMedNameLabel(String secondaryMedNameLabel) {
            this._secondaryMedNameLabel = secondaryMedNameLabel;
        }

        public String getSecondaryMedNameLabel() {
            return this._secondaryMedNameLabel;
        }

        public String getPharmacyNotes() {
            return _pharmacyNotes;
        }

        public void setPharmacyNotes(String pharmacyNotes) {
            this._pharmacyNotes = pharmacyNotes;
        }

        public String getSourceDiscWarning() {
            return _sourceDiscWarning;
        }

        public void setSourceDiscWarning(String sourceDiscWarning) {
            this._sourceDiscWarning = sourceDiscWarning;
        }

        public void setPatientComments(String patientComments) {
            this._patientComments = patientComments;
        }

        public String getPatientComments() {
            return _patientComments;
        }

        /**
         * Stores only the enum found by EnumUtil.findByValue; the incoming string itself is not
         * kept.
         */
        public void setRxIconType(String rxIconType) {
            this._rxIconType = EnumUtil.findByValue(RxIconType.class, rxIconType);
        }

        /**
         * Maps a null stored icon, including one that was never set, to NullIcon so callers get a
         * non-null value.
         */
        public RxIconType getRxIconType(){
            return (_rxIconType == null) ? RxIconType.NullIcon : _rxIconType;
        }

        public void setTooltip(String tooltip){
            this._tooltip = tooltip;
        }

        public String getTooltip(){
            return this._tooltip;
        }

        private OrderField _DAW;
        private OrderField _dispense;
        private OrderField _diagnoses;
        private OrderField _patientSig;
        private OrderField _refills;
        private String _patientComments;

        private boolean _suppressOrderReportLink;
        private boolean _erxChange;
        private boolean _pharmacyNotERX;
        private boolean _pharmacyRequestedChanges;

        private String _sig;
        private String _orderClass;
        private String _primaryMedName;
        private String _systemMedName;
        private String _secondaryMedName;
        private String _secondaryMedNameLabel;
        private String _pharmacyMedName;
        private String _pharmacyName;
        private String _orderID;
        private String _startDate;
        private String _medApproveHardStopRsn;
        private String _comment;
        private String[] _compoundInfo;

        private String _priorAuthorizationMessage;
        private MedCoverageInformation _medCoverageInfo;
        private String _changeRequestType;

        private String _sourceDiscWarning;
        private String _pharmacyNotes;
        private String _warning;
        /**
         * Token array split from _medApproveHardStopRsn; it stays null until that setter runs.
         */
        private String[] _hardStopRsn;
        private RxIconType _rxIconType;
        private String _tooltip;

        /**
         * Whether this medication may only be called in.
         */
        private boolean _callinOnly = false;
    }

    /**
     * A single order field value and whether it was changed.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.RxReqPendingMed.OrderField")
    public static final class OrderField implements Serializable {

        public boolean getChanged() {
            return _changed;
        }
        @SuppressWarnings("unused")
        public void setChanged(boolean changed) {
            this._changed = changed;
        }

        public String getValue() {
            return _value;
        }

        public void setValue(String val) {
            this._value = val;
        }

        private String _value;
        private boolean _changed;
    }

    /**
     * Object describing the encounter
     */
    @RecordClass(name = "Epic.Mobile.Encounter")
    public static class RxREncounter implements Serializable {

        public void setLast(String last) {
            this._last = last;
        }

        public void setDate(String date) {
            this._date = date;
        }

        public void setType(String type) {
            this._type = type;
        }

        public void setDepartment(String department) {
            this._department = department;
        }

        public void setProvider(String provider) {
            this._provider = provider;
        }

        public void setDx(String dx) {
            this._dx = dx;
        }

        public void setBTGMsg(String btgMsg) {
            this._BTGMsg = btgMsg;
        }

        public void setAdmDate(String admDate) {
            this._admDate = admDate;
        }

        public void setBTG(String btg) {
            this._BTG = btg;
        }

        public void setDAT(String dat) {
            this._DAT = dat;
        }

        public void setNeedsClosing(String needsClosing) {
            this._needsClosing = needsClosing;
        }

        public void setDescription(String description) {
            this._description = description;
        }

        public String getLast() {
            return this._last;
        }

        public String getType() {
            return this._type;
        }

        public String getDate() {
            return this._date;
        }

        public String getDepartment() {
            return this._department;
        }

        public String getProvider() {
            return this._provider;
        }

        public String getDx() {
            return this._dx;
        }

        public String getBTGMsg() {
            return this._BTGMsg;
        }

        public String getAdmDate() {
            return this._admDate;
        }

        public String getBTG() {
            return this._BTG;
        }

        public String getDAT() {
            return this._DAT;
        }

        public String getNeedsClosing() {
            return this._needsClosing;
        }

        public String getDescription() {
            return this._description;
        }

        private String _last;
        private String _type;
        private String _date;
        private String _department;
        private String _provider;
        private String _dx;
        private String _BTGMsg;
        private String _admDate;
        private String _BTG;
        private String _DAT;
        private String _needsClosing;
        private String _description;
    }

    /**
     * The command name
     */
    public static final String COMMAND_NAME = "Epic.Mobile.InBasket.GetRxRequestMessageDetails";

    /**
     * Codes matched against the first pipe-delimited token of a pending med's hard-stop reason.
     * isOrderable accepts APPROVABLE and CALL_IN, and getCallinOnly tests for CALL_IN.
     */
    private static final String APPROVABLE = "0";
    private static final String NOT_APPROVABLE = "1";
    private static final String CALL_IN = "2";
}
