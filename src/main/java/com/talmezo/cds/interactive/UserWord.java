/*
 * Wraps a native user word entry: its written, spoken and internal forms, word class, note, cost,
 * pronunciations with costs, hidden and dictation flags, and its IWord view.
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;
import com.talmezo.recognition.IWord;

public class UserWord extends RefObject {
    protected UserWord(long instance) {
	super(instance);
    }

    /**
     * Native factory that takes an internal form as its last argument. The public constructor
     * passes null there, and there is no setter for the internal form, so Java callers cannot
     * choose it.
     */
    public static native long UserWord_(String theWrittenForm, String theSpokenForm, String wordClass, String theNote, float theCost, String theInternalForm);

    public UserWord(String theWrittenForm, String theSpokenForm, String wordClass, String theNote, float theCost) {
    	super(UserWord_(theWrittenForm, theSpokenForm, wordClass, theNote, theCost, null));
    }
    
    /**
     * Adds one pronunciation with its own cost, whereas setPronunciations takes the strings alone.
     */
    public native void addPronunciation(String theShortPron, float theCost);
    public native void setPronunciations(String[] thePronunciations);
    public native String[] getPronunciations();
    public native float[] getCosts();
    public native void setHidden(boolean theHidden);
    public native boolean getHidden();
    public native void setNote(String theNote);
    public native String getNote();
    public native String getWrittenForm();
    public native void setWrittenForm(String theWrittenForm);
    public native String getSpokenForm();
    public native void setSpokenForm(String theSpokenForm);
    public native String getInternalForm();
    public native String getWordClass();
    public native void setWordClass(String wordClass);
    public native float getWordCost();
    public native void setWordCost(float theWordCost);
    public native boolean isActiveForDictation();
    public native void setActiveForDictation(boolean theVal);
    public native IWord getIWord();
}
