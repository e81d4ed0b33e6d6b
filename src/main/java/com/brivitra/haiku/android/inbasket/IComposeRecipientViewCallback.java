/*
 * Callbacks a recipient view uses to open a search or remove a recipient by type.
 */
package com.brivitra.haiku.android.inbasket;

public interface IComposeRecipientViewCallback {
	void openSearch(int type, String staffOnly);
	void removeRecipient(int type, String id);
}
