/*
 * Runs one HTTP POST on a worker thread and reports the outcome to a Handler. run() executes the
 * request and, unless the public invalidated flag was set meanwhile, passes the body stream to
 * readResponse. readResponse parses the SOAP envelope and hands the body to the ICRequest's
 * readBody. Transport failures arrive as DID_FAIL_WITH_PROTOCOL_ERROR or DID_FAIL_WITH_IO_ERROR,
 * with the exception as the message object. A parsed response, including one that failed to parse,
 * arrives as DID_FINISH_LOADING with an Object array holding the value and an ICError.
 */
package com.brivitra.haiku.android.interconnect;

import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ICURLConnection implements Runnable {
	
	private Handler callbackHandler = null;
	private HttpPost request = null;
	private int timeout = 0;
	private ICRequest icRequest = null;
	
	public static final int DID_FINISH_LOADING = 1;
	public static final int DID_FAIL_WITH_PROTOCOL_ERROR = 2;
	public static final int DID_FAIL_WITH_IO_ERROR = 3;
	/**
	 * Checked only after execute() returns, so setting it drops the response without any message
	 * reaching the handler, while the request itself still runs to completion.
	 */
	public boolean invalidated = false;
	
	public ICURLConnection(Handler callback, HttpPost request,
			int timeout, ICRequest icRequest) {
		 callbackHandler = callback;
		 this.request = request;
		 this.timeout = timeout;
		 this.icRequest = icRequest;
	}

	@Override
	public void run() {
		
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
		
		
		// timeout is in seconds, e.g. 30 becomes 30000 ms, and only the connection-establishment
		// timeout is set here, not the read timeout.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				timeout*1000);
		
		try {
			HttpResponse response = httpClient.execute(request);
			if (!invalidated) {
				readResponse(response.getEntity().getContent());
			}
		} catch (ClientProtocolException ex) {
			callbackHandler.sendMessage(
					Message.obtain(callbackHandler, DID_FAIL_WITH_PROTOCOL_ERROR, ex));
		} catch (IOException ex) {
			callbackHandler.sendMessage(
					Message.obtain(callbackHandler, DID_FAIL_WITH_IO_ERROR, ex));
		}
		httpClient.close();
		
	}
	
	/**
	 * Consumes exactly one event after the root, and only if that event is a Header start tag does
	 * it step over a fixed header layout; the step count assumes exactly that layout.
	 */
	private static void ReadSoapHeader(XmlPullParser reader) 
		throws XmlPullParserException, IOException 
	{
		int type = reader.next();
		if (type==XmlPullParser.START_TAG && reader.getName().equals("Header")) {
			// step over the fixed sequence of header elements
			reader.nextTag();
			reader.nextTag();
			reader.nextTag();
			// Uses next() rather than nextTag() because nextTag() throws on non-whitespace text,
			// so this step can pass over a text value.
			reader.next();
			reader.nextTag();
			reader.nextTag();
			reader.nextTag();
			reader.nextTag();
			reader.nextTag();
		}
	}
	
	private void readResponse(InputStream in) {
		
		Object returnVal = null;
		ICError error = null;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, null);
			xpp.next();								// move to the root element
			
			String tagName = xpp.getName();
			// Any root other than Envelope, including a missing root name, is reported as
			// ICR_UrlIncorrectError with no exception attached.
			if (tagName!=null && tagName.equals("Envelope")) {
			
				ReadSoapHeader(xpp);
				xpp.nextTag();
				
				// see if this is an error response
				if (xpp.getName().equals("Fault")) {
					ICException e = new ICException();
					e.readXml(xpp);
					error = new ICError(ICError.ICResult.ICR_InterconnectError, e);
				} else {
				
					returnVal = icRequest.readBody(xpp);
				}
			} else {
				error = new ICError(ICError.ICResult.ICR_UrlIncorrectError, null);
			}
			
		} catch (UnsupportedEncodingException e) {
			returnVal = null;
			error = new ICError(ICError.ICResult.ICR_XmlReadError, e);
		} catch (XmlPullParserException e) {
			returnVal = null;
			error = new ICError(ICError.ICResult.ICR_XmlReadError,e);
		} catch (IOException e) {
			returnVal = null;
			error = new ICError(ICError.ICResult.ICR_XmlReadError,e);
		} catch (IllegalAccessException e) {
			returnVal = null;
			error = new ICError(ICError.ICResult.ICR_XmlReadError,e);
		} catch (InstantiationException e) {
			returnVal = null;
			error = new ICError(ICError.ICResult.ICR_XmlReadError,e);
		}
		
		// Index 0 holds the parsed value and index 1 the error; both are null when readBody
		// returns null without an exception.
		Object [] responseArr = {returnVal, error};
		callbackHandler.sendMessage(
				Message.obtain(callbackHandler,DID_FINISH_LOADING,responseArr));
		
	}
	
}
