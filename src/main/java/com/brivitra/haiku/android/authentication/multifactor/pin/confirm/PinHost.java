/*
 * Callbacks through which the PIN flow reports deferral, cancellation or completion to its host,
 * which also supplies the current environment.
 */
package com.brivitra.haiku.android.authentication.multifactor.pin.confirm;

import app.config.EnvironmentLookup;
import com.brivitra.login.multifactor.ecf.AuthFactor;

public interface PinHost extends EnvironmentLookup {
    void onFactorDeferred(AuthFactor authFactor);
    void onPinCancelled();
    void onPinComplete();
}
