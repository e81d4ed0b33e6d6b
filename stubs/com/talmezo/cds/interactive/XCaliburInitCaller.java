// Stand-in for the speech SDK's engine start-up call (native SDK code that can't be had): nothing to
// start.
package com.talmezo.cds.interactive;

public final class XCaliburInitCaller {
    private XCaliburInitCaller() {
    }

    public static void CallXCaliburInit() {
    }
}
