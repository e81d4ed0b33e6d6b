package com.brivitra.clinical.bpa.services;

import android.content.Context;
import android.text.TextUtils;

import app.bpa.R;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.resources.bpa.BpasEntity.BestPracticeAdvisoryEntity.FollowUpActionModelEntity;
import com.brivitra.util.EnumUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Represents a follow-up action on a Best Practice Advisory
 */
@RecordClass(name="Epic.Mobile.BPA.TextFollowUpAction")
public final class TextFollowUpAction extends BaseFollowUpAction implements Serializable
{
    private String _detailText;
    private String _displayText;
    private String _label;
    private HashMap<String, String> _parameters;
    private FollowUpActionType _type;

    /**
     * Creates a TextFollowUpAction from a web service entity
     *
     * @param entity The web service entity
     * @return The Follow-Up Action corresponding to the given entity
     */
    public static TextFollowUpAction fromEntity(FollowUpActionModelEntity.TextFollowUpActionEntity entity)
    {
        TextFollowUpAction followUpAction = new TextFollowUpAction();

        // The type is not checked here, but getOverrideLabel later switches on it and throws if it
        // is null.
        followUpAction.setType(EnumUtil.findByValue(FollowUpActionType.class, entity.type));
        followUpAction.setLabel(entity.label);
        followUpAction.setDisplayText(entity.displayText);
        followUpAction.setDetailText(entity.detailText);

        // A new map is built for every action, so no two actions share parameters.
        HashMap<String, String> paramMap = new HashMap<>();

        // entity.parameters must be non-null. When a key repeats, the later pair's value replaces
        // the earlier one.
        for (FollowUpActionModelEntity.ParameterPairEntity pair : entity.parameters)
            paramMap.put(pair.key, pair.value);

        followUpAction.setParameters(paramMap);

        return followUpAction;
    }

    /**
     * Creates an array of TextFollowUpAction from an array of web service entities. No error checking/null checking is done.
     *
     * @param entities The array of TextFollowUpActionEntity
     *
     * @return The array of Follow-Up Action corresponding to the given entity
     */
    public static TextFollowUpAction[] fromEntityArray(FollowUpActionModelEntity.TextFollowUpActionEntity[] entities)
    {
        // The result has the same length and order as entities; each slot is filled by fromEntity,
        // so a null element fails there.
        TextFollowUpAction[] followUpActions = new TextFollowUpAction[entities.length];

        for (int i = 0; i < entities.length; i++)
        {
            FollowUpActionModelEntity.TextFollowUpActionEntity entity = entities[i];
            followUpActions[i] = fromEntity(entity);
        }

        return followUpActions;
    }

    /**
     * Returns focused content description of the follow-up action
     *
     * @param context The context to retrieve localized strings
     * @param suppressOverride Whether to suppress the override label or not
     *
     * @return The content description string
     */
    @RecordProperty(local=true)
    public String getContentDescription(Context context, boolean suppressOverride)
    {
        // A null override, whether suppressed or from a type with no override, falls back to the
        // raw label.
        String overrideLabel = getOverrideLabel(context, suppressOverride);
        String label = overrideLabel != null ? overrideLabel : _label;

        String iconName = getAccessibleIconName(context);
        // getAccessibleIconName returns an empty string for types without an icon name, and
        // isEmpty treats that the same as null.
        boolean hasIcon = !TextUtils.isEmpty(iconName);
        boolean hasDetail = !TextUtils.isEmpty(_detailText);

        // Four format strings cover the icon and detail combinations. Arguments go in the order
        // label, icon name, display text, detail text, with absent parts dropped, so each string's
        // placeholders must match that order.
        if (hasIcon && hasDetail)
            return String.format(context.getString(R.string.follow_ups_content_description_with_icon_and_details), label, iconName, _displayText, _detailText);
        else if (hasIcon)
            return String.format(context.getString(R.string.follow_ups_content_description_with_icon), label, iconName, _displayText);
        else if (hasDetail)
            return String.format(context.getString(R.string.follow_ups_content_description_with_details), label, _displayText, _detailText);
        else
            return String.format(context.getString(R.string.follow_ups_content_description_no_details), label, _displayText);
    }

    /**
     * The detailed action text of the follow-up action
     *
     * @return The detailed action text
     */
    public String getDetailText() { return _detailText; }

    /**
     * The short action text of the follow-up action
     *
     * @return The short action text
     */
    public String getDisplayText() { return _displayText; }

    /**
     * The "label" of a follow-up action represents the follow-up action type in human readable form.
     * What should be displayed to the user should be based on getOverrideLabel.
     *
     * @return The follow-up action label
     */
    public String getLabel() { return _label; }

    /**
     * The override text to display in lieu of the label of a follow-up action or null to use the label
     *
     * @param context The context to retrieve localized strings
     * @param suppressOverride Whether to suppress the override label or not
     *
     * @return The override label string
     */
    @RecordProperty(local=true)
    public String getOverrideLabel(Context context, boolean suppressOverride)
    {
        // Checked before anything else, so a suppressed call returns null even when the type is
        // null.
        if (suppressOverride)
            return null;

        // Fetched up front because both FYI-with-remove and REMOVE_ORDER return it.
        String removeLabel = context.getString(R.string.follow_up_label_remove_pending_order);

        // The type must be non-null, because switching on a null enum throws NullPointerException.
        switch (_type)
        {
            case FYI:
                // FYI actions must carry the IsRemove parameter, or get returns null and equals
                // throws; only the exact, case-sensitive value YES gives the remove label.
                if (_parameters.get(PARAMETER_KEY_IS_REMOVE).equals("YES"))
                    return removeLabel;
                else
                    return context.getString(R.string.follow_up_label_fyi_pending_order);
            case IN_BASKET_MESSAGE:
            case PUSH_NOTIFICATION:
                return context.getString(R.string.follow_up_label_ib_message_bpa);
            case SINGLE_ORDER:
                return context.getString(R.string.follow_up_label_pending_order);
            case REMOVE_ORDER:
                return removeLabel;
            // Every other type returns null, so callers show the plain label.
            default:
                return null;
        }
    }

    /**
     * A mapping of arbitrary parameters
     *
     * @return The mapping of parameters
     */
    @Override
    public HashMap<String, String> getParameters() { return _parameters; }

    /**
     * The type of follow-up action.
     *
     * @return The follow-up action type
     */
    @Override
    public FollowUpActionType getType() { return _type; }

    /**
     * Sets the detailed action text of the follow-up action
     *
     * @param detailText The detailed action text
     */
    public void setDetailText(String detailText) { _detailText = detailText; }

    /**
     * Sets the short action text of the follow-up action
     *
     * @param displayText The short action text
     */
    public void setDisplayText(String displayText) { _displayText = displayText; }

    /**
     * Sets the label of the follow-up action
     *
     * @param label The label
     */
    public void setLabel(String label) { _label = label; }

    /**
     * Sets the parameters associated with the follow-up action
     *
     * @param parameters A mapping of arbitrary parameters
     */
    @Override
    public void setParameters(HashMap<String, String> parameters) { _parameters = parameters; }

    /**
     * Sets the type of follow-up action
     *
     * @param type The follow-up action type
     */
    @Override
    public void setType(FollowUpActionType type) { _type = type; }
}
