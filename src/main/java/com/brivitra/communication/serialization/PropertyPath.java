/*
 * Parses dotted paths such as 'items[2].name' into segments, then reads or writes nested record
 * values through them. setValueAtPath reads through all segments but the last and writes through
 * the last. Each segment finds its property on the current object's RecordDefinition by transport
 * name.
 */
package com.brivitra.communication.serialization;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Segment of a dotted property path, with or without an index.
 */
public abstract class PropertyPath implements Serializable {

	/**
	 * A segment is an identifier starting with a letter or underscore, optionally followed by
	 * brackets holding one or more digits, matched case-insensitively. For example 'items[2]'
	 * gives groups 'items', '[2]' and '2', while 'items[]' and '2items' do not match.
	 */
	private static final Pattern segmentPattern = Pattern.compile("^([a-z_][a-z0-9_]*)(\\[(\\d+?)\\])?$", Pattern.CASE_INSENSITIVE);

	private final String name;

	protected PropertyPath(final String name) {
		this.name = name;
	}

	/**
	 * Segments keep path order in an unmodifiable list, and a malformed part throws
	 * IllegalArgumentException. An empty path splits into one empty part and fails, while split
	 * drops trailing empty parts, so 'a.' parses as 'a'.
	 */
	public static List<PropertyPath> parse(final String path) {
		final List<PropertyPath> result = new ArrayList<>();

		for (final String s : path.split("\\.")) {
			result.add(parseSegment(s));
		}

		return Collections.unmodifiableList(result);
	}

	private static PropertyPath parseSegment(final String path) {
		// initial run-through to catch syntax errors
		final Matcher m = segmentPattern.matcher(path);

		if (!m.matches()) {
			throw new IllegalArgumentException("Invalid path segment: " + path);
		}

		String name = null;

		try {
			name = m.group(1);
			final String bracket = m.group(2);
			final String index = m.group(3);

			if (name == null) {
				throw new IllegalArgumentException("Invalid path segment: " + path);
			}

			if (index != null && !index.isEmpty()) {
				// An index too large for an int makes Integer.valueOf throw NumberFormatException,
				// which is itself an IllegalArgumentException.
				return new IndexSegment(name, Integer.valueOf(index));
			}

			if (bracket != null) {// empty brackets
				return new EmptyIndexSegment(name);
			}

			return new NamedSegment(name);
		} finally {
			if (name == null) {
				throw new IllegalArgumentException("Invalid path segment: " + path);
			}
		}
	}

	/**
	 * Walks all but the last segment, then sets the value through the last one.
	 */
	public static void setValueAtPath(final Object o, final List<PropertyPath> path, final Object value) {
		Object obj = o;

		// For 'address.street', obj becomes the address record before street is set. An empty list
		// makes path.get(-1) throw, and a null intermediate object fails in getPropertyDefinition.
		for (int i = 0; i < (path.size() - 1); i++) {
			final PropertyPath seg = path.get(i);
			obj = seg.get(obj);
		}

		path.get(path.size() - 1).set(obj, value);
	}

	protected final PropertyDefinition getPropertyDefinition(final Object obj) {
		// getProperty keys by transport name, so paths use names as sent. An unknown name yields
		// null, and named and indexed segments then fail with a NullPointerException.
		return RecordDefinition.forClass(obj.getClass()).getProperty(name);
	}

	public final Object get(final Object obj) {
		return readValue(obj, getPropertyDefinition(obj));
	}

	public final void set(final Object obj, final Object value) {
		writeValue(obj, getPropertyDefinition(obj), value);
	}

	protected abstract Object readValue(Object obj, PropertyDefinition propertyDefinition);

	protected abstract void writeValue(Object obj, PropertyDefinition propertyDefinition, Object value);

	protected static class NamedSegment extends PropertyPath implements Serializable {
		protected NamedSegment(final String name) {
			super(name);
		}

		@Override
		protected Object readValue(final Object obj, final PropertyDefinition propertyDefinition) {
			return propertyDefinition.getValue(obj);
		}

		@Override
		protected void writeValue(final Object obj, final PropertyDefinition propertyDefinition, final Object value) {
			propertyDefinition.setValue(obj, value);
		}
	}

	protected static class EmptyIndexSegment extends PropertyPath implements Serializable {
		protected EmptyIndexSegment(final String name) {
			super(name);
		}

		@Override
		protected Object readValue(final Object obj, final PropertyDefinition propertyDefinition) {
			throw new UnsupportedOperationException("Empty indexing not implemented for arrays yet");
		}

		@Override
		protected void writeValue(final Object obj, final PropertyDefinition propertyDefinition, final Object value) {
			throw new UnsupportedOperationException("Empty indexing not implemented for arrays yet");
		}
	}

	protected static class IndexSegment extends PropertyPath implements Serializable {
		private final int index;

		protected IndexSegment(final String name, final int index) {
			super(name);
			this.index = index;
		}

		/* Retrieve the array reference */
		static Object[] resolveArray(final Object obj, final PropertyDefinition propertyDefinition) {
			final Object array = propertyDefinition.getValue(obj);

			// Only object arrays pass; null, a primitive array such as int[], or a List value
			// throws IllegalStateException.
			if (array == null || !(array instanceof Object[])) {
				throw new IllegalStateException("Probable array is null or not an array");
			}

			return (Object[]) array;
		}

		@Override
		protected Object readValue(final Object obj, final PropertyDefinition propertyDefinition) {
			return resolveArray(obj, propertyDefinition)[index];
		}

		@Override
		protected void writeValue(final Object obj, final PropertyDefinition propertyDefinition, final Object value) {
			// Writes into the existing array, which cannot grow. An index past the end throws
			// ArrayIndexOutOfBoundsException, and a value of the wrong type throws
			// ArrayStoreException.
			resolveArray(obj, propertyDefinition)[index] = value;
		}
	}
}
