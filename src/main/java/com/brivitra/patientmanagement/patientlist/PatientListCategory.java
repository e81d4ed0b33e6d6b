/*
 * Maps integer category codes from a patient list to category constants, and each category's
 * integer status code to display resources: a drawable, a low-light drawable, a string and a
 * padding resource id. A static map built when the class loads serves fromValue.
 * statusMapFromIntegerMap and getStatus use EnumUtil lookups instead: a category code selects a
 * constant, the switch in getStatus picks that category's nested status enum, and the status code
 * picks a constant there with that enum's None as fallback. Every nested status enum implements
 * StatusStyle, and ResultStatus also has static lookups that return separate low-light icons.
 */
package com.brivitra.patientmanagement.patientlist;

import com.brivitra.patientmanagement.Dimens;
import com.brivitra.patientmanagement.OrderDetails;
import com.brivitra.patientmanagement.StringIds;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.ValueHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Category codes are not contiguous: only 2–6, 8–10 and 100–103 are used, so codes such as 1, 7 or
 * 11 match no constant.
 */
public enum PatientListCategory implements ValueHolder<Integer> {
    Results(2),
    Notes(3),
    DueMedications(4),
    RNUnverifiedMedications(5),
    HighPriorityLabOrders(6),
    UnacknowledgedOrders(8),
    DueTasks(9),
    TimedPriorityLabOrders(10),
    FYIs(100),
    IsolationsInfections(101),
    Allergies(102),
    DeferredDraws(103);

    /**
     * Category code returned by getValue and used as the key in _valueMap.
     */
    private final int _value;

    PatientListCategory(int value){
        this._value = value;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    /**
     * Raw map from boxed category code to constant; the static block below fills it once, and
     * after that it is only read, through fromValue.
     */
    private static HashMap _valueMap = new HashMap();
    /**
     * Enum static initializers run after all constants are constructed, so values() is complete
     * here; since all twelve codes differ, no put overwrites another.
     */
    static
    {
        PatientListCategory[] values = PatientListCategory.values();
        for(PatientListCategory item : values)
        {
            _valueMap.put(item.getValue(), item);
        }
    }

    /**
     * The int is boxed to an Integer equal to the keys stored from getValue. For example,
     * fromValue(8) returns UnacknowledgedOrders, while fromValue(7), which has no constant,
     * returns null rather than throwing.
     */
    public static PatientListCategory fromValue(int value) {
        if (_valueMap.containsKey(value)) {
            return (PatientListCategory)_valueMap.get(value);
        }
        return null;
    }

    /**
     * Returns a {@link HashMap} of status styles built from a {@link Map} of integer category values to integer status values.
     * @param from The original {@link Map} containing the integer values.
     * @return The {@link HashMap} of categories to their status styles; unknown categories and statuses are skipped.
     */
    public static HashMap<PatientListCategory, StatusStyle> statusMapFromIntegerMap(Map<Integer, Integer> from) {
        // For {2: 3, 7: 1}, key 2 resolves to Results and getStatus(3) gives
        // ResultStatus.NewPanic, while key 7 matches no category and is left out, giving {Results:
        // NewPanic}. A null map throws at keySet.
        HashMap<PatientListCategory, StatusStyle> result = new HashMap<>();
        for (Integer i : from.keySet()) {
            final PatientListCategory category = EnumUtil.findByValueOrDefault(PatientListCategory.class, i, null);
            if (category != null) {
                // from.get(i) is unboxed to an int for getStatus, so a null value stored under a
                // key throws a NullPointerException. Per getStatus, an unrecognised status code
                // comes back as the category's None style rather than null, so it is stored; the
                // null check only drops a null from getStatus.
                final StatusStyle status = category.getStatus(from.get(i));
                if (status != null) {
                    result.put(category, status);
                }
            }
        }
        return result;
    }

    /**
     * Gets the {@link StatusStyle} of this category for the given {@code int} status value.
     * @param status The status value.
     * @return The matching {@link StatusStyle}, the category's {@code None} style if the value is unknown, or {@code null} for a category without styles.
     */
    public StatusStyle getStatus(int status) {
        // Every current constant has its own case, so the default branch is reached only by a
        // constant added without one, and its null is what statusMapFromIntegerMap filters out.
        // Each case passes its own enum's None, value 0 with no drawable or string, as the
        // fallback.
        switch (this) {
            case Results:
                return EnumUtil.findByValueOrDefault(ResultStatus.class, status, ResultStatus.None);
            case Notes:
                return EnumUtil.findByValueOrDefault(NoteStatus.class, status, NoteStatus.None);
            case DueMedications:
                return EnumUtil.findByValueOrDefault(DueMedicationStatus.class, status, DueMedicationStatus.None);
            case RNUnverifiedMedications:
                return EnumUtil.findByValueOrDefault(RNUnverifiedMedicationStatus.class, status, RNUnverifiedMedicationStatus.None);
            case UnacknowledgedOrders:
                return EnumUtil.findByValueOrDefault(UnacknowledgedOrderStatus.class, status, UnacknowledgedOrderStatus.None);
            case DueTasks:
                return EnumUtil.findByValueOrDefault(DueTaskStatus.class, status, DueTaskStatus.None);
            case Allergies:
                return EnumUtil.findByValueOrDefault(AllergyStatus.class, status, AllergyStatus.None);
            case HighPriorityLabOrders:
                return EnumUtil.findByValueOrDefault(HighPriorityLabOrderStatus.class, status, HighPriorityLabOrderStatus.None);
            case TimedPriorityLabOrders:
                return EnumUtil.findByValueOrDefault(TimedPriorityLabOrderStatus.class, status, TimedPriorityLabOrderStatus.None);
            case FYIs:
                return EnumUtil.findByValueOrDefault(FyiStatus.class, status, FyiStatus.None);
            case IsolationsInfections:
                return EnumUtil.findByValueOrDefault(IsolationsInfectionStatus.class, status, IsolationsInfectionStatus.None);
            case DeferredDraws:
                return EnumUtil.findByValueOrDefault(DeferredDrawStatus.class, status, DeferredDrawStatus.None);
            default:
                return null;
        }
    }

    /**
     * The interface that holds the basic resource values of a status.
     */
    public interface StatusStyle extends ValueHolder<Integer> {
        /**
         * Gets the resource id of the {@link android.graphics.drawable.Drawable} icon to display this status.
         * @return A resource id referencing an icon for this status or {@code 0} if there is no icon.
         */
        int getDrawableRes();
        /**
         * Gets the resource id of the low-light {@link android.graphics.drawable.Drawable} icon to display this status.
         * @return A resource id referencing a low-light icon for this status or {@code 0} if there is no icon.
         */
        int getLowLightDrawableRes();
        /**
         * Gets the resource id of the {@link String} text to display this status.
         * @return A resource id referencing the string text of this status or {@code 0} if there is no text.
         */
        int getStringRes();

        /**
         * Gets the resource id of the padding dimension to apply for any drawables displaying this status.
         * @return A resource id referencing the padding dimension to apply for drawables of this status or {@code 0} if there is no padding.
         */
        int getPaddingRes();
    }

    /**
     * NewNormal, like None, carries no drawable or string, so only NewAbnormal and NewPanic supply
     * an icon and text.
     */
    public enum ResultStatus implements StatusStyle {
        None(0, 0, 0),
        NewNormal(1, 0, 0),
        NewAbnormal(2, OrderDetails.newAbnormal, StringIds.newAbnormal),
        NewPanic(3, OrderDetails.newPanic, StringIds.newPanic);

        private final int _value;
        /**
         * A value of 0 means no icon, as StatusStyle allows.
         */
        private final int _drawableRes;
        private final int _stringRes;

        ResultStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }
        /**
         * The instance low-light icon is just the normal icon; the distinct low-light resources
         * are reached only through the static getDrawableRes(ResultStatus, boolean).
         */
        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        /**
         * The other status enums return 0 here, but every ResultStatus constant, None included,
         * reports the Dimens.padding dimension.
         */
        @Override
        public int getPaddingRes(){
            return Dimens.padding;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }

        /**
         * Gets the drawable resource id for the given {@link ResultStatus}.
         * @param low If {@code true}, the status's low-light variant is returned; otherwise its own drawable.
         * @return The appropriate {@link android.graphics.drawable.Drawable} resource id, or {@code 0} if there is none.
         */
        public static int getDrawableRes(ResultStatus status, boolean low) {
            // With low false, the status's own drawable is returned; for example, NewPanic gives
            // OrderDetails.newPanic. With low true, the switch gives OrderDetails.newPanicLowLight
            // for NewPanic and 0 for None and NewNormal. A null status throws a
            // NullPointerException on either branch.
            if(!low){
                return status.getDrawableRes();
            }
            switch (status){
                case NewAbnormal:
                    return OrderDetails.newAbnormalLowLight;
                case NewPanic:
                    return OrderDetails.newPanicLowLight;
                default:
                    return 0;
            }
        }

        /**
         * Gets the low-light drawable resource id for the given {@link ResultStatus}; same as {@link #getDrawableRes(ResultStatus, boolean)}.
         * @param low If {@code true}, the status's low-light variant is returned; otherwise its own drawable.
         * @return The appropriate {@link android.graphics.drawable.Drawable} resource id, or {@code 0} if there is none.
         */
        public static int getLowLightDrawableRes(ResultStatus status, boolean low) {
            return getDrawableRes(status, low);
        }
    }

    /**
     * Only code 1 has a note style; code 0 is None, the fallback getStatus uses for Notes. Padding
     * is 0 for both constants.
     */
    public enum NoteStatus implements StatusStyle {
        None(0, 0, 0),
        NewNormal(1, OrderDetails.newNormal, StringIds.newNormal);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        NoteStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * Codes 1 to 5 each pair their own drawable with their own string, while code 0 maps to None,
     * which has neither; the low-light icon falls back to the normal drawable.
     */
    public enum DueMedicationStatus implements StatusStyle {
        None(0, 0, 0),
        Due(1, OrderDetails.due, StringIds.due),
        OverdueMed(2, OrderDetails.overdueMed, StringIds.overdueMed),
        OverdueInfusion(3, OrderDetails.overdueInfusion, StringIds.overdueInfusion),
        OverdueMedInfusion(4, OrderDetails.overdueMedInfusion, StringIds.overdueMedInfusion),
        PendingAdmins(5, OrderDetails.pendingAdmins, StringIds.pendingAdmins);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        DueMedicationStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * Single-style enum: code 1 is Unverified with an icon and text, and code 0 is the None
     * fallback.
     */
    public enum RNUnverifiedMedicationStatus implements StatusStyle {
        None(0, 0, 0),
        Unverified(1, OrderDetails.unverified, StringIds.unverified);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        RNUnverifiedMedicationStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * The only status enum with a separate low-light drawable field, which getLowLightDrawableRes
     * returns instead of the normal icon; None stores 0 for both drawables and for the string.
     */
    public enum UnacknowledgedOrderStatus implements StatusStyle {
        None(0, 0, 0, 0),
        UnacknowledgedOrder(1, OrderDetails.unacknowledgedOrder, OrderDetails.unacknowledgedOrderLowLight, StringIds.unacknowledgedOrder);

        private final int _value;
        private final int _drawableRes;
        private final int _lowLightDrawableRes;
        private final int _stringRes;

        UnacknowledgedOrderStatus(int value, int drawableRes, int lowLightDrawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._lowLightDrawableRes = lowLightDrawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            // Unlike the other enums, this does not fall back to getDrawableRes, so the two icons
            // can differ.
            return _lowLightDrawableRes;
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }
        @Override
        public int getStringRes() {
            return _stringRes;
        }
        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * Code 1 is Overdue; any other code lands on None through getStatus, which yields no icon or
     * text.
     */
    public enum DueTaskStatus implements StatusStyle {
        None(0, 0, 0),
        Overdue(1, OrderDetails.overdue, StringIds.overdue);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        DueTaskStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * Code 1 carries the allergy icon and string; None keeps every resource at 0.
     */
    public enum AllergyStatus implements StatusStyle {
        None(0, 0, 0),
        Allergy(1, OrderDetails.allergy, StringIds.allergy);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        AllergyStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * Same single-style layout: code 1 has an icon and text, code 0 has neither, and padding is 0
     * for both.
     */
    public enum HighPriorityLabOrderStatus implements StatusStyle {
        None(0, 0, 0),
        HighPriorityLabOrder(1, OrderDetails.highPriorityLabOrder, StringIds.highPriorityLabOrder);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        HighPriorityLabOrderStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * Code 1 is the only styled value; the low-light icon repeats the normal one.
     */
    public enum TimedPriorityLabOrderStatus implements StatusStyle {
        None(0, 0, 0),
        TimedPriorityLabOrder(1, OrderDetails.timedPriorityLabOrder, StringIds.timedPriorityLabOrder);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        TimedPriorityLabOrderStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * Code 1 gives the FYI icon and string, and code 0 the empty None style.
     */
    public enum FyiStatus implements StatusStyle {
        None(0, 0, 0),
        FYI(1, OrderDetails.fyi, StringIds.fyi);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        FyiStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * Code 1 is the only styled value, and None is returned by getStatus for any other code.
     */
    public enum IsolationsInfectionStatus implements StatusStyle {
        None(0, 0, 0),
        IsolationsInfection(1, OrderDetails.isolationsInfection, StringIds.isolationsInfection);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        IsolationsInfectionStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }

    /**
     * Code 1 gives the deferred-draw icon and string; None, code 0, supplies no resources and no
     * padding.
     */
    public enum DeferredDrawStatus implements StatusStyle {
        None(0, 0, 0),
        DeferredDraw(1, OrderDetails.deferredDraw, StringIds.deferredDraw);

        private final int _value;
        private final int _drawableRes;
        private final int _stringRes;

        DeferredDrawStatus(int value, int drawableRes, int stringRes){
            this._value = value;
            this._drawableRes = drawableRes;
            this._stringRes = stringRes;
        }

        @Override
        public int getDrawableRes() {
            return _drawableRes;
        }

        @Override
        public int getLowLightDrawableRes() {
            return getDrawableRes();
        }

        @Override
        public int getPaddingRes() {
            return 0;
        }

        @Override
        public int getStringRes() {
            return _stringRes;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }
}
