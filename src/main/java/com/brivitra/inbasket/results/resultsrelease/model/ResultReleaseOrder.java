/*
 * Holds one result-release order as a serializable record. It can be filled field by field through
 * setters, or in one pass from a delimited string. The string constructor splits on the ?c6?
 * delimiter and reads fixed positions, and it leaves many fields at their defaults; those fields
 * are filled only through setters. The static getCriticality then derives a criticality: it
 * prefers an explicitly set value and otherwise falls back to the abnormal flag, the only
 * criticality input the string constructor sets.
 */
package com.brivitra.inbasket.results.resultsrelease.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.model.ProviderRecord;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.InBasket.ResultReleaseOrder")
public class ResultReleaseOrder implements Serializable {

    private String _orderID;
    private String _orderName;
    private String _orderDTE;
    private String _orderStatusName;
    private String _orderStatus;
    private boolean _abnormal;
    private boolean _released;
    private ProviderRecord _authProvider;
    private boolean _viewed;
    private String _viewInstance;
    private String _viewingProvider;
    private boolean _hasResultComment;
    private String _visitDAT;
    /**
     * Read from token 21, the highest index the length check guarantees.
     */
    private String _autoReleaseDate;
    /**
     * Read from token 18, out of sequence with the fields above it.
     */
    private String _releasingProvider;

    /**
     * This field and every field below it through _criticality are never set by the string
     * constructor. They keep their Java defaults (null, false or 0) unless a setter assigns them.
     */
    private String _lastResultEditDAT;
    private boolean _linkedToIB;
    private String _notification;
    private String _readOnlyComments;
    private String _releaseInstance;
    private int _releaseType;
    private boolean _shared;

    private String _comments;
    private String _employID;

    /**
     * Null unless set explicitly; the static getCriticality treats null as a signal to derive the
     * value from _abnormal.
     */
    private ResultCriticality _criticality;

    public ResultReleaseOrder() {
    }

    @Deprecated
    public boolean getAbnormal() {
        // Still read by the static getCriticality as its fallback when no criticality is set.
        return _abnormal;
    }

    public ProviderRecord getAuthProvider() {
        return _authProvider;
    }

    public String getAutoReleaseDate() {
        return _autoReleaseDate;
    }

    public String getComments() {
        return _comments;
    }

    public ResultCriticality getCriticality() {
        return _criticality;
    }

    public String getEmployID() {
        return _employID;
    }

    public boolean getHasResultComment() {
        return _hasResultComment;
    }

    public String getLastResultEditDAT() {
        return _lastResultEditDAT;
    }

    public boolean getLinkedToIB() {
        return _linkedToIB;
    }

    public String getNotification() {
        return _notification;
    }

    public String getOrderDTE() {
        return _orderDTE;
    }

    public String getOrderID() {
        return _orderID;
    }

    public String getOrderName() {
        return _orderName;
    }

    public String getOrderStatus() {
        return _orderStatus;
    }

    public String getOrderStatusName() {
        return _orderStatusName;
    }

    public String getReadOnlyComments() {
        return _readOnlyComments;
    }

    public String getReleaseInstance() {
        return _releaseInstance;
    }

    public int getReleaseType() {
        return _releaseType;
    }

    public boolean getReleased() {
        return _released;
    }

    public String getReleasingProvider() {
        return _releasingProvider;
    }

    public boolean getShared() {
        return _shared;
    }

    public String getViewInstance() {
        return _viewInstance;
    }

    public boolean getViewed() {
        return _viewed;
    }

    public String getViewingProvider() {
        return _viewingProvider;
    }

    public String getVisitDAT() {
        return _visitDAT;
    }

    public void setAbnormal(boolean abnormal) {
        this._abnormal = abnormal;
    }

    public void setAuthProvider(ProviderRecord authProvider) {
        this._authProvider = authProvider;
    }

    public void setAutoReleaseDate(String autoReleaseDate) {
        this._autoReleaseDate = autoReleaseDate;
    }

    public void setComments(String comments) {
        this._comments = comments;
    }

    public void setCriticality(ResultCriticality criticality) {
        this._criticality = criticality;
    }

    public void setEmployID(String employID) {
        this._employID = employID;
    }

    public void setHasResultComment(boolean hasResultComment) {
        this._hasResultComment = hasResultComment;
    }

    public void setLastResultEditDAT(String lastResultEditDAT) {
        this._lastResultEditDAT = lastResultEditDAT;
    }

    public void setLinkedToIB(boolean linkedToIB) {
        this._linkedToIB = linkedToIB;
    }

    public void setNotification(String notification) {
        this._notification = notification;
    }

    public void setOrderDTE(String orderDTE) {
        this._orderDTE = orderDTE;
    }

    public void setOrderID(String orderID) {
        this._orderID = orderID;
    }

    public void setOrderName(String orderName) {
        this._orderName = orderName;
    }

    public void setOrderStatus(String orderStatus) {
        this._orderStatus = orderStatus;
    }

    public void setOrderStatusName(String orderStatusName) {
        this._orderStatusName = orderStatusName;
    }

    public void setReadOnlyComments(String readOnlyComments) {
        this._readOnlyComments = readOnlyComments;
    }

    public void setReleaseInstance(String releaseInstance) {
        this._releaseInstance = releaseInstance;
    }

    public void setReleaseType(int releaseType) {
        this._releaseType = releaseType;
    }

    public void setReleased(boolean released) {
        this._released = released;
    }

    public void setReleasingProvider(String releasingProvider) {
        this._releasingProvider = releasingProvider;
    }

    public void setShared(boolean shared) {
        this._shared = shared;
    }

    public void setViewInstance(String viewInstance) {
        this._viewInstance = viewInstance;
    }

    public void setViewed(boolean viewed) {
        this._viewed = viewed;
    }

    public void setViewingProvider(String viewingProvider) {
        this._viewingProvider = viewingProvider;
    }

    public void setVisitDAT(String visitDAT) {
        this._visitDAT = visitDAT;
    }

    /**
     * Constructs new result release order from string. Stores data fields in provided order with
     * a "?c6?" delimiter.
     *
     * @param order the delimited order data
     */
    @RecordProperty(local = true)
    public ResultReleaseOrder(final String order) {
        // String.split drops trailing empty tokens, so a record whose last fields are empty can
        // give fewer than 22 tokens and take the early return.
        String[] splitData = order.split("\\?c6\\?");
        // With fewer than 22 tokens nothing is assigned, so every field, _authProvider included,
        // stays null, false or 0.
        if (splitData.length < 22) {
            return;
        }

        int tokenIndex = 0;
        _orderID = splitData[tokenIndex++];
        // Token 1 is skipped and read into no field.
        tokenIndex++;
        _orderName = splitData[tokenIndex++];
        _orderDTE = splitData[tokenIndex++];

        String orderStatus = splitData[tokenIndex++];
        // A non-empty status must have the form name[code]. For example, "Final[3]" splits at '['
        // into "Final" and "3]", and the substring before ']' gives the code "3". An empty status
        // leaves both fields null.
        if (orderStatus.length() > 0) {
            String[] orderStatuses = orderStatus.split("\\[");
            _orderStatusName = orderStatuses[0];
            _orderStatus = orderStatuses[1].substring(0, orderStatuses[1].indexOf(']'));
        }

        // Tokens 5 and 6. The abnormal flag passes true as the second argument to parseBoolean,
        // where every other flag here passes false.
        _abnormal = DateSerialUtil.parseBoolean(splitData[tokenIndex++], true);
        _released = DateSerialUtil.parseBoolean(splitData[tokenIndex++], false);

        _authProvider = new ProviderRecord();
        // tokenIndex is 7 here, so the provider ID comes from token 14 and the name from token 7.
        // Only the name read advances the index.
        _authProvider.setProviderID(splitData[tokenIndex + 7]);
        _authProvider.setName(splitData[tokenIndex++]);

        // Tokens 8 through 12, in order: viewed flag, view instance, viewing provider,
        // result-comment flag and visit.
        _viewed = DateSerialUtil.parseBoolean(splitData[tokenIndex++], false);
        _viewInstance = splitData[tokenIndex++];
        _viewingProvider = splitData[tokenIndex++];
        _hasResultComment = DateSerialUtil.parseBoolean(splitData[tokenIndex++], false);
        _visitDAT = splitData[tokenIndex++];

        _autoReleaseDate = splitData[21];
        _releasingProvider = splitData[18];
    }

    /**
     * An explicitly set criticality wins; otherwise an abnormal order maps to Abnormal and any
     * other order to None. For an order built by the string constructor, criticality is null, so
     * the result depends on token 5 alone.
     */
    public static ResultCriticality getCriticality(ResultReleaseOrder order) {
        if (order.getCriticality() != null) {
            return order.getCriticality();
        } else if (order.getAbnormal()) {
            return ResultCriticality.Abnormal;
        } else {
            return ResultCriticality.None;
        }
    }
}
