/*
 * Keeps the recognizer's tunable properties in two PropertyCollection instances. Setters validate
 * values and write them to a pending set, while getters read a committed set. commitProperties
 * sends a PropertyChangeEvent for each differing property and then copies the pending set into the
 * committed one. Sensitivity and incomplete timeout also go straight to the recognizer's voice
 * activity detector when set, ahead of any commit. setProperties loads values from a Properties
 * store, and updateProperties writes committed values back, leaving out those at their defaults.
 */
package com.jalmevan.xcalibur.jsapi;

import com.jalmevan.xcalibur.gui.RecognizerConfig;
import com.jalmevan.xcalibur.util.Properties;
import com.talmezo.audio.IVoiceActivityDetector;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.util.Vector;

public class RecognizerProperties implements javax.speech.recognition.RecognizerProperties {

    private Recognizer recognizer_;
    private Vector listeners_;
    /**
     * Pending values, written by the setters, setProperties and reset.
     */
    private PropertyCollection properties_;
    /**
     * Committed values returned by every getter and stored by updateProperties; replaced by a copy
     * of properties_ on each commit.
     */
    protected PropertyCollection setProperties_;
    /**
     * Starts true, so the first commit always runs and copies the pending set even though no event
     * fires.
     */
    boolean propertiesChanged_;


    // =====================================================================
    //  Construction
    // =====================================================================

    public RecognizerProperties(Recognizer recognizer) {
        recognizer_ = recognizer;
        listeners_ = new Vector();
        properties_ = new PropertyCollection();
        setProperties_ = new PropertyCollection();
        propertiesChanged_ = true;
    }


    //=====================================================================
    // RecognizerProperties methods
    //=====================================================================

    synchronized public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners_.addElement(listener);
    }

    /**
     * Returns false without work when nothing was set since the last commit. Otherwise it compares
     * pending against committed field by field and sends one event per difference, with the
     * committed value as old and the pending value as new. For example, committed sensitivity 0.5
     * and pending 0.8 give the event "sensitivity" 0.5 to 0.8. Events are sent while this object's
     * lock is held.
     */
    synchronized protected boolean commitProperties() {
        if (!propertiesChanged_) {
            return false;
        }

        if (properties_.confidenceLevel_ != setProperties_.confidenceLevel_) {
            sendPropertyEvent("confidenceLevel", new Float(setProperties_.confidenceLevel_), new Float(properties_.confidenceLevel_));
        }

        if (properties_.sensitivity_ != setProperties_.sensitivity_) {
            sendPropertyEvent("sensitivity", new Float(setProperties_.sensitivity_), new Float(properties_.sensitivity_));
        }

        if (properties_.speedVsAccuracy_ != setProperties_.speedVsAccuracy_) {
            sendPropertyEvent("speedVsAccuracy", new Float(setProperties_.speedVsAccuracy_), new Float(properties_.speedVsAccuracy_));
        }

        if (properties_.completeTimeout_ != setProperties_.completeTimeout_) {
            sendPropertyEvent("completeTimeout", new Float(setProperties_.completeTimeout_), new Float(properties_.completeTimeout_));
        }

        if (properties_.incompleteTimeout_ != setProperties_.incompleteTimeout_) {
            sendPropertyEvent("incompleteTimeout", new Float(setProperties_.incompleteTimeout_), new Float(properties_.incompleteTimeout_));
        }

        if (properties_.resultAudioProvided_ != setProperties_.resultAudioProvided_) {
            sendPropertyEvent("resultAudioProvided", new Boolean(setProperties_.resultAudioProvided_), new Boolean(properties_.resultAudioProvided_));
        }

        if (properties_.trainingProvided_ != setProperties_.trainingProvided_) {
            sendPropertyEvent("trainingProvided", new Boolean(setProperties_.trainingProvided_), new Boolean(properties_.trainingProvided_));
        }

        // The committed set becomes a copy, not the pending object itself, so later setter calls
        // on properties_ do not show through the getters before the next commit.
        propertiesChanged_ = false;
        setProperties_ = properties_.copy();

        return true;
    }

    synchronized public float getCompleteTimeout() {
        // Getters read committed values, so right after setCompleteTimeout(1.0) this still returns
        // the previous value until commitProperties.
        return(setProperties_.completeTimeout_);
    }

    synchronized public float getConfidenceLevel() {
        return(setProperties_.confidenceLevel_);
    }

    synchronized public Component getControlComponent() {
        // Builds a new configuration component on every call.
        return(new RecognizerConfig(recognizer_));
    }

    synchronized public float getIncompleteTimeout() {
        return(setProperties_.incompleteTimeout_);
    }

    synchronized public int getNumResultAlternatives() {
        return(setProperties_.numResultAlternatives_);
    }

    synchronized public float getSensitivity() {
        return(setProperties_.sensitivity_);
    }

    synchronized public float getSpeedVsAccuracy() {
        return(setProperties_.speedVsAccuracy_);
    }

    synchronized public boolean isResultAudioProvided() {
        return(setProperties_.resultAudioProvided_);
    }

    synchronized public boolean isTrainingProvided() {
        return(setProperties_.trainingProvided_);
    }

    synchronized public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners_.removeElement(listener);
    }

    /**
     * Restores defaults in the pending set and the voice activity detector; getters return the old
     * values until commit.
     */
    synchronized public void reset() {
        properties_ = new PropertyCollection();
        // Marks a change even when the values already equal the defaults; the commit then sends
        // events only for fields that really differ.
        propertiesChanged_ = true;
        IVoiceActivityDetector vad = recognizer_.vad_;
        if (vad != null) {
            vad.setSensitivity(properties_.sensitivity_);
            // The detector timeout is in whole milliseconds, so the default incomplete timeout of
            // 0.6 becomes 600.
            vad.setTimeout((int) (properties_.incompleteTimeout_ * 1000));
        }
    }

    /**
     * Builds one event and gives it to each registered listener in the order they were added.
     */
    synchronized protected void sendPropertyEvent(String property, Object oldValue, Object newValue) {
        PropertyChangeEvent event = new PropertyChangeEvent(this, property, oldValue, newValue);
        for (int i = 0; i < listeners_.size(); i++) {
            PropertyChangeListener listener = (PropertyChangeListener) listeners_.elementAt(i);
            listener.propertyChange(event);
        }
    }

    /**
     * An equal value returns at once without validation. A vetoed value throws before assignment
     * and leaves the pending set unchanged.
     */
    synchronized public void setCompleteTimeout(float completeTimeout) throws PropertyVetoException {
        if (properties_.completeTimeout_ != completeTimeout) {
            properties_.checkCompleteTimeout(completeTimeout);
            properties_.completeTimeout_ = completeTimeout;
            propertiesChanged_ = true;
        }
    }

    synchronized public void setConfidenceLevel(float confidenceLevel) throws PropertyVetoException {
        if (properties_.confidenceLevel_ != confidenceLevel) {
            properties_.checkConfidenceLevel(confidenceLevel);
            properties_.confidenceLevel_ = confidenceLevel;
            propertiesChanged_ = true;
        }
    }

    /**
     * Unlike most setters, this also updates the voice activity detector at once, without waiting
     * for a commit, turning seconds into milliseconds (1.5 becomes 1500).
     */
    synchronized public void setIncompleteTimeout(float incompleteTimeout) throws PropertyVetoException {
        if (properties_.incompleteTimeout_ != incompleteTimeout) {
            properties_.checkIncompleteTimeout(incompleteTimeout);
            properties_.incompleteTimeout_ = incompleteTimeout;
            propertiesChanged_ = true;
            IVoiceActivityDetector vad = recognizer_.vad_;
            if (vad != null) {
                vad.setTimeout((int) (incompleteTimeout * 1000));
            }
        }
    }

    /**
     * Only the value 1 passes the check, so any other count throws a PropertyVetoException.
     */
    synchronized public void setNumResultAlternatives(int numResultAlternatives) throws PropertyVetoException {
       if (properties_.numResultAlternatives_ != numResultAlternatives) {
            properties_.checkNumResultAlternatives(numResultAlternatives);
            properties_.numResultAlternatives_ = numResultAlternatives;
            propertiesChanged_ = true;
       }
    }

    /**
     * Applies each key present in props through the normal setter, so every value is validated.
     * The key type is tested with hasBoolean, hasFloat or hasInt per property. If a value is
     * vetoed, the call throws and the keys applied before it stay applied.
     */
    synchronized protected void setProperties(Properties props) throws PropertyVetoException {
        if (props.hasBoolean("trainingProvided")) {
            setTrainingProvided(props.getBoolean("trainingProvided"));
        }

        if (props.hasBoolean("resultAudioProvided")) {
            setResultAudioProvided(props.getBoolean("resultAudioProvided"));
        }

        if (props.hasFloat("confidenceLevel")) {
            setConfidenceLevel(props.getFloat("confidenceLevel"));
        }

        if (props.hasFloat("completeTimeout")) {
            setCompleteTimeout(props.getFloat("completeTimeout"));
        }

        if (props.hasFloat("incompleteTimeout")) {
            setIncompleteTimeout(props.getFloat("incompleteTimeout"));
        }

        if (props.hasFloat("sensitivity")) {
            setSensitivity(props.getFloat("sensitivity"));
        }

        if (props.hasFloat("speedVsAccuracy")) {
            setSpeedVsAccuracy(props.getFloat("speedVsAccuracy"));
        }

        if (props.hasInt("numResultAlternatives")) {
            setNumResultAlternatives(props.getInt("numResultAlternatives"));
        }

        // The is-prefixed keys count only when the matching plain key is absent. So
        // isTrainingProvided=true with no trainingProvided key turns training on, but it is
        // ignored when trainingProvided is present.
        if (props.hasBoolean("isTrainingProvided") && !props.hasBoolean("trainingProvided")) {
          setTrainingProvided(props.getBoolean("isTrainingProvided"));
        }

        if (props.hasBoolean("isResultAudioProvided") && !props.hasBoolean("resultAudioProvided")) {
          setResultAudioProvided(props.getBoolean("isResultAudioProvided"));
        }
    }

    /**
     * Declares no veto, since its check accepts every value.
     */
    synchronized public void setResultAudioProvided(boolean resultAudioProvided) {
        if (properties_.resultAudioProvided_ != resultAudioProvided) {
            properties_.checkResultAudioProvided(resultAudioProvided);
            properties_.resultAudioProvided_ = resultAudioProvided;
            propertiesChanged_ = true;
        }
    }

    synchronized public void setSensitivity(float sensitivity) throws PropertyVetoException {
       if (properties_.sensitivity_ != sensitivity) {
            properties_.checkSensitivity(sensitivity);
            properties_.sensitivity_ = sensitivity;
            propertiesChanged_ = true;
            // Pushes the new sensitivity to the voice activity detector at once, when the
            // recognizer has one.
            IVoiceActivityDetector vad = recognizer_.vad_;
            if (vad != null) {
                vad.setSensitivity(sensitivity);
            }
        }
    }

    synchronized public void setSpeedVsAccuracy(float speedVsAccuracy) throws PropertyVetoException {
        if (properties_.speedVsAccuracy_ != speedVsAccuracy) {
            properties_.checkSpeedVsAccuracy(speedVsAccuracy);
            properties_.speedVsAccuracy_ = speedVsAccuracy;
            propertiesChanged_ = true;
        }
    }

    synchronized public void setTrainingProvided(boolean trainingProvided) {
        if (properties_.trainingProvided_ != trainingProvided) {
            properties_.checkTrainingProvided(trainingProvided);
            properties_.trainingProvided_ = trainingProvided;
            propertiesChanged_ = true;
        }
    }

    /**
     * Writes committed values, not pending ones, and drops each key whose value equals the
     * constructor default (0.5, false, true, 0.4, 0.6, 0.5, 0.5, 1), so the store keeps only
     * settings that differ. For example, confidenceLevel 0.7 is stored, while 0.5 removes the key.
     */
    synchronized protected void updateProperties(Properties props) {
        float confidenceLevel = setProperties_.confidenceLevel_;
        if (confidenceLevel == 0.5F) {
            props.remove("confidenceLevel");
        } else {
            props.setProperty("confidenceLevel", confidenceLevel);
        }

        boolean trainingProvided = setProperties_.trainingProvided_;
        if (!trainingProvided) {
            props.remove("trainingProvided");
        } else {
            props.setProperty("trainingProvided", trainingProvided);
        }

        boolean resultAudioProvided = setProperties_.resultAudioProvided_;
        if (resultAudioProvided) {
            props.remove("resultAudioProvided");
        } else {
            props.setProperty("resultAudioProvided", resultAudioProvided);
        }

        float completeTimeout = setProperties_.completeTimeout_;
        if (completeTimeout == 0.4F) {
            props.remove("completeTimeout");
        } else {
            props.setProperty("completeTimeout", completeTimeout);
        }

        float incompleteTimeout = setProperties_.incompleteTimeout_;
        if (incompleteTimeout == 0.6F) {
            props.remove("incompleteTimeout");
        } else {
            props.setProperty("incompleteTimeout", incompleteTimeout);
        }

        float sensitivity = setProperties_.sensitivity_;
        if (sensitivity == 0.5F) {
            props.remove("sensitivity");
        } else {
            props.setProperty("sensitivity", sensitivity);
        }

        float speedVsAccuracy = setProperties_.speedVsAccuracy_;
        if (speedVsAccuracy == 0.5F) {
            props.remove("speedVsAccuracy");
        } else {
            props.setProperty("speedVsAccuracy", speedVsAccuracy);
        }

        int numResultAlternatives = setProperties_.numResultAlternatives_;
        if (numResultAlternatives == 1) {
            props.remove("numResultAlternatives");
        } else {
            props.setProperty("numResultAlternatives", numResultAlternatives);
        }

        // Always removed: when a plain key is dropped for being at its default, a leftover
        // isTrainingProvided=true would otherwise be applied by the next setProperties.
        props.remove("isTrainingProvided");
        props.remove("isResultAudioProvided");
    }


    // =====================================================================
    //  PropertyCollection class
    // =====================================================================

    public static class PropertyCollection implements Serializable, Cloneable {

        /**
         * Defaults read by the constructor, so changing them affects only collections built
         * afterwards.
         */
        public static float defCompleteTimeout_ = 0.40F;
        public static float defIncompleteTimeout_ = 0.60F;
        public static float defSensitivity_ = 0.50F;
        public static float defSpeedVsAccuracy_ = 0.50F;

        public float confidenceLevel_;
        public float sensitivity_;
        public float speedVsAccuracy_;
        public float completeTimeout_;
        public float incompleteTimeout_;
        public int numResultAlternatives_;
        public boolean resultAudioProvided_;
        public boolean trainingProvided_;

        protected PropertyCollection() {
            // Confidence level and result alternatives take literal defaults rather than static
            // fields.
            confidenceLevel_ = 0.50F;
            sensitivity_ = defSensitivity_;
            speedVsAccuracy_ = defSpeedVsAccuracy_;
            completeTimeout_ = defCompleteTimeout_;
            incompleteTimeout_ = defIncompleteTimeout_;
            numResultAlternatives_ = 1;
            resultAudioProvided_ = true;
            trainingProvided_ = false;
        }

        /**
         * Runs each field through its own check and throws on the first value out of range; the
         * two boolean checks accept anything.
         */
        protected void check() throws PropertyVetoException {
            checkSpeedVsAccuracy(speedVsAccuracy_);
            checkConfidenceLevel(confidenceLevel_);
            checkSensitivity(sensitivity_);
            checkCompleteTimeout(completeTimeout_);
            checkIncompleteTimeout(incompleteTimeout_);
            checkNumResultAlternatives(numResultAlternatives_);
            checkResultAudioProvided(resultAudioProvided_);
            checkTrainingProvided(trainingProvided_);
        }

        protected void checkCompleteTimeout(float completeTimeout) throws PropertyVetoException {
            // Written as a negated comparison, so NaN, which fails every comparison, is vetoed
            // along with zero and negatives.
            if (!(completeTimeout > 0)) {
                throw new PropertyVetoException("completeTimeout must be > 0: " + completeTimeout, new PropertyChangeEvent(this, "completeTimeout", null, new Float(completeTimeout)));
            }
        }

        protected void checkConfidenceLevel(float confidenceLevel) throws PropertyVetoException {
            // Inclusive range: 0 and 1 pass, while 1.01 and NaN throw.
            if (!(confidenceLevel >= 0 && confidenceLevel <=1)) {
                throw new PropertyVetoException("Parameter out of range [0,1]: " + confidenceLevel, new PropertyChangeEvent(this, "confidenceLevel", null, new Float(confidenceLevel)));
            }
        }

        protected void checkIncompleteTimeout(float incompleteTimeout) throws PropertyVetoException {
            if (!(incompleteTimeout > 0)) {
                throw new PropertyVetoException("completeTimeout must be > 0: " + incompleteTimeout, new PropertyChangeEvent(this, "incompleteTimeout", null, new Float(incompleteTimeout)));
            }
        }

        protected void checkNumResultAlternatives(int numResultAlternatives) throws PropertyVetoException {
            if (!(numResultAlternatives==1)) {
                throw new PropertyVetoException("Currently only 1-best results available.", new PropertyChangeEvent(this, "numResultAlternatives", null, new Float(numResultAlternatives)));
            }
        }

        protected void checkResultAudioProvided(boolean resultAudioProvided) {}

        protected void checkSensitivity(float sensitivity) throws PropertyVetoException {
            if (!(sensitivity >= 0 && sensitivity <=1)) {
                throw new PropertyVetoException("Parameter out of range [0,1]: " + sensitivity, new PropertyChangeEvent(this, "sensitivity", null, new Float(sensitivity)));
            }
        }

        protected void checkSpeedVsAccuracy(float speedVsAccuracy) throws PropertyVetoException {
            if (!(speedVsAccuracy >= 0 && speedVsAccuracy <=1)) {
                throw new PropertyVetoException("Parameter out of range [0,1]: " + speedVsAccuracy, new PropertyChangeEvent(this, "speedVsAccuracy", null, new Float(speedVsAccuracy)));
            }
        }

        protected void checkTrainingProvided(boolean trainingProvided) {}

        /**
         * Object.clone copies field by field, which is enough because every field is a primitive;
         * returns null if cloning throws.
         */
        public PropertyCollection copy() {
            try {
                return((PropertyCollection) clone());
            } catch (Exception ex) {
                return(null);
            }
        }
    }
}
