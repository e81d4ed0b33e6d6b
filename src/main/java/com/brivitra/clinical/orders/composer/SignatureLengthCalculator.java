package com.brivitra.clinical.orders.composer;

import androidx.annotation.NonNull;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.util.CapabilityProvider;

/** Calculates the maximum length of a patient sig based on provider capability. */
public final class SignatureLengthCalculator {
  /**
   * A stateless singleton; the private constructor keeps INSTANCE the only instance.
   */
  public static final SignatureLengthCalculator INSTANCE =
      new SignatureLengthCalculator();

  private SignatureLengthCalculator() {}

  /**
   * Returns the maximum number of characters in a patient sig based on the provider's
   * capabilities.
   * @param provider provider to query
   * @return max sig length based on provider capability
   */
  public final int getPatientSigLength(
      @NonNull final CapabilityProvider provider) {
    // Characters allowed: 1000 when the provider has EXPANDED_PATIENT_SIG, otherwise 450.
    return provider.hasCapability(HaikuCapability.EXPANDED_PATIENT_SIG) ? 1000 : 450;
  }
}
