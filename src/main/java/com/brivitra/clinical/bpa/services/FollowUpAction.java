/*
 * Describes one follow-up action a user can select on an advisory: its type, display and detail
 * text, selection state and a string map of parameters. fromEntity builds it from the server
 * entity, mapping the type code to an enum and flattening the key/value pairs into the map. The
 * local getters derive UI text from the type and parameters. They give per-type button titles, a
 * disclaimer for remove-order actions inside a reorder workflow, and an accessibility description
 * built from whichever of icon name, detail and disclaimer are non-empty.
 * isFunctionallyEquivalentToAction compares two actions by type and then by the parameter that
 * identifies them.
 */
package com.brivitra.clinical.bpa.services;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.resources.bpa.BpasEntity.BestPracticeAdvisoryEntity;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.DateSerialUtil;

import app.bpa.CheckableOrderMerger;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
@RecordClass(name = "Epic.Mobile.BPA.FollowUpAction")
public final class FollowUpAction extends BaseFollowUpAction implements Serializable, Selectable {
    private boolean _selected;
    private int _uniqueID;
    private FollowUpActionType _type;
    private String _displayText, _detailText;
    private HashMap<String, String> _parameters;

    public FollowUpAction() {
        super();
    }

    /**
     * The pairs go into a HashMap, so a repeated key keeps its last value. The entity's parameter
     * array must be non-null, or the loop throws.
     */
    public static FollowUpAction fromEntity(BestPracticeAdvisoryEntity.FollowUpActionModelEntity.FollowUpActionEntity entity) {
        FollowUpAction obj = new FollowUpAction();

        obj.setUniqueID(entity.uniqueID);
        obj.setType(EnumUtil.findByValue(FollowUpActionType.class, entity.type));
        obj.setDisplayText(entity.displayText);
        obj.setDetailText(entity.detailText);
        obj.setSelected(entity.selected);

        HashMap<String, String> params = new HashMap<>();
        for (BestPracticeAdvisoryEntity.FollowUpActionModelEntity.ParameterPairEntity pair : entity.parameters) {
            params.put(pair.key, pair.value);
        }
        obj.setParameters(params);

        return obj;
    }

    public static FollowUpAction[] fromEntityArray(BestPracticeAdvisoryEntity.FollowUpActionModelEntity.FollowUpActionEntity[] entities) {
        // The result keeps the input's length and order.
        FollowUpAction[] arr = new FollowUpAction[entities.length];
        for (int i = 0; i < entities.length; i++) {
            arr[i] = FollowUpAction.fromEntity(entities[i]);
        }
        return arr;
    }

    @RecordProperty(local = true)
    public String getContentDescription(Context context) {
        String accessibleIcon = getAccessibleIconName(context);
        String disclaimer = getDisclaimer(context);
        boolean hasAccessibleIcon = !TextUtils.isEmpty(accessibleIcon);
        boolean hasDetailText = !TextUtils.isEmpty(_detailText);
        boolean hasDisclaimer = !TextUtils.isEmpty(disclaimer);
        if (hasAccessibleIcon && hasDetailText && hasDisclaimer) {
            return String.format(
                    context.getString(CheckableOrderMerger.contentDescIconDetailDisclaimer),
                    accessibleIcon, _displayText, _detailText, disclaimer);
        } else if (hasAccessibleIcon && hasDetailText) {
            return String.format(
                    context.getString(CheckableOrderMerger.contentDescIconDetail),
                    accessibleIcon, _displayText, _detailText);
        } else if (hasAccessibleIcon && hasDisclaimer) {
            return String.format(
                    context.getString(CheckableOrderMerger.contentDescIconDisclaimer),
                    accessibleIcon, _displayText, disclaimer);
        } else if (hasDetailText && hasDisclaimer) {
            return String.format(
                    context.getString(CheckableOrderMerger.contentDescDetailDisclaimer),
                    _displayText, _detailText, disclaimer);
        } else if (hasAccessibleIcon) {
            return String.format(context.getString(CheckableOrderMerger.contentDescIcon), accessibleIcon, _displayText);
        } else if (hasDetailText) {
            return String.format(context.getString(CheckableOrderMerger.contentDescDetail), _displayText, _detailText);
        } else if (hasDisclaimer) {
            return String.format(context.getString(CheckableOrderMerger.contentDescDisclaimer), _displayText, disclaimer);
        }
        return _displayText;
    }

    public String getDetailText() {
        return _detailText;
    }

    @RecordProperty(local = true)
    public String getDisclaimer(Context context) {
        // Only remove-order actions can carry a disclaimer. Every other type gets an empty string,
        // which getContentDescription treats as absent.
        if (_type != FollowUpActionType.REMOVE_ORDER) {
            return "";
        }

        // The reorder flag is stored as a string parameter and parsed to a boolean; only a true
        // result produces the disclaimer.
        String reOrder = _parameters.get("IsReOrderOrModifyWorkflow");
        if (DateSerialUtil.parseBoolean(reOrder, false)) {
            return context.getString(CheckableOrderMerger.reorderWorkflowDisclaimer); // Order is inside re-order workflow
        } else {
            return "";
        }
    }

    public String getDisplayText() {
        return _displayText;
    }

    @RecordProperty(local = true)
    public String getId() {
        // Returns null when the parameters have no ID key. The care-plan title and
        // isFunctionallyEquivalentToAction call methods on this result.
        return _parameters.get("ID");
    }

    @RecordProperty(local = true)
    public String getNegativeActionTitle(Context context, boolean forLegacyData) {
        String defaultTitle = context.getString(CheckableOrderMerger.negativeDefault);
        String legacyDefaultTitle = context.getString(CheckableOrderMerger.negativeLegacyDefault);
        switch (_type) {
            case TASK_TEMPLATE:
            case FYI: {
                return forLegacyData ? legacyDefaultTitle : defaultTitle;
            }
            case ASYNCHRONOUS: {
                return context.getString(CheckableOrderMerger.negativeAsynchronous);
            }
            case QUESTIONNAIRE:
            case QUESTIONNAIRE_SERIES: {
                return context.getString(CheckableOrderMerger.negativeQuestionnaire);
            }
            case EXTENSION: {
                return context.getString(CheckableOrderMerger.negativeExtension);
            }
            case OUTPATIENT_CARE_PLAN:
            case ADD_HM_MODIFIER:
            case ADD_DIAGNOSIS:
            case ADD_PROBLEM:
            case SMARTDATA_ELEMENT: {
                return defaultTitle;
            }
            case REMOVE_HM_MODIFIER: {
                return legacyDefaultTitle;
            }
            case PUSH_NOTIFICATION:
            case IN_BASKET_MESSAGE: {
                return context.getString(CheckableOrderMerger.negativeMessage);
            }
            default: {
                return "";
            }
        }
    }

    @Override
    public HashMap<String, String> getParameters() {
        return _parameters;
    }

    @RecordProperty(local = true)
    public String getPositiveActionTitle(Context context, boolean forLegacyData) {
        String defaultTitle = context.getString(CheckableOrderMerger.positiveDefault);
        switch (_type) {
            case TASK_TEMPLATE:
            case FYI: {
                return forLegacyData ? context.getString(CheckableOrderMerger.positiveLegacyDefault) : defaultTitle;
            }
            case ASYNCHRONOUS: {
                return context.getString(CheckableOrderMerger.positiveAsynchronous);
            }
            case QUESTIONNAIRE:
            case QUESTIONNAIRE_SERIES: {
                return context.getString(CheckableOrderMerger.positiveQuestionnaire);
            }
            case EXTENSION: {
                return context.getString(CheckableOrderMerger.positiveExtension);
            }
            case OUTPATIENT_CARE_PLAN: {
                // The title depends on whether the ID starts with the character 1: ID "12" gets
                // the first-style title and "21" the other. A missing ID throws here.
                if (getId().startsWith("1")) {
                    return context.getString(CheckableOrderMerger.positiveCarePlanFirst);
                } else {
                    return context.getString(CheckableOrderMerger.positiveCarePlanOther);
                }
            }
            case ADD_HM_MODIFIER: {
                return context.getString(CheckableOrderMerger.positiveAddHmModifier);
            }
            case ADD_DIAGNOSIS: {
                return context.getString(CheckableOrderMerger.positiveAddDiagnosis);
            }
            case ADD_PROBLEM: {
                return context.getString(CheckableOrderMerger.positiveAddProblem);
            }
            case REMOVE_HM_MODIFIER: {
                return context.getString(CheckableOrderMerger.positiveRemoveHmModifier);
            }
            case SMARTDATA_ELEMENT:{
                return defaultTitle;
            }
            case PUSH_NOTIFICATION:
            case IN_BASKET_MESSAGE: {
                return context.getString(CheckableOrderMerger.positiveMessage);
            }
            default: {
                return "";
            }
        }
    }

    @Override
    public boolean getSelected() {
        return _selected;
    }

    @Override
    public FollowUpActionType getType() {
        return _type;
    }

    public int getUniqueID() {
        return _uniqueID;
    }

    @RecordProperty(local = true)
    public boolean isFunctionallyEquivalentToAction(FollowUpAction action) {
        if (action.getType() == null || action.getParameters() == null || this.getParameters() == null) {
            return false;
        }
        if (!action.getType().equals(this.getType())) {
            return false;
        }
            switch (action.getType()) {
                case REMOVE_ORDER:
                    return action.getParameters().get("InfoNode").equals(this.getParameters().get("InfoNode"));
                default:
                    return action.getId().equals(this.getId());
            }
    }

    public void setDetailText(String detailText) {
        _detailText = detailText;
    }

    public void setDisplayText(String displayText) {
        _displayText = displayText;
    }

    @Override
    public void setParameters(HashMap<String, String> parameters) {
        _parameters = parameters;
    }

    @Override
    public void setSelected(boolean selected) {
        _selected = selected;
    }

    @Override
    public void setType(FollowUpActionType type) {
        _type = type;
    }

    public void setUniqueID(int uniqueID) {
        _uniqueID = uniqueID;
    }
}
