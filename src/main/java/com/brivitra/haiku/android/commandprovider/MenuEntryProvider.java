/*
 * Wraps a MenuEntry and forwards to the command provider of the entry's page descriptor, which is
 * read once at construction. canExecute allows the delegate only when the descriptor and delegate
 * exist, the entry's accessibility is Enabled under the host's settings, and the descriptor's
 * roles include the host's account type. execute forwards without repeating these checks and does
 * nothing when there is no delegate.
 */
package com.brivitra.haiku.android.commandprovider;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.util.Accessibility;

import java.util.Map;

/**
 * Provides commands provider from menu entries
 */
public class MenuEntryProvider extends CommandProvider {

    private MenuEntry menuEntry;
    private CommandProvider delegate;

    /**
     * Constructs a MenuEntryProvider
     */
    public MenuEntryProvider(MenuEntry menuEntry) {
        super();
        this.menuEntry = menuEntry;
        // The delegate is read once here, so canExecute's null-descriptor check and this value can
        // disagree if the entry's details change later.
        delegate = menuEntry.getDetails() != null ? menuEntry.getDetails().getCommandProvider() : null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean canExecute(Map<String, String> params, CommandProviderHost providerHost) {
        PageDescriptor pageDescriptor = menuEntry.getDetails();
        // A host whose activity is a PatientContext counts as Patient; every other host counts as
        // User.
        AccountType currentAccountType = providerHost.getHostActivity() instanceof PatientContext ? AccountType.Patient : AccountType.User;

        if (pageDescriptor == null || delegate == null) {
            return false;
        }
        if (menuEntry.getAccessibility(providerHost.getEpicSettings()) != Accessibility.Enabled) {
            return false;
        }
        if (!pageDescriptor.getRoles().contains(currentAccountType)) {
            return false;
        }

        return delegate.canExecute(params, providerHost);
    }

    /** {@inheritDoc} */
    @Override
    public void execute(Map<String, String> params, CommandProviderHost providerHost) {
        if (delegate != null) {
            delegate.execute(params, providerHost);
        }
    }
}
