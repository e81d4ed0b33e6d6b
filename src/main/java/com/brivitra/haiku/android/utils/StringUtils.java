package com.brivitra.haiku.android.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * The older screens' tooltip text: labelled parts, one a line, and a placeholder replacement for
 * report HTML.
 */
public final class StringUtils {
	private StringUtils() {
	}

	/** Adds the value, after its label when there is one; an empty value adds nothing. */
	public static void addToTooltipArray(List<String> components, String label, String value) {
		if (!TextUtils.isEmpty(value)) {
			components.add(TextUtils.isEmpty(label) ? value : label + ": " + value);
		}
	}

	public static String makeTooltip(List<String> components) {
		return makeTooltip(components, "\n");
	}

	public static String makeTooltip(List<String> components, String separator) {
		return TextUtils.join(separator, components);
	}

	/**
	 * Replaces the target, found at index, and every later instance of it; length is the
	 * target's length.
	 */
	public static void replaceAllInstancesOfString(StringBuilder text, String target, String replacement, int length, int index) {
		while (index != -1) {
			text.replace(index, index + length, replacement);
			index = text.indexOf(target, index + replacement.length());
		}
	}
}
