package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid.NtnlIdSettingsEntity;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;

/**
 * Entity form of LoadDemographicsSettingsResponse. RestrictionLevel is the enum rather than the
 * raw int, and fields live only inside Sections, with no top-level Fields array.
 */
@PurgeAfter(1d)
public final class DemographicsInfoEntity extends Entity {
    public DemographicRestrictionLevel RestrictionLevel;
    public String[] WarningMessage;
    public String[] AdditionalMessages;
    public boolean HideFaceSheet;
    public SectionEntity[] Sections;
    public GenericCategoryEntity[] Ethnicities;
    public GenericCategoryEntity[] Races;
    public GenericCategoryEntity[] Languages;
    public GenericCategoryEntity[] Sexes;
    public GenericCategoryEntity[] NoEmailReasons;
    public NtnlIdSettingsEntity NationalIdSettings;
}
