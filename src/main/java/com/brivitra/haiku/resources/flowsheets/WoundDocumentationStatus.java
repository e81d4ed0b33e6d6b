/*
 * Lists three wound documentation states with codes 0 to 2, and fromValue looks a code up in a map
 * built at class initialization, returning null for any other code.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum WoundDocumentationStatus {
  Disabled(0),
  MissingRequiredConfiguration(1),
  Enabled(2);

  private static final Map<Integer, WoundDocumentationStatus> MAP = new HashMap<>();

  static {
    for (WoundDocumentationStatus type : values()) {
      MAP.put(type.value, type);
    }
  }

  private int value;

  private WoundDocumentationStatus(int value) {
    this.value = value;
  }

  public static WoundDocumentationStatus fromValue(final int value) { return MAP.get(value); }

  public int getValue() {
    return this.value;
  }
}
