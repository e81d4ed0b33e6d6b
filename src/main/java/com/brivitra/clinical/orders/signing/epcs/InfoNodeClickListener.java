/*
 * Click listener bound to one info node string; each click on the view passes that string to the
 * given InfoNodeListener.
 */
package com.brivitra.clinical.orders.signing.epcs;

import android.view.View;

public final class InfoNodeClickListener implements View.OnClickListener {

	private final InfoNodeListener callback;
	private final String infoNode;

	public InfoNodeClickListener(final InfoNodeListener _callBack, final String _infoNode) {
		super();
		this.callback = _callBack;
		this.infoNode = _infoNode;
	}

	@Override
	public void onClick(final View v) {
		this.callback.onInfoNodeSelected(this.infoNode);
	}
}
