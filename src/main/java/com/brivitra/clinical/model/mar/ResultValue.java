/*
 * Named group of ResultComponentValue entries carried as MARResultValue; the component list is
 * stored and returned by reference, so callers share one list.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

@TransportService(transportName = "MARResultValue")
public class ResultValue implements Serializable {
	private ArrayList<ResultComponentValue> _components;
	
	private String _name;
	
	public ArrayList<ResultComponentValue> getComponents() {
		return _components;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setComponents(ArrayList<ResultComponentValue> components) {
		_components = components;
	}
	
	public void setName(String name) {
		_name = name;
	}
}
