package com.brivitra.clinical.orders.view;

/**
 * Callback for a reason dialog, either cancelled or confirmed with the chosen value.
 */
public interface ReasonDialogListener {

	void onReasonCancelled(ReasonDialog dialog);

	void onReasonConfirmed(ReasonDialog dialog, Object value);
}
