/*
 * Callbacks from a TextEntryView while its text is edited and when it is saved.
 */
package com.brivitra.clinical.orders.view;

public interface InlineEditListener
{
	void onEdit(TextEntryView textEntryView, CharSequence text);

	void onSave(TextEntryView textEntryView, CharSequence text);
}
