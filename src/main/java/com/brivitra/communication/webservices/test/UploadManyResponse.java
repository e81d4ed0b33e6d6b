/*
 * A record class for the result of a multi-item upload, holding a message, a count and an array of
 * sizes; it is registered under the record name Test.Upload2Response, not under its class name.
 */
package com.brivitra.communication.webservices.test;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name="Test.Upload2Response")
class UploadManyResponse
{
	public UploadManyResponse()
	{
	}
	
	private String          _message;
	public  String getMessage()                                { return _message; }
	public  void   setMessage(String statusMessage)            { _message = statusMessage; }
	
	/**
	 * The count is stored separately from the sizes array; neither setter keeps it equal to the
	 * array length.
	 */
	private int             _count;
	public  int getCount()                                  { return _count; }
	public  void setCount(int count)               { _count = count; }
	
	private int[]           _sizes;
	public  int[] getSizes()                                { return _sizes; }
	public  void setSizes(int[] sizes)                 { _sizes = sizes; }
}
