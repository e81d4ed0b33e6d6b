package com.brivitra.inbasket.patientreminder;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.model.AbstractInBasketMessage;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Record-mapped patient reminder summary whose sender name and action-due text are read from the
 * record's dynamic property map when the summary is processed.
 */
@SuppressWarnings("unused")
@RecordClass(name = "Epic.Mobile.InBasket.MessageSummary")
public class PatientReminderMessageSummaryImpl extends AbstractInBasketMessage implements Serializable, PatientReminderMessageSummary {
    
    private static final String SENDER_NAME_KEY = "SenderName";
    private static final String ACTION_DUE_DATE_KEY = "ActionDueDateTime";
    
    private String _senderName;
    private String _actionDue;
    
    @Override
    public String getActionDue() {
        return _actionDue;
    }
    
    @Override
    public String getSenderName() {
        return _senderName;
    }
    
    @Override
    @RecordProperty(local = true)
    protected void processAdditionalSummaryInformation(HashMap<String, String> dynamicProperties) {
        
        // A missing or blank value for either key is normalized through emptyIfBlank.
        _senderName = StringUtilsKt.emptyIfBlank(dynamicProperties.get(SENDER_NAME_KEY));
        _actionDue = StringUtilsKt.emptyIfBlank(dynamicProperties.get(ACTION_DUE_DATE_KEY));
    }
}
