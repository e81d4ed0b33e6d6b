// Stand-in for the speech SDK's IUserProfile (native SDK code that can't be had).
package com.talmezo.recognition;

import com.jalmevan.xcalibur.itf.RefObject;

public class IUserProfile extends RefObject {
    protected IUserProfile(long nativeHandle) {
        super(nativeHandle);
    }
}
