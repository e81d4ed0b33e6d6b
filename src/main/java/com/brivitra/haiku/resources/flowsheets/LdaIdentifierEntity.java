/*
 * Describes one LDA: its IDs, template, rows, display text, therapies, icon type and location. The
 * static helpers pick the avatar icon, using the therapy check to set wounds apart.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.avatar.LocationEntity;
import com.brivitra.switchboard.Entity;

import java.util.List;

public final class LdaIdentifierEntity extends Entity {

    /** Static Methods **/

    public static boolean isUndergoingTherapy (LdaIdentifierEntity ldaIdentifierEntity) {
      // A null entity, a null list or an empty list all count as no therapy.
      return ldaIdentifierEntity != null && ldaIdentifierEntity.activeTherapies != null && !ldaIdentifierEntity.activeTherapies.isEmpty();
    }

    public static AvatarIconType getAvatarIconType (LdaIdentifierEntity ldaIdentifierEntity) {
      // A Wound with at least one active therapy gets WoundWithTherapy, while a Wound with an
      // empty list falls through to Wound's own avatar type. The entity must be non-null, and
      // ldaIconType must be non-null too, or the call below throws NullPointerException.
      if (ldaIdentifierEntity.ldaIconType == LdaIconType.Wound && isUndergoingTherapy(ldaIdentifierEntity)) {
        return AvatarIconType.WoundWithTherapy;
      }
      return ldaIdentifierEntity.ldaIconType.getAvatarIconType();
    }

    /** Mutables **/

    public String ldaID;
    public String ldaFloID;
    public String fltID;
    public int autoCompletionDelay;
    public String abbreviation;
    public String title;
    public List<String> rowIDs;
    public boolean hasPropertiesGroup;
    public boolean hasAssessmentRows;
    public boolean noteCaptureEnabled;

    public String velID;

    public List<TherapyLinkInfoEntity> activeTherapies;
    public List<TherapyLinkInfoEntity> activeTherapyApplications;

    public LdaIconType ldaIconType;
    public LocationEntity location;
}
