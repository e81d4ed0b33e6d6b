package com.talmezo.cds.capture;

import com.jalmevan.xcalibur.itf.RefObject;

/**
 * Factory methods for creating concrete instances of ICaptureProcessor, to be used
 * for lower-level or specialized processing of audio streaming or files.
 */
final public class CaptureProcessorFactory extends RefObject 
{
	/**
	 * Static factory only. Callers get processors through construct() and never through an
	 * instance.
	 */
	private CaptureProcessorFactory(long swigCPtr)
	{ super(swigCPtr); }
	
	/**
	 * Construct a capture PCM sample stream processor.
	 */
	static public native ICaptureProcessor construct();
	
	/**
	 * Construct a capture PCM sample stream processor.
	 */
	static public native ICaptureProcessor construct(int localStorage, int remoteStorage);
	
	/**
	 * Construct a capture PCM sample stream processor using the given sample configuration.
	 *
	 * @param sampleConfig The sample format configuration for the processor.
	 */
	static public native ICaptureProcessor construct(int localStorage, int remoteStorage, ICaptureSampleConfig sampleConfig);
	
}
