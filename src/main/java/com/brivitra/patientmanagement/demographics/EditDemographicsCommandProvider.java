/*
 * Opens the patient edit screen in response to a command that carries string parameters.
 * canExecute accepts only parameter maps with a patientID entry, and execute builds the edit
 * intent through EditPatientActivity's launcher and starts it from the host activity.
 */
package com.brivitra.patientmanagement.demographics;

import android.app.Activity;

import com.brivitra.haiku.android.commandprovider.CommandProvider;
import com.brivitra.haiku.android.commandprovider.CommandProviderHost;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class EditDemographicsCommandProvider extends CommandProvider {
    @Override
    public boolean canExecute(Map<String, String> map, CommandProviderHost commandProviderHost) {
        Intrinsics.checkParameterIsNotNull(map, "params");
        Intrinsics.checkParameterIsNotNull(commandProviderHost, "providerHost");
        // A key mapped to null counts the same as a missing key.
        return map.get("patientID") != null;
    }

    @Override
    public void execute(Map<String, String> map, CommandProviderHost commandProviderHost) {
        Intrinsics.checkParameterIsNotNull(map, "params");
        Intrinsics.checkParameterIsNotNull(commandProviderHost, "providerHost");
        String patientID = map.get("patientID");
        if (patientID != null) {
            String encounterDAT = map.get("encounterDAT");
            // A missing encounterDAT becomes an empty string, since buildEditIntent rejects null.
            if (encounterDAT == null) {
                encounterDAT = "";
            }
            com.brivitra.patientmanagement.demographics.EditPatientActivity.Launcher launcher = EditPatientActivity.LAUNCHER;
            Activity activity = commandProviderHost.getHostActivity();
            Intrinsics.checkExpressionValueIsNotNull(activity, "providerHost.activity");
            commandProviderHost.getHostActivity().startActivity(launcher.buildEditIntent(activity, patientID, encounterDAT));
            return;
        }
        // Reached only when execute is called without a patientID, a case canExecute refuses; it
        // throws a NullPointerException.
        Intrinsics.throwNpe();
        throw null;
    }
}
