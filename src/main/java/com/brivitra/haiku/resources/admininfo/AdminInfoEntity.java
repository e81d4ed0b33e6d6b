/*
 * Entity holding one encounter's visit admin page state: the visit admin values, allowed and
 * chosen type of service, patient address and phone, required-field settings, dirty flags and
 * location-service flags. Its fields parallel LoadVisitAdminResponse, with useMetric for
 * ShowMetric, no NFC device list, and the encounter and dirty flags added.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

import java.util.List;

public final class AdminInfoEntity extends Entity
{
	/**
	 * Indexed under the encounter index type; AdminInfoIdentifier wraps the same
	 * EncounterIdentifier type.
	 */
	@Index(IndexType.Encounter)
	public EncounterIdentifier encounter;
	public String errorMessage;
	/**
	 * Boxed, so unlike readOnly it can be null when unset.
	 */
	public Boolean homeCare;
	
	public boolean readOnly;
	
	public VisitAdminEntity visitAdminEntity;
	public List<GenericCategoryEntity> allowedTypesOfService;
	public GenericCategoryEntity typeOfService;
	public boolean useMetric;
	public AddressEntity addressEntity;
	public PhoneEntity phoneEntity;
	public SettingsEntity settingsEntity;
	public DirtyFieldsEntity dirtyFieldsEntity;
	public List<GenericCategoryEntity> allowedOverrides;
	public GenericCategoryEntity erroneousTypeOfService;
	
	public boolean canUseLocationServicesForVisitVerification;
	public boolean canUseLocationServicesForTracking;
	public boolean canSaveTrackLocationCoordinates;
}
