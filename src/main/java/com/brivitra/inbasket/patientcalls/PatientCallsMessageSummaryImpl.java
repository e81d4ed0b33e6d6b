/*
 * Patient-call message summary that extends the common in-basket message with five extra strings
 * read from the server's summary key-value map. processAdditionalSummaryInformation fills all five
 * fields at once from that map, and the getters return them unchanged for the patient-call
 * interface. Only the responsible entity name can also be replaced afterwards, through its setter.
 */
package com.brivitra.inbasket.patientcalls;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.model.AbstractInBasketMessage;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Implementation of {@link InBasketMessage} for the PatientCalls message type.
 */
@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2010-01.Services.InBasket.GetStaffMessages.Response")
public class PatientCallsMessageSummaryImpl extends AbstractInBasketMessage implements Serializable, PatientCallsSummary {

    //region Summary String Constants
    private static final String BATON_HOLDER = "BatonHolder";
    /**
     * Map lookups are exact, so these keys must match the incoming spelling and case, which differ
     * between the camel-case and capitalized keys.
     */
    private static final String CALL_DATE_TIME_KEY = "callDateTime";
    private static final String REASON_FOR_CALL_KEY = "reasonForCall";
    private static final String RESPONSIBLE_ENTITY_NAME = "ResponsibleEntityName";
    private static final String SENDER_NAME_KEY = "SenderName";
    //endregion

    private String _batonHolder;
    private String _callDateTime;
    private String _reasonForCall;
    private String _responsibleEntityName;
    private String _senderName;

    @Override
    public String getBatonHolder() {
        return _batonHolder;
    }

    @Override
    public String getCallDateTime() {
        return _callDateTime;
    }

    @Override
    public String getReasonForCall() {
        return _reasonForCall;
    }

    @Override
    public String getResponsibleEntityName() {
        return _responsibleEntityName;
    }

    @Override
    public String getSenderName() {
        return _senderName;
    }

    //region Summary Processing

    @Override
    @RecordProperty(local = true)
    protected void processAdditionalSummaryInformation(final HashMap<String, String> summaryHashMap) {

        // Each value goes through emptyIfBlank before it is stored. Every field is reassigned on
        // each call, so a key missing from a later map replaces any earlier value.
        _senderName = StringUtilsKt.emptyIfBlank(summaryHashMap.get(SENDER_NAME_KEY));
        _callDateTime = StringUtilsKt.emptyIfBlank(summaryHashMap.get(CALL_DATE_TIME_KEY));
        _reasonForCall = StringUtilsKt.emptyIfBlank(summaryHashMap.get(REASON_FOR_CALL_KEY));
        _responsibleEntityName = StringUtilsKt.emptyIfBlank(summaryHashMap.get(RESPONSIBLE_ENTITY_NAME));
        _batonHolder = StringUtilsKt.emptyIfBlank(summaryHashMap.get(BATON_HOLDER));

    }

    /**
     * Sets the name directly, without the emptyIfBlank step used during parsing, and a later
     * processing call overwrites it.
     */
    public void setResponsibleEntityName(String responsibleEntityName) {
        _responsibleEntityName = responsibleEntityName;
    }

    //endregion

}
