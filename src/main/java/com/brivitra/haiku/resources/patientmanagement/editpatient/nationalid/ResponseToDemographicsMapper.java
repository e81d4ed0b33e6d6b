package com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldStatus;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRestrictionLevel;
import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicsInfoEntity;
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity;
import com.brivitra.haiku.resources.patientmanagement.editpatient.SectionEntity;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Response object from GetSSNInfo web service to DemographicsInfoEntity.
 */
public class ResponseToDemographicsMapper implements Function<Response, DemographicsInfoEntity> {

    /**
     * Extracts all patterns from the national identifier patterns in a {@link Response}.
     *
     * @param infoResponse {@link Response} to parse.
     * @return {@link List} of all pattern strings. Will not be null.
     */
    private static List<String> extractPatterns(Response infoResponse) {
        List<String> patternStrings = new ArrayList<>();
        // A missing pattern array gives an empty list rather than null, so callers can iterate
        // without a null check.
        if (infoResponse.nationalIdentifierPatterns != null) {
            for (Pattern pattern : infoResponse.nationalIdentifierPatterns) {
                patternStrings.add(pattern.PatternString);
            }
        }
        return patternStrings;
    }

    /**
     * Extracts national identifier information from a {@link Response}.
     *
     * @param infoResponse {@link Response} to parse and store into a {@link NtnlIdSettingsEntity}.
     * @return {@link NtnlIdSettingsEntity} containing parsed Response.
     */
    private static NtnlIdSettingsEntity buildNationalIdSettings(Response infoResponse) {
        NtnlIdSettingsEntity nationalIdData = new NtnlIdSettingsEntity();
        nationalIdData.NationalIdentifierLabel = infoResponse.nationalIdentifierLabel;
        nationalIdData.NationalIdentifierPatterns = extractPatterns(infoResponse);
        nationalIdData.UnknownNationalIdentifiers = buildUnknownNationalIds(infoResponse);
        // Only the first unknown identifier is used as the ghost identifier
        if (!nationalIdData.UnknownNationalIdentifiers.isEmpty()) {
            // When the response lists no unknown identifiers, GhostNid stays null.
            nationalIdData.GhostNid = nationalIdData.UnknownNationalIdentifiers.get(0).FakeIdentifierString;
        }
        return nationalIdData;
    }

    /**
     * Constructs a {@link SectionEntity} array from national identifier information.
     *
     * @param infoResponse {@link Response} containing information from which
     *                     to construct entities used to display national identifier fields.
     * @return {@link SectionEntity} array containing information about the national identifier fields.
     */
    private SectionEntity[] buildSections(Response infoResponse) {
        // National ID is shown and required only when UseSSN is set and at least one pattern was
        // sent. Otherwise the field is hidden and optional.
        boolean requiredField = isNationalIdEnabled(infoResponse);
        // The layout is fixed. Indexes 0 to 3 are first name, last name, legal sex and date of
        // birth, and they stay required. Index 4 is the national ID.
        FieldEntity[] fields = new FieldEntity[5];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new FieldEntity();
            fields[i].Status = DemographicFieldStatus.NoRestriction;
            // Each field starts with a single empty value, not an empty array.
            fields[i].Values = new String[]{""};
            fields[i].Requirement = DemographicRequirement.Required;
            fields[i].RequirementGroup = "";
        }
        fields[0].Key = DemographicFieldKey.FirstName;
        fields[1].Key = DemographicFieldKey.LastName;
        fields[2].Key = DemographicFieldKey.LegalSex;
        fields[3].Key = DemographicFieldKey.DOB;

        fields[4].Key = DemographicFieldKey.NationalID;
        fields[4].Label = infoResponse.nationalIdentifierLabel;
        // These override the defaults set in the loop, so they must come after it.
        fields[4].Status = requiredField ? DemographicFieldStatus.NoRestriction : DemographicFieldStatus.Hidden;
        fields[4].Requirement = requiredField ? DemographicRequirement.Required : DemographicRequirement.NotRequired;

        SectionEntity currentSection = new SectionEntity();
        // A single untitled section holds all five fields.
        currentSection.Title = "";
        currentSection.Fields = fields;
        return new SectionEntity[]{currentSection};
    }

    /**
     * Returns whether or not national identifiers are enabled based on the
     * {@link Response} data.
     * @param infoResponse {@link Response} containing information to parse.
     * @return Whether or not national identifiers are enabled.
     */
    private boolean isNationalIdEnabled(Response infoResponse) {
        // Both checks are needed, because UseSSN alone still disables the field when the pattern
        // array is null or empty.
        return infoResponse.useNationalIdentifier && infoResponse.nationalIdentifierPatterns != null
                && infoResponse.nationalIdentifierPatterns.length != 0;
    }

    /**
     * Converts a {@link UnknownNationalIdentifier} into a {@link UnkNationalIdEntity}.
     *
     * @param id {@link UnknownNationalIdentifier} to parse.
     * @return {@link UnkNationalIdEntity} holding information about the Nid.
     */
    private static UnkNationalIdEntity toUnkNationalIdEntity(UnknownNationalIdentifier id) {
        UnkNationalIdEntity unkNationalIdEntity = new UnkNationalIdEntity();
        // The fake identifier is taken from ID, not ExtID.
        unkNationalIdEntity.FakeIdentifierString = id.nidInternalId;
        unkNationalIdEntity.Name = id.nidName;
        return unkNationalIdEntity;
    }

    /**
     * Extracts unknown national identifier information from a {@link Response}.
     *
     * @param infoResponse {@link Response} with information about unknown national identifiers
     * @return {@link List} holding the unknown national identifiers. Will not be null.
     */
    private static List<UnkNationalIdEntity> buildUnknownNationalIds(Response infoResponse) {
        List<UnkNationalIdEntity> unknownNationalIds = new ArrayList<>();
        // A null RecordList gives an empty list, so buildNationalIdSettings can call isEmpty
        // without a null check.
        if (infoResponse.unknownNationalIdentifiers != null) {
            for (UnknownNationalIdentifier unknownNationalIdentifier : infoResponse.unknownNationalIdentifiers) {
                unknownNationalIds.add(toUnkNationalIdEntity(unknownNationalIdentifier));
            }
        }
        return unknownNationalIds;
    }

    /**
     * Maps a GetSSNInfo response to a demographics info entity.
     * @param infoResponse {@link Response} received from the GetSSNInfo service.
     * @return Entity with the national identifier settings and sections filled in.
     */
    @Override
    public DemographicsInfoEntity apply(Response infoResponse) {
        DemographicsInfoEntity demographicsInfo = new DemographicsInfoEntity();
        demographicsInfo.NationalIdSettings = buildNationalIdSettings(infoResponse);
        demographicsInfo.Sections = buildSections(infoResponse);

        // The restriction level is always NoRestriction for this response.
        demographicsInfo.RestrictionLevel = DemographicRestrictionLevel.NoRestriction;

        // Category lists are left empty
        demographicsInfo.Races = new GenericCategoryEntity[0];
        demographicsInfo.Ethnicities = new GenericCategoryEntity[0];
        demographicsInfo.Languages = new GenericCategoryEntity[0];
        demographicsInfo.NoEmailReasons = new GenericCategoryEntity[0];

        return demographicsInfo;
    }
}
