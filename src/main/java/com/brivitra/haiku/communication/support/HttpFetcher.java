package com.brivitra.haiku.communication.support;

import app.config.ConfigurationException;
import app.platform.Platform2;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.SyntheticCommand;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.communication.webservices.execution.SslErrorListener;
import com.brivitra.communication.webservices.execution.TlsSocketFactory;
import com.brivitra.util.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

/**
 * The `HttpFetcher` class provides the ability to download a single document
 * from a given URL.
 *
 * @param <T> The type of data that will be returned. 
 */
public abstract class HttpFetcher<T> {
	
	/**
	 * One command per fetcher; every call to fetch reuses this instance.
	 */
	private final HttpFetcher<T>.FetchCommand fetchCommand;
	private final URL url;
	
	/**
	 * Shared by all fetchers: a root-context connection built with a null first argument.
	 */
	private static final Connection sharedConnection = new Connection(null, ContextType.ROOT);
	
	/**
	 * Delivers a finished command to its owner: onSuccess with the response when there is no
	 * error, otherwise onError. The owner never gets both.
	 */
	private static class ResultDispatcher<T> extends TypedCommandDelegate<Object, T, ResultListener2<T>> {
		
		@Override
		public void didFinish(ResultListener2<T> owner, Command<Object, T> command) {
			CommandError error = command.getError();
			
			if (error == null) {
				owner.onSuccess(command.getResponse());
			}
			else {
				owner.onError(error);
			}
		}
	}
	
	private class FetchCommand extends SyntheticCommand<T> {
		private HttpURLConnection httpConnection;
		
		protected FetchCommand() {
			setConnection(sharedConnection);
		}
		
		@Override
		protected void beginWork() {
			try {
				// Kept in a field so forceEndWork can disconnect it.
				httpConnection = (HttpURLConnection)url.openConnection();
				
				// With HTTPS required, a non-HTTPS URL fails as BadRequest before any request is
				// sent. HTTPS connections get a TLS factory that wraps their default one and
				// reports SSL errors the same way.
				if (Platform2.getAppInfo().isHttpsRequired()) {
					if ((httpConnection instanceof HttpsURLConnection)) {
						HttpsURLConnection httpsConnection = (HttpsURLConnection)httpConnection;
						
						httpsConnection.setSSLSocketFactory(new TlsSocketFactory(httpsConnection.getSSLSocketFactory(), new SslErrorListener() {
							
							@Override
							public void onSslError(SSLException exception) {
								finishExecuteWithError(new CommandError(getName(), ErrorCode.BadRequest, null, "HTTPS", exception));
							}
						}));
					}
					else {
						finishExecuteWithError(new CommandError(getName(), ErrorCode.BadRequest, null, "HTTPS", new SSLException("Https is required")));
						
						// The finally block still runs on this return and disconnects the
						// connection.
						return;
					}
				}
				
				httpConnection.setDoInput(true);
				// 30000 ms is a 30-second read timeout. No connect timeout is set.
				httpConnection.setReadTimeout(30000);
				
				InputStream inputStream = httpConnection.getInputStream();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				
				// The whole body is held in memory before parsing.
				StreamUtils.copy(inputStream, outputStream);
				
				byte[] data = outputStream.toByteArray();
				
				outputStream.close();
				inputStream.close();
				
				// Any exception from parseResponse becomes SerializationFailure. I/O errors while
				// connecting or reading reach the outer catch as NoConnection.
				try {
					T response = parseResponse(data);
					
					setResponse(response);
					// A null error finishes the command successfully, with the response set just
					// above.
					finishExecuteWithError(null);
				}
				catch (Exception exception) {
					finishExecuteWithError(new CommandError(getName(), ErrorCode.SerializationFailure, null, "HTTP", exception));
				}
			}
			catch (IOException exception) {
				finishExecuteWithError(new CommandError(getName(), ErrorCode.NoConnection, null, "HTTP", exception));
			}
			finally {
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			}
		}
		
		@Override
		protected final void forceEndWork() {
			// Does nothing if beginWork never opened a connection.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
	};
	
	/**
	 * Initializes an instance of the `HttpFetcher` class.
	 *
	 * @param url The address to which HTTP requests should be sent.
	 */
	protected HttpFetcher(URL url) {
		this.url = url;
		
		this.fetchCommand = new FetchCommand();
	}
	
	/**
	 * Fetches data from the `HttpFetcher`'s URL.
	 *
	 * @param listener A listener to respond to the results of the fetch.
	 */
	public void fetch(final ResultListener2<T> listener) {
		// The listener is the command owner, and ResultDispatcher turns completion into onSuccess
		// or onError.
		fetchCommand.beginExecute(listener, new ResultDispatcher<T>());
	}
	
	/**
	 * Converts a byte array of data returned from an HTTP request to some
	 * kind of object. Any exception thrown here is reported as a
	 * serialization failure.
	 * 
	 * @param data The data received from the URL.
	 * 
	 * @return An object constructed from the given data.
	 * 
	 * @throws ConfigurationException When the data cannot be parsed.
	 * @throws IOException When an I/O error occurs while parsing the data.
	 */
	protected abstract T parseResponse(byte[] data) throws ConfigurationException, IOException;
	
	public static interface ResultListener2<T> extends CommandOwner {
		public void onSuccess(T value);
		public void onError(CommandError error);
	}
}
