package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.clinical.bpa.services.GetBPAs;
import com.brivitra.clinical.model.orders.Dispense;
import com.brivitra.clinical.model.orders.Dose;
import com.brivitra.clinical.orders.model.AlternativeLoggingInfo;
import com.brivitra.clinical.orders.model.ClassDisplayItem;
import com.brivitra.clinical.orders.model.ConfidentialityDisplayItem;
import com.brivitra.clinical.orders.model.DAWDisplayItem;
import com.brivitra.clinical.orders.model.DiagnosisAssociationInfo;
import com.brivitra.clinical.orders.model.Frequency;
import com.brivitra.clinical.orders.model.IComposeImmutableData;
import com.brivitra.clinical.orders.model.IComposeInitialData;
import com.brivitra.clinical.orders.model.IndicationsDisplayItem;
import com.brivitra.clinical.orders.model.MedCoverageInformation;
import com.brivitra.clinical.orders.model.PatientReportedSigInformation;
import com.brivitra.clinical.orders.model.PreviousSigDisplayItem;
import com.brivitra.clinical.orders.model.WeightTypeInfo;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.io.Serializable;

/**
 * Holds the command name and the request and response types for the LoadOrderEdit command. The
 * class is never instantiated.
 */
public final class LoadOrderEdit
{
    /* [CommandRegistration] */
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.LoadOrderEdit";

    /**
     * Private so the class only serves as a namespace for COMMAND_NAME and the nested Request and
     * Response types.
     */
    private LoadOrderEdit() {}

    /* [CommandResponse] */
    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadOrderEdit.Response")
    public final static class Response implements Serializable, IComposeInitialData, IComposeImmutableData
    {
    	// Access to these fields is wrapped in getters because
    	// the data may come from the "_updateOrder" response instead
		private MedCoverageInformation _brandCoverageInfo;
		private MedCoverageInformation _genericCoverageInfo;


        public DiagnosisAssociationInfo getAddedDiagnosisAssociationInfo()
        {
            return _addedDiagnosisAssociationInfo;
        }
        public void setAddedDiagnosisAssociationInfo(DiagnosisAssociationInfo value)
        {
            _addedDiagnosisAssociationInfo = value;
        }
        private DiagnosisAssociationInfo _addedDiagnosisAssociationInfo;

        public BestPracticeAdvisory[] getAlerts()
        {
            return _alerts;
        }
        public void setAlerts(BestPracticeAdvisory[] value)
        {
            _alerts = value;
        }
        private BestPracticeAdvisory[] _alerts;
        
        public boolean getAllowAsInstructed()
        {
            return _allowAsInstructed;
        }
        public void setAllowAsInstructed(boolean value)
        {
            _allowAsInstructed = value;
        }
        private boolean _allowAsInstructed;


        /// <summary>
        /// Returns whether free text can be used.
        /// </summary>
        public boolean getAllowFreeText()
        {
            return _allowAsInstructed;
        }

    	/// <summary>
		/// This is the results of the BPA call after the order is first entered.
		/// </summary>
    	public com.brivitra.clinical.bpa.services.GetBPAs.Response getBPAInfo() {
    		return _BPAInfo;
    	}
    	public void setBPAInfo(GetBPAs.Response value)
        {
            _BPAInfo = value;
        }
        private GetBPAs.Response _BPAInfo;

        /// <summary>
        /// This information is obsolete, and has been replaced with the UpdateOrder.Response MedCoverageInfo.
        /// </summary>
    	@Deprecated
        public MedCoverageInformation getBrandCoverageInfo()
        {
        	// If populated, retrieve from the new replacement
    		if(getUpdateOrder() != null && getUpdateOrder().getMedCoverageInfo() != null)
    			return getUpdateOrder().getMedCoverageInfo();
    		// Reached only when there is no update order, or it carries no coverage info.
    		// Otherwise the value given to setBrandCoverageInfo is hidden.
    		return _brandCoverageInfo;
        }
        
    	/**
    	 * Stores into the legacy field only. getBrandCoverageInfo ignores this value while the
    	 * update order carries coverage info.
    	 */
    	@Deprecated
        public void setBrandCoverageInfo(MedCoverageInformation value)
        {
            _brandCoverageInfo = value;
        }


        public ClassDisplayItem getClassDisplayItem()
        {
            return _classDisplayItem;
        }
        public void setClassDisplayItem(ClassDisplayItem value)
        {
            _classDisplayItem = value;
        }
        private ClassDisplayItem _classDisplayItem;


        /// <summary>
		/// When true, indicates that dispense and refill information
		/// should be cleared from the order struct when returning to it.
        /// </summary>
        public boolean getClearDispenseAndRefill()
        {
            return _clearDispenseAndRefill;
        }
        public void setClearDispenseAndRefill(boolean value)
        {
            _clearDispenseAndRefill = value;
        }
        private boolean _clearDispenseAndRefill;


        /// <summary>
        /// The control for displaying the Confidentiality to the user.
        /// </summary>
        public ConfidentialityDisplayItem getConfidentialityDisplayItem()
        {
            return _confidentialityDisplayItem;
        }
        public void setConfidentialityDisplayItem(ConfidentialityDisplayItem value)
        {
            _confidentialityDisplayItem = value;
        }
        private ConfidentialityDisplayItem _confidentialityDisplayItem;

        /// <summary>
        /// The control for displaying the Dispense as Written (DAW) to the user.
        /// </summary>
        public DAWDisplayItem getDAWDisplayItem()
        {
            return _DAWDisplayItem;
        }
        /**
         * Replaces any legacy item built by setDefaultDAW. Calling this before setDefaultDAW stops
         * that method from creating one.
         */
        public void setDAWDisplayItem(DAWDisplayItem value)
        {
            _DAWDisplayItem = value;
        }
        private DAWDisplayItem _DAWDisplayItem;


        /// <summary>
        /// This information is obsolete, and has been replaced with the UpdateOrder.Response OrderName.
        /// </summary>
        @Deprecated
        public String getDAWToggleOffName()
        {
            // If populated, retrieve from the new replacement
            if(getUpdateOrder() != null && getUpdateOrder().getOrderName() != null)
                return getUpdateOrder().getOrderName();
            else
                return _DAWToggleOffName;
        }
        /**
         * The stored name is returned only when the update order has no order name. When it has
         * one, the on and off getters both return that same string.
         */
        @Deprecated
        public void setDAWToggleOffName(String value)
        {
            _DAWToggleOffName = value;
        }
        private String _DAWToggleOffName;

        /// <summary>
        /// This information is obsolete, and has been replaced with the UpdateOrder.Response OrderName.
        /// </summary>
        @Deprecated
        public String getDAWToggleOnName()
        {
            // If populated, retrieve from the new replacement
            if(getUpdateOrder() != null && getUpdateOrder().getOrderName() != null)
                return getUpdateOrder().getOrderName();
            else
                return _DAWToggleOnName;
        }
        /**
         * Hidden whenever the update order has an order name, just like the off name.
         */
        @Deprecated
        public void setDAWToggleOnName(String value)
        {
            _DAWToggleOnName = value;
        }
        private String _DAWToggleOnName;


        public String getDefaultComments()
        {
            return _defaultComments;
        }
        public void setDefaultComments(String value)
        {
            _defaultComments = value;
        }
        private String _defaultComments;

        /// <summary>
        /// This information is obsolete, and has been replaced with the Get/SetDAWDisplayItem.
        /// </summary>
        @Deprecated
        public boolean getDefaultDAW()
        {
            return _defaultDAW;
        }
        /**
         * Call order matters here. Only a call made while no DAW display item exists builds the
         * legacy toggle. Later calls change getDefaultDAW but leave that item's state as first
         * built. A later setDAWDisplayItem replaces it.
         */
        @Deprecated
        public void setDefaultDAW(boolean value)
        {
            _defaultDAW = value;

            // Create a plain legacy toggle when no DAW display item was supplied.
            if (_DAWDisplayItem == null)
                _DAWDisplayItem = DAWDisplayItem.createLegacyDAW(value);
        }
        private boolean _defaultDAW;


        public Dispense getDefaultDispense()
        {
            return _defaultDispense;
        }
        public void setDefaultDispense(Dispense value)
        {
            _defaultDispense = value;
        }
        private Dispense _defaultDispense;


        public Dose getDefaultDose()
        {
            return _defaultDose;
        }
        public void setDefaultDose(Dose value)
        {
            _defaultDose = value;
        }
        private Dose _defaultDose;


        /**
         * Accepts only whole numbers from 1 to 36499 and returns the stored text unchanged. For
         * example, "30" gives "30" and "007" gives "007". "0", "-5", "36500", "1.5" and " 30" all
         * give "".
         */
        public String getDefaultDuration()
        {
            // Returns the empty string when the duration is not set, not a number, or out of range
            if(StringUtilsKt.isEmptyString(_defaultDuration))
            {
                return "";
            }
            else
            {
                // Stays 0 when parsing fails, and the range check below rejects 0.
                int value = 0;
                try
                {
                    value = Integer.parseInt(_defaultDuration);
                }
                catch(NumberFormatException e)
                {
                    // Not a number; treated as invalid below
                }

                // The upper bound is exclusive: 36499 passes, 36500 does not. Text beyond the int
                // range fails to parse and also yields "".
                return (value > 0 && value < 36500) ? _defaultDuration : "";
            }
        }
        public void setDefaultDuration(String value)
        {
            _defaultDuration = value;
        }
        private String _defaultDuration;


        public Frequency getDefaultFrequency()
        {
            return _defaultFrequency;
        }
        public void setDefaultFrequency(Frequency value)
        {
            _defaultFrequency = value;
        }
        private Frequency _defaultFrequency;


        public String getDefaultRefills()
        {
            return _defaultRefills;
        }
        public void setDefaultRefills(String value)
        {
            _defaultRefills = value;
        }
        private String _defaultRefills;


        public GenericCategory getDefaultRoute()
        {
            return _defaultRoute;
        }
        public void setDefaultRoute(GenericCategory value)
        {
            _defaultRoute = value;
        }
        private GenericCategory _defaultRoute;


        public String getDefaultRxInstructions()
        {
            return _defaultRxInstructions;
        }
        public void setDefaultRxInstructions(String value)
        {
            // Surrounding whitespace is trimmed when the value is stored. Null stays null, so
            // getDefaultRxInstructions and getPatientInstructions can return null.
            _defaultRxInstructions = (value != null) ? value.trim() : value;
        }
        private String _defaultRxInstructions;


        public boolean getDefaultUseFreeText()
        {
            return _defaultUseFreeText;
        }
        public void setDefaultUseFreeText(boolean value)
        {
            _defaultUseFreeText = value;
        }
        private boolean _defaultUseFreeText;



        /// <summary>
        /// The local default weight type information for this order, taken from the update order.
        /// Null when there are no weight type infos.
        /// </summary>
        @RecordProperty(local=true)
        public WeightTypeInfo getDefaultWeightTypeInfo()
        {
            // hasWeightTypeInfos already checks _updateOrder for null, so this never dereferences
            // a missing update order.
            return hasWeightTypeInfos() ? _updateOrder.getDefaultWeightTypeInfo() : null;
        }
        

        public boolean getDiscreteDose()
        {
            return _discreteDose;
        }
        public void setDiscreteDose(boolean value)
        {
            _discreteDose = value;
        }
        private boolean _discreteDose;

        public boolean getDiscreteFrequency()
        {
            return _discreteFrequency;
        }
        public void setDiscreteFrequency(boolean value)
        {
            _discreteFrequency = value;
        }
        private boolean _discreteFrequency;


        public Dispense[] getDispenseButtons()
        {
            return _dispenseButtons;
        }
        public void setDispenseButtons(Dispense[] value)
        {
            _dispenseButtons = value;
        }
        private Dispense[] _dispenseButtons;


        public boolean getDispenseCalculationEnabled()
        {
            return _dispenseCalculationEnabled;
        }
        public void setDispenseCalculationEnabled(boolean value)
        {
            _dispenseCalculationEnabled = value;
        }
        private boolean _dispenseCalculationEnabled;


        public String[] getDispenseUnits()
        {
            return _dispenseUnits;
        }
        public void setDispenseUnits(String[] value)
        {
            _dispenseUnits = value;
        }
        private String[] _dispenseUnits;


        public Dose[] getDoseButtons()
        {
            return _doseButtons;
        }
        public void setDoseButtons(Dose[] value)
        {
            _doseButtons = value;
        }
        private Dose[] _doseButtons;


        public String[] getDoseUnits()
        {
            return _doseUnits;
        }
        public void setDoseUnits(String[] value)
        {
            _doseUnits = value;
        }
        private String[] _doseUnits;


    	/// <summary>
		/// Information regarding the attached dx file and any override options.
		/// </summary>
    	public FileDx.Response getDxFileInfo() {
            return _dxFileInfo;
    	}
    	public void setDxFileInfo(FileDx.Response value) {
    	            _dxFileInfo = value;
    	}
    	private FileDx.Response _dxFileInfo;


    	/// <summary>
		/// Returns a message detailing why the request made for the order could not be completed.
		/// This message would typically be displayed to the user as part of some feedback mechanism.
    	/// </summary>
    	public String getFatalError() {
    		return _fatalError;
    	}
    	public void setFatalError(String value) {
    		_fatalError = value;
    	}
    	private String _fatalError;


    	/// <summary>
    	/// The frequency filter warning.
    	/// </summary>
    	public String getFilterFrequencyWarning() {
    		return _filterFrequencyWarning;
    	}
    	public void setFilterFrequencyWarning(String value) 
    	{
    		_filterFrequencyWarning = value;
    	}
    	private String _filterFrequencyWarning;

    	public String getFilterFrequencyWarningTooltip()
    	{
    		return _filterFrequencyWarningTooltip;
    	}
    	public void setFilterFrequencyWarningTooltip(String value) {
    		_filterFrequencyWarningTooltip = value;
    	}
    	private String _filterFrequencyWarningTooltip;


    	/// <summary>
		/// The possible frequency values that can be selected.
		/// </summary>
    	public Frequency[] getFrequencyButtons()
    	{
            return _frequencyButtons;
    	}
    	public void setFrequencyButtons(Frequency[] value)
    	{
    		_frequencyButtons = value;
    	}
    	private Frequency[] _frequencyButtons;


    	/// <summary>
    	/// Returns the frequency filter warning tooltip.
    	/// </summary>
        public String getFrequencyWarning()
        {
            // Shares its field with getFilterFrequencyWarningTooltip.
            // setFilterFrequencyWarningTooltip is the only way to change what this returns.
            return _filterFrequencyWarningTooltip;
        }
        
        
        /**
         * When the update order carries coverage info, this returns the same object as
         * getBrandCoverageInfo, so brand and generic coverage are then identical.
         */
        @Deprecated
    	public MedCoverageInformation getGenericCoverageInfo() {
    	        // If populated, retrieve from the new replacement
            if(getUpdateOrder() != null && getUpdateOrder().getMedCoverageInfo() != null)
                return getUpdateOrder().getMedCoverageInfo();
            else
                return _genericCoverageInfo;
    	}
        @Deprecated
        public void setGenericCoverageInfo(MedCoverageInformation value)
    	{
    		// Stores into the legacy field only. It is ignored while the update order carries
    		// coverage info.
    		_genericCoverageInfo = value;
    	}


    	/// <summary>
		/// Indicates whether the default frequency and duration should be ignored.
    	/// </summary>
    	public boolean getIgnoreDefaultFrequencyDuration()
    	{
    	        return _ignoreDefaultFrequencyDuration;
    	}
    	public void setIgnoreDefaultFrequencyDuration(boolean value)
    	{
    	        _ignoreDefaultFrequencyDuration = value;
    	}
        private boolean _ignoreDefaultFrequencyDuration;


    	public IndicationsDisplayItem getIndications() {
    	        return _indications;
    	}
    	public void setIndications(IndicationsDisplayItem value) {
    	            _indications = value;
    	}
    	private IndicationsDisplayItem _indications;


    	public String getNode()
    	{
    		return _node;
    	}
    	public void setNode(String value)
    	{
    		_node = value;
    	}
    	private String _node;


    	public String getOrderSession() {
            return _orderSession;
    	}
        public void setOrderSession(String value) {
            _orderSession = value;
        }
        private String _orderSession;


    	/// <summary>
		/// Indicates whether other orders are pending.
    	/// </summary>
    	public boolean getOtherPending() {
            return _otherPending;
    	}
    	public void setOtherPending(boolean value) {
            _otherPending = value;
        }
        private boolean _otherPending;


    	/// <summary>
		/// The instructions for the patient.
        /// Returns the patient sig when 'SuppressSig' is true, otherwise the Rx instructions.
    	/// </summary>
    	public String getPatientInstructions()
    	{
    	    // Chooses by _suppressSig at call time, so the result follows any later
    	    // setSuppressSig. Either source may be null. Both sources are trimmed by their
    	    // setters.
    	    return _suppressSig ? getPatientSig() : getDefaultRxInstructions();
    	}


    	/// <summary>
    	/// Information returned when a previously reported SIG is chosen on a prescription.
    	/// </summary>
        public PatientReportedSigInformation getPatientReportedSigInformation() 
        {
            return _patientReportedSigInformation;
        }

        public void setPatientReportedSigInformation(PatientReportedSigInformation value) 
        {
            _patientReportedSigInformation = value;
        }
        private PatientReportedSigInformation _patientReportedSigInformation;



    	/// <summary>
		/// The patient-reported sig for the order.
    	/// </summary>
    	public String getPatientSig()
    	{
    		return _patientSig;
    	}
    	public void setPatientSig(String value)
    	{
    		// Trimmed like the Rx instructions. Null stays null.
    		_patientSig = (value != null) ? value.trim() : value;
    	}
    	private String _patientSig;


    	/// <summary>
		/// Display control for the "Previous Med" line that shows on prescriptions.
    	/// </summary>
        public PreviousSigDisplayItem getPreviousSigDisplayItem()
    	{
    		return _previousSigDisplayItem;
    	}
        public void setPreviousSigDisplayItem(PreviousSigDisplayItem value)
    	{
    		_previousSigDisplayItem = value;
    	}
        private PreviousSigDisplayItem _previousSigDisplayItem;


    	/// <summary>
		/// Gives a list of problems with the order that must be resolved before signing the 
        /// order will succeed.
    	/// </summary>
    	public String[] getRequiredItems() {
            return _requiredItems;
    	}
    	public void setRequiredItems(String[] value) 
    	{
    		_requiredItems = value;
    	}
    	private String[] _requiredItems;


    	/// <summary>
		/// The possible route values that can be selected.
    	/// </summary>
    	public GenericCategory[] getRouteButtons() {
            return _routeButtons;
    	}
    	public void setRouteButtons(GenericCategory[] value) {
    		_routeButtons = value;
    	}
    	private GenericCategory[] _routeButtons;

    	
    	/// <summary>
    	/// Returns the Value for the selected weight type for the order.
    	/// </summary>
    	public String getSelectedWeightValue()
    	{
    		// Each link of the chain may be null. Any missing link yields null rather than an
    		// exception.
    		if(_updateOrder != null && _updateOrder.getDoseDisplayItem() != null && _updateOrder.getDoseDisplayItem().getSelectedWeightType() != null)
    			return _updateOrder.getDoseDisplayItem().getSelectedWeightType().getValue();
    		return null;
    	}


    	/// <summary>
    	///  Indicates whether the check for alternative orders is suppressed.
    	/// </summary>
    	public boolean getSuppressAlternativeCheck() {
    		return _suppressAlternativeCheck;
    	}
    	public void setSuppressAlternativeCheck(boolean value) 
    	{
    		_suppressAlternativeCheck = value;
    	}
    	private boolean _suppressAlternativeCheck;


    	/// <summary>
		/// Indicates to the mobile client whether it should suppress allowing an Rx SIG and
		/// only allow patient sig/instructions.
    	/// </summary>
    	public boolean getSuppressSig()
    	{
    	        return _suppressSig;
    	}
    	public void setSuppressSig(boolean value)
    	{
    	        _suppressSig = value;
    	}
    	private boolean _suppressSig;


    	/// <summary>
		/// Indicates to the mobile client whether it should suppress allowing the signing of the
		/// order because the client does not support the configured weight type.
    	/// </summary>
    	public boolean getUnsupportedWeightType()
    	{
    	        return _unsupportedWeightType;
    	}
    	public void setUnsupportedWeightType(boolean value)
    	{
    	        _unsupportedWeightType = value;
    	}
    	private boolean _unsupportedWeightType;


    	/// <summary>
		/// Returns the response obtained by updating the order.
    	/// </summary>
    	public UpdateOrder.Response getUpdateOrder() {
    		return _updateOrder;
    	}
    	/**
    	 * The deprecated coverage and DAW name getters and every weight type getter read through
    	 * this object at call time. Replacing it changes all of their results.
    	 */
    	public void setUpdateOrder(UpdateOrder.Response value)
    	{
    		_updateOrder = value;
    	}
    	private UpdateOrder.Response _updateOrder;


    	/// <summary>
		/// Returns the weight type infos associated with this medication order.
		/// This property gives access to all weight types that can be shown to the user so that the user can select a weight type.
    	/// </summary>
    	@RecordProperty(local=true)
    	public WeightTypeInfo[] getWeightTypeInfos()
    	{
    		// Null when there is no update order, or when it has no dose display item.
    		return (this._updateOrder != null && this._updateOrder.getDoseDisplayItem() != null) ? this._updateOrder.getDoseDisplayItem().getWeightTypeInfos() : null;
    	}


    	/// <summary>
        /// Returns whether or not the mobile client should display weight type information to the user (and allow the user to select one).
    	/// </summary>
    	@RecordProperty(local=true)
        public boolean hasWeightTypeInfos()
        {
        	// Always false while no update order has been set.
        	return (this._updateOrder != null && this._updateOrder.hasWeightTypeInfos());
        }
    }



    /* [CommandRequest] */
    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadOrderEdit.Request")
    public final static class Request implements Serializable
    {
    	public AlternativeLoggingInfo getAlternativeLoggingInfo()
        {
            return _alternativeLoggingInfo;
        }
        public void setAlternativeLoggingInfo(AlternativeLoggingInfo value)
        {
            _alternativeLoggingInfo = value;
        }
        private AlternativeLoggingInfo _alternativeLoggingInfo;


        public String getAlternativeReorderID()
        {
            return _alternativeReorderID;
        }
        public void setAlternativeReorderID(String value)
        {
            _alternativeReorderID = value;
        }
        private String _alternativeReorderID;


        public boolean getHaikuCallInOnly()
        {
            return _haikuCallInOnly;
        }
        public void setHaikuCallInOnly(boolean value)
        {
            _haikuCallInOnly = value;
        }
        private boolean _haikuCallInOnly;


    	/// <summary>
		/// Unique key for the order to be loaded.
    	/// </summary>
    	public String getNode()
    	{
    		return _node;
    	}
    	public void setNode(String value)
    	{
    		_node = value;
    	}
    	private String _node;


    	/// <summary>
		/// The orderable to load the detail for
    	/// </summary>
    	public String getOrderDefinitionID()
    	{
    	        return _orderDefinitionID;
    	}
    	public void setOrderDefinitionID(String value)
    	{
    	        _orderDefinitionID = value;
    	}
    	private String _orderDefinitionID;


    	public String getOrderSession()
        {
            return _orderSession;
        }
        public void setOrderSession(String value)
        {
            _orderSession = value;
        }
        private String _orderSession;


    	/// <summary>
		/// The patient contact information for the order.
    	/// </summary>
    	public String getPatientContact()
    	{
    	        return _patientContact;
    	}
    	public void setPatientContact(String value)
    	{
    	        _patientContact = value;
    	}
    	private String _patientContact;


    	public String getPatientID()
    	{
    		return _patientID;
    	}
    	public void setPatientID(String value)
    	{
    		_patientID = value;
    	}
    	private String _patientID;


    	/// <summary>
		/// Indicates whether the patient-reported order session was passed in
    	/// </summary>
    	public boolean getPatientReported()
    	{
    	        return _patientReported;
    	}
    	public void setPatientReported(boolean value)
    	{
    	        _patientReported = value;
    	}
    	private boolean _patientReported;


    	public String getReorderID()
        {
            return _reorderID;
        }
        public void setReorderID(String value)
        {
            _reorderID = value;
        }
        private String _reorderID;


       	/// <summary>
		/// Used to suppress BPA alerts for the loaded order.
		/// </summary>
    	public boolean getSuppressBPAs()
    	{
    	        return _suppressBPAs;
    	}
    	public void setSuppressBPAs(boolean value)
    	{
    	        _suppressBPAs = value;
    	}
    	private boolean _suppressBPAs;

    	/// <summary>
        /// The template link to place in the order.
    	/// </summary>
    	public String getTemplateID() {
    		return _templateID;
    	}
    	public void setTemplateID(String value) 
    	{
    		_templateID = value;
    	}
    	private String _templateID;


        public boolean getUsePatientReportedSig()
        {
            return _usePatientReportedSig;
        }
        public void setUsePatientReportedSig(boolean value)
        {
            _usePatientReportedSig = value;
        }
        private boolean _usePatientReportedSig;
    }
}
