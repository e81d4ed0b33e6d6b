package com.brivitra.clinical.orders.signing.epcs;

import com.brivitra.core.GenericCategory;

import java.util.Arrays;

public final class DeaFormattingKt {
	public static final String getFormattedDEANumber(GenericCategory $receiver) {
		String string;
		// A null or empty title yields the value alone. Otherwise the result is "title : value",
		// so "A" and "1" give "A : 1".
		if ($receiver.getTitle() == null || $receiver.getTitle().length() > 0 ^ true) {
			string = $receiver.getValue();
		} else {
			string = String.format("%s : %s", Arrays.copyOf(new Object[]{$receiver.getTitle(), $receiver.getValue()}, 2));
		}

		return string;
	}
}
