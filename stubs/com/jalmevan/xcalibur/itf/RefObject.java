// Stand-in for the speech SDK's native-handle base class (the native library can't be had): it only
// keeps the handle it is given.
package com.jalmevan.xcalibur.itf;

public class RefObject {
    protected long nativeHandle;

    public RefObject(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    protected void finalize() throws Throwable {
        nativeHandle = 0;
    }
}
