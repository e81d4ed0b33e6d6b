/*
 * Turns a LoadActiveLDAs service response into an ActiveLdasEntity. It maps the avatar type and
 * view mode, then converts each LDAObject into an LdaIdentifierEntity. Numeric text fields are
 * parsed with fallbacks instead of throwing: an unreadable location ratio becomes 0 and an
 * unreadable auto-completion delay becomes -1. Therapy lists in the result are never null, while
 * location is set only when the response supplies one. The constructor flag can force note capture
 * on for every LDA.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.resources.avatar.LocationEntity;
import com.brivitra.haiku.resources.flowsheets.ActiveLdasEntity;
import com.brivitra.haiku.resources.flowsheets.AvatarOrientation;
import com.brivitra.haiku.resources.flowsheets.AvatarType;
import com.brivitra.haiku.resources.flowsheets.AvatarViewMode;
import com.brivitra.haiku.resources.flowsheets.LdaIconType;
import com.brivitra.haiku.resources.flowsheets.LdaIdentifierEntity;
import com.brivitra.haiku.resources.flowsheets.TherapyLinkInfoEntity;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps a LoadActiveLDAs response to an ActiveLdasEntity, falling back to defaults for missing or unparsable values.
 */
public final class ActiveLdasResponseMapper implements Function<LoadActiveLDAsResponse, ActiveLdasEntity>
{

    /**
     * Set once by the constructor; when true, every mapped LDA reports note capture as enabled
     * whatever its own flag says.
     */
    private boolean allowNoteCapture;

    public ActiveLdasResponseMapper(boolean allowNoteCapture)
    {
        this.allowNoteCapture = allowNoteCapture;
    }

    /**
     * LdaRowID wins over AssessmentRows: if it is set, the list holds only that ID; otherwise it
     * holds every assessment row; it is empty when both are null. For example, LdaRowID "R1" with
     * rows ["A", "B"] gives ["R1"].
     */
    private List<String> collectRowIds(LDAObject ldaObject)
    {
        List<String> rowIds = new ArrayList<>();

        if (ldaObject.LdaRowID != null)
        {
            rowIds.add(ldaObject.LdaRowID);
        }
        else
        {
            String[] rows = ldaObject.AssessmentRows;
            if (rows != null)
            {
                rowIds.addAll(Arrays.asList(rows));
            }
        }
        return rowIds;
    }

    /**
     * Copies the LDA ID and the start and end instants field by field, so the argument must not be
     * null.
     */
    private static TherapyLinkInfoEntity toTherapyLinkEntity(TherapyLinkInfo therapyLinkInfo)
    {
        TherapyLinkInfoEntity tlie = new TherapyLinkInfoEntity();
        tlie.ldaID = therapyLinkInfo.LdaID;
        tlie.startInstant = therapyLinkInfo.StartInstant;
        tlie.endInstant = therapyLinkInfo.EndInstant;
        return tlie;
    }

    /**
     * A null input gives an empty list rather than null, and the output keeps the input order.
     */
    private static List<TherapyLinkInfoEntity> toTherapyLinkEntities(List<TherapyLinkInfo> therapyLinkInfos)
    {
        List<TherapyLinkInfoEntity> tliEntities = new ArrayList<>();
        if (therapyLinkInfos != null)
        {
            for (TherapyLinkInfo tli : therapyLinkInfos)
            {
                tliEntities.add(toTherapyLinkEntity(tli));
            }
        }
        return tliEntities;
    }

    /**
     * Logical OR, so a true constructor flag overrides a false per-LDA flag, while false leaves
     * the server's value in force.
     */
    private boolean isNoteCaptureEnabled(LDAObject ldaObject)
    {
        return ldaObject.NoteCaptureEnabled || this.allowNoteCapture;
    }

    /**
     * Any failure yields 0, including null input (Float.parseFloat throws NullPointerException)
     * and non-numeric text; for example "0.25" gives 0.25f and "abc" gives 0f.
     */
    private static float parseFloatOrZero(String xRatio)
    {
        try
        {
            return Float.parseFloat(xRatio);
        }
        catch (Exception e)
        {
            return 0f;
        }
    }

    /**
     * Null, empty, decimal text such as "2.5", or values outside the int range all yield -1;
     * "1500" gives 1500.
     */
    private static int parseIntOrMinusOne(String intAsString)
    {
        try
        {
            return Integer.parseInt(intAsString);
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    @Override
    public ActiveLdasEntity apply(LoadActiveLDAsResponse response)
    {
        ActiveLdasEntity entity = new ActiveLdasEntity();
        entity.avatarType = AvatarType.fromValue(response.AvatarType);
        entity.viewMode = AvatarViewMode.fromValue(response.ViewMode);


        // When the response has no LDAs, ldas is not assigned here and keeps whatever value
        // ActiveLdasEntity starts with.
        if (response.LDAs != null)
        {
            entity.ldas = new ArrayList<>();

            for (LDAObject ldaObject : response.LDAs)
            {

                LdaIdentifierEntity lda = new LdaIdentifierEntity();
                lda.ldaID = ldaObject.LdaID;
                lda.ldaFloID = ldaObject.LdaFloID;
                lda.rowIDs = collectRowIds(ldaObject);
                lda.abbreviation = ldaObject.Name;
                lda.fltID = ldaObject.TemplateID;
                lda.title = ldaObject.Properties;
                lda.velID = ldaObject.VelID;
                lda.ldaIconType = LdaIconType.fromValue(ldaObject.IconType);
                lda.noteCaptureEnabled = this.isNoteCaptureEnabled(ldaObject);
                lda.hasPropertiesGroup = ldaObject.HasPropertiesGroup;
                // True when the server says so or when AssessmentRows has at least one entry, even
                // if rowIDs were taken from LdaRowID instead.
                lda.hasAssessmentRows = ldaObject.HasAssessmentRows
                        || (ldaObject.AssessmentRows != null && ldaObject.AssessmentRows.length > 0);
                lda.autoCompletionDelay = parseIntOrMinusOne(ldaObject.AutoCompletionDelay);

                // Each ratio falls back to 0 on its own, so one unreadable ratio does not drop the
                // whole location.
                if (ldaObject.Location != null)
                {
                    LocationEntity l = new LocationEntity();
                    l.xRatio = parseFloatOrZero(ldaObject.Location.XRatio);
                    l.yRatio = parseFloatOrZero(ldaObject.Location.YRatio);
                    l.avatarType = AvatarType.fromValue(ldaObject.Location.AvatarType);
                    l.avatarOrientation = AvatarOrientation.fromValue(ldaObject.Location.AvatarOrientation);
                    lda.location = l;
                }


                lda.activeTherapies = toTherapyLinkEntities(ldaObject.ActiveTherapies);
                lda.activeTherapyApplications = toTherapyLinkEntities(ldaObject.ActiveTherapyApplications);

                entity.ldas.add(lda);

            }
        }
        return entity;
    }
}
