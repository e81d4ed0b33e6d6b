/*
 * Handles "showResultTable" command links by opening the results table for one order. canExecute
 * accepts a link only when the action matches, a ResultTableHandler can be found from the host,
 * and both ordID and ordName are present. execute repeats those lookups and calls openOrderResults
 * with the two values. The handler is found only when the host is a HaikuFragment, by searching
 * its fragment hierarchy with FragmentUtils.findCallbackInHierarchy. execute relies on canExecute
 * having passed first: a missing handler or parameter ends in Intrinsics.throwNpe, and any other
 * action throws UnsupportedOperationException.
 */
package com.brivitra.inbasket.reportcommands;

import com.brivitra.haiku.android.commandprovider.CommandProvider;
import com.brivitra.haiku.android.commandprovider.CommandProviderHost;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class InBasketReportCommandProvider extends CommandProvider {
    @Override
    public boolean canExecute(Map<String, String> map, CommandProviderHost commandProviderHost) {
        Intrinsics.checkParameterIsNotNull(map, "params");
        Intrinsics.checkParameterIsNotNull(commandProviderHost, "providerHost");
        String action = map.get("action");
        // Each check fails closed. For example, a link with action "showResultTable" and ordID but
        // no ordName is refused here, so execute is never reached for it.
        if (action == null || !Intrinsics.areEqual((Object) action, (Object) "showResultTable") || resolveCommandTarget(commandProviderHost) == null || map.get("ordID") == null || map.get("ordName") == null) {
            return false;
        }
        return true;
    }

    @Override
    public void execute(Map<String, String> map, CommandProviderHost commandProviderHost) {
        Intrinsics.checkParameterIsNotNull(map, "params");
        Intrinsics.checkParameterIsNotNull(commandProviderHost, "providerHost");
        // The checks below mirror canExecute. Here a missing value throws instead of returning
        // false, so callers must not skip canExecute.
        if (Intrinsics.areEqual((Object) map.get("action"), (Object) "showResultTable")) {
            ResultTableHandler handler = resolveCommandTarget(commandProviderHost);
            if (handler != null) {
                String orderId = map.get("ordID");
                if (orderId != null) {
                    String orderName = map.get("ordName");
                    if (orderName != null) {
                        handler.openOrderResults(orderId, orderName);
                        return;
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Any action other than "showResultTable" is refused with this exception rather than
            // ignored.
            throw new UnsupportedOperationException("Link not supported");
        }
    }

    /**
     * Returns null in two cases: when the host is not a HaikuFragment, and when no
     * ResultTableHandler is found in that fragment's hierarchy.
     */
    private final ResultTableHandler resolveCommandTarget(CommandProviderHost commandProviderHost) {
        HaikuFragment candidate;
        if (!(commandProviderHost instanceof HaikuFragment)) {
            candidate = null;
        } else {
            candidate = (HaikuFragment) commandProviderHost;
        }
        HaikuFragment fragment = candidate;
        if (fragment != null) {
            return FragmentUtils.findCallbackInHierarchy(fragment, ResultTableHandler.class, false);
        }
        return null;
    }
}
