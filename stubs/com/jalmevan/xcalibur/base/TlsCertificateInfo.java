// Stand-in for the speech engine's TlsCertificateInfo (native SDK code that can't be had).
package com.jalmevan.xcalibur.base;

import com.jalmevan.xcalibur.itf.RefObject;

public class TlsCertificateInfo extends RefObject {
    protected TlsCertificateInfo(long nativeHandle) {
        super(nativeHandle);
    }
}
