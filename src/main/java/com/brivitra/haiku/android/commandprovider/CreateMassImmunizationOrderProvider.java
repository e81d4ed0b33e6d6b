/*
 * A command provider that opens the mass immunization order worker from a host that is both a
 * Fragment and a WebViewController. canExecute reports that host check. execute repeats it and
 * throws IllegalStateException when it fails; otherwise it passes the host fragment and the params
 * map to the worker fragment's show method.
 */
package com.brivitra.haiku.android.commandprovider;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.webviewbrowser.WebViewController;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * CommandProvider implementation for the Create Mass Immunization Order command type.
 */
public final class CreateMassImmunizationOrderProvider extends CommandProvider {
  private boolean isSupportedHost(CommandProviderHost providerHost) {
    // Both type tests must pass, because show needs a Fragment and the host must also be a
    // WebViewController.
    return providerHost instanceof Fragment && providerHost instanceof WebViewController;
  }

  @Override
  public boolean canExecute(Map<String, String> params, CommandProviderHost providerHost) {
    Intrinsics.checkNotNullParameter(params, "params");
    Intrinsics.checkNotNullParameter(providerHost, "providerHost");

    return isSupportedHost(providerHost);
  }

  @Override
  public void execute(Map<String, String> params, CommandProviderHost providerHost) {
    Intrinsics.checkNotNullParameter(params, "params");
    Intrinsics.checkNotNullParameter(providerHost, "providerHost");

    if (!isSupportedHost(providerHost)) {
      throw new IllegalStateException(
        "Cannot execute " + CreateMassImmunizationOrderProvider.class.getSimpleName() + " "
        + "if provider host is not an instance of " + Fragment.class.getSimpleName() + " "
        + "and " + WebViewController.class.getSimpleName()
      );
    }

    // The params map is passed on whole; this provider reads no keys from it.
    CreateMassImmunizationOrderWorkerFragment.Companion.show((Fragment)providerHost, params);
  }
}
