/*
 * Callbacks the parent fragment of AlternativesFragment must implement to receive a chosen med,
 * the full response, or a decision to ignore alternatives.
 */
package com.brivitra.clinical.orders.alternatives;

import com.brivitra.clinical.orders.command.LoadMedAlternatives;
import com.brivitra.clinical.orders.model.AltMed;

public interface AlternativesListener {
    void showMed(AltMed selectableMed);
    void showAlternativesResponse(LoadMedAlternatives.Response response);

    void ignoreAlternatives();
}
