// Stand-in for the speech SDK's exception (SDK code that can't be had).
package com.talmezo.mobile;

public class MMException extends RuntimeException {
    public MMException(String message) {
        super(message);
    }

    public MMException(String message, Throwable cause) {
        super(message, cause);
    }
}
