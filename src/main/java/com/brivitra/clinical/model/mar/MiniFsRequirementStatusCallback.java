/*
 * Result hooks for the mini-flowsheet requirement status request: an update with a map that can be
 * null, or a failure notice.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.DataRequirement;

import java.util.HashMap;

public interface MiniFsRequirementStatusCallback
{
	void onMiniFsRequirementStatusUpdated(HashMap<String, DataRequirement> dataRequirements);

	void onMiniFsRequirementStatusCommandFailed();
}
