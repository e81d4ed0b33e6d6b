/*
 * Entity holding the results of patient checks: BTG data, any prompts and encounter validation
 * results, plus deprecated flags and title/message pairs. The nested BtgReviewRules decides from
 * the BTG check result whether a review is needed.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGCheckResult;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.BTGDataEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.encounter.ValidationResultsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PromptEntity;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;

@PurgeAfter(value = 1.0)
public final class GetPatientChecksEntity extends Entity {

    public BTGDataEntity BTGData;
    public PromptEntity[] Prompts;
    public ValidationResultsEntity encounterValidationResults;

    @Deprecated
    public boolean AdmittedRemotely;
    @Deprecated
    public boolean EncounterClosed;
    @Deprecated
    public String LOATitle;
    @Deprecated
    public String LOAMessage;
    @Deprecated
    public String MTZTitle;
    @Deprecated
    public String MTZMessage;
    @Deprecated
    public boolean IsLegacyWorkflow;
    @Deprecated
    public boolean NeedsCachedBTGSettings;

    public static class BtgReviewRules {
        public static boolean requiresBtgReview(GetPatientChecksEntity entity) {
            // Any result other than Appropriate, including null, needs review; BTGData must be
            // non-null or this throws NullPointerException.
            return entity.BTGData.CheckResult != BTGCheckResult.Appropriate;
        }
    }
}
