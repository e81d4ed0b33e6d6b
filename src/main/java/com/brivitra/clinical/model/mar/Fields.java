package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.DataRequirement;

import app.command.TransportService;

import java.io.Serializable;

/** This class contains the requirements for various fields in MAR. */
@TransportService(transportName = "MARFields")
public class Fields implements Serializable {
	/**
	 * Every requirement stays null until its setter runs. The individual getters return that null
	 * as it is, unlike getRequirement's default of None.
	 */
	private DataRequirement _action;
	private DataRequirement _basalRate;
	private DataRequirement _bolusDose;
	private DataRequirement _comment;
	private DataRequirement _documentingForAnother;
	private DataRequirement _dose;
	private DataRequirement _doseLimitInHours;
	private DataRequirement _dosesPerHour;
	private DataRequirement _duration;
	private DataRequirement _loadingDose;
	private DataRequirement _lockout;
	private DataRequirement _offScheduleReason;
	private DataRequirement _rate;
	private DataRequirement _reason;
	private DataRequirement _route;
	private DataRequirement _site;
	private DataRequirement _time;

	/**
	 * Gets the requirement to use for an admin field for a specific admin.
	 * 
	 * @param admin
	 *            The admin for which to determine the effective requirement of an
	 *            admin field.
	 * @param rawFieldRequirement
	 *            The raw constitutional field requirement for the admin field in
	 *            question.
	 * @return The effective requirement.
	 */
	public static DataRequirement getAdminRequirement(Action admin, DataRequirement rawFieldRequirement) {
		// A null admin counts as not given.
		boolean isGiven = false;
		if (admin != null) {
			isGiven = (admin.isGiven());
		}
		// Hidden always passes through. Any other requirement applies only when the admin is given
		// and otherwise drops to None. For example, a Required field on an admin that is not given
		// becomes None, while a Hidden field stays Hidden either way.
		if (rawFieldRequirement == DataRequirement.Hidden || isGiven) {
			return rawFieldRequirement;
		}
		return DataRequirement.None;
	}

	/**
	 * @return The action requirement.
	 */
	public DataRequirement getAction() {
		return _action;
	}

	/**
	 * @return The basal rate requirement.
	 */
	public DataRequirement getBasalRate() {
		return _basalRate;
	}

	/**
	 * @return The bolus dose requirement.
	 */
	public DataRequirement getBolusDose() {
		return _bolusDose;
	}

	/**
	 * @return The comment requirement.
	 */
	public DataRequirement getComment() {
		return _comment;
	}

	/**
	 * @return The requirement for documenting details for another.
	 */
	public DataRequirement getDocumentingForAnother() {
		return _documentingForAnother;
	}

	/**
	 * @return The dose requirement.
	 */
	public DataRequirement getDose() {
		return _dose;
	}

	/**
	 * @return The dose limit in hours requirement.
	 */
	public DataRequirement getDoseLimitInHours() {
		return _doseLimitInHours;
	}

	/**
	 * @return The doses per hour requirement.
	 */
	public DataRequirement getDosesPerHour() {
		return _dosesPerHour;
	}

	/**
	 * @return The duration requirement.
	 */
	public DataRequirement getDuration() {
		return _duration;
	}

	/**
	 * @return The loading dose requirement.
	 */
	public DataRequirement getLoadingDose() {
		return _loadingDose;
	}

	/**
	 * @return The lockout requirement.
	 */
	public DataRequirement getLockout() {
		return _lockout;
	}

	/**
	 * @return The off schedule reason requirement.
	 */
	public DataRequirement getOffScheduleReason() {
		return _offScheduleReason;
	}

	/**
	 * @return The rate requirement.
	 */
	public DataRequirement getRate() {
		return _rate;
	}

	/**
	 * @return The reason requirement.
	 */
	public DataRequirement getReason() {
		return _reason;
	}

	/**
	 * @param type The admin field type requested
	 * @return The requirement for the given admin field type
	 */
	public DataRequirement getRequirement(AdminFieldType type) {
		// A null type throws NullPointerException. Types not listed here give None, but a listed
		// type whose field was never set gives null.
		switch (type) {
			case Duration:
				return _duration;
			case Comment:
				return _comment;
			case Route:
				return _route;
			case Dose:
				return _dose;
			case Rate:
				return _rate;
			case Site:
				return _site;
			case Action:
				return _action;
			// The DateTime field type reads the field set by setTime.
			case DateTime:
				return _time;
			case Reason:
				return _reason;
			case OffScheduleReason:
				return _offScheduleReason;
			case DoseLimitInHours:
				return getDoseLimitInHours();
			case DosesPerHour:
				return getDosesPerHour();
			case BasalRate:
				return getBasalRate();
			case BolusDose:
				return getBolusDose();
			case Lockout:
				return getLockout();
			case LoadingDose:
				return getLoadingDose();
			// PatientID is always Hidden. It has no stored field or setter, so it cannot be
			// changed per instance.
			case PatientID:
				return DataRequirement.Hidden;
            case DocumentForAnother:
                return getDocumentingForAnother();
			default:
				return DataRequirement.None;
		}
	}

	/**
	 * @return The route requirement.
	 */
	public DataRequirement getRoute() {
		return _route;
	}

	/**
	 * @return The site requirement.
	 */
	public DataRequirement getSite() {
		return _site;
	}

	/**
	 * @return The time requirement.
	 */
	public DataRequirement getTime() {
		return _time;
	}

	/**
	 * @param action The action requirement.
	 */
	public void setAction(DataRequirement action) {
		_action = action;
	}

	/**
	 * @param basalRate Set basal rate requirement
	 */
	public void setBasalRate(DataRequirement basalRate) {
		_basalRate = basalRate;
	}

	/**
	 * @param bolusDose Set the bolus dose requirement
	 */
	public void setBolusDose(DataRequirement bolusDose) {
		_bolusDose = bolusDose;
	}

	/**
	 * @param comment The comment requirement.
	 */
	public void setComment(DataRequirement comment) {
		_comment = comment;
	}

	/**
	 * @param value Sets whether viewing/entering details on behalf of another as
	 *              editable or read-only.
	 */
	public void setDocumentForAnother(DataRequirement value) {
		// The getter for this field is getDocumentingForAnother, and the field type is
		// DocumentForAnother.
		_documentingForAnother = value;
	}

	/**
	 * @param dose The dose requirement.
	 */
	public void setDose(DataRequirement dose) {
		_dose = dose;
	}

	/**
	 * @param doseLimitInHours Set the dose limit in hours requirement
	 */
	public void setDoseLimitInHours(DataRequirement doseLimitInHours) {
		_doseLimitInHours = doseLimitInHours;
	}

	/**
	 * @param dosesPerHour Set the doses per hour requirement
	 */
	public void setDosesPerHour(DataRequirement dosesPerHour) {
		_dosesPerHour = dosesPerHour;
	}

	/**
	 * @param duration The duration requirement.
	 */
	public void setDuration(DataRequirement duration) {
		_duration = duration;
	}

	/**
	 * @param loadingDose Set the loading dose requirement.
	 */
	public void setLoadingDose(DataRequirement loadingDose) {
		_loadingDose = loadingDose;
	}

	/**
	 * @param lockout Set the lockout requirement.
	 */
	public void setLockout(DataRequirement lockout) {
		_lockout = lockout;
	}

	/**
	 * @param value The off schedule reason requirement.
	 */
	public void setOffScheduleReason(DataRequirement value) {
		_offScheduleReason = value;
	}

	/**
	 * @param rate The rate requirement.
	 */
	public void setRate(DataRequirement rate) {
		_rate = rate;
	}

	/**
	 * @param reason The reason requirement.
	 */
	public void setReason(DataRequirement reason) {
		_reason = reason;
	}

	/**
	 * @param route The route requirement.
	 */
	public void setRoute(DataRequirement route) {
		_route = route;
	}

	/**
	 * @param site The site requirement.
	 */
	public void setSite(DataRequirement site) {
		_site = site;
	}

	/**
	 * @param time The time requirement.
	 */
	public void setTime(DataRequirement time) {
		_time = time;
	}
}
