/*
 * Holds one offline documentation check summary record, adding a sender name, a sender ID and a
 * responsible entity name to the inherited message fields. processAdditionalSummaryInformation
 * fills these three from the raw key/value map, and the setters can also set them directly. Only
 * getSenderName is exposed through the OfflineDocCheckMessageSummary interface.
 */
package com.brivitra.inbasket.offlinedocumentationchecks;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.model.AbstractInBasketMessage;

import java.io.Serializable;
import java.util.HashMap;

@RecordClass(name = "Epic.Mobile.InBasket.MessageSummary")
public class OfflineDocCheckMessageSummaryImpl extends AbstractInBasketMessage implements Serializable, OfflineDocCheckMessageSummary {

    /**
     * These keys are looked up as is in a HashMap, so their spelling and case must match the raw
     * summary keys exactly.
     */
    private static final java.lang.String SENDER_NAME_KEY = "SenderName";
    private static final java.lang.String SENDER_ID_KEY = "SenderID";
    private static final java.lang.String RESPONSIBLE_ENTITY_NAME = "ResponsibleEntityName";

    private java.lang.String _senderName;
    private java.lang.String _senderID;
    private java.lang.String _responsibleEntityName;

    @Override
    public java.lang.String getSenderName(){
        return _senderName;
    }
    public java.lang.String getSenderID(){
        return _senderID;
    }
    public java.lang.String getResponsibleEntityName(){ return _responsibleEntityName; }

    public void setSenderName(java.lang.String senderName){
        _senderName = senderName;
    }
    public void setSenderID(java.lang.String senderID){
        _senderID = senderID;
    }
    public void setResponsibleEntityName(java.lang.String responsibleEntityName){ _responsibleEntityName = responsibleEntityName; }

    /**
     * Reads the sender and responsible entity values from the raw summary values.
     *
     * @param messageSummary The dictionary that has the raw values from which to set the properties.
     */
    @Override
    @RecordProperty(local = true)
    protected void processAdditionalSummaryInformation(HashMap<String, String> messageSummary) {
        // A key that is absent from the map gives null from HashMap.get, and that value is then
        // passed through emptyIfBlank like any other.
        _senderName = StringUtilsKt.emptyIfBlank(messageSummary.get(SENDER_NAME_KEY));
        _senderID = StringUtilsKt.emptyIfBlank(messageSummary.get(SENDER_ID_KEY));
        _responsibleEntityName = StringUtilsKt.emptyIfBlank(messageSummary.get(RESPONSIBLE_ENTITY_NAME));
    }
}
