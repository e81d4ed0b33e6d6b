/*
 * Response record carrying what the visit admin page loads: the VisitAdmin values, allowed,
 * current and erroneous type of service, patient address and phone, settings, allowed overrides,
 * an NFC device list and three location-service flags. AdminInfoEntity holds matching fields for
 * all but NfcDevices.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

import java.util.List;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.HomeHealth.AdminInfo.LoadVisitAdminInfo.Response")
final class LoadVisitAdminResponse
{
	public Boolean HomeCare;
	public boolean ReadOnly;
	public String ErrorMessage;
	public VisitAdmin VisitAdmin;
	public List<GenericCategory> AllowedTypesOfService;
	public GenericCategory TypeOfService;
	public boolean ShowMetric;
	public Address PatientAddress;
	public Phone PatientPhoneNumber;
	public Settings AdminInfoSettings;
	public List<GenericCategory> AllowedOverrides;
	public GenericCategory ErroneousTypeOfService;
	public List<String> NfcDevices;
	
	public boolean CanUseLocationServicesForVisitVerification;
	public boolean CanUseLocationServicesForTracking;
	public boolean CanSaveTrackLocationCoordinates;
}
