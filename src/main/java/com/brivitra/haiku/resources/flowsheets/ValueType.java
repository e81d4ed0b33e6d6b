/*
 * Enumerates the kinds of flowsheet row values, each with an integer code from 0 to 20, and maps a
 * code back to its constant through a map built when the class is initialized.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum ValueType {
  ViewOnly(0),
  Numeric(1),
  String(2),
  Category(3),
  BloodPressure(4),
  PatientWeight(5),
  PatientHeight(6),
  Temperature(7),
  CustomList(8),
  Date(9),
  Time(10),
  Weight(11),
  Height(12),
  Dose(13),
  Rate(14),
  Concentration(15),
  LDALink(16),
  MARAction(17),
  DosingParameter(18),
  Networked(19),
  Image(20);

  private static final Map<Integer, ValueType> MAP = new HashMap<>();

  static {
    for (ValueType type : values()) {
      MAP.put(type.value, type);
    }
  }

  private int value;

  private ValueType(int value) {
    this.value = value;
  }

  /**
   * Returns null for any code outside 0 to 20, and fromValue(20) gives Image.
   */
  public static ValueType fromValue(final int value) { return MAP.get(value); }

  public int getValue() {
    return this.value;
  }
}
