/*
 * Opens the AcknowledgeOrdersDialog as a child of the hosting fragment, once the host is checked
 * to be both a Fragment and a WebViewController.
 */
package com.brivitra.haiku.android.clinicalreview;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.commandprovider.CommandProvider;
import com.brivitra.haiku.android.commandprovider.CommandProviderHost;
import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

public final class OpenChildFragmentCommand extends CommandProvider {

    @Override
    public boolean canExecute(
            @NotNull Map<String, String> params,
            @NotNull CommandProviderHost providerHost) {
        // This is the exact condition that execute rejects, so a caller that checks canExecute
        // first will not reach the exception below.
        return providerHost instanceof Fragment
                && providerHost instanceof WebViewController;
    }

    @Override
    public void execute(
            @NotNull Map<String, String> params,
            @NotNull CommandProviderHost providerHost) {
        if (!(providerHost instanceof Fragment && providerHost instanceof WebViewController)) {
            String message = "Cannot execute " + AcknowledgeOrdersDialog.class.getSimpleName() + " if provider host is not an instance of " + Fragment.class.getSimpleName() + " and " + WebViewController.class.getSimpleName();
            throw new IllegalStateException(message.toString());
        }

        // The check above makes the host a Fragment, so its child fragment manager owns the dialog
        // and the dialog's lifetime follows that fragment.
        AcknowledgeOrdersDialog.AcknowledgeOrdersLauncher.show(((Fragment) providerHost).getChildFragmentManager());
    }
}
