/*
 * Marks a component that can reload its content on request through reload.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

public interface Reloadable {
	void reload();
}
