package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name="Epic.Mobile.Demographics.LoadDemographicsSettings.Response")
@Exposed(1)
final class LoadDemographicsSettingsResponse {
    /**
     * A raw int here, which DemographicsInfoEntity holds as DemographicRestrictionLevel.
     */
    public int RestrictionLevel;
    public String[] WarningMessage, AdditionalMessages;
    public boolean HideFaceSheet;
    public Section Sections[];
    /**
     * Fields appear both here and inside each Section.
     */
    public Field Fields[];
    public GenericCategory Ethnicities[], Races[], Languages[], Sexes[], NoEmailReasons[];
    public NationalIdentifiersettings NationalIdentifierSettings;
}
