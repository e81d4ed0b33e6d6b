/*
 * Shows a progress dialog with no fixed end and a message. When given an ICancellable, the dialog
 * becomes cancelable, and a user cancel calls that action's cancel with false.
 */
package com.brivitra.haiku.android.infrastructure;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PleaseWaitDialog extends ProgressDialog {
	private ICancellable cancellableAction;

	public PleaseWaitDialog(Context context, ICancellable actionInProgress, String message) {
		this(context, message);

		// With a null action, no cancel listener is installed and the cancelable setting stays at
		// ProgressDialog's default.
		if (actionInProgress != null) {
			cancellableAction = actionInProgress;
			this.setCancelable(true);
			this.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					cancellableAction.cancel(false);
				}

			});
		}
	}
	
	public PleaseWaitDialog(Context context, String message) {
		super(context);
		this.setMessage(message);
        this.setIndeterminate(true);
	}

	public ICancellable getCancellableAction() {
		return cancellableAction;
	}

	/**
	 * Changes which action a cancel reaches, but only when the three-argument constructor
	 * installed the listener; the listener reads this field at cancel time.
	 */
	public void setCancellableAction(ICancellable cancellableAction) {
		this.cancellableAction = cancellableAction;
	}
	
}
