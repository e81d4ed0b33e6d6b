/*
 * Callback that receives a selected medication that is both loadable and Serializable.
 */
package com.brivitra.clinical.orders.medications;

import com.brivitra.clinical.orders.model.OELoadableMed;

import java.io.Serializable;

public interface MedicationSelectionListener {
    <M extends OELoadableMed & Serializable> void onMedicationSelected(M medication);
}
