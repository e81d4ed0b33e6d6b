/*
 * Turns a failed command's error code into a resource error that the cache and resource layers can
 * act on, carrying its type plus a retry flag. The retry interval and transience come from the
 * type; retryability starts true and can only be switched off.
 */
package app.offline;

import com.brivitra.communication.ErrorCode;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.cache.CacheError;
import com.brivitra.switchboard.resources.ResourceError;

public class CommandResourceError extends RuntimeException implements CacheError, ResourceError {

	/**
	 * Maps each listed code to an error type, e.g. TimedOut gives NetworkError and CommandNotFound
	 * gives ServerError. Any code not listed falls out of the switch to the
	 * IllegalArgumentException, and a null code fails on the switch itself.
	 */
	public static CommandResourceError fromCommandError(ErrorCode errorCode) {

		switch (errorCode) {
			case NoConnection:
			case TimedOut:
				return new CommandResourceError(ResourceError.Type.NetworkError);
			case BadClientConfiguration:
			case BadRequest:
			case NotAuthorized:
			case SerializationFailure:
			case RequestLengthExceeded:
			case InvalidTimeZone:
			case InvalidSerializedTime:
			case InvalidClientTime:
				return new CommandResourceError(ResourceError.Type.ClientError);
			case CommandNotFound:
			case ServerFailure:
				return new CommandResourceError(ResourceError.Type.ServerError);
			case PatientWorkspaceClosed:
				return new CommandResourceError(ResourceError.Type.PatientWorkspaceClosed);
		}

		throw new IllegalArgumentException("Unknown command error code.");
	}

	private final Type type;
	private boolean retryable = true;

	public CommandResourceError(Type type) {
		this.type = type;
	}

	@Override
	public double getRetryInterval() {
		return type.getRetryInterval();
	}

	@Override
	public Identifier getIdentifier() {
		return null;
	}

	@Override
	public Type getType() {
		return type;
	}

	@Override
	public boolean isRetryable() {
		return retryable;
	}

	@Override
	public boolean isTransient() {
		return type.isTransient();
	}

	@Override
	public void setAsUnretryable() {
		this.retryable = false;
	}
}
