/*
 * Describes a time interval option with two display names, a length in seconds and a default flag,
 * with equality over those four fields plus the Entity base's own equality.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class TimeIntervalEntity extends Entity {

  // Property Fields
  public String displayName;
  public String shortDisplayName;
  public int intervalSeconds;
  public boolean isDefault;

  @Override public boolean equals (Object o) {
    if (this == o) { return true; }
    if (o == null || TimeIntervalEntity.class != o.getClass()) { return false; }
    final TimeIntervalEntity other = (TimeIntervalEntity)o;
    if (!super.equals(other)) { return false; }

    // Names compare null-safely: two null names are equal, but a null name never equals a non-null
    // one.
    return this.intervalSeconds == other.intervalSeconds && this.isDefault == other.isDefault &&
           ((this.displayName == null) ? other.displayName == null : this.displayName.equals(other.displayName)) &&
           ((this.shortDisplayName == null) ? other.shortDisplayName == null : this.shortDisplayName.equals(other.shortDisplayName));
  }

  @Override public int hashCode () {
    /* Commonly used 31 multiplier. */
    int hash = 1;
    // Uses the same four fields as equals with the 31 multiplier, so 60 seconds with null names
    // and not default gives 91, then 2821, then 87451, then 2710981.
    hash = (hash * 31) + this.intervalSeconds;
    hash = (hash * 31) + ((this.displayName == null) ? 0 : this.displayName.hashCode());
    hash = (hash * 31) + ((this.shortDisplayName == null) ? 0 : this.shortDisplayName.hashCode());
    hash = (hash * 31) + (this.isDefault ? 1 : 0);
    return hash;
  }

  /**
   * Returns only the short name, which may be null.
   */
  @Override public String toString() { return this.shortDisplayName; }
}
