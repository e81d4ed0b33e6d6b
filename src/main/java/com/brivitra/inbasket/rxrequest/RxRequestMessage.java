/*
 * Maps one Rx request inbasket message to and from its transport form, with each TransportProperty
 * annotation tying a getter or setter to a wire name. Some values are kept in fields on this
 * object. Others, such as call time, encounter status, last viewer, order, pharmacy, sender name
 * and detail HTML, are read and written through the summary model from getIBMessageSummary, whose
 * type getMessageSummaryClass gives. Setters take strings, and the controlled flag is parsed into
 * a boolean as it is set.
 */
package com.brivitra.inbasket.rxrequest;

import com.brivitra.inbasket.AbstractInbasketMessage;
import com.brivitra.util.DateSerialUtil;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "Message")
public class RxRequestMessage extends AbstractInbasketMessage<RxRequestSummaryModel> implements Serializable, RxRequestSummary {

    /**
     * Wire names used by the annotations below; a getter and setter that share a constant map to
     * the same transported property.
     */
    private static final String NAME = "Name";
    private static final String PATIENT_ID = "PatientID";
    private static final String DETAILS_TAG = "detailsTag";
    private static final String SENDER_ID = "senderID";
    private static final String IS_CONTROLLED = "isControlled";
    private static final String HIDE_TAG = "hideTag";
    private static final String MSG_DETAILS_HTML = "msgDetailsHTML";
    private static final String BPA = "BPA";
    private static final String ENC_TYPE = "encType";
    private static final String ORDER_NAME = "orderName";
    private static final String PHARMACY_NAME = "pharmName";
    private static final String CAN_DONE_MSG_FOR_MEMBERSHIP = "canDoneMessageForMembership";
    private static final String RESPONSIBLE_NAME = "responsibleName";
    private static final String NON_ACTIONABLE = "nonActionable";
    private static final String CALL_INSTANT = "callDateTime";
    private static final String LAST_VIEWED_NAME = "lastViewedName";
    private static final String SENDER_NAME = "senderName";
    private static final String ENC_STATUS = "encStatus";
    private static final String NO_ACTION_REASON = "nonActionReason";

    /**
     * Values stored on the message itself rather than in the summary model.
     */
    private String _name;
    private String _patientID;
    private String _details;
    private String _senderID;
    private String _senderName;
    private boolean _isControlled;
    private String _hideTag;
    private String _encType;
    /**
     * Read and written under the same BPA name by getBPA and setBPA.
     */
    private String _BPA;

    @TransportProperty(transportName = BPA)
    public String getBPA() {
        return _BPA;
    }


    @Override
    @TransportProperty(transportName = CALL_INSTANT)
    public final String getCallInstant() {
        // Final and delegated, so this value always comes from the summary model and never from a
        // local field.
        return getIBMessageSummary().getCallInstant();
    }

    @TransportProperty(transportName = DETAILS_TAG)
    public String getDetails() {
        return _details;
    }

    @Override
    @TransportProperty(transportName = ENC_STATUS)
    public final String getEncStatus() {
        return getIBMessageSummary().getEncStatus();
    }

    @TransportProperty(transportName = ENC_TYPE)
    public String getEncType() {
        return _encType;
    }

    @TransportProperty(transportName = HIDE_TAG)
    public String getHideTag() {
        return _hideTag;
    }

    @Override
    @TransportProperty(transportName = LAST_VIEWED_NAME)
    public final String getLastViewedName() {
        return getIBMessageSummary().getLastViewedName();
    }

    @Override
    protected Class<RxRequestSummaryModel> getMessageSummaryClass() {
        // Reports RxRequestSummaryModel as the summary class to the base class.
        return RxRequestSummaryModel.class;
    }

    @TransportProperty(transportName = MSG_DETAILS_HTML)
    public String getMsgDetailHTML() {
        // Under msgDetailsHTML the value is the summary's detail text, not _details, which travels
        // under detailsTag.
        return getIBMessageSummary().getDetailText();
    }

    @TransportProperty(transportName = NAME)
    public String getName() {
        return _name;
    }

    @Override
    @TransportProperty(transportName = ORDER_NAME)
    public final String getOrderName() {
        return getIBMessageSummary().getOrderName();
    }

    @TransportProperty(transportName = PATIENT_ID)
    public String getPatID() {
        // Exposed as PatID but transported as PatientID.
        return _patientID;
    }

    @Override
    @TransportProperty(transportName = PHARMACY_NAME)
    public final String getPharmacyName() {
        return getIBMessageSummary().getPharmacyName();
    }

    @Override
    public String getSenderID() {
        return _senderID;
    }

    @Override
    public final String getSenderName() {
        return getIBMessageSummary().getSenderName();
    }


    @TransportProperty(transportName = CAN_DONE_MSG_FOR_MEMBERSHIP)
    public final boolean isCanDoneMessageForMembership() {
        return getIBMessageSummary().isOverdue2();
    }

    @TransportProperty(transportName = IS_CONTROLLED)
    public boolean isControlled() {
        return _isControlled;
    }

    @TransportProperty(transportName = BPA)
    public void setBPA(String bpa) {
        _BPA = bpa;
    }


    @TransportProperty(transportName = CALL_INSTANT)
    public final void setCallInstant(String callDateTime) {
        getIBMessageSummary().setCallInstant(callDateTime);
    }

    @TransportProperty(transportName = CAN_DONE_MSG_FOR_MEMBERSHIP)
    public final void setCanDoneMessageForMembership(String canDoneMessageForMembership) {
        getIBMessageSummary().setOverdue(canDoneMessageForMembership);
    }

    @TransportProperty(transportName = IS_CONTROLLED)
    public void setControlled(String isControolled) {
        // The transported string becomes a boolean through DateSerialUtil.parseBoolean, with false
        // as the second argument; isControlled returns the parsed value.
        this._isControlled = DateSerialUtil.parseBoolean(isControolled, false);
    }

    @TransportProperty(transportName = DETAILS_TAG)
    public void setDetails(String detailsTag) {
        this._details = detailsTag;
    }

    @TransportProperty(transportName = ENC_STATUS)
    public final void setEncStatus(String encStatus) {
        getIBMessageSummary().setEncStatus(encStatus);
    }

    @TransportProperty(transportName = ENC_TYPE)
    public void setEncType(String encType) {
        this._encType = encType;
    }

    @TransportProperty(transportName = HIDE_TAG)
    public void setHideTag(String hideTag) {
        this._hideTag = hideTag;
    }

    @TransportProperty(transportName = LAST_VIEWED_NAME)
    public final void setLastViewedName(String lastViewedName) {
        getIBMessageSummary().setLastViewedName(lastViewedName);
    }

    @TransportProperty(transportName = "nonActionReason")
    public void setNoActionReason(String noActionReason) {

    }

    @TransportProperty(transportName = "nonActionable")
    public void setNonActionable(String nonActionable) {

    }

    @TransportProperty(transportName = MSG_DETAILS_HTML)
    public void setMsgDetailHTML(String detailsHTML) {
        // Writes the summary's detail text, the same value that getMsgDetailHTML returns.
        getIBMessageSummary().setDetailText(detailsHTML);
    }

    @TransportProperty(transportName = NAME)
    public void setName(String name) {
        this._name = name;
    }

    @TransportProperty(transportName = ORDER_NAME)
    public final void setOrderName(String orderName) {
        getIBMessageSummary().setOrderName(orderName);
    }

    @TransportProperty(transportName = "responsibleName")
    public void setResponsibleName(String responsibleName) {

    }

    @TransportProperty(transportName = PATIENT_ID)
    public void setPatID(String patID) {
        // Stored locally and returned by getPatID.
        this._patientID = patID;
    }

    @TransportProperty(transportName = PHARMACY_NAME)
    public final void setPharmacyName(String pharmacyName) {
        getIBMessageSummary().setPharmacyName(pharmacyName);
    }

    @TransportProperty(transportName = SENDER_ID)
    public void setSenderID(String senderID) {
        this._senderID = senderID;
    }

    @TransportProperty(transportName = SENDER_NAME)
    public final void setSenderName(String senderName) {
        // Stored in the summary model; getSenderName reads it back from there.
        getIBMessageSummary().setSenderName(senderName);
    }

}
