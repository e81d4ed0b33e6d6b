// Stand-in for the speech SDK's credential check callback (SDK code that can't be had).
package com.talmezo.mobile;

public interface MMAuthenticationCallback {
    void success();

    void failure(String message);

    void warning(String message);

    void expired(String message);
}
