package com.brivitra.clinical.orders.alert;

import com.brivitra.core.GenericCategory;

import kotlin.text.StringsKt;

public final class GenericCategoryUtils
{
	public static final boolean isNonBlank(GenericCategory category)
	{
		return hasNonBlankValue(category);
	}

	// true when the category has a value that is not blank
	private static final boolean hasNonBlankValue( GenericCategory category)
	{
		boolean nonBlank = true;

		String value;
		// A null category or a null value returns false. Otherwise the result is the negation of
		// StringsKt.isBlank(value).
		valueFound: {
			if (category != null) {
				value = category.getValue();
				if (value != null) {
					break valueFound;
				}
			}

			return false;
		}

		return !StringsKt.isBlank(value) ? nonBlank : false;
	}
}
