/*
 * Wire record of required-field and start-before-end rules for the encounter admin page;
 * SettingsEntity repeats these five flags.
 */
package com.brivitra.haiku.resources.admininfo;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Clinical.HomeHealth.AdminInfo.Settings")
final class Settings
{
	public boolean EncounterTimesRequired;
	public boolean EncounterDrivingTimesRequired;
	public boolean EncounterTypeOfServiceRequired;
	public boolean EncounterStartBeforeEnd;
	public boolean EncounterMileageRequired;
}
