// Stand-in for the speech SDK's audio route listener (SDK code that can't be had).
package com.talmezo.mobile;

public interface MMAudioDeviceDelegate {
    void routeChanged(String route);
}
