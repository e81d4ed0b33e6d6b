/*
 * Opens a patient by passing the command's data, plus the host's patient ID and encounter DAT, to
 * CreateCamFragment. This works only when the host is both a Fragment and a WebViewController.
 */
package com.brivitra.haiku.android.clinicalreview;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.commandprovider.CommandProvider;
import com.brivitra.haiku.android.commandprovider.CommandProviderHost;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController;

import java.util.Map;

public class OpenPatientCommand extends CommandProvider {
    /**
     * Passed unchanged to CreateCamFragment.showInFragment on each execute.
     */
    private boolean syncSource;

    public OpenPatientCommand(boolean syncSource) {
        this.syncSource = syncSource;
    }

    /**
     * Java cannot check the generic cast to T against both bounds. The caller must therefore have
     * confirmed that the host is a Fragment and a WebViewController, as execute does.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment & WebViewController> void openPatientFragment(
            CommandProviderHost hostingFragment, Map<String, String> data, boolean syncSource) {
        CreateCamFragment.showInFragment((T) hostingFragment, hostingFragment.getPatientID(),
                hostingFragment.getEncounterDAT(), data, syncSource);
    }

    @Override
    public boolean canExecute(Map<String, String> data, CommandProviderHost commandProviderHost) {
        return commandProviderHost instanceof Fragment && commandProviderHost instanceof WebViewController;
    }

    @Override
    public void execute(Map<String, String> data, CommandProviderHost commandProviderHost) {
        // This repeats the canExecute test, so a call that skips it fails here with a clear
        // message rather than inside the cast.
        if (!(commandProviderHost instanceof Fragment) || !(commandProviderHost instanceof WebViewController)) {
            throw new IllegalStateException("Cannot execute " + OpenPatientCommand.class.getSimpleName() +
                    " if provider host is not an instance of " + Fragment.class.getSimpleName() + " and " +
                    WebViewController.class.getSimpleName());
        }

        openPatientFragment(commandProviderHost, data, syncSource);
    }
}
