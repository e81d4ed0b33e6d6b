/*
 * Pairs the request and response shapes for fetching alert information about one medication. The
 * request bundles a Medication, a State and an RxAlertsService. The response returns details and
 * history as HTML strings, a hard-stop flag, an override requirement and its own RxAlertsService.
 * Both nested classes are static, so they can be created without an RxAlertInformation instance.
 */
package com.brivitra.clinical.model.interactions;

import com.brivitra.clinical.model.mar.Medication;
import com.brivitra.clinical.model.mar.RxAlertOverrideRequirement;
import com.brivitra.clinical.model.mar.State;

import app.command.TransportService;

public class RxAlertInformation {
	/**
	 * A compile-time constant, so classes that read it get the value copied in when they are
	 * compiled. Those classes must be rebuilt if the value changes.
	 */
	public static final String URN = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Interactions.GetRxAlertInformation";
	
	@TransportService(transportName = "RxAlertInformationResponse")
	public static class Response {
		private String _detailsHTML;
		/**
		 * A primitive boolean, so a response whose sender never set it reads false rather than
		 * unknown.
		 */
		private boolean _hasHardStopAlert;
		private String _historyHTML;
		private RxAlertOverrideRequirement _overrideRequirement;
		private RxAlertsService _rxService;
		
		public String getDetailsHTML() {
			return _detailsHTML;
		}
		
		public boolean getHasHardStopAlert() {
			return _hasHardStopAlert;
		}
		
		public String getHistoryHTML() {
			return _historyHTML;
		}
		
		public RxAlertOverrideRequirement getOverrideRequirement() {
			return _overrideRequirement;
		}
		
		public RxAlertsService getRxService() {
			return _rxService;
		}
		
		public void setDetailsHTML(String detailsHTML) {
			_detailsHTML = detailsHTML;
		}
		
		public void setHasHardStopAlert(boolean hasHardStopAlert) {
			_hasHardStopAlert = hasHardStopAlert;
		}
		
		public void setHistoryHTML(String historyHTML) {
			_historyHTML = historyHTML;
		}
		
		public void setOverrideRequirement(RxAlertOverrideRequirement overrideRequirement) {
			_overrideRequirement = overrideRequirement;
		}
		
		public void setRxService(RxAlertsService rxService) {
			_rxService = rxService;
		}
	}
	
	@TransportService(transportName = "RxAlertInformationRequest")
	public static class Request {
		private Medication _med;
		private RxAlertsService _rxService;
		private State _state;
		
		public Medication getMed() {
			return _med;
		}
		
		public RxAlertsService getRxService() {
			return _rxService;
		}
		
		public State getState() {
			return _state;
		}
		
		public void setMed(Medication med) {
			_med = med;
		}
		
		public void setRxService(RxAlertsService rxService) {
			_rxService = rxService;
		}
		
		public void setState(State state) {
			_state = state;
		}
	}
}
