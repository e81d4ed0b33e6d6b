// Stand-in for the speech SDK's ICaptureRecorderListener (native SDK code that can't be had).
package com.talmezo.cds.capture;

public interface ICaptureRecorderListener {
}
