/*
 * Carries a categorized sound download or storage failure. It subclasses Error, so it travels
 * unchecked and passes through catch (Exception) blocks. Each instance has a SoundErrorType, which
 * supplies a numeric code and a localized message, and may also hold a command error, a detail
 * message or a cause. fromCommandError turns a failed command into a network or server error while
 * keeping the command error, which isTimedOut and getDetails inspect. getDetails and getDebugText2
 * build descriptive text, and only getDetails adds stack traces, and only in debug builds.
 */
package com.brivitra.pushnotifications.sounds;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.platform.Platform2;

import com.brivitra.communication.CommandError;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.webservices.WebServiceException;
import com.brivitra.pushnotifications.StringResources2;

class SoundException extends Error {
	private final SoundErrorType errorType;
	private CommandError commandError;

	public enum SoundErrorType
	{
		/**
		 * Codes fall in bands: 0 to 3 for connection and server, 10 and 11 for file content, 20 to
		 * 23 for storage and 30 for cancellation.
		 */
		Unknown                 (0, StringResources2.unknownErrorMessage),
		NetworkUnavailable      (1, StringResources2.networkUnavailableMessage),
		RemoteServerError       (2, StringResources2.remoteServerErrorMessage),
		AuthenticationFailed    (3, StringResources2.authenticationFailedMessage),

		InvalidFileType         (10, StringResources2.invalidFileTypeMessage),
		BadFileData             (11, StringResources2.badFileDataMessage),
		NotEnoughSpace          (20, StringResources2.notEnoughSpaceMessage),

		FileWriteFailure        (21, StringResources2.fileWriteFailureMessage),
		FileDeletionFailure     (22, StringResources2.fileDeletionFailureMessage),
		DiskAccessFailure       (23, StringResources2.diskAccessFailureMessage),

		UserCanceled            (30, StringResources2.userCanceledMessage);

		private final int _value;
		private final int _messageResourceId;

		SoundErrorType(int value, int messageResourceId) {
			_value = value;
			_messageResourceId = messageResourceId;
		}

		/**
		 * Builds name[code], plus |Msg: and the localized message when a context is given. For
		 * example, BadFileData[11] without a context.
		 */
		public String getDebugText(Context context) {
			StringBuilder builder = new StringBuilder();
			builder.append(name());
			builder.append("[");
			builder.append(_value);
			builder.append("]");

			if (context != null) {
				String message = getErrorMessage(context);
				builder.append("|Msg:");
				builder.append(message);
			}

			return builder.toString();
		}

		public String getErrorMessage(Context context) {
			// Use string resource if context is provided; the constant name otherwise.
			return context != null
					? context.getApplicationContext().getResources().getString(_messageResourceId)
					: name();
		}

		public int getValue() {
			return _value;
		}
	}

	/**
	 * Returns the localized message, plus a newline and the full stack trace in debug builds. A
	 * null throwable gives an empty string.
	 */
	private static String stackTraceText(Throwable ex) {
		StringBuilder builder = new StringBuilder();

		if (ex != null) {
			builder.append(ex.getLocalizedMessage());

			if (Platform2.getAppInfo().isDebug()) {
				String stackTrace = Log.getStackTraceString(ex);
				if (!TextUtils.isEmpty(stackTrace)) {
					builder.append("\n");
					builder.append(stackTrace);
				}
			}
		}

		return builder.toString();
	}
	/**
	 * cmdError must be non-null. NoConnection and TimedOut both become NetworkUnavailable, so a
	 * timeout can only be told apart through isTimedOut on the kept command error.
	 */
	public static SoundException fromCommandError(CommandError cmdError) {
		if (cmdError.getErrorCode() == ErrorCode.NoConnection || cmdError.getErrorCode() == ErrorCode.TimedOut) {
			return new SoundException(SoundErrorType.NetworkUnavailable, cmdError);
		} else {
			return new SoundException(SoundErrorType.RemoteServerError, cmdError);
		}
	}

	public static boolean isTimedOut(CommandError cmdError) {
		return cmdError.getErrorCode() == ErrorCode.TimedOut;
	}

	/**
	 * Only the constructor taking a CommandError sets commandError. All others leave
	 * hasCommandError false.
	 */
	public SoundException(SoundErrorType errorType)
	{
		this.errorType = errorType;
	}

	//region Constructors
	public SoundException(SoundErrorType errorType, CommandError commandError)
	{
		this.errorType = errorType;
		this.commandError = commandError;
	}

	public SoundException(String detailMessage, SoundErrorType errorType)
	{
		super(detailMessage);
		this.errorType = errorType;
	}

	/**
	 * Throwable's cause constructor also sets the message to the cause's toString, so
	 * getDebugText2 shows that text under both ErrMsg and Throw.
	 */
	public SoundException(SoundErrorType errorType, Throwable throwable)
	{
		super(throwable);
		this.errorType = errorType;
	}

	public SoundErrorType getErrorType() {
		return this.errorType;
	}

	public String getErrorMessage2(Context context) {
		return getErrorType().getErrorMessage(context);
	}
	public CommandError getCommandError()
	{
		return commandError;
	}
	//endregion

	public String getDetails() {
		// With a command error, debug builds get its default message, any web service fault
		// detail, and the cause's message and stack trace. Other builds get only its internal
		// message. Without a command error, the cause's text is used, and the result is an empty
		// string when there is neither.
		StringBuilder builder = new StringBuilder();

		if (hasCommandError()) {
			CommandError commandError = getCommandError();

			if (Platform2.getAppInfo().isDebug()) {
				builder.append(commandError.getDefaultMessage());

				// Include web service fault details
				if (commandError instanceof WebServiceException) {
					String detail = ((WebServiceException) commandError).getDetail();
					if (!TextUtils.isEmpty(detail)) {
						builder.append("\n");
						builder.append(detail);
					}
				}

				// Include any contained cause/stack trace.
				Throwable ex = commandError.getCause();
				if (ex != null) {
					builder.append("\n\n");
					builder.append(stackTraceText(ex));
				}
			}
			else
			{
				builder.append(commandError.getInternalMessage());
			}
		}
		else {
			Throwable ex = getCause();
			if (ex != null) {
				builder.append(stackTraceText(ex));
			}
		}

		return builder.toString();
	}

	public boolean hasCommandError() {
		return commandError != null;
	}

	/**
	 * Joins the type's debug text with |ErrMsg:, |Throw: and |CmdErr:title--message sections, each
	 * added only when present. For example, NetworkUnavailable[1]|Msg:...|CmdErr:... for a failed
	 * command built without a message or cause.
	 */
	public String getDebugText2(Context context) {
		StringBuilder builder = new StringBuilder();

		builder.append(errorType.getDebugText(context));

		String errorMessage = getMessage();
		if (errorMessage != null) {
			builder.append("|ErrMsg:");
			builder.append(errorMessage);
		}

		Throwable ex = getCause();
		if (ex != null) {
			builder.append("|Throw:");
			builder.append(ex.toString());
		}

		if (hasCommandError())
		{
			CommandError commandError = getCommandError();
			builder.append("|CmdErr:");
			builder.append(commandError.getTitle());
			builder.append("--");
			builder.append(commandError.getDefaultMessage());
		}

		return builder.toString();
	}
}
