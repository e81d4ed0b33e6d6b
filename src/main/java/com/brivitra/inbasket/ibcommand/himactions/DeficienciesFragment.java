/*
 * Sends the HIM select-deficiencies command with only signed and declined deficiencies, decline
 * reason and comment, and no attestation data. Its static factory forwards to the base class's
 * argument builder. sendRequest shows the loading indicator and starts the request with this
 * fragment receiving its events.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.inbasket.model.IBCommand;

public class DeficienciesFragment extends SelectDeficienciesBaseFragment
{
	/**
	 * This static method hides the base method of the same signature and passes every argument
	 * through unchanged.
	 */
	public static Bundle createRequestArgs(String messageID, String membership, String[] signedDeficiencies, String[] declinedDeficiencies, String declineReason, String declineComment, boolean allowDeficienciesBeforeTouch, IBCommand ibCmd)
	{
		return SelectDeficienciesBaseFragment.createRequestArgs(messageID, membership, signedDeficiencies, declinedDeficiencies, declineReason, declineComment, allowDeficienciesBeforeTouch, ibCmd);
	}
	
	public DeficienciesFragment()
	{
	}

	@Override
	public void sendRequest()
	{
		// The shorter Request constructor omits all attestation fields, unlike the attested
		// variant.
		request = getEpicConnection().createCommand("Epic.Mobile.InBasket.HIM.SelectDeficiencies", new SelectDeficiencies.Request(messageId, membership, signedDeficiencies, declinedDeficiencies, declineReason, declineComment, ibCommand), SelectDeficiencies.Response.class);
		LoadingIndicator.show(this);
		request.beginExecuteWithEvents(this);
	}

}
