/*
 * Serializable name and order ID pair carried under the transport name MARRecentOrder, with plain
 * getters and setters and no checks.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "MARRecentOrder")
public class RecentOrder implements Serializable {
	private String _name;

	private String _orderID;

	public String getName() {
		return _name;
	}

	public String getOrderID() {
		return _orderID;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setOrderID(String orderID) {
		_orderID = orderID;
	}
}
