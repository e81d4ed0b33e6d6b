/*
 * Serializable container for one row's items keyed by string, its last item, its row definition
 * and its sparkline, registered for transport as "FSRowData". Every field starts null until its
 * setter is called, and the getters return the stored objects themselves.
 */
package com.brivitra.clinical.model.flowsheets;

import app.command.TransportService;

import java.io.Serializable;
import java.util.HashMap;

@TransportService(transportName = "FSRowData")
public class RowData implements Serializable {

	private HashMap<String, Item> _items;
	private Item _lastItem;
	private RowDef _rowDef;
	private Sparkline _sparkline;
	
	public HashMap<String, Item> getItems() {
		return _items;
	}
	
	public Item getLastItem() {
		return _lastItem;
	}

	public RowDef getRowDef() {
		return _rowDef;
	}
	
	public Sparkline getSparkline() {
		return _sparkline;
	}

	public void setItems(HashMap<String, Item> items) {
		_items = items;
	}

	public void setLastItem(Item item) {
		_lastItem = item;
	}

	public void setRowDef(RowDef rowDef) {
		_rowDef = rowDef;
	}
	
	public void setSparkline(Sparkline sparkline) {
		_sparkline = sparkline;
	}
}
