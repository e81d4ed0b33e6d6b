/*
 * Carries the encounter loaded when a patient is opened, along with other encounters, an optional
 * prompt and feature settings; OpenPatientFetcher writes the requested case ID into Encounter.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.haiku.resources.common.entity.Encounter;
import com.brivitra.haiku.resources.infrastructure.FeatureSettingEntity;
import com.brivitra.switchboard.Entity;

import java.util.List;

public final class EncounterDetailsEntity extends Entity {
    public Encounter Encounter;
    public List<Encounter> AdditionalEncounters;
    public PromptEntity Prompt;
    public List<FeatureSettingEntity> FeatureSettings;
    @SuppressWarnings("MarkedForDeletion") @Deprecated public boolean ClientFutureChecks;
}
