package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Parameters for obtaining PIN validation settings (ECF).
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.GetPINValidationSettings.Request")
public final class PinValidationSettings$Request implements Serializable {
}
