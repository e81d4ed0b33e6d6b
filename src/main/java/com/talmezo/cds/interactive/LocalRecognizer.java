/*
 * Wraps a local IRecognizer as a recognizer provider. The public constructor gets a native handle
 * from the static factory with the type "local". Every other member here is native, so
 * configuration such as profiles, user settings and recognizer details, and queries such as
 * dictionary and field configuration, sampling rate and versions, all go through native code.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.pinvoke.Pinvoke;
import com.jalmevan.xcalibur.tools.SpokenFormGenerator;
import com.talmezo.cds.cdslib.CodedValue;
import com.talmezo.cds.cdslib.ObjectId;
import com.talmezo.recognition.IRecognizer;
import com.talmezo.recognition.IUserProfile;

public class LocalRecognizer extends IRecognizerProvider {
    /**
     * Wraps a handle that already exists instead of creating a new native object.
     */
    protected LocalRecognizer(long instance) {
	super(instance);
    }

    /**
     * Returns the long handle that the public constructor passes to the superclass, with theType
     * fixed to "local" by that constructor.
     */
    public static native long LocalRecognizer_(IRecognizer theRec, String theType);

    public LocalRecognizer(IRecognizer theRec) {
	super(LocalRecognizer_(theRec, "local"));
    }
    
    public native SymbolicErrorCorrection getSymbolicErrorCorrection();
    public native void setSymbolicErrorCorrection(SymbolicErrorCorrection symbolicErrorCorrection);
    public native void setAccumulateTrainingInfo(boolean flag);
    public native void setUserSettings(IUserSettings iUserSettings, String clientInfo);
    public native void setUserProfile(IUserProfile theRUP);
    public native void setUserProfile(IUserProfile theRUP, String spkrId, String clientInfo);
    public native void setCreatePartialResults(boolean theVal);
    public native void setGenerateConfidenceGraph(boolean theVal);
    /**
     * Both setRecognizerDetails overloads carry this annotation with notGetterSetter set. One
     * takes a FileDescriptor and the other a String.
     */
    @Pinvoke(notGetterSetter = true)
    public native void setRecognizerDetails(FileDescriptor theRecognizerDetails);
    @Pinvoke(notGetterSetter = true)
    public native void setRecognizerDetails(String theRecognizerDetails);
    public native IRecognizer getSyncRecognizer();
    public native DictConfiguration getDictConfiguration();
    public native FieldConfiguration getFieldConfiguration();
    public native RecognizerProviderProperties getProperties();
    public native ObjectId getRecognizerServiceOID();
    public native CodedValue getRecognizerDomain();
    public native CodedValue getChannel();
    public native String getSpeakerId();
    public native int getSamplingRate();
    public native SpokenFormGenerator getSfg();
    public native WrittenFormNormalization getWfn();
    public native int getRecognizerVersion();
    public native int getRecognizerMinorVersion();
    public native int getLocalConnectionState();
    public native int getLastProcessedAudioId();

    public native void run();
}
