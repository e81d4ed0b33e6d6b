// Stand-in for the speech SDK's IJobListener (native SDK code that can't be had).
package com.talmezo.cds.capture;

public interface IJobListener {
}
