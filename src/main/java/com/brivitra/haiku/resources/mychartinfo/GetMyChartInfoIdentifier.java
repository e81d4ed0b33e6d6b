package com.brivitra.haiku.resources.mychartinfo;

import com.brivitra.switchboard.Identifier;

/**
 * Identifies one visit of one patient; both values become part of the URI, so the same patient
 * with different visits gives different URIs.
 */
@SuppressWarnings("PublicField")
public final class GetMyChartInfoIdentifier extends Identifier {
	public final String PatientID;
	public final String PatientDAT;

	/**
	 * Constructs a new identifier for the "/patient/~/visit/~" resource.
	 * 
	 * @param patientIdentifier
	 *            the patientID uri string
	 * @param patientContactDAT
	 *            the vist contactDAT uri string
	 */
	public GetMyChartInfoIdentifier(final String patientIdentifier, final String patientContactDAT) {
		super(patientIdentifier, patientContactDAT);
		PatientID = patientIdentifier;
		PatientDAT = patientContactDAT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getURI() {
		// Example: PatientID "12" and PatientDAT "34" give "patient/12/visit/34". A null part
		// appears as the text "null".
		return "patient/" + PatientID + "/visit/" + PatientDAT;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetMyChartInfoIdentifier copy() {
		return new GetMyChartInfoIdentifier(PatientID, PatientDAT);
	}
}
