package com.talmezo.mobile;

import com.jalmevan.xcalibur.util.JsonObject;
import com.jalmevan.xcalibur.util.JsonParser;
import com.talmezo.cds.interactive.AsyncResult;
import com.talmezo.cds.interactive.AsyncResultAlternative;

import org.json.JSONObject;

/**
 * Data about the best speech (voice) recognition result returned by a call to
 * recognize text from audio
 */
public class MMResultObject {
    /**
     * The name of the audio tag (if any).
     */
    public String audioTagName;

    /**
     * The user data for the audio tag (if any).
     */
    public String audioTagUserData;

    /**
     * Length of the audio.
     */
    public int audioLength;

    // The result
    protected AsyncResult mAsyncResult;

    /**
     * Replaces any earlier result. Every accessor reads only the first alternative of this result.
     */
    protected void addResult(AsyncResult result) {
        mAsyncResult = result;
    }

    protected String getCommandIdFromJsonDetail() {
        return getStringValueFromJsonDetail("commandId");
    }

    /**
     * Confidence score for the text in this result object.
     *
     * @return The text confidence score.
     */
    public float getConfidence() {
        // Throws if no result was added or the result has no alternatives. toString calls this
        // too.
        return mAsyncResult.getResultAlternatives()[0].getConfidence();
    }

    /**
     * "Detail" data for the text in the alternative result
     *
     * @return String representing detail for the text in the alternative result
     */
    public String getDetail() {
        return mAsyncResult.getResultAlternatives()[0].getDetail();
    }

    /**
     * The field that the text is for.
     *
     * @return Field id for the result.
     */
    public String getField() {
        return mAsyncResult.getResultAlternatives()[0].getFieldId();
    }

    public String getFieldType() {
        return mAsyncResult.getResultAlternatives()[0].getFieldType();
    }

    /**
     * A missing attribute, a null detail or non-integer text also yields 0, so 0 cannot tell a
     * stored zero from a failure.
     */
    public int getIntValueFromJsonDetail(String attribute) {
        try {
            String s = getStringValueFromJsonDetail(attribute);
            return Integer.parseInt(s);
        }
        catch (Exception e) {
            MMMobile.logMessage(e.getLocalizedMessage());
            return 0;
        }

    }

    protected int getNumTokensFromJsonDetail() {
        return getIntValueFromJsonDetail("numTokens");
    }

    protected String getRangeTextFromJsonDetail() {
        return getStringValueFromJsonDetail("rangeText");
    }

    /**
     * The detail must be a JSON object string. A missing key or unparsable detail is logged and
     * yields null. A numeric value comes back as its text, so 3 gives "3", which is what lets
     * getIntValueFromJsonDetail parse it.
     */
    public String getStringValueFromJsonDetail(String attribute) {
        try {

            AsyncResultAlternative alternative = mAsyncResult.getResultAlternatives()[0];
            String detail = alternative.getDetail();
            JSONObject jsonObject = new JSONObject(detail);
            String embeddedDetails = jsonObject.getString(attribute);
            return embeddedDetails;
        }
        catch (Exception e) {
            MMMobile.logMessage(e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * The speech text for this result.
     *
     * @return String containing the best recognized text for this result
     */
    public String getText() {
        return mAsyncResult.getResultAlternatives()[0].getText();
    }

    public boolean isPhraseComplete() {
        try {

            AsyncResultAlternative alternative = mAsyncResult.getResultAlternatives()[0];
            // This uses a different parser from getStringValueFromJsonDetail.
            JsonObject jsonObject = JsonParser.parse(alternative.getDetail()).objectValue();

            // A detail that is not an object counts as complete. A missing key counts as
            // incomplete, and so does a parse failure (see the catch).
            if (jsonObject == null) {
                return true;
            }
            return jsonObject.getBooleanValue("isPhraseComplete", false);

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }

    @Override
    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode()) + ":  confidence="
                + getConfidence() + "  text=" + getText() + "  field=+" + getField()
                + "  detail=+" + getDetail();
    }
}
