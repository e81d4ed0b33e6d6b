// Stand-in for the speech SDK's proxy authentication schemes (SDK code that can't be had).
package com.talmezo.mobile;

public enum MMAuthentication {
    mmAuthBasic(0),
    mmAuthDigest(1),
    mmAuthNtlm(2);

    public final int value;

    MMAuthentication(int value) {
        this.value = value;
    }
}
