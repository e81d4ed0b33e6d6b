/*
 * Serializable holder, carried as MARRecentOrders, for a last-dose time, a lookback number and a
 * list of RecentOrder entries, each kept as given by its setter.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@TransportService(transportName = "MARRecentOrders")
public class RecentOrders implements Serializable {
	private Date _lastDose;
	
	private double _lastDoseLookback;
	
	/**
	 * The list is stored and returned by reference and is null until setRecents is called.
	 */
	private ArrayList<RecentOrder> _recents;
	
	public Date getLastDose() {
		return _lastDose;
	}
	
	public double getLastDoseLookback() {
		return _lastDoseLookback;
	}
	
	public ArrayList<RecentOrder> getRecents() {
		return _recents;
	}
	
	public void setLastDose(Date lastDose) {
		_lastDose = lastDose;
	}
	
	public void setLastDoseLookback(double lastDoseLookback) {
		_lastDoseLookback = lastDoseLookback;
	}
	
	public void setRecents(ArrayList<RecentOrder> recents) {
		_recents = recents;
	}
}
