/*
 * A record class tagged with @RecordClass that nests an ObjectWithDataProperty as its single
 * property.
 */
package com.brivitra.communication.webservices.test;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name="Test.ObjectWithObjectWithDataProperty")
class ObjectWithObjectWithDataProperty
{
	private ObjectWithObjectWithDataProperty()
	{
		
	}
	
	/**
	 * This field has package access, so code in the same package can read or write it without the
	 * accessors.
	 */
	ObjectWithDataProperty _inconvenientProperty;
	public ObjectWithDataProperty getInconvenientProperty() { return _inconvenientProperty; }
	public void setInconvenientProperty(ObjectWithDataProperty inconvenientProperty) { _inconvenientProperty = inconvenientProperty; }
}
