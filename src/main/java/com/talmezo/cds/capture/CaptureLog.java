package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.pinvoke.Pinvoke;

/**
 * This is a wrapper for the internal logging framework.
 * <p>
 * It is mostly used for internal debugging and support.
 */
@Pinvoke(isStatic = true)
final public class CaptureLog extends RefObject 
{
	/**
	 * Never instantiated. The Pinvoke annotation marks the bindings as static, and every member is
	 * a static native.
	 */
	private CaptureLog(long CPtr) {super(CPtr);}
	
	/**
	 * Enable logging encrypted by using an encryption key file.
	 *
	 * @param fileSpecWhenPresent File specification to use when the key file is present.
	 * @param keyFilePath Key file used for log encryption.
	 * @param keyFilePassword Password to unlock key file.
	 */
	static public native void enableLoggingByEncryptedFile(String fileSpecWhenPresent, String keyFilePath, String keyFilePassword);

	/**
	 * Same as the three-argument form, plus rollover settings: whether to roll over on normal
	 * exit, and limits by day count and by size.
	 */
	static public native void enableLoggingByEncryptedFile(String fileSpecWhenPresent,
			String keyFilePath, String keyFilePassword, boolean rollOverOnNormalExit, long maxDays, long maxSize, String tokenToYieldOldToDays);

	/**
	 * Enable logging by using environment variables.
	 * <b> INTERNAL SUPPORT ONLY - Do not use.</b>
	 */	
	static public native void enableLoggingByEnvironment();

	/**
	 * Enable logging into a file using the default profile.
	 * <b> INTERNAL SUPPORT ONLY</b>.
	 */
	static public native void enableLoggingByFile(String fileSpec);
	
	/**
	 * File logging with the same rollover settings as the encrypted-file overload, but without a
	 * key file.
	 */
	static public native void enableLoggingByFile(String fileSpec, boolean rollOverOnNormalExit, long maxDays, long maxSize, String tokenToYieldOldToDays);

	/**
	 * Sets the logging threshold.
	 * 
	 * @param thresholdValue - the severity threshold value.
	 */
	static public native void setLogThreshold(int thresholdValue);
	
	/**
	 * Passes one line of text to the logging framework.
	 */
	static public native void writeLine(String line);
}
