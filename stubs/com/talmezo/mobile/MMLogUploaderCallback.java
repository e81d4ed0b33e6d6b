// Stand-in for the speech SDK's log upload callback (SDK code that can't be had).
package com.talmezo.mobile;

public interface MMLogUploaderCallback {
    void success();

    void failed(String message);
}
