/*
 * Enumerates image identifiers, each tied to a fixed integer code, and converts between the two:
 * getValue returns a constant's code, and fromValue looks a code up in a map filled once when the
 * enum class is initialized.
 */
package com.brivitra.haiku.resources.flowsheets;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Codes fall into two runs, 0 to 38 and 501 to 564, and 553 is absent, so fromValue(553) returns
 * null, as does any code outside both runs.
 */
public enum SimpleFSImageID implements Serializable {
  Blank(0),
  Eating(1),
  Dressing(2),
  ToiletUse(3),
  PersonalHygiene(4),
  Bathing(5),
  BedMobility(6),
  Transfer(7),
  WalkInRoom(8),
  WalkInHall(9),
  LocomotionOnUnit(10),
  LocomotionOffUnit(11),
  OralHygiene(12),
  UpperBodyDressing(13),
  LowerBodyDressing(14),
  PutOnTakeOffFootwear(15),
  RollLeftAndRight(16),
  SitToLying(17),
  LyingToSittingOnBedSide(18),
  Motorized(19),
  ChairBedToChairTransfer(20),
  ToiletTransfer(21),
  CarTransfer(22),
  Walk10Feet(23),
  Walk50FeetWithTwoTurns(24),
  Walk150Feet(25),
  Walk10FeetUnevenSurface(26),
  OneStepCurb(27),
  FourSteps(28),
  TwelveSteps(29),
  PickingUpObject(30),
  Wheel50FeetWithTwoTurns(31),
  Manual(32),
  Wheel150Feet(33),
  PhysicalBehaviors(34),
  VerbalBehaviors(35),
  EmotionalMoodsBehaviors(36),
  ImpactOnCare(37),
  Interventions(38),
  BathingActivityHelp(501),
  BathingTransferHelp(502),
  DidNotNeedHelp(503),
  HelpFromMe(504),
  HelpFromMeAndOthers(505),
  IDidNotSupervise(506),
  IPreformedTheTask(507),
  ISupervised(508),
  NonWeightBearingHelp(509),
  ResidentRefused(510),
  ResidentYes(511),
  SetupHelpOnly(512),
  WeightBearingHelp(513),
  ResidentNo(514),
  AdaptiveEquipment(515),
  VerbalCues(516),
  IncidentalTouching(517),
  TwentyFivePercentOrLess(518),
  TwentySixToFiftyPercent(519),
  FiftyOneToSeventyFivePercent(520),
  SeventySixPercentOrMore(521),
  EnvironmentalLimitations(522),
  MedicalConcerns(523),
  SafetyConcerns(524),
  ActivityNotApplicable(525),
  SetupCleanup(526),
  PhysicalAssistance(527),
  PhysicallyAggressive(528),
  Pacing(529),
  Sleeping(530),
  Wandering(531),
  Biting(532),
  Hitting(533),
  Kicking(534),
  Scratching(535),
  Rummaging(536),
  PublicSexualActs(537),
  DisrobingInPublic(538),
  ThrowingFoodWastes(539),
  MinimalToNoImpact(540),
  ResidentDangerousPlace(541),
  ResidentIntrudingPrivacy(542),
  VerballyAggressive(543),
  Crying(544),
  ExcessivelyTalkative(545),
  YellingScreaming(546),
  Threatening(547),
  MakingDisruptiveSounds(548),
  Anxious(549),
  Angry(550),
  Calm(551),
  Cooperative(552),
  Delusional(554),
  Fearful(555),
  Hallucinating(556),
  Irritable(557),
  Happy(558),
  Sad(559),
  Uncooperative(560),
  Withdrawn(561),
  Other(562),
  WellBehavedPhysical(563),
  WellBehavedVerbal(564);

  /**
   * Keyed by code, and each code appears on only one constant, so no entry overwrites another.
   */
  private static final Map<Integer, SimpleFSImageID> MAP = new HashMap<>();

  static {
    // values() is read after all constants exist, so every constant is registered before fromValue
    // can be called.
    for (SimpleFSImageID type : values()) {
      MAP.put(type.value, type);
    }
  }

  private int value;

  private SimpleFSImageID(int value) {
    this.value = value;
  }

  /**
   * Returns null rather than throwing for an unknown code, so fromValue(23) gives Walk10Feet and
   * fromValue(39) gives null, and callers must handle the null.
   */
  public static SimpleFSImageID fromValue(final int value) { return MAP.get(value); }

  public int getValue() {
    return this.value;
  }
}
