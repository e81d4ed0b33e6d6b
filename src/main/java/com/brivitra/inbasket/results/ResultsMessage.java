/*
 * Results in-basket message filled property by property from transport data. Summary-level fields
 * are passed to the ResultsMessageSummaryImpl from getIBMessageSummary(), so the ResultsItem
 * getters here and on that summary return the same values. Per-order data arrives as delimited
 * strings, which are split into parallel arrays where one index means one order. The per-index
 * accessors read them through getOrderString, which returns "" for a null array or an out-of-range
 * index, so callers get an empty value instead of an exception. getOrderIDIndex maps an order ID
 * back to its index for those accessors.
 */
package com.brivitra.inbasket.results;

import android.text.TextUtils;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.inbasket.AbstractInbasketMessage;
import com.brivitra.inbasket.results.resultnote.model.LoadResultNoteSystemConfig;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;

@TransportService(transportName = "Message")
public class ResultsMessage extends AbstractInbasketMessage<ResultsMessageSummaryImpl> implements Serializable, ResultsItem {

    private static final String SENDER_NAME = "senderName";
    private static final String SENDER_ID = "senderID";
    private static final String SUBJECT = "Subject";
    private static final String RESPONSIBLE_NAME = "responsibleName";
    private static final String BATON_HOLDER = "batonHolder";
    private static final String ADD_COUNT = "AddCount";
    private static final String RESULTED = "Resulted";
    private static final String ALL_RESULTED = "allResulted";
    private static final String RESULTED_TT = "ResultedTT";
    private static final String BPA_HTML = "BPA" ;
    private static final String E3C_NEW = "New";
    private static final String ORD_INSTANT = "OrderInstant";
    private static final String ORD_NAME_NEW = "ORDNameNew" ;
    private static final String ORD_NAME = "ORDName" ;
    private static final String ORD_LOC = "ORDLoc" ;
    private static final String ORD_ID = "OrderID";
    private static final String ORD_STATUS = "OrderStatus";
    private static final String ORD_TYPE = "ORDType";
    private static final String DETAILS_TAG = "detailsTag";
    private static final String PAT_MYCHART_ACTIVE = "patMyChartActive";
    private static final String PATIENT_ID = "PatientID";
    private static final String HIDE_TAG = "hideTag";
    private static final String INT_EPT_ID = "intEPTID";
    private static final String MSG_TYPE_SETTINGS = "msgTypeSettings";
    private static final String ABNORMAL = "abnormal";
    private static final String NAME = "Name";

    /**
     * These are regular expressions because TextUtils.split takes a regex. The backslashes make |
     * and ^ literal delimiters instead of regex operators.
     */
    protected static final String ESCAPE_PIPE = "\\|";
    protected static final String ESCAPE_UPCARET = "\\^";

    private String _bpahtml = "";
    private String[] _orderLoc = null;
    private String _xOfyResulted;
    /**
     * The ID, date, name, status and type arrays are parallel. Index i in each refers to the same
     * order, and that index comes from getOrderIDIndex.
     */
    private String[] _orderDATArray;
    private String[] _orderIDArray;
    private String[] _orderNameArray;
    private String[] _orderStatusArray;
    private String[] _orderTypeArray;
    private boolean _patMyChartActive;
    private String _intEPTID;
    /**
     * Parsed from the AddCount property, with 0 as the fallback passed to DateSerialUtil.parseInt.
     */
    private int _numOfResults;
    private LoadResultNoteSystemConfig.ResultNoteSystemConfig _resultNoteSystemConfig;


    /**
     * This setter and the delegating pairs below store into the summary object instead of fields
     * of this class.
     */
    @TransportProperty(transportName = BATON_HOLDER)
    public void setBatonHolder(String batonHolder) {
        getIBMessageSummary().setBatonHolder(batonHolder);
    }

    @Override
    public String getBatonHolder() {
        return getIBMessageSummary().getBatonHolder();
    }

    @TransportProperty(transportName = RESPONSIBLE_NAME)
    public final void setResponsibleEntityName(String name) {
        getIBMessageSummary().setResponsibleEntityName(name);
    }
    @Override
    public final String getResponsibleEntityName() {
        return getIBMessageSummary().getResponsibleEntityName();
    }

    @TransportProperty(transportName = SUBJECT)
    public final void setOrderName(final String orderName) {
        getIBMessageSummary().setOrderName(orderName);
    }

    @Override
    public final String getOrderName() {
        return getIBMessageSummary().getOrderName();
    }

    @TransportProperty(transportName = NAME)
    public void setName(String name) {

    }

    @TransportProperty(transportName = SENDER_NAME)
    public final void setSenderName(final String senderName) {
        getIBMessageSummary().setSenderName(senderName);
    }
    @Override
    public final String getSenderName() {
        return getIBMessageSummary().getSenderName();
    }

    @TransportProperty(transportName = SENDER_ID)
    public final void setSenderID(final String senderID) {
        getIBMessageSummary().setSenderID(senderID);
    }
    @Override
    public final String getSenderID() {
        return getIBMessageSummary().getSenderID();
    }

    @TransportProperty(transportName = RESULTED_TT)
    public final void setResultingStatus(final String xOfyString) {
        getIBMessageSummary().setResultingStatus(xOfyString);
    }
    @Override
    public final String getResultingStatus() {
        return getIBMessageSummary().getResultingStatus();
    }

    /**
     * The count arrives as a string. The summary's setNewOrderCount parses it, so a blank value
     * yields 0.
     */
    @TransportProperty(transportName = E3C_NEW)
    public final void setNumNew(final String numNewStrings) {
        getIBMessageSummary().setNewOrderCount(numNewStrings);
    }
    @Override
    public final int getNewOrderCount() {
        return getIBMessageSummary().getNewOrderCount();
    }

    /**
     * Parsed by the summary's setResultingDone, with false as the fallback.
     */
    @TransportProperty(transportName = ALL_RESULTED)
    public final void setResultingDone(final String resultingDone) {
        getIBMessageSummary().setResultingDone(resultingDone);
    }
    @Override
    public final boolean isResultingDone() {
        return getIBMessageSummary().isResultingDone();
    }

    @TransportProperty(transportName = PAT_MYCHART_ACTIVE)
    public void setPatMyChartActive(String myChartInfo) {
        // Unparseable input falls back to false.
        this._patMyChartActive = DateSerialUtil.parseBoolean(myChartInfo,false);
    }

    public boolean isPatMyChartActive() {
        return this._patMyChartActive;
    }

    public String getintEPTID() {
        return this._intEPTID;
    }

    @TransportProperty(transportName = INT_EPT_ID)
    public void setIntEPTID(String inteptid) {
        this._intEPTID = inteptid;
    }

    @TransportProperty(transportName = ADD_COUNT)
    public void setNumOfResults(String msgCnt) {
        _numOfResults = DateSerialUtil.parseInt(msgCnt, 0);
    }

    public int getNumOfResults() {
        return this._numOfResults;
    }

    @TransportProperty(transportName = ABNORMAL)
    public void setAbnormal(String abnormalTag) {

    }

    @TransportProperty(transportName = RESULTED)
    public void setResulted(String resulted) {
        this._xOfyResulted = resulted;
    }

    @TransportProperty(transportName = ORD_INSTANT)
    public void setOrderDATArray(String odate) {
        // Splits on a literal caret. For example, "a^b^c" gives three entries, one per order.
        this._orderDATArray = TextUtils.split(odate, ESCAPE_UPCARET);
    }

    // Will do required splitting
    @TransportProperty(transportName = ORD_NAME_NEW)
    public void setOrderNameNewArray(String orderNameNew) {
        // Order names in ORDNameNew are pipe-delimited, unlike the caret-delimited lists. This
        // setter always overwrites the array.
        this._orderNameArray = TextUtils.split(orderNameNew, ESCAPE_PIPE);
    }

    @TransportProperty(transportName = ORD_NAME)
    public void setOrderNameArray(String orderName) {
        // Together with the unconditional overwrite in setOrderNameNewArray, ORDNameNew wins no
        // matter which of the two properties arrives first.
        if (null == this._orderNameArray) { // WE DONT OVERWRITE _orderNameArray
            this._orderNameArray = TextUtils.split(orderName, ESCAPE_UPCARET);
        }
    }

    @TransportProperty(transportName = ORD_LOC)
    public void setOrderLoc(String orderLoc) {
        this._orderLoc = TextUtils.split(orderLoc, ESCAPE_UPCARET);
    }

    @TransportProperty(transportName = ORD_ID)
    public void setOrderIDArray(String orderID) {
        this._orderIDArray = TextUtils.split(orderID, ESCAPE_UPCARET);
    }

    @TransportProperty(transportName = ORD_TYPE)
    public void setOrderTypeArray(String orderType) {
        this._orderTypeArray = TextUtils.split(orderType, ESCAPE_UPCARET);
    }

    @TransportProperty(transportName = ORD_STATUS)
    public void setOrderStatusArray(String orderStatus) {
        this._orderStatusArray = TextUtils.split(orderStatus, ESCAPE_UPCARET);
    }



    @TransportProperty(transportName = DETAILS_TAG)
    public void setDetailsTag(String detailsTag) {

    }

    @TransportProperty(transportName = PATIENT_ID)
    public void setPatientId(String patId) {
    }

    @TransportProperty(transportName = HIDE_TAG)
    public void setHideTag(String hideTag) {
    }

    @TransportProperty(transportName = BPA_HTML)
    public void setBpaHTML(final String html) {
        this._bpahtml = html;
    }

    @TransportProperty(transportName = MSG_TYPE_SETTINGS)
    public void setResultNoteSystemConfig(LoadResultNoteSystemConfig.ResultNoteSystemConfig resultNoteSystemConfig) {
        this._resultNoteSystemConfig = resultNoteSystemConfig;
    }

    public String getBpaHTML() { return _bpahtml; };

    public String getxOfyResulted() {
        return _xOfyResulted;
    }

    public int getOrderStatus(int index) {
        // An out-of-range index gives "", which is parsed with the fallback 0.
        return DateSerialUtil.parseInt(getOrderString(_orderStatusArray, index), 0);
    }

    public boolean isTableResult(int index) {

        // An exact, case-sensitive match on "Table". An out-of-range index gives "" and so returns
        // false.
        if(getOrderString(_orderTypeArray, index).equals("Table"))
            return true;

        return false;
    }

    public String getOrderID(int index) {
        return getOrderString(_orderIDArray, index);
    }

    /**
     * Finds the index of the given order ID
     *
     * @param  orderID the ID of the order that is selected
     * @return        the index of the given order ID, or -1 if it is not found
     */
    @TransportProperty(local = true)
    public int getOrderIDIndex(String orderID) {
        // A linear scan where the first match wins when IDs repeat. A null array or a null orderID
        // yields -1.
        if(_orderIDArray != null){
            for(int i = 0; i < _orderIDArray.length; i++){
                if(_orderIDArray[i].equals(orderID))
                    return i;
            }
        }
        return -1;
    }

    public String getOrderDAT(int index) {
        return getOrderString(_orderDATArray, index);
    }

    public boolean isLastResult(int index) {
        // A null ID array counts as last. With three IDs, index 2 gives 3 >= 3, which is true, and
        // index 1 gives false.
        return (null == _orderIDArray ||
                (index+1) >= _orderIDArray.length);
    }

    public boolean isFirstResult(int index) {
        // Index 0 and any negative index count as first.
        return (index <= 0);
    }

    public String getOrderTitle(final int index) {
        return getOrderString(_orderNameArray, index);
    }

    public String[] getOrderIDArray() {
        return this._orderIDArray;
    }

    public LoadResultNoteSystemConfig.ResultNoteSystemConfig getResultNoteSystemConfig() {
        return this._resultNoteSystemConfig;
    }

    /**
     * The shared bounds check behind every per-index accessor. For example, with a two-element
     * array, index 2 or -1 returns "".
     */
    private static String getOrderString(String [] orderStrings, int index) {
        if(orderStrings != null && index >= 0 && orderStrings.length > index) {
            return orderStrings[index];
        } else {
            return "";
        }
    }

    /**
     * The summary type that AbstractInbasketMessage is given for this message's summary object,
     * whose setters the delegating methods above call.
     */
    @Override
    protected Class<ResultsMessageSummaryImpl> getMessageSummaryClass() {
        return ResultsMessageSummaryImpl.class;
    }
}
