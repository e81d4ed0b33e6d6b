/*
 * Actions AlternativesFragment implements for its alternatives screens, plus the inherited
 * string-pair callback: picking a med, recording a visited link, showing alternatives, logging an
 * option, or keeping the original.
 */
package com.brivitra.clinical.orders.alternatives;

import com.brivitra.clinical.orders.medications.StringPairCallback;
import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.core.GenericCategory;

public interface AlternativesView extends StringPairCallback {

    void showMed(AltMed selectableMed);

    void setLinkVisited(boolean webLinkVisited);

    void showAlternatives();

    void continueWithOriginal(boolean webLinkVisited);

    void saveLoggingOption(String option, GenericCategory genericCategory);

    void ignoreAlternatives();
}
