package com.brivitra.util.json;

/**
 * Node kinds. Invalid also means end of input or no open container.
 */
public enum JsonToken
{
	Invalid,		/* a token that has not been read */
	Array,			/* the beginning of an array */
	EndArray,		/* the end of the array */
	Object,
	EndObject,
	Null,
	String,
	Number,
	Bool
}
