/*
 * Holds process-wide static state for the dictation framework: the application context, the
 * initialized and logging flags, and whether local speech recognition is supported.
 * initializeMMMobile has to run first, since the log, network and asset helpers later read the
 * context it stores. It requests runtime permissions, loads the native libraries, copies bundled
 * assets into private storage and turns on logging. Logging goes through CaptureLog in one of
 * three modes: default, plain file or encrypted file. Dated log files in the files directory are
 * pruned whenever a file mode is switched on. Credential checks make a server round trip, cache
 * accounts that pass, and report to callbacks posted on the main thread.
 */
package com.talmezo.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.talmezo.base.SpeechTk;
import com.talmezo.cds.capture.CaptureLog;
import com.talmezo.cds.cdslib.AuthorSet;
import com.talmezo.cds.cdslib.CodeVersion;
import com.talmezo.cds.cdslib.IServerConnection;
import com.talmezo.cds.cloud.CloudEncryptionSelector;
import com.talmezo.cds.interactive.XCaliburInitCaller;
import com.talmezo.dom.XmlFramework;
import com.talmezo.mobile.MMAuthenticationStatus.PasswordExpiration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/*
 * Core class dedicated to the lifecycle and the initialization
 * of this instance of the dictation framework.
 */
public class MMMobile {
	/**
	 * Set by initializeMMMobile. getCurrentLogFilename, getLogFiles, checkNetwork and both
	 * writeAssetToFile overloads dereference it, so they need initialization with a non-null
	 * context first.
	 */
	protected static Context context;

	/**
	 * Guards initializeMMMobile so that a second call returns at once. It is set even when no
	 * context was given.
	 */
	private static boolean isInitialized = false;
	private static boolean isLogging = false;
	/**
	 * True only after setLoggingEnabledByEncryptedFile. setLoggingEnabled(true) and
	 * setLoggingEnabledByFile clear it, and uploadEncryptedLogFilesToMModalForDebugging refuses to
	 * run while it is false.
	 */
	private static boolean isLoggingByEncryptedFile = false;
	/**
	 * Computed once during initialization from the benchmark repository and device info. It stays
	 * false when no context was passed.
	 */
	private static boolean isLocalSpeechRecognitionSupported = false;
	
	private static MMLogUploader logUploader = new MMLogUploader();
	/**
	 * When set, logAmccMessage forwards messages to it instead of the Android log.
	 */
	public static MMLogProtocol logDelegate = null;

	/**
	 * The same request code is used for all three permission requests.
	 */
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;


	/*
	 * Initializes the framework, all dictation APIs should be initialized by this API
	 */
	@SuppressLint("NewApi")
	public static void initializeMMMobile(Activity activity,
			Context context, boolean exceptionsHandled) {
		// Re-entry returns without redoing any step, including permission requests and native
		// loading.
		if (isInitialized) {
			return;
		}
		// Runtime permissions exist only from API 23, so on older devices this block is skipped.
		// Each missing permission is requested separately and asynchronously, and initialization
		// continues without waiting for the user's answer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context != null && activity != null) {
				if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
							activity,
							new String[] { Manifest.permission.RECORD_AUDIO },
							REQUEST_CODE_ASK_PERMISSIONS);
				}
				if (context
						.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat
							.requestPermissions(
									activity,
									new String[] { Manifest.permission.ACCESS_NETWORK_STATE },
									REQUEST_CODE_ASK_PERMISSIONS);
				}
				if (context.checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
							activity,
							new String[] { Manifest.permission.INTERNET },
							REQUEST_CODE_ASK_PERMISSIONS);
				}
			}
		}
		// These messages are dropped by logMessage unless logging was already turned on before
		// initialization.
		MMMobile.logMessage("Loading XCalibur libraries");
		com.jalmevan.xcalibur.base.Library.init();
		
		MMMobile.logMessage("Loading AMCC libraries");
		com.talmezo.cds.interactive.Library.init();
		System.loadLibrary("AmccClient");
		
		// The native init call runs only after the libraries above are loaded. The XML framework
		// setup follows it.
		XCaliburInitCaller.CallXCaliburInit();

		XmlFramework.initialize();




		// The context is stored before any asset copy, because both writeAssetToFile overloads
		// read it.
		MMMobile.context = context;
		if (MMMobile.context != null) {
			// The CA certificate asset is copied into private files unless already present, and
			// its path is handed to the cloud encryption layer. A copy failure leaves
			// initialization as a RuntimeException, so isInitialized stays false.
			String certFilePath = writeAssetToFile("MModalCA.crt");
			setCaCertificatePath(certFilePath);
			// Recognizer files go into a fixed subdirectory of the app's data directory, created
			// with its parents if missing.
			String recognizerPath = MMMobile.context.getApplicationInfo().dataDir
					+ "/StorageManager/Recognizer/2.16.840.1.113883.3.21";
			File f = new File(recognizerPath);
			if (!f.exists())
				f.mkdirs();
			try {
				String recognizerFiles[] = MMMobile.context.getResources()
						.getAssets().list("");
				// Only root-level assets whose names start with 7~Recognizer and end with .xc are
				// copied. For example, 7~Recognizer_a.xc is copied and Recognizer.xc is not. A
				// failure on one file is printed and the loop moves on; a failure listing the
				// assets is swallowed.
				for (int i = 0; i < recognizerFiles.length; i++) {
					String file = recognizerFiles[i];
					if (file.endsWith(".xc") && file.startsWith("7~Recognizer")) {
						try {
							writeAssetToFile(file, recognizerPath);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {

			}
			MMLocalSpeechRecognitionSupportChecker localSpeechRecognitionSupportChecker = new MMLocalSpeechRecognitionSupportChecker(
					new MMBenchmarkRepository(context), new MMDeviceInfo(
							context));
			isLocalSpeechRecognitionSupported = localSpeechRecognitionSupportChecker
					.isLocalSpeechRecognitionSupported();
		}
		// Marked initialized before logging is enabled, so a later initializeMMMobile call returns
		// at once.
		isInitialized = true;
		try {
			// Turns on default logging through MMLogHelper. If logging was already on, this does
			// nothing.
			MMMobile.setLoggingEnabled(true);
		} catch (Exception e) {
		}

		// When requested, this wraps the existing default uncaught exception handler. The new
		// handler logs the thread name, message and full stack trace, then delegates to the
		// previous handler if there was one, so that handler's behaviour is kept.
		if (exceptionsHandled) {
			try {
				final Thread.UncaughtExceptionHandler previousHandler = Thread
						.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread thr, Throwable exception) {
						exception.printStackTrace();
						MMMobile.logMessage("thread "
								+ thr.getName()
								+ " has uncaught exception: "
								+ exception.getLocalizedMessage());

						// The stack trace is rendered into a string so it passes through
						// logMessage as a single entry.
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						exception.printStackTrace(pw);
						MMMobile.logMessage(sw.toString());
						if (previousHandler != null) {
							previousHandler.uncaughtException(thr, exception);
						}
					}
				});
			} catch (Exception e) {

			}
		}
	}

	/*
	 * Check if framework is loaded
	 */
	public static boolean isInitialized() {
		return isInitialized;
	}
	
	public static boolean isLocalSpeechRecognitionSupported() {
		return isLocalSpeechRecognitionSupported;
	}

	/*
	 * Check if logging is enabled
	 */
	public static boolean isLoggingEnabled() {
		return isLogging;
	}

	/*
	 * Check if logging is going through encrypted log files
	 */
	public static boolean isLoggingByEncryptedFile() {
		return isLoggingByEncryptedFile;
	}

	/*
	 * Turns logging on of off based on enabled boolean
	 */
	public static void setLoggingEnabled(boolean enabled) {
		// A call with the current value does nothing, so repeated enables do not restart the
		// logger. Enabling clears the encrypted flag, so after setLoggingEnabled(true) uploads of
		// encrypted logs are refused.
		if (isLogging == enabled) {
			return;
		} else {
			isLogging = enabled;
			if (enabled)
				isLoggingByEncryptedFile = false;
		}
		if (isLoggingEnabled())
			MMLogHelper.startLogger();
		else
			MMLogHelper.stopLogger();
	}

	/**
	 * Builds a new name in the files directory of the form today_index_mmLog.txt, raising the
	 * index until no such file exists. For example, with today_0 and today_1 present, the result
	 * ends in today_2_mmLog.txt.
	 */
	private static String getCurrentLogFilename() {
		String dir = context.getFilesDir().getAbsolutePath();

		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		// The date comes from the default time zone and locale via Calendar and SimpleDateFormat.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(date);
		int index = 0;
		String filename = dir + "/" + today + "_" + index + "_mmLog.txt";
		while ((new File(filename)).exists()) {
			index++;
			filename = dir + "/" + today + "_" + index + "_mmLog.txt";
		}

		return filename;
	}

	/*
	 * Turns on plain text logging and stores the logs to disk.
	 */
	public static void setLoggingEnabledByFile() {
		try {
			// Logging is switched off first, which stops the logger if it was on, so CaptureLog
			// can be pointed at a new file. The flag is then set directly rather than through
			// setLoggingEnabled, which would restart the default logger and clear the encrypted
			// flag.
			setLoggingEnabled(false);
			isLoggingByEncryptedFile = false;
			logCleanup();
			CaptureLog.enableLoggingByFile(getCurrentLogFilename());
			// Reached only when CaptureLog accepted the file. On MMException the flag stays false
			// and logging remains off.
			isLogging = true;
		} catch (MMException e) {

			e.printStackTrace();
		}
	}

	/*
	 * Turns on encrypted logging and stores the logs into a file.
	 */
	public static void setLoggingEnabledByEncryptedFile() {

		try {
			setLoggingEnabled(false);
			// The encrypted flag is set before CaptureLog is pointed at the new file; this flag is
			// what later allows uploads.
			isLoggingByEncryptedFile = true;
			logCleanup();
			CaptureLog.enableLoggingByEncryptedFile(getCurrentLogFilename(), "",
					"");
			isLogging = true;
		} catch (MMException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Deletes every file matched by getLogFiles whose last modification is more than two whole
	 * days ago. TimeUnit truncates, so a file 2 days and 23 hours old is kept and one exactly 3
	 * days old is deleted.
	 */
	private static void logCleanup() {
		Date current = new Date();

		File[] logFiles = getLogFiles();
		// listFiles returns null when the directory cannot be read, and then nothing is deleted.
		if (logFiles == null) {
			return;
		}
		for (File file : logFiles) {
			long lastModified = file.lastModified();
			long elapsedMS = current.getTime() - lastModified;
			long elapsedDays = TimeUnit.MILLISECONDS.toDays(elapsedMS);

			if (elapsedDays > 2) {
				file.delete();
			}
		}
	}

	private static File[] getLogFiles() {
		String dir = context.getFilesDir().getAbsolutePath();
		File directory = new File(dir);
		return directory.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				// Matches any name containing _mmLog, which covers every name from
				// getCurrentLogFilename; feedback.txt is not matched.
				return filename.contains("_mmLog");
			}
		});
	}

	/*
	 * Writes a line to the capture log when logging is enabled
	 */
	public static void logMessage(String message) {
		// Messages are discarded while logging is off.
		if (isLogging) {
			CaptureLog.writeLine(message);
		}
	}

	/*
	 * Uploads all encrypted log files for debugging.
	 */
	public static void uploadEncryptedLogFilesToMModalForDebugging(
			MMServerConnection serverConnection, MMAuthor author,
			MMLogUploaderCallback callback) {
		// Passes a null message, so no feedback file is added to the upload.
		uploadEncryptedLogFilesToMModalForDebugging(serverConnection, author,
				null, callback);
	}

	public static void uploadLogFileToMModalForDebugging(String[] filenames,
			MMServerConnection mmServerConnection, MMAuthor mmAuthor,
			MMLogUploaderCallback callback) {
		logUploader.uploadFile(filenames, mmServerConnection, mmAuthor,
				callback);
	}

	/*
	 * Checks if network is available
	 */
	public static boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports true when the active network is connected or still connecting. No active network
		// yields false.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isUp = false;
		if (activeNetwork != null) {
			if (activeNetwork.isConnectedOrConnecting()) {
				isUp = true;
			}
		}
		return isUp;
	}

	/*
	 * Returns framework version
	 */
	public static String getVersion() {
		String version = "8.2.0+build116";
		return version;
	}

	/*
	 * Returns XCalibur version
	 */
	public static String getXCaliburVersion() {
		return SpeechTk.getBuildNumberString();
	}

	/*
	 * Returns AmccClient version
	 */
	public static String getAmccVersion() {
		return CodeVersion.getCodeVersion().toString();
	}

	/*
	 * Initial credential validation using a server connection object
	 */
	public static void checkCredentials(MMServerConnection connection)
			throws Exception {
		String errorMessage;
		try {
			// Fields are checked in the order server, location, login, password, and only the
			// first empty one is reported. A null or empty string counts as not set.
			if (connection.server == null || connection.server.length() == 0) {
				errorMessage = "Server in serverConnection object is not set";
			} else if (connection.location == null
					|| connection.location.length() == 0) {
				errorMessage = "Domain in serverConnection object is not set";
			} else if (connection.login == null
					|| connection.login.length() == 0) {
				errorMessage = "Login in serverConnection object is not set";
			} else if (connection.password == null
					|| connection.password.length() == 0) {
				errorMessage = "Password in serverConnection object is not set";
			} else {
				IServerConnection serverConnection = connection
						.getServerConnection();
				// We will not use the object once we have created it.
				// It is created here in order to force credentials checks.
				AuthorSet authorSet = new AuthorSet(serverConnection);
				authorSet.getServiceVersion();
				errorMessage = null;
				// Only credentials that passed the server round trip are cached. The cache later
				// lets these credentials pass while the server is unreachable.
				MMCredentialCache.getInstance().storeAccount(connection.login,
						connection.password, connection.location,
						connection.server);
			}
		} catch (Exception e) {
			// Errors are classified by message text. A parse failure becomes a username/password
			// hint, and the three unreachable-server messages fall back to the credential cache.
			if (e.getMessage() == null) {
				errorMessage = e.toString();
			} else if (e.getMessage().contains("Can't parse server response")) {
				errorMessage = "Failed to authenticate, please check username and password";
			} else if (e.getMessage().contains("Endpoint does not exist")
					|| e.getMessage()
							.contains(
									"The server is currently unable to handle the request")
					|| e.getMessage().contains("Couldn't resolve host name")) {
				if (MMCredentialCache.getInstance().isValidAccount(
						connection.login, connection.password,
						connection.location, connection.server)) {
					// Server unreachable: accept the cached credentials
					return;
				} else {
					errorMessage = e.getMessage();
				}
			} else {
				errorMessage = e.getMessage();
			}
		}
		// Each failure is logged and rethrown as a plain Exception that carries only the message,
		// so callers match on text such as Error 500.
		if (errorMessage != null) {
			MMMobile.logMessage(errorMessage);
			throw new Exception(errorMessage);
		}
	}

	/*
	 * Initial credential validation using a server connection object using a
	 * callback
	 */
	public static void checkUserCredentials(
			final MMServerConnection connection,
			final MMAuthenticationCallback callback) {
		// Runs on the calling thread, including the network round trips; only the callbacks are
		// posted to the main looper.
		try {
			MMMobile.checkCredentials(connection);
		} catch (final Exception ex) {
			if (callback != null) {
				// A message equal to Error 500, ignoring case, is replaced with an
				// account-disabled hint; any other message is passed through unchanged.
				if (ex.getLocalizedMessage().equalsIgnoreCase("Error 500")) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							callback.failure("Please verify that the account you are using exists and is not disabled (Server returned Error 500)");
						}
					});
				} else {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							callback.failure(ex.getLocalizedMessage());
						}
					});
				}
			}
			return;
		}

		MMAuthor author;
		try {
			author = MMAuthor.getAuthorForFDUser(connection.login,
					connection.password, connection.location, connection.server);
		} catch (final Exception e) {
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.failure(e.getLocalizedMessage());
					}
				});
			}
			return;
		}

		// Once the credentials pass, the password expiration status decides the outcome.
		// NotExpired reports success. WithinGracePeriod records a change-password attempt and
		// warns. RequiredImmediately reports expired.
		MMUserAccountStatusManager mgr = author
				.getUserAccountStatusManager(connection);
		boolean isAdmin = Boolean.parseBoolean(author
				.getProperty("DD.IsAdmin"));
		final MMUserAccountSettings settings = mgr.getUserAccountSettings(
				connection.login, true, isAdmin);
		MMUserDefaults defaults = mgr.getHierarchicalUserDefaults(isAdmin);

		if (settings.getStatus().getPasswordExpiration() == PasswordExpiration.NotExpired) {
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.success();
					}
				});
			}
			return;
		} else if (settings.getStatus().getPasswordExpiration() == PasswordExpiration.WithinGracePeriod) {
			mgr.recordChangePasswordAttempt(false, isAdmin, defaults);

			// The count shown is one less than the reported grace logins; for example, 3 grace
			// logins gives 2 logins left.
			final String msg = "Your password is about to expired, you will need to change it soon ("
					+ (settings.getStatus().getGraceLogins() - 1)
					+ " logins left)";
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.warning(msg);
					}
				});
			}
			return;
		} else if (settings.getStatus().getPasswordExpiration() == PasswordExpiration.RequiredImmediately) {
			if (callback != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						callback.expired("Your password is expired. You are required to change your password.");
					}
				});
			}
			return;
		}
	}

	/*
	 * Initial credential validation using a server connection object using an
	 * asynchronous callback
	 */
	public static void checkCredentials(
			final MMServerConnection serverConnection,
			final MMAuthenticationB2BCallback callback) {

		// Runs the same validation as checkCredentials(MMServerConnection) off the calling thread
		// through AsyncTask.execute. Both success and failure are posted back to the main looper.
		final Runnable runnable = new Runnable() {

			public void run() {
				try {
					MMMobile.checkCredentials(serverConnection);
					if (callback != null) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								callback.success();
							}
						});
					}
				} catch (final Exception ex) {
					if (callback != null) {
						if (ex.getLocalizedMessage()
								.equalsIgnoreCase("Error 500")) {
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											callback.failure("Please verify that the account you are using exists and is not disabled (Server returned Error 500)");
										}
									});
						} else {
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											callback.failure(ex
													.getLocalizedMessage());
										}
									});
						}
					}
				}
			}
		};
		AsyncTask.execute(runnable);
	}


	/*
	 * Copies an asset into the app's private files directory
	 */
	private static String writeAssetToFile(String filename) {
		// Targets the app's private files directory and skips the copy if a file of that name
		// already exists, so a changed asset is not copied again.
		File file = context.getFileStreamPath(filename);
		if (!file.exists()) {
			InputStream is = null;
			OutputStream os = null;
			try {
				is = context.getAssets().open(filename);
				// The whole asset is read into one buffer sized by available() and written in a
				// single call.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				os = context.openFileOutput(filename, Activity.MODE_PRIVATE);
				os.write(buffer);
				os.close();
			} catch (Exception e) {
				// Any failure becomes an unchecked RuntimeException. The finally block closes both
				// streams and ignores close errors.
				throw new RuntimeException(e);
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
				}
				try {
					if (os != null)
						os.close();
				} catch (IOException e) {
				}
			}
		}
		return file.getPath();
	}

	/*
	 * Sets Certificate Authority path for cloud connectivity
	 */
	public static void setCaCertificatePath(String path) {
		CloudEncryptionSelector.setCaCertificatePath(path);
	}

	private static String writeAssetToFile(String filename, String path) {
		// Copies into the given directory rather than the files directory, streaming through a 10
		// MiB buffer, and again skips files that already exist.
		File file = new File(path, filename);
		context.getFileStreamPath(filename);
		if (!file.exists()) {
			InputStream in = null;
			BufferedOutputStream bos = null;
			try {
				in = context.getAssets().open(filename);
				BufferedInputStream bufferedIn = new BufferedInputStream(in);
				FileOutputStream fileOut = new FileOutputStream(file);
				bos = new BufferedOutputStream(fileOut);
				byte[] buffer = new byte[1024 * 1024 * 10];
				int len;
				while ((len = bufferedIn.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				bos.close();

			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
				}
				try {
					if (bos != null)
						bos.close();
				} catch (IOException e) {
				}
			}
		}
		// Read, write and execute are granted to all users because ownerOnly is false. This runs
		// even when the file already existed.
		file.setReadable(true, false);
		file.setExecutable(true, false);
		file.setWritable(true, false);

		return file.getPath();
	}

	/*
	 * Uploads all encrypted log files for debugging and reports the result
	 * through the MMLogUploaderCallback. A non-empty message from the caller
	 * is saved to a file which is included in the upload.
	 */
	public static void uploadEncryptedLogFilesToMModalForDebugging(
			MMServerConnection serverConnection, MMAuthor author,
			String appLogMessage, MMLogUploaderCallback callback) {

		// Requires encrypted-file mode. Otherwise the callback is told failed and nothing is
		// uploaded.
		if (!isLoggingByEncryptedFile()) {
			String err = "Can't upload logs - encrypted log files need to be enabled for this feature to available.";
			MMMobile.logMessage(err);
			callback.failed(err);
			return;
		}
		File[] logFiles = getLogFiles();
		String[] filenames;
		// One extra slot is reserved at the end for the feedback file when a non-empty message is
		// given; for example, 3 log files and a message give 4 names.
		if (appLogMessage != null && appLogMessage.length() > 0) {
			filenames = new String[logFiles.length + 1];
		} else {
			filenames = new String[logFiles.length];
		}
		for (int i = 0; i < logFiles.length; i++) {
			filenames[i] = logFiles[i].getAbsolutePath();
		}
		if (appLogMessage != null && appLogMessage.length() > 0) {
			OutputStreamWriter stream = null;
			try {
				// The message is written to feedback.txt in the files directory, replacing any
				// earlier one, and its path fills the last slot.
				String debugMessageFile = String.format("%s/feedback.txt",
						context.getFilesDir().getAbsoluteFile());
				stream = new OutputStreamWriter(
						new FileOutputStream(debugMessageFile));
				stream.write(appLogMessage);
				stream.close();

				filenames[filenames.length - 1] = debugMessageFile;
			} catch (IOException e) {
				MMMobile.logMessage("Unable to save feedback message to file");
				// If writing fails, the reserved slot is dropped by truncating to the log file
				// count, so no null name is uploaded.
				filenames = Arrays.copyOf(filenames, logFiles.length);
			} finally {
				try {
					if (stream != null)
						stream.close();
				} catch (IOException e) {
				}
			}
		}
		uploadLogFileToMModalForDebugging(filenames, serverConnection, author,
				callback);
	}

	static void logAmccMessage(String message) {
		// Messages mentioning getPlaybackDevices are always dropped. Others are emitted only while
		// logging is on, going to logDelegate when set and otherwise to the Android log under the
		// MMMobile tag.
		if (message.contains("getPlaybackDevices")) {
			return;
		}
		if (MMMobile.isLogging) {
			if (MMMobile.logDelegate == null) {
				Log.i("MMMobile", message, null);
			} else {
				MMMobile.logDelegate.log(message);
			}
		}
	}
}
