// Stand-in for the speech engine's character set lookup (native SDK code that can't be had).
package com.jalmevan.xcalibur.base;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharSetProvider {
    private CharSetProvider() {
    }

    public static Charset getUtf8CharSet() {
        return StandardCharsets.UTF_8;
    }
}
