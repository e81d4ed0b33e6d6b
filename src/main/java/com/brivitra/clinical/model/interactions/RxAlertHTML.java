/*
 * Groups a request shape and a response shape: the request carries a medication name, an order ID
 * and two lists of RxAlertHTMLNode, and the response carries a list of HTML strings. Both are
 * non-static inner classes, so each needs an enclosing instance, e.g. new RxAlertHTML().new
 * RxAlertHTMLRequest().
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

import java.util.ArrayList;

public class RxAlertHTML {
	@TransportService(transportName = "RxAlertHTMLResponse")
	public class RxAlertHTMLResponse {
		private ArrayList<String> _HTML;
		
		public ArrayList<String> getHTML() {
			return _HTML;
		}
		
		public void setHTML(ArrayList<String> HTML) {
			_HTML = HTML;
		}
	}
	
	@TransportService(transportName = "RxAlertHTMLRequest")
	public class RxAlertHTMLRequest {
		private ArrayList<RxAlertHTMLNode> _alerts;
		/**
		 * A separate list from _alerts. Nothing here requires the two lists to be disjoint, or one
		 * to be a subset of the other.
		 */
		private ArrayList<RxAlertHTMLNode> _filteredAlerts;
		private String _medName;
		private String _orderID;
		
		public ArrayList<RxAlertHTMLNode> getAlerts() {
			return _alerts;
		}
		
		public ArrayList<RxAlertHTMLNode> getFilteredAlerts() {
			return _filteredAlerts;
		}
		
		public String getMedName() {
			return _medName;
		}
		
		public String getOrderID() {
			return _orderID;
		}
		
		public void setAlerts(ArrayList<RxAlertHTMLNode> alerts) {
			_alerts = alerts;
		}
		
		public void setFilteredAlerts(ArrayList<RxAlertHTMLNode> filteredAlerts) {
			_filteredAlerts = filteredAlerts;
		}
		
		public void setMedName(String medName) {
			_medName = medName;
		}
		
		public void setOrderID(String orderID) {
			_orderID = orderID;
		}
	}
}
