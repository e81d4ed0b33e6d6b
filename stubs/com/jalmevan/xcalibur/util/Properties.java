// Stand-in for the speech engine's Properties (native SDK code that can't be had).
package com.jalmevan.xcalibur.util;

import com.jalmevan.xcalibur.itf.RefObject;

public class Properties extends RefObject {
    protected Properties(long nativeHandle) {
        super(nativeHandle);
    }
}
