/*
 * Lists the fields a provider selection section can hold. Each has a numeric value from getValue
 * and an InputType that names the kind of control the field takes. isSupported rules out
 * TreatmentTeam and ProcedureSupervisor. Every other constant, including Unknown, counts as
 * supported.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.util.ValueHolder;

public enum ProviderSectionFieldType implements ValueHolder<Integer> {
    /**
     * Unknown carries -1 and input type None, apart from the 0 to 17 range of the other constants.
     */
    Unknown(-1, InputType.None),
    OrderingMode(0, InputType.Spinner),
    @Deprecated TreatmentTeam(1, InputType.CheckBox),
    Ordering(2, InputType.ProviderSelection),
    Billing(3, InputType.ProviderSelection),
    ProcedureAuthorizing(4, InputType.ProviderSelection),
    ProcedureAuthorizingHospitalist(5, InputType.ProviderSelection),
    MedicationAuthorizing(6, InputType.ProviderSelection),
    MedicationAuthorizingHospitalist(7, InputType.ProviderSelection),
    ProcedureCosigner(8, InputType.ProviderSelection),
    MedicationCosigner(9, InputType.ProviderSelection),
    VerbalCommunicator(10, InputType.ProviderSelection),
    VerbalComments(11, InputType.FreeText),
    SupervisionType(12, InputType.CategorySearch),
    Supervising(13, InputType.ProviderSelection),
    SecondSigner(14, InputType.ProviderSelection),
    RenewalProvider(15, InputType.ProviderSelection),
    MedicationSupervisor(16, InputType.ProviderSelection),
    ProcedureSupervisor(17, InputType.ProviderSelection);

    final int _value;
    final InputType _inputType;

    ProviderSectionFieldType(int value, InputType inputType) {
        this._value = value;
        this._inputType = inputType;
    }

    public static boolean isSupported(ProviderSectionFieldType providerSectionFieldType) {
        // Compared by identity, so a null argument matches neither constant and returns true.
        return TreatmentTeam != providerSectionFieldType && ProcedureSupervisor != providerSectionFieldType;
    }

    public InputType getInputType() {
        return _inputType;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    /**
     * InputType codes run from 0 for None to 5 for CategorySearch and are returned through
     * getValue.
     */
    public enum InputType implements ValueHolder<Integer> {
        None(0),
        ProviderSelection(1),
        Spinner(2),
        FreeText(3),
        CheckBox(4),
        CategorySearch(5);

        private final int _value;

        InputType(int value) {
            this._value = value;
        }

        @Override
        public Integer getValue() {
            return _value;
        }
    }
}
