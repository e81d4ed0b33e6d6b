/*
 * Holds a recognizer grammar's activation state and passes events on to listeners. The activation
 * mode and the active flag each have two copies. Setters write the pending copy, and
 * commitChangesGrammar moves it into the live copy that the getters read, sending an activation
 * event when the active flag flips. As a ResultListener, the grammar receives result callbacks and
 * forwards each one unchanged to its own result listeners. releaseRecognizer clears the recognizer
 * link, and after that getRecognizer throws.
 */
package com.jalmevan.xcalibur.jsapi;

import com.jalmevan.xcalibur.base.Log;

import java.util.Objects;
import java.util.Vector;

import javax.speech.recognition.GrammarEvent;
import javax.speech.recognition.GrammarListener;
import javax.speech.recognition.ResultEvent;
import javax.speech.recognition.ResultListener;

abstract public class Grammar implements javax.speech.recognition.Grammar, ResultListener {

    private boolean oldEnabled_ = false;

    /**
     * Committed mode returned by getActivationMode; modePending_ holds the value from
     * setActivationMode until commitChangesGrammar copies it over.
     */
    private int mode_;
    private int modePending_;
    private String name_;
    private Recognizer recognizer_;
    private boolean active_;
    private boolean activePending_;

    private Vector grammarListeners_;
    private Vector resultListeners_;


    // =====================================================================
    //  Construction
    // =====================================================================

    public Grammar(String name, Recognizer recognizer) {
        super();

        // Pending and committed values start equal, so a first commit with no setter calls sends
        // no event.
        mode_ = RECOGNIZER_FOCUS;
        modePending_ = RECOGNIZER_FOCUS;

        name_ = name;
        recognizer_ = recognizer;

        active_ = false;
        activePending_ = false;

        grammarListeners_ = new Vector();
        resultListeners_ = new Vector();
    }


    public synchronized void addGrammarListener(GrammarListener listener) {
        grammarListeners_.addElement(listener);
    }

    public synchronized void addResultListener(ResultListener listener) {
        resultListeners_.addElement(listener);
    }

    public void audioReleased(ResultEvent e) {
        // Iterates over a copy, so a listener that adds or removes result listeners inside its
        // callback does not shift this loop's indices.
        Vector listeners = (Vector) resultListeners_.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ResultListener listener = (ResultListener) listeners.elementAt(i);
            listener.audioReleased(e);
        }
    }

    /**
     * Returns true only when the active flag flips. Example: active_ false, then setActive(true),
     * then commit sends GRAMMAR_ACTIVATED and returns true, and a second commit returns false and
     * sends nothing. A mode change alone returns false.
     */
    synchronized protected boolean commitChangesGrammar() {
        mode_ = modePending_;
        boolean changed;
        if (activePending_ != active_) {
            changed = true;
        } else  {
            changed = false;
        }
        active_ = activePending_;

        if (changed) {
            GrammarEvent e;
            if (active_) {
                e = new GrammarEvent(this, GrammarEvent.GRAMMAR_ACTIVATED);
            } else {
                e = new GrammarEvent(this, GrammarEvent.GRAMMAR_DEACTIVATED);
            }

            // Sent while this grammar's lock is still held, because sendGrammarEvent synchronizes
            // on the same object.
            sendGrammarEvent(e);
        }

        return changed;
    }

    synchronized public int getActivationMode() {
        return(mode_);
    }

    synchronized public String getName() {
        return(name_);
    }

    /**
     * Once releaseRecognizer has cleared the field, this throws NullPointerException with the
     * given message instead of returning null; getRecognizer inherits the same failure.
     */
    protected Recognizer getNativeRecognizer() {
        Recognizer result = recognizer_;
        Objects.requireNonNull(result, "Recognizer was deallocated ro grammar was removed.");
        return result;
    }

    public javax.speech.recognition.Recognizer getRecognizer() {
        return(getNativeRecognizer());
    }

    public void grammarFinalized(ResultEvent e) {
        Vector listeners = (Vector) resultListeners_.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ResultListener listener = (ResultListener) listeners.elementAt(i);
            listener.grammarFinalized(e);
        }
    }

    synchronized public boolean isActive() {
        return(active_);
    }

    abstract public boolean isEnabled();

    protected void releaseRecognizer() {
        recognizer_ = null;
    }

    synchronized public void removeGrammarListener(GrammarListener listener) {
        grammarListeners_.removeElement(listener);
    }

    synchronized public void removeResultListener(ResultListener listener) {
        resultListeners_.removeElement(listener);
    }

    public void resultAccepted(ResultEvent e) {
        Vector listeners = (Vector) resultListeners_.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ResultListener listener = (ResultListener) listeners.elementAt(i);
            listener.resultAccepted(e);
        }
    }

    public void resultCreated(ResultEvent e) {
        Vector listeners = (Vector) resultListeners_.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ResultListener listener = (ResultListener) listeners.elementAt(i);
            listener.resultCreated(e);
        }
    }

    public void resultRejected(ResultEvent e) {
        Vector listeners = (Vector) resultListeners_.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ResultListener listener = (ResultListener) listeners.elementAt(i);
            listener.resultRejected(e);
        }
    }

    public void resultUpdated(ResultEvent e) {
        Vector listeners = (Vector) resultListeners_.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ResultListener listener = (ResultListener) listeners.elementAt(i);
            listener.resultUpdated(e);
        }
    }

    /**
     * Calls the listener method matching the event id on each listener. Any other id is logged
     * once per listener and otherwise ignored. The live vector is walked under the lock, so
     * listeners run while it is held.
     */
    synchronized protected void sendGrammarEvent(GrammarEvent e) {
        int type = e.getId();
        for (int i = 0; i < grammarListeners_.size(); i++) {
            GrammarListener listener = (GrammarListener) grammarListeners_.elementAt(i);

            switch (type) {
                case GrammarEvent.GRAMMAR_ACTIVATED:
                    listener.grammarActivated(e);
                    break;

                case GrammarEvent.GRAMMAR_CHANGES_COMMITTED:
                    listener.grammarChangesCommitted(e);
                    break;

                case GrammarEvent.GRAMMAR_DEACTIVATED:
                    listener.grammarDeactivated(e);
                    break;

                default:
                    Log.getErr().writeln("FATAL: Unknown result event " + type);
                    break;
            }
        }
    }

    /**
     * Only the three JSAPI mode constants pass. The value is pending, so getActivationMode keeps
     * returning the old mode until commitChangesGrammar.
     */
    synchronized public void setActivationMode(int mode) {
        if (mode != GLOBAL && mode != RECOGNIZER_FOCUS && mode != RECOGNIZER_MODAL) {
            throw new IllegalArgumentException("Mode hast to be RECOGNIZER_FOCUS || RECOGNIZER_MODAL || GLOBAL");
        }

        modePending_ = mode;
    }

    /**
     * Records the wanted state only; isActive and the activation events change on the next
     * commitChangesGrammar.
     */
    synchronized protected void setActive(boolean state) {
        activePending_ = state;
    }

    abstract public void setEnabled(boolean state);

    protected void setName(String name) {
          name_ = name;
    }

    /**
     * Forwarded to a copy of the listener list, like the other result callbacks.
     */
    public void trainingInfoReleased(ResultEvent e) {
        Vector listeners = (Vector) resultListeners_.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ResultListener listener = (ResultListener) listeners.elementAt(i);
            listener.trainingInfoReleased(e);
        }
    }

}
