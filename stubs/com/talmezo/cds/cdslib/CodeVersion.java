// Stand-in for the speech SDK's code version (native SDK code that can't be had).
package com.talmezo.cds.cdslib;

public final class CodeVersion {
    private static final CodeVersion STAND_IN = new CodeVersion();

    private CodeVersion() {
    }

    public static CodeVersion getCodeVersion() {
        return STAND_IN;
    }

    @Override
    public String toString() {
        return "stand-in";
    }
}
