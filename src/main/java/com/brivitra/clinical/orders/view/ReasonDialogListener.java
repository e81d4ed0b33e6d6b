/*
 * Callback for a reason dialog: cancelled, or confirmed with the chosen value.
 */
package com.brivitra.clinical.orders.view;

import com.brivitra.haiku.android.infrastructure.fragments.ReasonDialogFragment;

public interface ReasonDialogListener {

	void onReasonCancelled(ReasonDialogFragment dialog);

	void onReasonConfirmed(ReasonDialogFragment dialog, Object value);
}
