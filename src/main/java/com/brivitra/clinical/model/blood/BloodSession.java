/*
 * Sets up a SingleAdminSession for blood administration, tagging both the service context and the
 * MAR state with the blood context, and lets callers ask whether any medication is a blood order
 * with a unit number.
 */
package com.brivitra.clinical.model.blood;

import com.brivitra.clinical.model.RoverSessionType;
import com.brivitra.clinical.model.mar.Medication;
import com.brivitra.clinical.model.mar.ServiceContext;
import com.brivitra.clinical.model.mar.SingleAdminSession;
import com.brivitra.communication.EpicSettings;

public class BloodSession extends SingleAdminSession {

	public BloodSession(EpicSettings settings) {
		super(settings);
	}

	@Override
	protected ServiceContext getServiceContext() {
		return ServiceContext.Blood;
	}

	@Override
	public RoverSessionType getSessionType() {
		return RoverSessionType.Blood;
	}

	/**
	 * True as soon as one Medication is blood and has a non-null unit number; an empty medication
	 * map gives false.
	 */
	public boolean hasAssociatedBloodOrders() {
		for (Medication med : getMeds().values()) {
			if (med.isBlood() && med.getUnitNumber() != null) return true;
		}
		return false;
	}

	@Override
	protected void setupInitialMARState(EpicSettings settings) {
		// The context is set after the superclass setup, so this value is the one the MAR state
		// keeps.
		super.setupInitialMARState(settings);
		getMarState().setContext(ServiceContext.Blood);
	}

}
