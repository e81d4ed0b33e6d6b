package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.audio.EditableAudioStream;
import com.jalmevan.xcalibur.audio.SampleStreamCutter;
import com.jalmevan.xcalibur.base.Log;
import com.jalmevan.xcalibur.hmm.LabelIterator;
import com.talmezo.audio.ISampleStream;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Allow client code to iterate just over the audio of a session log.
 *
 * When an audio stream returned by next() is no longer needed,
 * its {@link ISampleStream#dispose()} method must be called.
 */
public class SessionLogAudioIterator implements Iterator<ISampleStream> {
    /**
     * This nested type shadows java.lang.IllegalStateException inside this file, so same() throws
     * this one. Callers that catch the standard type still catch it.
     */
    public static class IllegalStateException extends java.lang.IllegalStateException {
        private static final long serialVersionUID = 1L;
		public IllegalStateException(String s) { super(s); }
    }
    
    EditableAudioStream eas_;
	/**
	 * -1 means before the first segment. next() increments before same() reads, so the first
	 * next() yields segment 0.
	 */
	int segX_ = -1;
	SegmentResult[] results_;
	/**
	 * Result audio ids are absolute. Subtracting this gives the stream index inside eas_.
	 */
	int firstAudioId_;    // from SessionLog, not EAS
	int streamN_;         // from EAS
	/**
	 * Padding in milliseconds, added after each segment's audio length.
	 */
	int streamEndPadding_;
	LabelIterator labelIter_;     // not used

	/**
	 * Construct an iterator given a session log.
	 */
	public SessionLogAudioIterator(SessionLog theLog, float theStreamEndPaddingInSeconds) {
		results_ = theLog.getResults();

		if (!theLog.hasFirstAudioId()) {
			// A log without a firstAudioId is a pre-CDS-3090 log; its segments are skipped.
			Log.getErr().write("WARNING: ignoring pre-CDS-3090 SessionLog\n");
			// With no results, hasNext is false at once and next throws NoSuchElementException.
			// eas_ stays null, which dispose allows for.
			results_ = new SegmentResult[0];
			return;
		}
		
		firstAudioId_ = theLog.getFirstAudioId();
		eas_ = theLog.getAudio();
		streamN_ = eas_.getStreamN();
		// Seconds become milliseconds plus one, truncated; for example, 0.5 s gives 501.
		streamEndPadding_ = (int) (theStreamEndPaddingInSeconds * 1000 + 1);
	}

	/**
	 * Frees a reference to the iterator's audio stream.
	 */
	public void dispose() {
		// eas_ is null when the log had no first audio id.
		if (eas_ != null) {
			eas_.dispose();
		}
	}

	// ***** Iterator *****

	@Override
	public boolean hasNext() {
		return segX_ + 1 < results_.length;
	}

	/**
	 * Advances the iterator and returns the next segment's audio stream.
	 *
	 * The client code must call dispose() on this stream after having completed
	 * processing on it.
	 *
	 * @throws IllegalStateException thrown if the segment audio does not
	 *         fall within the session log.
	 *
	 * @throws NoSuchElementException thrown if the iterator has no next element.
	 */
	@Override
	public ISampleStream next() {
		// Advances even past the end. same() then throws, and hasNext stays false.
		++segX_;
		return same();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Cannot remove segments");
	}

	// ***** Other public functions *****

	/**
	 * Returns the current segment's audio stream.
	 * 
	 * The client code must call dispose() on this stream after having completed
	 * processing on it.
	 * 
	 * @throws IllegalStateException thrown if the segment audio does not
	 *         fall within the session log.
	 * 
	 * @throws NoSuchElementException thrown if the iterator is not on an element.
	 */
	public ISampleStream same() {
		// Catches a call to same() before any next() (index -1) as well as a call after the last
		// segment.
		if (segX_ < 0 || segX_ >= results_.length) {
			throw new NoSuchElementException("Segment index " + segX_ + " is not in interval [0, " + results_.length + ").");
		}
		SegmentResult r = results_[segX_];

		// Example: audioId 12 with firstAudioId 10 selects stream 2, which is valid only if
		// streamN_ is above 2.
		int streamX = r.getAudioId() - firstAudioId_;  // iff result source is eas_, i.e. SegmentResult stores absolute audio Ids

		if (streamX < 0 || streamX >= streamN_) {
			throw new IllegalStateException("Invalid stream index in SegmentResult. "
					+ "SegmentResult resultId="        + r.getResultId() + " "
					+ "audioId="                       + r.getAudioId() + " "
					+ "EAS firstAudioId="              + firstAudioId_ + " "
					+ "streamX="                       + streamX + " "
					+ "EAS streamN= "                  + streamN_);
		}
		ISampleStream fullStream = eas_.getStream(streamX);
		r.getStartTime();
		long tooLong = fullStream.getStartTime();
		// Offset of the segment inside its stream in milliseconds; the frame conversions below
		// divide by 1000.
		long startOffset = r.getStartTime() - fullStream.getStartTime();

		// A negative stream start time or segment offset means the stream times are not correct
		if (tooLong < 0 || startOffset < 0) {
			fullStream.dispose();
			throw new IllegalStateException("Invalid startTime in SegmentResult. "
					+ "SegmentResult resultId="     + r.getResultId() + " "
					+ "audioId="                    + r.getAudioId() + " "
					+ "resultStartTime="            + r.getStartTime() + " "
					+ "EAS firstAudioId="           + firstAudioId_ + " "
					+ "streamX="                    + streamX + " "
					+ "streamStartTime="            + tooLong);
		}

		// Multiplies before dividing to keep precision. Example: 1500 ms at 16000 frames per
		// second gives 24000 frames.
		long startOffsetFrames = startOffset * fullStream.getFrameRate() / 1000;
		// The end frame is the start plus (audio length + padding) in frames. Example: 2000 + 501
		// ms at 16000 frames per second adds 40016, so the segment ends at 64016.
		SampleStreamCutter nextSeg = SampleStreamCutter.construct(fullStream,
							(int)startOffsetFrames,
							(int)(((r.getResultAudioLength() + streamEndPadding_) * fullStream.getFrameRate()) / 1000) + (int) startOffsetFrames);

		// The caller owns and disposes only the returned cutter. The stream taken from eas_ is
		// released here.
		fullStream.dispose(); // SampleStreamCutter holds an independent reference.
		return nextSeg;
	}
}
