/*
 * How a record property holds values: single, array, Map or Collection.
 */
package com.brivitra.communication.serialization;

public enum CollectionKind {
	Single, 
	Array, 
	Dictionary, 
	List;
}
