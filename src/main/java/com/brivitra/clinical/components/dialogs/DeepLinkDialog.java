/*
 * Intercepts deep-link navigation while this fragment is showing. The request is delivered to the
 * host activity, a long toast shows the deepLinkUnavailable string, and true is returned.
 */
package com.brivitra.clinical.components.dialogs;

import android.widget.Toast;

import com.brivitra.clinical.components.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;

public class DeepLinkDialog<Host> extends SecureFragment<Host> {
    @Override
    public boolean onNavigationChangeRequested(NavigationState navigationState) {
        switch (navigationState.getScreen().getType()) {
            case DeepLink:
                navigationState.deliver(getHostActivity());
                Toast.makeText(getHostActivity().getBaseContext(), StringIds.deepLinkUnavailable, Toast.LENGTH_LONG).show();
                return true;
        }

        // Every other trigger type falls back to the SecureFragment handling.
        return super.onNavigationChangeRequested(navigationState);
    }
}
