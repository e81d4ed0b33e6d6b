// Stands in for the camera decoder SDK's focus modes (vendor library, not on Maven Central).
package com.quasavex.scanner;

public enum FocusMode {
    Focus_Auto
}
