/*
 * Converts the server's LoadDemographicsSettingsResponse into a DemographicsInfoEntity. apply
 * copies the top-level flags and messages, converts each category list, builds the national ID
 * settings and then builds the section layout. buildSections picks one of three layouts and hands
 * field arrays to buildFields, which maps each field and hides selection fields whose option list
 * came back empty. The mapper has no fields, so one instance keeps no state between calls.
 */
package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid.NtnlIdSettingsEntity;
import com.brivitra.haiku.resources.patientmanagement.editpatient.nationalid.UnkNationalIdEntity;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.EnumUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DemographicsInfoMapper implements Function<LoadDemographicsSettingsResponse, DemographicsInfoEntity>
{
    /**
     * Copies each category's title, abbreviation and value into a new array of the same length and
     * order. A null input array returns null rather than an empty array, so the entity's category
     * lists can be null. A null element inside the array throws NullPointerException.
     */
    private GenericCategoryEntity[] convertCategories(GenericCategory[] categories)
    {
        if (categories == null)
            return null;

        GenericCategoryEntity[] categoryEntities = new GenericCategoryEntity[categories.length];
        for (int i = 0; i < categories.length; i++)
        {
            GenericCategory category = categories[i];
            GenericCategoryEntity categoryEntity = new GenericCategoryEntity();
            categoryEntity.Title = category.Title;
            categoryEntity.Abbreviation = category.Abbreviation;
            categoryEntity.Value = category.Value;

            categoryEntities[i] = categoryEntity;
        }

        return categoryEntities;
    }

    private SectionEntity[] buildSections(LoadDemographicsSettingsResponse source)
    {
        Field[] fields = source.Fields;
        Section[] sections = source.Sections;
        // There are three cases. When both Fields and Sections are null, a default layout is
        // built. Sections wins whenever it is present, even if Fields is also sent. Otherwise
        // Fields alone is wrapped in one untitled section.
        if (fields == null && sections == null)
        {
            // No layout from the server: fall back to a single section with the basic fields
            FieldEntity[] defaultFields = new FieldEntity[5];
            // Each default field starts with no restriction, one empty-string value and an empty
            // requirement group. Requirement is never set here, and Label is set only on the
            // National ID field below.
            for (int i = 0; i < 5; i++)
            {
                defaultFields[i] = new FieldEntity();
                defaultFields[i].Status = DemographicFieldStatus.NoRestriction;
                defaultFields[i].Values = new String[]{""};
                defaultFields[i].RequirementGroup = "";
            }
            defaultFields[0].Key = DemographicFieldKey.FirstName;
            defaultFields[1].Key = DemographicFieldKey.LastName;
            defaultFields[2].Key = DemographicFieldKey.LegalSex;
            defaultFields[3].Key = DemographicFieldKey.DOB;
            defaultFields[4].Key = DemographicFieldKey.NationalID;
            // The National ID label comes from the server's national identifier settings, or is an
            // empty string when those settings are absent.
            defaultFields[4].Label = source.NationalIdentifierSettings == null ? "" : source.NationalIdentifierSettings.NationalIdentifierLabel;

            SectionEntity[] defaultSections = new SectionEntity[1];
            defaultSections[0] = new SectionEntity();
            defaultSections[0].Title = "";
            defaultSections[0].Fields = defaultFields;
            return defaultSections;
        }

        if (sections != null)
        {
            SectionEntity[] sectionEntities = new SectionEntity[sections.length];

            for (int i = 0; i < sections.length; i++)
            {
                SectionEntity sectionEntity = new SectionEntity();
                sectionEntity.Title = sections[i].Title;
                // buildFields reads the array's length, so a section whose Fields is null throws
                // NullPointerException.
                sectionEntity.Fields = buildFields(sections[i].Fields, source);

                sectionEntities[i] = sectionEntity;
            }

            return sectionEntities;
        }
        else
        {
            // This branch is reached only when Sections is null and Fields is not. The flat list
            // is wrapped in a single section with an empty title.
            SectionEntity[] sectionEntities = new SectionEntity[1];
            SectionEntity sectionEntity = new SectionEntity();
            sectionEntity.Title = "";
            sectionEntity.Fields = buildFields(fields, source);
            sectionEntities[0] = sectionEntity;

            return sectionEntities;
        }
    }

    /**
     * Maps each server field in order. The response is passed in only to check whether the
     * Ethnicities, Races, Languages and NoEmailReasons option lists are empty.
     */
    private FieldEntity[] buildFields(Field[] source, LoadDemographicsSettingsResponse response)
    {
        FieldEntity[] fieldEntities = new FieldEntity[source.length];

        for (int i = 0; i < source.length; i++)
        {
            Field field = source[i];
            FieldEntity fieldEntity = new FieldEntity();
            // Key and Status come from the raw server values through EnumUtil.findByValue. The
            // hide rules below compare against this Key, so they can act only on a key that was
            // recognised.
            fieldEntity.Key = EnumUtil.findByValue(DemographicFieldKey.class, field.Key);
            fieldEntity.Label = field.Label;
            fieldEntity.Values = field.Values;
            fieldEntity.Status = EnumUtil.findByValue(DemographicFieldStatus.class, field.Status);
            // The boolean Required flag overrides the server's Requirement value. For example,
            // Required=true with any other Requirement still gives
            // DemographicRequirement.Required.
            if (field.Required)
            {
                fieldEntity.Requirement = DemographicRequirement.Required;
            }
            else
            {
                fieldEntity.Requirement = EnumUtil.findByValue(DemographicRequirement.class, field.Requirement);
            }
            // A missing requirement group is stored as an empty string, the same value the default
            // layout uses.
            String group = field.RequirementGroup;
            if (group == null)
                group = "";
            fieldEntity.RequirementGroup = group;
            fieldEntity.MultipleResponse = field.MultipleResponse;
            fieldEntity.CategoryValues = convertCategories(field.CategoryValues);

            fieldEntities[i] = fieldEntity;

            DemographicFieldKey key = fieldEntity.Key;

            // A selection field with nothing to choose from is forced to Hidden, overriding the
            // server's status. For example, key Race with Races null or of length 0 becomes Hidden
            // even if the server sent NoRestriction. These checks read the raw response arrays,
            // not the converted copies. They run after the entity is stored in the array, and
            // still take effect because the same object is changed.
            if (key == DemographicFieldKey.Ethnicity && (response.Ethnicities == null || response.Ethnicities.length == 0))
                fieldEntity.Status = DemographicFieldStatus.Hidden;

            if (key == DemographicFieldKey.Race && (response.Races == null || response.Races.length == 0))
                fieldEntity.Status = DemographicFieldStatus.Hidden;

            if (key == DemographicFieldKey.Language && (response.Languages == null || response.Languages.length == 0))
                fieldEntity.Status = DemographicFieldStatus.Hidden;

            if (key == DemographicFieldKey.NoEmailReason && (response.NoEmailReasons  == null || response.NoEmailReasons.length == 0))
                fieldEntity.Status = DemographicFieldStatus.Hidden;
        }

        return fieldEntities;
    }

    /**
     * When the settings are null, the result gets an empty label and two new empty lists, and
     * GhostNid is left unset. Otherwise each value is copied, and null pattern or unknown-ID
     * arrays become empty lists, so the entity's two lists are never null.
     */
    private NtnlIdSettingsEntity buildNationalIdSettings(NationalIdentifiersettings source)
    {
        NtnlIdSettingsEntity settings = new NtnlIdSettingsEntity();

        if (source == null)
        {
            // No settings: empty label and empty lists
            settings.NationalIdentifierLabel = "";
            settings.NationalIdentifierPatterns = new ArrayList<>();
            settings.UnknownNationalIdentifiers = new ArrayList<>();
        }
        else
        {
            settings.NationalIdentifierLabel = source.NationalIdentifierLabel;
            settings.GhostNid = source.NationalIdentifierGhostText;
            settings.NationalIdentifierPatterns = toStringList(source.NationalIdentifierPatterns);
            settings.UnknownNationalIdentifiers = toUnknownNationalIds(source.UnknownNationalIdentifierTypes);
        }


        return settings;
    }

    /**
     * A null array becomes a new empty ArrayList. A non-null array is wrapped by Arrays.asList, a
     * fixed-size view backed by the array, so add or remove on that list throws
     * UnsupportedOperationException.
     */
    private static List<String> toStringList(String[] array)
    {
        if (array == null)
            return new ArrayList<>();
        else
            return Arrays.asList(array);
    }

    private static UnkNationalIdEntity toUnknownNationalId(UnknownNationalIdType type)
    {
        UnkNationalIdEntity unkNationalIdEntity = new UnkNationalIdEntity();
        unkNationalIdEntity.FakeIdentifierString = type.FakeIDString;
        unkNationalIdEntity.Name = type.Name;
        return unkNationalIdEntity;
    }

    /**
     * Builds a new list in array order, empty for null input. Each element is copied field by
     * field through toUnknownNationalId.
     */
    private static List<UnkNationalIdEntity> toUnknownNationalIds(UnknownNationalIdType[] array)
    {
        List<UnkNationalIdEntity> unkNationalIdEntities = new ArrayList<>();
        if(array == null)
            return unkNationalIdEntities;
        for(UnknownNationalIdType type: array)
        {
            unkNationalIdEntities.add(toUnknownNationalId(type));
        }
        return unkNationalIdEntities;
    }

    /**
     * The category lists stay null when the server omits them, while NationalIdSettings is never
     * null. Sections is built last, straight from the raw response rather than from the converted
     * lists.
     */
    @Override
    public DemographicsInfoEntity apply(LoadDemographicsSettingsResponse source)
    {
        DemographicsInfoEntity entity = new DemographicsInfoEntity();
        entity.HideFaceSheet = source.HideFaceSheet;
        entity.NationalIdSettings = buildNationalIdSettings(source.NationalIdentifierSettings);
        entity.AdditionalMessages = source.AdditionalMessages;
        entity.WarningMessage = source.WarningMessage;
        entity.RestrictionLevel = EnumUtil.findByValue(DemographicRestrictionLevel.class, source.RestrictionLevel);
        entity.Sexes = convertCategories(source.Sexes);
        entity.Races = convertCategories(source.Races);
        entity.Ethnicities = convertCategories(source.Ethnicities);
        entity.Languages = convertCategories(source.Languages);
        entity.NoEmailReasons = convertCategories(source.NoEmailReasons);
        entity.Sections = buildSections(source);

        return entity;
    }
}
