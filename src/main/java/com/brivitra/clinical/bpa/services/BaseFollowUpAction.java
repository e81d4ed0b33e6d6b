/*
 * Supplies the shared base for follow-up actions: a subclass supplies a type and a string
 * parameter map, and the two final methods turn them into a localized accessible icon name and an
 * icon drawable. Both methods choose by type first. For SINGLE_ORDER and REMOVE_ORDER they read
 * the OrderType parameter and choose among IP, CAM, MMP or an unknown-order fallback. The two
 * methods return different results for a null type, a null map and an unknown order type, so a
 * change to one should be checked against the other.
 */
package com.brivitra.clinical.bpa.services;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.bpa.R;

import java.util.HashMap;

public abstract class BaseFollowUpAction {
    /**
     * Keys into the map returned by getParameters, whose values are strings; of these keys, this
     * class reads only PARAMETER_KEY_ORDER_TYPE.
     */
    public static final String PARAMETER_KEY_ADD_DIAGNOSIS_CHRONIC = "Chronic";
    public static final String PARAMETER_KEY_ADD_PROBLEM_CHRONIC = "IsChronic";
    public static final String PARAMETER_KEY_DX_CALCULATOR_REQUIREMENT = "DxCalculatorRequirement";
    public static final String PARAMETER_KEY_HOSPITAL_PROBLEM = "IsHospitalProblem";
    public static final String PARAMETER_KEY_ID = "ID";
    public static final String PARAMETER_KEY_INFO_NODE = "InfoNode";
    public static final String PARAMETER_KEY_IS_ED_DX = "IsEDDx";
    public static final String PARAMETER_KEY_IS_REMOVE = "IsRemove";
    public static final String PARAMETER_KEY_IS_REORDER_OR_MODIFY_WORKFLOW = "IsReOrderOrModifyWorkflow";
    public static final String PARAMETER_KEY_NAME = "Name";
    public static final String PARAMETER_KEY_ORDER_TYPE = "OrderType";
    public static final String PARAMETER_KEY_PRESENT_ON_ADMISSION = "PresentOnAdmission";
    public static final String PARAMETER_KEY_PRIORITY = "Priority";
    public static final String PARAMETER_KEY_PROBLEM_CLASS = "Class";
    public static final String PARAMETER_KEY_QUALIFIER = "Qualifier";
    public static final String PARAMETER_KEY_VISIBLE_TO_PATIENT = "IsVisibleToPatient";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * May return null; both icon methods then yield no icon rather than the unknown-order one.
     */
    public abstract HashMap<String, String> getParameters();

    /**
     * Returns a localized name for the icon that getIcon would show, or an empty string when the
     * type is null, when the type is not one of the six handled below, or when an order type has a
     * null parameter map. For example, SINGLE_ORDER with OrderType "CAM" gives the CAM name, while
     * OrderType "XYZ" or no OrderType entry gives the unknown-order name.
     */
    public final String getAccessibleIconName(Context context) {
        String iconName = "";
        FollowUpActionType type = getType();
        if (type != null) {
            switch (type) {
                case FYI:
                    iconName = context.getString(R.string.follow_ups_acc_icon_name_fyi);
                    break;
                case TASK_TEMPLATE:
                    iconName = context.getString(R.string.follow_ups_acc_icon_name_task_template);
                    break;
                case IN_BASKET_MESSAGE:
                    iconName = context.getString(R.string.follow_ups_acc_icon_name_ib_message);
                    break;
                case PUSH_NOTIFICATION:
                    iconName = context.getString(R.string.follow_ups_acc_icon_name_pn);
                    break;
                case SINGLE_ORDER:
                case REMOVE_ORDER:
                    HashMap<String, String> parameters = getParameters();
                    if (parameters != null) {
                        String orderType = parameters.get(BaseFollowUpAction.PARAMETER_KEY_ORDER_TYPE);
                        // String switch on the order type: "IP", "CAM" or "MMP"
                        if (orderType != null) {
                            // Each hash value is paired with an equals check, so only an exact,
                            // case-sensitive "IP", "CAM" or "MMP" selects its own name. Every
                            // other value gets the unknown-order string, and every branch here
                            // breaks out of the switch.
                            int hashCode = orderType.hashCode();
                            if (hashCode != 2343) {
                                if (hashCode != 66479) {
                                    if (hashCode == 76464 && orderType.equals("MMP")) {
                                        iconName = context.getString(R.string.follow_ups_acc_icon_name_mmp);
                                        break;
                                    } else {
                                        iconName = context.getString(R.string.follow_ups_acc_icon_name_unknown_order);
                                        break;
                                    }
                                } else if (orderType.equals("CAM")) {
                                    iconName = context.getString(R.string.follow_ups_acc_icon_name_cam);
                                    break;
                                } else {
                                    iconName = context.getString(R.string.follow_ups_acc_icon_name_unknown_order);
                                    break;
                                }
                            } else if (orderType.equals("IP")) {
                                iconName = context.getString(R.string.follow_ups_acc_icon_name_ip);
                                break;
                            } else {
                                iconName = context.getString(R.string.follow_ups_acc_icon_name_unknown_order);
                                break;
                            }
                        } else {
                            // A map with no OrderType entry counts as an unknown order, not as
                            // having no icon.
                            iconName = context.getString(R.string.follow_ups_acc_icon_name_unknown_order);
                            break;
                        }
                    }
                    // Reached only when getParameters returned null, because every path inside the
                    // non-null block breaks first.
                    iconName = "";
                    break;
                default:
                    iconName = "";
                    break;
            }
        }
        return iconName;
    }

    /**
     * May return null; getAccessibleIconName then returns an empty string and getIcon returns
     * null.
     */
    public abstract FollowUpActionType getType();

    /**
     * Returns the drawable that matches the type and order type, or null when the type is null,
     * when the type is not one of the six handled below, or when an order type has a null
     * parameter map. For example, REMOVE_ORDER with OrderType "IP" gives the immunization
     * drawable, and "ip" gives the unknown-order drawable.
     */
    public final Drawable getIcon(Context context) {
        Drawable drawable = null;
        FollowUpActionType type = getType();
        if (type != null) {
            switch (type) {
                case FYI:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_follow_ups_action_master_roi);
                    break;
                case TASK_TEMPLATE:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_follow_ups_action_task_template);
                    break;
                case IN_BASKET_MESSAGE:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_follow_ups_action_in_basket);
                    break;
                case PUSH_NOTIFICATION:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_follow_ups_action_push_notification);
                    break;
                case SINGLE_ORDER:
                case REMOVE_ORDER:
                    HashMap<String, String> parameters = getParameters();
                    if (parameters != null) {
                        String orderType = parameters.get(BaseFollowUpAction.PARAMETER_KEY_ORDER_TYPE);
                        // String switch on the order type: "IP", "CAM" or "MMP"
                        if (orderType != null) {
                            int hashCode = orderType.hashCode();
                            // Unlike getAccessibleIconName, these branches have no else. A failed
                            // hash or equals match falls through to the unknown-order drawable
                            // after the block.
                            if (hashCode != 2343) {
                                if (hashCode != 66479) {
                                    if (hashCode == 76464 && orderType.equals("MMP")) {
                                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_follow_ups_single_order_medication);
                                        break;
                                    }
                                } else if (orderType.equals("CAM")) {
                                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_follow_ups_single_order_clinical_action_menu);
                                    break;
                                }
                            } else if (orderType.equals("IP")) {
                                drawable = ContextCompat.getDrawable(context, R.drawable.ic_follow_ups_single_order_immunization);
                                break;
                            }
                        }
                        // Reached when the map lacks OrderType or holds a value other than the
                        // three matched above.
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_follow_ups_single_order_unknown);
                        break;
                    }
                    // Reached only when getParameters returned null.
                    drawable = null;
                    break;
                default:
                    drawable = null;
                    break;
            }
        }
        return drawable;
    }

    public abstract void setParameters(HashMap<String, String> parameters);

    public abstract void setType(FollowUpActionType type);
}
