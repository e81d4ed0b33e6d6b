package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * Defines types of Dosing Parameters used in the action and response types. Not every admin supports every field.
 */
public enum DosingParameterType implements ValueHolder<Integer> {
    /**
     * Undefined to hold null.
     */
    Undefined(0),

    /**
     * Depicts LoadingDose field
     */
    LoadingDose(1),

    /**
     * Depicts DosesPerHour field
     */
    DosesPerHour(2),

    /**
     * Depicts BolusDose field
     */
    BolusDose(4),

    /**
     * Depicts Lockout field
     */
    Lockout(5),

    /**
     * Depicts BasalRate field
     */
    BasalRate(6),

    /**
     * Depicts DoseLimitInHours field
     */
    DoseLimitInHours(7),

    /**
     * Depicts NumberOfSteps field
     */
    NumberOfSteps(8),

    /**
     * Depicts RampUpFor field
     */
    RampUpFor(9),

    /**
     * Depicts TaperDownFor field
     */
    TaperDownFor(11);

    /**
     * The numbers skip 3 and 10. getAdminFieldType switches on these literal numbers, so changing
     * a value here also means changing its case label there.
     */
    private final int _value;

    /**
     * Initializes the object.
     *
     * @param value The embedded integer value
     */
    DosingParameterType(int value) {
        _value = value;
    }

    /**
     * Gets the corresponding dosing parameter type for the specified admin field type.
     *
     * @param type The admin field type
     * @return The dosing parameter type, or {@link DosingParameterType#Undefined} if none
     */
    public static DosingParameterType getDosingParameterType(AdminFieldType type) {
        // A null type throws NullPointerException. Only six field types map to a parameter; every
        // other field type gives Undefined, so NumberOfSteps, RampUpFor and TaperDownFor are never
        // returned from here.
        switch (type) {
            case LoadingDose:
                return LoadingDose;
            case DosesPerHour:
                return DosesPerHour;
            case BolusDose:
                return BolusDose;
            case Lockout:
                return Lockout;
            case BasalRate:
                return BasalRate;
            case DoseLimitInHours:
                return DoseLimitInHours;
            default:
                return Undefined;
        }
    }

    /**
     * Gets the {@link AdminFieldType} that corresponds to this {@link DosingParameterType}
     *
     * @return The {@link AdminFieldType} corresponding to this {@link DosingParameterType}
     */
    public AdminFieldType getAdminFieldType() {
        // This returns null, not a constant, for Undefined, NumberOfSteps, RampUpFor and
        // TaperDownFor. For the six mapped constants,
        // getDosingParameterType(p.getAdminFieldType()) gives back p.
        switch (_value) {
            case 1: //LoadingDose
                return AdminFieldType.LoadingDose;
            case 2: //DosesPerHour
                return AdminFieldType.DosesPerHour;
            case 4: //BolusDose
                return AdminFieldType.BolusDose;
            case 5: //Lockout
                return AdminFieldType.Lockout;
            case 6: //BasalRate
                return AdminFieldType.BasalRate;
            case 7: //DoseLimitInHours
                return AdminFieldType.DoseLimitInHours;
            default:
                return null; //Undefined, NumberOfSteps, RampUpFor, TaperDownFor
        }
    }

    @Override
    public Integer getValue() { return _value; }
}
