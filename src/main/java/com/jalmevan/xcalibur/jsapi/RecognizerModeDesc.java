/*
 * Describes one recognizer mode and also acts as its engine factory, passing itself to each
 * Recognizer it builds. createEngine keeps handing out one shared Recognizer while the running
 * flag is TRUE, and builds a new one otherwise. abandonEngine drops that instance and clears the
 * flag, so the next createEngine builds afresh.
 */
package com.jalmevan.xcalibur.jsapi;

import com.jalmevan.xcalibur.base.Log;
import com.talmezo.base.IObjectDescriptor;
import com.talmezo.base.IResourceManager;

import java.util.Locale;

import javax.speech.Engine;
import javax.speech.EngineCreate;

public class RecognizerModeDesc extends javax.speech.recognition.RecognizerModeDesc
        implements EngineCreate {


    private IObjectDescriptor desc_;
    private String resourceId_;
    private IResourceManager rm_;
    private Recognizer rec_;


    //=====================================================================
    // Construction
    //=====================================================================

    public RecognizerModeDesc(String engineName, String modeName, Locale locale, boolean dictationSupported, IObjectDescriptor desc, String resourceId, IResourceManager rm) {
        // Starts not running, with no speaker profiles and the dictation flag boxed from the
        // argument; no engine exists until createEngine.
        super(engineName, modeName, locale, Boolean.FALSE, new Boolean(dictationSupported), null);
        desc_ = desc;
        resourceId_ = resourceId;
        rm_ = rm;
        rec_ = null;
    }


    //=====================================================================
    // RecognizerModeDesc methods
    //=====================================================================

    synchronized public void abandonEngine() {
        rec_ = null;
        setRunning(Boolean.FALSE);
    }

    public Engine createEngine() {
        Recognizer ret;
        synchronized(this) {
            try {
                // Example: the first call finds rec_ null, builds a Recognizer and sets running
                // TRUE, and a later call returns that same instance. If the constructor throws,
                // rec_ and the running flag keep their old values.
                if (rec_ == null || getRunning() != Boolean.TRUE) {
                    rec_ = new Recognizer(this);
                    setRunning(Boolean.TRUE);
                }
            } catch (IllegalArgumentException ex) {
                Log.getInfo().writeln("creatEngine IllegalArgumentException: " + ex);
                throw ex;
            }
            ret = rec_;
        }

        return(ret);
    }

    public IObjectDescriptor getDesc() {
        return(desc_);
    }

    public Recognizer getRecognizer() {
        // Unsynchronized, and null before the first createEngine or after abandonEngine.
        return(rec_);
    }

    public String getResourceId() {
        return(resourceId_);
    }

    public IResourceManager getResourceManager() {
        return(rm_);
    }
}
