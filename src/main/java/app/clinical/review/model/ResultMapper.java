/*
 * Turns one string-keyed row into a GetResults.Result, and exposes ID and OrderStatus as
 * requiredKeys.
 */
package app.clinical.review.model;

import android.text.TextUtils;

import com.brivitra.clinical.clinicalreview.command.GetResults;
import com.brivitra.util.DateSerialUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ResultMapper extends UniqueKeys
{
    private static Set<String> buildKeys()
    {
        Set<String> keys = new HashSet<String>();
        keys.add("ID");
        keys.add("OrderStatus");
        return Collections.unmodifiableSet(keys);
    }

    public static final Set<String> requiredKeys = buildKeys();

    public static GetResults.Result toResult (Map<String, String> data)
    {
        // Created before the ID check, so a row with a null or empty ID returns null and this
        // object is dropped.
        GetResults.Result result = new GetResults.Result();

        String resultId = data.get("ID");
        if (TextUtils.isEmpty(resultId)) return null;

        result.setName(data.get("Name"));
        result.setOrderID(resultId);
        result.setOrderDAT(data.get("DAT"));
        result.setAbnormalStatus(data.get("OrderStatus"));
        // Trendable only when IsTextResult equals "1", e.g. "1" gives true, while "0" or a missing
        // key gives false.
        result.setTrendable(data.containsKey("IsTextResult") && data.get("IsTextResult").equals("1"));

        // New is parsed as a boolean and defaults to false when it is missing or cannot be parsed.
        result.setAfterCutOff(DateSerialUtil.parseBoolean(data.get("New"), false));

        // Prioritized date/time fields
        result.setPrioritizedSource(data.get("PrioritizedSource"));
        result.setPrioritizedDateTime(data.get("PrioritizedDateTime"));
        result.setPrioritizedDate(data.get("PrioritizedDate"));
        result.setPrioritizedTime(data.get("PrioritizedTime"));

        result.setStatusText(data.get("StatusText"));

        return result;
    }
}
