/*
 * Enumerates the fields of an administration form. Codes 0 to 17 are general and PCA fields, 101
 * and 102 are LDA line and port, and 103 is the pump ID. Static helpers map each field to a string
 * resource title, convert PCA dosing parameters to fields, and expose field groupings. The three
 * groupings are shared static sets, backing the isPCAType, isDoseRateDurationType and
 * isQuickDocType checks, built once at class initialization. Other helpers return fresh arrays or
 * lists for the LDA and pump field groups and for the admin-details display order.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.R;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.util.ValueHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public enum AdminFieldType implements ValueHolder<Integer>
{
    Action(0),
    Reason(1),
    DateTime(2),
    OffScheduleReason(3),
    Route(4),
    Site(5),
    Dose(6),
    Rate(7),
    Duration(8),
    Comment(9),
    LoadingDose(10),
    BolusDose(11),
    Lockout(12),
    BasalRate(13),
    DoseLimitInHours(14),
    DosesPerHour(15),
    PatientID(16),
    DocumentForAnother(17),

    // LDA
    LinkedLine(101),
    Port(102),

    // Pump
    PumpID(103);

    private final int _value;

    private AdminFieldType(final int value)
    {
        _value = value;
    }

    /**
     * Every constant has a case here, so the IllegalArgumentException is reached only by a
     * constant added without one. A null argument throws NullPointerException from the switch.
     */
    public static int fieldTitleForFieldType(AdminFieldType adminFieldType)
    {
        switch (adminFieldType)
        {
            case Action:
                return R.string.admin_field_type_action_title;
            case Reason:
                return R.string.admin_field_type_reason_title;
            case Route:
                return R.string.admin_field_type_route_title;
            case Site:
                return R.string.admin_field_type_site_title;
            case OffScheduleReason:
                return R.string.admin_field_type_off_schedule_reason_title;
            case DateTime:
                return R.string.admin_field_type_datetime_title;
            case Dose:
                return R.string.admin_field_type_dose_title;
            case Rate:
                return R.string.admin_field_type_rate_title;
            case Duration:
                return R.string.admin_field_type_duration_title;
            case Comment:
                return R.string.admin_field_type_comment_title;
            case PatientID:
                return R.string.admin_field_type_patient_id;
            case DocumentForAnother:
                return R.string.admin_field_type_document_for_another;

            // PCA Fields
            case LoadingDose:
                return R.string.admin_field_type_loading_dose_title;
            case BolusDose:
                return R.string.admin_field_type_bolus_dose_title;
            case Lockout:
                return R.string.admin_field_type_lockout_title;
            case BasalRate:
                return R.string.admin_field_type_basal_rate_title;
            case DoseLimitInHours:
                return R.string.admin_field_type_dose_limit_title;
            case DosesPerHour:
                return R.string.admin_field_type_doses_per_hour_title;

            //LDA fields
            case LinkedLine:
                return R.string.lda_field_type_line_title;
            case Port:
                return R.string.lda_field_type_port_title;

            //Pump fields
            case PumpID:
                return R.string.pump_field_type_pump_id_title;

                default:
                throw new IllegalArgumentException("Unknown field");
        }
    }

    /**
     * Only the six PCA parameters map, each to the field of the same name. Any other dosing
     * parameter returns null, so callers must check for it.
     */
    public static AdminFieldType getAdminFieldType(DosingParameterType dosingParameterType)
    {
        switch (dosingParameterType)
        {
            case LoadingDose:
                return LoadingDose;

            case BolusDose:
                return BolusDose;

            case Lockout:
                return Lockout;

            case BasalRate:
                return BasalRate;

            case DoseLimitInHours:
                return DoseLimitInHours;

            case DosesPerHour:
                return DosesPerHour;

                default:
                    return null;
        }
    }

    /**
     * Retrieves AdminFieldTypes for Dose, Rate and Duration.
     * @return AdminFieldTypes for Dose, Rate and Duration.
     */
    public static HashSet<AdminFieldType> getDoseRateDurationTypes()
    {
        // Returns the shared static set itself rather than a copy, so adding to or removing from
        // it changes what isDoseRateDurationType reports everywhere.
        return DOSE_RATE_DURATION_TYPES;
    }

    /**
     * Builds a new array on each call, in the order line, port, comment, so callers may modify it
     * freely.
     */
    public static AdminFieldType[] getLDATypes()
    {
        return new AdminFieldType[]{LinkedLine, Port, Comment};
    }

    /**
     * Returns the shared static set, with the same sharing rule as getDoseRateDurationTypes.
     */
    public static HashSet<AdminFieldType> getPCATypes()
    {
        return PCA_TYPES;
    }

    /**
     * Builds a new array on each call: pump ID first, then reason.
     */
    public static AdminFieldType[] getPumpTypes()
    {
        return new AdminFieldType[]{PumpID, Reason};
    }

    public static HashSet<AdminFieldType> getQuickDocTypes()
    {
        return QUICK_DOC_TYPES;
    }

    /**
     * Only DocumentForAnother opens a user search. Every other field returns null.
     */
    public static SearchCommandType getSearchContextForFieldType(AdminFieldType adminFieldType)
    {
        switch (adminFieldType)
        {
            case DocumentForAnother:
                return SearchCommandType.MarUserSelection;
                default:
                return null;
        }
    }

    /**
     * Gets the AdminFieldTypes shown in administration details, in display order.
     * @return The sorted list of administration details AdminFieldTypes.
     */
    public static List<AdminFieldType> getSortedAdminDetailsTypes()
    {
        // Builds a new fixed-size list on each call: elements can be replaced, but add and remove
        // throw UnsupportedOperationException. PatientID and the LDA and pump fields are not part
        // of this order.
        return Arrays.asList(Action, Reason, DateTime, OffScheduleReason, Route, Site, Dose, Rate, Duration, DocumentForAnother, Comment, LoadingDose, BolusDose, Lockout, BasalRate, DoseLimitInHours, DosesPerHour);
    }

    public static boolean isDoseRateDurationType(AdminFieldType type)
    {
        return getDoseRateDurationTypes().contains(type);
    }

    public static boolean isPCAType(AdminFieldType type)
    {
        return getPCATypes().contains(type);
    }

    public static boolean isQuickDocType(AdminFieldType type)
    {
        return getQuickDocTypes().contains(type);
    }

    /**
     * Only Site has its own quick-doc title. Every other field falls back to its normal title,
     * which also means those calls can throw as fieldTitleForFieldType does.
     */
    public static int quickDocTitleForFieldType(AdminFieldType adminFieldType)
    {
        switch(adminFieldType)
        {
            case Site:
                return R.string.quick_doc_site_field;
                default:
                    return fieldTitleForFieldType(adminFieldType);
        }
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }

    /**
     * Java requires enum constants to be declared first, so these static sets are initialized
     * after the constants exist and are read only through the static helpers.
     */
    private static final HashSet<AdminFieldType> PCA_TYPES = new HashSet<>(Arrays.asList(LoadingDose, BolusDose, Lockout, BasalRate, DoseLimitInHours, DosesPerHour));
    private static final HashSet<AdminFieldType> DOSE_RATE_DURATION_TYPES = new HashSet<>(Arrays.asList(Dose, Rate, Duration));
    private static final HashSet<AdminFieldType> QUICK_DOC_TYPES = new HashSet<>(Collections.singletonList(Site));
}
