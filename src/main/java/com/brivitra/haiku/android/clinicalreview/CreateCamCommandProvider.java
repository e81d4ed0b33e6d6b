/*
 * Runs only when the host is both a Fragment and a WebViewController. execute checks this again
 * and then passes the host, its patient ID, its encounter DAT and the context map to
 * EditContactTypeFragment.showInFragment.
 */
package com.brivitra.haiku.android.clinicalreview;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.commandprovider.CommandProvider;
import com.brivitra.haiku.android.commandprovider.CommandProviderHost;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController;

import java.util.Map;

public class CreateCamCommandProvider extends CommandProvider {

    @Override
    public boolean canExecute(Map<String, String> contextDict, CommandProviderHost host) {
        return host instanceof Fragment && host instanceof WebViewController;
    }

    @Override
    public void execute(Map<String, String> contextDict, CommandProviderHost host) {
        // A host that fails canExecute stops here with an exception, so the unchecked cast in
        // showCreateCam is only reached by a host that passed the instanceof checks.
        if(!canExecute(contextDict, host)) {
            throw new IllegalStateException("Cannot execute " + OpenPatientCommand.class.getSimpleName()
                    + " if provider host is not an instance of " + Fragment.class.getSimpleName() + " and " + WebViewController.class.getSimpleName());
        }
        showCreateCam(host, contextDict);
    }

    /**
     * The intersection bound lets one host object be passed where both Fragment and
     * WebViewController are required.
     */
    private static <T extends Fragment & WebViewController> void showCreateCam(CommandProviderHost host, Map<String, String> contextDict) {
        EditContactTypeFragment.showInFragment((T)host, host.getPatientID(),host.getEncounterDAT(),contextDict);
    }
}
