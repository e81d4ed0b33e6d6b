package com.jalmevan.xcalibur.jsapi;

import com.jalmevan.xcalibur.audio.AdcUtt;
import com.jalmevan.xcalibur.audio.SampleStream2AdcUtt;
import com.jalmevan.xcalibur.base.Log;
import com.talmezo.audio.IAudioStream;
import com.talmezo.audio.SampleStreamLogger;
import com.talmezo.grammar.IRuleName;
import com.talmezo.recognition.IConfidenceGraphIterator;
import com.talmezo.recognition.IRecognizerContext;
import com.talmezo.recognition.IRecognizerContextGrammar;
import com.talmezo.recognition.IResultGraphIterator;

/**
 * Membrane JSAPI Result implementation class.
 *
 */
public class
Result
    implements javax.speech.recognition.FinalDictationResult,
               javax.speech.recognition.FinalRuleResult {

    // Constants

    /** Unknown result type (grammar not finalized). */
    public static final int UNKNOWN_TYPE   = 3;

    /**
     * Rule result, i.e. result obtained with a RuleGrammar
     * RuleResult implements FinalRuleResult.
     */
    public static final int RULE_RESULT    = 1;

    /**
     * Dictation result, i.e. result obtained with a DictationGrammar
     * RuleResult implements FinalDictationResult.
     */
    public static final int DICTATION_RESULT   = 2;

    private Grammar   grammar_ = null;

    /**
     * Set to ACCEPTED or REJECTED only by finalizeResult(). Most getters throw while it is
     * UNFINALIZED.
     */
    private int state_ = UNFINALIZED;

    private java.util.Vector listeners_ = new java.util.Vector();;

    protected IRecognizerContext context_ = null;
    /**
     * -1 until the first update with an available result.
     */
    private int             resultId_ = -1;
    private int             numTokens_ = 0;

    /**
     * Result tokens, the first numTokens_ of them are finalized.
     */
    private ResultToken[]   token_ = null;

    /**
     * Set only by finalizeGrammar(). While still UNKNOWN_TYPE, the typed getters throw.
     */
    private int             resultType_ = UNKNOWN_TYPE;

    /**
     * Audio of the whole result. It is null when not kept or once released.
     */
    private AdcUtt          adc_ = null;

    /**
     * Absolute start time of adc_, used to turn token times into offsets inside it.
     */
    private long            audioOffset_ = 0;

    private String          ruleName_ = null;
    private String[]        ruleTags_ = null;

    private IConfidenceGraphIterator confidenceGraph_ = null;
    private IResultGraphIterator     resultGraph_ = null;

    private
IAudioStream audioStream_ = null;
    private long channelStartTime_;

///////////////////////////////////////////////////////////////////////////////////////
// FinalResult interface implementation
///////////////////////////////////////////////////////////////////////////////////////

    /**
     * Not implemented.
     */
    public void
adaptLm() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }

        if (resultType_ == UNKNOWN_TYPE) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result type is unknown (grammar not finalized)");

        } else if (resultType_ == DICTATION_RESULT) {

            // For a dictation result LM adaptation does nothing.
            return;

        } else {

            throw new javax.speech.recognition.ResultStateError
                    ("Rule results do not support FinalDictationResult methods.");
        }

    }

    /**
     * Perform Acoustic adaptation on all tokens, only if this result
     * is still the recognizer context's current result.
     */
    public void
adaptAcoustic() {

        // Adaptation is sent only while the context still holds this result. It covers tokens 0 to
        // getTokenN(), with no correction text.
        if (    (context_.isResultAvailable()) &&
                (context_.getResultId() == resultId_) ) {

            context_.tokenCorrection(true, 0, context_.getTokenN(), null);
        }
    }

    public
Result
    (IAudioStream  audioStream) {

        this.audioStream_ = audioStream;

        // The start time is captured here because audioStream_ is cleared in finalizeResult() but
        // token times still need this base. The stream must not be null.
        this.channelStartTime_ = audioStream.getStartTime ();
    }

    public synchronized void
addResultListener
    (javax.speech.recognition.ResultListener    l) {

        // Vector keeps duplicates, so a listener added twice is notified twice.
        listeners_.addElement(l);
    }

    /**
     * Finalize the grammar of this result and set the result type
     * (RULE_RESULT or DICTATION_RESULT) from it.
     *
     * @param g grammar, nothing is done if null.
     */
    protected synchronized void
finalizeGrammar
    (Grammar   g) {

        grammar_ = g;

        // Add the grammar as result listener to get result audio release
        // events
        if (grammar_ != null) {
            // The grammar is added before the event loop, so it also receives GRAMMAR_FINALIZED
            // and later audio-release events.
            addResultListener (grammar_);
        }

        if (grammar_ != null) {

            if (grammar_ instanceof RuleGrammar) {

                resultType_ = RULE_RESULT;

            } else {    // Dictation Grammar

                resultType_ = DICTATION_RESULT;
            }

            javax.speech.recognition.ResultEvent e = new javax.speech.recognition.ResultEvent(this, javax.speech.recognition.ResultEvent.GRAMMAR_FINALIZED, false, false);

            for (int i=0; i < listeners_.size(); i++) {

                ((javax.speech.recognition.ResultListener)listeners_.elementAt(i)).grammarFinalized(e);
            }
        }
    }

    /**
     * @param confidenceRejectionThreshold Rejection Threshold on final results confidence.
     * @param wantResultGraph flag, keep result and confidence graphs
     * @param wantAudio flag, keep result audio
     */
    protected synchronized void
finalizeResult
    (    float confidenceRejectionThreshold,
            boolean wantResultGraph,
            boolean wantAudio) {

        // Availability is read once, so the rule data, graphs, audio and acceptance below all rest
        // on the same answer.
        boolean isResultAvailable = context_.isResultAvailable();

        if (resultType_ == RULE_RESULT) {

            // A rule result expects its context to also implement IRecognizerContextGrammar.
            IRecognizerContextGrammar gc = (IRecognizerContextGrammar)context_;

            if (isResultAvailable) {

                IRuleName  rn = gc.getRuleName();

                if (rn != null) {

                    // When no rule name is reported, ruleName_ keeps its earlier value.
                    ruleName_ = rn.getSimpleRuleName();
                }

                ruleTags_ = gc.getTags();

            } else {

                // Both are cleared so that values from an earlier result are not reported.
                ruleName_ = null;
                ruleTags_ = null;
            }
        }

        // Manage ResultGraph
        if (wantResultGraph && isResultAvailable) {

            // Graphs are kept only on request. Otherwise they stay null and
            // isTrainingInfoAvailable() returns false.
            resultGraph_ = context_.getResultGraph();

            confidenceGraph_ = context_.getConfidenceGraph();
        }

        // Manage audio
        if (wantAudio && isResultAvailable && audioStream_ instanceof SampleStreamLogger) {

            // Audio is kept only for a SampleStreamLogger stream. With any other stream adc_ stays
            // null and getAudio() throws.
            int audioStartTime = context_.getStartTime();
            int audioEndTime = context_.getEndTime();
            adc_ = SampleStream2AdcUtt.getCompleteAdcUtt (((SampleStreamLogger) audioStream_).extract (audioStartTime, audioEndTime));
            // Token times and channelStartTime_ share one clock, so this offset turns token times
            // into offsets inside adc_. For example, a channel start of 1000 and an audio start of
            // 250 give an offset of 1250, and a token starting at 1400 is cut 150 ms into the kept
            // audio.
            audioOffset_ = channelStartTime_ + audioStartTime;
        }
        // The stream is dropped once finalizing ends, whether or not audio was kept, so
        // getAudioStream() returns null from then on.
        audioStream_ = null;

        float confidence = 0;
        if (isResultAvailable) {

            confidence = context_.getConfidence();
        }

        // The threshold is inclusive. Without a result the confidence stays 0 and the result is
        // rejected whatever the threshold.
        boolean accepted = isResultAvailable && (confidence >= confidenceRejectionThreshold);

        // A dictation result with no tokens is always rejected, even when its confidence reaches
        // the threshold. The check uses token_.length, so updateTokens() must have run before
        // finalizing.
        if (resultType_ == DICTATION_RESULT && token_.length == 0) { // null final result for DictationGrammars

            accepted = false;
        }

        if (accepted) {

            state_ = ACCEPTED;

            javax.speech.recognition.ResultEvent e = new javax.speech.recognition.ResultEvent(this, javax.speech.recognition.ResultEvent.RESULT_ACCEPTED, false, false);

            for (int i=0; i < listeners_.size(); i++) {

                ((javax.speech.recognition.ResultListener)listeners_.elementAt(i)).resultAccepted(e);
            }

        } else {

            state_ = REJECTED;

            javax.speech.recognition.ResultEvent e = new javax.speech.recognition.ResultEvent(this, javax.speech.recognition.ResultEvent.RESULT_REJECTED, false, false);

            for (int i=0; i < listeners_.size(); i++) {

                ((javax.speech.recognition.ResultListener)listeners_.elementAt(i)).resultRejected(e);
            }
        }
    }

    /**
     * Only the best guess (index 0) is available.
     */
    public synchronized javax.speech.recognition.ResultToken[]
getAlternativeTokens
    (int    index) {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }

        if (resultType_ == UNKNOWN_TYPE) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result type is unknown (grammar not finalized)");

        } else if (resultType_ == DICTATION_RESULT) {

            throw new javax.speech.recognition.ResultStateError
                    ("Dictation results do not support FinalRuleResult methods.");

       } else {

            // Only index 0 yields tokens. Any other index, negative included, gives null.
            if (index == 0) {

                return getBestTokens();
            }

            else {

                return null;
            }
        }
    }

    /**
     * Not implemented, always null for dictation results.
     */
    public synchronized javax.speech.recognition.ResultToken[][]
getAlternativeTokens
    (javax.speech.recognition.ResultToken fromToken,
                                        javax.speech.recognition.ResultToken toToken,
                                        int index) {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }

        if (resultType_ == UNKNOWN_TYPE) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result type is unknown (grammar not finalized)");

        } else if (resultType_ == DICTATION_RESULT) {

            return null;

        } else {

            throw new javax.speech.recognition.ResultStateError
                    ("Rule results do not support FinalDictationResult methods.");
        }
    }

    /**
     * Get adc version of user vocal data for this result.
     *
     * @return adc version of utterance data.
     */
    public synchronized java.applet.AudioClip
getAudio() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }

        if (adc_ == null) {

            throw new javax.speech.recognition.ResultStateError
                    ("No audio available.");

        } else {

            return new AudioClip (adc_);
        }
    }

    /**
     * Get the audio between the start of a token and the end of another.
     *
     * @param fromToken a result token at the start extraction audio
     * @param toToken a result token at the end of the extracted audio
     * @return audio corresponding to result token of the final result.
     */
    public synchronized java.applet.AudioClip
getAudio
    (javax.speech.recognition.ResultToken fromToken,
                                        javax.speech.recognition.ResultToken toToken) {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }

        if (adc_ == null) {

            throw new javax.speech.recognition.ResultStateError
                    ("No audio available.");

        } else {

            // Token times are turned into offsets relative to the kept audio and cut to int before
            // extraction.
            AdcUtt  partialAdc = adc_.extractMilliSecs((int)(fromToken.getStartTime() - audioOffset_),
                (int)(toToken.getEndTime() - audioOffset_));

            return new AudioClip (partialAdc);
        }
    }

    // Non API method
    protected IAudioStream
getAudioStream () {

        return audioStream_;
    }

    /**
     * Return best accepted ResultToken.
     *
     * <b>Note:</b> This is a Membrane specific method, it's not a standard
     * getBestToken(), it returns the token and works with rules and
     * dictation finalized results.
     *
     * @param index index of the token to return
     * @return token.
     */
    public synchronized javax.speech.recognition.ResultToken
getBestToken
    (int    index) {

       // Only finalized tokens can be reached. Indexes from numTokens_ up to token_.length are
       // refused.
       if (    (index < 0) || (index >= numTokens_) ) {

           throw new IllegalArgumentException ("Token index out of range");
       }

        return token_[index];
    }

    // FIXME, criteria is speed, not forcing to create a new array ...
    public synchronized javax.speech.recognition.ResultToken[]
getBestTokens() {

        // Null result for dictation ...
        if (numTokens_ == 0) {

            // This is checked before token_.length, so a result whose tokens were never set
            // returns null instead of touching the array.
            return null;
        }

        // When every token is finalized the internal array itself is returned, not a copy.
        // Otherwise a new array holds only the first numTokens_ tokens.
        if (numTokens_ == token_.length) {

            return token_;

        } else {

            ResultToken[] t = new ResultToken[numTokens_];

            for (int i = 0; i < numTokens_; i++) {

                t[i] = token_[i];
            }

            return t;
        }
    }

    /**
     * Get result confidence graph.
     *
     * <b>Note :</b> FinalResult interface does not define a confidence
     * graph methode but final dictation and rule results have one as
     * a membrane specific service.
     *
     * @return confidence graph iterator  or null if graph not available or if grammar not activated.
     */
    public IConfidenceGraphIterator
getConfidenceGraph() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result not finalized.");
        }

        return confidenceGraph_;
    }

    /**
     * Get recognizerContext (internal).
     */
    public IRecognizerContext
getContext
    () {

        return context_;
    }

    /**
     * Get grammar that produced this rule result.
     */
    public synchronized javax.speech.recognition.Grammar
getGrammar() {

        return grammar_;
    }

    public int
getNumberGuesses() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result not finalized.");
        }

        if (resultType_ == UNKNOWN_TYPE) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result type is unknown (grammar not finalized)");

        } else if (resultType_ == DICTATION_RESULT) {

            throw new javax.speech.recognition.ResultStateError
                    ("Dictation results do not support FinalRuleResult methods.");

       } else {

            if ( state_ == ACCEPTED ) {

                return 1;

            } else {

                if (numTokens_ > 0) {

                    return 1;

                } else {

                    return 0;
                }
            }
        }
    }

    /**
     * Get result result graph.
     *
     * <b>Note :</b> FinalResult interface does not define a result graph
     * methode but final dictation and rule results have one as
     * a membrane specific service.
     *
     * @return result graph iterator  or null if graph not available.
     */
    public IResultGraphIterator
getResultGraph() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result not finalized.");
        }

        return resultGraph_;
    }

    /**
     * @return state of result (UNFINALIZED, ACCEPTED or REJECTED)
     */
    public synchronized int
getResultState() {

        return state_;
    }

    public javax.speech.recognition.RuleGrammar
getRuleGrammar
    (int    index) {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result not finalized.");
        }

        if (resultType_ == UNKNOWN_TYPE) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result type is unknown (grammar not finalized)");

        } else if (resultType_ == DICTATION_RESULT) {

            throw new javax.speech.recognition.ResultStateError
                    ("Dictation results do not support FinalRuleResult methods.");

       } else {

            // Only indexes above 0 give null. A negative index returns the grammar like index 0.
            if (index > 0) {

                return null;
            }

            return (RuleGrammar)grammar_;
        }
    }

    /**
     * Return rule name of rule active during recognition.
     *
     * @param index 0 is most likely rule, 1 is next, etc.
     * @return rule name or null if none.
     */
    public String
getRuleName
    (int    index) {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result not finalized.");
        }

        if (resultType_ == UNKNOWN_TYPE) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result type is unknown (grammar not finalized)");

        } else if (resultType_ == DICTATION_RESULT) {

            throw new javax.speech.recognition.ResultStateError
                    ("Dictation results do not support FinalRuleResult methods.");

       } else {

            // As in getRuleGrammar(), a negative index returns the best rule name.
            if (index > 0) {

                return null;
            }

            return ruleName_;
        }
    }

    /**
     * Return tags for best result.
     *
     * @return tags associated to the rule that produced this result or null if no result was available.
     */
    public String[]
getTags() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result not finalized.");
        }

        if (resultType_ == UNKNOWN_TYPE) {

            throw new javax.speech.recognition.ResultStateError
                    ("Result type is unknown (grammar not finalized)");

        } else if (resultType_ == DICTATION_RESULT) {

            throw new javax.speech.recognition.ResultStateError
                    ("Dictation results do not support FinalRuleResult methods.");

       } else {

            return ruleTags_;
        }
    }

    /**
     * Get the ResultTokens that are not finalized yet.
     *
     * @return the tokens after the finalized ones, or null if the result
     * is accepted, has no tokens or has no unfinalized token.
     */
    public synchronized javax.speech.recognition.ResultToken[]
getUnfinalizedTokens() {

        if (    (state_ == ACCEPTED) ||
                (token_ == null) ||
                (numTokens_ == token_.length)) {

            return null;
        }

        // For example, 5 tokens with 3 finalized give an array of tokens 3 and 4.
        javax.speech.recognition.ResultToken[] unFinalized = new javax.speech.recognition.ResultToken[token_.length - numTokens_];

        for (int i = numTokens_; i < token_.length; i++) {

            unFinalized[i - numTokens_] = token_[i];
        }

        return unFinalized;
    }

    /**
     * True if the audio of this result was kept and not released.
     */
    public synchronized boolean
isAudioAvailable() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }

        return (adc_ != null);
    }

    /**
     * True if a confidence graph was kept for this result.
     */
    public synchronized boolean
isTrainingInfoAvailable() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }

        return (confidenceGraph_ != null);
    }

    public synchronized int
numTokens() {

        return numTokens_;
    }

    /**
     * Release the audio of this result and notify the listeners.
     */
    public synchronized void
releaseAudio() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }

        // Listeners are notified even if the audio was already released.
        adc_ = null;

        javax.speech.recognition.ResultEvent e = new javax.speech.recognition.ResultEvent(this, javax.speech.recognition.ResultEvent.AUDIO_RELEASED, false, false);

        for (int i=0; i < listeners_.size(); i++) {

            ((javax.speech.recognition.ResultListener)listeners_.elementAt(i)).audioReleased(e);
        }
    }

    /**
     * Nothing to release, only checks the result state.
     */
    public synchronized void
releaseTrainingInfo() {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }
    }

    public synchronized void
removeResultListener
    (javax.speech.recognition.ResultListener    l) {

        listeners_.removeElement(l);
    }

    /**
     * Call recognizerContext.tokenCorrection().
     *
     * @param correction list of corrected words
     * @param fromToken Correction begin (included)
     * @param toToken Correction end (included)
     * @param type correction type, only misrecognition corrections are
     *          forwarded.
     */
    public synchronized void
tokenCorrection
    (String[] correction,
     javax.speech.recognition.ResultToken fromToken,
     javax.speech.recognition.ResultToken toToken,
     int type) {

        if (state_ == UNFINALIZED) {

            throw new javax.speech.recognition.ResultStateError
                    ("Illegal result state");
        }

        int f = -1;
        int t = -1;

        // Tokens are matched by identity. The loop stops at toToken, so a fromToken placed after
        // it leaves f at -1 and is rejected below.
        for (int i = 0; i < token_.length; i++) {

            if (token_[i] == fromToken) {

                f = i;
            }

            if (token_[i] == toToken) {

                t = i;
                break;
            }
        }

        // Argument does not belongs to this result, throw an exception.
        if ( (f == -1) || (t == -1) || (t < f) ) {

            throw new IllegalArgumentException("either token not from this final result");
        }

        // Corrections are forwarded only while the context still holds this result, judged by its
        // result id.
        if (    (context_.isResultAvailable()) &&
                (context_.getResultId() == resultId_) ) {

            // Misrecognition correction
            if (type == 400) {

                // Only type 400 is forwarded. Other correction types are dropped without notice.
                String corr = "";

                if (correction != null) {

                    for (int i = 0; i < correction.length; i++) {

                        corr += " " + correction[i];
                    }
                }

                // The end index is exclusive, hence t + 1. The text puts a space before each word,
                // so {"a", "b"} becomes " a b", and a null or empty correction becomes "".
                context_.tokenCorrection(false, f, t + 1, corr);
            }

        } else {

            Log.getInfo().write ("Discarding correction info for flushed result.\n");
        }
    }

//////////////////////////////////////////////////////////////////////
// Other methods....
//////////////////////////////////////////////////////////////////////

    /**
     * Update tokens for this final result.
     *
     * State is not modified, it will be set as ACCEPTED or
     * REJECTED with finalizeResult().
     */
    protected synchronized void
updateTokens
    (IRecognizerContext    context) {

        int formerNumTokens = numTokens_;
        context_ = context;
        boolean resultAvailable = context.isResultAvailable();

        // A non accepted result can return far more tokens that numTokens.
        if (resultAvailable) {

            // Actualize resultId_
            resultId_ = context.getResultId();

            // The first numTokens_ tokens are finalized. token_ holds every token, finalized or
            // not, so its length can exceed numTokens_.
            numTokens_ = context_.getFinalizedTokenN();

            boolean isFinal = context_.isResultFinal();

            // Tokens are rebuilt on every update, so ResultToken objects from an earlier update no
            // longer match anything in tokenCorrection().
            token_ = new ResultToken[context_.getTokenN()];

            for (int i = 0; i < token_.length; i++) {

                token_[i] = new ResultToken(this, isFinal, i, channelStartTime_);
            }

        } else {

            token_ = new ResultToken[0];
            numTokens_ = 0;
            // Without a result the id is moved off the last recorded value, so later id checks
            // against an older context result fail.
            resultId_++;
        }

        // The token-finalized flag is true only when the finalized count grew during this update.
        // The unfinalized flag is always true.
        javax.speech.recognition.ResultEvent e = new javax.speech.recognition.ResultEvent(this, javax.speech.recognition.ResultEvent.RESULT_UPDATED, numTokens_ > formerNumTokens, true);

        for (int i=0; i < listeners_.size(); i++) {

            ((javax.speech.recognition.ResultListener)listeners_.elementAt(i)).resultUpdated(e);
        }
    }
}
