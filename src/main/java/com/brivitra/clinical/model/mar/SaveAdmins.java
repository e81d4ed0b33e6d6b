/*
 * Builds and sends save-MAR commands for the admins in a MARSession's cart through three entry
 * points: pendCart for pending saves, saveCart for a full save and savePumpAdmins for
 * pump-associated admins. Each entry point stamps a pending type or scan-compliance status on the
 * admins, wraps them in a Request built from session data, and hands it to sendRequest.
 * sendRequest holds lockObject while it checks and records currentSaveMarService, so a tracked
 * save that is still executing makes later sends return false. commandFinished clears that slot
 * and the session's save-cart flag.
 */
package com.brivitra.clinical.model.mar;

import android.content.Context;

import com.brivitra.clinical.model.Settings;
import com.brivitra.clinical.model.interactions.RxAlertsService;
import com.brivitra.communication.Connection;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.CommandState;

import app.command.FacadeCommand;
import app.command.TransportService;
import app.command.ExecutionInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SaveAdmins
{
	/**
	 * Command identifier passed to each FacadeCommand that sendRequest builds.
	 */
	public static final String IC_URN = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.MAR.SaveMAR";

	/**
	 * Guards currentSaveMarService. Both commandFinished and sendRequest take it, so the
	 * check-then-replace in sendRequest is atomic across threads.
	 */
	private static final Object lockObject = new Object();
	/**
	 * The last save command started with PendingType.None, or null after commandFinished. Requests
	 * with any other pending type are never stored here.
	 */
	private static FacadeCommand<Request, Response> currentSaveMarService = null;

	/** Resets the save state when the MAR controller finishes a command
	 */
	public static void commandFinished(MARSession session) {
		// Cleared before the lock is taken, so a later pendCart call, which skips while this flag
		// is set, can pend the cart again.
		session.setSaveCartInitiated(false);

		synchronized (lockObject) {
			currentSaveMarService = null;
		}
	}

	/** Pends the admins in the session cart if the session should pend admins.
	 */
	public static <Z extends CommandOwner> boolean pendCart(Connection connection, MARSession session, PendingType pendingType,
		Context context, Z owner, TypedCommandDelegate<Request, Response, Z> delegate) {
		// Returns false without sending when there is no session, when the session does not pend,
		// or when a saveCart has started and commandFinished has not yet run.
		if ( session != null && session.shouldPendAdmins() && !session.saveCartInitiated() ) {
			// values() cannot be sorted in place, so the admins are copied into a list that
			// becomes the Request's save list.
			List<Admin> saveAdmins = new ArrayList<Admin>( session.getCart().getAdmins().values() );

			// sort the admins in chronological order
			Collections.sort( saveAdmins, new Comparator<Admin>() {
				public int compare( Admin one, Admin two ) { return one.getInstantAdministered().compareTo( two.getInstantAdministered() ); }
			});

			for ( Admin admin : saveAdmins ) {
				// Compliance is computed with the caller's pendingType here, whereas saveCart
				// always uses PendingType.None.
				admin.setPatientScanBcmaStatus( BCMAComplianceKt.getPatientScanCompliance(session, admin, pendingType) );
				admin.setMedicationScanBcmaStatus( BCMAComplianceKt.getMedicationScanCompliance(session, admin, pendingType) );

				// Runs after both compliance statuses are computed, so those calls see the admin
				// as it was before this per-type update.
				admin.updateUponBackgroundTimeout( pendingType );
			}

			// Context is optional. Without it the compliance toast is skipped, but the request is
			// still sent.
			if ( context != null ) {
				BCMAComplianceKt.toastBcmaComplianceIfNeeded(session, context, saveAdmins);
			}

			// A non-null delegate makes sendRequest use beginExecute instead of
			// beginExecuteWithEvents. The result is false when a tracked save is still executing.
			return sendRequest( connection, session, new Request( saveAdmins, session, pendingType ), owner, delegate );
		}

		return false;
	}

	/** Saves the entire cart
	 */
	public static <Z extends CommandOwner> boolean saveCart(Connection connection, MARSession session, Context context, Z owner) {
		// Set before sending so that pendCart stops pending while the full save is in flight;
		// commandFinished clears it.
		session.setSaveCartInitiated(true);

		List<Admin> saveAdmins = new ArrayList<Admin>(session.getCart().getAdmins().values());
		for (Admin admin : saveAdmins) {
			// Admins that allow IV pump association under the server info are marked RoverPresave,
			// and every other admin is marked None. Either way, the Request itself is sent with
			// PendingType.None.
			if (admin.shouldAllowIvPumpAssociation(connection.getServerInfo())) {
				admin.setPendingType(PendingType.RoverPresave);
			}
			else {
				admin.setPendingType(PendingType.None);
			}

			// Only admins whose original admin has a Dispensed pending action refresh their
			// fully-scanned flag, and they do so before compliance is computed below.
			if (admin.getOriginalAdmin() != null) {
				if (admin.getOriginalAdmin().getPendingActionNameType() == PendingActionName.Dispensed) {
					admin.updateWasFullyScanned();
				}
			}

			// Compliance is always judged as a non-pending save, whatever pending type was just
			// set on the admin.
			PendingType pendingType = PendingType.None;
			admin.setPatientScanBcmaStatus(BCMAComplianceKt.getPatientScanCompliance(session, admin, pendingType));
			admin.setMedicationScanBcmaStatus(BCMAComplianceKt.getMedicationScanCompliance(session, admin, pendingType));
		}

		if ( context != null ) {
			BCMAComplianceKt.toastBcmaComplianceIfNeeded(session, context, saveAdmins);
		}

		// Uses the overload without a delegate, so the command starts with beginExecuteWithEvents.
		// Because its pending type is None, it becomes currentSaveMarService.
		return sendRequest(connection, session, new Request(saveAdmins, session, PendingType.None), owner );
	}

	/** Saves admins which were associated to a pump
	 */
	public static <Z extends CommandOwner> boolean savePumpAdmins(Connection connection, MARSession session, List<Admin> pumpAdmins, Z owner) {
		// Changes the caller's admins in place, and the same list object becomes the Request's
		// save list.
		for ( Admin admin : pumpAdmins ) {
			admin.setPendingType(PendingType.None);
		}

		Request request = new Request(pumpAdmins, session, PendingType.None);
		// Marks the request to skip auditing. Of the three entry points, only savePumpAdmins sets
		// this.
		request.setSuppressAudit( true );
		return sendRequest(connection, session, request, owner);
	}

	/**
	 * Overload without a delegate. It forwards null, which selects beginExecuteWithEvents.
	 */
	private static <Z extends CommandOwner> boolean sendRequest(Connection connection, MARSession session, Request request, Z owner) {
		return sendRequest(connection, session, request, owner, null);
	}

	/**
	 * Returns false without sending when the tracked command is in the Executing state. Otherwise
	 * it builds, configures and starts a new command and returns true. All of this runs under
	 * lockObject, so two threads cannot both pass the check and start overlapping tracked saves.
	 */
	private static <Z extends CommandOwner> boolean sendRequest( Connection connection, MARSession session, Request request, Z owner, TypedCommandDelegate<Request, Response, Z> delegate)
	{
		synchronized(lockObject) {
			// A save that is still executing blocks a new one; only PendingType.None requests are tracked
			if(currentSaveMarService != null && currentSaveMarService.getState() == CommandState.Executing) {
				return false;
			}

			FacadeCommand<Request, Response> saveMarService = new FacadeCommand<Request, Response>(connection, IC_URN, request, Response.class);
			// Every save command gets the same three options: AlwaysComplete,
			// SuppressConnectionErrors and RetainOwner.
			saveMarService.setOptions( CommandOption.AlwaysComplete, CommandOption.SuppressConnectionErrors, CommandOption.RetainOwner );

			// Example: saveCart sends None, so its command is tracked and a second saveCart made
			// while it executes returns false. A pendCart with TimeOut is sent but never tracked,
			// so it never blocks a later send.
			if (request.getPendingType() == PendingType.None) {
				currentSaveMarService = saveMarService;
			}

			// Tags the command's execution info with a fixed device id before execution begins.
			ExecutionInfo.getExecutionInfo(saveMarService).setDeviceId("SaveMARRequest");
			if ( delegate == null ) {
				saveMarService.beginExecuteWithEvents( owner );
			} else {
				saveMarService.beginExecute( owner, delegate );
			}
			return true;
		}
	}

	/**
	 * Payload of the save command, registered under its transport name. The private constructor is
	 * used only by SaveAdmins and fills the fields from the session. The public no-argument
	 * constructor and setters let an instance be built field by field.
	 */
	@TransportService(transportName = "MARSaveAdminsRequest")
	public static class Request
	{
		@Deprecated
		private boolean _fromTimeout;
		private boolean _patientWasScanned;

		private String _dualSignUserExternalID;
		private State _state;
		private Map<String, Medication> _meds;
		/**
		 * _admins holds the session's linked admins for the save list, while _saveAdmins holds the
		 * save list itself.
		 */
		private List<Admin> _admins;
		private List<Admin> _saveAdmins;
		private PatientSettings _marSettings;
		private RxAlertsService _alertsService;
		private Settings _fsSettings;
		private Action _pendingAction;
		private String _patientScanAlertID;
		private PendingType _pendingType;
		private String _userName;
		private boolean _suppressAudit;

		/**
		 * Leaves every field at its default: null, or false for booleans.
		 */
		public Request()
		{
			super();
		}

		private Request(List<Admin> saveAdmins, MARSession session, PendingType pendingType)
		{
			_state = session.getMarState();
			_saveAdmins = saveAdmins;
			_meds = session.getMedsForSaving(saveAdmins);
			_admins = session.getLinkedAdmins(saveAdmins);
			_alertsService = session.getRxAlertsService();
			_fsSettings = session.getFlowsheetSettings();
			_patientScanAlertID = session.getPatientScanManager().getLastScanAltID();
			_dualSignUserExternalID = session.getDualSignUserExternalID();
			// Looks up the Pending action by the string form of ActionType.Pending's value. Under
			// Map.get, a map without that key leaves _pendingAction null.
			_pendingAction = session.getPatientSettings().getActions().get(ActionType.Pending.getValue().toString());
			_marSettings = session.getPatientSettings();
			_patientWasScanned = session.getPatientScanManager().getLastScanMatchedPatient();
			_pendingType = pendingType;
			// Example: a pendCart with TimeOut or RoverBackground sets this true, while saveCart
			// and savePumpAdmins send None and set it false.
			_fromTimeout = (pendingType == PendingType.TimeOut || pendingType == PendingType.RoverBackground);
		}

		public List<Admin> getAdmins()
		{
			return _admins;
		}
		public void setAdmins(List<Admin> value)
		{
			_admins = value;
		}

		public List<Admin> getSaveAdmins()
		{
			return _saveAdmins;
		}
		public void setSaveAdmins(List<Admin> value)
		{
			_saveAdmins = value;
		}

		public boolean getFromTimeout()
		{
			return _fromTimeout;
		}
		public void setFromTimeout(boolean value)
		{
			//noinspection deprecation
			_fromTimeout = value;
		}

		public RxAlertsService getAlertsService()
		{
			return _alertsService;
		}
		public void setAlertsService(RxAlertsService value)
		{
			_alertsService = value;
		}

		public PatientSettings getMarSettings()
		{
			return _marSettings;
		}
		public void setMarSettings(PatientSettings value)
		{
			_marSettings = value;
		}

		public Settings getFsSettings()
		{
			return _fsSettings;
		}
		public void setFsSettings(Settings value)
		{
			_fsSettings = value;
		}
		public Action getPendingAction()
		{
			return _pendingAction;
		}
		public void setPendingAction(Action value)
		{
			_pendingAction = value;
		}
		public Map<String, Medication> getMeds()
		{
			return _meds;
		}
		public void setMeds(Map<String, Medication> value)
		{
			_meds = value;
		}

		public boolean getPatientWasScanned()
		{
			return _patientWasScanned;
		}
		public void setPatientWasScanned(boolean value)
		{
			_patientWasScanned = value;
		}

		public String getPatientScanAlertID()
		{
			return _patientScanAlertID;
		}
		public void setPatientScanAlertID(String value)
		{
			_patientScanAlertID = value;
		}

		public String getDualSignUserExternalID()
		{
			return _dualSignUserExternalID;
		}
		public void setDualSignUserExternalID(String value)
		{
			_dualSignUserExternalID = value;
		}

		public State getState()
		{
			return _state;
		}
		public void setState(State value)
		{
			_state = value;
		}

		public PendingType getPendingType() { return _pendingType; }
		public void setPendingType(PendingType pendingType) { _pendingType = pendingType; }

		public String getUserName() {
			return _userName;
		}
		public void setUserName(String userName) {
			_userName = userName;
		}

		public boolean getSuppressAudit()
		{
			return _suppressAudit;
		}
		public void setSuppressAudit(boolean suppress)
		{
			_suppressAudit = suppress;
		}
	}

	/**
	 * Result payload of the save command, registered under its own transport name. Every field
	 * starts as null or false until a setter fills it.
	 */
	@TransportService(transportName = "MARSaveAdminsResponse")
	public static class Response implements Serializable
	{
		private String _title;
		private String _message;
		private String _lockMessage;
		private String _otfMessage;
		private boolean _dataWasFiled;
		private String _errorDetails;
		private String _criticalIntegrityMessage;
		private String _warningIntegrityMessage;
		private String _futureVolumeMessage;
		private Map<String, SaveAdminsInformation> _information;
		private List<String> _orderIds;
		private List<SaveWarning> _warnings;

		public String getTitle()
		{
			return _title;
		}
		public void setTitle(String value)
		{
			_title = value;
		}

		public String getMessage()
		{
			return _message;
		}
		public void setMessage(String value)
		{
			_message = value;
		}

		public String getLockMessage()
		{
			return _lockMessage;
		}
		public void setLockMessage(String value)
		{
			_lockMessage = value;
		}

		public String getOtfMessage()
		{
			return _otfMessage;
		}
		public void setOtfMessage(String value)
		{
			_otfMessage = value;
		}

		public boolean getDataWasFiled()
		{
			return _dataWasFiled;
		}
		public void setDataWasFiled(boolean value)
		{
			_dataWasFiled = value;
		}

		public String getErrorDetails()
		{
			return _errorDetails;
		}
		public void setErrorDetails(String value)
		{
			_errorDetails = value;
		}

		public String getCriticalIntegrityMessage()
		{
			return _criticalIntegrityMessage;
		}
		public void setCriticalIntegrityMessage(String value)
		{
			_criticalIntegrityMessage = value;
		}

		public String getWarningIntegrityMessage()
		{
			return _warningIntegrityMessage;
		}
		public void setWarningIntegrityMessage(String value)
		{
			_warningIntegrityMessage = value;
		}

		public String getFutureVolumeMessage()
		{
			return _futureVolumeMessage;
		}
		public void setFutureVolumeMessage(String value)
		{
			_futureVolumeMessage = value;
		}

		public void setInformation(Map<String, SaveAdminsInformation> information)
		{
			_information = information;
		}
		public Map<String, SaveAdminsInformation> getInformation()
		{
			return _information;
		}

		public void setOrderIds(List<String> orderIds)
		{
			_orderIds = orderIds;
		}
		public List<String> getOrderIds()
		{
			return _orderIds;
		}

		public void setWarnings(List<SaveWarning> warnings) { _warnings = warnings; }
		public List<SaveWarning> getWarnings() { return _warnings; }
	}
}
