/*
 * Sends one asynchronous command that fetches the initial blood state for an order, and defines
 * the two payloads it carries. loadBlood copies the order ID and two values from a State into a
 * Request. It wraps that Request, the command name and the Response class in a FacadeCommand, then
 * starts it so that events go to the caller's owner. Response is a plain bean filled through its
 * setters, and most of its properties map to short wire names through TransportProperty
 * annotations. Request is the outgoing bean. Nothing is shared between calls, because each call
 * builds a fresh request and command.
 */
package com.brivitra.clinical.model.blood;

import com.brivitra.clinical.model.blood.nonRegulatedCopies.BloodDataRequirement;
import com.brivitra.clinical.model.blood.nonRegulatedCopies.BloodFieldLocked;
import com.brivitra.clinical.model.blood.nonRegulatedCopies.BloodMatching;
import com.brivitra.clinical.model.blood.nonRegulatedCopies.BloodRegistrationNumberMap;
import com.brivitra.clinical.model.blood.nonRegulatedCopies.BloodScanRequirement;
import com.brivitra.clinical.model.mar.State;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.model.CategoryList;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;
import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds no instance state. Its only behaviour is the static loadBlood, and the nested Request and
 * Response classes are the wire payloads.
 */
public class GetInitialBloodState
{
    ///<summary>The name of this command when serializing.</summary>
    public static final String COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Blood.InitBloodCtrl"; 

    /**
     * Returns before any reply arrives. The result reaches owner only through the events that
     * beginExecuteWithEvents raises, so callers must read the Response there, not from this
     * method. medDisp must not be null, because its getters are called while the request is built;
     * a null throws NullPointerException before any command exists. orderID is passed through
     * unchecked, null included. Z only bounds owner to CommandOwner.
     */
    public static <Z extends CommandOwner> void loadBlood(Connection connection, 
                                    String orderID,
                                    State medDisp,
                                    Z owner)
    {
        // The fourth argument makes skipSystemSettings true for every request sent from here.
        // getEptDAT and getEptID feed the constructor's patientDAT and patientID parameters in
        // that order, so swapping them would silently send the values under the wrong names.
        Request request = new Request(orderID, medDisp.getEptDAT(), medDisp.getEptID(), true);
        
        // The type arguments and Response.class name the nested classes below, so renaming or
        // moving either class means updating this line as well.
        Command command = new FacadeCommand<Request, Response>(connection, COMMAND_NAME, request, Response.class);
        // Options and the device ID are applied to the command before it is started on the
        // method's last line.
        command.setOptions(CommandOption.AlwaysComplete);
        // The device ID uses the same text as the TransportService name on Request.
        ExecutionInfo.getExecutionInfo(command).setDeviceId("BloodInitRequest");
        command.beginExecuteWithEvents(owner);
    }
    
    /**
     * Reply payload, and unlike Request it implements Serializable. It holds reason lists, a pair
     * of requirements for each of blood type, expiration date, product code and unit, and two
     * parallel sets of unit values. Any field whose setter is never called stays null, or false
     * for the booleans, so callers must allow for null objects and dates.
     */
    @TransportService(transportName = "BloodInitResponse")
    public static class Response implements Serializable
    {
        /**
         * The reason lists are CategoryList objects. Only the blood-not-scanned and
         * patient-not-scanned lists carry explicit wire names.
         */
        private CategoryList _bloodExpiredReasons;
        private BloodFieldLocked _bloodFieldsLocked;
        private CategoryList _bloodNotScannedReasons;
        private String _bloodServerVersion;
        private BloodDataRequirement _bloodTypeRequirement;
        private BloodScanRequirement _bloodTypeScanRequirement;
        /**
         * The Curr fields hold one set of values: blood type, expiration date, product code,
         * registration number, unit number and an external unit number.
         */
        private String _currentBloodType;
        private Date _currentExpirationDate;
        private String _currentProductCode;
        private String _currentRegistrationNumber;
        private String _currentUnitNumber;
        private String _currentUnitNumberExternal;
        private BloodDataRequirement _expirationDateRequirement;
        private BloodScanRequirement _expirationDateScanRequirement;
        /**
         * Plain boolean, so it reads false unless a setter sets it.
         */
        private boolean _isExpiredHardStop;
        private BloodMatching _matching;
        private CategoryList _patientNotScannedReasons;
        private BloodDataRequirement _productCodeRequirement;
        private BloodScanRequirement _productCodeScanRequirement;
        private BloodRegistrationNumberMap _registrationNumberMap;
        private boolean _requireCheckCharacter;
        /**
         * The RES fields parallel the Curr set above. They add an id and have no external unit
         * number.
         */
        private String _resBloodType;
        private Date _resExpDt;
        private String _resId;
        private String _resProductCode;
        private String _resRegistrationNumber;
        private String _resUnitNumber;
        private boolean _showMatchingOffWarning;
        private boolean _suppressNonMatchingErrors;
        private boolean _suppressUnitAssignScan;
        private boolean _warnOnPartialMatching;
        private boolean _acceptIsbtUnitAndCodabarProductCode;
        /**
         * The unit pair completes the four requirement pairs. On the wire each
         * BloodDataRequirement uses an Appearance name and each BloodScanRequirement a ScanReq
         * name.
         */
        private BloodDataRequirement _unitRequirement;
        private BloodScanRequirement _unitScanRequirement;
        
        /**
         * This pair carries no TransportProperty and so keeps no explicit wire name. The same is
         * true for fields-locked, server version, expired hard stop, matching, check character and
         * the four warning or suppress flags.
         */
        public CategoryList getBloodExpiredReasons()
        {
            return _bloodExpiredReasons;
        }

        public BloodFieldLocked getBloodFieldsLocked()
        {
            return _bloodFieldsLocked;
        }

        /**
         * The wire name shortens the Java name to NotScan. The setter carries the same name, and
         * both annotations must change together or the two halves of the property will disagree.
         */
        @TransportProperty(transportName = "BloodNotScanReasons")
        public CategoryList getBloodNotScannedReasons()
        {
            return _bloodNotScannedReasons;
        }

        public String getBloodServerVersion()
        {
            return _bloodServerVersion;
        }

        /**
         * Requirement properties use an Appearance suffix on the wire, not Requirement.
         */
        @TransportProperty(transportName = "BloodTypeAppearance")
        public BloodDataRequirement getBloodTypeRequirement()
        {
            return _bloodTypeRequirement;
        }

        /**
         * Scan requirements use a ScanReq suffix. Blood type, expiration date, product code and
         * unit each follow this pattern.
         */
        @TransportProperty(transportName = "BloodTypeScanReq")
        public BloodScanRequirement getBloodTypeScanRequirement()
        {
            return _bloodTypeScanRequirement;
        }

        @TransportProperty(transportName = "CurrBloodType")
        public String getCurrentBloodType()
        {
            return _currentBloodType;
        }

        /**
         * Dates travel as java.util.Date, which is mutable. The reference is returned as stored,
         * so a change made by a caller shows up in this object.
         */
        @TransportProperty(transportName = "CurrExpDt")
        public Date getCurrentExpirationDate()
        {
            return _currentExpirationDate;
        }

        @TransportProperty(transportName = "CurrProdCode")
        public String getCurrentProductCode()
        {
            return _currentProductCode;
        }

        @TransportProperty(transportName = "CurrRegNum")
        public String getCurrentRegistrationNumber()
        {
            return _currentRegistrationNumber;
        }

        @TransportProperty(transportName = "CurrUnitNum")
        public String getCurrentUnitNumber()
        {
            return _currentUnitNumber;
        }

        /**
         * Has no RES counterpart, so code that copies Curr values into RES values has no target
         * for it.
         */
        @TransportProperty(transportName = "CurrUnitNumExternal")
        public String getCurrentUnitNumberExternal()
        {
            return _currentUnitNumberExternal;
        }

        @TransportProperty(transportName = "ExpDtAppearance")
        public BloodDataRequirement getExpirationDateRequirement()
        {
            return _expirationDateRequirement;
        }

        @TransportProperty(transportName = "ExpDtScanReq")
        public BloodScanRequirement getExpirationDateScanRequirement()
        {
            return _expirationDateScanRequirement;
        }

        /**
         * Boolean getters here use both get and is prefixes. Callers and any reflection-based
         * mapping must use each name exactly as written.
         */
        public boolean getIsExpiredHardStop()
        {
            return _isExpiredHardStop;
        }

        public BloodMatching getMatching()
        {
            return _matching;
        }

        @TransportProperty(transportName = "PatNotScanReasons")
        public CategoryList getPatientNotScannedReasons()
        {
            return _patientNotScannedReasons;
        }

        @TransportProperty(transportName = "ProdCodeAppearance")
        public BloodDataRequirement getProductCodeRequirement()
        {
            return _productCodeRequirement;
        }

        @TransportProperty(transportName = "ProdCodeScanReq")
        public BloodScanRequirement getProductCodeScanRequirement()
        {
            return _productCodeScanRequirement;
        }

        /**
         * The registration-number map is a single object, kept apart from the scalar Curr and RES
         * registration numbers.
         */
        @TransportProperty(transportName = "RegNumMap")
        public BloodRegistrationNumberMap getRegistrationNumberMap()
        {
            return _registrationNumberMap;
        }

        @TransportProperty(transportName = "RESBloodType")
        public String getResBloodType()
        {
            return _resBloodType;
        }

        @TransportProperty(transportName = "RESExpDt")
        public Date getResExpDt()
        {
            return _resExpDt;
        }

        /**
         * RESid is the only RES wire name that continues in lowercase, so it must be spelled
         * exactly when matched.
         */
        @TransportProperty(transportName = "RESid")
        public String getResId()
        {
            return _resId;
        }

        @TransportProperty(transportName = "RESProdCode")
        public String getResProductCode()
        {
            return _resProductCode;
        }

        @TransportProperty(transportName = "RESRegNum")
        public String getResRegistrationNumber()
        {
            return _resRegistrationNumber;
        }

        @TransportProperty(transportName = "RESUnitNum")
        public String getResUnitNumber()
        {
            return _resUnitNumber;
        }

        public boolean getShowMatchingOffWarning()
        {
            return _showMatchingOffWarning;
        }

        public boolean getSuppressNonMatchingErrors()
        {
            return _suppressNonMatchingErrors;
        }

        public boolean getSuppressUnitAssignScan()
        {
            return _suppressUnitAssignScan;
        }

        @TransportProperty(transportName = "UnitAppearance")
        public BloodDataRequirement getUnitRequirement()
        {
            return _unitRequirement;
        }

        @TransportProperty(transportName = "UnitScanReq")
        public BloodScanRequirement getUnitScanRequirement()
        {
            return _unitScanRequirement;
        }

        public boolean getWarnOnPartialMatching()
        {
            return _warnOnPartialMatching;
        }
        
        /**
         * The only boolean with an annotation. Its getter and setter share the spelled-out wire
         * name, and ISBT and CODABAR refer to those barcode standards.
         */
        @TransportProperty(transportName = "AcceptISBTUnitAndCODABARProductCode")
        public boolean isAcceptIsbtUnitAndCodabarProductCode()
        {
            return _acceptIsbtUnitAndCodabarProductCode;
        }

        public boolean isRequireCheckCharacter()
        {
            return _requireCheckCharacter;
        }
        
        /**
         * Setters follow all the getters and repeat their annotations one for one. A wire name
         * changed on a getter must be changed on the matching setter too.
         */
        @TransportProperty(transportName = "AcceptISBTUnitAndCODABARProductCode")
        public void setAcceptIsbtUnitAndCodabarProductCode(boolean value)
        {
            _acceptIsbtUnitAndCodabarProductCode = value;
        }
        
        public void setBloodExpiredReasons(CategoryList value)
        {
            _bloodExpiredReasons = value;
        }
        
        public void setBloodFieldsLocked(BloodFieldLocked value)
        {
            _bloodFieldsLocked = value;
        }
        
        @TransportProperty(transportName = "BloodNotScanReasons")
        public void setBloodNotScannedReasons(CategoryList value)
        {
            _bloodNotScannedReasons = value;
        }
        
        public void setBloodServerVersion(String value)
        {
            _bloodServerVersion = value;
        }
        
        @TransportProperty(transportName = "BloodTypeAppearance")
        public void setBloodTypeRequirement(BloodDataRequirement value)
        {
            _bloodTypeRequirement = value;
        }
        
        @TransportProperty(transportName = "BloodTypeScanReq")
        public void setBloodTypeScanRequirement(BloodScanRequirement value)
        {
            _bloodTypeScanRequirement = value;
        }
        
        @TransportProperty(transportName = "CurrBloodType")
        public void setCurrentBloodType(String value)
        {
            _currentBloodType = value;
        }
        
        @TransportProperty(transportName = "CurrExpDt")
        public void setCurrentExpirationDate(Date value)
        {
            _currentExpirationDate = value;
        }
        
        @TransportProperty(transportName = "CurrProdCode")
        public void setCurrentProductCode(String value)
        {
            _currentProductCode = value;
        }
        
        @TransportProperty(transportName = "CurrRegNum")
        public void setCurrentRegistrationNumber(String value)
        {
            _currentRegistrationNumber = value;
        }
        
        @TransportProperty(transportName = "CurrUnitNum")
        public void setCurrentUnitNumber(String value)
        {
            _currentUnitNumber = value;
        }
        
        @TransportProperty(transportName = "CurrUnitNumExternal")
        public void setCurrentUnitNumberExternal(String value)
        {
            _currentUnitNumberExternal = value;
        }
        
        @TransportProperty(transportName = "ExpDtAppearance")
        public void setExpirationDateRequirement(BloodDataRequirement value)
        {
            _expirationDateRequirement = value;
        }
        
        @TransportProperty(transportName = "ExpDtScanReq")
        public void setExpirationDateScanRequirement(BloodScanRequirement value)
        {
            _expirationDateScanRequirement = value;
        }
        
        /**
         * The setter keeps the Is from the field name so that it pairs with getIsExpiredHardStop.
         */
        public void setIsExpiredHardStop(boolean value)
        {
            _isExpiredHardStop = value;
        }
        
        public void setMatching(BloodMatching value)
        {
            _matching = value;
        }
        
        @TransportProperty(transportName = "PatNotScanReasons")
        public void setPatientNotScannedReasons(CategoryList value)
        {
            _patientNotScannedReasons = value;
        }
        
        @TransportProperty(transportName = "ProdCodeAppearance")
        public void setProductCodeRequirement(BloodDataRequirement value)
        {
            _productCodeRequirement = value;
        }
        
        @TransportProperty(transportName = "ProdCodeScanReq")
        public void setProductCodeScanRequirement(BloodScanRequirement value)
        {
            _productCodeScanRequirement = value;
        }
        
        @TransportProperty(transportName = "RegNumMap")
        public void setRegistrationNumberMap(BloodRegistrationNumberMap value)
        {
            _registrationNumberMap = value;
        }
        
        public void setRequireCheckCharacter(boolean value)
        {
            _requireCheckCharacter = value;
        }
        
        @TransportProperty(transportName = "RESBloodType")
        public void setResBloodType(String value)
        {
            _resBloodType = value;
        }
        
        @TransportProperty(transportName = "RESExpDt")
        public void setResExpDt(Date value)
        {
            _resExpDt = value;
        }
        
        @TransportProperty(transportName = "RESid")
        public void setResId(String value)
        {
            _resId = value;
        }
        
        @TransportProperty(transportName = "RESProdCode")
        public void setResProductCode(String value)
        {
            _resProductCode = value;
        }
        
        @TransportProperty(transportName = "RESRegNum")
        public void setResRegistrationNumber(String value)
        {
            _resRegistrationNumber = value;
        }
        
        @TransportProperty(transportName = "RESUnitNum")
        public void setResUnitNumber(String value)
        {
            _resUnitNumber = value;
        }
        
        /**
         * Like the other flag setters, it only stores the value and applies no rule between flags.
         */
        public void setShowMatchingOffWarning(boolean value)
        {
           _showMatchingOffWarning = value;
        }
        
        public void setSuppressNonMatchingErrors(boolean value)
        {
            _suppressNonMatchingErrors = value;
        }
        
        public void setSuppressUnitAssignScan(boolean value)
        {
            _suppressUnitAssignScan = value;
        }
        
        @TransportProperty(transportName = "UnitAppearance")
        public void setUnitRequirement(BloodDataRequirement value)
        {
            _unitRequirement = value;
        }
        
        @TransportProperty(transportName = "UnitScanReq")
        public void setUnitScanRequirement(BloodScanRequirement value)
        {
            _unitScanRequirement = value;
        }
        
        public void setWarnOnPartialMatching(boolean value)
        {
            _warnOnPartialMatching = value;
        }
    }
    
    /**
     * Outgoing payload, sent under the transport name BloodInitRequest. None of its accessors
     * carry TransportProperty, so its properties have no explicit wire names.
     */
    @TransportService(transportName = "BloodInitRequest")
    public static class Request
    {
        /**
         * Filled directly from loadBlood's orderID argument.
         */
        private String _orderID;
        /**
         * Filled from the State's getEptDAT in loadBlood.
         */
        private String _patientDAT;
        private String _patientID;
        private boolean _skipSystemSettings;
        
        /**
         * Leaves the three strings null and skipSystemSettings false. An instance built this way
         * differs from what loadBlood sends until the setters run.
         */
        public Request()
        {
            
        }
        /**
         * Stores the arguments as given, without checks, so null strings are kept. loadBlood
         * always passes true for skip.
         */
        public Request(String orderID, String patientDAT, String patientID, boolean skip)
        {
            _orderID = orderID;
            _patientDAT = patientDAT;
            _patientID = patientID;
            _skipSystemSettings = skip;
        }
        
        public String getOrderID()
        {
            return _orderID;
        }
        
        public String getPatientDAT()
        {
            return _patientDAT;
        }
        
        public String getPatientID()
        {
            return _patientID;
        }
        
        /**
         * Uses the is prefix, as the boolean accessors in Response sometimes do.
         */
        public boolean isSkipSystemSettings()
        {
            return _skipSystemSettings;
        }
        
        public void setOrderID(String value)
        {
            _orderID = value;
        }
        
        public void setPatientDAT(String value)
        {
            _patientDAT = value;
        }
        
        public void setPatientID(String value)
        {
            _patientID = value;
        }
        
        /**
         * Replaces whatever either constructor stored. Calling it on an instance built by
         * loadBlood would undo the fixed true value.
         */
        public void setSkipSystemSettings(boolean value)
        {
            _skipSystemSettings = value;
        }
        
    }
}
