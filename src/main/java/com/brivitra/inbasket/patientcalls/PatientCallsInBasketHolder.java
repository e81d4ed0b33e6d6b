/*
 * Hosts the patient calls in-basket and acts as its settings provider, returning the settings of
 * the PatientCalls folder from the in-basket of the current context.
 */
package com.brivitra.inbasket.patientcalls;

import com.brivitra.inbasket.InBasketHolder;
import com.brivitra.inbasket.InBasketHostFragment2;
import com.brivitra.inbasket.InBasketSettingsProvider;
import com.brivitra.inbasket.folders.InbasketMessageType;
import com.brivitra.inbasket.model.MessageTypeSettings;

public class PatientCallsInBasketHolder extends InBasketHostFragment2 implements InBasketSettingsProvider {
    @Override
    public MessageTypeSettings getMessageTypeSettings() {
        return InBasketHolder.getInBasket(getEpicContext())
                .getFolderByType(InbasketMessageType.PatientCalls)
                .getSettings();
    }
}
