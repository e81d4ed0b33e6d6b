/*
 * Summary record for a results message holding sender, order, responsibility, baton and
 * resulting-progress values. It is filled in one of two ways: through ResultsMessage's transport
 * setters via getIBMessageSummary(), or from the additional-summary key/value map in
 * processAdditionalSummaryInformation. The count and done flag arrive as strings and are parsed in
 * their setters, which both paths share.
 */
package com.brivitra.inbasket.results;

import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.inbasket.model.AbstractInBasketMessage;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;
import java.util.HashMap;

@RecordClass(name = "Epic.Mobile.InBasket.MessageSummary")
public class ResultsMessageSummaryImpl extends AbstractInBasketMessage implements Serializable, ResultsItem {

    /**
     * Keys looked up in the additional-summary map. Their case differs from the transport names
     * that ResultsMessage uses for the same values.
     */
    private static final String SENDER_NAME_KEY = "SenderName";
    private static final String SENDER_ID_KEY = "SenderID";
    private static final String RESULTING_DONE = "ResultingDone";
    private static final String ORDER_NAME = "OrderName";
    private static final String RESPONSIBLE_ENTITY_NAME = "ResponsibleEntityName";
    private static final String BATON_HOLDER = "BatonHolder";

    private static final String RESULTING_STATUS = "ResultingStatus";
    private static final String NEW_ORDER_COUNT = "NewOrderCount";

    private String _batonHolder;
    private String _senderName;
    private String _senderID;
    private String _orderName;
    private String _responsibleEntityName;
    private int _newOrderCount;
    private boolean _isResultingDone;
    private String _resultingStatus;

    @Override
    public String getBatonHolder() {
        return _batonHolder;
    }

    @Override
    public int getNewOrderCount() {
        return _newOrderCount;
    }

    @Override
    public String getOrderName() {
        return _orderName;
    }

    @Override
    public String getResponsibleEntityName() {
        return _responsibleEntityName;
    }

    @Override
    public String getSenderName() {
        return _senderName;
    }

    public String getSenderID() {
        return _senderID;
    }

    @Override
    public boolean isResultingDone() {
        return _isResultingDone;
    }

    @Override
    public String getResultingStatus() {
        return _resultingStatus;
    }

    public void setBatonHolder(String batonHolder) {
        _batonHolder = batonHolder;
    }

    public void setResponsibleEntityName(String responsibleEntityName) {
        _responsibleEntityName = responsibleEntityName;
    }

    public void setOrderName(String orderName) {
        _orderName = orderName;
    }

    public void setSenderID(String senderID) {
        _senderID = senderID;
    }

    public void setSenderName(String senderName) {
        _senderName = senderName;
    }

    public void setNewOrderCount(String newOrderCount) {
        // The input goes through emptyIfBlank before parsing, with 0 as the fallback. For example,
        // "3" gives 3.
        _newOrderCount = DateSerialUtil.parseInt(StringUtilsKt.emptyIfBlank(newOrderCount), 0);
    }

    public void setResultingDone(String resultingDone) {
        // The input goes through emptyIfBlank before parsing, with false as the fallback.
        _isResultingDone = DateSerialUtil.parseBoolean(StringUtilsKt.emptyIfBlank(resultingDone), false);
    }

    public void setResultingStatus(String resultingStatus) {
        _resultingStatus = resultingStatus;
    }

    @Override
    @RecordProperty(local = true)
    protected void processAdditionalSummaryInformation(final HashMap<String, String> additionalSummaryInformation) {
        _senderName = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get(SENDER_NAME_KEY));
        _senderID = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get(SENDER_ID_KEY));

        _orderName = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get(ORDER_NAME));
        _responsibleEntityName = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get(RESPONSIBLE_ENTITY_NAME));
        // Uses the setters so the string-to-number and string-to-boolean rules match the transport
        // path.
        setNewOrderCount(additionalSummaryInformation.get(NEW_ORDER_COUNT));
        setResultingDone(additionalSummaryInformation.get(RESULTING_DONE));
        _resultingStatus = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get(RESULTING_STATUS));
        _batonHolder = StringUtilsKt.emptyIfBlank(additionalSummaryInformation.get(BATON_HOLDER));
    }

}
