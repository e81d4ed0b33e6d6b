/*
 * Static entry point that builds native recognizers, AME speech control, storage and user
 * managers, user settings, mode providers, replacement rules and user words, and that reads and
 * sets default recognizer language and channel. The parameter lists fix a build order: a storage
 * manager feeds constructUserManager, storage and user manager together feed
 * constructRecognizerModeProvider, and the user manager feeds constructLocalRecognizer.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.pinvoke.Pinvoke;
import com.talmezo.cds.cdslib.IServerConnection;

@Pinvoke(isStatic=true)
public final class AsyncRecognizerFactory extends RefObject {
  /**
   * Private, and no code here calls it, so the class is not instantiated from Java; every member
   * is static.
   */
  private AsyncRecognizerFactory(long nativeHandle) {
    super(nativeHandle);
  }

  public native static IAsyncRecognizer construct(int recognizerType, String name);

  public native static IAmeSpeechControl constructAmeSpeechControl();

  public native static IAsyncRecognizer
	constructRemoteRecognizer(int recognizerType,
														IServerConnection cloudServer,
														RemoteRecognizerConfiguration configuration);

  /**
   * Same as the overload above, but without a server connection argument.
   */
  public native static IAsyncRecognizer
	constructRemoteRecognizer(int recognizerType,
														RemoteRecognizerConfiguration configuration);

  public native static IAsyncRecognizer
	constructLocalRecognizer(int recognizerType,
													 IServerConnection cloudServer,
													 LocalRecognizerConfiguration configuration,
													 IUserManager um,
													 String resourceName);

  /**
   * Delegates to the native overload, passing null as the resource name.
   */
  public static IAsyncRecognizer
	constructLocalRecognizer(int recognizerType,
													 IServerConnection cloudServer,
													 LocalRecognizerConfiguration configuration,
													 IUserManager um) {
		return constructLocalRecognizer(recognizerType, cloudServer, configuration,
																		um, null);
	}

  public native static IAsyncRecognizer constructTestRecognizer();

	public native static ReplacementRule constructReplacementRule(String find,
																																String replace);

	public native static IStorageManager constructStorageManager();

	public native static IStorageManager constructStorageManager(String masterPasswordFilePath, 
																															 String storagePath);

	public native static IUserManager constructUserManager(IStorageManager storage,
																												IServerConnection cloudServer);

	public native static IUserSettings constructUserSettings(String userId);

	public native static IRecognizerModeProvider
	constructRecognizerModeProvider(IStorageManager storage,
																	IServerConnection cloudServer,
																	IUserManager um);

  /**
   * Static setter and getter pairs with no recognizer argument, so these defaults are not tied to
   * any single recognizer instance.
   */
  public native static void setRecognizerDefaultLanguage(
																				 String recognizerDefaultLanguage);

  public native static String getRecognizerDefaultLanguage();

  public native static void setRecognizerDefaultChannel(String channel);

  public native static String getRecognizerDefaultChannel();

  public native static String getDefaultRecognizerResourceName();

	/**
	 * Speaker language lookup takes storage and a server connection; the author lookup below takes
	 * only the server.
	 */
	public native static String getSpeakerLanguage(String speakerId,
																								 IStorageManager storage,
																								 IServerConnection server);

	public native static String getAuthorLanguage(String authorId,
																								IServerConnection server);

	public native static UserWord
	constructWord(String text,
								String phonetic,
								String autotypeText,
								String category,
								float weight);

}
