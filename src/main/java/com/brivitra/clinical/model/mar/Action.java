/*
 * Describes one configurable medication administration action. It is a category value that carries
 * flags from the transport layer and an ActionType mapping, and it derives the action's behavior
 * from that mapping. The flags are plain getter and setter pairs. The predicate methods classify
 * the action by its mapping, so setMapping must run before the ones that switch on _mapping,
 * because a switch on a null enum throws NullPointerException. getDoseRateDurationValue fills and
 * caches a default from the mapping on first use. preservesVolumeStatus combines the mapping with
 * an Admin's medication and the PatientSettings pump bolus action list.
 */
package com.brivitra.clinical.model.mar;

import android.text.TextUtils;

import com.brivitra.model.CategoryValue;

import app.command.TransportProperty;
import app.command.TransportService;

import java.util.Map;

@TransportService(transportName = "MARAction")
public class Action extends CategoryValue
{
    private boolean _allowedInFuture;
    private boolean _canEndAssociations;
    private boolean _consumeDue;
    private boolean _decrementDose;
    private boolean _disabledInFlowsheets;
    private boolean _disabledInMAR;
    /**
     * Stays null until getDoseRateDurationValue or setDoseRateDurationValue fills it, so null
     * means no value has been chosen yet.
     */
    private DoseRateDurationValueType _doseRateDurationValue;
    private boolean _given;
    private boolean _hidden;
    private boolean _isBloodWasteReturn;
    private boolean _isMapped;
    /**
     * Drives every classification method below. Those that use switch need it non-null, while the
     * == comparisons treat null as no match.
     */
    private ActionType _mapping;
    private boolean _requireReason;
    private boolean _requireScan;
    private boolean _rxNotify;
    private ActionScheduleType _schedType;
    private boolean _skipDualSignOff;

    /**
     * True for the Given, NewBag, Bolus, Push and RateChange mappings, and read only through
     * isFMKCreateDeleteAction.
     */
    private boolean isFMKCreateAction()
    {
        switch (_mapping)
        {
            case Given:
            case NewBag:
            case Bolus:
            case Push:
            case RateChange:
                return true;
            default:
                return false;
        }
    }

    /**
     * Counterpart set of mappings (Missed, Refused, Void, Held), also read only through
     * isFMKCreateDeleteAction.
     */
    private boolean isFMKDeleteAction()
    {
        switch (_mapping)
        {
            case Missed:
            case Refused:
            case Void:
            case Held:
                return true;
            default:
                return false;
        }
    }

    /**
     * Goes through the getter so that the lazy default is applied first. For example, a Due action
     * resolves to Order and returns true, and a Given action resolves to Admin and returns false.
     */
    @TransportProperty(local = true)
    public boolean disablesDoseRateDuration()
    {
        return getDoseRateDurationValue() != DoseRateDurationValueType.Admin;
    }

    public boolean getAllowedInFuture()
    {
        return _allowedInFuture;
    }

    public boolean getCanEndAssociations()
    {
        return _canEndAssociations;
    }

    public boolean getConsumeDue()
    {
        return _consumeDue;
    }

    public boolean getDecrementDose()
    {
        return _decrementDose;
    }

    public boolean getDisabledInFlowsheets()
    {
        return _disabledInFlowsheets;
    }

    public boolean getDisabledInMAR()
    {
        return _disabledInMAR;
    }

    /**
     * Computes the default only when the field is null and then caches it: Due gives Order,
     * MARHold, MARUnhold and AutomaticallyHeld give Clear, and anything else gives Admin,
     * including a null mapping. Because the result is cached, a later setMapping does not change
     * it unless setDoseRateDurationValue(null) clears it first. The method never returns null.
     */
    public DoseRateDurationValueType getDoseRateDurationValue()
    {
        if (_doseRateDurationValue == null)
        {
            if (getMapping() == ActionType.Due)
            {
                _doseRateDurationValue = DoseRateDurationValueType.Order;
            }

            else if (isMARHoldUnholdAction() || (getMapping() == ActionType.AutomaticallyHeld))
            {
                _doseRateDurationValue = DoseRateDurationValueType.Clear;
            }

            else
            {
                _doseRateDurationValue = DoseRateDurationValueType.Admin;
            }
        }

        return _doseRateDurationValue;
    }

    public boolean getHidden()
    {
        return _hidden;
    }

    public boolean getIsBloodWasteReturn()
    {
        return _isBloodWasteReturn;
    }

    public boolean getIsMapped()
    {
        return _isMapped;
    }

    public ActionType getMapping()
    {
        return _mapping;
    }

    public boolean getRequireReason()
    {
        return _requireReason;
    }

    public boolean getRequireScan()
    {
        return _requireScan;
    }

    public boolean getRxNotify()
    {
        return _rxNotify;
    }

    public ActionScheduleType getSchedType()
    {
        return _schedType;
    }

    public boolean getSkipDualSignOff()
    {
        return _skipDualSignOff;
    }

    /**
     * Covers Restarted and RateVerify but not Bolus or Push, so it differs from both the FMK
     * create set and the volume-contributing set.
     */
    @TransportProperty(local = true)
    public boolean isAdministrationAction()
    {
        switch (_mapping)
        {
            case Given:
            case NewBag:
            case RateChange:
            case Restarted:
            case RateVerify:
                return true;
            default:
                return false;
        }
    }

    /**
     * The blood waste return flag wins before the mapping is examined. Otherwise this is the
     * isAdministrationAction set without RateVerify.
     */
    @TransportProperty(local = true)
    public boolean isAllowedForAcceptMARBPA()
    {
        if (_isBloodWasteReturn)
        {
            return true;
        }

        switch (_mapping)
        {
            case Given:
            case NewBag:
            case RateChange:
            case Restarted:
                return true;
            default:
                return false;
        }
    }

    public boolean isFMKCreateDeleteAction()
    {
        return isFMKCreateAction() || isFMKDeleteAction();
    }

    public boolean isGiven()
    {
        return _given;
    }

    /**
     * True for both MARHold and MARUnhold, which is what makes both fall into the Clear default in
     * getDoseRateDurationValue.
     */
    public boolean isMARHoldUnholdAction()
    {
        return ((getMapping() == ActionType.MARHold) || isMARUnholdAction());
    }

    public boolean isMARUnholdAction()
    {
        return (getMapping() == ActionType.MARUnhold);
    }

    /**
     * Unlike isAdministrationAction, this includes Due, Bolus and Push, and it excludes RateChange
     * and Restarted.
     */
    @TransportProperty(local = true)
    public boolean isOffScheduleReasonRequired()
    {
        switch (getMapping())
        {
            case Due:
            case Given:
            case Bolus:
            case NewBag:
            case Push:
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses == comparisons, so a null mapping returns false instead of throwing. AlternativeGiven
     * counts here even though no other predicate includes it.
     */
    public boolean isVolumeContributingAction()
    {
        return ((getMapping() == ActionType.Given) || (getMapping() == ActionType.NewBag) || (getMapping() == ActionType.Restarted) || (getMapping() == ActionType.Bolus) || (getMapping() == ActionType.Push) || (getMapping() == ActionType.AlternativeGiven));
    }

    public boolean preservesVolumeStatus(final Admin admin, final PatientSettings patientSettings)
    {
        // Both admin and its medication are dereferenced at once, so neither may be null.
        // patientSettings is read only in the two classification cases below.
        final Medication med = admin.getMedication();

        //Maps to linked Line which affects volume.
        if (!TextUtils.isEmpty(med.getVolumeLine()) && !TextUtils.isEmpty(admin.getLine()) && (med.getVolumeLine().compareTo(admin.getLine()) == 0))
        {
            // Reached only when both line strings are non-empty and compareTo reports them equal,
            // meaning identical text. This match outranks every status check that follows.
            return true;
        }

        VolumeDocumentationClassification volumeStatus = med.getVolumeStatus();

        //More than one subsequent package is treated as having a volume contributing action
        if (admin.getNumberOfSubsequentPackages() > 1)
        {
            // For example, an admin with 2 subsequent packages is treated as contributing even
            // when the medication reports a suppressing or null status. With 0 or 1 package, the
            // medication's own status is kept.
            volumeStatus = VolumeDocumentationClassification.HasVolumeContributingAction;
        }

        // A null status that was not overridden by the package count falls through to return true.
        if (volumeStatus != null)
        {
            switch (volumeStatus)
            {
                // Any classification other than the two handled below preserves volume.
                default:
                    return true;
                // A contributing status loses its volume only when this action's value appears in
                // the pump bolus list. A null list counts as not listed.
                case HasVolumeContributingAction:
                    // If the action is a pump bolus action, the volume is not preserved.
                    if (patientSettings.getPumpBolusActions() != null && patientSettings.getPumpBolusActions().contains(getValue()))
                    {
                        return false;
                    }
                    // Otherwise the volume is preserved.
                    return true;
                // For example, a Given action that is not in the pump bolus list is volume
                // contributing and returns false, while a Missed action is not contributing and
                // returns true.
                case HasVolumeSuppressingAction:
                    //If the action is a pump bolus action, the volume is preserved.
                    if ((patientSettings.getPumpBolusActions() != null && patientSettings.getPumpBolusActions().contains(getValue())) ||
                            // If the action is not volume contributing, the volume is preserved.
                            !isVolumeContributingAction())
                    {
                        return true;
                    }
                    return false;
            }
        }

        return true;
    }

    /**
     * For AdminOnCompleted, a reason is required exactly when _decrementDose is set, and the map
     * is ignored. For any other alert type, a map key equal to the action's value waives the
     * reason whatever Boolean is stored. A null map, or a missing key, means the reason is
     * required.
     */
    public boolean requiresOverrideReason(final Map<String, Boolean> mapOverrideReason, final AlertType alertType)
    {
        if (alertType == AlertType.AdminOnCompleted)
        {
            if (!_decrementDose)
            {
                return false;
            }
        }

        else
        {
            if (mapOverrideReason != null)
            {
                final String actionValue = getValue();
                if (mapOverrideReason.containsKey(actionValue))
                {
                    return false;
                }
            }
        }

        return true;
    }

    public void setAllowedInFuture(boolean allowedInFuture)
    {
        _allowedInFuture = allowedInFuture;
    }

    public void setCanEndAssociations(boolean canEndAssociations)
    {
        _canEndAssociations = canEndAssociations;
    }

    public void setConsumeDue(boolean consumeDue)
    {
        _consumeDue = consumeDue;
    }

    public void setDecrementDose(boolean decrementDose)
    {
        _decrementDose = decrementDose;
    }

    public void setDisabledInFlowsheets(boolean disabledInFlowsheets)
    {
        _disabledInFlowsheets = disabledInFlowsheets;
    }

    public void setDisabledInMAR(boolean disabledInMAR)
    {
        _disabledInMAR = disabledInMAR;
    }

    /**
     * Overrides the lazy default. Passing null makes the next getDoseRateDurationValue recompute
     * it from the current mapping.
     */
    public void setDoseRateDurationValue(DoseRateDurationValueType doseRateDurationValue)
    {
        _doseRateDurationValue = doseRateDurationValue;
    }

    public void setGiven(boolean given)
    {
        _given = given;
    }

    public void setHidden(boolean hidden)
    {
        _hidden = hidden;
    }

    public void setIsBloodWasteReturn(boolean isBloodWasteReturn)
    {
        _isBloodWasteReturn = isBloodWasteReturn;
    }

    public void setIsMapped(boolean isMapped)
    {
        _isMapped = isMapped;
    }

    /**
     * Does not reset a cached dose/rate/duration value, so that value may still reflect the
     * previous mapping.
     */
    public void setMapping(ActionType mapping)
    {
        _mapping = mapping;
    }

    public void setRequireReason(boolean requireReason)
    {
        _requireReason = requireReason;
    }

    public void setRequireScan(boolean requireScan)
    {
        _requireScan = requireScan;
    }

    public void setRxNotify(boolean rxNotify)
    {
        _rxNotify = rxNotify;
    }

    public void setSchedType(ActionScheduleType schedType)
    {
        _schedType = schedType;
    }

    public void setSkipDualSignOff(boolean skipDualSignOff)
    {
        _skipDualSignOff = skipDualSignOff;
    }

}
