package com.quasavex.scanner;

/**
 * Enumerates Camera Physical Indexes
 */

public enum CameraFacing {
    /**
     * Declaration order fixes ordinal(): BackFacing is 0 and FrontFacing is 1.
     */
    BackFacing, FrontFacing
}
