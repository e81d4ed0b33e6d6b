/*
 * Enumerates unit formats with integer codes, turns codes back into constants through a map filled
 * at class initialization, and answers whether a format is metric or small by membership in two
 * fixed sets.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public enum UnitFormat {
  None(0),
  English(1),
  Metric(2),
  EnglishMetric(3),
  MetricEnglish(4),
  EnglishSmall(5),
  MetricSmall(6),
  EnglishSmallMetricSmall(7),
  MetricSmallEnglishSmall(8),
  EnglishMetricSmall(9),
  EnglishSmallMetric(10),
  MetricEnglishSmall(11),
  MetricSmallEnglish(12);

  private static final Map<Integer, UnitFormat> MAP = new HashMap<>();
  /**
   * Holds the six formats whose name starts with Metric, so a mixed format counts by its first
   * unit and EnglishMetric is not metric.
   */
  private static final Set<UnitFormat> METRIC = EnumSet.of(Metric, MetricEnglish, MetricEnglishSmall, MetricSmall,
      MetricSmallEnglish, MetricSmallEnglishSmall);
  /**
   * Holds the six formats whose first unit is small, so EnglishSmallMetric is small but
   * EnglishMetricSmall and MetricEnglishSmall are not.
   */
  private static final Set<UnitFormat> SMALL = EnumSet.of(EnglishSmall, MetricSmall, EnglishSmallMetric, MetricSmallEnglish, EnglishSmallMetricSmall, MetricSmallEnglishSmall);

  static {
    for (UnitFormat type : values()) {
      MAP.put(type.value, type);
    }
  }

  private int value;

  private UnitFormat(int value) {
    this.value = value;
  }

  /**
   * Unknown codes such as 13 return null rather than throwing.
   */
  public static UnitFormat fromValue(final int value) { return MAP.get(value); }

  public int getValue() {
    return this.value;
  }

  public boolean isMetric() {
    return METRIC.contains(this);
  }

  public boolean isSmall() {
    return SMALL.contains(this);
  }
}
