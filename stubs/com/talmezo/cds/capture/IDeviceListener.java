// Stand-in for the speech SDK's IDeviceListener (native SDK code that can't be had).
package com.talmezo.cds.capture;

public interface IDeviceListener {
}
