/*
 * Turns one string-keyed row into a GetCEDataList.Summary, and exposes the fixed key set RecordID
 * and RecordDAT as requiredKeys.
 */
package app.clinical.review.model;

import android.text.TextUtils;

import com.brivitra.clinical.clinicalreview.command.GetCEDataList;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CeSummaryMapper extends UniqueKeys
{
    private static Set<String> buildKeys()
    {
        Set<String> keys = new HashSet<String>();
        keys.add("RecordID");
        keys.add("RecordDAT");
        return Collections.unmodifiableSet(keys);
    }

    public static final GetCEDataList.Summary toSummary(Map<String, String> data)
    {
        String recordId = data.get("RecordID");
        // A null or empty RecordID gives null. Otherwise RecordID becomes the summary's document
        // ID, and missing optional fields stay null.
        if (TextUtils.isEmpty(recordId)) return null;

        GetCEDataList.Summary summary = new GetCEDataList.Summary();
        summary.setDocumentID(recordId);
        summary.setDocumentDAT(data.get("RecordDAT"));
        summary.setOrganizationName(data.get("OrganizationName"));
        summary.setOrganizationID(data.get("OrganizationID"));
        return summary;
    }

    public static final Set<String> requiredKeys = buildKeys();
}
