/*
 * Groups the serializable message types for loading orders for a user action on an Rx request.
 * Request carries the identifiers and the action code that go out, and Response carries what comes
 * back. OrderHelperDetails carries per-user order and close-encounter settings as raw strings. The
 * TransportService and TransportProperty annotations give a class or accessor its transport-side
 * name, so a getter and setter that share a name such as "SessID" map to one field. The outer
 * class serves only as a namespace, and its private constructor prevents instances.
 */
package com.brivitra.inbasket.rxrequest.model;

import com.brivitra.util.DateSerialUtil;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class LoadOrdersForUserAction implements Serializable {

    /**
     * Public service identifier for callers; nothing in this file reads it.
     */
    public static final String FACADE_NAME = "urn:epicsystems-com:Handheld.2012.Services.InBasket.LoadOrdersForUserAction";

    private LoadOrdersForUserAction() {}

    /**
     * Every field is a String as received, and callers parse it; CloseEncounterDetails, for
     * example, treats "1" as true. No constructor is declared, so the fields are filled through
     * the setters after the default constructor runs.
     */
    @TransportService(transportName = "OrderHelperDetails")
    public static final class OrderHelperDetails implements Serializable {
        private String _AllowAssocAll;
        private String _AllowOverrideCont;
        private String _AltOverrideRsn;
        private String _AssocReqd;
        /**
         * The cosigner ID and name travel as a pair; CloseEncounterDetails builds a provider
         * record only when this ID is non-empty.
         */
        private String _CloseEncDefCosProvID;
        private String _CloseEncDefCosProvName;
        private String _CloseEncReqCosign;
        private String _CloseEncReqPassword;
        private String _DenialOverrideRsn;
        private String _IsAuthProvReqd;
        private String _IsEncOpen;
        private String _IsUserAuthProv;
        private String _OrderEncDeptAddress;
        private String _OrderEncDeptName;
        private String _OrderEncDeptPhone;
        private String _UseAuthAsCosigner;
        /**
         * Numeric close-encounter behavior code held as text; when it is null or empty,
         * CloseEncounterDetails falls back to server value 3.
         */
        private String _UserCloseEncCode;
        private String _UserHasSec;
        /**
         * Caret-delimited record; hasCloseEncounterSecurity reads only the fields at index 12 and
         * 13.
         */
        private String _UserSecDetails;

        public String getAllowAssocAll() {
            return _AllowAssocAll;
        }

        public String getAllowOverrideCont() {
            return _AllowOverrideCont;
        }

        public String getAltOverrideRsn() {
            return _AltOverrideRsn;
        }

        public String getAssocReqd() {
            return _AssocReqd;
        }

        public String getCloseEncDefCosProvID() {
            return _CloseEncDefCosProvID;
        }

        public String getCloseEncDefCosProvName() {
            return _CloseEncDefCosProvName;
        }

        public String getCloseEncReqCosign() {
            return _CloseEncReqCosign;
        }

        public String getCloseEncReqPassword() {
            return _CloseEncReqPassword;
        }

        public String getDenialOverrideRsn() {
            return _DenialOverrideRsn;
        }

        public String getIsAuthProvReqd() {
            return _IsAuthProvReqd;
        }

        public String getIsEncOpen() {
            return _IsEncOpen;
        }

        public String getIsUserAuthProv() {
            return _IsUserAuthProv;
        }

        public String getOrderEncDeptAddress() {
            return _OrderEncDeptAddress;
        }

        public String getOrderEncDeptName() {
            return _OrderEncDeptName;
        }

        public String getOrderEncDeptPhone() {
            return _OrderEncDeptPhone;
        }

        public String getUseAuthAsCosigner() {
            return _UseAuthAsCosigner;
        }

        public String getUserCloseEncCode() {
            return _UserCloseEncCode;
        }

        public String getUserHasSec() {
            return _UserHasSec;
        }

        public String getUserSecDetails() {
            return _UserSecDetails;
        }

        /**
         * Derived rather than stored: it is computed on each call from the current user security
         * string.
         */
        @TransportProperty (local = true)
        public boolean hasCloseEncounterSecurity() {
            String userSecDetails = getUserSecDetails();

            // The user has close encounter security if secured for
            // either the encounter or the procedure (or both).
            if(userSecDetails != null){

                // The caret is escaped because split takes a regex, in which a bare ^ is a start
                // anchor. trim removes only outer whitespace, and split drops trailing empty
                // fields, so a string that ends in empty fields yields a shorter array.
                String[] securityValues = userSecDetails.trim().split("\\^");

                // At least 13 fields are needed to read index 12; with fewer, for example "1^2^3",
                // the method returns false.
                if(securityValues.length > 12){
                    // Field 12 is the encounter flag, and false is passed as the fallback for
                    // values that cannot be parsed.
                    boolean userSecuredForEncounter = DateSerialUtil.parseBoolean(securityValues[12], false);

                    // Index 13 is read only when it exists and the encounter flag is false,
                    // because || short-circuits. With 14 fields where index 12 parses false and
                    // index 13 parses true, the result is true; with exactly 13 fields the result
                    // is the encounter flag alone.
                    return userSecuredForEncounter
                            || (securityValues.length > 13 && DateSerialUtil.parseBoolean(securityValues[13], false));
                }
            }

            // A null string or too few fields both mean no close-encounter security.
            return false;
        }

        public void setAllowAssocAll(String allowAssocAll) {
            _AllowAssocAll = allowAssocAll;
        }

        public void setAllowOverrideCont(String allowOverrideCont) {
            _AllowOverrideCont = allowOverrideCont;
        }

        public void setAltOverrideRsn(String altOverrideRsn) {
            _AltOverrideRsn = altOverrideRsn;
        }

        public void setAssocReqd(String assocReqd) {
            _AssocReqd = assocReqd;
        }

        public void setCloseEncDefCosProvID(String closeEncDefCosProvID) {
            _CloseEncDefCosProvID = closeEncDefCosProvID;
        }

        public void setCloseEncDefCosProvName(String closeEncDefCosProvName) {
            _CloseEncDefCosProvName = closeEncDefCosProvName;
        }

        public void setCloseEncReqCosign(String closeEncReqCosign) {
            _CloseEncReqCosign = closeEncReqCosign;
        }

        public void setCloseEncReqPassword(String closeEncReqPassword) {
            _CloseEncReqPassword = closeEncReqPassword;
        }

        public void setDenialOverrideRsn(String denialOverrideRsn) {
            _DenialOverrideRsn = denialOverrideRsn;
        }

        public void setIsAuthProvReqd(String isAuthProvReqd) {
            _IsAuthProvReqd = isAuthProvReqd;
        }

        public void setIsEncOpen(String isEncOpen) {
            _IsEncOpen = isEncOpen;
        }

        public void setIsUserAuthProv(String isUserAuthProv) {
            _IsUserAuthProv = isUserAuthProv;
        }

        public void setOrderEncDeptAddress(String orderEncDeptAddress) {
            _OrderEncDeptAddress = orderEncDeptAddress;
        }

        public void setOrderEncDeptName(String orderEncDeptName) {
            _OrderEncDeptName = orderEncDeptName;
        }

        public void setOrderEncDeptPhone(String orderEncDeptPhone) {
            _OrderEncDeptPhone = orderEncDeptPhone;
        }

        public void setUseAuthAsCosigner(String useAuthAsCosigner) {
            _UseAuthAsCosigner = useAuthAsCosigner;
        }

        public void setUserCloseEncCode(String userCloseEncCode) {
            _UserCloseEncCode = userCloseEncCode;
        }

        public void set_UserHasSec(String userHasSec) {
            _UserHasSec = userHasSec;
        }

        public void setUserSecDetails(String userSecDetails) {
            _UserSecDetails = userSecDetails;
        }
    }

    /**
     * Mapped to the transport type RxReqLoadOrdersInfoResponse; errors come back as code and
     * message strings alongside the data.
     */
    @TransportService(transportName = "RxReqLoadOrdersInfoResponse")
    public static class Response implements Serializable {
        private String _altMedInfo;
        private String _errorCode;
        private String _errorMessage;
        private OrderHelperDetails _details;
        private String[] _orders;
        private String _sessionID;

        public String getAltMedInfo() {
            return _altMedInfo;
        }

        /**
         * The getter and setter differ in name (getDetails, setOrderHelperDetails) but share the
         * OrderHelperDetails transport name, which ties both to _details.
         */
        @TransportProperty (transportName = "OrderHelperDetails")
        public OrderHelperDetails getDetails() {
            return _details;
        }

        public String getErrorCode() {
            return _errorCode;
        }

        public String getErrorMessage() {
            return _errorMessage;
        }


        /**
         * Returns a new ArrayList each call, so adding or removing items does not touch the stored
         * array. The list from Arrays.asList alone is fixed-size and writes through to the array.
         */
        public ArrayList<String> getOrderList(){
            return new ArrayList<String>(Arrays.asList(_orders));
        }

        /**
         * The transport property PendingOrderDetails is held as the orders array, and this getter
         * returns the stored array itself.
         */
        @TransportProperty (transportName = "PendingOrderDetails")
        public String[] getOrders(){
            return _orders;
        }

        /**
         * SessID on the transport side maps to _sessionID here, through both this getter and the
         * setter below.
         */
        @TransportProperty (transportName = "SessID")
        public String getSessionID() {
            return _sessionID;
        }

        public void setAltMedInfo(String altMedInfo) {
            _altMedInfo = altMedInfo;
        }

        public void setErrorCode(String errorCode) {
            _errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            _errorMessage = errorMessage;
        }

        @TransportProperty (transportName = "OrderHelperDetails")
        public void setOrderHelperDetails(OrderHelperDetails orderHelperDetails){
            _details = orderHelperDetails;
        }

        @TransportProperty (transportName = "PendingOrderDetails")
        public void setOrders(String[] pendingOrderDetails){
            _orders = pendingOrderDetails;
        }

        @TransportProperty (transportName = "SessID")
        public void setSessionID(String sessionID) {
            _sessionID = sessionID;
        }
    }

    /**
     * Annotated without a transportName, unlike the other two types. The constructor sets every
     * value and the class declares no setters, so a Request keeps the values it was built with.
     */
    @TransportService
    public static final class Request implements Serializable {

        private String _messageID;
        private String _membership;
        private String _eptID;
        private String _encDAT;
        private int _action;
        private String _loadOptions;
        private String _commandID;
        private String _mtdID;

        public Request(String messageID,
                String membership,
                String eptID,
                String encDAT,
                int action,
                String loadOptions,
                String commandID,
                String mtdID)
        {
            _messageID = messageID;
            _membership = membership;
            _eptID = eptID;
            _encDAT = encDAT;
            _action = action;
            _loadOptions = loadOptions;
            _commandID = commandID;
            _mtdID = mtdID;
        }

        public int getAction() {
            return _action;
        }

        public String getCommandID() {
            return _commandID;
        }

        public String getEncDAT() {
            return _encDAT;
        }

        public String getEptID() {
            return _eptID;
        }

        public String getLoadOptions() {
            return _loadOptions;
        }

        public String getMembership() {
            return _membership;
        }

        public String getMessageID() {
            return _messageID;
        }

        public String getMtdID() {
            return _mtdID;
        }
    }
}
