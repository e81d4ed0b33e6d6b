/*
 * Predicate that decides whether a given preview item matches some condition.
 */
package com.brivitra.haiku.android.mediaviewer;

public interface PreviewItemMatcher {
    boolean matches(PreviewItem item);
}
