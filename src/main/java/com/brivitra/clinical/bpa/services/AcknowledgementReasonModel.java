/*
 * Gathers the acknowledgement reasons for one advisory together with the rules around them: the
 * requirement level, an optional default reason, and whether the advisory can be deferred or was
 * deferred. fromEntity builds the model from the server entity, turning the requirement code into
 * an enum and each reason into an AcknowledgementReason. The local getters split the reasons for
 * display into all reasons, quick-button reasons and list reasons. When the advisory has an
 * unsupported manual action, a built-in unable-to-take-action reason goes first in the full and
 * button lists. setupUnableToTakeActionReason must run beforehand, or that slot holds null.
 */
package com.brivitra.clinical.bpa.services;

import android.content.Context;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.resources.bpa.BpasEntity.BestPracticeAdvisoryEntity;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
@RecordClass(name = "Epic.Mobile.BPA.AcknowledgementReasonModel")
public final class AcknowledgementReasonModel implements Serializable {
    private AcknowledgementReasonRequirement _acknowledgementReasonRequirement;
    private AcknowledgementReason _defaultAcknowledgementReason;
    private AcknowledgementReason _unableToTakeActionReason;
    private AcknowledgementReason[] _acknowledgementReasons;
    private boolean _hasUnsupportedManualAction, _canDefer, _wasDeferred;

    public AcknowledgementReasonModel() {
        super();
    }

    public static AcknowledgementReasonModel fromEntity(BestPracticeAdvisoryEntity.AcknowledgementReasonModelEntity entity) {
        AcknowledgementReasonModel obj = new AcknowledgementReasonModel();

        // The integer code is matched against the constants' values defined below; for example, 3
        // stands for REQUIRED_IF_NO_ACTION_TAKEN.
        obj.setAcknowledgementReasonRequirement(EnumUtil.findByValue(AcknowledgementReasonRequirement.class, entity.acknowledgementReasonRequirement));
        obj.setHasUnsupportedManualAction(entity.hasUnsupportedManualAction);
        obj.setCanDefer(entity.canDefer);
        obj.setWasDeferred(entity.wasDeferred);
        // Missing parts of the entity leave fields null. The three reason-list getters iterate
        // _acknowledgementReasons, so they throw if the entity carried no reasons array.
        if (entity.defaultAcknowledgementReason != null) {
            obj.setDefaultAcknowledgementReason(AcknowledgementReason.fromEntity(entity.defaultAcknowledgementReason));
        }
        if (entity.acknowledgementReasons != null) {
            obj.setAcknowledgementReasons(AcknowledgementReason.fromEntityArray(entity.acknowledgementReasons));
        }

        return obj;
    }

    public AcknowledgementReasonRequirement getAcknowledgementReasonRequirement() {
        return _acknowledgementReasonRequirement;
    }

    public AcknowledgementReason[] getAcknowledgementReasons() {
        return _acknowledgementReasons;
    }

    //region "Local" properties
    @RecordProperty(local = true)
    public List<AcknowledgementReason> getAllReasons() {
        // Example: with an unsupported manual action and reasons [A (quick button), B (not)], this
        // returns [unable, A, B], getButtonReasons returns [unable, A] and getListReasons returns
        // [B].
        List<AcknowledgementReason> allReasons = new LinkedList<>();
        if (_hasUnsupportedManualAction) {
            allReasons.add(_unableToTakeActionReason); // Add the unable-to-take-action reason in the first position if applicable
        }
        allReasons.addAll(Arrays.asList(_acknowledgementReasons));
        return allReasons;
    }

    @RecordProperty(local = true)
    public List<AcknowledgementReason> getButtonReasons() {
        List<AcknowledgementReason> buttonReasons = new LinkedList<>();
        if (_hasUnsupportedManualAction) {
            buttonReasons.add(_unableToTakeActionReason); // Add the unable-to-take-action reason in the first position if applicable
        }
        // Keeps only quick-button reasons, in their original order.
        for (AcknowledgementReason reason : _acknowledgementReasons) {
            if (reason.getQuickButton()) {
                buttonReasons.add(reason);
            }
        }
        return buttonReasons;
    }
    //endregion

    public boolean getCanDefer() {
        return _canDefer;
    }

    public AcknowledgementReason getDefaultAcknowledgementReason() {
        return _defaultAcknowledgementReason;
    }

    public boolean getHasUnsupportedManualAction() {
        return _hasUnsupportedManualAction;
    }

    //region "Local" properties
    @RecordProperty(local = true)
    public List<AcknowledgementReason> getListReasons() {
        List<AcknowledgementReason> listReasons = new LinkedList<>();
        // The complement of the button filter. It never includes the unable-to-take-action entry,
        // since that entry is not part of the array.
        for (AcknowledgementReason reason : _acknowledgementReasons) {
            if (!reason.getQuickButton()) {
                listReasons.add(reason);
            }
        }
        return listReasons;
    }
    //endregion

    public boolean getWasDeferred() {
        return _wasDeferred;
    }

    public void setAcknowledgementReasonRequirement(AcknowledgementReasonRequirement acknowledgementReasonRequirement) {
        _acknowledgementReasonRequirement = acknowledgementReasonRequirement;
    }

    public void setAcknowledgementReasons(AcknowledgementReason[] acknowledgementReasons) {
        _acknowledgementReasons = acknowledgementReasons;
    }

    public void setCanDefer(boolean canDefer) {
        _canDefer = canDefer;
    }

    public void setDefaultAcknowledgementReason(AcknowledgementReason reason) {
        _defaultAcknowledgementReason = reason;
    }

    public void setHasUnsupportedManualAction(boolean hasUnsupportedManualAction) {
        _hasUnsupportedManualAction = hasUnsupportedManualAction;
    }

    public void setWasDeferred(boolean wasDeferred) {
        _wasDeferred = wasDeferred;
    }

    /**
     * Builds the entry once and reuses it; later calls do nothing, even if they pass another
     * context. It must run before getAllReasons or getButtonReasons whenever
     * hasUnsupportedManualAction is true.
     */
    public void setupUnableToTakeActionReason(Context context) {
        if (_unableToTakeActionReason == null) {
            _unableToTakeActionReason = AcknowledgementReason.legacyUnableToTakeActionReason(context);
        }
    }

    /**
     * Each constant carries the integer code used in the serialized entity, and fromEntity matches
     * on that code.
     */
    public enum AcknowledgementReasonRequirement implements ValueHolder<Integer> {
        NONE(0), ALWAYS_REQUIRED(1), RECOMMENDED(2), REQUIRED_IF_NO_ACTION_TAKEN(3);

        private int _value;

        AcknowledgementReasonRequirement(int ValueIn) {
            this._value = ValueIn;
        }

        @Override
        public Integer getValue() {
            return this._value;
        }
    }
}
