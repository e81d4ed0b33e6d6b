/*
 * Connects a native speech-control object to an AME automation object and relays its events to
 * Java listeners. Both connect (via ezjcom) and connectSWT (via SWT OLE) run the same steps:
 * StoreInGIT on the AME object yields an int cookie, native connect2 receives it, and
 * RemoveFromGIT with that cookie runs in a finally block. Listeners share one lazily created
 * JavaEventBridge and adapter.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;
import com.jalmevan.xcalibur.util.JavaEventBridge;

public class IAmeSpeechControl extends RefObject {
	protected IAmeSpeechControl(long nativeHandle) {
		super(nativeHandle);
	}

	/**
	 * Receives the cookie from StoreInGIT, not the AME object itself.
	 */
	private native void connect2(IAsyncRecognizer recognizer, int amePointer);

	public void connect(IAsyncRecognizer recognizer, ezjcom.JComObject ame) {
		int iVer = ame.JComCallMethod("GetInterfaceVersion",
				new ezjcom.JComVariant[0]).getInt();
		// A GetInterfaceVersion result of 2 throws an Error before anything is stored, while 3 or
		// higher proceeds; connectSWT has no such check.
		if (iVer < 3)
		{
			throw new Error("This AME version does not support the Java AmeSpeechControl implementation. Register AME >= 3.3.2293, or 3.3.2290");
		}

		ezjcom.JComVariant[] args = new ezjcom.JComVariant[1];
		args[0] = new ezjcom.JComVariant(ame);
		int cookie = ame.JComCallMethod("StoreInGIT", args).getInt();
		try
		{
			connect2(recognizer, cookie);
		} finally {
			// Reuses the one-element argument array, now holding the cookie.
			args[0] = new ezjcom.JComVariant(cookie);
			ame.JComCallMethod("RemoveFromGIT", args);
		}
	};

	public void connectSWT(IAsyncRecognizer recognizer, org.eclipse.swt.ole.win32.OleAutomation ame) {
		int storeID;
		int removeID;
		int cookie;
		try
		{
			int[] storeIDs = ame.getIDsOfNames(new String[] { "StoreInGIT" });
			int[] removeIDs = ame.getIDsOfNames(new String[] { "RemoveFromGIT" });
			// getIDsOfNames returns null for a name the object does not know, so a missing
			// StoreInGIT or RemoveFromGIT method ends here with a checked Exception.
			if (storeIDs == null || removeIDs == null)
			{
				throw new Exception("this version of AME does not support API method StoreInGIT");
			}
			storeID = storeIDs[0];
			removeID = removeIDs[0];
			cookie = ame.invoke(
					storeID,
					new org.eclipse.swt.ole.win32.Variant[] { 
					new org.eclipse.swt.ole.win32.Variant(ame) })
					.getInt();
			try
			{
				connect2(recognizer, cookie);

			} finally {
				ame.invoke(
						removeID,
						new org.eclipse.swt.ole.win32.Variant[] { 
						new org.eclipse.swt.ole.win32.Variant(cookie)
						});
			}
		} catch (Throwable e)
		{
			// rethrow always throws, so this throw never executes; it only ends the method. Any
			// Throwable, including the checked Exception above, leaves the method unwrapped.
			throw rethrow(e);
		}
	}

	/** rethrows any throwable unchanged, without declaring or wrapping it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so it cannot fail, and the original throwable
		// propagates with its own type and stack trace.
		throw (T) thrown;
	}

	public native void disconnect();

	public native void insertNormalWithTimestamps(String normalPhrase, 
			AsyncResult value, 
			int tokenIndex);

	public native void insertDictatedTextWithTimestamps(AsyncResult value, 
			int startAnchorIndex);

	public native void execCommand(String command);

	public native void updateCaretPositionAfter(AsyncResult value);

	public native void setDictationEnabled(boolean val);

	public native boolean getDictationEnabled();

	public native void setCommandsEnabled(boolean val);

	public native boolean getCommandsEnabled();

	public native void setCommandConfidenceThreshold(float val);

	public native float getCommandConfidenceThreshold();

	public native void setCorrectionCommandsEnabled(boolean val);

	public native boolean getCorrectionCommandsEnabled();

	public native void setCaretBrowsingEnabled(boolean val);

	public native boolean getCaretBrowsingEnabled();

	public native void setAudioReplacementEnabled(boolean val);

	public native boolean getAudioReplacementEnabled();

	public native void setFormFillingFieldsEnabled(boolean val);

	public native boolean getFormFillingFieldsEnabled();

	public native void setFormFillingFieldToolTipEnabled(boolean val);

	public native boolean getDisableAlternativeMethodForStructureListCreation();

	public native void setDisableAlternativeMethodForStructureListCreation(boolean val);

	public native boolean getSqrListItemCreationEnabled();

	public native void setSqrListItemCreationEnabled(boolean val);

	public native void setMaxAsyncResults(int val);

	public native int getMaxAsyncResults();

	public native void initializeDocument(String templateName);

	public native void finalizeDocument();

	public void updateScreenContentGrammar() {}

	public native String getProperty(String key);

	public native void setProperty(String key, String value);

	/**
	 * The first call creates the bridge and adapter and registers the adapter natively once; later
	 * calls only add to the bridge. Synchronization keeps two concurrent first callers from
	 * registering two adapters.
	 */
	public synchronized void addListener(IAmeSpeechControlListener listener) {
		if (eventBridge_ == null) {
			eventBridge_ = new JavaEventBridge();
			eventAdapter_ = new AmeSpeechControlListenerJavaAdapter(eventBridge_);
			addListener_(eventAdapter_);
		}
		eventBridge_.addListener(listener);
	}
	private native void addListener_(RefObject adapter);

	@Override
	protected void finalize()
	throws Throwable {
		// The bridge exists only after addListener has run, so an instance that never had
		// listeners goes straight to the superclass.
		if (eventBridge_ != null) {
			eventBridge_.removeAllListeners();
		}
		super.finalize();
	}

	/**
	 * Created together in addListener and never reset.
	 */
	private AmeSpeechControlListenerJavaAdapter eventAdapter_ = null;
	private JavaEventBridge eventBridge_ = null;


	/** 
	 * removes a listener.
	 * @param listener 
	 *   the listener implementation to deregister
	 */
	public synchronized void
	removeListener(IAmeSpeechControlListener listener) {
		// There is nothing to remove if addListener was never called.
		if (eventBridge_ == null) return;

		eventBridge_.removeListener(listener);
	}

	private native void removeListener_(RefObject adapter);

}
