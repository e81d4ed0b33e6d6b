/*
 * Confirmable message fragment for result notes: a pending action opens the patient chart, and
 * acceptance launches the ResultNote worker after the base handling.
 */
package com.brivitra.inbasket.results.resultnote;

import com.brivitra.inbasket.detail.ConfirmableMessageFragment;
import com.brivitra.inbasket.model.InBasketCommandNavigation;

public class ResultNoteFragment
	extends ConfirmableMessageFragment
{
	@Override
	protected void performPendingAction()
	{
		openPatientChart();
	}

	@Override
	public void onAccepted()
	{
		super.onAccepted();

		launchMobileWorker(InBasketCommandNavigation.ResultNote);
	}
}
