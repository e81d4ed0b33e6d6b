package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.base.IInputStream;
import com.jalmevan.xcalibur.itf.RefObject;
import com.talmezo.audio.ISampleStream;
import com.talmezo.cds.cdslib.IServerConnection;

/**
 * Factory for retrieving concrete instantiations of an IAction.
 */
final public class ActionFactory extends RefObject 
{
	/**
	 * Only static native entry points are exposed, so nothing outside this class can create an
	 * instance. The long is the native object pointer, and RefObject takes ownership of it.
	 */
	private ActionFactory(long swigCPtr)
	{ super(swigCPtr); }
	
	
	/**
	 * Retrieve a sample stream for an ES file.
	 * 
	 * @param esFileName Name of the ES file for which to retrieve an ISampleStream for.
	 *
	 * @return The ISampleStream which represents the contents of the specified ES file.
	 */
	static public native ISampleStream retrieveSampleStream(String esFileName);


	/**
	 * Get an ES file's content in WAV format.
	 * 
	 * @param esFileName Name of the ES file to retrieve the content from.
	 * @param key The key used to encrypt/decrypt the file and the data within.
	 * @param password The password used to protect the key with.
	 * @param includeProperties True to include the ES properties in the WAV content.
	 *
	 * @return The content in WAV format.
	 */
	static public native IInputStream getWavStreamForEncryptedEsFile(String esFileName, String key, String password, boolean includeProperties);

	/**
	 * Get an WAV file's content.
	 * 
	 * @param fileName Name of the WAV file to retrieve the content from.
	 * @param key The key used to encrypt/decrypt the file.
	 * @param password The password used to protect the key with.
	 *
	 * @return The content in WAV format.
	 */
	static public native IInputStream getWavStreamForEncryptedWavFile(String fileName, String key, String password);

	/**
	 * @param inputFileName The name of the ES input file to convert.
	 * @param outputFileName The name of the WAV output file to create.
	 * @param includeProperties True to include the ES properties in the WAV content.
	 */
	static public native void convertEditStreamFile(String inputFileName, String outputFileName, boolean includeProperties);
	
	/**
	 * @param fileName The name of the ES file to convert into WAV format.
	 * @param includeProperties True to include the ES properties in the WAV content.
	 *
	 * @return The content in WAV format.
	 */
	static public native IInputStream convertEditStreamFile(String fileName, boolean includeProperties);

	/**
	 * @param leftChannelPrefix Optional prefix string to prepend to the ES property names
	 *		to be used in the left channel of the output WAV data.  A value of null
	 *		specifies no properties for the left channel.
	 * @param rightChannelPrefix Optional prefix string to prepend to the ES property names
	 *		to be used in the right channel of the output WAV data.  A value of null
	 *		specifies no properties for the right channel.
	 */
	static public native IInputStream convertEditStreamToWavStream(IInputStream esStream, boolean includeProperties, String leftChannelPrefix, String rightChannelPrefix);

	/**
	 * This is the file-to-file form for WAV input: it writes wavOutputFile and returns nothing.
	 * Like the ES conversions, includeProperties decides whether ES properties are carried into
	 * the output.
	 */
	static public native void convertWavFile(String wavInputFile, String wavOutputFile, boolean includeProperties);


	/**
	 * Concatenate data from the listed files into the given file.
	 * <p>The files must be edit stream files ("es") files which have the same format, and have at
	 * least one channel in common.
	 * 
	 * @param sourceFileNames Name of the source ES files to concatenate.
	 * @param destinationFileName Name of the destination ES file to create.
	 * @param encryptData True to encrypt the concatenated data.
	 */
	static public native void concatenateEsFiles(String[] sourceFileNames, String destinationFileName, boolean encryptData);


	/**
	 * Construct an IAction that will store a capture job in local file storage.
	 *
	 * @return The constructed IAction.
	 */
	static public native IAction constructLocalStorageAction(String jobStorageMgrName, String extension,
			String dirOverride, String namePrefixOverride);
		
	/**
	 * Construct an IAction that will store a capture job in local file storage.  Any of the storage
	 * items can be overridden.
	 *
	 * @param extension Extension to use for files created by this action.
	 * @param dirOverride If not null, the override for the directory into which files will be
	 *		stored by this action.
	 * @param namePrefixOverride If not null, the override for the prefix of the name used for files
	 *		stored by this action.
	 *
	 * @return The constructed IAction.
	 */
	static public native IAction constructLocalStorageAction(String extension, String dirOverride, String namePrefixOverride);

	/**
	 * Construct an IAction that will store a capture job in local file storage.  The storage details
	 * will obtained from the specified job storage manager.
	 *
	 * @param jobStorageMgr The job storage manager that provides storage information for the action.
	 * @param extension Extension to use for files created by this action.
	 * @param dirOverride If not null, the override for the directory into which files will be
	 *		stored by this action.
	 *
	 * @return The constructed IAction.
	 */
	static public native IAction constructLocalStorageAction(IJobStorageManager jobStorageMgr, String extension,
			String dirOverride, boolean encryptData);

	/**
	 * Construct an IAction that will upload a capture job to a remote server using the given
	 * server connection.
	 *
	 * @return The constructed IAction.
	 */
	static public native IEditStreamLiveUploadAction constructEditStreamLiveUploadAction(IServerConnection connection, int options,
			int extraOptions);

	/**
	 * Construct an IAction that will upload a capture job to a remote server.  The connection
	 * parameters are provided by the action config.
	 *
	 * @return The constructed IAction.
	 */
	static public native IEditStreamLiveUploadAction constructEditStreamLiveUploadAction(IEditStreamLiveUploadActionConfig config);


	/**
	 * Construct an IAction that will upload a capture job to a remote server using the given
	 * server connection.
	 *
	 * @return The constructed IAction.
	 */
	static public native IEditStreamBatchUploadAction constructEditStreamBatchUploadAction(IServerConnection connection, int options);

	/**
	 * Construct an IAction that will upload a capture job to a remote server.  The connection
	 * parameters are provided by the action config.
	 *
	 * @return The constructed IAction.
	 */
	static public native IEditStreamBatchUploadAction constructEditStreamBatchUploadAction(IEditStreamBatchUploadActionConfig config);


	/**
	 * Construct an IAction that will store a capture job remotely using the given
	 * server connection.
	 *
	 * @return The constructed IAction.
	 */
	static public native IRemoteStorageAction constructRemoteStorageAction(IServerConnection connection, int options);

	/**
	 * Construct an IAction that will store a capture job remotely.  The storage details
	 * are specified in the action config.
	 *
	 * @return The constructed IAction.
	 */
	static public native IRemoteStorageAction constructRemoteStorageAction(IRemoteStorageActionConfig config);
}
