/*
 * A singleton that tests whether a details key starts with "original", the prefix that
 * buildOriginalKey adds; the match is case-sensitive.
 */
package com.brivitra.haiku.android.clinicalreview.detailkeys;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class OriginalKeyMatcher {
    public static final OriginalKeyMatcher INSTANCE = new OriginalKeyMatcher();

    private OriginalKeyMatcher() { }

    public final boolean isOriginal(String detailsKey) {
        Intrinsics.checkNotNullParameter(detailsKey, "detailsKey");
        return StringsKt.startsWith(detailsKey, "original", false);
    }
}
