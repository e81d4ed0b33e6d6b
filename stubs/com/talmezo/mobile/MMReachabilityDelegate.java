// Stand-in for the speech SDK's network state listener (SDK code that can't be had).
package com.talmezo.mobile;

public interface MMReachabilityDelegate {
    void networkRestored();

    void networkLost();
}
