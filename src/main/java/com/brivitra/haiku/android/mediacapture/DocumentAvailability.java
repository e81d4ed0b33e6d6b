package com.brivitra.haiku.android.mediacapture;

import android.content.Context;

import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.mediacapture.model.DocumentType;
import com.brivitra.haiku.android.mediacapture.model.LevelLimit;

import app.platform.Platform2;

/**
 * Helper for determining whether or not a DocumentType is available for use within the Capture / Scan Document workflow.
 */
public class DocumentAvailability
{

    /**
     * Get a user-friendly description of why the document type is unavailable, or null if it is available.
     *
     * @param documentType Document type to check.
     * @param encounter Current encounter, or can be null.
     * @param context A Context instance, which allows this method to fetch localized text.
     * @return null if document type is available; otherwise, a user-friendly message about why the type
     *         cannot be used.
     */
    public static String getUnavailableReason(DocumentType documentType,
                                              Encounter encounter,
                                              Context context)
    {
        // Patient-level documents do not need an encounter.
        if (documentType.supportsLevelLimit(LevelLimit.PatientLevel))
            return null;

        // Patient-level support is checked first, so a type supporting both levels never needs an
        // encounter.
        if (documentType.supportsLevelLimit(LevelLimit.EncounterLevel))
        {
            // The encounter may be null. The checks run in order: missing, read-only, unconverted
            // HOV. Only the first failure's reason is returned.
            if (!Encounter.exists(encounter))
            {
                return context.getString(StringIds.encounterRequired);
            }

            if (Encounter.isEncounterReadOnly(encounter))
            {
                return context.getString(StringIds.encounterReadOnly);
            }

            if (Encounter.isUnconvertedHOV(encounter))
            {
                return context.getString(StringIds.encounterUnconvertedHov);
            }

            return null;
        }

        // Otherwise, neither patient nor encounter level is supported.
        return context.getString(StringIds.documentLevelUnsupported, Platform2.getAppInfo().getName());
    }

    /**
     * Helper method to determine whether or not a document type is available, or not usable.
     */
    public static boolean isAvailable(DocumentType documentType,
                                      Encounter encounter,
                                      Context context) {
        return DocumentAvailability.getUnavailableReason(documentType, encounter, context) == null;
    }
}
