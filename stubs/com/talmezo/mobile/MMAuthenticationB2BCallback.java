// Stand-in for the speech SDK's server credential check callback (SDK code that can't be had).
package com.talmezo.mobile;

public interface MMAuthenticationB2BCallback {
    void success();

    void failure(String message);
}
