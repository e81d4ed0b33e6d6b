// Stand-in for the speech SDK's device benchmark table (SDK code and data that can't be had): it knows
// no device, so every lookup answers -1.
package com.talmezo.mobile;

import android.content.Context;

public class MMBenchmarkRepository {
    public MMBenchmarkRepository(Context context) {
    }

    public int findScore(String deviceName) {
        return -1;
    }

    public int getBaseScore() {
        return Integer.MAX_VALUE;
    }
}
