package com.brivitra.haiku.resources.mychartinfo;

import com.brivitra.switchboard.Entity;

/**
 * Entity class for the "/patient/~/visit/~" resource.
 */
@SuppressWarnings("PublicField")
public final class GetMyChartInfoEntity extends Entity {
  /**
   * True if the patient's MyChart is active.
   */
  public boolean myChartActive;

  /**
   * True if the encounter is closed.
   */
  public boolean encounterClosed;
}
