/*
 * Shared localizer that shows any value as its toString in both forms. The private constructor
 * makes INSTANCE the only instance.
 */
package com.brivitra.clinical.orders.composer;

import com.brivitra.model.localizer.ILocalizer;

public final class ObjectLocalizer implements ILocalizer<Object> {
  public static final ObjectLocalizer INSTANCE = new ObjectLocalizer();

  private ObjectLocalizer() {}

  @Override
  public String getDetailedLocalization(Object value) {
    return value.toString();
  }

  @Override
  public String getLocalization(Object value) {
    return value.toString();
  }
}
