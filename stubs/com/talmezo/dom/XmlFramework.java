// Stand-in for the speech SDK's XML framework setup (native SDK code that can't be had): nothing to
// set up.
package com.talmezo.dom;

public final class XmlFramework {
    private XmlFramework() {
    }

    public static void initialize() {
    }
}
