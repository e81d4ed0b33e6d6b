// Stand-in for the speech SDK's log sink (SDK code that can't be had).
package com.talmezo.mobile;

public interface MMLogProtocol {
    void log(String message);
}
