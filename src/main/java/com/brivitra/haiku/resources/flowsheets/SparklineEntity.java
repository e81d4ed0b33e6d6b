/*
 * Holds the data for a sparkline as public fields: a start time, line and point counts, x and y
 * ranges, series as lists of doubles, warning minimums and maximums, a sufficiency flag and a
 * compact form.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.Date;
import java.util.List;

public final class SparklineEntity extends Entity {

  // Property Fields
  public Date startTime;
  public int numberOfLines;
  public int numberOfPoints;
  public double averageGap;
  public double smallestYValue;
  public double largestYValue;
  public Double smallestXValue;
  public Double largestXValue;
  public List<List<Double>> data;
  public List<Double> warningMins;
  public List<Double> warningMaxes;
  public boolean hasSufficientData;
  public String compactData;

}
