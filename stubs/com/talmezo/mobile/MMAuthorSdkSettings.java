// Stand-in for the speech SDK's per-author settings (SDK code that can't be had).
package com.talmezo.mobile;

public class MMAuthorSdkSettings {
    public boolean mRightSideRecordButton = true;
}
