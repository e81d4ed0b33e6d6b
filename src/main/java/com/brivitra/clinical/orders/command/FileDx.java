package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.bpa.services.LogBPAs;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;
import com.brivitra.model.clinical.diagnosis.Problem;
import com.brivitra.model.orderentry.AssociationOrder;
import com.brivitra.model.orderentry.ErrorMessage;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;

/**
 * This command files diagnoses.
 */
public final class FileDx
{
	//no instantiation
	private FileDx() { }
	public static final String COMMAND_NAME                 = "Epic.Mobile.Clinical.Diagnosis.FileDx";

	/**
	 * Filing workflow set on a request. Constant names differ from their strings: PostFileOrders
	 * holds "PostOrdersDxFile". Use getValue, not name(), when the string is needed.
	 */
	public enum Workflow implements ValueHolder<String> {

		NotSpecified(""),
		PostFileOrders( "PostOrdersDxFile"),
		ServerSide("ServerSideDxFile"),
		ExpressLane("ExpressLaneDxFile"),
		ChargeCapture("ChargeCaptureDxFile"),
		BPAs("BPADxFile"),
		DBC("DBCFile");

		private String _value;

		Workflow(String value) {
			_value = value;
		}
		@Override
		public String getValue() {
			return _value;
		}
	}
	/**
	 * Pairs a diagnosis with its calculator info. Both stay null until set.
	 */
	@RecordClass(name = "Epic.Mobile.Clinical.Diagnosis.EncounterDxForCalculator")
	public static final class EncounterDxForCalculator implements Serializable {
		private EncounterDiagnosis _diagnosis;
		private GetDxCalculatorInfo.Response _dxCalculatorInfo;

		public EncounterDxForCalculator() {
		}
		public EncounterDiagnosis getDiagnosis() {
			return this._diagnosis;
		}
		public GetDxCalculatorInfo.Response getDxCalculatorInfo() {
			return this._dxCalculatorInfo;
		}
		public void setDiagnosis(EncounterDiagnosis diagnosis) {
			this._diagnosis = diagnosis;
		}
		public void setDxCalculatorInfo(GetDxCalculatorInfo.Response dxCalculatorInfo) {
			this._dxCalculatorInfo = dxCalculatorInfo;
		}
	}

	/**
	 * input object to the command.  This will file diagnoses.
	 */
	@RecordClass( name = "Epic.Mobile.Clinical.Diagnosis.FileDx.Request" )
	public static final class Request implements Serializable
	{
		//region Fields
		private String             _patientID;
		private String             _patientDAT;
		private String             _orderSession;
		private String             _currentStep;
		private boolean            _onlyNewDiagnoses;
		private String             _fileToken;
		private Workflow           _workflow;
		private EncounterDiagnosis[] _encounterDiagnoses;

		private Problem[]          _addedProblems;

		private GetDxCalculatorInfo.Request[] _dxCalculatorInfoRequest;
		/**
		 * Both logging fields are optional and stay null unless their setters are called.
		 */
		private LogBPAs.Request _BPALoggingInfo;
		private SaveInteractions.Request _interactionsLoggingInfo;
		private AssociationOrder[] _orders;


		//endregion

		/** Creates a new instance of Request. */
		public Request() { }

		/** Creates a new instance of Request. */
		public Request( String patientID, String patientDAT, String orderSession, String currentStep, boolean onlyNewDiagnoses, String fileToken, Workflow filingWorkflow )
		{
			// This constructor leaves the diagnoses, added problems, calculator requests, logging
			// info and orders null. Fill them through their setters.
			_patientID        = patientID;
			_patientDAT       = patientDAT;
			_orderSession     = orderSession;
			_currentStep      = currentStep;
			_onlyNewDiagnoses = onlyNewDiagnoses;
			_fileToken        = fileToken;
			_workflow = filingWorkflow;
		}
		//region Properties
		/// <summary>gets or sets the AddedProblems property</summary>
		public Problem[] getAddedProblems()
		{
			return _addedProblems;
		}

		/// <summary>gets or sets the BPALoggingInfo property</summary>
		public LogBPAs.Request getBPALoggingInfo()
		{
			return _BPALoggingInfo;
		}

		/** gets or sets the CurrentStep property */
		public String getCurrentStep()
		{ return _currentStep; }

		/** gets or sets the DxCalculatorInfoRequest property */
		public GetDxCalculatorInfo.Request[] getDxCalculatorInfoRequest()
		{ return _dxCalculatorInfoRequest; }

		/** gets or sets the EncounterDiagnoses property */
		public EncounterDiagnosis[] getEncounterDiagnoses()
		{ return _encounterDiagnoses; }

		/** gets or sets the FileToken property */
		public String getFileToken()
		{ return _fileToken; }


		public SaveInteractions.Request getInteractionsLoggingInfo()
		{ return _interactionsLoggingInfo; }

		public boolean getOnlyNewDiagnoses()
		{ return _onlyNewDiagnoses; }

		/** gets or sets the OrderSession property */
		public String getOrderSession()
		{ return _orderSession; }

		/// <summary>gets or sets the Orders property</summary>
		public AssociationOrder[] getOrders()
		{
			return _orders;
		}
		/** gets or sets the PatientDAT property */
		public String getPatientDAT()
		{ return _patientDAT; }

		/** gets or sets the PatientID property */
		public String getPatientID()
		{ return _patientID; }

		/**
		 * Null unless given to the constructor or set through setWorkflow.
		 */
		public Workflow getWorkflow()
		{
			return _workflow;
		}

		/// <summary>gets or sets the AddedProblems property</summary>
		public void setAddedProblems( Problem[] value )
		{
			_addedProblems = value;
		}


		/// <summary>gets or sets the BPALoggingInfo property</summary>
		public void setBPALoggingInfo( LogBPAs.Request value )
		{
			_BPALoggingInfo = value;
		}


		/** gets or sets the CurrentStep property */
		public void setCurrentStep( String value )
		{ _currentStep = value; }

		/** gets or sets the DxCalculatorInfoRequest property */
		public void setDxCalculatorInfoRequest( GetDxCalculatorInfo.Request[] value )
		{ _dxCalculatorInfoRequest = value; }

		/** gets or sets the EncounterDiagnoses property */
		public void setEncounterDiagnoses( EncounterDiagnosis[] value )
		{ _encounterDiagnoses = value; }

		/** gets or sets the FileToken property */
		public void setFileToken( String value )
		{ _fileToken = value; }


		public void setInteractionsLoggingInfo( SaveInteractions.Request value )
		{ _interactionsLoggingInfo = value; }

		public void setOnlyNewDiagnoses( boolean value )
		{ _onlyNewDiagnoses = value; }

		/** gets or sets the OrderSession property */
		public void setOrderSession( String value )
		{ _orderSession = value; }

		/// <summary>gets or sets the Orders property</summary>
		public void setOrders( AssociationOrder[] value )
		{
			_orders = value;
		}
		/** gets or sets the PatientDAT property */
		public void setPatientDAT( String value )
		{ _patientDAT = value; }

		/** gets or sets the PatientID property */
		public void setPatientID( String value )
		{ _patientID = value; }

		public void setWorkflow(Workflow workflow)
		{
			_workflow = workflow;
		}
		//endregion
	}

	/**
	 * The response object when filing diagnoses.
	 */
	@RecordClass( name = "Epic.Mobile.Clinical.Diagnosis.FileDx.Response" )
	public static final class Response implements Serializable
	{
		/**
		 * Every reference field stays null, and _currentStepType stays 0, until its setter runs.
		 */
		private EncounterDiagnosis             [] _encounterDiagnoses;
		private String                            _currentStep;
		/**
		 * A value of 0 also results when the type was never set, and the class cannot tell the two
		 * apart.
		 */
		private int									 _currentStepType;
		private String                            _fileToken;
		/**
		 * Calculator data comes in two forms, bare diagnoses and diagnoses paired with calculator
		 * info. Each has its own setter and can be set independently.
		 */
		private EncounterDiagnosis             [] _diagnosesRequiringCalculator;
		private EncounterDxForCalculator       [] _diagnosesForCalculator;

		/**
		 * BPA and interaction results of other commands travel in this same response and are null
		 * when not set.
		 */
		private GetBPAs.Response _BPAs;

		private GetInteractions.Response _interactions;

		public Response() { }


		/// <summary>Gets the BPAs of the response.</summary>
		public GetBPAs.Response getBPAs()
		{

			return _BPAs;
		}

		/**
		 * Gets the current step.
		 */
		public String getCurrentStep()
		{
			return _currentStep;
		}
		/**
		 * Gets the type of the current step.
		 */
		public int getCurrentStepType() {

			return _currentStepType;
		}
		/**
		 * Gets the encounter diagnoses dx calculator info
		 */
		public EncounterDxForCalculator[] getDiagnosesForCalculator()
		{
			return _diagnosesForCalculator;
		}

		/**
		 * Gets the encounter diagnoses that require the DxCalculator.
		 */
		public EncounterDiagnosis[] getDiagnosesRequiringCalculator()
		{

			return _diagnosesRequiringCalculator;
		}

		/**
		 * Gets the encounter diagnoses for this patient after filing.
		 */
		public EncounterDiagnosis[] getEncounterDiagnoses()
		{ return _encounterDiagnoses; }

		/**
		 * Gets any errors that have been encountered when filing the diagnoses.
		 */
		public ErrorMessage[] getErrorMessages() {
			// Null until setErrorMessages runs, so callers must handle null as well as an empty
			// array.
			return this._errorMessages;
		}

		/**
		 * Gets the current file token.
		 */
		public String getFileToken() {
			return _fileToken;
		}

		public GetInteractions.Response getInteractions()
		{

			return _interactions;
		}

		private ErrorMessage[] _errorMessages;
		public void setBPAs( GetBPAs.Response value )
		{ _BPAs = value; }

		/**
		 * Sets the current step.
		 */
		public void setCurrentStep( String step )
		{
			_currentStep=step;
		}

		/**
		 * Sets the type of the current step.
		 */
		public void setCurrentStepType(int type)
		{ _currentStepType=type; }
		public void setDiagnosesForCalculator( EncounterDxForCalculator[] value )
		{ _diagnosesForCalculator = value; }
		/**
		 * Sets the encounter diagnoses that require the DxCalculator.
		 */
		public void setDiagnosesRequiringCalculator( EncounterDiagnosis[] value )
		{ _diagnosesRequiringCalculator = value; }

		/**
		 * Sets the encounter diagnoses for this patient after filing.
		 */
		public void setEncounterDiagnoses( EncounterDiagnosis[] value )
		{ _encounterDiagnoses = value; }
		/**
		 * Sets any errors that have been encountered when filing the diagnoses.
		 */
		public void setErrorMessages(ErrorMessage[] errorMessages) {
			this._errorMessages = errorMessages;
		}

		/**
		 * Sets the current file token.
		 */
		public void setFileToken( String value )
		{ _fileToken = value; }

		public void setInteractions( GetInteractions.Response value )
		{ _interactions = value; }
	}
}
