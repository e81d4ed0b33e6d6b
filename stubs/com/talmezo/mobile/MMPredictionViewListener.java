// Stand-in for the speech SDK's word prediction listener (SDK code that can't be had).
package com.talmezo.mobile;

public interface MMPredictionViewListener {
    void predictionSelected(String choice);
}
