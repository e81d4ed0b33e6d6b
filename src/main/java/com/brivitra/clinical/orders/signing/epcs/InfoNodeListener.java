/*
 * Callback that receives the info node string picked by a click.
 */
package com.brivitra.clinical.orders.signing.epcs;

public interface InfoNodeListener {
	void onInfoNodeSelected(final String infoNode);
}
