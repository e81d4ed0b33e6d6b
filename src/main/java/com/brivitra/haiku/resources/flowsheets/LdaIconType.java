/*
 * Integer-coded LDA icon kinds, each paired with an AvatarIconType. A map built when the enum is
 * initialized turns a code back into its constant. fromValue(4) returns Wound, and an unmapped
 * code such as 7 returns null.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.util.HashMap;
import java.util.Map;

public enum LdaIconType {
  Unknown(0, AvatarIconType.Unknown),
  Line(1, AvatarIconType.Line),
  Drain(2, AvatarIconType.Drain),
  Airway(3, AvatarIconType.Airway),
  Wound(4, AvatarIconType.Wound),
  Therapy(5, AvatarIconType.Therapy),
  Misc(6, AvatarIconType.Misc);

  private int value;
  private AvatarIconType avatarIconType;
  private static final Map<Integer, LdaIconType> map = new HashMap<Integer, LdaIconType>();
  static {
    for (LdaIconType type : LdaIconType.values()) {
      map.put(type.getValue(), type);
    }
  }

  private LdaIconType(int value, AvatarIconType avatarIconType) {
    this.value = value;
    this.avatarIconType = avatarIconType;
  }

  public int getValue() {
    return this.value;
  }

  public static LdaIconType fromValue(int value) {
    return map.get(value);
  }

  public AvatarIconType getAvatarIconType() {
    return this.avatarIconType;
  }

  //Helper method to determine whether this LDA supports being related to an inpatient order (therapy on ldaIdentifierEntity)
  public boolean isSupportedForRecentlyAddedLDAs() {
    // Every constant except Unknown returns true; the default branch returns false for any
    // constant later added without a case.
    switch (this)
    {         
      case Line:
      case Drain:
      case Airway:
      case Wound:
      case Misc:
      case Therapy:
        return true;
      case Unknown:
      default:
        return false;
    }
  }
}
