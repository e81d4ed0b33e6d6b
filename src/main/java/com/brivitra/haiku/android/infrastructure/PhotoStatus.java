/*
 * Whether a patient photo exists or is not yet known.
 */
package com.brivitra.haiku.android.infrastructure;

public enum PhotoStatus
{
	HasPhoto,
	NoPhoto,
	Unknown
}
