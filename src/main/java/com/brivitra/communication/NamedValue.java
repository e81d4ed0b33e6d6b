/*
 * Serializable holder of a name, a value of type T and a Class for type V, which need not be the
 * value's own type.
 */
package com.brivitra.communication;

import java.io.Serializable;

public final class NamedValue<T extends Serializable, V extends Serializable> implements Serializable {
	private final String name;
	private final T value;
	private final Class<V> valueClass;

	public NamedValue(String name, T value, Class<V> valueClass) {
		this.name = name;
		this.value = value;
		this.valueClass = valueClass;
	}
	
	public String getName() {
		return name;
	}
	
	public T getValue() {
		return value;
	}
	
	public Class<V> getValueClass() {
		return valueClass;
	}
}
