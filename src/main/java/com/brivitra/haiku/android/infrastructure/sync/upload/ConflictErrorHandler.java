/*
 * Recognises HTTP 409 responses whose Conflict header contains the value "Resource Locked". For
 * those it parses the JSON body into a ConflictError, passes it to the callback and returns it.
 * Any other error is declined by canHandle.
 */
package com.brivitra.haiku.android.infrastructure.sync.upload;

import com.brivitra.communication.webservices.execution.ResponseExceptionHandler;
import com.brivitra.communication.webservices.execution.RemoteServiceException;
import com.brivitra.communication.webservices.serialization.JsonResponseParser;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handles the case where an upload operation has a conflict (409).
 */
public final class ConflictErrorHandler implements ResponseExceptionHandler<ConflictError>
{
	private ConflictErrorHandler.ConflictCallback callback;

	public ConflictErrorHandler(ConflictErrorHandler.ConflictCallback callback)
	{
		Intrinsics.checkNotNullParameter(callback, "callback");
		this.callback = callback;
	}

	@Override
	public boolean canHandle(RemoteServiceException error)
	{
		Intrinsics.checkNotNullParameter(error, "error");
		// Any status code other than 409 is declined without the headers being read.
		if(error.getStatusCode() != 409)
		{
			return false;
		}
		else
		{
			// Header names are compared without regard to case.
			TreeMap<String, List<String>> headers = new TreeMap<>(StringsKt.getCASE_INSENSITIVE_ORDER(StringCompanionObject.INSTANCE));
			// Throws if the error carries no header map.
			Map<String, List<String>> rawHeaders = error.getHeaders();
			Intrinsics.checkNotNullExpressionValue(rawHeaders, "error.headers");

			// The sorted map cannot hold a null key, so entries without a name are skipped.
			Map<String, List<String>> namedHeaders = new LinkedHashMap<>();
			for (Map.Entry<String, List<String>> entry : rawHeaders.entrySet())
			{
				if (entry.getKey() != null)
				{
					namedHeaders.put(entry.getKey(), entry.getValue());
				}
			}

			// Copies the named headers into the case-insensitive map, so a header sent as
			// "conflict" or "CONFLICT" is still found below.
			headers.putAll(namedHeaders);

			List<String> conflict = headers.get("Conflict");
			// One of the header's values must equal "Resource Locked" exactly; when the Conflict
			// header is missing the result is false.
			return conflict != null ? conflict.contains("Resource Locked") : false;
		}
	}

	@Override
	public ConflictError handle(RemoteServiceException error)
	{
		Intrinsics.checkNotNullParameter(error, "error");
		ConflictError conflictError = new ConflictError();

		// The whole response body is read as the JSON source for the ConflictError fields.
		ByteArrayInputStream errorStream = new ByteArrayInputStream(error.getBody());
		new JsonResponseParser(errorStream).readObject(conflictError);

		// The callback runs synchronously, before the parsed error is returned to the caller.
		this.callback.onConflict(conflictError);
		return conflictError;
	}

	public static interface ConflictCallback
	{
		void onConflict(ConflictError conflictError);
	}
}
