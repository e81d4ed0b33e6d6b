package com.brivitra.util;

/**
 * An object whose properties can be copied to and from another instance.
 */
public interface Copyable2<T>
{
	/**
	 * Copies the properties of this instance to the other instance.
	 */
	public void copyTo(T other);
	
	/**
	 * Copies the properties of the other instance to this instance.
	 */
	public void copyFrom(T other);
}
