/*
 * Builds a yes/no confirmation AlertDialog from a message resource id and two button listeners.
 */
package com.brivitra.clinical.orders.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brivitra.clinical.orders.OrderResourceIds;

public class DialogFactory {

	public DialogFactory() {
	}

	public static AlertDialog createConfirmDialog(final Context context, final DialogInterface.OnClickListener onYesClicked, final DialogInterface.OnClickListener onNoClicked, final int message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(OrderResourceIds.yes, onYesClicked);
		builder.setNegativeButton(OrderResourceIds.no, onNoClicked);
		// The dialog is created but not shown, so the caller must call show on it.
		return builder.create();
	}
}
