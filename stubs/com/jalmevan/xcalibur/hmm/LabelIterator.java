// Stand-in for the speech engine's LabelIterator (native SDK code that can't be had).
package com.jalmevan.xcalibur.hmm;

import com.jalmevan.xcalibur.itf.RefObject;

public class LabelIterator extends RefObject {
    protected LabelIterator(long nativeHandle) {
        super(nativeHandle);
    }
}
