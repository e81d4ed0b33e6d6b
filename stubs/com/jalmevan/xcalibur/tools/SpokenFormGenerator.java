// Stand-in for the speech engine's SpokenFormGenerator (native SDK code that can't be had).
package com.jalmevan.xcalibur.tools;

import com.jalmevan.xcalibur.itf.RefObject;

public class SpokenFormGenerator extends RefObject {
    protected SpokenFormGenerator(long nativeHandle) {
        super(nativeHandle);
    }
}
