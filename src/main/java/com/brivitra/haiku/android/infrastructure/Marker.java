/*
 * Declares no methods, so implementing it only tags the type.
 */
package com.brivitra.haiku.android.infrastructure;

public interface Marker {}
