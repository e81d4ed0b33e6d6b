/*
 * Selection state the adapter reads and changes for each modifier, plus the diagnosis ID the
 * current selection resolves to.
 */
package com.brivitra.clinical.orders.dxassoc;

import com.brivitra.model.clinical.diagnosis.Modifier;

public interface ModifierManager {
    String getSelectedDiagnosisId();
    void deselectModifier(Modifier modifier);
    void selectModifier(Modifier modifier);
    boolean isModifierChecked(Modifier modifier);
    boolean isModifierSelected(Modifier modifier);
}
