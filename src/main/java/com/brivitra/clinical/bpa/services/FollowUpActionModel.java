package com.brivitra.clinical.bpa.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.resources.bpa.BpasEntity.BestPracticeAdvisoryEntity;

import java.io.Serializable;

/**
 * DU model for Follow-Up Actions
 */
@RecordClass(name="Epic.Mobile.BPA.FollowUpActionModel")
public final class FollowUpActionModel implements Serializable
{
    /**
     * Each array stays null, never empty, when the entity carried no list for it, so every getter
     * may return null and callers must check before iterating.
     */
    private FollowUpAction[] _applyFollowUpActions;
    private TextFollowUpAction[] _automaticFollowUpActions;
    private TextFollowUpAction[] _readOnlyFollowUpActions;
    private FollowUpAction[] _removeFollowUpActions;

    /**
     * Creates a FollowUpActionModel from a web service entity.
     *
     * @param entity The web service entity
     * @return The Follow-Up Action Model corresponding to the given entity
     */
    public static FollowUpActionModel fromEntity(BestPracticeAdvisoryEntity.FollowUpActionModelEntity entity)
    {
        // The entity must be non-null because its four arrays are read directly.
        FollowUpActionModel followUpActionModel = new FollowUpActionModel();

        // Each list is converted on its own, and the order of these four blocks does not matter
        // because none reads another's result.
        if (entity.removeFollowUpActions != null)
            followUpActionModel.setRemoveFollowUpActions(
                    FollowUpAction.fromEntityArray(entity.removeFollowUpActions));

        if (entity.applyFollowUpActions != null)
            followUpActionModel.setApplyFollowUpActions(
                    FollowUpAction.fromEntityArray(entity.applyFollowUpActions));

        // Read-only and automatic lists hold TextFollowUpAction, while apply and remove lists hold
        // FollowUpAction, so the two converters are not interchangeable.
        if (entity.readOnlyFollowUpActions != null)
            followUpActionModel.setReadOnlyFollowUpActions(
                    TextFollowUpAction.fromEntityArray(entity.readOnlyFollowUpActions));

        if (entity.automaticFollowUpActions != null)
            followUpActionModel.setAutomaticFollowUpActions(
                    TextFollowUpAction.fromEntityArray(entity.automaticFollowUpActions));

        return followUpActionModel;
    }

    /**
     * The list of Apply Follow-Up Actions in the DU model
     *
     * @return The list of Follow-Up Actions
     */
    public FollowUpAction[] getApplyFollowUpActions() { return _applyFollowUpActions; }

    /**
     * The list of automatic Follow-Up Actions in the DU model
     *
     * @return The list of Follow-Up Actions
     */
    public TextFollowUpAction[] getAutomaticFollowUpActions() { return _automaticFollowUpActions; }

    /**
     * The list of Read-Only Follow-Up Actions in the DU model
     *
     * @return The list of Follow-Up Actions
     */
    public TextFollowUpAction[] getReadOnlyFollowUpActions() { return _readOnlyFollowUpActions; }

    /**
     * The list of Remove Follow-Up Actions in the DU model
     *
     * @return The list of Follow-Up Actions
     */
    public FollowUpAction[] getRemoveFollowUpActions() { return _removeFollowUpActions; }

    /**
     * Sets the list of Apply Follow-Up Actions in the DU model
     *
     * @param followUpActions The list of Follow-Up Actions
     */
    public void setApplyFollowUpActions(FollowUpAction[] followUpActions)
    {
        // Stores the caller's array itself, so later edits to that array show through the getter.
        _applyFollowUpActions = followUpActions;
    }

    /**
     * Sets the list of Automatic Follow-Up Actions in the DU model
     *
     * @param followUpActions The list of Follow-Up Actions
     */
    public void setAutomaticFollowUpActions(TextFollowUpAction[] followUpActions)
    {
        _automaticFollowUpActions = followUpActions;
    }

    /**
     * Sets the list of Read-Only Follow-Up Actions in the DU model
     *
     * @param followUpActions The list of Follow-Up Actions
     */
    public void setReadOnlyFollowUpActions(TextFollowUpAction[] followUpActions)
    {
        _readOnlyFollowUpActions = followUpActions;
    }

    /**
     * Sets the list of Remove Follow-Up Actions in the DU model
     *
     * @param followUpActions The list of Follow-Up Actions
     */
    public void setRemoveFollowUpActions(FollowUpAction[] followUpActions)
    {
        _removeFollowUpActions = followUpActions;
    }
}
