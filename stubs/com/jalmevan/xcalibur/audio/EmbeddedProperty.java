// Stand-in for the speech engine's EmbeddedProperty (native SDK code that can't be had).
package com.jalmevan.xcalibur.audio;

import com.jalmevan.xcalibur.itf.RefObject;

public class EmbeddedProperty extends RefObject {
    protected EmbeddedProperty(long nativeHandle) {
        super(nativeHandle);
    }
}
