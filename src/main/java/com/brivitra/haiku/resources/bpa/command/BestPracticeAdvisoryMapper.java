/*
 * Converts a list of advisory wire records into one BpasEntity whose bpas array has the same
 * length and order as the input. apply walks each advisory, copies its scalar fields, and then
 * builds a nested entity for each nested model that is not null. The private helpers turn single
 * follow-up actions and acknowledgement reasons into entities. A null array or nested model leaves
 * the matching entity field at its default rather than creating an empty one. The mapper keeps no
 * state, so both response mappers share the single INSTANCE.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.haiku.resources.bpa.BpasEntity;
import com.brivitra.switchboard.support.Function;

import java.util.LinkedList;
import java.util.List;

public class BestPracticeAdvisoryMapper implements Function<List<BestPracticeAdvisory>, BpasEntity>
{
    /**
     * Shared instance; the class has no instance fields, so FlowsheetBPAsResponseMapper and
     * MARBPAResponseMapper both reuse it.
     */
    public static final BestPracticeAdvisoryMapper INSTANCE = new BestPracticeAdvisoryMapper();

    /**
     * Copies all six fields of a reason one to one; used both for the default reason and for each
     * entry of the reasons array.
     */
    private BpasEntity.BestPracticeAdvisoryEntity.AcknowledgementReasonModelEntity.AcknowledgementReasonEntity toAcknowledgementReasonEntity(AcknowledgementReason acknowledgementReason) {
        BpasEntity.BestPracticeAdvisoryEntity.AcknowledgementReasonModelEntity.AcknowledgementReasonEntity acknowledgementReasonEntity =
                new BpasEntity.BestPracticeAdvisoryEntity.AcknowledgementReasonModelEntity.AcknowledgementReasonEntity();
        acknowledgementReasonEntity.number = acknowledgementReason.Number;
        acknowledgementReasonEntity.displayText = acknowledgementReason.DisplayText;
        acknowledgementReasonEntity.quickButton = acknowledgementReason.QuickButton;
        acknowledgementReasonEntity.commentRequired = acknowledgementReason.CommentRequired;
        acknowledgementReasonEntity.selected = acknowledgementReason.Selected;
        acknowledgementReasonEntity.comment = acknowledgementReason.Comment;
        return acknowledgementReasonEntity;
    }

    /**
     * Copies the scalar fields of a follow-up action and flattens its Parameters map into a list
     * of key/value pair entities; used for both the remove and the apply arrays.
     */
    private BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.FollowUpActionEntity toFollowUpActionEntity(FollowUpAction followUpAction) {
        BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.FollowUpActionEntity followUpActionEntity =
                new BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.FollowUpActionEntity();
        followUpActionEntity.uniqueID = followUpAction.UniqueID;
        followUpActionEntity.type = followUpAction.Type;
        followUpActionEntity.displayText = followUpAction.DisplayText;
        followUpActionEntity.detailText = followUpAction.DetailText;
        followUpActionEntity.selected = followUpAction.Selected;

        // The pair list follows the key iteration order of whatever Map implementation Parameters
        // holds, and an empty map gives an empty list, not null.
        List<BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.ParameterPairEntity> parameterEntities = new LinkedList<>();
        for (String key : followUpAction.Parameters.keySet())
        {
            BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.ParameterPairEntity parameterPairEntity =
                    new BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.ParameterPairEntity();
            parameterPairEntity.key = key;
            // Each key is looked up again with get; a key mapped to null yields a pair whose value
            // is null.
            parameterPairEntity.value = followUpAction.Parameters.get(key);
            parameterEntities.add(parameterPairEntity);
        }
        followUpActionEntity.parameters = parameterEntities;

        return followUpActionEntity;
    }

    /**
     * Same flattening as toFollowUpActionEntity, but for the text form of an action, which carries
     * a Label instead of UniqueID and Selected; used for the read-only and automatic arrays.
     */
    private BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.TextFollowUpActionEntity toTextFollowUpActionEntity(TextFollowUpAction textFollowUpAction) {
        BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.TextFollowUpActionEntity textFollowUpActionEntity =
                new BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.TextFollowUpActionEntity();
        textFollowUpActionEntity.type = textFollowUpAction.Type;
        textFollowUpActionEntity.label = textFollowUpAction.Label;
        textFollowUpActionEntity.displayText = textFollowUpAction.DisplayText;
        textFollowUpActionEntity.detailText = textFollowUpAction.DetailText;

        List<BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.ParameterPairEntity> parameterEntities = new LinkedList<>();
        for (String key : textFollowUpAction.Parameters.keySet())
        {
            BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.ParameterPairEntity parameterPairEntity =
                    new BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.ParameterPairEntity();
            parameterPairEntity.key = key;
            parameterPairEntity.value = textFollowUpAction.Parameters.get(key);
            parameterEntities.add(parameterPairEntity);
        }
        textFollowUpActionEntity.parameters = parameterEntities;

        return textFollowUpActionEntity;
    }

    @Override
    public BpasEntity apply(List<BestPracticeAdvisory> bpas) {
        BpasEntity bpasModelEntity = new BpasEntity();
        // The array is sized from the list before the loop and filled by index, which keeps output
        // order equal to input order.
        bpasModelEntity.bpas = new BpasEntity.BestPracticeAdvisoryEntity[bpas.size()];
        for (int i = 0; i < bpas.size(); i++) {

            // Both response mappers pass Arrays.asList views, so get(i) here is an indexed array
            // read.
            BestPracticeAdvisory bpa = bpas.get(i);

            BpasEntity.BestPracticeAdvisoryEntity bestPracticeAdvisoryEntity = new BpasEntity.BestPracticeAdvisoryEntity();
            // The entity is stored in the array before its fields are set; because the slot holds
            // the same reference, filling it afterwards still reaches the result.
            bpasModelEntity.bpas[i] = bestPracticeAdvisoryEntity;

            bestPracticeAdvisoryEntity.alertDAT = bpa.AlertDAT;
            bestPracticeAdvisoryEntity.alertID = bpa.AlertID;
            bestPracticeAdvisoryEntity.cardID = bpa.CardID;
            bestPracticeAdvisoryEntity.body = bpa.Body;
            bestPracticeAdvisoryEntity.highLightColor = bpa.HighLightColor;
            bestPracticeAdvisoryEntity.importanceName = bpa.ImportanceName;

            FollowUpActionModel followUpActionModel = bpa.FollowUpActionModel;
            // A null model leaves followUpActionModel unset on the entity, while a present model
            // always gets an entity, even if all four of its arrays are null.
            if (followUpActionModel != null) {

                BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity followUpActionModelEntity =
                        new BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity();
                bestPracticeAdvisoryEntity.followUpActionModel = followUpActionModelEntity;

                // Remove follow-up actions
                FollowUpAction[] removeFollowUpActions = followUpActionModel.RemoveFollowUpActions;
                // A null array leaves removeFollowUpActions null, whereas an empty array gives a
                // zero-length entity array; entry j is converted into slot j.
                if (removeFollowUpActions != null) {
                    followUpActionModelEntity.removeFollowUpActions = new BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.FollowUpActionEntity[removeFollowUpActions.length];
                    for (int j = 0; j < removeFollowUpActions.length; j++) {

                        FollowUpAction removeFollowUpAction = removeFollowUpActions[j];
                        followUpActionModelEntity.removeFollowUpActions[j] = toFollowUpActionEntity(removeFollowUpAction);

                    }
                }

                // Apply follow-up actions
                FollowUpAction[] applyFollowUpActions = followUpActionModel.ApplyFollowUpActions;
                // Handled by the same rule as the remove array: null stays null, and index j maps
                // to index j.
                if (applyFollowUpActions != null) {
                    followUpActionModelEntity.applyFollowUpActions = new BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.FollowUpActionEntity[applyFollowUpActions.length];
                    for (int j = 0; j < applyFollowUpActions.length; j++) {

                        FollowUpAction applyFollowUpAction = applyFollowUpActions[j];
                        followUpActionModelEntity.applyFollowUpActions[j] = toFollowUpActionEntity(applyFollowUpAction);

                    }
                }

                // Read-only follow-up actions
                TextFollowUpAction[] readOnlyFollowUpActions = followUpActionModel.ReadOnlyFollowUpActions;
                // Read-only actions are text actions, so they go through
                // toTextFollowUpActionEntity rather than toFollowUpActionEntity.
                if (readOnlyFollowUpActions != null) {
                    followUpActionModelEntity.readOnlyFollowUpActions = new BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.TextFollowUpActionEntity[readOnlyFollowUpActions.length];
                    for (int j = 0; j < readOnlyFollowUpActions.length; j++) {

                        TextFollowUpAction readOnlyFollowUpAction = readOnlyFollowUpActions[j];
                        followUpActionModelEntity.readOnlyFollowUpActions[j] = toTextFollowUpActionEntity(readOnlyFollowUpAction);

                    }
                }

                // Automatic follow-up actions
                TextFollowUpAction[] automaticFollowUpActions = followUpActionModel.AutomaticFollowUpActions;
                // Same handling as the read-only array; these entries are also converted as text
                // actions.
                if (automaticFollowUpActions != null) {
                    followUpActionModelEntity.automaticFollowUpActions = new BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity.TextFollowUpActionEntity[automaticFollowUpActions.length];
                    for (int j = 0; j < automaticFollowUpActions.length; j++) {

                        TextFollowUpAction automaticFollowUpAction = automaticFollowUpActions[j];
                        followUpActionModelEntity.automaticFollowUpActions[j] = toTextFollowUpActionEntity(automaticFollowUpAction);

                    }
                }
            }

            AcknowledgementReasonModel acknowledgementReasonModel = bpa.AcknowledgementReasonModel;
            // Handled like the follow-up model: null leaves acknowledgementReasonModel unset.
            // Otherwise the four scalar settings are copied, and each nested reason part is mapped
            // only when present.
            if (acknowledgementReasonModel != null) {

                BpasEntity.BestPracticeAdvisoryEntity.AcknowledgementReasonModelEntity acknowledgementReasonModelEntity =
                        new BpasEntity.BestPracticeAdvisoryEntity.AcknowledgementReasonModelEntity();
                bestPracticeAdvisoryEntity.acknowledgementReasonModel = acknowledgementReasonModelEntity;

                acknowledgementReasonModelEntity.acknowledgementReasonRequirement = acknowledgementReasonModel.AcknowledgementReasonRequirement;
                acknowledgementReasonModelEntity.hasUnsupportedManualAction = acknowledgementReasonModel.HasUnsupportedManualAction;
                acknowledgementReasonModelEntity.canDefer = acknowledgementReasonModel.CanDefer;
                acknowledgementReasonModelEntity.wasDeferred = acknowledgementReasonModel.WasDeferred;

                // Default acknowledgement reason
                AcknowledgementReason defaultAcknowledgementReason = acknowledgementReasonModel.DefaultAcknowledgementReason;
                // The default reason is mapped into its own entity even when an equal record also
                // appears in the array, so the two results are separate objects.
                if (defaultAcknowledgementReason != null) {
                    acknowledgementReasonModelEntity.defaultAcknowledgementReason = toAcknowledgementReasonEntity(defaultAcknowledgementReason);
                }

                // Acknowledgement reasons
                AcknowledgementReason[] acknowledgementReasons = acknowledgementReasonModel.AcknowledgementReasons;
                // Null stays null; otherwise length and order are kept, so reasons [A, B] become
                // entities [A', B'].
                if (acknowledgementReasons != null) {
                    acknowledgementReasonModelEntity.acknowledgementReasons = new BpasEntity.BestPracticeAdvisoryEntity.AcknowledgementReasonModelEntity.AcknowledgementReasonEntity[acknowledgementReasons.length];
                    for (int j = 0; j < acknowledgementReasons.length; j++) {

                        AcknowledgementReason acknowledgementReason = acknowledgementReasons[j];
                        acknowledgementReasonModelEntity.acknowledgementReasons[j] = toAcknowledgementReasonEntity(acknowledgementReason);

                    }
                }

            }
        }
        // Only bpas is filled here; the response mappers then set forceScroll and
        // negativeActionType on the returned entity.
        return bpasModelEntity;
    }
}
