/*
 * Transport-mapped holder that pairs a list of MedList objects with an int current-view value,
 * through plain getters and setters.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

@TransportService(transportName = "MARView")
public class MARView implements Serializable{

	/**
	 * Null until setLists is called; there is no empty default.
	 */
	private ArrayList<MedList> _lists;
	private int _currentView;

	public int getCurrentView() {
		return _currentView;
	}
	
	public void setCurrentView(int currentView) {
		_currentView = currentView;
	}
	
	public ArrayList<MedList> getLists() {
		return _lists;
	}
	
	public void setLists(ArrayList<MedList> lists) {
		_lists = lists;
	}
}
