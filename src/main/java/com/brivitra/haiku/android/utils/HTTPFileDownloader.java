/*
 * Downloads a URL into a new temp file in the app cache directory on a worker thread and reports
 * the outcome through a Handler. begin creates the file and starts an HTTPFileConnection, which
 * performs the GET and posts one of the three message codes. handleMessage then runs on the thread
 * that called begin and turns that code into one call on the callback.
 */
package com.brivitra.haiku.android.utils;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

public class HTTPFileDownloader implements Handler.Callback
{
	public static final int DID_FINISH_LOADING = 1;
	public static final int DID_FAIL_WITH_PROTOCOL_ERROR = 2;
	public static final int DID_FAIL_WITH_IO_ERROR = 3;
	
	public boolean modified = true;
	
	private IHTTPFileDownloaderCallback callback;
	private String url;
	
	public HTTPFileDownloader(String url, Date ifModifiedSinceDate, IHTTPFileDownloaderCallback delegate)
	{
		this.callback = delegate;
		this.url = url;
	}
	
	/**
	 * Both Handlers bind to the calling thread's Looper, so this must run on a thread that has
	 * one. The callback always arrives later through that Looper, even when the temp file cannot
	 * be created.
	 */
	public void begin(Context context)
	{
		File tempFile = null;
		try
		{
			tempFile = File.createTempFile("download", null, context.getCacheDir());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Handler failHandler = new Handler(this);
			failHandler.sendMessage(Message.obtain(failHandler, DID_FAIL_WITH_IO_ERROR, e));
			return;
		}
		
		Handler handler = new Handler(this);
		
		HTTPFileConnection connection = new HTTPFileConnection(handler, url, tempFile);
		Thread thread = new Thread(connection);
		thread.start();
	}
	
	/**
	 * Both failure codes map to fileFailed, so the callback cannot tell which error or exception
	 * occurred. On success the File passed is the temp file created in begin.
	 */
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case DID_FINISH_LOADING:
			this.callback.fileFinishedDownloading(this, (File) msg.obj);
			break;
		case DID_FAIL_WITH_PROTOCOL_ERROR:
		case DID_FAIL_WITH_IO_ERROR:
			this.callback.fileFailed(this);
			break;
		default:
			break;
		}
		
		return true;
	}
	
	private static class HTTPFileConnection implements Runnable
	{
		private String url;
		private Handler callbackHandler;
		private File file;
		
		public HTTPFileConnection(Handler callback, String url, File file)
		{
			this.url = url;
			this.callbackHandler = callback;
			this.file = file;
		}
		
		/**
		 * Runs on the worker thread; each outcome handled here posts one message back to the
		 * calling thread's Handler.
		 */
		public void run()
		{
			HttpGet request = new HttpGet(url);
			
			AndroidHttpClient httpClient = AndroidHttpClient.newInstance(null);
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
			
			try
			{
				HttpResponse response = httpClient.execute(request);
				int status = response.getStatusLine().getStatusCode();
				// Any status outside 200–299, such as 304 or 404, is reported as a protocol
				// failure and nothing is written to the file.
				if (status < 200 || status >= 300)
				{
					callbackHandler.sendMessage(Message.obtain(callbackHandler, DID_FAIL_WITH_PROTOCOL_ERROR, null));
					return;
				}
				InputStream inputStream = response.getEntity().getContent();
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				int current = 0;
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				try
				{
					// The whole body is read into memory one byte at a time before writing, so a
					// read failure leaves the temp file as it was created.
					while ((current = bis.read()) != -1)
					{
						baf.append((byte) current);
					}
				}
				finally
				{
					bis.close();
				}
				
				FileOutputStream fos = new FileOutputStream(file);
				try
				{
					fos.write(baf.toByteArray());
				}
				finally
				{
					fos.close();
				}
				
				callbackHandler.sendMessage(Message.obtain(callbackHandler, DID_FINISH_LOADING, file));
			}
			catch (ClientProtocolException e)
			{
				callbackHandler.sendMessage(Message.obtain(callbackHandler, DID_FAIL_WITH_PROTOCOL_ERROR, e));
			}
			catch (IOException e)
			{
				callbackHandler.sendMessage(Message.obtain(callbackHandler, DID_FAIL_WITH_IO_ERROR, e));
			}
			finally
			{
				// The finally block closes the client after success, a bad status or a caught
				// exception alike.
				httpClient.close();
			}
		}
	}
}
