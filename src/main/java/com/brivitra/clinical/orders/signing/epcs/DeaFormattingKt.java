/*
 * Builds display text for a category: the value alone when its title is null or empty, otherwise
 * the title and value joined by " : ".
 */
package com.brivitra.clinical.orders.signing.epcs;

import com.brivitra.core.GenericCategory;

import java.util.Arrays;

public final class DeaFormattingKt {
	public static final String getFormattedDEANumber(GenericCategory category) {
		String formatted;
		// `length() > 0 ^ true` negates the length test, so an empty title takes this branch.
		if (category.getTitle() == null || category.getTitle().length() > 0 ^ true) {
			formatted = category.getValue();
		} else {
			formatted = String.format("%s : %s", Arrays.copyOf(new Object[]{category.getTitle(), category.getValue()}, 2));
		}

		return formatted;
	}
}
