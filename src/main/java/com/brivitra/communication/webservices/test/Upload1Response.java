/*
 * A record class tagged with @RecordClass reporting an upload result as a message and an integer
 * byte count.
 */
package com.brivitra.communication.webservices.test;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name="Test.Upload1Response")
class Upload1Response
{
	public Upload1Response()
	{
	}
	
	private String          _message;
	public  String getMessage()                                { return _message; }
	public  void   setMessage(String statusMessage)            { _message = statusMessage; }
	
	/**
	 * Starts at zero; setBytes stores its argument here even though that parameter is named
	 * statusMessage.
	 */
	private int             _bytes;
	public  int  getBytes()                                  { return _bytes; }
	public  void setBytes(int statusMessage)               { _bytes = statusMessage; }
}
