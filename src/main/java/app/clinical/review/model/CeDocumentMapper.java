/*
 * Turns one string-keyed row into a GetCEDataList.Document, and exposes a fixed key set,
 * requiredKeys, holding "DocID".
 */
package app.clinical.review.model;

import android.text.TextUtils;

import com.brivitra.clinical.clinicalreview.command.GetCEDataList;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CeDocumentMapper extends UniqueKeys
{
    private static Set<String> buildKeys()
    {
        Set<String> keys = new HashSet<String>();
        keys.add("DocID");
        return Collections.unmodifiableSet(keys);
    }

    public static final GetCEDataList.Document toDocument(Map<String, String> data)
    {
        String instant = data.get("Instant");
        // A null or empty Instant gives null, so callers must skip null results. Other missing
        // fields are copied as null.
        if (TextUtils.isEmpty(instant)) return null;

        GetCEDataList.Document document = new GetCEDataList.Document();
        document.setDisplayInstant(instant);
        document.setDocumentID(data.get("DxrID"));
        document.setDocumentDAT(data.get("DxrDAT"));
        document.setSpecialtyName(data.get("Specialty"));
        document.setSourceName(data.get("DocSource"));
        document.setTypeName(data.get("Type"));
        return document;
    }

    /**
     * Built once when the class loads; the set is unmodifiable, so calling add on it throws
     * UnsupportedOperationException.
     */
    public static final Set<String> requiredKeys = buildKeys();
}
