/*
 * Holds one question and its answer as a serializable bean carried under the transport name
 * MARQuestion. Every field is set and read only through its plain setter and getter, with no
 * checks or copying, so objects such as the choices list and requirement are shared with whoever
 * supplied them. The one derived value, isValueMissing, is computed from the answer on each call
 * rather than stored.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.DataRequirement;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.model.CategoryList;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "MARQuestion")
public class Question implements Serializable {
    private String _questionID;
    private String _questionStyle;
    /**
     * Kept as a raw string; nothing in this class parses or formats it.
     */
    private String _instant;
    private String _user;
    private String _prompt;
    private String _defaultValue;
    /**
     * Stored independently of _answer, which is a single string whichever value this flag holds.
     */
    private boolean _multipleResponse;
    /**
     * One of the QuestionResponseType constants, or null until set.
     */
    private QuestionResponseType _responseType;
    /**
     * Choice list held by reference; setChoices and getChoices pass the same instance through.
     */
    private CategoryList _choices;
    private String _key;
    private DataRequirement _requirement;
    /**
     * The answer; isValueMissing reports on this field alone, so a filled comment or notes does
     * not count as an answer.
     */
    private String _answer;
    private String _comment;
    private String _notes;
    private String _indexItem;
    private String _indexValue;
    private String _netItem;
    private String _netINI;
    private String _netCaption;
    private String _questionnaireType;
    private String _loadCondition;
    private String _exclusionCode;
    /**
     * Edited, collapsed and unsupported flags default to false and change only through their
     * setters.
     */
    private boolean _edited;
    private boolean _collapsed;
    private boolean _unsupported;

    public String getAnswer() {
        return _answer;
    }

    public CategoryList getChoices() {
        return _choices;
    }
    public boolean getCollapsed() {
        return _collapsed;
    }

    public String getComment() {
        return _comment;
    }

    public String getDefaultValue() {
        return _defaultValue;
    }

    public boolean getEdited() {
        return _edited;
    }

    public String getExclusionCode() {
        return _exclusionCode;
    }

    public String getIndexItem() {
        return _indexItem;
    }

    public String getIndexValue() {
        return _indexValue;
    }

    public String getInstant() {
        return _instant;
    }

    public String getKey() {
        return _key;
    }

    public String getLoadCondition() {
        return _loadCondition;
    }

    public boolean getMultipleResponse() {
        return _multipleResponse;
    }

    public String getNetCaption() {
        return _netCaption;
    }

    public String getNetINI() {
        return _netINI;
    }

    public String getNetItem() {
        return _netItem;
    }

    public String getNotes() {
        return _notes;
    }

    public String getPrompt() {
        return _prompt;
    }

    public String getQuestionID() {
        return _questionID;
    }

    public String getQuestionStyle() {
        return _questionStyle;
    }

    public String getQuestionnaireType() {
        return _questionnaireType;
    }

    public DataRequirement getRequirement() {
        return _requirement;
    }

    public QuestionResponseType getResponseType() {
        return _responseType;
    }

    public String getUser() {
        return _user;
    }

    public boolean isUnsupported() {
        return _unsupported;
    }

    /**
     * Marked local = true on its transport property annotation and has no setter; the result is
     * derived from _answer on each call, so it follows every setAnswer call.
     */
    @TransportProperty(local = true)
    public boolean isValueMissing() {
        // Delegates the emptiness test to StringUtilsKt.isEmptyString, so what counts as missing
        // is decided by that helper rather than here.
        return StringUtilsKt.isEmptyString(_answer);
    }

    /**
     * Setting the answer changes what isValueMissing reports, but _edited is not touched here.
     */
    public void setAnswer(String answer) {
        _answer = answer;
    }

    /**
     * Stores the given list reference itself; later changes made by the caller show through
     * getChoices.
     */
    public void setChoices(CategoryList choices) {
        _choices = choices;
    }

    public void setCollapsed(boolean collapsed) {
        _collapsed = collapsed;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    public void setDefaultValue(String defaultValue) {
        _defaultValue = defaultValue;
    }

    public void setEdited(boolean edited) {
        _edited = edited;
    }

    public void setExclusionCode(String exclusionCode) {
        _exclusionCode = exclusionCode;
    }

    public void setIndexItem(String indexItem) {
        _indexItem = indexItem;
    }

    public void setIndexValue(String indexValue) {
        _indexValue = indexValue;
    }

    public void setInstant(String instant) {
        _instant = instant;
    }

    public void setKey(String key) {
        _key = key;
    }

    public void setLoadCondition(String loadCondition) {
        _loadCondition = loadCondition;
    }

    public void setMultipleResponse(boolean multipleResponse) {
        _multipleResponse = multipleResponse;
    }

    public void setNetCaption(String netCaption) {
        _netCaption = netCaption;
    }

    public void setNetINI(String netINI) {
        _netINI = netINI;
    }

    public void setNetItem(String netItem) {
        _netItem = netItem;
    }

    public void setNotes(String notes) {
        _notes = notes;
    }

    public void setPrompt(String prompt) {
        _prompt = prompt;
    }

    public void setQuestionID(String questionID) {
        _questionID = questionID;
    }

    public void setQuestionStyle(String questionStyle) {
        _questionStyle = questionStyle;
    }

    public void setQuestionnaireType(String questionnaireType) {
        _questionnaireType = questionnaireType;
    }

    /**
     * The requirement object is shared, not copied.
     */
    public void setRequirement(DataRequirement requirement) {
        _requirement = requirement;
    }

    public void setResponseType(QuestionResponseType responseType) {
        _responseType = responseType;
    }

    public void setUnsupported(boolean unsupported) {
        _unsupported = unsupported;
    }

    public void setUser(String user) {
        _user = user;
    }
}
