package app.clinical.review.model;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base of the list mappers: a row's identity is the values of its mapper's required keys.
 */
public class UniqueKeys
{
    /**
     * Joins key=value for each key in sorted order, so two rows with the same values for these
     * keys give the same string whatever the order of the set.
     */
    public static String buildKey(Map<String, String> data, Set<String> keys)
    {
        StringBuilder builder = new StringBuilder();
        for (String key : new TreeSet<String>(keys))
        {
            builder.append(key).append('=').append(data.get(key)).append(';');
        }
        return builder.toString();
    }
}
