/*
 * Converts an allergy list response into an AllergyListEntity. Each Allergy becomes an
 * AllergyEntity, and the list-level flags and status message are copied across.
 * AllergyListResource uses the single shared instance as the continuation of the send task. The
 * severity category is rebuilt as a new GenericCategoryEntity rather than shared.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.allergy;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.List;

public class AllergyListMapper implements Function<GetAllergyList$Response, AllergyListEntity> {

    /**
     * The constructor is private, so every caller shares this one instance, which keeps no state
     * between calls.
     */
    public static final AllergyListMapper INSTANCE = new AllergyListMapper();

    private AllergyListMapper() {
    }

    private static AllergyEntity toAllergyEntity(Allergy allergy) {
        AllergyEntity allergyEntity = new AllergyEntity();
        allergyEntity.Name = allergy.Name;
        allergyEntity.Type = allergy.Type;
        allergyEntity.Reaction = allergy.Reaction;
        allergyEntity.Date = allergy.Date;

        // A missing severity leaves the entity's Severity null rather than holding an empty
        // category.
        if (allergy.Severity != null) {
            GenericCategoryEntity severity = new GenericCategoryEntity();
            severity.Title = allergy.Severity.Title;
            severity.Value = allergy.Severity.Value;
            severity.Abbreviation = allergy.Severity.Abbreviation;
            allergyEntity.Severity = severity;
        }

        allergyEntity.Comment = allergy.Comment;
        allergyEntity.Error = allergy.Error;
        allergyEntity.IsHighSeverity = allergy.IsHighSeverity;
        // A null value in the response maps to false.
        allergyEntity.ShouldHighlightInHeader = Boolean.TRUE.equals(allergy.ShouldHighlightInHeader);

        return allergyEntity;
    }

    @Override
    public AllergyListEntity apply(GetAllergyList$Response response) {
        AllergyListEntity allergyList = new AllergyListEntity();
        List<AllergyEntity> allergies = new ArrayList<AllergyEntity>();
        // A null array is treated as no allergies, so the result array ends up empty rather than
        // null.
        if (response.Allergies != null) {
            for (Allergy allergy : response.Allergies) {
                allergies.add(toAllergyEntity(allergy));
            }
        }

        // Entities keep the order of the response array.
        allergyList.Allergies = allergies.toArray(new AllergyEntity[0]);

        // The response field is a primitive boolean boxed into the entity's Boolean, so this value
        // is never null after mapping.
        allergyList.ContainsHighlightAllergy = response.ContainsHighlightAllergy;

        allergyList.ExternalAllergies = response.ExternalAllergies;

        allergyList.StatusMessage = response.StatusMessage;

        return allergyList;
    }
}
